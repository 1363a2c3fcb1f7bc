package com.eldalin.onkioskqsr;

import java.io.File;
import java.net.URI;

import server.BackendServer;
import server.PushServer;

/** Starts the replacement backend and push server on the ports the build points the app at. */
public final class TestServers {
    public static BackendServer backend;
    public static PushServer push;

    public static synchronized void start() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(URI.create(BuildConfig.baseUrl).getPort(), new File("stubs/server/shop.json"));
            push = PushServer.start(Integer.parseInt(BuildConfig.pushServerPort));
            backend.setPush(push);
        }
    }
}
