/*
 * Stand-in for the app-list server that AppListParser.trackEvent asks (R.string.app_list_server).
 * It answers GET .../<collection> with the file <collection>.json of the folder it is given, so a
 * collection's answer is whatever that file holds ({"data": [{"name", "icon", "link"}, ...]}),
 * and 404 for a collection it has no file for.
 *
 * Start: java stubs/appserver/AppListServer.java stubs/appserver/collections [port, 8347 when left out]
 */
package appserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AppListServer {

    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(folder, path.substring(path.lastIndexOf('/') + 1) + ".json");
            boolean found = "GET".equals(exchange.getRequestMethod()) && file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath())
                    : "{\"error\":\"no such collection\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8347;
        start(new File(args[0]), port);
        System.out.println("Serving the collections of " + args[0] + " at http://localhost:" + port);
    }
}
