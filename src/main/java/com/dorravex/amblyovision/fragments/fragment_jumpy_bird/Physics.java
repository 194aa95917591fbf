package com.dorravex.amblyovision.fragments.fragment_jumpy_bird;

import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites.BirdSprite;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites.CloudSprite;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites.PipeSprite;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites.Sprite;

import java.util.List;

/**
 * Physical interaction
 * */
public final class Physics {

    private static int paddingX = 25;
    private static int paddingY = 20;

    /**
     * Hitbox padding scaled to the screen. For example, a height of 1795 gives 1795 * 20 / 1080 =
     * 33, and a width of 1080 gives 1080 * 25 / 1795 = 15.
     */
    private static int scaledPaddingY = GameView.screenHeight * paddingY/GameView.DESIGN_WIDTH;
    private static int scaledPaddingX = GameView.screenWidth * paddingX/GameView.DESIGN_HEIGHT;

    /**
     * Moves the pipe behind the right-most pipe, with a new random
     * distance and gap position.
     * */
    public static void placePipe(Sprite pipe, BirdSprite bird, List<Sprite> pipes) {
        // Starts below any real position so the first pipe always wins. The moved pipe is in the
        // list itself, but its off-screen X loses to any pipe still to the right.
        int latestX = -9999;
        for (Sprite p : pipes) {
            if (p.posX > latestX) {
                latestX = p.posX;
            }
        }
        // The new gap is at least one pipe width plus three bird widths beyond the right-most
        // pipe, subject to PipeSprite.randomX.
        pipe.posX = latestX + PipeSprite.randomX(pipe.scaledWidth + bird.scaledWidth * 3);
        pipe.posY = PipeSprite.randomGapOffset(pipe.scaledHeight, pipe.verticalOffset);
        // Clearing hidden lets the pipe score again after it is recycled.
        pipe.hidden = false;
    }

    /**
     * Moves the cloud behind the right-most cloud, with a new random
     * distance and height.
     */
    public static void placeCloud(Sprite cloud, List<Sprite> clouds) {
        int latestX = -9999;
        for (Sprite c : clouds) {
            if (c.posX > latestX) {
                latestX = c.posX;
            }
        }
        cloud.posX = latestX + CloudSprite.randomX(cloud.scaledWidth + 20);
        cloud.posY = CloudSprite.randomOffset();
        cloud.maybeSwapVariant();
    }

    /* * function to check for collision of two sprites */
    public static boolean collides(Sprite bird, Sprite pipe) {

        /* * collides when the bird overlaps the pipe horizontally and is
                above the top or below the bottom of the gap, or when it
                falls below the screen
         * */
        // check top collision
        int bird_width_reduced = bird.scaledWidth - scaledPaddingX;
        // The pipe gap is centred at posY + scaledHeight and extends verticalOffset above and
        // below. The padding shrinks the bird's box so near misses do not count as hits.
        int bird_height_reduced = bird.scaledHeight - scaledPaddingY;
        if (bird.posY + scaledPaddingY < pipe.posY + pipe.scaledHeight - pipe.verticalOffset && (bird.posX + bird_width_reduced > pipe.posX && bird.posX < pipe.posX + pipe.scaledWidth)) {
            return true;
        }
        // check bottom collision
        if (bird.posY + bird_height_reduced > pipe.scaledHeight + pipe.verticalOffset + pipe.posY && (bird.posX + bird_width_reduced > pipe.posX && bird.posX < pipe.posX + pipe.scaledWidth)) {
            return true;
        }
        // check ground collision
        if (bird.posY + bird.scaledHeight/2 > GameView.screenHeight) {
            return true;
        }
        return false;
    }
}
