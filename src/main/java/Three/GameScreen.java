package Three;

import javax.microedition.lcdui.Graphics;

/**
 * The screen the game runs on. The left soft key opens the menu; other keys go to the game as
 * their index in the key table, which the key configuration edits in place.
 */
public class GameScreen extends Screen
{

    public GameScreen(CatMID catmid)
    {
        super(catmid);
        actionNames = (new String[] {"\u5DE6\u79FB", "\u53F3\u79FB", "\u9009\u5B9A", "\u653E\u56DE"});
        keyNames = (new String[] {
            getKeyName(LEFT).toUpperCase(), getKeyName(RIGHT).toUpperCase(), getKeyName(FIRE).toUpperCase(), getKeyName(DOWN).toUpperCase()
        });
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
        boolean flag = game.update(this);
        repaint();
        if(flag)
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
    protected void keyPressed(int i)
    {
        switch(handleKey(i))
        {
        case 0: // '\0'
            String s = getKeyName(i).toUpperCase();
            int j = -1;
            for(int k = 0; k < keyNames.length; k++)
            {
                if(j < 0 && keyNames[k].equals(s))
                {
                    j = k;
                }
            }

            game.handleKey(j);
            break;

        case 1: // '\001'
            game.advance(true);
            begin();
            break;

        case 2: // '\002'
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

        case 3: // '\003'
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
