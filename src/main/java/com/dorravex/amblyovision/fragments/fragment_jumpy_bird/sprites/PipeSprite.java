package com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.GameView;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

/**
 * Represents a pair of vertical pipe obstacles in the game.
 *
 * <p>This sprite is responsible for rendering, sliding, vertical bobbing motion,
 * and visual color variation.</p>
 */
public final class PipeSprite extends Sprite {
    /** Height of the pipe sprite before scaling. */
    public static int pipeHeight = 64;

    /** Width of the pipe sprite before scaling. */
    public static int pipeWidth = 10;

    /** Added to the bobbing velocity while the offset is below the minimum. */
    private float slideSpeed;

    /** Current vertical velocity when the pipe is bobbing. */
    private float bobVelocity;

    /** Counter to control pipe bobbing animation frequency. */
    int tick;

    /** Minimum allowed vertical offset during bobbing. */
    public int minOffset;

    /** Maximum allowed vertical offset during bobbing. */
    public int maxOffset;

    /** The top pipe's real image (used for rendering). */
    private Bitmap topPipe;

    /** The top pipe's recolored shadow version (for stereo depth effect). */
    private Bitmap topPipeShadow;

    /** The bottom pipe's real image (used for rendering). */
    private Bitmap bottomPipe;

    /** The bottom pipe's recolored shadow version (for stereo depth effect). */
    private Bitmap bottomPipeShadow;

    /** Temporary bitmaps used while swapping variants. */
    private Bitmap tempTop;
    private Bitmap tempBottom;

    /** Bobbing mode: above 0 allows a variant swap, above 1 enables bobbing. */
    private int bobMode;

    /**
     * Constructs a new {@code PipeSprite}.
     *
     * @param gameView Reference to the GameView instance.
     * @param x        Horizontal position of the pipe.
     * @param y        Vertical center position for the pipe gap.
     * @param bobMode  Bobbing mode (above 1 = bobbing).
     */
    public PipeSprite(GameView gameView,
                      int x,
                      int y,
                      int bobMode) {
        super(gameView, x, y, pipeWidth, pipeHeight, SpriteType.PIPE);
        // Added to the bob velocity while the gap is below its minimum; scales with screen height.
        slideSpeed = (GameView.screenHeight * 0.5f) / GameView.DESIGN_WIDTH;
        bobVelocity = 0;
        tick = 0;
        // With birdHeight 8 this is 13% of screen height, and the maximum is 21%; at a height of
        // 2000 that gives 260 and 420 px. The 100.0f keeps the division from becoming integer
        // zero.
        minOffset = (int) (((BirdSprite.birdHeight + 5) / 100.0f) * GameView.screenHeight);
        maxOffset = (int) (((BirdSprite.birdHeight * 2 + 5) / 100.0f) * GameView.screenHeight);

        Bitmap topPipeImage = BitmapFactory.decodeResource(game.getResources(), R.drawable.jumpy_bird_pipe_down_white_black_slim);
        Bitmap bottomPipeImage = BitmapFactory.decodeResource(game.getResources(), R.drawable.jumpy_bird_pipe_up_white_black_slim);
        topPipeImage = BitmapUtils.scaleBitmap(topPipeImage, scaledWidth, scaledHeight);
        bottomPipeImage = BitmapUtils.scaleBitmap(bottomPipeImage, scaledWidth, scaledHeight);
        // Must be set before maybeSwapVariant reads it below.
        this.bobMode = bobMode;

        // The red tint becomes the shadow and the green tint the main pipe, both from one scaled
        // image.
        topPipeShadow = BitmapUtils.tintBitmap(topPipeImage, colorRed);
        topPipe = BitmapUtils.tintBitmap(topPipeImage, colorGreen);

        bottomPipeShadow = BitmapUtils.tintBitmap(bottomPipeImage, colorRed);
        bottomPipe = BitmapUtils.tintBitmap(bottomPipeImage, colorGreen);
        maybeSwapVariant();

        // Picks the first bob direction at random: 0 gives +1, any other value gives -1.
        if (bobMode > 0) {
            bobVelocity = BitmapUtils.randomInt(0, 1);
            if (bobVelocity == 0) {
                bobVelocity = 1;
            } else {
                bobVelocity = -1;
            }
        }
    }

