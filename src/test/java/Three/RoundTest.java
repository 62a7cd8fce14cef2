/*
 * Checks a round's rules on a new CardGame for each test, reaching its private seats, table and
 * deck by reflection while the emulator, started on first use, serves the platform. Hands are set
 * with Emulator.deal as suit and rank pairs, and the tests then call Seat and Table methods
 * directly in the order a round needs: bid, trump, bury, play and score. Scoring runs game.update
 * with a null screen.
 */
package Three;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * A round's rules, through a CardGame's own seats, table and deck.
 */
public class RoundTest
{
    CardGame game;
    Seat[] seats;
    Table table;
    Deck deck;

    /** Seat 0's hand for burying with spades as trump: 6 spades, 3 hearts, 4 clubs, 5 diamonds. */
    static final int[] EIGHTEEN = {
        3, 3, 3, 4, 3, 5, 3, 6, 3, 7, 3, 8, 2, 3, 2, 4, 2, 6,
        1, 3, 1, 4, 1, 6, 1, 7, 0, 3, 0, 4, 0, 6, 0, 7, 0, 8
    };

    @Before
    public void newGame() throws Exception
    {
        Emulator.start();
        // A new game per test keeps bids, trump, pile and scores from leaking between tests;
        // Emulator.start only starts the MIDlet on its first call.
        game = new CardGame();
        seats = (Seat[])Emulator.get(game, "players");
        table = (Table)Emulator.get(game, "table");
        deck = (Deck)Emulator.get(game, "deck");
    }

    Card card(int suit, int rank)
    {
        return deck.findCard(suit, rank);
    }

    @Test
    public void computerSeatsOpenAtSixtyRaiseByAtMostFiveOrPass() throws Exception
    {
        Emulator.set(deck, "dealtCount", Integer.valueOf(54));
        Emulator.deal(seats[1], table, new int[] {0, 3, 0, 4, 0, 6, 0, 7, 1, 3, 1, 4, 1, 6, 2, 3, 2, 4, 3, 3, 3, 4, 3, 6});
        Emulator.deal(seats[2], table, new int[] {20, 21, 20, 20, 0, 15, 1, 15, 2, 15, 3, 15, 3, 14, 3, 13, 3, 12, 3, 11, 3, 10, 3, 9, 0, 5});
        // Seat 1 opens at 60; seat 2, holding both suit-20 cards and rank 15 of each suit, raises
        // by 5 to 65; seat 1 then passes with -1, leaving seat 2 leading at 65.
        assertEquals(60, seats[1].requestBid(table));
        assertEquals(65, seats[2].requestBid(table));
        assertEquals(-1, seats[1].requestBid(table));
        assertEquals(65, table.getBid());
        assertEquals(2, table.getLeader());
    }

    @Test
    public void humanBidStepsByFiveAndOffersThePassOnlyOverABid() throws Exception
    {
        Seat you = seats[0];
        // The human seat returns 0 while it waits, with 60 offered first. navigate(1) raises by 5,
        // so 4 steps reach 80 and a fifth wraps to 60, while navigate(0) from 60 wraps to 80. Once
        // seat 1 bids 70, navigate(1) from 80 gives -1 and then 75, the lowest offer above 70, and
        // navigate(0) from 75 gives -1 again.
        assertEquals(0, you.requestBid(table));
        assertEquals(60, Emulator.getInt(you, "bid"));
        for(int i = 0; i < 4; i++)
        {
            you.navigate(1, table);
        }
        assertEquals(80, Emulator.getInt(you, "bid"));
        you.navigate(1, table);
        assertEquals(60, Emulator.getInt(you, "bid"));
        you.navigate(0, table);
        assertEquals(80, Emulator.getInt(you, "bid"));
        table.tryBid(1, 70);
        you.navigate(1, table);
        assertEquals(-1, Emulator.getInt(you, "bid"));
        you.navigate(1, table);
        assertEquals(75, Emulator.getInt(you, "bid"));
        you.navigate(0, table);
        assertEquals(-1, Emulator.getInt(you, "bid"));
        you.navigate(2, table);
        // navigate(2) confirms the pass: requestBid returns -1 and seat 1 keeps the lead.
        assertEquals(-1, you.requestBid(table));
        assertEquals(1, table.getLeader());
    }

    @Test
    public void bidIsWonWhenPlayComesBackToTheBidderOrAtEighty()
    {
        // After seat 2 bids 65 only a check for seat 2 says won; a second 65 is refused, and a bid
        // of 80 counts as won whichever seat is checked.
        table.tryBid(2, 65);
        assertTrue(table.isBidWinner(2));
        assertFalse(table.isBidWinner(3));
        assertFalse(table.tryBid(3, 65));
        table.tryBid(3, 80);
        assertTrue(table.isBidWinner(1));
    }

