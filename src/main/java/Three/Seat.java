/*
 * Holds one player's hand in a trick-taking card game and carries that player through dealing,
 * bidding, choosing trump, burying cards into the table's pile and playing tricks. The human seat
 * (POS_BOTTOM) is driven by navigate through the mode flags calling, choosingTrump, burying and
 * selecting. A confirm sets pending, and the next call to requestBid, prepareTurn, buryCards or
 * trySelectCard acts on it, so callers poll those methods until they report completion. Computer
 * seats decide when asked, using heuristics that read the shared Deck and Table, including other
 * seats' hands. The hand array stays in insertCard order, and paint lays it out from the positions
 * set by layout.
 */
package Three;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Seat {
    /**
     * Passed to matchesSuit and compareAgainst to mean the trump group; a negative suit given to
     * countSafe, sumValue or countFlagged instead means every suit.
     */
    private static final int SUIT_TRUMP = -1;
    public static final int POS_BOTTOM = 0;
    public static final int POS_LEFT = 1;
    public static final int POS_TOP = 2;
    public static final int POS_RIGHT = 3;
    /**
     * One of the POS_ values; compared with indices into table.getPlayers() and passed to tryBid
     * and playCard as this seat's identity.
     */
    private int seat = 0;
    private String name;
    private boolean computer;
    private Deck deck;
    /**
     * Only the first cardCount entries are valid; removeCard nulls the slot it vacates, while
     * reset only zeroes the count.
     */
    private Card[] cards;
    private int cardCount = 0;
    private int score = 0;
    private int stepY;
    private int stepX;
    private Image marker;
    /**
     * A dealt card not yet in the hand; paint shows it between the seat and the table centre while
     * delay is positive.
     */
    private Card pendingCard;
    private int delay = 0;
    public int baseX;
    public int baseY;
    /**
     * Index into the hand; while burying it may equal cardCount, which stands for the pass card
     * drawn after the last card.
     */
    private int cursor = 0;
    /**
     * Set when the human confirms in navigate or moveCursor and cleared by whichever polled method
     * consumes it.
     */
    private boolean pending = false;
    private boolean choosingTrump = false;
    private boolean burying = false;
    private boolean calling = false;
    private boolean selecting = false;
    /**
     * Bid being edited while calling; a value of zero or less means pass.
     */
    private int bid = 0;

    /**
     * Only the human seat loads the marker image, and paint draws the marker only for that seat;
     * an image load failure propagates out of the constructor.
     */
    public Seat(Deck deck, String name, int i) throws Exception {
        this.deck = deck;
        this.name = name;
        this.seat = i;
        this.computer = i != POS_BOTTOM;
        this.cardCount = 0;
        cards = new Card[18];
        if (!computer) {
            marker = Image.createImage("/mk.png");
        }
        pendingCard = null;
        layout();
    }

    String getName() {
        return name;
    }

    void addScore(int value) {
        score += value;
    }

    int getScore() {
        return score;
    }

    /**
     * Fixed pixel layout centred near (64, 64). The step spreads Table.KITTY_SIZE fewer cards
     * than capacity across the side. For example, halfWidth 10 over a span of 14 gives stepX = 114
     * / 14 = 8. Negative steps fan the left and top hands the other way.
     */
    void layout() {
        int halfWidth = deck.getCardWidth() >> 1;
        int halfHeight = deck.getCardHeight() >> 1;
        int visibleSpan = cards.length - Table.KITTY_SIZE;
        switch (seat) {
        case POS_BOTTOM:
            stepX = (124 - halfWidth) / visibleSpan;
            stepY = 0;
            baseX = 68;
            baseY = 128 - halfHeight - 2;
            break;
        case POS_LEFT:
            stepX = 0;
            // Left and right hands leave six half-heights of margin; with halfHeight 10 and a span
            // of 14 the step is (128 - 60 - 4) / 14 = 4.
            stepY = -(128 - 6 * halfHeight - 4) / visibleSpan;
            baseX = 128 - halfWidth - 2;
            baseY = 60;
            break;
        case POS_TOP:
            stepX = -(124 - halfWidth) / visibleSpan;
            stepY = 0;
            baseX = 60;
            baseY = halfHeight + 2;
            break;
        case POS_RIGHT:
            stepY = (128 - 6 * halfHeight - 4) / visibleSpan;
            stepX = 0;
            baseX = halfWidth + 2;
            baseY = 68;
            break;
        }
    }

    /**
     * Empties the hand by count only and drops every mode flag, so a pending confirm is discarded.
     */
    void reset(boolean resetScore) {
        if (resetScore) {
            score = 0;
        }
        choosingTrump = false;
        pendingCard = null;
        cardCount = 0;
        selecting = false;
        burying = false;
        pending = false;
        cursor = 0;
        delay = 0;
        calling = false;
    }

    /**
     * Each score is drawn white, then black one pixel up and left, so the black digits get a light
     * edge; the anchor corner differs per seat so the number sits beside its hand.
     */
    private void drawScore(Graphics g) {
        g.setColor(0xFFFFFF);
        int cardHalfWidth = deck.getCardWidth() / 2 + 4;
        int cardHalfHeight = deck.getCardHeight() / 2 + 4;
        switch (seat) {
        case POS_BOTTOM:
            g.drawString("" + score,
                    baseX - cardHalfWidth,
                    baseY - cardHalfHeight, Graphics.LEFT | Graphics.BASELINE);
            g.setColor(0x000000);
            g.drawString("" + score,
                    baseX - cardHalfWidth - 1,
                    baseY - cardHalfHeight - 1, Graphics.LEFT | Graphics.BASELINE);
            break;
        case POS_LEFT:
            g.drawString("" + score,
                    baseX - cardHalfWidth,
                    baseY + cardHalfHeight, Graphics.RIGHT | Graphics.TOP);
            g.setColor(0x000000);
            g.drawString("" + score,
                    baseX - cardHalfWidth - 1,
                    baseY + cardHalfHeight - 1, Graphics.RIGHT | Graphics.TOP);
            break;
        case POS_TOP:
            g.drawString("" + score,
                    baseX + cardHalfWidth,
                    baseY + cardHalfHeight, Graphics.LEFT | Graphics.TOP);
            g.setColor(0x000000);
            g.drawString("" + score,
                    baseX + cardHalfWidth - 1,
                    baseY + cardHalfHeight - 1, Graphics.LEFT | Graphics.TOP);
            break;
        case POS_RIGHT:
            g.drawString("" + score,
                    baseX + cardHalfWidth,
                    baseY - cardHalfHeight, Graphics.LEFT | Graphics.BASELINE);
            g.setColor(0x000000);
            g.drawString("" + score,
                    baseX + cardHalfWidth - 1,
                    baseY - cardHalfHeight - 1, Graphics.LEFT | Graphics.BASELINE);
            break;
        }
    }

    /**
     * Each call counts delay down, and the call after it reaches zero moves pendingCard into the
     * hand. With delay 2 from takeNextCard, the card is inserted on the third call.
     */
    void tickDelay() {
        if (delay > 0) {
            delay--;
        } else if (pendingCard != null) {
            insertCard(pendingCard, SUIT_TRUMP);
            pendingCard = null;
        }
    }

    private void insertCard(Card card, int trumpSuit) {
        // At capacity the card is not added.
        if (cardCount >= cards.length) {
            return;
        }
        int slot = 0;
        // The loop has an empty body. slot ends at the first held card that card.compareAgainst
        // reports 1 against, or at cardCount; if that happens first at index 3, cards from 3 on
        // shift right and the new card takes index 3.
        for (int i = 0; i < cardCount
                && card.compareAgainst(cards[i], trumpSuit) != 1; i++, slot++) {
        }
        for (int i = cardCount; i > slot; i--) {
            cards[i] = cards[i - 1];
        }
        cards[slot] = card;
        cardCount++;
    }

    /**
     * Returns false when the deck yields null, which ends dealing; otherwise tickDelay inserts the
     * card after the delay runs out.
     */
    boolean takeNextCard() {
        delay = 0;
        pendingCard = deck.dealNext();
        if (pendingCard == null) {
            return false;
        }
        delay = 2;
        return true;
    }

    void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        int highlightX = 0;
        int highlightY = 0;
        drawScore(g);
        if (pendingCard != null
                && delay > 0) {
            // Drawn a third of the way toward (64, 64); with baseY 110 the y is 110 + (-46 / 3) =
            // 95 under integer truncation.
            pendingCard.draw(
                    baseX + (64 - baseX) / 3,
                    baseY + (64 - baseY) / 3, g, computer);
        }
        if (cardCount > 0) {
            int drawStepX = stepX;
            int drawStepY = stepY;
            // Overfull hands shrink the step to fit the normal span; a step of 8 over a span of 14
            // with 18 cards becomes 8 * 14 / 18 = 6.
            if (cardCount > cards.length - Table.KITTY_SIZE) {
                drawStepX = stepX
                        * (cards.length - Table.KITTY_SIZE)
                        / cardCount;
                drawStepY = stepY
                        * (cards.length - Table.KITTY_SIZE)
                        / cardCount;
            }
            // Starts half the hand before base so the fan is centred; 14 cards at step 8 from
            // baseX 68 start at 68 - 56 = 12.
            int startX = baseX - drawStepX * (cardCount >> 1);
            int startY = baseY - drawStepY * (cardCount >> 1);
            for (int i = 0; i < cardCount; i++) {
                if (cards[i].isSelected()) {
                    // Flagged cards rise 10 pixels, or only 5 while choosing trump, where a whole
                    // suit group is flagged at once.
                    int lift = choosingTrump ? -5 : -10;
                    cards[i].draw(startX, startY + lift, g,
                            computer);
                    if (i == cursor) {
                        highlightX
                                = startX - 4;
                        highlightY
                                = startY
                                        - cards[i]
                                                .getHeight()
                                                / 2
                                        + lift;
                    }
                } else if (i == cursor
                        && (selecting || burying
                                || choosingTrump)) {
                    // The unflagged cursor card rises only in an active mode; highlightX and
                    // highlightY record a point left of its top edge for the marker.
                    int lift = selecting ? -10 : -5;
                    cards[i].draw(startX, startY + lift, g,
                            computer);
                    highlightX
                            = startX - 4;
                    highlightY
                            = startY
                                    - cards[i]
                                            .getHeight() / 2
                                    + lift;
                } else {
                    // Outside the modes the highlight point is still recorded, but the marker is
                    // drawn only when a mode is active.
                    if (i == cursor) {
                        highlightX = startX - 4;
                        highlightY
                                = startY
                                        - cards[i]
                                                .getHeight()
                                                / 2;
                    }
                    cards[i].draw(startX, startY, g,
                            computer);
                }
                startX += drawStepX;
                startY += drawStepY;
            }
            // The pass card appears after the last card only while exactly Table.KITTY_SIZE cards
            // are flagged.
            if (burying
                    && countFlagged(SUIT_TRUMP) == Table.KITTY_SIZE) {
                if (cursor == cardCount) {
                    // Raising the pass card by 7 shows the cursor is on it.
                    startY -= 7;
                    if (marker != null) {
                        g.drawImage(marker, startX,
                                startY - cards[0].getHeight() / 2,
                                Graphics.HCENTER | Graphics.BOTTOM);
                    }
                }
                deck.getPassCard()
                        .draw(startX, startY, g, false);
            }
            if (!computer
                    && (burying || calling || choosingTrump || selecting)) {
                drawHint(g);
                // The bid hint alone marks calling, since the cursor has no meaning there.
                if (!calling) {
                    g.drawImage(marker, highlightX, highlightY,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    /**
     * Draws a raised yellow box: darker bottom and right edges, lighter top and left, a black
     * border, and the text in white shifted one pixel right and down under the black text.
     */
    private void drawLabel(Graphics g, int x, int y, int w, int h, String label) {
        if (label == null || label.length() <= 0) {
            return;
        }
        g.setColor(0xFFCC00);
        g.fillRect(x, y, w, h);
        g.setColor(0xB59100);
        Font font = g.getFont();
        int textWidth = font.stringWidth(label);
        g.drawLine(x + 2, y + h - 2, x + w
                - 2, y + h - 2);
        g.drawLine(x + w - 2, y + 2, x + w
                - 2, y + h - 2);
        g.setColor(0xFFE684);
        g.drawLine(x + 2, y + 2, x + w - 2, y
                + 2);
        g.drawLine(x + 2, y + 2, x + 2, y + h
                - 2);
        g.setColor(0xFFFFFF);
        g.drawString(label,
                x + ((w - textWidth) >> 1) + 1,
                y + 4, Graphics.TOP | Graphics.LEFT);
        g.setColor(0x000000);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawString(label, x + ((w - textWidth) >> 1),
                y + 3, Graphics.TOP | Graphics.LEFT);
    }

    private void drawHint(Graphics g) {
        // With the cursor on the pass card there is no card to name, so no hint is drawn.
        if (!calling && cursor >= cardCount) {
            return;
        }
        Font font = g.getFont();
        int lineHeight = font.getHeight();
        String text = "";
        if (calling) {
            // The bidding hint shows the pass word when bid is zero or less, otherwise the bid
            // amount after its prefix.
            text = (bid <= 0) ? "不要"
                    : ("叫" + bid);
        } else if (choosingTrump) {
            text = "选主:"
                    + Deck.suitNameOf(cards[cursor]);
        } else if (burying) {
            text = "下底:" + cards[cursor].getName();
        } else if (selecting) {
            text = cards[cursor].getName();
        }
        int textWidth = text.length() > 0
                ? font.stringWidth(text) : 0;
        // Six pixels of padding each side, centred over baseX and placed above the card tops; with
        // card height 20, line height 12 and baseY 116 the top is 116 - 10 - 12 - 16 = 78.
        int boxWidth = textWidth + 12;
        int boxLeft = baseX - (boxWidth >> 1);
        int boxTop = baseY
                - (deck.getCardHeight() >> 1)
                - lineHeight - 16;
        drawLabel(g, boxLeft, boxTop, boxWidth,
                lineHeight + 6, text);
    }

    /**
     * The human seat returns 0 while editing and then its confirmed bid, which may be -1 for pass,
     * whatever tryBid answers. A computer seat returns its bid, or -1 when tryBid rejects it.
     */
    int requestBid(Table table) {
        int chosenBid;
        if (!computer) {
            if (pending) {
                pending = false;
                chosenBid = bid;
                table.tryBid(seat, chosenBid);
                return chosenBid;
            } else if (!calling) {
                calling = true;
                // Editing starts at MIN_BID when nobody has bid, else five above the current bid.
                if (table.getBid() == 0) {
                    bid = Table.MIN_BID;
                } else {
                    bid = table.getBid() + 5;
                }
            }
            return 0;
        }
        chosenBid = evaluate();
        // Rounds up to a multiple of 5: 72 becomes 75, and 75 stays 75.
        chosenBid = ((chosenBid + 4) / 5) * 5;
        // With no bid yet a computer always opens at MIN_BID. Otherwise it raises at most 5 over
        // the current bid, and the GRAND_BID cap applies only when that raise limit did not
        // already cut the value.
        if (table.getBid() <= 0) {
            chosenBid = Table.MIN_BID;
        } else if (chosenBid > table
                .getBid() + 5) {
            chosenBid = table.getBid() + 5;
        } else if (chosenBid > Table.GRAND_BID) {
            chosenBid = Table.GRAND_BID;
        }
        if (!table.tryBid(seat, chosenBid)) {
            return -1;
        }
        return chosenBid;
    }

    /**
     * Picks the suit with the most plain cards, breaking ties by higher point total; used as a
     * computer seat's trump choice and as the base of evaluate.
     */
    private int mostCommonSuit() {
        int bestCount = 0;
        int bestSuit = 0;
        int bestRank = 0;
        for (int suit = 0; suit <= 3; suit++) {
            int count = countSuit(suit);
            // While the best count is zero, every suit replaces the choice, so an empty suit never
            // stays ahead of a later suit that has cards.
            if (bestCount == 0) {
                bestCount = count;
                bestSuit = suit;
                bestRank = sumValue(suit);
                continue;
            }
            if (bestCount < count) {
                bestCount = count;
                bestSuit = suit;
                bestRank = sumValue(suit);
                continue;
            }
            // Counts 3, 5, 5, 2 with point totals 10 and 20 for suits 1 and 2 give suit 2; equal
            // totals keep the earlier suit.
            if (bestCount == count) {
                int rank = sumValue(suit);
                if (bestRank < rank) {
                    bestRank = rank;
                    bestCount = count;
                    bestSuit = suit;
                }
            }
        }
        return bestSuit;
    }

    /**
     * Returns the plain suit, other than table.suit, with the fewest cards among those holding at
     * least one unsafe card; ties keep the lower suit, and -1 means none qualifies.
     */
    private int weakestSuit(Table table) {
        int bestCount = 0;
        int bestSuit = -1;
        for (int suit = 0; suit <= 3; suit++) {
            if (suit == table.suit) {
                continue;
            }
            int count = countSuit(suit);
            if (count - countSafe(suit) > 0) {
                if (bestCount == 0) {
                    bestCount = count;
                    bestSuit = suit;
                } else if (bestCount > count) {
                    bestCount = count;
                    bestSuit = suit;
                }
            }
        }
        return bestSuit;
    }

    /**
     * Counts cards whose suit matches while leaving out every trump-group card, even one whose
     * getSuit equals suit.
     */
    private int countSuit(int suit) {
        int count = 0;
        for (int i = 0; i < cardCount; i++) {
            if (!cards[i].matchesSuit(SUIT_TRUMP)
                    && cards[i].getSuit() == suit) {
                count++;
            }
        }
        return count;
    }

    private int countMatching(int suit) {
        int count = 0;
        for (int i = 0; i < cardCount; i++) {
            if (cards[i].matchesSuit(suit)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts plain cards judged safe by isSafeToPlay, restricted to suit when it is not negative.
     */
    private int countSafe(int suit) {
        int count = 0;
        for (int i = 0; i < cardCount; i++) {
            if ((suit >= 0
                    && cards[i].getSuit() != suit)
                    || cards[i].matchesSuit(SUIT_TRUMP)
                    || !isSafeToPlay(cards[i], SUIT_TRUMP)) {
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * Unlike countSuit, this total includes trump-group cards of the suit.
     */
    private int sumValue(int suit) {
        int sum = 0;
        for (int i = 0; i < cardCount; i++) {
            if (suit < 0
                    || cards[i].getSuit() == suit) {
                sum += Deck.getCardPoints(cards[i]);
            }
        }
        return sum;
    }

    /**
     * Gives ten times the average rank of cards outside the group; ranks 3, 5 and 8 give 160 / 3 =
     * 53. It needs at least one such card, since the division is by their count.
     */
    private int averageValue(int suit) {
        int count = 0;
        int total = 0;
        for (int i = 0; i < cardCount; i++) {
            if (!cards[i].matchesSuit(suit)) {
                count++;
                total += cards[i].getRank();
            }
        }
        return (total * 10) / count;
    }

    /**
     * A hand scoring 6 trump-group cards in play, 9 of the chosen suit, 3 safe cards and average
     * 80 gives 42 + 52 + 15 + 5 = 114, which requestBid rounds to 115.
     */
    private int evaluate() {
        int value = 0;
        int trumpSuit = mostCommonSuit();
        int playable = countMatching(SUIT_TRUMP)
                + deck.countUndealtTrump();
        value += (playable * 35) / 5;
        int suitCount = countSuit(trumpSuit)
                + deck.countSuit(trumpSuit);
        value += (suitCount * 35) / 6;
        value += (countSafe(-1) * 15) / 3;
        value += (averageValue(trumpSuit) * 10) / 136;
        return value;
    }

    private int countFlagged(int suit) {
        int count = 0;
        for (int i = 0; i < cardCount; i++) {
            if (suit < 0
                    || cards[i].getSuit() == suit) {
                if (cards[i].isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Scans down from start while the suit holds and returns the first index of that run; with
     * suits [0, 0, 1, 1, 1, 2], start 4 and suit 1, it stops at index 1 and returns 2.
     */
    private int findRunStart(int suit,
            int start) {
        for (int i = start; i >= 0; i--) {
            if (cards[i].getSuit() != suit) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Returns the last index holding the suit, or 0 when none does, which cannot be told apart
     * from a match at index 0.
     */
    private int findRunEnd(int suit) {
        for (int i = cardCount - 1; i >= 0; i--) {
            if (cards[i].getSuit() == suit) {
                return i;
            }
        }
        return 0;
    }

    // direction: 0 = left, 1 = right, 2 = select, 3 = clear
    private void moveCursor(int direction, int trumpSuit) {
        // The pass position cardCount joins the wrap-around only when exactly Table.KITTY_SIZE
        // cards are flagged.
        int countFlags = countFlagged(-1);
        boolean allowPass = countFlags == Table.KITTY_SIZE;
        switch (direction) {
        case 0:
            if (cursor > 0) {
                cursor--;
            } else if (allowPass) {
                cursor = cardCount;
            } else {
                cursor = cardCount - 1;
            }
            break;
        case 1:
            if (cursor + 1 < cardCount) {
                cursor++;
            } else if (allowPass) {
                cursor = cardCount;
            } else {
                cursor = 0;
            }
            break;
        case 2:
            // Confirming on the pass card, or on an already flagged card once the count is right,
            // ends burying; buryCards then moves the flagged cards.
            if (cursor == cardCount) {
                if (!allowPass) {
                    break;
                }
                burying = false;
                pending = true;
                break;
            }
            if (cards[cursor].isSelected()) {
                if (allowPass) {
                    burying = false;
                    pending = true;
                }
                break;
            }
            int suitAtCursor = cards[cursor].getSuit();
            // Picking a fresh plain suit flags its whole run when the total stays within
            // Table.KITTY_SIZE. For example, with 2 flagged, a limit of 4 and a run of 3, only
            // the cursor card is flagged.
            if (!cards[cursor].matchesSuit(trumpSuit)
                    && countFlagged(suitAtCursor) == 0) {
                // select the whole run of this suit if it still fits
                int runStart = findRunStart(suitAtCursor,
                        cursor);
                // The run reaches the last card of the suit anywhere in the hand, which relies on
                // insertCard keeping suits together.
                int runEnd = findRunEnd(suitAtCursor);
                if (countFlags + runEnd - runStart
                        + 1 > Table.KITTY_SIZE) {
                    cards[cursor].setSelected(true);
                } else {
                    for (int i = runStart; i <= runEnd; i++) {
                        cards[i].setSelected(true);
                    }
                }
                break;
            }
            cards[cursor].setSelected(true);
            break;
        case 3:
            // Clearing does nothing on the pass card or on an unflagged card.
            if (cursor >= cardCount
                    || !cards[cursor].isSelected()) {
                break;
            }
            cards[cursor].setSelected(false);
            break;
        }
    }

    /**
     * Scans down from last while cards stay playable and returns the lowest index of that block;
     * with playable indices 5 to 9 and last 9 it returns 5.
     */
    int findFirstPlayable(Table table, int last) {
        for (int i = last; i >= 0; i--) {
            if (!canPlayCard(cards[i], table)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Returns the highest playable index, or 0 when no card can be played.
     */
    int findLastPlayable(Table table) {
        for (int i = cardCount - 1; i >= 0; i--) {
            if (canPlayCard(cards[i], table)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Left and right stay within first..last and wrap; with the block 5 to 9, left from 5 goes to
     * 9.
     */
    private void moveSingle(int direction, Table table) {
        int last = findLastPlayable(table);
        int first = findFirstPlayable(table, last);
        switch (direction) {
        case 0:
            if (cursor > first) {
                cursor--;
            } else {
                cursor = last;
            }
            break;
        case 1:
            if (cursor < last) {
                cursor++;
            } else {
                cursor = first;
            }
            break;
        case 2:
            // Confirm plays cards[cursor] without a further check, relying on the cursor staying
            // inside the playable block.
            pending = true;
            selecting = false;
            break;
        }
    }

    void navigate(int direction, Table table) {
        if (calling) {
            int bidStep;
            int hintBid = table.getBid();
            // With no bid on the table, hintBid is set so the lowest reachable bid is MIN_BID.
            if (hintBid == 0) {
                hintBid = Table.MIN_BID - 5;
            }
            switch (direction) {
            case 0:
                if (bid <= 0) {
                    bid = Table.GRAND_BID;
                    break;
                }
                // With a table bid of 100, stepping left from 105 reaches pass (-1), and left
                // again from pass jumps to GRAND_BID. With no bid, stepping below MIN_BID wraps to
                // GRAND_BID, so pass is never reached.
                bidStep = bid - 5;
                if (bidStep <= hintBid) {
                    if (table.getBid() > 0) {
                        bid = -1;
                    } else {
                        bid = Table.GRAND_BID;
                    }
                } else {
                    bid -= 5;
                }
                break;
            case 1:
                if (bid <= 0) {
                    bid = hintBid + 5;
                    break;
                }
                // Past GRAND_BID the value becomes pass when a bid exists, else wraps to the
                // lowest bid; right from pass with a table bid of 100 gives 105.
                bidStep = bid + 5;
                if (bidStep <= Table.GRAND_BID) {
                    bid += 5;
                } else if (table.getBid() > 0) {
                    bid = -1;
                } else {
                    bid = hintBid + 5;
                }
                break;
            case 2:
                calling = false;
                pending = true;
                break;
            }
        } else if (burying) {
            moveCursor(direction, table.suit);
        } else if (selecting) {
            moveSingle(direction, table);
        } else if (choosingTrump) {
            // The current group is the trump group (-1) or the plain suit of the cursor card.
            boolean inTrumpGroup = cards[cursor]
                    .matchesSuit(SUIT_TRUMP);
            int trumpSuit = inTrumpGroup ? -1
                    : cards[cursor].getSuit();
            switch (direction) {
            case 0:
                // Steps at most cardCount - 1 times to the next card outside the current group,
                // then flags that card's whole group. The second clause also stops on trump-group
                // cards when leaving a plain suit.
                for (int j = 0; j < cardCount - 1; j++) {
                    if (cursor > 0) {
                        cursor--;
                    } else {
                        cursor = cardCount - 1;
                    }
                    if (!cards[cursor]
                            .matchesSuit(trumpSuit)
                            || (!inTrumpGroup && cards[cursor]
                                    .matchesSuit(SUIT_TRUMP))) {
                        selectIndex(cursor);
                        break;
                    }
                }
                break;
            case 1:
                for (int j = 0; j < cardCount - 1; j++) {
                    if (cursor + 1 < cardCount) {
                        cursor++;
                    } else {
                        cursor = 0;
                    }
                    if (!cards[cursor]
                            .matchesSuit(trumpSuit)
                            || (!inTrumpGroup && cards[cursor]
                                    .matchesSuit(SUIT_TRUMP))) {
                        selectIndex(cursor);
                        break;
                    }
                }
                break;
            case 2:
                choosingTrump = false;
                pending = true;
                break;
            }
        }
    }

    /**
     * Matches by reference, not by suit and rank.
     */
    boolean contains(Card card) {
        for (int i = 0; i < cardCount; i++) {
            if (cards[i] == card) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first card with that suit and rank, or null.
     */
    Card findCard(int suit, int rank) {
        for (int i = 0; i < cardCount; i++) {
            if (cards[i].getSuit() == suit
                    && cards[i].getRank() == rank) {
                return cards[i];
            }
        }
        return null;
    }

    int getCount() {
        return cardCount;
    }

    /**
     * Computer seats fill the pile at once. The human seat's first call starts burying at the
     * last card, and a confirmed call moves every flagged card to the pile. The loop runs downward
     * so removeCard's shifting never skips a card.
     */
    boolean buryCards(Table table) {
        if (computer) {
            fillPile(table);
            return true;
        }
        if (pending) {
            pending = false;
            for (int i = cardCount - 1; i >= 0; i--) {
                if (cards[i].isSelected()) {
                    // Buried cards stay flagged, so isSafeToPlay treats them as gone when scanning
                    // the deck.
                    cards[i].setSelected(true);
                    table.addToPile(cards[i]);
                    removeCard(cards[i]);
                }
            }
            return true;
        }
        if (!burying) {
            burying = true;
            // Burying starts with the cursor on the last card.
            cursor = cardCount - 1;
        }
        return false;
    }

    /**
     * Removes the first entry holding this exact reference and shifts later cards left; a card not
     * held changes nothing.
     */
    private void removeCard(Card card) {
        if (card == null) {
            return;
        }
        for (int i = 0; i < cardCount; i++) {
            if (cards[i] != card) {
                continue;
            }
            cardCount--;
            for (int j = i; j < cardCount; j++) {
                cards[j] = cards[j + 1];
            }
            cards[cardCount] = null;
            break;
        }
    }

    /**
     * Re-sorts the hand with table.suit as the trump argument to compareAgainst. The cards are
     * copied out first because insertCard writes into the same array.
     */
    void resetCards(Table table) {
        Card[] old = new Card[cardCount];
        for (int i = 0; i < cardCount; i++) {
            old[i] = cards[i];
            cards[i] = null;
        }
        cardCount = 0;
        for (int i = 0; i < old.length; i++) {
            insertCard(old[i], table.suit);
            old[i] = null;
        }
    }

    /**
     * Returns true once a card has been played. A computer seat leading an empty trick first tries
     * pickOpeningCard and falls back to pickBestCard; the human seat enters selecting with the
     * cursor on the last playable card.
     */
    boolean trySelectCard(Table table) {
        if (computer) {
            Card card = null;
            if (table.isTrickEmpty()
                    && table.isLeader(seat)) {
                card = pickOpeningCard(table);
            }
            if (card == null) {
                card = pickBestCard(table);
            }
            table.playCard(card, seat, true);
            removeCard(card);
            return true;
        }
        if (pending) {
            pending = false;
            table.playCard(cards[cursor], seat, true);
            removeCard(cards[cursor]);
            return true;
        }
        if (!selecting) {
            selecting = true;
            cursor = findLastPlayable(table);
        }
        return false;
    }

    /**
     * Predicts this seat's card for isTrickWinning: null on an empty trick, the card already on
     * the table if this seat has played, otherwise a playable card picked with compareWith against
     * the lead and the best so far.
     */
    Card chooseCard(Table table) {
        if (table.isTrickEmpty()) {
            return null;
        }
        Card best = table.getTrickCard(seat);
        if (best != null) {
            return best;
        }
        Card lead = table.getTrickCard(table.getLeadIndex());
        for (int i = 0; i < cardCount; i++) {
            if (!canPlayCard(cards[i], table)) {
                continue;
            }
            if (best == null) {
                best = cards[i];
            } else if (lead.compareWith(cards[i], table.suit) != 1
                    && best.compareWith(cards[i],
                            table.suit) == -1) {
                best = cards[i];
            }
        }
        return best;
    }

    boolean prepareTurn(Table table) {
        // During dealing each call puts one card straight into the hand with no delay and returns
        // false; trump choice begins only after the deck yields null.
        pendingCard = deck.dealNext();
        if (pendingCard != null) {
            insertCard(pendingCard, SUIT_TRUMP);
            pendingCard = null;
            return false;
        }
        if (computer) {
            table.suit = mostCommonSuit();
            return true;
        }
        if (pending) {
            pending = false;
            int suitGuess = cards[cursor].getSuit();
            if (cards[cursor].matchesSuit(SUIT_TRUMP)) {
                // A trump-group card stores 20 as table.suit instead of a plain suit.
                suitGuess = 20;
            }
            table.suit = suitGuess;
            // A negative index only clears every flag.
            selectIndex(SUIT_TRUMP);
            return true;
        }
        if (!choosingTrump) {
            choosingTrump = true;
            // Trump choosing starts with card 0's group flagged.
            selectIndex(0);
        }
        return false;
    }

    /**
     * Buries until the pile is full. With no weak suit it buries the lowest-ranked card; otherwise
     * it walks down from the last card of the weak suit, stopping at a safe card, the start of the
     * run or a full pile.
     */
    private void fillPile(Table table) {
        while (!table.isPileFull()) {
            int weakSuit = weakestSuit(table);
            if (weakSuit == -1) {
                Card card = pickWeakest(table);
                table.addToPile(card);
                // Flagging marks the card as gone for isSafeToPlay.
                card.setSelected(true);
                removeCard(card);
                continue;
            }
            int start = findRunEnd(weakSuit);
            int end = findRunStart(weakSuit, start);
            for (int i = start; i >= end
                    && !isSafeToPlay(cards[i],
                            table.suit)
                    && !table.isPileFull(); i--) {
                table.addToPile(cards[i]);
                cards[i].setSelected(true);
                removeCard(cards[i]);
            }
        }
    }

    /**
     * Clears every flag, then flags every card in the group of the card at index: the trump group
     * when that card is in it, else its plain suit.
     */
    private void selectIndex(int index) {
        for (int i = 0; i < cardCount; i++) {
            cards[i].setSelected(false);
        }
        if (index < 0) {
            return;
        }
        cursor = index;
        boolean trump = cards[cursor]
                .matchesSuit(SUIT_TRUMP);
        int suit = cards[cursor].getSuit();
        if (trump) {
            suit = SUIT_TRUMP;
        }
        for (int i = 0; i < cardCount; i++) {
            if (cards[i].matchesSuit(suit)) {
                cards[i].setSelected(true);
            }
        }
    }

    /**
     * Predicts the trick by asking each seat for its card, in play order from the lead index and
     * wrapping to 0. Returns true when the strongest card belongs to this seat's side as isSameSide
     * defines it.
     */
    private boolean isTrickWinning(Table table) {
        if (table.isTrickEmpty()) {
            return false;
        }
        Seat[] players = table.getPlayers();
        int start = table.getLeadIndex();
        Card best = null;
        boolean bestIsSelf = false;
        for (int i = 0; i < players.length; i++) {
            boolean self = players[start]
                    .isSameSide(seat, table);
            Card current = players[start]
                    .chooseCard(table);
            if (best == null) {
                best = current;
                bestIsSelf = self;
            } else if (best.compareWith(current, table.suit) == -1) {
                best = current;
                bestIsSelf = self;
            }
            // Wraps the seat index to 0 after the last seat so every seat is asked once.
            if (start + 1 < players.length) {
                start++;
                continue;
            }
            start = 0;
        }
        return bestIsSelf;
    }

    /**
     * True when every opposing seat already has a card in the trick, so nothing still to come can
     * beat this seat's play.
     */
    private boolean allSeatsCovered(Table table) {
        Seat[] players = table.getPlayers();
        for (int i = 0; i < players.length; i++) {
            if (!players[i].isSameSide(seat, table)
                    && table.getTrickCard(i) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when any opposing seat's trick card compares as 1 against card.
     */
    private boolean wouldBeBeaten(Table table,
            Card card) {
        Seat[] players = table.getPlayers();
        for (int i = 0; i < players.length; i++) {
            if (players[i].isSameSide(seat, table)) {
                continue;
            }
            Card current = table.getTrickCard(i);
            if (current != null
                    && current.compareWith(card,
                            table.suit) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scores start from 100 and the highest wins in pickBestCard; each branch below uses a
     * different formula for a different situation.
     */
    private int scoreCard(Card card, Table table) {
        int score = 100;
        int value = Deck.getCardPoints(card);
        boolean trickEmpty = table.isTrickEmpty();
        // play the card tentatively to judge the trick, then take it back
        table.playCard(card, seat, false);
        boolean winning = isTrickWinning(table);
        boolean iAmLeading = table.isLeader(seat)
                && allSeatsCovered(table);
        // The trial card is taken back before any branch returns, so the table is unchanged when
        // scoring ends.
        table.removeCard(seat);
        if (winning) {
            // A winning card scores 200 plus four times its points minus its rank; 10 points at
            // rank 8 gives 232. A trump-group card loses 10, gains 20 when leading an empty trick
            // as isLeader, and is quartered when the trick is empty and this seat is not isLeader.
            score = (score << 1) + (value << 2);
            score -= card.getRank();
            if (card.matchesSuit(table.suit)) {
                if (trickEmpty) {
                    if (table.isLeader(seat)) {
                        score += 20;
                    } else {
                        score /= 4;
                    }
                }
                score -= 10;
            }
            return score;
        }
        if (iAmLeading) {
            // When isLeader holds and every opponent has played but the trick is lost, points
            // count against the card: 200 minus four times its points, less 20 for trump-group or
            // safe cards, plus 40 otherwise, minus rank.
            score = (score << 1) - (value << 2);
            if (card.matchesSuit(table.suit)) {
                score -= 20;
            } else if (isSafeToPlay(card, table.suit)) {
                score -= 20;
            } else {
                score += 40;
            }
            score -= card.getRank();
            return score;
        }
        // Leading an empty trick with at most two trump-group cards favours a plain card from a
        // suit with no safe card: 300 minus four times its points minus its rank.
        if (trickEmpty && table.isLeader(seat)
                && countMatching(table.suit) <= 2
                && !card.matchesSuit(table.suit)) {
            if (countSafe(card.getSuit()) == 0) {
                return (score * 3) - (value << 2)
                        - card.getRank();
            }
        }
        if (allSeatsCovered(table)
                || (trickEmpty && !table.isLeader(seat))
                || wouldBeBeaten(table, card)) {
            // If the card is likely beaten, halve to 50 and subtract rank, so low cards are
            // preferred; rank 5 with no points gives 45.
            score >>= 1;
            score -= card.getRank();
            if (card.matchesSuit(table.suit)) {
                score -= 10;
            }
        } else {
            // Otherwise higher ranks score better: 50 plus rank minus 10.
            score >>= 1;
            score += card.getRank();
            score -= 10;
        }
        score -= value << 2;
        return score;
    }

    /**
     * Scans from the top of the hand; a strict comparison keeps the higher-indexed card on ties,
     * and null comes back when nothing is playable.
     */
    private Card pickBestCard(Table table) {
        Card best = null;
        int bestScore = 0;
        for (int i = cardCount - 1; i >= 0; i--) {
            if (!canPlayCard(cards[i], table)) {
                continue;
            }
            int s = scoreCard(cards[i], table);
            if (best == null) {
                best = cards[i];
                bestScore = s;
            } else if (bestScore < s) {
                bestScore = s;
                best = cards[i];
            }
        }
        return best;
    }

    private Card pickOpeningCard(Table table) {
        Card chosen = null;
        for (int i = 0; i <= 3; i++) {
            if (i == table.suit) {
                continue;
            }
            int held = countSuit(i);
            if (held == 0) {
                continue;
            }
            // A plain suit with one or two cards and none safe is led from its last card.
            if (held <= 2 && countSafe(i) < 1) {
                chosen = cards[findRunEnd(i)];
                break;
            }
        }
        int trumpHeldByMe = countMatching(table.suit);
        int trumpHeldByOthers = 0;
        Seat[] players = table.getPlayers();
        // Finds the most trump-group cards held by any other seat, reading their hands directly.
        for (int i = 0; i < players.length; i++) {
            if (i == seat) {
                continue;
            }
            int theirTrump = players[i]
                    .countMatching(table.suit);
            if (trumpHeldByOthers < theirTrump) {
                trumpHeldByOthers = theirTrump;
            }
        }
        if (chosen == null && trumpHeldByOthers > 2
                && trumpHeldByMe > 2) {
            // When both this seat and some other seat hold more than two trump-group cards, the
            // second card in hand order is chosen.
            chosen = cards[1];
        }
        // A chosen card that carries points is dropped, leaving pickBestCard to decide.
        if (chosen != null
                && Deck.getCardPoints(chosen) != 0) {
            chosen = null;
        }
        return chosen;
    }

    /**
     * Needs at least one card; ties keep the highest index because the scan runs downward with a
     * strict comparison.
     */
    Card pickWeakest(Table table) {
        Card best = cards[cardCount - 1];
        for (int i = cardCount - 2; i >= 0; i--) {
            if (cards[i].getRank() < best.getRank()) {
                best = cards[i];
            }
        }
        return best;
    }

    boolean isSafeToPlay(Card card, int suit) {
        if (card.matchesSuit(suit)) {
            Card[] deckCards = deck.getCards();
            // A trump-group card is unsafe if any unflagged trump-group card outside this hand
            // compares as 1 against it.
            for (int i = 0; i < deckCards.length; i++) {
                if (deckCards[i].isSelected()
                        || !deckCards[i].matchesSuit(suit)
                        || deckCards[i] == card
                        || contains(deckCards[i])) {
                    continue;
                }
                if (deckCards[i].compareAgainst(card,
                        suit) == 1) {
                    return false;
                }
            }
            return true;
        }
        Card[] deckCards = deck.getCards();
        int cardSuit = card.getSuit();
        int rank = card.getRank();
        // A plain card is unsafe if an unflagged card of its suit outside this hand has a higher
        // rank, with Deck.RANK_TWO cards ignored.
        for (int i = 0; i < deckCards.length; i++) {
            if (deckCards[i].getSuit() != cardSuit
                    || deckCards[i].isSelected()
                    || deckCards[i].getRank() == Deck.RANK_TWO
                    || deckCards[i].getRank() <= rank
                    || contains(deckCards[i])) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Follow rules: with a trump-group lead, a seat holding any trump-group card must play one.
     * With a plain lead, a seat holding plain cards of that suit must play one of them. Otherwise,
     * or on an empty trick, any card is allowed.
     */
    private boolean canPlayCard(Card card, Table table) {
        if (table.isTrickEmpty()) {
            return true;
        }
        Card lead = table.getTrickCard(table.getLeadIndex());
        if (lead == null) {
            return true;
        }
        if (lead.matchesSuit(table.suit)) {
            if (countMatching(table.suit) == 0) {
                return true;
            }
            if (card.matchesSuit(table.suit)) {
                return true;
            }
            return false;
        }
        int leadSuit = lead.getSuit();
        if (countSuit(leadSuit) == 0) {
            return true;
        }
        if (card.matchesSuit(table.suit)) {
            return false;
        }
        if (card.getSuit() == leadSuit) {
            return true;
        }
        return false;
    }

    /**
     * The seat from table.getLeader() forms one side alone and every other seat the other, so two
     * non-leaders are always on the same side.
     */
    private boolean isSameSide(int i,
            Table table) {
        if (i == seat) {
            return true;
        }
        if (i == table.getLeader()) {
            return false;
        }
        if (seat == table.getLeader()) {
            return false;
        }
        return true;
    }

    Deck getDeck() {
        return deck;
    }
}
