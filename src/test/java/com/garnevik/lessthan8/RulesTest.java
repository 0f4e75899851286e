/*
 * Checks Grid's rules, Chrono2's text and SoundPlayer's volume apart from the activity. newBoard
 * empties every cell with updateGridNoWait, and place writes values along a row, calling
 * updateGrid after each as a move does, so emptied cells come back as codes of row times 10 plus
 * column.
 */
package com.garnevik.lessthan8;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the game rests on: Grid, Chrono2's text and SoundPlayer's volume. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void aFullLineUnder8IsEmptiedAndALineAt8Stands() {
        Grid grid = newBoard();
        assertEquals(Arrays.asList(), place(grid, 0, 0, 1, 1, 1));
        // 1 + 1 + 1 + 1 is 4, a full row under 8, so it is emptied: codes 0 to 3, and every cell
        // is back to -1.
        assertEquals(Arrays.asList(0, 1, 2, 3), place(grid, 0, 3, 1));
        assertArrayEquals(new int[] { -1, -1, -1, -1 }, grid.cells[0]);

        // 3 + 3 + 1 + 1 is exactly 8, so the row stays.
        assertEquals(Arrays.asList(), place(grid, 0, 0, 3, 3, 1, 1));
        assertArrayEquals(new int[] { 3, 3, 1, 1 }, grid.cells[0]);
    }

    @Test
    public void aRowAndAColumnAreEmptiedTogether() {
        Grid grid = newBoard();
        place(grid, 0, 0, 1, 1, 1);
        grid.cells[1][3] = grid.cells[2][3] = grid.cells[3][3] = 1;
        // Row 0 and column 3 both fill below 8 with the last tile; their cells are listed
        // together, with the shared cell 3 once.
        assertEquals(Arrays.asList(0, 1, 2, 3, 13, 23, 33), place(grid, 0, 3, 1));
    }

    @Test
    public void aBoardOf8sEverywhereWins() {
        Grid grid = newBoard();
        for (int row = 0; row < 4; row++) {
            place(grid, row, 0, 2, 2, 2, 2);
        }
        assertTrue(grid.checkForWin());
    }

    @Test
    public void aLossComesWhenNoCellCanBePlayedOrALineGoesOver8() {
        Grid grid = newBoard();
        // Only (3,3) is empty, but column 3 already sums 3 + 3 + 2 = 8, so no cell can take a tile
        // and the game is lost.
        grid.cells = new int[][] { { 1, 1, 1, 3 }, { 1, 1, 1, 3 }, { 1, 1, 1, 2 }, { 2, 2, 2, -1 } };
        assertTrue(grid.checkForLoss());

        grid = newBoard();
        // 3 + 3 + 3 = 9 goes over 8 and loses; 3 + 3 + 1 = 7 does not.
        grid.cells[0] = new int[] { 3, 3, 3, -1 };
        assertTrue(grid.checkForLoss());
        grid.cells[0] = new int[] { 3, 3, 1, -1 };
        assertFalse(grid.checkForLoss());
    }

    @Test
    public void onlyAnEmptyCellOutsideALineAt8CanTakeATile() {
        Grid grid = newBoard();
        grid.cells[0] = new int[] { 3, 3, 2, -1 };
        // (0,3) sits in a row at 8, -2 does not count as empty, and (2,0) is taken, so only (3,3)
        // is open.
        grid.cells[1][0] = -2;
        grid.cells[2][0] = 1;
        assertFalse(grid.canGoInCell(0, 3));
        assertFalse(grid.canGoInCell(1, 0));
        assertFalse(grid.canGoInCell(2, 0));
        assertTrue(grid.canGoInCell(3, 3));
    }

    @Test
    public void theTimerTextShowsMinutesOnlyWhenReachedAndHundredths() {
        Chrono2 chrono = new Chrono2(RuntimeEnvironment.getApplication());
        chrono.start();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(7250));
        // 7.25 s shows no minutes, and true drops the leading colon.
        assertEquals(":07.25", chrono.getTextString(false));
        assertEquals("07.25", chrono.getTextString(true));
        // 7250 + 57780 ms is 65.03 s, shown as 1:05.03.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(57780));
        assertEquals("1:05.03", chrono.getTextString(false));
    }

    @Test
    public void aSoundPlaysAtItsOwnVolumeTimesTheLevel() {
        SoundPlayer player = new SoundPlayer(RuntimeEnvironment.getApplication());
        player.loadGameSounds();
        player.playSound(0, 50);
        // At level 50, the asserted 0.2 is half of the blop sound's own volume.
        assertEquals(0.2f, shadowOf(player.soundPool).getResourcePlaybacks(R.raw.blop).get(0).leftVolume, 1e-6);
    }

    private static Grid newBoard() {
        Grid grid = new Grid();
        grid.updateGridNoWait();
        return grid;
    }

    // Places the values along a row from the given cell, updating the grid after each, as a move does,
    // and returns the cells that the last update emptied.
    private static List<Integer> place(Grid grid, int row, int col, int... values) {
        // null is returned when no values are given.
        List<Integer> emptied = null;
        for (int value : values) {
            grid.cells[row][col++] = value;
            emptied = grid.updateGrid();
        }
        return emptied;
    }
}
