/*
 * Holds the app's shared integer codes, grouped in nested classes of constants, along with mutable
 * static settings: the debug log threshold, color values, one shared random generator, key strings
 * and default grid dimensions.
 */
package com.dorravex.amblyovision.logic;

import android.graphics.Color;

import java.util.Random;

public final class GameConstants {

	/**
	 * Besides game difficulty, these values also serve as the level argument passed to
	 * AppLogger.logDebug.
	 */
	public static final class Difficulty {
		public static final int EASY = 1;
		public static final int MEDIUM = 2;
		public static final int HARD = 3;
		public static final int EXTREME = 4;
		public static final int INSANE = 5;
		private static final int[] values = {EASY, MEDIUM, HARD, EXTREME, INSANE};

		protected Difficulty() {
		}
	}

	public static final class GameSpeed {
		public static final int SLOW = 1;
		public static final int FAST = 2;
		private static final int[] values = {SLOW, FAST};

		protected GameSpeed() {
		}
	}

	public static final class BoardSize {
		public static final int SMALL = 1;
		public static final int LARGE = 2;
		private static final int[] values = {SMALL, LARGE};

		protected BoardSize() {
		}
	}

	public static final class PopUpState {
		public static final int CLOSE = 1;
		public static final int SMALL = 2;

		protected PopUpState() {
		}
	}

	public static final class ConsoleLogLevel {
		public static final int DEBUG = 1;

		protected ConsoleLogLevel() {
		}
	}

	/**
	 * Works out to 0. AppLogger.logDebug prints only when this is at least the level minus one, so
	 * only level 1 calls print; an EXTREME (4) call needs this raised to 3.
	 */
	public static int logLevel = Difficulty.EASY - 1;
	public static int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

	public static String WHITE_HEX = "#ffffff";
	public static String YELLOW_HEX = "#FFFF00";

	public static int whiteColor = Color.parseColor(WHITE_HEX);

	public static Random random = new Random(System.currentTimeMillis());

	public static String blockingWidthKey = "GAME_BLOCKING_WIDTH";
	public static String blockingHeightKey = "GAME_BLOCKING_HEIGTH";

	public static int defaultRows = 18;
	public static int defaultColumns = 8;
}
