/*
 * Shows a full-screen prompt asking whether to turn sound on, with Yes/No buttons, a tip scrolling
 * over a gradient strip, an optional logo and an optional frame animation with a progress bar. The
 * constructor starts a thread on run(). Every frameDelay ms that loop scrolls the text, advances
 * frames and progress, and calls repaint. The first paint measures the bottom area into
 * bottomOffset, then calls layoutComponents, which loads colours and timing from the config and
 * places the logo. Key and pointer handlers set pressed flags; once readyToInteract is true, Yes
 * or No stores soundOn and calls switchToNext.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * run() executes on the thread started in the constructor; it writes the scroll, frame and
 * progress fields that paint reads on each repaint.
 */
public final class SoundPromptCanvas extends Canvas implements Runnable {

    // ================= 下面是屏幕及原始界面变量 =================

    //屏幕大小
    private int screenWidth;
    /**
     * Filled from getWidth/getHeight after full-screen mode is on, or from setSize; paint measures
     * most y positions upward from screenHeight.
     */
    private int screenHeight;

    //背景颜色
    private int backgroundColor = 0x000000;

    // 边框和按钮外框颜色
    private int borderColor = 0xFFF94F;

    // 按下时的外框颜色
    private int shadowColor = ~borderColor;
    // 按钮文字及进度条颜色
    private int buttonFillColor = 0x05EE05;

    // 文字颜色
    private int textColor = 0xFFFFFF;

    // 所属MIDlet
    private MIDlet midlet = null;
    /**
     * Made current by switchToNext when the prompt ends, through the Display of midlet.
     */
    private Displayable nextDisplayable = null;

    // 小字体
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // 汉字的宽度
    private final int cjkCharWidth = font.stringWidth("宽");

    // 文字的高度
    private final int fontHeight = font.getHeight();

    // 渐变色
    private int gradientColor = 0x56E268;
    private int gradientEndColor = 0;
    /**
     * Colours requested over fontHeight steps; the length of this array is the height of the tip
     * strip, and drawButton indexes into it, so applyConfig rebuilds it when the end colours
     * change.
     */
    private int gradientColors[] = GraphicsUtil.colorGradient(gradientColor, gradientEndColor, fontHeight);

    // 按钮宽度和高度
    private int buttonWidth = cjkCharWidth + 8 + 8;
    /**
     * Six pixels above the font height leave room for drawButton's fontHeight + 4 shaded rows
     * inside the frame rows; the width is one CJK character plus 8 px on each side.
     */
    private int buttonHeight = fontHeight + 2 + 4;

    // 滚动的提示文本
    private String tipText = "温馨提示：不开启声音可以提高游戏流畅性!";

    // 文本移动的x坐标
    private int scrollX = 0;

    // 滚动的提示文本的宽度
    private int tipTextWidth = font.stringWidth(tipText);

    // 屏幕内容是否正在运行，该布尔变量主要作为run方法中的while循环的条件，以执行实现动画的逻辑。
    private boolean running = true;

    // 是否有声音按钮的一块区域的总高度
    private int bottomOffset = 0;

    // 动画帧区域的高度
    private int sectionHeight = 0;

    // LOGO图片的纵向偏移
    private int logoY = 0;

    // LOGO图片的显示方式：0带边框，1无边框，2不显示。
    private int logoStyle = 0;

    /**
     * These values match the three logoStyle settings read from the config.
     */
    private final byte modeBordered = 0;
    private final byte modePlain = 1;
    private final byte modeHidden = 2;

    // 静态logo图片
    private Image logoImage = null;

    // logo是否在可用区域内居中显示
    private boolean logoFloating = false;

    // 空间不足时的紧凑布局
    private boolean compactLayout = false;

    /**
     * Config row 10 equal to 0 keeps the prompt; when it is hidden, run() calls switchToNext at
     * the end of the first animation cycle and the logo is never drawn.
     */
    private boolean showSoundPrompt = true;

    // 音效是否开启。
    public static boolean soundOn = false;

