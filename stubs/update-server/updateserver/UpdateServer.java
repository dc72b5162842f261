// Stand-in for the app's update server, which can't be had here. It answers
// GET /web_services/android_app_version.php?package=NAME with the one line
// "version#ad_unit#mandatory" that its data file holds for that package, and 404 for a package
// the file lacks. Each line of the data file is "<package> <version>#<ad_unit>#<mandatory>".
//
// Start it on a loopback port:  java stubs/update-server/updateserver/UpdateServer.java 8089
// and point the app's JVM at it: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8089
package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class UpdateServer {

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/web_services/android_app_version.php", exchange -> {
            String answer = answer_for(data, exchange.getRequestURI().getQuery());
            byte[] body = (answer == null ? "unknown package" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** The data file's answer for the query's package, or null. */
    static String answer_for(Path data, String query) throws IOException {
        String app_package = null;
        for (String parameter : (query == null ? "" : query).split("&")) {
            if (parameter.startsWith("package=")) {
                app_package = parameter.substring("package=".length());
            }
        }
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] entry = line.trim().split("\\s+", 2);
            if (entry.length == 2 && entry[0].equals(app_package)) {
                return entry[1];
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs/update-server/versions.txt");
        start(port, data);
        System.out.println("update server on 127.0.0.1:" + port + ", answers from " + data);
    }
}
