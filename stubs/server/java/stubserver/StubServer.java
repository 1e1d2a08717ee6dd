package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's backend (the request-server lookup and the REST calls of the Retrofit
 * service interfaces), on 127.0.0.1. Its state lives in memory, loaded from one seed file
 * (stubs/server/seed.json), and every answer is computed from that state and the request. A
 * successful answer carries "Result":1; a refused one {"Result":0,"Message":...}, sent with HTTP
 * 200 so that RetrofitCallBackHandler reads the message. The pages the app opens in a web view or
 * loads as images (announcements, legal pages, school logos) are served from a second route map,
 * each answer carrying its own content type.
 */
public class StubServer {

    public static final Path DEFAULT_SEED = Paths.get("stubs", "server", "seed.json");

    /** Keys kept in the state but never sent in a user or school object. */
    private static final String[] PRIVATE_USER_KEYS = {"Password", "fRole", "SchoolIDs", "Classcsv", "AspIDs", "SelectedSchoolID"};
    private static final String[] PRIVATE_SCHOOL_KEYS = {"UniqueCode", "migrationEnabled", "Grades", "Classes", "Asps"};

    private final JsonObject state;
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new LinkedHashMap<>();
    /** Non-JSON answers: path → page (HTML or image) computed from the query. */
    private final Map<String, Function<Map<String, String>, Page>> pages = new LinkedHashMap<>();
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
        routes.put("user/change_password", this::changePassword);
        routes.put("user/set_school", this::setSchool);
        routes.put("user/configure_notifications", this::configureNotifications);
        routes.put("user/pickup_push_notifications", this::pickupPushNotifications);
        routes.put("user/pickup_sound", this::pickupSound);
        routes.put("school/check_migration", this::checkMigration);
        routes.put("schedule/notifications", this::notifications);
        routes.put("schedule/delete_notification", this::deleteNotification);
        routes.put("chat/unread_count", this::unreadCount);
        pages.put("announcements", this::announcementsPage);
        pages.put("legal/terms", params -> legalPage("Terms of Use",
                "By using TelviVio you agree to use it only to arrange the pick-up and drop-off of the pupils you are responsible for.",
                "Schools decide who may collect a pupil; the app shows their decisions and does not replace them."));
        pages.put("legal/privacy", params -> legalPage("Privacy Policy",
                "TelviVio keeps the details you enter (name, email, mobile number, vehicles and the pupils you collect) to run pick-ups and drop-offs with your school.",
                "Your location is shared with the school only while a pick-up or drop-off is under way."));
        pages.put("images/schools", this::schoolLogo);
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
        if (pages.containsKey(path)) {
            Page page;
            try {
                synchronized (this) {
                    page = pages.get(path).apply(parseForm(exchange.getRequestURI().getRawQuery()));
                }
            } catch (RuntimeException e) {
                page = Page.html(500, "Stub server error", "<p>" + escape(e.toString()) + "</p>");
            }
            send(exchange, page.status, page.contentType, page.body);
            return;
        }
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
        send(exchange, status, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A non-JSON answer: HTTP status, content type and body. */
    private static final class Page {
        final int status;
        final String contentType;
        final byte[] body;

        Page(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** A small HTML page with the title as its heading above the given body markup. */
        static Page html(int status, String title, String bodyHtml) {
            String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                    + "<title>" + escape(title) + "</title></head>\n<body>\n<h1>" + escape(title) + "</h1>\n"
                    + bodyHtml + "\n</body></html>\n";
            return new Page(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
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
        publicUser.addProperty("SchoolBinding", selectedSchoolId(user));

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

    private static final String SESSION_EXPIRED = "Your session has expired. Please sign in again.";

    /**
     * Checks the current password, then stores the new one: the next sign-in needs it.
     */
    private JsonObject changePassword(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return error(SESSION_EXPIRED);
        }
        if (blank(params.get("Password"))) {
            return error("The current password is required.");
        }
        if (blank(params.get("NewPassword"))) {
            return error("The new password is required.");
        }
        if (!user.get("Password").getAsString().equals(params.get("Password"))) {
            return error("The current password is incorrect.");
        }
        user.addProperty("Password", params.get("NewPassword"));
        return ok("Your password has been changed.");
    }

    /**
     * Stores the school the user works in now (one of the user's schools) and answers the user's
     * role (fRole) and the school as the sign-in answer lists it (School).
     */
    private JsonObject setSchool(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return error(SESSION_EXPIRED);
        }
        JsonObject school = null;
        for (JsonElement element : schoolsOf(user)) {
            if (element.getAsJsonObject().get("SchoolID").getAsString().equals(params.get("SchoolID"))) {
                school = element.getAsJsonObject();
            }
        }
        if (school == null) {
            return error("You are not a member of this school.");
        }
        user.addProperty("SelectedSchoolID", school.get("SchoolID").getAsInt());
        JsonObject answer = ok(school.get("SchoolName").getAsString() + " is now selected.");
        answer.addProperty("fRole", user.get("fRole").getAsInt());
        answer.add("School", school);
        return answer;
    }

    /**
     * SettingsFragment sends its email choice as Mute and its push choice as MuteSound, each 0 or 1.
     */
    private JsonObject configureNotifications(Map<String, String> params) {
        return storeSettings(params, "Your notification settings have been saved.", new String[]{"Mute", "MuteSound"}, 1);
    }

    /** DisablePush is sent as 1 when the "pickups arriving" switch is on, 0 when it is off. */
    private JsonObject pickupPushNotifications(Map<String, String> params) {
        return storeSettings(params, "Your pick-up notification setting has been saved.", new String[]{"DisablePush"}, 1);
    }

    /** MutePushSound is the position of the chosen pick-up sounds option, 0 to 3. */
    private JsonObject pickupSound(Map<String, String> params) {
        return storeSettings(params, "Your pick-up sound setting has been saved.", new String[]{"MutePushSound"}, 3);
    }

    /**
     * Stores each named setting on the session's user, as an int from 0 to max; a missing or
     * other value refuses the whole request.
     */
    private JsonObject storeSettings(Map<String, String> params, String message, String[] keys, int max) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return error(SESSION_EXPIRED);
        }
        Map<String, Integer> values = new LinkedHashMap<>();
        for (String key : keys) {
            Integer value = null;
            try {
                value = Integer.valueOf(params.getOrDefault(key, "").trim());
            } catch (NumberFormatException e) {
                // refused below
            }
            if (value == null || value < 0 || value > max) {
                return error(key + " must be a number from 0 to " + max + ".");
            }
            values.put(key, value);
        }
        values.forEach(user::addProperty);
        return ok(message);
    }

    /**
     * The session user's notifications, newest first, as NotificationListFragment reads them:
     * Details[0].record, each with NotificationID, MessageID (the screen a tap opens),
     * Message, DateCreated and the sender as User (UserID, Username, Photo).
     */
    private JsonObject notifications(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return error(SESSION_EXPIRED);
        }
        int userId = user.get("UserID").getAsInt();
        JsonArray record = new JsonArray();
        JsonArray stored = state.getAsJsonArray("notifications");
        for (int i = stored.size() - 1; i >= 0; i--) {
            JsonObject notification = stored.get(i).getAsJsonObject();
            if (notification.get("UserID").getAsInt() != userId) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.add("NotificationID", notification.get("NotificationID"));
            entry.add("MessageID", notification.get("MessageID"));
            entry.add("Message", notification.get("Message"));
            entry.add("DateCreated", notification.get("DateCreated"));
            JsonObject sender = findUserById(notification.get("SenderID").getAsInt());
            JsonObject publicSender = new JsonObject();
            publicSender.add("UserID", sender.get("UserID"));
            publicSender.add("Username", sender.get("Username"));
            publicSender.add("Photo", sender.get("Photo"));
            entry.add("User", publicSender);
            record.add(entry);
        }
        JsonObject details = new JsonObject();
        details.addProperty("Total", record.size());
        details.add("record", record);
        JsonArray detailsArray = new JsonArray();
        detailsArray.add(details);
        JsonObject answer = ok(null);
        answer.add("Details", detailsArray);
        return answer;
    }

