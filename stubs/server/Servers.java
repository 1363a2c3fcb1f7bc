// Starts the small working replacements of the ordering backend and the push server together, for
// local runs: backend on 127.0.0.1:18080 serving stubs/server/shop.json, push server on
// 127.0.0.1:19000; data changes on the backend reach the connected pads as pushes.
package server;

import java.io.File;

public class Servers {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/shop.json");
        int pushPort = args.length > 2 ? Integer.parseInt(args[2]) : 19000;
        PushServer push = PushServer.start(pushPort);
        BackendServer backend = BackendServer.start(port, file);
        backend.setPush(push);
        Thread.currentThread().join();
    }
}
