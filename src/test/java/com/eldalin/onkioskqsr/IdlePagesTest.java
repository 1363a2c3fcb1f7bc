package com.eldalin.onkioskqsr;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.eldalin.onkioskqsr.common.entity.reqandresp.MultyFileSettingBean;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.OrderActivity;
import com.eldalin.onkioskqsr.ui.SettingActivity;
import com.eldalin.onkioskqsr.util.ACacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The idle pages turn at the shop's carousel interval and come round again; with
 * "take-away only" set, the idle screen offers only take-away and the order is a take-away one.
 */
@RunWith(RobolectricTestRunner.class)
public class IdlePagesTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void pagesTurnAtTheShopsIntervalAndTakeAwayOnlyOffersOnlyTakeAway() throws Exception {
        TestServers.start();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        // The shop serves one logo image with carouselInterval 5 (s); a second image is cached as
        // the loader would cache it, so there is something to turn to.
        assertEquals(5000, LogoActivity.mPagerTimeInterval);
        @SuppressWarnings("unchecked")
        List<MultyFileSettingBean.DatasBean> logos =
                (List<MultyFileSettingBean.DatasBean>) ACacheUtils.getInstance().loadCacheObject("LOGO_DATA");
        ArrayList<MultyFileSettingBean.DatasBean> two = new ArrayList<>(logos);
        two.add(logos.get(0));
        ACacheUtils.getInstance().putCache("LOGO_DATA", two);

        host.click("设置");
        assertTrue(host.runUntilFront(SettingActivity.class, 5000));
        host.click("仅外带");
        host.pressBack();
        assertTrue(host.runUntilFront(LauncherActivity.class, 5000));
        host.click("点餐");
        assertTrue(host.runUntilFront(LogoActivity.class, 5000));
        assertEquals(Arrays.asList("外带"), KioskHost.texts(host.screen()));

        // Pages A, B and A again, so the turn after the last page jumps back unseen: A B A B.
        ViewPager pager = (ViewPager) host.front().findViewById(R.id.logo_pager);
        assertEquals(3, pager.getAdapter().getCount());
        idle(LogoActivity.mPagerTimeInterval);
        assertEquals(1, pager.getCurrentItem());
        idle(LogoActivity.mPagerTimeInterval - 1000);
        assertEquals(1, pager.getCurrentItem());
        idle(1000);
        assertEquals(2, pager.getCurrentItem());
        idle(LogoActivity.mPagerTimeInterval);
        assertEquals(1, pager.getCurrentItem());

        host.click("外带");
        assertTrue(host.runUntilFront(OrderActivity.class, 5000));
        assertTrue(SelectedDishManager.getInstance().isCarry());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
