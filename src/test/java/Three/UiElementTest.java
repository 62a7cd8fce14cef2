/*
 * Checks that a single-line element's edges follow its text's own width on the emulator's
 * 128-pixel-wide screen.
 */
package Three;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/**
 * Laying out an element's text.
 */
public class UiElementTest
{
    @Test
    public void singleLineTextIsAlignedByItsOwnWidth() throws Exception
    {
        Emulator.start();
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int width = font.stringWidth("abc");
        UiElement centred = new UiElement(0, 0, 0, 0, font, UiElement.ALIGN_CENTER);
        // Centred, left = (128 - w) >> 1, so a width of 18 gives 55, and right = left + w = 73.
        centred.setText("abc", 14);
        assertEquals((128 - width) >> 1, centred.left);
        assertEquals(centred.left + width, centred.right);
        UiElement box = new UiElement(0, 0, 0, 0, font, UiElement.ALIGN_RIGHT);
        // A right-aligned box ends at 128 and is 16 pixels wider than its text, so left = 128 - w
        // - 16.
        box.type = UiElement.TYPE_BOX;
        box.setText("abc", 14);
        assertEquals(128, box.right);
        assertEquals(128 - width - 16, box.left);
    }
}
