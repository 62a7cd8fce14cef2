/*
 * Runs a four-seat card game. The constructor loads two images and three tone sounds, then builds
 * a shared Deck, one Seat per name and a Table over those seats. Each update call ticks every
 * seat's delay and, unless a pause is counting down, runs one step of the deck's current phase:
 * shuffle, deal, call, choose trump, discard, play or over. Those steps move currentPlayer around
 * the four seats and post a message, which paintBoard shows only while pauseTicks is above zero.
 * advance starts each hand and adds the table's scores to the seats, and key input always goes to
 * seat 0.
 */
package Three;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CardGame
{

    /**
     * Image.createImage throws when a resource can't be loaded, so construction fails as a whole.
     * roundOver starts true, so update returns true until advance starts a hand.
     */
    public CardGame()
        throws Exception
    {
        roundCount = 0;
        // Counts hands, not tricks: advance ends the game after this many hands have been scored.
        maxRounds = 20;
        currentPlayer = 0;
        roundOver = true;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Number of update calls an announcement stays on screen. Card plays in the PLAY phase
        // wait half of it.
        pauseDelay = 6;
        message = "";
        // Index 0 is the seat driven by keys in handleKey and reported by getPlayerScore. Indexes
        // 1 to 3 are taken in turn after it.
        players = new Seat[] {null, null, null, null};
        playerNames = new String[] {"<\u4F60>", "\u76AE\u76AE", "\u6B6A\u6B6A", "\u840D\u840D"};
        frameImage = Image.createImage("/tk.png");
        tileImage = Image.createImage("/cc.png");
        // The tone byte arrays are instance field initialisers, so they are already set when the
        // constructor body runs here.
        bellSound = new Sound(bellData, Sound.FORMAT_TONE);
        cardSound = new Sound(cardData, Sound.FORMAT_TONE);
        chipSound = new Sound(chipData, Sound.FORMAT_TONE);
        deck = new Deck();
        for(int i = 0; i < players.length; i++)
        {
            players[i] = new Seat(deck, playerNames[i], i);
        }

        // The table is built only after all four seats exist, because it is given the filled
        // array.
        table = new Table(players);
    }

    /**
     * No sound starts while any of the three is still playing.
     */
    void playBell()
    {
        if(!KeyConfigCanvas.soundOn)
        {
            return;
        }
        if(bellSound.getState() == Sound.SOUND_PLAYING)
        {
            return;
        }
        if(cardSound.getState() == Sound.SOUND_PLAYING)
        {
            return;
        }
        if(chipSound.getState() == Sound.SOUND_PLAYING)
        {
            return;
        } else
        {
            // Plays the tune once at a fixed gain. A cue that arrives while another plays is
            // dropped, not queued.
            bellSound.setGain(240);
            bellSound.play(1);
            return;
        }
    }

    /**
     * Uses the same guard as playBell: nothing plays when sound is off or any of the three sounds
     * is still playing.
     */
    void playCard()
    {
        if(!KeyConfigCanvas.soundOn)
        {
            return;
        }
        if(bellSound.getState() == Sound.SOUND_PLAYING)
        {
            return;
        }
        if(cardSound.getState() == Sound.SOUND_PLAYING)
        {
            return;
        }
        if(chipSound.getState() == Sound.SOUND_PLAYING)
        {
            return;
        } else
        {
            cardSound.setGain(240);
            cardSound.play(1);
            return;
        }
    }

    /**
     * Uses the same guard as playBell and playCard, so at most one of the three cues sounds at a
     * time.
     */
    void playChip()
    {
        if(!KeyConfigCanvas.soundOn)
        {
            return;
        }
        if(bellSound.getState() == Sound.SOUND_PLAYING)
        {
            return;
        }
        if(cardSound.getState() == Sound.SOUND_PLAYING)
        {
            return;
        }
        if(chipSound.getState() == Sound.SOUND_PLAYING)
        {
            return;
        } else
        {
            chipSound.setGain(240);
            chipSound.play(1);
            return;
        }
    }

    /**
     * Only sets the flag. No message or pause is set, so the next update returns true at once
     * unless a pause is already counting down.
     */
    void finishRound()
    {
        if(roundOver)
        {
            return;
        } else
        {
            roundOver = true;
            return;
        }
    }

    boolean isRoundOver()
    {
        return roundOver;
    }

    /**
     * Centres the frame on (64,64), the middle of the 128-pixel screen, and starts the text 3
     * pixels inside its top-left corner. For example, a 100x40 frame gives x = 64 - 47 = 17 and y
     * = 64 - 17 = 47.
     */
    void drawMessage(String s, Graphics g)
    {
        int x = 64;
        int y = 64;
        g.drawImage(frameImage, x, y, Graphics.VCENTER | Graphics.HCENTER);
        x -= (frameImage.getWidth() >> 1) - 3;
        y -= (frameImage.getHeight() >> 1) - 3;
        g.setColor(0);
        Font font1 = g.getFont();
        g.setFont(font);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
        // Restores the caller's font so later drawing is not affected.
        g.setFont(font1);
    }

    int getPlayerScore()
    {
        return players[0].getScore();
    }

    /**
     * With flag true, a fresh game starts: counters go to zero and no scores are added. With flag
     * false, the hand just played is closed by adding table.scoreFor(i) to each seat. Once
     * roundCount reaches maxRounds, the game ends instead of dealing. With maxRounds 20, the call
     * after the 20th hand sets roundOver.
     */
    void advance(boolean flag)
    {
        if(flag)
        {
            roundCount = 0;
            currentPlayer = 0;
        } else
        {
            for(int i = 0; i < players.length; i++)
            {
                players[i].addScore(table.scoreFor(i));
            }

            roundCount++;
            if(roundCount >= maxRounds)
            {
                roundOver = true;
                // The pause makes update keep returning false for pauseDelay calls, so the end
                // message is shown before update reports true.
                pauseTicks = pauseDelay;
                message = "\u724C\u5C40\u7ED3\u675F";
                return;
            }
        }
        table.reset(flag);
        // Every hand opens with the table's leader to act.
        currentPlayer = table.getLeader();
        roundOver = false;
        deck.reset();
        for(int j = 0; j < players.length; j++)
        {
            players[j].reset(flag);
        }

        // The hand number is shown 1-based: roundCount 0 is shown as (1).
        message = deck.getPhaseName() + "(" + (roundCount + 1) + ")";
        pauseTicks = pauseDelay;
        playChip();
    }

    /**
     * Returns true only when the game is over and no pause is left. Otherwise it runs at most one
     * phase step and returns false. Seat delays tick on every call, even during a pause.
     */
    boolean update(GameLoopCanvas canvas)
    {
        for(int i = 0; i < players.length; i++)
        {
            players[i].tickDelay();
        }

        if(pauseTicks > 0)
        {
            pauseTicks--;
            return false;
        }
        if(roundOver)
        {
            return true;
        }
        switch(deck.getPhase())
        {
        case Deck.PHASE_SHUFFLE:
            // dealStep runs once per update. When it returns true, the new phase name is
            // announced.
            if(deck.dealStep())
            {
                message = deck.getPhaseName();
                pauseTicks = pauseDelay;
            }
            break;

        case Deck.PHASE_CALL:
            // Bids keep going round the seats until the table reports currentPlayer as the bid
            // winner. currentPlayer then becomes table.getLeader(), and trump choice starts.
            if(table.isBidWinner(currentPlayer))
            {
                currentPlayer = table.getLeader();
                pauseTicks = pauseDelay;
                message = players[currentPlayer].getName() + "\u5E84\u5BB6";
                deck.setPhase(Deck.PHASE_CHOOSE_TRUMP);
                playChip();
            } else
            {
                // A result of 0 means this seat has no answer yet, so the same seat is asked on
                // the next update. A positive result is shown after the name, and a negative one
                // is shown with a fixed word.
                int j = players[currentPlayer].requestBid(table);
                if(j == 0)
                {
                    break;
                }
                pauseTicks = pauseDelay;
                if(j > 0)
                {
                    message = players[currentPlayer].getName() + j;
                } else
                {
                    message = players[currentPlayer].getName() + "\u4E0D\u8981";
                }
                // Turns wrap from seat 3 back to seat 0.
                if(currentPlayer + 1 < players.length)
                {
                    currentPlayer++;
                } else
                {
                    currentPlayer = 0;
                }
                playCard();
            }
            break;

        case Deck.PHASE_CHOOSE_TRUMP:
            // Once the current seat's prepareTurn succeeds, the chosen table.suit is announced.
            // Every seat's cards are then reset against the table before discarding starts.
            if(players[currentPlayer].prepareTurn(table))
            {
                message = deck.getPhaseName() + ":" + Deck.suitName(table.suit);
                pauseTicks = pauseDelay;
                for(int k = 0; k < players.length; k++)
                {
                    players[k].resetCards(table);
                }

                deck.setPhase(Deck.PHASE_DISCARD);
            }
            break;

        case Deck.PHASE_OVER:
            // The hand has finished, so its scores are added and the next hand is dealt, or the
            // game ends.
            advance(false);
            break;

        case Deck.PHASE_DISCARD:
            // The same seat that chose trump discards. The phase moves to PLAY only after
            // buryCards reports success.
            if(players[currentPlayer].buryCards(table))
            {
                pauseTicks = pauseDelay;
                deck.setPhase(Deck.PHASE_PLAY);
                message = players[currentPlayer].getName() + deck.getPhaseName();
                playCard();
            }
            break;

        case Deck.PHASE_PLAY:
            if(table.isTrickFull())
            {
                pauseTicks = pauseDelay;
                // The trick winner leads next. If that seat has no cards left, the hand is over:
                // isBelowLimit picks one of two result messages, and PHASE_OVER is handled on the
                // next update.
                currentPlayer = table.getWinner();
                message = players[currentPlayer].getName() + deck.getPhaseName();
                boolean flag = players[currentPlayer].getCount() == 0;
                table.clearTrick(flag);
                if(flag)
                {
                    pauseTicks = pauseDelay;
                    message = table.isBelowLimit() ? "\u5E84\u5BB6\u8D62" : "\u95F2\u5BB6\u8D62";
                    deck.setPhase(Deck.PHASE_OVER);
                    playChip();
                }
            } else
            if(players[currentPlayer].trySelectCard(table))
            {
                if(currentPlayer + 1 < players.length)
                {
                    currentPlayer++;
                } else
                {
                    currentPlayer = 0;
                    playBell();
                }
                // Card plays wait half a pause, for example 3 ticks when pauseDelay is 6.
                pauseTicks = pauseDelay >> 1;
                message = "";
            }
            break;

        case Deck.PHASE_DEAL:
            // Cards are handed out one per seat per step until no more than Table.KITTY_SIZE
            // remain. Bidding then starts with the leader.
            if(deck.getRemainingCount() <= Table.KITTY_SIZE)
            {
                pauseTicks = pauseDelay;
                deck.setPhase(Deck.PHASE_CALL);
                message = deck.getPhaseName();
                currentPlayer = table.getLeader();
                playCard();
            } else
            if(players[currentPlayer].takeNextCard())
            {
                if(currentPlayer + 1 < players.length)
                {
                    currentPlayer++;
                } else
                {
                    currentPlayer = 0;
                }
            }
            break;
        }
        return false;
    }

    /**
     * Clears the 128x128 screen and tiles it from (2,2) with a step one pixel wider than the tile,
     * leaving one-pixel gaps. For example, a 20-pixel tile gives columns at 2, 23, 44 and so on.
     * Drawing order puts seats 1 to 3 under the table and seat 0 on top.
     */
    void paintBoard(Graphics g)
    {
        g.setFont(font);
        g.setColor(0x4f00);
        g.fillRect(0, 0, 128, 128);
        for(int i = 2; i < 128; i += tileImage.getWidth() + 1)
        {
            for(int j = 2; j < 128; j += tileImage.getHeight() + 1)
            {
                g.drawImage(tileImage, i, j, Graphics.TOP | Graphics.LEFT);
            }

        }

        deck.paint(g);
        for(int k = 1; k < players.length; k++)
        {
            players[k].paint(g);
        }

        table.paint(g);
        players[0].paint(g);
        // The message is shown only during a pause, so each announcement disappears when its pause
        // runs out.
        if(pauseTicks > 0 && message.length() > 0)
        {
            drawMessage(message, g);
        }
    }

    void handleKey(int i)
    {
        // the first key press skips a running pause
        if(pauseTicks > 1)
        {
            // Setting 1 rather than 0 leaves one more frame in which the message is still drawn.
            pauseTicks = 1;
            return;
        }
        // On the last pause tick, keys are ignored unless it is seat 0's turn.
        if(pauseTicks > 0)
        {
            if(currentPlayer != 0)
            {
                return;
            }
        }
        players[0].navigate(i, table);
    }

    private Image frameImage;
    private Image tileImage;
    private int roundCount;
    private int maxRounds;
    /**
     * Seat index from 0 to 3. It wraps by the checks against players.length.
     */
    private int currentPlayer;
    private boolean roundOver;
    private Sound bellSound;
    private Sound cardSound;
    private Sound chipSound;
    public static boolean sfxEnabled = true;
    /**
     * Tone data passed to the Sound constructor as FORMAT_TONE.
     */
    byte bellData[] = {
        2, 74, 58, 64, 4, 0, 21, 28, 78, -124, 
        32, 66, -120, 49, 66, 16, 33, 68, -106, -96, 
        0
    };
    byte cardData[] = {
        2, 74, 58, 64, 4, 0, 17, 38, 70, 36, 
        98, 70, -124, 32, 66, -120, 35, 0, 0
    };
    byte chipData[] = {
        2, 74, 58, 64, 4, 0, 17, 28, -126, 44, 
        39, 2, -112, 45, 3, 16, 55, 0, 0
    };
    private Font font;
    private Deck deck;
    /**
     * Countdown of update calls. While it is above zero, update only decrements it, and paintBoard
     * shows the message.
     */
    private int pauseTicks;
    private int pauseDelay;
    private Table table;
    private String message;
    private Seat players[];
    private String playerNames[];

}