    // 动画帧的所需的图片数组和时间数组。
    private Image[] frameImages = null;
    /**
     * Ticks that each frame stays up; run() counts the current entry down in place and then
     * restores it, and layoutComponents sums the entries into progressLength. After applyConfig
     * this is config row 12, which needs an entry for each frame image.
     */
    private int[] frameDurations = {20, 20, 15};
    // 动画线程每次循环的等待时间
    private int frameDelay = 100;// 毫秒数
    /**
     * Loaded into pauseCounter each time the animation wraps back to frame 0.
     */
    private int repeatCount = 40;
    /**
     * Nonzero means the animation is paused and not drawn. run() counts it down only when the
     * layout is neither compact nor floating, so in those layouts it stays at repeatCount after
     * the first cycle and the prompt or logo keeps the space.
     */
    private int pauseCounter = 0;
    private int currentFrame = 0;

    /**
     * True until the first paint has measured the bottom area and run layoutComponents; the layout
     * is computed once.
     */
    private boolean layoutPending = true;
    /**
     * Choices made before this turns true are ignored; run() sets it when the progress bar fills,
     * or on its first tick if there is no bar.
     */
    private boolean readyToInteract = false;
    // 加载进度
    private int progressLength = -1;
    private int progressValue = 0;
    // 左右软键的键值，默认-6和-7
    private int leftSoftKey = -6;
    private int rightSoftKey = -7;
    /**
     * Pressed flags make paint draw that button's frame in shadowColor instead of borderColor.
     */
    private boolean leftPressed = false;
    private boolean rightPressed = false;
    private boolean centerPressed = false;

    /**
     * Hit rectangles are written by paint each time the prompt is drawn and read by the pointer
     * handlers; they stay zero until such a paint.
     */
    private int yesX;
    private int yesY;
    private int yesWidth;
    private int yesHeight;

    private int noX;
    private int noY;
    private int noWidth;
    private int noHeight;

    // 中间按钮的坐标和大小。
    private int questionX;
    private int questionY;
    private int questionWidth;
    private int questionHeight;
    // 配置文件路径
    private String configPath = "/logo/model.i";

    /**
     * Full-screen mode is set before the size is read, so the sizes cover the whole display; the
     * tip starts 10 px past the right edge. The thread starts here, so run() may tick before the
     * first paint has done the layout.
     */
    public SoundPromptCanvas(MIDlet parent, Displayable nextDisplayable) {
        super();
        this.midlet = parent;
        this.nextDisplayable = nextDisplayable;
        // 设置全屏模式
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        scrollX = screenWidth + 10;
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Layout runs only once, on the first paint, so a size given after that changes the buttons,
     * strip and scrolling text but not the logo placement.
     */
    public final void setSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        scrollX = screenWidth + 10;
    }

    /**
     * Replaces only the soft-key codes; * and # still answer Yes and No.
     */
    public final void setKeyCodes(int soundOnKey, int soundOffKey) {
        leftSoftKey = soundOnKey;
        rightSoftKey = soundOffKey;
    }

    /**
     * Has to be set before the first paint to be placed; with no image, layoutComponents sets the
     * logo style to hidden.
     */
    public final void setLogoImage(Image logo) {
        this.logoImage = logo;
    }

