// Stand-in for the app's own server (not the real server): the https side. The app names some
// config hosts with https URLs; with https.proxyHost/Port pointing here, its client sends
// "CONNECT host:443", this tunnel answers with a certificate made for those hosts (keytool, once,
// into the temp folder) and passes the decrypted requests on to the stand-in's plain HTTP port.
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Serves CONNECT tunnels on a loopback port picked by the system. One daemon thread takes
 * connections and starts a thread for each. Each such thread reads the request head byte by byte
 * and answers 405 to anything but CONNECT. On a CONNECT it ignores the requested host and port,
 * takes over the socket as the TLS server, and joins it to a new plain socket on target through
 * two pump threads; when either direction ends, both sockets are closed. The key store is named by
 * a hash of its SAN list. It is written to a file with a pid suffix and then renamed, so a file
 * already there from an earlier run is reused.
 */
final class Tunnel {
    private final int target;
    private final ServerSocket server;
    private final File keyStore;
    private final SSLContext tls;

    Tunnel(int target, File hostsFile) throws IOException {
        this.target = target;
        this.keyStore = makeKeyStore(hostsFile);
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyStore.toPath())) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        } catch (Exception e) {
            throw new IOException("tunnel certificate: " + e, e);
        }
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "stub-tunnel");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    File keyStore() {
        return keyStore;
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "stub-tunnel-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads "CONNECT host:port HTTP/1.1" and its headers, says yes, then speaks TLS as that host. */
    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) return;
                head.append((char) c);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Only CONNECT\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.close();
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
            ssl.setUseClientMode(false);
            ssl.startHandshake();
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), target);
            pump(plain.getInputStream(), ssl.getOutputStream(), ssl, plain);
            pump(ssl.getInputStream(), plain.getOutputStream(), ssl, plain);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // nothing left to close
            }
        }
    }

    private static void pump(InputStream from, OutputStream to, Socket a, Socket b) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            try {
                int n;
                while ((n = from.read(buf)) > 0) {
                    to.write(buf, 0, n);
                    to.flush();
                }
            } catch (IOException ignored) {
                // the other side closed
            } finally {
                try {
                    a.close();
                    b.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }, "stub-tunnel-pump");
        t.setDaemon(true);
        t.start();
    }

    /**
     * A self-signed certificate naming every host of tls-hosts.txt (and *.example), made by the
     * JDK's keytool once per host list and kept in the temp folder.
     */
    private static File makeKeyStore(File hostsFile) throws IOException {
        List<String> names = new ArrayList<>();
        names.add("dns:*.example");
        if (hostsFile.isFile()) {
            for (String line : Files.readAllLines(hostsFile.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) names.add("dns:" + line.trim());
            }
        }
        names.add("ip:127.0.0.1");
        String san = String.join(",", names);
        File ks = new File(System.getProperty("java.io.tmpdir"), "stubserver-" + Integer.toHexString(san.hashCode()) + ".p12");
        if (ks.isFile()) return ks;
        File tmp = new File(ks.getPath() + "." + ProcessHandle.current().pid());
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        ProcessBuilder pb = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub server", "-ext", "SAN=" + san,
                "-ext", "BC=ca:true", "-storetype", "PKCS12", "-keystore", tmp.getPath(),
                "-storepass", "changeit", "-keypass", "changeit");
        pb.redirectErrorStream(true);
        try {
            Process p = pb.start();
            String log = new String(Req.readAll(p.getInputStream()), StandardCharsets.UTF_8);
            if (p.waitFor() != 0 || !tmp.isFile()) throw new IOException("keytool failed: " + log);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        if (!tmp.renameTo(ks) && !ks.isFile()) throw new IOException("cannot keep " + ks);
        return ks;
    }
}
