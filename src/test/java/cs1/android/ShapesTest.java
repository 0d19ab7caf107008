/*
 * Checks shape drawing and editing on the canvas and the geometry of the shape classes. One test
 * draws every kind of shape and samples the rendered pixels. Others parse style strings of the
 * form fill(outline)|width|pattern, measure text height against its size, and edit shapes by id
 * while watching the view for redraws. The last calls contains, moveBy, moveTo and scale on new
 * shapes without any app. assertAt compares a point's coordinates within 1e-9.
 */
package cs1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import cs1.android.core.Canvas;
import cs1.android.core.Shared;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class ShapesTest
{
	private static void assertAt(double x, double y, Point p)
	{
		assertEquals(x, p.getX(), 1e-9);
		assertEquals(y, p.getY(), 1e-9);
	}

	@Test
	public void eachDrawCallShowsItsShapeAndReturnsItsId() throws Throwable
	{
		List<String> ids = new ArrayList<>();
		AppRunner.ScriptApp activity = AppRunner.run(app -> {
			Canvas c = app.canvas;
			ids.add(c.drawPoint(20, 20, "red"));
			ids.add(c.drawCircle(60, 60, 10, "lime"));
			ids.add(c.drawTriangle(100, 100, 140, 100, 120, 140, "blue"));
			ids.add(c.drawPolygon("yellow", 10, 150, 50, 150, 50, 190, 10, 190));
			ids.add(c.drawRectangle(200, 50, 40, 20, "red"));
			ids.add(c.drawSquare(200, 150, 20, "lime"));
			ids.add(c.drawLine(150, 200, 250, 200, "blue(blue)|4|"));
			ids.add(c.drawPie(100, 300, 30, 0, 90, "yellow"));
			ids.add(c.drawEllipse(200, 300, 20, 10, "white"));
			ids.add(c.drawText(100, 400, "Hi", 40, "white"));
			// Each returned id maps back to its own shape.
			for (String id : ids)
				assertEquals(id, c.getShapeByID(id).getStringID());
		});
		// A set of the same size means no two draw calls shared an id.
		assertEquals(ids.size(), new HashSet<>(ids).size());

		Bitmap screen = AppRunner.screen(activity);
		assertEquals(0xffff0000, screen.getPixel(20, 20));
		assertEquals(0xff00ff00, screen.getPixel(60, 60));
		assertEquals(0xff0000ff, screen.getPixel(120, 110));
		assertEquals(0xffffff00, screen.getPixel(30, 170));
		assertEquals(0xffff0000, screen.getPixel(215, 55));
		// The square drawn at (200,150) with side 20 contains (205,145), so it is centred on its
		// point.
		assertEquals(0xff00ff00, screen.getPixel(205, 145));
		// The line's width of 4 reaches y 201, and what shows there is its blue outline.
		assertEquals(0xff0000ff, screen.getPixel(240, 201));
		// The pie takes the quarter above and right of its center, as on a math chart.
		assertEquals(0xffffff00, screen.getPixel(110, 290));
		// (90,310) lies left of and below the centre, outside the pie's quarter.
		assertEquals(0xff000000, screen.getPixel(90, 310));
		assertEquals(0xffffffff, screen.getPixel(215, 300));
		// The text is checked by counting non-black pixels around (100,400), not by exact pixels.
		int text = 0;
		for (int x = 70; x < 130; x++)
			for (int y = 380; y < 420; y++)
				if (screen.getPixel(x, y) != 0xff000000) text++;
		assertTrue(text > 50);
	}

	@Test
	public void styleGivesFillOutlineWidthAndDotsOrDashes()
	{
		// Spaces around the parts are ignored.
		Shape.ShapePaint sp = Shape.ShapePaint.parseStyle("red (blue) | 3.5 |");
		assertEquals(0xffff0000, sp.getFillColor());
		assertEquals(0xff0000ff, sp.getStrokeColor());
		assertEquals(3.5, sp.getStrokeWidth(), 0);
		// With no dots or dashes word there is no path effect.
		assertNull(sp.getPathEffect());
		// A number after the last bar overrides the one between the bars.
		assertEquals(4, Shape.ShapePaint.parseStyle("red(blue)|2|4").getStrokeWidth(), 0);
		assertNotNull(Shape.ShapePaint.parseStyle("red(blue)|dots").getPathEffect());
		assertNotNull(Shape.ShapePaint.parseStyle("red(blue)|2|dashes").getPathEffect());
		// No outline without parentheses; an empty or unclosed one is black; none before it means no fill.
		assertEquals(0, Shape.ShapePaint.parseStyle("red").getStrokeWidth(), 0);
		assertEquals(0xff000000, Shape.ShapePaint.parseStyle("red(").getStrokeColor());
		assertEquals(0, Shape.ShapePaint.parseStyle("(red)").getFillColor());
		// An unknown colour falls back to black.
		assertEquals(0xff000000, Shape.ShapePaint.parseStyle("nosuchcolour").getFillColor());
	}

	@Test
	public void textStyleTakesSizeAndBoldItalicUnderlineAndRejectsOthers() throws Throwable
	{
		Text text = new Text(0, 0, "x");
		text.setColor("red(blue)|20|BIU");
		text.setColor("red|B");
		assertThrows(IllegalArgumentException.class, () -> text.setColor("red|big|B"));
		assertThrows(IllegalArgumentException.class, () -> text.setColor("red|12|BX"));

		// The drawn height follows the size, in the style or else the one drawText gives.
		int[] heights = new int[3];
		// Each style runs its own app, and for each row from y 50 to 149 the test counts one if
		// any pixel is not black.
		for (int i = 0; i < 3; i++)
		{
			String style = i == 0 ? "white|10|B" : i == 1 ? "white|40|B" : "white|B";
			AppRunner.ScriptApp activity = AppRunner.run(app -> app.canvas.drawText(100, 100, "Hi", 40, style));
			Bitmap screen = AppRunner.screen(activity);
			for (int y = 50; y < 150; y++)
				for (int x = 0; x < 200; x++)
					if (screen.getPixel(x, y) != 0xff000000)
					{
						heights[i]++;
						break;
					}
		}
		assertTrue(heights[0] > 0);
		// Size 40 must cover more than three times the rows of size 10, and the style with no size
		// takes drawText's 40.
		assertTrue(heights[1] > 3 * heights[0]);
		assertEquals(heights[1], heights[2]);
	}

	@Test
	public void shapesAreEditedByIdAndAnUnknownIdIsRejected() throws Throwable
	{
		AppRunner.ScriptApp activity = AppRunner.run(app -> {
			Canvas c = app.canvas;
			String id = c.drawSquare(50, 50, 20, "red");
			// Each edit posts a redraw, so the screen shows it.
			ShadowView view = shadowOf(Shared.getCurrentView());
			for (Runnable edit : new Runnable[] {() -> c.moveTo(id, 90, 95), () -> c.moveBy(id, 10, 5),
					() -> c.scale(id, 2), () -> c.setColor(id, 255, 128, 0)})
			{
				// The sleep before clearing lets earlier redraws pass, and the sleep after gives
				// this edit's redraw time to land.
				c.sleep(0.05);
				view.clearWasInvalidated();
				edit.run();
				c.sleep(0.05);
				assertTrue(view.wasInvalidated());
			}
			// moveTo (90,95) and then moveBy (10,5) put the centre at (100,100); scaling by 2
			// makes the side 40, reaching 120, so (119,119) is inside.
			assertAt(100, 100, c.getShapeByID(id).getCenter());
			assertTrue(c.getShapeByID(id).contains(new Point(119, 119)));
			String gone = c.drawCircle(10, 10, 5);
			c.erase(gone);
			// Once erased, the id is unknown and editing it throws.
			assertThrows(IllegalArgumentException.class, () -> c.moveBy(gone, 1, 1));
			c.setBackground("white");
		});
		Bitmap screen = AppRunner.screen(activity);
		// setColor(255, 128, 0) shows as 0xffff8000, and (10,10) shows the white background since
		// the circle there was erased.
		assertEquals(0xffff8000, screen.getPixel(115, 115));
		assertEquals(0xffffffff, screen.getPixel(10, 10));

		AppRunner.run(app -> {
			app.canvas.drawCircle(10, 10, 5);
			app.canvas.clear();
			// clear leaves the current view with no shapes.
			assertTrue(Shared.getCurrentView().getShapes().isEmpty());
		});
	}

	@Test
	public void newShapesContainMoveAndScale()
	{
		Circle circle = new Circle(0, 0, 10);
		assertTrue(circle.contains(new Point(0, 0)));
		// A point at exactly radius 10 counts as inside.
		assertTrue(circle.contains(new Point(10, 0)));
		assertFalse(circle.contains(new Point(10.1, 0)));
		circle.moveBy(5, 0);
		// Moved to (5,0) with the radius doubled to 20, the edge is at x 25.
		circle.scale(2);
		assertTrue(circle.contains(new Point(25, 0)));
		assertFalse(circle.contains(new Point(25.1, 0)));
		circle.moveTo(100, 100);
		assertAt(100, 100, circle.getCenter());

		Point point = new Point(5, 5);
		// A point contains points close to it: (6,6) is about 1.4 away and inside, while (8,5) is
		// 3 away and outside.
		assertTrue(point.contains(new Point(6, 6)));
		assertFalse(point.contains(new Point(8, 5)));
		// Scaling by 2 about (1,1) takes 5 to 1 + 2 × 4 = 9.
		point.scale(2, new Point(1, 1));
		assertAt(9, 9, point);

		Triangle triangle = new Triangle(0, 0, 30, 0, 0, 30);
		assertTrue(triangle.contains(new Point(5, 5)));
		assertFalse(triangle.contains(new Point(20, 20)));
		assertFalse(triangle.contains(new Point(-1, 5)));
		// The centre is the vertices' average, (30/3, 30/3).
		assertAt(10, 10, triangle.getCenter());
		triangle.scale(2);
		// Scaling by 2 about (10,10) takes (0,0) to (-10,-10), so (-5,5) falls inside.
		assertTrue(triangle.contains(new Point(-5, 5)));
		triangle.moveTo(50, 50);
		assertAt(50, 50, triangle.getCenter());
		// Moving the centre to (50,50) shifts every vertex by (40,40), and (45,45) is inside.
		assertTrue(triangle.contains(new Point(45, 45)));

		// A C shape: its notch is outside.
		Polygon c = new Polygon(0, 0, 30, 0, 30, 10, 10, 10, 10, 20, 30, 20, 30, 30, 0, 30);
		assertTrue(c.contains(new Point(5, 15)));
		assertTrue(c.contains(new Point(20, 5)));
		// (20,15) lies in the notch, right of x 10 and between y 10 and 20.
		assertFalse(c.contains(new Point(20, 15)));
		c.moveBy(100, 0);
		assertTrue(c.contains(new Point(105, 15)));

		// Both ends scale about the line's center.
		Line line = new Line(0, 0, 10, 0);
		line.scale(2);
		// About the centre (5,0), each end doubles its distance from 5 to 10.
		assertAt(-5, 0, line.getP1());
		assertAt(15, 0, line.getP2());

		// From 300 degrees on, over 360 into the first 30.
		Pie pie = new Pie(0, 0, 10, 300, 90);
		// (5,-1) and (5,1) lie just either side of 0 degrees, which the span crosses, while (-5,0)
		// at 180 degrees is outside it.
		assertTrue(pie.contains(new Point(5, -1)));
		assertTrue(pie.contains(new Point(5, 1)));
		assertFalse(pie.contains(new Point(-5, 0)));
	}
}
