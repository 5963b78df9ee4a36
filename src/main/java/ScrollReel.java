/*
 * Animates a reel of cells, each a slice of one image picked by a byte value, that slides one cell
 * per key and wraps at both ends of values. setWindow fills buffer around position, scroll moves
 * position at once and starts a slide, and draw, called every frame, paints the shifted cells and
 * advances offset by speed until a full step, when buffer shifts and the reel goes idle.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollReel {
    private byte[] values = {0, 1, 2, 3, 4};
    private byte[] buffer = {0, 1, 2};
    private int offset = 0;
    /**
     * -1 is idle, 0 slides toward the next value with cells moving left, 1 toward the previous
     * with cells moving right.
     */
    private byte direction = -1;
    private int lastIndex = 0;
    public int visibleCount = 0;
    /**
     * Column of the highlighted cell; scroll moves it one column ahead and the end of the slide
     * moves it back, so the highlight glides into the centre.
     */
    private int shift = 0;
    public int position = 0;
    public int cellWidth = 0;
    public int cellHeight = 0;
    private int cellStep = 20;
    private int margin = 5;
    private byte speed = 5;
    private boolean horizontal = true;

    public ScrollReel(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public final void setWindow(byte[] values, int pos, int count) {
        this.values = values;
        lastIndex = this.values.length - 1;
        this.visibleCount = count;
        buffer = new byte[count];
        int half = this.visibleCount >> 1;
        if (pos >= 0) {
            this.position = pos;
        }
        for (int i = 0; i < half; i++) {
            // Indices past either end are replaced by the last or first index; with five values,
            // count 5 and position 2 the buffer holds values 0 to 4 in order.
            buffer[i] = this.values[this.position - half + i < 0 ? lastIndex : this.position - half + i];
            buffer[this.visibleCount - i - 1] = this.values[this.position + half - i > lastIndex ? 0 : this.position + half - i];
        }
        buffer[half] = this.values[this.position];
        shift = half;
    }

    /**
     * Swaps each buffered value for the newValues entry at the index where it sat in values, so
     * newValues needs at least as many entries; unmatched values stay.
     */
    public final void remap(byte[] newValues) {
        for (int i = 0; i < buffer.length; i++) {
            for (int j = 0; j < values.length; j++) {
                if (buffer[i] == values[j]) {
                    buffer[i] = newValues[j];
                    break;
                }
            }
        }
        values = newValues;
        lastIndex = values.length - 1;
    }

    public final byte[] getValues() {
        return values;
    }

    public final void setSpeed(byte speed) {
        this.speed = speed;
    }

    public final int getPosition() {
        return position;
    }

    public final void setCellSize(int w, int h) {
        cellWidth = w;
        cellHeight = h;
    }

    public final void setMargin(int w) {
        // cellStep is the cell size along the axis plus the gap, so a 30-wide cell with margin 5
        // gives 35; setCellSize must come first.
        margin = w;
        if (horizontal) {
            cellStep = cellWidth + w;
        } else {
            cellStep = cellHeight + w;
        }
    }

    public final int getClipWidth() {
        // Covers count cells and one fewer gaps: 5 cells at step 35 give 170.
        return visibleCount * cellStep - margin;
    }

    public final int getCurrentValue() {
        return values[position];
    }

    public final void draw(Graphics g, int x, int y, Image img) {
        for (int i = 0; i < visibleCount; i++) {
            g.setClip(x, y, getClipWidth(), cellHeight);
            int drawX = x + (i * cellStep + offset);
            g.clipRect(drawX, y, cellWidth, cellHeight);
            // Value v's slice starts v cell widths into the strip, so shifting left by that brings
            // it into the clip.
            g.drawImage(img, drawX - buffer[i] * cellWidth, y, 0);
        }
        int half = visibleCount >> 1;
        byte nextValue = 0;
        if (direction == 1) {
            g.setClip(x, y, getClipWidth(), cellHeight);
            int partialX = x - cellStep + offset;
            nextValue = position - half < 0 ? values[lastIndex + position - half + 1] : values[position - half];
            g.clipRect(partialX, y, cellWidth, cellHeight);
            g.drawImage(img, partialX - nextValue * cellWidth, y, 0);
        } else if (direction == 0) {
            g.setClip(x, y, getClipWidth(), cellHeight);
            int partialX = x + visibleCount * cellStep + offset;
            // Wraps by subtracting lastIndex + 1: with five values, position 4 and half 2 it shows
            // values[1].
            nextValue = position + half > lastIndex ? values[position + half - lastIndex - 1] : values[position + half];
            g.clipRect(partialX, y, cellWidth, cellHeight);
            g.drawImage(img, partialX - nextValue * cellWidth, y, 0);
        }
        g.setClip(x, y, visibleCount * cellStep - margin, cellHeight);
        int centerX = x + (shift * cellStep + offset);
        g.clipRect(centerX, y, cellWidth, cellHeight);
        // Drawn one cell height up, so the current value uses the image's second row.
        g.drawImage(img, centerX - values[position] * cellWidth, y - cellHeight, 0);
        switch (direction) {
            case 0 -> {
                offset -= speed;
                // At speed 5 and step 35 the slide ends after 7 frames; then buffer moves one
                // place left and the entering value fills the last slot.
                if (-offset >= cellStep) {
                    shift--;
                    offset = 0;
                    direction = -1;
                    for (int i = 0; i < visibleCount; i++) {
                        if (i + 1 < visibleCount) {
                            buffer[i] = buffer[i + 1];
                        } else {
                            buffer[i] = nextValue;
                        }
                    }
                }
            }
            case 1 -> {
                offset += speed;
                if (offset >= cellStep) {
                    shift++;
                    offset = 0;
                    direction = -1;
                    for (int i = visibleCount - 1; i >= 0; i--) {
                        if (i - 1 >= 0) {
                            buffer[i] = buffer[i - 1];
                        } else {
                            buffer[i] = nextValue;
                        }
                    }
                }
            }
            default -> {
            }
        }
    }

    public final void scroll(int key) {
        if (direction != -1) {
            return;
        }
        switch (key) {
            // right, down, '6', '8': advance to the next value
            case -4, -2, Canvas.KEY_NUM6, Canvas.KEY_NUM8 -> {
                direction = 0;
                shift++;
                position = ++position > values.length - 1 ? 0 : position;
            }
            // left, up, '2', '4': go back to the previous value
            case -3, -1, Canvas.KEY_NUM2, Canvas.KEY_NUM4 -> {
                direction = 1;
                shift--;
                position = --position < 0 ? values.length - 1 : position;
            }
            default -> {
            }
        }
    }
}
