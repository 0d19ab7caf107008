package cs1.android;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import cs1.android.core.Shared;
import cs1.android.core.Utils;

import java.io.Serializable;

/**
 * Abstract class for shapes.
 * This is the superclass of all shapes. It provides functionality for
 * drawing, as well as a standard API for various shape operations.
 * The subclasses should implement the following methods
 * <ul>
 * <li>#draw(Canvas) -- draw the shape</li>
 * <li>{@link #moveTo(double,double)} -- move the shape to an absolute location</li>
 * <li>{@link #moveBy(double,double)} -- move the shape by a relative amount</li>
 * <li>{@link #contains(Point)} -- return true if the point is "in" the shape</li>
 * <li>{@link #getCenter()} -- return the shape's center point</li>
 * <li>{@link #scale(double)} -- scale the shape</li>
 * </ul>
 */
public abstract class Shape implements Serializable
{
    /*
     * STATIC / CLASS CONSTANTS, VARIABLES AND METHODS
     */

    /* This is the default fill color */
    public static final String DEFAULT_COLOR = "black";
    /** This is the ID of the next Shape to be constructed. */
    private static long nextID = Long.MIN_VALUE;

    // Encoded form of DEFAULT_COLOR, used as the fill color of new shapes.
    private static final int DEFAULT_COLOR_INT = Utils.getColor(DEFAULT_COLOR);

    /* Shared anti-aliased paint object used for drawing. */
    protected static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The paint is static, so every shape draws with the same Paint object. A fresh one is built
     * here so nothing set while drawing an earlier shape (color, style, width, path effect)
     * carries over to the next.
     */
    protected void resetPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Reset the shape ID counter to its initial value (Long.MIN_VALUE).
     */
    public static void resetIDCounter() {
        // Shapes built after a reset get the same IDs as shapes built before it, so IDs are
        // distinct only between two resets.
        Shape.nextID = Long.MIN_VALUE;
    }

    /*
     * INSTANCE CONSTANTS, VARIABLES AND METHODS
     */

    /** ID of this shape (label makes it easier for humans, ID is the machine). */
    private long ID;

    /**
     *
     * A class for storing the visual properties of a shape object: fill
     * color, stroke color, stroke width and path effect. We instantiate a
     * ShapePaint for every shape object we create.
     *
     */
    protected static class ShapePaint implements Serializable
    {
        private int fillColor;
        private int strokeColor;
        private double strokeWidth;
        // A PathEffect can't be serialized, so a shape sent over Bluetooth arrives without it.
        private transient PathEffect pathEffect;

        private static PathEffect dashes = null;
        private static PathEffect dots = null;

        /**
         * Create a new object with the same low level details as this one.
         *
         * @return The new copy.
         */
        public ShapePaint copy() {
            // The path effect object is shared with the copy; the colors and the width are copied
            // as values.
            ShapePaint that = new ShapePaint();
            that.fillColor = fillColor;
            that.strokeColor = strokeColor;
            that.strokeWidth = strokeWidth;
            that.pathEffect = pathEffect;

            return that;
        }

        /**
         * Set the fill color, given a color specification that will be inputted
         *
         * @param color
         *            The name of a color or encoded color.
         */
        public void setFillColor(String color) {
            this.fillColor = Utils.getColor(color);
        }

        /**
         * Return the fill color for this shape.
         *
         * @return The encoded pixel fill color.
         */
        public int getFillColor() {
            return this.fillColor;
        }

        /**
         * Set the stroke color, given a color specification that will be
         * inputted
         *
         * @param color
         *            The name of a color or encoded color.
         */
        public void setStrokeColor(String color) {
            this.strokeColor = Utils.getColor(color);
        }

        /**
         * Return the stroke color for this shape
         *
         * @return The encoded pixel stroke color.
         */
        public int getStrokeColor() {
            return this.strokeColor;
        }

        /**
         * Return the width of the stroke (line thickness) used for this shape.
         */
        public double getStrokeWidth() {
            return this.strokeWidth;
        }

        /**
         * Return the path effect (e.g., dots, dashes, etc.) used for this
         * shape.
         */
        public PathEffect getPathEffect() {
            return this.pathEffect;
        }

