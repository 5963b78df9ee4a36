import javax.microedition.lcdui.Graphics;

/**
 * Base class for time-bound actions.
 * 
 * <p>
 * Subclasses override paint(), update(), markStart(), onKey() and onPointer() as needed.
 * </p>
 */
class TimedAction extends Screen0
{

	/**
	 * Duration of the action.
	 */
	public int duration = 0;

	/**
	 * The scene id at which the action began. Negative while it hasn't started yet.
	 */
	public int startTime = -1;

	public TimedAction(int screenId, int duration)
	{
		super(screenId);
		this.duration = duration;
	}

	/**
	 * Called when the action needs to be drawn.
	 */
	public void paint(Graphics g)
	{

	}

	/**
	 * Called for updating logic.
	 */
	public void update()
	{

	}

	/**
	 * Called when one of the device keys is pressed.
	 */
	public void onKey(int keyCode)
	{

	}

	/**
	 * Called when the action begins; records the active scene id.
	 */
	public void markStart()
	{
		startTime = SceneManager.getActiveSceneId();
	}

	protected void onPointer(int x, int y)
	{

	}
}
