/*
 * Shows a live preview from the first camera the system lists, on a TextureView this fragment
 * creates and listens to. openCamera is called from two places: onResume and the surface-available
 * callback. It opens the device asynchronously. Once the device opens while the fragment is still
 * resumed, startPreview points a repeating preview request at the texture. The camera field is the
 * shared state. It is set only in onOpened, cleared on pause, disconnect or error, and a non-null
 * value stops a second open. A preview starts only after the surface exists and the camera
 * permission is already granted.
 */
package com.hello.pet.media.live.custom.hello.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Collections;

/**
 * Development screen: previews the first camera in a 4:3 texture view once the surface is ready
 * and the camera permission is granted; the camera is closed when the screen pauses.
 */
public class Camera2BasicFragment extends Fragment implements TextureView.SurfaceTextureListener {
    private AutoFitTextureView textureView;
    private CameraDevice camera;

    public static Camera2BasicFragment newInstance() {
        return new Camera2BasicFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textureView = new AutoFitTextureView(inflater.getContext());
        textureView.setAspectRatio(3, 4);
        // Listening on the view lets onSurfaceTextureAvailable start the camera when the surface
        // arrives after onResume has already run.
        textureView.setSurfaceTextureListener(this);
        return textureView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the screen resumes with its surface still alive, the available callback does not
        // fire again, so the camera has to be opened here.
        if (textureView.isAvailable()) openCamera();
    }

    @Override
    public void onPause() {
        // Clearing the field matters because openCamera refuses to run while camera is set, so the
        // next resume could not reopen.
        if (camera != null) {
            camera.close();
            camera = null;
        }
        super.onPause();
    }

    /**
     * The warning is suppressed because the first guard below checks the permission by hand.
     */
    @SuppressLint("MissingPermission")
    private void openCamera() {
        Context context = getContext();
        // This covers three cases: the fragment is detached, a camera is already open, or there is
        // no permission. The second guard stops a double open when onResume and the surface
        // callback both call here. Each case returns silently.
        if (context == null || camera != null || ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) return;
            // The null handler makes the callbacks run on this thread's looper. Both callers run
            // on the main thread.
            manager.openCamera(ids[0], new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice device) {
                    // The open is asynchronous, so the screen may have paused meanwhile. onPause
                    // then found camera null and closed nothing, so the late device must be closed
                    // here instead of kept.
                    if (!isResumed()) {
                        device.close();
                        return;
                    }
                    camera = device;
                    startPreview();
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice device) {
                    // A disconnected device is unusable, so it is closed and forgotten. A later
                    // resume then opens a fresh one.
                    device.close();
                    camera = null;
                }

                @Override
                public void onError(@NonNull CameraDevice device, int error) {
                    Log.w("camera", "camera error " + error);
                    device.close();
                    camera = null;
                }
            }, null);
        } catch (CameraAccessException e) {
            Log.w("camera", "open failed", e);
        }
    }

    private void startPreview() {
        // The texture can be null if the view lost its surface between the open request and now.
        SurfaceTexture texture = textureView.getSurfaceTexture();
        if (camera == null || texture == null) return;
        try {
            // The same Surface is both the request target and the session's only output, because a
            // request may only target surfaces configured in its session.
            Surface surface = new Surface(texture);
            CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            camera.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    try {
                        // The repeating request keeps frames flowing until the session ends.
                        // IllegalStateException is caught because the session may already be
                        // closed if the camera closed on pause.
                        session.setRepeatingRequest(builder.build(), null, null);
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.w("camera", "preview failed", e);
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    Log.w("camera", "preview session failed");
                }
            }, null);
        } catch (CameraAccessException e) {
            Log.w("camera", "preview failed", e);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        openCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Returning true lets the view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }
}
