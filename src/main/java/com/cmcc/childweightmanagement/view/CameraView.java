/*
 * A camera preview view that opens the first front-facing camera it finds (otherwise the camera id
 * it already holds, 0 at start) when its surface is created, and releases that camera when the
 * surface is destroyed. The SurfaceHolder callbacks drive the lifecycle. surfaceCreated opens the
 * camera, sets its orientation and attaches the surface. surfaceChanged then sets formats, sizes,
 * orientation and the frame callback, and starts the preview. Each preview frame is kept in
 * frameData, so getPicture can turn the latest NV21 frame into an ARGB bitmap. takePicture
 * captures a JPEG and rotates it from displayOrientation and the last snapped sensor angle. An
 * orientation sensor listener re-applies the display orientation whenever the screen rotation
 * changes, and camera errors go to an optional OperationCameraListener.
 */
package com.cmcc.childweightmanagement.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cmcc.childweightmanagement.util.Logger;

import java.io.IOException;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Null whenever no camera is open; most methods check it first. It is set in surfaceCreated
     * and cleared in surfaceDestroyed or when opening fails.
     */
    protected Camera             camera              = null;
    protected SurfaceHolder      holder              = null;
    protected Context            context;
    /**
     * Picks preview and picture sizes in setBestPreviewSize; initialize replaces it each time it
     * runs.
     */
    public CameraSizeChooser     sizeChooser;

    private OperationCameraListener  operationListener;
    private OrientationEventListener orientationListener;

    /**
     * Remembered so that a listener re-created by initialize is enabled again if
     * enableOrientationListener was called before.
     */
    private boolean orientationEnabled     = false;
    private boolean previewPending         = false;
    /**
     * True only after camera.startPreview succeeded; stopPreview clears it even when stopping
     * throws.
     */
    private boolean previewing;

    /**
     * Degrees last passed to setDisplayOrientation, 90 until setCameraOrientation runs;
     * takePicture derives its rotation from it.
     */
    private int     displayOrientation     = 90;
    /**
     * Starts at -1, which no real rotation (0 to 270) equals, so the first setCameraOrientation
     * call always applies an orientation.
     */
    private int     lastScreenRotation     = -1;
    /**
     * Latest sensor reading snapped to 0, 90, 180 or 270 by the orientation listener.
     */
    private int     sensorOrientation;
    /**
     * Passed as the force flag from configureCamera and surfaceCreated; nothing here changes it
     * from true.
     */
    private boolean forceOrientationUpdate = true;

    /**
     * Optional client callback that the default preview callback forwards every frame to.
     */
    private PreviewCallback previewCallback;
    private PreviewCallback defaultPreviewCallback;
    /**
     * ARGB buffer reused between getPicture calls and reallocated only when the preview pixel
     * count changes.
     */
    private int[]           pixels;
    /**
     * Latest NV21 preview frame; getPicture converts it and then sets it to null.
     */
    private byte[]          frameData;
    /**
     * Accumulated zoom index, kept between 0 and the camera's maximum zoom by setZoom.
     */
    private int             zoom                = 0;
    /**
     * Last bitmap produced. getPicture recycles it before building a new one, so a bitmap returned
     * earlier must not be used after the next getPicture call.
     */
    private Bitmap          picture;

    private int cameraId = 0;

    public CameraView(Context context,
                      AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public CameraView(Context context,
                      AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
    }

    public CameraView(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    /**
     * Rounds a sensor orientation in degrees to the nearest right angle.
     */
    private int snapToRightAngle(int orientation) {
        // Example: 300 gives 270 and 330 gives 0. The -1 the listener reports when the device lies
        // flat falls in the first branch and gives 0.
        int rightAngle = 0;
        if ((orientation > 315) || (orientation <= 45)) {
            rightAngle = 0;
        } else if ((orientation > 45) && (orientation <= 135)) {
            rightAngle = 90;
        } else if ((orientation > 135) && (orientation <= 225)) {
            rightAngle = 180;
        } else if ((orientation > 225) && (orientation <= 315)) {
            rightAngle = 270;
        }

        return rightAngle;
    }

    /**
     * Turns the Surface rotation constants into degrees; any other value gives 0.
     */
    private int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }

        return 0;
    }

    private void initOrientationListener() {
        // Skipped in the layout editor's edit mode, where no sensor listener is created.
        if (!isInEditMode()) {
            // The listener it replaces stops, and the new one carries on where it was enabled.
            if (orientationListener != null) {
                orientationListener.disable();
            }
            // Each reading calls setCameraOrientation(false), which does work only when the screen
            // rotation has changed since the last call, and then stores the snapped sensor angle.
            orientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {

                @Override
                public void onOrientationChanged(int orientation) {
                    Log.i("onOrientationChanged", orientation + "");
                    setCameraOrientation(false);
                    sensorOrientation = snapToRightAngle(orientation);
                }
            };
            if (orientationEnabled) {
                orientationListener.enable();
            }
        }
    }

    /**
     * @param screenRotationInDegrees current display rotation in degrees
     */
    private void setCameraRotateByScreenRotation(int screenRotationInDegrees) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front example: sensor 270 and screen 0 give 270, then (360 - 270) % 360 = 90. The
            // subtraction undoes the preview mirroring.
            result = (info.orientation + screenRotationInDegrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            // Back example: sensor 90 and screen 90 give (90 - 90 + 360) % 360 = 0. Adding 360
            // keeps the result non-negative, because Java's % keeps the sign of the left operand.
            result = (info.orientation - screenRotationInDegrees + 360) % 360;
        }

        displayOrientation = result;
        camera.setDisplayOrientation(result);
    }

    /**
     * Runs from every constructor, from onAttachedToWindow and from surfaceCreated, so it can run
     * several times for one view. Each run builds a new size chooser and replaces the orientation
     * listener.
     */
    protected void initialize() {
        // Places this surface above another SurfaceView in the same window while keeping it behind
        // the window itself.
        setZOrderMediaOverlay(true);

        sizeChooser = new CameraSizeChooser(context);

        holder = getHolder();
        holder.addCallback(this);
        // Push buffers were needed for camera preview on old platform versions; newer versions
        // ignore this type.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        initOrientationListener();
    }

    public void takePicture(final int degree, final BitmapCallback callback) {
        if (camera != null) {
            Logger.debug(sensorOrientation + " " + displayOrientation);
            int pictureRotation = 0;
            // Display 270 with sensor 90 gives |270 - 90| = 180; display 90 with sensor 270 gives
            // 360 % 360 = 0. Any other display orientation leaves the picture unrotated.
            switch (displayOrientation) {
                case 270:
                    pictureRotation= Math.abs(displayOrientation - sensorOrientation);
                    break;
                case 90:
                    pictureRotation= Math.abs(displayOrientation+sensorOrientation) % 360;
                    break;
            }
            final int rotation=pictureRotation;
            // Only the JPEG callback is passed. The camera stops its preview when it captures, so
            // the callback restarts it after handing over the picture.
            camera.takePicture(null, null, new PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    Log.i("degree", rotation + "  ");
                    Matrix m = new Matrix();
                    m.setRotate(rotation);
                    Log.i("takePicture", System.currentTimeMillis() + "");
                    picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Rotates the decoded JPEG with filtering. The result is also kept in picture,
                    // so the next getPicture recycles it.
                    picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), m, true);
                    callback.onBitmap(picture);
                    CameraView.this.camera.startPreview();
                }
            });
        }
    }

    /**
     * forcePreview restarts the preview even when it is already marked running. A failure goes to
     * the listener and leaves previewing unchanged.
     */
    public void startPreview(boolean forcePreview) {
        Logger.debug("forcePreview " + forcePreview + " isPreviewing " + previewing + " mCamera " + camera);

        if (camera != null) {
            if (!previewing || forcePreview) {
                Logger.debug("startPreview");
                try {
                    camera.startPreview();
                    previewing = true;
                } catch (Exception e) {
                    if (operationListener != null) {
                        operationListener.onStartPreviewError(e);
                    }
                }
            }

            previewPending = false;
        }
    }

    /**
     * The input must be NV21: width*height luma bytes followed by interleaved V/U pairs at half
     * resolution, so yuv needs at least width*height*3/2 bytes and argb at least width*height
     * entries. Products are kept in fixed point scaled by 1024 and clamped to 18 bits. Example:
     * luma 235 with neutral chroma gives y = 219 and 1192*219 = 261048, which shifts down to 254
     * in each channel.
     */
    public void convertYuvToArgb(byte[] yuv, int width, int height, int[] argb, int offset) {
        int frameSize = width * height;
        int i;
        int j;
        int yp;
        int uvp;
        int u;
        int v;
        int y;
        int y1192;
        int r;
        int g;
        int b;
        int uvptemp;

        for (j = 0, yp = 0; j < height; j++) {
            // Two consecutive rows share one chroma row, so the row index is halved to find it.
            uvp = frameSize + (j >> 1) * width;
            u = 0;
            v = 0;
            for (i = 0; i < width; i++, yp++) {
                y = (0xff & ((int) yuv[yp])) - 16;
                // Luma bytes below 16 are clamped to zero after the offset is removed.
                if (y < 0) {
                    y = 0;
                }
                // Each pair of columns shares one chroma pair, read on the even column in NV21
                // order, V before U.
                if ((i & 1) == 0) {
                    uvptemp = uvp;
                    uvp += 2;
                    v = (0xff & yuv[uvptemp++]) - 128;
                    u = (0xff & yuv[uvptemp++]) - 128;
                }

                y1192 = 1192 * y;
                r = (y1192 + 1634 * v);
                g = (y1192 - 833 * v - 400 * u);
                b = (y1192 + 2066 * u);

                // Clamp to 0..262143 (2^18 - 1) so that each channel's top 8 bits fit in one byte.
                r = (r < 0) ? 0 : ((r > 262143) ? 262143 : r);
                g = (g < 0) ? 0 : ((g > 262143) ? 262143 : g);
                b = (b < 0) ? 0 : ((b > 262143) ? 262143 : b);
                // r << 6, g >> 2 and b >> 10 each move bits 10 to 17 into the red, green and blue
                // bytes of an opaque pixel.
                argb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
    }

    /**
     * Steps run in order: formats, orientation, sizes, frame callback, then a forced preview
     * start. A RuntimeException from any step is printed and stops the steps after it.
     */
    protected void configureCamera() {
        if (camera == null) {
            return;
        }
        try {
            Parameters cameraParameter = camera.getParameters();
            Logger.debug(cameraParameter + "");

            cameraParameter.setPictureFormat(ImageFormat.JPEG);
            cameraParameter.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(cameraParameter);

            setCameraOrientation(forceOrientationUpdate);
            setBestPreviewSize();

            Logger.debug("mCamera.getParameters():" + camera.getParameters());
            setDefaultPreviewCallback();

            startPreview(true);
            Logger.debug("mCamera.getParameters()H:" + camera.getParameters().getPreviewSize().height + " W:" + camera.getParameters().getPreviewSize().width);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears previewing even without a camera, so a later startPreview(false) always tries to
     * start.
     */
    public void stopPreview() {
        if (camera != null && previewing) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                Logger.error(e.getMessage());
                if (operationListener != null) {
                    operationListener.onStopPreviewError(e);
                }
            }
        }

        previewing = false;
    }

    public void restartPreview() {
        startPreview(false);
    }

    /**
     * Requires the listener built by initialize; the flag also carries over to listeners created
     * later.
     */
    public void enableOrientationListener() {
        orientationEnabled = true;
        orientationListener.enable();
    }

    public int getCameraOritation() {
        return displayOrientation;
    }

    /**
     * Requires an open camera.
     */
    public Parameters getCameraParameters() {
        return camera.getParameters();
    }

    public OperationCameraListener getOnOperationCameraListener() {
        return this.operationListener;
    }

    /**
     * Stops the preview first so frameData stops changing, and does not restart it; callers use
     * restartPreview. A frame must have arrived since the previous call, because frameData is
     * cleared after each conversion.
     */
    public Bitmap getPicture() {
        if (camera == null) {
            return null;
        }
        stopPreview();
        int mImageWidth = getCameraParameters().getPreviewSize().width;
        int mImageHeight = getCameraParameters().getPreviewSize().height;
        if (pixels == null || pixels.length != mImageWidth * mImageHeight) {
            pixels = new int[mImageWidth * mImageHeight];
        }

        convertYuvToArgb(frameData, mImageWidth, mImageHeight, pixels, 0);
        if (picture != null) {
            if (!picture.isRecycled()) {
                picture.recycle();
                picture = null;
            }
        }
        frameData = null;

        picture = Bitmap.createBitmap(pixels, mImageWidth, mImageHeight, Bitmap.Config.ARGB_8888);
        return picture;
    }

    public float getZoom() {
        return this.zoom;
    }

    /**
     * Re-runs initialize so a fresh orientation listener replaces the one disabled on detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initialize();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Attaching again re-creates and re-enables it in initialize().
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Passes the supported size lists and the fixed arguments to the chooser, then applies both
     * picks in one setParameters call.
     */
    public void setBestPreviewSize() {
        if (camera == null) {
            return;
        }

        Parameters parameters = camera.getParameters();

            Size preSize = sizeChooser.choosePreviewSize(parameters.getSupportedPreviewSizes(), 1000, (float) 1.33);
            Size pictureSize = sizeChooser.choosePictureSize(parameters.getSupportedPictureSizes(), 1200, (float) 1.33);
            parameters.setPreviewSize(preSize.width, preSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);

        camera.setParameters(parameters);
    }

    public void setCameraOrientation(boolean force) {
        if (camera == null) {
            return;
        }

        // The view's context must be an Activity, because it is cast here to read the display
        // rotation.
        int screenRotation = getDisplayRotation((Activity) getContext());

        if ((screenRotation != lastScreenRotation) || force) {
            lastScreenRotation = screenRotation;

            // Camera-dependant
            if (Build.VERSION.SDK_INT < 9) {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    displayOrientation = 90;
                } else {
                    displayOrientation = 0;
                }

                camera.setDisplayOrientation(displayOrientation);
            } else if (Build.VERSION.SDK_INT < 14) {
                // On versions 9 to 13 the preview is stopped around the change, and the finally
                // block restarts it even if rotating failed.
                try {
                    stopPreview();
                    setCameraRotateByScreenRotation(screenRotation);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    restartPreview();
                }
            } else {
                setCameraRotateByScreenRotation(screenRotation);
            }

            // Landscape fix is screen-dependant
            Parameters parameters = camera.getParameters();
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                parameters.set("orientation", "portrait");
            } else {
                parameters.set("orientation", "landscape");
            }

            camera.setParameters(parameters);
        }
    }

    /**
     * The wrapper is created once and reused. It stores every frame in frameData before forwarding
     * it, so setPreviewCallback can swap the client callback without registering anything with the
     * camera again.
     */
    public void setDefaultPreviewCallback() {
        if (defaultPreviewCallback == null) {
            Logger.debug("set default preview callback");
            defaultPreviewCallback = new Camera.PreviewCallback() {

                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    frameData = data;
                    if (previewCallback != null) {
                        previewCallback.onPreviewFrame(data, camera);
                    }
                }
            };
        }
        if (camera != null) {
            camera.setPreviewCallback(defaultPreviewCallback);
        }
    }

    public void setFocusMode(String mode) {
        if (camera != null) {
            Parameters parameters = camera.getParameters();
            parameters.setFocusMode(mode);
            camera.setParameters(parameters);
        }
    }

    public void setOnOperationCameraListener(OperationCameraListener cameraListener) {
        this.operationListener = cameraListener;
    }

    /**
     * Requires an open camera; the callback goes straight to the camera.
     */
    public void setOneShotPreviewCallback(PreviewCallback pre) {
        camera.setOneShotPreviewCallback(pre);
    }

    /**
     * Only stored; frames reach it through the default callback once configureCamera has
     * registered that callback.
     */
    public void setPreviewCallback(PreviewCallback pre) {
        this.previewCallback = pre;
    }

    public void setZoom(float scaleRate) {
        Logger.debug("setZoom");
        if (camera != null) {
            Parameters parameters = camera.getParameters();
            Logger.debug("setZoom1" + parameters.isZoomSupported());
            if (parameters.isZoomSupported()) {
                Logger.debug("setZoom2");
                // The rate is divided by 10 and truncated toward zero, so 25 gives a step of 2 and
                // -15 gives -1. A step not smaller than the maximum zoom is ignored. Example: with
                // a maximum of 30, zoom 29 and rate 50 give 34, which is clamped to 30.
                int tmpCurSacle = (int) (scaleRate / 10);
                if (tmpCurSacle < parameters.getMaxZoom()) {
                    zoom = zoom + tmpCurSacle;

                    if (zoom < 0) {
                        zoom = 0;
                    } else {
                        if (zoom > parameters.getMaxZoom()) {
                            zoom = parameters.getMaxZoom();
                        }
                    }
                    parameters.setZoom(zoom);
                    camera.setParameters(parameters);
                }
                Log.i("CJT", "nowScaleRate = " + zoom);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder,
                               int format,
                               int w,
                               int h) {
        Logger.info("surfaceChanged");
        // Returns without configuring when the holder has no surface.
        if (holder.getSurface() == null) {
            return;
        }
        this.holder = holder;

        if (camera != null) {
            try {
                Parameters parameters = camera.getParameters();
                // Tries the surface size as the preview size. If the camera rejects it, the return
                // still runs the finally block, and setBestPreviewSize inside configureCamera
                // replaces this size with the chooser's pick either way.
                parameters.setPreviewSize(w, h);
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                return;
            } finally {
                configureCamera();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.info("surfaceCreated");
        // Opens a camera only when none is open, so a repeated callback does not open a second
        // one.
        if (camera == null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int numCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
            Logger.info("cameraPosition: " + cameraId);

            try {
                camera = Camera.open(cameraId);

                // initialize resets this.holder to getHolder() before the preview display is
                // attached to it.
                initialize();

                setCameraOrientation(forceOrientationUpdate);
                if (camera != null) {
                    camera.setPreviewDisplay(this.holder);
                }
            } catch (IOException | RuntimeException exception) {
                Logger.error(exception.getMessage());
                if (operationListener != null) {
                    operationListener.onOpenError(exception);
                }

                // After a failed open, a camera that did open is released so the next
                // surfaceCreated can try again.
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The frame callback is removed before stopping and releasing, so frames stop reaching
            // frameData and the client callback.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        this.holder = null;
    }

    /**
     * Receives the rotated bitmap from takePicture, after which the preview is restarted.
     */
    public static interface BitmapCallback {

        public void onBitmap(Bitmap bitmap);
    }

    /**
     * Each method receives the exception from a failed camera open, preview start or preview stop.
     */
    public static interface OperationCameraListener {

        public void onOpenError(Exception exception);

        public void onStartPreviewError(Exception exception);

        public void onStopPreviewError(Exception exception);

    }
}
