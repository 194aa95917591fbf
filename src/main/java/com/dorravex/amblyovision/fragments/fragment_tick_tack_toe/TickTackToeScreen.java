/*
 * Runs a tick tack toe game on an inflated layout. The constructor reads the player count, cell
 * size and difficulty, wires the nine cells and the restart button, and starts a TickTackToeBoard.
 * A cell click goes through boardClick, which places and draws the mark, asks the board for a
 * result and, with one player, plays the computer's reply. A finished game goes to showResult,
 * which counts the win and drops the board until restart builds a new one.
 */
package com.dorravex.amblyovision.fragments.fragment_tick_tack_toe;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.BaseFragment;
import com.dorravex.amblyovision.fragments.shape.views.PaintShapeView;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

public final class TickTackToeScreen {

    private BaseFragment fragment;

    // General
    private RelativeLayout mainLayout;
    private int strokeWidth = 5;

    private TextView headerText, circleScoreText, crossScoreText;
    /**
     * These counts live as long as this object, so restarting a game keeps them.
     */
    int crossWins = 0, circleWins = 0;

    // Preferences
    int playerCount;
    /**
     * The difficulty goes to each new board: 0 only completes its own lines, above 0 it also
     * blocks, and 2 also takes the centre, then corners.
     */
    private int difficulty, boardSize;

    // Buttons & cell views
    private ImageButton restartButton;
    private RelativeLayout[] cellViews;

    // Logical grid/board
    TickTackToeBoard board;

