package com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.GameView;
import com.dorravex.amblyovision.logic.GameConstants;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

/**
 * Sprite class representing a cloud object in the game.
 *
 * <p>Handles movement, rendering, and optional swapping of color variant
 * (red/green tint). Clouds drift from right to left and, with a non-zero depth,
 * are drawn a second time shifted by the depth.</p>
 */
public final class CloudSprite extends Sprite {
    public static int cloudWidth = 14;
    public static int cloudHeight = 11;

    private float speed;
    private int difficulty;

    private Bitmap tempImage;
    private Bitmap borderImage;
    private Bitmap backImage;
    private Bitmap frontImage;

    public CloudSprite(
            GameView gameView,
            int x,
            int y,
            int difficulty) {
        super(gameView, x, y, cloudWidth, cloudHeight, SpriteType.CLOUD);
        speed = (GameView.screenWidth * 0.5f) / GameView.DESIGN_HEIGHT;
        borderImage = BitmapFactory.decodeResource(game.getResources(), R.drawable.cloud_border_5);
        borderImage = BitmapUtils.scaleBitmap(borderImage, scaledWidth, scaledHeight);
        // Both tints start from the same scaled bitmap, so the two cloud images always match in
        // size.
        backImage = BitmapUtils.tintBitmap(borderImage, colorRed);
        frontImage = BitmapUtils.tintBitmap(borderImage, colorGreen);
        this.difficulty = difficulty;
        // Must run after both tinted images exist, since a swap exchanges them.
        maybeSwapVariant();
    }

    /**
     * Returns a random X between the given value and half the screen width.
     *
     * @param x lower bound of the random range
     * @return random X value
     */
    public static int randomX(int x) {
        return BitmapUtils.randomInt(x, GameView.screenWidth / 2);
    }

    /**
     * Returns a random vertical position.
     *
     * @return random Y below halfHeight + 100
     */
    public static int randomOffset() {
        return GameConstants.random.nextInt(GameView.halfHeight + 100);
    }

    @Override
    public final void update() {
        // Clouds move one pixel per update faster than the game speed; at speed 10 a cloud moves
        // 11 px.
        posX = (int) Math.ceil(posX - (GameView.speed + 1.0f));
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawBitmap(frontImage, posX, posY, null);
        if (depth != 0) canvas.drawBitmap(backImage, posX + depth, posY, null);
    }

    @Override
    public final void swapVariant() {
        tempImage = frontImage;
        frontImage = backImage;
        backImage = tempImage;
    }

    @Override
    public final void maybeSwapVariant() {
        // Clouds at difficulty 0 never swap. Others swap only without depth and when the random value is
        // even.
        if (difficulty > 0 && depth == 0 && BitmapUtils.randomInt(0, 200) % 2 == 0) {
            swapVariant();
        }
    }
}