    /**
     * Reads an int matrix from path and takes the first entry of each row, except row 12, which
     * becomes the frame durations. Rows: 0 background, 1 frame, 2 pressed frame, 3 button text and
     * bar fill, 4 tip text, 5 and 6 gradient ends, 7 logo style, 8 floating, 9 compact, 10 hide
     * prompt, 11 pause ticks, 13 tick delay in ms. The matrix needs at least 14 rows.
     */
    private final void applyConfig(String path) {
        int[][] colors = GraphicsUtil.parseIntMatrix(path);
        backgroundColor = colors[0][0];
        borderColor = colors[1][0];
        if (colors[2][0] == 1) {
            // The value 1 selects the bitwise inverse; border 0xFFF94F gives 0xFF0006B0, and
            // setColor ignores the top byte, so the colour is 0x0006B0.
            shadowColor = ~borderColor;
        } else {
            shadowColor = colors[2][0];
        }
        buttonFillColor = colors[3][0];
        textColor = colors[4][0];
        gradientColor = colors[5][0];
        gradientEndColor = colors[6][0];
        gradientColors = GraphicsUtil.colorGradient(gradientColor, gradientEndColor, fontHeight);
        logoStyle = colors[7][0];
        // A style outside 0 to 2 falls back to bordered.
        if (logoStyle < 0 || logoStyle > 2) {
            logoStyle = 0;
        }
        if (colors[8][0] == 0) {
            logoFloating = false;
        } else {
            logoFloating = true;
        }
        if (colors[9][0] == 0) {
            compactLayout = false;
        } else {
            compactLayout = true;
        }
        //声音提示是否显示
        if (colors[10][0] == 0) {
            // The sense is inverted: 0 shows the prompt, any other value hides it.
            showSoundPrompt = true;
        } else {
            showSoundPrompt = false;
        }
        repeatCount = colors[11][0];
        frameDurations = colors[12];
        frameDelay = colors[13][0];
    }

    /**
     * Must run after bottomOffset holds the height of the button, strip and question area, because
     * both the compact check and the logo gap depend on it. It loads the config, measures the
     * animation, then keeps the logo stacked between the animation section and the bottom area,
     * makes it floating, or drops it.
     */
    public final void layoutComponents() {
        applyConfig(configPath);
        if (frameImages != null) {
            // 计算动画帧的最大高度和总时长
            int maxHeight = 0;
            // The bar length is the total ticks of one cycle: durations {20, 20, 15} give 55
            // ticks, 5.5 s at a 100 ms delay.
            progressLength = 0;
            for (int i = 0; i < frameImages.length; i++) {
                if (frameImages[i].getHeight() > maxHeight) {
                    maxHeight = frameImages[i].getHeight();
                }
                // 累加所有帧的时间作为进度总长
                progressLength += frameDurations[i];
            }
            // 留出10像素的余量
            sectionHeight = maxHeight + 10;
            // 超出可用高度时进入紧凑模式
            if (sectionHeight > (screenHeight - bottomOffset)) {
                // When the animation section does not fit above the bottom area, the animation and
                // the prompt take turns instead of sharing the screen.
                compactLayout = true;
            }
        }
        // Without the prompt the animation gets the whole screen and no logo offset applies.
        if (!showSoundPrompt) {
            bottomOffset = 0;
            logoY = 0;
        } else {
            //logo是否为静态图片显示？
            if (logoImage == null) {
                // 没有logo图片时不显示logo
                logoStyle = modeHidden;
            } else {
                // Height left for the logo above the bottom area and below the animation section;
                // screen 320, bottomOffset 60 and section 110 leave 150.
                int availSpace = (screenHeight - bottomOffset) - sectionHeight;
                logoY = availSpace;
                int logoWidth = logoImage.getWidth();
                int logoHeight = logoImage.getHeight();
                // The bordered style (paint draws corners around it) adds 1 px on each side.
                if (logoStyle == modeBordered) {
                    // 带边框时高度加2
                    logoHeight += 2;
                }
                // A logo taller than the gap but shorter than the area above the buttons floats;
                // one taller than that area is dropped, and the early return skips cropping.
                if (logoHeight > availSpace) {
                    if (logoHeight > (screenHeight - bottomOffset)) {
                        logoStyle = modeHidden;
                        logoY = 0;
                        logoImage = null;
                        return;
                    }
                    logoFloating = true;
                } else if (compactLayout) {
                    logoFloating = true;
                } else {
                    // 把剩余空间平分到logo上下
                    int range = logoY - logoHeight;
                    logoY -= range / 2;
                    sectionHeight += (range - range / 2);
                }
                // A wider logo is cut to screenWidth - 4 around its centre: logo 250 on screen 240
                // gives excess 10, srcx 7, width 236.
                if (logoWidth > screenWidth) {
                    int excess = logoWidth - screenWidth;
                    logoImage = cropImage(logoImage, 2 + excess / 2, 0, screenWidth - 4, logoImage.getHeight());
                }
            }
        }
        // A hidden logo must not shift the animation frame in paint.
        if (logoStyle == modeHidden) {
            logoY = 0;
        }
    }

