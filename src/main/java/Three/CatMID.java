package Three;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CatMID extends MIDlet
{

  public CatMID()
  {
    instance = this;
  }

  /**
   * The loading screen is only shown on the first start, because startApp runs again each time the
   * app resumes after pauseApp; a resume carries on with the paused game.
   */
  public void startApp()
  {
    if(currentScreen == null)
    {
      GameLoopCanvas ls = new LoadingScreen(this);
      ls.show(ls);
    }
    else
    {
      currentScreen.resume();
    }
  }

  static Display getDisplay()
  {
    return Display.getDisplay(instance);
  }

  static void startGame()
  {
    currentScreen = new GameScreen(instance);
    currentScreen.show(currentScreen);
  }

  public void pauseApp()
  {
    if(currentScreen != null)
    {
      currentScreen.pause();
    }
  }

  public void destroyApp(boolean flag)
  {
  }

  static CatMID instance;
  static GameScreen currentScreen = null;

  public static void quit()
  {
    // Setting the state to stopped first lets the game loop thread leave its loop before the
    // MIDlet is destroyed.
    currentScreen.stop();
    instance.destroyApp(true);
    instance.notifyDestroyed();
    instance = null;
  }
}
