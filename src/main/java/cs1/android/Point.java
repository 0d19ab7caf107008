/*
 * A movable point shape with getters, moves, a small-radius hit test and a scale about another
 * point; Polygon keeps its corners as these Points and moves or scales them in place.
 */
package cs1.android;

import android.graphics.Canvas;

/**
 * A point on the canvas, drawn as a small dot.
 */
public class Point extends Shape
{
    // The radius of the dot, which is also how close a touch must come to hit it.
    private static final double RADIUS = 2;

    private double x;
    private double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copy constructor: the copy is a new shape at the same place.
     */
    public Point(Point p) {
        this(p.x, p.y);
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    @Override
    public Point getCenter() {
        // A copy, so moving the returned center never moves this point.
        return new Point(this);
    }

    @Override
    public void moveBy(double dx, double dy) {
        this.x += dx;
        this.y += dy;
    }

    @Override
    public void moveTo(double nx, double ny) {
        this.x = nx;
        this.y = ny;
    }

    /**
     * A point is hit when the other point lies within the dot.
     */
    @Override
    public boolean contains(Point p) {
        // Compares squared distances to skip a square root: with RADIUS 2, an offset of (1, 1)
        // gives 2 <= 4, a hit, and (2, 1) gives 5 > 4, a miss.
        double dx = p.x - this.x;
        double dy = p.y - this.y;
        return dx * dx + dy * dy <= RADIUS * RADIUS;
    }

    /**
     * A point has no size, so scaling it about itself changes nothing.
     */
    @Override
    public void scale(double factor) {
    }

    /**
     * Moves the point so that its distance from the center is multiplied by the factor.
     */
    public void scale(double factor, Point center) {
        // Example: center (0, 0), point (3, 4) and factor 2 give (6, 8); factor 0 puts the point
        // on the center.
        this.x = center.x + (this.x - center.x) * factor;
        this.y = center.y + (this.y - center.y) * factor;
    }

    @Override
    public void draw(Canvas c) {
        // The same dot is drawn twice, once after preDraw and once after midDraw, so each pass
        // uses paint as that call leaves it.
        preDraw();
        c.drawCircle((float) this.x, (float) this.y, (float) RADIUS, paint);
        midDraw();
        c.drawCircle((float) this.x, (float) this.y, (float) RADIUS, paint);
    }

    @Override
    public String toString() {
        return "(" + this.x + ", " + this.y + ")";
    }
}
