/*
 * Sets up the CS1 runtime for an activity. onCreate records the activity in Shared, makes the
 * window full-screen with no title and builds the layout around an AndroidAppView. It then starts
 * the user's program on a background thread, twice when Bluetooth is emulated. Next it chains
 * run-time permission requests, location first and camera second, and starts GPS updates that feed
 * Canvas.mLastLocation. Results of Bluetooth-enable, photo and video intents come back through
 * onActivityResult, which hands them to the waiting program through Shared queues or static Canvas
 * fields.
 */
package cs1.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;

import cs1.android.bluetooth.BluetoothManager;
import cs1.android.camera.CameraManager;
import cs1.android.core.AndroidAppView;
import cs1.android.core.Canvas;
import cs1.android.core.LayoutManager;
import cs1.android.core.ShakeManager;
import cs1.android.core.Shared;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** This abstract subclass of Activity is used by the CS1 package to
  * handle all of the Android setup, so the AppCanvas contains all of
  * the layout, drawing, user input interaction, and user application code.
  */
public abstract class AndroidAppCanvas extends Activity {
	/**
	 * onRequestPermissionsResult compares against these request codes; they must differ so that
	 * the location answer can be told apart and can trigger the camera request.
	 */
	public static final int REQUEST_CAMERA = 100;
	public static final int REQUEST_GPS = 200;

	private static final boolean EMULATE_BLUETOOTH = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shared.uiThread is set before anything else because the later steps, and createAnApp,
		// read the activity from there.
		Shared.uiThread = this;
		Shared.orientation = getResources().getConfiguration().orientation;
		ShakeManager.initialize();

		// Hide status bar and get rid of title
		Shared.uiThread.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView below, or Android throws, so
		// this order cannot be swapped.
		Shared.uiThread.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Decide whether two apps share the screen over an emulated Bluetooth
		BluetoothManager.initializeEmulation(this);

		// Get an instance for your SurfaceView child
		AndroidAppView view = new AndroidAppView(Shared.uiThread);

		// Setup and set the layout
		setContentView(LayoutManager.setupInitialLayout(view));
		Shared.mainLayout.requestFocus();
		Shared.mainLayout.invalidate();

		// Start the user's application running in another thread.
		startAnApp();
		// Each call starts its own thread and its own app object, so under emulation two copies of
		// the user's program run side by side.
		if (BluetoothManager.isEmulated)
			startAnApp();
		
		// Creates a LocationListener to obtain and update Location of 
		// the device.
		locationListener = new LocationListener() { 
			public void onLocationChanged(Location location) {
	             // Only the newest fix is kept, and it overwrites the previous one; nothing is
	             // stored until the first update arrives.
	             Canvas.mLastLocation = location;
	        }
	        public void onStatusChanged(String provider, int status, Bundle extras) { }
	        public void onProviderEnabled(String provider) { }
	        public void onProviderDisabled(String provider) { }
		  };

