/*
 * Bottom menu strip: each command pairs a strip cell with a layer-2 screen, and select (-5 or key
 * 5) opens the screen at the strip's current position. Taps in three boxes along the bottom become
 * the same key codes.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class StageMenu extends Scene {
	
	ScrollReel strip= new ScrollReel(true);
	ByteArrayOutputStream commandLog = new ByteArrayOutputStream();
	Vector commandTargets = new Vector();
	
	public StageMenu(int layer){
		super(layer);
	}
	
	/**
	 * commandLog byte i is the strip cell shown for entry i, and commandTargets element i holds
	 * that scene's sceneId. The two must stay in step.
	 */
	public final void addCommand(MenuScene o, int index)
	{
		SceneManager.addScene(o);
		commandLog.write(index);
		commandTargets.addElement(String.valueOf(o.sceneId));
	}
	
	public final void buildStrip()
	{
		// Cell bytes in the order they were added, e.g. 0, 4 or 5, 1, 2, 3 for the commands
		// SceneManager builds.
		byte[] sequence = commandLog.toByteArray();
		try {
			commandLog.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The strip starts at entry 0 with one visible cell, or none when no command was added.
		strip.setWindow(sequence, 0, (sequence.length<1?sequence.length:1));
		// Image 2 is cut into six equal cells, which matches cell indexes 0 to 5.
		strip.setCellSize(ImageLoader.imageWidths[2]/6, ImageLoader.imageHeights[2]);
		strip.setMargin(0);
		strip.setSpeed((byte)100);
	}
	
	public final void setStripCells(byte[] sequence){
		strip.setWindow(sequence, strip.position, strip.visibleCount);
	}
	
	public void paint(Graphics g) {
		strip.draw(g,240 - strip.getClipWidth()>>1, (289-strip.cellHeight/2), ImageLoader.images[2]);
	}
	
	public void onKey(int sc) {
		// Scrolling runs first, so select reads the position after this key.
		strip.scroll(sc);
		switch(sc){
		case -5:
		case Canvas.KEY_NUM5:{
				// sceneIds are stored as strings and parsed back here.
				int index = Integer.parseInt(String.valueOf(commandTargets.elementAt(strip.position)));
				MenuScene o  = SceneManager.findSceneById(index);
				if(o!=null){
					o.open();				
				}
			}
			break;
		}
	}
	
	protected void onPointer(int x,int y){
		HitArea rect = null;
		int key;
		// Three boxes side by side: the middle one selects, the left one sends -3 and the right
		// one sends -4 to strip.scroll.
		rect = new HitArea(80,266,85,44);
		if(rect.contains(x,y)){
			key=-5;
		}else{
			rect = new HitArea(41,266,39,44);
			if(rect.contains(x,y)){
				key=-3;
			}else{ 
				rect = new HitArea(165,266,39,44);
				if(rect.contains(x,y)){
					key=-4;
				}else{
					return;
				}
			}
		}
		onKey(key);
	}

}
