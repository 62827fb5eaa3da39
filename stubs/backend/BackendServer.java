// Stand-in for the app's backend (Google Cloud Endpoints, which can't be had here): a small JDK
// HTTP server on 127.0.0.1 that answers each API call with the JSON file of the same name in the
// data folder it is given (GET .../fieldValues answers fieldValues.json). listItems answers only
// the items dated after the "since" it is sent. Point the app at it with the system property
// abokiforex.backend=http://127.0.0.1:PORT/_ah/api/ .
package backend;

import com.google.api.client.util.DateTime;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class BackendServer {

    private BackendServer() {
    }

    /** Usage: BackendServer PORT DATA_FOLDER */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/_ah/api/");
    }

    /** Starts serving the data folder on the port given (0 for any free one). */
    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Path file = data.resolve(name + ".json");
        int status = 200;
        String json;
        if (!name.matches("[A-Za-z0-9]+") || !Files.isRegularFile(file)) {
            status = 404;
            json = "{\"error\":{\"code\":404,\"message\":\"No data for " + name + "\"}}";
        } else {
            json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            if (name.equals("listItems")) {
                json = itemsAfter(json, since(exchange.getRequestURI().getQuery()));
            }
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static long since(String query) {
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("since=")) {
                    return Long.parseLong(parameter.substring("since=".length()));
                }
            }
        }
        return Long.MIN_VALUE;
    }

    private static String itemsAfter(String json, long since) {
        JsonObject list = JsonParser.parseString(json).getAsJsonObject();
        JsonArray newer = new JsonArray();
        for (JsonElement item : list.getAsJsonArray("items")) {
            if (DateTime.parseRfc3339(item.getAsJsonObject().get("date").getAsString()).getValue() > since) {
                newer.add(item);
            }
        }
        list.add("items", newer);
        return list.toString();
    }
}
