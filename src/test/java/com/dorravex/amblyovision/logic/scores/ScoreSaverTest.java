/*
 * Exercises ScoreSaver.recordScore against the SCORES table, seeding older rows through ScoresDao
 * and reading one game's rows back in date order. counter builds a TimeCounter with only its
 * seconds set, and these seconds are the session time the saver adds up.
 */
package com.dorravex.amblyovision.logic.scores;

import static org.junit.Assert.*;

import com.dorravex.amblyovision.AppDriver;
import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.dao.ScoresDao;
import com.dorravex.amblyovision.logic.bbdd.ConfigRecord;
import com.dorravex.amblyovision.logic.popup.TimeCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.orm.dao.query.QueryBuilder;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScoreSaverTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static TimeCounter counter(int seconds) {
        TimeCounter counter = new TimeCounter();
        counter.seconds = seconds;
        return counter;
    }

    private static List<ConfigRecord> rows(String game) {
        ScoresDao dao = AppDriver.app().daoSession.scoresDao;
        return QueryBuilder.create(dao).where(ScoresDao.Properties.appGame.eq(game)).orderBy(ScoresDao.Properties.date).build().list();
    }

    @Test
    public void sessionsOfOneDayShareTodaysRowBesideEarlierDays() {
        MainActivity activity = AppDriver.start();
        ScoresDao dao = AppDriver.app().daoSession.scoresDao;
        long now = System.currentTimeMillis();
        dao.insert(new ConfigRecord(null, "Snake", now - 5 * DAY, 90, 100, 0L));

        // A session on another day than the stored one adds a row.
        assertTrue(ScoreSaver.recordScore("Snake", 10, counter(5), activity));
        // An older row stored after today's (higher id) must not be taken for today's.
        dao.insert(new ConfigRecord(null, "Snake", now - 3 * DAY, 80, 200, 0L));
        // Together with the first call these build today's row: time 5 + 7 + 1 = 13, and score 30,
        // the highest of 10, 30 and 20 rather than the last.
        assertTrue(ScoreSaver.recordScore("Snake", 30, counter(7), activity));
        assertTrue(ScoreSaver.recordScore("Snake", 20, counter(1), activity));

        List<ConfigRecord> snake = rows("Snake");
        assertEquals(3, snake.size());
        // The seeded rows from 5 and 3 days ago keep their times 100 and 200.
        assertEquals(100, snake.get(0).time);
        assertEquals(200, snake.get(1).time);
        ConfigRecord today = snake.get(2);
        assertEquals(13, today.time);
        assertEquals(30, today.score);
        assertTrue(Math.abs(today.date - now) < DAY);
    }

    @Test
    public void counterAtZeroRecordsNothing() {
        MainActivity activity = AppDriver.start();
        // A session of zero seconds returns false and writes no row.
        assertFalse(ScoreSaver.recordScore("Snake", 50, counter(0), activity));
        assertEquals(0, rows("Snake").size());
    }
}
