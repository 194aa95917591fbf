/*
 * Keeps one pair of shape views, left and right, in the included shape layout and swaps the pair
 * when a new shape is chosen. showShape is the entry point: it zeroes the game controller's
 * offset, removes the old pair, builds a new pair of the chosen kind and adds it, then resets the
 * fragment's animator. Every pair shares stroke width, stroke style and size; the left view takes
 * the fragment's primary colour and the right takes its secondary colour. The control panel reads
 * leftShape and rightShape directly to zoom and shift them.
 */
package com.dorravex.amblyovision.fragments.shape;

import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.ShapeFragment;
import com.dorravex.amblyovision.fragments.shape.views.CircleShape;
import com.dorravex.amblyovision.fragments.shape.views.LineShape;
import com.dorravex.amblyovision.fragments.shape.views.PaintShapeView;
import com.dorravex.amblyovision.fragments.shape.views.SquareShape;
import com.dorravex.amblyovision.fragments.shape.views.TextShape;

public final class ShapeOverlay {
    private ShapeFragment fragment;
    private RelativeLayout layout;
    /**
     * These are null until the first showShape call, which is why clearShapes checks for null.
     */
    PaintShapeView leftShape;
    PaintShapeView rightShape;
    private int strokeWidth = 5, viewHeight, viewWidth;

    public ShapeOverlay(ShapeFragment fragment) {
        this.fragment = fragment;
        layout = fragment.getRootView().findViewById(R.id.layout_shape_main_include);
        // Each shape is sized from half the display height and a third of its width (integer
        // division). For example, 1080x1920 gives 360 wide and 960 high.
        viewHeight = fragment.getResources().getDisplayMetrics().heightPixels / 2;
        viewWidth = fragment.getResources().getDisplayMetrics().widthPixels / 3;
    }

    private void buildLineShapes(){
        // Color.parseColor throws IllegalArgumentException if the fragment's colour string cannot
        // be parsed, so a bad colour fails here before any view is added.
        LineShape left = new LineShape(fragment.getActivity(), strokeWidth, Color.parseColor(fragment.getPrimaryColor()),
                Paint.Style.STROKE, viewHeight, viewWidth);
        LineShape right = new LineShape(fragment.getActivity(), strokeWidth, Color.parseColor(fragment.getSecondaryColor()),
                Paint.Style.STROKE, viewHeight, viewWidth);
        this.leftShape = left;
        this.rightShape = right;
    }
    private void buildCircleShapes(){
        CircleShape left = new CircleShape(fragment.getActivity(), strokeWidth, Color.parseColor(fragment.getPrimaryColor()),
                Paint.Style.STROKE, viewHeight, viewWidth);
        CircleShape right = new CircleShape(fragment.getActivity(), strokeWidth, Color.parseColor(fragment.getSecondaryColor()),
                Paint.Style.STROKE, viewHeight, viewWidth);
        this.leftShape = left;
        this.rightShape = right;
    }
    private void buildSquareShapes(){
        SquareShape left = new SquareShape(fragment.getActivity(), strokeWidth, Color.parseColor(fragment.getPrimaryColor()),
                Paint.Style.STROKE, viewHeight, viewWidth);
        SquareShape right = new SquareShape(fragment.getActivity(), strokeWidth, Color.parseColor(fragment.getSecondaryColor()),
                Paint.Style.STROKE, viewHeight, viewWidth);
        this.leftShape = left;
        this.rightShape = right;
    }
    private void buildTextShapes(){
        // The two text views get different strings, each with gaps in different places.
        TextShape left = new TextShape(fragment.getActivity(), strokeWidth, Color.parseColor(fragment.getPrimaryColor()),
                Paint.Style.STROKE, viewHeight, viewWidth, "cl  rify th  se letters");
        TextShape right = new TextShape(fragment.getActivity(), strokeWidth, Color.parseColor(fragment.getSecondaryColor()),
                Paint.Style.STROKE, viewHeight, viewWidth, "clar fy these le  ers");
        this.leftShape = left;
        this.rightShape = right;
    }
    private void clearShapes(){
        // Calls remove() on each existing shape before new ones take over the fields.
        if (this.leftShape != null) this.leftShape.remove();
        if (this.rightShape != null) this.rightShape.remove();
    }
    private void addShapesToLayout(){
        layout.addView(this.leftShape);
        layout.addView(this.rightShape);
    }
    public final void showShape(int position) {
        // Zeroed before the swap because newly built views start with no translation.
        fragment.gameController.offset = 0;
        clearShapes();
        // Position 0 builds squares, 1 builds text, 2 builds circles and 3 builds lines; the
        // control panel passes shapeIndex % 4 here.
        switch (position){
            case 0 : buildSquareShapes();
                break;
            case 1 : buildTextShapes();
                break;
            case 2 : buildCircleShapes();
                break;
            case 3: buildLineShapes();
                break;
        }
        addShapesToLayout();
        // The animator is reset only after the new pair has been added to the layout.
        fragment.animator.reset();
    }
}
