package com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.GameView;

/**
 * Displays the player's current score on the game canvas.
 *
 * <p>Uses a paint object whose color depends on the depth.</p>
 */
public final class ScoreSprite extends Sprite {
    Paint paint = new Paint();
    public int score;
    private int tempColor;

    public ScoreSprite(GameView gameView,
                       int x) {
        // Width 0 and fixed y 100; score holds the number that draw prints.
        super(gameView, x, 100, 0, 15, SpriteType.TEXT);
        paint.setTextSize(60);
    }

    @Override
    public final void update() {
        // Nothing
    }

    @Override
    public final void draw(Canvas canvas) {
        // Green text without depth, black with depth; after swapVariant colorGreen holds the
        // former red color.
        paint.setColor(depth == 0 ? colorGreen : Color.BLACK);
        // posY is the text baseline; the text starts 5 px left of posX.
        canvas.drawText(Integer.toString(score), posX - 5, posY, paint);
    }

    @Override
    public final void swapVariant() {
        tempColor = colorRed;
        colorRed = colorGreen;
        colorGreen = tempColor;
    }
}
