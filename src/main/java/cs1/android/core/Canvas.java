/*
 * Gives beginner programs one object for drawing on an app's view, plus blocking waits for
 * touches, swipes, shakes, camera pictures, video and location. Drawn shapes are tracked by string
 * IDs, which later calls use to find, move, recolor, scale or erase them. Each Canvas owns a State
 * that ties together the app, its layout and view, the thread that built the canvas, and the
 * queues that UI callbacks fill. Work that must run on the Android UI thread is posted to the
 * activity in Shared.uiThread. The calling thread then blocks on one of those queues until the UI
 * side hands back a result. The file also covers input dialogs built from Reader classes, pixel
 * matrix conversion, random values, audio and notes, and reading CSV data.
 */
package cs1.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import cs1.android.AndroidApp;
import cs1.android.Circle;
import cs1.android.Ellipse;
import cs1.android.Image;
import cs1.android.Line;
import cs1.android.Pie;
import cs1.android.Point;
import cs1.android.Polygon;
import cs1.android.Rectangle;
import cs1.android.Shape;
import cs1.android.Square;
import cs1.android.Swipe;
import cs1.android.Text;
import cs1.android.Touch;
import cs1.android.Triangle;
import cs1.android.audio.AudioUtils;
import cs1.android.audio.Note;
import cs1.android.audio.NotePlayer;
import cs1.android.camera.CameraManager;
import cs1.android.csv.CSVReader;
import cs1.android.io.Reader;
import cs1.android.io.ReaderBoolean;
import cs1.android.io.ReaderChar;
import cs1.android.io.ReaderDouble;
import cs1.android.io.ReaderFloat;
import cs1.android.io.ReaderInt;
import cs1.android.io.ReaderList;
import cs1.android.io.ReaderLong;
import cs1.android.io.ReaderString;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.concurrent.SynchronousQueue;

public class Canvas
{
	/**
	 * Shared with the UI side: the app, its layout and view, the creating thread, and the touch,
	 * swipe, picture and videoDone queues that callbacks put into and blocking methods take from.
	 */
	public State state = new State();
	/**
	 * Created on the UI thread by setupDetectors. touchDetector turns raw events into Touch
	 * objects for single, double and long presses; flingDetector turns them into Swipe objects.
	 */
	public GestureDetector touchDetector;
	public GestureDetector flingDetector;
	/**
	 * View-level wrappers around the detectors. The waitForTouch methods attach touchListener to
	 * state.view, and waitForSwipe attaches flingListener.
	 */
	public View.OnTouchListener touchListener;
	public View.OnTouchListener flingListener;

	/**
	 * Fully qualified class name, also used as the folder name under Pictures for stored photos.
	 */
	private final static String TAG = Canvas.class.getName();

	// Get a new instance of a Canvas. Don't use 'new Canvas(...)'.
	public static Canvas getNewInstance(AndroidApp app)
	{
		// With no UI activity a CanvasFake is returned instead. It is returned as a Canvas, so
		// building it passes through the constructor below, whose first check returns early in
		// this same case.
		if (Shared.uiThread == null)
		{
			return new CanvasFake(app);
		}
		else
		{
			return new Canvas(app);
		}
	}

	public Canvas(AndroidApp app)
	{
		// Without a UI activity the object stays unwired: state keeps only its defaults and no
		// detectors are built.
		if (Shared.uiThread == null) return;

		// The app is registered globally, and state is filled with its canvas and app before
		// LayoutManager.initializeLayout receives it.
		Shared.apps.add(app);

		state.canvas = this;
		state.app = app;
		LayoutManager.initializeLayout(state);
		// Maps the creating thread to this State in Shared.threadsMap, so code running on that
		// thread can find its canvas state by thread.
		state.thread = Thread.currentThread();
		Shared.threadsMap.put(state.thread, state);

		// setupDetectors blocks until the UI thread has run it, so a Canvas has to be constructed
		// off the UI thread.
		setupDetectors();
	}

