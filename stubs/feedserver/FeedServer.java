// Stand-in for the content feed server, which can't be had here: a static file server that serves a
// folder (a JSON feed, topic files and their assets) over HTTP on this machine; see README.md.
// Run: java -cp target/classes feedserver.FeedServer <folder> [port]  (port 80 by default, since the
// app fetches assets from the feed host's default port)
package feedserver;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FeedServer {
    private final HttpServer server;

    public FeedServer(Path folder, int port) throws IOException {
        Path root = folder.toRealPath();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(body);
            }
        });
    }

    public FeedServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        new FeedServer(Path.of(args[0]), port).start();
        System.out.println("Serving " + args[0] + " on http://localhost:" + port + "/");
    }
}
