// A small working replacement of the push server, for local runs and tests: a TCP server on
// 127.0.0.1 speaking the app's push protocol (push/PushClient, PushPacket): frames of an int total
// length (4 + header + body), an int header length, "k=v&k=v" header text and the body. It answers
// the appClientInit handshake and pings, keeps the connected pads and pushes "api=<path>" packets
// with a UTF-8 body to them.
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {

    private final ServerSocket server;
    private final List<Pad> pads = new CopyOnWriteArrayList<>();

    public static PushServer start(int port) throws IOException {
        return new PushServer(port);
    }

    private PushServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "push-accept");
        t.setDaemon(true);
        t.start();
        log("listening on 127.0.0.1:" + server.getLocalPort());
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Pad pad : pads) {
            pad.close();
        }
    }

    /** Pads that have completed the handshake. */
    public int connectedPads() {
        int n = 0;
        for (Pad pad : pads) {
            if (pad.ready) n++;
        }
        return n;
    }

    /** Sends a push packet (header api=path, body content) to every connected pad. */
    public void push(String path, String content) {
        Map<String, String> header = new LinkedHashMap<>();
        header.put("api", path);
        byte[] body = content.getBytes(StandardCharsets.UTF_8);
        int sent = 0;
        for (Pad pad : pads) {
            if (pad.ready && pad.send(header, body)) sent++;
        }
        log("push " + path + " " + content + " -> " + sent + " pad(s)");
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Pad pad = new Pad(server.accept());
                pads.add(pad);
                Thread t = new Thread(() -> serve(pad), "push-pad");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop(), or a failed accept: the loop condition decides
            }
        }
    }

    private void serve(Pad pad) {
        try {
            // A pad pings every 100 s; one silent for much longer is gone.
            pad.socket.setSoTimeout(300_000);
            DataInputStream in = new DataInputStream(new BufferedInputStream(pad.socket.getInputStream()));
            while (true) {
                int len = in.readInt();
                if (len < 4 || len > (1 << 20)) {
                    throw new IOException("bad frame length " + len);
                }
                byte[] frame = new byte[len];
                in.readFully(frame);
                int headerLen = ByteBuffer.wrap(frame).getInt();
                if (headerLen < 0 || headerLen > len - 4) {
                    throw new IOException("bad header length " + headerLen);
                }
                Map<String, String> header = decode(new String(frame, 4, headerLen, StandardCharsets.UTF_8));
                String buss = header.get("buss");
                if ("appClientInit".equals(buss)) {
                    pad.shopId = header.get("shopID");
                    pad.deviceId = header.get("deviceID");
                    Map<String, String> reply = new LinkedHashMap<>();
                    reply.put("shopID", pad.shopId);
                    reply.put("deviceID", pad.deviceId);
                    reply.put("buss", "appClientInit");
                    pad.send(reply, null);
                    pad.ready = true;
                    log("pad connected: shop " + pad.shopId + ", device " + pad.deviceId);
                } else if ("ping".equals(buss)) {
                    Map<String, String> pong = new LinkedHashMap<>();
                    pong.put("time", String.valueOf(System.currentTimeMillis()));
                    pong.put("buss", "ping");
                    pad.send(pong, null);
                }
            }
        } catch (IOException e) {
            // the pad went away or sent a bad frame
        } finally {
            pads.remove(pad);
            pad.close();
            if (pad.ready) log("pad left: device " + pad.deviceId);
        }
    }

    private static Map<String, String> decode(String header) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String param : header.split("&")) {
            int eq = param.indexOf('=');
            if (eq != -1) map.put(param.substring(0, eq), param.substring(eq + 1));
        }
        return map;
    }

    static byte[] encode(Map<String, String> header, byte[] body) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : header.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        byte[] h = sb.toString().getBytes(StandardCharsets.UTF_8);
        int b = body == null ? 0 : body.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(4 + h.length + b);
        d.writeInt(h.length);
        d.write(h);
        if (body != null) d.write(body);
        return out.toByteArray();
    }

    private static void log(String s) {
        System.out.println("[push] " + s);
    }

    private static final class Pad {
        final Socket socket;
        volatile boolean ready;
        volatile String shopId;
        volatile String deviceId;

        Pad(Socket socket) {
            this.socket = socket;
        }

        synchronized boolean send(Map<String, String> header, byte[] body) {
            try {
                socket.getOutputStream().write(encode(header, body));
                socket.getOutputStream().flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 19000);
        Thread.currentThread().join();
    }
}