    @Test
    public void humanTrumpCursorMovesByGroupAndAJokerGivesNoTrump() throws Exception
    {
        Seat you = seats[0];
        Emulator.deal(you, table, new int[] {20, 21, 2, 15, 0, 3, 0, 4, 1, 5, 1, 6});
        Card[] cards = (Card[])Emulator.get(you, "cards");
        // prepareTurn returns false while the human chooses; the cursor starts on the jokers,
        // cards 0 and 1, each navigate(1) moves to the next group, and after the last it wraps to
        // 0.
        assertFalse(you.prepareTurn(table));
        assertTrue(cards[0].isSelected() && cards[1].isSelected() && !cards[2].isSelected());
        you.navigate(1, table);
        assertEquals(Deck.SUIT_CLUB, cards[Emulator.getInt(you, "cursor")].getSuit());
        assertTrue(cards[3].isSelected() && !cards[4].isSelected());
        you.navigate(1, table);
        assertEquals(Deck.SUIT_DIAMOND, cards[Emulator.getInt(you, "cursor")].getSuit());
        you.navigate(1, table);
        assertEquals(0, Emulator.getInt(you, "cursor"));
        you.navigate(2, table);
        // navigate(2) on the joker group confirms it, and prepareTurn then returns true with suit
        // 20.
        assertTrue(you.prepareTurn(table));
        assertEquals(20, table.suit);
        assertEquals("\u65E0\u5C06", Deck.suitName(table.suit));
    }

    @Test
    public void computerDealerTakesItsLongestSuitAndFillsTheKitty() throws Exception
    {
        Emulator.deal(seats[2], table, EIGHTEEN);
        // Spades are the longest suit in EIGHTEEN with 6 cards, so the dealer names them and then
        // buries six, which fills the pile and leaves 12.
        assertTrue(seats[2].prepareTurn(table));
        assertEquals(Deck.SUIT_SPADE, table.suit);
        assertTrue(seats[2].buryCards(table));
        assertTrue(table.isPileFull());
        assertEquals(12, seats[2].getCount());
    }

    @Test
    public void humanBuriesExactlySixFlaggedCards() throws Exception
    {
        Seat you = seats[0];
        table.suit = Deck.SUIT_SPADE;
        Emulator.deal(you, table, EIGHTEEN);
        Card[] cards = (Card[])Emulator.get(you, "cards");
        // buryCards returns false until six cards are flagged; the cursor starts on card 17, the
        // last, and navigate(2) there flags 13 and 17 but not 12.
        assertFalse(you.buryCards(table));
        assertEquals(17, Emulator.getInt(you, "cursor"));
        you.navigate(2, table);
        assertTrue(cards[13].isSelected() && cards[17].isSelected() && !cards[12].isSelected());
        // With too few flagged, navigate(1) from 17 wraps to 0, navigate(0) from 0 goes back to
        // 17, and burying is still unfinished.
        you.navigate(1, table);
        assertEquals(0, Emulator.getInt(you, "cursor"));
        you.navigate(0, table);
        you.navigate(2, table);
        assertFalse(you.buryCards(table));
        for(int i = 0; i < 5; i++)
        {
            you.navigate(0, table);
        }
        you.navigate(2, table);
        assertTrue(cards[12].isSelected() && !cards[11].isSelected());
        // navigate(3) clears the flag navigate(2) just set on card 12.
        you.navigate(3, table);
        assertFalse(cards[12].isSelected());
        you.navigate(2, table);
        // With six flagged, six steps from 12 reach cursor 18, one past the last card, where
        // navigate(2) buries; the six buried include card(0, 8) and card(1, 3).
        for(int i = 0; i < 6; i++)
        {
            you.navigate(1, table);
        }
        assertEquals(18, Emulator.getInt(you, "cursor"));
        you.navigate(2, table);
        assertTrue(you.buryCards(table));
        assertTrue(table.isPileFull());
        assertEquals(12, you.getCount());
        assertFalse(you.contains(card(0, 8)) || you.contains(card(1, 3)));
    }

    @Test
    public void followersMustPlayTheLedSuitOrTheTrumpGroup() throws Exception
    {
        table.suit = Deck.SUIT_SPADE;
        Emulator.deal(seats[1], table, new int[] {2, 7, 2, 15, 0, 3});
        Emulator.deal(seats[2], table, new int[] {1, 7, 1, 8});
        Emulator.deal(seats[3], table, new int[] {1, 9, 1, 10});
        // Seat 1 holds a heart, so it must follow the heart lead with its 7.
        table.playCard(card(2, 5), 0, true);
        seats[1].trySelectCard(table);
        assertSame(card(2, 7), table.getTrickCard(1));
        table.clearTrick(false);
        // On a spade lead with spades trump, seat 1 has no spade but must play its heart 15, which
        // belongs to the trump group.
        table.playCard(card(3, 3), 0, true);
        seats[1].trySelectCard(table);
        assertSame(card(2, 15), table.getTrickCard(1));
    }

