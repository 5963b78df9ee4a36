/*
 * Runs a blocking SMS payment step. launch shows the payment canvas, starts it on its own thread
 * and waits on a shared lock. It wakes when another thread stores a result with setResult and
 * calls signal, and restore puts the earlier screen back. A result of -1 means still waiting, and
 * -2 is returned at once when payment is skipped.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class Launcher
{
	private static MIDlet midlet = null;
	private static Displayable previous = null;
	private static SmsPaymentCanvas canvas = new SmsPaymentCanvas();
	private static Launcher lock = new Launcher();

	private static byte result = -1;

	private static String shuttleValue = null;

	public static boolean shuttleMatched;

	private static byte status = 0;
	private static String title = "";
	private static String message = "";
	private static int counter = 0;
	private static int increment = 1;
	private static int offset = 0;
	private static int step = 1;
	private static long lastTime = -1L;
	private static int selection = -1;

	public static final byte launch(MIDlet midlet, Displayable previous, byte smsIdIndex, String idIndexName, int categoryId)
	{
		// The property is read only while nothing is cached, so an absent property is looked up
		// again on each call.
		if (shuttleValue == null)
		{
			shuttleValue = midlet.getAppProperty("Shuttle");
			shuttleMatched = (shuttleValue == null ? "" : shuttleValue).equals("(13580)");
		}

		// The wait loop below checks for -1, so it must be reset before the canvas thread starts
		// or a stale result would return at once.
		result = -1;
		if (shuttleMatched)
		{
			result = -2;
			return result;
		}

		SmsPaymentCanvas.startPayment(smsIdIndex, idIndexName, categoryId);
		if (SmsPaymentCanvas.canProceed())
		{
			result = -2;
			return result;
		}
		Launcher.midlet = midlet;
		Launcher.previous = previous;
		Display.getDisplay(midlet).setCurrent(canvas);
		SmsPaymentCanvas.running = true;
		new Thread(canvas).start();
		// block until a result has been set and signalled
		try
		{
			// A loop rather than one wait, so a wakeup before setResult runs keeps waiting; an
			// interrupt leaves the loop and may return -1.
			while (result == -1)
			{
				synchronized (lock)
				{
					lock.wait();
				}
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public static final void report(String key, byte value)
	{
		RmsUtil.saveByte(key, value);
	}

	public static final void setSoftKeys(int softKeyLeft, int softKeyRight)
	{
		SmsPaymentCanvas.leftSoftKey = softKeyLeft;
		SmsPaymentCanvas.rightSoftKey = softKeyRight;
	}

	public static final void setResult(int value)
	{
		result = (byte) value;
	}

	public static final void restore()
	{
		Display.getDisplay(midlet).setCurrent(previous);
		// After restoring, previous points at the canvas, so a second restore without a new launch
		// shows the canvas again.
		previous = canvas;
	}

	public static final void signal()
	{
		synchronized (lock)
		{
			lock.notifyAll();
		}
	}
}
