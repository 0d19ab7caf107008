/*
 * An Ellipse made with both axes equal to the radius, with a radius getter and a text form.
 */
package cs1.android;

import cs1.android.core.Utils;

/**
 * An ellipse whose two semi-axes are the radius.
 */
public class Circle extends Ellipse {
  public Circle(double cx, double cy, double radius) {
    this(new Point(cx, cy), radius);
  }

  public Circle(Point cen, double radius) {
    super(cen, radius, radius);
  }

  public double getRadius() {
    return getWidth();
  }

  @Override
  public String toString() {
    // Color name, then center as (x, y), then radius.
    return Utils.getColorName(customPaint.getFillColor()) + ", center " + getCenter() + ", R=" + getRadius();
  }
}
