/*
 * A do-nothing link: initializing and closing only flip the flag, sends are dropped, and
 * receiveObject yields null.
 */
package cs1.android.bluetooth;

/**
 * A fake Bluetooth for an app that has no UI thread yet: it connects to nothing, sends nothing
 * and receives nothing.
 */
public class BluetoothFake extends Bluetooth {

    @Override
    public void initializeConnection(){
        initialized = true;
    }

    @Override
    public void closeConnection(){
        initialized = false;
    }

    @Override
    public void sendObject(Object o){
    }

    @Override
    public Object receiveObject(){
        return null;
    }
}
