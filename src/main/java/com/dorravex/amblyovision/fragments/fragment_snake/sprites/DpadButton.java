package com.dorravex.amblyovision.fragments.fragment_snake.sprites;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.fragment_snake.SnakeView;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

/**
 *  A dpad button drawn with the button bitmaps.
 */
 
public final class DpadButton extends Sprite {

    /**
     * The short side scales with screen width and the long side with screen height.
     */
    public static int dpadShortSide = BitmapUtils.percentWidth(15.0F);
    public static int dpadLongSide = BitmapUtils.percentHeight(16.0F);
    private SnakeView.SnakeDirection direction;
    private Bitmap normalBitmap, pressedBitmap;
    /**
     * Any positive value shows the normal image. onTouch sets it to 0, draw shows the pressed
     * image once and raises it to 1, so the pressed look lasts one frame.
     */
    private int pressTimer = 500; // Used to delay pressed button drawing for clicking effect
    boolean pressed = false; // True if button is in pressed position
    private int normalColor, pressedColor; // Solid color used to fill semi-transparent button image

    /**
     *  Constructs and sets the dpad button. Size, rotation and colors depend on
     *  the direction.
     */
    public DpadButton(SnakeView fragment, int x, int y, SnakeView.SnakeDirection direction) {
        // Starts as short by long. The switch below changes the size per direction.
        super(fragment, x, y, dpadShortSide, dpadLongSide, CellType.BTN);
        this.direction = direction;
        // Only the up images are loaded. The other directions are rotations of them.
        normalBitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.dpad_up);
        pressedBitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.dpad_up_press);
        // LEFT and RIGHT keep red when normal and green when pressed. UP and DOWN reverse this.
        normalColor = this.redColor;
        pressedColor = this.greenColor;

        switch(direction)
        {
            case UP:
                normalColor = this.greenColor;
                pressedColor = this.redColor;
                // UP and DOWN are long by short.
                this.width = dpadLongSide;
                this.height = dpadShortSide;
                break;
            case RIGHT:
                // RIGHT keeps the short width from the constructor.
                this.height = dpadLongSide;
                normalBitmap = BitmapUtils.rotate(normalBitmap, 90.0F);
                pressedBitmap = BitmapUtils.rotate(pressedBitmap, 90.0F);
                break;
            case DOWN:
                normalBitmap = BitmapUtils.rotate(normalBitmap, 180.0F);
                pressedBitmap = BitmapUtils.rotate(pressedBitmap, 180.0F);
                this.width = dpadLongSide;
                this.height = dpadShortSide;
                normalColor = this.greenColor;
                pressedColor = this.redColor;
                break;
            case LEFT:
                normalBitmap = BitmapUtils.rotate(normalBitmap, 270.0F);
                pressedBitmap = BitmapUtils.rotate(pressedBitmap, 270.0F);
                this.width = dpadShortSide;
                this.height = dpadLongSide;
                break;
            default:
                break;
        }

        // A nonzero depth overrides the direction colours for all four buttons.
        if(this.depth != 0) { // With depth set, use high contrast black and gray
            pressedColor = Color.GRAY;
            normalColor = Color.BLACK;
        }
        // Resizing comes after rotation, so the final bitmap matches the swapped width and height.
        // Tinting comes last.
        normalBitmap = BitmapUtils.scaleBitmap(normalBitmap, width, height);
        normalBitmap = BitmapUtils.tintBitmap(normalBitmap, normalColor);
        pressedBitmap = BitmapUtils.scaleBitmap(pressedBitmap, width, height);
        pressedBitmap = BitmapUtils.tintBitmap(pressedBitmap, pressedColor);
    }

    /**
     *  Draws the pressed image right after a press, otherwise the normal image.
     */
    public void draw(Canvas c) {
        // If the button was pressed by the player, the pressed image is displayed for timer frames

        if (pressTimer <= 0) {
            this.pressTimer++;
            // Draw the pressed Dpad button bitmap
            c.drawBitmap(pressedBitmap, x - width / 2, y - height / 2, null);
        }
        else {
            c.drawBitmap(normalBitmap, x - width / 2, y - height / 2, null);
        }
    }

    /**
     *  Detects if the player touches dpad button.
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        // Only one direction change is taken until the fragment clears the press flag.
        if(!fragment.getBtn_press()) {
            // Pressing the current direction or its exact reverse is ignored.
            if (fragment.get_snake_direction() != this.direction) {
                SnakeView.SnakeDirection cur_dir = fragment.get_snake_direction();
                // Checks is in the opposite position of buttons
                Boolean opp_pos =
                        ((cur_dir == SnakeView.SnakeDirection.UP && this.direction == SnakeView.SnakeDirection.DOWN) ||
                                (cur_dir == SnakeView.SnakeDirection.DOWN && this.direction == SnakeView.SnakeDirection.UP) ||
                                (cur_dir == SnakeView.SnakeDirection.LEFT && this.direction == SnakeView.SnakeDirection.RIGHT) ||
                                (cur_dir == SnakeView.SnakeDirection.RIGHT && this.direction == SnakeView.SnakeDirection.LEFT));
                if (!opp_pos) {
                    // Process button that is pressed
                    int bx = (int) event.getX();
                    int by = (int) event.getY();
                    // Half sizes are used, so the hit area is exactly the drawn rectangle.
                    boolean w = (bx > x - width / 2) && (bx < x + width / 2);
                    boolean h = (by > y - height / 2) && (by < y + height / 2);
                    if (w && h) {
                        // The press flag and new direction are set only after a confirmed hit.
                        this.pressTimer = 0;
                        fragment.get_logic_sound().playMove();
                        fragment.setBtn_press(true);
                        fragment.set_snake_direction(this.direction);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
