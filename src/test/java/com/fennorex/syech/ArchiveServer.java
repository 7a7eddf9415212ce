package com.fennorex.syech;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

/**
 * Serves a folder, such as stubs/archive (the file host's stand-in), on 127.0.0.1:8765 as
 * res/raw/channel.xml expects. With a delay, the body goes out in 1 KB chunks that far apart.
 */
final class ArchiveServer {
    static HttpServer start(long delayPerKbMs) throws IOException {
        return start("stubs/archive", delayPerKbMs);
    }

    static HttpServer start(final String folder, final long delayPerKbMs) throws IOException {
        // The fixed port means a second start while one is running fails with an IOException.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            // normalize() collapses the double slash made by joining the folder with a request
            // path that begins with "/".
            Path file = Paths.get(folder, exchange.getRequestURI().getPath()).normalize();
            if (!Files.isRegularFile(file)) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                // The full length is announced before any chunk goes out, so the client knows the
                // size even when the chunks are delayed.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    // For a 2500-byte file the writes are 1024, 1024 and 452 bytes.
                    for (int i = 0; i < body.length; i += 1024) {
                        out.write(body, i, Math.min(1024, body.length - i));
                        out.flush();
                        Thread.sleep(delayPerKbMs);
                    }
                } catch (InterruptedException | IOException e) {
                    // the client went away
                }
            }
            // Closing the exchange ends the response on every path, including 404 and a failed
            // write.
            exchange.close();
        });
        // A cached pool lets a slow, delayed response run beside other requests instead of
        // blocking them.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }
}
