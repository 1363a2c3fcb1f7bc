package com.eldalin.onkioskqsr.httpdns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A cached HTTP-DNS address is used without a lookup while its ttl lasts, an expired one is
 * looked up again (and still used meanwhile), and IP literals, the only hosts of a local run, are
 * never looked up. The DNSPod service is replaced by a recording resolver: no request leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsCacheTest {
    private static final String HOST = "calm4.ordering-platform.example";
    private final List<String> lookups = new CopyOnWriteArrayList<>();

    @Test
    public void cachedAddressLastsItsTtlAndIpHostsAreNeverLookedUp() throws Exception {
        DnsManager dns = DnsManager.getInstance();
        dns.mDns = host -> {
            lookups.add(host);
            return model(host, "10.0.0.2", System.currentTimeMillis());
        };

        DnsCache.getInstance().addDns(model(HOST, "10.0.0.1", System.currentTimeMillis()));
        assertEquals("10.0.0.1", dns.findIpByHost(HOST));
        assertTrue(lookups.isEmpty());

        DnsCache.getInstance().addDns(model(HOST, "10.0.0.1", System.currentTimeMillis() - 61000));
        assertEquals("10.0.0.1", dns.findIpByHost(HOST));
        long end = System.currentTimeMillis() + 10000;
        while (!"10.0.0.2".equals(dns.findIpByHost(HOST)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("10.0.0.2", dns.findIpByHost(HOST));
        assertTrue(lookups.contains(HOST));

        // VersionManager.saveSyncUrl hands the sync URL's host straight to getDns.
        assertNull(dns.findIpByHost("127.0.0.1"));
        dns.getDns("127.0.0.1");
        dns.getDns("pos.ordering-platform.example");
        while (!lookups.contains("pos.ordering-platform.example") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(lookups.contains("pos.ordering-platform.example"));
        assertFalse(lookups.contains("127.0.0.1"));
    }

    private static DnsModel model(String host, String ip, long updateTime) {
        DnsModel model = new DnsModel();
        model.setHost(host);
        model.setDnsIp(ip);
        model.setTtl(60);
        model.setUpdateTime(updateTime);
        model.setSp(NetManager.getInstance().getSPID());
        return model;
    }
}
