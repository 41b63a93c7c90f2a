/*
 * Stand-in for the chat SDK's server: a small HTTP server on loopback that answers from faq.json
 * beside it. GET /faq/list and /nav/msg give the FAQ rows and navigation texts, /faq/search?key=
 * the rows that hold the key, /ai/search?key= an answer made from the best-matching FAQ with the
 * matching FAQs as its reference, /customer/login a login status, and /img/NAME the images the
 * answers name.
 */
package com.elvator.chat.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class ChatServer {
    private final HttpServer server;
    private final JsonObject data;

    private ChatServer(int port) throws IOException {
        try (InputStream in = ChatServer.class.getResourceAsStream("faq.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving on the loopback port. */
    public static ChatServer start(int port) throws IOException {
        return new ChatServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String key = query != null && query.startsWith("key=")
                ? URLDecoder.decode(query.substring(4), StandardCharsets.UTF_8) : "";
        JsonArray faq = data.getAsJsonArray("faq");
        byte[] body;
        if (path.startsWith("/img/")) {
            try (InputStream in = ChatServer.class.getResourceAsStream("img/" + path.substring(5))) {
                if (in == null) {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                body = in.readAllBytes();
            }
        } else {
            JsonElement answer;
            switch (path) {
                case "/faq/list": answer = faq; break;
                case "/nav/msg": answer = data.get("nav"); break;
                case "/faq/search": answer = matching(faq, key, false); break;
                case "/ai/search": answer = aiAnswer(faq, key, "http://" + exchange.getRequestHeaders().getFirst("Host")); break;
                case "/customer/login": answer = data.get("customer_status"); break;
                default:
                    send(exchange, 404, new byte[0]);
                    return;
            }
            body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, body);
    }

    /** How many of the key's words a row's title and content hold. */
    private static int score(JsonObject row, String key, boolean byWord) {
        String text = (row.get("title").getAsString() + " " + row.get("content").getAsString()).toLowerCase(Locale.ROOT);
        if (!byWord) return key.isEmpty() || !text.contains(key.toLowerCase(Locale.ROOT)) ? 0 : 1;
        int score = 0;
        for (String word : key.toLowerCase(Locale.ROOT).split("\\W+")) {
            if (word.length() > 2 && text.contains(word)) score++;
        }
        return score;
    }

    /** The rows that match the key: holding it whole, or by word, best first. */
    private static JsonArray matching(JsonArray faq, String key, boolean byWord) {
        List<JsonElement> rows = new ArrayList<>(faq.asList());
        rows.removeIf(row -> score(row.getAsJsonObject(), key, byWord) == 0);
        rows.sort(Comparator.comparingInt(row -> -score(row.getAsJsonObject(), key, byWord)));
        JsonArray matching = new JsonArray();
        rows.forEach(matching::add);
        return matching;
    }

    /** The best-matching FAQ's content as the answer, its images under this server's address. */
    private static JsonObject aiAnswer(JsonArray faq, String key, String base) {
        JsonArray reference = matching(faq, key, true);
        JsonObject answer = new JsonObject();
        answer.addProperty("answer", reference.isEmpty() ? ""
                : reference.get(0).getAsJsonObject().get("content").getAsString().replace("src=\"/", "src=\"" + base + "/"));
        answer.add("reference", reference);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
