/*
 * Wraps a Bitmap as a movable shape stored by its upper-left corner, while the constructors and
 * moveTo take a center and convert it using half the bitmap size. Bitmaps are loaded by name from
 * the app's raw resources and kept in a static cache that all instances share. Custom
 * serialization ignores the Java object streams. It sends the center, the name and the
 * JPEG-compressed pixels over the shared Bluetooth connection in chunks, and readObject
 * reassembles them in the same order. Static helpers split and rebuild packed RGB pixel ints.
 */
package cs1.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import cs1.android.bluetooth.Bluetooth;
import cs1.android.core.Shared;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;

public class Image extends Shape {
  private Point upperLeft;
  private Bitmap image;
  private String filename;
  /**
   * Keyed by the full name with its extension, so "a.png" and "a.jpg" are separate entries even
   * though both load resource "a".
   */
  private static HashMap<String, Bitmap> imageCache;  // need not be serializable
  
  static {imageCache = new HashMap<String, Bitmap>();}
  
  public Image(double x, double y, String filename) {
    this(new Point(x, y), filename);
  }

  public Image(Point cen, String name) {
    this.filename = name;
    
    // Works with any file extension: the part after the dot is dropped
    
    image = imageCache.get(name);
    // Only the center-and-name constructor reads the cache, so instances made from the same name
    // this way share one Bitmap object.
    if (image == null) {
	    int indexOfDot = name.indexOf('.');
	    String basename = name;
	    if (indexOfDot != -1) {
	        basename = name.substring(0, indexOfDot);
	    }
	    /** This code depends on the resource directory being
	      * called "raw".
	      */
	    int imageID = Shared.uiThread.getResources()
	      .getIdentifier(basename, "raw", Shared.uiThread.getPackageName());
	    image = BitmapFactory.decodeResource(Shared.uiThread.getResources(), imageID);
	    imageCache.put(name, image);
    }
    // Halving uses integer division: a 101-pixel-wide image centered at x=100 gets upperLeft.x =
    // 100 - 50 = 50, and getCenter adds the same 50 back.
    upperLeft = new Point(cen.getX() - image.getWidth()/2, cen.getY() - image.getHeight()/2);
  }

  public Image(double x, double y, String filename, int width, int height) {
    this(new Point(x, y), filename, width, height);
	  }

  public Image(Point cen, String name, int width, int height) {
	  this.filename = name;
	    
      // Works with any file extension: the part after the dot is dropped
	    int indexOfDot = name.indexOf('.');
	    String basename = name;
	    if (indexOfDot != -1) {
	        basename = name.substring(0, indexOfDot);
	    }
	    
	    int imageID = Shared.uiThread.getResources()
	      .getIdentifier(basename, "raw", Shared.uiThread.getPackageName());
	    Bitmap tmpImage = BitmapFactory.decodeResource(Shared.uiThread.getResources(), imageID);
	    // This instance draws the scaled copy; the cache receives the unscaled decode under the
	    // name.
	    image = Bitmap.createScaledBitmap(tmpImage, width, height, true);
	    imageCache.put(name, tmpImage);
	  
    // Centering uses the requested width and height, which are the scaled bitmap's exact size.
    upperLeft = new Point(cen.getX() - width/2, cen.getY() - height/2);
  }
  
  public Image(Point cen, Bitmap img) {
    image = img;
    upperLeft = new Point(cen.getX() - image.getWidth()/2, cen.getY() - image.getHeight()/2);
  }
  
  public int getWidth() {
    return image.getWidth();
  }

  public int getHeight() {
    return image.getHeight();
  }

  public String getName() {
    return filename;
  }

  @Override
  public Point getCenter() {
    double x = upperLeft.getX() + image.getWidth()/2;
    double y = upperLeft.getY() + image.getHeight()/2;
    return new Point(x, y);
  }
  
  public void move(double dx, double dy) {
    upperLeft.moveBy(dx, dy);
  }
  
  @Override
  public boolean contains(Point point) {
    double dx = point.getX() - upperLeft.getX();
    double dy = point.getY() - upperLeft.getY();
    
    // The bounds are strict, so a point exactly on the top or left edge, or at upperLeft.x +
    // width, counts as outside.
    return dx > 0 && dx < image.getWidth() && dy > 0 && dy < image.getHeight();
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.drawBitmap(image, (float)upperLeft.getX(), (float)upperLeft.getY(), null);
  }

  @Override
  public void scale(double factor) {
    // The center is read before the bitmap is replaced, because getCenter depends on the current
    // size. Sides are cut to int, so factor 0.5 turns 101 into 50, and a side that reaches 0 makes
    // createScaledBitmap throw.
    upperLeft.scale(factor, getCenter());
    image = Bitmap.createScaledBitmap(image, (int)(getWidth()*factor), (int)(getHeight()*factor), true);
  }
  
  public Bitmap getBitmap() {return image;}
  
