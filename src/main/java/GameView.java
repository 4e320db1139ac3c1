import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Maps MIDP Canvas key events to GameMain key bit flags.
 * Bits: 1 right, 2 left, 4 up, 8 down, 0x10 fire, 0x20/0x40/0x80 keys 1, 3
 * and 0, 0x100 the pound key, 0x1000 up to 0x200000 the digit keys 0 to 9.
 */
public final class GameView extends GameCanvas {

    private GameMain game;

    private Image bufferImage;
    private Graphics bufferGraphics;

    /**
     * Hook to GameMain which does all the work.
     */
    public GameView(GameMain game) {
        super(false);
        setFullScreenMode(true);
        this.game = game;
    }

    /** Draws through an offscreen buffer when the game canvas is not
     * double buffered.
     */
    public final void paint(Graphics g) {
        if (!game.canvas.isDoubleBuffered()) {
            if (bufferImage == null) {
                bufferImage = Image.createImage(GameMain.width, GameMain.height);
                bufferGraphics = bufferImage.getGraphics();
            }
            game.drawFrame(bufferGraphics);
            g.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        } else {
            game.drawFrame(g);
        }
    }

    /**
     * Sets the key bits of the pressed key in game.keyState and adds them
     * to game.pendingKeys (or replaces them if game.keysTaken is set).
     */
    public final void keyPressed(int code) {
        int keyBits = 0;
        if (code == GameMain.poundKey) {
            keyBits = 0x100;
        }
        switch (code) {
            case Canvas.KEY_NUM0:
                keyBits |= 0x80 | 0x1000;
                break;
            case Canvas.KEY_NUM1:
                keyBits |= 0x20 | 0x2000;
                break;
            case Canvas.KEY_NUM2:
                keyBits |= 4 | 0x4000;
                break;
            case Canvas.KEY_NUM3:
                keyBits |= 0x40 | 0x8000;
                break;
            case Canvas.KEY_NUM4:
                keyBits |= 2 | 0x10000;
                break;
            case Canvas.KEY_NUM5:
                keyBits |= 0x10 | 0x20000;
                break;
            case Canvas.KEY_NUM6:
                keyBits |= 1 | 0x40000;
                break;
            case Canvas.KEY_NUM7:
                keyBits |= 0x80000;
                break;
            case Canvas.KEY_NUM8:
                keyBits |= 8 | 0x100000;
                break;
            case Canvas.KEY_NUM9:
                keyBits |= 0x200000;
                break;
            default:
                switch(getGameAction(code)) {
                    case UP:
                        keyBits |= 4;
                        break;
                    case LEFT:
                        keyBits |= 2;
                        break;
                    case RIGHT:
                        keyBits |= 1;
                        break;
                    case DOWN:
                        keyBits |= 8;
                        break;
                    case FIRE:
                        keyBits |= 0x10;
                }
        }

        synchronized (this) {
            game.keyState = keyBits;
            if (game.keysTaken) {
                game.pendingKeys = keyBits;
            } else {
                game.pendingKeys |= keyBits;
            }

            game.keysTaken = false;
        }
    }

    /**
     * Clear all pressed key flags of the moment.
     */
    public final void keyReleased(int code) {
        synchronized (this) {
            if (game.keysTaken) {
                game.pendingKeys = 0;
            }
            game.keyState = 0;
            game.keysTaken = false;
        }
    }
}
