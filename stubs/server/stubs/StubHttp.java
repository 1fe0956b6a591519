// Shared plumbing of the stand-in servers (JDK com.sun.net.httpserver): JSON replies, request
// bodies, query strings, multipart forms, and the data files under stubs/data.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class StubHttp {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private StubHttp() {}

    /** Thrown by handlers to answer with an HTTP error and the ApiResponse error envelope. */
    static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static HttpServer startServer(String name, int port, com.sun.net.httpserver.HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", handler);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-" + name);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        // The dispatcher thread takes the daemon flag of the thread that starts it, so a test JVM
        // that never calls stop() can still exit.
        Thread starter = new Thread(server::start, "stub-" + name + "-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    static void stopServer(HttpServer server) {
        server.stop(0);
        if (server.getExecutor() instanceof ExecutorService executor) {
            executor.shutdownNow();
        }
    }

    // ── data files ───────────────────────────────────────────────────────────

    /** stubs/ directory: system property stubs.dir, else "stubs" under the working directory. */
    static Path stubsDir() {
        return Paths.get(System.getProperty("stubs.dir", "stubs"));
    }

    static <T> T readData(String fileName, Type type) {
        Path file = stubsDir().resolve("data").resolve(fileName);
        try {
            return GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), type);
        } catch (IOException e) {
            throw new IllegalStateException("Arquivo de dados não encontrado: " + file.toAbsolutePath(), e);
        }
    }

    // ── requests ─────────────────────────────────────────────────────────────

    static byte[] readBytes(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    static JsonObject readJson(HttpExchange exchange) throws IOException {
        String text = new String(readBytes(exchange), StandardCharsets.UTF_8);
        if (text.isBlank()) throw new HttpError(400, "Corpo da requisição vazio.");
        try {
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) throw new HttpError(400, "JSON inválido.");
            return element.getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof HttpError) throw e;
            throw new HttpError(400, "JSON inválido.");
        }
    }

    /** Text of a member whether it came as a JSON string or number; null when absent. */
    static String str(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }

    static String required(JsonObject obj, String key) {
        String value = str(obj, key);
        if (value == null || value.isBlank()) throw new HttpError(400, "Campo obrigatório ausente: " + key + ".");
        return value.trim();
    }

    static int requiredInt(JsonObject obj, String key) {
        String value = required(obj, key);
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new HttpError(400, "Campo inválido: " + key + ".");
        }
    }

    /**
     * A key that repeats in the query string keeps only its last value, whereas an HTTP query
     * string may carry several values for one key.
     */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] body;

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /**
     * Reads the parts as one flat list and takes name and filename by splitting the
     * Content-Disposition line on semicolons and dropping quotes; nested multipart bodies and
     * folded header lines get no special handling, as a full multipart parser would give them.
     */
    static List<Part> readMultipart(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            throw new HttpError(400, "Envie o arquivo como multipart/form-data.");
        }
        String boundary = null;
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) throw new HttpError(400, "Multipart sem boundary.");
        byte[] body = readBytes(exchange);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            Part part = new Part();
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = headerParam(line, "name");
                    part.fileName = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring("content-type:".length()).trim();
                }
            }
            int bodyStart = headerEnd + 4;
            int bodyEnd = next - 2; // CRLF before the next delimiter
            part.body = java.util.Arrays.copyOfRange(body, bodyStart, Math.max(bodyStart, bodyEnd));
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) return p.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ── replies ──────────────────────────────────────────────────────────────

    static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** ApiResponse envelope {success, data, error}. */
    static Map<String, Object> ok(Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("success", true);
        envelope.put("data", data);
        envelope.put("error", null);
        return envelope;
    }

    /** Error envelope; "message" repeats the text for the callers that read that key. */
    static Map<String, Object> error(String message) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("success", false);
        envelope.put("data", null);
        envelope.put("error", message);
        envelope.put("message", message);
        return envelope;
    }

    // ── text ─────────────────────────────────────────────────────────────────

    /** Lower case, no accents, only letters/digits separated by single spaces. */
    static String normalize(String text) {
        if (text == null) return "";
        String n = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
    }

    static String digits(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }

    static double round2(double value) {
        return Math.round(value * 100.0) / 100.0;
    }
}
