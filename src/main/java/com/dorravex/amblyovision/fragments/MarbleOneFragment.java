/*
 * Hosts a marble board game behind an options screen, where a seek bar from 0 to 7 picks the
 * difficulty and play stores it in preferences before building a fresh MarbleGame and starting the
 * tracker. goBack, the tracking callbacks and the result handlers act on that one shared game
 * field, which stays null until play is first pressed. Leaving the board through goBack, or a
 * tracking stop, saves the game and reveals the resume button. Results from other activities
 * reload the stored difficulty and then act on the running game according to an integer action
 * extra, while colour results repaint its cells and status text.
 */
package com.dorravex.amblyovision.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.fragments_marble_one.MarbleGame;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

import java.util.HashMap;

public final class MarbleOneFragment extends BaseFragment
{
    @Override
    public
    String getTitle ()
    {
        return activity.getString(R.string.f_marbleone);
    }
    RelativeLayout optionsStartLayout;
    MarbleGame game = null;
    @Override
    protected
    void goBack ()
    {
        View mainGameIncludeLayout = getRootView().findViewById(R.id.layout_marble_one_game_main_include);
        if(mainGameIncludeLayout.getVisibility() == View.VISIBLE)
        {
            // Resets the slider to the stored value, since moves made before play are only saved
            // when play is pressed.
            difficulty = Integer.parseInt(getMainActivity().prefs.getString(getString(R.string.game_dificult_marble_one), "0"));
            difficultySeekBar.setProgress(difficulty);
            mainGameIncludeLayout.setVisibility(View.GONE);
            optionsStartLayout.setVisibility(View.VISIBLE);
            // The save must come before resume is offered, because resume builds a new game that
            // looks for this saved state.
            game.saveGame();
            resumeButton.setVisibility(View.VISIBLE);
        }
        else super.goBack();
    }
    @Override
    public
    void stopTracking ()
    {
        // Saving is skipped when no game was ever built, but resume is still shown.
        if (game != null) game.saveGame();
        resumeButton.setVisibility(View.VISIBLE);
    }
    @Override
    public
    void disableTracking ()
    {
        // Only the music is paused here; the board state is left as it is.
        if (game != null) game.musicPlayer.pause();
    }
    @Override
    public
    void enableTracking ()
    {
        // Music restarts only when the "music" preference is true, and a missing preference counts
        // as true.
        if (game != null)
            if (game.preferences.getBoolean("music", true))
                game.musicPlayer.start();
        resumeButton.setVisibility(View.VISIBLE);
    }
    @Override
    public
    View onCreateView (final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setup (inflater, container, savedInstanceState, R.layout.fragment_marble_one, 1);
        optionsStartLayout = (RelativeLayout) rootView.findViewById(R.id.layout_options_start_game_include);
        findButtons();
        setLinkAction ("https://gitlab.com/easwareapps/marbleone");
        // Resume stays hidden until a game is saved through goBack or stopTracking.
        resumeButton.setVisibility(View.GONE);
        setTitle("Marble One");
        playButton.setOnClickListener(new View.OnClickListener () {
            @Override
            public
            void onClick (View v)
            {
                // Difficulty and the premium flag are stored as strings before the game object is
                // created.
                saveSettings(new HashMap<String, String>()
                {{
                    put(getString(R.string.game_dificult_marble_one), Integer.toString(difficulty));
                    put(getString(R.string.game_premium), Boolean.toString(checkPremium()));
                }});
                optionsStartLayout.setVisibility(View.GONE);
                // Each play, and so each resume, replaces the previous game reference with a new
                // instance.
                game = new MarbleGame (owner);
                tracker.start();
            }
        });
        // Resume does what play does: a new game resumes the saved game of its board.
        resumeButton.setOnClickListener(new View.OnClickListener () {
            @Override
            public
            void onClick (View v)
            {
                playButton.performClick();
            }
        });
        optionsButton.setVisibility(View.GONE);
        instructionsButton.setOnClickListener(new View.OnClickListener () {
            @Override
            public
            void onClick (View v)
            {
                startActivity(new Intent(getResources().getString(R.string.marble_one_action_instructions)));
            }
        });
        // Without a stored value, difficulty keeps whatever the field already holds.
        if(activity.prefs.contains(getString(R.string.game_dificult_marble_one)))
            difficulty = Integer.parseInt(getMainActivity().prefs.getString(getString(R.string.game_dificult_marble_one), "0"));
        final TextView levelText = (TextView) rootView.findViewById(R.id.layout_optionos_start_game_lvl);
        // A maximum of 7 gives eight positions, 0 to 7.
        difficultySeekBar.setMax(7);
        levelText.setText(Integer.toString(difficulty));
        difficultySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            @Override
            public
            void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser)
            {
                // Fires for user drags and also for the setProgress calls in goBack and below, so
                // the field and the label stay in step.
                difficulty = progress;
                levelText.setText(Integer.toString(progress));
            }
            @Override
            public
            void onStartTrackingTouch (SeekBar seekBar)
            {}
            @Override
            public
            void onStopTrackingTouch (SeekBar seekBar)
            {}
        });
        // Called after the listener is attached, so a stored value such as 4 moves the thumb and
        // also passes through onProgressChanged.
        difficultySeekBar.setProgress(difficulty);
        return rootView;
    }
    @Override
    public
    void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // GameOver and the board picker change the stored difficulty, which names the board.
        difficulty = Integer.parseInt(getMainActivity().prefs.getString(getString(R.string.game_dificult_marble_one), "0"));
        if (game != null)
        {
            // Redraw every cell when the pebble images were changed in the settings
            if (game.preferences.getInt("pebble", game.defaultPebble) != game.pebble
                    || game.preferences.getInt("selected_pebble", game.defaultSelectedPebble) != game.selectedPebble)
                for (int i = 0; i < game.rows; ++i)
                    for (int j = 0; j < game.columns; ++j)
                        game.updateCell(i, j, false);
            // Action codes: 0 finishes the host activity, 1 resets the board and discards any
            // exception, 2 stops play and restarts, and 3 checks for a changed board. A result
            // with no "action" extra reads as 0 and so finishes the activity.
            if (data != null)
                switch (data.getIntExtra("action", 0))
                {
                    case 0:
                        game.fragment.getActivity().finish();
                        break;
                    case 1:
                        try
                        {
                            game.resetBoard();
                        }
                        catch (Exception e)
                        {}
                        break;
                    case 2:
                        game.isPlaying = false;
                        game.restartGame();
                        break;
                    case 3:
                        game.isPlaying = false;
                        // Compares against the difficulty reloaded above. boardId is updated
                        // before the dialog appears, so a later result naming the same board shows
                        // no second dialog.
                        int boardId = game.fragment.getDifficulty();
                        if (game.boardId != boardId)
                        {
                            game.boardId = boardId;
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                    new ContextThemeWrapper(game.fragment.getContext(), R.style.AppTheme)
                            );
                            dialogBuilder.setTitle("Confirmation");
                            dialogBuilder.setMessage("Game Board Changed, Do yo want to restart the game ?");
                            dialogBuilder.setNegativeButton("Cancel", new MarbleGame.CancelRestartListener(game)).setPositiveButton("Restart", new MarbleGame.RestartListener(game));
                            dialogBuilder.show();
                        }
                        break;
                }
        }
    }

    @Override
    public
    void setColorFromResult (int colorType, String color)
    {
        super.setColorFromResult(colorType, color);
        if (game != null)
        {
            // Column count is taken from the first row. Cells in state 0 get the empty drawable
            // and cells in state 1 get a round bitmap in the new primary colour. Cells in any
            // other state keep their image.
            for (int i = 0; i < game.cellViews.length; ++i)
            {
                for (int j = 0; j < game.cellViews[0].length; ++j)
                {
                    if (game.cellStates[game.cellIndex(i, j)]== 0)
                    {
                        game.cellViews[i][j].setImageDrawable(game.emptyCellDrawable());
                    }
                    if (game.cellStates[game.cellIndex(i, j)] == 1)
                    {
                        game.cellViews[i][j].setImageDrawable
                                (BitmapUtils.toDrawable(BitmapUtils.roundBitmap(BitmapUtils.colorBitmap(game.fragment.getPrimaryColor()))));
                    }
                }
            }
            // Status text takes the secondary colour.
            game.statusText.setTextColor(Color.parseColor(game.fragment.getSecondaryColor()));
        }
    }
}
