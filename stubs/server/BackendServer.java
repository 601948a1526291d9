// Stand-in for the game's backend (config / ad-report / SLS-token server, not served by any registry): loopback HTTP server.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final String KEY = "jaltalor";
    private static final String TEXT = "text/plain; charset=utf-8";

    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject apps;
    private final HttpServer server;
    private ExecutorService executor;
    private volatile boolean echo;

    public BackendServer(int port, Path dataFile) {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            JsonObject data = gson.fromJson(reader, JsonObject.class);
            JsonElement appsElement = data == null ? null : data.get("apps");
            apps = appsElement != null && appsElement.isJsonObject() ? appsElement.getAsJsonObject() : new JsonObject();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
    }

    public BackendServer start() {
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject form = decrypt(raw);
            record(path + " " + (form != null ? decryptText(raw) : raw.replaceAll("\\s+", "")));
            boolean known = "POST".equals(ex.getRequestMethod())
                    && ("/config".equals(path) || "/report".equals(path) || "/token".equals(path));
            if (!known) {
                send(ex, 404, TEXT, "not found");
            } else if (form == null) {
                send(ex, 400, TEXT, "bad request body");
            } else if ("/config".equals(path)) {
                send(ex, 200, TEXT, encrypt(gson.toJson(config(form))));
            } else if ("/report".equals(path)) {
                send(ex, 200, "application/json; charset=utf-8", "{\"code\":200}");
            } else {
                send(ex, 200, TEXT, encrypt(gson.toJson(token())));
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject config(JsonObject form) {
        JsonElement appKey = form.get("appKey");
        JsonElement entry = appKey != null && appKey.isJsonPrimitive() ? apps.get(appKey.getAsString()) : null;
        if (entry == null || !entry.isJsonObject()) {
            return status(102, "unknown app");
        }
        JsonElement deviceId = form.get("deviceId");
        if (deviceId == null || !deviceId.isJsonPrimitive() || deviceId.getAsString().isEmpty()) {
            return status(103, "missing device id");
        }
        JsonObject answer = entry.getAsJsonObject().deepCopy();
        if (!answer.has("code")) {
            answer.addProperty("code", 200);
        }
        return answer;
    }

    /**
     * The token fields are random letters and digits, not keys issued by any storage service, so a
     * client can parse them but no service would accept them; expiration is the current Unix time
     * in seconds plus 3600, one hour ahead.
     */
    private JsonObject token() {
        JsonObject token = new JsonObject();
        token.addProperty("accessKeyId", randomString(16));
        token.addProperty("accessKeySecret", randomString(30));
        token.addProperty("securityToken", randomString(64));
        token.addProperty("expiration", System.currentTimeMillis() / 1000L + 3600L);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.add("token", token);
        return answer;
    }

    private static JsonObject status(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private void record(String line) {
        log.add(line);
        if (echo) {
            System.out.println(line);
        }
    }

    // Returns the decrypted body as a JSON object, or null when it is not one.
    private JsonObject decrypt(String raw) {
        try {
            JsonReader reader = new JsonReader(new StringReader(decryptText(raw)));
            JsonElement element = gson.getAdapter(JsonElement.class).read(reader);
            if (element == null || !element.isJsonObject() || reader.peek() != JsonToken.END_DOCUMENT) {
                return null;
            }
            return element.getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String decryptText(String raw) {
        byte[] cipher = Base64.getMimeDecoder().decode(raw.trim());
        return new String(rc4(cipher, KEY.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    private static String encrypt(String json) {
        byte[] cipher = rc4(json.getBytes(StandardCharsets.UTF_8), KEY.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(cipher);
    }

    // Standard RC4: key scheduling over the key bytes, then the keystream XORed onto the data.
    static byte[] rc4(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }

    private String randomString(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18733;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/apps.json");
        BackendServer backend = new BackendServer(port, data);
        backend.echo = true;
        backend.start();
        System.out.println(backend.port());
    }
}
