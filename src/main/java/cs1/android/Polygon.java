/*
 * A polygon over an array of corner Points: moves and scales change the corners in place, the
 * center is their mean, and the hit test counts ray crossings.
 */
package cs1.android;

import android.graphics.Canvas;
import android.graphics.Path;

import cs1.android.core.Utils;

/**
 * A closed shape through its corners, given as x,y pairs.
 */
public class Polygon extends Shape {
  private Point[] corners;

  public Polygon(double... coordinates) {
    // An odd count drops the last value: seven numbers make three corners.
    corners = new Point[coordinates.length / 2];
    for (int i = 0; i < corners.length; i++) {
      corners[i] = new Point(coordinates[2*i], coordinates[2*i + 1]);
    }
  }

  /**
   * The center is the average of the corners.
   */
  @Override
  public Point getCenter() {
    double x = 0, y = 0;
    for (Point p : corners) {
      x += p.getX();
      y += p.getY();
    }
    // With no corners both sums are 0 and the division gives NaN.
    return new Point(x / corners.length, y / corners.length);
  }

  @Override
  public void moveBy(double dx, double dy) {
    for (Point p : corners) {
      p.moveBy(dx, dy);
    }
  }

  @Override
  public void moveTo(double cx, double cy) {
    Point oldCenter = getCenter();
    moveBy(cx - oldCenter.getX(), cy - oldCenter.getY());
  }

  /**
   * Counts the edges that a ray going right from the point crosses: an odd count is inside.
   */
  @Override
  public boolean contains(Point point) {
    boolean inside = false;
    // j trails i and starts at the last corner, so the closing edge from the last corner back to
    // the first is tested too.
    for (int i = 0, j = corners.length - 1; i < corners.length; j = i++) {
      Point a = corners[i], b = corners[j];
      // Only edges that straddle the point's horizontal line count, which also keeps b.y - a.y
      // from being zero in the division below.
      if ((a.getY() > point.getY()) != (b.getY() > point.getY())) {
        // Square (0,0),(4,0),(4,4),(0,4) with point (2,2): only the edges at x=0 and x=4 straddle
        // y=2, giving crossX 0 and 4; only 2 < 4 flips, so it is inside.
        double crossX = a.getX() + (point.getY() - a.getY()) * (b.getX() - a.getX()) / (b.getY() - a.getY());
        if (point.getX() < crossX) inside = !inside;
      }
    }
    return inside;
  }

  @Override
  public void draw(Canvas canvas) {
    Path path = new Path();
    // Needs at least one corner.
    path.moveTo((float)corners[0].getX(), (float)corners[0].getY());
    for (int i = 1; i < corners.length; i++) {
      path.lineTo((float)corners[i].getX(), (float)corners[i].getY());
    }
    path.close();
    preDraw();
    canvas.drawPath(path, paint);
    midDraw();
    canvas.drawPath(path, paint);
  }

  @Override
  public void scale(double factor) {
    Point cen = getCenter();
    for (Point p : corners) {
      p.scale(factor, cen);
    }
  }

  @Override
  public String toString() {
    String s = Utils.getColorName(customPaint.getFillColor()) + ", corners";
    for (Point p : corners) {
      s += " " + p;
    }
    return s;
  }
}
