/*
 * Timer task that runs every 500 ms. After a request, it waits the requested number of further
 * runs, then calls the canvas's tickFrame and repaints it at once. Only one request is held at a
 * time, and later ones are dropped until it fires.
 */
package Three;

import java.util.Timer;
import java.util.TimerTask;

class RepaintTimer extends TimerTask
{
  public RepaintTimer(TimedCanvas c)
  {
    delay = 0;
    pending = false;
    canvas = c;
    timer = new Timer();
    timer.schedule(this, 500L, 500L);
  }

  void request(int i)
  {
    if(pending)
    {
      return;
    } else
    {
      delay = i;
      pending = true;
      return;
    }
  }

  boolean isPending()
  {
    return pending;
  }

  public void run()
  {
    if(!pending)
    {
      return;
    }
    // wait the requested number of timer ticks before firing
    if(delay > 0)
    {
      delay--;
      return;
    }
    try
    {
      canvas.tickFrame();
    }
    catch(Exception exception) { }
    pending = false;
    canvas.repaint();
    canvas.serviceRepaints();
  }

  private Timer timer;
  private TimedCanvas canvas;
  private int delay;
  private volatile boolean pending;
}
