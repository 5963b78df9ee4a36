/*
 * Draws a static list of strings and scrolls it in two modes. In step mode (stepMode 1) each key
 * press moves topIndex by a whole row; in smooth mode (stepMode 0), entered by two quick presses
 * or toggled with KEY_NUM0, scrollOffset changes by some pixels on every paint while a key is
 * held. paint draws the rows from topIndex, optional separators and a scrollbar, then calls
 * handleHeldKey with GameCanvas.lastKeyCode, so smooth scrolling advances once per frame. items
 * must be set before paint, and key presses are fed to handleKeyPress.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollList
{
	public static String items[] = null;
	
	public static int scrollbarX = 0;
	public static byte scrollStep = 2;
	public static boolean showSeparators = true;
	public static boolean showScrollbar = true;
	
	public static int padding = 5;
	public static int visibleCount;
	public static int scrollOffset;
	public static int topIndex;
	
	public static int trackColor = 0xaaaaaa;
	public static int borderColor = 0x666666;
	public static int textColor = 0xFFFFFF; 
	public static int outlineColor = 0x353535;
	/**
	 * -1 means drawScrollbar fills no background for the track.
	 */
	public static int highlightColor = -1;
	
	/**
	 * Counts paint calls and serves as the clock for detecting quick repeat presses.
	 */
	public static int tickCount = 0;
	public static int lastPressPhase = -1;
	public static int pressPhase = -1;
	/**
	 * 1 is whole-row scrolling, 0 is smooth pixel scrolling.
	 */
	public static int stepMode = 1;
	
	public static Font font = GraphicsUtil.font;
	public static int fontHeight = font.getHeight();
	/**
	 * setPadding recomputes this, so padding and rowHeight stay in step.
	 */
	public static int rowHeight = fontHeight + padding;
	
	private static boolean atEnd = false;
	
	public static final void reset()
	{
		topIndex = 0;
		scrollOffset = 0;		
		showScrollbar = true;
		setPadding(5);
	}
	
	public static final void setPadding(int pad)
	{
		padding = pad;
		rowHeight = fontHeight + padding;		
	}
	
	public static final void configure(int textColorNormal, int outline, int rowCount, 
			int scrollbarXPos, boolean hasScrollbar, boolean hasSeparators)
	{
		if(textColorNormal != -1)
			textColor = textColorNormal;
		else
			textColor = 0x807272;
		if(outline != -1)
			outlineColor = outline;
		else
			outlineColor = 0xffffff;
		visibleCount = rowCount;
		scrollbarX = scrollbarXPos;
		showScrollbar = hasScrollbar;
		showSeparators = hasSeparators;
	}
	
	public static final void paint(Graphics g, int x, int y, int align, int anchor)
	{
		tickCount++;
		g.setClip(0, 0, 240, 320);

		int visibleRows = visibleCount;
		if(visibleRows > items.length) 
			visibleRows = items.length;
		
		// Indexed by anchor: 0 places the list top at y, 1 centres it, 2 ends it above y. With
		// rowHeight 20, 4 rows and padding 5 these are 0, -37 and -85.
		int offsets[] = { 0,
				-((rowHeight * visibleRows - padding) >> 1),
            	    -rowHeight * visibleRows - padding };

		int startIndex = 0, endIndex = visibleRows;
		// In smooth mode the list area is clipped and one extra row is drawn above and below, so
		// partly scrolled rows show at the edges.
		if(stepMode == 0)
		{
			g.setClip(0, y + offsets[anchor], 240, rowHeight * visibleRows - 4);
			startIndex = -1;
			endIndex++;
		}

		for(int i = startIndex; i < endIndex; i++)
		{ 
			if(i + topIndex < 0 || i + topIndex >= items.length) 
				continue;
			
			// A negative outline colour switches to plain text.
			if(outlineColor >= 0)
			{
				GraphicsUtil.drawOutlinedText(g, items[i + topIndex], x, y
						+ rowHeight * i + offsets[anchor] + scrollOffset,
						outlineColor, textColor, align);
			}
			else
			{
				GraphicsUtil.drawText(g, items[i + topIndex], x, y + rowHeight
						* i + offsets[anchor] + scrollOffset, textColor,
						align);
			}
			if(showSeparators)
			{
				// align is used as 0 left, 1 centred and 2 right, so the separator starts at x, x
				// minus half the width, or x minus the width.
				int lx = x - (align * font.stringWidth(items[i + topIndex]) / 2);
				int ly = y + 1 + font.getHeight() + rowHeight * i + offsets[anchor] + scrollOffset;
				int lwidth = font.stringWidth(items[i + topIndex]);
				g.setColor(0xffffff);
				g.drawLine(lx, ly, lx + lwidth, ly);
			}
		}
		// Undoes the extra row so endIndex again counts visible rows for the scrollbar.
		if(stepMode == 0)
			endIndex--;

		// Without a scrollbar only the bar is left out; held keys are still handled below.
		if(showScrollbar && items.length > endIndex)
		{
			int height = rowHeight * endIndex - padding;
			drawScrollbar(g, scrollbarX, y + offsets[anchor], height, endIndex, items.length, topIndex);
		}

		handleHeldKey(GameCanvas.lastKeyCode);
	}

	public static final void drawScrollbar(Graphics g, int x, int y, int height, int visibleRows, int totalRows, int offset)
	{
		// The translations net to +3 here and to zero by the end; the height shrinks by 10 to
		// leave room for the end markers.
		g.translate(0, -2);
		height -= 10;
		g.translate(0, 5);
		if(highlightColor != -1)
		{
			g.setColor(highlightColor);
			g.fillRect(x, y + 2, 4, height);
		}

		// In smooth mode the thumb also shifts by the fraction of a row covered by scrollOffset.
		int initialOffset = -scrollOffset * height / totalRows / rowHeight;
		int thumbY = y + 2 + offset * height / totalRows + initialOffset;

		// Thumb length matches the visible share: height 90 with 3 of 9 rows visible gives 90 -
		// 6*90/9 = 30.
		int thumbHeight = height - (totalRows - visibleRows) * height / totalRows;
		g.setColor(borderColor);
		g.drawRect(x, y + 1, 4, height + 1);

		g.setColor(trackColor); 
		g.fillRect(x + 1, thumbY, 3, thumbHeight);
		
		// end markers of the track
		g.translate(0, -5);
		height += 10; // put back to normal
		g.drawLine(x + 2, y + 2, x + 2, y + 2);
		g.drawLine(x + 1, y + 3, x + 1, y + 3);
		g.drawLine(x + 3, y + 3, x + 3, y + 3);		
		g.setColor(borderColor);
		g.drawLine(x + 1, y + 5, x + 3, y + 5);	
		
		g.setColor(trackColor); 
		g.drawLine(x + 2, y + height + 1, x + 2, y + height + 1);
		g.drawLine(x + 1, y + height, x + 1, y + height);
		g.drawLine(x + 3, y + height, x + 3, y + height);		
		g.setColor(borderColor);
		g.drawLine(x + 1, y + height - 2, x + 3, y + height - 2);	
		g.translate(0, 2);			
	}

	public static final void handleHeldKey(int keycode)
	{
		// lastPressPhase expires every 10 ticks, so only quick repeat presses count.
		if(tickCount % 10 == 0)
			lastPressPhase = -1;

		// When keyState is 20000, a key was released, and smooth mode ends.
		if(GameCanvas.keyState == 20000)
		{
			stepMode = 1;
			scrollOffset = 0;
		}		
		
		if(stepMode != 0) 
			return;
		switch(keycode)
		{
			case -1: 
			case Canvas.KEY_NUM2: // scroll up
			
				if(topIndex == 0 && scrollOffset == 0)
					break;

				// Scrolling up makes scrollOffset positive by scrollStep*2 pixels per paint; once
				// a whole row is covered topIndex steps back and the remainder carries over.
				scrollOffset += (scrollStep * 2);
				if(Math.abs(scrollOffset) >= rowHeight)
				{
					topIndex--;
					if(topIndex < 0)
					{
						// Passing the top wraps to the last page.
						topIndex = items.length - visibleCount;
					}
					else
					{
						if(topIndex < 1)
						{
							scrollOffset = 0;
						}
						else
						{
							scrollOffset = Math.abs(scrollOffset) - rowHeight;
						}
					}
				}
				break;
			case -2:
			case Canvas.KEY_NUM8: // scroll down
			    // Stops at the bottom only when no partial offset remains.
			    if(topIndex + visibleCount >= items.length && scrollOffset == 0)
			    	break;
			    // Mirrors scrolling up with a negative offset; passing the end wraps topIndex to
			    // 0.
			    scrollOffset -= (scrollStep * 2);
				if(Math.abs(scrollOffset) >= rowHeight)
				{
					topIndex++;
					if(topIndex + visibleCount > items.length)
					{
						topIndex = 0;
					}
					else
					{
						if(topIndex + visibleCount + 1 > items.length)
						{
							scrollOffset = 0;
						}
						else
						{
							scrollOffset = rowHeight - Math.abs(scrollOffset);
						}
					}
				}
				break;
		}
	}

	public static final void handleKeyPress(int keycode)
	{
	    if(stepMode != 0)
	    {
	        // Phase of this press within the 10-tick window.
	        pressPhase = tickCount % 10;
	        if(lastPressPhase != -1 && pressPhase != -1)
	        {
	            // Phases 4 and 6 differ by 2, which switches to smooth mode; phases 9 and 0 differ
	            // by 9 and do not.
	            if(Math.abs(lastPressPhase - pressPhase) < 3)
	            {
	                stepMode = 0;
	            }
	            else
	            {
	                lastPressPhase = pressPhase;
	            }
	        }
	        else
	        {
	            lastPressPhase = pressPhase;
	        }
	    }
		switch(keycode)
		{
			// Left and right both jump back to the first row.
			case -4:
			case Canvas.KEY_NUM6:
			    topIndex = 0; scrollOffset = 0;
			    break;
			case -3:
			case Canvas.KEY_NUM4:
				topIndex = 0; scrollOffset = 0;	
				break;
			case -1: 
			case Canvas.KEY_NUM2: // scroll up
			if(stepMode == 0) 
				break;
			// Step scrolling happens only when the list is longer than the visible rows, and
			// topIndex is clamped at both ends.
			if(items.length > visibleCount)
			{
				topIndex--;
				if(topIndex < 0) 
				{
					topIndex++;
				}
				atEnd = false;			
			}
			break;
			case -2:
			case Canvas.KEY_NUM8: // scroll down
			if(stepMode == 0) 
				break;
			if(items.length > visibleCount)
			{
				topIndex++;
				if(topIndex + visibleCount > items.length)
				{
					topIndex--;
					atEnd = true;
				}
			}
			break;
			case Canvas.KEY_NUM0:
			{
				if(stepMode == 0)
					stepMode = 1;
				else
					stepMode = 0;
				scrollOffset = 0;
			}
			break;
			// KEY_NUM3 and KEY_NUM1 keep scrollStep within 1..5, so smooth scrolling moves 2 to 10
			// pixels per paint.
			case Canvas.KEY_NUM3:
			if(scrollStep > 1)
				scrollStep--;
			break;
			case Canvas.KEY_NUM1:
			if(scrollStep < 5)
				scrollStep++;
			break;
		}
	}
}
