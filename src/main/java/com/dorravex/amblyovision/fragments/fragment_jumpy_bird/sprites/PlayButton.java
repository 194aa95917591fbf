/*
 * Start control visible only in the START state: draw centers the scaled image on posX/posY, and
 * onTouch plays the jump sound and returns true when a tap falls strictly inside that box.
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

public final class PlayButton extends Sprite {
    private Bitmap image;
    public static int buttonHeight = 18;
    public static int buttonWidth = 12;

    public PlayButton(GameView gameView, int x, int y) {
        // Width and height are design units; the Sprite constructor converts them to scaledWidth
        // and scaledHeight through the BitmapUtils percentage helpers.
        super(gameView, x, y, PlayButton.buttonWidth, PlayButton.buttonHeight, SpriteType.BUTTON);
        image = BitmapFactory.decodeResource(game.getResources(), R.drawable.jumpy_bird_btn_play);
        image = BitmapUtils.scaleBitmap(image, scaledWidth, scaledHeight);
    }

    @Override
    public final void update() {
        // Nothing
    }

    @Override
    public final void draw(Canvas canvas) {
        if (game.get_game_state() == State.START) {
            canvas.drawBitmap(image, posX - scaledWidth / 2, posY - scaledHeight / 2, null);
        }
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        if (game.get_game_state() == State.START) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (x > posX - scaledWidth / 2 && x < posX + scaledWidth / 2) {
                if (y > posY - scaledHeight / 2 && y < posY + scaledHeight / 2) {
                    // The sound plays only on a hit, so taps elsewhere on the start screen stay
                    // silent.
                    game.get_logic_sound().playJump();
                    return true;
                }
            }
        }
        // Returns false outside START or outside the button, signalling that the tap was not
        // handled here.
        return false;
    }

    @Override
    public void swapVariant() {
        // Nothing
    }
}