    @Test
    public void trickGoesToTrumpThenTheTrumpTwoThenJokersAndElseToTheLead()
    {
        table.suit = Deck.SUIT_SPADE;
        // A spade trump beats the led heart 14, and the spade 15 beats the heart 15.
        table.playCard(card(2, 14), 0, true);
        table.playCard(card(3, 3), 1, true);
        assertEquals(1, table.getWinner());
        table.playCard(card(2, 15), 2, true);
        table.playCard(card(3, 15), 3, true);
        assertEquals(3, table.getWinner());
        table.clearTrick(false);
        // Suit-20 cards beat the trump 15, and of the two the one with rank 21 wins.
        table.playCard(card(3, 15), 0, true);
        table.playCard(card(20, 20), 1, true);
        table.playCard(card(20, 21), 2, true);
        assertEquals(2, table.getWinner());
        table.clearTrick(false);
        // An off-suit club 14 loses to the led heart 3.
        table.playCard(card(2, 3), 0, true);
        table.playCard(card(1, 14), 1, true);
        assertEquals(0, table.getWinner());
        table.clearTrick(false);
        table.playCard(card(2, 3), 0, true);
        table.playCard(card(2, 14), 1, true);
        table.playCard(card(3, 3), 2, true);
        // removeCard takes seat 2's spade back, so the heart 13 put in its place leaves the heart
        // 14 winning.
        table.removeCard(2);
        table.playCard(card(2, 13), 2, true);
        assertEquals(1, table.getWinner());
    }

    /**
     * Lays a full last trick won by the given seat against bidder 0 on a kitty of 10, K and 10,
     * and lets the game score it.
     */
    void lastTrick(int winner) throws Exception
    {
        table.tryBid(0, 60);
        table.suit = Deck.SUIT_SPADE;
        table.addToPile(card(0, 10));
        table.addToPile(card(0, 13));
        table.addToPile(card(1, 10));
        int[] ranks = {3, 4, 5, 6};
        for(int i = 0; i < 4; i++)
        {
            table.playCard(card(2, i == winner ? 14 : ranks[i]), i, true);
        }
        deck.setPhase(Deck.PHASE_PLAY);
        Emulator.set(game, "roundOver", Boolean.FALSE);
        game.update(null);
    }

    @Test
    public void defendersWinningTheLastTrickTakeTheKittyDoubledAndTheDealerMovesOn() throws Exception
    {
        lastTrick(1);
        // Seat 1's trick holds the heart 5, worth 5, and the kitty's 10, K and 10, worth 30
        // doubled to 60, for 5 + 60.
        assertEquals(5 + 60, table.points);
        assertEquals("\u95F2\u5BB6\u8D62", Emulator.get(game, "message"));
        int[] expected = new int[4];
        for(int i = 0; i < 4; i++)
        {
            expected[i] = table.scoreFor(i);
        }
        // Seven more updates reach the scoring, which must add scoreFor to each seat; bidder 0
        // loses 6 and the lead passes to seat 1.
        for(int i = 0; i < 7; i++)
        {
            game.update(null);
        }
        for(int i = 0; i < 4; i++)
        {
            assertEquals(expected[i], seats[i].getScore());
        }
        assertEquals(-6, expected[0]);
        assertEquals(1, table.getLeader());
    }

    @Test
    public void dealerWinningTheLastTrickKeepsThePoints() throws Exception
    {
        lastTrick(0);
        // The bidder winning the last trick leaves the defenders 0 points, so bidder 0 gains 6 and
        // keeps the lead.
        assertEquals(0, table.points);
        assertEquals("\u5E84\u5BB6\u8D62", Emulator.get(game, "message"));
        for(int i = 0; i < 7; i++)
        {
            game.update(null);
        }
        assertEquals(6, seats[0].getScore());
        assertEquals(0, table.getLeader());
    }

    @Test
    public void scoresOfEachCaseSumToZero()
    {
        table.tryBid(1, 70);
        int[] points = {75, 40, 0, 20};
        int[] bidder = {-18, -9, 18, 9};
        for(int c = 0; c < points.length; c++)
        {
            // With seat 1 bidding 70, points of 75, 40, 0 and 20 give the bidder -18, -9, 18 and
            // 9; the three other seats' scores always cancel it, so -18 leaves them 18 between
            // them.
            table.points = points[c];
            int sum = 0;
            for(int i = 0; i < 4; i++)
            {
                sum += table.scoreFor(i);
            }
            assertEquals(0, sum);
            assertEquals(bidder[c], table.scoreFor(1));
        }
    }

    @Test
    public void gameEndsAfterTwentyRounds() throws Exception
    {
        game.advance(true);
        Emulator.set(game, "roundCount", Integer.valueOf(19));
        deck.setPhase(Deck.PHASE_OVER);
        Emulator.set(game, "pauseTicks", Integer.valueOf(0));
        // The first update after the last round sets the end message and returns false; a later
        // one, within 7, returns true.
        assertFalse(game.update(null));
        assertEquals("\u724C\u5C40\u7ED3\u675F", Emulator.get(game, "message"));
        assertTrue(game.isRoundOver());
        boolean over = false;
        for(int i = 0; i < 7 && !over; i++)
        {
            over = game.update(null);
        }
        assertTrue(over);
    }
}