    /**
     * Draws the source shifted by (-srcx, -srcy) into a new mutable cropW × cropH image, so only
     * that window lands in it; pixels the source does not cover stay at the new image's initial
     * white.
     */
    public static final Image cropImage(Image logo, int srcx, int srcy, int cropW, int cropH) {
        Image image = Image.createImage(cropW, cropH);
        Graphics g = image.getGraphics();
        g.drawImage(logo, -srcx, -srcy, 0);
        return image;
    }

    /**
     * Draws the background, the prompt area from the bottom up, the current frame and then the
     * logo, so later items cover earlier ones.
     */
    protected void paint(Graphics g) {
        g.setFont(font);
        g.setColor(backgroundColor);
        g.fillRect(0, 0, screenWidth, screenHeight);

        //一个布局适配的处理过程。
        if (layoutPending) {
            // Adds up the same stack that the prompt drawing below uses: Yes/No row plus 1 px, 5
            // px gap, strip, 5 px gap, question row. With fontHeight 12 and 12 gradient colours
            // this is 19 + 5 + 12 + 5 + 18 = 59.
            int actuallySectionHeight = 0;

            //底部区域，需要用于展示按钮。
            actuallySectionHeight += (buttonHeight + 1);
            // 5像素的空隙
            actuallySectionHeight += 5;
            //提示底部横色条
            actuallySectionHeight += gradientColors.length;
            //中间空隙
            actuallySectionHeight += 5;

            actuallySectionHeight += buttonHeight;
            // 整体布局
            bottomOffset = actuallySectionHeight;
            // 计算布局
            layoutComponents();

            layoutPending = false;
        }

        // 显示声音提示
        if (showSoundPrompt) {
            int actuallySectionHeight = 0;

            // In compact layout with an animation, the prompt shows only while the animation is
            // paused.
            boolean showPrompt = false;
            if (compactLayout) {
                if (frameImages != null) {
                    if (pauseCounter != 0) {
                        showPrompt = true;
                    }
                } else {
                    showPrompt = true;
                }
            } else {
                showPrompt = true;
            }
            if (showPrompt) {
                // 底部的“是”和“否”按钮，y坐标和高度相同
                actuallySectionHeight += (buttonHeight + 1);
                int color = leftPressed ? shadowColor : borderColor;
                yesX = 1;
                // The Yes/No row sits 1 px above the bottom edge, with each button 1 px from its
                // side.
                yesY = screenHeight - actuallySectionHeight;
                yesWidth = buttonWidth;
                yesHeight = buttonHeight;
                drawButton(g, yesX, yesY, yesWidth, yesHeight, "是", buttonFillColor, color);

                color = rightPressed ? shadowColor : borderColor;
                noX = screenWidth - buttonWidth - 1;
                noY = screenHeight - actuallySectionHeight;
                noWidth = buttonWidth;
                noHeight = buttonHeight;
                drawButton(g, noX, noY, noWidth, noHeight, "否", buttonFillColor, color);

                // 滚动提示条
                actuallySectionHeight += 5;
                actuallySectionHeight += gradientColors.length;
                // 绘制渐变色横条
                for (int i = 0; i < gradientColors.length; i++) {
                    g.setColor(gradientColors[i]);
                    // One line per gradient entry, top row first.
                    g.drawLine(0, screenHeight - actuallySectionHeight + i, screenWidth, screenHeight - actuallySectionHeight + i);
                }
                // 绘制提示文字,以实现移动的动画效果
                g.setColor(textColor);
                // Anchor 0 is top-left, so the text top sits on the strip's first row.
                g.drawString(tipText, scrollX, screenHeight - actuallySectionHeight, 0);

                //中间空隙
                actuallySectionHeight += 5;
                actuallySectionHeight += buttonHeight;

                String questionMark = "是否开启声音?";
                color = centerPressed ? shadowColor : borderColor;
                questionWidth = font.stringWidth(questionMark) + 8 + 8;
                questionHeight = buttonHeight;
                // Centred: screen 240 and button 100 put it at x 70.
                questionX = (screenWidth - questionWidth) >> 1;
                questionY = screenHeight - actuallySectionHeight;
                // 画文字的按钮。
                drawButton(g, questionX, questionY, questionWidth, questionHeight, questionMark, textColor, color);

                if (progressLength > 0) {
                    //计算进度条的宽度。
                    int progressBarMaxWidth = ((screenWidth - buttonWidth - buttonWidth) * 3) / 4;
                    //计算起始点的位置，为了美观中间起始。
                    int startHorizontal = (screenWidth - progressBarMaxWidth) >> 1;
                    // Centres the 5 px bar vertically within the Yes/No row.
                    int startVertical = screenHeight - buttonHeight - 1 + ((buttonHeight - 5) >> 1);

                    drawProgressBar(g, startHorizontal, startVertical, progressBarMaxWidth, 5);
                }
            }
        }

        // The current frame is drawn only while the animation is not paused.
        if (frameImages != null && pauseCounter == 0) {
            int imageWidth = frameImages[currentFrame].getWidth();
            int imageHeight = frameImages[currentFrame].getHeight();

            int offset1 = 0;
            int offset2 = 0;

            if (!logoFloating) {
                offset1 = logoY;
            }
            if (!compactLayout) {
                offset2 = bottomOffset;
            }
            // 居中后按logo和底部区域的高度上下调整
            int top = screenHeight - imageHeight;
            top >>= 1;
            // Centres the frame, moves it up by half the bottom area and down by half the logo
            // offset: screen 320, image 100, bottomOffset 60, logoY 100 give 110 - 30 + 50 = 130.
            top = top - offset2 / 2 + offset1 / 2;
            g.drawImage(frameImages[currentFrame], (screenWidth - imageWidth) >> 1, top, 0);
        }

        if (showSoundPrompt && logoImage != null && logoStyle != modeHidden) {
            int imageWidth = logoImage.getWidth();
            int imageHeight = logoImage.getHeight();

            int offset = 0;
            boolean showLogo = false;
            // A floating logo appears only when there is no animation or while it is paused, so it
            // shares the space with the frames.
            if (logoFloating) {
                // 居中显示
                offset = screenHeight - bottomOffset - imageHeight;
                offset >>= 1;
                if (frameImages == null) {
                    showLogo = true;
                } else {
                    if (pauseCounter != 0) {
                        showLogo = true;
                    }
                }
            } else {
                offset = sectionHeight;
                showLogo = true;
            }
            if (showLogo) {
                // 图片的x坐标，居中显示
                int x = (screenWidth - imageWidth) >> 1;
                // 图片的y坐标
                int y = screenHeight - bottomOffset;
                y -= offset;
                y -= imageHeight;
                y /= 2;
                // 绘制logo
                if (logoStyle == modeBordered) {
                    g.drawImage(logoImage, x, y, 0);
                    // The frame sits 1 px outside the image on every side, the same 2 px
                    // layoutComponents added to the height.
                    drawFocusCorners(g, x - 1, y - 1, imageWidth + 2, imageHeight + 2, borderColor);
                } else if (logoStyle == modePlain) {
                    g.drawImage(logoImage, x, y, 0);
                }
            }
        }
    }

// ================= 下面是模拟按钮的按键事件 =================

