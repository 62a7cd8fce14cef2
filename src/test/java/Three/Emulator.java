package Three;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once, as the tests' shared host, and reads the game's private state.
 */
class Emulator
{
    /** Lines written by the Sound stand-in since the start. */
    static Vector sounds = new Vector();

    static synchronized GameScreen start() throws Exception
    {
        if(CatMID.currentScreen == null)
        {
            System.setErr(new PrintStream(System.err, true) {
                public void println(String s)
                {
                    if(s.startsWith("Sound:"))
                    {
                        sounds.addElement(s);
                    }
                    super.println(s);
                }
            });
            Headless.main(new String[] {"--appclassloader", "system", "Three.CatMID"});
            for(int i = 0; i < 400 && CatMID.currentScreen == null; i++)
            {
                Thread.sleep(50);
            }
        }
        return CatMID.currentScreen;
    }

    /**
     * Waits until the object's boolean field is set, or fails after ten seconds.
     */
    static void await(Object o, String name) throws Exception
    {
        for(int i = 0; i < 400 && !field(o, name).getBoolean(o); i++)
        {
            Thread.sleep(25);
        }
        org.junit.Assert.assertTrue(name, field(o, name).getBoolean(o));
    }

    static Object get(Object o, String name) throws Exception
    {
        return field(o, name).get(o);
    }

    static int getInt(Object o, String name) throws Exception
    {
        return field(o, name).getInt(o);
    }

    static void set(Object o, String name, Object value) throws Exception
    {
        field(o, name).set(o, value);
    }

    private static Field field(Object o, String name) throws Exception
    {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Gives the seat these cards, as pairs of suit and rank, taken from its deck and sorted.
     */
    static void deal(Seat seat, Table table, int[] pairs) throws Exception
    {
        Card[] cards = new Card[18];
        for(int i = 0; i < pairs.length; i += 2)
        {
            cards[i / 2] = seat.getDeck().findCard(pairs[i], pairs[i + 1]);
            cards[i / 2].setSelected(false);
        }
        set(seat, "cards", cards);
        set(seat, "cardCount", Integer.valueOf(pairs.length / 2));
        seat.resetCards(table);
    }
}
