/*
 * Launches the app through KioskHost after writing printer settings into GlobalFileStorage, and
 * lets it reach LogoActivity with no tap. It checks the printer, print-service and push states,
 * then presses back twice. The first back returns to LauncherActivity, whose quit button is
 * clicked directly; the second back leaves it, so the stopped-service intents can be read.
 */
package com.eldalin.onkioskqsr;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.print.BLEDeviceManager;
import com.eldalin.onkioskqsr.print.DeviceConnectStatus;
import com.eldalin.onkioskqsr.print.ticket.PrintService;
import com.eldalin.onkioskqsr.push.PushService;
import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With a Bluetooth printer stored, the kiosk home connects it, starts the push and print
 * services and opens the idle screen by itself; "quit" goes to the home screen; leaving the kiosk
 * home stops both services.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void bluetoothPrinterKioskOpensTheIdleScreenAndStopsItsServicesOnLeaving() throws Exception {
        TestServers.start();
        Application app = RuntimeEnvironment.getApplication();
        // Stored before launch, so the settings are already there when the app starts.
        GlobalFileStorage.savePrinterType(app, 2);
        GlobalFileStorage.savePrinterName(app, "BT-58");
        GlobalFileStorage.savePrinterIdentifier(app, "00:11:22:33:44:55");
        host.launch();
        // No tap happens after launch, so only the app itself can bring LogoActivity to the front.
        assertTrue(host.runUntilFront(LogoActivity.class, 60000));
        assertEquals(DeviceConnectStatus.CONNECTING, BLEDeviceManager.getInstance().getConnectStatus());
        assertTrue(PrintService.isRun);
        assertTrue(host.runUntil(() -> TestServers.push.connectedPads() == 1, 10000));

        host.pressBack();
        assertTrue(host.runUntilFront(LauncherActivity.class, 5000));
        Activity launcher = host.front();
        // Clicked without host.step, so the started home intent is still in the launcher's shadow
        // for the next line to read.
        launcher.findViewById(R.id.quit).performClick();
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        host.pressBack();
        HashSet<String> stopped = new HashSet<>();
        // Drains the stopped-service queue until it returns null.
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(stop.getComponent().getClassName());
        }
        // A set, so the order of the stops doesn't matter, and any other stopped service fails the
        // test.
        assertEquals(new HashSet<>(Arrays.asList(PushService.class.getName(), PrintService.class.getName())), stopped);
    }
}
