/*
 * Base for the game's drawable objects: it stores a centre point, size and cell type, plus the
 * red, green and depth values read once from the SnakeView when constructed.
 */
package com.dorravex.amblyovision.fragments.fragment_snake.sprites;

import android.view.MotionEvent;

import com.dorravex.amblyovision.fragments.fragment_snake.SnakeView;

public abstract class Sprite {

    public enum CellType {
        SNAKE, WALL, EMPTY, APPLE, BTN, SCORE
    }
    public int x, y; // Center positions, used for drawing location of sprites
    public int redColor, greenColor;
    public int depth;
    public int width, height; // Dimensions of sprite
    public boolean hidden = false;
    public CellType type;
    protected SnakeView fragment;

    /**
     * By default a sprite ignores touches; the button subclasses override this to return true on a
     * hit.
     */
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    public Sprite(SnakeView fragment, int x, int y, int width, int height, CellType type){
        this.x = x;
        this.y = y;
        // These values are copied at construction, so later changes in the view do not reach
        // sprites that already exist.
        this.depth = fragment.get_deep();
        this.redColor = fragment.get_color_red();
        this.greenColor = fragment.get_color_green();
        this.width = width;
        this.height = height;
        this.type = type;
        this.fragment = fragment;
    }
}
