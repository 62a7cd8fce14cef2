/*
 * Base full-screen canvas that runs its own thread as a frame loop. The thread starts in the
 * constructor. While state is PLAYING, it calls the subclass's tick, or only the open menu's tick,
 * then sleeps out the rest of frameDelay milliseconds. The state byte moves between IDLE, PLAYING,
 * PAUSED and STOPPED through begin, pause, resume, reset and stop. hideNotify and showNotify pause
 * and resume the loop with visibility. handleKey passes keys to the optional menu: while the menu
 * is open it keeps state PLAYING, and it puts back the saved state when the menu closes. Once
 * state is STOPPED, the thread ends for good.
 */
package Three;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class GameLoopCanvas extends FullCanvas
    implements Runnable
{

    /**
     * The thread starts here, so run can begin before a subclass constructor finishes. It only
     * sleeps while state is IDLE.
     */
    public GameLoopCanvas(MIDlet midlet1)
    {
        thread = null;
        state = STATE_IDLE;
        nextState = STATE_STOPPED;
        frameDelay = 50;
        lastFrameTime = 0L;
        menu = null;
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

    public void run()
    {
        long l = System.currentTimeMillis();
        do
        {
            if(state == STATE_STOPPED)
            {
                // Leaving the loop ends the thread. A stopped canvas can't be restarted, because
                // no new thread is made.
                break;
            }
            try
            {
                if(state == STATE_PLAYING)
                {
                    // While the menu is open, only the menu is ticked and repainted, and
                    // the game tick is skipped.
                    if(menu != null && menu.isOpen())
                    {
                        menu.tick();
                        repaint(menu.menuX, menu.menuY, menu.menuX + menu.menuWidth, menu.menuY + menu.menuHeight);
                    } else
                    {
                        tick();
                    }
                    // If frameDelay is 0 or less, the loop stops after a single tick. For example,
                    // a 20 ms tick with a 50 ms delay sleeps 30 ms.
                    if(frameDelay > 0)
                    {
                        // sleep for the rest of the frame
                        long l1 = System.currentTimeMillis();
                        if(l1 - l < frameDelay)
                        {
                            Thread.sleep(frameDelay - (l1 - l));
                        }
                        // The frame start is taken after sleeping, so a slow tick shortens only
                        // its own sleep.
                        l = System.currentTimeMillis();
                    } else
                    {
                        state = STATE_STOPPED;
                    }
                } else
                {
                    // In any state other than PLAYING, the thread just polls, every frameDelay ms
                    // or every 50 ms when that is 0.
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
                // An exception from tick or sleep is printed, and the loop goes on with the next
                // frame.
                exception.printStackTrace();
            }
        } while(true);
        dirty = false;
        thread = null;
    }

    /**
     * Only IDLE can begin. Any other state returns false and is left unchanged.
     */
    boolean begin()
    {
        if(state != STATE_IDLE)
        {
            return false;
        } else
        {
            state = STATE_PLAYING;
            return true;
        }
    }

    protected void paint(Graphics g)
    {
        if(menu != null)
        {
            menu.paint(g, state);
        }
    }

    /**
     * Returns the menu's result, and 0 when there is no menu.
     */
    protected int handleKey(int i)
    {
        if(menu == null)
        {
            return 0;
        }
        int j = menu.handleKey(i);
        if(menu.isOpen())
        {
            // Opening the menu outside play stores the old state in nextState and switches to
            // PLAYING, so the loop ticks and repaints the menu.
            if(state != STATE_PLAYING)
            {
                nextState = state;
                if(state == STATE_IDLE)
                {
                    begin();
                } else
                {
                    resume();
                }
            }
        } else
        if(nextState != STATE_STOPPED)
        {
            switch(nextState)
            {
            case STATE_PAUSED:
                pause();
                break;

            case STATE_IDLE:
                reset();
                break;
            }
            nextState = STATE_STOPPED;
        }
        if(j != 0)
        {
            // A result of -1, or a menu that just closed, repaints the whole screen. Otherwise
            // only the menu area is repainted.
            if(j == -1 || !menu.isOpen())
            {
                repaint(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            } else
            {
                repaint(menu.menuX, menu.menuY, menu.menuX + menu.menuWidth, menu.menuY + menu.menuHeight);
            }
            return j;
        } else
        {
            return 0;
        }
    }

    /**
     * Checks only the required current state: ENDING needs PAUSED, PAUSED needs PLAYING, READY
     * needs IDLE, and IDLE needs PLAYING or PAUSED. Any other target, including PLAYING and
     * STOPPED, is allowed from any state.
     */
    boolean canEnterState(byte newState)
    {
        switch(newState)
        {
        default:
            break;

        case STATE_ENDING:
            if(state != STATE_PAUSED)
            {
                return false;
            }
            break;

        case STATE_PAUSED:
            if(state != STATE_PLAYING)
            {
                return false;
            }
            break;

        case STATE_READY:
            if(state != STATE_IDLE)
            {
                return false;
            }
            break;

        case STATE_IDLE:
            if(state != STATE_PLAYING && state != STATE_PAUSED)
            {
                return false;
            }
            break;
        }
        return true;
    }

    /**
     * Only a paused canvas can resume. This keeps showNotify from starting an IDLE or STOPPED
     * canvas.
     */
    boolean resume()
    {
        if(state != STATE_PAUSED)
        {
            return false;
        } else
        {
            state = STATE_PLAYING;
            return true;
        }
    }

    boolean reset()
    {
        if(state == STATE_IDLE)
        {
            return false;
        } else
        {
            state = STATE_IDLE;
            dirty = true;
            return true;
        }
    }

    boolean pause()
    {
        if(state != STATE_PLAYING)
        {
            return false;
        } else
        {
            state = STATE_PAUSED;
            dirty = true;
            return true;
        }
    }

    /**
     * Unconditional. The run loop sees it on its next pass and exits.
     */
    void stop()
    {
        state = STATE_STOPPED;
    }

    protected void hideNotify()
    {
        // Losing visibility, for example to another screen, pauses the frame loop.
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
    protected Menu menu;
    protected MIDlet midlet;
    private boolean dirty;
    /**
     * Negative key codes that this class defines for handleKey.
     */
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;
    public static final int SOFT_RIGHT = -7;
    public static final int SOFT_LEFT = -6;
}
