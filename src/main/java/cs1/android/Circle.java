package cs1.android;

import android.graphics.Canvas;

import cs1.android.core.Utils;

public class Circle extends Shape {
  private Point center;
  private double radius;

  public Circle(double cx, double cy, double radius) {
    this(new Point(cx, cy), radius);
  }

  public Circle(Point cen, double radius) {
    this.center = new Point(cen);
    this.radius = radius;
  }

  @Override
  public Point getCenter() {
    return new Point(center);
  }

  public double getRadius() {
    return radius;
  }

  @Override
  public void moveBy(double dx, double dy) {
    center.moveBy(dx, dy);
  }

  @Override
  public void moveTo(double cx, double cy) {
    center.moveTo(cx, cy);
  }

  /**
   * Points on the circle itself count as inside.
   */
  @Override
  public boolean contains(Point point) {
    double dx = point.getX() - center.getX();
    double dy = point.getY() - center.getY();
    return dx*dx + dy*dy <= radius*radius;
  }

  @Override
  public void draw(Canvas canvas) {
    preDraw();
    canvas.drawCircle((float)center.getX(), (float)center.getY(), (float)radius, paint);
    midDraw();
    canvas.drawCircle((float)center.getX(), (float)center.getY(), (float)radius, paint);
  }

  @Override
  public void scale(double factor) {
    radius *= factor;
  }

  @Override
  public String toString() {
    return Utils.getColorName(customPaint.getFillColor()) + ", center " + center + ", R=" + radius;
  }
}
