/*
 * Models one playing card: it holds a rank, a suit, two images and a selection flag, decides how
 * it stands against another card under a trump suit, and paints itself on a MIDP Graphics.
 * compareWith is the entry point for comparisons. It settles the case of two twos itself and
 * otherwise goes through compareAgainst to compareValue, which weighs suits before ranks.
 */
package Three;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Card {
    public static final int OWNER_NONE = -1;
    public static final int OWNER_FIRST = 0;
    public static final int OWNER_SECOND = 1;
    private Image backImage = null;
    private Image suitImage = null;
    private boolean selected = false;
    private int rank;
    private int suit;
    /**
     * Labels for ranks 11 to 15, looked up at rank - 11 by getName and draw, so rank 11 shows J
     * and rank 15 shows 2.
     */
    static String[] rankLabels = { "J", "Q", "K", "A", "2" };

    public Card(Image _backImage, Image _suitImage, int _rank, int _suit) {
        rank = _rank;
        backImage = _backImage;
        suitImage = _suitImage;
        suit = _suit;
    }

    boolean isSelected() {
        return selected;
    }

    void setSelected(boolean value) {
        selected = value;
    }

    int getWidth() {
        return backImage.getWidth();
    }

    int getHeight() {
        return backImage.getHeight();
    }

    int getSuit() {
        return suit;
    }

    int getRank() {
        return rank;
    }

    /**
     * Orders this card's rank against a bare rank value, ignoring suit, and returns -1, 0 or 1.
     */
    int compareRankTo(int _rank) {
        if (rank < _rank) {
            return -1;
        } else if (rank > _rank) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * When both cards are twos, the result is -1 only if the other card is of the trump suit, and
     * 1 otherwise. If the other card neither shares this suit nor counts as trump by matchesSuit,
     * the result is 1 without looking at ranks.
     */
    int compareWith(Card _card, int trumpSuit) {
        if ((rank == Deck.RANK_TWO) && (_card.rank == Deck.RANK_TWO)) {
            if (_card.suit == trumpSuit) {
                return -1;
            }
            return 1;
        }
        if (suit == _card.suit || _card.matchesSuit(trumpSuit)) {
            return compareAgainst(_card, trumpSuit);
        }
        return 1;
    }

    /**
     * A card counts as trump when it is a two, has the SMALL_JOKER suit, or is of the trump suit.
     */
    boolean matchesSuit(int trumpSuit) {
        if (rank == Deck.RANK_TWO) {
            return true;
        }
        if (((suit == Deck.SMALL_JOKER) || (suit == trumpSuit))) {
            return true;
        }
        return false;
    }

    /**
     * Builds a weight for each side from its suit: +10 for a two, then +5 if the result equals the
     * trump suit and trump is not SMALL_JOKER. The heavier side wins and ranks break ties. With
     * trump 3, a rank-5 card of suit 3 weighs 8 and a rank-12 card of suit 1 weighs 1, so the
     * result is 1. Because the +5 test runs after the +10, a two gains it only when its suit plus
     * 10 equals the trump value.
     */
    int compareValue(int otherSuit, int otherRank, int trumpSuit) {
        int thisSuit = suit;
        if (rank == Deck.RANK_TWO) {
            thisSuit += 10;
        }
        if (thisSuit == trumpSuit && trumpSuit != Deck.SMALL_JOKER) {
            thisSuit += 5;
        }
        if (otherRank == Deck.RANK_TWO) {
            otherSuit += 10;
        }
        if (otherSuit == trumpSuit && trumpSuit != Deck.SMALL_JOKER) {
            otherSuit += 5;
        }
        if (thisSuit < otherSuit) {
            return -1;
        }
        if (thisSuit > otherSuit) {
            return 1;
        }
        if (rank < otherRank) {
            return -1;
        }
        if (rank > otherRank) {
            return 1;
        }
        return 0;
    }

    /**
     * Unpacks the other card so that compareValue can also be called with a suit and rank that are
     * not held in a Card.
     */
    int compareAgainst(Card _card, int trumpSuit) {
        return compareValue(_card.suit, _card.rank, trumpSuit);
    }

    /**
     * Jokers are named by rank alone. Other cards join the Deck.suitNames entry with the number
     * for ranks up to 10, or with the rankLabels entry above that.
     */
    String getName() {
        if (suit == Deck.SMALL_JOKER) {
            if (rank == Deck.BIG_JOKER_RANK) {
                return("大王");
            }
            return("小王");
        } else if (rank <= 10) {
            return Deck.suitNames[suit] + rank;
        } else {
            return Deck.suitNames[suit] + rankLabels[rank - 11];
        }

    }

    /**
     * Draws the card centred on (x, y). Suit 21 stacks both images. With down set, only backImage
     * is shown. Otherwise the face is built from a white box, the suit image along the bottom and
     * the rank in the top-left corner.
     */
    void draw(int x, int y, Graphics g, boolean down) {

        // Suit 21 draws backImage with suitImage on top and ignores down.
        if (suit == 21) {
            g.drawImage(backImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(suitImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            if (down) {
                g.drawImage(backImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                int w = backImage.getWidth();
                int h = backImage.getHeight();
                // The face is centred on (x, y), so the box starts half a width to the left and
                // half a height up.
                int left = x - w / 2;
                int top = y - h / 2;
                g.setColor(0xffffff);
                g.fillRect(left, top, w, h);
                g.setColor(0);
                g.drawRect(left, top, w, h);
                // The suit image sits on the bottom edge, one pixel inside the box.
                g.drawImage(suitImage, x, top + h - 1, Graphics.HCENTER | Graphics.BOTTOM);
                // Suits 2 and 0 get red rank text, and the others black.
                if ((suit == 2) || (suit == 0)) {
                    g.setColor(0xff0000);
                } else {
                    g.setColor(0);
                }
                // Jokers show M instead of a rank, red for the big joker and grey otherwise.
                if (suit == Deck.SMALL_JOKER) {	//	大小王
                    if (rank == Deck.BIG_JOKER_RANK) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0x7f7f7f);
                    }
                    g.drawString("M", left + 2, top + 1, Graphics.TOP | Graphics.LEFT);
                } else if (rank <= 10) {
                    g.drawString("" + rank, left + 2, top + 1, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawString(rankLabels[rank - 11], left + 2, top + 1, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
}
