/*
 * Stand-in for the camera barcode scanner view library (com.barcodescanner), which no registry
 * here serves: a view that opens the device's back camera (android.hardware.Camera), receives its
 * preview pictures and decodes each with zxing's MultiFormatReader; the first code found goes to
 * the ResultHandler on the main thread, and decoding pauses until resumeCameraPreview.
 */
package com.barcodescanner.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.barcodescanner.core.IViewFinder;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ZXingScannerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private final SurfaceView preview;
    private ResultHandler resultHandler;
    private Camera camera;
    private boolean surfaceReady;
    private boolean autoFocus;

    public ZXingScannerView(Context context) {
        super(context);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        IViewFinder finder = createViewFinderView(context);
        if (finder instanceof View) {
            addView((View) finder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    protected IViewFinder createViewFinderView(Context context) {
        return new com.barcodescanner.core.ViewFinderView(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return;
        }
        startPreview();
    }

    public void stopCamera() {
        if (camera != null) {
            stopCameraPreview();
            camera.release();
            camera = null;
        }
    }

    public void stopCameraPreview() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        if (camera != null) {
            startPreview();
        }
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        if (camera != null && autoFocus) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException ignored) {
                // the camera cannot focus now
            }
        }
    }

    private void startPreview() {
        try {
            if (surfaceReady) {
                camera.setPreviewDisplay(preview.getHolder());
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
            setAutoFocus(autoFocus);
        } catch (Exception ignored) {
            // no preview: nothing is decoded
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (resultHandler == null || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        Result result = null;
        try {
            // The whole preview picture is decoded as the camera gives it, unlike the scanner
            // library, which crops each picture to the view finder's frame before decoding.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException | ArrayIndexOutOfBoundsException ignored) {
            // no code in this picture
        } finally {
            reader.reset();
        }
        if (result == null) {
            return;
        }
        camera.setPreviewCallback(null);
        final ResultHandler handler = resultHandler;
        resultHandler = null;
        final Result found = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.handleResult(found);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            stopCameraPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
