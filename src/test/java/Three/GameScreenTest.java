/*
 * Drives one running MIDlet through its screen's key handling and checks the game, the menu, the
 * key table and the MIDlet's lifecycle. The static fields are read once by reflection in
 * startProgram and shared by every test, so each test starts from the state the one before it
 * left. NAME_ASCENDING runs test1 to test6 in that order, and test6 quits the MIDlet, so it must
 * stay last. The game loop runs on its own thread, so the helpers poll with short sleeps rather
 * than expect a change at once.
 */
package Three;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The screen's jobs, in the order a user meets them; quitting comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameScreenTest
{
    /**
     * Set once in startProgram; you is seat 0, the seat whose choices the screen's keys drive in
     * test4 and test5.
     */
    static GameScreen screen;
    static CardGame game;
    static Seat you;
    static Table table;

    @BeforeClass
    public static void startProgram() throws Exception
    {
        screen = Emulator.start();
        game = (CardGame)Emulator.get(screen, "game");
        you = ((Seat[])Emulator.get(game, "players"))[0];
        table = (Table)Emulator.get(game, "table");
    }

    /** Waits until seat 0 is asked for the given choice and no message holds play. */
    static void awaitTurn(String flag) throws Exception
    {
        Emulator.await(you, flag);
        // Polls for at most 200 × 25 ms, five seconds, and does not fail if the pause never ends;
        // the assertions that follow catch that.
        for(int i = 0; i < 200 && Emulator.getInt(game, "pauseTicks") > 0; i++)
        {
            Thread.sleep(25);
        }
    }

    static void awaitCurrent(Displayable d) throws Exception
    {
        Display display = Display.getDisplay(CatMID.instance);
        // Polls for up to five seconds, then assertSame reports whichever displayable is still
        // current.
        for(int i = 0; i < 200 && display.getCurrent() != d; i++)
        {
            Thread.sleep(25);
        }
        assertSame(d, display.getCurrent());
    }

    /** Opens the menu, moves down to the 1-based item and picks it with the given key. */
    static void pick(int item, int key) throws Exception
    {
        screen.keyPressed(GameLoopCanvas.SOFT_LEFT);
        // selectedItem is 0-based, so item 3 ends the loop at index 2; test2 shows DOWN wraps
        // after the last item, so the loop ends from any starting index.
        while(Emulator.getInt(screen.menu, "selectedItem") != item - 1)
        {
            screen.keyPressed(GameLoopCanvas.DOWN);
        }
        screen.keyPressed(key);
    }

    @Test
    public void test1StartShowsLoadingScreenThenDealsTheGame() throws Exception
    {
        // The Sound stub logs each tone's byte length, so this checks that the first line logged
        // since start was a 42-byte tone; indexOf must be above 0 because every logged line begins
        // with Sound:.
        assertTrue(((String)Emulator.sounds.elementAt(0)).indexOf("42 bytes") > 0);
        awaitCurrent(screen);
        awaitTurn("calling");
        Deck deck = you.getDeck();
        assertEquals(Deck.PHASE_CALL, deck.getPhase());
        // After the deal each seat holds 12 and 6 stay in the deck; test4 shows the bid winner
        // taking those 6, for 12 + 6 = 18.
        assertEquals(6, deck.getRemainingCount());
        Seat[] seats = table.getPlayers();
        for(int i = 0; i < seats.length; i++)
        {
            assertEquals(12, seats[i].getCount());
        }
        CatMID.instance.pauseApp();
        assertEquals(GameLoopCanvas.STATE_PAUSED, screen.getState());
        CatMID.instance.startApp();
        assertEquals(GameLoopCanvas.STATE_PLAYING, screen.getState());
        // With no current screen, pauseApp must still return without an exception; the finally
        // puts the screen back so later tests find it.
        CatMID.currentScreen = null;
        try
        {
            CatMID.instance.pauseApp();
        }
        finally
        {
            CatMID.currentScreen = screen;
        }
    }

    @Test
    public void test2MenuHoldsTheGameMovesWrappingAndClosesWithoutPicking() throws Exception
    {
        Menu menu = screen.menu;
        int first = Emulator.getInt(menu, "selectedItem");
        screen.keyPressed(GameLoopCanvas.SOFT_LEFT);
        assertTrue(menu.isOpen());
        // While the menu is open the game must not count down its pause, so the 100 set here is
        // still 100 after 300 ms.
        Emulator.set(game, "pauseTicks", Integer.valueOf(100));
        Thread.sleep(300);
        assertEquals(100, Emulator.getInt(game, "pauseTicks"));
        screen.keyPressed(GameLoopCanvas.UP);
        // UP from the first index wraps backward: with three items, index 0 goes to (0 + 2) % 3 =
        // 2, and two DOWNs from there give (0 + 1) % 3 = 1.
        assertEquals((first + 2) % 3, Emulator.getInt(menu, "selectedItem"));
        screen.keyPressed(GameLoopCanvas.DOWN);
        screen.keyPressed(GameLoopCanvas.DOWN);
        assertEquals((first + 1) % 3, Emulator.getInt(menu, "selectedItem"));
        // SOFT_RIGHT closes the menu without picking, so the same Menu object stays and the pause
        // starts counting down again.
        screen.keyPressed(GameLoopCanvas.SOFT_RIGHT);
        assertFalse(menu.isOpen());
        assertSame(menu, screen.menu);
        Thread.sleep(300);
        assertTrue(Emulator.getInt(game, "pauseTicks") < 100);
        assertEquals(GameLoopCanvas.STATE_PLAYING, screen.getState());
    }

    @Test
    public void test3NewGameFromTheMenuAlsoAfterTheLastRound() throws Exception
    {
        screen.keyPressed(GameLoopCanvas.SOFT_LEFT);
        // roundCount 19 with the deck's phase over makes the next update end the last round;
        // pauseTicks 0 lets that happen at once instead of after a pause.
        Emulator.set(game, "roundCount", Integer.valueOf(19));
        you.getDeck().setPhase(Deck.PHASE_OVER);
        Emulator.set(game, "pauseTicks", Integer.valueOf(0));
        screen.keyPressed(GameLoopCanvas.SOFT_RIGHT);
        // tick calls reset once update reports the game over, which leaves the screen in
        // STATE_IDLE.
        for(int i = 0; i < 200 && screen.getState() != GameLoopCanvas.STATE_IDLE; i++)
        {
            Thread.sleep(25);
        }
        assertEquals("\u724C\u5C40\u7ED3\u675F", Emulator.get(game, "message"));
        assertEquals(GameLoopCanvas.STATE_IDLE, screen.getState());
        // Item 1 calls advance(true) and begin(), which restart the loop from idle and set
        // roundCount back to 0.
        pick(1, GameLoopCanvas.FIRE);
        assertFalse(screen.menu.isOpen());
        assertEquals(GameLoopCanvas.STATE_PLAYING, screen.getState());
        assertEquals(0, Emulator.getInt(game, "roundCount"));
        awaitTurn("calling");
        assertEquals(12, you.getCount());
    }

    @Test
    public void test4PlayByKeys() throws Exception
    {
        pick(1, GameLoopCanvas.FIRE);
        awaitTurn("calling");
        // LEFT is key table index 0; from the 60 offered first it wraps the offer to 80, and FIRE
        // calls that bid, which RoundTest shows is won at once.
        screen.keyPressed(GameLoopCanvas.LEFT);
        assertEquals(80, Emulator.getInt(you, "bid"));
        screen.keyPressed(GameLoopCanvas.FIRE);
        awaitTurn("choosingTrump");
        assertEquals(18, you.getCount());
        Card[] cards = (Card[])Emulator.get(you, "cards");
        int group = Emulator.getInt(you, "cursor");
        // RIGHT moves the trump cursor from its first group to another group, whose card becomes
        // selected.
        screen.keyPressed(GameLoopCanvas.RIGHT);
        int chosen = Emulator.getInt(you, "cursor");
        assertTrue(chosen != group && cards[chosen].isSelected());
        // The expected trump is 20 when the chosen card matches suit -1, as the jokers do in
        // RoundTest, and otherwise the card's own suit.
        int suit = cards[chosen].matchesSuit(-1) ? 20 : cards[chosen].getSuit();
        screen.keyPressed(GameLoopCanvas.FIRE);
        awaitTurn("burying");
        assertEquals(suit, table.suit);
        int flagged = 0;
        // FIRE flags the card under the cursor and LEFT moves off one already flagged, until
        // Table.KITTY_SIZE cards are flagged; 40 presses bound the loop should flagging stall.
        for(int n = 0; n < 40 && flagged < Table.KITTY_SIZE; n++)
        {
            screen.keyPressed(cards[Emulator.getInt(you, "cursor")].isSelected() ? GameLoopCanvas.LEFT : GameLoopCanvas.FIRE);
            flagged = 0;
            for(int i = 0; i < you.getCount(); i++)
            {
                flagged += cards[i].isSelected() ? 1 : 0;
            }
        }
        // FIRE with the kitty's worth of cards flagged buries them, filling the pile and taking
        // the hand back to 12.
        screen.keyPressed(GameLoopCanvas.FIRE);
        awaitTurn("selecting");
        assertTrue(table.isPileFull());
        assertEquals(12, you.getCount());
        // FIRE plays the card under the cursor; the count drops to 11 only once the game loop
        // takes it, so this polls for up to five seconds.
        screen.keyPressed(GameLoopCanvas.FIRE);
        for(int i = 0; i < 200 && you.getCount() == 12; i++)
        {
            Thread.sleep(25);
        }
        assertEquals(11, you.getCount());
    }

    /** Paints the key configuration and returns the pixels of its soft-key bar, the last 16 rows. */
    static int[] bar(KeyConfigCanvas config)
    {
        // A 128 × 128 image stands in for the screen; getRGB copies rows 112 to 127, 16 rows of
        // 128 pixels.
        Image image = Image.createImage(128, 128);
        config.paint(image.getGraphics());
        int[] pixels = new int[128 * 16];
        image.getRGB(pixels, 0, 128, 0, 112, 128, 16);
        return pixels;
    }

    @Test
    public void test5KeyConfigurationChangesKeysAndSound() throws Exception
    {
        // Item 2 is picked with SOFT_LEFT, which the menu accepts as well as FIRE.
        pick(2, GameLoopCanvas.SOFT_LEFT);
        KeyConfigCanvas config = screen.keyConfig;
        awaitCurrent(config);
        // SOFT_RIGHT starts editing action 0, KEY_NUM5 becomes its key and SOFT_RIGHT ends the
        // edit; the canvas writes into the screen's own keyNames array, so keyNames[0] reads 5.
        config.keyPressed(GameLoopCanvas.SOFT_RIGHT);
        config.keyPressed(Canvas.KEY_NUM5);
        config.keyPressed(GameLoopCanvas.SOFT_RIGHT);
        assertEquals("5", screen.keyNames[0]);
        // Four DOWNs move past the four actions, after which SOFT_RIGHT turns sound off.
        for(int i = 0; i < 4; i++)
        {
            config.keyPressed(GameLoopCanvas.DOWN);
        }
        config.keyPressed(GameLoopCanvas.SOFT_RIGHT);
        assertFalse(KeyConfigCanvas.soundOn);
        int[] shortBar = bar(config);
        // A 12-row table must paint the same soft-key bar as the 4-row one.
        config.setKeyTable(new String[12], new String[12]);
        assertArrayEquals(shortBar, bar(config));
        // SOFT_LEFT leaves the configuration through the screen's dismiss, which clears keyConfig.
        config.keyPressed(GameLoopCanvas.SOFT_LEFT);
        assertNull(screen.keyConfig);
        awaitCurrent(screen);
        int played = Emulator.sounds.size();
        pick(1, GameLoopCanvas.FIRE);
        awaitTurn("calling");
        // LEFT has no entry in the key table any more, so the game gets -1 and the offer stays at
        // 60; KEY_NUM5 is now action 0 and moves it to 80, and with sound off no line is logged.
        screen.keyPressed(GameLoopCanvas.LEFT);
        assertEquals(60, Emulator.getInt(you, "bid"));
        screen.keyPressed(Canvas.KEY_NUM5);
        assertEquals(80, Emulator.getInt(you, "bid"));
        assertEquals(played, Emulator.sounds.size());
    }

    @Test
    public void test6QuitEndsTheMidlet() throws Exception
    {
        CatMID midlet = CatMID.instance;
        // Quit clears CatMID.instance and stops the loop at once; the emulator's switch away from
        // the MIDlet happens later, so that is polled for up to five seconds.
        pick(3, GameLoopCanvas.FIRE);
        assertNull(CatMID.instance);
        assertEquals(GameLoopCanvas.STATE_STOPPED, screen.getState());
        for(int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == midlet; i++)
        {
            Thread.sleep(25);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
