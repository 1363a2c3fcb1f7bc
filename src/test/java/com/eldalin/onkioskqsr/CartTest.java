package com.eldalin.onkioskqsr;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.OrderActivity;
import com.eldalin.onkioskqsr.ui.PayActivity;
import com.eldalin.onkioskqsr.ui.view.flowlayout.TagFlowLayout;
import com.eldalin.onkioskqsr.ui.view.menudrawer.MenuDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 7 and the paying branch of job 10: equal plain dishes merge, CartItemDialog +/- changes the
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
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        host.click("点餐");
        assertTrue(host.runUntilFront(LogoActivity.class, 5000));
        host.click("外带");
        assertTrue(host.runUntilFront(OrderActivity.class, 5000));
        assertTrue(host.runUntilShown("香辣鸡腿堡", 5000));

        host.click("薯条");
        assertTrue(cartShows("1x", "薯条", "合计：￥10.00"));
        host.click("薯条");
        assertTrue(cartShows("2x", "薯条", "￥18.00", "打包费", "￥2.00", "合计：￥20.00"));
        clickInCart("薯条");
        clickId(R.id.add);
        assertTrue(cartShows("3x", "薯条", "￥27.00", "打包费", "￥3.00", "合计：￥30.00"));
        clickId(R.id.reduce);
        assertTrue(cartShows("2x", "薯条", "合计：￥20.00"));
        clickId(R.id.reduce);
        clickId(R.id.reduce);
        assertTrue(cartShows("购物车是空的"));

        chooseCategory("饮品");
        host.click("可乐");
        tapTag("大杯(+2.00)");
        tapTag("去冰");
        clickId(R.id.add);
        clickId(R.id.add);
        host.click("加入购物车");
        assertTrue(cartShows("3x", "可乐(大杯)", "￥27.00", "合计：￥27.00"));
        clickInCart("可乐(大杯)");
        clickId(R.id.icon);
        assertTrue(host.runUntilShown("已选：大杯，去冰", 5000));
        assertTrue(KioskHost.texts(host.screen()).contains("￥9.00"));
        assertEquals("3", ((TextView) host.screen().findViewById(R.id.quantity)).getText().toString());
        clickId(R.id.add);
        host.click("确认修改");
        assertTrue(cartShows("4x", "可乐(大杯)", "￥36.00", "合计：￥36.00"));

        host.click("清空");
        assertTrue(host.runUntilShown("确定清空购物车吗？", 5000));
        host.click("取消");
        assertTrue(cartShows("4x", "可乐(大杯)", "合计：￥36.00"));
        host.click("清空");
        host.click("确定");
        assertTrue(cartShows("购物车是空的"));

        chooseCategory("小食");
        host.click("薯条");
        assertTrue(cartShows("1x", "薯条"));
        host.click("去结算");
        assertTrue(host.runUntilFront(PayActivity.class, 5000));
    }

    private void clickInCart(String text) throws Exception {
        View row = find(host.front().findViewById(R.id.cart_viewPager), text);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        host.step();
    }

    private boolean cartShows(final String... texts) throws Exception {
        return host.runUntil(() -> KioskHost.texts(host.front().findViewById(R.id.cart_layout)).containsAll(Arrays.asList(texts)), 10000);
    }

    /** Opens the category menu, picks the category, and taps the dishes beside the menu to close it. */
    private void chooseCategory(String name) throws Exception {
        host.click("分类");
        host.click(name);
        View drawer = host.front().findViewById(R.id.type_listview);
        while (!(drawer instanceof MenuDrawer)) {
            drawer = (View) drawer.getParent();
        }
        float x = drawer.getWidth() - 10, y = drawer.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(host.runUntilShown("分类", 5000));
    }

    /** A finger tap on a tag: the tag layout works out the tapped tag from the touch position. */
    private void tapTag(String text) throws Exception {
        View tag = find(host.screen(), text);
        View layout = tag;
        while (!(layout instanceof TagFlowLayout)) {
            layout = (View) layout.getParent();
        }
        android.graphics.Rect r = new android.graphics.Rect(0, 0, tag.getWidth(), tag.getHeight());
        ((ViewGroup) layout).offsetDescendantRectToMyCoords(tag, r);
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        host.step();
    }

    /** The +/- image buttons under their "+"/"-" labels. */
    private void clickId(int id) throws Exception {
        host.screen().findViewById(id).performClick();
        host.step();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
