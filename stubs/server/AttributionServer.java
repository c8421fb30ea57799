/*
 * Stand-in for the attribution server, used by the tests and the example: not part of the library.
 * It answers every request 200 on 127.0.0.1 and keeps the absolute URL of each request, and from
 * start() on it is the JVM's HTTP proxy, so that the library's own report URLs reach it unchanged.
 * stop() leaves the proxy setting in place, so reports then fail as if the server were unreachable.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AttributionServer {
    private final HttpServer server;
    public final List<String> received = new CopyOnWriteArrayList<String>();

    public AttributionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
    }

    public AttributionServer start() {
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Waits up to ten seconds until at least count requests have arrived. */
    public List<String> await(int count) throws InterruptedException {
        for (int i = 0; i < 100 && received.size() < count; i++) {
            Thread.sleep(100);
        }
        return received;
    }
}
