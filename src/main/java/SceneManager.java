/*
 * Keeps every scene in one Vector and routes painting, updating, keys and pointer taps by the
 * active id in activeSceneId[0]. Scenes run in the order they were added. With id -1 the
 * base-layer scenes run; otherwise only the matching layer-2 scene runs, or the matching layer-3
 * overlay after the base layers. The static block builds the list when the class is first used, so
 * the menu and its command screens exist before any of these calls.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Scene layers: 0 and 1 are base layers shown while the active id is -1. Layer 2 scenes are shown
 * alone. Layer 3 scenes are overlays drawn over the base layers. Layers 2 and 3 are chosen by their
 * sceneId equalling the active id.
 */
public final class SceneManager {
	/**
	 * -1 selects the base layers; any other value selects a layer-2 or layer-3 sceneId.
	 */
	public static int[] activeSceneId = new int[]{-1};
	public static Vector scenes = null;
	
	public static final void initScenes()
	{
		if(scenes == null){
			scenes = new Vector();
			// The intro is layer 0 and the menu is layer 1, so both run together while the id is
			// -1.
			addScene(new IntroScreen(0));
			StageMenu o = new StageMenu(1);
			addScene(o);
			// Each command adds its layer-2 screen to the list. The second argument is the strip
			// cell shown for it, e.g. the toggle screen uses cell 4 when AudioPlayer.active is
			// true and 5 otherwise.
			o.addCommand(new LevelSelectScreen(2, 0), 0);
			o.addCommand(new ToggleScreen(2, 1), AudioPlayer.active?4:5);
			o.addCommand(new HelpScreen(2, 2),1);
			o.addCommand(new AboutScene(2, 3),2);
			o.addCommand(new ExitScreen(2, 4),3);
			// This must follow all addCommand calls, because it reads the cell bytes they logged.
			o.buildStrip();		
		}
	}
	
	protected static final void drawScenes(Graphics g){
		Scene v;
		int id = getActiveSceneId();
		MenuScene o;
		for(int i=0;i<scenes.size();i++)
		{
			v = (Scene)scenes.elementAt(i);
			if(id == -1)
			{
				if(v.layer == 0 || v.layer == 1)
				{
					v.paint(g);
				}
			}else if(v.layer == 2)
			{
				// Scenes on layers 2 and 3 must be MenuScene instances, or these casts throw.
				o = (MenuScene)v;
				if(id == o.sceneId)
				{
					o.paint(g);
				}
			}else if(v.layer == 3)
			{
				o = (MenuScene)v;
				if(id == o.sceneId)
				{	
					// Base layers are painted first so that the overlay lands on top of them.
					for(int m = 0; m < scenes.size(); m ++)
					{
						v = (Scene)scenes.elementAt(m);
						
						if(v.layer == 0 || v.layer == 1){					
							v.paint(g);
						}
					}
					o.paint(g);
				}
			}
		}
	}
	
	public static final void updateScenes(){
		Scene v;
		MenuScene o;
		int id = getActiveSceneId();
		for(int i=0;i<scenes.size();i++)
		{
			v = (Scene)scenes.elementAt(i);
			if(id == -1)
			{
				if(v.layer == 0 || v.layer == 1)
				{
					v.update();
				}
			}else if(v.layer == 2)
			{
				o = (MenuScene)v;
				if(id == o.sceneId)
				{	
					o.update();
				}
			}else if(v.layer == 3)
			{
				o = (MenuScene)v;
				if(id == o.sceneId)
				{
					for(int m = 0; m < scenes.size(); m ++)
					{
						v = (Scene)scenes.elementAt(m);	
						if(v.layer == 0 || v.layer == 1){					
							v.update();
						}
					}
					o.update();
				}
			}
		}
	}
	
	/**
	 * Forwards GameCanvas.lastKeyCode to onKey. Overlay scenes (layer 3) get no keys here and no
	 * pointer events below.
	 */
	protected static final void keyPressed(){
		Scene v;
		int id = getActiveSceneId();
		MenuScene o;
		for(int i=0;i<scenes.size();i++)
		{
			v = (Scene)scenes.elementAt(i);
			if(id == -1)
			{
				if(v.layer == 0 || v.layer == 1)
				{
					v.onKey(GameCanvas.lastKeyCode);
				}
			}else if(v.layer == 2)
			{
				o = (MenuScene)v;
				if(id == o.sceneId)
				{	
					o.onKey(GameCanvas.lastKeyCode);
				}
			}
		}
	}
	
	
	protected static final void keyReleased(){
	}
	
	protected static final void pointerPressed(int x,int y){
		Scene v;
		int id = getActiveSceneId();
		MenuScene o;
		for(int i=0;i<scenes.size();i++)
		{
			v = (Scene)scenes.elementAt(i);
			if(id == -1)
			{
				if(v.layer == 0 || v.layer == 1)
				{
					v.onPointer(x, y);
				}
			}else if(v.layer == 2)
			{
				o = (MenuScene)v;
				if(id == o.sceneId)
				{	
					o.onPointer(x, y);
				}
			}
		}
	}
	
	public static final void addScene(Scene scene){
		scenes.addElement(scene);	
	}
	
	/**
	 * The index is the position in add order, not a sceneId.
	 */
	public static final Scene getScene(int index){
		return (Scene)scenes.elementAt(index);
	}
	
	/**
	 * Returns the first layer-2 or layer-3 scene whose sceneId equals id, or null.
	 */
	public static final MenuScene findSceneById(int id)
	{
		Scene v; 
		MenuScene o;
		for(int i=0;i<scenes.size();i++){
			v = (Scene)scenes.elementAt(i);
			
			switch(v.layer){
			case 2:
			case 3:
				o = (MenuScene)v;
				if(id == o.sceneId){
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
		initScenes();
	}
	
}
