package com.dorravex.amblyovision.logic.scores;

import android.app.Activity;

import com.dorravex.amblyovision.dao.ScoresDao;
import com.dorravex.amblyovision.logic.GameConstants;
import com.dorravex.amblyovision.logic.bbdd.ConfigRecord;
import com.dorravex.amblyovision.logic.bbdd.GreenDao;
import com.dorravex.amblyovision.logic.logging.AppLogger;
import com.dorravex.amblyovision.logic.popup.TimeCounter;

import java.text.SimpleDateFormat;

import org.orm.dao.query.QueryBuilder;

public final class ScoreSaver {

    //returns if equals
    @SuppressWarnings("SimpleDateFormat")
    private static boolean isSameDay(long toCompare) {
        // The year followed by the day of the year (1 to 366) in the default time zone, so the
        // same calendar date in two different years is not the same day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyDDD");
        int day1 = Integer.parseInt(sdf.format(System.currentTimeMillis()));
        int day2 = Integer.parseInt(sdf.format(toCompare));
        return (day1 == day2);
    }

    //Return TRUE if valid score
    public static boolean recordScore(String gameTag, long score, TimeCounter timeCounter, Activity activity) {
        if (timeCounter.seconds!= 0) {
            // Stopping first keeps seconds from advancing while it is added below.
            timeCounter.stop();

            //Get score data
            ScoresDao dao = ((GreenDao) activity.getApplication()).daoSession.scoresDao;
            ConfigRecord game = QueryBuilder.create(dao)
                    .where(ScoresDao.Properties.appGame.eq(gameTag))
                    .orderDesc(ScoresDao.Properties.date).limit(1)
                    .build()
                    .prepare()
                    .unique();

            // date is read as a millisecond time. On insert below, System.currentTimeMillis()
            // is passed third.
            if(game != null && isSameDay(game.date)) {
                    AppLogger.logDebug("s_results", "SCORE: Old "+ game.score, GameConstants.Difficulty.EXTREME);
                    AppLogger.logDebug("s_results", "TIME: Old "+ game.time, GameConstants.Difficulty.EXTREME);

                //Update
                game.time += timeCounter.seconds;
                if (game.score < score)
                    game.score = score;

                dao.update(game);
                AppLogger.logDebug("s_results", "SCORE: Now:  "+game.score, GameConstants.Difficulty.EXTREME);
                AppLogger.logDebug("s_results", "TIME: Now: "+ game.time, GameConstants.Difficulty.EXTREME);

            } else {
                //new day
                AppLogger.logDebug("s_results", "There is no day", GameConstants.Difficulty.EXTREME);
                // No record from today, so a new one starts with the current time.
                dao.insert(new ConfigRecord(null, gameTag, System.currentTimeMillis(), score, timeCounter.seconds, 0L));
            }
    
            return true;
        } else
            return false;
    }

}
