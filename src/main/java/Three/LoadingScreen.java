package Three;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This screen just shows some wait information as the splash screen is
 * being loaded.
 */
public class LoadingScreen extends GameLoopCanvas
{
    private Image splash = null;

    public void tick()
    {
        // Stopping the loop first makes this tick run only once.
        stop();
        
        byte[] sd = 
        {2, 74, 58, 64, 4, 0, 49, 38, 70, 36, 98, 69, -92, 32, -125, 13, 33, 4, -107, -119, 88, -107, 105, 8, 17, 105, 8, 17, -119, 88, -104, 105, 8, 24, 105, 8, 22, -119, 88, -109, 72, 0
        };
                        
        Sound sound = new Sound(sd, Sound.FORMAT_TONE);
        sound.setGain(240);
        // Plays the tone sequence a single time before the game starts.
        sound.play(1);
        
        CatMID.startGame();
    }

    /**
     * Create a new loading screen.
     */
    public LoadingScreen(CatMID controller)
    {
        super(controller);

        // Read the splash image from the jar.
        try
        {
            // A missing image leaves splash null, and paint then shows only the white background.
            splash = Image.createImage("/st.png");
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Show the loading screen in a basic fashion.
     */
    protected void paint(Graphics g)
    {
        int sw = getWidth();
        int sh = getHeight();

        // Fill in the background to white.
        g.setColor(0xffffff);
        g.fillRect(0, 0, sw, sh);
        
        if (splash != null)
        {
            g.drawImage(splash, 0, 0, Graphics.LEFT | Graphics.TOP);

            // Only show the loading text if the image has loaded.
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // White text one pixel down and right gives a shadow under the black text.
            g.setColor(0xffffff);
            g.drawString("载入中，请等待....", 11, splash.getHeight() - 19, Graphics.LEFT | Graphics.TOP);
            g.setColor(0x0);
            g.drawString("载入中，请等待....", 10, splash.getHeight() - 20, Graphics.LEFT | Graphics.TOP);
        }

        // Pass on to the render controller.
        begin();
	}
	
}
