import javax.microedition.lcdui.Graphics;

/**
 * Base class for the scenes that the title menu opens.
 * 
 * <p>
 * Subclasses override paint(), update(), open(), onKey() and onPointer() as needed.
 * </p>
 */
class MenuScene extends Scene
{

	/**
	 * The scene is shown while the active scene id equals this.
	 */
	public int sceneId = 0;

	/**
	 * The active scene id when the scene was opened, to go back to. Negative until then.
	 */
	public int returnSceneId = -1;

	public MenuScene(int layer, int sceneId)
	{
		super(layer);
		this.sceneId = sceneId;
	}

	/**
	 * Called when the scene needs to be drawn.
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
	 * Called when the scene is opened; records the active scene id.
	 */
	public void open()
	{
		returnSceneId = SceneManager.getActiveSceneId();
	}

	protected void onPointer(int x, int y)
	{

	}
}
