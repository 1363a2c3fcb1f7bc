// Stand-in for the CortexDecoder camera barcode SDK (com.quasavex.CortexDecoderLibrary). There is
// no camera decoder here: the preview is an empty view and nothing is ever decoded. Licence
// activation runs the app's own com.quasavex.licensing code and reports its outcome; this stand-in
// holds no decoder key.
package com.quasavex;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.quasavex.licensing.Utility;

public class CortexDecoderLibrary {

    public interface CortexDecoderLibraryCallback {
        void receivedDecodedData(String data, SymbologyType type);
    }

    public interface CortexDecoderLicenseCallback {
        void licenseStatusCallback(LicenseStatusCode licenseStatusCode);
    }

    public enum LicenseStatusCode {
        LicenseStatus_LicenseValid,
        LicenseStatus_LicenseInvalid,
        LicenseStatus_LicenseNotFound,
        LicenseStatus_LicenseNotActivated,
        LicenseStatus_LicenseDeviceMismatch,
        LicenseStatus_LicenseBlocked,
        LicenseStatus_LicenseNetworkError
    }

    public enum SymbologyType {
        SymbologyType_Code128,
        SymbologyType_QR
    }

    private static CortexDecoderLibrary sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CortexDecoderLibraryCallback mCallback;
    private CortexDecoderLicenseCallback mLicenseCallback;

    private CortexDecoderLibrary(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized CortexDecoderLibrary sharedObject(Context context, String cameraType) {
        if (sInstance == null)
            sInstance = new CortexDecoderLibrary(context);
        return sInstance;
    }

    /**
     * The decoder's key property, used by the licensing code as its cipher key. This stand-in has
     * no key.
     */
    public static String getDecoderProperty() {
        return "";
    }

    /**
     * Reports a licence status (from the licensing code) to the registered licence callback, on
     * the main thread.
     */
    public static void callLicenseCallback(final LicenseStatusCode licenseStatusCode) {
        final CortexDecoderLibrary library = sInstance;
        if (library == null)
            return;
        library.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (library.mLicenseCallback != null)
                    library.mLicenseCallback.licenseStatusCallback(licenseStatusCode);
            }
        });
    }

    public void setCallback(CortexDecoderLibraryCallback callback) {
        mCallback = callback;
    }

    public void setLicenseCallback(CortexDecoderLicenseCallback licenseCallback) {
        mLicenseCallback = licenseCallback;
    }

    /**
     * Runs the licensing code's activation (licence file, then the licence server) off the main
     * thread; its result arrives through the licence callback.
     */
    public void activateLicense() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utility.activateLicense(mContext);
            }
        }, "CortexDecoder-license").start();
    }

    /**
     * A new, empty (black) preview view for each caller to add to its layout.
     */
    public View getCameraPreview() {
        View preview = new View(mContext);
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    // No camera here: the preview shows nothing and decoding never yields data, so the decode
    // callback is never called.

    public void startCameraPreview() {
    }

    public void stopCameraPreview() {
    }

    public void startDecoding() {
    }

    public void stopDecoding() {
    }

    public void closeCamera() {
    }
}
