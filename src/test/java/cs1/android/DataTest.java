/*
 * Drives the canvas's data calls through a script app under Robolectric: location and camera
 * permission requests, videos shown in place of the app, alerts, CSV tables read by row and column
 * ranges, random values, distance, sleep and screen size. With AppRunner.start the test keeps
 * control while the script waits, answers its permission requests, location fixes or video
 * endings, and then calls finish. AppRunner.run returns only once the script is done. Results from
 * the script come back through one-element arrays, since a lambda can capture only effectively
 * final locals.
 */
package cs1.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.VideoView;

import cs1.android.core.Canvas;
import cs1.android.core.Shared;
import cs1.android.core.Utils;
import cs1.android.csv.Range;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class DataTest
{
	@Test
	public void getLocationReturnsTheLocationOnceTheUserGrantsItThenTheCameraIsAskedFor() throws Throwable
	{
		Location[] got = new Location[1];
		AppRunner.ScriptApp activity = AppRunner.start(app -> got[0] = app.canvas.getLocation());
		// The script is still waiting inside getLocation, so the last request recorded on the
		// activity is the location one.
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertEquals(AndroidAppCanvas.REQUEST_GPS, asked.requestCode);
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);

		// The grant is recorded on the application and also reported to the activity, so a
		// permission check and the result callback both see it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		// Once location is granted, the canvas goes on to request the camera under its own request
		// code.
		assertEquals(AndroidAppCanvas.REQUEST_CAMERA, shadowOf(activity).getLastRequestedPermission().requestCode);

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(43.7);
		here.setLongitude(-72.3);
		// getLocation has been waiting for this simulated fix and returns it.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		AppRunner.finish(1);
		assertEquals(43.7, got[0].getLatitude(), 1e-9);
		assertEquals(-72.3, got[0].getLongitude(), 1e-9);
	}

	@Test
	public void playVideoShowsAndStartsEachVideoInTheAppsPlaceUntilItEnds() throws Throwable
	{
		// Two videos are queued one after the other, to check that the second waits for the first
		// to end.
		Uri[] videos = {Uri.parse("content://videos/1"), Uri.parse("content://videos/2")};
		AppRunner.start(app -> {
			app.canvas.playVideo(videos[0]);
			app.canvas.playVideo(videos[1]);
		});
		for (Uri video : videos)
		{
			// The test idles the main looper until this video's URI is the view at index 0, so
			// each video is checked only once it has replaced the one before.
			AppRunner.idleUntil(() -> Shared.mainLayout.getChildAt(0) instanceof VideoView
					&& video.toString().equals(shadowOf((VideoView) Shared.mainLayout.getChildAt(0)).getVideoURIString()));
			ShadowVideoView shown = shadowOf((VideoView) Shared.mainLayout.getChildAt(0));
			assertEquals(ShadowVideoView.START, shown.getCurrentVideoState());
			// A single child means the video took the app's place in the layout rather than
			// sitting beside it.
			assertEquals(1, Shared.mainLayout.getChildCount());
			// Firing the completion listener by hand ends the video, which lets playVideo return
			// and the next one appear.
			shown.getOnCompletionListener().onCompletion(null);
		}
		AppRunner.finish(1);
		// After the last video, the app's first view is back in the main layout.
		assertSame(Shared.views.get(0), Shared.mainLayout.getChildAt(0));
	}

	@Test
	public void showAlertShowsItsTitleAndText() throws Throwable
	{
		AppRunner.run(app -> app.canvas.showAlert("Careful", "It is hot."));
		// The dialog may be shown later on the UI thread, so the test idles until one exists
		// before reading it.
		AppRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Careful", shadowOf(alert).getTitle());
		assertEquals("It is hot.", shadowOf(alert).getMessage());
	}

	@Test
	public void onlineDataIsReadWholeOrInSteppedRowsAndColumns() throws Throwable
	{
		// The readers are given a local file's URI as their address; the asserts show a table of 5
		// rows of 4 that counts 1 to 20 row by row.
		String address = new File("src/test/resources/table.csv").toURI().toString();
		File emptyLast = File.createTempFile("empty", ".csv");
		// Each line ends with a comma, so every row has a third, empty field.
		Files.write(emptyLast.toPath(), "a,b,\nc,d,\n".getBytes());
		AppRunner.run(app -> {
			Canvas c = app.canvas;
			int[][] all = c.readOnlineIntData(address);
			assertEquals(5, all.length);
			assertArrayEquals(new int[] {17, 18, 19, 20}, all[4]);
			// Rows 0-4 by 2 are rows 0, 2 and 4, and columns 1-3 by 2 are columns 1 and 3, so row
			// 0 (1 2 3 4) gives 2 and 4.
			assertArrayEquals(new int[][] {{2, 4}, {10, 12}, {18, 20}}, c.readOnlineIntData(address, "0-4:2", "1-3:2"));
			assertEquals(12.0, c.readOnlineDoubleData(address)[2][3], 0);
			assertEquals(7f, c.readOnlineFloatData(address, "1-1:1", "2-end:1")[0][0], 0);
			// Rows "1-end:3" are rows 1 and 4, the last, and column 0 of those holds 5 and 17.
			assertArrayEquals(new String[][] {{"5"}, {"17"}}, c.readOnlineStringData(address, "1-end:3", "0-0:1"));
			// An empty last field is a column too.
			assertArrayEquals(new String[][] {{"a", "b", ""}, {"c", "d", ""}}, c.readOnlineStringData(emptyLast.toURI().toString(), null, null));
		});
		// A null spec gives no range; the null ranges passed above read every row and column.
		assertNull(Range.fromString(null));
		// Spaces are ignored, and 2 to 10 by 3 gives 2, 5 and 8, a size of 3.
		assertEquals(3, Range.fromString("2 - 10 : 3").getSize());
	}

	@Test
	public void randomValuesStayInTheirBoundsAndDistanceSleepAndSizeAreRight() throws Throwable
	{
		AppRunner.run(app -> {
			Canvas c = app.canvas;
			// The array is indexed by the value drawn, so index 0 must stay false; 300 draws make
			// it very unlikely that any value from 1 to 6 is missed.
			boolean[] seen = new boolean[7];
			for (int i = 0; i < 300; i++)
			{
				int n = c.getRandomInt(1, 6);
				seen[n] = true;
				double d = c.getRandomDouble(-1, 1);
				// The upper bound of a random double is excluded.
				assertTrue(d >= -1 && d < 1);
			}
			assertArrayEquals(new boolean[] {false, true, true, true, true, true, true}, seen);
			// The arguments give 3 rows of 4, and every value must be 5 or 6, so the int table's
			// upper bound is included.
			for (int[] row : c.getRandomIntTable(3, 4, 5, 6))
				for (int n : row)
					assertTrue(n == 5 || n == 6);
			double[][] reals = c.getRandomDoubleTable(2, 3, 10, 20);
			assertEquals(3, reals[1].length);
			for (double[] row : reals)
				for (double d : row)
					assertTrue(d >= 10 && d < 20);
			// Every random string must be a colour name that Utils maps back to a known colour;
			// the failure message shows that name.
			for (String[] row : c.getRandomStringTable(2, 2))
				for (String name : row)
					assertTrue(Utils.getColorName(Utils.getColor(name)), !"Unknown".equals(Utils.getColorName(Utils.getColor(name))));

			// From (1,1) to (4,5) the legs are 3 and 4, so the distance is 5.
			assertEquals(5, Canvas.getDistance(1, 1, 4, 5), 1e-9);
			// From (0,0) to (6,8) is 10, whatever the sizes of the two shapes.
			assertEquals(10, Canvas.getDistance(new Circle(0, 0, 3), new Square(6, 8, 1)), 1e-9);

			long start = System.nanoTime();
			c.sleep(0.2);
			// sleep takes seconds, so 0.2 must let at least 200,000,000 ns pass.
			assertTrue(System.nanoTime() - start >= 200_000_000L);

			// The canvas reports the size of the current view.
			assertEquals(Shared.getCurrentView().getWidth(), c.getWidth());
			assertEquals(Shared.getCurrentView().getHeight(), c.getHeight());
		});
	}
}
