import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sudoku game screen for MIDP.
 */
public final class SudokuScreen {
  public static final String[] menuIcons = {"/pcg/playcom.png", "/pcg/quikfun.png"};

  public static final String[] playIcons = {"/pcg/playcom.png"};

  /** Color data passed to the message renderer. */
  public static final byte[] messageColors = {0,0,0,0, 0,0,-1,-1, -1, -1,-1,-1};


  /** While true, the timer start is reset every frame. */
  private boolean firstFrame = true;

  public static final int[] emptyInts = {};

  private GameMain game;

  private int screenWidth;
  private int screenHeight;

  /** 0..8 Position of the selection box. */
  private int boxX;
  private int boxY;

  private int oldDirection;
  private int direction;

  private long nextMoveTickCount;

  /** Time until which the overlay image is shown. */
  private long overlayUntil;
  private Image notAllowedImg;

  private Image hourglassImg;
  /** Overlay image centered on the board (start, not allowed or solved). */
  private Image overlayImg;
  private int cellW;
  private int cellGap;
  private int boardMargin;
  private int gridStartX;
  private int gridStartY;
  private int digitX;
  private int digitY;
  private int boardX;
  private int boardY;
  private int secondsMarginX;
  private int secondsMarginY;

  /** Becomes false upon solving of the sudoku. */
  public boolean notSolved = true;

  private String difficulty;

  private long solvedTickCount;

  private int numberW;
  private int numberH;

  private int numHoles;

  /** Cell digits in the low 16 bits; bit 16 marks digits entered by the player. */
  private int[] cells = new int[9*9];

  /** Digit strip for the board cells, one digit every numberH pixels. */
  private Image numberStripImg;

  /** Digit strip for the timer, one glyph every 9 pixels. */
  private Image timerDigitsImg;

  /** Selection box image. */
  private Image boxImg;

  /** Empty board image. */
  private Image boardImg;

  private Image userBoardImg;
  private Image solvedImg;

  private long pauseStartTime;

  private long startTime;

  private boolean suppressKeys = false;

  private int resultCode;

  private Image messageImg;

  /** Background image. */
  private Image backgroundImg;

  private long windowStartTimeMillis;


  /**
   * tileWidth is not used.
   */
  public SudokuScreen(GameMain game, int screenWidth, int screenHeight,
                      int tileWidth, int difficultyIndex) {
    this.game = game;

    this.screenHeight = screenHeight;
    this.screenWidth = screenWidth;

    difficulty = "Easy";
    if (difficultyIndex == 1) {
      numHoles = 4;
      difficulty = "";
    } else if (difficultyIndex == 2) {
      numHoles = 6;
      difficulty = "Hard";
    } else {
      numHoles = 2;
    }

    nextMoveTickCount = System.currentTimeMillis() - 100;

    GameMain.poundKey = Canvas.KEY_POUND;
  }

