/*
 * Keeps one TCP connection to the push server and turns it into a stream of PushPacket frames.
 * connect() opens a socket, hands it to a PacketReceiver running on the single-thread execService
 * and sends an AppClientInitPacket. When the server answers with appClientInit, the link is marked
 * up and the backoff is reset. Each non-ping send restarts a fixed-delay heartbeat on
 * scheduledExecService. Read errors, read timeouts and write errors all go through beginConnect()
 * and then reconnect(); the connecting flag lets only one recovery run at a time, until close()
 * sets closed and stops both executors.
 */
package com.eldalin.onkioskqsr.push;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PushClient {
    public static final String TAG = PushClient.class.getSimpleName();

    /**
     * In seconds; connect() multiplies it by 1000, so 4 gives a 4000 ms connect timeout.
     */
    private static final int CONNECT_TIMEOUT = 4; 

    /**
     * Seconds between pings; connect() also derives the socket read timeout from it, at 1.5 times
     * this value.
     */
    private static final int HEARTBEAT_DELAY = 100; 

    private volatile Socket socket;

    private final String hostname;

    private final int port;

    private final PacketHandler handler;

    private final ExecutorService execService;

    private final ScheduledExecutorService scheduledExecService;

    private PacketReceiver receiver;

    private ClientStatusListener clientStatusListener;

    private Future<?> receiverFuture;

    private ScheduledFuture<?> heartbeatFuture;

    private int connectTimeout = CONNECT_TIMEOUT;

    private int heartbeatDelay = HEARTBEAT_DELAY;

    /**
     * Set only by close(); after that sendPacket drops packets and the receiver no longer starts
     * reconnects.
     */
    private volatile boolean closed = false;

    /**
     * Stays true from beginConnect() until connect() succeeds or a queued retry task clears it,
     * which blocks overlapping connection attempts.
     */
    private volatile boolean connecting = false;

    /**
     * Backoff step: reconnect() caps it at 6 and fireConnected() resets it to 0.
     */
    private int reconnectCount = 0;

    public static interface PacketHandler {

        void handle(PushClient client, PushPacket packet);
    }

    public static interface ClientStatusListener {

        void onConnected(PushClient client);

        void onDisconnected(PushClient client);
    }

    private class PingPacket extends PushPacket {

        public PingPacket() {
            setHeader("time", String.valueOf(System.currentTimeMillis()));
            setHeader("buss", "ping");
        }
    }

    public PushClient(String hostname, int port, PacketHandler handler) {
        this.hostname = hostname;
        this.port = port;
        this.handler = handler;

        execService = Executors.newSingleThreadExecutor();
        scheduledExecService = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * @param connectTimeout 单位秒
     */
    public void setConnectTimeout(int connectTimeout) {
		 this.connectTimeout = connectTimeout;
    }
 
    public void setHeartbeatDelay(int heartbeatDelay) {
        this.heartbeatDelay = heartbeatDelay;
    }

    public void setClientStatusListener(ClientStatusListener clientStatusListener) {
        this.clientStatusListener = clientStatusListener;
    }


    public void connect() {
        try {
            if (!beginConnect()) {
                return;
            }

            // Drops any earlier socket together with its receiver and heartbeat; if that socket
            // had been connected, onDisconnected fires here.
            closeSocket();

            Log.i(TAG, "connect...");

            socket = new Socket();
            socket.setTcpNoDelay(true);
            socket.setKeepAlive(true);
            // Read timeout in ms: the default 100 s heartbeat gives 100 * 1500 = 150000 ms. If
            // nothing arrives for 1.5 heartbeat periods, readInt throws and the receiver
            // reconnects.
            socket.setSoTimeout(heartbeatDelay * 1500);
            socket.connect(new InetSocketAddress(hostname, port), connectTimeout * 1000);

            receiver = new PacketReceiver(this, handler, socket);
            // The receiver holds the only execService thread until it fails, so retry tasks queued
            // on execService run only after it exits.
            receiverFuture = execService.submit(receiver);

            // This send also starts the heartbeat; fireConnected comes later, once the server
            // echoes appClientInit.
            sendPacket(new AppClientInitPacket());

            // Cleared only on success; after a failure connecting stays true, so no other path can
            // start a parallel attempt while reconnect() waits.
            connecting = false;

        } catch (Exception ex) {
            Log.i(getClass().getSimpleName(), ex.getMessage());
            reconnect();
        }
    }

    private void reconnect() {
        try {
            // The wait grows by 5 s per failure up to the cap: the first retry waits 5000 ms, the
            // sixth and later ones 30000 ms.
            if (reconnectCount < 6) {
                reconnectCount ++;
            }
            // Sleeps on whichever thread reported the failure (receiver, sender or connect caller)
            // before the retry is queued.
            Thread.sleep(reconnectCount * 5000);
            execService.execute(new Runnable() {
                @Override
                public void run() {
                    // Reopens the gate held since the failed attempt, so that the nested connect()
                    // gets past beginConnect().
                    connecting = false;
                    connect();
                }
            });
        } catch (Exception ex) {
            if (!TextUtils.isEmpty(ex.getMessage())) {
                Log.i(getClass().getSimpleName(), ex.getMessage());
            }
        }
    }


    public boolean isConnected() {
        return socket == null ? false : socket.isConnected();
    }


    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
        closeSocket();

        // shutdownNow interrupts the receiver and drops pending retries and pings; later submits
        // are rejected, so a closed client is not reusable and a new one must be built.
        execService.shutdownNow();
        scheduledExecService.shutdownNow();
    }

    private void closeSocket() {
        if (socket != null) {
            boolean connected = socket.isConnected();

            try {
                if (receiverFuture != null) {
                    receiverFuture.cancel(true);
                }
                if (heartbeatFuture != null) {
                    heartbeatFuture.cancel(true);
                }
                socket.close();
                socket = null;
            } catch (Exception ex) {

            }

            if (connected) {//之前处于开启状态,报告推送不可用
                fireDisconnected();
            }

        }
    }

    public void sendPacket(PushPacket packet) throws IOException {
        sendPacket(packet, false);
    }

    private void ping() {
        try {
            sendPacket(new PingPacket(), true);
        } catch (Exception ex) {

        }
    }

    private void sendPacket(PushPacket packet, boolean ping) throws IOException {
        // After close() packets are dropped silently instead of raising an error.
        if (closed) {
            return;
        }

        Log.i(TAG, ">>" + packet);
        byte[] bytes = PushPacket.encode(packet);

        try {
            socket.getOutputStream().write(bytes);
            socket.getOutputStream().flush();

            // Only business packets reschedule the heartbeat. The first ping comes heartbeatDelay
            // seconds after the last non-ping send and then repeats every heartbeatDelay seconds;
            // pings never push it back.
            if (!ping) {
                if (heartbeatFuture != null) {
                    heartbeatFuture.cancel(true);
                }

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (socket.isConnected()) {
                            ping();
                        }
                    }
                };
                heartbeatFuture = scheduledExecService.scheduleWithFixedDelay(runnable, heartbeatDelay, heartbeatDelay, TimeUnit.SECONDS);
            }

        } catch (IOException ex) {
            // A write failure starts a reconnect only when none is already running; the caller
            // still receives the original exception.
            if (beginConnect()) {
                reconnect();
            }
            throw ex;
        }
    }

    /**
     * Synchronized test-and-set: when the receiver, a sender and a connect caller race, exactly
     * one of them wins the right to reconnect.
     */
    private synchronized boolean beginConnect() {
        if (connecting) {
            return false;
        }
        connecting = true;
        return true;
    }


    private void fireConnected() {
        reconnectCount = 0;
        if (this.clientStatusListener != null) {
            try {
                this.clientStatusListener.onConnected(this);
            } catch (Exception ex) {}
        }
    }

    private void fireDisconnected() {
        if (this.clientStatusListener != null) {
            try {
                this.clientStatusListener.onDisconnected(this);
            } catch (Exception ex) {}
        }
    }

    /**
     * Reads frames from one socket. Each frame is a 4-byte big-endian length followed by that many
     * bytes, which PushPacket.decode parses.
     */
    private static class PacketReceiver implements Runnable {
        private final PushClient client;

        private final PacketHandler handler;

        private final Socket socket;

        PacketReceiver(PushClient client, PacketHandler handler, Socket socket) {
            this.client = client;
            this.handler = handler;
            this.socket = socket;
        }

        public void run() {
            try {
                DataInputStream ips = new DataInputStream(socket.getInputStream());

                while (true) {
                    Log.i(TAG, "read...");
                    int len = ips.readInt();
                    Log.i(TAG, "len=" + len);

                    // The smallest valid frame holds only the 4-byte header length, so a smaller
                    // or negative value is treated as a broken stream.
                    if (len < 4) {
                        throw new IOException("invalid packet length: " + len);
                    }

                    byte[] bytes = readBytes(ips, len);


                    PushPacket packet = PushPacket.decode(bytes);
                    if ("appClientInit".equals(packet.getHeader("buss"))) {
                        Log.i(TAG, "##" + packet);
                        client.fireConnected();
                    } else {
                        // Handler exceptions are swallowed, so one bad packet does not end the
                        // read loop.
                        try {
                            handler.handle(client, packet);
                        } catch (Exception ex) {
                        }
                    }
                }

            } catch (Exception ex) {
                // A timeout, EOF, bad length or decode error ends the loop; unless close() caused
                // it, this joins the shared reconnect path.
                if (!client.isClosed()) {
                    if (client.beginConnect()) {
                        client.reconnect(); //重新连接
                    }
                }
            }

        }

        private static byte[] readBytes(DataInputStream ips, int len) throws IOException {
            // Capacity is capped at 8192 so that a huge claimed length allocates nothing up front;
            // len 20000 reads in chunks of at most 8192, 8192 and 3616 bytes.
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
            byte[] buffer = new byte[8192];
            int remaining = len;
            while (remaining > 0) {
                int count = ips.read(buffer, 0, Math.min(buffer.length, remaining));
                // The stream ended mid-frame; this EOFException ends the receiver like any other
                // read error.
                if (count < 0) {
                    throw new EOFException();
                }
                out.write(buffer, 0, count);
                remaining -= count;
            }
            return out.toByteArray();
        }

    }

}
