/*
 * Holds one element of a 128-pixel-wide screen: its box (left, top, right, bottom), text or image,
 * colours, type and alignment. setText strips control characters and calls layout, which wraps the
 * text one character at a time into rows of a given height and sets right and bottom. setImage
 * sizes the box from an image instead. draw paints the element shifted by a vertical offset, in a
 * plain, highlighted, boxed or bevelled form chosen by type. draw does nothing until setText or
 * setImage has set laidOut.
 */
package Three;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class UiElement
{

    /**
     * The box starts 4x4 at (i, j). k and l become the fill and text colours and i1 the alignment,
     * and type starts at 0.
     */
    public UiElement(int i, int j, int k, int l, Font font1, int i1)
    {
        align = 0;
        text = null;
        attrName = null;
        label = null;
        hint = null;
        laidOut = false;
        image = null;
        fillColor = k;
        textColor = l;
        maxWidth = 256;
        scrollX = 0;
        left = i;
        top = j;
        right = left + 4;
        bottom = top + 4;
        font = font1;
        align = i1;
        type = 0;
    }

    /**
     * Types 2 and 3 get two extra pixels for their frame. For example, a 12-pixel font gives rows
     * of 16 instead of 14.
     */
    int getRowHeight()
    {
        switch(type)
        {
        case 2: // '\002'
        case 3: // '\003'
            return font.getHeight() + 4;
        }
        return font.getHeight() + 2;
    }

    /**
     * Gives name="value" only for types 2 and 5, and null for the rest. For example, attrName a
     * with text x"y gives a="x'y".
     */
    String toAttributeString()
    {
        if(type != 2 && type != 5)
        {
            return null;
        } else
        {
            String s = attrName;
            char c = '"';
            // double quotes in the value become single quotes
            String escaped = text.replace(c, '\'');
            s = s + "=";
            s = s + c + escaped + c;
            return s;
        }
    }

    boolean hasBorder()
    {
        switch(type)
        {
        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
            return true;
        }
        return false;
    }

    void setColors(int i, int j)
    {
        fillColor = i;
        textColor = j;
    }

    static String stripControlChars(String s)
    {
        // Builds a new string, dropping every char below a space, such as newline or tab.
        String s1 = "";
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if(c >= ' ')
            {
                s1 = s1 + c;
            }
        }

        return s1;
    }

    void setText(String s, int i)
    {
        text = stripControlChars(s);
        layout(i);
        laidOut = true;
    }

    /**
     * Shifts the box within the 128-pixel width. Other align values leave it where it is.
     */
    private void applyAlignment()
    {
        switch(align)
        {
        default:
            break;

        case 1: // '\001'
            // The shift binds looser than the minus, so this adds (128 - right) >> 1 to both
            // edges: for right 100, the box moves 14 pixels. Both lines read the old right, so the
            // box keeps its width.
            left += 128 - right >> 1;
            right += 128 - right >> 1;
            break;

        case 2: // '\002'
            // Moves the box so that its right edge touches x 128.
            left += 128 - right;
            right = 128;
            break;
        }
    }

    void setImage(Image image1)
    {
        image = image1;
        // The box is the image plus 2 pixels, but never shorter than one font row. For example, a
        // 10-pixel-high image with a 12-pixel font gives a height of 14.
        right = left + image1.getWidth() + 2;
        int i = image1.getHeight() + 2;
        if(i < font.getHeight() + 2)
        {
            i = font.getHeight() + 2;
        }
        bottom = top + i;
        applyAlignment();
        laidOut = true;
    }

    /**
     * The argument is the row height. Wrapping is against the screen edge at 128, and wrapped rows
     * restart at x 0. i1 keeps the widest right edge. For example, left 100 with five 6-pixel
     * chars wraps on the fifth (124 + 6 > 128). That gives right 124, a bottom two rows down, and
     * no alignment.
     */
    public void layout(int i)
    {
        if(type == 5)
        {
            right = left;
            bottom = top + getRowHeight();
            return;
        }
        int j = left;
        int k = top;
        int l = 1;
        int i1 = left;
        // boxed elements that don't fit move to the next line
        if(type == 2 || type == 3)
        {
            int j1 = text.length() <= 0 ? 0 : font.stringWidth(text);
            // Boxed types move whole to x 0 on the next row when their text plus 16 pixels of
            // padding would pass 128.
            if(left + j1 + 16 > 128)
            {
                left = 0;
                top += i;
                i1 = left;
                j = left;
                k = top;
            }
        }
        for(int k1 = 0; k1 < text.length(); k1++)
        {
            int l1 = font.charWidth(text.charAt(k1));
            if(j + l1 > 128)
            {
                if(i1 < j)
                {
                    i1 = j;
                }
                // The wrapped char sits at x 0, so the next char starts after its width.
                j = l1;
                k += i;
                l++;
            } else
            {
                j += l1;
                if(i1 < j)
                {
                    i1 = j;
                }
            }
        }

        right = i1;
        bottom = k + i;
        if(type == 2)
        {
            right += 16;
            bottom += 2;
        } else
        if(type == 3)
        {
            right += 8;
            bottom += 2;
        }
        // Only single-row elements are aligned, because a wrapped element already spans from x 0.
        if(l <= 1)
        {
            applyAlignment();
        }
    }

    void setLocation(int i, int j)
    {
        left = i;
        top = j;
    }

    /**
     * Here i is the vertical offset, and flag selects the focused style. Nothing is drawn when the
     * element starts below the screen or ends within the top font height plus 4 pixels.
     */
    void draw(int i, Graphics g, boolean flag)
    {
        if(!laidOut)
        {
            return;
        }
        if(top + i > 128 || bottom + i < font.getHeight() + 4)
        {
            return;
        }
        if(type == 5)
        {
            return;
        }
        if(image != null)
        {
            // The image is drawn anchored at its top-left corner.
            g.drawImage(image, left, top + i, 4 | 0 | 0x10);
            return;
        }
        if(text == null)
        {
            return;
        }
        g.setFont(font);
        int j = left;
        int k = top + i;
        int l = font.getHeight() + 2;
        int i1 = fillColor;
        int j1 = textColor;
        // When focused, every type except plain text switches to the fixed focus colours.
        if(flag && type != 0)
        {
            i1 = 0x6f6f7f;
            j1 = 0xefefff;
        }
        switch(type)
        {
        case 2: // '\002'
            // The grey drop shadow is drawn only when not focused, and the text goes on white,
            // inset 4 pixels.
            if(!flag)
            {
                g.setColor(0x5f5f5f);
                g.fillRect(left + 2, top + 1 + i, right - left - 1, bottom - top - 1);
            }
            g.setColor(0xffffff);
            g.fillRect(left, top + i, right - left - 1, bottom - top - 1);
            g.setColor(0);
            j += 4;
            k++;
            break;

        case 3: // '\003'
            int i2 = left + 1;
            int l2 = top + i;
            int l3 = right;
            int k4 = (bottom - 1) + i;
            // The bevel uses light top and left lines and dark bottom and right lines. The text is
            // inset 5 pixels and drawn in textColor, or the fixed colour 175 when focused.
            if(!flag)
            {
                g.setColor(0x5f5f5f);
                g.fillRect(i2 + 1, l2 + 1, l3 - i2, k4 - l2);
            }
            g.setColor(0xafafaf);
            g.fillRect(i2, l2, (l3 - i2) - 1, (k4 - l2) - 1);
            g.setColor(0xefefef);
            g.drawLine(i2, l2 + 1, i2, k4 - 3);
            g.drawLine(i2 + 1, l2, l3 - 3, l2);
            g.setColor(0x6f6f6f);
            g.drawLine(i2 + 1, k4 - 2, l3 - 3, k4 - 2);
            g.drawLine(l3 - 2, l2 + 1, l3 - 2, k4 - 3);
            j += 5;
            k++;
            g.setColor(!flag ? textColor : 175);
            break;

        default:
            g.setColor(j1);
            break;
        }
        for(int k1 = 0; k1 < text.length(); k1++)
        {
            char c = text.charAt(k1);
            int j2 = font.charWidth(c);
            // This repeats layout's wrap rule, so a char that would pass x 128 is drawn at x 0 one
            // row lower.
            if(j + j2 > 128)
            {
                int i3 = 0;
                k += l;
                // Type 1 fills a background cell behind each char, so highlighted text keeps its
                // fill colour across wrapped rows.
                if(type == 1)
                {
                    g.setColor(i1);
                    g.fillRect(i3, k, j2, l - 2);
                    g.setColor(j1);
                }
                g.drawChar(c, i3, k, 0 | 0x10 | 4);
                j = i3 + j2;
                continue;
            }
            if(type == 1)
            {
                g.setColor(i1);
                g.fillRect(j, k, j2, l - 2);
                g.setColor(j1);
            }
            g.drawChar(c, j, k, 0 | 0x10 | 4);
            j += j2;
        }

        if(type == 2 || type == 3)
        {
            // The frame is drawn black normally and red when focused.
            g.setColor(!flag ? 0 : 0xff0000);
            g.drawRect(left, (top + i) - 1, right - left - 1, bottom - top - 1);
        }
    }

    static final int TYPE_TEXT = 0;
    static final int TYPE_HIGHLIGHT = 1;
    static final int TYPE_BOX = 2;
    static final int ALIGN_LEFT = 0;
    static final int ALIGN_CENTER = 1;
    static final int ALIGN_RIGHT = 2;
    static final int ALIGN_FILL = 3;
    static final int ALIGN_TOP = 4;
    static final int ALIGN_BOTTOM = 5;
    public int fillColor;
    public int textColor;
    public int align;
    public int type;
    public int maxWidth;
    public int scrollX;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public Font font;
    public String text;
    public String attrName;
    public String label;
    public String hint;
    public boolean laidOut;
    public Image image;
}
