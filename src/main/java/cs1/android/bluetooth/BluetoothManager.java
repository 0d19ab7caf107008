/*
 * Holds the process-wide Bluetooth state and decides which Bluetooth subclass callers get.
 * initializeEmulation must run first: it sets isEmulated and, when emulating, builds two connected
 * in-memory endpoints that getBluetooth later hands out. BluetoothHardware reads and writes the
 * adapter, socket, device and remote size fields here during setup, so these statics describe at
 * most one hardware connection at a time.
 */
package cs1.android.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cs1.android.AndroidApp;
import cs1.android.core.Shared;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.SynchronousQueue;

/**
* Static class containing all information and functions to create Bluetooth. Holds that information for static bluetooth
*/
public class BluetoothManager {

    public static BluetoothAdapter adapter;
    public static BluetoothServerSocket serverSocket;
    public static BluetoothSocket socket;
    public static BluetoothDevice device;

    public static  ObjectInputStream emulatedInputStream;
    public static ObjectOutputStream emulatedOutputStream;
    private static Boolean isEmulatedStreamsInitialized = false;

    public static int remoteDeviceWidth;
    public static int remoteDeviceHeight;

    public static boolean isEmulated;

    /**
     * Request code sent with the enable-Bluetooth request so its result can be told apart from
     * other activity results.
     */
    public static int REQUEST_ENABLE_BT = 5154;
    final public static UUID APP_UUID = UUID.fromString("1e9b1a20-f9e0-4969-9916-5a6100a798c1");
    public static SynchronousQueue<Object> queue = new SynchronousQueue<Object>();

    private static Vector<Bluetooth> emulatedBluetooth = new Vector<>();


    public static void initializeEmulation(Activity activity) {
        boolean btPermission = hasPermission(activity, Manifest.permission.BLUETOOTH);
        boolean forceEmulation = false;
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // Reads the application meta-data entry named emulation. Only the exact value
                // emulated forces emulation; a missing entry or missing meta-data leaves it off.
                String value = appInfo.metaData.getString("emulation");
                forceEmulation = "emulated".equals(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        //Use Emulated Bluetooth if permission is there and no adapter exists OR if emulated is in the manifest
        if( (btPermission && (BluetoothAdapter.getDefaultAdapter() == null)) || forceEmulation){
            isEmulated = true;
            createEmulatedBluetooth();
        } else{
            isEmulated = false;
        }
    }

    /**
     * Only checks whether the manifest requests the permission, not whether it was granted. Any
     * lookup failure is printed and counts as false.
     */
    public static boolean hasPermission(Activity activity, String permission) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Bluetooth getBluetooth(AndroidApp app){
        //Without a UI thread, fall back to a fake connection
        if(Shared.uiThread == null) return new BluetoothFake();
        if(isEmulated){
            // Each call takes the next prebuilt endpoint, so the first two callers get the two
            // ends of one link. A third call finds the vector empty, and remove(0) throws.
            return emulatedBluetooth.remove(0);
        }
        // Without the BLUETOOTH permission in the manifest, the caller gets null instead of a
        // hardware connection.
        if(!hasPermission(Shared.uiThread, Manifest.permission.BLUETOOTH)) return null;
        return new BluetoothHardware();
    }

    public static void createEmulatedBluetooth() {
        synchronized(isEmulatedStreamsInitialized){
            if(!isEmulatedStreamsInitialized){
                try {
                    // The pipes are crossed: pipedOut1 feeds pipedIn2 and pipedOut2 feeds
                    // pipedIn1, so whatever the first endpoint writes the second reads, and the
                    // reverse.
                    PipedInputStream pipedIn1 = new PipedInputStream();
                    PipedOutputStream pipedOut1 = new PipedOutputStream();
                    PipedInputStream pipedIn2 = new PipedInputStream(pipedOut1);
                    PipedOutputStream pipedOut2 = new PipedOutputStream(pipedIn1);

                    // Both object output streams are made before any input stream because each
                    // ObjectInputStream constructor reads the header its partner output stream has
                    // already written into the pipe.
                    ObjectOutputStream out1 = new ObjectOutputStream(pipedOut1);
                    ObjectOutputStream out2 = new ObjectOutputStream(pipedOut2);

                    ObjectInputStream in1 = new ObjectInputStream(pipedIn1);
                    ObjectInputStream in2 = new ObjectInputStream(pipedIn2);
                    emulatedBluetooth.add(new BluetoothEmulated(in1, out1));
                    emulatedBluetooth.add(new BluetoothEmulated(in2, out2));
                    isEmulatedStreamsInitialized = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
