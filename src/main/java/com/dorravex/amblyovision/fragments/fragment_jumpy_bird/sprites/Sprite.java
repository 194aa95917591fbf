package com.dorravex.amblyovision.fragments.fragment_jumpy_bird.sprites;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.dorravex.amblyovision.fragments.fragment_jumpy_bird.GameView;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

/**
 * Base class for all renderable and updatable objects in the game.
 *
 * <p>Handles logic for position, rendering, stereo swapping (red/green),
 * and user interaction (touch events). Subclasses include bird, pipes, clouds, etc.</p>
 */
public abstract class Sprite {
    /** Reference to the main game view for accessing state and utilities. */
    protected GameView game;
    /** X and Y screen coordinates of the sprite. */
    public int posX, posY;
    /** Basic visual offset for shifting or bobbing sprites. */
    public int screenHeight = GameView.birdSize;
    /**
     * Initializers run before the constructor body, so this reads GameView.birdSize as it is at
     * construction.
     */
    public int verticalOffset = screenHeight / 2;
    public boolean hidden = false;
    /** Stereoscopic offset used for creating red/green duplicates. */
    public int depth;
    /** Red color used for color separation. */
    public int colorRed;
    /** Green color used for color separation. */
    public int colorGreen;
    /** Scaled dimensions in pixels. */
    public int scaledHeight, scaledWidth;
    /** SpriteType identifier for categorizing various sprites. */
    public int type;

    /**
     * Plain int constants stored in type, not an enum.
     */
    public static final class SpriteType {
        public static final int BIRD = 1;
        public static final int PIPE = 2;
        public static final int CLOUD = 3;
        public static final int BUTTON = 4;
        public static final int TEXT = 5;
    }

    /**
     * Depth and both colors are copied once here. Later changes in GameView do not reach existing
     * sprites.
     */
    public Sprite(GameView gameView,
                  int x,
                  int y,
                  int width,
                  int height,
                  int type) {
        posX = x;
        posY = y;
        depth = gameView.get_deep();
        colorRed = gameView.get_color_red();
        colorGreen = gameView.get_color_green();
        // Width and height are design units, converted to pixels once at construction.
        scaledHeight = BitmapUtils.percentHeight((float) height);
        scaledWidth = BitmapUtils.percentWidth(width);
        this.type = type;
        game = gameView;
    }

    public abstract void update();

    public final void setPosition(final int x, final int y) {
        posX = x;
        posY = y;
    }

    public abstract void draw(Canvas canvas);

    /**
     * Optionally handle screen touches (override in subclasses if needed).
     *
     * @param event the touch event
     * @return true if the touch was handled
     */
    public boolean onTouch(MotionEvent event) {
        // By default touches are ignored and left for other handlers.
        return false;
    }

    /**
     * Every sprite must define how its red and green roles exchange, even if it does nothing.
     */
    public abstract void swapVariant();

    /**
     * Optionally swap the visual variant (e.g., red/green color mapping).
     * Override in subclasses if needed.
     */
    public void maybeSwapVariant() {}
}
