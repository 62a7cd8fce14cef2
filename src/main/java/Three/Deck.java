package Three;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Contains the point counts for cards,
 * as well as the current state of the game and card deck.
 */
public class Deck 
{
    /** Phase by name. */
    public static String phaseNames[] = 
    {
        "洗牌", "大家抓牌", "各家叫牌", "选主", "出牌", "庄家扣牌", "底牌分"
    };
    /** Suit by name. */
    public static String suitNames[] = 
    {"方块", "梅花", "红桃", "黑桃", "无将"};
    
    /** Shuffle phase of game. */
    public static final int PHASE_SHUFFLE = 0;
    /** Dealing phase of game. */
    public static final int PHASE_DEAL = 1;
    /** Call phase. */
    public static final int PHASE_CALL = 2;
    /** Choose trump phase. */
    public static final int PHASE_CHOOSE_TRUMP = 3;
    /** Play phase. */
    public static final int PHASE_PLAY = 4;
    /** Discard phase. */
    public static final int PHASE_DISCARD = 5;
    /** Score phase. */
    public static final int PHASE_SCORE = 6;
    /** Game ends. */
    public static final int PHASE_OVER = 7;
    
    /** Suit ids. */
    public static final int SUIT_DIAMOND = 0;
    public static final int SUIT_CLUB = 1;
    public static final int SUIT_HEART = 2;
    public static final int SUIT_SPADE = 3;
    public static final int SMALL_JOKER = 20;
    public static final int BIG_JOKER = 21;
    
    public static final int RANK_KING = 13;
    public static final int BIG_JOKER_RANK = 21;
    public static final int SMALL_JOKER_RANK = 20;
    public static final int RANK_TWO = 15;
    public static final int RANK_ACE = 14;

    
    /** Card faces, back, and field. */
    private Card[] cards;
    private Card passCard;
    private Image cardBackImage;
    private Image[] cardImages = new Image[] { null, null, null, null, null, null, null };
    private int dealtCount = 0;
    
    /** Counter for the shuffle animation. */
    private int phaseCounter = 0;
    
    /** Current phase. */
    private int phase;
    
    /** Random source for shuffling. */
    private Random random = null;

    /**
     * Creates a card deck, loads the card images.
     */
    public Deck() throws Exception
    {
        cardBackImage = Image.createImage("/pbk.png");
        cardImages[SUIT_DIAMOND] = Image.createImage("/fangk.png");
        cardImages[SUIT_CLUB] = Image.createImage("/meih.png");
        cardImages[SUIT_HEART] = Image.createImage("/hongt.png");
        cardImages[SUIT_SPADE] = Image.createImage("/heit.png");
        cardImages[4] = Image.createImage("/tw.png");
        cardImages[5] = Image.createImage("/tw0.png");
        cardImages[6] = Image.createImage("/pass.png");
        cards = new Card[54];
        // Slots 0 to 3 of cardImages are the suits, 4 and 5 the jokers, 6 the pass card.
        passCard = new Card(cardBackImage, cardImages[6], 21, 21);
        // Both jokers carry suit SMALL_JOKER and differ only in rank, 21 or 20.
        cards[0] = new Card(cardBackImage, cardImages[4], BIG_JOKER_RANK, SMALL_JOKER);
        cards[1] = new Card(cardBackImage, cardImages[5], SMALL_JOKER_RANK, SMALL_JOKER);
        
        // Ranks run 3 to 15 for each suit, so 11 to 13 are the face cards, 14 is the ace and 2
        // sorts highest as 15. 2 jokers plus 52 fill the 54 slots.
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 13; j++)
                cards[i * 13 + j + 2] = new Card(cardBackImage, cardImages[i], j + 3, i);
        
