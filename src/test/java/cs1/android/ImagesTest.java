/*
 * Checks that the canvas reads image assets back as colour matrices and draws images from asset
 * names, with or without an extension, from RGB int matrices, from [r,g,b] arrays and from 0/1
 * matrices. The script draws everything inside AppRunner.run and takes a screenshot, and the test
 * then samples pixels from both the rendered activity and that screenshot.
 */
package cs1.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import cs1.android.core.Canvas;
import cs1.android.core.Shared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest
{
	@Test
	public void imagesAreDrawnFromResourcesAndMatricesAndReadBackAsColors() throws Throwable
	{
		Bitmap[] screenshot = new Bitmap[1];
		AppRunner.ScriptApp activity = AppRunner.run(app -> {
			Canvas c = app.canvas;
			// tiles.png is 4x2: red, lime, blue, white over black, yellow, cyan, magenta.
			assertArrayEquals(new int[][] {{0xff0000, 0x00ff00, 0x0000ff, 0xffffff}, {0, 0xffff00, 0x00ffff, 0xff00ff}},
					c.getColors("tiles.png"));
			// getRGB splits each pixel into red, green and blue, so row 1 column 1, which is
			// yellow, gives 255, 255, 0.
			assertArrayEquals(new int[] {255, 255, 0}, c.getRGB("tiles")[1][1]);
			c.drawImage(20, 20, "tiles.png");
			// Drawn 40 by 20 and centred on (60,20), the image covers x 40-80 and y 10-30, which
			// is where the red and magenta corners are sampled.
			c.drawImage(60, 20, "tiles", 40, 20);
			// A sized image leaves the plain one its own size.
			assertEquals(4, ((Image) c.getShapeByID(c.drawImage(100, 20, "tiles"))).getWidth());
			c.drawImage(20, 60, new int[][] {{0xff0000, 0x0000ff}});
			c.drawImage(60, 60, new int[][][] {{{0, 255, 0}, {255, 255, 0}}});
			// Only 0 and 1: black and white.
			c.drawImage(100, 60, new int[][] {{1, 0}});
			c.drawImageBW(140, 60, new int[][] {{0, 1}});
			// The screen is laid out once the UI thread has run.
			while (Shared.getCurrentView().getWidth() == 0)
				c.sleep(0.01);
			screenshot[0] = c.takeScreenshot();
		});
		Bitmap screen = AppRunner.screen(activity);
		// Each image is centred on its point.
		assertEquals(0xffff0000, screen.getPixel(18, 19));
		assertEquals(0xffff00ff, screen.getPixel(21, 20));
		assertEquals(0xffff0000, screen.getPixel(41, 11));
		assertEquals(0xffff00ff, screen.getPixel(78, 28));
		// A one-row matrix of two pixels centred on x 20 puts its first pixel at 19 and its second
		// at 20.
		assertEquals(0xffff0000, screen.getPixel(19, 60));
		assertEquals(0xff0000ff, screen.getPixel(20, 60));
		assertEquals(0xff00ff00, screen.getPixel(59, 60));
		assertEquals(0xffffff00, screen.getPixel(60, 60));
		// Both drawImage with a 0/1 matrix and drawImageBW draw 0 as black and 1 as white.
		assertEquals(0xffffffff, screen.getPixel(99, 60));
		assertEquals(0xff000000, screen.getPixel(100, 60));
		assertEquals(0xff000000, screen.getPixel(139, 60));
		assertEquals(0xffffffff, screen.getPixel(140, 60));
		// The screenshot, taken after layout, shows the same pixels as the rendered screen.
		assertEquals(0xffff0000, screenshot[0].getPixel(18, 19));
	}
}
