/*
 * Builds two strips of icons at run time inside the shape screen's bottom layout and connects each
 * icon and both seek bars to the overlay owned by the fragment. The zoom and step buttons act on
 * the overlay's leftShape and rightShape together, and the horizontal steps move them in mirror
 * image, so both shapes change as a pair. State kept across presses lives in fields: offset for
 * the horizontal shift, shapeIndex for the shape choice and shapeMode for the mode cycle. The
 * fragment's root view must already be inflated when the constructor runs, while its overlay and
 * animator are read only when a control is used.
 */
package com.dorravex.amblyovision.fragments.shape;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.ShapeFragment;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

/**
 * Builds the two rows of control icons, adds them under the shape screen's bottom layout and wires
 * every control to the overlay's left and right shapes.
 */
public final class ShapeControlPanel {
    /**
     * Number of shape choices the shape button cycles through; it matches the four cases, 0 to 3,
     * that ShapeOverlay.showShape builds.
     */
    public int shapeCount = 4;
    /**
     * Horizontal shift in pixels shared by the convergence and divergence buttons; the left shape
     * gets +offset and the right shape -offset.
     */
    int offset = 0;
    ShapeFragment fragment;
    /**
     * Counts shape-button presses without wrapping; the modulo at the point of use turns it into a
     * position, e.g. the fifth press makes it 5 and 5 % 4 = 1.
     */
    public int shapeIndex = 0;
    LinearLayout topRow;
    public ImageView zoomInIcon;
    public ImageView zoomOutIcon;
    public ImageView convergenceButton;
    public ImageView divergenceButton;
    public ImageView shapeButton;
    LinearLayout bottomRow;
    public ImageView playButton;
    public ImageView modeToggle;
    TextView velocityText;
    TextView distanceText;
    SeekBar velocitySeek;
    SeekBar distanceSeek;
    private RelativeLayout shapeLayout;
    Context context;


    public ShapeControlPanel(ShapeFragment fragment) {
        this.fragment = fragment;
        LinearLayout bottomLayout = fragment.getRootView().findViewById(R.id.layout_shape_main_botom);
        shapeLayout = fragment.getRootView().findViewById(R.id.layout_shape_main_include);
        // The seek bars and their labels are looked up in the included shape layout, not in the
        // bottom layout the rows are added to.
        velocitySeek = fragment.getRootView().findViewById(R.id.layout_shape_main_include).findViewById(R.id.layout_shape_main_vel_seek_bar);
        distanceSeek = fragment.getRootView().findViewById(R.id.layout_shape_main_include).findViewById(R.id.layout_shape_main_long_seek_bar);
        context = fragment.getContext();
        topRow = new LinearLayout(context);
        topRow.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        topRow.setWeightSum(10f);
        velocityText = fragment.getRootView().findViewById(R.id.layout_shape_main_include).findViewById(R.id.layout_shape_main_vel_txt);
        distanceText = fragment.getRootView().findViewById(R.id.layout_shape_main_include).findViewById(R.id.layout_shape_main_long_txt);

        float vPaddingPercent = 1.5f;
        float hPaddingPercent = 3.6f;

        float dimensionPercent = 2.5f;
        // The same width-based size is used for both icon width and icon height, so every icon is
        // square whatever the screen's aspect ratio.
        int dimensionPixel = BitmapUtils.percentWidth(dimensionPercent);
        int vPaddingPixels = (int) BitmapUtils.pxToDp(BitmapUtils.percentHeight(vPaddingPercent));
        int hPaddingPixels = (int) BitmapUtils.pxToDp(BitmapUtils.percentWidth(hPaddingPercent));
        // Both rows share this padding: the vertical part comes from screen height and the
        // horizontal part from screen width, each passed through pxToDp before use.
        topRow.setPadding(hPaddingPixels, vPaddingPixels, hPaddingPixels, vPaddingPixels);

        bottomLayout.addView(topRow);
        // Moves the new row to the end of bottomLayout's children, so it is drawn after its
        // siblings.
        topRow.bringToFront();

        zoomInIcon = BitmapUtils.addImageView(context, R.drawable.ic_zoom_in_white_40dp, topRow, dimensionPixel, dimensionPixel);
        zoomOutIcon= BitmapUtils.addImageView(context, R.drawable.ic_zoom_out_white_40dp, topRow, dimensionPixel, dimensionPixel);

        convergenceButton = BitmapUtils.addImageView(context, R.drawable.ic_convergencia, topRow, dimensionPixel, dimensionPixel);
        divergenceButton = BitmapUtils.addImageView(context, R.drawable.ic_divergencia, topRow, dimensionPixel, dimensionPixel);
        shapeButton = BitmapUtils.addImageView(context, R.drawable.ic_format_shapes_white_40dp, topRow, dimensionPixel, dimensionPixel);
        zoomOutIcon.setMaxHeight(10);
        zoomOutIcon.setMaxWidth(10);

        // View.setBackground exists only from API 16; on older versions the plain colour set above
        // remains the background.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            topRow.setBackground(BitmapUtils.backgroundDrawable(context.getResources().getColor(R.color.colorPrimary)));
        }
        // An empty click listener still makes the row clickable, so taps on its padding or gaps
        // are consumed here instead of reaching views behind it.
        topRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        bottomRow = new LinearLayout(context);
        bottomRow.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setWeightSum(10f);
        bottomRow.setPadding(hPaddingPixels, vPaddingPixels, hPaddingPixels, vPaddingPixels);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.setMargins(5, 0, 0, 0);
        bottomRow.setLayoutParams(bottomParams);
        bottomLayout.addView(bottomRow);
        bottomRow.bringToFront();

