package cs1.android.core;

import android.content.Context;
import android.view.View;

import cs1.android.Point;
import cs1.android.Shape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each <code>AndroidApp</code> has its own view. This is a canvas upon which objects get drawn.
 * Shared by all AndroidApp's, but each one manages <code>Shape</code> differently.
 * 
 */
public class AndroidAppView extends View
{
	private List<Shape> shapes;
	private int bgColor;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the context the view runs in
	 */
	public AndroidAppView(Context context)
	{
		super(context);

		// Make the view focusable, also in touch mode, so that it receives input events.
		setFocusable(true);
		setFocusableInTouchMode(true);

		// App threads add and remove shapes while onDraw reads them on the UI thread. The wrapper
		// locks single calls only, so every loop over the list still holds the list's own lock.
		shapes = Collections.synchronizedList(new ArrayList<Shape>());
		bgColor = Utils.getColor("black");
	}

	/**
	 * Called in order to draw the view on the canvas.
	 */
	public void onDraw(android.graphics.Canvas c)
	{
		// A colour stored by setBackgroundColorDeferred only shows up here, on the next draw.
		setBackgroundColor(bgColor);

		// Draw all the objects as part of this View's onDraw method.
		synchronized (shapes)
		{
			for (Shape shape : shapes)
				shape.draw(c);
		}
	}

	/**
	 * Adds the shape to this canvas so that it gets drawn.
	 * 
	 * @param object
	 *            the shape to draw
	 */
	public void drawObject(Shape object)
	{
		// Add the shape to the list.
		synchronized (shapes)
		{
			// Only add the shape if it is not already being drawn (i.e. exist in the list).
			if (!shapes.contains(object))
			{
				// contains uses equals, so a shape already in the list is not added twice.
				shapes.add(object);
			}
		}

		// Let the View system know that it needs the method onDraw to be called.
		postInvalidate();
	}

	/**
	 * Removes the image of the shape from the canvas.
	 * 
	 * @param object
	 *            the shape to remove
	 */
	public void eraseObject(Shape object)
	{
		synchronized (shapes)
		{
			// Removing a shape that is not in the list changes nothing, but a redraw is still
			// posted.
			shapes.remove(object);
		}

		// Let the View system know that it needs the method onDraw to be called.
		postInvalidate();
	}

	/**
	 * Remove all item on the canvas, leaving a blank slate.
	 */
	public void clear()
	{
		synchronized (shapes)
		{
			shapes.clear();
			postInvalidate();
		}
	}

	/**
	 * Sets the background color to the color specified. This is done deferred!
	 * 
	 * @param color
	 *            the color of the background
	 */
	public void setBackgroundColorDeferred(String color)
	{
		// Only stores the value and posts no redraw, so the screen keeps the old colour until
		// something else causes onDraw.
		bgColor = Utils.getColor(color);
	}

	/**
	 * Return a <code>Shape</code> if it is under a <code>point</code>.
	 * 
	 * @param point
	 *            the point to check
	 * @return <code>Shape</code> object if one exists under the point, otherwise <code>null</code>.
	 */
	public Shape getShape(Point point)
	{
		Shape shape = null;

		// Loop over the shapes in the list and see if this point is within the bounds of that drawn object.
		synchronized (shapes)
		{
			// There is no break, so when several shapes contain the point the last one in the list
			// wins. Since onDraw paints in list order, that is the shape drawn on top.
			for (int i = 0; i < shapes.size(); i++)
			{
				Shape currShape = shapes.get(i);

				if (currShape.contains(point))
				{
					shape = currShape;
				}
			}
		}

		return shape;
	}

	/**
	 * @return the color of the view's background
	 */
	public int getBackgroundColor()
	{
		return bgColor;
	}

	/**
	 * @return the list of shapes drawn on this canvas
	 */
	public List<Shape> getShapes()
	{
		// Returns the live shared list, not a copy. Callers that loop over it must synchronize on
		// it, as onDraw does.
		return shapes;
	}
}
