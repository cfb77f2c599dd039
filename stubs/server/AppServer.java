/*
 * Stand-in for the maker's app-promotion server, which can't be had. It answers the exit screen
 * on 127.0.0.1 from a catalog of apps (stubs/server/catalog.json as shipped):
 * - a POST of {"Category": X} gets {"status":"success","result":[the catalog's apps whose cat_name
 *   is X]}, or status "failed" and an empty result where none has it;
 * - a POST of a click report ({"PackageName", "AppPackageName", "Status":"click"}) is printed and
 *   answered with status success;
 * - a GET of a file name serves that file of stubs/server (the icon and banner placeholders).
 * It keeps every body posted to it, in order.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {

    static final File FOLDER = new File("stubs/server");

    private final JSONArray catalog;

    private final HttpServer http;

    public final List<JSONObject> posted = new CopyOnWriteArrayList<>();

    public AppServer(int port, JSONArray catalog) throws IOException {
        this.catalog = catalog;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The shipped catalog, its "{server}" standing for this server's address. */
    public static AppServer shipped(int port) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(new File(FOLDER, "catalog.json").toPath()), StandardCharsets.UTF_8);
        return new AppServer(port, new JSONArray(text.replace("{server}", "http://127.0.0.1:" + port + "/")));
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestMethod().equals("GET")) {
                File file = new File(FOLDER, new File(exchange.getRequestURI().getPath()).getName());
                boolean found = file.isFile();
                send(exchange, found ? 200 : 404, "image/png", found ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            }
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            posted.add(body);
            JSONObject answer = new JSONObject();
            if (body.has("Category")) {
                JSONArray result = new JSONArray();
                for (int i = 0; i < catalog.length(); i++) {
                    JSONObject app = catalog.getJSONObject(i);
                    if (body.getString("Category").equals(app.optString("cat_name"))) {
                        result.put(app);
                    }
                }
                answer.put("status", result.length() > 0 ? "success" : "failed");
                answer.put("result", result);
            } else {
                System.out.println("click: " + body);
                answer.put("status", "success");
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
