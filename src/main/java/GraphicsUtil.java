/*
 * Static helpers for a MIDP game: random integers, clipped and outlined drawing, numbers drawn
 * from a digit-strip image, integer square roots, loading resource text, pixel-width word
 * wrapping, ARGB blending, and parsing brace-delimited integer lists from resource files.
 * parseIntArray and parseIntMatrix share the cached lastPath and lines, which hold the last file's
 * wrapped lines. That file is read and wrapped again only when a different String reference is
 * passed. The wrapping uses the shared font, which is also what getFontHeight reports.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
	// 随机数
	public static final Random random = new Random();

	public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static String[] lines=null;
	private static String lastPath = null;
	private static int counter =0;
	/** 取得字体高度 */
	public static final int getFontHeight() {
		return font.getHeight();
	}

	/**
	 * 返回指定区间的随机数
	 * @param p_start 开始
	 * @param p_end 结束
	 * @return 指定范围的随机数
	 */
	public static final int randomInt(int p_start, int p_end) {
		// The unsigned shift clears the sign bit, so the modulo is never negative and both ends
		// are included; for (3, 5) the range size is 3, giving 3, 4 or 5.
		return (random.nextInt()>>>1)%(p_end-p_start+1)+p_start;
	}

	/**
	 * 绘制裁剪后的图象
	 * @param p_g 
	 * @param p_image 
	 * @param p_clipX 
	 * @param p_clipY 
	 * @param p_clipWidth 
	 * @param p_clipHeight 
	 * @param p_x 
	 * @param p_y 
	 */
	public static final void drawImageClipped(final Graphics p_g, final Image p_image, final int p_clipX, final int p_clipY, final int p_clipWidth, final int p_clipHeight,
			final int p_x, final int p_y) {
		// The clip is left set after return; the image is placed at the clip origin plus (p_x,
		// p_y), so a negative offset moves the wanted region of the image under the clip.
		p_g.setClip(p_clipX, p_clipY, p_clipWidth, p_clipHeight);
		p_g.drawImage(p_image, p_clipX + p_x, p_clipY + p_y, 0);
	}

	/**
	 * 加载图片
	 * @param p_imageName 
	 * @return 图片
	 */
	public static final Image loadImage(final String p_imageName) {
		try {
			// Names are resolved as /image/<name>.png on the classpath; a load failure is printed
			// and null is returned, so callers must check for null.
			return Image.createImage("/image/" + p_imageName + ".png");
		} catch (IOException err) {
			System.out.println("图片装载出错：" + p_imageName);
			err.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same as loadImage, but the path is used exactly as given.
	 */
	public static final Image loadImageFromPath(final String p_imageName) {
		try {
			return Image.createImage(p_imageName);
		} catch (IOException err) {
			System.out.println("图片装载出错：" + p_imageName);
			err.printStackTrace();
			return null;
		}
	}

	/** 绘制带描边的字符串
	 * @param p_g 
	 * @param p_str 
	 * @param p_x 
	 * @param p_y 
	 * @param p_edgeColor 边缘颜色
	 * @param p_textColor 字体颜色
	 * @param p_align 对齐方式
	 */
	public static final void drawOutlinedText(final Graphics p_g, final String p_str, final int p_x, final int p_y, final int p_edgeColor, final int p_textColor,
			final int p_align) {
		p_g.setColor(p_edgeColor);
		// Index 0 is anchor 0, which MIDP treats as TOP|LEFT, 1 is top-centre and 2 is top-right;
		// any other p_align throws ArrayIndexOutOfBoundsException.
		byte align[] = new byte[] { 0, Graphics.TOP | Graphics.HCENTER, Graphics.TOP | Graphics.RIGHT };
		// Four copies offset one pixel left, right, up and down form the outline, and the text
		// colour is drawn last so it sits on top.
		p_g.drawSubstring(p_str, 0, p_str.length(), p_x - 1, p_y, align[p_align]);
		p_g.drawSubstring(p_str, 0, p_str.length(), p_x + 1, p_y, align[p_align]);
		p_g.drawSubstring(p_str, 0, p_str.length(), p_x, p_y - 1, align[p_align]);
		p_g.drawSubstring(p_str, 0, p_str.length(), p_x, p_y + 1, align[p_align]);
		p_g.setColor(p_textColor);
		p_g.drawSubstring(p_str, 0, p_str.length(), p_x, p_y, align[p_align]);
	}
	
	public static final void drawText(final Graphics p_g, final String p_str, final int p_x, final int p_y,  final int p_textColor,
			final int p_align) {
		byte align[] = new byte[] { 0, Graphics.TOP | Graphics.HCENTER, Graphics.TOP | Graphics.RIGHT };
		p_g.setColor(p_textColor);
		p_g.drawSubstring(p_str, 0, p_str.length(), p_x, p_y, align[p_align]);
	}

	/**
	 * 绘制数字图象
	 * @param p_g 
	 * @param p_str 
	 * @param p_x 
	 * @param p_y 
	 * @param p_xSpace 
	 * @param p_charHeight 
	 * @param p_imgH 
	 * @param p_img 
	 */
	public static final void drawImageNumber(final Graphics p_g, final String p_str, final int p_x, final int p_y, final int p_xSpace, final int p_charHeight,
			final int p_imgH, final Image p_img) {
		int len = p_str.length();
		// The image is a horizontal strip of digit cells, each p_xSpace wide and in digit order.
		// Each character's cell is clipped and the strip is shifted left by digit*p_xSpace. For
		// "42" with p_xSpace 10, cell 0 clips at p_x while the strip is drawn at p_x-40. A
		// non-digit character throws NumberFormatException.
		for (int i = 0; i < len; i++) {
			p_g.setClip(p_x + p_xSpace * i, p_y, p_xSpace, p_charHeight);
			p_g.drawImage(p_img, p_x + p_xSpace * i - (Integer.parseInt(String.valueOf(p_str.charAt(i))) * p_xSpace), p_y + p_imgH, 0);
		}
	}
	
	public static final void drawImageNumberCentered(final Graphics p_g, final String p_str, final int p_x, final int p_y, final int p_xSpace, final int p_charHeight,
			final int p_imgH, final Image p_img) {
		int len = p_str.length();
		// The start moves left by half the total width, so three digits 10 wide start at p_x-15.
		int offsetX = len*p_xSpace;
		for (int i = 0; i < len; i++) {
			p_g.setClip(p_x + p_xSpace * i - offsetX/2, p_y, p_xSpace, p_charHeight);
			p_g.drawImage(p_img, p_x + p_xSpace * i -offsetX/2- (Integer.parseInt(String.valueOf(p_str.charAt(i))) * p_xSpace), p_y + p_imgH, 0);
		}
	}
	/**
	 * 右对齐绘制图片数字
	 * @param p_g
	 * @param p_str
	 * @param p_x
	 * @param p_y
	 * @param p_xSpace
	 * @param p_charHeight
	 * @param p_imgH
	 * @param p_img
	 */
	public static final void drawImageNumberRight(final Graphics p_g, final String p_str, final int p_x, final int p_y, final int p_xSpace, final int p_charHeight,
			final int p_imgH, final Image p_img) {
		int len = p_str.length();
		// The whole width is subtracted, so the last digit ends at p_x.
		int offsetX = len*p_xSpace;
		for (int i = 0; i < len; i++) {
			p_g.setClip(p_x + p_xSpace * i - offsetX, p_y, p_xSpace, p_charHeight);
			p_g.drawImage(p_img, p_x + p_xSpace * i -offsetX- (Integer.parseInt(String.valueOf(p_str.charAt(i))) * p_xSpace), p_y + p_imgH, 0);
		}
	}
	
	public static final long integerSqrt(int p_number) {
		if (p_number == 0 || p_number == 1)
			return p_number;
		// Newton iteration starting from half the input. The loop ends once res*res is at most the
		// input plus one; for 10 it goes 5, then 3, and returns 3.
		long res = p_number>>1;
		while(res*res-p_number>1)
			res = (res+p_number/res)>>1;
		return res;
	}
	public static long sqrt(long v) 
	{ 
	    // Bit-by-bit square root: b starts at the highest power of four a long can hold and drops
	    // two bits per step, while r builds the root, giving the floor of the root for
	    // non-negative v.
	    long b = 0x4000000000000000L, r = 0; 
	    while(b > 0) 
	    { 
	        if(v >= (r + b)) 
	        { 
	            v -= r + b; 
	            r = (r >> 1) + b; 
	        }
	        else
	        { 
	            r >>= 1; 
	        } 
	        b>>= 2; 
	    } 
	    return r; 
	} 
	public static final void logDebug(String msg){
		System.out.println("[debug1]:"+msg);
	}
	
	 public static final String readResourceText(String resPath) {
		 	// String.class is used only to reach getResourceAsStream with an absolute path; a
		 	// missing resource yields an empty string.
		 	Class c = "".getClass();
		 	InputStream is = c.getResourceAsStream(resPath);
		 	if(is == null)
		 		return "";
	        int size=0;
	        try {
	        	size = is.available();
	        	byte subject[] = null;
	        	// When available() reports 0, the stream is read once in 2048-byte chunks only to
	        	// count its bytes, then reopened because the first stream is used up.
	        	if(size == 0){
	        		subject = new byte[2048];
	                while (true) {
	                    int k = is.read(subject);
	                    if(k == -1)
	                    	break;
	                    size+=k;
	                }
	                is.close();
	                is = c.getResourceAsStream(resPath);	
	        	}
	        	subject = new byte[size];                    
	            // One read may return fewer bytes than asked for, so read until the buffer is full.
	            size = 0;
	            int k;
	            while (size < subject.length && (k = is.read(subject, size, subject.length - size)) > 0)
	            	size += k;
	            is.close();
	            // Any IOException during reading is printed and an empty string is returned.
	            return new String(subject, 0, size, "UTF-8");//读取数据
	        } catch (IOException err) {
	            err.printStackTrace();
	            return "";
	        }
	    }
	 

	 public static final String readResourceTextCharset(String resPath,String charSet) {
		 	Class c = "".getClass();
		 	InputStream is = c.getResourceAsStream(resPath);
		 	if(is == null)
		 		return "";
	        int size=0;
	        String str = "";
	        try {
	        	size = is.available();
	        	byte subject[] = null;
	        	if(size == 0){
	        		subject = new byte[2048];
	                while (true) {
	                    int k = is.read(subject);
	                    if(k == -1)
	                    	break;
	                    size+=k;
	                }
	                is.close();
	                is = c.getResourceAsStream(resPath);	
	        	}
	        	subject = new byte[size];                    
	            // One read may return fewer bytes than asked for, so read until the buffer is full.
	            size = 0;
	            int k;
	            while (size < subject.length && (k = is.read(subject, size, subject.length - size)) > 0)
	            	size += k;
	            is.close();
	            // An unknown charset raises UnsupportedEncodingException, an IOException, so it
	            // also ends in an empty string.
	            str = new String(subject, 0, size, charSet);
	            return str;//读取数据
	        } catch (IOException err) {
	            err.printStackTrace();
	            return "";
	        }
	    }
	 
	 /**
	  * Splits msg into paragraphs at '\n' and cuts each paragraph greedily into pieces at most
	  * width pixels wide, with 2 pixels of tolerance. Empty text gives an empty array, and any
	  * exception gives null.
	  */
	 public static final String[] wrapText(String msg, int width, Font font) 
	 	{
	 	    Vector vs = new Vector();
	 	    int i, w, psize, lf, trueWidth = width;
	 	    int firstIndent = 0;
	 	    int lastIndex = 0;
	 	    int length = msg.length();
	 	    lf = 0;
	 	    w = 0;
	 	    // The width of one CJK character is used to guess how many characters to drop at once
	 	    // when a piece is too wide.
	 	    int chineseWidth = font.stringWidth("宽");//一个中文宽度
	 	    try 
	 	    {
	 	    for (i = 0; i < length; i++) {
	 	      //跳过 \r，按 \n 分段
	 	      if (msg.charAt(i) == '\r') {
	 	        // Advancing past '\r' makes the following character, usually '\n', the one
	 	        // examined.
	 	        i++;
	 	      }
	 	      if (msg.charAt(i) == '\n' || i == length - 1) {
	 	        //过滤每段前的空格
	 	    	  //0x20
	 	    	if (msg.charAt(lastIndex) == ' ')
	 	    		lastIndex ++ ;
	 	    	
	 	    	// lf counts paragraphs; only the first checks for a leading NUL or BOM.
	 	    	lf++;
	 	        //首字符为 0 时跳过
	 	        if(lf==1){
	 	        	byte[] temp_byte = msg.substring(0,1).getBytes("UTF-8");
		 	        if(temp_byte!=null&&temp_byte[0]==0){
		 	        	lastIndex ++ ;
		 	        }
		 	       //跳过 BOM (U+FEFF)
		 	       if(msg.charAt(0)==(char)65279){
		 	       	  lastIndex ++ ;
		 	       }
	 	        }
	 	        
	 	        // At '\n' the '\r' of a CRLF just before it is left out; at the end of text the last
	 	        // character is kept.
	 	        int end = (msg.charAt(i)=='\n')?((i > 0 && msg.charAt(i-1)=='\r')?(i-1):i):(i+1);
	 	    	
	 	        String lineStr = msg.substring(lastIndex, end);
	 	        // The next paragraph starts just after the '\n' or end position.
	 	        lastIndex = i + 1;
	 	        psize = lineStr.length();

	 	        //需要的宽度
	 	        while(!lineStr.equals("")){
		 	        // The first psize characters are measured again after each shrink until they
		 	        // fit.
		 	        w = font.substringWidth(lineStr, 0, psize);
		 	        //超出 width 的宽度
		 	        int widthFarLine  = (w-(trueWidth+firstIndent)); 
	 	        	if (widthFarLine <=2) {
	 	        		 firstIndent = 0;//首行多空出来的空间
	 	        		vs.addElement(lineStr.substring(0, psize));
	 	        		lineStr = lineStr.substring(psize, lineStr.length());
	 	        		psize = lineStr.length();
	 	        	} else{
	 	        		// The shrink is overflow divided by CJK width, at least one; with width
	 	        		// 100, CJK width 12 and w 130, the overflow is 30 and 2 characters are
	 	        		// dropped.
	 	        		int cutNum = widthFarLine/chineseWidth;
	 	        		if (cutNum>0)
	 	        			psize = psize - cutNum;
	 	        		else 
	 	        			psize = psize-1;
	 	        	}
	 	        }
	 	      
	 	      }
	 	    }
	 	      String result[] = new String[vs.size()];
	 	      vs.copyInto(result);
	 	      vs = null;
	 	      return result;
	 	    } catch (Exception e) 
	 	    {
	 	      System.out.println("Load_cutMoreLines error.........." + e);
	 	    }
	 	    return null;
	 	  }
     public static final int blendColor(int p_colorStart, int p_colorEnd, int p_blendRatio) {
        // Channels are taken with unsigned shifts, so alpha stays in 0..255 even when the top bit
        // is set.
        int a1 = p_colorStart >>> 24;
        int r1 = (p_colorStart >>> 16) & 0xff;
        int g1 = (p_colorStart >>> 8) & 0xff;
        int b1 = p_colorStart & 0xff;
        int a2 = p_colorEnd >>> 24;
        int r2 = (p_colorEnd >>> 16) & 0xff;
        int g2 = (p_colorEnd >>> 8) & 0xff;
        int b2 = p_colorEnd & 0xff;

        // The ratio is in thousandths: 0 gives the start colour and 1000 the end; red from 0 to
        // 200 at 250 gives 50.
        int a = (a1 + (a2 - a1) * p_blendRatio/1000) << 24;
        int r = (r1 + (r2 - r1) * p_blendRatio/1000) << 16;
        int g = (g1 + (g2 - g1) * p_blendRatio/1000) << 8;
        int b = b1 + (b2 - b1) * p_blendRatio/1000;

        return a | r | g | b;
    }
	public static final int  [] colorGradient(int p_color1,int p_color2,int num){
		int ret [] = null ;
		// num is clamped to 1..1000.
		if (num<= 0)
			num = 1;
		else if(num>1000)
			num= 1000;
		ret = new int[num];
		// The integer step means the last entry falls short of p_color2; num 4 gives ratios 0,
		// 250, 500 and 750.
		int per = 1000/num;
		for(int i =0;i<num;i++){
			ret[i]= blendColor(p_color1, p_color2, i*per);
		}
		
		return ret; 
	}
	 public static final String replaceNth(String originalString,String toReplace,String replace,int number){
	 	    String strLower  = originalString;
	 	    int posFrom = 0; int i = 0; int pos = -1;

	 	    // Matches are counted without overlap, and the count is 1-based.
	 	    while((pos = strLower.indexOf(toReplace, posFrom)) != -1){
	 	        i++;
	 	        posFrom = pos + toReplace.length();
	 	        if(i == number) break;
	 	    }

	 	    // With fewer matches than number, or number at most 0, the loop ends with pos -1 and
	 	    // the original string is returned; ("a-b-c","-","+",2) gives "a-b+c".
	 	    if(pos != -1){
	 	        String outString = originalString.substring(0,pos)+replace+originalString.substring(pos+toReplace.length(),originalString.length());
	 	        return outString;
	 	    }

	 	    System.out.println("无任何修改");
	 	    return originalString;
	 	}
		public static final int[] parseIntArray(String fileName,int lineNum) {
		
			if(lastPath!=fileName){
				lastPath=fileName;
				lines =null;
				String totalLine =GraphicsUtil.readResourceText(fileName);
				// The huge width means lines are split only at newlines in practice.
				lines = GraphicsUtil.wrapText(totalLine, 0xFFFFFF, font);
			}
		// Only the text between the first '{' and first '}' of the line is used; "{1,2,3}" yields
		// [1,2,3].
		String str= lines[lineNum].substring((lines[lineNum].indexOf("{")+1),lines[lineNum].indexOf("}"));
		
		String tempStr="";
		int count =0;
    	 for(int i=0;i<str.length();i++){
		        char c = str.charAt(i);
		        if(c==',')
		        	count++;
    	 }
		// There is one more value than commas.
		count++;
		int [] datas = new int [count];
		count=0;
		for(int i=0;i<str.length();i++){
    	       
			char c = str.charAt(i);
    		 
    		if(c==','){
        		int num = Integer.parseInt(tempStr);
        		datas[count]=num;
        		tempStr = "";
        		count ++ ;
	        }else{
	        	// Characters are gathered until the next comma; spaces are kept, so "1, 2" makes
	        	// parseInt throw.
	        	tempStr = tempStr+="" +c;
	        }
	        // The last value has no comma after it, so it is parsed when the final character is
	        // reached.
	        if(i==str.length()-1){
	        	int num = Integer.parseInt(tempStr);
        		datas[count]=num;
        		tempStr = "";
        		count ++ ;
	        }
    	         
    	 }
		return datas;
	}
	public static final int[][] parseIntMatrix(String fileName) {
		if(lastPath!=fileName){
			lastPath=fileName;
			lines =null;
			String totalLine =GraphicsUtil.readResourceText(fileName);
			lines = GraphicsUtil.wrapText(totalLine, 0xFFFFFF, font);
		}
		int  datas[][] = new int[lines.length][];
		for(int i =0;i<lines.length;i++){
			// Each row reuses the cache just filled, because the same fileName reference is
			// passed.
			datas[i]=parseIntArray(fileName,i);
		}
		return datas;
	}
}
