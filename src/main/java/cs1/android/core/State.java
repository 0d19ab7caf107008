package cs1.android.core;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;

import cs1.android.AndroidApp;
import cs1.android.Swipe;
import cs1.android.Touch;

import java.util.concurrent.SynchronousQueue;

/**
 * Holds the information specific to each thread (i.e. each app), such as
 * its AndroidApp, AndroidAppView and Canvas. Kept in Shared.threadsMap with the thread as key.
 * 
 */
public class State
{
	public AndroidApp app;
	/**
	 * Package-visible only; other classes reach it through Shared.getCurrentView.
	 */
	protected AndroidAppView view;
	public Canvas canvas;
	
	public Thread thread;
	public View layout;
	public int layoutPosition;
	public int gravity;

	public LinearLayout camLayout;
	/**
	 * Each queue hands one value from one thread to another: put blocks until another thread
	 * takes. Each State has its own queues, so hand-offs for one app never reach another.
	 */
	public SynchronousQueue<Bitmap> picture = new SynchronousQueue<Bitmap>();
	public SynchronousQueue<Touch> touch = new SynchronousQueue<Touch>();
	public SynchronousQueue<Swipe> swipe = new SynchronousQueue<Swipe>();
	public SynchronousQueue<String> dialogText = new SynchronousQueue<String>();
	public SynchronousQueue<Boolean> videoDone = new SynchronousQueue<Boolean>();
	
	public MediaPlayer audioPlayer;
	public MediaPlayer bgPlayer;
}
