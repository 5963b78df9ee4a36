/*
 * Loads and draws frame-based sprites from a binary description: a table of source rectangles,
 * frames built from parts that place those rectangles at offsets, and sequences listing frames in
 * play order with one transform for the whole sequence. Parts are cut either from one sheet image
 * or from one image per rectangle, as multiImage selects. Each sequence keeps its own position in
 * frameIndices, which the advance methods wrap and getFrameId turns into a frame number that the
 * edge, bounds and draw methods read. updateBounds stores the union of a sequence's frames so draw
 * can place that union's top-left corner at the given point.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteAnimation {

    // Transform composition table: [partTransform][sequenceTransform]
    public static final int[][] composeTable;
    public static final int[][] anchorTable;

    static {
        // Entry [2][2] is 0, so a part mirrored inside a mirrored sequence draws unmirrored.
        composeTable = new int[][] {
            { 0, 1, 2, 3, 4, 5, 6, 7 },
            { 1, 0, 3, 2, 5, 4, 7, 6 },
            { 2, 3, 0, 1, 6, 7, 4, 5 },
            { 3, 2, 1, 0, 7, 6, 5, 4 },
            { 4, 6, 5, 7, 0, 2, 1, 3 },
            { 5, 7, 4, 6, 1, 3, 0, 2 },
            { 6, 4, 7, 5, 2, 0, 3, 1 },
            { 7, 5, 6, 4, 3, 1, 2, 0 }
        };

        anchorTable = new int[][] {
            { 6, 5, 2, 1 }, { 7, 4, 3, 0 },
            { 4, 7, 0, 3 }, { 5, 6, 1, 2 },
            { 1, 2, 5, 6 }, { 0, 3, 4, 7 },
            { 3, 0, 7, 4 }, { 2, 1, 6, 5 }
        };
    }

    /**
     * Index of the selected sequence, used by the no-argument accessors and by draw(Graphics, int,
     * int).
     */
    private int currentIndex;
    /**
     * One frame position per sequence, so switching sequence keeps each sequence's place.
     */
    private int[] frameIndices;
    private int sequenceCount;
    private int frameCount;
    private int rectCount;
    /**
     * Layout per sequence: [0] array length, [1] frame count, [2] 1 when entries come in pairs,
     * [3] transform, then the frame numbers; in paired form only the first of each pair is read.
     * Example: a paired sequence of 3 frames has length 4 + 3 * 2 = 10.
     */
    private int[][] sequences;
    /**
     * Layout per frame: [0] array length, [1] part count, [2] offset entry count, [3] flag entry
     * count, [4] to [7] the header edges, then 4 ints per part (rectangle index, x, y, part
     * transform), 4 per offset entry and 2 per flag entry. Example: 2 parts, 1 offset entry and no
     * flags give 8 + 8 + 4 = 20 ints.
     */
    private int[][] frames;
    /**
     * Per rectangle: x, y, width and height within the sheet image.
     */
    private int[][] sourceRects;
    /**
     * Both offsets are added to the header edges by getLeft, getTop and the like; draw does not
     * use them.
     */
    private int offsetY;
    private int offsetX;
    private boolean drawEnabled = true;
    private boolean frameCacheStale;
    private Image[] frameImages;
    /**
     * When true, draw takes each part from frameImages by rectangle index and uses the whole
     * image; otherwise it cuts the rectangle out of sheetImage.
     */
    private boolean multiImage;
    private Image sheetImage;

    /**
     * Top-left corner and size of the last union stored by updateBounds; draw subtracts boundsX
     * and boundsY only while hasBounds is set.
     */
    public int boundsX;
    public int boundsY;
    public int boundsWidth;
    public int boundsHeight;
    public boolean hasBounds;

    public SpriteAnimation() {
        hasBounds = false;
    }

    /**
     * Image names append the rectangle index and ".png" to the prefix, e.g. "/spr/hero_" gives
     * "/spr/hero_0.png" for rectangle 0. No sheet is loaded, and a file that fails to load leaves
     * a null entry, which stops draw at that part.
     */
    public SpriteAnimation(String spxPath, String imagePrefix) {
        hasBounds = false;
        loadSprite(spxPath, null);

        Image[] images = new Image[rectCount];
        for (int i = 0; i < images.length; i++) {
            images[i] = loadImage(imagePrefix + i + ".png");
        }
        frameImages = images;
        multiImage = true;
    }

    /**
     * Every rectangle, frame and sequence is copied into new arrays with the same layout, so
     * selecting or advancing on the copy leaves the source's positions alone; the copy starts on
     * sequence 0 with every frame position 0.
     */
    public SpriteAnimation(SpriteAnimation source) {
        hasBounds = false;

        rectCount = source.rectCount;
        sourceRects = new int[rectCount][4];
        for (int i = 0; i < rectCount; i++) {
            sourceRects[i][0] = source.sourceRects[i][0];
            sourceRects[i][1] = source.sourceRects[i][1];
            sourceRects[i][2] = source.sourceRects[i][2];
            sourceRects[i][3] = source.sourceRects[i][3];
        }

        frameCount = source.frameCount;
        frames = new int[frameCount][];
        for (int f = 0; f < frameCount; f++) {
            int rectParts = source.frames[f][1];
            int offsetParts = source.frames[f][2];
            int flagParts = source.frames[f][3];
            int length = 8 + rectParts * 4 + offsetParts * 4 + flagParts * 2;

            frames[f] = new int[length];
            frames[f][0] = length;
            frames[f][1] = rectParts;
            frames[f][2] = offsetParts;
            frames[f][3] = flagParts;
            frames[f][4] = source.frames[f][4];
            frames[f][5] = source.frames[f][5];
            frames[f][6] = source.frames[f][6];
            frames[f][7] = source.frames[f][7];

            int index = 8;
            for (int r = 0; r < rectParts; r++) {
                frames[f][0 + index] = source.frames[f][0 + index];
                frames[f][1 + index] = source.frames[f][1 + index];
                frames[f][2 + index] = source.frames[f][2 + index];
                frames[f][3 + index] = source.frames[f][3 + index];
                index += 4;
            }
            for (int o = 0; o < offsetParts; o++) {
                frames[f][0 + index] = source.frames[f][0 + index];
                frames[f][1 + index] = source.frames[f][1 + index];
                frames[f][2 + index] = source.frames[f][2 + index];
                frames[f][3 + index] = source.frames[f][3 + index];
                index += 4;
            }
            for (int fl = 0; fl < flagParts; fl++) {
                frames[f][0 + index] = source.frames[f][0 + index];
                frames[f][1 + index] = source.frames[f][1 + index];
                index += 2;
            }
        }

        sequenceCount = source.sequenceCount;
        sequences = new int[sequenceCount][];
        frameIndices = new int[sequenceCount];

        for (int s = 0; s < sequenceCount; s++) {
            int length;
            int count = source.sequences[s][1];
            // The flag is stored as an int but compared as a byte, the width loadSprite reads it
            // with.
            byte twoStep = (byte) source.sequences[s][2];

            if (twoStep == 1) {
                length = 4 + count * 2;
            } else {
                length = 4 + count;
            }

            sequences[s] = new int[length];
            sequences[s][0] = length;
            sequences[s][1] = count;
            sequences[s][2] = twoStep;
            sequences[s][3] = source.sequences[s][3]; // transform mode

            int index = 4;
            if (twoStep == 1) {
                for (int i = 0; i < count; i++) {
                    sequences[s][index] = source.sequences[s][index];
                    sequences[s][index + 1] = source.sequences[s][index + 1];
                    index += 2;
                }
            } else {
                for (int i = 0; i < count; i++) {
                    sequences[s][index] = source.sequences[s][index];
                    index++;
                }
            }
        }

        // Only the references to the sheet Image and the per-rectangle images are taken; the
        // images themselves are shared with the source.
        setSheetImage(source.sheetImage);
        frameImages = source.frameImages;
        drawEnabled = true;
        multiImage = source.multiImage;
    }

    /**
     * The current sequence's position moves as unionBounds does, and the stored bounds stay in use
     * by draw until this runs again.
     */
    public final void updateBounds() {
        BoundsRect rect = unionBounds(currentIndex);
        boundsX = rect.x;
        boundsY = rect.y;
        boundsWidth = rect.width;
        boundsHeight = rect.height;
        hasBounds = true;
    }

    public final Image[] getFrameImages() {
        return frameImages;
    }

    public final void setFrameImages(Image[] images) {
        frameImages = images;
    }

    /**
     * Returns null after printing the error when Image.createImage throws IOException, so callers
     * must handle a null image.
     */
    public static Image loadImage(String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("can't load spx image\n");
        }
        return image;
    }

    /**
     * The resource is read with DataInputStream, so every int is big-endian. Any Exception,
     * including a format mismatch, is caught and printed, so on failure no exception reaches the
     * caller and the object keeps whatever arrays were filled before the error.
     */
    public void loadSprite(String spxPath, Image sheet) {
        try {
            InputStream in = getClass().getResourceAsStream(spxPath);
            DataInputStream data = new DataInputStream(in);

            // The first int, the version byte and the byte-order byte must equal fixed values,
            // otherwise loading stops before any field is replaced.
            int magic = data.readInt();
            if (magic != 0x53505258) {
                throw new Exception("invalid SpriteX format\n");
            }

            byte version = data.readByte();
            if (version != 0x21) {
                throw new Exception("version no matching\n");
            }

            byte byteOrder = data.readByte();
            if (byteOrder != 0x01) {
                throw new Exception("byte sequence error\n");
            }

            rectCount = data.readInt();
            sourceRects = new int[rectCount][4];
            for (int i = 0; i < rectCount; i++) {
                sourceRects[i][0] = data.readInt();
                sourceRects[i][1] = data.readInt();
                sourceRects[i][2] = data.readInt();
                sourceRects[i][3] = data.readInt();
            }

            frameCount = data.readInt();
            frames = new int[frameCount][];
            for (int f = 0; f < frameCount; f++) {
                int rectParts = data.readInt();
                int offsetParts = data.readInt();
                int flagParts = data.readInt();

                // Sized from the three counts just read, so the loops below fill the array exactly
                // to its end.
                int length = 8 + rectParts * 4 + offsetParts * 4 + flagParts * 2;
                frames[f] = new int[length];
                frames[f][0] = length;
                frames[f][1] = rectParts;
                frames[f][2] = offsetParts;
                frames[f][3] = flagParts;

                frames[f][4] = data.readInt(); // minX
                frames[f][5] = data.readInt(); // maxX
                frames[f][6] = data.readInt(); // minY
                frames[f][7] = data.readInt(); // maxY

                int index = 8;
                for (int r = 0; r < rectParts; r++) {
                    frames[f][0 + index] = data.readInt();
                    frames[f][1 + index] = data.readInt();
                    frames[f][2 + index] = data.readInt();
                    frames[f][3 + index] = data.readInt();
                    index += 4;
                }
                for (int o = 0; o < offsetParts; o++) {
                    frames[f][0 + index] = data.readInt();
                    frames[f][1 + index] = data.readInt();
                    frames[f][2 + index] = data.readInt();
                    frames[f][3 + index] = data.readInt();
                    index += 4;
                }
                for (int fl = 0; fl < flagParts; fl++) {
                    frames[f][0 + index] = data.readInt();
                    frames[f][1 + index] = data.readInt();
                    index += 2;
                }
            }

            sequenceCount = data.readInt();
            sequences = new int[sequenceCount][];
            frameIndices = new int[sequenceCount];

            for (int s = 0; s < sequenceCount; s++) {
                int length;
                int count = data.readInt();
                byte twoStep = data.readByte();

                if (twoStep == 1) {
                    length = 4 + count * 2;
                } else {
                    length = 4 + count;
                }

                sequences[s] = new int[length];
                sequences[s][0] = length;
                sequences[s][1] = count;
                sequences[s][2] = twoStep;
                // The transform comes after the pairing flag and before the frame entries.
                sequences[s][3] = data.readInt(); // transform mode

                int index = 4;
                if (twoStep == 1) {
                    for (int i = 0; i < count; i++) {
                        sequences[s][index] = data.readInt();
                        sequences[s][index + 1] = data.readInt();
                        index += 2;
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        sequences[s][index] = data.readInt();
                        index++;
                    }
                }
            }

            // sheet may be null, as the prefix-image constructor passes; then only multiImage
            // drawing has images to use.
            setSheetImage(sheet);
            drawEnabled = true;
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSheetImage(Image image) {
        sheetImage = image;
    }

    /**
     * Choosing the sequence already selected returns before the range check; any other index
     * outside 0 to sequenceCount - 1 throws.
     */
    public void setCurrentIndex(int index) {
        if (index == currentIndex) {
            return;
        }
        if (index < 0 || index >= sequenceCount) {
            throw new IndexOutOfBoundsException();
        }
        currentIndex = index;
        frameCacheStale = false;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The range is checked against the target sequence's own frame count, so a position valid for
     * one sequence can be rejected for another.
     */
    public void setFrameIndex(int sequence, int frame) {
        if (frame < 0 || frame >= getSequenceLength(sequence)) {
            throw new IndexOutOfBoundsException();
        }
        frameIndices[sequence] = frame;
        frameCacheStale = false;
    }

    public void setCurrentFrame(int frame) {
        if (frame < 0 || frame >= getSequenceLength()) {
            throw new IndexOutOfBoundsException();
        }
        frameIndices[currentIndex] = frame;
        frameCacheStale = false;
    }

    public int getFrameIndex(int sequence) {
        return frameIndices[sequence];
    }

    public int getCurrentFrame() {
        return frameIndices[currentIndex];
    }

    public int getTransform(int sequence) {
        return sequences[sequence][3];
    }

    /**
     * Wraps to 0 after the last frame: with 4 frames, position 3 becomes 0. A sequence with no
     * frames makes the modulo divide by zero and throw ArithmeticException.
     */
    public void advanceFrameAt(int sequence) {
        frameIndices[sequence] = (frameIndices[sequence] + 1) % getSequenceLength(sequence);
    }

    public void advanceFrame() {
        frameIndices[currentIndex] = (frameIndices[currentIndex] + 1) % getSequenceLength();
        frameCacheStale = false;
    }

    /**
     * In paired sequences the frame number sits at the first slot of each pair: position 2 reads
     * entry 4 + 2 * 2 = 8.
     */
    public int getFrameId(int sequence) {
        if (isDoubleStep(sequence)) {
            return sequences[sequence][4 + frameIndices[sequence] * 2];
        }
        return sequences[sequence][4 + frameIndices[sequence]];
    }

    public int getSequenceLength(int sequence) {
        return sequences[sequence][1];
    }

    public int getSequenceLength() {
        return sequences[currentIndex][1];
    }

    public boolean isDoubleStep(int sequence) {
        if (sequences[sequence][2] == 1) {
            return true;
        }
        return false;
    }

    /**
     * Touching edges count as overlap: a at x 0 with width 10 and b at x 10 overlap, because 10 <=
     * 0 + 10. draw uses this to skip parts wholly outside the clip.
     */
    public static boolean overlaps(int ax, int ay, int aw, int ah,
                                    int bx, int by, int bw, int bh) {
        if (by + bh >= ay && by <= ay + ah &&
            bx + bw >= ax && bx <= ax + aw) {
            return true;
        }
        return false;
    }

    /**
     * Reads the stored header edges [4] to [7] of the sequence's current frame, not the part
     * rectangles that getFrameBounds measures.
     */
    public int getLeft(int sequence) {
        return frames[getFrameId(sequence)][4] + offsetX;
    }

    public int getRight(int sequence) {
        return frames[getFrameId(sequence)][5] + offsetX;
    }

    public int getTop(int sequence) {
        return frames[getFrameId(sequence)][6] + offsetY;
    }

    public int getBottom(int sequence) {
        return frames[getFrameId(sequence)][7] + offsetY;
    }

    public int getHeight(int sequence) {
        return getBottom(sequence) - getTop(sequence);
    }

    public int getWidth(int sequence) {
        return getRight(sequence) - getLeft(sequence);
    }

    public int getLeft() {
        return frames[getFrameId(currentIndex)][4] + offsetX;
    }

    public int getRight() {
        return frames[getFrameId(currentIndex)][5] + offsetX;
    }

    public int getTop() {
        return frames[getFrameId(currentIndex)][6] + offsetY;
    }

    public int getBottom() {
        return frames[getFrameId(currentIndex)][7] + offsetY;
    }

    public int getHeight() {
        return getBottom() - getTop();
    }

    public int getWidth() {
        return getRight() - getLeft();
    }

    /**
     * Steps the given sequence through every frame and then once more, so it ends one frame
     * after where it started. It returns null when that sequence has no frames.
     */
    public final BoundsRect unionBounds(int sequence) {
        // The first frame's rectangle becomes the union and is then widened in place.
        BoundsRect combined = null;
        for (int i = 0; i < getSequenceLength(sequence); i++) {
            BoundsRect current = getFrameBounds(sequence);
            if (combined == null) {
                combined = current;
            } else {
                // The union reaches the furthest right and bottom edges of all frames.
                int right = Math.max(combined.x + combined.width, current.x + current.width);
                // Example: a first frame (0, 0, 10, 10) and a second (-5, 2, 10, 20) give right 10
                // and bottom 22, then x -5, y 0, width 15 and height 22.
                int bottom = Math.max(combined.y + combined.height, current.y + current.height);
                if (current.x < combined.x) {
                    combined.x = current.x;
                }
                if (current.y < combined.y) {
                    combined.y = current.y;
                }
                combined.width = right - combined.x;
                combined.height = bottom - combined.y;
            }
            advanceFrameAt(sequence);
        }
        advanceFrameAt(sequence);
        return combined;
    }

    /**
     * Measured from the part rectangles of the current frame: left and right from part x positions
     * and widths, top and bottom from part y positions and heights.
     */
    public final BoundsRect getFrameBounds(int sequence) {
        int left = getFrameEdge(2, sequence);
        int top = getFrameEdge(0, sequence);
        int width = getFrameEdge(3, sequence) - left;
        int height = getFrameEdge(1, sequence) - top;
        return new BoundsRect(left, top, width, height);
    }

    // edge: 0 = top, 1 = bottom, 2 = left, 3 = right
    public final int getFrameEdge(int edge, int sequence) {
        // seen records that the first part has set value, so a frame with no parts returns 0 for
        // every edge.
        int seen = 0;
        int value = 0;

        int frameId = getFrameId(sequence);
        int rectParts = frames[frameId][1];
        int index = 8;

        for (int i = 0; i < rectParts; i++) {
            int rectIndex = frames[frameId][0 + index];
            int x = frames[frameId][1 + index];
            int y = frames[frameId][2 + index];
            // The size comes from sourceRects even when multiImage is set, so the per-rectangle
            // images are not measured here.
            int width = sourceRects[rectIndex][2];
            int height = sourceRects[rectIndex][3];
            index += 4;

            switch (edge) {
                case 0:
                    if (seen == 0) {
                        seen = 1;
                        value = y;
                    } else if (y < value) {
                        value = y;
                    }
                    break;
                case 1:
                    if (seen == 0) {
                        seen = 1;
                        value = y + height;
                    } else if (y + height > value) {
                        value = y + height;
                    }
                    break;
                case 2:
                    if (seen == 0) {
                        seen = 1;
                        value = x;
                    } else if (x < value) {
                        value = x;
                    }
                    break;
                case 3:
                    if (seen == 0) {
                        seen = 1;
                        value = x + width;
                    } else if (x + width > value) {
                        value = x + width;
                    }
                    break;
            }
        }

        return value;
    }

    public void draw(Graphics graphics, int x, int y) {
        draw(graphics, x, y, currentIndex);
    }

    public void draw(Graphics graphics, int x, int y, int sequence) {
        if (!drawEnabled) {
            return;
        }

        // Example: with boundsX -5, drawing at x 100 puts the sprite origin at 105, so the union's
        // left edge lands on 100.
        if (hasBounds) {
            x -= boundsX;
            y -= boundsY;
        }

        // The clip is read once, before the parts are drawn, and every part is tested against it.
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipW = graphics.getClipWidth();
        int clipH = graphics.getClipHeight();
        int transform = getTransform(sequence);

        // With sequence transform 0, part offsets and part transforms are used as stored.
        if (transform == 0) {
            int frameId = getFrameId(sequence);
            int partCount = frames[frameId][1];
            int index = 8;

            for (int i = 0; i < partCount; i++) {
                int rectIndex = frames[frameId][0 + index];
                int drawX = frames[frameId][1 + index] + x;
                int drawY = frames[frameId][2 + index] + y;
                int edit = frames[frameId][3 + index];

                int srcX;
                int srcY;
                int srcW;
                int srcH;

                if (multiImage) {
                    // A missing image returns from draw, so later parts of the frame are not drawn
                    // either.
                    if (frameImages[rectIndex] == null) {
                        return;
                    }
                    srcX = 0;
                    srcY = 0;
                    srcW = frameImages[rectIndex].getWidth();
                    srcH = frameImages[rectIndex].getHeight();

                    if (overlaps(drawX, drawY, srcW, srcH, clipX, clipY, clipW, clipH)) {
                        // (drawX, drawY) is the part's top-left corner.
                        drawPart(graphics, frameImages[rectIndex], srcX, srcY, srcW, srcH, edit, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    }
                } else {
                    srcX = sourceRects[rectIndex][0];
                    srcY = sourceRects[rectIndex][1];
                    srcW = sourceRects[rectIndex][2];
                    srcH = sourceRects[rectIndex][3];

                    if (overlaps(drawX, drawY, srcW, srcH, clipX, clipY, clipW, clipH)) {
                        drawPart(graphics, sheetImage, srcX, srcY, srcW, srcH, edit, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    }
                }

                index += 4;
            }
        } else {
            int frameId = getFrameId(sequence);
            int partCount = frames[frameId][1];
            int index = 8;

            for (int i = 0; i < partCount; i++) {
                int rectIndex = frames[frameId][0 + index];
                int drawX = frames[frameId][1 + index] + x;
                int drawY = frames[frameId][2 + index] + y;
                int edit = frames[frameId][3 + index];

                int srcX;
                int srcY;
                int srcW;
                int srcH;

                if (multiImage) {
                    // As above, a missing image stops the whole frame.
                    if (frameImages[rectIndex] == null) {
                        return;
                    }
                    srcX = 0;
                    srcY = 0;
                    srcW = frameImages[rectIndex].getWidth();
                    srcH = frameImages[rectIndex].getHeight();
                } else {
                    srcX = sourceRects[rectIndex][0];
                    srcY = sourceRects[rectIndex][1];
                    srcW = sourceRects[rectIndex][2];
                    srcH = sourceRects[rectIndex][3];
                }

                // dx and dy are the part's offset from the origin with its sign flipped, which the
                // cases below mirror or swap about the origin.
                int dx = x - drawX;
                int dy = y - drawY;
                // The part's own transform and the sequence transform merge into one: part 2 in
                // sequence transform 1 gives 3.
                int editCombined = composeTable[edit][transform];

                // Mirror or rotate the part position around the sprite origin
                switch (transform) {
                    // Transform 4 swaps the offsets: a part 3 right and 8 down from the origin
                    // lands 8 right and 3 down.
                    case 4:
                        drawX = x - dy;
                        drawY = y - dx;
                        break;
                    case 7:
                        drawX = x - (srcH - dy);
                        drawY = y - (srcW - dx);
                        break;
                    case 6:
                        drawX = x - dy;
                        drawY = y - (srcW - dx);
                        break;
                    case 5:
                        drawX = x - (srcH - dy);
                        drawY = y - dx;
                        break;
                    case 2:
                        // Example: a part at offset 4 with width 10 spans x + 4 to x + 14; dx is
                        // -4, so drawX is x - 14 and the part spans x - 14 to x - 4, its mirror
                        // image.
                        drawX = x - (srcW - dx);
                        break;
                    case 1:
                        drawY = y - (srcH - dy);
                        break;
                    case 3:
                        drawX = x - (srcW - dx);
                        drawY = y - (srcH - dy);
                        break;
                }

                // Transforms 4 to 7 swap the axes, so the drawn part is srcH wide and srcW high.
                int partW = editCombined < 4 ? srcW : srcH;
                int partH = editCombined < 4 ? srcH : srcW;
                if (multiImage) {
                    if (overlaps(drawX, drawY, partW, partH, clipX, clipY, clipW, clipH)) {
                        drawPart(graphics, frameImages[rectIndex], srcX, srcY, srcW, srcH, editCombined, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    }
                } else if (overlaps(drawX, drawY, partW, partH, clipX, clipY, clipW, clipH)) {
                    drawPart(graphics, sheetImage, srcX, srcY, srcW, srcH, editCombined, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                }

                index += 4;
            }
        }
    }

    /**
     * Draws the region with one of the drawRegion transform values; every caller here anchors at
     * the top-left corner.
     */
    public static void drawPart(Graphics g, Image img, int regX, int regY, int width, int height,
                                  int flip, int x, int y, int flags) {
        g.drawRegion(img, regX, regY, width, height, flip, x, y, flags);
    }
}
