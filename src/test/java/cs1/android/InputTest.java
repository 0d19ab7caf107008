/*
 * Exercises the canvas's blocking input calls: typed values in dialogs, picks from selection
 * lists, touches on the app view and swipes. Each test starts a script that waits for input, idles
 * the UI on the test thread until a dialog or touch listener appears, feeds it text, item clicks
 * or MotionEvents, and finally compares what the script collected. findEditText and enter find the
 * dialog's text field and submit it. touch builds events, and tap waits for the touch listener so
 * that taps sent too early are not lost.
 */
package cs1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cs1.android.core.AndroidAppView;
import cs1.android.core.Canvas;
import cs1.android.core.Shared;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InputTest
{
	/**
	 * Searches the view tree depth first and returns the first EditText found, or null if there is
	 * none.
	 */
	private static EditText findEditText(View view)
	{
		if (view instanceof EditText)
			return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** Types the text into the showing dialog's text field and submits it. */
	private static void enter(String text)
	{
		// The script opens each prompt in its own time, so the test waits until a dialog is
		// showing.
		AppRunner.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText field = findEditText(dialog.getWindow().getDecorView());
		field.setText(text);
		// IME_ACTION_DONE submits the text as the keyboard's done key would.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	@Test
	public void typedInputIsReadAsItsTypeAndInvalidEntriesAreRefused() throws Throwable
	{
		List<Object> got = new ArrayList<>();
		AppRunner.start(app -> {
			Canvas c = app.canvas;
			got.add(c.readString("name"));
			got.add(c.readChar("letter"));
			got.add(c.readInt("int"));
			got.add(c.readLong("long"));
			got.add(c.readFloat("float"));
			got.add(c.readDouble("double"));
			got.add(c.readBoolean("yes?"));
		});
		// Each bad entry is refused and asked again, so the next one answers the same prompt: "xy"
		// for a char, "abc" for an int, "2.5" for a long, "x1" for a float and "maybe" for a
		// boolean.
		for (String entry : new String[] {"Ann", "xy", "x", "abc", "42", "2.5", "9999999999", "x1", "2.5", "1e3", "maybe", "TRUE"})
			enter(entry);
		AppRunner.finish(1);
		// 9999999999 is too big for an int but fits a long, "1e3" reads as 1000.0, and "TRUE"
		// reads as true.
		assertEquals(List.of("Ann", 'x', 42, 9999999999L, 2.5f, 1000.0, true), got);
	}

	@Test
	public void aLetterOrBooleanEndedByAKeyboardsEnterIsReadAndClosesItsDialog() throws Throwable
	{
		List<Object> got = new ArrayList<>();
		AppRunner.start(app -> {
			got.add(app.canvas.readChar("letter"));
			got.add(app.canvas.readBoolean("yes?"));
		});
		Dialog[] shown = new Dialog[2];
		for (int i = 0; i < 2; i++)
		{
			// The first dialog stays the latest until the second appears, so each step waits for a
			// dialog other than the previous one.
			Dialog previous = i == 0 ? null : shown[0];
			AppRunner.idleUntil(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
			shown[i] = ShadowDialog.getLatestDialog();
			// Only a trailing newline is typed, with no editor action, and that alone must submit
			// the entry and close the dialog.
			findEditText(shown[i].getWindow().getDecorView()).setText(i == 0 ? "y\n" : "False\n");
		}
		AppRunner.finish(1);
		assertEquals(List.of('y', false), got);
		assertFalse(shown[0].isShowing());
		assertFalse(shown[1].isShowing());
	}

	@Test
	public void readSelectionReturnsTheChosenStringIntegerOrFloat() throws Throwable
	{
		List<Object> got = new ArrayList<>();
		AppRunner.start(app -> {
			got.add(app.canvas.readSelection("fruit", "apple", "pear"));
			got.add(app.canvas.readSelection("count", 1, 2, 3));
			got.add(app.canvas.readSelection("size", 1.5f, 2.5f));
		});
		// Items 1, 2 and 0 pick "pear", 3 and 1.5f in turn.
		for (int item : new int[] {1, 2, 0})
		{
			AppRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		}
		AppRunner.finish(1);
		assertEquals(List.of("pear", 3, 1.5f), got);
	}

	private static void touch(View view, int action, long downTime, float x, float y)
	{
		// Down and up share the same down time, and each event is stamped with the current time.
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Waits until the app listens for touches, then taps. */
	private static void tap(float x, float y)
	{
		// Taps go to the first view in Shared.views.
		AndroidAppView view = Shared.views.get(0);
		AppRunner.idleUntil(() -> shadowOf(view).getOnTouchListener() != null);
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, down, x, y);
		touch(view, MotionEvent.ACTION_UP, down, x, y);
	}

	@Test
	public void touchesAreTapsDoubleTapsOrLongPressesWithTheShapeUnderThem() throws Throwable
	{
		List<Touch> got = new ArrayList<>();
		Shape[] circle = new Shape[1];
		AppRunner.start(app -> {
			Canvas c = app.canvas;
			circle[0] = c.getShapeByID(c.drawCircle(100, 100, 20));
			// The three plain waits collect a single tap, a double tap and a long press, in that
			// order.
			got.add(c.waitForTouch());
			got.add(c.waitForTouch());
			got.add(c.waitForTouch());
			got.add(c.waitForTouch(circle[0]));
			got.add(c.waitForTouch(200, 200, 250, 250));
		});
		// (105,95) lies inside the circle of radius 20 at (100,100), so the touch carries that
		// shape.
		tap(105, 95);
		AppRunner.idleUntil(() -> got.size() == 1);
		tap(10, 10);
		AppRunner.idle(50);
		// Two taps 50 ms apart count as one double tap with no shape under it.
		tap(10, 10);
		AppRunner.idleUntil(() -> got.size() == 2);

		AndroidAppView view = Shared.views.get(0);
		AppRunner.idleUntil(() -> shadowOf(view).getOnTouchListener() != null);
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, down, 30, 40);
		// The finger stays down until the script has its result, which makes a long press,
		// reported as 3 taps.
		AppRunner.idleUntil(() -> got.size() == 3);
		touch(view, MotionEvent.ACTION_UP, down, 30, 40);

		// Touches outside the given shape, or outside the box, are passed over.
		tap(10, 10);
		// The pause keeps the passed-over tap apart from the next one.
		AppRunner.idle(400);
		// (100,110) is inside the circle, so this tap is the one returned.
		tap(100, 110);
		AppRunner.idleUntil(() -> got.size() == 4);
		tap(150, 150);
		AppRunner.idle(400);
		// (220,240) lies in the box from (200,200) to (250,250).
		tap(220, 240);
		AppRunner.finish(1);

		assertEquals(1, got.get(0).getTaps());
		assertEquals(105, got.get(0).getX());
		assertSame(circle[0], got.get(0).getShape());
		assertEquals(2, got.get(1).getTaps());
		assertNull(got.get(1).getShape());
		assertEquals(3, got.get(2).getTaps());
		assertEquals(40, got.get(2).getY());
		assertEquals(110, got.get(3).getY());
		assertEquals(220, got.get(4).getX());
	}

	@Test
	public void waitForSwipeGivesItsDirection() throws Throwable
	{
		Swipe[] got = new Swipe[1];
		AppRunner.start(app -> got[0] = app.canvas.waitForSwipe());
		AndroidAppView view = Shared.views.get(0);
		AppRunner.idleUntil(() -> shadowOf(view).getOnTouchListener() != null);
		long down = SystemClock.uptimeMillis();
		// The finger moves 200 px right in four steps of 50 px, with time between the moves.
		touch(view, MotionEvent.ACTION_DOWN, down, 50, 100);
		for (int i = 1; i <= 4; i++)
		{
			AppRunner.idle(10);
			touch(view, MotionEvent.ACTION_MOVE, down, 50 + 50 * i, 100);
		}
		touch(view, MotionEvent.ACTION_UP, down, 250, 100);
		AppRunner.finish(1);
		// A drag straight to the right gives a direction of (1,0), and the start is where the
		// finger went down.
		assertEquals(1, got[0].getDx(), 1e-6);
		assertEquals(0, got[0].getDy(), 1e-6);
		assertEquals(50, got[0].getStartX(), 0);
	}
}
