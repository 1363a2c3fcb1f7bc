package com.eldalin.onkioskqsr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the replacement servers, launches the app from its launcher
 * activity under Robolectric and lets it run for kiosk.seconds (default 60), printing each screen
 * that comes to the front. Not part of the test suite (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartKiosk {
    @Test
    public void run() throws Exception {
        TestServers.start();
        KioskHost host = new KioskHost(true);
        host.launch();
        host.runUntil(() -> false, Long.getLong("kiosk.seconds", 60) * 1000);
    }
}