    /**
     * 按键事件
     *
     * @param keyCode 按键代码
     */
    protected void keyPressed(int keyCode) {
        // The pressed flag is set even before readyToInteract, so the frame changes colour while
        // the choice methods ignore the press.
        if (keyCode == leftSoftKey || keyCode == Canvas.KEY_STAR) {
            // 左软键：开启声音
            leftPressed = true;
            chooseSoundOn();
        } else if (keyCode == rightSoftKey || keyCode == Canvas.KEY_POUND) {
            // 右软键：不开启声音
            rightPressed = true;
            chooseSoundOff();
        } else if (keyCode == Canvas.KEY_NUM5) {
            // Key 5 only highlights the question button; it makes no choice.
            centerPressed = true;
        }
    }

    /**
     * 抬起事件
     *
     * @param keyCode 按键代码
     */
    protected void keyReleased(int keyCode) {
        // Only clears the highlight; the choice was already made on press.
        if (keyCode == leftSoftKey || keyCode == Canvas.KEY_STAR) {
            if (leftPressed)
                leftPressed = false;
        } else if (keyCode == rightSoftKey || keyCode == Canvas.KEY_POUND) {
            if (rightPressed)
                rightPressed = false;
        } else if (keyCode == Canvas.KEY_NUM5) {
            if (centerPressed)
                centerPressed = false;
        }
    }

