/*
 * Models an axis-aligned ellipse by its center and two semi-axis lengths, so the bounding box
 * extends width and height on each side of the center. Moving replaces the center point, and
 * scaling multiplies both semi-axes while the center stays put. Hit-testing uses the normalized
 * ellipse equation.
 */
package cs1.android;

import android.graphics.Canvas;
import android.graphics.RectF;

import cs1.android.core.Utils;

public class Ellipse extends Shape {
  private Point center;
  private double width;
  private double height;
  
  public Ellipse(double cx, double cy, double width, double height) {
    this(new Point(cx, cy), width, height);
  }

  public Ellipse(Point cen, double width, double height) {
    this.center = new Point(cen);
	this.width = width;
	this.height = height;
  }

  /* (non-Javadoc)
   * @see cs1.android.Shape#getCenter()
   */
  @Override
  public Point getCenter() {
    return new Point(center);
  }

  /**
   * Gets the width of the Ellipse. This is the horizontal semi-axis length.
   */
  public double getWidth() {
    return width;
  }
  /**
   * Gets the height of the Ellipse. This is the vertical semi-axis length.
   */
  public double getHeight() {
    return height;
  }

  /* (non-Javadoc)
   * @see cs1.android.Shape#moveBy(double, double)
   */
  @Override
  public void moveBy(double dx, double dy) {
	center = new Point(center.getX() + dx, center.getY() + dy);
  }
  
  /* (non-Javadoc)
   * @see cs1.android.Shape#moveTo(double, double)
   */
  @Override
  public void moveTo(double cx, double cy) {
    center = new Point(cx, cy);
  }
  
  /* (non-Javadoc)
   * @see cs1.android.Shape#contains(cs1.android.Point)
   */
  @Override
  public boolean contains(Point point) {
    /** The equation of an ellipse (centered on the origin) is:
      *  x^2      y^2
      * ----- + ----- = 1
      *  a^2      b^2 
      * The ellipse is vertically and horizontally stretched.
      */
    double dx = point.getX() - center.getX();
    double dy = point.getY() - center.getY();
    
    // Example: center (100,150), width 8, height 15 and point (104,150) give 16/64 + 0 = 0.25,
    // which is inside. Points on the curve itself, with a sum of 1.0, also count as inside. A zero
    // semi-axis makes the division give infinity or NaN, so every point tests outside.
    double tmp = dx*dx/(width*width) + dy*dy/(height*height);
    return tmp <= 1.0;
  }
  
  /* (non-Javadoc)
   * @see cs1.android.Shape#draw(android.graphics.Canvas)
   */
  @Override
  public void draw(android.graphics.Canvas canvas) {
    preDraw();
    // width and height are semi-axes, so the box is twice each: for width 8 the oval runs from
    // center.x - 8 to center.x + 8.
    float topLeftX = (float) (this.center.getX() - width);
    float topLeftY = (float) (this.center.getY() - height);
    float bottomRightX = (float) (this.center.getX() + width);
    float bottomRightY = (float) (this.center.getY() + height);
    RectF rectf = new RectF(topLeftX, topLeftY, bottomRightX, bottomRightY);
    // The oval is drawn twice with the same bounds: once with the paint as preDraw leaves it, and
    // again after midDraw, so each pass can use different paint settings.
    canvas.drawOval(rectf, paint);
    midDraw();
    canvas.drawOval(rectf, paint);
  }
  
  @Override
  public void scale(double factor) {
    width *= factor;
    height *= factor;
  }
  
  /* (non-Javadoc)
   * @see cs1.android.Shape#toString()
   */
  @Override
  public String toString() {
    return Utils.getColorName(customPaint.getFillColor()) + ", center " + getCenter().toString() +
      ", W=" + width + ", H=" + height;
  }

}
