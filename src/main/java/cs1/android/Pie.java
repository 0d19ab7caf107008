/*
 * A circular pie slice given by a center, a radius, a start angle and a sweep, all angles in
 * degrees. Angles are stored negated because Android's drawArc measures clockwise on a y-down
 * screen. Negating them makes positive angles turn counterclockwise as seen. contains undoes that
 * negation and flips y, then checks whether the point's angle falls within the swept range.
 */
package cs1.android;

import android.graphics.Canvas;
import android.graphics.RectF;

import cs1.android.core.Utils;

public class Pie extends Shape {
  private Point center;
  private double radius;
  private double startAngle; // in degrees, stored negated
  private double pieAngle;  // in degrees, stored negated
  
  public Pie(double cx, double cy, double radius, double sAngle, double pAngle) {
    this(new Point(cx, cy), radius, sAngle, pAngle);
  }

  public Pie(Point center, double radius, double sAngle, double pAngle) {
    this.center = new Point(center);
    this.radius = radius;
    this.startAngle = -sAngle;
    this.pieAngle = -pAngle;
  }

  @Override
  public void draw(android.graphics.Canvas canvas) {
    preDraw();
    float topLeftX = (float) (this.center.getX() - radius);
    float topLeftY = (float) (this.center.getY() - radius);
    float bottomRightX = (float) (this.center.getX() + radius);
    float bottomRightY = (float) (this.center.getY() + radius);
    RectF rectF = new RectF(topLeftX, topLeftY, bottomRightX, bottomRightY);
    canvas.drawArc(rectF, (float)startAngle, (float)pieAngle, true, paint);
    midDraw();
    canvas.drawArc(rectF, (float)startAngle, (float)pieAngle, true, paint);
  }

  @Override
  public Point getCenter() {
    return new Point(center);
  }

  @Override
  public void moveBy(double dx, double dy) {
    center.moveBy(dx, dy);
  }

  @Override
  public void moveTo(double nx, double ny) {
    center.moveTo(nx, ny);
  }

  @Override
  public boolean contains(Point point) {
    double dx = point.getX() - center.getX();
    // y is negated so that up is positive, matching the counterclockwise angles the caller gave.
    double dy = -(point.getY() - center.getY());

    double dist = Math.sqrt(dx * dx + dy * dy);
    if (dist > radius) {return false;}  // outside the circle

    // Find angle of point from origin of coordinate system - center
    double angle = Math.toDegrees(Math.atan2(dy, dx));
    // atan2 gives -180 to 180 degrees; negative values are shifted into 0 to 360.
    if (angle < 0) {angle += 360;}
    // Example: start 300 and sweep 90 cover 300 to 390, so a point at 20 degrees becomes 380 and
    // is a hit. With start 30 and sweep 90, a point at 10 becomes 370, above 120, and misses.
    if (angle < -startAngle) {angle += 360;}  // the part of a pie that wraps past 360

    // return true only if swept; the stored angles are negated, so negate them back
    if (angle > -(startAngle + pieAngle)) {return false;}  // outside top
    else if (angle < -startAngle) {return false;}  // outside bottom

    // if nothing eliminates it, its a hit!
    return true;
  }

  @Override
  public void scale(double factor) {
    // Only the radius changes; the center and the angles stay as they are.
    radius *= factor;
  }

  @Override
  public String toString() {
    return Utils.getColorName(customPaint.getFillColor()) + ", center " + center +
      ", R=" + radius + ", SA=" + startAngle + ", PA=" + pieAngle;
  }
}
