/*
 * Shows a calibration screen with a resizable square, a letter and row views painted in two
 * user-chosen colors. onCreateView builds an intro with icons and instructions, and its start
 * button calls startCalibration. startCalibration swaps the intro for the calibration layout,
 * looks up its views and, once per fragment instance, builds a bottom bar of zoom, rows and invert
 * buttons. Zoom changes rectangleSize and the square's size together, the rows button cycles which
 * rows show, and invert or a tap on the layout flips a color mode. goBack returns to the intro,
 * and setColorFromResult repaints once the views exist.
 */
package com.dorravex.amblyovision.fragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.logic.GameConstants.GameSpeed;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

public final class CalibrateFragment extends BaseFragment {

    private RelativeLayout calibrateLayout;
    private TextView letterView;
    View rectangleView;
    /**
     * Side of the square in dp, stepped by one per zoom press and converted to pixels. It starts
     * at 50 whatever size the layout gives the square, so the first press jumps the square to the
     * pixel size of 51 or 49 dp.
     */
    int rectangleSize = 50;
    private int defaultSize = 65;
    View row1;
    View row2;
    View row3;
    View row4;
    View centerRow1;
    View centerRow2;
    /**
     * GameSpeed.SLOW and FAST serve here only as a two-state flag. Each mode field holds the
     * scheme the next toggle will apply, and the FAST start values are replaced when
     * startCalibration first paints with SLOW.
     */
    int rowColorMode = GameSpeed.FAST;
    int letterColorMode = GameSpeed.FAST;
    private ImageView zoomInButton, zoomOutButton, rackButton, invertColorsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setup(inflater, container, savedInstanceState, R.layout.fragment_calibrate, 1);

        calibrateLayout = (RelativeLayout) rootView.findViewById(R.id.layout_calibrate_main_include);

        showExercise(getString(R.string.calibrate_title));

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setWeightSum(1);

        // The weights passed total 0.95 against a weight sum of 1, and the first entry has no
        // image.
        addIconView(linearLayout, null, 0.05f);
        addIconView(linearLayout, getResources().getDrawable(R.drawable.calibrate_ok), 0.3f);
        addIconView(linearLayout, getResources().getDrawable(R.drawable.calibrate_ambliophya), 0.3f);
        addIconView(linearLayout, getResources().getDrawable(R.drawable.calibrate_extravismo), 0.3f);
        textContainer.addView(linearLayout);

        addText(getResources().getString(R.string.calibrate_instructions));

