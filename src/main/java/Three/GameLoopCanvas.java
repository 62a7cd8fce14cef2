package Three;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class GameLoopCanvas extends com.nokia.mid.ui.FullCanvas
    implements java.lang.Runnable
{

    /**
     * The loop thread starts here, in state 0, so run() sleeps until begin() moves the canvas to
     * state 1.
     */
    public GameLoopCanvas(MIDlet midlet1)
    {
        thread = null;
        state = 0;
        nextState = 5;
        frameDelay = 50;
        lastFrameTime = 0L;
        scene = null;
        dirty = false;
        midlet = midlet1;
        thread = new Thread(this);
        thread.start();
    }

    byte getState()
    {
        return state;
    }

    void setFrameDelay(int i)
    {
        frameDelay = i;
    }

    protected abstract void tick();

    void show(Displayable d)
    {
        Display.getDisplay(midlet).setCurrent(d);
    }

    /**
     * The loop ends only on state 5. This happens through stop(), or through a frameDelay of 0 or
     * less while in state 1.
     */
    public void run()
    {
        long l = System.currentTimeMillis();
        do
        {
            if(state == 5)
            {
                break;
            }
            try
            {
                if(state == 1)
                {
                    // While the scene's menu is open, only the menu is ticked and repainted, and
                    // the game tick is skipped.
                    if(scene != null && scene.isOpen())
                    {
                        scene.tick();
                        repaint(scene.menuX, scene.menuY, scene.menuX + scene.menuWidth, scene.menuY + scene.menuHeight);
                    } else
                    {
                        tick();
                    }
                    if(frameDelay > 0)
                    {
                        // sleep for the rest of the frame
                        long l1 = System.currentTimeMillis();
                        if(l1 - l < (long)frameDelay)
                        {
                            Thread.sleep((long)frameDelay - (l1 - l));
                        }
                        l = System.currentTimeMillis();
                    } else
                    {
                        state = 5;
                    }
                } else
                {
                    // When not playing, it polls at the frame delay, or every 50 ms if that is not
                    // positive.
                    dirty = false;
                    if(frameDelay > 0)
                    {
                        Thread.sleep(frameDelay);
                    } else
                    {
                        Thread.sleep(50L);
                    }
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        } while(true);
        dirty = false;
        thread = null;
    }

    boolean begin()
    {
        if(state != 0)
        {
            return false;
        } else
        {
            state = 1;
            return true;
        }
    }

    protected void paint(Graphics g)
    {
        if(scene != null)
        {
            scene.paint(g, state);
        }
    }

    /**
     * Returns the scene's result, and 0 when there is no scene.
     */
    protected int handleKey(int i)
    {
        if(scene == null)
        {
            return 0;
        }
        int j = scene.handleKey(i);
        // Opening the menu forces state 1 so the menu gets ticked. The earlier state is kept in
        // nextState, and 5 means there is nothing to restore.
        if(scene.isOpen())
        {
            if(state != 1)
            {
                nextState = state;
                if(state == 0)
                {
                    begin();
                } else
                {
                    resume();
                }
            }
        } else
        if(nextState != 5)
        {
            switch(nextState)
            {
            case 2: // '\002'
                pause();
                break;

            case 0: // '\0'
                reset();
                break;
            }
            nextState = 5;
        }
        if(j != 0)
        {
            // A result of -1, or a closed menu, repaints the whole 128x128 screen; otherwise only
            // the menu area is repainted.
            if(j == -1 || !scene.isOpen())
            {
                repaint(0, 0, 128, 128);
            } else
            {
                repaint(scene.menuX, scene.menuY, scene.menuX + scene.menuWidth, scene.menuY + scene.menuHeight);
            }
            return j;
        } else
        {
            return 0;
        }
    }

    /**
     * Tells whether a move to the given state is allowed from the current one, without changing
     * anything. States not listed are always allowed.
     */
    boolean canEnterState(byte byte0)
    {
        switch(byte0)
        {
        default:
            break;

        case 4: // '\004'
            if(state != 2)
            {
                return false;
            }
            break;

        case 2: // '\002'
            if(state != 1)
            {
                return false;
            }
            break;

        case 3: // '\003'
            if(state != 0)
            {
                return false;
            }
            break;

        case 0: // '\0'
            if(state != 1 && state != 2)
            {
                return false;
            }
            break;
        }
        return true;
    }

    boolean resume()
    {
        if(state != 2)
        {
            return false;
        } else
        {
            state = 1;
            return true;
        }
    }

    boolean reset()
    {
        if(state == 0)
        {
            return false;
        } else
        {
            state = 0;
            dirty = true;
            return true;
        }
    }

    boolean pause()
    {
        if(state != 1)
        {
            return false;
        } else
        {
            state = 2;
            dirty = true;
            return true;
        }
    }

    void stop()
    {
        state = 5;
    }

    /**
     * Leaving the screen pauses only a playing canvas, and showing it again resumes only a paused
     * one.
     */
    protected void hideNotify()
    {
        pause();
    }

    protected void showNotify()
    {
        resume();
    }

    private Thread thread;
    public static final int SCREEN_WIDTH = 128;
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_PLAYING = 1;
    public static final byte STATE_PAUSED = 2;
    public static final byte STATE_READY = 3;
    public static final byte STATE_ENDING = 4;
    public static final byte STATE_STOPPED = 5;
    public static final int SCREEN_HEIGHT = 128;
    protected byte state;
    protected byte nextState;
    protected int frameDelay;
    private long lastFrameTime;
    protected Menu scene;
    protected MIDlet midlet;
    private boolean dirty;
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;
    public static final int SOFT_RIGHT = -7;
    public static final int SOFT_LEFT = -6;
}
