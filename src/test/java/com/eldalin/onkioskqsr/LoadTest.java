/*
 * Launches against the test servers and waits up to a minute for LauncherActivity, then checks its
 * visible texts and that the shop's dishes reached the local database.
 */
package com.eldalin.onkioskqsr;

import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.db.DBManager;
import com.eldalin.onkioskqsr.ui.LauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** From the splash through the pad check and the shop's data to the kiosk home. */
@RunWith(RobolectricTestRunner.class)
public class LoadTest {
    private final KioskHost host = new KioskHost(false);

    @Before
    public void servers() throws Exception {
        TestServers.start();
    }

    @Test
    public void loadsTheShopAndShowsTheKioskHome() throws Exception {
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        List<String> texts = KioskHost.texts(host.front().getWindow().getDecorView());
        // The message lists all visible texts, so a failure shows what the kiosk home displayed.
        assertTrue(texts.toString(), texts.contains("810001"));
        assertTrue(texts.toString(), texts.contains("设备编号：01"));
        // Above zero means at least one DishShop row was stored during loading.
        assertTrue(DBManager.getBaseClassDao(DishShop.class).countOf() > 0);
    }
}