    /**
     * 开启声音并进入下一界面
     */
    private final void chooseSoundOn() {
        if (!readyToInteract)
            return;
        soundOn = true;
        switchToNext();
    }

    /**
     * 不开启声音并进入下一界面
     */
    private final void chooseSoundOff() {
        if (!readyToInteract)
            return;
        soundOn = false;//整个游戏的音效标识
        switchToNext();
    }

    /**
     * 结束提示，切换到下一界面
     */
    private final void switchToNext() {
        // The next screen becomes current before running turns false, which ends run() after its
        // current tick; the game is then started. run() itself also calls this when the prompt is
        // hidden.
        Display.getDisplay(midlet).setCurrent(nextDisplayable);
        running = false;//终止循环
        GameCanvas.startGame();
    }

    /**
     * A tap inside a hit box, edges included, goes through the same path as the matching key; Yes,
     * No and the question are checked in that order and the first hit wins.
     */
    protected void pointerPressed(int rawX, int rawY) {
        int dx = rawX - yesX;
        int dy = rawY - yesY;
        if (dx >= 0 && dy >= 0 && (dx <= yesWidth) && (dy <= yesHeight)) {
            keyPressed(leftSoftKey);
            return;
        }
        dx = rawX - noX;
        dy = rawY - noY;
        if (dx >= 0 && dy >= 0 && (dx <= noWidth) && (dy <= noHeight)) {
            keyPressed(rightSoftKey);
            return;
        }

        dx = rawX - questionX;
        dy = rawY - questionY;
        if (dx >= 0 && dy >= 0 && (dx <= questionWidth) && (dy <= questionHeight)) {
            keyPressed(Canvas.KEY_NUM5);
            return;
        }
    }

    /**
     * A release outside every box clears nothing here; pointerDragged or the notify methods clear
     * the flags in that case.
     */
    protected void pointerReleased(int rawX, int rawY) {
        int dx = rawX - yesX;
        int dy = rawY - yesY;
        if (dx >= 0 && dy >= 0 && (dx <= yesWidth) && (dy <= yesHeight)) {
            keyReleased(leftSoftKey);
            return;
        }
        dx = rawX - noX;
        dy = rawY - noY;
        if (dx >= 0 && dy >= 0 && (dx <= noWidth) && (dy <= noHeight)) {
            keyReleased(rightSoftKey);
            return;
        }

        dx = rawX - questionX;
        dy = rawY - questionY;
        if (dx >= 0 && dy >= 0 && (dx <= questionWidth) && (dy <= questionHeight)) {
            keyReleased(Canvas.KEY_NUM5);
            return;
        }
    }

    /**
     * Dragging out of a pressed button releases it; only the first button left is released per
     * event.
     */
    protected void pointerDragged(int rawX, int rawY) {
        int dx = rawX - yesX;
        int dy = rawY - yesY;
        if (leftPressed && (dx < 0 || dy < 0 || (dx > yesWidth) || (dy > yesHeight))) {
            keyReleased(leftSoftKey);
            return;
        }
        dx = rawX - noX;
        dy = rawY - noY;
        if (rightPressed && (dx < 0 || dy < 0 || (dx > noWidth) || (dy > noHeight))) {
            keyReleased(rightSoftKey);
            return;
        }
        dx = rawX - questionX;
        dy = rawY - questionY;
        if (centerPressed && (dx < 0 || dy < 0 || (dx > questionWidth) || (dy > questionHeight))) {
            keyReleased(Canvas.KEY_NUM5);
            return;
        }
    }

