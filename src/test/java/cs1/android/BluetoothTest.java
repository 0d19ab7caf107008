/*
 * Tests both Bluetooth paths: two emulated apps on one screen swapping a fixed sequence of values
 * and shapes in both directions, and a client on a real adapter that retries a failing first
 * socket, then trades screen sizes and a value with the test playing the remote device through the
 * socket's shadow streams.
 */
package cs1.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

import cs1.android.bluetooth.Bluetooth;
import cs1.android.bluetooth.BluetoothManager;
import cs1.android.core.Shared;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest
{
	/**
	 * The order here must match receive below: int, string, float, int array, shape, image.
	 */
	private static void send(Bluetooth bt, int me, Image image)
	{
		// Offset by the sender's index, so each side can tell whose values it got.
		bt.send(10 + me);
		bt.send("from " + me);
		bt.send(1.5f + me);
		bt.send(new int[] {me, 2});
		Circle circle = new Circle(30 + me, 40, 5);
		// The color string sets fill red, stroke blue and stroke width 3, as the assertions on the
		// received circle check.
		circle.setColor("red(blue)|3");
		bt.send(circle);
		bt.send(image);
	}

	private static List<Object> receive(Bluetooth bt)
	{
		List<Object> got = new ArrayList<>();
		got.add(bt.receiveInt());
		got.add(bt.receiveString());
		got.add(bt.receiveFloat());
		got.add(bt.receiveIntArray());
		got.add(bt.receiveShape());
		// The image goes out through send and comes back through receiveShape, then is cast to
		// Image.
		got.add(bt.receiveShape());
		// The peer's screen size, read after the exchange, is stored last.
		got.add(new int[] {bt.getRemoteDeviceWidth(), bt.getRemoteDeviceHeight()});
		return got;
	}

	@Test
	public void twoEmulatedAppsShareTheScreenAndExchangeValuesAndShapesBothWays() throws Throwable
	{
		// The manifest asks for Bluetooth and the device has no adapter: the emulation starts.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// 8x8 pixels: columns 0-3 are red and 4-7 blue, so (1, 1) is red and (6, 6) blue.
		int[][] halves = new int[8][8];
		for (int[] row : halves)
			for (int c = 0; c < 8; c++)
				row[c] = c < 4 ? 0xff0000 : 0x0000ff;
		Map<Integer, List<Object>> got = new ConcurrentHashMap<>();
		AppRunner.ScriptApp activity = AppRunner.start(app -> {
			// Each app learns its index from the view it was handed.
			int me = Shared.views.indexOf(Shared.getCurrentView());
			Image image = app.canvas.drawImage(20, 20, halves);
			// App 0 sends first and app 1 receives first, so the two never both wait on a receive.
			if (me == 0)
			{
				send(app.bluetooth, me, image);
				got.put(me, receive(app.bluetooth));
			}
			else
			{
				got.put(me, receive(app.bluetooth));
				send(app.bluetooth, me, image);
			}
		});
		// Both apps run the same script, so two ends are awaited.
		AppRunner.finish(2);

		int screenHeight = activity.getWindow().getDecorView().getHeight();
		assertEquals(2, Shared.views.size());
		for (int me = 0; me < 2; me++)
		{
			int other = 1 - me;
			// Each view is half the screen height: portrait stacks the two apps.
			assertEquals(screenHeight / 2, Shared.views.get(me).getHeight());
			List<Object> values = got.get(me);
			assertEquals(10 + other, values.get(0));
			assertEquals("from " + other, values.get(1));
			assertEquals(1.5f + other, (Float) values.get(2), 0);
			assertArrayEquals(new int[] {other, 2}, (int[]) values.get(3));
			Circle circle = (Circle) values.get(4);
			assertEquals(30 + other, circle.getCenter().getX(), 0);
			assertEquals(5, circle.getRadius(), 0);
			assertEquals(0xffff0000, circle.getFillColor());
			assertEquals(0xff0000ff, circle.customPaint.getStrokeColor());
			assertEquals(3, circle.customPaint.getStrokeWidth(), 0);
			Bitmap image = ((Image) values.get(5)).getBitmap();
			assertEquals(8, image.getWidth());
			assertTrue(Integer.toHexString(image.getPixel(1, 1)), (image.getPixel(1, 1) >> 16 & 0xff) > 200);
			assertTrue(Integer.toHexString(image.getPixel(6, 6)), (image.getPixel(6, 6) & 0xff) > 200);
			// Each side sees the other's size as its own width and half the screen height.
			assertArrayEquals(new int[] {Shared.getWidth(), screenHeight / 2}, (int[]) values.get(6));
		}
	}

	/** A paired device that is out of range at first: the connect on its first socket fails. */
	@Implements(BluetoothDevice.class)
	public static class DeviceInRangeLater extends ShadowBluetoothDevice
	{
		/**
		 * Every socket handed out, in order; the test reads them from its own thread.
		 */
		static final List<BluetoothSocket> sockets = new CopyOnWriteArrayList<>();

		@Implementation
		protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException
		{
			BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
			// Only the first socket is closed before use, so only its connect fails.
			if (sockets.isEmpty())
				socket.close();
			sockets.add(socket);
			return socket;
		}
	}

	@Test
	@Config(shadows = DeviceInRangeLater.class)
	public void theClientOfAPairedDeviceConnectsOnceItAnswersThenTradesScreenSizesAndValues() throws Throwable
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setAddress("99:00:00:00:00:00");
		// Its address is the lower one, so this app is the client.
		shadowOf(adapter).setBondedDevices(Set.of(ShadowBluetoothDevice.newInstance("11:22:33:44:55:66")));
		AppRunner.start(app -> app.bluetooth.send(7));
		AppRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Choosing the first entry picks the bonded device and starts the connect.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// A second socket means the client retried after the first one failed.
		AppRunner.idleUntil(() -> DeviceInRangeLater.sockets.size() == 2);

		BluetoothSocket socket = DeviceInRangeLater.sockets.get(1);
		// Building the ObjectOutputStream writes its header, which an ObjectInputStream on the
		// app's side reads before anything else.
		ObjectOutputStream toApp = new ObjectOutputStream(shadowOf(socket).getInputStreamFeeder());
		toApp.writeObject(new int[] {300, 400});
		toApp.flush();
		ObjectInputStream fromApp = new ObjectInputStream(shadowOf(socket).getOutputStreamSink());
		// The client sends its own screen size first, then the value from the script.
		assertArrayEquals(new int[] {Shared.getWidth(), Shared.getHeight()}, (int[]) fromApp.readObject());
		assertEquals(7, fromApp.readObject());
		AppRunner.finish(1);
		assertEquals(300, BluetoothManager.remoteDeviceWidth);
		assertEquals(400, BluetoothManager.remoteDeviceHeight);
	}
}
