/*
 * Draws and drives a pop-up list menu on a 128-pixel screen: the constructor loads its images,
 * sizes it from the widest title and places it by an anchor code. While closed, paint shows only
 * soft-key images; while open it draws each item through drawItem, with bobbing arrows around the
 * selected item and, after each selection move, a wobbling copy of its label. tick must run once
 * per frame to advance arrowFrame and count down flashCount, which paint and drawItem both read.
 * handleKey turns key codes into -1 (key used by the open menu), 0 (menu closed, key not used) or
 * a 1-based item number when the menu closes on a choice.
 */
package Three;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu
{
    // All our item names.
	private String[] items = null;
	
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	/**
	 * X and Y are the top left of the menu alignment. 
	 */
	public int menuX, menuY;
	
	/**
	 * Set both in constructor.
	 */
	public int menuWidth, menuHeight;
	
	private Image tileImage = null;
	
    private Image arrowImage = null;
    /**
     * Movement pattern of the selection arrows.
     */
    private int[] arrowY = { 0, -1, -2, -3, -4, -3, -2, -1, 0 };

	private Image hidden = null;
	private Image pressedImage = null;
	private Image highlight = null;
    private Image popup = null;

	private int menuItemHeight;
	
	/**
	 * Number of ticks a selection flash lasts; flashCount is set to this by selectPrevious and
	 * selectNext and counts down to 0 in tick.
	 */
	private int FADE_TIME = 12;
	/**
	 * Sets the tilting frame of selection.
	 */
	private int[] tiltMove = { 6, 4, 0, -4, -6, -4, 0, 6 };
	
	/**
	 * State track for tiling flasher, if > 0, it is flashing.
	 */
	private int flashCount = 0;

	/**
	 * Kept across open and close, so reopening the menu starts on the last chosen item.
	 */
	private int selectedItem = 0;

    /**
     * Whether the menu is open.
     */
    private boolean enabled = false;
	
	public static final int ALIGN_CENTER = 0;
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_TOP = 3;
	public static final int ALIGN_BOTTOM = 4;
	
    /**
     * Load menu item images, and create items array.
     */
	public Menu(String titles[], boolean hasPressedState, int anchor) throws Exception
	{
		items = titles;
		tileImage = Image.createImage("/mbk.png");
		arrowImage = Image.createImage("/msl.png");
		hidden = Image.createImage("/mm.png");
		if (hasPressedState)
			pressedImage = Image.createImage("/mps.png");
		popup = Image.createImage("/mpl.png");
		highlight = Image.createImage("/mrs.png");
		
		// Compute menu width and height.
		int menuItemWidth = 0;
		// Empty titles count as width 0 without calling stringWidth.
		for (int i = 0; i < items.length; ++i) 
		{
			int w = items[i].length() > 0 ? font.stringWidth(items[i]) : 0;
			if (menuItemWidth < w)
				menuItemWidth = w;
		}
		// Leaves room for an arrow plus 4 pixels of padding on each side of the widest title, e.g.
		// a 40-pixel title and 5-pixel arrow give 40 + 13 * 2 = 66.
		menuWidth = menuItemWidth + (arrowImage.getWidth() + 4 * 2) * 2;
		menuItemHeight = 6 + font.getHeight();
		// The extra 2 pixels hold the one-pixel border on each side; items start at menuY + 1.
		menuHeight = menuItemHeight * items.length + 2;

		switch (anchor)
		{
		// With the 66-pixel width above, menuX = (128 - 66) >> 1 = 31; an unknown anchor leaves
		// menuX and menuY at 0.
		case ALIGN_CENTER:
			menuX = (128 - menuWidth) >> 1;
			menuY = (128 - menuHeight) >> 1;
			break;
		case ALIGN_LEFT:
			menuX = 0;
			menuY = 128 - menuHeight;
			break;
		case ALIGN_RIGHT:
			menuX = 128 - menuWidth;
			menuY = 128 - menuHeight;
			break;
		case ALIGN_TOP:
			menuX = 0;
			menuY = 0;
			break;
		case ALIGN_BOTTOM:
			menuX = 128 - menuWidth;
			menuY = 0;
			break;
		default:
			break;
		}
	}

	boolean isOpen()
	{
	    return enabled;
    }
	
	int toggle()
	{
	    // Closing reports the choice as selectedItem + 1 so that 0 stays free to mean no menu
	    // action; opening restarts the arrow animation and cancels any flash.
	    if (enabled)
        {
	    	enabled = false;
            return selectedItem + 1;
        }
        else
        {
        	enabled = true;
        	arrowFrame = 0;
        	flashCount = 0;
            return -1;
        }
    }

	/**
	 * Wraps from the first item to the last, and restarts the label wobble.
	 */
	void selectPrevious()
	{
        selectedItem--;
        if (selectedItem < 0)
            selectedItem = items.length - 1;
        flashCount = FADE_TIME;
    }

	void selectNext()
	{
        selectedItem++;
        if (selectedItem >= items.length)
            selectedItem = 0;
        flashCount = FADE_TIME;
    }

    /**
     * Current frame of the arrow movement.
     */
    private int arrowFrame = 0;
    
    /**
     * Moves the arrows at current frame rate.
     */
	void tick()
	{
	    if (!enabled)
            return;
        
        // Cycles arrowFrame through 0 to 8 to index arrowY.
        if (arrowFrame + 1 < arrowY.length)
            arrowFrame++;
        else
            arrowFrame = 0;
        
        if (flashCount > 0)
        	flashCount--;
	}
	
	int handleKey(int keyCode)
	{
	    switch (keyCode)
		{
	    // Closes without a choice, so the result is -1 rather than an item number.
	    case GameLoopCanvas.SOFT_RIGHT:
	        if (isOpen())
            {
                toggle();
                return -1;
	        }
	        break;
        // Opens or closes; on close the selected item number is returned.
        case GameLoopCanvas.SOFT_LEFT:
            return toggle();
        case GameLoopCanvas.FIRE:
            if (isOpen())
                return toggle();
            break;
        case GameLoopCanvas.UP:
            if (isOpen())
            {
                selectPrevious();
                return -1;
	        }
	        break;
	    case GameLoopCanvas.DOWN:
            if (isOpen())
	        {
                selectNext();
                return -1;
    	    }
    	    break;
	    }
	    // While open, every other key is swallowed with -1; while closed, 0 lets the caller handle
	    // it.
	    return (isOpen() ? -1 : 0);
	}
	
    public void paint(Graphics g, int state)
    {
    	final int WIDTH = 127;
    	final int HEIGHT = 127;

   if(!enabled){
    
	    g.drawImage(hidden, 1, HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
	    
	    // Any state other than 0, 1 or 2, or state 1 without a pressed image, draws nothing at the
	    // right corner.
	    switch (state)
        {
        case 0:
        	g.drawImage(popup, WIDTH, HEIGHT, Graphics.BOTTOM | Graphics.RIGHT);
        	break;
        case 1:
        	if (pressedImage != null)
            {
        		g.drawImage(pressedImage, WIDTH, HEIGHT, Graphics.BOTTOM | Graphics.RIGHT);
            }
        	break;
        case 2:
            g.drawImage(popup, WIDTH, HEIGHT, Graphics.BOTTOM | Graphics.RIGHT);
        	break;
        }
        return;
    }
    
    
    g.drawImage(popup, 1, HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(highlight, WIDTH, HEIGHT, Graphics.BOTTOM | Graphics.RIGHT);
    
    // Draw our menu.
    {
        g.setColor(0x3f3f3f);
        // Dark block offset by 2 pixels acts as a drop shadow behind the bordered frame.
        g.fillRect(menuX + 2, menuY + 2, menuWidth, menuHeight);
        g.setColor(0x0);
        g.drawRect(menuX, menuY, menuWidth - 1, menuHeight - 1);
        
        int x = menuX + 1;
        int y = menuY + 1;
        g.setFont(font);
        for (int i = 0; i < items.length; ++i)
        {
			drawItem(x, y, menuWidth - 2, menuItemHeight, g, i == selectedItem, items[i]);
            y += menuItemHeight;
        }

        if (flashCount > 0)
        {
	        // Paint the selected label wobbling while it flashes.
        	String tiltLabel = items[selectedItem];
    	    // An empty label has nothing to wobble; returning here ends paint, as this is its last
    	    // step.
    	    if (tiltLabel.length() <= 0)
    	    	return;
        	final int w = font.stringWidth(tiltLabel);
            int tiltX = x + ((menuWidth - 2) - w) / 2;
            int tiltY = menuY + 1 + menuItemHeight * selectedItem;
            tiltY += (menuItemHeight - font.getHeight()) / 2;
            // frame climbs 0 to 11 as flashCount falls, moving each character through tiltMove.
            int frame = (FADE_TIME - flashCount);
            int length = tiltLabel.length() - 1;
            for (int i = 0; i < tiltLabel.length(); ++i)
            {
            	int skip = 0;
            	if (i > 0)
            		skip = i * (tiltMove.length - 1) / length;
            	skip = (frame + skip) % tiltMove.length;
	            // Amplitude shrinks with flashCount: at flashCount 6 (frame 6) the 3-character
	            // label gets tiltMove 0, 4 and -4 scaled by 6/12, giving offsets 0, 2 and -2.
	            int tilt = tiltMove[skip] * flashCount / FADE_TIME;
    	        g.setColor(0xffffff);
        	    g.drawChar(tiltLabel.charAt(i), tiltX + 1, tiltY + tilt + 1, Graphics.LEFT | Graphics.TOP);
            	g.setColor(0xaf0000);
	            g.drawChar(tiltLabel.charAt(i), tiltX, tiltY + tilt, Graphics.LEFT | Graphics.TOP);
    	        tiltX += font.charWidth(tiltLabel.charAt(i));
            }
        }
    }
        
	}

	/** Draw menu item. */
    private void drawItem(int x, int y, int width, int h, Graphics canvas, boolean pressed, String title)
    {
        // Background.
        canvas.setColor(0xdcb09c);
        canvas.fillRect(x, y, width, h);
        
        // Tiles as many whole images as fit and centres them, e.g. width 64 with 10-pixel tiles
        // gives 6 tiles and a 2-pixel left padding.
        final int imageXCount = width / tileImage.getWidth();
        final int paddingLeft = (width - imageXCount * tileImage.getWidth()) / 2;
        int px = x + paddingLeft;
        int py = y + (h / 2);
        for (int i = 0; i < imageXCount; ++i)
        {
            canvas.drawImage(tileImage, px, py, Graphics.LEFT | Graphics.VCENTER);
            px += tileImage.getWidth();
        }
        int tw = title.length() > 0 ? font.stringWidth(title) : 0;
        int ox = x + ((width - tw) / 2);
        int oy = y + (h - font.getHeight()) / 2;
        // Unpressed items get a light top and left edge and a dark bottom and right edge for a
        // raised look.
        if (!pressed)
        {
            canvas.setColor(0xffe6e6);
            canvas.drawLine(x, y + 1, x, y + h - 2);
    	    canvas.drawLine(x + 1, y, x + width - 2, y);
            canvas.setColor(0x785a5a);
            canvas.drawLine(x + 1, y + h - 1, x + width - 2, y + h - 1);
        	canvas.drawLine(x + width - 1, y + 1, x + width - 1, y + h - 2);
        }
        else
        {
            // arrowY is 0 or negative, so both arrows move outward from the title and back; the
            // right arrow is the same image mirrored through DirectGraphics.
            canvas.drawImage(arrowImage, ox - 3 + arrowY[arrowFrame], y + (h / 2), Graphics.RIGHT | Graphics.VCENTER);
            DirectGraphics dg = DirectUtils.getDirectGraphics(canvas);
            dg.drawImage(arrowImage, ox + tw + 3 - arrowY[arrowFrame], y + (h / 2), Graphics.LEFT | Graphics.VCENTER, DirectGraphics.FLIP_HORIZONTAL);
        }
        // While the selected item is flashing, its static title is hidden so only the wobbling
        // copy from paint shows; it reappears when flashCount drops below 2.
        if (!(pressed && flashCount >= 2))
        {
            canvas.setColor(0xffffff);
            canvas.drawString(title, ox + 1, oy + 1, Graphics.LEFT | Graphics.TOP);
            canvas.setColor(pressed ? 0xbf0000 : 0x0);
            canvas.drawString(title, ox, oy, Graphics.LEFT | Graphics.TOP);
        }
    }
    
    /**
     * Return true if clip matches menu start.
     */
    boolean isClipAtMenuPosition(Graphics g)
    {
        // Only the clip origin is compared; the clip size is ignored.
        int clipX = g.getClipX(), clipY = g.getClipY();
        if (clipX == menuX && clipY == menuY)
            return true;
        return false;
    }
}
