/*
 * Opens a real RFCOMM link to a paired device the user picks, then swaps screen sizes with it.
 * Setup is one blocking call that runs in this order: turn the adapter on, pick the device,
 * compare addresses to decide which side listens, connect, wrap the socket in object streams,
 * exchange sizes, and only then set initialized. All connection state lives in BluetoothManager's
 * static fields.
 */
package cs1.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import cs1.android.core.Canvas;
import cs1.android.core.Shared;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.Set;

public class BluetoothHardware extends Bluetooth {

    @Override
    public void initializeConnection(){
        // Returns before any hardware setup when emulation is on, leaving initialized unchanged.
        if(BluetoothManager.isEmulated) return;
        //Make sure this thread has a Looper before using the adapter
        if(Looper.myLooper() == null)
            Looper.prepare();
        BluetoothManager.adapter = BluetoothAdapter.getDefaultAdapter();
        if (!BluetoothManager.adapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Asks the user to turn Bluetooth on through the UI activity. An interrupt while
            // handing true to Shared.bluetoothIntent is only printed, and setup goes on to device
            // selection.
            Shared.uiThread.startActivityForResult(enableBtIntent, BluetoothManager.REQUEST_ENABLE_BT);
            try {
                Shared.bluetoothIntent.put(true);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        pickDevice();
        //Create the bluetooth connections for send and receiving
        boolean isServer = BluetoothManager.device.getAddress().compareTo(BluetoothManager.adapter.getAddress()) > 0;
        if(isServer){
            BluetoothServerSocket tmp = null;
            try {
                tmp = BluetoothManager.adapter.listenUsingRfcommWithServiceRecord("CS1", BluetoothManager.APP_UUID);
            } catch (IOException e) { }
            BluetoothManager.serverSocket = tmp;
            BluetoothSocket socket = null;

            while (true) {
                try {
                    // accept blocks until a client connects. The server socket is closed after the
                    // first client, so only one peer is served. An IOException ends the wait
                    // without setting a socket.
                    socket = BluetoothManager.serverSocket.accept();
                } catch (IOException e) {
                    break;
                }
                //Wait for client to connect
                if (socket != null) {
                    BluetoothManager.socket = socket;
                    try {
                        BluetoothManager.serverSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } else{
            BluetoothSocket tmp = null;
            try {
                tmp = BluetoothManager.device.createRfcommSocketToServiceRecord(BluetoothManager.APP_UUID);
            } catch (IOException e) { }
            BluetoothManager.socket = tmp;
            // Discovery is cancelled before connecting because a running scan slows RFCOMM
            // connects. The loop below then retries with no limit until a connect succeeds.
            BluetoothManager.adapter.cancelDiscovery();
            boolean success = false;
            while(!success){
                try {
                    BluetoothManager.socket.connect();
                    success = true;
                } catch(IOException e){
                    e.printStackTrace();
                    // A failed connect closes the socket, so the next try needs a new one.
                    try {
                        BluetoothManager.socket = BluetoothManager.device.createRfcommSocketToServiceRecord(BluetoothManager.APP_UUID);
                    } catch (IOException e2) { }
                }
            }
        }

        try {
            // The output stream is built first because the ObjectInputStream constructor blocks
            // until it reads the peer's stream header; if both sides built input first, each would
            // wait forever.
            outputStream = new ObjectOutputStream(BluetoothManager.socket.getOutputStream());
            inputStream = new ObjectInputStream(BluetoothManager.socket.getInputStream());
            while(outputStream == null || inputStream == null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Exchange screen sizes with the remote device
        if(isServer){
            // The server writes its size before reading, while the client reads before writing, so
            // neither side waits on the other. Each int[] holds width, then height.
            try {
                outputStream.writeObject(new int[] {Shared.getWidth(), Shared.getHeight()});
                int[] res = (int[]) inputStream.readObject();
                BluetoothManager.remoteDeviceWidth = res[0];
                BluetoothManager.remoteDeviceHeight = res[1];
            } catch (OptionalDataException e) {  e.printStackTrace();
            } catch (ClassNotFoundException e) {e.printStackTrace();
            } catch (IOException e) {e.printStackTrace();}
        } else{
            try {
                int[] res = (int[]) inputStream.readObject();
                BluetoothManager.remoteDeviceWidth = res[0];
                BluetoothManager.remoteDeviceHeight = res[1];
                outputStream.writeObject(new int[] {Shared.getWidth(), Shared.getHeight()});
            } catch (OptionalDataException e) {  e.printStackTrace();
            } catch (ClassNotFoundException e) {e.printStackTrace();
            } catch (IOException e) {e.printStackTrace();}
        }

        initialized = true;
    }

    //Generate the list of paired devices
    private void pickDevice(){
        //get a set of currently paired devices
        Set<BluetoothDevice> pairedDevices = BluetoothManager.adapter.getBondedDevices();

        // one entry per device: name and address
        String[] devicesList = new String[pairedDevices.size()];
        int i =0;
        for (BluetoothDevice d: pairedDevices ) {
            devicesList[i++]= d.getName()+ "\n"+ d.getAddress();
        }
        Canvas curCanvas = Shared.getCurrentCanvas();
        String selected = curCanvas.readSelection("Select a paired Device to Connect:", devicesList);
        // The address is the text after the last newline, so the name in front of it is dropped
        // even if the name itself contains newlines.
        String[] split = selected.split("\n");
        BluetoothManager.device = BluetoothManager.adapter.getRemoteDevice(split[split.length - 1]);
    }

    @Override
    public void closeConnection(){
        try {
            // Closing the socket ends both object streams. With initialized reset, the next send
            // or receive runs the full setup again, including device selection.
            BluetoothManager.socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initialized = false;
    }


}
