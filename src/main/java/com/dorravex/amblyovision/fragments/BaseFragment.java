package com.dorravex.amblyovision.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.logic.GameConstants;
import com.dorravex.amblyovision.logic.sound.SoundPlayer;
import com.dorravex.amblyovision.logic.billing.ui.BillingPopUp;
import com.dorravex.amblyovision.logic.logging.AppLogger;
import com.dorravex.amblyovision.logic.popup.TimeCounter;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;
import com.dorravex.amblyovision.logic.scores.ScoreSaver;

import java.util.Map;

/**
 * Base class for all fragments with helpers to get the activity and the data store.
 */
public abstract class BaseFragment extends android.support.v4.app.Fragment {
    private Bundle savedState;
    protected int difficulty = 0;
    protected long score = 0;
    /**
     * Always set to this fragment in setup.
     */
    BaseFragment owner;
    protected LayoutInflater inflater;
    protected MainActivity activity;
    protected SoundPlayer soundPlayer;
    protected Button optionsButton;
    protected Button aboutButton;
    protected Button startExerciseButton;
    protected LinearLayout textContainer;
    protected SeekBar difficultySeekBar;
    protected Button instructionsButton;

    protected Button playButton;
    protected Button resumeButton;
    TimeCounter tracker;
    protected String primaryColor;
    protected String secondaryColor;
    protected View rootView;
    protected ViewGroup container;

    public BaseFragment() {

    }

    /**
     * Default back action for game screens: show the main menu, then record the score. The key is
     * the class simple name with every "Fragment" removed, e.g. FragmentSnake becomes Snake.
     */
    protected void goBack() {
        this.activity.setBackHandler(null);
        this.activity.showFragment(19451215, "FragmentMainMenu");
        // tracker is created in attachActivity, so that must have run before the first back press.
        ScoreSaver.recordScore(this.getClass().getSimpleName().replace("Fragment", ""), this.score, this.tracker, this.getActivity());
    }

    public final MainActivity getMainActivity() {
        return this.activity;
    }

    public final String getStringRes(int id) {
        return this.getString(id);
    }

    /**
     * Starts the activity that the intent names.
     */
    public final void launchIntent(Intent intent) {
        this.startActivity(intent);
    }

    /**
     * Check if the user don't have premium content unlock and if the content is a premium game it make premium colors grey.
     *
     * @return Boolean true if game is premium false otherwise
     */
    public final Boolean checkPremium() {
        // The answer depends on each subclass's getTitle. When premium is needed, both colours
        // become grey. Nothing here restores them; only attachActivity reloads them from
        // preferences.
        Boolean needPremium = BillingPopUp.isPaymentApplication(this.activity, this.getTitle());
        AppLogger.logDebug("F_M", this.getClass().getSimpleName(), GameConstants.Difficulty.HARD);
        AppLogger.logDebug("F_M", "need_premium_grey " + needPremium, GameConstants.Difficulty.HARD);

        if (needPremium) {
            this.primaryColor = this.activity.getString(R.string.color_grey_hex);
            this.secondaryColor = this.activity.getString(R.string.color_grey_hex);
        }

        return needPremium;
    }

    /**
     * Get the primary color.
     *
     * @return String hex of colour.
     */
    public final String getPrimaryColor() {
        return this.primaryColor;
    }

    /**
     * Get the secondary color.
     *
     * @return String hex of colour.
     */
    public final String getSecondaryColor() {
        return this.secondaryColor;
    }

    /**
     * @return The difficulty level.
     */
    public final int getDifficulty() {
        return this.difficulty;
    }

    /**
     * @return Get the root view fragment , can be null.
     */
    public final View getRootView() {
        return this.rootView;
    }

    public final void findButtons() {
        this.playButton = this.rootView.findViewById(R.id.layout_options_start_game_btn_play);
        this.resumeButton = this.rootView.findViewById(R.id.layout_options_start_game_btn_resume);
        this.aboutButton = this.rootView.findViewById(R.id.layout_options_start_game_btn_about);
        this.optionsButton = this.rootView.findViewById(R.id.layout_options_start_game_btn_options);
        this.instructionsButton = this.rootView.findViewById(R.id.layout_options_start_game_btn_instructions);
        this.difficultySeekBar = this.rootView.findViewById(R.id.layout_optionos_start_game_seek_bar_difficult);

    }

