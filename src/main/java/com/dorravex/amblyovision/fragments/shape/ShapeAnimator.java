/*
 * Animates the two overlay shapes of a ShapeFragment, moving them horizontally and, when pulsing
 * is on, scaling them, in the mode chosen on the fragment's control panel. The play button toggles
 * between start(), which hides the controls, sets fullscreen and builds the animators, and stop(),
 * which shows the controls again and cancels them. start() turns the distance and velocity bar
 * positions into a travel distance and a cycle length. It then either builds a full two-way swing
 * itself or hands a one-way swing to setupAnimators, and both paths finish through startAnimators.
 * The running flag is shared with the end listeners of the sets and with cancelSets, which
 * together decide whether a set loops or stops.
 */
package com.dorravex.amblyovision.fragments.shape;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.ShapeFragment;

/**
 * Drives the looping side-to-side and scaling animation of the two overlay shapes. While running
 * is true, each set restarts itself on end.
 */
public final class ShapeAnimator {

    /**
     * The shape size is divided by this in integer steps to give one unit of travel per distance
     * step.
     */
    private int sizeDivisor = 4;

    ShapeFragment fragment;
    SeekBar distanceBar;
    SeekBar velocityBar;

    TextView velocityText;
    TextView velocityLabel;
    TextView distanceLabel;

    TextView distanceText;
    /**
     * Null until the first start; cancelSets and stop touch them only while running is true, and
     * running is set only after a start.
     */
    AnimatorSet leftSet;
    AnimatorSet rightSet;
    ObjectAnimator leftMove;
    ObjectAnimator rightMove;
    private ObjectAnimator leftScaleUp;
    private ObjectAnimator leftScaleDown;
    private ObjectAnimator leftGrow;
    private ObjectAnimator leftShrink;
    private ObjectAnimator rightScaleUp;
    private ObjectAnimator rightGrow;
    private ObjectAnimator rightScaleDown;
    private ObjectAnimator rightShrink;
    ImageView playButton;
    boolean running = false;
    private int moveDistance;
    /**
     * Replaced in start() before any animator is built, so the animators never read this initial
     * value.
     */
    private int duration = 10000;

    private Boolean pulseEnabled = false;
    private int mode = ShapeControlPanel.ShapeMode.both;
    public ShapeAnimator(ShapeFragment fragment) {
        this.fragment = fragment;

        // The controls come from the fragment's gameController, so that controller must exist
        // before this animator is constructed.
        playButton = fragment.gameController.playButton;
        velocityBar = fragment.gameController.velocitySeek;
        distanceBar = fragment.gameController.distanceSeek;

        velocityText = fragment.gameController.velocityText;
        distanceText = fragment.gameController.distanceText;

        // Play toggles: a press while running stops, otherwise it hides the bars, their values and
        // labels and the top row, goes fullscreen and starts.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(running) stop();
                else {
                    playButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_stop_white_40dp));
                    velocityBar.setVisibility(View.GONE);
                    distanceBar.setVisibility(View.GONE);
                    distanceText.setVisibility(View.GONE);
                    velocityText.setVisibility(View.GONE);
                    velocityLabel.setVisibility(View.GONE);
                    distanceLabel.setVisibility(View.GONE);

