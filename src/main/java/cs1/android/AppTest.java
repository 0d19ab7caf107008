/*
 * A sample program whose run() draws a single ellipse on the canvas.
 */
package cs1.android;

public class AppTest extends AndroidApp {
	
	@Override
	public void run() {
		canvas.drawEllipse(100.0, 150.0, 8.0, 15.0,"(blue)| 2|dashes");
	}

}