    public TickTackToeScreen(BaseFragment owner) {

        fragment = owner;

        mainLayout = (RelativeLayout) fragment.getRootView().findViewById(
                R.id.layout_tick_tack_toe_main_include);
        mainLayout.setVisibility(View.VISIBLE);
        // Preferences hold strings, hence the parsing; missing entries fall back to one player,
        // size 100 and difficulty 0.
        SharedPreferences prefs = fragment.getMainActivity().prefs;
        
        // Read preferences
        playerCount = Integer.parseInt(prefs.getString(owner.getString(R.string.tick_tack_toe_pref_players), "1"));
        boardSize = Integer.parseInt(prefs.getString(owner.getString(R.string.tick_tack_toe_pref_size), "100"));
        difficulty = Integer.parseInt(prefs.getString(owner.getActivity().getString(R.string.game_dificult_tick_tack_toe), "0"));

        // Buttons
        restartButton = (ImageButton) mainLayout.findViewById(R.id.layout_tick_tack_toe_tie_btn_restart);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Marks are child views of the cells, so removing them empties the grid before the
                // next board starts.
                clearCells();
                cellViews = createCellViews();
                resetBoard();
            }
        });

        // Text
        headerText = (TextView) mainLayout.findViewById(R.id.layout_tick_tack_toe_txt_head);
        circleScoreText = (TextView) mainLayout.findViewById(R.id.layout_tick_tack_toe_tie_txt_score_1);
        crossScoreText = (TextView) mainLayout.findViewById(R.id.layout_tick_tack_toe_tie_txt_score_2);

        circleScoreText.setText(owner.getActivity().getResources().getString(R.string.tick_tack_toe_difficult_circle) + " : " + Integer.toString(circleWins));
        crossScoreText.setText(owner.getActivity().getResources().getString(R.string.tick_tack_toe_difficult_cross) + " : " + Integer.toString(crossWins));

        circleScoreText.setTextColor(Color.parseColor(owner.getPrimaryColor()));
        crossScoreText.setTextColor(Color.parseColor(owner.getSecondaryColor()));

        resetBoard();
    }

    private RelativeLayout createCellView(int viewId, final int index) {
        RelativeLayout cellView = (RelativeLayout) mainLayout.findViewById(viewId);
        // Both sides are forced to boardSize, passed through BitmapUtils.dpToPx, and requestLayout
        // makes the new parameters take effect.
        cellView.getLayoutParams().height = BitmapUtils.dpToPx(boardSize);
        cellView.getLayoutParams().width = BitmapUtils.dpToPx(boardSize);
        cellView.requestLayout();
        cellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                boardClick(index);
            }
        });
        return cellView;
    }

    /**
     * This must run after placeMark and before checkResultAndNextTurn, because the shape follows
     * board.currentPlayer, which that check advances: player 1 draws a circle, player 2 a cross.
     */
    public final void drawMark(int cell) {
        RelativeLayout cellView = cellViews[cell];
        // The colour is drawn at random for each mark: an even BitmapUtils.randomInt result gives
        // the primary colour, an odd one the secondary.
        PaintShapeView markView;

        // Get paint
        int paintColor = (BitmapUtils.randomInt(0.0, 50000.0) % 2 == 0) ? Color.parseColor(fragment.getPrimaryColor()) : Color.parseColor(fragment.getSecondaryColor());

        if (board.currentPlayer == 1) {
            markView = new CircleView(fragment.getContext(), strokeWidth, paintColor, Paint.Style.STROKE, cellView
            );
        } else {
            markView = new CrossView(fragment.getContext(), strokeWidth, paintColor, Paint.Style.STROKE, cellView
            );
        }
        cellView.addView(markView);
    }

    /**
     * Looks up the nine cells in board order, sizing each one and giving it a listener that passes
     * its index to boardClick.
     */
    final RelativeLayout[] createCellViews() {
        return new RelativeLayout[]{createCellView(R.id.layout_tick_tack_toe_tie_0, 0),
                createCellView(R.id.layout_tick_tack_toe_tie_1, 1),
                createCellView(R.id.layout_tick_tack_toe_tie_2, 2),
                createCellView(R.id.layout_tick_tack_toe_tie_3, 3),
                createCellView(R.id.layout_tick_tack_toe_tie_4, 4),
                createCellView(R.id.layout_tick_tack_toe_tie_5, 5),
                createCellView(R.id.layout_tick_tack_toe_tie_6, 6),
                createCellView(R.id.layout_tick_tack_toe_tie_7, 7),
                createCellView(R.id.layout_tick_tack_toe_tie_8, 8)};
    }

    public final void clearCells() {

        for (RelativeLayout cellView : cellViews) {
            if (cellView != null) {
                // Clear cell (An empty cell)
                cellView.removeAllViews();
            }
        }
    }

    /**
     * Result codes come from checkResultAndNextTurn: 1 means circle wins, 2 means cross wins, 3
     * means a full board with no line; any other value leaves the header empty.
     */
    public final void showResult(int result) {
        String headerMsg = "";

        if (result == 1) {
            headerMsg = fragment.getActivity().getResources().getString(R.string.tick_tack_toe_difficult_circle_win);
            circleWins++;
        }

        if (result == 2) {
            headerMsg = fragment.getActivity().getResources().getString(R.string.tick_tack_toe_difficult_cross_win);
            crossWins++;
        }

        if (result == 3) {
            headerMsg = fragment.getActivity().getResources().getString(R.string.tick_tack_toe_difficult_tie);
        }

        headerText.setText(headerMsg);
        headerText.setVisibility(View.VISIBLE);

        restartButton.setVisibility(View.VISIBLE);

        circleScoreText.setText(fragment.getActivity().getResources().getString(R.string.tick_tack_toe_difficult_circle) + " : " + Integer.toString(circleWins));
        crossScoreText.setText(fragment.getActivity().getResources().getString(R.string.tick_tack_toe_difficult_cross) + " : " + Integer.toString(crossWins));
        // With no board, boardClick returns at once, so the finished grid stays frozen until
        // restart calls resetBoard.
        board = null;
    }

    public final void resetBoard() {
        cellViews = createCellViews();
        headerText.setVisibility(View.GONE);

        restartButton.setVisibility(View.GONE);

        board = new TickTackToeBoard(difficulty);
    }

    private void boardClick(int cell) {

        int result = 0;
        int computerMove = 0;

        // No game running => ignore click
        if (board == null) {
            return;
        }

        if (!board.placeMark(cell)) {
            // Cell already had a mark => ignore click
            return;
        }

        drawMark(cell);
        // A result of 0 means the game goes on and the turn has passed from player 1 to 2, or from
        // 2 to 1.
        result = board.checkResultAndNextTurn();
        if (result > 0) {
            // Game over
            showResult(result);
            return;
        }

        // With one player the computer answers at once as player 2; otherwise the next click plays
        // the other side.
        if (playerCount == 1) {

            // chooseComputerMove can fall back to a random cell that is already taken, so the loop
            // retries until placeMark accepts a cell.
            do {
                computerMove = board.chooseComputerMove();
            } while (!(board.placeMark(computerMove)));

            drawMark(computerMove);

            // This second check lets a computer win or a full board end the game; otherwise the
            // turn returns to player 1.
            result = board.checkResultAndNextTurn();

            if (result > 0) {
                // game over
                showResult(result);
            }

        }
    }
}
