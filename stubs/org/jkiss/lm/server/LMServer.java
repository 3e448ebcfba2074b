package org.jkiss.lm.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the vendor's licence server: listens on 127.0.0.1 only and refuses every trial
 * request with status 403 and a one-line reason. Start: LMServer PORT.
 */
public class LMServer {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] reason = "Trial licenses are not issued by this license server".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, reason.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reason);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("License server stand-in listens on " + server.getAddress());
    }
}