    /**
     * A key release that reaches another screen would leave a button highlighted, so the flags are
     * cleared here and again in showNotify.
     */
    protected void hideNotify() {
        // 被遮挡时清除按下状态。
        leftPressed = false;
        rightPressed = false;
        centerPressed = false;
    }

    protected void showNotify() {
        //从后台切换到前台。
        leftPressed = false;
        rightPressed = false;
        centerPressed = false;
    }

// ================= 下面是绘制按钮的代码 =================

    private final void drawProgressBar(Graphics g, int x, int y, int maxWidth, int height) {
        g.setColor(buttonFillColor);
        // Fill width is maxWidth * progressValue / progressLength: 138 * 22 / 55 = 55 px. paint
        // calls this only when progressLength > 0, so the division never sees zero.
        int width = (maxWidth * progressValue) / progressLength;
        g.fillRect(x, y, width, height);
        g.setColor(borderColor);
        g.drawRect(x, y, maxWidth, height);
    }

    /**
     * 绘制按钮（矩形按钮，按钮内绘制内容，按钮外框颜色，外框颜色是带颜色的线画矩形）
     *
     * @param g           Graphics对象
     * @param x           按钮在Canvas的x坐标
     * @param y           按钮在Canvas的y坐标
     * @param width       按钮宽度
     * @param height      按钮高度
     * @param text        按钮上的文字
     * @param textColor   按钮上的文字颜色
     * @param borderColor 按钮外框线条颜色
     */
    private final void drawButton(Graphics g, int x, int y, int width, int height, String text, int textColor, int borderColor) {
        // Drawing uses button-local coordinates; the matching translate at the end restores the
        // origin for the rest of paint.
        g.translate(x, y);

        // 绘制按钮背景渐变
        int[] colors = gradientColors;

        // fontHeight + 4 shaded rows are split into two halves: the top half walks up the last
        // halfSize gradient colours and the bottom half walks back down them, mirroring the
        // shading. The gradient needs at least halfSize colours.
        int newHeight = fontHeight + 4;
        int halfSize = newHeight / 2;
        // With an odd height one middle row is left unshaded: fontHeight 13 gives 17 rows, halves
        // of 8, and the lower half starts at row 10.
        int extra = newHeight % 2;
        int max = colors.length;
        int start = max - halfSize;
        for (int i = 0; i < halfSize; i++) {
            g.setColor(colors[i + start]);
            //按钮边框范围之内。
            g.drawLine(0, i + 1, width - 1, i + 1);
            g.setColor(colors[max - i - 1]);
            g.drawLine(0, halfSize + i + 1 + extra, width - 1, halfSize + i + 1 + extra);
        }
        // 绘制按钮外框
        drawFocusCorners(g, 0, 0, width, height, borderColor);

        // 绘制按钮内容（文字）
        g.setColor(textColor);
        // Text is centred in the button; text wider than the button starts left of it.
        g.drawString(text,
                (width - font.stringWidth(text)) >> 1,
                (height - fontHeight) >> 1,
                0);

        g.translate(-x, -y);
    }

