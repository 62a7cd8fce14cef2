package Three;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class stores the state of
 * the game table.  The plays are the card piles in the middle of the play area.
 */
public class Table
{
    /** Index of the bid-winning-leader, index into the seats. */
    private int leader = 0;

    /** The current bid. */
    private int bid = 0;

    /** Trump suit. */
    public int suit = -1;

    /** Points won by the players against the leader. */
    public int points = 0;

    /** The minimum bid. */
    public static int MIN_BID = 60;

    /** The maximum bid. */
    public static int GRAND_BID = 80;

    /** Number of cards in the kitty. */
    public static int KITTY_SIZE = 6;

    /** Instance of the players at the table, to compute their position. */
    private Seat[] players = null;

    /** The places where cards might be played.  If a place is null, it is not in use. */
    private Card[] plays = {null, null, null, null};

    /** True once the kitty has been awarded and is shown. */
    private boolean kittyShown = false;

    /** Index of the player currently winning the trick. */
    private int winnerIndex = -1;
    
    /** The first card index played to table. */
    private int startIndex = -1;
    
    /**
     *  The kitty.
     */
    private Card[] kitty = {null, null, null, null, null, null};
    
    /**
     * Create a table for the given players.
     */
    public Table(Seat[] players)
    {
        // Seats are indexed 0 to 3, the same index used for the trick slots in plays.
        this.players = players;
    }

    /**
     * Play a card.
     */
    void playCard(Card card, int playerIndex, boolean challengeWinner)
    {
        // The first card of a trick records the lead seat and makes it the provisional winner.
        if (startIndex < 0)
        {
            // Play is lead.
            startIndex = playerIndex;
            // Later cards only challenge the winner when challengeWinner is set; otherwise the
            // lead keeps the trick.
            winnerIndex = playerIndex;
        }
        else if (challengeWinner)
        {
            // Check for a loss.  If these are equal, then the first remains the winner.
            if (plays[winnerIndex].compareWith(card, this.suit) == -1)
                winnerIndex = playerIndex;
        }
        // Each seat owns one slot, so a second play from the same seat replaces the first.
        plays[playerIndex] = card;
        card.setSelected(true);
    }
    
    /**
     * Remove a card played to the table.
     */
    void removeCard(int playerIndex)
    {
        // The seat must have a card on the table. Taking back the lead card clears the trick
        // state, but other cards stay in plays. Taking back the winning card finds the winner
        // again among the cards left, in play order from the lead.
        plays[playerIndex].setSelected(false);
        plays[playerIndex] = null;
        if (playerIndex == startIndex)
        {
            startIndex = -1;
            winnerIndex = -1;
        }
        else if (playerIndex == winnerIndex)
        {
            winnerIndex = startIndex;
            for (int i = 1; i < plays.length; ++i)
            {
                int j = (startIndex + i) % plays.length;
                if (plays[j] != null && plays[winnerIndex].compareWith(plays[j], this.suit) == -1)
                    winnerIndex = j;
            }
        }
    }

    Seat[] getPlayers()
    {
        return players;
    }

    /**
     * Return true if the points plus the current bid do not exceed 100.
     */
    boolean isBelowLimit()
    {
        // Adds points to the bid value, not the bidding seat. Bid 70 with 30 points gives 100,
        // still true.
        return ((points + bid) <= 100);
    }

    /**
     * Return true if no more cards are to be put to the kitty.
     */
    boolean isPileFull()
    {
        // Only the last slot needs checking because addToPile fills slots in order.
        return (kitty[kitty.length-1] != null);
    }
    
    /**
     * Return true if nothing has been played on the trick.
     */
    boolean isTrickEmpty()
    {
        return (startIndex == -1);
    }
    
    /**
     * Check leadership.
     */
    boolean isLeader(int index)
    {
        return (index == leader);
    }
    
    /**
     * Attempt to bid from an index.
     */
    boolean tryBid(int index, int bid)
    {
        // Bids under 60 are raised to 60. A bid must then strictly exceed the current value, which
        // starts at 0, so the first bid always succeeds.
        if (bid < MIN_BID)
            bid = MIN_BID;
        if (bid <= this.bid)
            return false;
        this.leader = index;
        this.bid = bid;
        return true;
    }

