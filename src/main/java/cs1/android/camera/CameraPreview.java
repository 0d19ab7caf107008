/*
 * A camera preview surface that starts the preview once its surface exists and turns every frame
 * into an RGB Bitmap shown in all Shared.cameraPreviews views; the caller supplies the camera, and
 * the surface callbacks start and stop the frames with the surface's life.
 */
package cs1.android.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import cs1.android.core.Shared;

import java.io.IOException;

/**
 * Holds the camera's preview and shows each preview frame in every app's camera screen
 * (the ImageViews in Shared.cameraPreviews).
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The display is attached before startPreview, which needs a surface to draw into.
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The callback is removed before stopping, so no frame is handed over once the surface is
        // gone.
        camera.setPreviewCallback(null);
        camera.stopPreview();
    }

    /**
     * Turns the frame (NV21, the preview's default format: a plane of luma, then interleaved
     * V and U for each 2x2 block) into a Bitmap, turned as the picture callback turns the
     * picture, and shows it in every camera screen.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = data[y * width + x] & 0xff;
                // Chroma rows follow the width*height luma bytes, one row for every two pixel
                // rows, and x & ~1 picks the pair's even column: with width 4 and height 2, pixel
                // (3, 1) reads luma at 7, V at 8 + 0 + 2 = 10 and U at 11.
                int chroma = width * height + (y / 2) * width + (x & ~1);
                int v = (data[chroma] & 0xff) - 128;
                int u = (data[chroma + 1] & 0xff) - 128;
                // An all-128 frame gives v = u = 0, so every channel equals luma: grey 0x808080.
                pixels[y * width + x] = Color.rgb(clamp(luma + 1.402 * v),
                        clamp(luma - 0.344 * u - 0.714 * v), clamp(luma + 1.772 * u));
            }
        }
        Bitmap frame = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

        if (Shared.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90f);
            frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
        }
        // Every view shows the same Bitmap object.
        for (ImageView view : Shared.cameraPreviews) {
            view.setImageBitmap(frame);
        }
    }

    private static int clamp(double value) {
        // The cast truncates toward zero after limiting: 255.9 becomes 255 and -3 becomes 0.
        return (int) Math.max(0, Math.min(255, value));
    }
}
