package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Stand-in for the app's backend (the request-server lookup and the REST calls of the Retrofit
 * service interfaces), on 127.0.0.1. Its state lives in memory, loaded from one seed file
 * (stubs/server/seed.json), and every answer is computed from that state and the request. A
 * successful answer carries "Result":1; a refused one {"Result":0,"Message":...}, sent with HTTP
 * 200 so that RetrofitCallBackHandler reads the message.
 */
public class StubServer {

    public static final Path DEFAULT_SEED = Paths.get("stubs", "server", "seed.json");

    /** Keys kept in the state but never sent in a user or school object. */
    private static final String[] PRIVATE_USER_KEYS = {"Password", "fRole", "SchoolIDs", "Classcsv", "AspIDs"};
    private static final String[] PRIVATE_SCHOOL_KEYS = {"UniqueCode", "migrationEnabled", "Grades", "Classes", "Asps"};

    private final JsonObject state;
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new LinkedHashMap<>();
    /** SessionID → UserID of the signed-in user. */
    private final Map<String, Integer> sessions = new HashMap<>();
    /** UserID → the device token last sent with a profile request. */
    private final Map<Integer, String> deviceTokens = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public StubServer() throws IOException {
        this(DEFAULT_SEED);
    }

    public StubServer(Path seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
        }
        routes.put("server/request", this::requestServer);
        routes.put("user/login", this::login);
        routes.put("user/register", this::register);
        routes.put("user/forgot_password", this::forgotPassword);
        routes.put("user/profile", this::profile);
        routes.put("school/check_migration", this::checkMigration);
    }

    /**
     * Starts listening on 127.0.0.1; port 0 takes any free port (see getPort).
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** "host:port" of this server, as the request-server lookup names it. */
    private String serverUrl() {
        return "127.0.0.1:" + getPort();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Function<Map<String, String>, JsonObject> route = routes.get(path);
        int status = 200;
        JsonObject answer;
        if (route == null) {
            status = 404;
            answer = error("Unknown path: /" + path);
        } else {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(readBody(exchange.getRequestBody())));
            }
            try {
                synchronized (this) {
                    answer = route.apply(params);
                }
            } catch (RuntimeException e) {
                status = 500;
                answer = error("Stub server error: " + e);
            }
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Parses "a=1&b=x%20y" into a map; a repeated key keeps its last value. */
    static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    // ------------------------------------------------------------------ answers

    private static JsonObject ok(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Result", 1);
        if (message != null) {
            answer.addProperty("Message", message);
        }
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Result", 0);
        answer.addProperty("Message", message);
        return answer;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * A known key gets Result 1 and Server; any other key Result 0 and DefaultServer. Both name
     * this server, with ServerUrl "127.0.0.1:port".
     */
    private JsonObject requestServer(Map<String, String> params) {
        JsonObject lookup = state.getAsJsonObject("requestServer");
        boolean known = false;
        for (JsonElement key : lookup.getAsJsonArray("Keys")) {
            known |= key.getAsString().equals(params.get("Key"));
        }
        JsonObject answer = known ? ok(null) : error("Unknown request-server key.");
        answer.addProperty(known ? "Server" : "DefaultServer", lookup.get("Server").getAsString());
        answer.addProperty("ServerUrl", serverUrl());
        return answer;
    }

    private JsonObject login(Map<String, String> params) {
        JsonObject user = findUserByEmail(params.get("Email"));
        if (user == null || !user.get("Password").getAsString().equals(params.get("Password"))) {
            return error("The email or password is incorrect.");
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, user.get("UserID").getAsInt());

        JsonObject answer = ok("Login successful.");
        answer.addProperty("SessionID", sessionId);
        answer.addProperty("UserID", user.get("UserID").getAsInt());
        answer.addProperty("Email", user.get("Email").getAsString());
        answer.addProperty("fRole", user.get("fRole").getAsInt());
        answer.add("Schools", schoolsOf(user));
        return answer;
    }

    /**
     * Stores a new parent linked to the school whose UniqueCode was given. The email must be new.
     */
    private JsonObject register(Map<String, String> params) {
        for (String field : new String[]{"Username", "Email", "UserMobile", "UniqueCode", "Password"}) {
            if (blank(params.get(field))) {
                return error(field + " is required.");
            }
        }
        String email = params.get("Email").trim();
        if (findUserByEmail(email) != null) {
            return error("An account with this email already exists.");
        }
        JsonObject school = null;
        for (JsonElement element : state.getAsJsonArray("schools")) {
            if (element.getAsJsonObject().get("UniqueCode").getAsString().equalsIgnoreCase(params.get("UniqueCode").trim())) {
                school = element.getAsJsonObject();
            }
        }
        if (school == null) {
            return error("The school code is not valid.");
        }

        int userId = 0;
        for (JsonElement element : state.getAsJsonArray("users")) {
            userId = Math.max(userId, element.getAsJsonObject().get("UserID").getAsInt());
        }
        JsonObject user = new JsonObject();
        user.addProperty("UserID", userId + 1);
        user.addProperty("Username", params.get("Username").trim());
        user.addProperty("Email", email);
        user.addProperty("Password", params.get("Password"));
        user.addProperty("CountryCode", params.getOrDefault("CountryCode", ""));
        user.addProperty("CountrySymbolicCode", params.getOrDefault("CountrySymbolicCode", ""));
        user.addProperty("UserMobile", params.get("UserMobile").trim());
        user.addProperty("Photo", "");
        user.addProperty("DriversLicenseImage", "");
        user.addProperty("IsParent", 1);
        user.addProperty("PickupMode", 2);
        user.addProperty("StartDrive", "0");
        user.addProperty("fRole", 0);
        JsonArray schoolIds = new JsonArray();
        schoolIds.add(school.get("SchoolID").getAsInt());
        user.add("SchoolIDs", schoolIds);
        state.getAsJsonArray("users").add(user);
        return ok("Your account has been created. You can now sign in.");
    }

    private JsonObject forgotPassword(Map<String, String> params) {
        if (blank(params.get("Email"))) {
            return error("Email is required.");
        }
        JsonObject user = findUserByEmail(params.get("Email"));
        if (user == null) {
            return error("No account was found for " + params.get("Email") + ".");
        }
        return ok("A password reset link has been sent to " + user.get("Email").getAsString() + ".");
    }

    /**
     * The profile of the session's user: User (with SessionID), TotalSchool (the schools a school
     * user works for; 0 for a parent) and PrimaryVehicle (null when there is none). A device_token
     * sent along is stored; an empty one clears it.
     */
    private JsonObject profile(Map<String, String> params) {
        String sessionId = params.get("SessionID");
        Integer userId = sessionId == null ? null : sessions.get(sessionId);
        if (userId == null) {
            return error("Your session has expired. Please sign in again.");
        }
        JsonObject user = findUserById(userId);
        if (params.containsKey("device_token")) {
            deviceTokens.put(userId, params.get("device_token"));
        }

        JsonObject publicUser = user.deepCopy();
        for (String key : PRIVATE_USER_KEYS) {
            publicUser.remove(key);
        }
        publicUser.addProperty("SessionID", sessionId);
        JsonArray schoolIds = user.getAsJsonArray("SchoolIDs");
        publicUser.addProperty("SchoolBinding", schoolIds.size() > 0 ? schoolIds.get(0).getAsInt() : 0);

        JsonObject answer = ok(null);
        answer.add("User", publicUser);
        answer.addProperty("TotalSchool", user.get("fRole").getAsInt() != 0 ? schoolIds.size() : 0);
        JsonElement vehicle = JsonNull.INSTANCE;
        for (JsonElement element : state.getAsJsonArray("vehicles")) {
            JsonObject candidate = element.getAsJsonObject();
            if (candidate.get("UserID").getAsInt() == userId && candidate.get("Primary").getAsInt() == 1) {
                vehicle = candidate;
            }
        }
        answer.add("PrimaryVehicle", vehicle);
        return answer;
    }

    private JsonObject checkMigration(Map<String, String> params) {
        JsonObject school = findSchool(params.get("SchoolID"));
        if (school == null) {
            return error("School not found.");
        }
        JsonObject answer = ok(null);
        answer.add("migrationEnabled", school.get("migrationEnabled"));
        return answer;
    }

    // ------------------------------------------------------------------ state look-ups

    private JsonObject findUserByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (JsonElement element : state.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("Email").getAsString().equalsIgnoreCase(email.trim())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findUserById(int userId) {
        for (JsonElement element : state.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("UserID").getAsInt() == userId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findSchool(String schoolId) {
        for (JsonElement element : state.getAsJsonArray("schools")) {
            if (element.getAsJsonObject().get("SchoolID").getAsString().equals(schoolId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The user's schools as the sign-in answer lists them: the school's public fields plus the
     * user's role there (fRole) and, for a school user, the classes (Classcsv) and after-school
     * programs (AspIDs) the user sees; null for a parent.
     */
    private JsonArray schoolsOf(JsonObject user) {
        JsonArray schools = new JsonArray();
        for (JsonElement schoolId : user.getAsJsonArray("SchoolIDs")) {
            JsonObject school = findSchool(schoolId.getAsString()).deepCopy();
            for (String key : PRIVATE_SCHOOL_KEYS) {
                school.remove(key);
            }
            school.addProperty("fRole", user.get("fRole").getAsInt());
            school.add("Classcsv", user.has("Classcsv") ? user.get("Classcsv") : JsonNull.INSTANCE);
            school.add("AspIDs", user.has("AspIDs") ? user.get("AspIDs") : JsonNull.INSTANCE);
            schools.add(school);
        }
        return schools;
    }

    /**
     * Runs the server until the process ends: {@code StubServer [port] [seed file]}, port 8080 and
     * stubs/server/seed.json by default.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stubServer = new StubServer(args.length > 1 ? Paths.get(args[1]) : DEFAULT_SEED);
        stubServer.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(stubServer::stop));
        System.out.println("StubServer listening on http://" + stubServer.serverUrl() + "/");
    }
}
