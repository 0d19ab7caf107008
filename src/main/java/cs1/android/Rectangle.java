/*
 * An axis-aligned rectangle stored as its upper-left and lower-right corners and built from a
 * center plus a width and height. Width, height and center are all derived from the corners when
 * asked for, so moving and scaling only adjust the two corners.
 */
package cs1.android;

import android.graphics.Canvas;

import cs1.android.core.Utils;

public class Rectangle extends Shape {
  private Point upperLeft;
  private Point lowerRight;
  
  public Rectangle(double cx, double cy, double w, double h) {
    this(new Point(cx, cy), w, h);
  }

  public Rectangle(Point cen, double w, double h) {
    // Example: center (100,100), w 40 and h 20 give corners (80,90) and (120,110). A negative w or
    // h reverses the corners, so the width or height reads negative and contains is never true.
    this.upperLeft = new Point(cen.getX() - w/2, cen.getY() - h/2);
    this.lowerRight = new Point(cen.getX() + w/2, cen.getY() + h/2);
  }
  
  @Override
  public Point getCenter() {
    double x = (upperLeft.getX() + lowerRight.getX()) / 2;
    double y = (upperLeft.getY() + lowerRight.getY()) / 2;
    return new Point(x, y);
  }

  /**
   * Gets the width of the rectangle.
   */
  public double getWidth() {
    return lowerRight.getX() - upperLeft.getX();
  }
  /**
   * Gets the height of the rectangle.
   */
  public double getHeight() {
    return lowerRight.getY() - upperLeft.getY();
  }

  @Override
  public void moveBy(double dx, double dy) {
    upperLeft.moveBy(dx, dy);
    lowerRight.moveBy(dx, dy);
  }

  /**
   * Determines whether the specified point is strictly inside the rectangle.
   * Points on the border are not counted.
   * @param point the point to test
   * @return true if the point lies strictly inside the rectangle
   */
  @Override
  public boolean contains(Point point) {
    return upperLeft.getX() < point.getX() && point.getX() < lowerRight.getX()
    	&& upperLeft.getY() < point.getY() && point.getY() < lowerRight.getY();
  }

  @Override
  public void draw(Canvas canvas) {
    preDraw();
  	canvas.drawRect((float)upperLeft.getX(), (float)upperLeft.getY(), (float)lowerRight.getX(), (float)lowerRight.getY(), paint);
    midDraw();
  	canvas.drawRect((float)upperLeft.getX(), (float)upperLeft.getY(), (float)lowerRight.getX(), (float)lowerRight.getY(), paint);
  }
  
  @Override
  public void scale(double factor) {
    // The center is read before either corner is scaled, because it is computed from both; reading
    // it between the two calls would use a half-updated box.
    Point cen = getCenter();
    upperLeft.scale(factor, cen);
    lowerRight.scale(factor, cen);
  }
  
  @Override
  public void moveTo(double cx, double cy) {
    Point newCenter = new Point(cx, cy);
    // Shifting both corners by the difference between centers keeps the width and height exact:
    // going from center (100,100) to (110,90) moves both corners by (10,-10).
    Point oldCenter = getCenter();
    Point diff = new Point(newCenter.getX() - oldCenter.getX(),
				           newCenter.getY() - oldCenter.getY());
	upperLeft.moveBy(diff.getX(), diff.getY());
	lowerRight.moveBy(diff.getX(), diff.getY());
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return Utils.getColorName(customPaint.getFillColor()) + ", center " + getCenter() +
      ", W=" + getWidth() + ", H=" + getHeight();
  }

}
