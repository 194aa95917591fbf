package com.dorravex.amblyovision.fragments.fragment_snake.sprites;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dorravex.amblyovision.fragments.fragment_snake.SnakeView;

/**
 *  Draws the score, the bonus points and the time elapsed while the game runs.
 */

public final class ScoreDisplay extends Sprite {

    public int level;
    public int score, bonusPoints;
    public String secondsText = "00";
    public String minutesText = "00";
    long secondsPart, minutesPart;
    long elapsedMillis;
    long elapsedSeconds;
    public long startTime;
    Paint paint = new Paint(); // Style of score drawn
    private int halfDepth;

    public ScoreDisplay(SnakeView fragment, int x) {
        // x is the score's x, the text line is at y = 100, and width and height start at 0.
        super(fragment, x, 100, 0, 0, CellType.SCORE);
        this.paint.setTextSize(80);
        this.startTime = System.currentTimeMillis(); // Milliseconds since Jan 1, 1970
        this.halfDepth = this.depth / 2;
    }

    public void draw(Canvas c) {

        // The clock advances only in RUN. In any other state the last text stays on screen.
        if(fragment.get_game_state() == SnakeView.SnakeState.RUN) {
            // Calculate current amount of time since the timer has been started (elapsedMillis)
            this.elapsedMillis = System.currentTimeMillis() - startTime;
            this.elapsedSeconds = elapsedMillis / 1000;
            // Seconds and minutes are added to the String
            this.secondsPart = elapsedSeconds % 60;
            this.minutesPart = elapsedSeconds / 60;
            if (secondsPart < 10) { // Zeros must be added if seconds and minutes are less than 10
                this.secondsText = "0" + Long.toString(secondsPart);
            } else {
                this.secondsText = Long.toString(secondsPart);
            }
            if (minutesPart < 10) {
                this.minutesText = "0" + Long.toString(minutesPart);
            } else {
                this.minutesText = Long.toString(minutesPart);
            }
        }

        // Depth 0 uses the green colour. Any other depth uses black.
        if(this.depth == 0) {
            this.paint.setColor(this.greenColor);
        }
        else {
            this.paint.setColor(Color.BLACK);
        }
            // score is drawn at x, bonusPoints at a fixed x of 100, and the time 250 px left of
            // screenWidth.
            c.drawText(Integer.toString(this.score), this.x, this.y, paint);
            c.drawText(Integer.toString(this.bonusPoints), 100, this.y, paint);
            c.drawText(minutesText+":"+secondsText,SnakeView.screenWidth-250, this.y, paint);
    }

}
