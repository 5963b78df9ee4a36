/*
 * Builds the game screen on the first start and later forwards pause and resume to the shared game
 * canvas. The static helpers reach the running MIDlet through instance, so startApp must have run
 * first.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/* MainMIDlet - MIDlet entry point, manages game lifecycle */
public final class MainMIDlet extends MIDlet
{
	public static MainMIDlet instance = null;

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
	}

	protected void pauseApp()
	{
		if (GameCanvas.gameCanvas != null)
			GameCanvas.gameCanvas.hideNotify();
	}

	protected void startApp()
	{
		// On resume a screen is already current, so only showNotify is sent instead of building
		// the game again.
		if (Display.getDisplay(this).getCurrent() != null && instance != null)
			GameCanvas.gameCanvas.showNotify();
		else
		{
			instance = this;
			GameCanvas.show(Display.getDisplay(this));
		}
	}

	public static final void quitApp()
	{
		try
		{
			instance.destroyApp(false);
			instance.notifyDestroyed();
		}
		catch (MIDletStateChangeException e)
		{
			e.printStackTrace();
		}
	}

	public final static String getProperty(String s)
	{
		return instance.getAppProperty(s);
	}

	public final static void sendPlatformRequest(String s)
	{
		try
		{
			instance.platformRequest(s);
		}
		catch (ConnectionNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
