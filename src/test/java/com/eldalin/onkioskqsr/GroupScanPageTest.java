package com.eldalin.onkioskqsr;

import android.os.Looper;
import android.view.View;

import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.SettingActivity;
import com.eldalin.onkioskqsr.ui.view.TimeOutRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the group-buy page an unknown ticket ends in the server's message and the page
 * stays; left untouched, the page counts down from 45 s back to the dine-in/take-away choice.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScanPageTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void unknownTicketShowsTheServersMessageAndAnUntouchedPageReturnsToTheChoice() throws Exception {
        // The countdown's progress ring animates for 16 s; frames run as the looper clock moves.
        ShadowChoreographer.setPaused(true);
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
        for (String digit : new String[]{"9", "8", "7"}) {
            host.click(digit);
        }
        host.click("确认");
        assertTrue(host.runUntilShown("group-buy ticket 987 not found", 10000));
        host.click("好的");
        assertTrue(host.runUntilShown("请将团购券放在扫码头下，或在下方输入券码", 5000));

        // Left untouched for 45 s, the page counts down back to the dine-in/take-away choice.
        assertTrue(host.runUntil(() -> {
            if (ShadowDialog.getLatestDialog().isShowing()) {
                return true;
            }
            leaveUntouched(45000);
            return false;
        }, 10000));
        assertTrue(host.runUntilShown("14秒后自动返回首页", 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(host.runUntilShown("团购券", 5000));
        assertEquals(View.GONE, host.front().findViewById(R.id.group_scan_layout).getVisibility());
        assertTrue(host.front() instanceof LogoActivity);
    }

    /**
     * Sets the page's idle clock back as if nobody had touched it for the given time; its timer
     * runs on real time and reports on its one-second ticks.
     */
    private void leaveUntouched(long millis) throws Exception {
        Field check = TimeOutRelativeLayout.class.getDeclaredField("timeOutCheck");
        check.setAccessible(true);
        Object timer = check.get(host.front().findViewById(R.id.rootView));
        Field current = TimeOutRelativeLayout.TimeOutCheck.class.getDeclaredField("current");
        current.setAccessible(true);
        current.setLong(timer, System.currentTimeMillis() - millis);
    }
}
