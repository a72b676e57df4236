/*
 * Stand-in for the farm server, which cannot be had here: the three mobile API endpoints the app
 * calls, over HTTPS on localhost with the certificate the build makes. Farms, users and sessions
 * live in memory, loaded from seed.json beside this file; operations the app sends change them,
 * so a later snapshot shows what earlier syncs applied. login() leaves what a WebView login
 * leaves: a session and a CSRF token for the cookies. Tests start it in-process; main runs it on
 * its own.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
    public static final Map<String, String> KIND_LABELS = labels(
            "fertilization", "Nawożenie", "protection", "Ochrona roślin", "sowing", "Siew",
            "cultivation", "Uprawa", "harvest", "Zbiór", "other", "Inne");
    public static final Map<String, String> CATEGORY_LABELS = labels(
            "seed", "Materiał siewny", "fertilizer", "Nawozy", "protection", "Ochrona",
            "fuel", "Paliwo i maszyny", "service", "Usługi", "lease", "Dzierżawa",
            "labor", "Praca", "insurance", "Ubezpieczenie", "other", "Inny");

    public final HttpsServer server;
    public final Map<Long, JSONObject> farms = new LinkedHashMap<>();
    public final Map<String, JSONObject> users = new HashMap<>();
    /** Session id to user name. */
    public final Map<String, String> sessions = new HashMap<>();
    /** Ids of applied operations, so a resent operation is answered "duplicate". */
    public final Set<String> appliedOperations = new HashSet<>();
    public final SecureRandom random = new SecureRandom();
    public long nextId = 1000;

    public ApiServer(int port, Path seed, Path keyStore) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        JSONArray farmList = data.getJSONArray("farms");
        for (int i = 0; i < farmList.length(); i++) {
            farms.put(farmList.getJSONObject(i).getLong("id"), farmList.getJSONObject(i));
        }
        JSONArray userList = data.getJSONArray("users");
        for (int i = 0; i < userList.length(); i++) {
            users.put(userList.getJSONObject(i).getString("username"), userList.getJSONObject(i));
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream input = new FileInputStream(keyStore.toFile())) {
            store.load(input, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
    }

    /** Starts on the port of the app's api_base_url, with the build's certificate and seed. */
    public static ApiServer start(int port) throws Exception {
        ApiServer api = new ApiServer(port, Paths.get("stubs/host/standin/seed.json"), Paths.get(System.getProperty("test.keystore", "target/test-tls/localhost.p12")));
        api.server.start();
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18443;
        start(port);
        System.out.println("Serwer zastępczy API: https://localhost:" + port + "/ (Ctrl+C kończy)");
    }

    /** A new session for the user, as a login in the WebView creates: {sessionid, csrftoken}. */
    public synchronized String[] login(String username, String password) {
        JSONObject user = users.get(username);
        if (user == null || !user.optString("password").equals(password)) {
            throw new IllegalArgumentException("Błędny login lub hasło.");
        }
        String session = token();
        sessions.put(session, username);
        return new String[]{session, token()};
    }

    public String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> cookies = cookies(exchange.getRequestHeaders().getFirst("Cookie"));
            if ("POST".equals(method) && path.equals("/api/mobile/offline-bootstrap/")) {
                bootstrap(exchange, new JSONObject(body(exchange)));
                return;
            }
            boolean snapshot = "GET".equals(method) && path.equals("/api/mobile/snapshot/");
            boolean sync = "POST".equals(method) && path.equals("/api/mobile/sync/");
            if (!snapshot && !sync) {
                send(exchange, 404, new JSONObject().put("detail", "Nie znaleziono."));
                return;
            }
            JSONObject user = users.get(sessions.get(cookies.get("sessionid")));
            if (user == null) {
                // As a login-protected page does: off to the login form.
                exchange.getResponseHeaders().add("Location", "/accounts/login/?next=" + path);
                send(exchange, 302, new JSONObject());
                return;
            }
            JSONObject farm = farms.get(user.getLong("farm_id"));
            if (snapshot) {
                send(exchange, 200, snapshot(farm, user));
                return;
            }
            String csrf = cookies.get("csrftoken");
            String origin = exchange.getRequestHeaders().getFirst("Origin");
            if (csrf == null || !csrf.equals(exchange.getRequestHeaders().getFirst("X-CSRFToken"))
                    || origin != null && !origin.equals("https://" + exchange.getRequestHeaders().getFirst("Host"))) {
                send(exchange, 403, new JSONObject().put("detail", "CSRF Failed: CSRF token missing or incorrect."));
                return;
            }
            if (!"owner".equals(user.getString("role"))) {
                send(exchange, 403, new JSONObject().put("detail", "Ta rola nie może zapisywać danych."));
                return;
            }
            JSONArray operations = new JSONObject(body(exchange)).getJSONArray("operations");
            JSONArray results = new JSONArray();
            for (int i = 0; i < operations.length(); i++) {
                results.put(apply(farm, operations.getJSONObject(i)));
            }
            send(exchange, 200, new JSONObject().put("results", results));
        } catch (JSONException e) {
            send(exchange, 400, "{\"error\": \"Nieprawidłowe dane.\"}");
        }
    }

    /** Creates the account, its farm and fields, and signs the new user in. */
    public void bootstrap(HttpExchange exchange, JSONObject request) throws IOException, JSONException {
        String username = request.optString("username").trim();
        if (username.isEmpty() || users.containsKey(username)) {
            send(exchange, 400, new JSONObject().put("error", "Nazwa użytkownika jest już zajęta."));
            return;
        }
        if (request.optString("password").length() < 8 || !request.optString("email").contains("@")) {
            send(exchange, 400, new JSONObject().put("error", "Hasło lub adres e-mail są nieprawidłowe."));
            return;
        }
        long farmId = nextId++;
        JSONObject farm = new JSONObject().put("id", farmId).put("name", request.optString("farm_name"))
                .put("fields", new JSONArray()).put("tasks", new JSONArray()).put("treatments", new JSONArray())
                .put("expenses", new JSONArray()).put("harvest_products", new JSONArray());
        JSONObject fieldMap = new JSONObject();
        JSONArray fields = request.optJSONArray("fields");
        for (int i = 0; fields != null && i < fields.length(); i++) {
            JSONObject local = fields.getJSONObject(i);
            long id = nextId++;
            farm.getJSONArray("fields").put(new JSONObject().put("id", id).put("name", local.optString("name"))
                    .put("locality", local.optString("locality")).put("area_ha", local.optString("area_ha"))
                    .put("current_crop", local.optString("current_crop")));
            fieldMap.put(local.getString("local_id"), id);
        }
        farms.put(farmId, farm);
        users.put(username, new JSONObject().put("username", username).put("password", request.optString("password"))
                .put("email", request.optString("email")).put("farm_id", farmId).put("role", "owner"));
        String[] session = login(username, request.optString("password"));
        exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + session[0] + "; Path=/; Secure; HttpOnly");
        exchange.getResponseHeaders().add("Set-Cookie", "csrftoken=" + session[1] + "; Path=/; Secure");
        send(exchange, 201, new JSONObject().put("farm_id", farmId).put("field_map", fieldMap));
    }

    public JSONObject snapshot(JSONObject farm, JSONObject user) throws JSONException {
        boolean owner = "owner".equals(user.getString("role"));
        JSONObject snapshot = new JSONObject()
                .put("farm", new JSONObject().put("id", farm.getLong("id")).put("name", farm.getString("name")))
                .put("permissions", new JSONObject().put("can_record", owner).put("can_plan", owner));
        for (String list : new String[]{"fields", "tasks", "treatments", "expenses", "harvest_products"}) {
            JSONArray items = new JSONArray();
            JSONArray stored = farm.getJSONArray(list);
            for (int i = 0; i < stored.length(); i++) {
                JSONObject item = new JSONObject(stored.getJSONObject(i).toString());
                if (item.has("field_id")) {
                    item.put("field_name", field(farm, item.getLong("field_id")).getString("name"));
                }
                if (list.equals("treatments")) {
                    item.put("kind_display", KIND_LABELS.getOrDefault(item.optString("kind"), item.optString("kind")));
                } else if (list.equals("expenses")) {
                    item.put("category_display", CATEGORY_LABELS.getOrDefault(item.optString("category"), item.optString("category")));
                } else if (list.equals("harvest_products")) {
                    item.put("planned_revenue", number(item.optString("quantity")).multiply(number(item.optString("unit_price"))).toPlainString());
                }
                items.put(item);
            }
            snapshot.put(list, items);
        }
        return snapshot;
    }

    /** One operation's result: applied, duplicate, conflict or rejected, with an error for the last two. */
    public JSONObject apply(JSONObject farm, JSONObject operation) throws JSONException {
        String id = operation.optString("id");
        String type = operation.optString("type");
        JSONObject data = operation.optJSONObject("data");
        JSONObject result = new JSONObject().put("id", id);
        if (appliedOperations.contains(id)) {
            return result.put("status", "duplicate");
        }
        if (data == null) {
            return result.put("status", "rejected").put("error", "Brak danych operacji.");
        }
        if (type.equals("task.complete")) {
            JSONObject task = find(farm.getJSONArray("tasks"), data.optLong("task_id"));
            if (task == null) {
                return result.put("status", "rejected").put("error", "Nieznane zadanie.");
            }
            if (!"planned".equals(task.optString("status"))) {
                return result.put("status", "conflict").put("error", "Zadanie zostało już wykonane.");
            }
            task.put("status", "done").put("completed_at", LocalDate.now().toString());
        } else {
            String list = type.equals("task.create") ? "tasks" : type.equals("treatment.create") ? "treatments"
                    : type.equals("expense.create") ? "expenses" : type.equals("harvest.create") ? "harvest_products" : null;
            if (list == null) {
                return result.put("status", "rejected").put("error", "Nieznany typ operacji: " + type + ".");
            }
            if (field(farm, data.optLong("field_id")) == null) {
                return result.put("status", "rejected").put("error", "Nieznane pole.");
            }
            JSONObject item = new JSONObject(data.toString()).put("id", nextId++);
            if (list.equals("tasks")) {
                item.put("status", "planned").put("completed_at", JSONObject.NULL);
            }
            farm.getJSONArray(list).put(item);
        }
        appliedOperations.add(id);
        return result.put("status", "applied");
    }

    public static JSONObject field(JSONObject farm, long id) throws JSONException {
        return find(farm.getJSONArray("fields"), id);
    }

    public static JSONObject find(JSONArray items, long id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optLong("id") == id) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    public static BigDecimal number(String text) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static Map<String, String> cookies(String header) {
        Map<String, String> cookies = new HashMap<>();
        if (header != null) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2) {
                    cookies.put(pair[0], pair[1]);
                }
            }
        }
        return cookies;
    }

    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream input = exchange.getRequestBody()) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }

    public static Map<String, String> labels(String... pairs) {
        Map<String, String> labels = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            labels.put(pairs[i], pairs[i + 1]);
        }
        return labels;
    }
}
