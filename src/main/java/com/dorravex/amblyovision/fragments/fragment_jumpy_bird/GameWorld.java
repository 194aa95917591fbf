/*
 * Holds the game's sprites and decides what happens to them while a round runs. The constructor
 * builds the bird, the three buttons, six pipes, the score and speed displays and, only above
 * difficulty 0, six clouds, all placed from the start arrays below. checkCollisions runs from the
 * game loop and on every touch: it ends the round on contact, scores passed pipes through
 * onPassPipe and recycles off-screen pipes through Physics.
 */
package com.dorravex.amblyovision.fragments.fragment_jumpy_bird;

import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites.BirdSprite;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites.CloudSprite;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites.ExitButton;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites.PipeSprite;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites.PlayButton;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites.RetryButton;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites.ScoreSprite;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites.Sprite;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites.SpeedSprite;
import com.dorravex.amblyovision.logic.popup.TimeCounter;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collision detection and sprite generation
 * */
public final class GameWorld {

	/**
	 * Filled once in createObjects and reused for the whole game; sprites are moved, not replaced.
	 */
	List<Sprite> pipes = new ArrayList<Sprite>();
	List<Sprite> clouds = new ArrayList<Sprite>();

	BirdSprite bird;

	ExitButton homeButton;
	RetryButton replayButton;
	PlayButton playButton;
	ScoreSprite scoreBoard;
	SpeedSprite speedDisplay;

	/**
	 * Also the loop bounds GameView uses to restore start positions on retry, so they must stay
	 * within the lengths of the position arrays.
	 */
	int pipeCount = 6;
	int cloudCount = 6;
	private int baseY = BitmapUtils.percentHeight(PipeSprite.pipeHeight);
	private int halfBirdSize = GameView.birdSize/2;
	/**
	 * With a 1920-pixel-wide screen, 1920*200/1795 = 213, and the bird starts at (213, 213).
	 */
	int birdX = GameView.screenWidth * 200/GameView.DESIGN_HEIGHT;
	/**
	 * A quarter of the screen width: on 1920 pixels halfWidth is 960 and the spacing 480, so the
	 * first pipes start at 960, 1920 and 2880.
	 */
	private int pipeSpacing = GameView.halfWidth/2;
	int[] pipeX = new int[]{
			GameView.halfWidth,
			GameView.halfWidth+(pipeSpacing*2),
			GameView.halfWidth+(pipeSpacing*4),
			GameView.halfWidth+(pipeSpacing*6),
			GameView.halfWidth+(pipeSpacing*9),
			GameView.halfWidth+(pipeSpacing*12),
			GameView.halfWidth+(pipeSpacing*14)
	};
	int[] pipeY = new int[]{
			PipeSprite.randomGapOffset(baseY,halfBirdSize),
			PipeSprite.randomGapOffset(baseY,halfBirdSize),
			PipeSprite.randomGapOffset(baseY,halfBirdSize),
			PipeSprite.randomGapOffset(baseY,halfBirdSize),
			PipeSprite.randomGapOffset(baseY,halfBirdSize),
			PipeSprite.randomGapOffset(baseY,halfBirdSize)
	};
	int[] cloudX = new int[]{400*2, 625*2, 950*2, 1225*2, 1350*2, 1650*2};
	int[] cloudY = new int[]{
			CloudSprite.randomOffset(),
			CloudSprite.randomOffset(),
			CloudSprite.randomOffset(),
			CloudSprite.randomOffset(),
			CloudSprite.randomOffset(),
			CloudSprite.randomOffset()
	};

	private TimeCounter timer = new TimeCounter();
	GameView view;

	public GameWorld(GameView gameView) {
    	/* * Initialize*/
		this.view = gameView;
		timer.seconds = 0;
		createObjects();
	}
	