    /**
     * Returns the bid value; getLeader returns the bidding seat.
     */
    int getBid()
    {
        return bid;
    }

    int getLeader()
    {
        return leader;
    }
    
    /**
     * Returns true if the specified index has bid and won.
     */
    boolean isBidWinner(int index)
    {
        // Any placed bid makes its seat a winner; a bid of 80 or more counts as won for every
        // index.
        if (index == leader && bid > 0)
        	return true;
        else if (bid >= GRAND_BID)
            return true;
        else
            return false;
    }

    /**
     * Add a card to the kitty.
     */
    void addToPile(Card card)
    {
        // Fills the first empty slot. When all six are full, the card is dropped without notice.
        for (int i = 0; i < kitty.length; ++i)
        {
            if (kitty[i] == null)
            {
                kitty[i] = card;
                break;
            }
        }
    }
    
    /**
     * Add all played cards to the points when the trick
     * is not won by the leader.
     */
    void clearTrick(boolean awardPile)
    {
        for (int i = 0; i < plays.length; ++i)
        {
            // Trick points go to the defenders only when the bidding seat is not winning. This
            // must run before winnerIndex is reset below.
            if (winnerIndex != leader && plays[i] != null)
                points += Deck.getCardPoints(plays[i]);
            plays[i] = null;
        }
        // Reaching here with the kitty awarded switches paint from the bid box to the kitty cards.
        if (awardPile && winnerIndex != leader)
        {
            kittyShown = true;
            // Kitty cards count double for the winners.
            for (int i = 0; i < kitty.length; ++i)
            {
                if (kitty[i] != null)
                    points += (Deck.getCardPoints(kitty[i]) * 2);
            }
        }
        startIndex = -1;
        winnerIndex = -1;
    }
    
    int scoreFor(int index)
    {
    	// Each 5 above the minimum adds one step: bid 60 gives 1, bid 75 gives 4.
    	int bidAdvanced = (bid - Table.MIN_BID) / 5 + 1;
    	// The bidder's share is always minus three times each defender's share, so a hand sums to
    	// zero. This branch is checked first and wins even when the total is also above 100. Bid
    	// 70 with 75 points: bidder -18, each defender +6.
    	if (points >= bid)
    	{
    		if(index == leader)
    			return -bidAdvanced * 6;
    		else
    			return bidAdvanced * 2;
    	}
    	else if((points + bid) > 100)
    	{
    		if(index == leader)
    			return -bidAdvanced * 3;
    		else
    			return bidAdvanced * 1;
    	}
    	else if(points == 0)
    	{
    		if(index == leader)
    			return bidAdvanced * 6;
    		else
    			return -bidAdvanced * 2;
    	}
    	else
    	{
    		if(index == leader)
    			return bidAdvanced * 3;
    		else
    			return -bidAdvanced * 1;
    	}
    }

    /**
     * Return true if the trick has no empty play cards.
     */
    boolean isTrickFull()
    {
        for (int i = 0; i < plays.length; i++)
        {
            if (plays[i] == null)
                return false;
        }
        return true;
    }

    /**
     * Returns the index of the player winning the trick.
     */
    int getWinner()
    {
        return winnerIndex;
    }
    
    /**
     * Returns index of played lead.
     */
    int getLeadIndex()
    {
        return startIndex;
    }
    
    /**
     * Retrieve a card currently playing on the trick.
     */
    Card getTrickCard(int playerIndex)
    {
        return plays[playerIndex];
    }
    
    /**
     * Return points on trick cards so far.
     */
    int trickPoints()
    {
        int sum = 0;
        for (int i = 0; i < plays.length; ++i)
        {
            if (plays[i] != null)
                sum += Deck.getCardPoints(plays[i]);
        }
        return sum;
    }
    
    /**
     * Reset all the cards.
     */
    void reset(boolean newGame)
    {
        // A new game gives the bid to seat 0. Otherwise the seat moves on when points plus bid
        // pass 100, wrapping from 3 to 0. Both must run before bid and points are zeroed below.
        if (newGame)
        {
            leader = 0;
            clearTrick(false);
        }
        else if ((points + bid) > 100)
        {
        	// Leadership rolls.
        	leader++;
        	if (leader >= plays.length)
        		leader = 0;
        }

        kittyShown = false;
        bid = 0;
        suit = -1;
        points = 0;
        for (int i = 0; i < kitty.length; i++)
            kitty[i] = null;
    }

