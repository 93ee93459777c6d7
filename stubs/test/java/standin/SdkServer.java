package standin;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK server, not rebuilt here, on the port of the manifest's sdk_server_url.
 * It answers {"status": status, "data": ...}; a test may set another status than 1.
 */
public class SdkServer {

    public static final int PORT = 18765;
    private static SdkServer instance;

    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
    public volatile int status = 1;
    public JSONObject config;
    private final Map<String, Map<String, String>> players = new LinkedHashMap<>();
    private final List<byte[]> files = new ArrayList<>();

    public static synchronized SdkServer start() {
        try {
            if (instance == null) {
                instance = new SdkServer();
                instance.config = new JSONObject(new String(
                        SdkServer.class.getResourceAsStream("sdk-config.json").readAllBytes(), UTF_8));
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                server.createContext("/", instance::handle);
                server.start();
            }
            return instance;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        try {
            answer = path.startsWith("/cdn/files/") ? files.get(Integer.parseInt(path.substring(11)))
                    : new JSONObject().put("status", status).putOpt("data", answer(path,
                    exchange.getRequestBody().readAllBytes(), exchange.getRequestHeaders().getFirst("Content-Type")))
                    .toString().getBytes(UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        } catch (Exception e) {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    private Object answer(String path, byte[] body, String type) throws Exception {
        if (path.equals("/cdn/upload")) {
            String text = new String(body, ISO_8859_1);
            int start = text.indexOf("\r\n\r\n") + 4;
            files.add(text.substring(start, text.indexOf("\r\n--" + type.split("boundary=")[1], start)).getBytes(ISO_8859_1));
            System.out.println("sdk server: " + path + " " + files.size());
            return "http://127.0.0.1:" + PORT + "/cdn/files/" + (files.size() - 1);
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(body, UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            form.put(keyValue[0], URLDecoder.decode(keyValue[keyValue.length - 1], UTF_8));
        }
        System.out.println("sdk server: " + path + " " + form);
        switch (path) {
            case "/login":
                String userid = String.valueOf(1000 + Math.floorMod((form.get("type") + form.get("token")).hashCode(), 9000));
                players.putIfAbsent(userid, Map.of("userid", userid));
                return new JSONObject().put("userid", userid).put("session", UUID.randomUUID().toString());
            case "/report":
                reports.add(form);
                return null;
            case "/config":
                return config;
            case "/friends":
                form.remove("token");
                players.put(form.get("userid"), form);
                JSONArray others = new JSONArray();
                for (Map<String, String> player : players.values()) {
                    if (player != form) {
                        others.put(new JSONObject(player));
                    }
                }
                return others;
            case "/pay":
                orders.add(form);
                return null;
        }
        throw new IllegalArgumentException(path);
    }
}
