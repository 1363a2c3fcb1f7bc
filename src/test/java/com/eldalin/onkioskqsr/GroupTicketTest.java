/*
 * Runs the group-buy ticket flow end to end. It turns on ticket redemption in the settings, opens
 * the ticket page from the idle screen and enters a ticket as scanner key events. It then swaps
 * one sub-dish of the combo, places the order and checks the trade the test backend recorded.
 * Finally it enters the same ticket on the keypad and confirms that the backend refuses it and
 * creates no second trade. The only state carried between the two halves is the backend's trade
 * list, read through TestServers.backend.
 */
package com.eldalin.onkioskqsr;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.ui.GroupTicketActivity;
import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.PaySuccessActivity;
import com.eldalin.onkioskqsr.ui.SettingActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The group-buy switch set in the settings, the ticket scanned on the idle screen's group
 * page, a sub-dish swapped, the order placed and paid by the ticket, and the used ticket refused.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTicketTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void scannedTicketIsRedeemedForTheComboAndCannotBeUsedTwice() throws Exception {
        TestServers.start();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        host.click("设置");
        assertTrue(host.runUntilFront(SettingActivity.class, 5000));
        host.click("开启团购券兑换");
        host.pressBack();
        assertTrue(host.runUntilFront(LauncherActivity.class, 5000));
        host.click("点餐");
        assertTrue(host.runUntilFront(LogoActivity.class, 5000));
        host.click("团购券");
        // No licence: the camera preview gives way to the scanner tip.
        assertTrue(host.runUntil(() -> host.front().findViewById(R.id.preview).getVisibility() == View.GONE, 10000));

        // A keyboard-wedge scanner types the digits and Enter.
        for (char c : "1234567890".toCharArray()) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so adding the character's offset from '0'
            // gives its key code; for '7', KEYCODE_0 + 7 is KEYCODE_7.
            key(KeyEvent.KEYCODE_0 + c - '0');
        }
        // Enter submits the scanned digits, where the keypad path below needs a tap on 确认.
        key(KeyEvent.KEYCODE_ENTER);
        assertTrue(host.runUntilFront(GroupTicketActivity.class, 10000));
        assertTrue(host.runUntilShown("超值鸡腿堡套餐 ￥25", 5000));
        // Ticking 可乐(中杯) and then 鲜榨橙汁 swaps the drink; the trade check below expects the juice
        // and no cola.
        tick("可乐(中杯)");
        tick("鲜榨橙汁");
        host.click("确认下单");
        assertTrue(host.runUntilFront(PaySuccessActivity.class, 10000));
        assertTrue(host.runUntilShown("￥25.00", 5000));
        // After payment the success screen returns by itself to LogoActivity, allowed up to 30 s,
        // with the cart emptied.
        assertTrue(host.runUntilFront(LogoActivity.class, 30000));
        assertEquals(0, SelectedDishManager.getInstance().getSelectedItems().size());

        JsonArray trades = TestServers.backend.trades();
        assertEquals(1, trades.size());
        JsonObject trade = trades.get(0).getAsJsonObject();
        assertEquals(3, trade.getAsJsonObject("trade").get("tradePayStatus").getAsInt());
        // tradeItems is matched as JSON text, so the combo and juice names must occur and no name
        // containing 可乐 may, which also excludes 可乐(中杯).
        String items = trade.getAsJsonArray("tradeItems").toString();
        assertTrue(items.contains("超值鸡腿堡套餐") && items.contains("鲜榨橙汁") && !items.contains("可乐"));

        // The same ticket typed on the keypad is now refused.
        assertTrue(host.runUntilShown("团购券", 5000));
        host.click("团购券");
        for (char c : "1234567890".toCharArray()) {
            host.click(String.valueOf(c));
        }
        host.click("确认");
        assertTrue(host.runUntilShown("已使用", 10000));
        // Still one trade, so the refused ticket created nothing on the backend.
        assertEquals(1, TestServers.backend.trades().size());
    }

    /**
     * Dispatches a press and then a release to the front activity, the pair sent for each
     * character.
     */
    private void key(int code) throws Exception {
        host.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        host.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Taps the check mark on the sub-dish row that shows the name. */
    private void tick(String name) throws Exception {
        ViewGroup list = (ViewGroup) host.front().findViewById(R.id.listView);
        // Only the list's current child views are searched; a name not among them ends in the
        // AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView dish = (TextView) list.getChildAt(i).findViewById(R.id.dish_name);
            // Rows without a dish_name view are skipped.
            if (dish != null && name.equals(dish.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.check_flag).performClick();
                // Lets the tick's update run before the next step.
                host.step();
                return;
            }
        }
        throw new AssertionError("no sub-dish " + name);
    }
}
