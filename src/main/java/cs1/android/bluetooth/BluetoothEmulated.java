/*
 * One half of an emulated link: it wraps object streams given at construction, installs them as
 * the inherited streams in initializeConnection, flushes after each send, and closes both in
 * closeConnection.
 */
package cs1.android.bluetooth;

import cs1.android.core.Shared;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * One end of the emulated pair: two apps on one screen talk through pipes instead of a radio.
 */
public class BluetoothEmulated extends Bluetooth {

    private ObjectInputStream in;
    private ObjectOutputStream out;

    public BluetoothEmulated(ObjectInputStream in, ObjectOutputStream out){
        this.in = in;
        this.out = out;
    }

    @Override
    public void initializeConnection(){
        // The flush in sendObject goes through outputStream, so this must run before any send.
        inputStream = in;
        outputStream = out;
        //The other app has the other half of the same screen, so it is as large as this one
        BluetoothManager.remoteDeviceWidth = Shared.getWidth();
        BluetoothManager.remoteDeviceHeight = Shared.getHeight();
        initialized = true;
    }

    @Override
    public void sendObject(Object o){
        super.sendObject(o);
        //A pipe wakes its reader only on flush; without it each receive waits up to a second
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeConnection(){
        try {
            // If closing the output throws, the input stays open, yet the connection is still
            // marked closed.
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initialized = false;
    }
}
