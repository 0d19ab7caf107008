/*
 * Tests the camera calls through a shadowed Camera whose pictures are a JPEG set by the test and
 * whose open can be made to fail: the preview and picture flow, the failure path, storing a
 * picture, the capture intent through the file provider with OK and cancel, and video capture
 * through a registered camera activity.
 */
package cs1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.LinearLayout;

import cs1.android.camera.CameraManager;
import cs1.android.core.Canvas;
import cs1.android.core.Shared;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.CameraWithPicture.class)
public class CameraTest
{
	/** The device's camera: its pictures are a JPEG the test gives, and it may be held elsewhere. */
	@Implements(Camera.class)
	public static class CameraWithPicture extends ShadowCamera
	{
		/**
		 * Static, since Robolectric builds the shadow itself; each test sets what it needs.
		 */
		static byte[] jpeg;
		static boolean unavailable;

		@Implementation
		protected static Camera open()
		{
			if (unavailable)
				throw new RuntimeException("Fail to connect to camera service");
			return ShadowCamera.open();
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback)
		{
			// The shutter and raw callbacks are skipped; the JPEG callback runs at once with the
			// test's bytes.
			jpegCallback.onPictureTaken(jpeg, null);
		}
	}

	private static Bitmap solid(int width, int height, int color)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private static void assertNear(int expected, int color)
	{
		// Checks blue, green and red, each within 8, to allow for JPEG loss; alpha isn't compared.
		for (int shift = 0; shift < 24; shift += 8)
			assertEquals(Integer.toHexString(color), expected >> shift & 0xff, color >> shift & 0xff, 8);
	}

	@Test
	public void takePictureShowsThePreviewAndReturnsTheCapturedPictureThenPutsTheViewBack() throws Throwable
	{
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// 16 wide and 8 high, so a turn shows up as swapped sizes.
		solid(16, 8, 0xff3366cc).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		CameraWithPicture.jpeg = jpeg.toByteArray();
		int[][][] picture = new int[1][][];
		AppRunner.start(app -> picture[0] = app.canvas.takePicture());
		// The previews exist once the app has put up its camera screen.
		AppRunner.idleUntil(() -> !Shared.cameraPreviews.isEmpty());

		// The device makes the preview's surface and sends a grey frame.
		SurfaceView preview = CameraManager.mPreview;
		// Robolectric makes no surface, so the test calls every registered surfaceCreated itself,
		// which starts the preview and its frame callback.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview.getHolder());
		Camera.Size size = CameraManager.mCamera.getParameters().getPreviewSize();
		// NV21 size: width*height luma bytes plus half as many chroma bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		shadowOf(CameraManager.mCamera).invokePreviewCallback(frame);
		Bitmap shown = ((BitmapDrawable) Shared.cameraPreviews.get(0).getDrawable()).getBitmap();
		// Portrait: turned as the picture is.
		assertEquals(size.height, shown.getWidth());
		assertNear(0xff808080, shown.getPixel(0, 0));

		// Child 1 of the camera screen is the button that takes the picture and ends the app's
		// wait.
		LinearLayout camLayout = (LinearLayout) Shared.mainLayout.getChildAt(0);
		((Button) camLayout.getChildAt(1)).performClick();
		AppRunner.finish(1);

		// The result is indexed [x][y]: 16 columns of 8, and [5][3] is x 5, y 3.
		assertEquals(16, picture[0].length);
		assertEquals(8, picture[0][0].length);
		assertNear(0xff3366cc, picture[0][5][3]);
		// The app's view is back in its place in the main layout.
		assertSame(Shared.views.get(0), Shared.mainLayout.getChildAt(0));
	}

