package cs1.android;

import android.graphics.Canvas;

import cs1.android.core.Utils;

public class Square extends Shape
{
    private Point center;
    private double side;

    /**
     * Constructor. Create a Square.
     * 
     * @param x
     *            X coordinate of the center.
     * @param y
     *            Y coordinate of the center.
     * @param side
     *            The side of the square.
     */
    public Square(double x, double y, double side) {
        this(new Point(x, y), side);
    }

    /**
     * Constructor. Create a Square.
     * 
     * @param cen
     *            The coordinates of the center of the square.
     * @param side
     *            The side of the square.
     */
    public Square(Point cen, double side) {
        super();
        // The caller's Point is stored and returned as is, so moving the square moves that Point,
        // and changes made to the Point move the square.
        this.center = cen;
        this.side = side;
    }

    /**
     * Return the center of this square.
     * 
     * @return The center point.
     */
    @Override
    public Point getCenter() {
        return this.center;
    }

    public double getSide() {
        return this.side;
    }

    /**
     * Move the shape by a displacement.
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
     * @param nx
     *            New x coordinate.
     * @param ny
     *            New y coordinate.
     */
    @Override
    public void moveTo(double nx, double ny) {
        this.center.moveTo(nx, ny);
    }

    /**
     * Determine if the Square contains the specified point.
     * 
     * @param p
     *            The point to test.
     * 
     * @return True if the Square contains the point, false otherwise
     */
    @Override
    public boolean contains(Point p) {
        // Edges are excluded: with side 10 centered at (0,0), x must be strictly between -5 and 5.
        // A factor of 0 or below in scale leaves no point inside.
        double r = this.side / 2;
        boolean xin = (p.getX() > this.center.getX() - r && p.getX() < this.center.getX() + r);
        boolean yin = (p.getY() > this.center.getY() - r && p.getY() < this.center.getY() + r);
        return xin && yin;
    }

    /**
     * Draw the square. First fill the square, then draw the outline.
     * 
     * @param c
     *            Canvas on which to draw the square.
     */
    @Override
    public void draw(Canvas c) {
        preDraw();
        double r = this.side / 2;
        // preDraw gives a fill-style paint. midDraw then switches the same paint to the outline,
        // so the outline is drawn over the fill.
        c.drawRect((float) (this.center.getX() - r), (float) (this.center.getY() - r),
                (float) (this.center.getX() + r), (float) (this.center.getY() + r), paint);
        midDraw();
        c.drawRect((float) (this.center.getX() - r), (float) (this.center.getY() - r),
                (float) (this.center.getX() + r), (float) (this.center.getY() + r), paint);
    }

    /**
     * Scale the square by a scale factor.
     * 
     * @param factor
     *            The scale factor -- for example, 1.2 is a good typical factor
     *            that increases size by 20 percent.
     */
    @Override
    public void scale(double factor) {
        // Only the side changes; the center stays where it is.
        this.side = this.side * factor;
    }

    /**
     * Define a string representation of the shape, including its fill color
     * and geometry parameters (side length and center point).
     */
    @Override
    public String toString() {
        return Utils.getColorName(getFillColor()) + ", center " + this.center
                + ", S=" + this.side;
    }

}
