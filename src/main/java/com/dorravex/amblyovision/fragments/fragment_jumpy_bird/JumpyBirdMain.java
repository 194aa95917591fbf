/*
 * Hosts the game as a landscape activity whose whole content is a GameView, and times each play
 * session with a TimeCounter that the lifecycle callbacks pause and resume.
 */
package com.dorravex.amblyovision.fragments.fragment_jumpy_bird;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.dorravex.amblyovision.logic.GameConstants.Difficulty;
import com.dorravex.amblyovision.logic.logging.AppLogger;
import com.dorravex.amblyovision.logic.popup.TimeCounter;
import com.dorravex.amblyovision.logic.scores.ScoreSaver;

public class JumpyBirdMain extends Activity {

    private String logTag = "j_b";
    private String name;

    private GameView gameView;

    TimeCounter session;

    /**
     * Called on a collision and on destroy; a score is saved only when the session lasted more
     * than five seconds, then the counter is stopped and zeroed.
     */
    public final void finishSession(){
        if (session.seconds > 5)
            ScoreSaver.recordScore(name, gameView.get_score(), session, this);
        session.running = false;
        session.seconds = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Must exist before the GameView, whose constructor starts this session.
        session = new TimeCounter();
        /* * Initialize the DisplayView and setup the layout */
        gameView = new GameView(this);
        setContentView(gameView);

        name = getClass().getSimpleName();
        // Strips "Main" from the class name, giving "JumpyBird" as the name passed to ScoreSaver.
        name = name.replace("Main", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.logDebug(logTag,"On Destory", Difficulty.INSANE);
        finishSession();
        // Makes the game loop in GameThread leave its while loop.
        gameView.thread.stopped = true;
        session.stop();

    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.logDebug(logTag,"On Pause", Difficulty.INSANE);
        // Only session timing pauses here; the loop itself stops drawing when the surface is
        // destroyed.
        session.running = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.logDebug(logTag,"On resume", Difficulty.INSANE);
        if (!gameView.thread.running){
            gameView.thread.running = true;
        }
        session.running = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.logDebug(logTag,"On STOP", Difficulty.INSANE);
        session.running = false;
    }
}