        /**
         * Interpret a style specification. The fill color is anything
         * supported by Utils.getColor.
         * <p>
         * A stroke color may follow in parentheses; an empty or unclosed
         * specification gives black. An opening parenthesis at the start
         * leaves the fill color at 0.
         * <p>
         * After the stroke color, text between the first and the last
         * {@code |} sets the stroke width. The text after the last
         * {@code |} may be a number (stroke width), {@code "dots"} or
         * {@code "dashes"}, which make the outline dotted or dashed
         * respectively. The default stroke width is 1.
         * <p>
         * Examples:
         * <ul>
         * <li>orange</li>
         * <li>red(blue)</li>
         * <li>red(blue)|3.5|</li>
         * <li>lavenderblush(red)|dots</li>
         * <li>ffffff(red)|2|dashes</li>
         * </ul>
         *
         * @param style
         *            The style specification sequence.
         */
        public static ShapePaint parseStyle(String style) {
            // Fields not set below keep their Java defaults: colors 0, stroke width 0, no path
            // effect.
            ShapePaint sp = new ShapePaint();
            // CLean up any spaces used by the user to make the text more
            // readable.
            style = style.replaceAll(" ", "");
            int styleLen = style.length();
            int oParenIndex = style.indexOf('(');
            // Without '(' the whole string, bars included, goes to Utils.getColor. Stroke color
            // and stroke width then stay 0 and there is no path effect, so "red|3" is not split at
            // the bar.
            if (oParenIndex == -1)
                sp.fillColor = Utils.getColor(style);
            else {
                if (oParenIndex == 0) {
                    sp.fillColor = 0;
                } else {
                    sp.setFillColor(style.substring(0, oParenIndex));
                }
                // Extract the stroke color specification from the style
                int closeParenIndex = style.indexOf(')');
                // "()" and a missing ')' both give a black outline rather than no stroke change.
                if (closeParenIndex == -1 || closeParenIndex == oParenIndex + 1)
                {
                    sp.setStrokeColor(DEFAULT_COLOR);
                } else {
                    sp.setStrokeColor(style.substring(oParenIndex + 1, closeParenIndex));

                }
                // Set the default stroke width, then look for more information
                // in the style specification.
                sp.strokeWidth = 1;
                int firstBarIndex = style.indexOf('|');
                int lastBarIndex = style.lastIndexOf('|');
                // With no bar the width stays 1 and there is no path effect.
                if (lastBarIndex == -1)
                    return sp;

                // With two or more bars, the text between the first and the last bar is tried as a
                // width. Text that is not a number is ignored and the width stays at 1.
                if ((firstBarIndex != lastBarIndex)) {
                    // We have two bars. Examine any text between them to
                    // determine if a number exists. If so, use it.
                    String strokeWidthString = style.substring(firstBarIndex + 1, lastBarIndex);
                    try {
                        sp.strokeWidth = Double.parseDouble(strokeWidthString);
                    } catch (NumberFormatException nfe) {
                    }
                }
                // Process the text suffix
                String suffix = style.substring(lastBarIndex + 1);
                // See if a number that can be used to set the stroke width
                // exists
                try {
                    // A numeric suffix overrides any width found between the bars, so
                    // "red(blue)|2|4" gives width 4. An empty suffix, as in "red(blue)|3.5|",
                    // fails to parse and keeps 3.5.
                    sp.strokeWidth = Double.parseDouble(suffix);
                } catch (NumberFormatException nfe) {
                }
                // See if a known sequence (e.g., dots or dashes) exists. If so,
                // build it as appropriate.
                if (suffix.equals("dashes")) {
                    // The dash is 5 times the width up to width 5, then 2 times. The gap is half
                    // the dash but at least 3. For example, width 2 gives dash 10 and gap 5, width
                    // 1 gives dash 5 and gap 3, and width 8 gives dash 16 and gap 8.
                    float dashLen = (float) (sp.strokeWidth > 5 ? sp.strokeWidth * 2 : sp.strokeWidth * 5);
                    float gapLen = (float) (((dashLen / 2) > 3) ? (dashLen / 2) : 3);
                    sp.pathEffect = new DashPathEffect(new float[] { dashLen, gapLen }, 0);
                } else if (suffix.equals("dots")) {
                    // Each dot is as long as the stroke is wide, and the gap is at least 5. Width
                    // 2 gives on 2 and off 5; width 8 gives on 8 and off 8.
                    float gapLen = (float) (sp.strokeWidth > 5 ? sp.strokeWidth : 5);
                    sp.pathEffect = new DashPathEffect(new float[] { (float) sp.strokeWidth, gapLen }, 0);
                } else {
                    sp.pathEffect = null;
                }
            }
            return sp;
        }

    }

    /**
     * Every shape owns one ShapePaint, but setColor(ShapePaint) can make several shapes share one,
     * and then a change through one shape shows in all of them.
     */
    protected ShapePaint customPaint;

    /** Label of this shape (a String supplied by the user). */
    private String label;

    /**
     * Constructor.
     */
    public Shape() {
        this.customPaint = new ShapePaint();
        // Only the fill is set, so a new shape has stroke color 0 and stroke width 0 until
        // setColor is called.
        this.customPaint.fillColor = DEFAULT_COLOR_INT;
        this.label = "";
        // IDs come from one static counter shared by all shapes. They start at Long.MIN_VALUE and
        // go up by one per construction, so the first shape's string ID is "-9223372036854775808".
        this.ID = nextID++;
    }

    /**
     * Copy constructor.
     *
     * @param original
     *            The shape to copy.
     */
    protected Shape(Shape original) {
        // The paint settings are copied so that later color changes on either shape leave the
        // other unchanged.
        this.customPaint = original.customPaint.copy();
        this.label = original.label;
        this.ID = nextID++;
    }

    // COLOR METHODS
    /**
     * Set the fill color. The color is made opaque, so 0xRRGGBB (as getColors gives it) shows.
     * 
     * @param c
     *            Encoded pixel fill color.
     */
    public void setFillColor(int c) {
        this.customPaint.fillColor = c | 0xff000000;
    }