                    fragment.getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    fragment.gameController.topRow.setVisibility(View.GONE);
                    // start() runs while running is still false, so its cancelSets() cancels nothing.
                    // The flag is set only after the new sets have started.
                    start();
                    running = true;

                }
            }
        });
        this.velocityText.setText(Integer.toString(velocityBar.getProgress()));
        // Distance is shown one higher than the bar's progress, matching the progress + 1 factor
        // that start() uses.
        this.distanceText.setText(Integer.toString(distanceBar.getProgress() + 1));

        // The labels are looked up after the click listener is attached; the listener reads them
        // only on a click, by which time they are set.
        velocityLabel = (TextView)fragment.getRootView().findViewById(R.id.layout_shape_main_vel_txt_label);
        distanceLabel = (TextView)fragment.getRootView().findViewById(R.id.layout_shape_main_dist_txt_label);

    }

    /**
     * Builds a one-way swing for convergence and divergence: each shape goes from 0 to its own
     * distance and back over the whole duration. With pulsing on, each shape scales from 1 to
     * scale and back in two halves, so a 60000 ms duration gives two 30000 ms steps.
     */
    private void setupAnimators(float scale, int leftDistance, int rightDistance) {
        // New sets are made here because start() does not create them on this path.
        createAnimatorSets();

        // The "X" property animates the view's x position; starting and ending at 0 makes each
        // cycle end where the next one begins, so looping has no jump.
        this.leftMove = ObjectAnimator.ofFloat(fragment.overlay.leftShape, "X", 0, leftDistance, 0);
        this.leftMove.setDuration(duration);
        this.leftMove.setInterpolator(new LinearInterpolator());
        this.rightMove = ObjectAnimator.ofFloat(fragment.overlay.rightShape, "X", 0, rightDistance, 0);
        this.rightMove.setDuration(duration);
        this.rightMove.setInterpolator(new LinearInterpolator());

        if(pulseEnabled) {
            this.leftScaleUp = ObjectAnimator.ofPropertyValuesHolder(
                    fragment.overlay.leftShape,
                    PropertyValuesHolder.ofFloat("scaleX", 1.0f, scale),
                    PropertyValuesHolder.ofFloat("scaleY", 1.0f, scale)
            );
            this.leftScaleUp.setDuration(duration / 2);
            this.leftScaleUp.setInterpolator(new LinearInterpolator());
            this.leftScaleDown = ObjectAnimator.ofPropertyValuesHolder(
                    fragment.overlay.leftShape,
                    PropertyValuesHolder.ofFloat("scaleX", scale, 1.0f),
                    PropertyValuesHolder.ofFloat("scaleY", scale, 1.0f)
            );
            this.leftScaleDown.setDuration(duration / 2);
            this.leftScaleDown.setInterpolator(new LinearInterpolator());
            this.leftSet.play(leftScaleUp).before(leftScaleDown);
            this.rightScaleUp = ObjectAnimator.ofPropertyValuesHolder(
                    fragment.overlay.rightShape,
                    PropertyValuesHolder.ofFloat("scaleX", 1.0f, scale),
                    PropertyValuesHolder.ofFloat("scaleY", 1.0f, scale)
            );
            this.rightScaleUp.setDuration(duration / 2);
            this.rightScaleUp.setInterpolator(new LinearInterpolator());
            this.rightScaleDown = ObjectAnimator.ofPropertyValuesHolder(
                    fragment.overlay.rightShape,
                    PropertyValuesHolder.ofFloat("scaleX", scale, 1.0f),
                    PropertyValuesHolder.ofFloat("scaleY", scale, 1.0f)
            );
            this.rightScaleDown.setDuration(duration / 2);
            this.rightScaleDown.setInterpolator(new LinearInterpolator());
            this.rightSet.play(rightScaleUp).before(rightScaleDown);
        }

        startAnimators();
    }

    // Cancels both sets with running cleared so the end listeners do not restart them
    private void cancelSets() {
        // When not running nothing is cancelled, which also covers the first start, when the sets
        // are still null.
        if(running) {
            this.running = false;
            leftSet.cancel();
            rightSet.cancel();
            // running is put back so the caller's state is unchanged: start() keeps it true for
            // the new sets, and stop() clears it itself afterwards.
            this.running = true;
        }
    }

    /**
     * Each call makes fresh sets, so the listeners that startAnimators adds never pile up on one
     * set; the old sets are left cancelled or finished.
     */
    private void createAnimatorSets() {
        this.leftSet = new AnimatorSet();
        this.leftSet.setInterpolator(new LinearInterpolator());
        this.rightSet = new AnimatorSet();
        this.rightSet.setInterpolator(new LinearInterpolator());
    }

    private void startAnimators() {
        // play(leftMove) adds the move with no ordering, so it starts with the set and runs
        // alongside any scale chain built before this call.
        leftSet.play(leftMove);
        leftSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Because the set restarts on end, it loops until running is cleared. cancelSets()
                // relies on this check to stop the loop.
                if(running) leftSet.start();
            }
        });
        rightSet.play(rightMove);
        rightSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(running) rightSet.start();
            }
        });
        rightSet.start();
        leftSet.start();
    }

    /**
     * Does nothing when not running. cancelSets() cancels both sets, then running is cleared for
     * good.
     */
    public void stop() {
        if(running) {
            // Restores the top row, play icon, bars, values and labels that the play handler hid.
            fragment.gameController.topRow.setVisibility(View.VISIBLE);
            playButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_play_arrow_white_40dp));
            velocityBar.setVisibility(View.VISIBLE);
            distanceBar.setVisibility(View.VISIBLE);
            distanceText.setVisibility(View.VISIBLE);
            velocityText.setVisibility(View.VISIBLE);
            velocityLabel.setVisibility(View.VISIBLE);
            distanceLabel.setVisibility(View.VISIBLE);

            cancelSets();
            running = false;
        }
    }

    /**
     * Called by ShapeOverlay once a new pair of shapes is in the layout. A running animation is
     * started again on the new views; a stopped one stays stopped.
     */
    public void reset() {
        if(running) start();
    }

    public void start() {
        // When running, as when called from reset(), the old sets are cancelled without looping
        // again before new ones are built.
        cancelSets();

        // Shapes are put back at 0 first, so if shapeMode matches none of the three branches below
        // they rest at the start position.
        fragment.overlay.leftShape.setX(0);
        fragment.overlay.rightShape.setX(0);

        // For example, distance progress 2 and shape size 200 give 3 * (200 / 4) = 150 px.
        this.moveDistance = ((distanceBar.getProgress() + 1) * (fragment.overlay.leftShape.get_size_shape() / sizeDivisor));
        // This inverts the velocity bar, so higher progress means a smaller factor. With max 10 and
        // progress 7, speed is 4.
        int speed = (velocityBar.getMax() - velocityBar.getProgress()) + 1;
        // With distance progress 2 and speed 4, the duration is 3 * 4 * 5000 = 60000 ms. A longer
        // travel distance also lengthens the cycle.
        this.duration = (distanceBar.getProgress() + 1) * (speed * 5000);

        // Both mode gives each shape a full two-way swing, the two in mirror image: with a
        // distance of 150 the left goes 0, 150, 0, -150, 0 and the right 0, -150, 0, 150, 0, each
        // leg taking a quarter of the duration.
        if(fragment.gameController.shapeMode == ShapeControlPanel.ShapeMode.both) {

            createAnimatorSets();

            // Pulse factor for the shrink step; the grow step uses a fixed 1.5.
            float scale = 0.75f;

            this.leftMove = ObjectAnimator.ofFloat(fragment.overlay.leftShape, "X", 0, this.moveDistance, 0, this.moveDistance * -1, 0);
            this.leftMove.setDuration(this.duration);
            this.leftMove.setInterpolator(new LinearInterpolator());
            this.rightMove = ObjectAnimator.ofFloat(fragment.overlay.rightShape, "X", 0, this.moveDistance * -1, 0, this.moveDistance, 0);
            this.rightMove.setDuration(this.duration);
            this.rightMove.setInterpolator(new LinearInterpolator());
            if(pulseEnabled) {
                this.leftScaleUp = ObjectAnimator.ofPropertyValuesHolder(
                        this.fragment.overlay.leftShape,
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f, scale),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, scale)
                );
                // Each scale step lasts a quarter of the duration, so 60000 ms gives 15000 ms
                // steps and the four steps line up with the four legs of the swing.
                this.leftScaleUp.setDuration(duration / 4);
                this.leftScaleUp.setInterpolator(new LinearInterpolator());
                this.leftScaleDown = ObjectAnimator.ofPropertyValuesHolder(
                        this.fragment.overlay.leftShape,
                        PropertyValuesHolder.ofFloat("scaleX", scale, 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", scale, 1.0f)
                );
                this.leftScaleDown.setDuration(duration / 4);
                this.leftScaleDown.setInterpolator(new LinearInterpolator());
                this.leftSet.play(leftScaleUp).before(leftScaleDown);
                this.leftGrow = ObjectAnimator.ofPropertyValuesHolder(
                        fragment.overlay.leftShape,
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.5f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.5f)
                );
                this.leftGrow.setDuration(duration / 4);
                this.leftGrow.setInterpolator(new LinearInterpolator());
                this.leftShrink = ObjectAnimator.ofPropertyValuesHolder(
                        fragment.overlay.leftShape,
                        PropertyValuesHolder.ofFloat("scaleX", 1.5f, 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.5f, 1.0f)
                );
                this.leftShrink.setDuration(duration / 4);
                this.leftShrink.setInterpolator(new LinearInterpolator());
                // Chains the four steps in order: shrink to 0.75, back to 1, grow to 1.5, back to
                // 1.
                leftSet.play(leftScaleUp).before(leftScaleDown);
                leftSet.play(leftScaleDown).before(leftGrow);
                leftSet.play(leftGrow).before(leftShrink);
                this.rightScaleUp = ObjectAnimator.ofPropertyValuesHolder(
                        this.fragment.overlay.rightShape,
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f, scale),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, scale)
                );
                this.rightScaleUp.setDuration(duration / 4);
                this.rightScaleUp.setInterpolator(new LinearInterpolator());
                this.rightScaleDown = ObjectAnimator.ofPropertyValuesHolder(
                        this.fragment.overlay.rightShape,
                        PropertyValuesHolder.ofFloat("scaleX", scale, 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", scale, 1.0f)
                );
                this.rightScaleDown.setDuration(duration / 4);
                this.rightScaleDown.setInterpolator(new LinearInterpolator());
                this.rightGrow = ObjectAnimator.ofPropertyValuesHolder(
                        fragment.overlay.rightShape,
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.5f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.5f)
                );
                this.rightGrow.setDuration(duration / 4);
                this.rightGrow.setInterpolator(new LinearInterpolator());
                this.rightShrink = ObjectAnimator.ofPropertyValuesHolder(
                        fragment.overlay.rightShape,
                        PropertyValuesHolder.ofFloat("scaleX", 1.5f, 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.5f, 1.0f)
                );
                this.rightShrink.setDuration(duration / 4);
                this.rightShrink.setInterpolator(new LinearInterpolator());
                // The right shape pulses in the same order and timing as the left, though it moves
                // the opposite way.
                this.rightSet.play(rightScaleUp).before(rightScaleDown);
                this.rightSet.play(rightScaleDown).before(rightGrow);
                this.rightSet.play(rightGrow).before(rightShrink);
            }
            // Starts both sets with their loop listeners; the swing and the pulse chain begin
            // together.
            startAnimators();
        } else {
            if(fragment.gameController.shapeMode == ShapeControlPanel.ShapeMode.convergence) {
                // Convergence: with a distance of 150 the left shape goes to -150 and the right to
                // 150 and back, pulsing up to 1.5 when pulsing is on.
                setupAnimators(1.5f, this.moveDistance * -1, this.moveDistance);
            } else if(fragment.gameController.shapeMode == ShapeControlPanel.ShapeMode.divergence) {
                // Divergence mirrors convergence: left to 150, right to -150, pulsing down to
                // 0.75.
                setupAnimators(0.75f, this.moveDistance, this.moveDistance * -1);
            }
        }
    }
}
