/*
 * Shows the marble game's end screen from the score, time text, message and pebble count passed in
 * the launching intent. A pebble count of 1 counts as a cleared board: the stored difficulty,
 * which the board picker uses as the board index, moves to the next board, and restartGame moves
 * it back so the same board is replayed. Both buttons finish with RESULT_OK and action 1, and a
 * Handler loop shows a zero score before the real one.
 */
package com.dorravex.amblyovision.fragments.fragments_marble_one;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dorravex.amblyovision.R;

public class GameOver extends Activity {

    TextView gameScoreText;
    TextView timeView;
    TextView congratsText;
    Handler handler;
    int realTime;
    SharedPreferences prefs;


    /**
     * This is the number of boards, and the difficulty index wraps modulo this count.
     */
    int totalBoards = 8;
    int baseScore = 0, accumulatedBonus = 0, totalScore = 0, tickCount = 0, score = 0;
    String timeText = "";
    int bonusLevel = 0;
    int pebbleCount = 31;
    String congratsMessage = "";
    String statusText = "";
    int bonusStep = 0;

    private void setResultAndFinish() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("action", 1);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    public void nextGame(View view) {
        setResultAndFinish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


        prefs = PreferenceManager.getDefaultSharedPreferences(this);


        try {

            Intent intent = getIntent();
            // Extras that are missing keep the defaults given here, for example a pebble count of
            // 31.
            score = intent.getIntExtra("score", 0);
            timeText = intent.getStringExtra("time");
            realTime = intent.getIntExtra("real_time", 0);
            congratsMessage = intent.getStringExtra("message");
            pebbleCount = intent.getIntExtra("pebble", 31);
        } catch (Exception e) {


        }

        setContentView(R.layout.layout_marble_one_game_over);


        // Only a pebble count of 1 shows the next-game button and, the first time the screen is
        // created, raises the stored difficulty by one.
        if (pebbleCount != 1) {
            findViewById(R.id.nextGame).setVisibility(View.GONE);

        } else if (savedInstanceState == null) {
            int difficulty = Integer.parseInt(prefs.getString(getString(R.string.game_dificult_marble_one), "0"));

            // Difficulty is stored as a string so it parses the same way as when read. After the
            // last board the first comes next.
            prefs.edit().putString(getString(R.string.game_dificult_marble_one), Integer.toString((difficulty + 1) % totalBoards)).commit();
        }
        congratsText = (TextView) findViewById(R.id.idCongrats);
        congratsText.setText(congratsMessage);


        handler = new Handler();


        // A zero delay queues the first tick on this thread's message queue, so it runs after
        // onCreate returns.
        handler.postDelayed(updateTask, 0);


    }

    public void restartGame(View view) {

        if (pebbleCount == 1) {
            int difficulty = Integer.parseInt(prefs.getString(getString(R.string.game_dificult_marble_one), "0"));

            // Adding totalBoards before taking the remainder keeps the result in 0 to 7 and undoes
            // the raise: a stored 0 becomes (0 + 8 - 1) % 8 = 7.
            prefs.edit().putString(getString(R.string.game_dificult_marble_one), Integer.toString((difficulty + totalBoards - 1) % totalBoards)).commit();
        }
        setResultAndFinish();
    }


    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // bonusStep and baseScore stay 0, so the first nine ticks show 0000.
            accumulatedBonus += bonusStep;
            totalScore = baseScore + accumulatedBonus;
            gameScoreText = (TextView) (findViewById(R.id.idGameScore));
            timeView = (TextView) (findViewById(R.id.idBonusScore));
            gameScoreText.setText(String.format("%04d", baseScore));
            timeView.setText(timeText);
            tickCount++;
            handler.postDelayed(this, 0);

            if (tickCount == 10) {


                gameScoreText = (TextView) (findViewById(R.id.idGameScore));
                timeView = (TextView) (findViewById(R.id.idBonusScore));
                // The real score is zero padded to four digits, so 57 shows as 0057.
                gameScoreText.setText(String.format("%04d", score));
                timeView.setText(timeText);
                // Removing the callback cancels the repost queued just above, which ends the loop.
                handler.removeCallbacks(updateTask);
            }
        }
    };
}
