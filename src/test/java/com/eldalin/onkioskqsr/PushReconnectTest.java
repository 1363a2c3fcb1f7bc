/*
 * Stops the push server once the pad is connected and starts a new one on the same port. It then
 * checks that the app connects again and still acts on a sell-out pushed through the new server.
 * Both the static server reference and the backend's push target are swapped, so later pushes
 * leave through the restarted server.
 */
package com.eldalin.onkioskqsr;

import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.enums.ClearStatus;
import com.eldalin.onkioskqsr.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.BindException;

import server.PushServer;

import static org.junit.Assert.assertTrue;

/** When the push server goes away and comes back, the pad connects again and gets the pushes. */
@RunWith(RobolectricTestRunner.class)
public class PushReconnectTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void thePadReconnectsAfterThePushServerRestarts() throws Exception {
        TestServers.start();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        assertTrue(host.runUntil(() -> TestServers.push.connectedPads() == 1, 30000));

        TestServers.push.stop();
        final PushServer restarted = restartPushServer();
        TestServers.push = restarted;
        TestServers.backend.setPush(restarted);
        // Allows up to 60 seconds for the app to reconnect.
        assertTrue(host.runUntil(() -> restarted.connectedPads() == 1, 60000));

        TestServers.backend.soldOut(1003);
        assertTrue(host.runUntil(() -> DishShop.dishShopByBrandDishId(1003L).getClearStatus() == ClearStatus.CLEAR, 30000));
    }

    /** The old listening socket is released once its accept thread has left. */
    private static PushServer restartPushServer() throws Exception {
        // Retries the bind every 100 ms for up to 10 seconds, then rethrows the last
        // BindException. Any other failure ends the wait at once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try {
                return PushServer.start(Integer.parseInt(BuildConfig.pushServerPort));
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }
}