    /**
     * Draws four 6 × 4 corner brackets and double side lines inside a width × height box at the
     * offset; corners overlap when width is under 12 or height under 8.
     */
    private final void drawFocusCorners(Graphics canvas, int offsetX, int offsetY, int width, int height, int color) {
        canvas.translate(offsetX, offsetY);
        canvas.setColor(color);
        // 左上角
        canvas.drawLine(0, 0, 5, 0);
        canvas.drawLine(0, 0, 0, 3);
        canvas.drawLine(5, 0, 5, 2);
        canvas.drawLine(3, 3, 4, 3);
        // 右上角
        canvas.translate(width - 6, 0);
        canvas.drawLine(0, 0, 5, 0);
        canvas.drawLine(5, 0, 5, 3);
        canvas.drawLine(0, 0, 0, 2);
        canvas.drawLine(1, 3, 2, 3);
        canvas.translate(-(width - 6), 0);
        // 左下角
        canvas.translate(0, height - 4);
        canvas.drawLine(0, 3, 5, 3);
        canvas.drawLine(0, 0, 0, 3);
        canvas.drawLine(5, 1, 5, 3);
        canvas.drawLine(3, 0, 4, 0);
        canvas.translate(0, -(height - 4));
        // 右下角
        canvas.translate(width - 6, height - 4);
        canvas.drawLine(0, 3, 5, 3);
        canvas.drawLine(5, 0, 5, 3);
        canvas.drawLine(0, 1, 0, 3);
        canvas.drawLine(1, 0, 2, 0);
        canvas.translate(-(width - 6), -(height - 4));
        // 边线
        canvas.drawLine(6, 1, width - 6, 1);
        canvas.drawLine(6, height - 2, width - 6, height - 2);
        canvas.drawLine(0, 4, 0, height - 4);
        canvas.drawLine(3, 4, 3, height - 4);
        canvas.drawLine(width - 1, 4, width - 1, height - 4);
        canvas.drawLine(width - 4, 4, width - 4, height - 4);

        canvas.translate(-offsetX, -offsetY);
    }

// ================= 下面是模拟动画线程的相关代码 =================

    public void run() {
        // 当前帧的原始显示时长
        int lastTime = frameDurations[currentFrame];
        // One pass is one tick: scroll, pause, frame, progress, repaint, then sleep frameDelay ms.
        while (running) {
            // 文字移动
            scrollX -= 3;
            // The text restarts at the right once it is 50 px past fully off the left: a 200 px
            // tip resets when scrollX drops below -250.
            if (scrollX < -tipTextWidth - 50) {
                scrollX = screenWidth + 10;
            }
            // 图片动画的执行，一个完整的动画运行之后需要暂停一段时间，然后再重复播放动画
            if (pauseCounter > 0) {
                if (!compactLayout) {
                    if (!logoFloating) {
                        pauseCounter--;
                    }
                }
            }
            // The current entry counts down in place and is restored from lastTime when it runs
            // out, so with {20, 20, 15} frame 0 stays up for 20 ticks.
            if (frameImages != null && pauseCounter == 0) {
                // 将当前帧所显示的时间减一
                frameDurations[currentFrame]--;
                // 若当前帧所显示的时间小于等于0,则转到下一帧
                if (frameDurations[currentFrame] <= 0) {
                    // 将当前帧所显示的时间恢复到原来的时间
                    frameDurations[currentFrame] = lastTime;
                    // 当前帧自增
                    currentFrame = (currentFrame + 1) % frameImages.length;
                    // 记录新帧的显示时长
                    lastTime = frameDurations[currentFrame];
                    // Frames with no display time are skipped, at most one full lap, so all-zero
                    // durations cannot loop forever.
                    int i = 0;
                    // 跳过显示时长不大于0的帧，最多检查一轮
                    while (lastTime <= 0) {
                        // 当前帧自增
                        currentFrame = (currentFrame + 1) % frameImages.length;
                        // 记录新帧的显示时长
                        lastTime = frameDurations[currentFrame];
                        ++i;
                        if (i == frameImages.length)
                            break;
                    }
                    // 一轮播放结束后暂停，不显示声音提示时直接进入下一界面
                    if (currentFrame == 0) {
                        // Wrapping back to frame 0 ends a cycle, which starts the pause.
                        pauseCounter = repeatCount;
                        if (!showSoundPrompt) {
                            switchToNext();
                        }
                    }
                }
            }
            // One progress step per tick; reaching the total enables the choice and removes the
            // bar.
            if (progressLength > 0) {
                progressValue++;
                if (progressValue == progressLength) {
                    progressValue = 0;
                    progressLength = -1;
                    readyToInteract = true;
                }
            } else {
                // With no bar the choice is enabled on the first tick.
                readyToInteract = true;
            }
            repaint();
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
                // An interrupted sleep is printed and the loop carries on.
                e.printStackTrace();
            }
        }
    }

}
