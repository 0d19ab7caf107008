/*
 * Test helpers around Robolectric: launch starts an activity after resetting process statics,
 * ScriptApp runs a lambda kept in static fields as the app's run(), and the idle methods pump the
 * main Looper in small real-time steps so the app's thread and the UI thread both move on; tests
 * call start, act, then finish.
 */
package cs1.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import cs1.android.core.Shared;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Does the host's part for the tests and the start: launches an activity as Android does and
 * keeps the UI thread's Looper running while the app's thread works.
 */
public class AppRunner
{
	/**
	 * Launches the activity as a fresh process would: the statics that a process starts without
	 * are cleared first.
	 */
	public static <T extends Activity> T launch(Class<T> activityClass) throws Exception
	{
		Shared.uiThread = null;
		for (String name : new String[] {"canvasWidth", "canvasHeight"})
		{
			// The fields are private, hence getDeclaredField and setAccessible; the target is null
			// because they are static.
			Field field = Shared.class.getDeclaredField(name);
			field.setAccessible(true);
			field.setInt(null, -1);
		}
		// setup drives create, start, resume and visibility, as a real launch would.
		return Robolectric.buildActivity(activityClass).setup().get();
	}

	/** The body of a ScriptApp's run(). */
	public interface Script
	{
		void run(AndroidApp app) throws Exception;
	}

	/** An app whose run() is the script a test gives it. */
	public static class ScriptApp extends AndroidApp
	{
		/**
		 * Static and volatile: written on the test thread, read on the app's thread.
		 */
		static volatile Script script;
		static final AtomicInteger finished = new AtomicInteger();
		static volatile Throwable failure;

		@Override
		public void run()
		{
			// A failure is kept for finish to rethrow, and the count rises either way, so finish
			// never waits out the timeout for a script that threw.
			try
			{ script.run(this); }
			catch (Throwable t)
			{ failure = t; }
			finally
			{ finished.incrementAndGet(); }
		}
	}

	/** Launches a ScriptApp that runs the script; the test may then act while it runs. */
	public static ScriptApp start(Script script) throws Exception
	{
		ScriptApp.script = script;
		ScriptApp.finished.set(0);
		ScriptApp.failure = null;
		return launch(ScriptApp.class);
	}

	/** Waits until the given number of apps have ended their script, and passes on a failure. */
	public static void finish(int apps) throws Throwable
	{
		// Emulated Bluetooth runs two apps, so callers pass 2 there.
		idleUntil(() -> ScriptApp.finished.get() == apps);
		if (ScriptApp.failure != null)
			throw ScriptApp.failure;
	}

	/** Runs the script in an app to its end. */
	public static ScriptApp run(Script script) throws Throwable
	{
		ScriptApp activity = start(script);
		finish(1);
		return activity;
	}

	/** Waits for the app to start an activity for a result with the action, passing over others. */
	public static Intent startedForResult(ShadowActivity activity, String action)
	{
		// A one-slot array lets the lambda hand back what it finds; each
		// getNextStartedActivityForResult call takes an entry, so the ones passed over are gone.
		Intent[] found = new Intent[1];
		idleUntil(() -> {
			ShadowActivity.IntentForResult next = activity.getNextStartedActivityForResult();
			if (next != null && action.equals(next.intent.getAction()))
				found[0] = next.intent;
			return found[0] != null;
		});
		return found[0];
	}

	/** Runs the UI thread's Looper until the condition holds; fails after ten seconds. */
	public static void idleUntil(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			// The app's failure, if any, is attached as the cause.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app", ScriptApp.failure);
			idle(5);
		}
	}

	/** Runs the UI thread's Looper for the given time on its clock, at most as fast as real time. */
	public static void idle(long millis)
	{
		for (long i = 0; i < millis; i++)
		{
			// One clock millisecond per real millisecond keeps posted work in step with real time
			// on the app's thread.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			try
			{ Thread.sleep(1); }
			catch (InterruptedException e)
			{ throw new AssertionError(e); }
		}
	}

	/** What the activity shows, drawn into a bitmap. */
	public static Bitmap screen(Activity activity)
	{
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, or its zero size makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Twice, as a device draws the next frame: AndroidAppView sets its background in onDraw.
		root.draw(new android.graphics.Canvas(bitmap));
		root.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}
}
