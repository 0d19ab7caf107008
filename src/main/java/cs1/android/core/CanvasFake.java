package cs1.android.core;

import cs1.android.AndroidApp;
import cs1.android.Image;
import cs1.android.Point;
import cs1.android.Shape;
import cs1.android.Swipe;
import cs1.android.Touch;

/**
 * A fake Canvas: it draws nothing, reads no input and returns default values.
 * 
 */
public class CanvasFake extends Canvas
{
	/**
	 * Creates a new canvas for an app
	 * 
	 * @param app
	 *            the app that will be using this canvas
	 */
	public CanvasFake(AndroidApp app)
	{
		// The superclass constructor still runs with the app, even though no method here uses it.
		super(app);
	}

	/**
	 * Does nothing.
	 * 
	 * @param shape
	 *            the shape to draw
	 * @param color
	 *            the color to draw the shape
	 */
	@Override
	public void drawObject(Shape shape, String color)
	{
		// The shape never reaches any view, so nothing appears on screen and getShape never finds
		// it.
		return;
	}

	/**
	 * Reads nothing.
	 * 
	 * @param prompt
	 *            the prompt to use, can be <code>null</code>
	 * @return always <code>null</code>
	 */
	@Override
	public String readString(String prompt)
	{
		return null;
	}

	/**
	 * Reads nothing.
	 * 
	 * @param prompt
	 *            the prompt to use, can be <code>null</code>
	 * @return always the character 0
	 */
	@Override
	public char readChar(String prompt)
	{
		// The character with code 0, not the digit '0'.
		return 0;
	}

	/**
	 * Reads nothing.
	 * 
	 * @param prompt
	 *            the prompt to use, can be <code>null</code>
	 * @return always -1
	 */
	@Override
	public int readInt(String prompt)
	{
		return -1;
	}

	/**
	 * Reads nothing.
	 * 
	 * @param prompt
	 *            the prompt to use, can be <code>null</code>
	 * @return always -1
	 */
	@Override
	public float readFloat(String prompt)
	{
		return -1;
	}

	/**
	 * Shows no selection.
	 * 
	 * @param prompt
	 *            the prompt to use, can be <code>null</code>
	 * @param items
	 *            the items to display for the selection
	 * @return always <code>null</code>
	 */
	@Override
	public String readSelection(String prompt, String... items)
	{
		return null;
	}

	/**
	 * Shows no selection.
	 * 
	 * @param prompt
	 *            the prompt to use, can be <code>null</code>
	 * @param items
	 *            the items to display for the selection
	 * @return always -1
	 */
	@Override
	public int readSelection(String prompt, Integer... items)
	{
		return -1;
	}

	/**
	 * Shows no selection.
	 * 
	 * @param prompt
	 *            the prompt to use, can be <code>null</code>
	 * @param items
	 *            the items to display for the selection
	 * @return always -1
	 */
	@Override
	public float readSelection(String prompt, Float... items)
	{
		return -1;
	}

	/**
	 * Does not wait.
	 * 
	 * @return always <code>null</code>
	 */
	@Override
	public Touch waitForTouch()
	{
		// Returns at once instead of blocking. A caller that loops until it gets a touch would
		// never leave the loop.
		return null;
	}

	/**
	 * Does not wait.
	 * 
	 * @param shapes
	 *            the shapes to check against
	 * @return always <code>null</code>
	 */
	@Override
	public Touch waitForTouch(Shape... shapes)
	{
		return null;
	}

	/**
	 * Does not wait.
	 * 
	 * @param upperLeft
	 *            the upper left corner of the rectangular area to check
	 * @param lowerRight
	 *            the lower right right corner of the rectangular area
	 * @return always <code>null</code>
	 */
	@Override
	public Touch waitForTouch(Point upperLeft, Point lowerRight)
	{
		return null;
	}

	/**
	 * Does not wait.
	 * 
	 * @param ulx
	 *            the upper left x corner of the rectangular area in normalized device coordinates
	 * @param uly
	 *            the upper left y corner of the rectangular area in normalized device coordinates
	 * @param lrx
	 *            the lower right x corner of the rectangular area in normalized device coordinates
	 * @param lry
	 *            the lower right y corner of the rectangular area in normalized device coordinates
	 * @return always <code>null</code>
	 */
	@Override
	public Touch waitForTouch(double ulx, double uly, double lrx, double lry)
	{
		return null;
	}

	/**
	 * Does not wait.
	 * 
	 * @return always <code>null</code>
	 */
	@Override
	public Swipe waitForSwipe()
	{
		// Returns null at once, just like the touch waits.
		return null;
	}

	/**
	 * Takes no picture.
	 * 
	 * @return always <code>null</code>
	 */
	@Override
	public Image takeSplitPicture()
	{
		return null;
	}

	/**
	 * Takes no picture.
	 * 
	 * @return always <code>null</code>
	 */
	@Override
	public int[][] takePicture()
	{
		// Returns null, not an empty array, so callers must check before indexing.
		return null;
	}
}
