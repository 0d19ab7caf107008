/*
 * A Polygon always given exactly three corners, as six coordinates.
 */
package cs1.android;

/**
 * A polygon with three corners.
 */
public class Triangle extends Polygon {
  public Triangle(double x1, double y1, double x2, double y2, double x3, double y3) {
    super(x1, y1, x2, y2, x3, y3);
  }
}
