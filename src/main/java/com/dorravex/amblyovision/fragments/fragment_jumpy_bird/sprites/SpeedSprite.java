/*
 * Draws a "Speed:" label showing how far GameView.speed has risen above GameView.startSpeed, at
 * the fixed position (150, 100), in colorGreen at depth 0 and black otherwise.
 */
package com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.GameView;

/**
 * Displays the current game speed as a text label in the top HUD area.
 *
 * <p>The text color depends on the depth.</p>
 */
public final class SpeedSprite extends Sprite {
    Paint paint = new Paint();
    private int tempColor;

    public SpeedSprite(GameView gameView) {
        super(gameView, 150, 100, 0, 15, SpriteType.TEXT);
        paint.setTextSize(50);
    }

    @Override
    public final void update() {
        // Nothing
    }

    @Override
    public final void draw(Canvas canvas) {
        if (depth == 0) {
            paint.setColor(colorGreen);
            // With speed 9 and startSpeed 6 this prints "Speed: 3", with the baseline at posY and
            // the text starting 5 pixels left of posX.
            canvas.drawText("Speed: " + Integer.toString(GameView.speed - GameView.startSpeed), posX - 5, posY, paint);
        } else {
            paint.setColor(Color.BLACK);
            canvas.drawText("Speed: " + Integer.toString(GameView.speed - GameView.startSpeed), posX - 5, posY, paint);
        }
    }

    @Override
    public final void swapVariant() {
        // Swaps this sprite's own color fields, so at depth 0 the label then uses the former red
        // color.
        tempColor = colorRed;
        colorRed = colorGreen;
        colorGreen = tempColor;
    }
}
