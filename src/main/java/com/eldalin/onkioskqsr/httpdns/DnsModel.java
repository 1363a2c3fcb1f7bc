/*
 * Mutable record of one resolution whose invalidate() compares the age of updateTime with ttl.
 */
package com.eldalin.onkioskqsr.httpdns;

/**
 * 一条HTTPDNS解析结果
 */
public class DnsModel {

    private String host;
    private String dnsIp;
    private String localIp;
    private String sp;
    // 有效时间(秒)
    private int ttl;
    /**
     * Milliseconds, compared with System.currentTimeMillis(); left at 0, the entry counts as
     * expired at once for any ordinary ttl.
     */
    private long updateTime;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getDnsIp() {
        return dnsIp;
    }

    public void setDnsIp(String dnsIp) {
        this.dnsIp = dnsIp;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * ttl已过，需要重新解析
     */
    public boolean invalidate() {
        // ttl 60 with an entry stored 61000 ms ago gives 61000 > 60000, so it is expired; the
        // check is strict, so exactly 60000 ms is still valid. 1000L keeps the product in long.
        return System.currentTimeMillis() - updateTime > ttl * 1000L;
    }

    @Override
    public String toString() {
        return "DnsModel{host=" + host + ", dnsIp=" + dnsIp + ", localIp=" + localIp + ", sp=" + sp
                + ", ttl=" + ttl + ", updateTime=" + updateTime + "}";
    }
}
