package com.eldalin.onkioskqsr;

import android.os.Looper;
import android.view.View;

import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.OrderActivity;
import com.eldalin.onkioskqsr.ui.view.TimeOutRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An untouched order screen changes its tip at 15 and 30 s and counts down from 45 s; a
 * tap on the countdown keeps the session, running out clears the cart and returns to the idle
 * pages. The idle pages underneath do not time the order screen out.
 */
@RunWith(RobolectricTestRunner.class)
public class IdleTimeoutTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void untouchedOrderScreenCountsDownThenClearsTheCartAndReturnsToTheIdlePages() throws Exception {
        // The countdown's progress ring animates for 16 s; frames run as the looper clock moves.
        ShadowChoreographer.setPaused(true);
        TestServers.start();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        host.click("点餐");
        assertTrue(host.runUntilFront(LogoActivity.class, 5000));
        View idlePages = host.front().findViewById(R.id.rootView);
        host.click("堂食");
        assertTrue(host.runUntilFront(OrderActivity.class, 5000));
        assertTrue(host.runUntilShown("薯条", 5000));
        host.click("薯条");
        assertTrue(host.runUntil(() -> SelectedDishManager.getInstance().getSelectedItems().size() == 1, 10000));

        // The idle pages underneath, untouched since 堂食, bring no countdown over the menu.
        leaveUntouched(idlePages, 45000);
        host.runUntil(() -> false, 2500);
        assertFalse(countdownShown());

        assertTrue(untouchedUntil(15000, () -> shown("选好了吗？点击“去结算”下单")));
        assertTrue(untouchedUntil(30000, () -> shown("长时间未操作，将自动返回首页")));
        assertTrue(untouchedUntil(45000, IdleTimeoutTest::countdownShown));
        assertTrue(host.runUntilShown("14秒后自动返回首页", 10000));
        // A tap on the countdown closes it and the session goes on.
        host.click("14秒后自动返回首页");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        host.step();
        assertTrue(host.front() instanceof OrderActivity);
        assertEquals(1, SelectedDishManager.getInstance().getSelectedItems().size());

        // Left to run out, the countdown ends the session.
        assertTrue(untouchedUntil(45000, IdleTimeoutTest::countdownShown));
        assertTrue(host.runUntilShown("14秒后自动返回首页", 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(host.runUntilFront(LogoActivity.class, 5000));
        assertTrue(host.runUntilShown("堂食", 5000));
        assertEquals(0, SelectedDishManager.getInstance().getSelectedItems().size());
    }

    private boolean shown(String text) {
        return KioskHost.texts(host.screen()).contains(text);
    }

    /** Runs the order screen as if nobody had touched it for the given time until the condition holds. */
    private boolean untouchedUntil(long millis, Callable<Boolean> condition) throws Exception {
        View root = host.front().findViewById(R.id.root);
        return host.runUntil(() -> {
            if (condition.call()) {
                return true;
            }
            leaveUntouched(root, millis);
            return false;
        }, 10000);
    }

    private static boolean countdownShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * Sets the screen's idle clock back as if nobody had touched it for the given time; its timer
     * runs on real time and reports on its one-second ticks. A screen whose timer is stopped is
     * left alone.
     */
    private static void leaveUntouched(View root, long millis) throws Exception {
        Field check = TimeOutRelativeLayout.class.getDeclaredField("timeOutCheck");
        check.setAccessible(true);
        Object timer = check.get(root);
        if (timer != null) {
            Field current = TimeOutRelativeLayout.TimeOutCheck.class.getDeclaredField("current");
            current.setAccessible(true);
            current.setLong(timer, System.currentTimeMillis() - millis);
        }
    }
}