        random = new Random();
    }
    
    /**
     * Set phase of deck.
     */
    void setPhase(int phase)
    {
        this.phase = phase;
    }
    
    /**
     * Returns the suit name, or the last name for out of range indexes.
     */
    static String suitName(int suitIndex)
    {
        // Indexes past the end fall back to the last name.
        if (suitIndex >= (suitNames.length))
            return suitNames[suitNames.length - 1];
        return suitNames[suitIndex];
    }
    
    static String suitNameOf(Card card)
    {
        if (card.matchesSuit(-1))
            return suitNames[suitNames.length - 1];
        return suitNames[card.getSuit()];
    }
    
    String getPhaseName()
    {
        return phaseNames[phase];
    }
    
    int getCardWidth()
    {
        return cardBackImage.getWidth();
    }
    
    int getCardHeight()
    {
        return cardBackImage.getHeight();
    }
    
    int getPhase()
    {
        return phase;
    }
    
    int getRemainingCount()
    {
        return cards.length - dealtCount;
    }
    
    /**
     * Get new card from the deck, only during deal
     * or choose trump.
     */
    Card dealNext()
    {
        // Returns null outside the deal and choose trump phases, and once all 54 cards are dealt.
        if (phase != PHASE_DEAL && phase != PHASE_CHOOSE_TRUMP)
            return null;
        else if (dealtCount >= cards.length)
            return null;
        Card card = cards[dealtCount];
        card.setSelected(false);
        dealtCount++;
        return card;
    }
    
    /**
     * Return the pass card.
     */
    Card getPassCard()
    {
        return passCard;
    }

    /**
     * Return the image for a given index.
     */
    Image getCardImage(int index)
    {
        // Out-of-range indexes, such as a trump suit of -1, get the image in slot 4.
        if (index < 0 || index >= cardImages.length)
            return cardImages[4];
        return cardImages[index];
    }

    /**
     * Return number of undealt cards matching suit -1.
     */
    int countUndealtTrump()
    {
        int up = 0;
        // Only undealt cards, from dealtCount on, are counted.
        for (int i = dealtCount; i < cards.length; i++)
        {
            if (cards[i].matchesSuit(-1))
                ++up;
        }
        return up;
    }
    
    /**
     * Count how many cards are still undealt, from the suit asked for. 
     */
    int countSuit(int suit)
    {
        int count = 0;
        for (int i = dealtCount; i < cards.length; i++)
        {
            if (!cards[i].matchesSuit(-1) && cards[i].getSuit() == suit)
                ++count;
        }
        return count;
    }
    
    /**
     * Do machine state shuffle.
     */
    private void shuffle()
    {
        final int iterations = 100;
        for (int i = 0; i < iterations; i++)
        {
            int x1 = Math.abs(random.nextInt()) % cards.length;
            int x2 = Math.abs(random.nextInt()) % cards.length;
            // Equal picks are skipped, so a pass can make fewer than 100 swaps.
            if(x1 != x2)
            {
                Card temp = cards[x1];
                cards[x1] = cards[x2];
                cards[x2] = temp;
            }
        }
    }

    /**
     * Reset the deal and return to the shuffle phase.
     */
    void reset()
    {
        // Resetting does not reorder the cards; the shuffle happens in dealStep.
        dealtCount = 0;
        phase = PHASE_SHUFFLE;
        phaseCounter = 0;
        for (int i = 0; i < cards.length; i++)
            cards[i].setSelected(false);
    }
    
    /**
     * Return true if the shuffle is done and dealing begins.
     */
    boolean dealStep()
    {
        final int TABLE_SHUFFLES = 20;
        // Animate.
        switch (phase)
        {
        case PHASE_SHUFFLE:
            if (phaseCounter < TABLE_SHUFFLES)
            {
                // The counter rises by 2 per call, so 10 calls shuffle (up to 1000 swaps) and the
                // 11th call starts the deal and returns true.
                phaseCounter++;
                shuffle();
                phaseCounter++;
            }
            else
            {
                phase = PHASE_DEAL;
                return true;
            }
            break;
        }
        return false;
    }
    
    /**
     * Paint the deck only if it is not empty.
     */
    void paint(Graphics g)
    {
        if (dealtCount >= cards.length)
            return;
		int sx = 67;
		int sy = 67;
        // One card back per 8 remaining cards, each a pixel up and left. A full deck of 54 draws
        // 7. cards[0] only supplies the image.
        for (int i = dealtCount; i < cards.length; i += 8)
        {
            cards[0].draw(sx, sy, g, true);
            sx--;
            sy--;
        }
    }
    
    /**
     * Return screen location x for a slot index.
     */
    int getSlotX(int seat)
    {
        final int INTERVAL = getCardWidth() + 2;
        // Centres four slots around x = 64. A card width of 20 gives an interval of 22 and centres
        // at 31, 53, 75 and 97.
        return (64 - (INTERVAL << 1) + (seat * INTERVAL) + (INTERVAL >> 1));
    }
    
    /**
     * Return screen location y for a slot index.
     */
    int getSlotY(int seat)
    {
        return 64;
    }
    
    /**
     * Find a card by suit and rank.
     */
    Card findCard(int suit, int rank)
    {
        for (int i = 0; i < cards.length; i++)
        {
            // The jokers share suit 20, so rank tells them apart. Returns null when nothing
            // matches.
            if(cards[i].getSuit() == suit)
            {
                if (cards[i].getRank() == rank)
                    return cards[i];
            }
        }
        return null;
    }    
    
    /**
     * Return score count for the card.
     */
    static int getCardPoints(Card card)
    {
        // Fives are worth 5, tens and kings 10, so the whole deck holds 100 points, which is the
        // limit Table checks against. Jokers score 0.
        switch (card.getRank())
        {
        case 5:
            return 5;
        case 10:
            return 10;
        case RANK_KING:
            return 10;
        default:
            return 0;
        }
    }

    Card[] getCards()
    {
        return cards;
    }
}
