/*
 * Holds string headers and an optional byte body and converts them to and from the push wire
 * format. A frame is a 4-byte total length, then a 4-byte header length, then the header text as
 * key=value pairs joined by '&', then the body. PushClient strips the leading total length before
 * calling decode(). Subclasses fill in their headers from their constructors through setHeader.
 */
package com.eldalin.onkioskqsr.push;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class PushPacket {
    /**
     * Insertion order is kept, so headers are encoded in the order they were set.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    private byte[] body;

    protected void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public String getHeader(String key) {
        return headers.get(key);
    }

    public byte[] getBody() {
        return body;
    }

    protected void setBody(byte[] body) {
        this.body = body;
    }

    byte[] toByteArray() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("&");
        }
        int len = sb.length();
        // Removes the trailing '&'; with no headers the header text is empty and its length is 0.
        if (len > 0) {
            sb.setLength(len - 1);
        }

        byte[] headerArr = sb.toString().getBytes();
        int headrLength = headerArr.length;
        int bodyLength = 0;
        if (body != null) {
            bodyLength = body.length;
        }
        ByteArrayOutputStream ops = new ByteArrayOutputStream(); //可以不用关闭
        try {
            DataOutputStream dops = new DataOutputStream(ops);
            // Example: a single header buss=ping with no body gives header length 9 and total 4 +
            // 9 + 0 = 13, so the frame is 4 + 4 + 9 = 17 bytes.
            dops.writeInt(4 + headrLength + bodyLength);
            dops.writeInt(headrLength);
            dops.write(headerArr);
            if (body != null) {
                dops.write(body);
            }
            dops.flush();
        } catch (IOException ex) {
        }


        return ops.toByteArray();
    }

    protected void decodeHeader(byte[] headerArr) {
        String header;
        try {
            header = new String(headerArr, "UTF-8");
        } catch (Exception ex) {
            header = new String(headerArr);
        }

        Map<String, String> map = decodeUrlParameters(header);
        headers.putAll(map);
    }


    @Override
    public String toString() {
        return "header: " + headers + ", body: " + body;
    }


    private static Map<String, String> decodeUrlParameters(String params) {
        // Pieces without '=' are skipped; each piece splits at its first '=', so a value may
        // itself contain '='; a repeated key keeps its last value.
        String[] paramsArr = params.split("[&]");
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String param : paramsArr) {
            int index = param.indexOf('=');
            if (index != -1) {
                String key = param.substring(0, index);
                String value = param.substring(index + 1);
                map.put(key, value);
            }
        }

        return map;
    }

    public static byte[] encode(PushPacket packet) {
        return packet.toByteArray();
    }

    /**
     * Expects the frame without its leading total length, that is, the 4-byte header length, the
     * header and then the body.
     */
    public static PushPacket decode(byte[] bytes) throws IOException {
        DataInputStream ips = new DataInputStream(new ByteArrayInputStream(bytes)); //可以不用关闭
        PushPacket packet = new PushPacket();

        int headerLen = ips.readInt();
        // The header must fit inside what follows its own 4-byte length field; otherwise readFully
        // would run past the array.
        if (headerLen < 0 || headerLen > bytes.length - 4) {
            throw new IOException("invalid header length: " + headerLen);
        }
        byte[] headerArr = new byte[headerLen];
        ips.readFully(headerArr);
        packet.decodeHeader(headerArr);

        // Whatever follows the header is the body; when nothing follows, body stays null, and
        // PushService then ignores the packet.
        int bodyLen = bytes.length - headerLen - 4;
        if (bodyLen > 0) {
            byte[] bodyArr = new byte[bodyLen];
            ips.readFully(bodyArr);
            packet.setBody(bodyArr);
        }

        return packet;

    }

}
