package Three;

import com.nokia.mid.ui.FullCanvas;

/**
 * A canvas that RepaintTimer ticks and repaints.
 */
public abstract class TimedCanvas extends FullCanvas
{
  abstract void tickFrame();
}
