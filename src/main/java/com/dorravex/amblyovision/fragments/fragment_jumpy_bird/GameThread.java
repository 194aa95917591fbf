package com.dorravex.amblyovision.fragments.fragment_jumpy_bird;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites.Sprite;
import com.dorravex.amblyovision.logic.GameConstants.Difficulty;
import com.dorravex.amblyovision.logic.logging.AppLogger;

/**
 * This class handles the main loop of the game
 * */
public final class GameThread extends Thread {
	
	/* * Stuff for stats */

	private String logTag = "m_j_b";
	
	/* 
	 * Declare the surface holder and the view
	 * reference for drawing purposes
	 * */
	private SurfaceHolder holder;
	private GameView view;
	
	/* *Canvas the frame is drawn on */
	public static Canvas canvas; 
	
	/* *The state of the thread*/
	boolean running = false;
	/**
	 * The loop runs until stopped. The running flag only pauses or resumes updating and drawing,
	 * and the thread stays alive.
	 */
	volatile boolean stopped = false;

	/**
	 * The average fps is computed over this number of frames
	 * */
	private int framesPerSample = 30;
	private long fps = framesPerSample;
	long averageFrameNanos = 0;

	private int frameInterval = 1000;

	public GameThread(SurfaceHolder surfaceHolder, GameView gameView){
		super();
		this.holder = surfaceHolder;
		this.view = gameView;
	}
	
	@Override
	public void run() {

		super.run();

	    long startingTime;
	    long millisPerSecond = 1000;

        /* * Used to cronometre the total time needed to make framesPerSample frames (used to calculate the FPS) */
        long sampleNanos = 0;
        int frameCount = 0;

        /* * Game Loop */
        while(!stopped) {
        	/* * If the thread is running */
            if(running) {
                startingTime = System.nanoTime();

                canvas = null;
                try {
                    // lockCanvas can return null while the surface is not ready. draw checks for
                    // null, and the canvas is unlocked only if it was locked.
                    canvas = holder.lockCanvas();

                    /* * Acquire the lock for modifications on the holder */         
                    synchronized (holder) {

                         /* * Update the game world for the current state */
                        GameWorld world = view.logic;
                        if (world.view.get_game_state() == GameView.State.RUN) {
                            world.checkCollisions();
                        }
                        // The state is read again because checkCollisions may have switched it to
                        // COLLISION, and the bird must not move after a hit.
                        if (world.view.get_game_state() == GameView.State.RUN) {
                            world.bird.update();
                            for (Sprite cloud : world.clouds) {
                                cloud.update();
                            }
                            for (Sprite pipe : world.pipes) {
                                pipe.update();
                            }
                            if (world.view.get_difficult() > 0) {
                                for (Sprite cloud : world.clouds) {
                                    /* * move clouds that left the screen behind the others */
                                    if (cloud.posX + cloud.scaledWidth / 2 < -cloud.scaledWidth) {
                                        Physics.placeCloud(cloud, world.clouds);
                                    }
                                }
                            }
                        } else if (world.view.get_game_state() == GameView.State.COLLISION) {
                            world.replayButton.update();
                            world.homeButton.update();
                        } else if (world.view.get_game_state() == GameView.State.START) {
                            // The bird keeps updating on the start screen, before Play is pressed.
                            world.bird.update();
                            world.playButton.update();
                        }

                         /* * Draw the view with the updated data */
                        this.view.draw(canvas);

                    }
                }
                catch (Exception e) {e.printStackTrace();}
                finally {
                    /* * Always unlock the canvas at the end */
                    if(canvas!=null) {
                        try{
                            holder.unlockCanvasAndPost(canvas);
                        }
                        catch(Exception e) {e.printStackTrace();}
                    }
                }

                /* *Compute the fps*/
                frameCount++;
                sampleNanos += (System.nanoTime() - startingTime);

                /* * If framePerSample frames have been done */
                if(frameCount == framesPerSample) {

                    /*
                      Average frame time in nanoseconds, converted to
                      milliseconds to get the frames per second
                     */

                    long averageFrameTimeNanos = sampleNanos/frameCount;
                    // For example, 16,666,666 ns / 1,000,000 = 16 ms, and 1000 / 16 = 62 fps.
                    fps = millisPerSecond/ Math.max(1, averageFrameTimeNanos/1000000);
                    averageFrameNanos = averageFrameTimeNanos;

                    AppLogger.logDebug(logTag,"averageFPS: "+fps, Difficulty.EXTREME);

                    /* * Reset the fps counter */
                    sampleNanos = 0;
                    frameCount = 0;
                }
            }
        }
	}
}
