/*
 * Drives the kiosk under Robolectric against the test servers, from the launcher into take-away
 * ordering, and checks the cart's lines, amounts and empty state after each change. All blocks
 * share the one cart held by SelectedDishManager. Each scenario therefore starts from what the
 * previous one left, which is why each ends with the cart emptied by removal or by the 清空
 * confirmation.
 */
package com.eldalin.onkioskqsr;

import android.view.View;
import android.widget.TextView;

import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.OrderActivity;
import com.eldalin.onkioskqsr.trade.DishTradeItem;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.ui.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The cart and its paying branch: equal plain dishes merge, CartItemDialog +/- changes the
 * line, the box fee and the sum down to removal, a standard dish reopened from the cart shows its
 * saved standard, memo and quantity and is changed in place, clearing asks first, and with kiosk
 * checkout on "去结算" opens PayActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void quantitiesEditingAndClearingKeepTheCartAndItsSumRight() throws Exception {
        TestServers.start();
        host.launch();
        // Start-up up to the launcher gets 60 s; the screen changes after it get 5 s each.
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        host.click("点餐");
        assertTrue(host.runUntilFront(LogoActivity.class, 5000));
        host.click("外带");
        assertTrue(host.runUntilFront(OrderActivity.class, 5000));
        assertTrue(host.runUntilShown("香辣鸡腿堡", 5000));

        host.click("薯条");
        assertTrue(host.cartShows("1x", "薯条", "合计：￥10.00"));
        host.click("薯条");
        // Each fries line costs 9.00 plus a 1.00 box fee per portion. Two portions give 2 × 9 + 2
        // × 1 = 20.00; the single portion above was 9 + 1 = 10.00, and three give 27 + 3 = 30.00.
        assertTrue(host.cartShows("2x", "薯条", "￥18.00", "打包费", "￥2.00", "合计：￥20.00"));
        clickInCart("薯条");
        host.clickId(R.id.add);
        assertTrue(host.cartShows("3x", "薯条", "￥27.00", "打包费", "￥3.00", "合计：￥30.00"));
        host.clickId(R.id.reduce);
        assertTrue(host.cartShows("2x", "薯条", "合计：￥20.00"));
        // Two reductions from 2x bring the line to zero, which removes it and leaves the cart
        // empty.
        host.clickId(R.id.reduce);
        host.clickId(R.id.reduce);
        assertTrue(host.cartShows("购物车是空的"));

        host.chooseCategory("饮品");
        host.click("可乐");
        host.tapTag("大杯(+2.00)");
        host.tapTag("去冰");
        // Two taps on add raise the dialog's starting quantity of 1 to 3 before the line goes into
        // the cart, at 27 / 3 = 9.00 each with no box fee.
        host.clickId(R.id.add);
        host.clickId(R.id.add);
        host.click("加入购物车");
        assertTrue(host.cartShows("3x", "可乐(大杯)", "￥27.00", "合计：￥27.00"));
        clickInCart("可乐(大杯)");
        // The icon in the cart line's dialog reopens the dish dialog preloaded with the line's
        // standard, tags, unit price and quantity.
        host.clickId(R.id.icon);
        assertTrue(host.runUntilShown("已选：大杯，去冰", 5000));
        assertTrue(KioskHost.texts(host.screen()).contains("￥9.00"));
        assertEquals("3", ((TextView) host.screen().findViewById(R.id.quantity)).getText().toString());
        host.clickId(R.id.add);
        // 確认修改 changes the existing line rather than adding one, so the cart holds a single line
        // of 4 × 9 = 36.00.
        host.click("确认修改");
        assertTrue(host.cartShows("4x", "可乐(大杯)", "￥36.00", "合计：￥36.00"));

        host.click("清空");
        assertTrue(host.runUntilShown("确定清空购物车吗？", 5000));
        // Cancelling the confirmation must leave the cart untouched.
        host.click("取消");
        assertTrue(host.cartShows("4x", "可乐(大杯)", "合计：￥36.00"));
        host.click("清空");
        host.click("确定");
        assertTrue(host.cartShows("购物车是空的"));

        // a second line of a dish is put after its first line, not after the dish that follows it
        host.chooseCategory("饮品");
        host.click("可乐");
        host.tapTag("大杯(+2.00)");
        host.tapTag("去冰");
        host.click("加入购物车");
        host.chooseCategory("小食");
        host.click("薯条");
        host.chooseCategory("饮品");
        host.click("可乐");
        host.tapTag("大杯(+2.00)");
        host.click("加入购物车");
        // Both cola entries carry the same SKU but differ in the 去冰 tag, and stay as two entries.
        assertEquals("[dish-1006, dish-1006, dish-1003]", cartSkus());
        host.click("清空");
        host.click("确定");

        host.chooseCategory("小食");
        host.click("薯条");
        assertTrue(host.cartShows("1x", "薯条"));
        host.click("去结算");
        assertTrue(host.runUntilFront(PayActivity.class, 5000));
    }

    /**
     * Returns the cart's SKU ids in cart order, so line placement can be checked rather than only
     * the visible text.
     */
    private static String cartSkus() {
        List<String> skus = new ArrayList<>();
        for (DishTradeItem item : SelectedDishManager.getInstance().getSelectedItems()) {
            skus.add(item.getSkuUuid());
        }
        return skus.toString();
    }

    /**
     * Finds the view showing the text inside the cart pager and climbs its parents to the first
     * clickable view, which may be the text view itself.
     */
    private void clickInCart(String text) throws Exception {
        View row = KioskHost.find(host.front().findViewById(R.id.cart_viewPager), text);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Lets the click's dialog or cart update run before the caller goes on.
        host.step();
    }

}
