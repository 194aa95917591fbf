/*
 * Activity that shows a SnakeView full screen and times the session with a TimeCounter. onPause
 * and onStop clear the timer's running flag, onResume sets it again and re-enables drawing, and
 * onDestroy stops the loop thread and records the score only when the session passed 5 seconds.
 * screenName is the key used when recording scores, both here and in SnakeView on collision.
 */
package com.dorravex.amblyovision.fragments.fragment_snake;

import android.app.Activity;
import android.os.Bundle;

import com.dorravex.amblyovision.logic.GameConstants;
import com.dorravex.amblyovision.logic.logging.AppLogger;
import com.dorravex.amblyovision.logic.popup.TimeCounter;
import com.dorravex.amblyovision.logic.scores.ScoreSaver;

public class MainSnake extends Activity {
    private SnakeView snakeView;
    private String logTag = "m_s";
    TimeCounter session;
    String screenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        snakeView = new SnakeView(this);
        setContentView(snakeView);
        session = new TimeCounter();
        session.start();
        screenName = getClass().getSimpleName();
        // Strips "Main" from the simple class name, so MainSnake yields "Snake".
        screenName = screenName.replace("Main","");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.logDebug(logTag, "On Destroy", GameConstants.Difficulty.INSANE);
        // Flags the loop thread to stop; the view's scene is still read below for the score.
        snakeView.mainThread.stopped = true;
        if (session.seconds > 5) {
            ScoreSaver.recordScore(screenName, snakeView.get_score(), session, this);
        }
        session.stop();
    }
    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.logDebug(logTag, "On Pause", GameConstants.Difficulty.INSANE);
        session.running = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.logDebug(logTag, "On resume", GameConstants.Difficulty.INSANE);
        if(snakeView.mainThread.drawing == false) {
            snakeView.mainThread.drawing = true;
        }
        session.running = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.logDebug(logTag, "On STOP", GameConstants.Difficulty.INSANE);
        session.running = false;
    }


}
