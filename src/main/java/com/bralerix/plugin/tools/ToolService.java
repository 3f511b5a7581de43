/*
 * A started service that performs the toggle commands sent by the notification buttons and other
 * callers, then reports the result to the ToolManager singleton so the notification and listeners
 * follow. Wi-Fi goes through SettingsUtils. The flashlight uses the CameraManager torch on Android
 * 6.0 and later; on older versions it holds an open Camera in torch flash mode with a running
 * preview until it is switched off or the service is destroyed. A notification delete command asks
 * ToolManager to post the bar again, and commands that come from the notification are also
 * tracked.
 */
package com.bralerix.plugin.tools;

import android.app.Service;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.common.track.Tracker;
import com.bralerix.plugin.manager.App;

import java.io.IOException;

public class ToolService extends Service {
    /**
     * Fetched again on every command on API 23 and later, so it is set before any flash call
     * there; below that level it stays null.
     */
    private CameraManager mCameraManager;
    public enum ACTION {
        /**
         * Each plain action and its NOTIFICATION_ twin do the same work; only the NOTIFICATION_
         * ones are recorded by checkToTrackToolAction.
         */
        WIFI_ON, WIFI_OFF, FLASH_ON, FLASH_OFF,
        NOTIFICATION_WIFI_ON, NOTIFICATION_WIFI_OFF, NOTIFICATION_FLASH_ON, NOTIFICATION_FLASH_OFF
    }

    public static final String NOTIFICATION_DELETED_ACTION = "NOTIFICATION_DELETED";
    /**
     * Camera id passed to setTorchMode on API 23 and later.
     */
    private static final String CAMERA_ID = "0";
    /**
     * Torch state as this service instance last set it; it starts false and changes only when a
     * switch call completes.
     */
    private boolean mTorchStatus = false;
    private Camera mCamera = null;

    public ToolService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mCameraManager = getSystemService(CameraManager.class);
        }
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION.FLASH_OFF.name().equals(action) || ACTION.NOTIFICATION_FLASH_OFF.name().equals(action)) {
                turnFlashOff();
                ToolManager.getInstance().updateFlash(false);
            } else if (ACTION.FLASH_ON.name().equals(action) || ACTION.NOTIFICATION_FLASH_ON.name().equals(action)) {
                turnFlashOn();
                // Reports mTorchStatus rather than true, so a failed switch-on, or a device
                // without the flash feature, leaves the reported state unchanged.
                ToolManager.getInstance().updateFlash(mTorchStatus);
            } else if (ACTION.WIFI_OFF.name().equals(action) || ACTION.NOTIFICATION_WIFI_OFF.name().equals(action)) {
                turnWifiOff();
                ToolManager.getInstance().updateWifi(false);
            } else if (ACTION.WIFI_ON.name().equals(action) || ACTION.NOTIFICATION_WIFI_ON.name().equals(action)) {
                turnWifiOn();
                ToolManager.getInstance().updateWifi(true);
            } else if (NOTIFICATION_DELETED_ACTION.equals(action)) {
                // fromPref true makes the rebuild record a show event, and forceReset lets the API
                // 24/25 path cancel before posting again.
                ToolManager.getInstance().updateNotificationToolBar(this, true, true);
            }
            // Runs for every non-null intent, but only the four NOTIFICATION_ actions produce
            // events.
            checkToTrackToolAction(action);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void checkToTrackToolAction(String action) {
        if (!TextUtils.isEmpty(action)) {
            if (ACTION.NOTIFICATION_FLASH_ON.name().equals(action)) {
                Tracker.onEvent(this, "tool_notification", "flashlight_on", "click", null);
            } else if (ACTION.NOTIFICATION_FLASH_OFF.name().equals(action)) {
                Tracker.onEvent(this, "tool_notification", "flashlight_off", "click", null);
            } else if (ACTION.NOTIFICATION_WIFI_ON.name().equals(action)) {
                Tracker.onEvent(this, "tool_notification", "wifi_on", "click", null);
            } else if (ACTION.NOTIFICATION_WIFI_OFF.name().equals(action)) {
                Tracker.onEvent(this, "tool_notification", "wifi_off", "click", null);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so callers must start the service with an action.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases a pre-M camera that is still held for the torch.
        if (mCamera != null) {
            mCamera.release();
        }
        mCameraManager = null;
    }

    private void turnWifiOff() {
        SettingsUtils.setWifiEnabled(App.getContext(), false);
    }

    private void turnWifiOn() {
        SettingsUtils.setWifiEnabled(App.getContext(), true);
    }

    private void turnFlashOff() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Errors are only printed; mTorchStatus changes only after setTorchMode returns.
                mCameraManager.setTorchMode(CAMERA_ID, false);
                mTorchStatus = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                // Only the pre-M switch-on path opens mCamera. With none open there is nothing to
                // switch off, and mTorchStatus is left as it is.
                if (mCamera != null) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(parameters);
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                    mTorchStatus = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void turnFlashOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mCameraManager.setTorchMode(CAMERA_ID, true);
                mTorchStatus = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                // Goes on only if the device reports the flash feature; with no match nothing is
                // opened and mTorchStatus is unchanged.
                FeatureInfo[] features = getPackageManager().getSystemAvailableFeatures();
                for (FeatureInfo feature : features) {
                    if (PackageManager.FEATURE_CAMERA_FLASH.equals(feature.name)) {
                        // Reuses a camera already opened by an earlier switch-on command instead
                        // of opening it again.
                        if (mCamera == null) {
                            mCamera = Camera.open();
                        }
                        Camera.Parameters parameters = mCamera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mCamera.setParameters(parameters);
                        try {
                            // A SurfaceTexture is set as the preview target before the preview
                            // starts; an IOException here is ignored and the preview still starts.
                            mCamera.setPreviewTexture(new SurfaceTexture(0));
                        } catch (IOException ignored) {
                        }
                        mCamera.startPreview();
                        mTorchStatus = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
