import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The Sudoku MIDlet: the menu, the frame loop that hands the key bits of
 * GameView to the SudokuScreen, images and text for its messages, and the
 * best-time records.
 */
public final class GameMain extends MIDlet implements CommandListener, Runnable {

    /** Canvas size in full-screen mode. */
    public static int width;
    public static int height;

    /** Key code that GameView reports as bit 0x100. */
    public static int poundKey;

    /** Key bits held in this frame and in the frame before. */
    public static int heldKeys;
    public static int previousKeys;

    /** Message font size, and its divisor. */
    public static int timeBase = Font.SIZE_SMALL;
    public static int timeDivisor = 1;

    /** Best times until the record store holds a table. */
    private static final String DEFAULT_RECORDS =
        "--- 59:59 Easy\n--- 59:59 \n--- 59:59 Hard";

    public GameView canvas;

    /** Key bits written by GameView, taken once a frame; keysTaken is set
     * when a frame has taken them. */
    public int keyState;
    public int pendingKeys;
    public boolean keysTaken;

    /** 0 while a game is played, 1 while its closing message is up. */
    public int state;

    /** Offset of the tiled background. */
    public int scrollX;
    public int scrollY;

    /** The running game, null in the menu. */
    SudokuScreen screen;

    /** Graphics of the frame being drawn. */
    private Graphics frameGraphics;

    private Display display;
    private List menu;
    private TextBox nameBox;
    private Command exitCommand = new Command("Exit", Command.EXIT, 1);
    private Command okCommand = new Command("OK", Command.OK, 1);

    /** Best-time table and the record that waits for the player's name. */
    private String records;
    private String newRecord;

    /**
     * Opens the menu the first time, resumes the game after a pause.
     */
    protected void startApp() {
        if (canvas != null) {
            if (screen != null) {
                screen.setPaused(false);
            }
            return;
        }
        display = Display.getDisplay(this);
        canvas = new GameView(this);
        width = canvas.getWidth();
        height = canvas.getHeight();
        menu = new List("Sudoku", List.IMPLICIT,
            new String[] {"Easy", "Medium", "Hard"}, null);
        menu.addCommand(exitCommand);
        menu.setCommandListener(this);
        display.setCurrent(menu);
    }

    protected void pauseApp() {
        if (screen != null) {
            screen.setPaused(true);
        }
    }

    protected void destroyApp(boolean unconditional) {
        screen = null;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            destroyApp(true);
            notifyDestroyed();
        } else if (c == okCommand) {
            // Names are exactly three characters:
            String name = (nameBox.getString() + "   ").substring(0, 3);
            records = SudokuScreen.insertRecord(records, name, newRecord);
            writeRecords(records);
            final Alert table = new Alert("Best times", records, null, AlertType.INFO);
            table.setTimeout(Alert.FOREVER);
            // The name box is hidden first, so that it gives the keys back:
            display.setCurrent(menu);
            display.callSerially(new Runnable() {
                public void run() {
                    display.setCurrent(table, menu);
                }
            });
        } else if (c == List.SELECT_COMMAND) {
            state = 0;
            screen = new SudokuScreen(this, width, height, 0,
                menu.getSelectedIndex());
            screen.generatePuzzle();
            display.setCurrent(canvas);
            new Thread(this).start();
        }
    }

    /**
     * Frame loop of one game: takes the keys and repaints about every 50 ms
     * until the game is over.
     */
    public void run() {
        SudokuScreen running = screen;
        while (screen == running) {
            synchronized (canvas) {
                previousKeys = heldKeys;
                heldKeys = pendingKeys;
                pendingKeys = keyState;
                keysTaken = true;
            }
            canvas.repaint();
            canvas.serviceRepaints();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Draws one frame of the running game; when the game is over, records
     * its time or brings the menu back.
     */
    public void drawFrame(Graphics g) {
        frameGraphics = g;
        if (screen == null || screen.render(g) == 0) {
            return;
        }
        SudokuScreen ended = screen;
        screen = null;
        records = readRecords();
        newRecord = ended.formatRecord(records);
        if (newRecord == null) {
            display.setCurrent(menu);
        } else {
            nameBox = new TextBox("Name", "", 3, TextField.ANY);
            nameBox.addCommand(okCommand);
            nameBox.setCommandListener(this);
            display.setCurrent(nameBox);
        }
    }

    /**
     * Reads the best-time table from the record store.
     */
    private String readRecords() {
        String table = DEFAULT_RECORDS;
        try {
            RecordStore store = RecordStore.openRecordStore("Sudoku", true);
            if (store.getNumRecords() > 0) {
                table = new String(store.getRecord(1));
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
        return table;
    }

    private void writeRecords(String table) {
        byte[] data = table.getBytes();
        try {
            RecordStore store = RecordStore.openRecordStore("Sudoku", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    /**
     * @return the image, or null where it can't be read.
     */
    public Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Covers the screen rows y to y + h with img tiled, shifted left and up
     * by scrollX and scrollY.
     */
    public void drawTiled(Image img, int y, int h) {
        frameGraphics.setClip(0, y, width, h);
        for (int tileY = -scrollY; tileY < y + h; tileY += img.getHeight()) {
            for (int tileX = -scrollX; tileX < width; tileX += img.getWidth()) {
                frameGraphics.drawImage(img, tileX, tileY,
                    Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Breaks the lines of text at spaces so that no line is wider than width
     * pixels in the message font of that size.
     */
    public String wrapText(String text, int width, int size) {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, size);
        char[] chars = text.toCharArray();
        int lineStart = 0;
        int lastSpace = -1;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\n') {
                lineStart = i + 1;
            } else if (font.charsWidth(chars, lineStart, i + 1 - lineStart) > width
                && lastSpace > lineStart) {
                chars[lastSpace] = '\n';
                lineStart = lastSpace + 1;
            }
            if (chars[i] == ' ') {
                lastSpace = i;
            }
        }
        return new String(chars);
    }

    /**
     * @return a new image just large enough for the lines of text, each
     *         centred; colours[0..2] is the background, colours[6..8] the
     *         text (RGB).
     */
    public Image renderText(String text, int face, int style, byte[] colours) {
        Font font = Font.getFont(face, style, timeBase);
        Vector lines = new Vector();
        int imageWidth = 1;
        int lineStart = 0;
        int lineEnd;
        do {
            lineEnd = text.indexOf('\n', lineStart);
            String line = text.substring(lineStart,
                lineEnd == -1 ? text.length() : lineEnd);
            lines.addElement(line);
            imageWidth = Math.max(imageWidth, font.stringWidth(line));
            lineStart = lineEnd + 1;
        } while (lineEnd != -1);
        Image img = Image.createImage(imageWidth, lines.size() * font.getHeight());
        Graphics g = img.getGraphics();
        g.setColor(colours[0] & 0xff, colours[1] & 0xff, colours[2] & 0xff);
        g.fillRect(0, 0, imageWidth, img.getHeight());
        g.setColor(colours[6] & 0xff, colours[7] & 0xff, colours[8] & 0xff);
        g.setFont(font);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), imageWidth >> 1,
                i * font.getHeight(), Graphics.HCENTER | Graphics.TOP);
        }
        return img;
    }
}
