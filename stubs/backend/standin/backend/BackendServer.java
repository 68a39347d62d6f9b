/*
 * Stand-in for the app's backend server, which can't be had here. It answers the endpoints of
 * net/ApiService in the app's JSON envelope, serves the update APK and the company pictures, and
 * is written from the app's own callers. Its users, calibration configurations and current
 * version come from a data file (stubs/backend/data.json), whose "files" folder holds the APK and
 * the pictures. Sessions and calibration records live in memory and are lost when it stops.
 *
 * Run: BackendServer <port> <data file>
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    private static final String API = "/repeaterapp/";
    private static final String DOWNLOAD = "/download/";
    private static final String PICTURES = "/static/upload/";

    private final HttpServer server;
    private final JsonObject data;
    private final Path files;
    // token -> user
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    // converter id -> its calibration record, which names the cylinder
    private final Map<String, JsonObject> records = new ConcurrentHashMap<>();

    public BackendServer(int port, Path dataFile) throws IOException {
        data = new JsonParser().parse(Files.readString(dataFile)).getAsJsonObject();
        files = dataFile.toAbsolutePath().getParent().resolve(data.get("files").getAsString());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(API, this::api);
        server.createContext(DOWNLOAD, exchange -> serveFile(exchange, DOWNLOAD));
        server.createContext(PICTURES, exchange -> serveFile(exchange, PICTURES));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The calibration record stored for a converter id (as the app sends it), or null.
     */
    public JsonObject record(String converterId) {
        return records.get(converterId);
    }

    /**
     * Takes {"data": "<text>"} whose text is {"header":{"token"},"body":{form fields}}, and
     * answers {"header":{"code","msg","token"},"body":...}.
     */
    private void api(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(API.length());
        JsonObject envelope = new JsonParser().parse(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject request = new JsonParser().parse(envelope.get("data").getAsString()).getAsJsonObject();
        String token = text(request.getAsJsonObject("header"), "token");
        JsonObject form = request.getAsJsonObject("body");

        JsonObject answer;
        if (!name.equals("login") && !name.equals("versioncheck") && !sessions.containsKey(token)) {
            answer = answer("000006", "登录超时，请重新登录！", null);
        } else {
            switch (name) {
                case "login":
                    answer = login(form);
                    break;
                case "logout":
                    sessions.remove(token);
                    answer = answer("000000", "已退出登录", null);
                    break;
                case "versioncheck":
                    answer = versionCheck(exchange);
                    break;
                case "qpcalibrationconfigurationlist":
                    answer = answer("000000", "", data.get("configurations"));
                    break;
                case "cylinder0apply":
                    answer = calibrationState(text(form, "converterID"), text(form, "vesselID"));
                    break;
                case "cylinderzero":
                    answer = storeCalibration(form);
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
            JsonObject header = answer.getAsJsonObject("header");
            if (!header.has("token")) {
                header.addProperty("token", token);
            }
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject login(JsonObject form) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (text(user, "username").equals(text(form, "username"))
                    && text(user, "password").equals(text(form, "password"))) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, user);
                JsonObject body = new JsonObject();
                for (String key : new String[]{"cid", "companyName", "picUrl", "authList"}) {
                    body.add(key, user.get(key));
                }
                JsonObject answer = answer("000000", "登录成功", body);
                answer.getAsJsonObject("header").addProperty("token", token);
                return answer;
            }
        }
        return answer("000001", "用户名或密码错误", null);
    }

    private JsonObject versionCheck(HttpExchange exchange) {
        JsonObject version = data.getAsJsonObject("version").deepCopy();
        String host = exchange.getRequestHeaders().getFirst("Host");
        version.addProperty("downUrl", "http://" + host + DOWNLOAD + version.remove("apkFile").getAsString());
        return answer("000000", "", version);
    }

    /**
     * 500003 neither is calibrated, 500004 the cylinder is calibrated with another converter (msg:
     * its id), 500005 the two are calibrated together, 500006 the converter is calibrated with
     * another cylinder (msg: its id), 500007 both are calibrated with others.
     */
    private JsonObject calibrationState(String converter, String cylinder) {
        String cylinderOfConverter = cylinderOf(converter);
        String converterOfCylinder = converterOf(cylinder);
        if (cylinderOfConverter == null && converterOfCylinder == null) {
            return answer("500003", "未标定", null);
        } else if (cylinder.equals(cylinderOfConverter)) {
            return answer("500005", "已标定", null);
        } else if (cylinderOfConverter == null) {
            return answer("500004", converterOfCylinder, null);
        } else if (converterOfCylinder == null) {
            return answer("500006", cylinderOfConverter, null);
        }
        return answer("500007", "气瓶已经标定过", null);
    }

    /**
     * Stores the record under its converter. A record that takes the cylinder or the converter
     * from another pairing is refused unless forceZero is "1"; then the old pairings go.
     */
    private JsonObject storeCalibration(JsonObject form) {
        String converter = text(form, "converter_id");
        String cylinder = text(form, "cylinder_id");
        String cylinderOfConverter = cylinderOf(converter);
        String converterOfCylinder = converterOf(cylinder);
        boolean takesOther = (cylinderOfConverter != null && !cylinderOfConverter.equals(cylinder))
                || (converterOfCylinder != null && !converterOfCylinder.equals(converter));
        if (takesOther && !"1".equals(text(form, "forceZero"))) {
            return answer("500008", "气瓶或变换器已与其他设备标定，请确认后重新标定", null);
        }
        if (converterOfCylinder != null) {
            records.remove(converterOfCylinder);
        }
        records.put(converter, form);
        return answer("000000", "标定成功", null);
    }

    private String cylinderOf(String converter) {
        JsonObject record = records.get(converter);
        return record == null ? null : text(record, "cylinder_id");
    }

    private String converterOf(String cylinder) {
        for (Map.Entry<String, JsonObject> record : records.entrySet()) {
            if (cylinder.equals(text(record.getValue(), "cylinder_id"))) {
                return record.getKey();
            }
        }
        return null;
    }

    /**
     * Sends a file of the data's folder with its Content-Length, or 404.
     */
    private void serveFile(HttpExchange exchange, String prefix) throws IOException {
        Path file = files.resolve(exchange.getRequestURI().getPath().substring(prefix.length()));
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        // the JDK server takes 0 for "length unknown" and -1 for an empty body
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject answer(String code, String msg, JsonElement body) {
        JsonObject header = new JsonObject();
        header.addProperty("code", code);
        header.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.add("header", header);
        if (body != null) {
            answer.add("body", body);
        }
        return answer;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        new BackendServer(port, Paths.get(args[1]));
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
    }
}
