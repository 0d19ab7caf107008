package cs1.android;

import java.io.Serializable;

/**
 * 
 * This class is used to make sense of touches on the device touch-screen. An
 * instance holds the location of the touch, the number of consecutive taps
 * the touch represents and an optional associated shape. The class is
 * provided as a way for student programs to test for touches on a shape and
 * to react accordingly.
 *
 */
public class Touch implements Serializable
{
    /**
     * Serializing a Touch also serializes this Point and any Shape set on it, so those must be
     * Serializable too.
     */
    private Point touch;
    private int taps;
    private Shape shape;

    /**
     * Constructor.
     *
     * @param x
     *            X coordinate of the touch
     * @param y
     *            Y coordinate of the touch
     * @param taps
     *            number of taps
     */
    public Touch(double x, double y, int taps) {
        this.touch = new Point(x, y);
        this.taps = taps;
    }

    /**
     * Return X coordinate of the touch, truncated to an int.
     *
     * @return X coord of the touch.
     */
    public int getX() {
        // The cast truncates toward zero: 3.7 gives 3 and -0.5 gives 0.
        return (int) this.touch.getX();
    }

    /**
     * Return Y coordinate of the touch, truncated to an int.
     *
     * @return Y coord of the touch.
     */
    public int getY() {
        return (int) this.touch.getY();
    }

    /**
     * Return the touch location as a Point.
     *
     * @return Touch point.
     */
    public Point getPoint() {
        // The stored Point is returned rather than a copy.
        return this.touch;
    }

    /**
     * Return number of consecutive taps at the touch coordinates
     *
     * @return number of consecutive taps.
     */
    public int getTaps() {
        return this.taps;
    }

    /**
     * @return the shape
     */
    public Shape getShape() {
        return this.shape;
    }

    /**
     * @param shape
     *            the shape to set
     */
    public void setShape(Shape shape) {
        this.shape = shape;
    }
}