	@Test
	public void takePictureStopsAtOnceWithTheReasonWhenTheCameraCantBeOpened() throws Throwable
	{
		CameraWithPicture.unavailable = true;
		try
		{
			RuntimeException thrown = assertThrows(RuntimeException.class, () -> {
				AppRunner.start(app -> app.canvas.takePicture());
				// The wait never ends by itself: the RuntimeException with the reason must come
				// out of the start or the Looper run.
				AppRunner.idleUntil(() -> false);
			});
			assertEquals("The camera is unavailable", thrown.getMessage());
		}
		finally
		{
			// As in a new process, for the other tests.
			CameraWithPicture.unavailable = false;
			// Resets the camera state so the next test opens the camera anew.
			CameraManager.initialized = false;
		}
	}

	@Test
	public void takeAndStorePictureWritesThePictureUnderItsNameInTheAppsPicturesFolder() throws Throwable
	{
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		solid(16, 8, 0xff3366cc).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		CameraWithPicture.jpeg = jpeg.toByteArray();
		// Storing needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppRunner.start(app -> app.canvas.takeAndStorePicture("shot.jpg"));
		AppRunner.idleUntil(() -> !Shared.cameraPreviews.isEmpty());
		((Button) ((LinearLayout) Shared.mainLayout.getChildAt(0)).getChildAt(1)).performClick();
		AppRunner.finish(1);

		// The file sits under the public Pictures folder, in a folder named after the Canvas
		// class.
		File stored = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				Canvas.class.getName()), "shot.jpg");
		Bitmap picture = BitmapFactory.decodeFile(stored.getPath());
		// 16 high from a 16-wide JPEG: the stored picture is turned too.
		assertEquals(16, picture.getHeight());
		assertNear(0xff3366cc, picture.getPixel(3, 5));
	}

	@Test
	public void takeSplitPictureGetsThePictureThroughTheFileProviderOrAnEmptyOneWhenCancelled() throws Throwable
	{
		// As on a device, the public Pictures folder lies in the external storage.
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
		Image[] images = new Image[2];
		ShadowActivity activity = shadowOf(AppRunner.start(app -> {
			images[0] = app.canvas.takeSplitPicture();
			images[1] = app.canvas.takeSplitPicture();
		}));
		// The first takeSplitPicture sends a capture intent naming where to write the picture.
		Intent intent = AppRunner.startedForResult(activity, MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("cs1.android.cs1.android.core.CustomFileProvider", uri.getAuthority());
		// The test acts as the camera app, writing a 6x4 PNG to that URI.
		try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri))
		{
			solid(6, 4, 0xff00ff00).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The write reached the file behind the URI.
		assertTrue(CameraManager.getOutputMediaFile().length() > 0);
		activity.receiveResult(intent, Activity.RESULT_OK, null);

		// The second call is cancelled.
		activity.receiveResult(AppRunner.startedForResult(activity, MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_CANCELED, null);
		AppRunner.finish(1);

		// Robolectric's MediaStore gives a stand-in bitmap for the picture's URI, not its pixels.
		assertNotNull(images[0].getBitmap());
		assertNotEquals(10, images[0].getWidth());
		// No picture file is left once both calls are done.
		assertFalse(CameraManager.getOutputMediaFile().exists());
		// A cancelled call still returns an Image, 10 wide, unlike the delivered one.
		assertEquals(10, images[1].getWidth());
	}

	@Test
	public void takeVideoReturnsTheRecordedVideosUri() throws Throwable
	{
		Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Video";
		// Registers an activity for ACTION_VIDEO_CAPTURE so the intent can be resolved.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
		Uri video = Uri.parse("content://camera/video/1");
		Uri[] got = new Uri[1];
		ShadowActivity activity = shadowOf(AppRunner.start(app -> got[0] = app.canvas.takeVideo()));
		// The result Intent's data is the URI that takeVideo returns.
		activity.receiveResult(AppRunner.startedForResult(activity, MediaStore.ACTION_VIDEO_CAPTURE), Activity.RESULT_OK, new Intent().setData(video));
		AppRunner.finish(1);
		assertEquals(video, got[0]);
	}
}
