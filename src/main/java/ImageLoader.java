/*
 * Manages images by reference counts and drives the loading screen. A scene switch runs through
 * processNextScene: the loader drops one reference from every image, adds references for its own
 * set, nulls images left at zero, loads the missing ones while advancing loadProgress, and then
 * fills the bar to barWidth. pushState switches the canvas to state 3 and queues values that
 * finishLoading writes into their arrays only once the bar is full; finishLoading then restores
 * the earlier state. The tip shown during loading is placed in ScrollList, which other screens
 * also use.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageLoader {
	// 存放所有资源图片对象及其名称
	public static Image[] images = new Image[26];
	public static String[] imageNames = {
			"any",//0
			"intro",
			"word",
			"word2",
			"word3",
			"background",
			"background2",
			"background3",//7
			"number",
			"number2",
			"number3",
			"number4",
			"number5",//12
			"level_number",
			"level_flag",
			"button",//15
			"arrow",
			"final",
			"head",
			"fight",
			"name",//20
			"hyaline",
			"win",
			"lose",
			"item_back",
			"item_select"
	};
	
	/**
	 * flushImages drops an image whose count is 0, and loadAllImages loads one whose count is
	 * above 0.
	 */
	public static byte[] imageRefCounts = new byte[imageNames.length];
    public static short[] imageWidths = new short[imageNames.length];
    public static short[] imageHeights = new short[imageNames.length];
    
    /**
     * savedArrays[i] and savedValues[i] form a pair: finishLoading writes savedValues[i] into
     * savedArrays[i][0]. Only the first savedCount slots are in use.
     */
    private static int[][] savedArrays = new int[1][];
    private static int[] savedValues = new int[1];
    private static byte savedCount = 0;
    /**
     * -100 means no scene is pending; processNextScene sets it back to this after loading.
     */
    private static int nextScene = -100;
	private static int savedState = -100;
    private static boolean autoContinue = true;

	private static boolean tipsEnabled = false;
    private static String[] tips = null;
	/**
	 * -100 means no tip has been chosen yet; finishLoading resets it so the next load picks a new
	 * tip.
	 */
	private static int currentTip = -100;
	private static int backgroundColor = 0x000000;
    private static int barColor = 0x1b1b1b;
    private static int fillColor = 0xffffff;
	public static int loadProgress = 0;
    private static int barWidth = 240;
    /**
     * With the bar as wide as the screen, this is 0.
     */
    private static int barX = (240 - barWidth) >> 1;
    private static int barY = 290;
    private static boolean progressVisible = true;
	
	public static final void setNextScene(int id){
		nextScene = id;
	}
	
	/**
	 * Switches the canvas into loading state 3 and queues value for dest[0]. When the list is full
	 * it grows by one slot. A second push keeps the state from before loading.
	 */
	public static final void pushState(int[] dest, int value){
		// Only a state other than 3 is recorded, so repeated pushes still return to the state from
		// before loading.
		if(GameCanvas.getSceneState() != 3)
			savedState = GameCanvas.getSceneState();
		GameCanvas.setSceneState(3);
		if(savedCount < savedArrays.length){
			savedArrays[savedCount] = dest;
			savedValues[savedCount] = value;
		}else{
			// The list grows by exactly one slot and the old pairs are copied, e.g. from 1 to 2
			// slots on the second push.
			int[][] newArr = new int[savedArrays.length+1][];
			int[] newVal = new int[savedArrays.length+1];
			for(int i=0;i<savedArrays.length;i++){
				newArr[i] = savedArrays[i];
				newVal[i] = savedValues[i];
			}
			savedArrays = newArr;
			savedValues = newVal;
			savedArrays[savedCount] = dest;
			savedValues[savedCount] = value;
		}
		savedCount++;
	}
	
	public static final void processNextScene(){
		GameCanvas.inputEnabled = false;
		ensureTipsLoaded();
		// Ids other than 0, 1 and 4 load nothing, but input is still switched off and back on.
		switch (nextScene){
		case 0:
			loadTitleScreen();
			break;
		case 1:
			loadLevelScreen();
			break;
		case 4:
			loadShopScreen();
			break;
		}
		GameCanvas.inputEnabled = true;
		// Clearing the id keeps the same load from running again.
		nextScene = -100;	
	}
	
	private static final void loadTitleScreen(){
		// Every image loses one reference before this scene's set is added. Images used by both
		// scenes keep a count above zero and survive flushImages.
		reduceAllImageRefs();
		addImageRef(0);
		addImageRef(1);
		addImageRef(2);
		addImageRef(3);
		addImageRef(6);
		
		addImageRef(16);
		addImageRef(15);
		addImageRef(14);
		addImageRef(13);
		addImageRef(17);
		flushImages();
		// The last 10 pixels of the bar are left for setLoadProgress(barWidth), and only a full
		// bar lets finishLoading proceed.
		loadAllImages(barWidth-10);
		setLoadProgress(barWidth);
		
		AudioPlayer.startTrack("title", -1);
	}
	
	private static final void loadLevelScreen(){
		reduceAllImageRefs();
		addImageRef(5);
		
		addImageRef(8);
		addImageRef(9);
		addImageRef(10);
		addImageRef(11);
		addImageRef(12);
		addImageRef(15);
		
		addImageRef(18);
		addImageRef(19);
		addImageRef(7);
		addImageRef(20);
		
		addImageRef(16);
		addImageRef(21);
		addImageRef(4);
		addImageRef(24);
		addImageRef(25);
		
		flushImages();
		loadAllImages(barWidth-10);
		// The level is set up after images load but before the bar is full, so loading cannot end
		// before initLevel returns.
		GameScreen.initLevel();
		setLoadProgress(barWidth);
		AudioPlayer.startTrack("bg1", -1);
	}
	
	private static final void loadShopScreen(){
		// No references are added here, so every image held only by the previous scene is freed.
		reduceAllImageRefs();
		
		flushImages();
		loadAllImages(barWidth-10);
		AudioPlayer.startTrack("shop", -1);
		setLoadProgress(barWidth);
	}
	
	
	public static final Image getImage(int index){
		// Loads on first use and counts that use as one reference; a later reduceAllImageRefs
		// brings it to 0 unless a loader adds it again.
		if(images[index] == null){
			images[index] = GraphicsUtil.loadImage(imageNames[index]);
			imageWidths[index] = (short)images[index].getWidth();
			imageHeights[index] = (short)images[index].getHeight();
			imageRefCounts[index]++;
			GraphicsUtil.logDebug("loadImage(int index) value = "+imageRefCounts[index]);
		}
		return images[index];
	}
	
	public static final void loadAllImages(int step){
		int count = 0;
		for(int i=0;i<imageRefCounts.length;i++){
			if(imageRefCounts[i] <= 0 || images[i] != null)continue;
			count++;
		}
		if(count == 0){
			loadProgress = step;
			GameCanvas.flushFrame();
			return;
		}
		// Each load adds len to the bar, e.g. step 230 with 7 images gives len 32.
		int len = step/count;
		int len2 = 0;
		// With more images than steps, len becomes 1 and the first count % step loads add nothing;
		// e.g. 300 images over 230 steps give 70 silent loads, then 230 loads of 1.
		if(len < 1){
			len2 = count % step;
			len = 1;
		}
		
		GraphicsUtil.logDebug("loadImage() len = " + len);
		loadProgress = 0;
		for(int i=0;i<imageRefCounts.length;i++){
			if(imageRefCounts[i] > 0 && images[i] == null){
				images[i] = GraphicsUtil.loadImage(imageNames[i]);
				imageWidths[i] = (short)images[i].getWidth();
				imageHeights[i] = (short)images[i].getHeight();
				
				if(len2 == 0){
					loadProgress+=len;
					GameCanvas.flushFrame();
				}else{
					len2--;
				}
				GraphicsUtil.logDebug("loadAllImage() value = "+imageRefCounts[i]+","+imageNames[i]);
			}
		}
		// Integer division can leave a gap, e.g. 7 * 32 = 224 of 230, so the bar is snapped to
		// step.
		if(loadProgress == count*len){
			loadProgress = step;
			GameCanvas.flushFrame();
		}
	}
	
	public static final void addImageRef(int index){
		 if(index < 0 || index >= imageRefCounts.length)
		 {
			 GraphicsUtil.logDebug("unloadImage mImageRef 数组越界："+index);
			 return;
		 }
		 imageRefCounts[index]++;
		 GraphicsUtil.logDebug("augmentImageRef(int index) value = "+imageRefCounts[index]+","+imageNames[index]);
	}
	
	public static final void releaseImage(int index)
	 {
		 if(index < 0 || index >= imageRefCounts.length)
		 {
			 GraphicsUtil.logDebug("unloadImage mImageRef 数组越界："+index);
			 return;
		 }
		 // The count drops only if the image was actually loaded.
		 if(images[index] != null){
			 images[index] = null;
			 imageRefCounts[index]--;
			 GraphicsUtil.logDebug("unloadImage value = "+imageRefCounts[index]);
		 }
	 }
	 
     public static final void reduceAllImageRefs()
     {
         for (int i = 0; i < imageRefCounts.length; i++)
         {
             // Counts never go below zero.
             if (imageRefCounts[i] > 0)
             {
            	 imageRefCounts[i]--;
             }
         }
         GraphicsUtil.logDebug("reduceAllImageRef");
     }
     
     public static final void flushImages()
     {
         int released = 0;
         for (int i = 0; i < imageRefCounts.length; i++)
         {
             // released also counts slots that were already null, so the logged remainder is the
             // number of images whose count is not 0.
             if (imageRefCounts[i] == 0)
             {
            	 images[i] = null;
                 released++;
             }
         }
         System.gc();
         GraphicsUtil.logDebug("flushImages()释放后还剩余" + (imageRefCounts.length - released) + "个有效资源图片对象!");
     }
     public static final void setLoadProgress(int p){
    	 loadProgress = p;
    	 GameCanvas.flushFrame();
     }
     
     private static final void ensureTipsLoaded(){
    	 if(!tipsEnabled){
    		 return;
    	 }
    	 if(tips ==null){
    		 String content =  GraphicsUtil.readResourceText("/text/tips.txt");
     		// The 100000 width keeps width from forcing a break; selectTip later rewraps the
     		// chosen entry at 210.
     		tips = GraphicsUtil.wrapText(content, 100000, GraphicsUtil.font);
    	 }
    	 // A tip is picked once per loading, until finishLoading resets currentTip.
    	 if(currentTip ==-100){
    		 selectTip(-1);
    	 }
     }
     
     public static final void selectTip(int index){
    	 if(index ==-1){
    		 // Random index from 0 to tips.length - 1, so tips must already be loaded and
    		 // non-empty.
    		 currentTip = GraphicsUtil.randomInt(0, tips.length-1);
    	 }else{
    		 currentTip = index;
    	 }
    	 // Replaces ScrollList.items, the same list the about page uses.
    	 ScrollList.items = GraphicsUtil.wrapText(tips[currentTip], 210, GraphicsUtil.font);
     }
     
     public static final void drawTip(Graphics g){
    	 if(!tipsEnabled){
    		 return;
    	 }
    	 g.setClip(0, 0, 240, 320);
    	 ScrollList.configure(fillColor, barColor, 10, 0, false, true);
    	 ScrollList.paint(g, 120, 142,1,1);
     }
     // 绘制进度
	public static final void drawProgressBar(Graphics g){
		// When the bar is hidden nothing is drawn, but autoContinue can still end loading.
		if(!progressVisible){
			if(autoContinue){
				finishLoading(-5);
			}
			return;
		}
		
		// The clamp keeps the fill line inside the frame and the percentage at most 100.
		loadProgress = loadProgress > barWidth ? barWidth : loadProgress;
		
		g.setColor(backgroundColor);
		g.fillRect(0, 0, 240, 320);
		drawTip(g);
		g.setColor(barColor);
		// Two dark lines at barY-1 and barY-3 frame the fill line drawn at barY-2.
		g.drawLine(barX, barY-1, barX+barWidth, barY-1);
		g.drawLine(barX, barY-3, barX+barWidth, barY-3);
		g.setColor(fillColor);
		g.drawLine(barX, barY-2, barX+loadProgress, barY-2);
		// E.g. loadProgress 230 of 240 shows 95%; only a full bar reads 100.
		int value = 100 * loadProgress / barWidth;
		String progText =value>=100&&!autoContinue?"按中键继续游戏!":"进度："+value+"%"; 
		// At 100% the text blinks and is shown on 5 of every 10 paints.
		if(value<100||GameCanvas.paintCount%10<5){
			GraphicsUtil.drawOutlinedText(g, progText, 240-GraphicsUtil.font.stringWidth(progText)>>1, barY+5,barColor, fillColor, 0);
		}
		if(autoContinue){
			finishLoading(-5);
		}
	}
     
     public static final void finishLoading(int key){
		 // Only select (-5) and key 5 end loading, and only once the bar is full.
		 if((key== -5||key ==Canvas.KEY_NUM5)&&loadProgress>=barWidth){
			 for(int i=0;i<savedArrays.length;i++){
				 if(savedArrays[i]!=null){
					 savedArrays[i][0] = savedValues[i];
					 savedArrays[i]=null;
				 }
			 }
			 // Back to one empty slot, the same shape the queue has at class load.
			 savedArrays = new int[1][];
			savedValues = new int[1];
			savedCount = 0;
			loadProgress = 0;
			// The earlier state is restored only if the state is still 3.
			if(GameCanvas.getSceneState() == 3){
				GameCanvas.setSceneState(savedState);
			}
			currentTip = -100;
		 }
	 }
     
}
