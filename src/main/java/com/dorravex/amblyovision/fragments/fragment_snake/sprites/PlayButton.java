/*
 * Shows a play image centred on (x, y) only in the START state, and onTouch returns true for a
 * touch inside it after asking the sound effects to play the move sound, so a caller can start the
 * game.
 */
package com.dorravex.amblyovision.fragments.fragment_snake.sprites;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.fragment_snake.SnakeView;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

/**
 * If the game is in start mode, the start button is drawn with the bitmap
 */

public final class PlayButton extends Sprite {

    public static int buttonHeight = BitmapUtils.percentHeight(12.0F);
    public static int buttonWidth = BitmapUtils.percentWidth(18.0F);
    private Bitmap bitmap;

    public PlayButton(SnakeView fragment, int x, int y) {
        super(fragment, x, y, buttonWidth, buttonHeight, CellType.BTN);
        // The drawable is decoded and scaled to the button size once here, so draw only blits the
        // cached bitmap each frame.
        bitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.jumpy_bird_btn_play);
        bitmap = BitmapUtils.scaleBitmap(bitmap, width, height);
    }

    public void draw(Canvas c) {
        if(fragment.get_game_state() == SnakeView.SnakeState.START) {
            // x and y are the centre, so half the width and height are subtracted to get the
            // top-left corner that drawBitmap expects.
            c.drawBitmap(bitmap, x - width / 2, y - height / 2, null);
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        if(fragment.get_game_state() == SnakeView.SnakeState.START) {
            int bx = (int) event.getX();
            int by = (int) event.getY();
            // Touch coordinates are truncated to int and compared strictly against the centre plus
            // or minus half the static size.
            boolean w = (bx > x - buttonWidth / 2) && (bx < x + buttonWidth / 2);
            boolean h = (by > y - buttonHeight / 2) && (by < y + buttonHeight / 2);
            if (w && h) {
                fragment.get_logic_sound().playMove();
                return true;
            }
        }
        return false;
    }

}
