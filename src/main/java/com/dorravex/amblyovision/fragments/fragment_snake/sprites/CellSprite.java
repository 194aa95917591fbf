package com.dorravex.amblyovision.fragments.fragment_snake.sprites;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.fragment_snake.SnakeView;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

import java.util.HashMap;

public final class CellSprite extends Sprite {

    public HashMap<CellType, Bitmap> bitmaps = new HashMap<CellType, Bitmap>();
    public int cellWidth;
    public int depthOffset;
    /**
     * Field initializers run after the Sprite constructor, so size, colours and fragment are
     * already set here. These hold the opposite colours to the map entries and are the alternates
     * that swapBitmaps exchanges.
     */
    public Bitmap snakeBitmap = makeBitmap(redColor);
    public Bitmap wallBitmap = makeBitmap(greenColor);
    public Bitmap appleAlt; // Apple bitmap in the other color, swapped in by swapBitmaps()
    int cellHeight;
    int primaryColor, secondaryColor;
    Bitmap temp; // temp used to swap bitmaps
    int tempColor; // temp used to swap colors

    public CellSprite(SnakeView fragment, int x, int y, CellType type, int cellWidth, int cellHeight, int width, int height) {
        super(fragment, x, y, width, height, type);

        // Currently only have wall and snake
        bitmaps.put(CellType.WALL, makeBitmap(this.redColor));
        bitmaps.put(CellType.SNAKE, makeBitmap(this.greenColor));
        // EMPTY has no bitmap. APPLE stays null until updateApple loads it.
        bitmaps.put(CellType.EMPTY, null);
        bitmaps.put(CellType.APPLE, null);

        this.primaryColor = this.redColor;
        this.secondaryColor = this.greenColor;

        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.depthOffset = 0;
        if(this.depth != 0) {
            // Offset is half the depth
            this.depthOffset = this.depth / 2;
        }
    }

    /**
     * Make new bitmap
     */
    private Bitmap makeBitmap(int color) {
        Bitmap bmp;
        // A nonzero difficulty gives a shaped, filled cell. Otherwise the cell is a solid square.
        // Both get the same decoration.
        if (this.fragment.get_difficult() != 0) {
            // Shaped cell for a set difficulty
            bmp = BitmapUtils.createShape(this.width, this.height);
            bmp = BitmapUtils.tintBitmap(bmp, color);
            bmp = BitmapUtils.decorate(bmp);
        } else {
            // Make squares
            bmp = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(color);
            bmp = BitmapUtils.decorate(bmp);
        }
        return bmp;
    }

    /**
     *  Makes apple bitmap.
     *  Loads apple image resource from drawable, resizes it and colors it with the
     *  primary color; the alternative apple gets the secondary color.
     */
    public void updateApple() {
        // If the apple has no bitmap yet, load and modify apple bitmap
        if(this.type == CellType.APPLE && bitmaps.get(this.type) == null) {
            Bitmap bmp;
            bmp = BitmapFactory.decodeResource(this.fragment.getResources(), R.drawable.ic_snake_apple);
            // The apple is 10 px smaller than the cell in each direction.
            bmp = BitmapUtils.scaleBitmap(bmp, this.width - 10, this.height - 10);
            bmp = BitmapUtils.tintBitmap(bmp, this.primaryColor);
            bitmaps.put(CellType.APPLE, bmp);

            this.appleAlt = BitmapFactory.decodeResource(this.fragment.getResources(), R.drawable.ic_snake_apple);
            this.appleAlt = BitmapUtils.scaleBitmap(this.appleAlt, this.width - 10, this.height - 10);
            this.appleAlt = BitmapUtils.tintBitmap(this.appleAlt, this.secondaryColor);
        }
    }

    /**
     *  Swaps the apple, wall and snake bitmaps with their alternatives.
     */
    public void swapBitmaps() {
        // Swap apple bitmap w/ the other colored apple,
        // or swap the colors if there is no apple bitmap yet
        if (bitmaps.get(CellType.APPLE) != null) {
            this.temp = bitmaps.get(CellType.APPLE);
            bitmaps.put(CellType.APPLE, this.appleAlt);
            this.appleAlt = this.temp;
        } else {
            this.tempColor = this.primaryColor;
            this.primaryColor = this.secondaryColor;
            this.secondaryColor = this.tempColor;
        }
        // Swap in the stored bitmaps
        // instead of making new bitmaps
        this.temp = bitmaps.get(CellType.WALL);
        bitmaps.put(CellType.WALL, this.wallBitmap);
        this.wallBitmap = this.temp;
        this.temp = bitmaps.get(CellType.SNAKE);
        bitmaps.put(CellType.SNAKE, this.snakeBitmap);
        this.snakeBitmap = this.temp;
    }
}
