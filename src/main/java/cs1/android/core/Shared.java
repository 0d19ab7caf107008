package cs1.android.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cs1.android.AndroidApp;
import cs1.android.AndroidAppCanvas;
import cs1.android.bluetooth.Bluetooth;
import cs1.android.bluetooth.BluetoothManager;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.SynchronousQueue;

/**
 * Contains static data shared by many classes.
 * 
 */
public abstract class Shared
{	
	// The height and width of the canvas, cached once known.
	private static int canvasWidth = -1;
	/**
	 * -1 means not measured yet. Once a getter stores a value it is kept, so a later rotation or
	 * change of orientation does not alter it here.
	 */
	private static int canvasHeight = -1;

	// The Activity that contains the UI Thread.
	public static volatile AndroidAppCanvas uiThread;

	// All of the views that get drawn inside the canvas.
	public static Vector<AndroidAppView> views = new Vector<AndroidAppView>();

	// Previews for each of the effective cameras
	public static Vector<ImageView> cameraPreviews = new Vector<ImageView>();

	// All of the apps that get run.
	public static Vector<AndroidApp> apps = new Vector<AndroidApp>();

	// The main layout of the app.
	public static LinearLayout mainLayout;

	// Image selected to edit
	public static SynchronousQueue<Bitmap> fancyPicture = new SynchronousQueue<Bitmap>();

	// Signals the completion of the bluetooth setup
	public static SynchronousQueue<Boolean> bluetoothIntent = new SynchronousQueue<Boolean>();

	// Used for determining portrait vs landscape. Initially unknown.
	public static int orientation;

	// The state of each thread.
	public static Hashtable<Thread,State> threadsMap = new Hashtable<Thread,State>();

	// The name of the media directory
	public static final String MEDIA_DIR = "raw";
	
	
	/**
	 * The height of the canvas, or -1 if it is not known.
	 * 
	 * @return the height of the canvas
	 */
	public static int getHeight()
	{
		// When the canvas hasn't been loaded, this returns -1
		if (uiThread == null)
			return -1;

		// If the value has already been found, then just return it.
		if (Shared.canvasHeight != -1)
			return Shared.canvasHeight;

		// Otherwise ask the primary thread what the dimensions are by querying the Window Manager
		WindowManager mWinMgr = (WindowManager) Shared.uiThread.getSystemService(Context.WINDOW_SERVICE);
		// This is the whole display height in pixels, not the view's height. For example, with
		// Bluetooth emulated in portrait, a 1920-pixel-tall display gives 960. If orientation is
		// still 0 (undefined), neither split applies.
		int displayHeight = mWinMgr.getDefaultDisplay().getHeight();

		// When bluetooth is emulated in portrait, the screen is split in two, so the canvas gets half the height.
		if(BluetoothManager.isEmulated && orientation==Configuration.ORIENTATION_PORTRAIT) displayHeight /= 2;

		// Save the value so that we don't have to call this code again.
		Shared.canvasHeight = displayHeight;

		// Return the value.
		return displayHeight;
	}

	/**
	 * The width of the canvas, or -1 if it is not known.
	 * 
	 * @return the width of the canvas
	 */
	public static int getWidth()
	{
		// When the canvas hasn't been loaded, this returns -1.
		if (uiThread == null)
			return -1;

		// If the value has already been found, then just return it.
		if (Shared.canvasWidth != -1)
			return Shared.canvasWidth;

		// Otherwise ask the primary thread what the dimensions are by querying the Window Manager
		WindowManager mWinMgr = (WindowManager) Shared.uiThread.getSystemService(Context.WINDOW_SERVICE);
		// For example, with Bluetooth emulated in landscape, a 1920-pixel-wide display gives a
		// canvas width of 960. The halving is decided by the orientation at the first call only.
		int displayWidth = mWinMgr.getDefaultDisplay().getWidth();

		// When bluetooth is emulated in landscape, the screen is split in two, so the canvas gets half the width.
		if(BluetoothManager.isEmulated && orientation==Configuration.ORIENTATION_LANDSCAPE) displayWidth /= 2;

		// Save the value so that we don't have to call this code again.
		Shared.canvasWidth = displayWidth;

		// Return the value.
		return displayWidth;
	}

	/**
	 * Gets the Bluetooth for the calling thread, may be null.
	 */
	public static Bluetooth getBluetooth()
	{
		// Get the calling object.
		Thread curThread = Thread.currentThread();

		// Extract the Bluetooth reference from the application as a whole
		return Shared.threadsMap.get(curThread).app.bluetooth;
	}

	/**
	 * Gets the AndroidAppView of the calling App.
	 */
	public static AndroidAppView getCurrentView()
	{
		// Get the calling app.
		Thread thread = Thread.currentThread();

		// Extract the view.
		return threadsMap.get(thread).view;
	}

	/**
	 * Gets the Canvas of the calling App.
	 */
	public static Canvas getCurrentCanvas()
	{
		// Get the calling thread.
		Thread curThread = Thread.currentThread();

		// Extract the canvas.
		return Shared.threadsMap.get(curThread).canvas;
	}
}
