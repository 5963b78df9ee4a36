/*
 * Shows the about page: a background, a header slice, the about text in the shared ScrollList, and
 * a bottom-right button that, like key code -7, returns to returnSceneId. open loads and wraps the
 * text before making the scene active, so paint finds ScrollList.items filled.
 */
import javax.microedition.lcdui.Graphics;

class AboutScene extends MenuScene {
	
	public int borderColor =0x423331;
	public int outlineColor = 0x1b1b1b;
	public int textColor = 0xffffff;
	
	public AboutScene(int layer, int sceneId){
		super(layer, sceneId);
	}

	public void paint(Graphics g) {
		g.drawImage(ImageLoader.images[6], 0, 0, 0);
		int value = ImageLoader.imageWidths[3]/4;
		// The shift binds after the subtraction, so x is (240 - value) / 2, centring the
		// quarter-wide slice on the screen.
		GraphicsUtil.drawImageClipped(g,ImageLoader.images[3], 240-value>>1,40 -(ImageLoader.imageHeights[3]/2),
				 value, ImageLoader.imageHeights[3], -value * 2, 0);
		g.setClip(0, 0, 240, 320);	
		// Visible rows are 280 divided by the row height, e.g. 14 rows at a row height of 20.
		ScrollList.configure(textColor, outlineColor, 280/ScrollList.rowHeight, 235, true, true);
		ScrollList.paint(g, 120, 160,1,1);
		value = ImageLoader.imageWidths[15]/4;
		GraphicsUtil.drawImageClipped(g,ImageLoader.images[15], 240-value,320-ImageLoader.imageHeights[15],
				 value, ImageLoader.imageHeights[15], -value * 3, 0);
	}

	public void onKey(int sc) {
		switch(sc){
		case -7:
			SceneManager.setActiveSceneId(returnSceneId);
			break;
		}
	}
	
	protected void onPointer(int x,int y){
		HitArea rect = null;
		int value = ImageLoader.imageWidths[15]/4;
		// This is the rectangle paint draws the button in, so a tap on the button acts like key
		// -7.
		rect = new HitArea(240-value,320-ImageLoader.imageHeights[15],value,ImageLoader.imageHeights[15]);
		if(rect.contains(x,y)){
			onKey(-7);
			return;
		}
	}
	
	public void open(){
		super.open();
		ScrollList.reset();
		String content = GraphicsUtil.readResourceTextCharset("/text/about.txt", "UTF-8");
		ScrollList.items = GraphicsUtil.wrapText(content, 220, GraphicsUtil.font);
		// Becomes the shown scene, because SceneManager shows the layer-2 scene whose sceneId
		// equals the active id.
		SceneManager.setActiveSceneId(sceneId);
	}
}
