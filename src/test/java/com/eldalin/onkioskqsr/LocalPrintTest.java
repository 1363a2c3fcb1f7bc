package com.eldalin.onkioskqsr;

import android.widget.EditText;

import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.ui.GroupTicketActivity;
import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.PaySuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Pattern;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Local printing: with a USB printer connected, an order placed without paying in
 * number-sign mode prints on the printer one ticket per printer group (the backend's 厨房 and 水吧
 * tickets), each with the number plate and only its own dishes; the next customer's group-buy
 * order prints its serial number, not the previous customer's plate.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPrintTest {
    private final KioskHost host = new KioskHost(false);
    private final TestPrinter printer = new TestPrinter();

    @Test
    public void orderPrintsOneTicketPerPrinterGroupWithTheNumberPlate() throws Exception {
        TestServers.start();
        // as SettingActivity stores them
        GlobalFileStorage.putBoolean("notCheckOnKiosk", true);
        GlobalFileStorage.putBoolean("isFlapper", true);
        GlobalFileStorage.saveDishGroupPrintSwitch(true);
        GlobalFileStorage.putBoolean("GROUP_SWITCH", true);
        printer.plugIn();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        assertTrue(printer.allow(host));

        host.startDineIn();
        assertTrue(host.runUntilShown("薯条", 5000));
        host.click("薯条");
        assertTrue(host.cartShows("薯条"));
        host.chooseCategory("饮品");
        host.click("鲜榨橙汁");
        assertTrue(host.cartShows("鲜榨橙汁", "合计：￥21.00"));
        host.click("去结算");
        assertTrue(host.runUntilShown("请输入号牌", 5000));
        ((EditText) host.screen().findViewById(R.id.dialog_input_text)).setText("28");
        host.click("确定");
        assertTrue(host.runUntilFront(PaySuccessActivity.class, 10000));
        assertTrue(host.runUntilShown("请取走2张小票", 5000));
        assertTrue(host.runUntil(() -> tickets().length == 2, 10000));
        String[] tickets = tickets();
        assertTrue(tickets[0], tickets[0].matches("(?s).*窗口：厨房 +号牌：28\n.*1\\.薯条 +9\\.00 +1 +9\\.00\n.*"));
        assertFalse(tickets[0], tickets[0].contains("鲜榨橙汁"));
        assertTrue(tickets[1], tickets[1].matches("(?s).*窗口：水吧 +号牌：28\n.*1\\.鲜榨橙汁 +12\\.00 +1 +12\\.00\n.*"));
        assertFalse(tickets[1], tickets[1].contains("薯条"));
        assertTrue(host.runUntilFront(LogoActivity.class, 20000));

        // The next customer redeems a group-buy ticket: no number is asked, the backend's serial prints.
        host.click("团购券");
        for (char c : "1234567890".toCharArray()) {
            host.click(String.valueOf(c));
        }
        host.click("确认");
        assertTrue(host.runUntilFront(GroupTicketActivity.class, 10000));
        host.click("确认下单");
        assertTrue(host.runUntilFront(PaySuccessActivity.class, 10000));
        assertTrue(host.runUntil(() -> tickets().length == 3, 10000));
        String serial = TestServers.backend.trades().get(1).getAsJsonObject()
                .getAsJsonObject("tradeExtra").get("serialNumber").getAsString();
        String last = tickets()[2];
        assertTrue(last, last.matches("(?s).*窗口：其他 +流水号：" + Pattern.quote(serial) + "\n.*超值鸡腿堡套餐.*"));
        assertFalse(last, last.contains("号牌"));
    }

    /** The printed tickets: the text before each paper cut (ESC m). */
    private String[] tickets() throws Exception {
        String text = printer.text();
        return text.endsWith("\u001bm") ? text.split("\u001bm") : new String[0];
    }
}