        // Pulsar el boton de inicio de juego
        startExerciseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startCalibration();
            }
        });

        return rootView;
    }

    /**
     * Finds the calibration views and, on the first start, builds the bottom control bar. The row
     * and rectangle fields stay null until this runs, and setColorFromResult relies on that.
     */
    public void startCalibration() {
        // Runs on every start press, including after goBack. The lookups repeat each time, while
        // the early return below keeps the bar, its listeners and both color modes from the first
        // run.
        tracker.start();
        rootView.findViewById(R.id.layout_options_start_exercicies_start_include).setVisibility(View.GONE);
        calibrateLayout.setVisibility(View.VISIBLE);

        rectangleView = calibrateLayout.findViewById(R.id.myRectangleView);
        row1 = calibrateLayout.findViewById(R.id.ll_1);
        row2 = calibrateLayout.findViewById(R.id.ll_2);
        row3 = calibrateLayout.findViewById(R.id.ll_3);
        row4 = calibrateLayout.findViewById(R.id.ll_4);
        centerRow1 = calibrateLayout.findViewById(R.id.ll_center_1);
        centerRow2 = calibrateLayout.findViewById(R.id.ll_center_2);
        letterView = (TextView) calibrateLayout.findViewById(R.id.layout_calibrate_letter);
        // zoomInButton is only assigned when the bar is built, so it marks that the bar already
        // exists; building again would add a second bar and reset the colors.
        if (zoomInButton != null) return;

        LinearLayout optionsLayout = new LinearLayout(getContext());
        optionsLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        optionsLayout.setWeightSum(10);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM);
        layoutParams.bottomMargin = 5;

        // Padding is a share of screen width and height passed through pxToDp, while the icon side
        // is 2.5% of the width without that conversion.
        int paddingX = BitmapUtils.percentWidth(3.6f);
        paddingX = (int) BitmapUtils.pxToDp(paddingX);

        int paddingY = BitmapUtils.percentHeight(1.5f);
        paddingY = (int) BitmapUtils.pxToDp(paddingY);

        int imageDimension = BitmapUtils.percentWidth(2.5f);

        optionsLayout.setPadding(paddingX, paddingY, paddingX, paddingY);
        optionsLayout.setLayoutParams(layoutParams);
        calibrateLayout.addView(optionsLayout);
        optionsLayout.bringToFront();

        zoomInButton = BitmapUtils.addImageView(getContext(), R.drawable.ic_zoom_in_white_40dp, optionsLayout, imageDimension, imageDimension);
        zoomOutButton = BitmapUtils.addImageView(getContext(), R.drawable.ic_zoom_out_white_40dp, optionsLayout, imageDimension, imageDimension);
        rackButton = BitmapUtils.addImageView(getContext(), R.drawable.ic_rack_white_40dp, optionsLayout, imageDimension, imageDimension);
        invertColorsButton = BitmapUtils.addImageView(getContext(), R.drawable.ic_invert_colors_white_40dp, optionsLayout, imageDimension, imageDimension);

        // setBackground exists only from API 16, so older devices keep the plain colorPrimary fill
        // set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            optionsLayout.setBackground(BitmapUtils.backgroundDrawable(getResources().getColor(R.color.colorPrimary)));
        }

        // The empty listener makes the bar clickable, so taps between its icons stop here instead
        // of reaching calibrateLayout's listener, which would swap the letter colors.
        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The click listener below makes the button clickable, so the down, each move and the up
        // all arrive; only the down grows the rectangle, by one step a press. Returning false
        // leaves the event to the normal click handling.
        zoomInButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The size applied is the counter's next step. Growth stops before the converted
                // size reaches 15000.
                int nextSize = (int) BitmapUtils.dpToPxFloat(rectangleSize + 1);
                if (event.getAction() == MotionEvent.ACTION_DOWN && nextSize < 15000) {
                    // Counter and view change together, so a refused press leaves both untouched.
                    // Example: with rectangleSize 50, one press applies the pixel size of 51 dp
                    // and leaves the counter at 51.
                    rectangleSize++;
                    ViewGroup.LayoutParams rectangleParams = rectangleView.getLayoutParams();
                    rectangleParams.height = nextSize;
                    rectangleParams.width = nextSize;
                    rectangleView.setLayoutParams(rectangleParams);
                }
                return false;
            }
        });

        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Mirrors zoom-in: a step whose converted size is not positive is refused, so the
                // square never collapses to zero width.
                int nextSize = (int) BitmapUtils.dpToPxFloat(rectangleSize - 1);
                if (event.getAction() == MotionEvent.ACTION_DOWN && nextSize > 0) {
                    rectangleSize--;
                    ViewGroup.LayoutParams rectangleParams = rectangleView.getLayoutParams();
                    rectangleParams.height = nextSize;
                    rectangleParams.width = nextSize;
                    rectangleView.setLayoutParams(rectangleParams);
                }
                return false;
            }
        });

        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        rackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles three states: nothing shown, the four rows, the two center rows, then
                // nothing again. Only row1 and centerRow1 are tested, so any other mix, such as
                // both visible, matches no branch and the press does nothing.
                if (row1.getVisibility() == View.GONE && centerRow1.getVisibility() == View.GONE) {
                    row1.setVisibility(View.VISIBLE);
                    row2.setVisibility(View.VISIBLE);
                    row3.setVisibility(View.VISIBLE);
                    row4.setVisibility(View.VISIBLE);
                } else if (row1.getVisibility() == View.VISIBLE && centerRow1.getVisibility() == View.GONE) {
                    centerRow1.setVisibility(View.VISIBLE);
                    centerRow2.setVisibility(View.VISIBLE);
                    row1.setVisibility(View.GONE);
                    row2.setVisibility(View.GONE);
                    row3.setVisibility(View.GONE);
                    row4.setVisibility(View.GONE);
                } else if (row1.getVisibility() == View.GONE && centerRow1.getVisibility() == View.VISIBLE) {
                    centerRow1.setVisibility(View.GONE);
                    centerRow2.setVisibility(View.GONE);
                    row1.setVisibility(View.GONE);
                    row2.setVisibility(View.GONE);
                    row3.setVisibility(View.GONE);
                    row4.setVisibility(View.GONE);
                }
            }
        });

        invertColorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateRowColors(rowColorMode);
            }
        });

        calibrateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any tap on the calibration area that no clickable child takes swaps the square
                // and letter colors.
                updateLetterColor(letterColorMode);
            }
        });

        // Starting scheme: rows in primaryColor, square in secondaryColor with the letter in the
        // primary color; both mode fields end at FAST.
        updateRowColors(GameSpeed.SLOW);
        updateLetterColor(GameSpeed.SLOW);
    }

    /**
     * SLOW paints all six row views in primaryColor and any other value paints them in
     * secondaryColor; storing the other mode afterwards makes invertColorsButton alternate.
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, so both color
     * fields must hold valid color strings.
     */
    private void updateRowColors(int colorMode) {
        if (colorMode == GameSpeed.SLOW) {
            row1.setBackgroundColor(Color.parseColor(primaryColor));
            row2.setBackgroundColor(Color.parseColor(primaryColor));
            row3.setBackgroundColor(Color.parseColor(primaryColor));
            row4.setBackgroundColor(Color.parseColor(primaryColor));

            centerRow1.setBackgroundColor(Color.parseColor(primaryColor));
            centerRow2.setBackgroundColor(Color.parseColor(primaryColor));
            rowColorMode = GameSpeed.FAST;
        } else {
            row1.setBackgroundColor(Color.parseColor(secondaryColor));
            row2.setBackgroundColor(Color.parseColor(secondaryColor));
            row3.setBackgroundColor(Color.parseColor(secondaryColor));
            row4.setBackgroundColor(Color.parseColor(secondaryColor));

            centerRow1.setBackgroundColor(Color.parseColor(secondaryColor));
            centerRow2.setBackgroundColor(Color.parseColor(secondaryColor));
            rowColorMode = GameSpeed.SLOW;
        }
    }

    /**
     * The letter always takes the opposite color of the pair from the square: FAST puts the square
     * in primaryColor and the letter in the secondary color, any other value reverses them.
     */
    private void updateLetterColor(int colorMode) {
        if (colorMode == GameSpeed.FAST) {
            rectangleView.setBackgroundColor(Color.parseColor(primaryColor));
            letterView.setTextColor(Color.parseColor(getSecondaryColor()));
            letterColorMode = GameSpeed.SLOW;
        } else {
            rectangleView.setBackgroundColor(Color.parseColor(secondaryColor));
            letterView.setTextColor(Color.parseColor(getPrimaryColor()));
            letterColorMode = GameSpeed.FAST;
        }
    }

    @Override
    protected void goBack() {
        // While calibrating, back returns to the intro and stays in this fragment.
        if (calibrateLayout.getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.layout_options_start_exercicies_start_include).setVisibility(View.VISIBLE);
            calibrateLayout.setVisibility(View.GONE);
            return;
        }

        super.goBack();
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.f_calibrate);
    }

    /**
     * Repaints only after startCalibration has found the views. Each call passes the opposite of
     * the stored next mode, which is the scheme last applied, so the arrangement stays and only
     * the colors change. Example: after the initial paint letterColorMode is FAST, so SLOW is
     * applied again and the field returns to FAST.
     */
    public void setColorFromResult(final int colorType, final String color) {
        super.setColorFromResult(colorType, color);
        if (rectangleView != null) {
            updateLetterColor(letterColorMode == GameSpeed.FAST ? GameSpeed.SLOW : GameSpeed.FAST);
            updateRowColors(rowColorMode == GameSpeed.FAST ? GameSpeed.SLOW : GameSpeed.FAST);
        }
    }
}
