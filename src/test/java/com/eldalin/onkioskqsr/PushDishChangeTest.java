/*
 * Checks that a sell-out made on the backend reaches the running app by push, and that the app
 * marks the dish sold out in its local data. The test waits for the pad's push connection, sells
 * out dish 1001, then opens the dine-in menu. There the burger's icon shows as sold out, the
 * fries' icon does not, and a tap on the burger leaves the cart empty.
 */
package com.eldalin.onkioskqsr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.enums.ClearStatus;
import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.OrderActivity;
import com.eldalin.onkioskqsr.ui.view.SoldOutRoundImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A dish sold out on the backend reaches the app at its kiosk home as a push. */
@RunWith(RobolectricTestRunner.class)
public class PushDishChangeTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void soldOutOnTheBackendReloadsTheDishAndShowsOnTheMenu() throws Exception {
        TestServers.start();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        // Without a connected pad the push would have no receiver.
        assertTrue(host.runUntil(() -> TestServers.push.connectedPads() == 1, 30000));

        TestServers.backend.soldOut(1001);
        assertTrue(host.runUntil(() -> DishShop.dishShopByBrandDishId(1001L).getClearStatus() == ClearStatus.CLEAR, 30000));

        host.click("点餐");
        assertTrue(host.runUntilFront(LogoActivity.class, 5000));
        host.click("堂食");
        assertTrue(host.runUntilFront(OrderActivity.class, 5000));
        assertTrue(host.runUntilShown("香辣鸡腿堡", 5000));
        assertTrue(dishIcon("香辣鸡腿堡").isSoldOut());
        assertFalse(dishIcon("薯条").isSoldOut());
        host.click("香辣鸡腿堡");
        assertTrue(host.runUntilShown("购物车是空的", 1000));
    }

    /** The picture of the menu cell that shows the dish name. */
    private SoldOutRoundImageView dishIcon(String name) {
        // Starts at the view holding the name text and climbs parents until one contains the icon.
        // The name must be on screen, or there is nothing to climb from.
        View cell = KioskHost.find(host.front().getWindow().getDecorView(), name);
        while (cell.findViewById(R.id.icon) == null) {
            cell = (View) cell.getParent();
        }
        return (SoldOutRoundImageView) cell.findViewById(R.id.icon);
    }
}