  // Custom methods for serialization - the image data is sent over Bluetooth
  /**
    * Custom serialization procedure: sends the center, the name and the
    * image over Bluetooth. The image is compressed as JPEG and split
    * into chunks of 100000 bytes.
    * @param out - output stream of the serialization (not written to)
    * @throws IOException - abort if anything goes wrong
    */
  private void writeObject (java.io.ObjectOutputStream out) throws IOException {
	// Compress image to ByteArrayOutputStream
	ByteArrayOutputStream stream = new ByteArrayOutputStream();
	image.compress(Bitmap.CompressFormat.JPEG, 70, stream);  // 0 = maximum compression, 100 - minimum
	byte[] imgbyte = stream.toByteArray();
	
	Bluetooth bluetooth = Shared.getBluetooth();
	
	bluetooth.send(getCenter());  // send center over bluetooth
	bluetooth.send(getName());
	int bytelength = imgbyte.length;
	bluetooth.send(bytelength);
	// Example: 250000 bytes give 250000/100000 + 1 = 3 chunks, two full ones and a final 50000.
	// Exactly 200000 bytes also give 3, and the last chunk is empty. The receiver recomputes this
	// count to check it.
	int numChunks = bytelength / 100000 + 1;
	bluetooth.send(numChunks);
	for (int i = 0; i < numChunks-1; i++) { // all full chunks
	  byte[] chunk = Arrays.copyOfRange(imgbyte, i*100000, (i + 1)*100000);
	  // Chunks go straight to the raw Bluetooth output stream rather than through send, so
	  // readObject must read them with readFully in the same sizes.
	  bluetooth.outputStream.write(chunk);
	}
	byte[] chunk = Arrays.copyOfRange(imgbyte, (numChunks - 1)*100000, (bytelength));  // remaining bytes
	bluetooth.outputStream.write(chunk);
  }
  
  /**
    * Custom deserialization procedure: reads the object back from Bluetooth.
    * This will be used mainly when receiving an object over bluetooth.
    * @param in - input stream of the deserialization (not read from)
    * @throws IOException - abort if anything goes wrong
    */
  private void readObject (java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
	Bluetooth bluetooth = Shared.getBluetooth();
	Point cen = (Point) bluetooth.receiveShape();
	filename = bluetooth.receiveString();
	int bytelength = bluetooth.receiveInt();
	int receivedSoFar = 0;
	int numChunks = bluetooth.receiveInt();
	// Rejects a length and count that do not fit the sender's formula, before any buffer is sized
	// from them.
	if (bytelength < 0 || numChunks != bytelength / 100000 + 1) {
	  throw new IOException("Invalid image length " + bytelength + " in " + numChunks + " chunks");
	}
	ByteArrayOutputStream imgstream = new ByteArrayOutputStream();
	// Receive the chunks and merge them, then decode.
	for (int i = 0; i < numChunks-1; i++) { // all full chunks
	  byte[] chunk = new byte[100000];
	  bluetooth.inputStream.readFully(chunk);
	  imgstream.write(chunk, 0, chunk.length);
	  receivedSoFar += chunk.length;
	}
	// The last chunk holds whatever is left after the full ones, from 0 to 99999 bytes; readFully
	// blocks until all of it has arrived.
	byte[] chunk = new byte[bytelength - (numChunks - 1) * 100000];  // remaining bytes
	bluetooth.inputStream.readFully(chunk);
	imgstream.write(chunk, 0, chunk.length);
	receivedSoFar += chunk.length;
	byte[] imgbyte = imgstream.toByteArray();
	image = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
	if (image == null) {
	  throw new IOException("The received image could not be decoded");
	}
	// Position comes from the received center and the decoded bitmap's own size.
	upperLeft = new Point(cen.getX() - image.getWidth()/2, cen.getY() - image.getHeight()/2);
  }
  
  public void moveTo(Point cen) {
	upperLeft = new Point(cen.getX() - image.getWidth()/2, cen.getY() - image.getHeight()/2);  
  }

  @Override
  public void moveTo(double cx, double cy) {
	moveTo(new Point(cx, cy));
  }

  @Override
  public void moveBy(double dx, double dy) {
	upperLeft.moveBy(dx, dy);
  }
  
  public int[][] toMatrix() {
    int[][] mat = new int[getHeight()][getWidth()];
    Bitmap bits = getBitmap();
    for (int r = 0; r < mat.length; r++) {
      for (int c = 0; c < mat[0].length; c++) {
        // getPixel takes (x, y), so the column index goes first; rows run over the height, which
        // gives mat[row][column].
        mat[r][c] = bits.getPixel(c, r);
      }
    }
    return mat;
  }
  
  public static int[] decodePixel(int rgb) {
    // Example: 0xFF336699 decodes to {51, 102, 153}; the top byte, alpha, is dropped.
    int r = (rgb >> 16) & 0xFF;
    int g = (rgb >> 8) & 0xFF;
    int b = (rgb) & 0xFF;
    return new int[] {r, g, b};
  }
  
  public static int encodePixel(int r, int g, int b) {
    // Components are not masked, so values outside 0 to 255 spill into the neighbouring bytes. The
    // result has alpha 0: encodePixel(51, 102, 153) is 0x336699.
    int rgb = r;
    rgb = (rgb << 8) + g;
    rgb = (rgb << 8) + b;
    return rgb;
  }
  
  @Override
  public String toString() {
    return "center " + getCenter() + ", W=" + getWidth() + ", H=" + getHeight();
  }
}
