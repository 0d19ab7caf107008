/*
 * Sets up the accelerometer and a listener that turns each rise above the shake threshold into one
 * offer on a SynchronousQueue, which a waiting app thread takes; initialize needs Shared.uiThread
 * to be set.
 */
package cs1.android.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.SynchronousQueue;

/**
 * Detects shakes of the device with its accelerometer and hands each one to the app waiting in
 * Canvas.waitForShake.
 */
public class ShakeManager
{
	// A reading counts as a shake when the total acceleration is this many times gravity.
	private static final float SHAKE_THRESHOLD = 2.5f;

	public static SensorManager sensorManager;
	public static Sensor accelerometer;
	public static SensorEventListener shakeDetector;
	public static SynchronousQueue<Boolean> shake = new SynchronousQueue<Boolean>();

	// True while the readings stay above the threshold, so one shake is counted once.
	private static boolean shaking;

	public static void initialize()
	{
		sensorManager = (SensorManager) Shared.uiThread.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shakeDetector = new SensorEventListener()
		{
			@Override
			public void onSensorChanged(SensorEvent event)
			{
				float x = event.values[0], y = event.values[1], z = event.values[2];
				// Example: a reading of (20, 15, 10) m/s² has a magnitude of about 26.9, about
				// 2.74 g, which is above 2.5; a device at rest reads about 1 g.
				double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
				boolean wasShaking = shaking;
				// Only the rising edge offers, so a shake lasting many readings yields one item.
				shaking = gForce > SHAKE_THRESHOLD;
				// offer hands the shake over only to an app already waiting, and never blocks.
				if (shaking && !wasShaking)
					shake.offer(true);
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy)
			{ }
		};
	}
}