    /**
     * These use tracker, which is null until attachActivity runs. disable and enable only flip the
     * running flag; stop is a separate call.
     */
    public void stopTracking() {
        this.tracker.stop();
    }

    public void disableTracking() {
        this.tracker.running = false;
    }

    public void enableTracking() {
        this.tracker.running = true;
    }

    /**
     * Do nothing method to override.
     *
     * @param requestCode Request code id
     * @param resultCode  Result code id
     * @param data        data to manipulate
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * If the content does not need premium, sets the primary or secondary colour used for the glasses.
     *
     * @param colorType Side of the glasses whose colour is set.
     * @param color     Colour value to use for that side.
     */
    public void setColorFromResult(int colorType, String color) {
        // The GameSpeed constants act as side selectors here: FAST sets the secondary colour and
        // SLOW the primary. Any other value, or content needing premium, changes nothing.
        boolean needPremium = checkPremium();
        if (!needPremium) {
            if (colorType == GameConstants.GameSpeed.FAST) {
                this.secondaryColor = color;
            } else if (colorType == GameConstants.GameSpeed.SLOW) {
                this.primaryColor = color;
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface, or the fragment fails as soon as it is attached.
        if (context instanceof OnFragmentInteractionListener) {
            this.listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

    }

    /**
     * Setup of te view to init all used entities.
     *
     * @param inflater      inflater from container of usage
     * @param container     container view
     * @param savedInstance save instance bundle
     * @param layoutId      layout resource id
     * @param orientation   screen orientation to force
     */
    protected final void setup(LayoutInflater inflater, ViewGroup container, Bundle savedInstance, int layoutId, int orientation) {
        // Needs attachActivity to have run first, since the back action and checkPremium both use
        // activity.
        this.inflater = inflater;
        this.owner = this;
        this.getActivity().setRequestedOrientation(orientation);

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        this.rootView = inflater.inflate(layoutId, container, false);
        this.container = container;
        this.savedState = savedInstance;
        // Routes the activity's back event to goBack, so each subclass's override decides what
        // back does.
        ActivityAction triggerBackEvent = new ActivityAction(this.getActivity()) {
            @Override
            public void onEvent() {
                goBack();
            }
        };

        this.activity.setBackHandler(triggerBackEvent);
        // Runs last and may replace the colours loaded from preferences with grey.
        this.checkPremium();
    }

    /**
     * Add an icon to specificied linear layout.
     *
     * @param container linear layout to add icon view.
     * @param bmp       drawable to set icon view.
     * @param weight    weight of component on UI.
     */
    public final void addIconView(LinearLayout container, Drawable bmp, float weight) {
        // Width 0 with a weight means the weight share sets the width. Height is 100dp converted
        // to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, BitmapUtils.dpToPx(100.0f));
        params.weight = weight;
        ImageView icon = new ImageView(this.getContext());

        icon.setImageDrawable(bmp);

        icon.setLayoutParams(params);
        container.addView(icon);
    }

    /**
     * Change reference of activity.
     *
     * @param activity Reference to the new parent activity.
     */
    public final void attachActivity(MainActivity activity) {
        // Each call creates a new SoundPlayer and TimeCounter, so any tracking state from before
        // is dropped. The colours start from saved preferences, with red and green as defaults.
        this.activity = activity;
        this.soundPlayer = new SoundPlayer(activity.getApplication());
        this.tracker = new TimeCounter();
        this.primaryColor = this.activity.prefs.getString(this.activity.getString(R.string.glasses_red), this.activity.getString(R.string.color_red_hex));
        this.secondaryColor = this.activity.prefs.getString(this.activity.getString(R.string.glasses_green), this.activity.getString(R.string.color_green_hex));
    }

    /**
     * Save settings as preferences for name and values in an String map  .
     *
     * @param settings String map with the item names and values to put as preference.
     */
    public final void saveSettings(Map<String, String> settings) {
        for (String key : settings.keySet()) {
            // Each key gets its own editor and synchronous commit, so keys are written one at a
            // time.
            this.activity.prefs.edit().putString(key, settings.get(key)).commit();
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Drops the listener set in onAttach.
        this.listener = null;
    }

    /**
     * Base data to each game options
     *
     * @param title game title
     */
    public final void showExercise(String title) {
        this.startExerciseButton = this.rootView.findViewById(R.id.layout_options_start_exercicies_start);
        this.textContainer = this.rootView.findViewById(R.id.layout_options_start_exercicies_ll_text);
        TextView exerciseTitle = this.rootView.findViewById(R.id.layout_options_start_exersice_title);

        exerciseTitle.setText(title);
    }

    public abstract String getTitle();

    /**
     * On every start menu add a text dinamically.
     *
     * @param msg String message to put
     */
    public final void addText(String msg) {
        TextView text = new TextView(this.getContext());
        // The margins are 20dp on the sides, 30dp on top and none at the bottom.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(BitmapUtils.dpToPx(20.0f), BitmapUtils.dpToPx(30.0f), BitmapUtils.dpToPx(20.0f), BitmapUtils.dpToPx(0.0f));
        text.setLayoutParams(textParams);
        // msg is parsed as HTML, so literal < and & must be escaped by the caller.
        text.setText(Html.fromHtml(msg));
        // textContainer is set in showExercise, which must run before this.
        this.textContainer.addView(text);
    }

    /**
     * Action that  initialize the listener for more information button to open url in browser.
     *
     * @param link String url link to show as string
     */
    public final void setLinkAction(final String link) {
        // aboutButton is set in findButtons, which must run before this.
        this.aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
            }
        });

    }

    /**
     * Set the header title for the childs
     *
     * @param title String with title to append on header
     */
    public final void setTitle(String title) {
        TextView exerciseTitle = this.rootView.findViewById(R.id.layout_options_start_game_title);
        exerciseTitle.setText(title);
    }

    /**
     * Loader of difficulty from preferanceto the bar difficult and ll values.
     *
     * @param preferenceName Level of difficult to load from settungs
     */
    public final void loadDifficulty(String preferenceName) {
        // The stored difficulty is kept only if the key exists. It is saved as a string, and
        // parseInt throws if it is not numeric.
        if (this.activity.prefs.contains(preferenceName)) {
            this.difficulty = Integer.parseInt(this.activity.prefs.getString(preferenceName, "0"));
        }

        SeekBar difficultSeekBar = this.rootView.findViewById(R.id.layout_optionos_start_game_seek_bar_difficult);

        final TextView levelIndicatorTextView = this.rootView.findViewById(R.id.layout_optionos_start_game_lvl);
        // Another value first, so that setting the loaded one below always reaches the listener.
        difficultSeekBar.setProgress(difficulty == 0 ? 1 : 0);
        difficultSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // difficulty follows any progress value, but the label changes only for 0, 1 and
                // 2.
                difficulty = progress;
                switch (progress) {
                    case 0:
                        levelIndicatorTextView.setText(getResources().getString(R.string.layout_start_game_easy));
                        // Easy uses the secondary colour and hard the primary. Color.parseColor
                        // throws IllegalArgumentException if the stored value is not a valid
                        // colour.
                        levelIndicatorTextView.setTextColor(Color.parseColor(secondaryColor));
                        break;
                    case 1:
                        levelIndicatorTextView.setText(getResources().getString(R.string.layout_start_game_medium));
                        levelIndicatorTextView.setTextColor(Color.parseColor(GameConstants.YELLOW_HEX));
                        break;
                    case 2:
                        levelIndicatorTextView.setText(getResources().getString(R.string.layout_start_game_hard));
                        levelIndicatorTextView.setTextColor(Color.parseColor(primaryColor));
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Set after the listener is attached, so the label can follow the loaded value.
        difficultSeekBar.setProgress(difficulty);
    }

    public OnFragmentInteractionListener listener;

    public interface OnFragmentInteractionListener {
    }
}
