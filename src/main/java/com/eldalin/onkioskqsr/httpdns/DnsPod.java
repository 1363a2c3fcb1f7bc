/*
 * IDns implementation that queries an HTTP DNS endpoint. It builds the request URL from the base
 * url, the host encrypted with key, and the id, then reads a short response body and decrypts it.
 * The decrypted text is parsed as "ips,ttl" into a DnsModel holding the first IP, the ttl, the
 * fetch time, the provider id from NetManager and the local resolution from DnsUtil. It returns
 * null for a non-200 status, an unusable length or malformed content, and lets IOException
 * propagate to the caller.
 */
package com.eldalin.onkioskqsr.httpdns;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * DNSPOD 域名解析服务
 * 
 */
public class DnsPod implements IDns {

    private String url;
    private String id;
    private String key;

    public DnsPod(String url, String id, String key) {
        this.url = url;
        this.id = id;
        this.key = key;
    }

    String genericUrl(String host) {
        StringBuffer sb = new StringBuffer("");
        // The result is url, then the encrypted host, then "&id=" plus id.
        return  sb.append(url).append(Cipher.encrypt(host, key)).append("&id="+id).toString();
    }

    public DnsModel resolve(String host) throws IOException {
        DnsModel model = null;
        URL querUrl = new URL(genericUrl(host));
        Log.i("DNS", "HOST="+host+" url=" + querUrl.toString());

        HttpURLConnection httpConn = (HttpURLConnection) querUrl
                .openConnection();
        // The timeouts are 10 s to connect and 15 s to read; a timeout surfaces as an IOException,
        // which DnsManager's worker thread catches.
        httpConn.setConnectTimeout(10000);
        httpConn.setReadTimeout(15000);
        httpConn.setRequestProperty("connection", "Keep-Alive");
        httpConn.setRequestMethod("GET");
        int resultCode = httpConn.getResponseCode();
        // 200表示访问成功
        if (resultCode == 200) {
            int len = httpConn.getContentLength();
            // 如果大于1K，或小于1，不可取
            if (len>1024 || len <= 0) {
                return null;
            } else {
                InputStream inputStream = httpConn.getInputStream();
                byte[] buf = new byte[len];
                int total = 0;
                try {
                    int n;
                    // Reading stops when the buffer is full or read returns -1; a shorter body
                    // leaves total below len, and only the bytes actually read are decoded.
                    while (total < buf.length && (n = inputStream.read(buf, total, buf.length - total)) > 0) {
                        total += n;
                    }
                } catch (IOException e) {
                    // On a read failure the connection is dropped before the exception propagates;
                    // the stream is closed on every path.
                    httpConn.disconnect();
                    throw e;
                } finally {
                    inputStream.close();
                }
                len = total;
                
                if(len<=0){
                    return null;
                }
                
                // 字符串方便解析
                String content = new String(buf, 0, len);
                content = Cipher.decrypt(content, key);
                // content: ip;ip,ttl
                String[] result = content.split(",");
                // Content with no comma, or with more than one, gives a length other than 2 and
                // yields null.
                if (result.length != 2) {
                    return null;
                } else {
                    int ttl = 0;
                    try {
                        ttl = Integer.parseInt(result[1]);
                    }catch(Exception e){
                        // model is still null at this point, so an unparsable TTL also yields
                        // null.
                        return model;
                    }
                    
                    String[] ips = result[0].split(";");
                    // 没有可用的IP
                    if (ips.length == 0) {
                        return null;
                    } else {
                        // 取第一个IP
                        model = new DnsModel();
                        model.setHost(host);
                        model.setDnsIp(ips[0]);
                        model.setTtl(ttl);
                        // The fetch time is stored in milliseconds alongside the ttl.
                        model.setUpdateTime(System.currentTimeMillis());
                        model.setSp(NetManager.getInstance().getSPID());
                        model.setLocalIp(DnsUtil.getLocalDns(host));
                        Log.i(DnsPod.class.getSimpleName(), model.toString());
                    }
                }
            }
        }

        return model;
    }

}
