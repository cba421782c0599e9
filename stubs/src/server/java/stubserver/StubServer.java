/*
 * Stand-in for the remote services that the app calls and that can't be had here: the Flickr REST
 * API (photosets.getPhotos), the storage host of background.json and sticker.json, and the cut-out
 * service. It serves what it really has under its data folder:
 *   <data>/background.json, <data>/sticker.json      the catalogues, as they are
 *   <data>/photosets/<id>/<name>.<ext>                the photos of photoset <id>
 * A photoset lists one photo per file, its id and title the file's name without extension, url_o
 * and url_m pointing back at the file here. The cut-out stand-in does no cutting: it parses the
 * multipart upload and returns the uploaded file's bytes.
 * Start: StubServer <port> <data folder>; the app reaches it by -Dcuteditor.server=http://127.0.0.1:<port>.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class StubServer {
    private final HttpServer server;
    private final File data;

    public StubServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Integer.parseInt(args[0]), new File(args[1]));
        stub.server.start();
        System.out.println("Stand-in server at http://127.0.0.1:" + stub.port());
    }

    /** Starts a server on a free port, for tests. */
    public static StubServer start(File data) throws IOException {
        StubServer stub = new StubServer(0, data);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        try {
            // Every GET to /services/rest/ is answered as photosets.getPhotos, and the method,
            // api_key and format parameters are never read. The Flickr API, by contrast, picks the
            // call from its method parameter and refuses requests that lack a valid api_key.
            if (path.equals("/services/rest/") && "GET".equals(exchange.getRequestMethod())) {
                photoset(exchange, parameter(query, "photoset_id"));
            } else if (path.equals("/background.json") || path.equals("/sticker.json")) {
                send(exchange, 200, "application/json", Files.readAllBytes(new File(data, path.substring(1)).toPath()));
            } else if (path.startsWith("/photosets/")) {
                File file = new File(data, path.substring(1));
                if (!file.isFile() || !file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                }
            } else if (path.equals("/DexNewGrabcut") && "POST".equals(exchange.getRequestMethod())) {
                byte[] file = uploadedFile(exchange);
                if (file == null) {
                    send(exchange, 400, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/jpeg", file);
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void photoset(HttpExchange exchange, String id) throws IOException {
        File folder = id == null ? null : new File(data, "photosets/" + id);
        if (folder == null || id.contains("/") || id.contains("..") || !folder.isDirectory()) {
            send(exchange, 200, "application/json",
                    "{\"stat\":\"fail\",\"code\":1,\"message\":\"Photoset not found\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/photosets/" + id + "/";
        File[] files = folder.listFiles(File::isFile);
        Arrays.sort(files);
        // Each photo carries only id, title, url_o and url_m, with the id taken from the file
        // name, plus a total. Flickr instead returns numeric ids and further fields such as owner,
        // page and pages.
        StringBuilder json = new StringBuilder("{\"photoset\":{\"id\":\"" + id + "\",\"photo\":[");
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            String url = base + name;
            json.append(i == 0 ? "" : ",")
                    .append("{\"id\":\"").append(title).append("\",\"title\":\"").append(title)
                    .append("\",\"url_o\":\"").append(url).append("\",\"url_m\":\"").append(url).append("\"}");
        }
        json.append("],\"total\":").append(files.length).append("},\"stat\":\"ok\"}");
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String parameter(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The bytes of the multipart part named "file" that carries a file name, or null. */
    private static byte[] uploadedFile(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")) {
            return null;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        int semicolon = boundary.indexOf(';');
        if (semicolon >= 0) {
            boundary = boundary.substring(0, semicolon);
        }
        byte[] body = readAll(exchange.getRequestBody());
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"file\"") && headers.contains("filename=")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next);
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