    /**
     * Returns a random X between the given value and half the screen width.
     *
     * @param x Lower bound of the random range.
     * @return Random X value.
     */
    public static int randomX(int x) {
        return BitmapUtils.randomInt(x, GameView.screenWidth / 2);
    }

    /**
     * Generates a random vertical gap position between pipes.
     *
     * @param pipeScaledHeight Scaled pipe height, subtracted from both bounds.
     * @param gapHalfHeight Half the gap height, added to both bounds.
     * @return Random Y value for vertical gap.
     */
    public static int randomGapOffset(int pipeScaledHeight, int gapHalfHeight) {
        // At a height of 2000, with pipeScaledHeight and gapHalfHeight both 0, the result lies between
        // 100 and 260 + 800 = 1060.
        final float minSafePlayZonePerc = 0.05f; // 5% min
        final float maxSafePlayZonePerc = 0.13f; // 13% max

        int minOffset = (int) (GameView.screenHeight * minSafePlayZonePerc) + gapHalfHeight;
        int maxOffset = (int) (GameView.screenHeight * maxSafePlayZonePerc) + gapHalfHeight;

        int randomScaledOffset = (int) (((GameView.screenHeight * 0.4f) ));

        // Random value between the lower bound and the widened upper bound
        return BitmapUtils.randomInt(minOffset - pipeScaledHeight, maxOffset - pipeScaledHeight + randomScaledOffset);
    }

    @Override
    public final void update() {
        posX = posX - (GameView.speed);
        // Bobbing runs only when tick is even. Resetting tick to 0 and then adding 1 makes every
        // other update act and keeps tick from growing.
        if (tick % 2 == 0) {
            if (bobMode > 1) {
                // Above the maximum the velocity drops by 1 per step, and below the minimum it
                // rises by slideSpeed. Between the bounds it stays the same, so the gap keeps
                // moving past each bound before turning back. The int += float truncates.
                if (verticalOffset > maxOffset) {
                    bobVelocity -= 1;
                }
                if (verticalOffset < minOffset) {
                    bobVelocity += slideSpeed;
                }
                verticalOffset += bobVelocity;
            }
            tick = 0;
        }
        tick += 1;
    }

    @Override
    public final void draw(Canvas canvas) {
        // The top pipe rises and the bottom pipe drops by verticalOffset, so the open gap is 2 *
        // verticalOffset tall; 260 gives 520 px.
        canvas.drawBitmap(topPipe, posX, -verticalOffset + posY, null);
        canvas.drawBitmap(bottomPipe, posX, verticalOffset + posY + scaledHeight, null);
        if (depth != 0) {
            // Shadows are shifted right by depth and down by 5 px.
            canvas.drawBitmap(topPipeShadow, (int) (posX + depth), -verticalOffset + posY + 5, null);
            canvas.drawBitmap(bottomPipeShadow, (int) (posX + depth), verticalOffset + posY + scaledHeight + 5, null);
        }
    }

    @Override
    public final void swapVariant() {
        // Main and shadow images swap for both pipes together, so top and bottom keep the same
        // colors.
        tempTop = topPipeShadow;
        tempBottom = bottomPipeShadow;
        topPipeShadow = topPipe;
        bottomPipeShadow = bottomPipe;
        topPipe = tempTop;
        bottomPipe = tempBottom;
    }

    @Override
    public final void maybeSwapVariant() {
        // Only pipes with bobMode above 0 and no depth can swap, and only when the random value is
        // even.
        if (bobMode > 0 && depth == 0 && BitmapUtils.randomInt(0, 200) % 2 == 0) {
            swapVariant();
        }
    }
}
