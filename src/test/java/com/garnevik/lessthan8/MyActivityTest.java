/*
 * Drives the whole activity under Robolectric as a player would: each test builds it through
 * setup, then taps board cells, clicks views, presses back and advances the main looper's clock.
 * Results are read from view text and visibility, the activity's public fields, the saved
 * preferences, and Robolectric shadows that record sound pool playbacks, vibrations, toasts,
 * dialogs and the music player's state. Tests that need a given board write Grid cells directly
 * before a tap, and read the shown next value first, so the outcome holds for any of 1, 2 or 3.
 */
package com.garnevik.lessthan8;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The game played through MyActivity as the launcher starts it: each part of it, one test apiece. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    /**
     * Every overlay that must be hidden while the board is in play.
     */
    private static final int[] MENUS = { R.id.mainMenu, R.id.settingsMenu, R.id.highScoresMenu, R.id.areYouSure,
            R.id.helpScreen, R.id.aboutMenu, R.id.backButtonMenu, R.id.backButtonGG };

    private ActivityController<MyActivity> controller;
    private MyActivity activity;

    @Before
    public void start() {
        // Gives every media data source an entry 100 ms long with no preparation delay, so the
        // music player the activity loads can be prepared under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // setup takes the activity through create, start and resume, so onCreate has already
        // started a game.
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void startShowsTheBoardTheNextValueAndTheTimerWithMenusHidden() {
        // 16 children form the 4 by 4 board that the cell helper assumes.
        assertEquals(16, ((ViewGroup) activity.findViewById(R.id.board)).getChildCount());
        assertEquals("", cellText(0, 0));
        assertTrue(next() >= 1 && next() <= 3);
        assertTrue(activity.findViewById(R.id.chrono).isShown());
        for (int menu : MENUS) {
            assertFalse(visible(menu));
        }
        assertTrue(activity.gameIsRunning);
        // Exactly one start cue, from the restartGame that onCreate calls.
        assertEquals(1, plays(R.raw.newgame));
        MediaPlayer music = activity.musicPlayer.musicPlayer;
        assertNotNull(music);
        // Destroying the activity must release the music player, which leaves it in the END state.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void aTapPlacesTheNextValueEmptiesAFullLineUnder8AndKeepsALineAt8() {
        int value = next();
        // With 1, 1, 1 already placed, any next value from 1 to 3 completes the row below 8, so
        // the row is emptied.
        activity.grid.cells[0] = new int[] { 1, 1, 1, -1 };
        tap(0, 3);
        // Right after the tap the cell still shows the value, because blanking waits for the clear
        // animation; the 400 ms idle lets that delayed blanking run.
        assertEquals(String.valueOf(value), cellText(0, 3));
        assertNotNull(cell(0, 0).getAnimation());
        assertEquals(1, plays(R.raw.blop));
        assertEquals(1, plays(R.raw.row_reset));
        idle(Duration.ofMillis(400));
        assertEquals("", cellText(0, 3));
        assertArrayEquals(new int[] { -1, -1, -1, -1 }, activity.grid.cells[0]);

        value = next();
        // 4 - value is chosen so the row sums to exactly 8 after the tap: with value 2, that is 2
        // + 1 + 3 + 2. Such a row stays.
        activity.grid.cells[1] = new int[] { 4 - value, 1, 3, -1 };
        tap(1, 3);
        assertEquals(value, activity.grid.cells[1][3]);
        assertEquals(1, plays(R.raw.bam));

        // Vibration is turned on through the static flag, and a second tap on the now filled cell
        // is refused.
        Menus.isVibrationOn = true;
        tap(1, 3);
        assertEquals(1, plays(R.raw.nogo));
        assertEquals(300, shadowOf(vibrator()).getMilliseconds());
    }

    @Test
    public void theTimerPausesWithTheMainMenuAndStopsAtALoss() {
        Chrono2 chrono = activity.findViewById(R.id.chrono);
        // Three seconds of play, then ten inside the menu; only the three count, as the paused
        // timer's :03 shows.
        idle(Duration.ofSeconds(3));
        back();
        idle(Duration.ofSeconds(10));
        click(R.id.backButtonGG);
        assertEquals(":03", chrono.getText().toString());

        // 9 plus any value from 1 to 3 goes over 8, which loses the game and stops the timer; the
        // text must still be the same five seconds later.
        activity.grid.cells[0] = new int[] { 3, 3, 3, -1 };
        tap(0, 3);
        CharSequence shown = chrono.getText();
        idle(Duration.ofSeconds(5));
        assertEquals(shown, chrono.getText());
    }

    @Test
    public void aWinGoesIntoTheTableFastestFirstAndIsSaved() {
        // The win after seven seconds fills slot 0 of the easy table, since this test plays in
        // easy mode.
        idle(Duration.ofSeconds(7));
        winNow();
        assertFalse(activity.gameIsRunning);
        assertEquals(7000, activity.highScorePointsEasy[0], 100);
        assertEquals(1, plays(R.raw.tada));
        assertEquals(1, plays(R.raw.applause));
        assertTrue(visible(R.id.highScoresMenu));
        assertTrue(text(R.id.highScoresTable).startsWith("1. Player   7.0"));
        assertEquals("Wins: 1", text(R.id.winsDisplay));

        // Back closes the high scores, and the tap starts a new game because the last one ended.
        back();
        tap(0, 0);
        idle(Duration.ofSeconds(9));
        winNow();
        assertEquals(9000, activity.highScorePointsEasy[1], 100);
        // The slower second time goes into slot 1 below the first, slot 2 stays empty, and the
        // applause cue does not play again because it is not the fastest.
        assertTrue(activity.highScorePointsEasy[0] < 7100 && activity.highScorePointsEasy[2] == 0);
        assertEquals(1, plays(R.raw.applause));
        // win saves at once, so the preferences already hold the new time and both wins.
        assertEquals(activity.highScorePointsEasy[1], activity.getPreferences(Context.MODE_PRIVATE).getLong("highScorePointsEasy1", 0));
        assertEquals(2, activity.getPreferences(Context.MODE_PRIVATE).getInt("winsEasy", 0));
    }

    @Test
    public void aLineOver8LosesAndTheNextTapStartsANewGame() {
        Menus.isVibrationOn = true;
        // 3, 3, 3 plus the next value goes over 8 and loses.
        activity.grid.cells[0] = new int[] { 3, 3, 3, -1 };
        tap(0, 3);
        assertFalse(activity.gameIsRunning);
        assertEquals(1, plays(R.raw.lose));
        assertEquals(300, shadowOf(vibrator()).getMilliseconds());

        // The tap after the loss restarts the game without placing a value, so cell (2, 2) stays
        // empty.
        tap(2, 2);
        assertTrue(activity.gameIsRunning);
        assertEquals(2, plays(R.raw.newgame));
        assertEquals("", cellText(0, 0));
        assertEquals(-1, activity.grid.cells[2][2]);
    }

    @Test
    public void theBackKeyAndBackToGameMoveThroughTheMenus() {
        // Back from the board opens the main menu with its back-to-game button; back from a
        // submenu returns to the main menu.
        back();
        assertTrue(visible(R.id.mainMenu) && visible(R.id.backButtonGG));
        click(R.id.settingsButton);
        assertTrue(visible(R.id.settingsMenu) && !visible(R.id.mainMenu));
        back();
        assertTrue(visible(R.id.mainMenu) && !visible(R.id.settingsMenu));

        // With the reset question up, back answers no and returns to the high scores, and a second
        // back returns to the main menu.
        click(R.id.highScoresButton);
        click(R.id.resetScoresButton);
        back();
        assertTrue(visible(R.id.highScoresMenu) && !visible(R.id.areYouSure));
        back();
        assertTrue(visible(R.id.mainMenu));

        // Back on the main menu raises the leave question; back-to-game then closes everything,
        // and back opens the main menu again.
        back();
        assertTrue(visible(R.id.backButtonMenu));
        click(R.id.backButtonGG);
        for (int menu : MENUS) {
            assertFalse(visible(menu));
        }
        back();
        assertTrue(visible(R.id.mainMenu));
    }

    @Test
    public void settingsAreSavedAndComeBackAtTheNextStart() {
        // Each click flips a setting from its default; the music is switched on and off again, so
        // it is saved as off.
        back();
        click(R.id.settingsButton);
        click(R.id.soundOnOffButton);
        click(R.id.musicOnOffButton);
        MediaPlayer music = activity.musicPlayer.musicPlayer;
        assertTrue(music.isPlaying());
        click(R.id.switch2);
        click(R.id.switch3);
        click(R.id.switch1);
        click(R.id.leftHandedOnOffButton);
        // Left-handed mode puts the side panel first in the game area.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.gameArea)).indexOfChild(activity.findViewById(R.id.sidePanel)));
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(40);
        ((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(60);
        click(R.id.musicOnOffButton);
        assertFalse(music.isPlaying());
        // Tearing down and calling start again builds a new activity that reads what onPause
        // saved.
        controller.pause().stop().destroy();

        start();
        assertEquals("OFF", text(R.id.soundOnOffButton));
        assertEquals("OFF", text(R.id.musicOnOffButton));
        assertEquals("OFF", text(R.id.animationOnOffButton));
        assertEquals("ON", text(R.id.vibrationOnOffButton));
        assertEquals("LEFT", text(R.id.leftHandedOnOffButton));
        assertFalse(((Switch) activity.findViewById(R.id.switch1)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.switch2)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.switch3)).isChecked());
        assertEquals(40, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        assertEquals(60, ((SeekBar) activity.findViewById(R.id.seekBar2)).getProgress());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.gameArea)).indexOfChild(activity.findViewById(R.id.sidePanel)));
        assertFalse(Menus.isSoundOn || Menus.isMusicOn || Menus.isAnimationOn || Menus.notificationsEnabled);
        // With sound saved as off, the new game's start cue does not play.
        assertEquals(0, plays(R.raw.newgame));
    }

    @Test
    public void highScoresShowBothTablesAndResetAsksFirst() {
        // Times are written straight into the tables before the menu reads them.
        activity.highScorePointsEasy[0] = 5000;
        activity.highScorePoints[0] = 4000;
        back();
        click(R.id.highScoresButton);
        assertTrue(text(R.id.highScoresTable).contains("5.0 s"));
        // The switch flips from the easy table to the hardcore one and back.
        click(R.id.highscoreHardcoreSwitch);
        assertTrue(text(R.id.highScoresTable).contains("4.0 s"));
        click(R.id.highscoreHardcoreSwitch);
        assertTrue(text(R.id.highScoresTable).contains("5.0 s"));

        click(R.id.resetScoresButton);
        assertTrue(visible(R.id.areYouSure));
        // No keeps the scores; yes empties both tables, resets the names and saves the zeros, as
        // reading 0 rather than the -1 default shows.
        click(R.id.noReset);
        assertEquals(5000, activity.highScorePointsEasy[0]);
        click(R.id.resetScoresButton);
        click(R.id.yesReset);
        assertTrue(visible(R.id.highScoresMenu) && !visible(R.id.areYouSure));
        assertArrayEquals(new long[5], activity.highScorePoints);
        assertArrayEquals(new long[5], activity.highScorePointsEasy);
        assertEquals("---", activity.highScoreNameEasy[0]);
        assertFalse(text(R.id.highScoresTable).contains(" s"));
        assertEquals(0, activity.getPreferences(Context.MODE_PRIVATE).getLong("highScorePoints0", -1));
    }

    @Test
    public void submitSendsEachFastestTimeAndTellsOfAnEmptyTable() {
        // Only the easy table has a time, so hardcore reports nothing to submit.
        activity.highScorePointsEasy[0] = 5000;
        back();
        click(R.id.highScoresButton);
        click(R.id.submitScoreButton);
        assertEquals("Hardcore: no time to submit yet\nEasy: 5.0 s submitted", ShadowToast.getTextOfLatestToast());
        // The leaderboard dialog lists what was submitted, here only the easy time.
        activity.showLeaderBoard();
        assertEquals("Easy: 5.0 s\n", shadowOf(latestDialog()).getMessage().toString());
    }

    @Test
    public void theLeaderboardButtonShowsTheLeaderboards() {
        back();
        click(R.id.leaderboardButton);
        assertEquals("Leaderboards", shadowOf(latestDialog()).getTitle().toString());
    }

    @Test
    public void theAchievementsButtonShowsTheAchievements() {
        back();
        click(R.id.achievementsButton);
        assertEquals("Achievements", shadowOf(latestDialog()).getTitle().toString());
    }

    @Test
    public void buyingAnswersUnpaid() {
        back();
        click(R.id.buyButton);
        // No payment is made, so the not-paid toast is expected.
        assertEquals("Purchase not completed: not paid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpShowsFivePagesAndTheFifthTapCloses() {
        int[] pages = { R.id.help1, R.id.help2, R.id.help3, R.id.help4, R.id.help5 };
        back();
        click(R.id.helpButton);
        // Each tap on the help screen hides the page shown; after four taps the fifth page is up.
        for (int page = 0; page < 4; page++) {
            assertTrue(visible(pages[page]) && visible(R.id.helpScreen));
            click(R.id.helpScreen);
            assertFalse(visible(pages[page]));
        }
        assertTrue(visible(R.id.help5));
        // The fifth tap closes help back to the main menu, and opening it again starts at page 1.
        click(R.id.helpScreen);
        assertFalse(visible(R.id.helpScreen));
        assertTrue(visible(R.id.mainMenu));
        click(R.id.helpButton);
        assertTrue(visible(R.id.help1));
        assertFalse(visible(R.id.help5));
    }

    @Test
    public void aboutTellsTheRulesAndTheBackKeyClosesIt() {
        back();
        click(R.id.aboutButton);
        assertTrue(visible(R.id.aboutMenu));
        assertTrue(text(R.id.aboutMenu).contains("exactly 8"));
        // Back closes the about screen and returns to the main menu.
        back();
        assertFalse(visible(R.id.aboutMenu));
        assertTrue(visible(R.id.mainMenu));
    }

    @Test
    public void leaveNoClosesTheQuestion() {
        back();
        back();
        assertTrue(visible(R.id.backButtonMenu));
        // Answering no hides the question and leaves the main menu up.
        click(R.id.leaveGameQuestionNo);
        assertFalse(visible(R.id.backButtonMenu));
        assertTrue(visible(R.id.mainMenu));
    }

    // Rules the game rests on

    @Test
    public void vibrationCannotBeSwitchedOnWhereTheDeviceHasNone() {
        // The shadow vibrator reports no hardware, so switching vibration on must leave it off.
        shadowOf(vibrator()).setHasVibrator(false);
        back();
        click(R.id.settingsButton);
        click(R.id.switch3);
        assertFalse(Menus.isVibrationOn);
        assertEquals("OFF", text(R.id.vibrationOnOffButton));
    }

    @Test
    public void helpOpenedWithoutTheMainMenuClosesIntoANewGame() {
        // A Menus built here opens help without the main menu, so closing it starts a new game,
        // the second start cue after the one from onCreate.
        new Menus(activity).showHelpMenu();
        for (int tap = 0; tap < 5; tap++) {
            click(R.id.helpScreen);
        }
        assertFalse(visible(R.id.helpScreen));
        assertFalse(visible(R.id.mainMenu));
        assertEquals(2, plays(R.raw.newgame));
    }

    // Places the next value where it completes a board of 8s in every row and column.
    private void winNow() {
        int value = next();
        for (int[] row : activity.grid.cells) {
            Arrays.fill(row, 2);
        }
        activity.grid.cells[2][2] = value;
        activity.grid.cells[2][3] = 4 - value;
        activity.grid.cells[3][2] = 4 - value;
        activity.grid.cells[3][3] = -1;
        tap(3, 3);
    }

    private void tap(int row, int col) {
        cell(row, col).performClick();
    }

    /**
     * Idling for zero runs whatever the click posted to the main looper; tap does not idle, so
     * delayed clears wait until the test idles.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(Duration.ZERO);
    }

    private void back() {
        activity.onBackPressed();
        idle(Duration.ZERO);
    }

    private void idle(Duration time) {
        shadowOf(getMainLooper()).idleFor(time);
    }

    private View cell(int row, int col) {
        // row * 4 + col matches the 4-wide board in row-major order.
        return ((ViewGroup) activity.findViewById(R.id.board)).getChildAt(row * 4 + col);
    }

    private String cellText(int row, int col) {
        return ((TextView) cell(row, col)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int next() {
        // Reads the next value from its view, the same value the next tap places.
        return Integer.parseInt(text(R.id.nextValue));
    }

    private int plays(int sound) {
        // Counts the plays of one sound resource recorded by the shadow sound pool.
        return shadowOf(activity.soundPlayer.soundPool).getResourcePlaybacks(sound).size();
    }

    private Vibrator vibrator() {
        return (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }
}
