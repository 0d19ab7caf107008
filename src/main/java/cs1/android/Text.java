package cs1.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import cs1.android.core.Utils;

/**
 * A text string that can be drawn on a canvas, centered on a point.
 */
public class Text extends Shape
{
    private String text;
    private int size;
    private Point center;
    /**
     * 0 (transparent) marks a color as absent, and draw skips that pass; -1 would be white. A new
     * Text therefore draws nothing until setColor sets a fill or stroke color.
     */
    private int fillColor = 0;
    private int strokeColor = 0;
    private boolean isUnderlined = false;
    // A Typeface can't be serialized, so a text sent over Bluetooth arrives in the default one.
    private transient Typeface typeface = null;

    /* Default size of the Text object in cs1lib. */
    public static final int DEFAULT_SIZE = 12;

    @Override
    public void setColor(String colorSpecs) {
        fillColor = 0;
        strokeColor = 0;
        isUnderlined = false;

        // Splits on bars, allowing spaces around them, and trailing empty parts are dropped. With
        // more than three parts neither branch below runs, so the text keeps its size and no style
        // is applied.
        String[] specs = colorSpecs.split("\\s*\\|\\s*");
        String colorStr = specs[0];
        int i = colorStr.indexOf('(');
        int j = colorStr.indexOf(')');

        // With no '(' the whole first part is the fill color and there is no stroke color.
        if (i == -1) {
            i = colorStr.length();
            j = -1;
        }

        if (i != -1) {
            String fillColorStr = colorStr.substring(0, i);
            fillColor = Utils.getColor(fillColorStr);

        }

        // A stroke color is read only when ')' comes after '('.
        if (i != -1 && j != -1 && i < j) {
            String strokeColorStr = colorStr.substring(i + 1, j);

            strokeColor = Utils.getColor(strokeColorStr);
        }

        String sizeStr = String.valueOf(this.size);
        String styleStr = null;
        if (specs.length == 3) {
            sizeStr = specs[1];
            styleStr = specs[2];
        } else if (specs.length == 2) {
            // With two parts, a number is taken as the size and anything else as the style, so
            // "red|B" keeps the text's size.
            try {
                // Try to read the second specification as a size. If it is
                // not a number, it is treated as a style below.
                this.size = Integer.parseInt(specs[1]);
                sizeStr = specs[1];
            } catch (Exception e) {
                styleStr = specs[1];
            }
        }
        try {
            this.size = Integer.parseInt(sizeStr);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid text size '...|" + sizeStr + "|...'");
        }

        if (styleStr != null) {
            styleStr = styleStr.replaceAll("\\s", "");
            if (styleStr.matches(".*[^BIU].*"))// if any non BIU char
                throw new IllegalArgumentException("Invalid text style '...|" + styleStr + "|...'");
        }

        // B and I together give bold italic; U adds underlining.
        int style = Typeface.NORMAL;
        if (styleStr != null) {
            if (styleStr.indexOf("B") != -1 && styleStr.indexOf("I") != -1) {
                style = Typeface.BOLD_ITALIC;
            } else if (styleStr.indexOf("B") != -1) {
                style = Typeface.BOLD;
            } else if (styleStr.indexOf("I") != -1) {
                style = Typeface.ITALIC;
            }

            if (styleStr.indexOf("U") != -1) {
                isUnderlined = true;
            }
        }

        // Typeface family
        String family = null;
        // A null family gives the default font in the chosen style.
        this.typeface = Typeface.create(family, style);

    }

    /**
     * Constructor.
     *
     * @param x
     *            X coordinate of the center of the text.
     * @param y
     *            Y coordinate of the center of the text.
     * @param text
     *            The text string.
     */
    public Text(double x, double y, String text) {
        this(new Point(x, y), text, DEFAULT_SIZE);
    }

    /**
     * Constructor with font size.
     *
     * @param x
     *            X coordinate of the center of the text.
     * @param y
     *            Y coordinate of the center of the text.
     * @param text
     *            The text string.
     * @param size
     *            font size
     */
    public Text(double x, double y, String text, int size) {
        this(new Point(x, y), text, size);
    }

    /**
     * Constructor.
     *
     * @param cen
     *            The coordinates of the center of the text.
     * @param text
     *            The text string.
     *
     */
    public Text(Point cen, String text) {
        this(cen, text, DEFAULT_SIZE);
    }

    /**
     * Constructor with font size.
     *
     * @param cen
     *            The coordinates of the center of the text.
     * @param text
     *            The text string.
     * @param size
     *            font size in pixels
     */
    public Text(Point cen, String text, int size) {
        super();
        this.text = text;
        this.size = size;
        // The center is copied here and in getCenter, so callers never hold the Point that moves
        // with the text.
        this.center = new Point(cen);
    }

    /** Return the text string of this Text object. */
    public String getText() {
        return this.text;
    }

    /** Return a copy of the center of this text object. */
    @Override
    public Point getCenter() {
        return new Point(this.center);
    }

    /**
     * Move the text by a displacement.
     *
     * @param dx
     *            The horizontal displacement
     * @param dy
     *            The vertical displacement
     */
    @Override
    public void moveBy(double dx, double dy) {
        this.center.moveBy(dx, dy);
    }

    /**
     * Move the shape to a new position on the canvas.
     *
     * @param cx
     *            New x coordinate (center x when drawn).
     * @param cy
     *            New y coordinate (center y when drawn).
     */
    @Override
    public void moveTo(double cx, double cy) {
        double dx = cx - this.center.getX();
        double dy = cy - this.center.getY();
        this.center.moveBy(dx, dy);
    }

    /**
     * Text does not support containment tests.
     *
     * @param p
     *            Not used.
     * @return Always returns false.
     */
    @Override
    public boolean contains(Point p) {
        return false;
    }

    /**
     * Draw the text.
     *
     * @param c
     *            Canvas on which to draw the string.
     */
    @Override
    public void draw(Canvas c) {
        resetPaint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(this.size);
        paint.setTypeface(typeface);
        paint.setUnderlineText(isUnderlined);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Text is drawn above its baseline, so shift it down by a quarter of
        // the font height to center it roughly on the y coordinate.
        float yOffset = fm.descent - fm.ascent; // fm.ascent is a negative value
        // For example, ascent -12 and descent 3 give a height of 15 and an offset of 3.75.
        yOffset /= 4;

        if (this.fillColor != 0) {
            paint.setColor(this.fillColor);
            paint.setStyle(Paint.Style.FILL);
            c.drawText(this.text, (float) this.center.getX(), (float) this.center.getY() + yOffset,
                    paint);
        }
        // Drawn after the fill, so the outline lies on top of it.
        if (this.strokeColor != 0) {
            paint.setColor(this.strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            c.drawText(this.text, (float) this.center.getX(), (float) this.center.getY() + yOffset,
                    paint);
        }
    }

    /**
     * Increase or decrease the font size of the text. Only integer values are
     * accepted, so a text of size 10 scaled by a factor of 1.5 would give a
     * final size of 15.
     *
     * @param factor
     *            The scale factor -- for example, 1.2 is a good typical factor
     *            that increases size by 20 percent.
     */
    @Override
    public void scale(double factor) {
        // Truncates toward zero: 12 × 1.1 = 13.2 gives 13, and a factor below 1/size gives size 0.
        this.size = (int) (this.size * factor);
    }
}
