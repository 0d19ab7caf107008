/*
 * Gives every app its canvas and Bluetooth link as fields, both made during construction by static
 * factories that are handed the new instance itself.
 */
package cs1.android;

import cs1.android.bluetooth.Bluetooth;
import cs1.android.bluetooth.BluetoothManager;
import cs1.android.core.Canvas;

/**
 * The base class of every app: extend it and write run(). The instance Android makes itself,
 * before there is a UI thread, gets a CanvasFake and a BluetoothFake; the one made on the app's
 * own thread gets the real ones.
 */
public abstract class AndroidApp extends AndroidAppCanvas
{
	public Canvas canvas = Canvas.getNewInstance(this);
	public Bluetooth bluetooth = BluetoothManager.getBluetooth(this);
}
