package com.dorravex.amblyovision.fragments.fragment_tick_tack_toe;

import com.dorravex.amblyovision.logic.scores.BitmapUtils;

/**
 * Board logic: cells hold 0 for empty, 1 for player 1 (circle), 2 for player 2 (cross), indexed
 * 0-8 row by row.
 */
public final class TickTackToeBoard {

	private int[] cells;
	public int currentPlayer;
	private int difficulty;
	private boolean boardFull, lineWon;

	/**
	 * Order inside a line does not matter; only membership is counted.
	 */
	public final int[][] winningLines = { { 0, 2, 1 }, { 3, 4, 5 }, { 6, 7, 8 }, // Horizontals
			{ 0, 3, 6 }, { 1, 4, 7 }, { 2, 5, 8 }, // Verticals
			{ 0, 4, 8 }, { 2, 4, 6 } }; // Diagonals

	public TickTackToeBoard(int difficulty) {

		this.difficulty = difficulty;
		this.currentPlayer = 1;
		cells = new int[9];

		for (int n = 0; n < 9; n++) {
			cells[n] = 0;
		}
	}

	/**
	 * Returns the first free cell of a line where side already holds the other two, or -1 if no
	 * line qualifies.
	 */
	private int findCompletingCell(int side) {

		int count;
		int cell = 0;
		int completingCell = -1;

		for (int i = 0; i < winningLines.length; i++) {

			count = 0;
			cell = -1;

			for (int index : winningLines[i]) { // Spin through each winning line

				if (cells[index] == side)
					// Another cell matches
					count = count + 1;

				if (cells[index] == 0)
					// Free cell
					cell = index;

			}

			// With exactly three cells, two owned plus one free means one move wins the line.
			if (count == 2 && cell != -1) {
				// Completing cell found!
				completingCell = cell;
				break;
			}
		}

		return completingCell;
	}


	/**
	 * Returns 0 to continue, 1 or 2 for the winner, 3 for a draw. Only currentPlayer's lines are
	 * tested, so call it once after every single placement, before the turn passes.
	 */
	public final int checkResultAndNextTurn() {

		int winner = 0;
		boardFull = true;
		lineWon = false;

		// Check for game over
		for (int i = 0; i < winningLines.length; i++) {

			lineWon = true;

			int[] line = winningLines[i];

			for (int index : line) { // Spin through each winning line
				if ((cells[index] != currentPlayer)) {
					lineWon = false;
				}

				if (cells[index] == 0) {
					// Found free cell
					boardFull = false;
				}

			}

			if (lineWon) {
				break;
			}

		}

		if (lineWon) {
			// Winning Line
			winner = currentPlayer;
		} else if (boardFull)
			// All cells full!
			winner = 3;
		else {
			// Next turn
			currentPlayer = currentPlayer + 1;
			// Alternates 1 to 2 and 2 to 1.
			currentPlayer = (currentPlayer > 2) ? 1 : 2;
		}

		return winner;

	}

	/**
	 * False on an occupied cell; an index outside 0-8 throws.
	 */
	public final boolean placeMark(int cell) {
		if (cells[cell] == 0) {
			cells[cell] = currentPlayer;

			return true;
		}

		return false;
	}

	/**
	 * The computer plays side 2. Difficulty 0 only completes its own line, 1 also blocks, 2 also
	 * prefers centre then corners. The random fallback may hit an occupied cell, so the caller
	 * retries.
	 */
	public final int chooseComputerMove() {

		int nextMove;

		// Complete three in a row
		nextMove = findCompletingCell(2);
		if (nextMove != -1) {
			return nextMove;
		}

		// Stop other completing three in a row
		if (difficulty > 0) {
			nextMove = findCompletingCell(1);
			if (nextMove != -1) {
				return nextMove;
			}
		}

		// Centre is always best if free
		if (difficulty == 2) {

			if (cells[4] == 0) {
				return 4;
			}

			// Then the first free corner
			if (cells[0] == 0) {
				return 0;
			}

			if (cells[2] == 0) {
				return 2;
			}

			if (cells[6] == 0) {
				return 6;
			}

			if (cells[8] == 0) {
				return 8;
			}

		}

		// Otherwise a random cell
		return BitmapUtils.randomInt(0.0, 8.0);
	}
}
