/*
 * Retry control with the same geometry as the exit button: it is drawn and reacts only in the
 * COLLISION state, centered on posX/posY, and onTouch returns true for a tap strictly inside the
 * box, playing no sound and changing no state itself.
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

public final class RetryButton extends Sprite {
    private Bitmap image;
    public static int buttonHeight = 18;
    public static int buttonWidth = 12;

    public RetryButton(GameView gameView, int x, int y) {
        super(gameView, x, y, RetryButton.buttonWidth, RetryButton.buttonHeight, SpriteType.BUTTON);
        image = BitmapFactory.decodeResource(game.getResources(), R.drawable.jumpy_bird_btn_retry);
        image = BitmapUtils.scaleBitmap(image, scaledWidth, scaledHeight);
    }

    @Override
    public final void update() {
        // Nothing
    }

    @Override
    public final void draw(Canvas canvas) {
        if (game.get_game_state() == State.COLLISION) {
            // Nothing is drawn in other states, so the sprite can stay in the scene while
            // inactive.
            canvas.drawBitmap(image, posX - scaledWidth / 2, posY - scaledHeight / 2, null);
        }
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        if (game.get_game_state() == State.COLLISION) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Both comparisons are strict, so with posX 300 and scaledWidth 100 a hit needs x from
            // 251 to 349.
            if (x > posX - scaledWidth / 2 && x < posX + scaledWidth / 2) {
                if (y > posY - scaledHeight / 2 && y < posY + scaledHeight / 2) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void swapVariant() {
        // Nothing
    }
}
