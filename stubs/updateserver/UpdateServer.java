// Stand-in for the update server that UpdateChecker asks (no server can be had here): a tiny
// HTTP server on this machine that answers every GET, whatever its path, with one given file,
// the three lines version ("major.minor"), display name and update address. Reached by starting
// the program with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so UpdateChecker stays as
// it is: the JVM sends its request for the fixed address to this server as if it were a proxy.
//
// Run (Java 11 or later): java stubs/updateserver/UpdateServer.java <file> [port]
// Port 0 or none picks a free port. The first line printed is "port <number>".

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class UpdateServer {

    public static void main(String[] args) throws Exception {
        final String file = args[0];
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(Paths.get(file));
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("port " + server.getAddress().getPort());
        System.out.flush();
    }
}