    /**
     * Set the fill color, given a red, green and blue specification.
     * 
     * @param r
     *            The red value.
     * @param g
     *            The green value.
     * @param b
     *            The blue value.
     */
    public void setFillColor(int r, int g, int b) {
        setFillColor(Image.encodePixel(r, g, b));
    }

    /**
     * Return the fill color for this shape
     * 
     * @return The encoded pixel fill color.
     */
    public int getFillColor() {
        return this.customPaint.fillColor;
    }

    /**
     * Color the shape according to a style specification, as interpreted by
     * {@link ShapePaint#parseStyle(String)}.
     * 
     * @param name
     *            The style specification sequence.
     */
    public void setColor(String name) {
        // The whole paint is replaced, so a fill set earlier through setFillColor is discarded.
        this.customPaint = ShapePaint.parseStyle(name);
    }

    /**
     * Set the fill and stroke color settings for this shape.
     * 
     * @param sp
     *            A set of settings, contained in a ShapePaint object.
     */
    public void setColor(ShapePaint sp) {
        this.customPaint = sp;
    }

    // LABELLING AND ACTIONS
    /**
     * Return the label.
     * 
     * @return The label.
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * Set the label.
     * 
     * @param label
     *            New label.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Erase the shape from the current view.
     */
    public void erase() {
        Shared.getCurrentView().eraseObject(this);
    }

    /**
     * Draw the shape in the current view's workspace.
     */
    public void draw() {
        Shared.getCurrentView().drawObject(this);
    }

    /**
     * Prepare the paint for drawing the shape. Part one -- fill.
     */
    protected void preDraw() {
        resetPaint();
        paint.setColor(this.customPaint.getFillColor());
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Prepare the paint for drawing the shape. Part two -- outline.
     */
    protected void midDraw() {
        // Styling based on parseStyle
        PathEffect pe = this.customPaint.getPathEffect();
        // preDraw must have run first: it starts a fresh paint, so skipping this leaves no path
        // effect rather than the previous shape's.
        if (pe != null)
            paint.setPathEffect(pe);

        paint.setColor(this.customPaint.getStrokeColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) this.customPaint.getStrokeWidth());
    }

    /*
     * START OF FUNCTIONALITY THAT NEEDS TO BE IMPLEMENTED BY SUBCLASSES
     */
    /**
     * Draw the shape onto the canvas.
     * 
     * @param c
     *            Canvas on which to draw.
     */
    public abstract void draw(Canvas c);

    /**
     * Return the location of the center or middle of the shape. When creating a
     * new shape class, must override this method to be specific to that shape
     * (remove "abstract" -- fill in "return").
     */
    public abstract Point getCenter();

    /**
     * Move the shape to a new location. Must override this method to be
     * specific to that shape (remove "abstract" -- fill in the logic).
     *
     * @param nx
     *            New location -- x coordinate.
     * @param ny
     *            New location -- y coordinate.
     */
    public abstract void moveTo(double nx, double ny);

    /**
     * Move the shape by a delta (change). Must override this method to be
     * specific to that shape (remove "abstract" -- fill in the logic).
     *
     * @param dx
     *            Change in x coordinate.
     * @param dy
     *            Changein y coordinate.
     */
    public abstract void moveBy(double dx, double dy);

    /**
     * Define whether or not a particular point is inside the shape. Must
     * override this method to be specific to that shape (remove "abstract" --
     * fill in the logic).
     *
     * @param p
     *            A point.
     * @return True if the point is "in" the shape, False otherwise.
     */
    public abstract boolean contains(Point p);

    /**
     * Scale the shape by the specified factor. For example, a factor of 2 means
     * to make the shape twice as big. Must override this method to be
     * specific to that shape (remove "abstract" -- fill in the logic).
     *
     * @param factor
     *            Scale factor.
     */
    public abstract void scale(double factor);

    // GETTING INFO ON SHAPES
    /**
     * Calculate the distance between this shape and another.
     *
     * @param s2
     *            Shape in question.
     * @return Distance between the two shapes.
     */
    public double distance(Shape s2) {
        // Fully qualified because the imported Canvas is android.graphics.Canvas.
        return cs1.android.core.Canvas.getDistance(this, s2);
    }

    /**
     * Calculate the distance between two shapes.
     *
     * @param s1
     *            Shape #1.
     * @param s2
     *            Shape #2.
     * @return Distance between the two shapes.
     */
    public static double distance(Shape s1, Shape s2) {
        return s1.distance(s2);
    }

    /**
     * Return the ID of this shape. IDs are unique and they are assigned in
     * ascending order at creation time. They are guaranteed to be distinct
     * within the same program execution only.
     *
     * @return The ID.
     */
    public String getStringID() {
        return String.valueOf(ID);
    }

    /**
     * Return the ID of the shape. This numeric version is easier to work with.
     *
     * @return The ID.
     */
    public long getLongID() {
        return ID;
    }
}
