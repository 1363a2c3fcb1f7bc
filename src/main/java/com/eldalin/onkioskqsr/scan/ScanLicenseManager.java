/*
 * Copies the license files bundled in the "license" assets folder into a license folder on
 * external storage, skipping those already there. init stores the context and starts a background
 * thread. That thread asks checkNeedCopyLicenseFiles which asset files have no same-named .lic
 * file on storage, then copies each of them. getLicenseDir builds the target folder from the
 * context's package name, so init must run before any call that reaches it.
 */
package com.eldalin.onkioskqsr.scan;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫码授权相关操作
 *
 */
public class ScanLicenseManager {

    private static final String TAG = ScanLicenseManager.class.getSimpleName();

    private static final String LICENSE_SUFFIX = ".lic";
    private static final String LICENSE_DIR_NAME = "license";

    /**
     * Set by init and read by getLicenseDir; it stays null until init runs.
     */
    private Context mContext;

    private static ScanLicenseManager instance;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static ScanLicenseManager getInstance(){
        if(instance == null){
            instance = new ScanLicenseManager();
        }
        return instance;
    }

    /**
     * 初始化，在后台线程中将授权文件从assets拷贝到SD卡
     */
    public void init(final Context context) {
        // Stored before the thread starts, so getLicenseDir, which runs on that thread, can read
        // the package name.
        mContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetManager assetManager = context.getAssets();
                // 先检测授权文件是不是匹配的
                String[] mappingSuffix = checkNeedCopyLicenseFiles(assetManager);
                // Null means the asset listing failed or was empty; an empty array means every
                // asset already exists on storage. In both cases nothing is copied.
                if (mappingSuffix != null && mappingSuffix.length != 0) {
                    // 对授权文件进行拷贝
                    if (!copyLicenseFromAssetsToSDCard(assetManager, mappingSuffix)) {
                        Log.e(TAG, "copy license file from AssetsManager to SDCard error");
                    }
                }
            }
        }).start();
    }

    /**
     * 条件匹配的授权文件，返回需要拷贝的文件列表<br/>
     * 遍历assets的文件列表，查看是不是存在于sd卡中，如果sd卡不存在，则进行拷贝，否则就是跳过不拷贝
     *
     * @param assetManager
     * @return
     */
    private String[] checkNeedCopyLicenseFiles(AssetManager assetManager) {
        String[] assetsLicenseFileList = null;
        try {
            // AssetManager.list returns bare names inside the folder, such as "a.lic" rather than
            // "license/a.lic", which is what the copy step appends to the folder path.
            assetsLicenseFileList = assetManager.list(LICENSE_DIR_NAME);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (assetsLicenseFileList == null || assetsLicenseFileList.length == 0) {
            return null;
        }

        String[] sdcardLicenseFileList = new File(getLicenseDir()).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(LICENSE_SUFFIX);
            }
        });

        // If the folder holds no .lic file, or cannot be listed, every asset is copied.
        if (sdcardLicenseFileList == null || sdcardLicenseFileList.length == 0) {
            return assetsLicenseFileList;
        }

        // 整理哪些授权文件需要拷贝进SD卡中
        List<String> needCopyFileList = new ArrayList<String>();
        // Example: assets {a.lic, b.lic} and storage {a.lic} give {b.lic}. Only storage names
        // ending in .lic take part in the match.
        for (int i = 0; i < assetsLicenseFileList.length; i++) {
            boolean match = false;
            for (int j = 0; j < sdcardLicenseFileList.length; j++) {
                // getName drops any path part, so only bare file names are compared.
                String assetsLicenseFile = new File(assetsLicenseFileList[i]).getName();
                String sdcardLicenseFile = new File(sdcardLicenseFileList[j]).getName();
                if (assetsLicenseFile.equals(sdcardLicenseFile)) {
                    match = true;
                    break;
                }
            }

            if (!match) {
                needCopyFileList.add(assetsLicenseFileList[i]);
            }
        }

        String[] fileList = new String[needCopyFileList.size()];
        needCopyFileList.toArray(fileList);
        return fileList;
    }

    /**
     * Returns true only when the array is non-empty and every file copied. A failed file does not
     * stop the remaining copies.
     */
    private boolean copyLicenseFromAssetsToSDCard(AssetManager assetManager, String[] mappingSuffix) {
        boolean result = false;
        if (mappingSuffix != null && mappingSuffix.length != 0) {
            result = true;
            for (int i = 0; i < mappingSuffix.length; i++) {
                if (!copyLicenseFromAssetsToSDCard(assetManager, mappingSuffix[i])) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Reads asset license/<fileName> and writes it under the same name in the license folder,
     * replacing a file of that name. Any IOException yields false.
     */
    private boolean copyLicenseFromAssetsToSDCard(AssetManager assetManager, String fileName) {
        boolean result = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = assetManager.open(LICENSE_DIR_NAME + "/" + fileName);
            fos = new FileOutputStream(new File(getLicenseDir(), fileName));

            byte[] buffer = new byte[4096];
            int length = 0;
            // read returns -1 at the end of the asset; each pass writes only the bytes actually
            // read, up to 4096.
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }

            is.close();
            fos.close();
            // Reached only after both streams close without error.
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getLicenseDir() {
        File storageDir = Environment.getExternalStorageDirectory();
        String packageName = mContext.getPackageName();
        // Gives <external storage>/<package name>/license, with the package name taken from the
        // context set by init.
        File dir = new File(storageDir, packageName + "/" + LICENSE_DIR_NAME);
        if (!dir.exists()) {
            // The mkdirs result is not checked. If the folder cannot be made, listing returns null
            // and writing throws IOException.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
