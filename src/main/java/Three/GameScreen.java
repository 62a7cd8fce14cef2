package Three;

import javax.microedition.lcdui.Graphics;

/**
 * The screen the game runs on. The left soft key opens the menu; other keys go to the game as
 * their index in the key table, which the key configuration edits in place.
 */
public class GameScreen extends Screen
{

    public GameScreen(CatMID midlet)
    {
        super(midlet);
        actionNames = new String[] {"\u5DE6\u79FB", "\u53F3\u79FB", "\u9009\u5B9A", "\u653E\u56DE"};
        keyNames = new String[] {
            getKeyName(LEFT).toUpperCase(), getKeyName(RIGHT).toUpperCase(), getKeyName(FIRE).toUpperCase(), getKeyName(DOWN).toUpperCase()
        };
        try
        {
            game = new CardGame();
            menu = new Menu(new String[] {"\u65B0\u6E38\u620F", "\u952E\u76D8\u914D\u7F6E", "\u9000\u51FA"}, true, Menu.ALIGN_LEFT);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        game.advance(true);
        begin();
    }

    /**
     * When the game ends after its last round, the loop goes idle until a new game is started.
     */
    protected void tick()
    {
        boolean gameOver = game.update(this);
        repaint();
        if(gameOver)
        {
            reset();
        }
    }

    protected void paint(Graphics g)
    {
        game.paintBoard(g);
        super.paint(g);
    }

    /**
     * Menu items are 1 new game, 2 key configuration and 3 quit. A key the menu does not take goes
     * to the game as its key table index, or -1 when it has none.
     */
    protected void keyPressed(int keyCode)
    {
        switch(handleKey(keyCode))
        {
        case 0:
            String keyName = getKeyName(keyCode).toUpperCase();
            int action = -1;
            for(int i = 0; i < keyNames.length; i++)
            {
                if(action < 0 && keyNames[i].equals(keyName))
                {
                    action = i;
                }
            }

            game.handleKey(action);
            break;

        case 1:
            game.advance(true);
            begin();
            break;

        case 2:
            try
            {
                keyConfig = new KeyConfigCanvas(this);
                keyConfig.setKeyTable(actionNames, keyNames);
                show(keyConfig);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            break;

        case 3:
            CatMID.quit();
            break;
        }
    }

    void dismiss()
    {
        keyConfig = null;
    }

    private CardGame game;
    KeyConfigCanvas keyConfig;
    String actionNames[];
    String keyNames[];
}
