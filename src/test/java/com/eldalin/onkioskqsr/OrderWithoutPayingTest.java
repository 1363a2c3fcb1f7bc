/*
 * Builds a take-away order tap by tap and checks the cart's texts after each dish, then confirms
 * the order through the number-plate dialog. It then reads the trade that the test backend stored
 * as JSON: its header, its items flattened by items() into name, quantity, amount and parent
 * strings, its properties, its box fee and its print jobs. The run ends with the kiosk back on
 * LogoActivity and SelectedDishManager's cart and memo empty.
 */
package com.eldalin.onkioskqsr;

import android.view.View;
import android.widget.EditText;

import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.OrderActivity;
import com.eldalin.onkioskqsr.ui.PaySuccessActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Take-away, a plain dish, a dish with extras and a taste, a drink with its
 * standard, a combo with a swapped sub-dish and an order memo; the order is placed without paying
 * (notCheckOnKiosk) with a table-sign number (isFlapper), stored at the backend, printed, and the
 * success screen returns to the idle pages with the cart cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderWithoutPayingTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void takeAwayOrderIsStoredUnpaidPrintedAndTheKioskReturnsToTheIdlePages() throws Exception {
        TestServers.start();
        // as SettingActivity stores them
        GlobalFileStorage.putBoolean("notCheckOnKiosk", true);
        GlobalFileStorage.putBoolean("isFlapper", true);
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        host.click("点餐");
        assertTrue(host.runUntilFront(LogoActivity.class, 5000));
        host.click("外带");
        assertTrue(host.runUntilFront(OrderActivity.class, 5000));
        assertTrue(host.runUntilShown("香辣鸡腿堡", 5000));

        host.click("薯条");
        // Worked: fries at 9.00 plus a 1.00 packing fee make the 10.00 total.
        assertTrue(host.cartShows("1x", "薯条", "￥9.00", "打包费", "￥1.00", "合计：￥10.00"));

        host.click("香辣鸡腿堡");
        // Tags are tapped by touch position because the tag layout, not the tag view, picks the
        // tapped tag.
        host.tapTag("芝士片(+2.00)");
        host.tapTag("特辣(+1.00)");
        // The add button raises the quantity to 2, which the cart shows as 2x at 42.00.
        host.clickId(R.id.add);
        host.click("加入购物车");
        assertTrue(host.cartShows("2x", "香辣鸡腿堡", "￥42.00", "打包费", "￥3.00"));

        host.chooseCategory("饮品");
        host.click("可乐");
        host.tapTag("大杯(+2.00)");
        host.tapTag("少冰");
        host.click("加入购物车");
        assertTrue(host.cartShows("1x", "可乐(大杯)", "￥9.00", "打包费", "￥3.00"));

        host.chooseCategory("套餐");
        host.click("超值鸡腿堡套餐");
        comboFlag("香辣鸡腿堡");
        comboFlag("牛肉芝士堡");
        host.click("加入购物车");
        // Worked: 9 + 42 + 9 + 32 = 92 for the dishes, plus a 5.00 packing fee, gives 97.00. The
        // amount and box fee checked at the backend below expect the same figures.
        assertTrue(host.cartShows("超值鸡腿堡套餐", "￥32.00", "打包费", "￥5.00", "合计：￥97.00"));

        // Opens the memo dialog; its EditText is filled directly rather than typed.
        host.click("点击添加整单备注");
        ((EditText) host.screen().findViewById(R.id.dialog_content)).setText("不要辣酱");
        host.click("确定");
        assertTrue(host.cartShows("备注：不要辣酱"));

        host.click("去结算");
        // The number-plate prompt must show; the number entered is checked later as
        // tradeExtra.numberPlate.
        assertTrue(host.runUntilShown("请输入号牌", 5000));
        ((EditText) host.screen().findViewById(R.id.dialog_input_text)).setText("28");
        host.click("确定");
        assertTrue(host.runUntilFront(PaySuccessActivity.class, 10000));
        assertTrue(host.runUntilShown("下单成功", 5000));
        assertTrue(host.runUntilShown("￥97.00", 5000));

        JsonObject order = TestServers.backend.trades().get(0).getAsJsonObject();
        JsonObject trade = order.getAsJsonObject("trade");
        assertEquals(1, trade.get("tradePayStatus").getAsInt());
        assertEquals(2, trade.get("deliveryType").getAsInt());
        // compareTo ignores scale, so a stored 97.00 still matches 97, which equals() would
        // reject.
        assertEquals(0, new BigDecimal("97").compareTo(trade.get("tradeAmount").getAsBigDecimal()));
        assertEquals("不要辣酱", trade.get("tradeMemo").getAsString());
        assertEquals("28", order.getAsJsonObject("tradeExtra").get("numberPlate").getAsString());
        // Order matters: in the stored list each extra comes before its dish and each combo part
        // before the combo.
        assertEquals(Arrays.asList("薯条 1 9", "芝士片 2 4 <香辣鸡腿堡", "香辣鸡腿堡 2 42", "可乐 1 9",
                "牛肉芝士堡 1 3 <超值鸡腿堡套餐", "薯条 1 0 <超值鸡腿堡套餐", "可乐(中杯) 1 0 <超值鸡腿堡套餐",
                "超值鸡腿堡套餐 1 32"), items(order.getAsJsonArray("tradeItems")));
        List<String> properties = new ArrayList<>();
        for (JsonElement e : order.getAsJsonArray("tradeItemProperties")) {
            JsonObject p = e.getAsJsonObject();
            // stripTrailingZeros then toPlainString turns 2.00 into "2", and turns 20.00 into "20"
            // rather than "2E+1".
            properties.add(p.get("propertyName").getAsString() + " " + p.get("amount").getAsBigDecimal().stripTrailingZeros().toPlainString());
        }
        assertEquals(Arrays.asList("特辣 2", "大杯 0", "少冰 0", "中杯 0"), properties);
        // Only the first privilege is checked; it must be the 5.00 box fee.
        JsonObject boxFee = order.getAsJsonArray("tradePrivileges").get(0).getAsJsonObject();
        assertEquals("餐盒费", boxFee.get("privilegeName").getAsString());
        assertEquals(0, new BigDecimal("5").compareTo(boxFee.get("privilegeAmount").getAsBigDecimal()));

        // The success screen goes back by itself; nothing is tapped while waiting.
        assertTrue(host.runUntilFront(LogoActivity.class, 15000));
        assertTrue(host.runUntilShown("外带", 5000));
        List<Integer> printed = new ArrayList<>();
        for (JsonElement e : TestServers.backend.printJobs()) {
            // Each print job must name the trade stored above.
            assertEquals(trade.get("id").getAsLong(), e.getAsJsonObject().get("tradeId").getAsLong());
            printed.add(e.getAsJsonObject().get("opType").getAsInt());
        }
        Collections.sort(printed); // the three requests go out together and may land in any order
        assertEquals(Arrays.asList(8, 9, 15), printed);
        // Placing the order also resets the shared cart and memo for the next customer.
        assertTrue(SelectedDishManager.getInstance().getSelectedItems().isEmpty());
        assertNull(SelectedDishManager.getInstance().getTradeMemo());
    }

    /** "name quantity actualAmount" of each stored item, "<parent" for a combo part or an extra. */
    private static List<String> items(JsonArray tradeItems) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : tradeItems) {
            JsonObject item = e.getAsJsonObject();
            String line = item.get("skuName").getAsString() + " " + item.get("quantity").getAsBigDecimal().stripTrailingZeros().toPlainString()
                    + " " + item.get("actualAmount").getAsBigDecimal().stripTrailingZeros().toPlainString();
            // For a part or an extra, the parent is found by scanning for the matching uuid. Each
            // match appends one suffix, and no match leaves the line bare.
            if (item.has("parentUuid")) {
                for (JsonElement p : tradeItems) {
                    if (p.getAsJsonObject().get("uuid").getAsString().equals(item.get("parentUuid").getAsString())) {
                        line += " <" + p.getAsJsonObject().get("skuName").getAsString();
                    }
                }
            }
            out.add(line);
        }
        return out;
    }

    /** The check mark of a sub-dish on the combo's current group page (taps less than 300 ms apart are ignored). */
    private void comboFlag(String dish) throws Exception {
        // Sleeping before the tap spaces it from the tap just before it.
        Thread.sleep(400);
        // The search stays inside the pager, so only the current group page's views match. The
        // walk up stops at the first ancestor that holds a flag_layout, which is the dish's row.
        View row = KioskHost.find(host.screen().findViewById(R.id.viewPager), dish);
        while (row.findViewById(R.id.flag_layout) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.flag_layout).performClick();
        host.step();
    }

}
