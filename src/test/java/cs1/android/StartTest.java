/*
 * Launches AppTest and idles until the first shared view has shapes. It checks that there is
 * exactly one view, that its first shape is an Ellipse, and that the view spans the window's width
 * and Shared's height. It then samples the rendered bitmap to tell dashes from gaps.
 */
package cs1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import cs1.android.core.AndroidAppView;
import cs1.android.core.Shared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void appTestDrawsItsDashedBlueEllipseAloneOnTheWholeScreen() throws Exception
	{
		AppTest activity = AppRunner.launch(AppTest.class);
		AppRunner.idleUntil(() -> !Shared.views.isEmpty() && !Shared.views.get(0).getShapes().isEmpty());

		assertEquals(1, Shared.views.size());
		AndroidAppView view = Shared.views.get(0);
		assertTrue(view.getShapes().get(0) instanceof Ellipse);
		assertEquals(activity.getWindow().getDecorView().getWidth(), view.getWidth());
		assertEquals(view.getHeight(), Shared.getHeight());

		// Walk the outline (semi-axes 8 and 15): some of it is blue, the gaps of the dashes are not.
		Bitmap screen = AppRunner.screen(activity);
		int blue = 0, gaps = 0;
		// Sampling every 3 degrees gives 120 points around the centre 100,150, so more than 20
		// blue points plus more than 10 other points shows a dashed outline.
		for (int degree = 0; degree < 360; degree += 3)
		{
			double angle = Math.toRadians(degree);
			int pixel = screen.getPixel((int) Math.round(100 + 8 * Math.cos(angle)), (int) Math.round(150 + 15 * Math.sin(angle)));
			// Counts as blue only when the low byte is above 0x80 and both red and green are zero.
			if ((pixel & 0xff) > 0x80 && (pixel & 0xffff00) == 0) blue++;
			else gaps++;
		}
		assertTrue("blue " + blue, blue > 20);
		assertTrue("gaps " + gaps, gaps > 10);
		// Only the outline is drawn: the inside shows the black background.
		assertEquals(0xff000000, screen.getPixel(100, 150));
	}
}
