package cs1.android;

/**
 * 
 * This class is used to make sense of swipes on the device touch-screen. An
 * instance holds the start, the end and the velocity of the swipe, plus an
 * optional associated shape. The class is provided as a way for student
 * programs to test for a swipe on a shape and to react accordingly.
 *
 */
public class Swipe
{
    private Point p1;
    private Point p2;
    private float dx;
    private float dy;
    private float vx;
    private float vy;
    /**
     * The shape stays null until setShape is called.
     */
    private Shape shape;

    /**
     * Constructor. Note that the motion vector will be normalized to unit size
     * (dx*dx + dy*dy = 1).
     *
     * @param x1
     *            X coordinate of the starting point.
     * @param y1
     *            Y coordinate of the starting point.
     * @param x2
     *            X coordinate of the ending point.
     * @param y2
     *            Y coordinate of the ending point.
     * @param vx
     *            X coord of the swipe velocity
     * @param vy
     *            Y coord of the swipe velocity
     */
    public Swipe(float x1, float y1, float x2, float y2, float vx, float vy) {
        this(new Point(x1, y1), new Point(x2, y2), vx, vy);
    }

    /**
     * Constructor. Note that the motion vector will be normalized to unit size
     * (dx*dx + dy*dy = 1).
     *
     * @param p1
     *            Starting point.
     * @param p2
     *            Ending point.
     * @param vx
     *            X coord of the swipe velocity
     * @param vy
     *            Y coord of the swipe velocity
     */
    public Swipe(Point p1, Point p2, float vx, float vy) {
        // The points are stored without copying, so getStart and getEnd return these same objects.
        this.p1 = p1;
        this.p2 = p2;
        // The velocity is stored as given and is not normalized.
        this.vx = vx;
        this.vy = vy;
        this.dx = (float) (p2.getX() - p1.getX());
        this.dy = (float) (p2.getY() - p1.getY());
        // The direction is divided by its length, so (0,0) to (3,4) gives length 5, dx 0.6 and dy
        // 0.8. If the start equals the end, the length is 0 and dx and dy become NaN.
        float len = (float) Math.sqrt(this.dx * this.dx + this.dy * this.dy);
        this.dx = this.dx / len;
        this.dy = this.dy / len;
    }

    /**
     * Return X coordinate of the starting point.
     *
     * @return X coord of the starting point.
     */
    public double getStartX() {
        return this.p1.getX();
    }

    /**
     * Return Y coordinate of the starting point.
     *
     * @return Y coord of the starting point.
     */
    public double getStartY() {
        return this.p1.getY();
    }

    /**
     * Return the starting point.
     *
     * @return The starting point.
     */
    public Point getStart() {
        return this.p1;
    }

    /**
     * Return X coordinate of the ending point.
     *
     * @return X coord of the ending point.
     */
    public double getEndX() {
        return this.p2.getX();
    }

    /**
     * Return Y coordinate of the ending point.
     *
     * @return Y coord of the ending point.
     */
    public double getEndY() {
        return this.p2.getY();
    }

    /**
     * Return the ending point.
     *
     * @return The ending point.
     */
    public Point getEnd() {
        return this.p2;
    }

    /**
     * Return X coordinate of the swipe velocity.
     *
     * @return X coord of the swipe velocity.
     */
    public float getVx() {
        return this.vx;
    }

    /**
     * Return Y coordinate of the swipe velocity.
     *
     * @return Y coord of the swipe velocity.
     */
    public float getVy() {
        return this.vy;
    }

    /**
     * Return the motion vector -- X coordinate.
     *
     * @return dX coordinate
     */
    public float getDx() {
        return this.dx;
    }

    /**
     * Return the motion vector -- Y coordinate.
     *
     * @return dY coordinate
     */
    public float getDy() {
        return this.dy;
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
