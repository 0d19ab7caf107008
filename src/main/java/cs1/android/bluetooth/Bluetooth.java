/*
 * Defines typed send and receive calls over a pair of object streams that subclasses open in
 * initializeConnection. Every call goes through sendObject or receiveObject, and both connect
 * lazily on first use. The two ends must pair their calls in the same order and with matching
 * types, since each receive casts whatever object arrives next.
 */
package cs1.android.bluetooth;

import cs1.android.Shape;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
* Class used to send and receive any object to/from a bluetooth connection
*/
public abstract class Bluetooth {


    public ObjectOutputStream outputStream;
    public ObjectInputStream inputStream;

    public boolean initialized;

    public abstract void initializeConnection();

    public abstract void closeConnection();

    public void send(int x){ sendObject(x); }

    public int receiveInt() { return (Integer) receiveObject(); }

    public void send(String x){ sendObject(x); }

    public String receiveString() { return (String) receiveObject(); }

    public void send(float x){ sendObject(x); }

    public float receiveFloat() { return (Float) receiveObject(); }

    /**
     * Overload resolution picks send(int) for a single value, so send(7) must be read with
     * receiveInt, while send(1, 2) sends an int[] for receiveIntArray.
     */
    public void send(int... x){ sendObject(x); }

    public int[] receiveIntArray() {
        return (int[]) receiveObject();
    }

    public void send(float... x){ sendObject(x); }

    public float[] receiveFloatArray() {
        return (float[]) receiveObject();
    }

    public void send(String... x){ sendObject(x); }

    public String[] receiveStringArray() {
        return (String[]) receiveObject();
    }

    public void send(Shape shape){
        sendObject(shape);
    }

    public Shape receiveShape() {
        return (Shape)receiveObject();
    }

    public int getRemoteDeviceWidth(){
        return BluetoothManager.remoteDeviceWidth;
    }

    public int getRemoteDeviceHeight(){
        return BluetoothManager.remoteDeviceHeight;
    }

    public void sendObject(Object o){
        if(!initialized) this.initializeConnection();
        try{
            outputStream.writeObject(o);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Any read failure is printed and yields null, which makes receiveInt and receiveFloat throw
     * NullPointerException when unboxing.
     */
    public Object receiveObject(){
        if(!initialized) this.initializeConnection();
        try {
            return inputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
