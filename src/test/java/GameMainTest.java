/*
 * Drives GameMain in headless MicroEmulator and plays through the menu, the key path and the
 * best-time table by calling the canvas key methods directly and reading private fields by
 * reflection. startGame launches a fresh MIDlet before each test. The helpers sleep 150 ms, three
 * turns of the 50 ms frame loop in GameMain.run, so the keys have passed through pendingKeys and
 * heldKeys before anything is checked. A local backtracking solver and checker judge the grids
 * without relying on SudokuScreen. Field names are looked up as strings, so renaming a field in
 * GameMain or SudokuScreen breaks these tests only when they run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.InputMethod;

/**
 * Plays the game in headless MicroEmulator, as the phone starts it.
 */
public class GameMainTest {

    private GameMain game;
    private Display display;

    @Before
    public void startGame() throws Exception {
        // The MIDlet current before the launch is remembered, so the loop waits for the new
        // instance and not one left by an earlier test.
        Object before = MIDletBridge.getCurrentMIDlet();
        // The record store is kept in memory rather than on the device file system.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMain"});
        // Polls up to 500 times at 10 ms, about five seconds, until startApp has put the menu on
        // the display.
        for (int wait = 0; wait < 500; wait++) {
            Object midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != before && midlet instanceof GameMain
                    && Display.getDisplay((GameMain) midlet).getCurrent() != null) {
                game = (GameMain) midlet;
                display = Display.getDisplay(game);
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the MIDlet did not start");
    }

    @Test
    public void menuOpensAndExitEndsTheGame() throws Exception {
        List menu = (List) display.getCurrent();
        assertEquals(3, menu.size());
        assertEquals("Easy", menu.getString(0));
        assertEquals("Hard", menu.getString(2));
        // exitCommand runs destroyApp and notifyDestroyed, after which the bridge no longer
        // reports this MIDlet.
        game.commandAction((Command) field(game, "exitCommand"), menu);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void eachDifficultyStartsAValidGrid() throws Exception {
        // The number of empty cells expected in every 3x3 block at Easy, Medium and Hard.
        int[] holes = {2, 4, 6};
        for (int level = 0; level < 3; level++) {
            play(level);
            // The grid is cloned so that solve fills a copy and leaves the running game untouched.
            int[] cells = ((int[]) field(game.screen, "cells")).clone();
            for (int block = 0; block < 9; block++) {
                int empty = 0;
                for (int i = 0; i < 9; i++) {
                    // Maps block and position to a cell: block 4 with i = 5 gives row 4, column 5,
                    // which is cell 41.
                    if (cells[(block / 3 * 3 + i / 3) * 9 + block % 3 * 3 + i % 3] == 0) {
                        empty++;
                    }
                }
                assertEquals(holes[level], empty);
            }
            assertTrue(solve(cells));
            assertTrue(valid(cells));
        }
        // The third game still shows its opening overlay, and the test expects it to be gone 2.8
        // seconds later.
        assertNotNull(field(game.screen, "overlayImg"));
        Thread.sleep(2800);
        assertNull(field(game.screen, "overlayImg"));
        // A screen narrower than 176 pixels takes the small board:
        SudokuScreen small = new SudokuScreen(game, 128, 160, 0, 0);
        small.generatePuzzle();
        assertEquals(100, ((Image) field(small, "boardImg")).getWidth());
    }

    @Test
    public void arrowKeysMoveTheBoxOneCellAPressWithinTheGrid() throws Exception {
        play(0);
        // From the starting box, one tap right and one tap up give column 5 and row 3, so the box
        // starts at the centre cell (4, 4).
        tap(game.canvas.getKeyCode(Canvas.RIGHT));
        tap(game.canvas.getKeyCode(Canvas.UP));
        assertEquals(5, field(game.screen, "boxX"));
        assertEquals(3, field(game.screen, "boxY"));
        // Held, the key repeats up to the edge and no further:
        int left = game.canvas.getKeyCode(Canvas.LEFT);
        // Holding left for 1.5 s must carry the box to column 0 and stop there, not wrap around.
        game.canvas.keyPressed(left);
        Thread.sleep(1500);
        game.canvas.keyReleased(left);
        Thread.sleep(150);
        assertEquals(0, field(game.screen, "boxX"));
    }

    @Test
    public void digitKeysFillFreeCellsAndRefuseGivens() throws Exception {
        play(2);
        int[] cells = (int[]) field(game.screen, "cells");
        int free = 0;
        // Finds the first empty cell. The Hard grid has six holes in each block, so one exists.
        while (cells[free] != 0) {
            free++;
        }
        moveTo(free);
        tap(Canvas.KEY_NUM5);
        // A digit the player enters is stored with bit 0x10000 set, which is why fits masks cells
        // with 0xffff.
        assertEquals(5 | 0x10000, cells[free]);
        tap(Canvas.KEY_NUM0);
        assertEquals(0, cells[free]);
        int given = 0;
        while (cells[given] == 0) {
            given++;
        }
        int digit = cells[given];
        moveTo(given);
        // digit % 9 + 1 always gives a different digit: 9 becomes 1 and 4 becomes 5. The digit key
        // codes run consecutively from KEY_NUM0.
        tap(Canvas.KEY_NUM0 + digit % 9 + 1);
        assertEquals(digit, cells[given]);
        // The refused key must raise notAllowedImg as the overlay and leave the given digit in
        // place.
        assertSame(field(game.screen, "notAllowedImg"), field(game.screen, "overlayImg"));
    }

    @Test
    public void solvedGameShowsItsMessageThenRecordsItsTime() throws Exception {
        play(0);
        int[] cells = (int[]) field(game.screen, "cells");
        int[] solution = cells.clone();
        assertTrue(solve(solution));
        for (int i = 0; i < 81; i++) {
            if (cells[i] == 0) {
                moveTo(i);
                // Only the empty cells are entered, in row-major order, so the last key completes
                // the grid.
                tap(Canvas.KEY_NUM0 + solution[i]);
            }
        }
        assertFalse(game.screen.notSolved);
        assertSame(field(game.screen, "solvedImg"), field(game.screen, "overlayImg"));
        closingMessage();
        // An empty name is kept as three spaces:
        TextBox name = (TextBox) display.getCurrent();
        // The name box is left empty, so commandAction pads the name to three spaces.
        game.commandAction((Command) field(game, "okCommand"), name);
        // Gives the callSerially runnable time to put the best-times alert up over the menu.
        Thread.sleep(150);
        Alert table = (Alert) display.getCurrent();
        // The name box gave the keys back to the phone:
        assertEquals(InputMethod.INPUT_NONE, DeviceFactory.getDevice().getInputMethod().getInputMode());
        RecordStore store = RecordStore.openRecordStore("Sudoku", false);
        String records = new String(store.getRecord(1));
        store.closeRecordStore();
        assertEquals(table.getString(), records);
        // With no stored table, the defaults apply. A solve at Easy in under a minute replaces the
        // first Easy line.
        assertTrue(records.matches("    00:\\d\\d Easy\n--- 59:59 \n--- 59:59 Hard"));
    }

    @Test
    public void anHourUnsolvedShowsItsMessageThenTheMenu() throws Exception {
        play(1);
        tap(Canvas.KEY_POUND);
        // Moving startTime back 3,600,000 ms, one hour, makes the game run out. An unsolved game
        // yields no record, so the menu returns.
        setField(game.screen, "startTime", Long.valueOf(System.currentTimeMillis() - 3600000));
        closingMessage();
        assertTrue(display.getCurrent() instanceof List);
    }

    @Test
    public void pausedTimeIsNotCounted() throws Exception {
        play(0);
        tap(Canvas.KEY_POUND);
        game.pauseApp();
        Thread.sleep(1500);
        game.startApp();
        // The test expects less than a second of play, even though 1.5 s passed while the game was
        // paused.
        long played = System.currentTimeMillis() - ((Long) field(game.screen, "startTime")).longValue();
        assertTrue(played < 1000);
    }

    @Test
    public void bestTimesGoUnderTheirLabel() throws Exception {
        // Each line ends with its label. The line "    01:30 " has an empty label, which is the
        // Medium entry.
        String table = "aaa 01:00 Easy\nbbb 02:00 Easy\n    01:30 \nddd 03:00 Hard";
        // 60 s is slower than 01:00 but beats 02:00, so a record is returned as time and label.
        assertEquals("01:00 Easy", record(0, 60, table));
        // 121 s, or 02:01, beats neither Easy line, so there is no record.
        assertNull(record(0, 121, table));
        assertEquals("01:29 ", record(1, 89, table));
        // The table has no Hard line, so a Hard time gets no record.
        assertNull(record(2, 60, "aaa 01:00 Easy"));
        // Before the first line it beats; the last line of the label goes:
        assertEquals("new 00:30 Easy\naaa 01:00 Easy\n    01:30 \nddd 03:00 Hard",
            SudokuScreen.insertRecord(table, "new", "00:30 Easy"));
        // 01:29 beats 01:30 and replaces only the line under the empty label.
        assertEquals("aaa 01:00 Easy\nbbb 02:00 Easy\nnew 01:29 \nddd 03:00 Hard",
            SudokuScreen.insertRecord(table, "new", "01:29 "));
        assertEquals("aaa 01:00 Easy\nbbb 02:00 Easy\n    01:30 \nnew 02:59 Hard",
            SudokuScreen.insertRecord(table, "new", "02:59 Hard"));
        // 09:00 beats no Hard line, so the table comes back unchanged.
        assertEquals(table, SudokuScreen.insertRecord(table, "new", "09:00 Hard"));
    }

    /** The record of a game of that level solved in that many seconds. */
    private String record(int level, int seconds, String table) throws Exception {
        SudokuScreen screen = new SudokuScreen(game, 176, 220, 0, level);
        // solvedTickCount is in milliseconds, so seconds are scaled by 1000.
        setField(screen, "solvedTickCount", Long.valueOf(seconds * 1000L));
        return screen.formatRecord(table);
    }

    /** Chooses a difficulty in the menu. */
    private void play(int level) throws Exception {
        List menu = (List) field(game, "menu");
        menu.setSelectedIndex(level, true);
        // SELECT_COMMAND builds the SudokuScreen, generates its puzzle and starts the frame
        // thread.
        game.commandAction(List.SELECT_COMMAND, menu);
        Thread.sleep(150);
    }

    /** Waits for the closing message and dismisses it with a key. */
    private void closingMessage() throws Exception {
        // state becomes 1 while the closing message is up. The wait gives up after 100 polls of 50
        // ms.
        for (int wait = 0; game.state != 1 && wait < 100; wait++) {
            Thread.sleep(50);
        }
        assertNotNull(field(game.screen, "messageImg"));
        Thread.sleep(1100);
        tap(Canvas.KEY_NUM5);
        // drawFrame sets screen to null once render reports the game over.
        assertNull(game.screen);
    }

    /** Presses and releases a key between two frames. */
    private void tap(int code) throws Exception {
        game.canvas.keyPressed(code);
        game.canvas.keyReleased(code);
        // 150 ms covers three frames, so the press and release are each taken before the next
        // step.
        Thread.sleep(150);
    }

    private void moveTo(int cell) throws Exception {
        // Moves the column first and then the row, one tap at a time, and reads the box position
        // again after each frame.
        while (((Integer) field(game.screen, "boxX")).intValue() < cell % 9) {
            tap(game.canvas.getKeyCode(Canvas.RIGHT));
        }
        while (((Integer) field(game.screen, "boxX")).intValue() > cell % 9) {
            tap(game.canvas.getKeyCode(Canvas.LEFT));
        }
        while (((Integer) field(game.screen, "boxY")).intValue() < cell / 9) {
            tap(game.canvas.getKeyCode(Canvas.DOWN));
        }
        while (((Integer) field(game.screen, "boxY")).intValue() > cell / 9) {
            tap(game.canvas.getKeyCode(Canvas.UP));
        }
    }

    /** Fills the empty cells of a grid by backtracking; false if it can't. */
    static boolean solve(int[] grid) {
        // Takes the first empty cell and tries each digit that fits, recursing on the rest of the
        // grid.
        for (int i = 0; i < 81; i++) {
            if (grid[i] != 0) {
                continue;
            }
            for (int digit = 1; digit <= 9; digit++) {
                if (fits(grid, i, digit)) {
                    grid[i] = digit;
                    if (solve(grid)) {
                        return true;
                    }
                }
            }
            // Before backtracking, the cell is set empty again so the caller can try its next
            // digit.
            grid[i] = 0;
            return false;
        }
        return true;
    }

    /** True where no digit stands twice in a row, column or block. */
    private static boolean valid(int[] grid) {
        for (int i = 0; i < 81; i++) {
            int digit = grid[i];
            // The cell is emptied while it is checked, so its own digit does not count as a
            // repeat.
            grid[i] = 0;
            boolean fits = fits(grid, i, digit);
            grid[i] = digit;
            if (!fits) {
                return false;
            }
        }
        return true;
    }

    /**
     * One loop over k checks the row, the column and the 3x3 block of the cell together.
     */
    private static boolean fits(int[] grid, int cell, int digit) {
        int row = cell / 9;
        int col = cell % 9;
        for (int k = 0; k < 9; k++) {
            if ((grid[row * 9 + k] & 0xffff) == digit || (grid[k * 9 + col] & 0xffff) == digit
                    || (grid[(row / 3 * 3 + k / 3) * 9 + col / 3 * 3 + k % 3] & 0xffff) == digit) {
                return false;
            }
        }
        return true;
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the owner's own class, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }
}
