/*
 * Runs a tap-to-place number game on a board of cell views, together with its menus, timer,
 * sounds, music, high scores and saved settings. onCreate wires each board child to playCell,
 * loads sounds and music, reads saved settings into Menus' static flags and starts a game with
 * restartGame. Each tap goes through playCell, which asks Grid whether the cell can take the shown
 * next value, places it, lets Grid empty finished lines and then checks for a win or a loss. A win
 * stops the timer, inserts the time into the mode's five-slot table and saves everything through
 * saveAllPrefs, whose keys loadPrefs and loadScoresFromString read back. After a win or a loss
 * gameIsRunning is false, and the next tap starts over.
 */
package com.garnevik.lessthan8;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import standin.BillingService;
import standin.GamesService;

/**
 * The game's one activity. It builds the board, the menus, the sounds, the music and the timer,
 * and joins them into play, win, loss, high scores and settings.
 */
public class MyActivity extends Activity {

	public static float CURRENT_VOLUME_MULTIPLIER = 1f;				// scales every sound and the music

	private static final String LEADERBOARD_HARDCORE = "Hardcore";
	private static final String LEADERBOARD_EASY = "Easy";
	private static final int VIBRATION_TIME = 300;					// ms

	public MusicPlayer musicPlayer;
	public SoundPlayer soundPlayer;
	public Grid grid;
	/**
	 * Set by restartGame and cleared by win and lose; playCell, onBackPressed and returnToGame
	 * check it before acting on the board or the timer.
	 */
	public boolean gameIsRunning = false;

	// Five slots each, fastest first. Times are in ms and 0 is an empty slot.
	public String[] highScoreName = new String[5];					// hardcore table
	public long[] highScorePoints = new long[5];
	public String[] highScoreNameEasy = new String[5];				// easy table
	public long[] highScorePointsEasy = new long[5];
	/**
	 * Name given to every slot that has no saved name, and shown in the table for empty slots.
	 */
	public String defaultPlayerNameAfterReset = "---";

	/**
	 * Win counts per mode, saved and restored with the settings; updateWinsDisplay shows the count
	 * for the mode the menus are set to.
	 */
	private int winsHardcore;
	private int winsEasy;
	/**
	 * The value the next tap places, always 1 to 3, and mirrored in the nextValue view.
	 */
	private int nextValue;
	private final Random random = new Random();

