package com.eldalin.onkioskqsr;

import java.io.File;
import java.net.BindException;

import server.BackendServer;
import server.PushServer;

/** Starts the replacement backend and push server once for the whole test run. */
public final class TestServers {
    public static final String BACKEND = "http://127.0.0.1:18080";
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        try {
            BackendServer backend = BackendServer.start(18080, new File("stubs/server/shop.json"));
            backend.setPush(PushServer.start(19000));
        } catch (BindException alreadyRunning) {
            // started by an earlier test class of this run, in another class loader
        }
        started = true;
    }
}
