/*
 * Builds one round's objects for a SnakeView: the board, the retry, play and exit buttons, the
 * score display and four direction pads, placed from SnakeView's static screen metrics. SnakeView
 * creates it once in surfaceCreated and reads these package fields directly each frame and on
 * every touch.
 */
package com.dorravex.amblyovision.fragments.fragment_snake;

import com.dorravex.amblyovision.fragments.fragment_snake.sprites.DpadButton;
import com.dorravex.amblyovision.fragments.fragment_snake.sprites.ExitButton;
import com.dorravex.amblyovision.fragments.fragment_snake.sprites.PlayButton;
import com.dorravex.amblyovision.fragments.fragment_snake.sprites.RetryButton;
import com.dorravex.amblyovision.fragments.fragment_snake.sprites.ScoreDisplay;
import com.dorravex.amblyovision.logic.popup.TimeCounter;

public final class SnakeScene {
    private TimeCounter timeCounter = new TimeCounter();
    SnakeBoard board;
    RetryButton retryButton;
    PlayButton playButton;
    ExitButton exitButton;
    DpadButton upButton;
    DpadButton downButton;
    DpadButton leftButton;
    DpadButton rightButton;
    ScoreDisplay scoreKeeper;
    SnakeView view;


    public SnakeScene (SnakeView view) {
        this.view = view;
        timeCounter.seconds = 0;

        // The board comes first; its constructor reads difficulty and depth from the view and sets
        // the state to START.
        board = new SnakeBoard(this.view);
        retryButton = new RetryButton(this.view, SnakeView.halfWidth, SnakeView.halfHeight);
        playButton = new PlayButton(this.view, SnakeView.halfWidth, SnakeView.halfHeight);
        exitButton = new ExitButton(this.view, SnakeView.halfWidth + 250, SnakeView.halfHeight);
        scoreKeeper = new ScoreDisplay(this.view, SnakeView.halfWidth);
        // Pads sit around the horizontal center near the bottom; on a 1080-wide screen halfWidth
        // is 540, so the left pad is at x 290 and the right pad and exit button at 790, with the
        // up, side and down pads 330, 225 and 160 px above the bottom edge.
        upButton = new DpadButton(this.view, SnakeView.halfWidth, SnakeView.screenHeight - 330, SnakeView.SnakeDirection.UP);
        downButton = new DpadButton(this.view, SnakeView.halfWidth, SnakeView.screenHeight - 160, SnakeView.SnakeDirection.DOWN);
        leftButton = new DpadButton(this.view, SnakeView.halfWidth - 250, SnakeView.screenHeight - 225, SnakeView.SnakeDirection.LEFT);
        rightButton = new DpadButton(this.view, SnakeView.halfWidth + 250, SnakeView.screenHeight - 225, SnakeView.SnakeDirection.RIGHT);

    }


}