	/**
	 * Handle a newly-passed pipe: play the coin sound, increase the score,
	 * raise the speed every scoreInterval points and swap the colours of
	 * the sprites every swap_color points.
	 */
	private void onPassPipe(Sprite pipe) {
		// A passed pipe is flagged hidden so it scores only once; Physics.placePipe and the retry
		// handler clear the flag.
		if (pipe.hidden)
			return;

		SoundPlayer sound = this.view.get_logic_sound();
		if (sound.view.get_game_state() == GameView.State.RUN)
			sound.soundPool.play(sound.coinSoundId, sound.volume, sound.volume, 1, 0, 1);

		scoreBoard.score++;

		/* * every scoreInterval points, increase the speed */
		if (scoreBoard.score % GameView.scoreInterval == 0) {
			// With scoreInterval 6, scores 6, 12, 18 and so on each add one to the shared speed,
			// capped at 10 on difficulty 0 and at 30 above it.
			++GameView.speed;
			if (this.view.get_difficult() == 0 && GameView.speed > GameView.maxSpeedEasy) {
				GameView.speed = GameView.maxSpeedEasy;
			} else if (this.view.get_difficult() > 0 && GameView.speed > GameView.maxSpeedHard) {
				GameView.speed = GameView.maxSpeedHard;
			}
		}

		/* Every swap_color points, swap to the other colours for ALL sprites */
		if (this.view.getSwap_color() != 0 && scoreBoard.score % view.getSwap_color() == 0) {
			// The zero check comes first so the modulo never divides by zero; a setting of 0 turns
			// swapping off.
			for (Sprite p : pipes) if (p.type == Sprite.SpriteType.PIPE) p.swapVariant();
			for (Sprite c : clouds) if (c.type == Sprite.SpriteType.CLOUD) c.swapVariant();
			bird.swapVariant();
			scoreBoard.swapVariant();
			speedDisplay.swapVariant();
		}
		pipe.hidden = true;
	}

	/**
	 * * function to check the bird against every pipe */
	public void checkCollisions() {
		for (Sprite pipe : pipes) {
			// The state is rechecked for each pipe, so once a collision sets COLLISION the
			// remaining pipes are skipped.
			if (view.get_game_state() == GameView.State.RUN) {
				if (pipe.type == Sprite.SpriteType.PIPE) {
					if (Physics.collides(bird, pipe)) {
						// The sound must play before the state changes, because SoundPlayer plays
						// only while the state is RUN.
						view.get_logic_sound().playCollision();
						view.set_game_state(GameView.State.COLLISION);
						view.get_jumpy_bird().finishSession();
					}

					// A pipe counts as passed once its centre is left of the bird's right edge.
					if (pipe.posX+pipe.scaledWidth/2 < bird.posX+bird.scaledWidth) {
						onPassPipe(pipe);
					}
					// When its right edge is past the left border, the pipe is moved beyond the
					// right-most pipe with a new gap.
					if (pipe.posX + pipe.scaledWidth < 0) {
						Physics.placePipe(pipe, bird, pipes);
					}
				}
			}
		}
	}

	private void createObjects(){
		bird = new BirdSprite(this.view, birdX, birdX, this.view.get_difficult());
		replayButton = new RetryButton(this.view, GameView.halfWidth, GameView.halfHeight);
		playButton = new PlayButton(this.view, GameView.halfWidth, GameView.halfHeight);
		homeButton = new ExitButton(this.view, GameView.halfWidth + 250, GameView.halfHeight);
		for (int i = 0; i < pipeCount; i++) {
			pipes.add(new PipeSprite(this.view, pipeX[i], pipeY[i], this.view.get_difficult()));
		}

		// Clouds are built only above difficulty 0, the same guard the game loop uses; otherwise
		// the list stays empty.
		if (this.view.get_difficult() > 0) {
			for (int i = 0; i < cloudCount;i++) {
				clouds.add(new CloudSprite(this.view, cloudX[i], cloudY[i], this.view.get_difficult()));
			}
		}

		scoreBoard = new ScoreSprite(this.view, GameView.halfWidth);
		speedDisplay = new SpeedSprite(this.view);
	}
}
