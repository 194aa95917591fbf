/*
 * Shows a retry image centred on (x, y) only in the COLLISION state and reports through onTouch
 * whether a touch fell inside it; it is visible and active in the same state as ExitButton, so
 * which one answers a touch depends only on their positions.
 */
package com.dorravex.amblyovision.fragments.fragment_snake.sprites;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.fragment_snake.SnakeView;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

public final class RetryButton extends Sprite {

    public static int buttonHeight = BitmapUtils.percentHeight(12.0F);
    public static int buttonWidth = BitmapUtils.percentWidth(18.0F);
    private Bitmap bitmap;

    public RetryButton(SnakeView fragment, int x, int y) {
        super(fragment, x, y, buttonWidth, buttonHeight, CellType.BTN);
        bitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.jumpy_bird_btn_retry);
        bitmap = BitmapUtils.scaleBitmap(bitmap, width, height);
    }

    public void draw(Canvas c) {
        if(fragment.get_game_state() == SnakeView.SnakeState.COLLISION) {
            c.drawBitmap(bitmap, x - width / 2, y - height / 2, null);
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Outside COLLISION the button is neither drawn nor touchable, so every touch returns
        // false.
        if(fragment.get_game_state() == SnakeView.SnakeState.COLLISION) {
            int bx = (int) event.getX();
            int by = (int) event.getY();
            // Truncated touch coordinates must lie strictly inside the centre plus or minus half
            // the static height.
            boolean w = (bx > x - buttonWidth / 2) && (bx < x + buttonWidth / 2);
            boolean h = (by > y - buttonHeight / 2) && (by < y + buttonHeight / 2);
            if(w && h) {
                return true;
            }
        }
        return false;
    }

}
