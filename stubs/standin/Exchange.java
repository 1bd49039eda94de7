/*
 * Part of the stand-in for the radio's web service (see RadioService): one HTTP/1.1 request read
 * from a socket and its reply, with the reply's header names sent exactly as given, since the app
 * looks its cookies up under "Set-Cookie".
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocket;

final class Exchange {
    final String method;
    final URI uri;
    final byte[] body;
    /** Whether the request came through an https tunnel. */
    final boolean secure;
    private final Map<String, String> headers = new HashMap<>();
    private final List<String> replyHeaders = new ArrayList<>();
    private final OutputStream out;

    Exchange(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String[] request = line(in).split(" ");
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            int colon = header.indexOf(':');
            headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
        }
        method = request[0];
        uri = URI.create(request[1]);
        body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        out = socket.getOutputStream();
        secure = socket instanceof SSLSocket;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** A request header, looked up by name in any case, or null. */
    String header(String name) {
        return headers.get(name.toLowerCase());
    }

    void addHeader(String name, String value) {
        replyHeaders.add(name + ": " + value);
    }

    /** Sends the status and headers; the body follows on the returned stream until the socket closes. */
    OutputStream reply(int code, String type, long length) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(code == 200 ? " OK" : " Error").append("\r\n");
        head.append("Content-Type: ").append(type).append("\r\nConnection: close\r\n");
        if (length >= 0) {
            head.append("Content-Length: ").append(length).append("\r\n");
        }
        for (String header : replyHeaders) {
            head.append(header).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        return out;
    }
}
