// Stand-in for the update server that UpdateChecker asks (no server can be had here): a tiny
// HTTPS server on this machine that answers every GET, whatever its path, with one given file,
// the three lines version ("major.minor"), display name and update address. Reached by starting
// the program with -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port>, so UpdateChecker stays as
// it is: the JVM asks this server as its proxy to connect to the fixed address, and this server
// answers that connection itself, with a certificate for that address made by keytool at its
// start. The program trusts it with -Djavax.net.ssl.trustStore=<truststore>
// -Djavax.net.ssl.trustStorePassword=changeit.
//
// Run (Java 11 or later): java stubs/updateserver/UpdateServer.java <file> [port]
// Port 0 or none picks a free port. The first line printed is "port <number> truststore <file>".

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class UpdateServer {

    public static void main(String[] args) throws Exception {
        final String file = args[0];
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        String host = "www.downloads.example";
        char[] password = "changeit".toCharArray();
        File keyStoreFile = new File(Files.createTempDirectory("updateserver").toFile(), "truststore.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        new ProcessBuilder(keytool, "-genkeypair", "-alias", "update", "-keyalg", "RSA", "-dname", "CN=" + host,
                "-ext", "san=dns:" + host, "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);

        ServerSocket server = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        System.out.println("port " + server.getLocalPort() + " truststore " + keyStoreFile);
        System.out.flush();
        while (true) {
            try (Socket proxied = server.accept()) {
                // "CONNECT host:443 ...": the connection becomes the one to the update server.
                readHeader(proxied);
                proxied.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                try (SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket(proxied, host, 443, false)) {
                    socket.setUseClientMode(false);
                    readHeader(socket);
                    byte[] body = Files.readAllBytes(Paths.get(file));
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(body);
                    out.flush();
                }
            } catch (Exception e) {
                System.err.println(e);
            }
        }
    }

    /** Reads a request up to its empty line; the answer is the same whatever it asks. */
    private static void readHeader(Socket socket) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
        }
    }
}
