// Backend stand-in: a small working replacement of the app's server (the API root), run on
// loopback with its state in memory, seeded from seed.json beside this file. It serves the routes
// of JalvovelRoutes, SteemRoutes, ChatRoutes and SteemConnectRoutes.
package io.jalvovel.backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private final HttpServer server;
    private final ExecutorService executor;

    private BackendServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts a server with fresh seeded state on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) throws IOException {
        Store store;
        try {
            store = new Store();
        } catch (org.json.JSONException e) {
            throw new IOException("Bad seed.json", e);
        }
        Http http = new Http(store::settleGames);
        JalvovelRoutes.register(http, store);
        SteemRoutes.register(http, store);
        ChatRoutes.register(http, store);
        SteemConnectRoutes.register(http, store);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", http);
        ExecutorService executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return new BackendServer(server, executor);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + server.getUrl());
    }
}