	private Menus menus;
	private Animations animations;
	private Chrono2 chrono;
	private ViewGroup board;
	private Vibrator vibrator;
	private SharedPreferences prefs;
	private final GamesService games = new GamesService();
	private final BillingService billing = new BillingService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);

		prefs = getPreferences(MODE_PRIVATE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		menus = new Menus(this);
		soundPlayer = new SoundPlayer(this);
		musicPlayer = new MusicPlayer(this);
		animations = new Animations(this);
		chrono = findViewById(R.id.chrono);
		board = findViewById(R.id.board);

		// Board children are taken in row-major order, Grid.WIDTH per row: with a width of 4,
		// child 6 is row 1, column 2. cellView reverses this mapping, so the layout must list its
		// cells the same way.
		for (int k = 0; k < board.getChildCount(); k++) {
			final int row = k / Grid.WIDTH;
			final int col = k % Grid.WIDTH;
			board.getChildAt(k).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					playCell(row, col);
				}
			});
		}

		findViewById(R.id.backButtonGG).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				returnToGame();
			}
		});

		// Sounds and music are loaded and the saved settings read before restartGame, so its start
		// cue already honours a saved sound-off setting.
		soundPlayer.loadGameSounds();
		musicPlayer.loadMusic();										// before any volume call
		loadPrefs();
		restartGame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so a saved music-on setting starts the music at
		// launch.
		if (Menus.isMusicOn) {
			startTheMusic();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved at every pause, so changes survive the activity being stopped or destroyed.
		saveAllPrefs();
		if (Menus.isMusicOn) {
			pauseTheMusic();
		}
	}

	@Override
	protected void onDestroy() {
		musicPlayer.stopMusic();										// frees the player that onCreate loaded
		super.onDestroy();
	}

	/**
	 * The back key opens the main menu from the game, closes an open submenu back to the main menu
	 * (the reset question back to the high scores), and on the main menu asks to leave.
	 */
	@Override
	public void onBackPressed() {
		boolean[] isMenuOpen = menus.isMenuOpen;
		View leaveQuestion = findViewById(R.id.backButtonMenu);

		if (isMenuOpen[12]) {
			findViewById(R.id.noReset).performClick();
		} else if (isMenuOpen[2] || isMenuOpen[5] || isMenuOpen[7] || isMenuOpen[11]) {
			hideViews(R.id.settingsMenu, R.id.highScoresMenu, R.id.helpScreen, R.id.aboutMenu);
			isMenuOpen[2] = isMenuOpen[5] = isMenuOpen[7] = isMenuOpen[11] = false;
			// The main menu reappears only if its flag is still set; otherwise the submenu closes
			// straight onto the board.
			if (isMenuOpen[0]) {
				findViewById(R.id.mainMenu).setVisibility(View.VISIBLE);
			}
		} else if (leaveQuestion.getVisibility() == View.VISIBLE) {
			leaveQuestion.setVisibility(View.INVISIBLE);
			isMenuOpen[1] = false;
		} else if (isMenuOpen[0]) {
			menus.runBackMenu();
		} else {
			// Only a running timer is paused, so after a win or a loss the menus open over a
			// stopped one.
			if (gameIsRunning) {
				chrono.pause();
			}
			menus.goToMenu();
		}
	}

	// Closes every menu and goes on with the game.
	private void returnToGame() {
		hideViews(R.id.mainMenu, R.id.backButtonMenu, R.id.settingsMenu, R.id.highScoresMenu, R.id.areYouSure,
				R.id.helpScreen, R.id.aboutMenu, R.id.backButtonGG);
		// Every menu flag is cleared, so the next back press takes the last branch and opens the
		// main menu afresh.
		Arrays.fill(menus.isMenuOpen, false);
		// After a win or a loss the timer stays stopped until a tap restarts the game.
		if (gameIsRunning) {
			chrono.continueRunning();
		}
	}

	private void hideViews(int... ids) {
		for (int id : ids) {
			findViewById(id).setVisibility(View.INVISIBLE);
		}
	}

	//=====================================THE GAME=====================================

	public void restartGame() {
		// A fresh Grid replaces the old one, so cells set during the last game are gone.
		grid = new Grid();
		grid.updateGridNoWait();										// every cell -1: a new board
		// Every cell is redrawn; showCell turns the -1 of an empty cell into blank text.
		for (int k = 0; k < board.getChildCount(); k++) {
			showCell(k / Grid.WIDTH, k % Grid.WIDTH);
		}
		drawNextValue();
		chrono.start();
		gameIsRunning = true;
		playSound(6);
	}

	private void playCell(int row, int col) {
		if (!gameIsRunning) {											// after a win or a loss a tap starts a new game
			restartGame();
			return;
		}
		// A refused cell changes nothing but plays a cue and, if enabled, vibrates: the value, the
		// timer and the board stay as they were.
		if (!grid.canGoInCell(row, col)) {
			playSound(5);
			vibrate();
			return;
		}

		// The value is written and shown before drawNextValue replaces it and before updateGrid
		// may empty its line.
		grid.cells[row][col] = nextValue;
		showCell(row, col);
		playSound(0);
		animate(nextValue, cellView(row, col));
		drawNextValue();

		// updateGrid returns the emptied cells as codes; a cell in both an emptied row and column
		// appears once, as RulesTest shows with 0, 1, 2, 3, 13, 23, 33.
		List<Integer> clearedCells = grid.updateGrid();
		if (!clearedCells.isEmpty()) {
			playSound(7);
		}
		for (final int code : clearedCells) {							// code is row*10+col
			animate(4, cellView(code / 10, code % 10));
			// With animations on, the blank text waits for the clear animation to end, so the old
			// values stay visible while it plays; without animations the cell blanks at once.
			if (Menus.isAnimationOn) {
				board.postDelayed(new Runnable() {
					@Override
					public void run() {
						showCell(code / 10, code % 10);
					}
				}, animations.ANIMATION_TIME_CLEAR_ROW);
			} else {
				showCell(code / 10, code % 10);
			}
		}
		// Only the tapped row and column are tested, because only the cell just filled changed
		// their sums: a row of 2, 1, 3 plus a placed 2 makes 8.
		if (grid.rowSum[row] == Grid.SUM_LIMIT || grid.colSum[col] == Grid.SUM_LIMIT) {
			playSound(1);
		}

		// Win is checked first, so a board that passes both tests counts as won.
		if (grid.checkForWin()) {
			win();
		} else if (grid.checkForLoss()) {
			lose();
		}
	}

	private void win() {
		// The text is set while the timer still runs; getTextString(false) shows a 7.25 s game as
		// :07.25.
		chrono.setText(chrono.getTextString(false));					// the final time, with hundredths
		long time = chrono.getTimeElapsed();
		chrono.stop();
		gameIsRunning = false;
		playSound(2);
		animateAllCells(5);

		// The table of the mode just played is picked; the arrays are the activity's own fields
		// and are changed in place.
		String[] names = Menus.hardcoreOn ? highScoreName : highScoreNameEasy;
		long[] points = Menus.hardcoreOn ? highScorePoints : highScorePointsEasy;
		// Finds the first slot that is empty or slower than this time; equal times go after the
		// older one, since <= moves past them. With {5000, 8000, 0, 0, 0} and 7000, slot stops at
		// 1.
		int slot = 0;
		while (slot < points.length && points[slot] != 0 && points[slot] <= time) {
			slot++;
		}
		// slot equals the length when all five slots hold faster or equal times, and then the
		// table is left alone. Otherwise each slot from the end down to slot+1 takes its left
		// neighbour, dropping the last, so 8000 moves to slot 2 and 7000 goes into slot 1.
		if (slot < points.length) {
			for (int i = points.length - 1; i > slot; i--) {
				names[i] = names[i - 1];
				points[i] = points[i - 1];
			}
			names[slot] = games.playerName();
			points[slot] = time;
		}
		// Slot 0 also results from an empty table, so the first win always counts as a new fastest
		// time.
		if (slot == 0) {
			playSound(3);												// a new fastest time
		}
		if (Menus.hardcoreOn) {
			winsHardcore++;
		} else {
			winsEasy++;
		}
		// Saved straight after the win rather than waiting for onPause, so the preferences already
		// hold the new entry and count.
		saveAllPrefs();

		// The high scores menu and the wins line follow hardcoreMenusSetting, so it is set to the
		// mode just played before both are drawn.
		Menus.hardcoreMenusSetting = Menus.hardcoreOn;
		setHighScoreLabels(Menus.hardcoreOn);
		updateWinsDisplay();
		menus.showHighScoresMenuAfterWin();
		// Marking the high scores menu open lets the back key close it.
		menus.isMenuOpen[5] = true;
	}

	private void lose() {
		chrono.stop();
		gameIsRunning = false;
		playSound(4);
		animateAllCells(6);
		vibrate();
	}

	private void drawNextValue() {
		// nextInt(3) gives 0 to 2, so the value is 1, 2 or 3.
		nextValue = random.nextInt(3) + 1;
		((TextView) findViewById(R.id.nextValue)).setText(String.valueOf(nextValue));
	}

	private View cellView(int row, int col) {
		return board.getChildAt(row * Grid.WIDTH + col);
	}

	private void showCell(int row, int col) {
		// Values of 0 or below show as blank, which covers -1 for an empty cell.
		int value = grid.cells[row][col];
		((TextView) cellView(row, col)).setText(value > 0 ? String.valueOf(value) : "");
	}

	private void animateAllCells(int effect) {
		for (int k = 0; k < board.getChildCount(); k++) {
			animate(effect, board.getChildAt(k));
		}
	}

	private void animate(int effect, View view) {
		if (Menus.isAnimationOn) {
			animations.animateCell(effect, view);
		}
	}

	private void playSound(int cue) {
		if (Menus.isSoundOn) {
			soundPlayer.playSound(cue, Menus.menuSoundLevel);
		}
	}

	private void vibrate() {
		if (Menus.isVibrationOn) {
			vibrator.vibrate(VIBRATION_TIME);
		}
	}

	public void makeUnclickable(int id) {
		// The view takes every tap, so nothing under it can be clicked.
		findViewById(id).setClickable(true);
	}

	public void fadeIn(View view) {
		view.setVisibility(View.VISIBLE);
		view.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
	}

	//=====================================SCORES AND SETTINGS=====================================

	public void setHighScoreLabels(boolean hardcore) {
		String[] names = hardcore ? highScoreName : highScoreNameEasy;
		long[] points = hardcore ? highScorePoints : highScorePointsEasy;
		StringBuilder table = new StringBuilder();
		// Each of the five slots gives one line: rank, name and, unless the slot is empty, the
		// time in seconds, so 7000 ms shows as 7.0 s.
		for (int i = 0; i < points.length; i++) {
			table.append(i + 1).append(". ").append(names[i]);
			if (points[i] != 0) {
				table.append("   ").append(points[i] / 1000.0).append(" s");
			}
			table.append('\n');
		}
		((TextView) findViewById(R.id.highScoresTable)).setText(table);
		((Switch) findViewById(R.id.highscoreHardcoreSwitch)).setChecked(hardcore);
	}

	/**
	 * Shows the win count of the mode the menus are set to, not necessarily the mode being played.
	 */
	public void updateWinsDisplay() {
		((TextView) findViewById(R.id.winsDisplay)).setText("Wins: " + (Menus.hardcoreMenusSetting ? winsHardcore : winsEasy));
	}

	public void submitBestTimes() {
		// Only slot 0 of each table, its fastest time, is sent; both results end up in one toast,
		// one per line.
		String told = submitBestTime(LEADERBOARD_HARDCORE, highScorePoints[0]) + "\n"
				+ submitBestTime(LEADERBOARD_EASY, highScorePointsEasy[0]);
		Toast.makeText(this, told, Toast.LENGTH_LONG).show();
	}

	private String submitBestTime(String leaderboard, long time) {
		// 0 marks an empty slot, so an empty table sends nothing: with hardcore empty and easy at
		// 5000, the toast reads Hardcore: no time to submit yet, then Easy: 5.0 s submitted.
		if (time == 0) {
			return leaderboard + ": no time to submit yet";
		}
		games.submitScore(leaderboard, time);
		return leaderboard + ": " + time / 1000.0 + " s submitted";
	}

	public void showLeaderBoard() {
		games.showLeaderboards(this);
	}

	public void showAchievements() {
		games.showAchievements(this);
	}

	public void buyFull() {
		// The toast depends only on the returned flag and tells the player either way.
		boolean paid = billing.purchase("full_version");
		Toast.makeText(this, paid ? "Full version bought" : "Purchase not completed: not paid", Toast.LENGTH_LONG).show();
	}

	public void startTheMusic() {
		// The level is divided by 100 in floating point, so the default 100 gives 1 and 60 gives
		// 0.6; the volume is set before the music starts.
		musicPlayer.adjustMusicVolume(Menus.menuMusicLevel / 100);
		musicPlayer.startMusic();
	}

	public void pauseTheMusic() {
		musicPlayer.pauseMusic();
	}

	public boolean deviceHasVibrationFunction() {
		return vibrator.hasVibrator();
	}

	// Puts the next value and the timer on the given side of the board.
	public void setLeftHanded(boolean leftHanded) {
		ViewGroup gameArea = findViewById(R.id.gameArea);
		View sidePanel = findViewById(R.id.sidePanel);
		// Removing the panel first lets it be added back at index 0, ahead of the rest of the game
		// area, or at index 1, after the first other child.
		gameArea.removeView(sidePanel);
		gameArea.addView(sidePanel, leftHanded ? 0 : 1);
	}

	public void saveAllPrefs() {
		// Each key here must match the one read in loadPrefs or loadScoresFromString, or the value
		// comes back as its default.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isSoundOn", Menus.isSoundOn);
		editor.putBoolean("isMusicOn", Menus.isMusicOn);
		editor.putBoolean("isAnimationOn", Menus.isAnimationOn);
		editor.putBoolean("isVibrationOn", Menus.isVibrationOn);
		editor.putBoolean("isLeftHandedModeOn", Menus.isLeftHandedModeOn);
		editor.putBoolean("notificationsEnabled", Menus.notificationsEnabled);
		editor.putFloat("menuSoundLevel", Menus.menuSoundLevel);
		editor.putFloat("menuMusicLevel", Menus.menuMusicLevel);
		editor.putInt("winsHardcore", winsHardcore);
		editor.putInt("winsEasy", winsEasy);
		// Every slot of both tables gets its own numbered key, such as highScorePointsEasy1 for
		// the second easy time.
		for (int i = 0; i < highScorePoints.length; i++) {
			editor.putString("highScoreName" + i, highScoreName[i]);
			editor.putLong("highScorePoints" + i, highScorePoints[i]);
			editor.putString("highScoreNameEasy" + i, highScoreNameEasy[i]);
			editor.putLong("highScorePointsEasy" + i, highScorePointsEasy[i]);
		}
		editor.commit();												// at once: leaving kills the process next
	}

	public void loadScoresFromString() {
		for (int i = 0; i < highScorePoints.length; i++) {
			// A slot with no saved entry reads as the reset name and time 0, so a first start
			// shows five empty slots.
			highScoreName[i] = prefs.getString("highScoreName" + i, defaultPlayerNameAfterReset);
			highScorePoints[i] = prefs.getLong("highScorePoints" + i, 0);
			highScoreNameEasy[i] = prefs.getString("highScoreNameEasy" + i, defaultPlayerNameAfterReset);
			highScorePointsEasy[i] = prefs.getLong("highScorePointsEasy" + i, 0);
		}
		// Refreshes the table for the mode the menus are set to.
		setHighScoreLabels(Menus.hardcoreMenusSetting);
	}

	// Settings and scores as saved, shown in the settings menu's captions, switches and bars.
	private void loadPrefs() {
		// Defaults for a first start: sound, animations and notifications on, music and vibration
		// off, both levels 100.
		Menus.isSoundOn = prefs.getBoolean("isSoundOn", true);
		Menus.isMusicOn = prefs.getBoolean("isMusicOn", false);
		Menus.isAnimationOn = prefs.getBoolean("isAnimationOn", true);
		Menus.isVibrationOn = prefs.getBoolean("isVibrationOn", false);
		Menus.isLeftHandedModeOn = prefs.getBoolean("isLeftHandedModeOn", false);
		Menus.notificationsEnabled = prefs.getBoolean("notificationsEnabled", true);
		Menus.menuSoundLevel = prefs.getFloat("menuSoundLevel", 100);
		Menus.menuMusicLevel = prefs.getFloat("menuMusicLevel", 100);
		winsHardcore = prefs.getInt("winsHardcore", 0);
		winsEasy = prefs.getInt("winsEasy", 0);
		loadScoresFromString();
		updateWinsDisplay();

		showCaption(R.id.soundOnOffButton, Menus.isSoundOn);
		showCaption(R.id.musicOnOffButton, Menus.isMusicOn);
		showCaption(R.id.animationOnOffButton, Menus.isAnimationOn);
		showCaption(R.id.vibrationOnOffButton, Menus.isVibrationOn);
		((TextView) findViewById(R.id.leftHandedOnOffButton)).setText(menus.textForHandOption());
		((Switch) findViewById(R.id.switch1)).setChecked(Menus.notificationsEnabled);
		((Switch) findViewById(R.id.switch2)).setChecked(Menus.isAnimationOn);
		((Switch) findViewById(R.id.switch3)).setChecked(Menus.isVibrationOn);
		((SeekBar) findViewById(R.id.seekBar)).setProgress((int) Menus.menuSoundLevel);
		((SeekBar) findViewById(R.id.seekBar2)).setProgress((int) Menus.menuMusicLevel);
		// The saved hand is applied to the layout itself, not only to the caption.
		setLeftHanded(Menus.isLeftHandedModeOn);
	}

	private void showCaption(int id, boolean on) {
		((TextView) findViewById(id)).setText(on ? menus.onCaption : menus.offCaption);
	}
}
