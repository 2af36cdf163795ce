// Part of the stand-in for the app's API server: its listening port. The app also calls https:// on this plain-http
// port (the BI log uploads); as a server without TLS there does, the port ends such a connection at once, so the
// app's own failure path runs at once. Every other connection is passed on to the HTTP front.
package apiserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class PlainPort {
    /** The first byte of a TLS record that carries a handshake (the client's hello). */
    private static final int TLS_HANDSHAKE = 0x16;

    private final ServerSocket socket;
    private final int http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-server-port");
        t.setDaemon(true);
        return t;
    });

    private PlainPort(ServerSocket socket, int http) {
        this.socket = socket;
        this.http = http;
    }

    /** Listens on 127.0.0.1:port (0: any free port) and hands plain HTTP on to the front on 127.0.0.1:http. */
    static PlainPort open(int port, int http) throws IOException {
        PlainPort p = new PlainPort(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")), http);
        p.pool.execute(p::accept);
        return p;
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                pool.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            int first = in.read();
            if (first < 0 || first == TLS_HANDSHAKE) {
                return;
            }
            try (Socket front = new Socket(InetAddress.getByName("127.0.0.1"), http)) {
                client.setTcpNoDelay(true);
                front.setTcpNoDelay(true);
                OutputStream toFront = front.getOutputStream();
                toFront.write(first);
                pool.execute(() -> pump(in, toFront, front));
                pump(front.getInputStream(), client.getOutputStream(), client);
            }
        } catch (IOException ignored) {
        }
    }

    /** Copies until the end of from, then ends the output of to's socket; the other direction goes on. */
    private static void pump(InputStream from, OutputStream to, Socket toSocket) {
        byte[] buf = new byte[16384];
        try {
            for (int n; (n = from.read(buf)) >= 0; ) {
                to.write(buf, 0, n);
                to.flush();
            }
            toSocket.shutdownOutput();
        } catch (IOException ignored) {
        }
    }
}
