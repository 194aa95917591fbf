/*
 * Runs the shape exercise inside a fragment that first shows an instruction screen. The
 * instructions are two rows of weighted icons around an instructions text. The start button calls
 * showShapeView, which builds the game the first time and only re-shows it afterwards. goBack and
 * onConfigurationChanged share the isRestore flag with it to decide whether the game view or the
 * start options stay visible. When the fragment is recreated from saved state, onCreateView opens
 * the game view directly.
 */
package com.dorravex.amblyovision.fragments;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.shape.ShapeAnimator;
import com.dorravex.amblyovision.fragments.shape.ShapeControlPanel;
import com.dorravex.amblyovision.fragments.shape.ShapeOverlay;

/**
 * Class that is going to be used as support for the managing of the Shape fragment.
 */
public final class ShapeFragment extends BaseFragment {

    public ShapeControlPanel gameController;
    public ShapeAnimator animator;
    public ShapeOverlay overlay;

    private RelativeLayout shapeLayout;
    boolean isRestore = false;
    boolean created = false;

    /**
     * This start or execute again the logic of the game to start the animation of the progressbar and the
     * logic that is attached to that.
     */
    public void showShapeView() {
        // A null shapeLayout marks the first start. Only then are the tracker started, fullscreen
        // set and the controller, overlay and animator created, each given this fragment. Later
        // calls reuse them and only swap visibility back and forth and force landscape again.
        if (shapeLayout == null) {
            shapeLayout = (RelativeLayout) getRootView().findViewById(R.id.layout_shape_main_include);
            rootView.findViewById(R.id.layout_options_start_exercicies_start_include).setVisibility(View.GONE);
            shapeLayout.setVisibility(View.VISIBLE);
            tracker.start();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN); //for going fullscreen
            gameController = new ShapeControlPanel(this);
            overlay = new ShapeOverlay(this);
            animator = new ShapeAnimator(this);
            // Begins with the shape at index 0. setColorFromResult later redraws using the
            // controller's shapeIndex modulo shapeCount.
            overlay.showShape(0);
        } else {
            rootView.findViewById(R.id.layout_options_start_exercicies_start_include).setVisibility(View.GONE);
            shapeLayout.setVisibility(View.VISIBLE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void goBack() {
        // Back goes from the running game to the start options only when options are hidden and
        // the game is shown. Any other state falls through to the base back handling.
        if (rootView.findViewById(R.id.layout_options_start_exercicies_start_include).getVisibility() != View.VISIBLE
                && shapeLayout.getVisibility() == View.VISIBLE) {
            // Marks that the game was left, so a later configuration change does not force the
            // game view back on.
            isRestore = true;
            rootView.findViewById(R.id.layout_options_start_exercicies_start_include).setVisibility(View.VISIBLE);
            shapeLayout.setVisibility(View.GONE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.goBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A non-null bundle means the fragment is being recreated. It is set up with 0 instead of
        // 1 as the last argument and goes straight into the game view before the instructions are
        // built.
        if (savedInstanceState != null) {
            setup(inflater, container, savedInstanceState, R.layout.fragment_shape, 0);
            showShapeView();
        } else {
            setup(inflater, container, savedInstanceState, R.layout.fragment_shape, 1);
        }


        showExercise(getStringRes(R.string.shape_title));

        LinearLayout previewHorizontal = new LinearLayout(getContext());
        previewHorizontal.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        previewHorizontal.setOrientation(LinearLayout.HORIZONTAL);
        previewHorizontal.setWeightSum(1f);

        // The first row's weights add up to .05 + .3 + .3 + .3 = .95 of the weight sum of 1. The
        // null drawable acts as a narrow leading spacer before the three example pictures.
        addIconView(previewHorizontal, null, .05f);
        addIconView(previewHorizontal, getResources().getDrawable(R.drawable.shape_without_glasess_ok), .3f);
        addIconView(previewHorizontal, getResources().getDrawable(R.drawable.shape_ok), .3f);
        addIconView(previewHorizontal, getResources().getDrawable(R.drawable.shape_mistake), .3f);
        textContainer.addView(previewHorizontal);

        addText(getResources().getString(R.string.shape_instructions));


        previewHorizontal = new LinearLayout(getContext());
        previewHorizontal.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        previewHorizontal.setOrientation(LinearLayout.HORIZONTAL);
        previewHorizontal.setWeightSum(1f);

        // The second row splits its width evenly between two images, .5 each.
        addIconView(previewHorizontal, getResources().getDrawable(R.drawable.amblyo_game_convergence), .5f);
        addIconView(previewHorizontal, getResources().getDrawable(R.drawable.amblyo_game_divergence), .5f);
        textContainer.addView(previewHorizontal);


        startExerciseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShapeView();
            }
        });

        return rootView;
    }

    @Override
    public void setColorFromResult(int colorType, String color) {
        super.setColorFromResult(colorType, color);
        // overlay exists only after showShapeView, so before that a color change triggers no
        // redraw. Afterwards the current shape is shown again, shapeIndex cycling as the shape
        // button cycles it.
        if (overlay != null) {
            overlay.showShape(gameController.shapeIndex % gameController.shapeCount);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.f_shape);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds an entry to the saved state. After such a save, onCreateView receives a non-null
        // bundle on recreation and takes the direct-to-game branch.
        outState.putString("Key", "sd");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Until goBack has run, a configuration change keeps the game view shown and the start
        // options hidden. Before showShapeView has set shapeLayout there is no game view yet.
        if (shapeLayout == null) return;
        if (!isRestore) {
            rootView.findViewById(R.id.layout_options_start_exercicies_start_include).setVisibility(View.GONE);
            shapeLayout.setVisibility(View.VISIBLE);
        } else {
            isRestore = true;
        }
    }


}
