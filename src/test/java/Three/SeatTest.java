/*
 * Checks two computer-seat choices on a new CardGame for each test, setting hands with
 * Emulator.deal and calling prepareTurn and trySelectCard as CardGame would.
 */
package Three;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The computer players' choices, through the calls CardGame makes.
 */
public class SeatTest
{
    Seat[] seats;
    Table table;

    @Before
    public void newGame() throws Exception
    {
        Emulator.start();
        CardGame game = new CardGame();
        seats = (Seat[])Emulator.get(game, "players");
        table = (Table)Emulator.get(game, "table");
    }

    @Test
    public void computerDealerBreaksATieOfLengthByPoints() throws Exception
    {
        // Four diamonds and four hearts tie on length; the hearts hold the 10 and K, so points
        // break the tie towards hearts.
        Emulator.deal(seats[1], table, new int[] {0, 3, 0, 4, 0, 6, 0, 7, 2, 3, 2, 4, 2, 10, 2, 13});
        assertTrue(seats[1].prepareTurn(table));
        assertEquals(Deck.SUIT_HEART, table.suit);
    }

    @Test
    public void computerLeaderLeadsTrumpWhenAnotherSeatHoldsMoreThanTwo() throws Exception
    {
        // Seat 1 leads with clubs trump while seat 2 holds three clubs, more than two, so seat 1
        // leads a trump: the card at index 1 of its sorted hand.
        table.tryBid(1, 60);
        table.suit = Deck.SUIT_CLUB;
        Emulator.deal(seats[1], table, new int[] {1, 3, 1, 4, 1, 6, 1, 7, 1, 8});
        Emulator.deal(seats[2], table, new int[] {1, 9, 1, 11, 1, 12});
        Emulator.deal(seats[0], table, new int[] {0, 3, 0, 4});
        Emulator.deal(seats[3], table, new int[] {2, 3, 2, 4});
        Card second = ((Card[])Emulator.get(seats[1], "cards"))[1];
        assertTrue(seats[1].trySelectCard(table));
        assertSame(second, table.getTrickCard(1));
    }
}
