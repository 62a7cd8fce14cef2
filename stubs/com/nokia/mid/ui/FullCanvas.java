/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves. It takes the whole screen
 * through MIDP 2.0's full-screen mode, so the soft keys, arrows and select reach keyPressed.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
