import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Scene ids: 0 and 1 are base layers shown while the active id is -1. Id 2 scenes are shown alone.
 * Id 3 scenes are overlays drawn over the base layers. Ids 2 and 3 are chosen by their duration
 * equalling the active id.
 */
public final class SceneManager {
	/**
	 * One-element array, so the active id can be handed out as a writable slot, such as the dest
	 * of ImageLoader.pushState, which writes element 0.
	 */
	public static int[] activeSceneId = new int[]{-1};
	public static Vector scenes = null;
	
	public static final void initScenes()
	{
		if(scenes == null){
			scenes = new Vector();
			// Vector order is paint order, so the menu is drawn over the intro screen.
			addScene(new IntroScreen(0));
			StageMenu o = new StageMenu(1);
			addScene(o);
			o.addCommand(new LevelSelectScreen(2, 0), 0);
			// The strip cell reflects the sound setting: 4 when audio is active, 5 otherwise.
			o.addCommand(new ToggleScreen(2, 1), AudioPlayer.active?4:5);
			o.addCommand(new HelpScreen(2, 2),1);
			o.addCommand(new AboutScene(2, 3),2);
			o.addCommand(new ExitScreen(2, 4),3);
			o.playSequence();		
		}
	}
	
	protected static final void drawScenes(Graphics g){
		Screen0 v;
		int id = getActiveSceneId();
		TimedAction o;
		for(int i=0;i<scenes.size();i++)
		{
			v = (Screen0)scenes.elementAt(i);
			if(id == -1)
			{
				if(v.id == 0 || v.id == 1)
				{
					v.paint(g);
				}
			}else if(v.id == 2)
			{
				o = (TimedAction)v;
				if(id == o.duration)
				{
					o.paint(g);
				}
			}else if(v.id == 3)
			{
				o = (TimedAction)v;
				if(id == o.duration)
				{	
					// An active overlay repaints the base layers first, then itself on top.
					for(int m = 0; m < scenes.size(); m ++)
					{
						v = (Screen0)scenes.elementAt(m);
						
						if(v.id == 0 || v.id == 1){					
							v.paint(g);
						}
					}
					o.paint(g);
				}
			}
		}
	}
	
	public static final void updateScenes(){
		Screen0 v;
		TimedAction o;
		int id = getActiveSceneId();
		for(int i=0;i<scenes.size();i++)
		{
			v = (Screen0)scenes.elementAt(i);
			if(id == -1)
			{
				if(v.id == 0 || v.id == 1)
				{
					v.update();
				}
			}else if(v.id == 2)
			{
				o = (TimedAction)v;
				if(id == o.duration)
				{	
					o.update();
				}
			}else if(v.id == 3)
			{
				o = (TimedAction)v;
				if(id == o.duration)
				{
					for(int m = 0; m < scenes.size(); m ++)
					{
						v = (Screen0)scenes.elementAt(m);	
						if(v.id == 0 || v.id == 1){					
							v.update();
						}
					}
					o.update();
				}
			}
		}
	}
	
	/**
	 * Forwards GameCanvas.lastKeyCode to onKey. Overlay scenes (id 3) get no keys here and no
	 * pointer events below.
	 */
	protected static final void paintScenes(){
		Screen0 v;
		int id = getActiveSceneId();
		TimedAction o;
		for(int i=0;i<scenes.size();i++)
		{
			v = (Screen0)scenes.elementAt(i);
			if(id == -1)
			{
				if(v.id == 0 || v.id == 1)
				{
					v.onKey(GameCanvas.lastKeyCode);
				}
			}else if(v.id == 2)
			{
				o = (TimedAction)v;
				if(id == o.duration)
				{	
					o.onKey(GameCanvas.lastKeyCode);
				}
			}
		}
	}
	
	
	protected static final void onReset(){
	}
	
	protected static final void pointerPressed(int x,int y){
		Screen0 v;
		int id = getActiveSceneId();
		TimedAction o;
		for(int i=0;i<scenes.size();i++)
		{
			v = (Screen0)scenes.elementAt(i);
			if(id == -1)
			{
				if(v.id == 0 || v.id == 1)
				{
					v.onPointer(x, y);
				}
			}else if(v.id == 2)
			{
				o = (TimedAction)v;
				if(id == o.duration)
				{	
					o.onPointer(x, y);
				}
			}
		}
	}
	
	public static final void addScene(Screen0 scene){
		scenes.addElement(scene);	
	}
	
	/**
	 * Looks up by position in the list, not by scene id.
	 */
	public static final Screen0 getScene(int id){
		return (Screen0)scenes.elementAt(id);
	}
	
	/**
	 * Returns the first id-2 or id-3 scene whose duration equals id, or null.
	 */
	public static final TimedAction findSceneById(int id)
	{
		Screen0 v; 
		TimedAction o;
		for(int i=0;i<scenes.size();i++){
			v = (Screen0)scenes.elementAt(i);
			
			switch(v.id){
			case 2:
			case 3:
				o = (TimedAction)v;
				if(id == o.duration){
					return o;
				}
				break;
			}
		}
		return null;
	}
	
	public static final int getActiveSceneId(){
		return activeSceneId[0];
	}
	
	public static final void setActiveSceneId(int id){
		activeSceneId[0]=id;
	}
	
	static{
		// Runs on first use of the class, so the scene list exists before any dispatch.
		initScenes();
	}
	
}
