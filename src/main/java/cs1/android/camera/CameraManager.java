/*
 * Shares one hardware camera among any number of capture panels. requestCamera opens the camera on
 * first use, adds a tiny preview frame to the main layout, and returns a panel with an image view
 * and a Capture button. Each panel's image view is registered in Shared.cameraPreviews. When a
 * picture is taken, the callback unregisters that panel, releases the camera once none remain,
 * restores the state's own layout and hands the bitmap to state.picture.
 */
package cs1.android.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cs1.android.bluetooth.BluetoothManager;
import cs1.android.core.Shared;
import cs1.android.core.State;

import java.io.File;
import java.util.List;

/**
 * Holds the shared camera and its preview
 */
public class CameraManager {
    public static Camera mCamera;
    public static SurfaceView mPreview;
    /**
     * Set before the camera is opened, so repeated initialize calls do nothing. It is cleared only
     * when the last waiting panel has taken its picture.
     */
    public static volatile boolean initialized;
    public static FrameLayout previewLayout;
    public static Uri uri;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 345;


    public static void initialize(){
        if(!initialized){
            initialized = true;
            mCamera = getCameraInstance();
            mPreview = new CameraPreview(Shared.uiThread, mCamera);

            previewLayout = new FrameLayout(Shared.uiThread);
            // The preview is sized 20 by 20 pixels, so it stays in the main layout while taking
            // almost no space.
            LinearLayout.LayoutParams previewParam = new LinearLayout.LayoutParams( 20, 20);
            previewLayout.setLayoutParams(previewParam);
            previewLayout.addView(mPreview);
        }
    }

    public static LinearLayout requestCamera(final State state){

        final LinearLayout camLayout = new LinearLayout(Shared.uiThread);
        state.camLayout = camLayout;
        LinearLayout.LayoutParams camLayoutParam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        camLayoutParam.weight = 1f;
        int margin = 1;
        camLayoutParam.setMargins(margin, margin, margin, margin);
        camLayout.setLayoutParams(camLayoutParam);



        // Only the call that opens the camera adds the preview frame to the main layout; later
        // panels reuse it until the camera is released.
        if(!initialized){
            initialize();
            Shared.mainLayout.addView(previewLayout);
        }

        // Image and button sit side by side for a real device in landscape or an emulated one in
        // portrait, and stack otherwise. For example, a phone with a hardware adapter held in
        // landscape gets HORIZONTAL.
        if(    (Shared.orientation == Configuration.ORIENTATION_PORTRAIT &&   BluetoothManager.isEmulated) ||
                (Shared.orientation == Configuration.ORIENTATION_LANDSCAPE && !BluetoothManager.isEmulated) ) {
            camLayout.setOrientation(LinearLayout.HORIZONTAL);
        }else{
            camLayout.setOrientation(LinearLayout.VERTICAL);
        }


        final ImageView imgView = new ImageView(Shared.uiThread);
        LinearLayout.LayoutParams imgViewParam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        imgView.setLayoutParams(imgViewParam);

        final Button captureBtn = new Button(Shared.uiThread);
        captureBtn.setText("Capture");

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.gravity = Gravity.CENTER;

        captureBtn.setLayoutParams(btnParams);


        final PictureCallback pictureCallback = new PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Once no panel is left waiting, the camera is released and initialized is
                // cleared, so the next requestCamera reopens it and adds the preview again.
                // Otherwise the preview is restarted, since the camera stops its preview after
                // taking a picture.
                Shared.cameraPreviews.remove(imgView);
                if(Shared.cameraPreviews.isEmpty()){
                    mCamera.release();
                    mCamera = null;
                    initialized = false;
                    Shared.uiThread.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // View changes are posted with runOnUiThread because Android views may
                            // only be changed on the UI thread.
                            Shared.mainLayout.removeView(previewLayout);
                        }
                    });
                } else{
                    mCamera.startPreview();
                }

                // Decodes the JPEG bytes. In portrait, the bitmap is rotated by 90 degrees into a
                // new bitmap with width and height swapped.
                Bitmap img = BitmapFactory.decodeByteArray(data, 0, (data.length));

                if(Shared.orientation == Configuration.ORIENTATION_PORTRAIT){
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90f);
                    img = Bitmap.createBitmap(img , 0, 0, img.getWidth(), img.getHeight(), matrix, true);
                }
                //Replace view on the UI Thread
                Shared.uiThread.runOnUiThread(new Runnable() {
                    @Override
                    public void run() { Shared.mainLayout.removeView(camLayout);  Shared.mainLayout.addView(state.layout, state.layoutPosition); }
                });

                try {
                    // Hands the bitmap to state.picture; an interrupt here ends the whole process.
                    state.picture.put(img);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    System.exit(0);
                }
            }
        };

        captureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCamera.takePicture(null, null, pictureCallback);
            }
        });

        camLayout.setBackgroundColor(Color.WHITE);
        camLayout.addView(imgView);
        camLayout.addView(captureBtn);

        Shared.cameraPreviews.add(imgView);
        return camLayout;
    }


    public static Uri getOutputMediaFileUri(){
        Context context = Shared.uiThread;
        // The authority must match the FileProvider declared for this package, or getUriForFile
        // throws IllegalArgumentException.
        String authority = context.getApplicationContext().getPackageName() + ".cs1.android.core.CustomFileProvider";
        return FileProvider.getUriForFile(context, authority, getOutputMediaFile());
    }


    /**
     * Always returns the same Temp_image.jpg under the public Pictures folder, so each new capture
     * overwrites the last. Failure to create the folder exits the process.
     */
    public static File getOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                try {
                    throw new RuntimeException("Could not create storage dir");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.exit(0);
                }
            }
        }
        // Create a media file name
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "Temp_image.jpg");
        return mediaFile;
    }

    public static Camera.Size getBestImageSize(List<Camera.Size> sizes){
        int screenWidth = Shared.getWidth();
        // The loop keeps walking while sizes stay wider than the screen and stops at the first one
        // that is not. With widths 4000, 2000, 1000 and a 1080 screen, the result is 2000. If the
        // first size is already not wider, it is returned, and an empty list throws here.
        android.hardware.Camera.Size bestSize = sizes.get(0);
        for(android.hardware.Camera.Size curSize: sizes){
            if (curSize.width > screenWidth){
                bestSize = curSize;
            } else{
                break;
            }
        }
        return bestSize;
    }

    /** A safe way to get an instance of the Camera object. */
    public static Camera getCameraInstance(){
        // Camera.open takes the first back-facing camera and returns null when there is none. Any
        // failure is printed, and a null result becomes a RuntimeException below.
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance

            android.hardware.Camera.Parameters param = c.getParameters();
            List<android.hardware.Camera.Size> supportedSizes = param.getSupportedPictureSizes();

            //Pick a picture size based on the screen width
            android.hardware.Camera.Size bestSize = getBestImageSize(supportedSizes);
            param.setPictureSize(bestSize.width, bestSize.height);


            c.setParameters(param);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // The preview and the capture button need the camera, so without one nothing can go on.
        if (c == null) throw new RuntimeException("The camera is unavailable");
        return c;
    }

    /**
     * Instance accessor for the static camera. It is null before the first initialize and after
     * the last picture releases it.
     */
    public Camera getCamera(){
        return mCamera;
    }
}
