/*
 * Serves a copy of the shop data whose version code is one higher, so the loader finds a newer
 * optional version. The test accepts the update prompt and checks that exactly one download is
 * queued with DownloadManager, for the expected APK URL and a downloads-folder destination.
 * Loading must still reach the kiosk home afterwards.
 */
package com.eldalin.onkioskqsr;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.eldalin.onkioskqsr.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The version server offers a newer version (optional update); the loader asks, the APK
 * download is handed to DownloadManager, and loading goes on to the kiosk home.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void newerOptionalVersionIsDownloadedAndLoadingGoesOn() throws Exception {
        File shop = File.createTempFile("shop", ".json");
        shop.deleteOnExit();
        String data = new String(Files.readAllBytes(new File("stubs/server/shop.json").toPath()), StandardCharsets.UTF_8);
        // 2110040902 becomes 2110040903, one above.
        String newer = data.replace("\"versionCode\": \"2110040902\"", "\"versionCode\": \"2110040903\"");
        // If the shop file's text changes so the replace finds nothing, this fails instead of
        // running without a newer version.
        assertTrue(!newer.equals(data));
        Files.write(shop.toPath(), newer.getBytes(StandardCharsets.UTF_8));
        // Only a backend is started here, on the build's port with the altered file. TestServers
        // is not used, so no push server runs.
        server.BackendServer.start(URI.create(BuildConfig.baseUrl).getPort(), shop);

        host.launch();
        assertTrue(host.runUntilShown("发现新版本，是否更新？", 30000));
        host.click("确定");
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        // The queued request's id is read from the query cursor and used to fetch its shadow
        // request.
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals(BuildConfig.baseUrl + "/version/OnKioskQSR-4.9.2.apk", request.getUri().toString());
        String destination = request.getDestination().getPath();
        // The path itself is the failure message. The name needs one or more digits between
        // OnKioskFSR and .apk.
        assertTrue(destination, destination.matches(".*/" + Environment.DIRECTORY_DOWNLOADS + "/OnKioskFSR\\d+\\.apk"));
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
    }
}