    /** Removes one of the session user's notifications. */
    private JsonObject deleteNotification(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return error(SESSION_EXPIRED);
        }
        JsonArray stored = state.getAsJsonArray("notifications");
        for (int i = 0; i < stored.size(); i++) {
            JsonObject notification = stored.get(i).getAsJsonObject();
            if (notification.get("NotificationID").getAsString().equals(params.get("NotificationID"))
                    && notification.get("UserID").getAsInt() == user.get("UserID").getAsInt()) {
                stored.remove(i);
                return ok("The notification has been deleted.");
            }
        }
        return error("The notification was not found.");
    }

    /**
     * Stores a new notification for a user and returns it as stored; messageId names the screen a
     * tap on it opens (HomeActivity.showFragmentByMessageId).
     */
    public synchronized JsonObject addNotification(int userId, int senderId, String messageId, String message) {
        int notificationId = 0;
        for (JsonElement element : state.getAsJsonArray("notifications")) {
            notificationId = Math.max(notificationId, element.getAsJsonObject().get("NotificationID").getAsInt());
        }
        JsonObject notification = new JsonObject();
        notification.addProperty("NotificationID", notificationId + 1);
        notification.addProperty("UserID", userId);
        notification.addProperty("SenderID", senderId);
        notification.addProperty("MessageID", messageId);
        notification.addProperty("DateCreated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        notification.addProperty("Message", message);
        state.getAsJsonArray("notifications").add(notification);
        return notification;
    }

    /**
     * Count: the chat messages of the chats the session user is a member of that others sent and
     * the user has not read.
     */
    private JsonObject unreadCount(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return error(SESSION_EXPIRED);
        }
        JsonElement userId = user.get("UserID");
        int count = 0;
        for (JsonElement chat : state.getAsJsonArray("chats")) {
            if (!chat.getAsJsonObject().getAsJsonArray("Members").contains(userId)) {
                continue;
            }
            for (JsonElement element : state.getAsJsonArray("chatMessages")) {
                JsonObject message = element.getAsJsonObject();
                if (message.get("ChatID").getAsInt() == chat.getAsJsonObject().get("ChatID").getAsInt()
                        && !message.get("SenderID").getAsString().equals(userId.getAsString())
                        && !message.getAsJsonArray("ReadBy").contains(userId)) {
                    count++;
                }
            }
        }
        JsonObject answer = ok(null);
        answer.addProperty("Count", count);
        return answer;
    }

    // ------------------------------------------------------------------ pages

    /**
     * The announcements page. Its SessionID parameter is what the app puts there: a session id
     * (the user's selected school), or, as SchoolAnnouncementsFragment builds it, the selected
     * school's id or a parent's school ids joined by commas. Anything else gets an error page.
     */
    private Page announcementsPage(Map<String, String> params) {
        String key = params.getOrDefault("SessionID", "").trim();
        List<JsonObject> schools = new ArrayList<>();
        Integer userId = sessions.get(key);
        String[] schoolIds = userId != null
                ? new String[]{String.valueOf(selectedSchoolId(findUserById(userId)))}
                : key.split(",");
        for (String schoolId : schoolIds) {
            JsonObject school = findSchool(schoolId.trim());
            if (school == null) {
                return Page.html(404, "Announcements unavailable",
                        "<p>The announcements could not be shown: your session is not known. Please sign in again.</p>");
            }
            schools.add(school);
        }
        StringBuilder body = new StringBuilder();
        for (JsonObject school : schools) {
            body.append("<h2>").append(escape(school.get("SchoolName").getAsString())).append("</h2>\n");
            int shown = 0;
            for (JsonElement element : state.getAsJsonArray("announcements")) {
                JsonObject announcement = element.getAsJsonObject();
                if (announcement.get("SchoolID").getAsInt() == school.get("SchoolID").getAsInt()) {
                    body.append("<div class=\"announcement\"><h3>").append(escape(announcement.get("Title").getAsString()))
                            .append("</h3><p><small>").append(escape(announcement.get("Date").getAsString()))
                            .append("</small></p><p>").append(escape(announcement.get("Text").getAsString()))
                            .append("</p></div>\n");
                    shown++;
                }
            }
            if (shown == 0) {
                body.append("<p>No announcements.</p>\n");
            }
        }
        return Page.html(200, "School Announcements", body.toString());
    }

    private static Page legalPage(String title, String... paragraphs) {
        StringBuilder body = new StringBuilder();
        for (String paragraph : paragraphs) {
            body.append("<p>").append(escape(paragraph)).append("</p>\n");
        }
        return Page.html(200, title, body.toString());
    }

    /**
     * A school's logo, named as ChangeSchoolFragment asks for it: the school's Logo in the
     * SessionID parameter. A 64×64 PNG of one colour made from the name.
     */
    private Page schoolLogo(Map<String, String> params) {
        String logo = params.getOrDefault("SessionID", "");
        for (JsonElement element : state.getAsJsonArray("schools")) {
            if (!logo.isEmpty() && element.getAsJsonObject().get("Logo").getAsString().equals(logo)) {
                return new Page(200, "image/png", solidPng(64, 64, 0x406080 ^ (logo.hashCode() & 0x7f7f7f)));
            }
        }
        return Page.html(404, "Not found", "<p>No school logo is named " + escape(logo) + ".</p>");
    }

    /** A PNG of the given size filled with one RGB colour. */
    static byte[] solidPng(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) {
                    deflater.write(row);
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream headerData = new DataOutputStream(header);
            headerData.writeInt(width);
            headerData.writeInt(height);
            headerData.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB, no interlace

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            pngChunk(out, "IHDR", header.toByteArray());
            pngChunk(out, "IDAT", pixels.toByteArray());
            pngChunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pngChunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    // ------------------------------------------------------------------ state look-ups

    /** The user of the request's SessionID, or null when the session is unknown. */
    private JsonObject sessionUser(Map<String, String> params) {
        Integer userId = params.get("SessionID") == null ? null : sessions.get(params.get("SessionID"));
        return userId == null ? null : findUserById(userId);
    }

    /** The school the user selected last (user/set_school), else the user's first school; 0 when none. */
    private static int selectedSchoolId(JsonObject user) {
        if (user.has("SelectedSchoolID")) {
            return user.get("SelectedSchoolID").getAsInt();
        }
        JsonArray schoolIds = user.getAsJsonArray("SchoolIDs");
        return schoolIds.size() > 0 ? schoolIds.get(0).getAsInt() : 0;
    }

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
