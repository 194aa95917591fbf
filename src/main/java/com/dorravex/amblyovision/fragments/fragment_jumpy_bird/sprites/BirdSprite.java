/*
 * Moves and animates the player's bird: update applies gravity and cycles four frames, onTouch
 * turns a tap into an upward jump, and draw paints the current frame once, or in two tints offset
 * by depth. Both tinted frame lists are built in field initializers, which run after the Sprite
 * constructor has set game, the colors and the scaled size. frameCounter links update to
 * advanceFrame, while velocity and jumpSpeed link update to onTouch.
 */
package com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.GameView;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.GameView.State;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public final class BirdSprite extends Sprite {
    private float gravityFactor = 0.5f;
    private float flapFactor = -10.0f;
    private float maxFallFactor = 6.0f;
    private float initialSpeedFactor = 6.0f;

    public int frameCounter = 0;

    private int frameIndex = 0;
    private int frameDelay = 4;

    /**
     * Physics values scale with screen height over the design constant; a ratio of 2 gives gravity
     * 1, flap impulse -20 and speed step 12.
     */
    private float gravity = (GameView.screenHeight * gravityFactor) / GameView.DESIGN_WIDTH;
    private float flapImpulse = (GameView.screenHeight * flapFactor) / GameView.DESIGN_WIDTH;
    private float maxFall = (GameView.screenHeight * maxFallFactor) / GameView.DESIGN_WIDTH;
    public float speedStep = (GameView.screenHeight * initialSpeedFactor) / GameView.DESIGN_WIDTH;

    public static int birdHeight = 8;
    public static int birdWidth = 6;

    public float jumpSpeed = speedStep;
    private float speed;
    public float velocity = gravity;
    boolean isFlapping = false;

    private Bitmap frame1;
    private Bitmap frame2;
    private Bitmap frame3;
    private Bitmap frame4;

    private List<Bitmap> tempFrames;
    /**
     * Each call decodes and tints its own four bitmaps, so the two lists hold separate images, and
     * frame1 to frame4 end up holding the green set.
     */
    private List<Bitmap> redFrames = loadFrames(colorRed);
    private List<Bitmap> greenFrames = loadFrames(colorGreen);

    private int difficulty;

    private List<Bitmap> loadFrames(int color) {
        List<Bitmap> frames = new ArrayList<>();

        frame1 = BitmapFactory.decodeResource(game.getResources(), R.drawable.jumpy_bird_1);
        frame2 = BitmapFactory.decodeResource(game.getResources(), R.drawable.jumpy_bird_2);
        frame3 = BitmapFactory.decodeResource(game.getResources(), R.drawable.jumpy_bird_3);
        frame4 = BitmapFactory.decodeResource(game.getResources(), R.drawable.jumpy_bird_4);

        frame1 = BitmapUtils.scaleBitmap(frame1, scaledWidth, scaledHeight);
        frame1 = BitmapUtils.tintBitmap(frame1, color);

        frame2 = BitmapUtils.scaleBitmap(frame2, scaledWidth, scaledHeight);
        frame2 = BitmapUtils.tintBitmap(frame2, color);

        frame3 = BitmapUtils.scaleBitmap(frame3, scaledWidth, scaledHeight);
        frame3 = BitmapUtils.tintBitmap(frame3, color);

        frame4 = BitmapUtils.scaleBitmap(frame4, scaledWidth, scaledHeight);
        frame4 = BitmapUtils.tintBitmap(frame4, color);

        frames.add(frame1);
        frames.add(frame2);
        frames.add(frame3);
        frames.add(frame4);

        return frames;
    }

    public BirdSprite(
            GameView gameView,
            int x,
            int y,
            int difficulty
    ) {
        super(gameView,
                x,
                y,
                birdWidth,
                birdHeight,
                SpriteType.BIRD
        );
        this.difficulty = difficulty;
    }

    private void advanceFrame() {
        // The frame moves on only after the counter passes frameDelay, so with a delay of 4 it
        // changes on every fifth update and wraps from index 3 back to 0.
        if ((game.get_game_state() == State.START
                || game.get_game_state() == State.RUN)
                && frameCounter > frameDelay) {
            frameIndex = (frameIndex + 1) % 4;
            frameCounter = 0;
        }
    }

    @Override
    public final void update() {

        frameCounter++;
        if (game.get_game_state() == State.START) {
            advanceFrame();
        }
        if (game.get_game_state() == State.RUN) {
            // While running, the wings animate only after a tap, until velocity exceeds 10.
            if (isFlapping) advanceFrame();
            if (game.get_game_state() == State.RUN) {
                // Resetting the boost every tick means only taps within one tick stack their lift.
                jumpSpeed = speedStep;
                speed = 6.0f;
                // The position moves by velocity, truncated to whole pixels, before gravity is
                // added.
                posY = (int) (posY + velocity);

                // at higher speed gravity is doubled
                velocity += GameView.speed < 15 ? gravity : gravity * 2;
                if (velocity > 10) {
                    isFlapping = false;
                }
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        if (depth == 0) {
            canvas.drawBitmap(redFrames.get(frameIndex), posX, posY, null);
        } else {
            canvas.drawBitmap(greenFrames.get(frameIndex), posX, posY, null);
            canvas.drawBitmap(redFrames.get(frameIndex), (int) (posX + depth), posY, null);
        }
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        if (game.get_game_state() == State.RUN) {
            game.get_logic_sound().playJump();
            // Replaces velocity instead of adding to it, so each tap gives the same push whatever
            // the fall speed.
            velocity = flapImpulse;

            jumpSpeed += speedStep;
            // Lift grows with the square of jumpSpeed: after an update jumpSpeed is twice
            // speedStep, so with speedStep 5 a tap raises the bird 0.04 × 100 = 4 pixels at once,
            // and the compound subtraction truncates posY to int.
            double lift = 0.04d * (jumpSpeed * jumpSpeed);
            posY -= lift;

            // Once the bird reaches the top edge or above, it is pinned at -4.
            if (posY <= 0) posY = -1 * 4;

            isFlapping = true;
        }

        // Returns true in every state, even when no jump happens.
        return true;
    }

    @Override
    public void swapVariant() {
        tempFrames = redFrames;
        redFrames = greenFrames;
        greenFrames = tempFrames;
    }
}