    /**
     * Paint the table.
     */
    void paint(Graphics g)
    {
		int cardCenterX = 64;
		int cardCenterY = 64;

        // Paint trick cards first.
        for (int i = 0; i < plays.length; i++)
        {
            // Trick cards sit halfway between the centre (64,64) and the seat base. A base of
            // (64,120) puts the card at (64,92).
            if (plays[i] != null)
                plays[i].draw((cardCenterX + players[i].baseX) >> 1, 
                              (cardCenterY + players[i].baseY) >> 1, g, false);
        }

        if (!kittyShown)
        {
            // Painting kitty and bid.
            if (kitty[0] != null)
            {
                kitty[0].draw(cardCenterX, cardCenterY, g, true);

                // Paint the defenders' points.
                g.setColor(0xffffff);
                String pointsLabel = (points + "");
                Font f = g.getFont();
                int w = pointsLabel.length() > 0 ? f.stringWidth(pointsLabel) : 0;
                final int VIEW_MARGIN = 2;
                final int VIEW_PADDING = 2;
                w += (VIEW_PADDING * 2);
                int h = f.getHeight() + VIEW_PADDING * 2;
                g.fillRect(cardCenterX - w / 2, cardCenterY - h / 2, w, h);
                g.setColor(0x0);
                g.drawRect(cardCenterX - w / 2, cardCenterY - h / 2, w - 1, h - 1);
                // Red when the defenders reached the bid, dark red when points plus bid pass 100,
                // else the black set above.
                if (points >= bid)
                    g.setColor(0xff0000);
                else if ((points + bid) > 100)
                    g.setColor(0x7f0000);
                g.drawString(pointsLabel, 
                             cardCenterX - w / 2 + VIEW_PADDING, 
                             cardCenterY - h / 2 + VIEW_PADDING, 
                             Graphics.LEFT | Graphics.TOP);
                
                // Paint trump suit with bidder name and value.
                Image suitImage = players[0].getDeck().getCardImage(suit);
                String bidText = (players[leader].getName() + ":" + bid);
                
                int VIEW_WIDTH = VIEW_MARGIN * 4 + suitImage.getWidth() + f.stringWidth(bidText);
                int VIEW_HEIGHT = suitImage.getHeight() + VIEW_MARGIN;
                // The bid box reuses the points box height, but it is never shorter than the suit
                // image plus margin.
                if (h < VIEW_HEIGHT)
                    h = VIEW_HEIGHT;

                int viewX = VIEW_MARGIN;
                int viewY = VIEW_MARGIN;
                g.setColor(0xffffff);
                g.fillRect(viewX, viewY, VIEW_WIDTH, h);
                g.drawImage(suitImage, viewX + VIEW_MARGIN, viewY + (h - suitImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                g.setColor(0x0);
                g.drawRect(viewX, viewY, VIEW_WIDTH - 1, h - 1);
                g.drawString(bidText, viewX + VIEW_MARGIN * 2 + suitImage.getWidth(), viewY + (h - f.getHeight()) / 2, 
                		     Graphics.LEFT | Graphics.TOP);
            }
        }
        else if (kitty[0] != null)
        {
            int kittyCount = 0;
            for (int i = 0; i < kitty.length; ++i)
            {
                // After the kitty is shown, only cards worth points (5, 10, king) are laid out,
                // centred on the table.
                if ((kitty[i] != null) && Deck.getCardPoints(kitty[i]) > 0)
                    ++kittyCount;
            }
            int kittyWidth = kitty[0].getWidth() * kittyCount;
            int kittyX = cardCenterX - (kittyWidth / 2);
            int kittyY = cardCenterY;
            for (int i = 0; i < kitty.length; ++i)
            {
                if (Deck.getCardPoints(kitty[i]) > 0)
                {
                    kitty[i].draw(kittyX, kittyY, g, false);
                    kittyX += kitty[0].getWidth();
                }
            }
        }        
    }
}
