/* Stand-in for the sticker API server: a static file server (com.sun.net.httpserver) that serves a folder. */
package stickerapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class StickerApiServer {

    private final HttpServer server;

    private StickerApiServer(HttpServer server) {
        this.server = server;
    }

    /** Serves the files under root on the port until stop(). */
    public static StickerApiServer start(File root, int port) throws IOException {
        final Path base = root.getCanonicalFile().toPath();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            try {
                serve(base, exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return new StickerApiServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    private static void serve(Path base, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = base.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(base) || !Files.isRegularFile(file)) {
            byte[] body = "Not found".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".json") || lower.endsWith(".php")) {
            return "application/json; charset=utf-8";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
