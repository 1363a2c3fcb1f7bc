/*
 * Wraps the decoder object obtained from the library's sharedObject factory and drives it through
 * a fixed order of calls. register activates the license. onCreate hands back the preview view for
 * the caller's layout, and configCortexDecoderLibrary starts the preview once that view is placed.
 * onResume starts decoding with a result callback and onPause stops it. onDestory also stops the
 * preview and closes the camera.
 */
package com.eldalin.onkioskqsr.scan;

import android.content.Context;
import android.view.View;

import com.quasavex.CortexDecoderLibrary;
import com.quasavex.licensing.LicenseInfo;
import com.quasavex.licensing.Utility;

/**
 * 摄像头扫码解码库的封装：授权、预览、解码
 */
public class ScanDecodeHelper {

    private CortexDecoderLibrary cortexDecoderLibrary;

    public ScanDecodeHelper(Context context) {
        cortexDecoderLibrary = CortexDecoderLibrary.sharedObject(context, "");
    }

    /**
     * 注册授权：授权文件在ScanLicenseManager拷贝到的目录中，结果通过callback返回
     */
    public void register(CortexDecoderLibrary.CortexDecoderLicenseCallback callback) {
        // Path and callback are set first and activateLicense is called last, so its result
        // reaches the callback given here.
        Utility.setLicenseFilePath(ScanLicenseManager.getInstance().getLicenseDir());
        cortexDecoderLibrary.setLicenseCallback(callback);
        cortexDecoderLibrary.activateLicense();
    }

    /**
     * @return 摄像头预览View，由调用者加入布局
     */
    public View onCreate() {
        return cortexDecoderLibrary.getCameraPreview();
    }

    /**
     * 预览View加入布局后开启摄像头预览
     */
    public void configCortexDecoderLibrary() {
        cortexDecoderLibrary.startCameraPreview();
    }

    /**
     * 本机解码库授权是否有效(最近一次授权结果)
     */
    public boolean isDeviceLicensed() {
        // True only when the stored status code string equals the ordinal of
        // LicenseStatus_LicenseValid written out as a string.
        return String.valueOf(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseValid.ordinal())
                .equals(LicenseInfo.getLicenseStatusCode());
    }

    /**
     * 开始解码，结果通过callback返回
     */
    public void onResume(CortexDecoderLibrary.CortexDecoderLibraryCallback callback) {
        cortexDecoderLibrary.setCallback(callback);
        cortexDecoderLibrary.startDecoding();
    }

    public void onPause() {
        cortexDecoderLibrary.stopDecoding();
    }

    public void onDestory() {
        cortexDecoderLibrary.stopDecoding();
        cortexDecoderLibrary.stopCameraPreview();
        cortexDecoderLibrary.closeCamera();
    }
}
