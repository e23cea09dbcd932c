// Stand-in for the app's backend, which is not available: JDK HttpServer + Gson, state in memory,
// seeded from stubs/server/data.json. Protocol: POST /<ApiEngine method>; a form, a JSON body or a
// multipart file in; {"code":"0","msg":"…","data":…} out. Files it names are served from GET /files/.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {
    public static final int PORT = 8866;
    static final Path HOME = Paths.get(System.getProperty("standin.home", "stubs/server"));
    static final Gson GSON = new Gson();

    /** A call's answer other than success: its code and message go back to the app. */
    public static class ApiError extends RuntimeException {
        final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One call: its form fields, or its JSON body, or its uploaded file. */
    public static class Request {
        final Map<String, String> form = new HashMap<>();
        JsonObject json;
        byte[] file;
        String fileName;
        /** The signed-in user the app sends with every call (header X-User-Id), or null. */
        String caller;

        public String get(String key) {
            if (form.containsKey(key)) return form.get(key);
            JsonElement e = json == null ? null : json.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public String need(String key) {
            String value = get(key);
            if (value == null || value.trim().isEmpty()) throw new ApiError("1", "缺少参数 " + key);
            return value.trim();
        }
    }

    public interface Handler {
        Object handle(Request request);
    }

    final Map<String, Handler> handlers = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    public final Store store;
    private final HttpServer http;

    private StandInServer(int port) throws IOException {
        store = new Store(loadData());
        new Accounts(this).register();
        new Home(this).register();
        new Mine(this).register();
        new Vip(this).register();
        new Training(this).register();
        new Stories(this).register();
        new Detective(this).register();
        new Breath(this).register();
        new Pronunciation(this).register();
        new Reports(this).register();
        new Homework(this).register();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** Back to the seed state (tests call it between cases). */
    public void reset() throws IOException {
        store.load(loadData());
        uploads.clear();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    static JsonObject loadData() throws IOException {
        try (Reader reader = Files.newBufferedReader(HOME.resolve("data.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    void on(String method, Handler handler) {
        handlers.put(method, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                serveFile(exchange, path.substring("files/".length()));
                return;
            }
            Handler handler = handlers.get(path);
            if (handler == null) {
                reply(exchange, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = read(exchange);
            JsonObject answer = new JsonObject();
            Object data;
            synchronized (store) {
                try {
                    data = handler.handle(request);
                    answer.addProperty("code", "0");
                    answer.addProperty("msg", "成功");
                } catch (ApiError e) {
                    data = null;
                    answer.addProperty("code", e.code);
                    answer.addProperty("msg", e.getMessage());
                }
            }
            if (data instanceof RawAnswer) {
                answer = ((RawAnswer) data).body;
            } else {
                answer.add("data", data == null ? null : GSON.toJsonTree(data));
            }
            System.out.println("[stand-in] " + path + " -> " + answer.get("code"));
            reply(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An answer sent as it is, without the code/msg/data wrapper (uploadOneFile). */
    static class RawAnswer {
        final JsonObject body;

        RawAnswer(JsonObject body) {
            this.body = body;
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = uploads.get(name);
        Path file = HOME.resolve("files").resolve(name).normalize();
        if (bytes == null && file.startsWith(HOME.resolve("files")) && Files.isRegularFile(file)) {
            bytes = Files.readAllBytes(file);
        }
        if (bytes == null) {
            reply(exchange, 404, "text/plain", new byte[0]);
        } else {
            reply(exchange, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", bytes);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.caller = exchange.getRequestHeaders().getFirst("X-User-Id");
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("application/json")) {
            request.json = JsonParser.parseString(text).getAsJsonObject();
        } else if (type.startsWith("multipart/form-data")) {
            readMultipart(request, body, type.substring(type.indexOf("boundary=") + 9));
        } else if (!text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return request;
    }

    /** Takes the first file part of a multipart body. */
    private static void readMultipart(Request request, byte[] body, String boundary) {
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        String marker = "--" + boundary;
        for (String part : latin.split(java.util.regex.Pattern.quote(marker))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.contains("filename=\"")) continue;
            String head = part.substring(0, headEnd);
            int nameStart = head.indexOf("filename=\"") + 10;
            request.fileName = head.substring(nameStart, head.indexOf('"', nameStart));
            String content = part.substring(headEnd + 4, part.length() - 2);
            request.file = content.getBytes(StandardCharsets.ISO_8859_1);
            return;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in backend on " + server.baseUrl());
    }
}
