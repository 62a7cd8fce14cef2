/*
 * Runs a full-screen key configuration menu. It lists each action with its bound key name plus a
 * final sound row, lets the user move a cursor, rebinds the selected action to whatever key is
 * pressed next, and toggles the shared soundOn flag. setKeyTable needs to be called before the
 * canvas is painted or gets keys, because paint and keyPressed both read actionNames and keyNames.
 * The left soft key hands control back to the host Screen.
 */
package Three;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class KeyConfigCanvas extends FullCanvas {
    private Screen host = null;
    private Image cursorImage, barImage;
    /**
     * cursor runs from 0 to actionNames.length inclusive, and the last value is the sound row.
     * scrollTop is the first row painted.
     */
    private short cursor = 0, scrollTop = 0;
    private String[] keyNames = null;
    private String[] actionNames = null;
    /**
     * When true, the next ordinary key press is stored as the selected action's key name instead
     * of moving the cursor.
     */
    private boolean editing = false;
	/**
	 * It is static, so one toggle is shared by every instance and can be read without one.
	 */
	public static boolean soundOn = true;
    
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public KeyConfigCanvas(Screen parent) throws Exception {
        host = parent;
    	try {
            // A load failure is caught and ignored, which leaves the image null.
            cursorImage = Image.createImage("/msl.png");
            barImage = Image.createImage("/mbk.png");
        }
        catch (Exception e) {
        }
    }

    /**
     * Tables of unequal length are rejected and the old arrays stay in place. Accepted arrays are
     * kept by reference, so rebinding writes into the caller's keyNames.
     */
    boolean setKeyTable(String[] _actions, String[] _keyNames) {
        if (_actions.length != _keyNames.length) {
            return false;
        }
        actionNames = _actions;
        keyNames = _keyNames;
        return true;
    }

    protected void paint(Graphics g) {
        // The layout assumes a 128 by 128 screen whatever the canvas size.
        final int W = 128;
        final int H = 128;
        g.setFont(font);
        // One row is the font height plus two pixels of spacing.
        int growLen = font.getHeight() + 2;
        g.setColor(0x00000000);
        g.fillRect(0, 0, W, H);
        g.setColor(220, 176, 156);
        g.fillRect(0, H - growLen - 2, W, growLen + 1);
        int y = H - growLen - 1;
        for (int x = 0; x < W; x += barImage.getWidth()) {
            g.drawImage(barImage, x, y + (growLen >> 1), Graphics.VCENTER | Graphics.LEFT);
        }
        // Each soft-key label is drawn in white one pixel right and down, then in black at the
        // base spot, which gives it a shadow.
        g.setColor(0x00ffffff);
        g.drawString("好啦",
                3,
                y + 1,
                Graphics.TOP | Graphics.LEFT
                );
        // The right label names what the right soft key will do: finish editing or start it.
        String text = editing ? "完成" : "修改";
        g.drawString(text,
                W - font.stringWidth(text) - 1,
                y + 1,
                Graphics.TOP | Graphics.LEFT
                );
        g.setColor(0x00000000);
        g.drawString("好啦",
                2,
                y,
                Graphics.TOP | Graphics.LEFT
                );
        g.drawString(text,
                W - font.stringWidth(text) - 2,
                y,
                Graphics.TOP | Graphics.LEFT
                );
        y = 2;
        g.setColor(0x00ffffaf);
        g.drawString("键盘配置",
                cursorImage.getWidth(),
                y,
                Graphics.TOP | Graphics.LEFT
                );
        y += growLen;
        g.drawLine(0, y, W, y);
        ++y;
        // Rows are clipped at the top of the bar so they never cover its labels.
        g.setClip(0, 0, W, H - growLen - 2);
        // The loop runs one step past the last action to paint the sound row. It does not stop at
        // the screen edge; the clip hides rows that fall below the bar.
        for (int i = scrollTop; i <= actionNames.length; ++i) {
            if (i == cursor) {
                g.setColor(0x004f4f5f);
                g.fillRect(0, y, W, growLen);
                g.drawImage(cursorImage, 12, y + (growLen >> 1), Graphics.VCENTER | Graphics.LEFT);
                g.setColor(0x00ffbfbf);
            } else {
                g.setColor(0x00ffffff);
            }
            if (i < actionNames.length) {
                g.drawString(actionNames[i] + "[" + keyNames[i] + "]",
                    14 + cursorImage.getWidth(),
                    y + 1,
                    Graphics.TOP | Graphics.LEFT
                    );
            } else {
                g.drawString("音效[" + (soundOn ? "开" : "关") + "]",
                    14 + cursorImage.getWidth(),
                    y + 1,
                    Graphics.TOP | Graphics.LEFT
                    );
            }
            y += growLen;
        }
    }

    protected void keyPressed(int keyCode) {
        switch (keyCode) {
            // On the sound row the right soft key flips soundOn instead of toggling edit mode.
            case GameLoopCanvas.SOFT_RIGHT:
                if (cursor == actionNames.length) {
                    soundOn = !soundOn;
                    repaint();
                    break;
                }
                editing = !editing;
                repaint();
                break;
            case GameLoopCanvas.SOFT_LEFT:
                // editing is not reset here, so a later visit opens in the same mode.
                host.dismiss();
                host.show(host);
                return;
            default :
                // Every other key becomes its upper-case platform name before the code chooses
                // between rebinding and moving.
                String keyName = getKeyName(keyCode).toUpperCase();
                if (editing) {
                    keyNames[cursor] = keyName;
                } else {
                    // Up and down wrap: moving above 0 lands on the sound row at keyNames.length,
                    // and moving past it returns to 0.
                    if (keyCode == GameLoopCanvas.UP) {
                        --cursor;
                        if (cursor < 0) {
                            cursor = (short)keyNames.length;
                        }
                    } else if (keyCode == GameLoopCanvas.DOWN) {
                        ++cursor;
                        if (cursor > keyNames.length) {
                            cursor = 0;
                        }
                    }
                }
                // Scrolls to keep the cursor visible, estimating the visible rows from getHeight
                // minus two rows for the title and the bar. A height of 128 with a 12-pixel font
                // gives growLen 13 and (128-26)/13-1 = 6, so cursor 8 with scrollTop 0 moves
                // scrollTop to 2.
                if (scrollTop > cursor) {
                    scrollTop = cursor;
                } else {
                    int growLen = font.getHeight() + 1;
                    int height = ((this.getHeight() - growLen * 2) / growLen) - 1;
                    if (scrollTop + height < cursor) {
                        scrollTop = (short)(cursor - height);
                    }
                }
                repaint();
                break;
        }
    }
}
