/*
 * Clicks through to the dine-in menu with a printing KioskHost, then presses back and waits for
 * LogoActivity and its dine-in button.
 */
package com.eldalin.onkioskqsr;

import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** From the kiosk home to the idle screen, dine-in to the menu, and back to the idle pages. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {
    /**
     * Printing is on, so each new front screen or dialog goes to standard output with its visible
     * texts.
     */
    private final KioskHost host = new KioskHost(true);

    @Test
    public void dineInOpensTheMenuAndBackReturnsToTheIdlePages() throws Exception {
        TestServers.start();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        host.click("点餐");
        assertTrue(host.runUntilFront(LogoActivity.class, 5000));
        host.click("堂食");
        assertTrue(host.runUntilFront(OrderActivity.class, 5000));
        assertTrue(host.runUntilShown("香辣鸡腿堡", 5000));
        // The host's next step closes the finishing order screen, then restarts and resumes
        // LogoActivity under it.
        host.pressBack();
        assertTrue(host.runUntilFront(LogoActivity.class, 5000));
        assertTrue(host.runUntilShown("堂食", 5000));
    }
}