  public final void generatePuzzle() {
    backgroundImg = game.loadImage("/Sudoku/pcg/bkg.png");
    timerDigitsImg = game.loadImage("/Sudoku/" + "numbers.png");
    notAllowedImg = game.loadImage("/Sudoku/" + "notallowed.png");
    overlayImg = game.loadImage("/Sudoku/" + "start.png");
    hourglassImg = game.loadImage("/Sudoku/" + "timglas.png");
    solvedImg = game.loadImage("/Sudoku/" + "solved.png");

    String boardFolder;
    String otherBoardFolder;
    // Select fitting board width:
    if (screenWidth < 176) {
      boardFolder = "/Sudoku/w128/";
      otherBoardFolder = "/Sudoku/w176/";
    } else {
      boardFolder = "/Sudoku/w176/";
      otherBoardFolder = "/Sudoku/w128/";
    }
    
    try {
      boardImg = Image.createImage(boardFolder + "board.png");
    } catch (IOException e) {
      boardImg = null;
    }
    if (boardImg == null) {
      try {
        boardImg = Image.createImage(otherBoardFolder + "board.png");
      } catch (IOException e) {
        throw new Error();
      }
    }
    userBoardImg = Image.createImage(boardImg.getWidth(), boardImg.getHeight());//like boardImg but with changable cells
    Graphics userBoardGraphics = userBoardImg.getGraphics();
    userBoardGraphics.drawImage(boardImg, 0, 0, Graphics.TOP | Graphics.LEFT);
    int[] symbols = new int[9];
    Random rand = new Random(System.currentTimeMillis());
    int seed = Math.abs(rand.nextInt()) & 0xfff;
    // Random order of the nine digits:
    for (int x = 0; x < 9; x++) {
      seed += 5;
      symbols[x] = (seed % 9) + 1;
    }
    // Fill the grid with a valid solution:
    for (int blockX = 0; blockX < 3; blockX++) {
      for (int blockY = 0; blockY < 3; blockY++) {
        int blockIndex = blockX * 9 * 3 + blockY * 3;
        for (int subX = 0; subX < 3; subX++) {
          for (int subY = 0; subY < 3; subY++) {
            cells[blockIndex + subX * 9 + subY] =
                symbols[(subY + blockX) % 3 + ((subX + blockY) % 3) * 3];
          }
        }
      }
    }

    // Swap rows between bands:
    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 2; j++) {
        int rowA = Math.abs(rand.nextInt()) % 3;
        int rowB = rowA;
        while (rowB == rowA) {
          rowB = Math.abs(rand.nextInt()) % 3;
        }
        for (int k = 0; k < 9; k++) {
          int swap = cells[rowA * 9 * 3 + i * 9 + k];
          cells[rowA * 9 * 3 + i * 9 + k] =
              cells[rowB * 9 * 3 + i * 9 + k];
          cells[rowB * 9 * 3 + i * 9 + k] = swap;
        }
      }
    }
    // Swap columns within each stack:
    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 2; j++) {
        int colA = Math.abs(rand.nextInt()) % 3;
        int colB = colA;
        while (colB == colA) {
          colB = Math.abs(rand.nextInt()) % 3;
        }
        for (int k = 0; k < 9; k++) {
          int swap = cells[i * 3 + colB + k * 9];
          cells[i * 3 + colB + k * 9] =
              cells[i * 3 + colA + k * 9];
          cells[i * 3 + colA + k * 9] = swap;
        }
      }
    }

    // Clear numHoles random cells in every block:
    for (int blockX = 0; blockX < 3; blockX++) {
      for (int blockY = 0; blockY < 3; blockY++) {
        int blockOffset = blockX * 9 * 3 + blockY * 3;
        for (int poke = 0; poke < numHoles; poke++) {
          int position;
          do {
            int subX = Math.abs(rand.nextInt()) % 3;
            int subY = Math.abs(rand.nextInt()) % 3;
            position = subX * 9 + subY;
          } while (cells[blockOffset + position] == 0);
          cells[blockOffset + position] = 0;
        }
      }
    }

    int boardWidth = boardImg.getWidth();
    if (boardWidth < 176) {
      gridStartX = 5;
      gridStartY = 4;
      boardMargin = 4;
      cellW = 10;
      cellGap = 0;
      numberStripImg = game.loadImage("/Sudoku/w128/" + "siffror1_small.png");
      boxImg = game.loadImage("/Sudoku/w128/" + "marker_small.png");
    } else {
      gridStartX = 9;
      gridStartY = 8;
      boardMargin = 6;
      cellW = 18;
      cellGap = 2;
      numberStripImg = game.loadImage("/Sudoku/w176/" + "siffror1_big.png");
      boxImg = game.loadImage("/Sudoku/w176/" + "marker_big.png");
    }


    // Where does the sudoku board go?
    if (screenHeight - boardWidth > hourglassImg.getHeight() + 2) {
      // The timer fits above the board.
      if (((screenHeight - boardWidth) >> 1) > hourglassImg.getHeight() + 2) {
        // Hang board in center:
        boardY = (screenHeight - boardWidth) >> 1;
      } else {
        // Center the board in the space below the timer:
        boardY = hourglassImg.getHeight() + 2;
        boardY += ((screenHeight - boardWidth) -
            boardY) >> 1;
      }
      boardX = (screenWidth - boardWidth) >> 1;

      secondsMarginX = 1;
      secondsMarginY = 1;
    } else {
      boardX = screenWidth - boardWidth;
      boardY = (screenHeight - boardWidth) >> 1;
      secondsMarginX = 1;
      secondsMarginY = 1;
    }

    numberW = numberStripImg.getWidth();
    numberH = numberStripImg.getHeight() / 10;
    digitX = boardX + boardMargin;
    digitY = boardY + boardMargin;
    
    // Paint the given digits:
    int posY = gridStartY;
    for (int subY = 0; subY < 3; subY++, posY += cellGap) {
      int posX = gridStartX;
      for (int subX = 0; subX < 3; subX++, posX += cellGap) {
        int blockIndex = subY * 9 * 3 + subX * 3;
        for (int y = 0; y < 3; y++) {
          for (int x = 0; x < 3; x++) {
            if (cells[blockIndex + y * 9 + x] == 0) {
              continue;
            }
            userBoardGraphics.setClip(posX + x * cellW, posY + y * cellW,
                numberW,
                numberH);
            userBoardGraphics.drawImage(numberStripImg,
                posX + x * cellW,
                posY + y * cellW
                - cells[blockIndex + y * 9 + x] * numberH,
                Graphics.TOP | Graphics.LEFT);
          }
        }
        posX += cellW * 3;
      }
      posY += cellW * 3;
    }
    if (userBoardImg.getWidth() < 176) {
      numberStripImg = game.loadImage("/Sudoku/w128/" + "siffror2_small.png");
    } else {
      numberStripImg = game.loadImage("/Sudoku/w176/" + "siffror2_big.png");
    }

    numberW = numberStripImg.getWidth();
    numberH = numberStripImg.getHeight() / 10;

    // Start the selection box in the center cell:
    boxY = 4;
    boxX = 4;

    overlayUntil = System.currentTimeMillis() + 2500;  // Show the start image.
  }

  /**
   * Pausing and resuming; the paused time is not counted.
   * @param paused true when pausing, false when resuming.
   */
  public final void setPaused(boolean paused) {
    if (paused) {
      pauseStartTime = System.currentTimeMillis();
    } else {
      long pausedTime = System.currentTimeMillis() - pauseStartTime;
      startTime += pausedTime;
      solvedTickCount += pausedTime;  // A solved game's time stays as it was.
    }
    suppressKeys = true;
  }

  /**
   * Draws the selection box around the current cell.
   */
  private void drawCursor(Graphics graphics) {
    int frameX = boxX / 3 * cellGap + boxX * cellW;
    int frameY = boxY / 3 * cellGap + boxY * cellW;
    frameX += digitX - 2;
    frameY += digitY - 2;
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.drawImage(boxImg, frameX, frameY,
        Graphics.TOP | Graphics.LEFT);
  }


  /**
   * Draws one frame and handles the keys.
   * @return resultCode once a message was dismissed, else 0.
   */
  public final int render(Graphics g) {

    if (firstFrame) {
      startTime = System.currentTimeMillis();
    }
    
    if (messageImg != null) {
      if (drawMessage(g) != 0) {
        return resultCode;
      }
      return 0;
    }

    // Timeout one hour:
    if (((System.currentTimeMillis() - startTime) / 1000) > (60 * 60) - 1) {
      showMessage("You spent more than one hour without solving the Sudoku!" +
          "\n\n Better luck next time! \n\n Press any key.");
      solvedTickCount = startTime;
      resultCode = 10;
      return 0;
    }
    
    // Clear the screen around the board:
    g.setColor(0);
    int borderY1 = boardY;
    int borderY2 = boardY + userBoardImg.getHeight();
    int borderX1 = boardX;
    int borderX2 = boardX + userBoardImg.getWidth();
    g.fillRect(0, 0, screenWidth, borderY1);
    g.fillRect(0, borderY2, screenWidth, screenHeight - borderY2);
    g.fillRect(0, borderY1, borderX1, borderY2);
    g.fillRect(borderX2, borderY1, screenWidth - borderX2,
        borderY2);
    g.drawImage(userBoardImg, boardX, boardY, Graphics.TOP | Graphics.LEFT);

    // Timer glyphs, minutes and seconds:
    char[] num = {0, 0, 10, 0, 0};
    int time;  // Time in seconds
    if (!notSolved) {
      time = (int) ((solvedTickCount - startTime) / 1000);
    } else {
      time = (int) ((System.currentTimeMillis() - startTime) / 1000);
    }
    num[0] = (char) ((time / 60) / 10);
    num[1] = (char) ((time / 60) % 10);
    num[3] = (char) ((time % 60) / 10);
    num[4] = (char) ((time % 60) % 10);

    int glyphWidth = timerDigitsImg.getWidth();
    int timerWidth = glyphWidth * 5;  // Width of five glyphs
    int glyphX = secondsMarginX;
    g.setClip(glyphX, secondsMarginY, hourglassImg.getWidth(),
                  hourglassImg.getHeight());
    g.drawImage(hourglassImg, glyphX, secondsMarginY, Graphics.TOP | Graphics.LEFT);
    glyphX += hourglassImg.getWidth() + 1;
    g.setClip(glyphX, secondsMarginY + 1, timerWidth, 9);
    for (int glyphIndex = 0; glyphIndex < 5; glyphIndex++) {
      g.drawImage(timerDigitsImg, glyphX,
          secondsMarginY + 1 -
              num[glyphIndex] * 9, Graphics.TOP | Graphics.LEFT);
      glyphX += glyphWidth;
    }

    drawCursor(g);
    
    // Overlay image centered on the board until its time is over:
    if (overlayImg != null) {
      g.setClip(0, 0, screenWidth, screenHeight);
      g.drawImage(overlayImg, boardX + (userBoardImg.getWidth() >> 1),
          boardY + (userBoardImg.getHeight() >> 1),
          Graphics.HCENTER | Graphics.VCENTER);
      if (overlayUntil <= System.currentTimeMillis()) {
        overlayImg = null;
        firstFrame = false;
      }
    }

    if (!notSolved && overlayImg == null) {
      resultCode = 12;
      String seconds = Integer.toString(elapsedSeconds() % 60);
      if (seconds.length() == 1) {
        seconds = "0" + seconds;
      }
      String elapsedTime = Integer.
          toString(elapsedSeconds() / 60) + ":" + seconds;
      if (elapsedTime.length() == 4) {
        elapsedTime = "0" + elapsedTime;
      }
      showMessage("Sudoku solved!\n\nTime: " + elapsedTime +
          "\n\n Press any key!");
      
      return 0;
    }

    int key = -1;
    int keyDown = GameMain.heldKeys & ~GameMain.previousKeys;
    if (suppressKeys) {
      keyDown = 0;
      suppressKeys = false;
    }
    // Digit keys 0..9:
    if ((keyDown & 0x1000) != 0) {
      key = 0;
    } else if ((keyDown & 0x2000) != 0) {
      key = 1;
    } else if ((keyDown & 0x4000) != 0) {
      key = 2;
    } else if ((keyDown & 0x8000) != 0) {
      key = 3;
    } else if ((keyDown & 0x10000) != 0) {
      key = 4;
    } else if ((keyDown & 0x20000) != 0) {
      key = 5;
    } else if ((keyDown & 0x40000) != 0) {
      key = 6;
    } else if ((keyDown & 0x80000) != 0) {
      key = 7;
    } else if ((keyDown & 0x100000) != 0) {
      key = 8;
    } else if ((keyDown & 0x200000) != 0) {
      key = 9;
    } else if ((GameMain.heldKeys & 0x3ff000) != 0) {
      // A digit key is still held.
    } else {
      if (GameMain.heldKeys == 0) {
        nextMoveTickCount = System.currentTimeMillis();
      }
      if (nextMoveTickCount <= System.currentTimeMillis()) {
        // Move the selection box:
        if ((GameMain.heldKeys & 2/*LEFT*/) != 0 && boxX > 0) {
          boxX--;
          direction = 1;
        } else if ((GameMain.heldKeys & 1/*RIGHT*/) !=
            0 && boxX < 9 - 1) {
          boxX++;
          direction = 2;
        } else if ((GameMain.heldKeys & 4/*UP*/) !=
            0 && boxY > 0) {
          boxY--;
          direction = 3;
        } else if ((GameMain.heldKeys & 8/*DOWN*/) !=
            0 && boxY < 9 - 1) {
          boxY++;
          direction = 4;
        } else {
          if (keyDown != 0) {
            // Any other key press hides the overlay:
            overlayImg = null;
            firstFrame = false;
          }
          direction = 0;
        }
        if (direction != 0) {
          overlayImg = null;
          firstFrame = false;
          // Repeat faster while the same direction is held:
          if (oldDirection == direction) {
                nextMoveTickCount = System.currentTimeMillis() + 100;
          } else {
                nextMoveTickCount = System.currentTimeMillis() + 200;
          }
        }
        oldDirection = direction;
      }
    }

    
    if (key != -1 && key != (cells[boxX + boxY * 9] & 0xffff)) {
      overlayImg = null;
      firstFrame = false;
      if (!notSolved) {
        return 0;
      }
      if (cells[boxX + boxY * 9] != 0 && (cells[boxX + boxY *
          9] & 0x10000) == 0) {
        // Given digits cannot be changed:
        overlayImg = notAllowedImg;
        overlayUntil = System.currentTimeMillis() + 2500;
      } else {
        // Put the digit into the selected cell, 0 clears it:
        cells[boxX + boxY * 9] = key | (key == 0 ? 0 : 0x10000);  // Bit 16 marks a player's digit
        // Paint cell:
        int paintX = gridStartX +
            boxX / 3 * cellGap + boxX * cellW;
        int paintY = gridStartY +
            boxY / 3 * cellGap + boxY * cellW;
        Graphics userBoardGraphics = userBoardImg.getGraphics();
        userBoardGraphics.setClip(paintX, paintY,
            numberW, numberH);
        userBoardGraphics.drawImage(boardImg, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (key != 0) {
          userBoardGraphics.drawImage(numberStripImg,
              paintX, paintY - key * numberH,
              Graphics.TOP | Graphics.LEFT);
        }
        // Check if this move solved the sudoku:
        notSolved = false;
        for (int subY = 0; subY < 3; subY++) {
          for (int subX = 0; subX < 3; subX++) {
            int blockIndex = subY * 9 * 3 + subX * 3;
            int digitsSeen = 0;
            for (int r = 0; r < 3; r++) {
              for (int c = 0; c < 3; c++) {
                // Low 16 bits hold the digit
                digitsSeen |= 1 << (cells[blockIndex + r * 9 + c] & 0xffff);
              }
            }
            if (digitsSeen != ((1 << 1) | (1 << 2) | (1 << 3) | (1 << 4) | (1 << 5) |
                        (1 << 6) | (1 << 7) | (1 << 8) | (1 << 9))) {
              notSolved = true;
              subY = subX = 3;
            }
          }
        }
        if (!notSolved) {
          // Check every column (low bits) and row (high bits):
          for (int i = 0; i < 9; i++) {
            int columnCell = i;
            int rowCell = i * 9;
            int digitsSeen = 0;
            for (int r = 0; r < 9; r++) {
              digitsSeen |= (1 << (cells[columnCell] & 0xffff)) |
                  (1 << (16 + (cells[rowCell] & 0xffff)));
              columnCell += 9;
              rowCell += 1;
            }
            if (digitsSeen != (1022 | (1022 << 16))) {
              notSolved = true;
              break;
            }
          }
        }
        // Solved: show the solved image.
        if (!notSolved) {
          solvedTickCount =
              System.currentTimeMillis();
          overlayImg = solvedImg;
          overlayUntil = System.currentTimeMillis() + 2500;
        }
      }
    }
    
    return 0;
  }

  /**
   * Shows a message box; the background scrolls in first.
   * @param statusText
   */
  private void showMessage(String statusText) {
    windowStartTimeMillis = System.currentTimeMillis();

      game.state = 1;
      messageImg = game.renderText(
            game.wrapText(statusText, 128, GameMain.timeBase),
            Font.FACE_SYSTEM, Font.STYLE_BOLD, messageColors);


  }

  /**
   * Scrolls in the background, then shows the message until a key is
   * released.
   * @return 1 when the message was dismissed, else 0.
   */
  private int drawMessage(Graphics g) {
    int shownHeight;
    game.scrollX++;
    game.scrollY++;
    game.scrollX = game.scrollX % backgroundImg.getWidth();
    game.scrollY = game.scrollY % backgroundImg.getHeight();

    shownHeight = (int) (screenHeight * (System.currentTimeMillis() - windowStartTimeMillis) /
        1000);
    if (shownHeight > screenHeight) {

      game.drawTiled(backgroundImg, 0, screenHeight);
      // Paste the message:
      g.setClip(0, 0, screenWidth, screenHeight);
      g.drawImage(messageImg, screenWidth >> 1,
          screenHeight >> 1,
          Graphics.HCENTER | Graphics.VCENTER);
      // Wait for a key release:
      if ((~GameMain.heldKeys & GameMain.previousKeys) != 0) {
        messageImg = null;
        return 1;
      }
    } else {

      game.drawTiled(backgroundImg, 0, shownHeight);
    }

    return 0;
  }

  private int elapsedSeconds() {
  return (int) ((solvedTickCount - startTime) / 1000);
  }

  /**
   * Scans lines of the form "nnn mm:ss label".
   * @return -1 if score is not below any time with the same label; else the
   *         position of the first such line in the low 16 bits and of the
   *         last line with that label in the high 16 bits.
   */
  private static int findScoreIndex(String highScores, int score,
                             String label) {
      int scoreIndex = 0;
      int highScoreResultIndex = -1;
      int[] linePositions = new int[4];
      while (highScores.length() > scoreIndex) {
        linePositions[0] = scoreIndex;
        linePositions[1] = scoreIndex + 3;
        linePositions[2] = highScores.indexOf(' ', linePositions[1] + 1);
        linePositions[3] = highScores.indexOf('\n', linePositions[2] + 1);
        scoreIndex = linePositions[3] + 1;
        if (linePositions[3] == -1) {
          // Take rest of string:
          linePositions[3] = scoreIndex = highScores.length();
        }
        String oldLabel =
            highScores.substring(linePositions[2] + 1, linePositions[3]);
        if (oldLabel.compareTo(label) == 0) {
          // Same label, check score:
          String oldScoreString =
              highScores.substring(linePositions[1] + 1, linePositions[2]);
          int delimiter = oldScoreString.indexOf(':');
          if (highScoreResultIndex == -1) {
            int oldScore = Integer.parseInt(oldScoreString.substring(0, delimiter)) * 60 +
                Integer.parseInt(oldScoreString.substring(delimiter + 1));
            if (score <= oldScore) {
              highScoreResultIndex = linePositions[0];
            }
          }
          if (highScoreResultIndex != -1) {
            highScoreResultIndex = (linePositions[0] << 16) | (highScoreResultIndex & 0xffff);
          }
        }
      }

    return highScoreResultIndex;
  }

  public final String formatRecord(String highScores) {
    String newHighScore = null;
    int score = elapsedSeconds();
    // Only positive times are recorded:
    if (score > 0) {
      int highScoreResultIndex = findScoreIndex(highScores,
          score, difficulty);
      // Has this score set a new best score record?
      if (highScoreResultIndex != -1) {

          String seconds = Integer.toString(score % 60);
          if (seconds.length() == 1) {
            seconds = "0" + seconds;
          }
          String time = Integer.toString(score / 60) + ":" + seconds;
          if (time.length() == 4) {
            time = "0" + time;
          }
          newHighScore = time + " " + difficulty;

      }
    }

    return newHighScore;
  }

  public static final String insertRecord(
      String highScores, String playerName, String newHighScore) {
    int delimiter = newHighScore.indexOf(' ');
    String newLabel = newHighScore.substring(delimiter + 1, newHighScore.length());
    delimiter = newHighScore.indexOf(':');
    int newScore =
        Integer.parseInt(newHighScore.substring(0, delimiter)) * 60 +
        Integer.parseInt(newHighScore.substring(delimiter + 1, newHighScore.indexOf(' ')));
    int highScoreResultIndex = findScoreIndex(highScores, newScore, newLabel);
    if (highScoreResultIndex >= 0) {

        int beforeScorePosition = (highScoreResultIndex >> 16);
        int afterScorePosition = (highScoreResultIndex & 0xffff);
        int afterScoreStartPosition = highScores.indexOf('\n',
            beforeScorePosition);
        if (afterScoreStartPosition == -1) {
          // The removed line is the last one:
          afterScoreStartPosition = highScores.length();
        } else {
          afterScoreStartPosition += 1;
        }
        // Remove the old high score:
        highScores = highScores.substring(0, beforeScorePosition) +
            highScores.substring(afterScoreStartPosition, highScores.length());
        String tempScoreBuffer =
            highScores.substring(afterScorePosition, highScores.length());
        highScores = highScores.substring(0, afterScorePosition) +
            playerName + " " + newHighScore;
        if (tempScoreBuffer.length() != 0) {
          highScores += "\n" + tempScoreBuffer;
        }
    }

    return highScores;
  }

  public static final String levelLabel() {
    String levelLabel;
    int value = GameMain.timeBase / GameMain.timeDivisor;
    if (value < 6) {
      levelLabel = "";
    } else if (value < 9) {
      levelLabel = "";
    } else {
      levelLabel = "";
    }
    return levelLabel;
  }
}