		// locationManager and locationListener must both be set before askFor. When permission is
		// already granted, askFor runs onRequestPermissionsResult at once, and that method uses
		// both.
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		askFor(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_GPS);
	}

	/**
	 * Passed to requestLocationUpdates as the minimum interval in milliseconds and the minimum
	 * movement in metres between updates.
	 */
	private static final int LOCATION_REFRESH_TIME = 1000;
	private static final int LOCATION_REFRESH_DISTANCE = 5;

	// Asks for a run-time permission, or goes on at once when it is already granted.
	private void askFor(String permission, int requestCode) {
		// When permission is already granted, the handler is called directly with a made-up
		// one-element grant, so both paths continue through the same chain. Otherwise Android
		// calls onRequestPermissionsResult later with the user's answer.
		if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
			onRequestPermissionsResult(requestCode, new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
		else
			requestPermissions(new String[] {permission}, requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantRestults){
		// Location is asked for first, then the camera.
		if (requestCode == REQUEST_GPS) {
			// An empty result array counts as a denial and starts no updates.
			if (grantRestults.length > 0 && grantRestults[0] == PackageManager.PERMISSION_GRANTED)
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						LOCATION_REFRESH_TIME, LOCATION_REFRESH_DISTANCE, locationListener);
			// The camera is asked for whatever the location answer was. Its own result arrives
			// with REQUEST_CAMERA, matches no branch, and does nothing more.
			askFor(Manifest.permission.CAMERA, REQUEST_CAMERA);
		}
	}


	@Override
	public void onBackPressed() {
		if (CameraManager.mCamera != null) {
			CameraManager.mCamera.release();
			}
		// System.exit ends the whole process, including the thread running the user's program, not
		// just this activity.
		System.exit(0);
	}

	// This method should always be implemented by the application:
	public abstract void run();
	
	private void startAnApp() {
		Runnable runable = new Runnable() {
			
			@Override
			public void run() {
				// A freshly started thread has no Looper, so one is prepared for code on this
				// thread that needs it. The check avoids prepare() throwing when a Looper already
				// exists.
				if (Looper.myLooper() == null)
			      Looper.prepare();

			    AndroidApp app = createAnApp();
			    // If createAnApp returned null, this throws a NullPointerException on the worker
			    // thread and the program never runs.
			    app.run();
			}	
			};
		
		Thread thread = new Thread(runable);
		thread.start();
	}
	
	private AndroidApp createAnApp() {
		AndroidApp app = null;
		try {
			// Creates a new object of the activity's runtime class by reflection, which needs a
			// public no-argument constructor. It is a separate object from the activity Android
			// created. A class that is not an AndroidApp fails the cast with ClassCastException,
			// which is not caught here.
			app = (AndroidApp) Shared.uiThread.getClass().newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return app;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		/*Bluetooth intent to turn on bluetooth connection
		 * 
		 */
		
		if (requestCode == BluetoothManager.REQUEST_ENABLE_BT) {
			// Both outcomes end in a take from Shared.bluetoothIntent: at once when the user
			// agrees, or only after the refusal dialog's OK button is pressed.
			if (resultCode == RESULT_OK){
				/**
				 * User accepted to turn Bluetooth connection on.
				 */
				try {
					Shared.bluetoothIntent.take();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else { // User refused to give Bluetooth connection
				new AlertDialog.Builder(Shared.uiThread)
			    .setTitle("Bluetooth Connection Problem")
			    .setMessage("This App needs Bluetooth Connection to function properly." +
			    		"Please restart the App and allow it to turn on Bluetooth Connection OR" +
			    		" turn it on yourself before starting the App")
			    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) { 
			        	try {
							Shared.bluetoothIntent.take();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
			        }
			     })
			    .setIcon(android.R.drawable.ic_dialog_alert)
			     .show();
			}
		} /**
		   * The if statement below checks if activity result was made
		   * by a camera intent and was successful or not.
		   */
		  else if (requestCode == CameraManager.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			  if (resultCode == RESULT_OK) {
				 /**
				  * Creates a Bitmap out of Image URI. Puts it into the 
				  * fancyPicture queue.
				  * 
				  */ 
				 try {
					// The photo at CameraManager.uri is decoded and queued for the program reading
					// Shared.fancyPicture. If decoding fails, the exception is printed and nothing
					// is queued.
					Shared.fancyPicture.put(MediaStore.Images.Media
							.getBitmap(getContentResolver(), CameraManager.uri));
				 } catch (FileNotFoundException e) {
					e.printStackTrace();
				 } catch (InterruptedException e) {
					e.printStackTrace();
				 } catch (IOException e) {
					e.printStackTrace();
				 }
			    
				 /**
				  * After having the Bitmap we can delete the file.
				  * 
				  */ 
				 File fileToDelete = CameraManager.getOutputMediaFile();
				 fileToDelete.delete();
			  }
			  else if (resultCode == RESULT_CANCELED) {
				  
				  /*
				   * If the capture was cancelled an empty picture of size 10,10 is put 
				   * into the fancypicture queue.
				   */
				  try {
					// A small placeholder is queued so that a reader blocked on fancyPicture is
					// still released after a cancelled capture.
					Shared.fancyPicture.put(Bitmap.createBitmap(10, 10, Bitmap.Config
						.ARGB_8888));
				  } catch (InterruptedException e) {
					e.printStackTrace();
				  }
			  }// Unknown resultCode, just to be sure we've got something
			  else {
				  
				  /*
				   * An empty picture of size 10,10 is put 
				   * into the fancypicture queue.
				   */
				  try {
					Shared.fancyPicture.put(Bitmap.createBitmap(10, 10, Bitmap.Config
						.ARGB_8888));
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
			  }
		  } // The code down below stores the recorded video's uri
		  else if (requestCode == Canvas.VIDEO_CAPTURE) {
			  // Only a successful capture updates Canvas.mLastVideoURI; on any other result the
			  // previous value is kept.
			  if (resultCode == RESULT_OK) {
				  Uri videoUri = data.getData();
				  Canvas.mLastVideoURI = videoUri;
			  }
		  }
	  }
	
    /**
     * Both are created in onCreate and used by onRequestPermissionsResult to start GPS updates
     * once location access is granted.
     */
    private LocationListener locationListener;
    private LocationManager locationManager;
}