	/**
	 * Runs the work on the UI thread and blocks the caller until it is done. The caller must not
	 * be the UI thread: runOnUiThread would then run the block inline, and queue.put would wait
	 * forever with nobody yet in take().
	 */
	private static void runOnUiThreadAndWait(final Runnable work)
	{
		// A SynchronousQueue holds nothing, so the put on the UI thread and the take below meet as
		// a handoff. The take returns only after work.run() has finished.
		final SynchronousQueue<Boolean> queue = new SynchronousQueue<>();

		Shared.uiThread.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				work.run();
				try
				{ queue.put(true); }
				catch (InterruptedException ie)
				{ ie.printStackTrace(); }
			}
		});

		// Block until the work has been done on the UI thread
		try
		{ queue.take(); }
		catch (InterruptedException ie)
		{ ie.printStackTrace(); }
	}

	/**
	 * Builds both gesture detectors on the UI thread and blocks the caller until they exist.
	 */
	public void setupDetectors()
	{
		runOnUiThreadAndWait(
			new Runnable()
			{
				@Override
				public void run()
				{
					// Returning true from onDown makes onTouchEvent report the down event as
					// handled, so the view keeps delivering the rest of the gesture to this
					// detector.
					touchDetector = new GestureDetector(Shared.uiThread, new GestureDetector.SimpleOnGestureListener()
					{
						@Override
						public boolean onDown(MotionEvent e)
						{ return true; }

						@Override
						public boolean onDoubleTap(MotionEvent e)
						{
							// Turning long press off here keeps a held second tap from also
							// producing a long-press Touch. touchListener turns it back on before
							// passing each later event.
							touchDetector.setIsLongpressEnabled(false);

							try
							{
								// The third Touch argument separates the gesture kinds: 2 for a
								// double tap, 1 for a confirmed single tap, 3 for a long press.
								// Each Touch records the shape under its point in state.view and
								// goes into state.touch for a waiting thread.
								Touch touch = new Touch(e.getX(), e.getY(), 2);
								touch.setShape(state.view.getShape(touch.getPoint()));
								state.touch.put(touch);
							} catch (InterruptedException ie)
							{ ie.printStackTrace(); }

							return true;
						}

						// Android calls this only once no second tap has followed, so a double tap
						// yields one Touch of kind 2 rather than two of kind 1.
						@Override
						public boolean onSingleTapConfirmed(MotionEvent e)
						{
							Touch touch = new Touch(e.getX(), e.getY(), 1);
							touch.setShape(state.view.getShape(touch.getPoint()));

							try
							{ state.touch.put(touch); }
							catch (InterruptedException ie)
							{ ie.printStackTrace(); }

							return true;
						}

						public void onLongPress(MotionEvent e)
						{
							Touch touch = new Touch(e.getX(), e.getY(), 3);
							touch.setShape(state.view.getShape(touch.getPoint()));

							try
							{ state.touch.put(touch); }
							catch (InterruptedException e1)
							{ e1.printStackTrace(); }
						}
					}
					);

					touchDetector.setIsLongpressEnabled(true);

					flingDetector = new GestureDetector(Shared.uiThread, new GestureDetector.SimpleOnGestureListener()
					{
						@Override
						public boolean onDown(MotionEvent e)
						{ return true; }

						@Override
						public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
						{
							try
							{
								// The Swipe keeps both end points and the fling velocities in
								// pixels per second. Its shape is the one under the starting point
								// p1, not under the end point.
								Point p1 = new Point(event1.getX(), event1.getY());
								Point p2 = new Point(event2.getX(), event2.getY());
								Swipe fling = new Swipe(p1, p2, velocityX, velocityY);
								fling.setShape(state.view.getShape(p1));
								state.swipe.put(fling);
							}
							catch (InterruptedException e)
							{ e.printStackTrace(); }

							return true;
						}
					}
					);

					flingDetector.setIsLongpressEnabled(false);

					touchListener = new View.OnTouchListener()
					{
						public boolean onTouch(View v, MotionEvent event)
						{
							// performClick runs for every event passed through this listener. Long
							// press is then re-armed in case the last double tap turned it off.
							v.performClick();
							touchDetector.setIsLongpressEnabled(true);

							return touchDetector.onTouchEvent(event);
						}
					};

					flingListener = new View.OnTouchListener()
					{
						public boolean onTouch(View v, MotionEvent event)
						{ return flingDetector.onTouchEvent(event); }
					};
				}
			}
		);
	}

	/**
	 * A null color keeps the shape's current color. The draw helpers below always pass one,
	 * defaulting to "black".
	 */
	public void drawObject(Shape shape, String color)
	{
		if (color != null) shape.setColor(color);
		state.view.drawObject(shape);
	}

	public void drawObject(Shape shape)
	{ drawObject(shape, null); }

	public String drawPoint(double x, double y)
	{ return drawPoint(x, y, "black"); }

	/**
	 * Each draw helper returns the new shape's string ID, the handle that getShapeByID, erase,
	 * moveBy, moveTo, setColor and scale use to find it again.
	 */
	public String drawPoint(double x, double y, String color)
	{
		Point point = new Point(x, y);
		drawObject(point, color);
		return point.getStringID();
	}

	public String drawLine(double x1, double y1, double x2, double y2)
	{ return drawLine(x1, y1, x2, y2, "black"); }

	public String drawLine(double x1, double y1, double x2, double y2, String color)
	{
		Line line = new Line(x1, y1, x2, y2);
		drawObject(line, color);
		return line.getStringID();
	}

	public String drawEllipse(double x, double y, double width, double height)
	{ return drawEllipse(x, y, width, height, "black"); }

	public String drawEllipse(double x, double y, double width, double height, String color)
	{
		Ellipse ellipse = new Ellipse(x, y, width, height);
		drawObject(ellipse, color);
		return ellipse.getStringID();
	}

	public String drawPie(double x, double y, double r, double startAngle, double pieAngle)
	{ return drawPie(x, y, r, startAngle, pieAngle, "black"); }

	public String drawPie(double x, double y, double r, double startAngle, double pieAngle, String color)
	{
		Pie pie = new Pie(x, y, r, startAngle, pieAngle);
		drawObject(pie, color);
		return pie.getStringID();
	}

	/**
	 * The color-less overload puts "black" first so the varargs coordinates stay last. The
	 * coordinates reach Polygon unchanged.
	 */
	public String drawPolygon(double... coordinates)
	{ return drawPolygon("black", coordinates); }

	public String drawPolygon(String color, double... coordinates)
	{
		Polygon polygon = new Polygon(coordinates);
		drawObject(polygon, color);
		return polygon.getStringID();
	}

	public String drawCircle(double x, double y, double r)
	{ return drawCircle(x, y, r, "black"); }

	public String drawCircle(double x, double y, double r, String color)
	{
		Circle circle = new Circle(x, y, r);
		drawObject(circle, color);
		return circle.getStringID();
	}

	public String drawRectangle(double x, double y, double w, double h)
	{ return drawRectangle(x, y, w, h, "black"); }

	public String drawRectangle(double x, double y, double w, double h, String color)
	{
		Rectangle rect = new Rectangle(x, y, w, h);
		drawObject(rect, color);
		return rect.getStringID();
	}

	public String drawSquare(double x, double y, double s)
	{ return drawSquare(x, y, s, "black"); }

	public String drawSquare(double x, double y, double s, String color)
	{
		Square square = new Square(x, y, s);
		drawObject(square, color);
		return square.getStringID();
	}

	public String drawTriangle(double x1, double y1, double x2, double y2, double x3, double y3)
	{ return drawTriangle(x1, y1, x2, y2, x3, y3, "black"); }

	public String drawTriangle(double x1, double y1, double x2, double y2, double x3, double y3, String color)
	{
		Triangle tri = new Triangle(x1, y1, x2, y2, x3, y3);
		drawObject(tri, color);
		return tri.getStringID();
	}

	public String drawText(double x, double y, String text)
	{ return drawText(x, y, text, Text.DEFAULT_SIZE, "black"); }

	public String drawText(double x, double y, String text, int size)
	{ return drawText(x, y, text, size, "black"); }

	public String drawText(double x, double y, String text, String color)
	{ return drawText(x, y, text, Text.DEFAULT_SIZE, color); }

	public String drawText(double x,double y, String text, int size, String color)
	{
		Text t = new Text(x, y, text, size);
		drawObject(t, color);
		return t.getStringID();
	}

	/**
	 * The char, int and double overloads turn the value into text with concatenation or
	 * String.valueOf and end in the String version. For example, drawText(0, 0, 2.5) draws "2.5"
	 * at the default size in black.
	 */
	public String drawText(double x, double y, char text)
	{
		return drawText(x, y, text + "", Text.DEFAULT_SIZE, "black");
	}

	public String drawText(double x, double y, char text, int size)
	{
		return drawText(x, y, text + "", size, "black");
	}

	public String drawText(double x, double y, char text, String color)
	{
		return drawText(x, y, text + "", Text.DEFAULT_SIZE, color);
	}

	public String drawText(double x, double y, char text, int size, String color)
	{
		return drawText(x, y, text + "", size, color);
	}

	public String drawText(double x, double y, int text)
	{
		return drawText(x, y, String.valueOf(text), Text.DEFAULT_SIZE, "black");
	}

	public String drawText(double x, double y, int text, int size)
	{
		return drawText(x, y, String.valueOf(text), size, "black");
	}

	public String drawText(double x, double y, int text, String color)
	{
		return drawText(x, y, String.valueOf(text), Text.DEFAULT_SIZE, color);
	}

	public String drawText(double x, double y, int text, int size, String color)
	{
		return drawText(x, y, String.valueOf(text), size, color);
	}

	public String drawText(double x, double y, double text)
	{
		return drawText(x, y, String.valueOf(text), Text.DEFAULT_SIZE, "black");
	}

	public String drawText(double x, double y, double text, int size)
	{
		return drawText(x, y, String.valueOf(text), size, "black");
	}

	public String drawText(double x, double y, double text, String color)
	{
		return drawText(x, y, String.valueOf(text), Text.DEFAULT_SIZE, color);
	}

	public String drawText(double x, double y, double text, int size, String color)
	{
		return drawText(x, y, String.valueOf(text), size, color);
	}

	/**
	 * Images skip drawObject(Shape, String), so no color is applied. The five-argument form also
	 * gives the drawn width and height.
	 */
	public String drawImage(double x, double y, String imagePath)
	{
		Image image = new Image(x, y, imagePath);
		state.view.drawObject(image);
		return image.getStringID();
	}

	public String drawImage(double x, double y, String imagePath, int width, int height)
	{
		Point p = new Point(x, y);
		Image image = new Image(p, imagePath, width, height);
		state.view.drawObject(image);
		return image.getStringID();
	}

	public String getRandomColor()
	{
		return Utils.getRandomColor();
	}

	public int getWidth()
	{ return Shared.getWidth(); }

	public int getHeight()
	{ return Shared.getHeight(); }

	/**
	 * After the ID counter is reset, later shapes get IDs from the start again, so an ID kept from
	 * before the clear can match a new shape.
	 */
	public void clear()
	{
		state.view.clear();
		Shape.resetIDCounter();
	}

	/**
	 * postInvalidate can be called from any thread and asks the UI thread to redraw with the
	 * deferred background.
	 */
	public void setBackground(String color)
	{
		state.view.setBackgroundColorDeferred(color);
		state.view.postInvalidate();
	}

	/**
	 * Object.wait needs state.app's monitor, hence the synchronized block; wait releases that
	 * monitor while waiting. For example, 0.5 seconds becomes wait(500). A duration under one
	 * millisecond casts to 0, and wait(0) waits until some thread notifies state.app. Any notify
	 * on the app also ends the sleep early.
	 */
	public void sleep(double seconds)
	{
		synchronized (state.app)
		{
			try
			{ state.app.wait((int)(seconds * 1000)); }
			catch (InterruptedException e)
			{ e.printStackTrace(); }
		}
	}

	/**
	 * Each read method shows a Reader for the prompt and casts whatever its getInput returns, so
	 * the cast has to match the type that Reader yields.
	 */
	public String readString(String prompt)
	{ return (String)getObjectData(new ReaderString(state, prompt)); }

	public char readChar(String prompt)
	{ return (char)getObjectData(new ReaderChar(state, prompt)); }

	public int readInt(String prompt)
	{ return (int)getObjectData(new ReaderInt(state, prompt)); }

	public long readLong(String prompt)
	{ return (long)getObjectData(new ReaderLong(state, prompt)); }

	public float readFloat(String prompt)
	{ return (float)getObjectData(new ReaderFloat(state, prompt)); }

	public double readDouble(String prompt)
	{ return (double)getObjectData(new ReaderDouble(state, prompt)); }

	/**
	 * ReaderBoolean yields text. Boolean.parseBoolean gives true only for "true" in any letter
	 * case; every other answer becomes false.
	 */
	public boolean readBoolean(String prompt)
	{ return Boolean.parseBoolean((String)getObjectData(new ReaderBoolean(state, prompt))); }

	public String readSelection(String prompt, String... items)
	{
		ReaderList reader = new ReaderList(state, prompt, items);
		return getStringDataFromSelection(reader);
	}

	/**
	 * The chosen item comes back in its String form and is parsed back to the element type. For
	 * items 10, 20 and 30, picking "20" returns the int 20.
	 */
	public int readSelection(String prompt, Integer... items)
	{
		ReaderList reader = new ReaderList(state, prompt, items);
		return Integer.parseInt(getStringDataFromSelection(reader));
	}

	public float readSelection(String prompt, Float... items)
	{
		ReaderList reader = new ReaderList(state, prompt, items);
		return Float.parseFloat(getStringDataFromSelection(reader));
	}

	private Object getObjectData(Reader reader)
	{
		reader.show();
		return reader.getInput();
	}

	private String getStringDataFromSelection(Reader reader)
	{
		reader.show();
		return (String)reader.getInput();
	}

	/**
	 * From (0,0) to (3,4) the squared distance is 9 + 16 = 25, and getDistance returns its square
	 * root, 5.
	 */
	private static double distance_squared(double x1, double y1, double x2, double y2)
	{ return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2); }

	public static double getDistance(double x1, double y1, double x2, double y2)
	{ return Math.sqrt(distance_squared(x1, y1, x2, y2)); }

	public static double getDistance(Point a, Point b)
	{ return getDistance(a.getX(), a.getY(), b.getX(), b.getY()); }

	/**
	 * Shapes are compared by their centers, regardless of their size or outline.
	 */
	public static double getDistance(Shape a, Shape b)
	{ return getDistance(a.getCenter(), b.getCenter()); }

	/**
	 * Blocks on state.touch until a touchDetector callback puts a Touch there. If the thread is
	 * interrupted, null is returned. The listener is detached again before returning.
	 */
	public Touch waitForTouch()
	{
		Touch touch = null;

		state.view.setOnTouchListener(touchListener);

		try
		{ touch = state.touch.take(); }
		catch (InterruptedException e)
		{ e.printStackTrace(); }

		state.view.setOnTouchListener(null);

		return touch;
	}

	public Touch waitForTouch(Shape... shapes)
	{
		Touch touch = null;

		state.view.setOnTouchListener(touchListener);

		boolean touched = false;

		while (!touched)
		{
			try
			{ touch = state.touch.take(); }
			catch (InterruptedException e)
			{
				e.printStackTrace();
				// Here an interrupt ends the whole process instead of returning.
				System.exit(0);
			}

			boolean finished = false;

			// A touch ends the wait only if it falls inside one of the given shapes that is still
			// among the current view's shapes, compared by reference. Any other touch is dropped
			// and the loop takes the next one. With no shapes given, the loop never ends.
			for (Shape s1: shapes)
			{
				for (Shape s2: Shared.getCurrentView().getShapes())
				{
					if (s1 == s2)
					{
						if (s1.contains(touch.getPoint()))
						{
							touched = true;
							finished = true;
						}
					}

					if (finished) break;
				}
				if (finished) break;
			}
		}

		state.view.setOnTouchListener(null);

		return touch;
	}

	public Touch waitForTouch(Point p1, Point p2)
	{
		// p1 is taken as one corner and p2 as the opposite one, and the Rectangle is given the
		// box's midpoint. For example, p1 (10,20) and p2 (50,80) give center (30,50), width 40 and
		// height 60.
		double cx = (p2.getX() + p1.getX())/2;
		double cy = (p1.getY() + p2.getY())/2;
		double width = p2.getX() - p1.getX();
		double height = p2.getY() - p1.getY();

		// The box is not drawn, so waitForTouch(Shape...), which looks only at drawn shapes, would
		// never see a touch in it.
		Rectangle box = new Rectangle(cx, cy, width, height);
		// Each retry calls waitForTouch() again, which attaches the listener for that attempt and
		// removes it afterwards.
		Touch touch = waitForTouch();
		while (!box.contains(touch.getPoint()))
			touch = waitForTouch();
		return touch;
	}

	public Touch waitForTouch(double x1, double y1, double x2, double y2) {
		return waitForTouch(new Point(x1, y1), new Point(x2, y2));
	}

	/**
	 * Same pattern as waitForTouch(), but with flingListener and the state.swipe queue. An
	 * interrupt returns null.
	 */
	public Swipe waitForSwipe()
	{
		Swipe swipe = null;

		state.view.setOnTouchListener(flingListener);

		try
		{ swipe = state.swipe.take(); }
		catch (InterruptedException e)
		{ e.printStackTrace(); }

		state.view.setOnTouchListener(null);

		return swipe;
	}

	public void waitForShake()
	{
		// The accelerometer listener is registered only for the length of this wait. The caller
		// blocks until ShakeManager.shake receives an item, then the listener is unregistered.
		ShakeManager.sensorManager.registerListener(ShakeManager.shakeDetector, ShakeManager.accelerometer, SensorManager.SENSOR_DELAY_UI);

		try
		{ ShakeManager.shake.take(); }
		catch (InterruptedException e)
		{ e.printStackTrace(); }

		ShakeManager.sensorManager.unregisterListener(ShakeManager.shakeDetector);
	}

	/**
	 * Passing null skips the storage check and the file write.
	 */
	public int[][] takePicture()
	{ return takeAndStorePicture(null); }

	/**
	 * Installs touchListener only while waiting and removes it afterwards, so taps made outside a
	 * wait are never queued. Any exception (interrupt, a failed folder create or write) makes the
	 * method return null instead of a matrix. With a filename the picture is also stored as a JPEG
	 * under that name in Pictures/<TAG>.
	 */
	public int[][] takeAndStorePicture(String filename)
	{
		// The check comes before the camera is shown, so a missing medium throws before any UI
		// changes.
		if (filename != null)
		{
			// This local named state exists only inside this if block. The Runnable and the rest
			// of the method use the state field.
			String state = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(state)) {
				throw new IllegalArgumentException("External storage is not mounted");
			}
		}

		Shared.uiThread.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// On the UI thread, the camera layout replaces this canvas's layout at the same
				// position in Shared.mainLayout.
				LinearLayout camLayout = CameraManager.requestCamera(state);
				Shared.mainLayout.removeView(state.layout);
				Shared.mainLayout.addView(camLayout, state.layoutPosition);
				Shared.mainLayout.invalidate();
			}
		}
		);

		try
		{
			// Blocks until the camera side puts a Bitmap into state.picture. The Image is centered
			// on the screen.
			Image img = new Image(new Point(getWidth()/2, getHeight()/2), state.picture.take());

			if (filename != null)
			{
				// The file goes to Pictures/<TAG>/<filename> on public external storage as a JPEG
				// at quality 100. try-with-resources closes the stream even if compress throws.
				File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), TAG);
				try
				{
					if (!dir.exists())
					{
						if (!dir.mkdirs()) {
							throw new RuntimeException("Directory does not exist / could not be created");
						}
					}
					try (FileOutputStream out = new FileOutputStream(new File(dir, filename)))
					{ img.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out); }
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					return null;
				}
			}

			Activity mainActivity = Shared.uiThread;
			if (mainActivity == null)
			{
				throw new RuntimeException("mainActivity == null");
			}
			// Runs whether or not a filename was given, adding the picture to the device's
			// MediaStore with title "file" and description "description". The pixels are then
			// returned through toMatrix.
			MediaStore.Images.Media.insertImage(mainActivity.getContentResolver(), img.getBitmap(), "file", "description");
			return img.toMatrix();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Hands capture to the system camera app, which writes to the URI kept in CameraManager.uri.
	 * The caller then blocks until a Bitmap arrives in Shared.fancyPicture; after an interrupt the
	 * Image wraps a null bitmap.
	 */
	public Image takeSplitPicture()
	{
		Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		CameraManager.uri = CameraManager.getOutputMediaFileUri();
		camIntent.putExtra(MediaStore.EXTRA_OUTPUT, CameraManager.uri);
		camIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Shared.uiThread.startActivityForResult(camIntent, CameraManager.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		
		Bitmap image = null;
		try
		{ image = Shared.fancyPicture.take(); }
		catch (InterruptedException e)
		{ e.printStackTrace(); }

		return new Image(new Point(getWidth()/2, getHeight()/2), image);
	}

	/**
	 * The asset helpers pass the UI activity to AssetManager, which does the loading and playing.
	 */
	public Bitmap loadBitmapAsset(String assetName)
	{
		return AssetManager.loadImage(assetName, Shared.uiThread);
	}

	public String loadTextAsset(String assetName)
	{
		return AssetManager.loadText(assetName, Shared.uiThread);
	}

	public int[] loadAudioAsset(String assetName) {
		return AssetManager.loadAudio(assetName, Shared.uiThread);
	}

	public void playAudioAsset(String assetName)
	{
		AssetManager.playAudio(assetName, Shared.uiThread);
	}

	/**
	 * Returns at once, without waiting for the user. The OK handler is empty, so pressing OK only
	 * closes the dialog.
	 */
	public void showAlert(final String title, final String text)
	{
		// A dialog draws only on the UI thread, whose Looper runs.
		Shared.uiThread.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder(Shared.uiThread)
						.setTitle( title )
						.setMessage( text )
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.setIcon(android.R.drawable.ic_dialog_alert)
						.show();
			}
		});
	}

	/**
	 * Scans the view's shapes in order and returns the first with an equal ID. If none matches, it
	 * throws IllegalArgumentException, and so do every ID-based method built on it.
	 */
	public Shape getShapeByID(String stringID)
	{
		List<Shape> viewObjects = state.view.getShapes();

		for (Shape s: viewObjects)
		{
			if (s.getStringID().equals(stringID))
			{
				return s;
			}
		}

		throw new IllegalArgumentException("No matching ID's found");
	}

	/**
	 * Removes the shape while holding the view's monitor, so this runs one at a time with other
	 * code locked on state.view.
	 */
	public void erase(Shape shape)
	{
		synchronized (state.view)
		{
			state.view.eraseObject(shape);
		}
	}

	public void erase(String stringID)
	{
		Shape shape = getShapeByID(stringID);
		erase(shape);
	}

	/**
	 * Each ID-based change mutates the shape in place and then calls postInvalidate, so the UI
	 * thread redraws it.
	 */
	public void moveBy(String stringID, double moveByX, double moveByY)
	{
		Shape shape = getShapeByID(stringID);
		shape.moveBy(moveByX, moveByY);
		state.view.postInvalidate();
	}

	public void moveTo(String stringID, double x, double y)
	{
		Shape shape = getShapeByID(stringID);
		shape.moveTo(x, y);
		state.view.postInvalidate();
	}

	/**
	 * Image.encodePixel packs the three components into one int, which then sets the shape's fill
	 * color.
	 */
	public void setColor(String stringID, int red, int green, int blue)
	{
		setColor(stringID,Image.encodePixel(red, green, blue));
	}

	public void setColor(String stringID, int encodedColor)
	{
		Shape shape = getShapeByID(stringID);
		shape.setFillColor(encodedColor);
		state.view.postInvalidate();
	}

	public void scale(String stringID, double factor)
	{
		Shape shape = getShapeByID(stringID);
		shape.scale(factor);
		state.view.postInvalidate();
	}

	/**
	 * nextInt(n) returns 0 to n-1, so the range includes both ends. For example, min 1 and max 6
	 * give nextInt(6), shifted to 1 through 6. max below min makes the bound non-positive, and
	 * nextInt throws.
	 */
	public int getRandomInt(int min, int max)
	{
		Random random = new Random();
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * Audio methods delegate to AudioUtils, passing state to every call except loadAudio.
	 */
	public void playAudio(String fileName)
	{
		AudioUtils.playAudio(fileName, state);
	}

	public int[] loadAudio(String fileName)
	{
		return AudioUtils.loadAudio(fileName);
	}

	public void playAudio(int[] audio)
	{
		AudioUtils.playAudio(audio, state);
	}

	public void stopAudio()
	{
		AudioUtils.stopAudio(state);
	}

	public void setBackgroundMusic(String fileName)
	{
		AudioUtils.setBackgroundMusic(fileName, state);
	}

	public void stopBackgroundMusic()
	{
		AudioUtils.stopBackgroundMusic(state);
	}

	/**
	 * The name is cut at the first period: "cat.png" becomes "cat" and "my.photo.jpg" becomes
	 * "my". It is then looked up as a raw resource of the app's package.
	 */
	private Bitmap getBitmap(String filename) {
		int periodIdx = filename.indexOf('.');
		String imageName = filename;
		if (periodIdx != -1) imageName = filename.substring(0, periodIdx);
		int imageID = Shared.uiThread.getResources().getIdentifier(imageName, "raw", Shared.uiThread.getPackageName());

		// Return the image
		return BitmapFactory.decodeResource(Shared.uiThread.getResources(), imageID);
	}

	/**
	 * The result is indexed [row][column], read row-major from the flat array. The alpha byte is
	 * masked off, so 0xFF336699 becomes 0x336699.
	 */
	public int[][] getColors(String filename) {
		Bitmap image = getBitmap(filename);

		int width = image.getWidth();
		int height = image.getHeight();

		int[] pixels = new int[width * height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);

		int[][] result = new int[height][width];
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				result[i][j] = pixels[i * width + j] & 0x00FFFFFF;
			}
		}

		return result;
	}

	/**
	 * Each pixel is split into [red, green, blue]. For example, 0xFF336699 gives [51, 102, 153].
	 */
	public int[][][] getRGB(String filename) {
		Bitmap image = getBitmap(filename);

		int width = image.getWidth();
		int height = image.getHeight();

		int[] pixels = new int[width * height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);

		int[][][] result = new int[height][width][3];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int color = pixels[row * width + col];
				int[] rgb = new int[] {(color >> 16) & 0xFF, (color >> 8) & 0xFF, (color >> 0) & 0xFF};
				result[row][col] = rgb;
			}
		}

		return result;
	}

	/**
	 * True only when every entry is 0 or 1, so an empty matrix also counts as black and white.
	 */
	private boolean isBW(int[][] colorMatrix) {
		for (int[] colorRow : colorMatrix)
			for (int color : colorRow)
				if (color != 0 && color != 1)
					return false;
		return true;
	}

	private boolean isBW(int[][][] rgb) {
		for (int[][] colorRow : rgb)
			for (int[] color : colorRow)
				for (int colorComponent : color)
					if (colorComponent != 0 && colorComponent != 1)
						return false;
		return true;
	}

	/**
	 * Entries of 1 become 0xffffffff and all others are copied. The matrix must have at least one
	 * row, and its width comes from the first row.
	 */
	private int[][] convertToBW(int[][] colorMatrix) {
		int rows = colorMatrix.length;
		int cols = colorMatrix[0].length;

		int[][] colorMatrixBW = new int[rows][cols];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				if (colorMatrix[r][c] == 1) colorMatrixBW[r][c] = 0xffffffff;
				else colorMatrixBW[r][c] = colorMatrix[r][c];
			}
		}

		return colorMatrixBW;
	}

	private int[][][] convertToBW(int[][][] colorMatrix) {
		int rows = colorMatrix.length;
		int cols = colorMatrix[0].length;

		int[][][] colorMatrixBW = new int[rows][cols][3];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				for (int colorComp = 0; colorComp < 3; colorComp++) {
					if (colorMatrix[r][c][colorComp] == 1) colorMatrixBW[r][c][colorComp] = 0xffffffff;
					else colorMatrixBW[r][c][colorComp] = colorMatrix[r][c][colorComp];
				}
			}
		}

		return colorMatrixBW;
	}

	/**
	 * Rows must all be as long as the first, because the flat pixel array holds height times width
	 * entries. OR-ing in 0xff000000 makes every pixel opaque. A 0/1 matrix is converted first, so
	 * 1 turns into white and 0 into opaque black.
	 */
	public Image drawImage(double x, double y, int[][] colorMatrix)
	{
		colorMatrix = (isBW(colorMatrix)) ? convertToBW(colorMatrix) : colorMatrix;

		final int height = colorMatrix.length;
		final int width = colorMatrix[0].length;

		final int[] pixels = new int[height*width];

		int curIndex = 0;
		for(final int[] colorRow : colorMatrix)
		{
			for(final int color : colorRow)
			{
				pixels[curIndex] = color | 0xff000000;
				curIndex++;
			}
		}

		Bitmap image = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

		Image img = new Image(new Point(x, y), image);
		state.view.drawObject(img);
		return img;
	}

	/**
	 * Color.rgb packs the three components into one opaque pixel. As with the flat matrix, a grid
	 * holding only 0 and 1 values is converted first.
	 */
	public Image drawImage(double x, double y, int[][][] colorRGB)
	{
		colorRGB = (isBW(colorRGB)) ? convertToBW(colorRGB) : colorRGB;

		final int height = colorRGB.length;
		final int width = colorRGB[0].length;
		final int[] pixels = new int[height*width];

		int curIndex = 0;
		for (final int[][] colorRow : colorRGB) {
			for (final int[] color : colorRow) {
				pixels[curIndex] = Color.rgb(color[0], color[1], color[2]);
				curIndex++;
			}
		}
		Bitmap image = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

		Image img = new Image(new Point(x, y), image);
		state.view.drawObject(img);
		return img;
	}

	/**
	 * Converts first. drawImage then tests the converted matrix again: converted 1s are
	 * 0xffffffff, so that check passes only for an all-zero matrix, which conversion leaves
	 * unchanged.
	 */
	public Image drawImageBW(double x, double y, int[][] colorMatrix) {
		colorMatrix = convertToBW(colorMatrix);
		return drawImage(x, y, colorMatrix);
	}

	/**
	 * nextDouble is in [0, 1), so the result is in [min, max). For example, min 2 and max 4 with a
	 * draw of 0.5 gives 3.0.
	 */
	public double getRandomDouble(double min, double max)
	{
		final Random rand = new Random();
		return min + ((max - min) * (rand.nextDouble()));
	}

	/**
	 * Captures the root of the current view, so the whole view hierarchy is drawn into the bitmap
	 * and not only this canvas.
	 */
	public Bitmap takeScreenshot()
	{
		final View v = Shared.getCurrentView().getRootView();
		final Bitmap[] shot = new Bitmap[1];
		// Enables the root view's drawing cache and returns that cached bitmap. Building it draws
		// the views, which only the UI thread may do.
		runOnUiThreadAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				v.setDrawingCacheEnabled(true);
				shot[0] = v.getDrawingCache();
			}
		});
		return shot[0];
	}

	/**
	 * Filled on first use by getTempo, mapping tempo names to beats per minute.
	 */
	static Hashtable<String, Integer> speedTable = null;

	/**
	 * Uses the text before the first "|", trimmed. A leading digit means a number, so "120 | C4"
	 * gives 120; otherwise the name is looked up, so "Allegro | C4" gives 140. An unknown name
	 * throws IllegalArgumentException, and an empty prefix fails at charAt(0).
	 */
	private static int getTempo(String inputString) {
		inputString = inputString.substring(0, inputString.indexOf("|")).trim();
		char start = inputString.charAt(0);
		int tempo = 0;
		if (start >= '0' && start <= '9') {
			tempo = Integer.parseInt(inputString);
		}
		else {
			if (speedTable == null) {
				speedTable = new Hashtable<>();
				speedTable.put("Grave", 35);
				speedTable.put("Largo", 50);
				speedTable.put("Lento", 55);
				speedTable.put("Larghetto", 60);
				speedTable.put("Adagio", 70);
				speedTable.put("Andante", 90);
				speedTable.put("Andantino", 100);
				speedTable.put("Moderato", 115);
				speedTable.put("Allegretto", 120);
				speedTable.put("Allegro", 140);
				speedTable.put("Vivace", 170);
				speedTable.put("Presto", 180);
				speedTable.put("Prestissimo", 200);
			}
			if (!speedTable.keySet().contains(inputString)) throw new IllegalArgumentException("Invalid tempo: " + inputString);
			tempo = speedTable.get(inputString);
		}

		return tempo;
	}

	/**
	 * Without "|" the tempo stays 80. With it, the notes are the text after the last "|", split on
	 * single spaces. For example, "Andante | C4 E4 G4" plays three notes at 90.
	 */
	public void playNotes(String inputString) {
		int tempo = 80;
		if (inputString.contains("|")) {
			tempo = getTempo(inputString);
			String[] split = inputString.split("\\|");
			inputString = split[split.length - 1].trim();
		}

		String[] notes = inputString.split(" ");
		ArrayList<Note> notesObj = new ArrayList<>();
		for (String note : notes) {
			notesObj.add(Note.fromString(note));
		}
		NotePlayer player = new NotePlayer(this);
		player.playNotes(notesObj.toArray(), tempo);
	}

	/**
	 * Each cell is parsed with Integer.parseInt, so a cell that is not a number throws. The data
	 * needs at least one row, and every row is read to the first row's length.
	 */
	public int[][] readOnlineIntData(String assetWebAddr, String rowsStr, String colsStr) {
		String[][] rawdata = CSVReader.readData(assetWebAddr, rowsStr, colsStr, CSVReader.Integers);
		int[][] data = new int[rawdata.length][rawdata[0].length];
		for (int r = 0; r < data.length; r++) {
			for (int c = 0; c < data[0].length; c++) {
				data[r][c] = Integer.parseInt(rawdata[r][c]);
			}
		}
		return data;
	}

	public int[][] readOnlineIntData(String assetWebAddr) {
		return readOnlineIntData(assetWebAddr, null, null);
	}

	public double[][] readOnlineDoubleData(String assetWebAddr, String rowsStr, String colsStr) {
		String[][] rawdata = CSVReader.readData(assetWebAddr, rowsStr, colsStr, CSVReader.Reals);
		double[][] data = new double[rawdata.length][rawdata[0].length];
		for (int r = 0; r < data.length; r++) {
			for (int c = 0; c < data[0].length; c++) {
				data[r][c] = Double.parseDouble(rawdata[r][c]);
			}
		}
		return data;
	}

	public double[][] readOnlineDoubleData(String assetWebAddr) {
		return readOnlineDoubleData(assetWebAddr, null, null);
	}


	public float[][] readOnlineFloatData(String assetWebAddr, String rowsStr, String colsStr) {
		String[][] rawdata = CSVReader.readData(assetWebAddr, rowsStr, colsStr, CSVReader.Reals);
		float[][] data = new float[rawdata.length][rawdata[0].length];
		for (int r = 0; r < data.length; r++) {
			for (int c = 0; c < data[0].length; c++) {
				data[r][c] = Float.parseFloat(rawdata[r][c]);
			}
		}
		return data;
	}

	public float[][] readOnlineFloatData(String assetWebAddr) {
		return readOnlineFloatData(assetWebAddr, null, null);
	}

	/**
	 * CSV cells are returned as read, with no parsing.
	 */
	public String[][] readOnlineStringData(String assetWebAddr, String rowsStr, String colsStr) {
		return CSVReader.readData(assetWebAddr, rowsStr, colsStr, CSVReader.Strings);
	}

	/**
	 * The scaled value lies in [min, max+1) before the int cast truncates it. For example, min 1
	 * and max 6 give values 1 through 6.
	 */
	public int[][] getRandomIntTable(int row, int column, int min, int max) {
		int[][] table = new int[row][column];
		for (int r = 0; r < row; r++) {
			for (int c = 0; c < column; c++) {
				table[r][c] = (int) (Math.random() * ((max - min) + 1) + min);
			}
		}
		return table;
	}

	public double[][] getRandomDoubleTable(int row, int column, double min, double max) {
		double[][] table = new double[row][column];
		for (int r = 0; r < row; r++) {
			for (int c = 0; c < column; c++) {
				table[r][c] = Math.random() * (max - min) + min;
			}
		}
		return table;
	}

	/**
	 * Every cell holds a random color string from Utils.getRandomColor.
	 */
	public String[][] getRandomStringTable(int row, int column) {
		String[][] table = new String[row][column];
		for (int r = 0; r < row; r++) {
			for (int c = 0; c < column; c++) {
				table[r][c] = Utils.getRandomColor();
			}
		}
		return table;
	}

	/**
	 * Public and static so that code receiving the activity result can store the recorded video's
	 * URI; takeVideo polls it.
	 */
	public static Uri mLastVideoURI = null;
	/**
	 * Request code given to startActivityForResult for video capture.
	 */
	public static final int VIDEO_CAPTURE = 50;

	public Uri takeVideo()
	{
		Activity activity = Shared.uiThread;
		if (activity == null)
		{
			throw new IllegalArgumentException("activity cannot be null");
		}

		// Cleared first so the poll below waits for this recording's URI and not an older one.
		mLastVideoURI = null;

		Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

		if (takeVideoIntent == null)
		{
			throw new NullPointerException();
		}

		PackageManager pm = activity.getPackageManager();

		if (pm == null)
		{
			throw new NullPointerException();
		}

		// The recorder is started only if some activity on the device can handle the capture
		// intent.
		if(takeVideoIntent.resolveActivity(activity.getPackageManager()) != null)
		{
			activity.startActivityForResult(takeVideoIntent, VIDEO_CAPTURE);
		}

		// Polls every half second through sleep until mLastVideoURI is set.
		while(mLastVideoURI == null)
		{
			sleep(0.5);
		}

		return mLastVideoURI;
	}

	public void playVideo(final Uri videoView)
	{
		try
		{
			final Activity mainActivity = Shared.uiThread;
			if (mainActivity == null)
			{
				throw new IllegalArgumentException("mainActivity == null !!!");
			}

			// The video takes the place of this app's view until it ends, as the camera does.
			mainActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					final VideoView newView = new VideoView(mainActivity);
					// The VideoView takes over the layout params of this canvas's layout, so it
					// fills the same space.
					newView.setLayoutParams(state.layout.getLayoutParams());
					Shared.mainLayout.removeView(state.layout);
					Shared.mainLayout.addView(newView, state.layoutPosition);
					newView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						public void onCompletion(MediaPlayer mp)
						{
							// When the video ends, the canvas layout is restored at its position,
							// and state.videoDone releases the thread blocked in playVideo.
							Shared.mainLayout.removeView(newView);
							Shared.mainLayout.addView(state.layout, state.layoutPosition);
							try
							{ state.videoDone.put(true); }
							catch (InterruptedException ie)
							{ ie.printStackTrace(); }
						}
					});
					newView.setVideoURI(videoView);
					newView.requestFocus();
					newView.start();
				}
			});
			// Waits, as takePicture does, until the video has ended and this app's view is back.
			state.videoDone.take();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Any failure while setting up or waiting for the video ends the process.
			System.exit(0);
		}
	}

	/**
	 * Public and static so that location code can store the latest fix; getLocation polls it.
	 */
	public static Location mLastLocation = null;

	public Location getLocation()
	{
		// Polls every quarter second and returns the first non-null location stored.
		while(mLastLocation == null)
		{
			sleep(0.25);
		}
		return mLastLocation;
	}
}
