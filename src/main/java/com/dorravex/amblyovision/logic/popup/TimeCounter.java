package com.dorravex.amblyovision.logic.popup;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts whole seconds on a Timer thread from start() until stop().
 */
public final class TimeCounter {

    Timer timer;
    TimerTask task;
    public boolean running = true;
    public int period = 1000; //1 second
    public int seconds = 0;

    //Add task
    private void createTask() {
        running = true;
        task = new TimerTask() {
            @Override
            public final void run() {
                if (running)
                    seconds++;
            }
        };
    }

    public final void start() {
        // A timer left from an earlier start() is cancelled, so only one task counts.
        stop();
        timer = new Timer();
        createTask();
        // The first tick comes one period after start, so a stop within the first second leaves
        // seconds at 0.
        timer.schedule(task, period, period);
    }

    public final void stop() {
        if (timer!= null) {
            // seconds is not reset, so a later start() continues the count.
            timer.cancel();
            timer = null;
        }
    }

}
