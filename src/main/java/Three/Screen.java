package Three;

import javax.microedition.midlet.MIDlet;

/**
 * A game loop screen that can host another canvas, which hands control back through dismiss().
 */
public abstract class Screen extends GameLoopCanvas
{

    public Screen(MIDlet midlet1)
    {
        super(midlet1);
    }

    abstract void dismiss();
}
