/*
 * Builds the screen's one or two AndroidAppViews and then assigns them to apps: setupInitialLayout
 * must run first, clearing Shared.views and the counter, and each initializeLayout call takes the
 * next view in the order the views were added.
 */
package cs1.android.core;

import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.LinearLayout;

import cs1.android.bluetooth.BluetoothManager;

/**
 * Builds the main layout that holds the app views and hands each app its own view.
 */
public class LayoutManager
{
	// The index in Shared.views of the next view to hand out.
	private static int nextView;

	/**
	 * Builds Shared.mainLayout with the given view. When Bluetooth is emulated a second view is
	 * added for the second app, side by side in landscape and one above the other in portrait.
	 */
	public static LinearLayout setupInitialLayout(AndroidAppView view)
	{
		Shared.views.clear();
		// Restarting at 0 lets a rebuilt layout hand out its views from the first one again.
		nextView = 0;

		boolean sideBySide = Shared.orientation == Configuration.ORIENTATION_LANDSCAPE;
		Shared.mainLayout = new LinearLayout(Shared.uiThread);
		Shared.mainLayout.setOrientation(sideBySide ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

		addView(view, sideBySide);
		if (BluetoothManager.isEmulated)
			addView(new AndroidAppView(Shared.uiThread), sideBySide);

		return Shared.mainLayout;
	}

	private static void addView(AndroidAppView view, boolean sideBySide)
	{
		// Each view takes an equal share of the screen along the layout's orientation.
		LinearLayout.LayoutParams params = sideBySide
				? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
				: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
		// Size 0 with weight 1 on the shared axis splits it evenly: with two views each gets half.
		view.setLayoutParams(params);
		Shared.mainLayout.addView(view);
		Shared.views.add(view);
	}

	/**
	 * Gives the app's State the next free view, its place in the main layout, and the gravity
	 * that keeps its dialogs on its own part of the screen.
	 */
	public static synchronized void initializeLayout(State state)
	{
		// synchronized keeps two app threads from taking the same index; a call beyond the number
		// of views made fails in Shared.views.get.
		int index = nextView++;
		state.view = Shared.views.get(index);
		state.layout = state.view;
		state.layoutPosition = Shared.mainLayout.indexOfChild(state.view);

		boolean sideBySide = Shared.orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Emulated in landscape, app 0 gets LEFT and app 1 gets RIGHT; in portrait they get TOP
		// and BOTTOM.
		if (!BluetoothManager.isEmulated)
			state.gravity = Gravity.CENTER;
		else if (sideBySide)
			state.gravity = index == 0 ? Gravity.LEFT : Gravity.RIGHT;
		else
			state.gravity = index == 0 ? Gravity.TOP : Gravity.BOTTOM;
	}
}
