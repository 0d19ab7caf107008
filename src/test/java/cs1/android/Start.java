/*
 * Launches the Activity class named by the app property under Robolectric and idles until
 * Shared.threadsMap has an entry. It then idles the main looper in 50 ms steps until every
 * registered thread has ended or the time runs out. Afterwards it saves the activity's screen as a
 * PNG and prints every shape of every view in Shared.views.
 */
package cs1.android;

import android.app.Activity;
import android.graphics.Bitmap;

import cs1.android.core.AndroidAppView;
import cs1.android.core.Shared;
import cs1.android.core.State;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts an app: mvn test -Dtest=Start [-Dapp=cs1.android.AppTest] [-Dseconds=10]. It runs the
 * app until its run() ends (or for the given seconds), writes the screen to target/NAME.png and
 * prints what the app drew.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		String name = System.getProperty("app", "cs1.android.AppTest");
		// The deadline counts from before launch, so startup time uses up part of the seconds; the
		// default of 10 gives 10000 ms.
		long end = System.currentTimeMillis() + 1000 * Long.parseLong(System.getProperty("seconds", "10"));
		Activity activity = AppRunner.launch(Class.forName(name).asSubclass(Activity.class));
		AppRunner.idleUntil(() -> !Shared.threadsMap.isEmpty());
		do
			AppRunner.idle(50);
		while (System.currentTimeMillis() < end && running());

		// Only the simple class name is kept, so cs1.android.AppTest is written to
		// target/AppTest.png.
		File png = new File("target", name.substring(name.lastIndexOf('.') + 1) + ".png");
		try (FileOutputStream out = new FileOutputStream(png))
		{
			AppRunner.screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png);
		for (AndroidAppView view : Shared.views)
			for (Shape shape : view.getShapes())
				System.out.println(shape.getClass().getSimpleName() + ": " + shape);
	}

	private static boolean running()
	{
		for (State state : Shared.threadsMap.values())
			if (state.thread.isAlive())
				return true;
		return false;
	}
}
