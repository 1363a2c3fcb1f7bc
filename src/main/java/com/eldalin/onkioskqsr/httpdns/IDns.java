package com.eldalin.onkioskqsr.httpdns;

import java.io.IOException;

/**
 * 域名解析服务
 */
public interface IDns {

    /**
     * 解析host，失败返回null
     */
    DnsModel resolve(String host) throws IOException;
}
