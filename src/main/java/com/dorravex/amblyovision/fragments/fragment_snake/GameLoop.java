package com.dorravex.amblyovision.fragments.fragment_snake;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public final class GameLoop extends Thread {

    private SurfaceHolder holder;
    private SnakeView view;
    boolean drawing = false;
    volatile boolean stopped = false;
    public static Canvas canvas = null; // Canvas that Sprites are drawn on

    public static int sample = 5; // Number of frames to pass between FPS calculation
    private double FPS; // Frames per second
    int framesPerSample = sample; // Frames per FPS calculation
    private int toMillis = 1000; //ms in a second

    public GameLoop(SurfaceHolder surfHold, SnakeView view) {
        this.holder = surfHold;
        this.view = view;
    }

    @Override
    public void run() {
        super.run();
        long frameStart, frameTime; // Time variables for FPS calc
        long totalTime = 0; // Time spent on the frames since the last FPS calculation
        int frameCount = 0; // Frames passed since the last FPS calculation
        // Ensure consistent frame timing independent of processing power
        final long targetFrameMillis = toMillis / framesPerSample;

        // The loop ends only when stopped becomes true. While drawing is false, nothing is drawn.
        while(!stopped) {
            if (drawing) {
                frameStart = System.nanoTime();
                canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    synchronized (holder) {
                        this.view.draw(canvas);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // Unlock only a canvas that lockCanvas actually returned.
                    if (canvas != null) {
                        try {
                            holder.unlockCanvasAndPost(canvas);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // sleep properly
                frameTime = (System.nanoTime() - frameStart) / 1000000;
                try {
                    // When a frame takes longer than the budget, the delay is negative. sleep then
                    // throws IllegalArgumentException, which is caught, so there is no pause.
                    this.sleep(targetFrameMillis - frameTime);
                }
                catch (Exception e) {}
                // See if framesPerSample frames have been processed
                totalTime += System.nanoTime() - frameStart;
                frameCount++;
                if (frameCount == framesPerSample) {
                    // Average milliseconds per frame gives FPS. Example: 5 frames taking
                    // 1,000,000,000 ns in total average 200 ms, so FPS is 1000 / 200 = 5.
                    FPS = toMillis / ((totalTime / frameCount) / 1000000);
                    frameCount = 0;
                    totalTime = 0;
                }
            }
        }
    }
}