        // The second row holds the play button and the mode toggle, whose starting icon is the
        // combined one that matches ShapeMode.both.
        playButton = BitmapUtils.addImageView(context, R.drawable.ic_play_arrow_white_40dp, bottomRow, dimensionPixel, dimensionPixel);
        modeToggle = BitmapUtils.addImageView(context, R.drawable.ic_divergencia_convergencia, bottomRow, dimensionPixel, dimensionPixel);

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            bottomRow.setBackground(BitmapUtils.backgroundDrawable(context.getResources().getColor(R.color.colorPrimary)));
        }
        bottomRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Touch listeners run for every MotionEvent of a gesture (down, move, up); only the down
        // acts, so a press zooms once.
        zoomInIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) return false;
                // Both shapes are zoomed on the same press so the pair keeps matching sizes.
                fragment.overlay.leftShape.zoomIn();
                fragment.overlay.rightShape.zoomIn();
                return false;
            }
        });
        // This makes the icon clickable. Because onTouch returns false, the view's own touch
        // handling then claims the down event, so pressed-state feedback and the rest of the
        // gesture still reach the icon.
        zoomInIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        zoomOutIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) return false;
                fragment.overlay.leftShape.zoomOut();
                fragment.overlay.rightShape.zoomOut();
                return false;
            }
        });
        zoomOutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        divergenceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
                // Each press moves the offset one step and applies the new value. A zero duration
                // sets translationX at once.
                offset++;
                ObjectAnimator leftAnim = ObjectAnimator.ofFloat(fragment.overlay.leftShape, "translationX", offset);
                leftAnim.setDuration(0);
                leftAnim.start();
                // The right shape gets the negated offset, so two presses from zero leave the left
                // at +2 and the right at -2 pixels, moving apart symmetrically.
                ObjectAnimator rightAnim = ObjectAnimator.ofFloat(fragment.overlay.rightShape, "translationX", offset * -1);
                rightAnim.setDuration(0);
                rightAnim.start();
                return false;
            }
        });
        divergenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        convergenceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
                // Undoes one divergence step, and going below zero is allowed: one press from 0
                // gives left -1 and right +1.
                offset--;
                ObjectAnimator leftAnim = ObjectAnimator.ofFloat(fragment.overlay.leftShape, "translationX", offset);
                leftAnim.setDuration(0);
                leftAnim.start();
                ObjectAnimator rightAnim = ObjectAnimator.ofFloat(fragment.overlay.rightShape, "translationX", offset * -1);
                rightAnim.setDuration(0);
                rightAnim.start();
                return false;
            }
        });
        convergenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances to the next shape: from index 3 the press makes 4, and 4 % 4 = 0 wraps
                // back to the first choice.
                shapeIndex++;
                // showShape builds a fresh pair of views, so shifts applied to the old views do
                // not carry over.
                fragment.overlay.showShape(shapeIndex % shapeCount);
            }
        });

        modeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles both, then convergence, then divergence, then back to both, and sets the
                // toggle icon to match the new mode.
                switch(shapeMode){
                    case ShapeMode.both:
                        shapeMode = ShapeMode.convergence;
                        modeToggle.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_convergencia));
                        break;
                    case ShapeMode.convergence:
                        shapeMode = ShapeMode.divergence;
                        modeToggle.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_divergencia));
                        break;
                    case ShapeMode.divergence:
                        shapeMode = ShapeMode.both;
                        modeToggle.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_divergencia_convergencia));
                        break;
                }
                // Only a running animator is restarted. A stopped one is left stopped.
                if(fragment.animator.running) fragment.animator.start();
            }
        });
        velocitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Labels show progress plus one, so a bar at 0 reads 1; the value is read from the
                // field, which is the same bar passed in as seekBar.
                velocityText.setText(Integer.toString(velocitySeek.getProgress() + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        distanceSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same plus-one display for the distance bar, e.g. progress 9 shows 10.
                distanceText.setText(Integer.toString(distanceSeek.getProgress() + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    
    /**
     * Although it is declared after the constructor, a field initializer runs before the
     * constructor body, so the mode is already both and the toggle's first press moves it to
     * convergence.
     */
    int shapeMode = ShapeMode.both;
    /**
     * Modes are plain int constants, so they can be used as switch case labels; values() returns a
     * clone, so callers cannot change the shared array.
     */
    public static final class ShapeMode {
        public static final int both = 1, convergence = 2, divergence = 3;
        private static final int[] modes = new int[]{both, convergence, divergence};
        public static int[] values(){
            return modes.clone();
        }
    }
}
