/*
 * A line segment between two endpoints; moving and scaling always change both endpoints together.
 * Hit-testing measures distance to the infinite line through the endpoints, with a 2-pixel
 * tolerance. Drawing makes two passes, like the other shapes.
 */
package cs1.android;

import android.graphics.Canvas;

import cs1.android.core.Utils;

public class Line extends Shape {
  /**
   * The 2-pixel hit tolerance is kept squared, as 4, so it can be compared with squared distances.
   */
  private double TOUCH_DIST_SQR = 2*2;
  private Point p1, p2;
  
  public Line(double x1, double y1, double x2, double y2) {
    this(new Point(x1, y1), new Point(x2, y2));
  }

  public Line(Point p, Point q) {
    this.p1 = new Point(p);
    this.p2 = new Point(q);
  }

  public Point getP1() {
    return new Point(p1);
  }

  public Point getP2() {
    return new Point(p2);
  }
  
  @Override
  public Point getCenter() {
    // The center is the midpoint, recomputed on every call rather than stored.
    double cx = (p1.getX() + p2.getX()) / 2;
    double cy = (p1.getY() + p2.getY()) / 2;
    return new Point(cx, cy);
  }

  @Override
  public void moveBy(double dx, double dy) {
    p1.moveBy(dx, dy);
    p2.moveBy(dx, dy);
  }
  
  @Override
  public void moveTo(double cx, double cy) {
    /** For non-anchored shapes, moveTo changes the center of the shape to
	  * the given point. Implementing this is a little tricky because we
	  * only have a moveBy operation. The trick is to compute the difference
	  * between the two centers and then use moveBy to apply that change.
      */
    Point newCenter = new Point(cx, cy);
    Point oldCenter = getCenter();
    // Example: endpoints (0,0) and (10,0) have center (5,0); moveTo(5,5) gives diff (0,5), so the
    // endpoints become (0,5) and (10,5).
    Point diff = new Point(newCenter.getX() - oldCenter.getX(),
				           newCenter.getY() - oldCenter.getY());
	p1.moveBy(diff.getX(), diff.getY());
	p2.moveBy(diff.getX(), diff.getY());
  }
  
  /**
   * The 0.001 tolerance is absolute; contains uses it only to detect a zero-length segment.
   */
  public static boolean isClose(double left, double right) {return Math.abs(left - right) < 0.001;}
  
  @Override
  public boolean contains(Point point) {
    // Find the perpendicular distance from the point to the line. If it is
    // less than 2, we deem it to be a hit. The line is treated as infinite,
    // so points beyond the endpoints can also count as hits.
    
    /** The squared distance from the point to the line through p1 and p2 is
      * the squared cross product of (p2 - p1) and (p1 - point),
      * divided by the squared length of (p2 - p1).
      */
    double x1x2 = p2.getX() - p1.getX();
    double y1y2 = p2.getY() - p1.getY();
    
    double x0x1 = p1.getX() - point.getX();
    double y0y1 = p1.getY() - point.getY();
    
    // Example: p1 (0,0), p2 (10,0) and point (5,1) give numer = 10*(-1) - (-5)*0 = -10 and denom =
    // 100. The squared distance is 1, under 4, so it is a hit; at (5,3) the squared distance is 9,
    // a miss.
    double numer = x1x2 * y0y1 - x0x1 * y1y2;
    double denom = x1x2*x1x2 + y1y2*y1y2;
    // If the denom is 0, then the line is a point, and we should never select it.
    if (isClose(denom, 0.0)) {
      return false;
    } else {
      // Comparing squared distances skips the Math.sqrt() operation.
      double dist_sq = (numer*numer/denom);
      return dist_sq < TOUCH_DIST_SQR;
    }
  }

  @Override
  public void draw(Canvas canvas) {
    preDraw();
    canvas.drawLine((float)p1.getX(), (float)p1.getY(), (float)p2.getX(), (float)p2.getY(), paint);
    midDraw();
    canvas.drawLine((float)p1.getX(), (float)p1.getY(), (float)p2.getX(), (float)p2.getY(), paint);
  }
  
  @Override
  public void scale(double factor) {
    // The midpoint is read once, before either endpoint moves, since it is computed from both.
    Point center = getCenter();
    p1.scale(factor, center);
    p2.scale(factor, center);
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return Utils.getColorName(customPaint.getFillColor()) + ", " + p1 + "--" + p2;
  }

}
