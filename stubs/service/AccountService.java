// Stand-in for the account service that ApiClient calls (https://service.example), which can't be
// had here. It serves the same requests on the JDK's built-in HTTP server on 127.0.0.1, with the
// accounts read from a JSON data file (accounts.json beside this file).
package service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AccountService {
    private final ObjectMapper mapper = new ObjectMapper();
    private final List<Map<String, Object>> accounts;
    private final Map<String, Map<String, Object>> sessions = new HashMap<>();
    private HttpServer server;

    @SuppressWarnings("unchecked")
    public AccountService(File dataFile) throws IOException {
        this.accounts = mapper.readValue(dataFile, List.class);
    }

    /**
     * Starts listening on 127.0.0.1 at the given port (0 takes a free one) and returns the port.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app-api/", this::handleAccount);
        server.createContext("/app-logout/", this::handleLogout);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Adds an event to an account, so that the next refresh or sync fetches it.
     */
    @SuppressWarnings("unchecked")
    public synchronized void addEvent(String email, long id, long time, int duration, String link, String label) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("id", id);
        event.put("time", time);
        event.put("duration", duration);
        event.put("link", link);
        event.put("label", label);
        ((List<Object>) account(email).get("events")).add(event);
    }

    private Map<String, Object> account(String email) {
        for (Map<String, Object> account : accounts) {
            if (account.get("email").equals(email)) {
                return account;
            }
        }
        return null;
    }

    private synchronized void handleAccount(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        Map<String, Object> account;
        String sid = query.get("SID");
        if (sid != null) {
            account = sessions.get(sid);
        } else {
            account = account(query.get("Email"));
            if (account != null && account.get("password").equals(query.get("Passwd"))) {
                sid = UUID.randomUUID().toString();
                sessions.put(sid, account);
            } else {
                account = null;
            }
        }
        if (account == null) {
            answer(exchange, 401, "");
        } else {
            answer(exchange, 200, mapper.writeValueAsString(reply(account, sid)));
        }
    }

    private synchronized void handleLogout(HttpExchange exchange) throws IOException {
        String sid = query(exchange).get("SID");
        answer(exchange, sid != null && sessions.remove(sid) != null ? 200 : 401, "");
    }

    /**
     * The account as the app's LoginResponse reads it, events newest first.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> reply(Map<String, Object> account, String sid) {
        List<Map<String, Object>> events = new ArrayList<>((List<Map<String, Object>>) account.get("events"));
        events.sort((a, b) -> Long.compare(((Number) b.get("time")).longValue(), ((Number) a.get("time")).longValue()));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("email", account.get("email"));
        reply.put("sessionMillis", account.get("sessionMillis"));
        reply.put("language", account.get("language"));
        reply.put("lastUpdated", events.isEmpty() ? 0L : events.get(0).get("time"));
        reply.put("sid", sid);
        reply.put("timeZoneOffset", account.get("timeZoneOffset"));
        reply.put("expirySeconds", account.get("expirySeconds"));
        reply.put("camerasCount", account.get("camerasCount"));
        reply.put("events", events);
        return reply;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs the service on its own: java service.AccountService DATA_FILE [PORT].
     */
    public static void main(String[] args) throws IOException {
        AccountService service = new AccountService(new File(args[0]));
        int port = service.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Account service on http://127.0.0.1:" + port + "/");
    }
}
