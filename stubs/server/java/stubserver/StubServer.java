package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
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
 *
 * <p>It also stands in for the PubNub service (PubNubHub, on the paths pubnub-gson calls), and
 * publishes there, on the channels the app subscribes to, what the real backend announces: a
 * broadcast, a chat message, a drop-off confirmed or waiting for a signature, a pick-up started,
 * moving or completed, a pick-up signature requested. Channel names are built as the app's
 * TelviVioPreferences.createChannelName does: prefix + request-server name in upper case + "_" + id.
 *
 * <p>It answers the Mapbox Directions call too (directions/v5/...), with a straight-line route.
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
    private final PubNubHub pubNub = new PubNubHub();
    /** Uploaded images by the path they are served at, e.g. "images/parents/parent_101_1.jpg". */
    private final Map<String, Page> images = new HashMap<>();
    /** The file parts of the multipart request being answered, by part name. */
    private Map<String, Upload> uploads = new HashMap<>();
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
        routes.put("user/change_password", signedIn(this::changePassword));
        routes.put("user/set_school", signedIn(this::setSchool));
        routes.put("user/configure_notifications", this::configureNotifications);
        routes.put("user/pickup_push_notifications", this::pickupPushNotifications);
        routes.put("user/pickup_sound", this::pickupSound);
        routes.put("school/check_migration", this::checkMigration);
        routes.put("schedule/notifications", signedIn(this::notifications));
        routes.put("schedule/delete_notification", signedIn(this::deleteNotification));
        routes.put("mobile_v2/pickup/arrivals", staffOnly(this::arrivals));
        routes.put("mobile_v2/pickup/manual", this::manualPickupOrException);
        routes.put("pickup/addSignature", this::addSignatureAndComplete);
        routes.put("students/send_child_is_ready", staffOnly(this::childReady));
        routes.put("mobile_v2/students/send_to_location", staffOnly(this::readyToLeave));
        routes.put("students/pickup_request_signature", staffOnly(this::requestPickupSignature));
        routes.put("pickup/changeCarline", staffOnly(this::changeCarLine));
        routes.put("mobile_v2/students/students_not_pickedup", staffOnly(this::studentsNotPickedUp));
        routes.put("mobile_v2/students/students", staffOnly(this::studentsBySchool));
        routes.put("mobile_v2/students/adultsByStudent", staffOnly(this::pickupTeam));
        routes.put("mobile_v2/asp/asps_by_students", staffOnly(this::aspsByStudents));
        routes.put("mobile_v2/pickup/history", staffOnly(this::pickupHistory));
        routes.put("chat/unread_count", signedIn(this::unreadCount));
        routes.put("chat/send", signedIn(this::sendChatMessage));
        routes.put("chat/automated_message", signedIn(this::sendChatMessage));
        routes.put("chat/unread_count_by_chat", signedIn(this::unreadCountByChat));
        routes.put("school/broadcast", signedIn(this::broadcast));
        routes.put("mobile_v2/asp/grades_and_classes", signedIn(this::gradesAndClasses));
        routes.put("user/grades_and_classes", signedIn(this::gradesAndClasses));
        routes.put("mobile_v2/asp/list", signedIn(this::aspList));
        routes.put("mobile_v2/asp/students_by_classes", this::studentsByClasses);
        routes.put("mobile_v2/asp/students_by_asps", this::studentsByAsps);
        routes.put("mobile_v2/asp/student_schedule", signedIn(this::studentSchedule));
        routes.put("schedule/add_exception_by_school_user", signedIn(this::addExceptionBySchoolUser));
        routes.put("user/profile_update", signedIn(this::profileUpdate));
        routes.put("adult/adult_details", signedIn(this::adultDetails));
        routes.put("adult/search", signedIn(this::searchAdult));
        routes.put("adult/sendrequest", signedIn(this::sendAdultRequest));
        routes.put("adult/sendjoinrequest", signedIn(this::sendJoinRequest));
        routes.put("adult/adultrequest", signedIn(this::answerAdultRequest));
        routes.put("adult/delete_my_adult", params -> deleteAdultLink(params, true, "Approved"));
        routes.put("adult/delete_i_am_adult", params -> deleteAdultLink(params, false, "Approved"));
        routes.put("adult/delete_my_send_request", params -> deleteAdultLink(params, true, "Requested"));
        routes.put("adult/delete_joinrequest", signedIn(this::deleteJoinRequest));
        routes.put("vehicle/list", signedIn(this::vehicleList));
        routes.put("vehicle/add", signedIn(this::addVehicle));
        routes.put("vehicle/makes", this::vehicleMakes);
        routes.put("vehicle/models", this::vehicleModels);
        routes.put("chat/student_chats", signedIn(this::chatMessages));
        routes.put("chat/exclude_member", signedIn(this::excludeChatMember));
        routes.put("chat/parent_chats", signedIn(this::parentChats));
        routes.put("chat/school_chats", signedIn(this::schoolChats));
        routes.put("schedule/delete_exception_by_school_user", signedIn(this::deleteExceptionBySchoolUser));
        routes.put("morning_attendance/list", signedIn(this::morningAttendances));
        routes.put("morning_attendance/confirm", signedIn(this::confirmAttendance));
        routes.put("morning_attendance/confirm_with_signature", signedIn(this::confirmDropOffWithSignature));
        routes.put("dropoff_history/add_signature", signedIn(this::addDropOffSignature));
        routes.put("mobile_v2/pickup/update_pickup", signedIn(this::updatePickup));
        routes.put("mobile_v2/students/mystudents", signedIn(this::myStudents));
        routes.put("schedule/schedule_by_student", signedIn(this::scheduleByStudent));
        routes.put("schedule/school_dismissal_time", signedIn(this::schoolDismissalTime));
        routes.put("schedule/joint_custody_schedule", signedIn(this::jointCustodySchedule));
        routes.put("schedule/add", this::addSchedule);
        routes.put("schedule/bulk_update", signedIn(this::bulkUpdateSchedules));
        routes.put("schedule/propose_date_change", signedIn(this::proposeDateChange));
        routes.put("schedule/confirm_date_change", signedIn(this::confirmDateChange));
        routes.put("mobile_v2/asp/schedule", signedIn(this::aspSchedule));
        routes.put("mobile_v2/exception_types/list", this::exceptionTypes);
        routes.put("mobile_v2/pickup/setPickupmode", signedIn(this::setPickupMode));
        routes.put("user/cancel_pickup", signedIn(this::cancelPickup));
        routes.put("mobile_v2/pickup/rideshare", signedIn(this::rideshare));
        routes.put("mobile_v2/pickup/cancel_rideshare", signedIn(this::cancelRideshare));
        routes.put("students/pickup", this::pickupByStaffOrAdult);
        routes.put("school/cancel_drop_off", signedIn(this::cancelDropOff));
        routes.put(DIRECTIONS, this::directions);
        pages.put("announcements", this::announcementsPage);
        pages.put("legal/terms", params -> legalPage("Terms of Use",
                "By using TelviVio you agree to use it only to arrange the pick-up and drop-off of the pupils you are responsible for.",
                "Schools decide who may collect a pupil; the app shows their decisions and does not replace them."));
        pages.put("legal/privacy", params -> legalPage("Privacy Policy",
                "TelviVio keeps the details you enter (name, email, mobile number, vehicles and the pupils you collect) to run pick-ups and drop-offs with your school.",
                "Your location is shared with the school only while a pick-up or drop-off is under way."));
        pages.put("images/schools", this::schoolLogo);
        stampToday();
        stampScheduleExceptions();
    }

    /**
     * The seed cannot know the day it is used: a morning attendance without a Date is one of
     * today's, and a drop-off start time given as a time of day alone ("08:05:00") is today's.
     */
    private void stampToday() {
        String today = today();
        for (JsonElement element : state.getAsJsonArray("morningAttendances")) {
            JsonObject attendance = element.getAsJsonObject();
            if (!attendance.has("Date")) {
                attendance.addProperty("Date", today);
            }
            if (attendance.has("DropOff") && attendance.get("DropOff").isJsonObject()) {
                JsonObject dropOff = attendance.getAsJsonObject("DropOff");
                if (dropOff.get("DropOffStartTime").getAsString().length() == 8) {
                    dropOff.addProperty("DropOffStartTime", attendance.get("Date").getAsString() + " "
                            + dropOff.get("DropOffStartTime").getAsString());
                }
            }
        }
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
        if (PubNubHub.handles(path)) {
            // Outside this server's lock: a subscribe call waits there for messages.
            pubNub.handle(exchange);
            return;
        }
        // An uploaded image, also under a thumbnail folder ("thumb_90/") the app names.
        Page image;
        synchronized (this) {
            image = images.get(path.replaceFirst("/thumb_[0-9]+/", "/"));
        }
        if (image != null) {
            send(exchange, image.status, image.contentType, image.body);
            return;
        }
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
        Function<Map<String, String>, JsonObject> route = routes.get(path.startsWith(DIRECTIONS + "/") ? DIRECTIONS : path);
        int status = 200;
        JsonObject answer;
        if (route == null) {
            status = 404;
            answer = error("Unknown path: /" + path);
        } else {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if (path.startsWith(DIRECTIONS + "/")) {
                params.put(PATH_PARAM, path);
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(readBody(exchange.getRequestBody())));
            }
            Map<String, Upload> files = new HashMap<>();
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(contentType, exchange.getRequestBody().readAllBytes(), params, files);
            }
            try {
                synchronized (this) {
                    uploads = files;
                    answer = route.apply(params);
                }
            } catch (RuntimeException e) {
                status = 500;
                answer = error("Stub server error: " + e);
            }
        }
        send(exchange, status, "application/json; charset=utf-8", new GsonBuilder().serializeNulls().create().toJson(answer).getBytes(StandardCharsets.UTF_8));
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

    /** One file part of a multipart request. */
    private static final class Upload {
        final String fileName;
        final String contentType;
        final byte[] body;

        Upload(String fileName, String contentType, byte[] body) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /**
     * Splits a multipart/form-data body: text parts go into params, file parts (those with a
     * filename) into files, each by its part name.
     */
    static void parseMultipart(String contentType, byte[] body, Map<String, String> params, Map<String, Upload> files) {
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher type = java.util.regex.Pattern.compile("(?i)content-type: *([^\r\n;]+)").matcher(headers);
            if (fileName.find()) {
                files.put(name.group(1), new Upload(fileName.group(1), type.find() ? type.group(1).trim() : "application/octet-stream",
                        content.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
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
     * Its mobile and email count as verified: the app asks for no code.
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
        user.addProperty("MobileVerified", "1");
        user.addProperty("EmailVerified", "1");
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

        JsonObject publicUser = publicUser(user);
        publicUser.addProperty("SessionID", sessionId);
        JsonArray schoolIds = user.getAsJsonArray("SchoolIDs");
        publicUser.addProperty("SchoolBinding", selectedSchoolId(user));

        JsonObject answer = ok(null);
        answer.add("User", publicUser);
        answer.addProperty("TotalSchool", user.get("fRole").getAsInt() != 0 ? schoolIds.size() : 0);
        answer.add("PrimaryVehicle", primaryVehicle(userId));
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
    private JsonObject changePassword(Map<String, String> params, JsonObject user) {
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
    private JsonObject setSchool(Map<String, String> params, JsonObject user) {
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
    private JsonObject notifications(Map<String, String> params, JsonObject user) {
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
    private JsonObject deleteNotification(Map<String, String> params, JsonObject user) {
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
    private JsonObject unreadCount(Map<String, String> params, JsonObject user) {
        JsonElement userId = user.get("UserID");
        int count = 0;
        for (JsonElement chat : state.getAsJsonArray("chats")) {
            if (chat.getAsJsonObject().getAsJsonArray("Members").contains(userId)) {
                count += unreadIn(chat.getAsJsonObject().get("ChatID").getAsInt(), userId);
            }
        }
        JsonObject answer = ok(null);
        answer.addProperty("Count", count);
        return answer;
    }

    /**
     * {"Chat": {"ChatID", "UnreadCount"}} for a chat the session user is a member of, or a JSON
     * null "Chat" when there is none.
     */
    private JsonObject unreadCountByChat(Map<String, String> params, JsonObject user) {
        JsonObject answer = ok(null);
        answer.add("Chat", JsonNull.INSTANCE);
        for (JsonElement element : state.getAsJsonArray("chats")) {
            JsonObject chat = element.getAsJsonObject();
            if (chat.get("ChatID").getAsString().equals(params.get("ChatID"))
                    && chat.getAsJsonArray("Members").contains(user.get("UserID"))) {
                JsonObject info = new JsonObject();
                info.add("ChatID", chat.get("ChatID"));
                info.addProperty("UnreadCount", unreadIn(chat.get("ChatID").getAsInt(), user.get("UserID")));
                answer.add("Chat", info);
            }
        }
        return answer;
    }

    // ------------------------------------------------------------------ realtime actions

    /**
     * Publishes a message on a PubNub channel, as the backend does; gives its timetoken. Tests
     * may call it to stand for an announcement that no route makes.
     */
    public long publish(String channel, JsonElement message) {
        return pubNub.publish(channel, SUBSCRIBE_KEY, "server", message);
    }

    /** The sub-key the backend's own messages carry; subscribers do not check it. */
    private static final String SUBSCRIBE_KEY = "sub-local";

    /**
     * A channel name as the app builds it (TelviVioPreferences.createChannelName): the prefix,
     * the request-server name in upper case, "_" and the id, e.g. "Notify_V2_LOCAL_101".
     */
    public String channelName(String prefix, Object id) {
        return prefix + state.getAsJsonObject("requestServer").get("Server").getAsString().toUpperCase() + "_" + id;
    }

    private static JsonObject event(String name) {
        JsonObject event = new JsonObject();
        event.addProperty("Event", name);
        return event;
    }

    /**
     * Stands for the school's web dashboard (no app screen sends it): a school user's message to
     * the parents of the selected school's students. Each parent gets it as a notification, and
     * {"Message": ..., "SchoolID": ...} is published on the school's BroadcastNotification_
     * channel, which every signed-in parent of the school listens to.
     */
    private JsonObject broadcast(Map<String, String> params, JsonObject user) {
        if (user.get("fRole").getAsInt() == 0) {
            return error("Only school staff can send a broadcast.");
        }
        if (blank(params.get("Message"))) {
            return error("Message is required.");
        }
        String message = params.get("Message").trim();
        int schoolId = selectedSchoolId(user);
        List<Integer> parents = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("students")) {
            JsonObject student = element.getAsJsonObject();
            int parentId = student.get("ParentID").getAsInt();
            if (student.get("SchoolID").getAsInt() == schoolId && !parents.contains(parentId)) {
                parents.add(parentId);
            }
        }
        for (int parentId : parents) {
            addNotification(parentId, user.get("UserID").getAsInt(), "120", message);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("Message", message);
        payload.addProperty("SchoolID", schoolId);
        publish(channelName("BroadcastNotification_", schoolId), payload);
        JsonObject answer = ok("Your message has been sent to " + parents.size() + (parents.size() == 1 ? " parent." : " parents."));
        answer.addProperty("Count", parents.size());
        return answer;
    }

    /**
     * Stores a chat message from a member of the chat (unread by the others, so it counts in
     * their chat/unread_count) and announces it with {"SenderID", "AssignmentID": 0, "ChatID"} on
     * the chat's ChatChannelNotifications_ channel and its school's SchoolChatNotifications_
     * channel. The chat screen sends it; automated messages take the same path.
     */
    private JsonObject sendChatMessage(Map<String, String> params, JsonObject user) {
        if (blank(params.get("Message"))) {
            return error("Message is required.");
        }
        JsonObject chat = null;
        for (JsonElement element : state.getAsJsonArray("chats")) {
            if (element.getAsJsonObject().get("ChatID").getAsString().equals(params.get("ChatID"))) {
                chat = element.getAsJsonObject();
            }
        }
        if (chat == null) {
            return error("The chat was not found.");
        }
        JsonElement userId = user.get("UserID");
        if (!chat.getAsJsonArray("Members").contains(userId)) {
            return error("You are not a member of this chat.");
        }
        JsonObject message = new JsonObject();
        message.add("ChatID", chat.get("ChatID"));
        message.addProperty("SenderID", userId.getAsString());
        message.addProperty("Message", params.get("Message").trim());
        message.addProperty("MsgDate", now());
        JsonArray readBy = new JsonArray();
        readBy.add(userId);
        message.add("ReadBy", readBy);
        state.getAsJsonArray("chatMessages").add(message);

        JsonObject payload = new JsonObject();
        payload.addProperty("SenderID", userId.getAsInt());
        payload.addProperty("AssignmentID", 0);
        payload.addProperty("ChatID", chat.get("ChatID").getAsString());
        publish(channelName("ChatChannelNotifications_", chat.get("ChatID").getAsString()), payload);
        JsonObject student = findStudent(chat.get("StudentID").getAsInt());
        if (student != null) {
            publish(channelName("SchoolChatNotifications_", student.get("SchoolID").getAsInt()), payload);
        }
        return ok("Your message has been sent.");
    }

    /** Messages of the chat that others sent and the user has not read. */
    private int unreadIn(int chatId, JsonElement userId) {
        int count = 0;
        for (JsonElement element : state.getAsJsonArray("chatMessages")) {
            JsonObject message = element.getAsJsonObject();
            if (message.get("ChatID").getAsInt() == chatId
                    && !message.get("SenderID").getAsString().equals(userId.getAsString())
                    && !message.getAsJsonArray("ReadBy").contains(userId)) {
                count++;
            }
        }
        return count;
    }

    // ------------------------------------------------------------------ chat lists and messages

    private JsonObject findChat(String chatId) {
        for (JsonElement element : state.getAsJsonArray("chats")) {
            if (element.getAsJsonObject().get("ChatID").getAsString().equals(chatId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The chats the user is a member of. */
    private List<JsonObject> chatsOf(JsonElement userId) {
        List<JsonObject> chats = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("chats")) {
            if (element.getAsJsonObject().getAsJsonArray("Members").contains(userId)) {
                chats.add(element.getAsJsonObject());
            }
        }
        return chats;
    }

    /** The newest MsgDate of the chat's messages, or JSON null when it has none. */
    private JsonElement lastMessageDate(int chatId) {
        String last = null;
        for (JsonElement element : state.getAsJsonArray("chatMessages")) {
            JsonObject message = element.getAsJsonObject();
            if (message.get("ChatID").getAsInt() == chatId
                    && (last == null || message.get("MsgDate").getAsString().compareTo(last) > 0)) {
                last = message.get("MsgDate").getAsString();
            }
        }
        return last == null ? JsonNull.INSTANCE : new JsonPrimitive(last);
    }

    /**
     * A chat member as the chat screen reads it: the public user, with AdultID set (to the user's
     * id) when the member is an adult of the pick-up team of the chat student's parent, else 0.
     */
    private JsonObject chatMember(JsonObject chat, int userId) {
        JsonObject member = publicUser(findUserById(userId));
        member.addProperty("AdultID", 0);
        JsonObject student = findStudent(chat.get("StudentID").getAsInt());
        for (JsonElement element : state.getAsJsonArray("adults")) {
            JsonObject adult = element.getAsJsonObject();
            if (adult.get("AdultID").getAsInt() == userId && student != null
                    && adult.get("ParentID").getAsInt() == student.get("ParentID").getAsInt()) {
                member.addProperty("AdultID", userId);
            }
        }
        return member;
    }

    /** The Usernames of the chat's members that pass the filter, joined with ", ". */
    private String memberNames(JsonObject chat, Predicate<JsonObject> filter) {
        List<String> names = new ArrayList<>();
        for (JsonElement memberId : chat.getAsJsonArray("Members")) {
            JsonObject member = findUserById(memberId.getAsInt());
            if (member != null && filter.test(member)) {
                names.add(member.get("Username").getAsString());
            }
        }
        return String.join(", ", names);
    }

    /**
     * A page of a chat's messages, newest first (Skip, Limit), with ChatID, Members and Students
     * (the chat's student). Reading marks all the chat's messages read by the user, so they no
     * longer count as unread.
     */
    private JsonObject chatMessages(Map<String, String> params, JsonObject user) {
        JsonObject chat = findChat(params.get("ChatID"));
        JsonElement userId = user.get("UserID");
        if (chat == null || !chat.getAsJsonArray("Members").contains(userId)) {
            return error("The chat was not found.");
        }
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("chatMessages")) {
            JsonObject message = element.getAsJsonObject();
            if (message.get("ChatID").getAsInt() == chat.get("ChatID").getAsInt()) {
                if (!message.getAsJsonArray("ReadBy").contains(userId)) {
                    message.getAsJsonArray("ReadBy").add(userId);
                }
                messages.add(0, message);
            }
        }
        int skip = (int) number(params.get("Skip"));
        int limit = params.containsKey("Limit") ? (int) number(params.get("Limit")) : messages.size();
        JsonArray page = new JsonArray();
        for (int i = skip; i < messages.size() && i < skip + limit; i++) {
            JsonObject message = messages.get(i).deepCopy();
            message.remove("ReadBy");
            JsonObject sender = findUserById(message.get("SenderID").getAsInt());
            message.addProperty("UserID", sender.get("UserID").getAsInt());
            message.add("Username", sender.get("Username"));
            message.add("Photo", sender.get("Photo"));
            page.add(message);
        }
        JsonArray members = new JsonArray();
        for (JsonElement memberId : chat.getAsJsonArray("Members")) {
            members.add(chatMember(chat, memberId.getAsInt()));
        }
        JsonArray students = new JsonArray();
        students.add(findStudent(chat.get("StudentID").getAsInt()));
        JsonObject answer = ok(null);
        answer.add("ChatID", chat.get("ChatID"));
        answer.addProperty("UnreadCount", 0);
        answer.add("Messages", page);
        answer.add("Members", members);
        answer.add("Students", students);
        return answer;
    }

    /**
     * A parent member of the chat takes another member (UserID) out of it; the member no longer
     * sees the chat or hears of its messages.
     */
    private JsonObject excludeChatMember(Map<String, String> params, JsonObject user) {
        JsonObject chat = findChat(params.get("ChatID"));
        if (chat == null || !chat.getAsJsonArray("Members").contains(user.get("UserID"))) {
            return error("The chat was not found.");
        }
        if (user.get("IsParent").getAsInt() != 1) {
            return error("Only a parent can exclude a member from a chat.");
        }
        JsonPrimitive memberId = new JsonPrimitive((int) number(params.get("UserID")));
        if (memberId.equals(user.get("UserID")) || !chat.getAsJsonArray("Members").remove(memberId)) {
            return error("The member was not found in this chat.");
        }
        return ok("The member has been excluded from the chat.");
    }

    /**
     * The students whose chats the user is a member of, each with UnreadCount and LastMessageDate
     * over its chats and its ChatList: ChatID, UnreadCount, LastMessageDate and MemberNames (the
     * other members).
     */
    private JsonObject parentChats(Map<String, String> params, JsonObject user) {
        JsonElement userId = user.get("UserID");
        Map<Integer, JsonObject> byStudent = new LinkedHashMap<>();
        for (JsonObject chat : chatsOf(userId)) {
            int studentId = chat.get("StudentID").getAsInt();
            if (!byStudent.containsKey(studentId)) {
                JsonObject student = findStudent(studentId);
                JsonObject entry = new JsonObject();
                for (String key : new String[]{"StudentID", "FirstName", "LastName", "Photo", "SchoolID"}) {
                    entry.add(key, student.get(key));
                }
                entry.addProperty("UnreadCount", 0);
                entry.add("LastMessageDate", JsonNull.INSTANCE);
                entry.add("ChatList", new JsonArray());
                byStudent.put(studentId, entry);
            }
            JsonObject entry = byStudent.get(studentId);
            JsonObject info = new JsonObject();
            info.add("ChatID", chat.get("ChatID"));
            info.addProperty("UnreadCount", unreadIn(chat.get("ChatID").getAsInt(), userId));
            info.add("LastMessageDate", lastMessageDate(chat.get("ChatID").getAsInt()));
            info.addProperty("MemberNames", memberNames(chat, member -> !member.get("UserID").equals(userId)));
            entry.getAsJsonArray("ChatList").add(info);
            entry.addProperty("UnreadCount", entry.get("UnreadCount").getAsInt() + info.get("UnreadCount").getAsInt());
            if (!info.get("LastMessageDate").isJsonNull() && (entry.get("LastMessageDate").isJsonNull()
                    || info.get("LastMessageDate").getAsString().compareTo(entry.get("LastMessageDate").getAsString()) > 0)) {
                entry.add("LastMessageDate", info.get("LastMessageDate"));
            }
        }
        JsonArray students = new JsonArray();
        byStudent.values().forEach(students::add);
        JsonObject answer = ok(null);
        answer.add("Students", students);
        return answer;
    }

    /**
     * The school user's chats at the selected school (SchoolID), as Grades (StandardID,
     * StandardName, UnreadCount, Classes: ClassID, ClassName, UnreadCount, Chats) and Asps (AspID,
     * AspName, UnreadCount, Chats); only groups holding a chat of the user are listed. A chat:
     * ChatID, UnreadCount, LastMessageDate, StudentName and ParentNames (its non-staff members).
     */
    private JsonObject schoolChats(Map<String, String> params, JsonObject user) {
        JsonElement userId = user.get("UserID");
        int schoolId = selectedSchoolId(user);
        JsonObject school = findSchool(String.valueOf(schoolId));
        Map<String, JsonArray> byClass = new LinkedHashMap<>();
        Map<String, JsonArray> byAsp = new LinkedHashMap<>();
        for (JsonObject chat : chatsOf(userId)) {
            JsonObject student = findStudent(chat.get("StudentID").getAsInt());
            if (student.get("SchoolID").getAsInt() != schoolId) {
                continue;
            }
            JsonObject info = new JsonObject();
            info.add("ChatID", chat.get("ChatID"));
            info.addProperty("UnreadCount", unreadIn(chat.get("ChatID").getAsInt(), userId));
            info.add("LastMessageDate", lastMessageDate(chat.get("ChatID").getAsInt()));
            info.add("StudentName", student.get("Username"));
            info.addProperty("ParentNames", memberNames(chat, member -> member.get("fRole").getAsInt() == 0));
            byClass.computeIfAbsent(student.get("ClassID").getAsString(), key -> new JsonArray()).add(info);
            if (!student.get("AspID").getAsString().isEmpty()) {
                byAsp.computeIfAbsent(student.get("AspID").getAsString(), key -> new JsonArray()).add(info);
            }
        }
        JsonArray grades = new JsonArray();
        for (JsonElement gradeElement : school.getAsJsonArray("Grades")) {
            JsonObject grade = gradeElement.getAsJsonObject().deepCopy();
            JsonArray classes = new JsonArray();
            for (JsonElement classElement : school.getAsJsonArray("Classes")) {
                JsonObject schoolClass = classElement.getAsJsonObject().deepCopy();
                JsonArray chats = byClass.get(schoolClass.get("ClassID").getAsString());
                if (chats != null && schoolClass.get("StandardID").equals(grade.get("StandardID"))) {
                    schoolClass.addProperty("UnreadCount", unreadSum(chats));
                    schoolClass.add("Chats", chats);
                    classes.add(schoolClass);
                }
            }
            if (classes.size() > 0) {
                grade.addProperty("UnreadCount", unreadSum(classes));
                grade.add("Classes", classes);
                grades.add(grade);
            }
        }
        JsonArray asps = new JsonArray();
        for (JsonElement aspElement : school.getAsJsonArray("Asps")) {
            JsonObject asp = aspElement.getAsJsonObject().deepCopy();
            JsonArray chats = byAsp.get(asp.get("AspID").getAsString());
            if (chats != null) {
                asp.addProperty("UnreadCount", unreadSum(chats));
                asp.add("Chats", chats);
                asps.add(asp);
            }
        }
        JsonObject answer = ok(null);
        answer.addProperty("SchoolID", schoolId);
        answer.add("Grades", grades);
        answer.add("Asps", asps);
        return answer;
    }

    private static int unreadSum(JsonArray items) {
        int sum = 0;
        for (JsonElement item : items) {
            sum += item.getAsJsonObject().get("UnreadCount").getAsInt();
        }
        return sum;
    }

    // ------------------------------------------------------------------ drop-offs

    /*
     * A morning attendance is a pupil expected at school on a day (Date). When an adult brings
     * the pupil (DropOffUsed 1) it carries the drop-off: DropOffID, the adult (AdultID), the
     * start time, the drop-off's chat and DropOffStatus: 0 waiting for the school, 1 confirmed,
     * 2 confirmed by the school and waiting for the adult's signature (schools whose
     * DropoffSignatureRequired is 1). The adult's app hears of it on
     * DropOffs_<SERVER>_<schoolId>_<adultId>, the channel BaseFragment subscribes to.
     */

    /**
     * Today's morning attendances of the school user's selected school, as DropOffSchoolUserFragment
     * reads them (MorningAttendances: AttendanceID, AspName, DropOffUsed, UnreadCount, Student,
     * User, PrimaryVehicle, DropOff), plus Confirmed (0 or 1).
     */
    private JsonObject morningAttendances(Map<String, String> params, JsonObject user) {
        if (user.get("fRole").getAsInt() == 0) {
            return error("Only school staff can see the morning attendances.");
        }
        int schoolId = selectedSchoolId(user);
        String today = today();
        JsonArray list = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("morningAttendances")) {
            JsonObject attendance = element.getAsJsonObject();
            JsonObject student = findStudent(attendance.get("StudentID").getAsInt());
            if (!attendance.get("Date").getAsString().equals(today) || student.get("SchoolID").getAsInt() != schoolId) {
                continue;
            }
            JsonObject dropOff = dropOffOf(attendance);
            int adultId = dropOff != null ? dropOff.get("AdultID").getAsInt() : student.get("ParentID").getAsInt();
            JsonObject entry = new JsonObject();
            entry.add("AttendanceID", attendance.get("AttendanceID"));
            entry.add("AspName", attendance.get("AspName"));
            entry.add("DropOffUsed", attendance.get("DropOffUsed"));
            entry.add("Confirmed", attendance.get("Confirmed"));
            entry.addProperty("UnreadCount", dropOff != null ? unreadIn(dropOff.get("ChatID").getAsInt(), user.get("UserID")) : 0);
            entry.add("Student", student);
            entry.add("User", publicUser(findUserById(adultId)));
            entry.add("PrimaryVehicle", primaryVehicle(adultId));
            if (dropOff != null) {
                JsonObject publicDropOff = dropOff.deepCopy();
                publicDropOff.remove("Signature");
                entry.add("DropOff", publicDropOff);
            } else {
                entry.add("DropOff", JsonNull.INSTANCE);
            }
            list.add(entry);
        }
        JsonObject answer = ok(null);
        answer.add("MorningAttendances", list);
        return answer;
    }

    /**
     * A school user confirms that a pupil of one of the user's schools is at school. For a
     * drop-off, the adult's DropOffs_ channel hears {"Event": "DropOffSignatureRequired",
     * "DropOffID": id} when the school requires a drop-off signature, else {"Event":
     * "DropOffConfirmed", "DropOffID": id}.
     */
    private JsonObject confirmAttendance(Map<String, String> params, JsonObject user) {
        if (user.get("fRole").getAsInt() == 0) {
            return error("Only school staff can confirm an attendance.");
        }
        JsonObject attendance = null;
        for (JsonElement element : state.getAsJsonArray("morningAttendances")) {
            if (element.getAsJsonObject().get("AttendanceID").getAsString().equals(params.get("AttendanceID"))) {
                attendance = element.getAsJsonObject();
            }
        }
        JsonObject student = attendance == null ? null : findStudent(attendance.get("StudentID").getAsInt());
        if (student == null || !user.getAsJsonArray("SchoolIDs").contains(student.get("SchoolID"))) {
            return error("The attendance was not found.");
        }
        if (attendance.get("Confirmed").getAsInt() == 1) {
            return error(student.get("Username").getAsString() + "'s attendance is already confirmed.");
        }
        attendance.addProperty("Confirmed", 1);
        JsonObject dropOff = dropOffOf(attendance);
        if (dropOff == null) {
            return ok(student.get("Username").getAsString() + "'s attendance has been confirmed.");
        }
        int schoolId = student.get("SchoolID").getAsInt();
        boolean signatureRequired = findSchool(String.valueOf(schoolId)).get("DropoffSignatureRequired").getAsInt() == 1;
        dropOff.addProperty("DropOffStatus", signatureRequired ? 2 : 1);
        JsonObject payload = event(signatureRequired ? "DropOffSignatureRequired" : "DropOffConfirmed");
        payload.add("DropOffID", dropOff.get("DropOffID"));
        publish(channelName("DropOffs_", schoolId + "_" + dropOff.get("AdultID").getAsInt()), payload);
        return ok(student.get("Username").getAsString() + "'s drop-off has been confirmed"
                + (signatureRequired ? "; the adult is asked to sign." : "."));
    }

    /**
     * The adult's signature for today's drop-off (BaseFragment's signature panel): stored on the
     * drop-off, which is then confirmed; {"Event": "DropOffConfirmed", "DropOffID": id} is
     * published on the adult's DropOffs_ channel.
     */
    private JsonObject confirmDropOffWithSignature(Map<String, String> params, JsonObject user) {
        JsonObject attendance = attendanceOfDropOff(params.get("DropoffID"));
        JsonObject refusal = checkSignature(user, attendance, params.get("Signature"));
        if (refusal != null) {
            return refusal;
        }
        JsonObject dropOff = dropOffOf(attendance);
        dropOff.addProperty("Signature", params.get("Signature"));
        dropOff.addProperty("DropOffStatus", 1);
        attendance.addProperty("Confirmed", 1);
        JsonObject payload = event("DropOffConfirmed");
        payload.add("DropOffID", dropOff.get("DropOffID"));
        int schoolId = findStudent(attendance.get("StudentID").getAsInt()).get("SchoolID").getAsInt();
        publish(channelName("DropOffs_", schoolId + "_" + dropOff.get("AdultID").getAsInt()), payload);
        return ok("The drop-off has been confirmed.");
    }

    /** The adult's signature for a past drop-off still missing one; nothing is published. */
    private JsonObject addDropOffSignature(Map<String, String> params, JsonObject user) {
        JsonObject attendance = attendanceOfDropOff(params.get("DropoffID"));
        JsonObject refusal = checkSignature(user, attendance, params.get("Signature"));
        if (refusal != null) {
            return refusal;
        }
        JsonObject dropOff = dropOffOf(attendance);
        dropOff.addProperty("Signature", params.get("Signature"));
        dropOff.addProperty("DropOffStatus", 1);
        return ok("The signature has been added.");
    }

    /** Null when the user may sign the attendance's drop-off with this signature, else the refusal. */
    private static JsonObject checkSignature(JsonObject user, JsonObject attendance, String signature) {
        if (attendance == null) {
            return error("The drop-off was not found.");
        }
        if (dropOffOf(attendance).get("AdultID").getAsInt() != user.get("UserID").getAsInt()) {
            return error("This drop-off was made by another adult.");
        }
        if (blank(signature)) {
            return error("The signature is required.");
        }
        return null;
    }

    /** The attendance whose drop-off has this id, or null. */
    private JsonObject attendanceOfDropOff(String dropOffId) {
        for (JsonElement element : state.getAsJsonArray("morningAttendances")) {
            JsonObject dropOff = dropOffOf(element.getAsJsonObject());
            if (dropOff != null && dropOff.get("DropOffID").getAsString().equals(dropOffId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject dropOffOf(JsonObject attendance) {
        JsonElement dropOff = attendance.get("DropOff");
        return dropOff != null && dropOff.isJsonObject() ? dropOff.getAsJsonObject() : null;
    }

    // ------------------------------------------------------------------ pick-ups

    /*
     * A pick-up is an adult (AdultID) on the way to collect pupils (StudentIDs) of one school.
     * PickupState is 0 while it is under way and 1 once the school has confirmed every pupil;
     * PickedUp lists the pupils confirmed so far. While an adult's pick-up is under way the
     * adult's StartDrive is "2", as HomeActivity reads it.
     */

    /**
     * MapFragment's start (StartDrive 1, Students[i][StudentID], SchoolID) or
     * UpdateLocationService's position (Latitude, Longitude, ArrivalDistance, ArrivalDuration,
     * arrivedTime) of the session user's pick-up.
     */
    private JsonObject updatePickup(Map<String, String> params, JsonObject user) {
        return "1".equals(params.get("StartDrive")) ? startPickup(user, params) : movePickup(user, params);
    }

    /**
     * Starts the user's pick-up of the named pupils (one under way per adult: a new start
     * replaces the pupils of the one under way) and publishes {"Event": "Pickup Started",
     * "AdultID", "PickupID", "StudentIDs"} on the school's School_V2_ channel. Answers the Pickup
     * as MapFragment reads it.
     */
    private JsonObject startPickup(JsonObject user, Map<String, String> params) {
        int userId = user.get("UserID").getAsInt();
        JsonArray studentIds = new JsonArray();
        for (String studentId : studentIdsOf(params)) {
            JsonObject student = findStudent(studentId);
            if (student == null) {
                return error("The student was not found.");
            }
            if (!mayPickUp(userId, student)) {
                return error("You are not allowed to pick up " + student.get("Username").getAsString() + ".");
            }
            studentIds.add(student.get("StudentID"));
        }
        if (studentIds.size() == 0) {
            return error("Choose at least one student to pick up.");
        }
        JsonObject firstStudent = findStudent(studentIds.get(0).getAsString());
        int schoolId = firstStudent.get("SchoolID").getAsInt();
        if (!blank(params.get("SchoolID")) && findSchool(params.get("SchoolID").trim()) == null) {
            return error("The school was not found.");
        } else if (!blank(params.get("SchoolID"))) {
            schoolId = Integer.parseInt(params.get("SchoolID").trim());
        }
        JsonObject pickup = activePickupOf(userId);
        if (pickup == null) {
            int pickupId = 0;
            for (JsonElement element : state.getAsJsonArray("pickups")) {
                pickupId = Math.max(pickupId, element.getAsJsonObject().get("PickupID").getAsInt());
            }
            pickup = new JsonObject();
            pickup.addProperty("PickupID", pickupId + 1);
            pickup.addProperty("AdultID", userId);
            pickup.addProperty("DriverName", "");
            pickup.addProperty("PickupStart", now());
            pickup.addProperty("PickupState", 0);
            pickup.addProperty("Latitude", 0);
            pickup.addProperty("Longitude", 0);
            pickup.addProperty("ArrivalDistance", 0);
            pickup.addProperty("ArrivalDuration", 0);
            pickup.addProperty("arrivedTime", "");
            pickup.addProperty("Signature", "");
            pickup.addProperty("EarlyPickupReason", "");
            state.getAsJsonArray("pickups").add(pickup);
        }
        pickup.addProperty("SchoolID", schoolId);
        pickup.add("StudentIDs", studentIds);
        pickup.add("PickedUp", new JsonArray());
        pickup.addProperty("ChatID", chatIdOf(firstStudent));
        user.addProperty("StartDrive", "2");

        JsonObject payload = event("Pickup Started");
        payload.addProperty("AdultID", userId);
        payload.add("PickupID", pickup.get("PickupID"));
        payload.add("StudentIDs", studentIds);
        publish(channelName("School_V2_", schoolId), payload);

        JsonObject answer = ok("Your pick-up has started.");
        answer.add("Pickup", pickupAnswer(pickup));
        return answer;
    }

    /**
     * Stores the position of the user's pick-up under way and publishes it on the school's
     * School_ channel as the comma string IncomingLocationEvent reads: adult id, latitude,
     * longitude, ArrivalDistance, ArrivalDuration, then pick-up id, school id, the adult's
     * PickupMode, arrivedTime, the pupils' ids joined by ';' and the time of the update. Without
     * a pick-up under way: {"Result": 0, "Error": "NO_ACTIVE_PICKUP_FOUND", ...}, which ends the
     * app's location updates.
     */
    private JsonObject movePickup(JsonObject user, Map<String, String> params) {
        int userId = user.get("UserID").getAsInt();
        JsonObject pickup = activePickupOf(userId);
        if (pickup == null) {
            JsonObject answer = error("No pick-up is under way.");
            answer.addProperty("Error", "NO_ACTIVE_PICKUP_FOUND");
            return answer;
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(params.getOrDefault("Latitude", "").trim());
            longitude = Double.parseDouble(params.getOrDefault("Longitude", "").trim());
        } catch (NumberFormatException e) {
            return error("Latitude and Longitude must be numbers.");
        }
        pickup.addProperty("Latitude", latitude);
        pickup.addProperty("Longitude", longitude);
        pickup.addProperty("ArrivalDistance", number(params.get("ArrivalDistance")));
        pickup.addProperty("ArrivalDuration", number(params.get("ArrivalDuration")));
        pickup.addProperty("arrivedTime", params.getOrDefault("arrivedTime", "").replace(",", " "));
        markArrival(pickup, latitude, longitude);

        List<String> studentIds = new ArrayList<>();
        for (JsonElement studentId : pickup.getAsJsonArray("StudentIDs")) {
            studentIds.add(studentId.getAsString());
        }
        String location = String.join(",",
                String.valueOf(userId),
                String.valueOf(latitude),
                String.valueOf(longitude),
                String.valueOf(number(params.get("ArrivalDistance"))),
                String.valueOf(number(params.get("ArrivalDuration"))),
                pickup.get("PickupID").getAsString(),
                pickup.get("SchoolID").getAsString(),
                user.get("PickupMode").getAsString(),
                pickup.get("arrivedTime").getAsString(),
                String.join(";", studentIds),
                now());
        publish(channelName("School_", pickup.get("SchoolID").getAsInt()), new JsonPrimitive(location));
        return ok(null);
    }

    /**
     * A school user confirms that pupils of one of the user's schools were picked up: StudentID
     * (PickupsArrivingListFragment) or Students[i][StudentID] (ConfirmPickupDialogFragment), by
     * an adult (AdultID) or by a driver named in DriverName. The pupil leaves the pick-up under
     * way that holds it (which ends when none is left), or a completed pick-up is recorded. For
     * each pupil {"Event": "Pickup Completed", "AdultID", "StudentID"} goes on the school's
     * School_V2_ channel; and, when an adult picked up, on the adult's Notify_V2_ channel either
     * {"Event": "Signature Required", "AdultID", "RequestEarlyPickupReason": 0, "PickupID",
     * "StudentID"} when the school requires a pick-up signature, or the same "Pickup Completed".
     */
    private JsonObject manualPickup(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return error(SESSION_EXPIRED);
        }
        if (user.get("fRole").getAsInt() == 0) {
            return error("Only school staff can confirm a pick-up.");
        }
        int adultId = 0;
        if (!blank(params.get("AdultID"))) {
            try {
                adultId = Integer.parseInt(params.get("AdultID").trim());
            } catch (NumberFormatException e) {
                return error("AdultID must be a number.");
            }
        }
        String driverName = params.getOrDefault("DriverName", "").trim();
        List<JsonObject> students = new ArrayList<>();
        for (String studentId : studentIdsOf(params)) {
            JsonObject student = findStudent(studentId);
            if (student == null || !user.getAsJsonArray("SchoolIDs").contains(student.get("SchoolID"))) {
                return error("The student was not found.");
            }
            students.add(student);
        }
        if (students.isEmpty()) {
            return error("Choose the student who was picked up.");
        }
        if (adultId <= 0 && driverName.isEmpty()) {
            return error("The driver's name is required.");
        }
        List<String> names = new ArrayList<>();
        for (JsonObject student : students) {
            JsonObject pickup = activePickupWith(student.get("StudentID"));
            if (pickup != null) {
                pickup.getAsJsonArray("PickedUp").add(student.get("StudentID"));
                if (pickup.getAsJsonArray("PickedUp").size() >= pickup.getAsJsonArray("StudentIDs").size()) {
                    pickup.addProperty("PickupState", 1);
                    findUserById(pickup.get("AdultID").getAsInt()).addProperty("StartDrive", "0");
                }
            } else {
                pickup = completedPickup(adultId, driverName, student);
            }
            int driver = adultId > 0 ? adultId : pickup.get("AdultID").getAsInt();
            int schoolId = student.get("SchoolID").getAsInt();
            JsonObject completed = event("Pickup Completed");
            completed.addProperty("AdultID", driver);
            completed.add("StudentID", student.get("StudentID"));
            publish(channelName("School_V2_", schoolId), completed);
            if (driver > 0) {
                JsonObject school = findSchool(String.valueOf(schoolId));
                if (school.has("PickupSignatureRequired") && school.get("PickupSignatureRequired").getAsInt() == 1) {
                    JsonObject signature = event("Signature Required");
                    signature.addProperty("AdultID", driver);
                    signature.addProperty("RequestEarlyPickupReason", 0);
                    signature.add("PickupID", pickup.get("PickupID"));
                    signature.add("StudentID", student.get("StudentID"));
                    publish(channelName("Notify_V2_", driver), signature);
                } else {
                    publish(channelName("Notify_V2_", driver), completed);
                }
            }
            names.add(student.get("Username").getAsString());
        }
        return ok("The pick-up of " + String.join(", ", names) + " has been confirmed.");
    }

    /** Records a pick-up the school confirmed without one under way, and gives it. */
    private JsonObject completedPickup(int adultId, String driverName, JsonObject student) {
        int pickupId = 0;
        for (JsonElement element : state.getAsJsonArray("pickups")) {
            pickupId = Math.max(pickupId, element.getAsJsonObject().get("PickupID").getAsInt());
        }
        JsonObject pickup = new JsonObject();
        pickup.addProperty("PickupID", pickupId + 1);
        pickup.addProperty("AdultID", Math.max(adultId, 0));
        pickup.addProperty("DriverName", driverName);
        pickup.addProperty("PickupStart", now());
        pickup.addProperty("PickupState", 1);
        pickup.add("SchoolID", student.get("SchoolID"));
        JsonArray studentIds = new JsonArray();
        studentIds.add(student.get("StudentID"));
        pickup.add("StudentIDs", studentIds);
        pickup.add("PickedUp", studentIds.deepCopy());
        pickup.addProperty("ChatID", chatIdOf(student));
        pickup.addProperty("Signature", "");
        pickup.addProperty("EarlyPickupReason", "");
        state.getAsJsonArray("pickups").add(pickup);
        return pickup;
    }

    /** The adult's signature (and early pick-up reason, when sent) for one of the adult's pick-ups. */
    private JsonObject addPickupSignature(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return error(SESSION_EXPIRED);
        }
        JsonObject pickup = null;
        for (JsonElement element : state.getAsJsonArray("pickups")) {
            if (element.getAsJsonObject().get("PickupID").getAsString().equals(params.get("PickupID"))) {
                pickup = element.getAsJsonObject();
            }
        }
        if (pickup == null) {
            return error("The pick-up was not found.");
        }
        if (pickup.get("AdultID").getAsInt() != user.get("UserID").getAsInt()) {
            return error("This pick-up was made by another adult.");
        }
        if (blank(params.get("Signature"))) {
            return error("The signature is required.");
        }
        pickup.addProperty("Signature", params.get("Signature"));
        if (params.containsKey("EarlyPickupReason")) {
            pickup.addProperty("EarlyPickupReason", params.get("EarlyPickupReason"));
        }
        return ok("The signature has been added.");
    }

    /** The pick-up as the app's Pickup model reads it. */
    private JsonObject pickupAnswer(JsonObject pickup) {
        JsonObject adult = findUserById(pickup.get("AdultID").getAsInt());
        List<String> studentIds = new ArrayList<>();
        for (JsonElement studentId : pickup.getAsJsonArray("StudentIDs")) {
            studentIds.add(studentId.getAsString());
        }
        JsonObject answer = new JsonObject();
        answer.add("PickupID", pickup.get("PickupID"));
        answer.add("AdultID", pickup.get("AdultID"));
        answer.add("AdultName", adult.get("Username"));
        answer.add("Username", adult.get("Username"));
        answer.add("UserMobile", adult.get("UserMobile"));
        answer.add("Photo", adult.get("Photo"));
        answer.add("PickupMode", adult.get("PickupMode"));
        answer.addProperty("StudentID", String.join(",", studentIds));
        answer.add("SchoolID", pickup.get("SchoolID"));
        answer.add("PickupStart", pickup.get("PickupStart"));
        answer.addProperty("PickupState", pickup.get("PickupState").getAsString());
        answer.add("Latitude", pickup.get("Latitude"));
        answer.add("Longitude", pickup.get("Longitude"));
        answer.add("ArrivalDistance", pickup.get("ArrivalDistance"));
        answer.add("ArrivalDuration", pickup.get("ArrivalDuration"));
        answer.add("arrivedTime", pickup.get("arrivedTime"));
        answer.add("ChatID", pickup.get("ChatID"));
        return answer;
    }

    /** The ids of StudentID (one id, or several joined by commas) and of each Students[i][StudentID]. */
    private static List<String> studentIdsOf(Map<String, String> params) {
        List<String> ids = new ArrayList<>();
        if (!blank(params.get("StudentID"))) {
            for (String id : params.get("StudentID").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        for (int i = 0; params.containsKey("Students[" + i + "][StudentID]"); i++) {
            ids.add(params.get("Students[" + i + "][StudentID]").trim());
        }
        return ids;
    }

    /** The student's parent, or an approved adult of the parent's team named for the student. */
    private boolean mayPickUp(int userId, JsonObject student) {
        if (student.get("ParentID").getAsInt() == userId) {
            return true;
        }
        for (JsonElement element : state.getAsJsonArray("adults")) {
            JsonObject adult = element.getAsJsonObject();
            if (adult.get("AdultID").getAsInt() == userId && "Approved".equals(adult.get("Status").getAsString())
                    && adult.getAsJsonArray("StudentIDs").contains(student.get("StudentID"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject activePickupOf(int adultId) {
        for (JsonElement element : state.getAsJsonArray("pickups")) {
            JsonObject pickup = element.getAsJsonObject();
            if (pickup.get("AdultID").getAsInt() == adultId && pickup.get("PickupState").getAsInt() == 0) {
                return pickup;
            }
        }
        return null;
    }

    /** The pick-up under way that holds the student and has not picked the student up yet. */
    private JsonObject activePickupWith(JsonElement studentId) {
        for (JsonElement element : state.getAsJsonArray("pickups")) {
            JsonObject pickup = element.getAsJsonObject();
            if (pickup.get("PickupState").getAsInt() == 0 && pickup.getAsJsonArray("StudentIDs").contains(studentId)
                    && !pickup.getAsJsonArray("PickedUp").contains(studentId)) {
                return pickup;
            }
        }
        return null;
    }

    /** The student's chat, 0 when there is none. */
    private int chatIdOf(JsonObject student) {
        for (JsonElement element : state.getAsJsonArray("chats")) {
            if (element.getAsJsonObject().get("StudentID").getAsInt() == student.get("StudentID").getAsInt()) {
                return element.getAsJsonObject().get("ChatID").getAsInt();
            }
        }
        return 0;
    }

    /** A number sent as text; 0 when missing or unreadable. */
    private static double number(String value) {
        try {
            return Double.parseDouble(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- schedules (the parent's children, the month calendar, the schedule editor, joint custody)

    /** Gives a seeded exception without a date today's date, as the seed cannot know the day. */
    private void stampScheduleExceptions() {
        for (JsonElement element : state.getAsJsonArray("scheduleExceptions")) {
            if (element.getAsJsonObject().get("ScheduledDate").getAsString().isEmpty()) {
                element.getAsJsonObject().addProperty("ScheduledDate", today());
            }
        }
    }

    /**
     * The session user's children in one section per primary parent (Title, ParentDetails,
     * Students) and their schools (Schools). A child is the user's when the user is its parent,
     * shares its joint custody or is an approved adult of its pick-up team. Each child carries its
     * unread chat count, its chats (ChatList), IsParent, HasJointCustody and the custody changes
     * waiting for the user's approval (ApprovalsRequired).
     */
    private JsonObject myStudents(Map<String, String> params, JsonObject user) {
        int userId = user.get("UserID").getAsInt();
        Map<Integer, JsonObject> sections = new LinkedHashMap<>();
        List<String> schoolIds = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("students")) {
            JsonObject student = element.getAsJsonObject();
            if (!mayEditSchedule(userId, student)) {
                continue;
            }
            int parentId = student.get("ParentID").getAsInt();
            if (!sections.containsKey(parentId)) {
                JsonObject parent = findUserById(parentId);
                JsonObject section = new JsonObject();
                section.addProperty("Title", parent.get("Username").getAsString());
                section.add("ParentDetails", publicUser(parent));
                section.add("Students", new JsonArray());
                sections.put(parentId, section);
            }
            JsonObject listed = student.deepCopy();
            JsonArray chatList = new JsonArray();
            int unread = 0;
            for (JsonElement chatElement : state.getAsJsonArray("chats")) {
                JsonObject chat = chatElement.getAsJsonObject();
                if (chat.get("StudentID").getAsInt() == student.get("StudentID").getAsInt()
                        && chat.getAsJsonArray("Members").contains(new JsonPrimitive(userId))) {
                    JsonObject chatInfo = new JsonObject();
                    chatInfo.addProperty("ChatID", chat.get("ChatID").getAsInt());
                    chatList.add(chatInfo);
                    unread += unreadIn(chat.get("ChatID").getAsInt(), user.get("UserID"));
                }
            }
            JsonObject custody = custodyOf(student);
            int approvals = 0;
            if (custody != null) {
                for (Map.Entry<String, JsonElement> change : custody.getAsJsonObject("UnconfirmedChanges").entrySet()) {
                    if (change.getValue().getAsJsonObject().get("ApprovalRequiredBy").getAsInt() == userId) {
                        approvals++;
                    }
                }
            }
            listed.add("ChatList", chatList);
            listed.addProperty("UnreadCount", unread);
            listed.addProperty("IsParent", parentsOf(student).contains(userId) ? 1 : 0);
            listed.addProperty("HasJointCustody", custody == null ? 0 : 1);
            listed.addProperty("ApprovalsRequired", approvals);
            addPickupState(user, listed);
            sections.get(parentId).getAsJsonArray("Students").add(listed);
            if (!schoolIds.contains(student.get("SchoolID").getAsString())) {
                schoolIds.add(student.get("SchoolID").getAsString());
            }
        }
        JsonArray schools = new JsonArray();
        for (String schoolId : schoolIds) {
            JsonObject school = findSchool(schoolId).deepCopy();
            for (String key : PRIVATE_SCHOOL_KEYS) {
                school.remove(key);
            }
            schools.add(school);
        }
        JsonObject answer = ok(null);
        JsonArray details = new JsonArray();
        sections.values().forEach(details::add);
        answer.add("Details", details);
        answer.add("Schools", schools);
        return answer;
    }

    /**
     * Record.Child[0]: the student's pick-up team (Adults) and pick-up schedules (Schedule, times
     * as "h:mm a"); an empty Child with Record.Msg when the user may not see the student.
     */
    private JsonObject scheduleByStudent(Map<String, String> params, JsonObject user) {
        JsonObject student = findStudent(String.valueOf(params.get("StudentID")));
        JsonObject record = new JsonObject();
        JsonArray children = new JsonArray();
        if (student == null || !mayEditSchedule(user.get("UserID").getAsInt(), student)) {
            record.addProperty("Msg", "You have no access to this student's schedule.");
        } else {
            JsonObject child = new JsonObject();
            JsonArray adults = new JsonArray();
            for (int adultId : teamOf(student)) {
                adults.add(publicUser(findUserById(adultId)));
            }
            JsonArray schedules = new JsonArray();
            for (JsonElement element : state.getAsJsonArray("schedules")) {
                JsonObject schedule = element.getAsJsonObject();
                if (schedule.get("StudentID").getAsInt() == student.get("StudentID").getAsInt()) {
                    JsonObject listed = schedule.deepCopy();
                    listed.addProperty("Time", displayTime(schedule.get("Time").getAsString()));
                    schedules.add(listed);
                }
            }
            child.add("Adults", adults);
            child.add("Schedule", schedules);
            children.add(child);
            record.addProperty("Msg", "");
        }
        record.add("Child", children);
        JsonObject answer = ok(null);
        answer.add("Record", record);
        return answer;
    }

    /**
     * The dismissal times of the student's class (Schedule: AllDays, Recurring, SpecificDays) and
     * the school session's first and last day (SchoolStart, SchoolEnd).
     */
    private JsonObject schoolDismissalTime(Map<String, String> params, JsonObject user) {
        JsonObject student = findStudent(String.valueOf(params.get("StudentID")));
        if (student == null) {
            return error("The student was not found.");
        }
        JsonArray allDays = new JsonArray();
        JsonArray recurring = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("dismissalTimes")) {
            JsonObject times = element.getAsJsonObject();
            if (times.get("ClassID").getAsString().equals(student.get("ClassID").getAsString())) {
                allDays.add(dismissal("All Days", "", times.get("AllDays").getAsString()));
                for (JsonElement day : times.getAsJsonArray("Recurring")) {
                    recurring.add(dismissal("Recurring Days", day.getAsJsonObject().get("Days").getAsString(), day.getAsJsonObject().get("Time").getAsString()));
                }
            }
        }
        JsonObject schedule = new JsonObject();
        schedule.add("AllDays", allDays);
        schedule.add("Recurring", recurring);
        schedule.add("SpecificDays", new JsonArray());
        LocalDate[] session = schoolSession();
        JsonObject answer = ok(null);
        answer.add("Schedule", schedule);
        answer.addProperty("SchoolStart", session[0].toString());
        answer.addProperty("SchoolEnd", session[1].toString());
        return answer;
    }

    private static JsonObject dismissal(String type, String value, String time) {
        JsonObject schedule = new JsonObject();
        schedule.addProperty("SeduleType", type);
        schedule.addProperty("ScheduleValue", value);
        schedule.addProperty("Time", displayTime(time));
        return schedule;
    }

    /**
     * The exception types a school offers (ExceptionTypes). Every school offers the seeded ones.
     */
    private JsonObject exceptionTypes(Map<String, String> params) {
        if (sessionUser(params) == null) {
            return error(SESSION_EXPIRED);
        }
        JsonObject answer = ok(null);
        answer.add("ExceptionTypes", state.getAsJsonArray("exceptionTypes").deepCopy());
        return answer;
    }

    /**
     * One month (Year, Month 1-12) of a student's after-school programs: the programs (Asps: the
     * SPECIFIC ones the student attends and the school's GENERIC ones that can be booked), the
     * booked days of GENERIC programs (AspStudentSchedules, each with its Asp) and the exceptions
     * (ExceptionSchedules).
     */
    private JsonObject aspSchedule(Map<String, String> params, JsonObject user) {
        JsonObject student = findStudent(String.valueOf(params.get("StudentID")));
        if (student == null) {
            return error("The student was not found.");
        }
        String month;
        try {
            month = String.format("%04d-%02d", Integer.parseInt(params.get("Year")), Integer.parseInt(params.get("Month")));
        } catch (NumberFormatException e) {
            return error("Year and Month are required.");
        }
        JsonArray asps = new JsonArray();
        for (JsonObject asp : aspsOf(student)) {
            asps.add(asp);
        }
        JsonArray bookings = bookingsOf(student, month);
        JsonArray exceptions = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("scheduleExceptions")) {
            JsonObject exception = element.getAsJsonObject();
            if (exception.get("StudentID").getAsInt() == student.get("StudentID").getAsInt()
                    && exception.get("ScheduledDate").getAsString().startsWith(month)) {
                exceptions.add(exceptionJson(student, exception));
            }
        }
        JsonObject answer = ok(null);
        answer.add("Asps", asps);
        answer.add("AspStudentSchedules", bookings);
        answer.add("ExceptionSchedules", exceptions);
        return answer;
    }

    /**
     * Adds to a student's schedule, or deletes one entry (DeleteFlag with the ScheduleID of a
     * pick-up schedule, a program day or an exception). An AdultID with a Time sets a pick-up: for
     * "All Days" it replaces the student's all-days pick-up, other types add one for their
     * ScheduleValue ("MM-dd-yyyy" dates or week days such as "Mo,We"). An ExceptionTypeID adds an
     * exception on each of the days (type 4 with the PickupMethodID's name); otherwise an AspID
     * books the GENERIC program on the days it runs. "All Days" and week days count from today to
     * the end of the school session (or of the program).
     */
    private JsonObject addSchedule(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return error(SESSION_EXPIRED);
        }
        if (!blank(params.get("DeleteFlag"))) {
            return deleteScheduleEntry(user, params.get("ScheduleID")) ? ok("The schedule has been deleted.") : error("The schedule was not found.");
        }
        JsonObject student = findStudent(String.valueOf(params.get("StudentID")));
        if (student == null || !mayEditSchedule(user.get("UserID").getAsInt(), student)) {
            return error("You cannot change this student's schedule.");
        }
        String type = params.get("SeduleType");
        String value = params.getOrDefault("ScheduleValue", "");
        if (!"All Days".equals(type) && !"Specific Days".equals(type) && !"Recurring Days".equals(type)) {
            return error("SeduleType must be All Days, Specific Days or Recurring Days.");
        }
        if (!"All Days".equals(type) && blank(value)) {
            return error("ScheduleValue is required.");
        }
        boolean pickup = !blank(params.get("AdultID")) && !blank(params.get("Time"));
        boolean exception = !blank(params.get("ExceptionTypeID"));
        boolean asp = !exception && !blank(params.get("AspID"));
        if (!pickup && !exception && !asp) {
            return error("An adult with a time, an exception or a program is required.");
        }
        if (pickup && !teamOf(student).contains(Integer.parseInt(params.get("AdultID")))) {
            return error("The adult is not on the student's pick-up team.");
        }
        JsonObject program = null;
        if (asp || (exception && !blank(params.get("AspID")))) {
            program = findAsp(student, params.get("AspID"));
            if (program == null) {
                return error("The after-school program was not found.");
            }
        }
        JsonObject exceptionType = null;
        if (exception) {
            for (JsonElement element : state.getAsJsonArray("exceptionTypes")) {
                if (element.getAsJsonObject().get("ExceptionTypeID").getAsString().equals(params.get("ExceptionTypeID"))) {
                    exceptionType = element.getAsJsonObject();
                }
            }
            if (exceptionType == null) {
                return error("The exception type was not found.");
            }
        }
        if (pickup) {
            JsonObject schedule = null;
            if ("All Days".equals(type)) {
                for (JsonElement element : state.getAsJsonArray("schedules")) {
                    JsonObject candidate = element.getAsJsonObject();
                    if (candidate.get("StudentID").getAsInt() == student.get("StudentID").getAsInt()
                            && "All Days".equals(candidate.get("SeduleType").getAsString())) {
                        schedule = candidate;
                    }
                }
            }
            if (schedule == null) {
                schedule = new JsonObject();
                schedule.addProperty("ScheduleID", nextScheduleId());
                schedule.addProperty("StudentID", student.get("StudentID").getAsInt());
                state.getAsJsonArray("schedules").add(schedule);
            }
            schedule.addProperty("AdultID", Integer.parseInt(params.get("AdultID")));
            schedule.addProperty("Time", params.get("Time"));
            schedule.addProperty("SeduleType", type);
            schedule.addProperty("ScheduleValue", "All Days".equals(type) ? "" : value);
        }
        if (exception || asp) {
            List<String> days = scheduleDays(type, value, program);
            if (days.isEmpty()) {
                return error(asp ? "The program does not run on the selected days." : "No day was selected.");
            }
            for (String day : days) {
                JsonObject entry = new JsonObject();
                entry.addProperty("ScheduleID", nextScheduleId());
                entry.addProperty("StudentID", student.get("StudentID").getAsInt());
                entry.addProperty("AspID", program == null ? 0 : program.get("AspID").getAsInt());
                entry.addProperty("ScheduledDate", day);
                if (exception) {
                    entry.addProperty("ExceptionTypeID", exceptionType.get("ExceptionTypeID").getAsInt());
                    entry.addProperty("ExceptionTime", params.getOrDefault("ExceptionTime", ""));
                    entry.addProperty("PickupMethodID", blank(params.get("PickupMethodID")) ? 0 : Integer.parseInt(params.get("PickupMethodID")));
                    entry.addProperty("ApplyExceptionToAllClasses", "1".equals(params.get("ApplyExceptionToAllClasses")) ? 1 : 0);
                    state.getAsJsonArray("scheduleExceptions").add(entry);
                } else {
                    state.getAsJsonArray("aspBookings").add(entry);
                }
            }
            if ("1".equals(params.get("PickupMethodSetAsDefault"))) {
                student.addProperty("pickupMethod", params.get("PickupMethodID"));
            }
        }
        return ok("The schedule has been saved.");
    }

    /**
     * Schedule: a JSON array of changes, each deleting its ScheduleID (DeleteFlag set), changing
     * the ScheduleValue (and AdultID with Time) of a pick-up schedule, or, without a ScheduleID,
     * added as schedule/add adds.
     */
    private JsonObject bulkUpdateSchedules(Map<String, String> params, JsonObject user) {
        JsonArray changes;
        try {
            changes = JsonParser.parseString(params.getOrDefault("Schedule", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return error("Schedule must be a JSON array.");
        }
        for (JsonElement element : changes) {
            Map<String, String> change = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                change.put(field.getKey(), field.getValue().isJsonNull() ? "" : field.getValue().getAsString());
            }
            if (!blank(change.get("DeleteFlag"))) {
                deleteScheduleEntry(user, change.get("ScheduleID"));
            } else if (!blank(change.get("ScheduleID"))) {
                JsonObject schedule = findScheduleEntry("schedules", change.get("ScheduleID"));
                if (schedule != null && mayEditSchedule(user.get("UserID").getAsInt(), findStudent(schedule.get("StudentID").getAsString()))) {
                    schedule.addProperty("ScheduleValue", change.getOrDefault("ScheduleValue", ""));
                    if (!blank(change.get("AdultID")) && !blank(change.get("Time"))) {
                        schedule.addProperty("AdultID", Integer.parseInt(change.get("AdultID")));
                        schedule.addProperty("Time", change.get("Time"));
                    }
                }
            } else {
                change.put("SessionID", params.get("SessionID"));
                JsonObject added = addSchedule(change);
                if (added.get("Result").getAsInt() != 1) {
                    return added;
                }
            }
        }
        return ok("The schedule has been updated.");
    }

    /** Deletes a pick-up schedule, program day or exception of a student the user may edit. */
    private boolean deleteScheduleEntry(JsonObject user, String scheduleId) {
        for (String list : new String[]{"schedules", "aspBookings", "scheduleExceptions"}) {
            JsonObject entry = findScheduleEntry(list, scheduleId);
            if (entry != null && mayEditSchedule(user.get("UserID").getAsInt(), findStudent(entry.get("StudentID").getAsString()))) {
                state.getAsJsonArray(list).remove(entry);
                return true;
            }
        }
        return false;
    }

    private JsonObject findScheduleEntry(String list, String scheduleId) {
        for (JsonElement element : state.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get("ScheduleID").getAsString().equals(scheduleId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private int nextScheduleId() {
        int id = 0;
        for (String list : new String[]{"schedules", "aspBookings", "scheduleExceptions"}) {
            for (JsonElement element : state.getAsJsonArray(list)) {
                id = Math.max(id, element.getAsJsonObject().get("ScheduleID").getAsInt());
            }
        }
        return id + 1;
    }

    /**
     * The days ("yyyy-MM-dd") a schedule value names: its "MM-dd-yyyy" dates for "Specific Days";
     * for week days ("Mo,We") and "All Days" every such day (every school day for "All Days") from
     * today to the end of the session, or of the program. With a program, only days it runs on.
     */
    private List<String> scheduleDays(String type, String value, JsonObject program) {
        List<String> days = new ArrayList<>();
        List<String> programDays = new ArrayList<>();
        if (program != null) {
            for (String day : program.get("Days").getAsString().split(",")) {
                programDays.add(day.trim().substring(0, 2).toLowerCase());
            }
        }
        if ("Specific Days".equals(type)) {
            for (String date : value.split(",")) {
                try {
                    LocalDate day = LocalDate.parse(date.trim(), DateTimeFormatter.ofPattern("MM-dd-yyyy"));
                    if (program == null || programDays.contains(weekDay(day))) {
                        days.add(day.toString());
                    }
                } catch (DateTimeParseException e) {
                    // a value that is not a date names no day
                }
            }
            return days;
        }
        List<String> weekDays = new ArrayList<>();
        for (String day : value.split(",")) {
            if (day.trim().length() >= 2) {
                weekDays.add(day.trim().substring(0, 2).toLowerCase());
            }
        }
        LocalDate end = schoolSession()[1];
        for (LocalDate day = LocalDate.now(); !day.isAfter(end); day = day.plusDays(1)) {
            boolean named = "All Days".equals(type) ? day.getDayOfWeek().getValue() <= 5 : weekDays.contains(weekDay(day));
            if (named && (program == null || programDays.contains(weekDay(day)))) {
                days.add(day.toString());
            }
        }
        return days;
    }

    private static String weekDay(LocalDate day) {
        return day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US).substring(0, 2).toLowerCase();
    }

    /**
     * The student's joint custody (JointCustodySchedule: ConfirmBySchool, StartDate "MM-dd-yyyy"
     * and the rotation's weeks of {"UserID"} days, or null), its ConfirmedChanges and
     * UnconfirmedChanges by "yyyy-MM-dd" day, its Parents and the user's AccessList (the user and
     * the user's pick-up team, whose days count as the user's).
     */
    private JsonObject jointCustodySchedule(Map<String, String> params, JsonObject user) {
        JsonObject student = findStudent(String.valueOf(params.get("StudentID")));
        if (student == null || !mayEditSchedule(user.get("UserID").getAsInt(), student)) {
            return error("You have no access to this student's schedule.");
        }
        int userId = user.get("UserID").getAsInt();
        JsonArray accessList = new JsonArray();
        accessList.add(userId);
        for (JsonElement element : state.getAsJsonArray("adults")) {
            JsonObject adult = element.getAsJsonObject();
            if (adult.get("ParentID").getAsInt() == userId) {
                accessList.add(adult.get("AdultID").getAsInt());
            } else if (adult.get("AdultID").getAsInt() == userId) {
                accessList.add(adult.get("ParentID").getAsInt());
            }
        }
        JsonArray parents = new JsonArray();
        for (int parentId : parentsOf(student)) {
            parents.add(publicUser(findUserById(parentId)));
        }
        JsonObject custody = custodyOf(student);
        JsonObject answer = ok(null);
        answer.add("AccessList", accessList);
        answer.add("Parents", parents);
        if (custody == null) {
            answer.add("JointCustodySchedule", JsonNull.INSTANCE);
            answer.add("ConfirmedChanges", new JsonObject());
            answer.add("UnconfirmedChanges", new JsonObject());
            return answer;
        }
        JsonObject schedule = new JsonObject();
        schedule.addProperty("ConfirmBySchool", custody.get("ConfirmBySchool").getAsInt());
        schedule.addProperty("StartDate", schoolSession()[0].format(DateTimeFormatter.ofPattern("MM-dd-yyyy")));
        JsonArray weeks = new JsonArray();
        for (JsonElement week : custody.getAsJsonArray("Weeks")) {
            JsonArray days = new JsonArray();
            for (JsonElement parentId : week.getAsJsonArray()) {
                JsonObject day = new JsonObject();
                day.addProperty("UserID", parentId.getAsInt());
                days.add(day);
            }
            weeks.add(days);
        }
        schedule.add("Schedule", weeks);
        answer.add("JointCustodySchedule", schedule);
        answer.add("ConfirmedChanges", custody.getAsJsonObject("ConfirmedChanges").deepCopy());
        answer.add("UnconfirmedChanges", custody.getAsJsonObject("UnconfirmedChanges").deepCopy());
        return answer;
    }

    /**
     * A custody parent asks for a day (ChangeDate "yyyy-MM-dd") of the other parent
     * (InitialParentID), who has to approve it: the change waits as unconfirmed, the other parent
     * gets a notification opening Schedules and an event on the Notify_V2_ channel.
     */
    private JsonObject proposeDateChange(Map<String, String> params, JsonObject user) {
        JsonObject student = findStudent(String.valueOf(params.get("StudentID")));
        JsonObject custody = student == null ? null : custodyOf(student);
        if (custody == null) {
            return error("The student has no joint custody schedule.");
        }
        int userId = user.get("UserID").getAsInt();
        List<Integer> parents = parentsOf(student);
        int initialParentId;
        int newParentId;
        try {
            initialParentId = Integer.parseInt(params.get("InitialParentID"));
            newParentId = Integer.parseInt(params.get("NewParentID"));
            LocalDate.parse(String.valueOf(params.get("ChangeDate")));
        } catch (RuntimeException e) {
            return error("ChangeDate, InitialParentID and NewParentID are required.");
        }
        if (!parents.contains(userId) || !parents.contains(initialParentId) || newParentId != userId || initialParentId == userId) {
            return error("Only a parent can ask the other parent for a day.");
        }
        JsonObject change = new JsonObject();
        change.addProperty("InitialParentID", initialParentId);
        change.addProperty("NewParentID", newParentId);
        change.addProperty("ApprovalRequiredBy", initialParentId);
        change.addProperty("ApprovedByParent", 0);
        change.addProperty("ApprovedBySchool", 0);
        custody.getAsJsonObject("UnconfirmedChanges").add(params.get("ChangeDate"), change);
        String name = student.get("FirstName").getAsString() + " " + student.get("LastName").getAsString();
        addNotification(initialParentId, userId, "106", user.get("Username").getAsString() + " asks to take " + name
                + "'s pick-up on " + params.get("ChangeDate") + ".");
        publishScheduleChange(initialParentId, "Schedule Change Requested", student, params.get("ChangeDate"));
        return ok("Your request has been sent to " + findUserById(initialParentId).get("Username").getAsString() + ".");
    }

    /**
     * The parent asked for a day answers: NewParentID the asking parent gives the day away (a
     * confirmed change), the answering parent's own id keeps it. The asking parent is told as the
     * other parent was.
     */
    private JsonObject confirmDateChange(Map<String, String> params, JsonObject user) {
        JsonObject student = findStudent(String.valueOf(params.get("StudentID")));
        JsonObject custody = student == null ? null : custodyOf(student);
        String date = String.valueOf(params.get("ChangeDate"));
        if (custody == null || !custody.getAsJsonObject("UnconfirmedChanges").has(date)) {
            return error("There is no change to confirm on this day.");
        }
        JsonObject change = custody.getAsJsonObject("UnconfirmedChanges").getAsJsonObject(date);
        int userId = user.get("UserID").getAsInt();
        if (change.get("ApprovalRequiredBy").getAsInt() != userId) {
            return error("This change waits for the other parent's approval.");
        }
        boolean approved = change.get("NewParentID").getAsString().equals(params.get("NewParentID"));
        custody.getAsJsonObject("UnconfirmedChanges").remove(date);
        if (approved) {
            JsonObject confirmed = new JsonObject();
            confirmed.addProperty("InitialParentID", change.get("InitialParentID").getAsInt());
            confirmed.addProperty("NewParentID", change.get("NewParentID").getAsInt());
            custody.getAsJsonObject("ConfirmedChanges").add(date, confirmed);
        }
        String name = student.get("FirstName").getAsString() + " " + student.get("LastName").getAsString();
        addNotification(change.get("NewParentID").getAsInt(), userId, "106", user.get("Username").getAsString()
                + (approved ? " approved" : " declined") + " your request for " + name + "'s pick-up on " + date + ".");
        publishScheduleChange(change.get("NewParentID").getAsInt(), approved ? "Schedule Change Approved" : "Schedule Change Declined", student, date);
        return ok(approved ? "The change has been approved." : "The change has been declined.");
    }

    private void publishScheduleChange(int userId, String eventName, JsonObject student, String date) {
        JsonObject payload = event(eventName);
        payload.addProperty("StudentID", student.get("StudentID").getAsInt());
        payload.addProperty("ChangeDate", date);
        publish(channelName("Notify_V2_", userId), payload);
    }

    /** The student's primary parent, then the other custody parent, if any. */
    private List<Integer> parentsOf(JsonObject student) {
        List<Integer> parents = new ArrayList<>();
        parents.add(student.get("ParentID").getAsInt());
        JsonObject custody = custodyOf(student);
        if (custody != null) {
            for (JsonElement parentId : custody.getAsJsonArray("Parents")) {
                if (!parents.contains(parentId.getAsInt())) {
                    parents.add(parentId.getAsInt());
                }
            }
        }
        return parents;
    }

    /** The parents and the approved adults of the student's pick-up team. */
    private List<Integer> teamOf(JsonObject student) {
        List<Integer> team = parentsOf(student);
        for (JsonElement element : state.getAsJsonArray("adults")) {
            JsonObject adult = element.getAsJsonObject();
            if ("Approved".equals(adult.get("Status").getAsString())
                    && adult.getAsJsonArray("StudentIDs").contains(student.get("StudentID"))
                    && !team.contains(adult.get("AdultID").getAsInt())) {
                team.add(adult.get("AdultID").getAsInt());
            }
        }
        return team;
    }

    private boolean mayEditSchedule(int userId, JsonObject student) {
        return student != null && teamOf(student).contains(userId);
    }

    private JsonObject custodyOf(JsonObject student) {
        for (JsonElement element : state.getAsJsonArray("jointCustody")) {
            if (element.getAsJsonObject().get("StudentID").getAsInt() == student.get("StudentID").getAsInt()) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The seeded programs of the student's school the student attends (SPECIFIC) or may book (GENERIC). */
    private List<JsonObject> aspsOf(JsonObject student) {
        List<JsonObject> asps = new ArrayList<>();
        List<String> attended = new ArrayList<>();
        for (String aspId : student.get("AspID").getAsString().split(",")) {
            attended.add(aspId.trim());
        }
        for (JsonElement element : findSchool(student.get("SchoolID").getAsString()).getAsJsonArray("Asps")) {
            JsonObject asp = element.getAsJsonObject();
            if ("GENERIC".equals(asp.get("AspType").getAsString()) || attended.contains(asp.get("AspID").getAsString())) {
                asps.add(aspJson(asp));
            }
        }
        return asps;
    }

    private JsonObject findAsp(JsonObject student, String aspId) {
        for (JsonElement element : findSchool(student.get("SchoolID").getAsString()).getAsJsonArray("Asps")) {
            if (element.getAsJsonObject().get("AspID").getAsString().equals(aspId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A program as the schedule screens read it: its week days ("Mon") with their time, the
     * session as its start and end, and for a GENERIC one its days a week.
     */
    private JsonObject aspJson(JsonObject asp) {
        JsonObject listed = new JsonObject();
        listed.addProperty("AspID", asp.get("AspID").getAsInt());
        listed.addProperty("AspName", asp.get("AspName").getAsString());
        listed.addProperty("AspType", asp.get("AspType").getAsString());
        LocalDate[] session = schoolSession();
        listed.addProperty("StartDate", session[0].toString());
        listed.addProperty("EndDate", session[1].toString());
        JsonArray schedule = new JsonArray();
        for (String day : asp.get("Days").getAsString().split(",")) {
            JsonObject weekDay = new JsonObject();
            weekDay.addProperty("WeekDay", day.trim().substring(0, 3));
            weekDay.addProperty("ProgramTime", displayTime(asp.get("Time").getAsString()));
            schedule.add(weekDay);
        }
        listed.addProperty("DaysPerWeek", schedule.size());
        listed.addProperty("LocationName", asp.get("LocationName").getAsString());
        listed.add("Schedule", schedule);
        return listed;
    }

    private JsonObject exceptionJson(JsonObject student, JsonObject exception) {
        JsonObject listed = new JsonObject();
        listed.addProperty("ScheduleID", exception.get("ScheduleID").getAsString());
        listed.addProperty("AspID", exception.get("AspID").getAsInt());
        JsonObject asp = findAsp(student, exception.get("AspID").getAsString());
        listed.addProperty("AspName", asp == null ? "" : asp.get("AspName").getAsString());
        listed.addProperty("ExceptionTypeID", exception.get("ExceptionTypeID").getAsInt());
        for (JsonElement element : state.getAsJsonArray("exceptionTypes")) {
            if (element.getAsJsonObject().get("ExceptionTypeID").getAsInt() == exception.get("ExceptionTypeID").getAsInt()) {
                listed.addProperty("Name", element.getAsJsonObject().get("Name").getAsString());
            }
        }
        listed.addProperty("ExceptionTime", exception.get("ExceptionTime").getAsString());
        for (JsonElement element : state.getAsJsonArray("pickupMethods")) {
            if (element.getAsJsonObject().get("PickupMethodID").getAsInt() == exception.get("PickupMethodID").getAsInt()) {
                listed.addProperty("PickupMethodName", element.getAsJsonObject().get("Name").getAsString());
            }
        }
        listed.addProperty("ScheduledDate", exception.get("ScheduledDate").getAsString());
        // Grade and class by name, as the lists of exceptions show them.
        listed.addProperty("StandardID", student.get("StandardName").getAsString());
        listed.addProperty("ClassID", student.get("ClassID").getAsString());
        for (JsonElement element : findSchool(student.get("SchoolID").getAsString()).getAsJsonArray("Classes")) {
            if (element.getAsJsonObject().get("ClassID").getAsString().equals(student.get("ClassID").getAsString())) {
                listed.addProperty("ClassID", element.getAsJsonObject().get("ClassName").getAsString());
            }
        }
        return listed;
    }

    /**
     * The school session around today: from the seeded start ("MM-dd") on or before today to the
     * day before the next start.
     */
    private LocalDate[] schoolSession() {
        JsonObject session = state.getAsJsonObject("schoolSession");
        LocalDate today = LocalDate.now();
        MonthDay start = MonthDay.parse("--" + session.get("Start").getAsString());
        LocalDate first = start.atYear(today.getYear());
        if (first.isAfter(today)) {
            first = first.minusYears(1);
        }
        return new LocalDate[]{first, first.plusYears(1).minusDays(1)};
    }

    /** A 24-hour "HH:mm" time as "h:mm a" ("15:00" gives "3:00 PM"); other forms as they are. */
    private static String displayTime(String time) {
        try {
            return LocalTime.parse(time).format(DateTimeFormatter.ofPattern("h:mm a", Locale.US));
        } catch (DateTimeParseException e) {
            return time;
        }
    }

    // ---- student lists, a student's day and the school's exceptions

    /*
     * A school's grades and classes and its after-school programs (Asps: AspID, AspName, Days as
     * English weekday names, Time) come from the seed's school. An exception is a change to one
     * student's day (ScheduledDate "yyyy-MM-dd"), kept in the state's "scheduleExceptions" list (the parents' exceptions too) with
     * ScheduleID, StudentID, AspID (0 for the regular day), ExceptionTypeID, ExceptionTime and
     * PickupMethodID; its name is the one of the state's "exceptionTypes" with that id.
     */

    /**
     * The grades of one of the user's schools (SchoolID, else the selected one), each with its
     * classes: Grades [{Grade, StandardName, Classes [{ClassID, Class, ClassName}]}].
     */
    private JsonObject gradesAndClasses(Map<String, String> params, JsonObject user) {
        String schoolId = blank(params.get("SchoolID")) ? String.valueOf(selectedSchoolId(user)) : params.get("SchoolID").trim();
        JsonObject school = findSchool(schoolId);
        if (school == null || !user.getAsJsonArray("SchoolIDs").contains(school.get("SchoolID"))) {
            return error("You are not a member of this school.");
        }
        JsonArray grades = new JsonArray();
        for (JsonElement element : school.getAsJsonArray("Grades")) {
            JsonObject seedGrade = element.getAsJsonObject();
            JsonObject grade = new JsonObject();
            grade.add("Grade", seedGrade.get("StandardID"));
            grade.add("StandardName", seedGrade.get("StandardName"));
            JsonArray classes = new JsonArray();
            for (JsonElement classElement : school.getAsJsonArray("Classes")) {
                JsonObject seedClass = classElement.getAsJsonObject();
                if (seedClass.get("StandardID").getAsString().equals(seedGrade.get("StandardID").getAsString())) {
                    JsonObject schoolClass = new JsonObject();
                    schoolClass.add("ClassID", seedClass.get("ClassID"));
                    schoolClass.add("Class", seedClass.get("ClassName"));
                    schoolClass.add("ClassName", seedClass.get("ClassName"));
                    classes.add(schoolClass);
                }
            }
            grade.add("Classes", classes);
            grades.add(grade);
        }
        JsonObject answer = ok(null);
        answer.add("Grades", grades);
        return answer;
    }

    /**
     * The selected school's programs that run on the Date's weekday, as the app's Asp reads them.
     */
    private JsonObject aspList(Map<String, String> params, JsonObject user) {
        java.util.Date date = parseDay(params.get("Date"));
        if (date == null) {
            return error("Date must be a day as yyyy-MM-dd.");
        }
        JsonArray asps = new JsonArray();
        for (JsonElement element : findSchool(String.valueOf(selectedSchoolId(user))).getAsJsonArray("Asps")) {
            if (runsOn(element.getAsJsonObject(), date)) {
                asps.add(aspAnswer(element.getAsJsonObject()));
            }
        }
        JsonObject answer = ok(null);
        answer.add("Asps", asps);
        return answer;
    }

    /**
     * The selected school's students of the ClassIDs on the Date, in three lists: those with an
     * exception that day (ExceptionStudents), those in a program running that day (AspStudents)
     * and the others (RegularStudents).
     */
    private JsonObject studentsByClasses(Map<String, String> params) {
        return studentLists(params, "ClassIDs", "ClassID");
    }

    /**
     * The selected school's students of the AspIDs whose program runs on the Date, split into
     * ExceptionStudents and AspStudents (RegularStudents stays empty).
     */
    private JsonObject studentsByAsps(Map<String, String> params) {
        return studentLists(params, "AspIDs", "AspID");
    }

    private JsonObject studentLists(Map<String, String> params, String idsParam, String studentKey) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return error(SESSION_EXPIRED);
        }
        if (user.get("fRole").getAsInt() == 0) {
            return error("Only school staff can see the student lists.");
        }
        java.util.Date date = parseDay(params.get("Date"));
        if (date == null) {
            return error("Date must be a day as yyyy-MM-dd.");
        }
        List<String> ids = new ArrayList<>();
        for (String id : params.getOrDefault(idsParam, "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        int schoolId = selectedSchoolId(user);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
        JsonArray exceptionStudents = new JsonArray();
        JsonArray aspStudents = new JsonArray();
        JsonArray regularStudents = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("students")) {
            JsonObject student = element.getAsJsonObject();
            if (student.get("SchoolID").getAsInt() != schoolId || !ids.contains(student.get(studentKey).getAsString())) {
                continue;
            }
            JsonObject asp = aspOf(student);
            boolean inAsp = asp != null && runsOn(asp, date);
            if ("AspID".equals(studentKey) && !inAsp) {
                continue;
            }
            List<JsonObject> exceptions = exceptionsOf(student, day);
            JsonObject listed = listedStudent(student, inAsp ? asp : null, exceptions);
            if (!exceptions.isEmpty()) {
                exceptionStudents.add(listed);
            } else if (inAsp) {
                aspStudents.add(listed);
            } else {
                regularStudents.add(listed);
            }
        }
        JsonObject answer = ok(null);
        answer.add("ExceptionStudents", exceptionStudents);
        answer.add("AspStudents", aspStudents);
        answer.add("RegularStudents", regularStudents);
        return answer;
    }

    /**
     * One student's Date: the student's program when it runs that day (Asps), the program days
     * booked for the student that day (AspStudentSchedules, each with its Asp), the day's
     * ExceptionSchedules and the regular day (RegularGradeSchedule) at the student's school.
     */
    private JsonObject studentSchedule(Map<String, String> params, JsonObject user) {
        JsonObject student = blank(params.get("StudentID")) ? null : findStudent(params.get("StudentID").trim());
        if (student == null || !user.getAsJsonArray("SchoolIDs").contains(student.get("SchoolID"))) {
            return error("The student was not found.");
        }
        java.util.Date date = parseDay(params.get("Date"));
        if (date == null) {
            return error("Date must be a day as yyyy-MM-dd.");
        }
        String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
        JsonArray asps = new JsonArray();
        JsonObject asp = aspOf(student);
        if (asp != null && runsOn(asp, date)) {
            asps.add(aspAnswer(asp));
        }
        JsonArray exceptions = new JsonArray();
        for (JsonObject exception : exceptionsOf(student, day)) {
            exceptions.add(exceptionAnswer(exception, student));
        }
        JsonObject regular = new JsonObject();
        regular.addProperty("StudentID", student.get("StudentID").getAsString());
        regular.addProperty("ScheduledDate", day);
        regular.add("StandardID", student.get("StandardID"));
        regular.addProperty("ClassID", classNameOf(student));
        regular.add("LocationName", findSchool(student.get("SchoolID").getAsString()).get("SchoolName"));
        JsonArray regularSchedules = new JsonArray();
        regularSchedules.add(regular);
        JsonArray bookings = bookingsOf(student, day);
        JsonObject answer = ok(null);
        answer.add("Asps", asps);
        answer.add("AspStudentSchedules", bookings);
        answer.add("ExceptionSchedules", exceptions);
        answer.add("RegularGradeSchedule", regularSchedules);
        return answer;
    }

    /**
     * A school user's exception for a student of the user's schools, on each "MM-dd-yyyy" day of
     * ScheduleValue ("Specific Days"), with ExceptionTypeID and, when sent, AspID (a program the
     * student is in), ExceptionTime and PickupMethodID.
     */
    private JsonObject addExceptionBySchoolUser(Map<String, String> params, JsonObject user) {
        if (user.get("fRole").getAsInt() == 0) {
            return error("Only school staff can change a student's day.");
        }
        JsonObject student = blank(params.get("StudentID")) ? null : findStudent(params.get("StudentID").trim());
        if (student == null || !user.getAsJsonArray("SchoolIDs").contains(student.get("SchoolID"))) {
            return error("The student was not found.");
        }
        if (!"Specific Days".equals(params.get("SeduleType"))) {
            return error("SeduleType must be Specific Days.");
        }
        int exceptionTypeId = (int) number(params.get("ExceptionTypeID"));
        if (exceptionTypeId <= 0) {
            return error("ExceptionTypeID is required.");
        }
        int aspId = (int) number(params.get("AspID"));
        if (aspId != 0 && (aspOf(student) == null || aspOf(student).get("AspID").getAsInt() != aspId)) {
            return error(student.get("Username").getAsString() + " is not in this after-school program.");
        }
        List<String> days = new ArrayList<>();
        SimpleDateFormat sent = new SimpleDateFormat("MM-dd-yyyy");
        sent.setLenient(false);
        for (String value : params.getOrDefault("ScheduleValue", "").split(",")) {
            try {
                days.add(new SimpleDateFormat("yyyy-MM-dd").format(sent.parse(value.trim())));
            } catch (java.text.ParseException e) {
                return error("ScheduleValue must be days as MM-dd-yyyy.");
            }
        }
        for (String day : days) {
            JsonObject exception = new JsonObject();
            exception.addProperty("ScheduleID", nextScheduleId());
            exception.add("StudentID", student.get("StudentID"));
            exception.addProperty("AspID", aspId);
            exception.addProperty("ExceptionTypeID", exceptionTypeId);
            exception.addProperty("ScheduledDate", day);
            exception.addProperty("ExceptionTime", params.getOrDefault("ExceptionTime", ""));
            exception.addProperty("PickupMethodID", (int) number(params.get("PickupMethodID")));
            state.getAsJsonArray("scheduleExceptions").add(exception);
        }
        return ok(student.get("Username").getAsString() + "'s schedule has been changed.");
    }

    /** Removes an exception of a student of the school user's schools. */
    private JsonObject deleteExceptionBySchoolUser(Map<String, String> params, JsonObject user) {
        if (user.get("fRole").getAsInt() == 0) {
            return error("Only school staff can change a student's day.");
        }
        JsonArray exceptions = state.getAsJsonArray("scheduleExceptions");
        for (int i = 0; i < exceptions.size(); i++) {
            JsonObject exception = exceptions.get(i).getAsJsonObject();
            JsonObject student = findStudent(exception.get("StudentID").getAsInt());
            if (exception.get("ScheduleID").getAsString().equals(params.get("ScheduleID"))
                    && user.getAsJsonArray("SchoolIDs").contains(student.get("SchoolID"))) {
                exceptions.remove(i);
                return ok("The exception has been cancelled.");
            }
        }
        return error("The exception was not found.");
    }

    /** A "yyyy-MM-dd" day, or null. */
    private static java.util.Date parseDay(String value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            return value == null ? null : format.parse(value.trim());
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** The student's program bookings on the dates that start with the prefix (a month or a day), each with its Asp. */
    private JsonArray bookingsOf(JsonObject student, String datePrefix) {
        JsonArray bookings = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("aspBookings")) {
            JsonObject booking = element.getAsJsonObject();
            if (booking.get("StudentID").getAsInt() == student.get("StudentID").getAsInt()
                    && booking.get("ScheduledDate").getAsString().startsWith(datePrefix)) {
                JsonObject listed = booking.deepCopy();
                listed.add("Asp", aspJson(findAsp(student, booking.get("AspID").getAsString())));
                bookings.add(listed);
            }
        }
        return bookings;
    }

    /** Whether the seed's program runs on the date's weekday (its Days are English day names). */
    private static boolean runsOn(JsonObject asp, java.util.Date date) {
        String weekday = new SimpleDateFormat("EEEE", java.util.Locale.US).format(date);
        for (String day : asp.get("Days").getAsString().split(",")) {
            if (day.trim().equalsIgnoreCase(weekday)) {
                return true;
            }
        }
        return false;
    }

    /** The seed program the student is in, or null. */
    private JsonObject aspOf(JsonObject student) {
        String aspId = student.has("AspID") ? student.get("AspID").getAsString() : "";
        for (JsonElement element : findSchool(student.get("SchoolID").getAsString()).getAsJsonArray("Asps")) {
            if (element.getAsJsonObject().get("AspID").getAsString().equals(aspId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A seed program as the app's Asp reads it: a SPECIFIC program (it runs on its weekdays) with
     * its Schedule of WeekDay ("Mon") and ProgramTime.
     */
    private static JsonObject aspAnswer(JsonObject asp) {
        JsonObject answer = new JsonObject();
        answer.addProperty("AspID", asp.get("AspID").getAsInt());
        answer.add("AspName", asp.get("AspName"));
        answer.addProperty("AspType", "SPECIFIC");
        answer.addProperty("LocationName", asp.has("LocationName") ? asp.get("LocationName").getAsString() : "");
        JsonArray schedule = new JsonArray();
        for (String day : asp.get("Days").getAsString().split(",")) {
            JsonObject weekday = new JsonObject();
            weekday.addProperty("WeekDay", day.trim().substring(0, 3));
            weekday.add("ProgramTime", asp.get("Time"));
            schedule.add(weekday);
        }
        answer.add("Schedule", schedule);
        return answer;
    }

    /** The student's exceptions on the day, in the order they were added. */
    private List<JsonObject> exceptionsOf(JsonObject student, String day) {
        List<JsonObject> found = new ArrayList<>();
        if (state.has("scheduleExceptions")) {
            for (JsonElement element : state.getAsJsonArray("scheduleExceptions")) {
                JsonObject exception = element.getAsJsonObject();
                if (exception.get("StudentID").getAsInt() == student.get("StudentID").getAsInt()
                        && exception.get("ScheduledDate").getAsString().equals(day)) {
                    found.add(exception);
                }
            }
        }
        return found;
    }

    /** The name of the state's exception type with this id; "Schedule change" when there is none. */
    private String exceptionTypeName(int exceptionTypeId) {
        if (state.has("exceptionTypes")) {
            for (JsonElement element : state.getAsJsonArray("exceptionTypes")) {
                if (element.getAsJsonObject().get("ExceptionTypeID").getAsInt() == exceptionTypeId) {
                    return element.getAsJsonObject().get("Name").getAsString();
                }
            }
        }
        return "Schedule change";
    }

    /** An exception as the app's ExceptionSchedule reads it. */
    private JsonObject exceptionAnswer(JsonObject exception, JsonObject student) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ScheduleID", exception.get("ScheduleID").getAsString());
        answer.add("AspID", exception.get("AspID"));
        JsonObject asp = exception.get("AspID").getAsInt() == 0 ? null : aspOf(student);
        answer.addProperty("AspName", asp == null ? "" : asp.get("AspName").getAsString());
        answer.add("ExceptionTypeID", exception.get("ExceptionTypeID"));
        answer.addProperty("Name", exceptionTypeName(exception.get("ExceptionTypeID").getAsInt()));
        answer.add("ExceptionTime", exception.get("ExceptionTime"));
        answer.addProperty("PickupMethodName", "");
        answer.add("ScheduledDate", exception.get("ScheduledDate"));
        answer.add("StandardID", student.get("StandardID"));
        answer.addProperty("ClassID", classNameOf(student));
        return answer;
    }

    /** The name of the student's class, or its id when the school does not list it. */
    private String classNameOf(JsonObject student) {
        for (JsonElement element : findSchool(student.get("SchoolID").getAsString()).getAsJsonArray("Classes")) {
            if (element.getAsJsonObject().get("ClassID").getAsString().equals(student.get("ClassID").getAsString())) {
                return element.getAsJsonObject().get("ClassName").getAsString();
            }
        }
        return student.get("ClassID").getAsString();
    }

    /**
     * A student of the student lists, with the program shown (AspName, when in one that day) and
     * the day's change as pickupMethod ("Early pick-up at 02:00 PM"), its exceptions joined.
     */
    private JsonObject listedStudent(JsonObject student, JsonObject asp, List<JsonObject> exceptions) {
        JsonObject listed = new JsonObject();
        for (String key : new String[]{"StudentID", "FirstName", "LastName", "Username", "StandardID", "StandardName", "ClassID", "Gender", "Photo", "SchoolID"}) {
            listed.add(key, student.get(key));
        }
        listed.addProperty("AspName", asp == null ? "" : asp.get("AspName").getAsString());
        listed.addProperty("LocationName", asp == null || !asp.has("LocationName") ? "" : asp.get("LocationName").getAsString());
        List<String> changes = new ArrayList<>();
        for (JsonObject exception : exceptions) {
            String name = exceptionTypeName(exception.get("ExceptionTypeID").getAsInt());
            String time = exception.get("ExceptionTime").getAsString();
            changes.add(time.isEmpty() ? name : name + " at " + time);
        }
        listed.addProperty("pickupMethod", String.join(", ", changes));
        return listed;
    }

    // ---- profiles: my profile, adults and vehicles

    /**
     * Stores the session user's Username, UserMobile (digits only), CountryCode and
     * CountrySymbolicCode, and the uploaded Photo and DriversLicenseImage parts, which are then
     * served at images/parents/ and images/licenses/ under the file name the user's profile names.
     */
    private JsonObject profileUpdate(Map<String, String> params, JsonObject user) {
        if (blank(params.get("Username"))) {
            return error("Your name is required.");
        }
        String mobile = params.getOrDefault("UserMobile", "").replaceAll("[^0-9]", "");
        if (mobile.isEmpty()) {
            return error("Your mobile number is required.");
        }
        user.addProperty("Username", params.get("Username").trim());
        user.addProperty("UserMobile", mobile);
        for (String key : new String[]{"CountryCode", "CountrySymbolicCode"}) {
            if (params.containsKey(key)) {
                user.addProperty(key, params.get(key));
            }
        }
        storeImage(user, "Photo", "images/parents/", "parent_" + user.get("UserID").getAsInt());
        storeImage(user, "DriversLicenseImage", "images/licenses/", "license_" + user.get("UserID").getAsInt());
        return ok("Your profile has been updated.");
    }

    /**
     * Keeps the request's file part of that name, if any, as folder + a new file name, and stores
     * the file name under the same key of the holder.
     */
    private void storeImage(JsonObject holder, String part, String folder, String prefix) {
        Upload upload = uploads.get(part);
        if (upload == null) {
            return;
        }
        String extension = upload.fileName.contains(".") ? upload.fileName.substring(upload.fileName.lastIndexOf('.')) : "";
        String fileName = prefix + "_" + (images.size() + 1) + extension;
        images.put(folder + fileName, new Page(200, upload.contentType, upload.body));
        holder.addProperty(part, fileName);
    }

    /**
     * The session user's pick-up team in the sections AdultListFragment shows: the user's adults,
     * the users the user is an adult for, requests to join another's team, and requests the user
     * sent (an invitation to someone not registered has UserID "0"). HasChildren is 1 for a parent
     * of pupils; MyInfo.HasInvitation is 1 while a request to join waits.
     */
    private JsonObject adultDetails(Map<String, String> params, JsonObject user) {
        int userId = user.get("UserID").getAsInt();
        JsonArray mine = new JsonArray();
        JsonArray adultFor = new JsonArray();
        JsonArray requests = new JsonArray();
        JsonArray sent = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("adults")) {
            JsonObject link = element.getAsJsonObject();
            boolean approved = "Approved".equals(link.get("Status").getAsString());
            if (link.get("ParentID").getAsInt() == userId) {
                (approved ? mine : sent).add(adultRecord(findUserById(link.get("AdultID").getAsInt())));
            } else if (link.get("AdultID").getAsInt() == userId) {
                (approved ? adultFor : requests).add(adultRecord(findUserById(link.get("ParentID").getAsInt())));
            }
        }
        for (JsonElement element : invitations()) {
            JsonObject invitation = element.getAsJsonObject();
            if (invitation.get("ParentID").getAsInt() == userId) {
                JsonObject record = new JsonObject();
                record.addProperty("UserID", "0");
                record.addProperty("Username", invitation.get("Email").getAsString());
                record.add("Email", invitation.get("Email"));
                record.add("UserMobile", invitation.get("UserMobile"));
                sent.add(record);
            }
        }
        boolean hasChildren = false;
        for (JsonElement element : state.getAsJsonArray("students")) {
            hasChildren |= element.getAsJsonObject().get("ParentID").getAsInt() == userId;
        }
        JsonArray details = new JsonArray();
        details.add(adultSection("My Authorized Adults", "my_authorized_adult", mine));
        details.add(adultSection("I Am an Authorized Adult For", "i_am_adult_for", adultFor));
        details.add(adultSection("Requests to Join a Pickup Team", "authorized_adult_request", requests));
        details.add(adultSection("Requests Sent", "authorized_adult_requests_sent", sent));
        JsonObject myInfo = new JsonObject();
        myInfo.addProperty("HasInvitation", requests.size() > 0 ? 1 : 0);
        JsonObject answer = ok(null);
        answer.addProperty("HasChildren", hasChildren ? 1 : 0);
        answer.add("MyInfo", myInfo);
        answer.add("Details", details);
        return answer;
    }

    private static JsonObject adultSection(String title, String titleId, JsonArray records) {
        JsonObject section = new JsonObject();
        section.addProperty("Title", title);
        section.addProperty("TitleID", titleId);
        section.add("Record", records);
        return section;
    }

    /** A user as a row of the adults list. */
    private static JsonObject adultRecord(JsonObject user) {
        JsonObject record = new JsonObject();
        record.addProperty("UserID", user.get("UserID").getAsString());
        for (String key : new String[]{"Username", "Email", "CountryCode", "UserMobile", "Photo"}) {
            record.add(key, user.get(key));
        }
        return record;
    }

    /** Invitations sent to people not registered yet, made on first use. */
    private JsonArray invitations() {
        if (!state.has("invitations")) {
            state.add("invitations", new JsonArray());
        }
        return state.getAsJsonArray("invitations");
    }

    /** The link between a parent and an adult, or null. */
    private JsonObject findAdultLink(int parentId, int adultId) {
        for (JsonElement element : state.getAsJsonArray("adults")) {
            JsonObject link = element.getAsJsonObject();
            if (link.get("ParentID").getAsInt() == parentId && link.get("AdultID").getAsInt() == adultId) {
                return link;
            }
        }
        return null;
    }

    /**
     * Looks a user up by the email in Search. Unknown → refused (the app offers an invitation);
     * a user of none of the searcher's schools → refused with "User registered in another school";
     * otherwise Users holds the user (whether its mobile and email are verified, from its record),
     * with AlreadyInTeam when a request or link to the searcher's team exists.
     */
    private JsonObject searchAdult(Map<String, String> params, JsonObject user) {
        JsonObject found = findUserByEmail(params.get("Search"));
        if (found == null) {
            return error("No user is registered with " + params.get("Search") + ".");
        }
        boolean sameSchool = false;
        for (JsonElement schoolId : found.getAsJsonArray("SchoolIDs")) {
            sameSchool |= user.getAsJsonArray("SchoolIDs").contains(schoolId);
        }
        if (!sameSchool) {
            return error("User registered in another school");
        }
        JsonObject answer = ok(null);
        if (findAdultLink(user.get("UserID").getAsInt(), found.get("UserID").getAsInt()) != null) {
            answer.addProperty("AlreadyInTeam", 1);
        }
        JsonObject item = new JsonObject();
        item.addProperty("UserID", found.get("UserID").getAsString());
        item.add("Username", found.get("Username"));
        item.add("MobileVerified", found.get("MobileVerified"));
        item.add("EmailVerified", found.get("EmailVerified"));
        item.addProperty("IsSchoolUser", found.get("fRole").getAsInt() != 0);
        JsonArray users = new JsonArray();
        users.add(item);
        answer.add("Users", users);
        return answer;
    }

    /** Asks the user AdultID to join the session user's team; sent again, it stays one request. */
    private JsonObject sendAdultRequest(Map<String, String> params, JsonObject user) {
        JsonObject adult = findUserById(parseId(params.get("AdultID")));
        if (adult == null || adult == user) {
            return error("This user can't be added to your pickup team.");
        }
        JsonObject link = findAdultLink(user.get("UserID").getAsInt(), adult.get("UserID").getAsInt());
        if (link != null && "Approved".equals(link.get("Status").getAsString())) {
            return error(adult.get("Username").getAsString() + " is already on your pickup team.");
        }
        if (link == null) {
            link = new JsonObject();
            link.addProperty("AdultID", adult.get("UserID").getAsInt());
            link.addProperty("ParentID", user.get("UserID").getAsInt());
            link.add("StudentIDs", new JsonArray());
            link.addProperty("Status", "Requested");
            state.getAsJsonArray("adults").add(link);
        }
        return ok("Your request has been sent to " + adult.get("Username").getAsString() + ".");
    }

    /** Invites someone not registered yet, by Email and UserMobile (either may be missing). */
    private JsonObject sendJoinRequest(Map<String, String> params, JsonObject user) {
        if (blank(params.get("Email")) && blank(params.get("UserMobile"))) {
            return error("An email or a mobile number is required.");
        }
        JsonObject invitation = new JsonObject();
        invitation.addProperty("ParentID", user.get("UserID").getAsInt());
        invitation.addProperty("Email", params.getOrDefault("Email", "").trim());
        invitation.addProperty("UserMobile", params.getOrDefault("UserMobile", "").trim());
        for (JsonElement element : invitations()) {
            if (element.equals(invitation)) {
                return ok("Your invitation has been sent again.");
            }
        }
        invitations().add(invitation);
        return ok("Your invitation has been sent.");
    }

    /**
     * The session user answers AdultID's request to join AdultID's team: Flag 1 accepts, any other
     * value rejects (and deletes) it.
     */
    private JsonObject answerAdultRequest(Map<String, String> params, JsonObject user) {
        JsonObject link = findAdultLink(parseId(params.get("AdultID")), user.get("UserID").getAsInt());
        if (link == null || !"Requested".equals(link.get("Status").getAsString())) {
            return error("There is no such request.");
        }
        if ("1".equals(params.get("Flag"))) {
            link.addProperty("Status", "Approved");
            return ok("You have joined the pickup team.");
        }
        state.getAsJsonArray("adults").remove(link);
        return ok("The request has been rejected.");
    }

    /**
     * Deletes the session user's link of that status to AdultID: as the parent (my adult, my sent
     * request) or as the adult (the parent whose adult I am).
     */
    private JsonObject deleteAdultLink(Map<String, String> params, boolean asParent, String status) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return error(SESSION_EXPIRED);
        }
        int userId = user.get("UserID").getAsInt();
        int otherId = parseId(params.get("AdultID"));
        JsonObject link = asParent ? findAdultLink(userId, otherId) : findAdultLink(otherId, userId);
        if (link == null || !status.equals(link.get("Status").getAsString())) {
            return error("Nothing to delete.");
        }
        state.getAsJsonArray("adults").remove(link);
        return ok("Deleted.");
    }

    /**
     * Deletes the session user's invitation that the UserMobile given names as the app's list
     * gives it: its "email|mobile".
     */
    private JsonObject deleteJoinRequest(Map<String, String> params, JsonObject user) {
        for (JsonElement element : invitations()) {
            JsonObject invitation = element.getAsJsonObject();
            if (invitation.get("ParentID").getAsInt() == user.get("UserID").getAsInt()
                    && (invitation.get("Email").getAsString() + "|" + invitation.get("UserMobile").getAsString())
                            .equals(params.getOrDefault("UserMobile", "").trim())) {
                invitations().remove(invitation);
                return ok("The invitation has been deleted.");
            }
        }
        return error("Nothing to delete.");
    }

    /** The session user's vehicles, under Details. */
    private JsonObject vehicleList(Map<String, String> params, JsonObject user) {
        JsonArray vehicles = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("vehicles")) {
            if (element.getAsJsonObject().get("UserID").getAsInt() == user.get("UserID").getAsInt()) {
                vehicles.add(element.deepCopy());
            }
        }
        JsonObject answer = ok(null);
        answer.add("Details", vehicles);
        return answer;
    }

    /**
     * Adds a vehicle of the session user, or edits the one VehicleID names: fMake and fNumber are
     * required; fModel, fYear, fColor are stored as sent, and an fPhoto part is served at
     * images/vehicles/. The user's first vehicle is the primary one.
     */
    private JsonObject addVehicle(Map<String, String> params, JsonObject user) {
        int userId = user.get("UserID").getAsInt();
        if (blank(params.get("fMake"))) {
            return error("The make is required.");
        }
        if (blank(params.get("fNumber"))) {
            return error("The license plate number is required.");
        }
        JsonObject vehicle = null;
        int lastId = 0;
        boolean hasVehicle = false;
        for (JsonElement element : state.getAsJsonArray("vehicles")) {
            JsonObject candidate = element.getAsJsonObject();
            lastId = Math.max(lastId, candidate.get("VehicleID").getAsInt());
            hasVehicle |= candidate.get("UserID").getAsInt() == userId;
            if (params.containsKey("VehicleID") && candidate.get("VehicleID").getAsString().equals(params.get("VehicleID"))) {
                vehicle = candidate;
            }
        }
        if (params.containsKey("VehicleID") && (vehicle == null || vehicle.get("UserID").getAsInt() != userId)) {
            return error("This vehicle was not found.");
        }
        String message = "Your vehicle has been updated.";
        if (vehicle == null) {
            vehicle = new JsonObject();
            vehicle.addProperty("VehicleID", lastId + 1);
            vehicle.addProperty("UserID", userId);
            vehicle.addProperty("Primary", hasVehicle ? 0 : 1);
            vehicle.addProperty("Photo", "");
            state.getAsJsonArray("vehicles").add(vehicle);
            message = "Your vehicle has been added.";
        }
        for (String key : new String[]{"fMake", "fModel", "fYear", "fColor", "fNumber"}) {
            vehicle.addProperty(key, params.getOrDefault(key, "").trim());
        }
        Upload photo = uploads.remove("fPhoto");
        if (photo != null) {
            uploads.put("Photo", photo);
            storeImage(vehicle, "Photo", "images/vehicles/", "vehicle_" + vehicle.get("VehicleID").getAsInt());
        }
        return ok(message);
    }

    /** Every make (Make) and every model of all makes (Model). */
    private JsonObject vehicleMakes(Map<String, String> params) {
        JsonArray makes = new JsonArray();
        JsonArray models = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("vehicleMakes")) {
            makes.add(element.getAsJsonObject().get("Make"));
            models.addAll(element.getAsJsonObject().getAsJsonArray("Models"));
        }
        JsonObject answer = ok(null);
        answer.add("Make", makes);
        answer.add("Model", models);
        return answer;
    }

    /** The models of the Make given (none for a make not known). */
    private JsonObject vehicleModels(Map<String, String> params) {
        JsonArray models = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("vehicleMakes")) {
            if (element.getAsJsonObject().get("Make").getAsString().equalsIgnoreCase(params.getOrDefault("Make", ""))) {
                models.addAll(element.getAsJsonObject().getAsJsonArray("Models"));
            }
        }
        JsonObject answer = ok(null);
        answer.add("Model", models);
        return answer;
    }

    private static int parseId(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- school staff pick-ups: arrivals, confirmations, exceptions, student search

    /*
     * A pick-up under way may also carry CarLineOrder (the car-line place the school gave it),
     * ChildReadySent and SentToPickupLocation (the school told the driver the pupils are ready, or
     * sent them to the pick-up point), SignatureRequested (the school asked the adult to sign
     * before the pick-up is confirmed), Dismissed (pupils who left another way) and, once
     * confirmed, SchoolStaffName, DriverName and DriversLicensePhoto. Sending pupils to a pick-up
     * point starts a pick-up without an adult (AdultID 0), confirmed there by a chosen adult or a
     * named driver. Pupils who leave on foot or by bus are recorded as completed pick-ups without
     * an adult, with PickupMode 1 (on foot) or 2 (by bus).
     */

    /** Null when the user is signed-in school staff, else the refusal. */
    private static JsonObject staffRefusal(JsonObject user) {
        if (user == null) {
            return error(SESSION_EXPIRED);
        }
        return user.get("fRole").getAsInt() == 0 ? error("Only school staff can do this.") : null;
    }

    /** The pupils named by the request, each of one of the user's schools; null when one is not. */
    private List<JsonObject> staffStudents(JsonObject user, List<String> studentIds) {
        List<JsonObject> students = new ArrayList<>();
        for (String studentId : studentIds) {
            JsonObject student = findStudent(studentId);
            if (student == null || !user.getAsJsonArray("SchoolIDs").contains(student.get("SchoolID"))) {
                return null;
            }
            students.add(student);
        }
        return students;
    }

    private JsonObject findPickup(String pickupId) {
        for (JsonElement element : state.getAsJsonArray("pickups")) {
            if (element.getAsJsonObject().get("PickupID").getAsString().equals(pickupId == null ? "" : pickupId.trim())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static int intOf(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsInt() : 0;
    }

    /** The pupils of the pick-up not picked up yet and not gone another way. */
    private List<JsonObject> waitingStudents(JsonObject pickup) {
        List<JsonObject> students = new ArrayList<>();
        JsonArray dismissed = pickup.has("Dismissed") ? pickup.getAsJsonArray("Dismissed") : new JsonArray();
        for (JsonElement studentId : pickup.getAsJsonArray("StudentIDs")) {
            if (!pickup.getAsJsonArray("PickedUp").contains(studentId) && !dismissed.contains(studentId)) {
                students.add(findStudent(studentId.getAsString()));
            }
        }
        return students;
    }

    /** The pick-ups under way in which the pupil still waits. */
    private List<JsonObject> pickupsWaitingFor(JsonObject student) {
        List<JsonObject> pickups = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("pickups")) {
            JsonObject pickup = element.getAsJsonObject();
            if (pickup.get("PickupState").getAsInt() == 0 && waitingStudents(pickup).contains(student)) {
                pickups.add(pickup);
            }
        }
        return pickups;
    }

    /** Whether the pupil was picked up, or left another way, today. */
    private boolean goneToday(JsonObject student) {
        for (JsonElement element : state.getAsJsonArray("pickups")) {
            JsonObject pickup = element.getAsJsonObject();
            if (pickup.get("PickupStart").getAsString().startsWith(today())
                    && pickup.getAsJsonArray("PickedUp").contains(student.get("StudentID"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The pupil as the school's lists read it: the pupil's fields, the adult of the pick-up under
     * way (ActivePickup, 0 when none) and where the pupil is collected: at the school, whose
     * PickupSignatureRequired tells whether the adult must sign.
     */
    private JsonObject pupilOf(JsonObject student) {
        JsonObject pupil = student.deepCopy();
        JsonObject pickup = activePickupWith(student.get("StudentID"));
        pupil.addProperty("ActivePickup", pickup != null ? pickup.get("AdultID").getAsInt() : 0);
        pupil.addProperty("ChildReadySent", pickup != null ? intOf(pickup, "ChildReadySent") : 0);
        pupil.addProperty("SentToPickupLocation", pickup != null ? intOf(pickup, "SentToPickupLocation") : 0);
        JsonObject school = findSchool(student.get("SchoolID").getAsString());
        JsonObject location = new JsonObject();
        location.addProperty("StudentID", student.get("StudentID").getAsString());
        location.addProperty("LocationID", "School_" + school.get("SchoolID").getAsString());
        location.addProperty("Name", school.get("SchoolName").getAsString());
        location.addProperty("SchoolID", school.get("SchoolID").getAsString());
        location.addProperty("Latitude", school.get("Latitude").getAsString());
        location.addProperty("Longitude", school.get("Longitude").getAsString());
        location.addProperty("PickupSignatureRequired", school.get("PickupSignatureRequired").getAsString());
        location.addProperty("DropoffSignatureRequired", school.get("DropoffSignatureRequired").getAsString());
        JsonArray locations = new JsonArray();
        locations.add(location);
        pupil.add("Locations", locations);
        JsonObject active = new JsonObject();
        active.add("LocationID", location.get("LocationID"));
        active.add("LocationName", location.get("Name"));
        active.add("StudentID", location.get("StudentID"));
        active.add("SchoolID", location.get("SchoolID"));
        pupil.add("ActivePickupData", active);
        return pupil;
    }

    /** A pick-up under way as the arrivals list reads it (the app's Pickup model). */
    private JsonObject arrivalOf(JsonObject pickup) {
        int adultId = pickup.get("AdultID").getAsInt();
        JsonObject adult = adultId > 0 ? findUserById(adultId) : null;
        JsonObject answer = new JsonObject();
        answer.add("PickupID", pickup.get("PickupID"));
        answer.addProperty("AdultID", adultId);
        String name = adult != null ? adult.get("Username").getAsString() : pickup.get("DriverName").getAsString();
        answer.addProperty("Username", name);
        answer.addProperty("AdultName", name);
        if (adult != null) {
            for (String key : new String[]{"UserMobile", "CountryCode", "Photo", "PickupMode", "DriversLicenseImage"}) {
                answer.add(key, adult.get(key));
            }
            JsonElement vehicle = primaryVehicle(adultId);
            if (vehicle.isJsonObject()) {
                for (String key : new String[]{"fMake", "fModel", "fYear", "fColor", "fNumber"}) {
                    answer.add(key, vehicle.getAsJsonObject().get(key));
                }
                answer.add("fPhoto", vehicle.getAsJsonObject().get("Photo"));
            }
        }
        for (String key : new String[]{"SchoolID", "PickupStart", "Latitude", "Longitude", "ArrivalDistance", "ArrivalDuration", "ChatID"}) {
            answer.add(key, pickup.get(key));
        }
        answer.addProperty("PickupState", pickup.get("PickupState").getAsString());
        String arrived = pickup.get("arrivedTime").getAsString();
        answer.add("arrivedTime", arrived.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(arrived));
        for (String key : new String[]{"CarLineOrder", "ChildReadySent", "SentToPickupLocation"}) {
            answer.addProperty(key, intOf(pickup, key));
        }
        JsonArray chats = new JsonArray();
        if (pickup.get("ChatID").getAsInt() > 0) {
            JsonObject chat = new JsonObject();
            chat.add("ChatID", pickup.get("ChatID"));
            chat.addProperty("UnreadCount", 0);
            chats.add(chat);
        }
        answer.add("ChatList", chats);
        JsonArray children = new JsonArray();
        for (JsonObject student : waitingStudents(pickup)) {
            children.add(pupilOf(student));
        }
        answer.add("ChildList", children);
        return answer;
    }

    /**
     * The pick-ups under way at the staff user's selected school that still have pupils waiting,
     * those with a car-line place first in its order, then the others as they started; the
     * rideshares on the way for its pupils (RidesharePickups, each with its Student); with the
     * School and the Schooluser (classes and after-school programs the user sees).
     */
    private JsonObject arrivals(Map<String, String> params, JsonObject user) {
        int schoolId = selectedSchoolId(user);
        JsonObject school = null;
        for (JsonElement element : schoolsOf(user)) {
            if (element.getAsJsonObject().get("SchoolID").getAsInt() == schoolId) {
                school = element.getAsJsonObject();
            }
        }
        JsonObject schoolUser = new JsonObject();
        schoolUser.add("UserID", user.get("UserID"));
        schoolUser.add("Username", user.get("Username"));
        schoolUser.add("Classcsv", user.has("Classcsv") ? user.get("Classcsv") : JsonNull.INSTANCE);
        schoolUser.add("AspIDs", user.has("AspIDs") ? user.get("AspIDs") : new JsonArray());
        List<JsonObject> underWay = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("pickups")) {
            JsonObject pickup = element.getAsJsonObject();
            if (pickup.get("PickupState").getAsInt() == 0 && pickup.get("SchoolID").getAsInt() == schoolId
                    && !waitingStudents(pickup).isEmpty()) {
                underWay.add(pickup);
            }
        }
        underWay.sort((a, b) -> Integer.compare(intOf(a, "CarLineOrder") == 0 ? Integer.MAX_VALUE : intOf(a, "CarLineOrder"),
                intOf(b, "CarLineOrder") == 0 ? Integer.MAX_VALUE : intOf(b, "CarLineOrder")));
        JsonArray pickups = new JsonArray();
        for (JsonObject pickup : underWay) {
            pickups.add(arrivalOf(pickup));
        }
        JsonObject answer = ok(null);
        answer.add("School", school);
        answer.add("Schooluser", schoolUser);
        answer.add("Pickups", pickups);
        JsonArray rideshares = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("students")) {
            JsonObject rideshare = activeRideshareOf(element.getAsJsonObject().get("StudentID"));
            if (rideshare != null && element.getAsJsonObject().get("SchoolID").getAsInt() == schoolId) {
                JsonObject entry = rideshare.deepCopy();
                entry.add("Student", pupilOf(element.getAsJsonObject()));
                rideshares.add(entry);
            }
        }
        answer.add("RidesharePickups", rideshares);
        return answer;
    }

    /**
     * The manual pick-up path also carries the exceptions: SendToPickupLocation 1 sends the pupils
     * to a pick-up point, a PickupMode lets them leave on foot (1) or by bus (2); anything else is
     * a pick-up confirmed by an adult or a named driver, of which each pupil's parent is told.
     */
    private JsonObject manualPickupOrException(Map<String, String> params) {
        if ("1".equals(params.get("SendToPickupLocation"))) {
            return sendToPickupPoint(params);
        }
        if (!blank(params.get("PickupMode"))) {
            return leaveWithoutAdult(params);
        }
        JsonObject user = sessionUser(params);
        List<JsonObject> students = user == null ? null : staffStudents(user, studentIdsOf(params));
        JsonObject answer = manualPickup(params);
        if (answer.get("Result").getAsInt() == 1) {
            recordConfirmation(user, students, params);
        }
        return answer;
    }

    /**
     * Stores who confirmed the pupils' latest pick-up (and the driver's name, licence photo ID or
     * signature sent with it) and tells each pupil's parent.
     */
    private void recordConfirmation(JsonObject user, List<JsonObject> students, Map<String, String> params) {
        for (JsonObject student : students) {
            JsonObject latest = null;
            for (JsonElement element : state.getAsJsonArray("pickups")) {
                if (element.getAsJsonObject().getAsJsonArray("PickedUp").contains(student.get("StudentID"))) {
                    latest = element.getAsJsonObject();
                }
            }
            latest.add("SchoolStaffName", user.get("Username"));
            if (!blank(params.get("DriverName"))) {
                latest.addProperty("DriverName", params.get("DriverName").trim());
            }
            if (!blank(params.get("ID"))) {
                latest.addProperty("DriversLicensePhoto", params.get("ID"));
            }
            if (!blank(params.get("Signature"))) {
                latest.addProperty("Signature", params.get("Signature"));
            }
            String by = latest.get("AdultID").getAsInt() > 0
                    ? findUserById(latest.get("AdultID").getAsInt()).get("Username").getAsString()
                    : latest.get("DriverName").getAsString();
            addNotification(student.get("ParentID").getAsInt(), user.get("UserID").getAsInt(), "117",
                    student.get("Username").getAsString() + " was picked up by " + by + ".");
        }
    }

    /**
     * A pick-up the school confirms (students/pickup): the pick-up under way named by PickupID,
     * with the adult (AdultID, else the pick-up's own) or a driver named in DriverName; or the
     * pupils named by StudentID with AdultID, as mobile_v2/pickup/manual takes them; a pupil's
     * rideshare under way today is picked up by its driver and ends (State 1) with the licence
     * photo. ID carries a photo of the driver's licence. Each pupil's parent is told.
     */
    private JsonObject confirmPickup(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        JsonObject refusal = staffRefusal(user);
        if (refusal != null) {
            return refusal;
        }
        if (blank(params.get("PickupID"))) {
            List<JsonObject> students = staffStudents(user, studentIdsOf(params));
            if (students == null) {
                return error("The student was not found.");
            }
            JsonObject rideshare = students.isEmpty() ? null : activeRideshareOf(students.get(0).get("StudentID"));
            if (rideshare != null) {
                params = new HashMap<>(params);
                params.remove("AdultID");
                params.put("DriverName", rideshare.get("DriverName").getAsString());
            }
            JsonObject answer = manualPickup(params);
            if (answer.get("Result").getAsInt() == 1) {
                recordConfirmation(user, students, params);
                if (rideshare != null) {
                    rideshare.addProperty("State", 1);
                    rideshare.addProperty("DriversLicensePhoto", params.getOrDefault("ID", ""));
                }
            }
            return answer;
        }
        JsonObject pickup = findPickup(params.get("PickupID"));
        if (pickup == null || !user.getAsJsonArray("SchoolIDs").contains(pickup.get("SchoolID"))) {
            return error("The pick-up was not found.");
        }
        if (pickup.get("PickupState").getAsInt() != 0) {
            return error("This pick-up has already been confirmed.");
        }
        String driverName = params.getOrDefault("DriverName", "").trim();
        int adultId = !blank(params.get("AdultID")) ? (int) number(params.get("AdultID"))
                : driverName.isEmpty() ? pickup.get("AdultID").getAsInt() : 0;
        if (adultId <= 0 && driverName.isEmpty()) {
            return error("The driver's name is required.");
        }
        if (adultId > 0 && pickup.get("AdultID").getAsInt() == 0) {
            // The adult chosen at the pick-up point collects the pupils sent there.
            pickup.addProperty("AdultID", adultId);
        }
        if (!driverName.isEmpty()) {
            pickup.addProperty("DriverName", driverName);
        }
        List<JsonObject> students = waitingStudents(pickup);
        completeWaiting(pickup, adultId);
        recordConfirmation(user, students, params);
        return ok("The pick-up of " + namesOf(students) + " has been confirmed.");
    }

    /**
     * Confirms the pupils still waiting in the pick-up, which ends: School_V2_ hears "Pickup
     * Completed" for each; the adult (if any) hears the same on Notify_V2_, or "Signature
     * Required" when the school requires a signature the pick-up does not carry yet.
     */
    private void completeWaiting(JsonObject pickup, int adultId) {
        JsonObject school = findSchool(pickup.get("SchoolID").getAsString());
        boolean sign = school.get("PickupSignatureRequired").getAsInt() == 1 && blank(pickup.get("Signature").getAsString());
        for (JsonObject student : waitingStudents(pickup)) {
            pickup.getAsJsonArray("PickedUp").add(student.get("StudentID"));
            JsonObject completed = event("Pickup Completed");
            completed.addProperty("AdultID", adultId);
            completed.add("StudentID", student.get("StudentID"));
            publish(channelName("School_V2_", school.get("SchoolID").getAsInt()), completed);
            if (adultId > 0 && sign) {
                JsonObject signature = event("Signature Required");
                signature.addProperty("AdultID", adultId);
                signature.addProperty("RequestEarlyPickupReason", 0);
                signature.add("PickupID", pickup.get("PickupID"));
                signature.add("StudentID", student.get("StudentID"));
                publish(channelName("Notify_V2_", adultId), signature);
            } else if (adultId > 0) {
                publish(channelName("Notify_V2_", adultId), completed);
            }
        }
        pickup.addProperty("PickupState", 1);
        if (pickup.get("AdultID").getAsInt() > 0) {
            findUserById(pickup.get("AdultID").getAsInt()).addProperty("StartDrive", "0");
        }
    }

    /**
     * The adult's signature for a pick-up (pickup/addSignature); when the school asked for it
     * before confirming, the signature confirms the pupils still waiting, for the staff member who
     * asked.
     */
    private JsonObject addSignatureAndComplete(Map<String, String> params) {
        JsonObject answer = addPickupSignature(params);
        JsonObject pickup = findPickup(params.get("PickupID"));
        if (answer.get("Result").getAsInt() == 1 && intOf(pickup, "SignatureRequested") == 1 && pickup.get("PickupState").getAsInt() == 0) {
            pickup.addProperty("SignatureRequested", 0);
            List<JsonObject> students = waitingStudents(pickup);
            completeWaiting(pickup, pickup.get("AdultID").getAsInt());
            recordConfirmation(findUserById(pickup.get("SignatureRequestedBy").getAsInt()), students, new HashMap<>());
            answer = ok("The signature has been added and the pick-up confirmed.");
        }
        return answer;
    }

    /**
     * The school asks the adult of the pick-up under way at the school (AdultID, SchoolID) to sign
     * before it is confirmed: {"Event": "Signature Required", "AdultID", "RequestEarlyPickupReason":
     * 0, "PickupID", "StudentID"} on the adult's Notify_V2_ channel.
     */
    private JsonObject requestPickupSignature(Map<String, String> params, JsonObject user) {
        JsonObject pickup = activePickupOf((int) number(params.get("AdultID")));
        if (pickup == null || !pickup.get("SchoolID").getAsString().equals(params.getOrDefault("SchoolID", "").trim())) {
            return error("No pick-up by this adult is under way at the school.");
        }
        pickup.addProperty("SignatureRequested", 1);
        pickup.add("SignatureRequestedBy", user.get("UserID"));
        JsonObject signature = event("Signature Required");
        signature.add("AdultID", pickup.get("AdultID"));
        signature.addProperty("RequestEarlyPickupReason", 0);
        signature.add("PickupID", pickup.get("PickupID"));
        signature.add("StudentID", waitingStudents(pickup).get(0).get("StudentID"));
        publish(channelName("Notify_V2_", pickup.get("AdultID").getAsInt()), signature);
        return ok("The signature request has been sent.");
    }

    /** The pupils' classes and after-school programs, as a send-to-location alert names them. */
    private JsonObject locationAlert(JsonObject user, List<JsonObject> students, String message) {
        JsonArray classes = new JsonArray();
        JsonArray asps = new JsonArray();
        for (JsonObject student : students) {
            JsonObject school = findSchool(student.get("SchoolID").getAsString());
            for (JsonElement element : school.getAsJsonArray("Classes")) {
                if (element.getAsJsonObject().get("ClassID").getAsString().equals(student.get("ClassID").getAsString())) {
                    classes.add(element.getAsJsonObject().get("ClassName"));
                }
            }
            if (!student.get("AspID").getAsString().isEmpty()) {
                asps.add(student.get("AspID").getAsInt());
            }
        }
        JsonObject alert = new JsonObject();
        alert.add("SchoolUserID", user.get("UserID"));
        alert.addProperty("Message", message);
        alert.add("Classes", classes);
        alert.add("AspIDs", asps);
        return alert;
    }

    private static String namesOf(List<JsonObject> students) {
        List<String> names = new ArrayList<>();
        for (JsonObject student : students) {
            names.add(student.get("Username").getAsString());
        }
        return String.join(", ", names);
    }

    /**
     * Sends the pupils to a pick-up point: a pick-up without an adult starts there (School_V2_
     * hears "Pickup Started"), and the staff who see the pupils' classes or programs get the alert
     * on the school's SendChildToLocation_ channel.
     */
    private JsonObject sendToPickupPoint(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        JsonObject refusal = staffRefusal(user);
        if (refusal != null) {
            return refusal;
        }
        List<JsonObject> students = staffStudents(user, studentIdsOf(params));
        if (students == null) {
            return error("The student was not found.");
        }
        if (students.isEmpty()) {
            return error("Choose at least one student.");
        }
        JsonObject school = findSchool(students.get(0).get("SchoolID").getAsString());
        int pickupId = 0;
        for (JsonElement element : state.getAsJsonArray("pickups")) {
            pickupId = Math.max(pickupId, element.getAsJsonObject().get("PickupID").getAsInt());
        }
        JsonArray studentIds = new JsonArray();
        for (JsonObject student : students) {
            studentIds.add(student.get("StudentID"));
        }
        JsonObject pickup = new JsonObject();
        pickup.addProperty("PickupID", pickupId + 1);
        pickup.addProperty("AdultID", 0);
        pickup.addProperty("DriverName", "");
        pickup.addProperty("PickupStart", now());
        pickup.addProperty("PickupState", 0);
        pickup.add("Latitude", school.get("Latitude"));
        pickup.add("Longitude", school.get("Longitude"));
        pickup.addProperty("ArrivalDistance", 0);
        pickup.addProperty("ArrivalDuration", 0);
        pickup.addProperty("arrivedTime", "");
        pickup.addProperty("Signature", "");
        pickup.addProperty("EarlyPickupReason", "");
        pickup.add("SchoolID", school.get("SchoolID"));
        pickup.add("StudentIDs", studentIds);
        pickup.add("PickedUp", new JsonArray());
        pickup.addProperty("ChatID", chatIdOf(students.get(0)));
        pickup.addProperty("SentToPickupLocation", 1);
        state.getAsJsonArray("pickups").add(pickup);

        JsonObject started = event("Pickup Started");
        started.addProperty("AdultID", 0);
        started.add("PickupID", pickup.get("PickupID"));
        started.add("StudentIDs", studentIds);
        publish(channelName("School_V2_", school.get("SchoolID").getAsInt()), started);
        String message = namesOf(students) + (students.size() == 1 ? " was" : " were") + " sent to the pickup point.";
        publish(channelName("SendChildToLocation_", school.get("SchoolID").getAsInt()), locationAlert(user, students, message));
        return ok(message);
    }

    /**
     * The pupils leave without an adult, on foot (PickupMode 1) or by bus (2): each leaves any
     * pick-up under way, a completed pick-up records how, School_V2_ hears "Pickup Completed"
     * and the parent is told.
     */
    private JsonObject leaveWithoutAdult(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        JsonObject refusal = staffRefusal(user);
        if (refusal != null) {
            return refusal;
        }
        String mode = params.get("PickupMode").trim();
        if (!mode.equals("1") && !mode.equals("2")) {
            return error("PickupMode must be 1 (on foot) or 2 (by bus).");
        }
        List<JsonObject> students = staffStudents(user, studentIdsOf(params));
        if (students == null) {
            return error("The student was not found.");
        }
        if (students.isEmpty()) {
            return error("Choose at least one student.");
        }
        String how = mode.equals("1") ? "on foot" : "by bus";
        for (JsonObject student : students) {
            for (JsonObject underWay : pickupsWaitingFor(student)) {
                if (!underWay.has("Dismissed")) {
                    underWay.add("Dismissed", new JsonArray());
                }
                underWay.getAsJsonArray("Dismissed").add(student.get("StudentID"));
                if (waitingStudents(underWay).isEmpty()) {
                    underWay.addProperty("PickupState", 1);
                    if (underWay.get("AdultID").getAsInt() > 0) {
                        findUserById(underWay.get("AdultID").getAsInt()).addProperty("StartDrive", "0");
                    }
                }
            }
            JsonObject pickup = completedPickup(0, "", student);
            pickup.addProperty("PickupMode", Integer.parseInt(mode));
            pickup.add("SchoolStaffName", user.get("Username"));
            JsonObject completed = event("Pickup Completed");
            completed.addProperty("AdultID", 0);
            completed.add("StudentID", student.get("StudentID"));
            publish(channelName("School_V2_", student.get("SchoolID").getAsInt()), completed);
            addNotification(student.get("ParentID").getAsInt(), user.get("UserID").getAsInt(), "117",
                    student.get("Username").getAsString() + " left school " + how + ".");
        }
        return ok(namesOf(students) + " left " + how + ".");
    }

    /**
     * The school tells the adult of a pick-up under way (PickupID) that the pupils are ready: the
     * adult gets a notification, and {"Event": "Child Ready", "PickupID"} goes on the adult's
     * Notify_V2_ channel.
     */
    private JsonObject childReady(Map<String, String> params, JsonObject user) {
        JsonObject pickup = findPickup(params.get("PickupID"));
        if (pickup == null || pickup.get("PickupState").getAsInt() != 0) {
            return error("No such pick-up is under way.");
        }
        pickup.addProperty("ChildReadySent", 1);
        int adultId = pickup.get("AdultID").getAsInt();
        if (adultId > 0) {
            addNotification(adultId, user.get("UserID").getAsInt(), "116",
                    namesOf(waitingStudents(pickup)) + " is ready for pick-up.");
            JsonObject ready = event("Child Ready");
            ready.add("PickupID", pickup.get("PickupID"));
            publish(channelName("Notify_V2_", adultId), ready);
        }
        return ok("The driver has been told.");
    }

    /**
     * The school sends the pupils of the adult's pick-up under way (PickupUserID: the adult) to
     * the pick-up location; the staff there get the alert on SendChildToLocation_.
     */
    private JsonObject readyToLeave(Map<String, String> params, JsonObject user) {
        JsonObject pickup = activePickupOf((int) number(params.get("PickupUserID")));
        if (pickup == null) {
            return error("No pick-up by this adult is under way.");
        }
        pickup.addProperty("SentToPickupLocation", 1);
        List<JsonObject> students = waitingStudents(pickup);
        publish(channelName("SendChildToLocation_", pickup.get("SchoolID").getAsInt()),
                locationAlert(user, students, namesOf(students) + " is on the way to the pickup location."));
        return ok("Sent to the pickup location.");
    }

    /** A car-line place (CarlineNumber, a whole number from 0 to 500) for a pick-up under way. */
    private JsonObject changeCarLine(Map<String, String> params, JsonObject user) {
        JsonObject pickup = findPickup(params.get("PickupID"));
        if (pickup == null || pickup.get("PickupState").getAsInt() != 0) {
            return error("No such pick-up is under way.");
        }
        String number = params.getOrDefault("CarlineNumber", "").trim();
        if (!number.matches("\\d{1,3}") || Integer.parseInt(number) > 500) {
            return error("The car line number must be a whole number from 0 to 500.");
        }
        pickup.addProperty("CarLineOrder", Integer.parseInt(number));
        return ok("The car line order has been changed.");
    }

    /** The pupils of the selected school not picked up (nor gone another way) today. */
    private JsonObject studentsNotPickedUp(Map<String, String> params, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("students")) {
            JsonObject student = element.getAsJsonObject();
            if (student.get("SchoolID").getAsInt() == selectedSchoolId(user) && !goneToday(student)) {
                list.add(pupilOf(student));
            }
        }
        JsonObject answer = ok(null);
        answer.add("Students", list);
        return answer;
    }

    /**
     * The selected school's pupils by grade and class, as Search Students reads them: Students
     * holds the grades ({"Grade", "StandardName", "Classes"}), each class {"ClassID", "Class",
     * "ClassName", "Students"}.
     */
    private JsonObject studentsBySchool(Map<String, String> params, JsonObject user) {
        JsonObject school = findSchool(String.valueOf(selectedSchoolId(user)));
        JsonArray grades = new JsonArray();
        for (JsonElement gradeElement : school.getAsJsonArray("Grades")) {
            JsonObject grade = gradeElement.getAsJsonObject();
            JsonArray classes = new JsonArray();
            for (JsonElement classElement : school.getAsJsonArray("Classes")) {
                JsonObject schoolClass = classElement.getAsJsonObject();
                if (!schoolClass.get("StandardID").getAsString().equals(grade.get("StandardID").getAsString())) {
                    continue;
                }
                JsonArray students = new JsonArray();
                for (JsonElement element : state.getAsJsonArray("students")) {
                    if (element.getAsJsonObject().get("ClassID").getAsString().equals(schoolClass.get("ClassID").getAsString())) {
                        students.add(pupilOf(element.getAsJsonObject()));
                    }
                }
                JsonObject entry = new JsonObject();
                entry.add("ClassID", schoolClass.get("ClassID"));
                entry.add("Class", schoolClass.get("ClassName"));
                entry.add("ClassName", schoolClass.get("ClassName"));
                entry.add("Students", students);
                classes.add(entry);
            }
            JsonObject entry = new JsonObject();
            entry.add("Grade", grade.get("StandardName"));
            entry.add("StandardName", grade.get("StandardName"));
            entry.add("Classes", classes);
            grades.add(entry);
        }
        JsonObject answer = ok(null);
        answer.add("Students", grades);
        return answer;
    }

    /**
     * A pupil's pick-up team: Parents, the pupil's parent (CanPickup true) with the approved
     * adults of the parent's team named for the pupil (Adults).
     */
    private JsonObject pickupTeam(Map<String, String> params, JsonObject user) {
        List<JsonObject> students = staffStudents(user, studentIdsOf(params));
        if (students == null || students.size() != 1) {
            return error("The student was not found.");
        }
        JsonObject student = students.get(0);
        JsonObject parent = publicUser(findUserById(student.get("ParentID").getAsInt()));
        parent.addProperty("CanPickup", true);
        JsonArray adults = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("adults")) {
            JsonObject adult = element.getAsJsonObject();
            if (adult.get("ParentID").getAsInt() == student.get("ParentID").getAsInt()
                    && "Approved".equals(adult.get("Status").getAsString())
                    && adult.getAsJsonArray("StudentIDs").contains(student.get("StudentID"))) {
                adults.add(publicUser(findUserById(adult.get("AdultID").getAsInt())));
            }
        }
        parent.add("Adults", adults);
        JsonArray parents = new JsonArray();
        parents.add(parent);
        JsonObject answer = ok(null);
        answer.add("Parents", parents);
        return answer;
    }

    /**
     * Where each pupil (StudentIDs, joined by commas) can be collected: none listed for a pupil
     * without an after-school program, else the pupil's class and the program (the Date is not
     * checked against the program's days).
     */
    private JsonObject aspsByStudents(Map<String, String> params, JsonObject user) {
        List<String> ids = new ArrayList<>();
        for (String id : params.getOrDefault("StudentIDs", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        List<JsonObject> students = staffStudents(user, ids);
        if (students == null || students.isEmpty()) {
            return error("The student was not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject student : students) {
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"StudentID", "FirstName", "LastName", "Username", "SchoolID", "ClassID"}) {
                entry.add(key, student.get(key));
            }
            JsonArray locations = new JsonArray();
            if (!student.get("AspID").getAsString().isEmpty()) {
                JsonObject school = findSchool(student.get("SchoolID").getAsString());
                for (JsonElement element : school.getAsJsonArray("Classes")) {
                    if (element.getAsJsonObject().get("ClassID").getAsString().equals(student.get("ClassID").getAsString())) {
                        locations.add(location(student, school, null, "Class " + element.getAsJsonObject().get("ClassName").getAsString()));
                    }
                }
                locations.add(location(student, school, student.get("AspID").getAsString(), student.get("AspName").getAsString()));
            }
            entry.add("Locations", locations);
            list.add(entry);
        }
        JsonObject answer = ok(null);
        answer.add("Students", list);
        return answer;
    }

    private static JsonObject location(JsonObject student, JsonObject school, String aspId, String name) {
        JsonObject location = new JsonObject();
        location.addProperty("StudentID", student.get("StudentID").getAsString());
        if (aspId != null) {
            location.addProperty("AspID", aspId);
            location.addProperty("AspName", name);
        }
        location.addProperty("LocationID", (aspId != null ? "Asp_" + aspId : "Class_" + student.get("ClassID").getAsString()));
        location.addProperty("Name", name);
        location.addProperty("SchoolID", school.get("SchoolID").getAsString());
        location.addProperty("Latitude", school.get("Latitude").getAsString());
        location.addProperty("Longitude", school.get("Longitude").getAsString());
        location.addProperty("PickupSignatureRequired", school.get("PickupSignatureRequired").getAsString());
        return location;
    }

    /**
     * A pupil's completed pick-ups, newest first (Count, Pickups), with who collected the pupil
     * (AdultName) and the staff member who confirmed it (SchoolStaffName).
     */
    private JsonObject pickupHistory(Map<String, String> params, JsonObject user) {
        List<JsonObject> students = staffStudents(user, studentIdsOf(params));
        if (students == null || students.size() != 1) {
            return error("The student was not found.");
        }
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("pickups")) {
            JsonObject pickup = element.getAsJsonObject();
            if (pickup.get("PickupState").getAsInt() == 1 && pickup.getAsJsonArray("PickedUp").contains(students.get(0).get("StudentID"))) {
                JsonObject entry = new JsonObject();
                entry.add("PickupID", pickup.get("PickupID"));
                entry.add("AdultID", pickup.get("AdultID"));
                int adultId = pickup.get("AdultID").getAsInt();
                entry.addProperty("AdultName", adultId > 0 ? findUserById(adultId).get("Username").getAsString() : pickup.get("DriverName").getAsString());
                entry.add("PickupStart", pickup.get("PickupStart"));
                entry.addProperty("PickupState", "1");
                entry.addProperty("SchoolStaffName", pickup.has("SchoolStaffName") ? pickup.get("SchoolStaffName").getAsString() : "");
                entries.add(0, entry);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject entry : entries) {
            list.add(entry);
        }
        JsonObject answer = ok(null);
        answer.addProperty("Count", list.size());
        answer.add("Pickups", list);
        return answer;
    }

    // ---- the parent's pick-up run: dashboard, map, rideshare, the parent's drop-off screen

    /** The Mapbox Directions path (directions/v5/{user}/{profile}/{coordinates}) and the key its path is given under. */
    private static final String DIRECTIONS = "directions/v5";
    private static final String PATH_PARAM = "_path";

    /*
     * A rideshare is a driver the parent names for one pupil (state "rideshares"): StudentID, the
     * parent (AdultID), DriverName, LicenseNumber, RideshareServiceName, VehicleMake,
     * VehicleColor, DriverCellNo, Date, State (0 on the way, 1 done, 2 cancelled) and PickupID
     * (negative, never a pick-up's: the school's list keys both by it). A pick-up
     * cancelled by its adult gets PickupState 2.
     */

    private JsonArray rideshares() {
        if (!state.has("rideshares")) {
            state.add("rideshares", new JsonArray());
        }
        return state.getAsJsonArray("rideshares");
    }

    /** Today's rideshare on the way for the student, or null. */
    private JsonObject activeRideshareOf(JsonElement studentId) {
        for (JsonElement element : rideshares()) {
            JsonObject rideshare = element.getAsJsonObject();
            if (rideshare.get("StudentID").equals(studentId) && rideshare.get("State").getAsInt() == 0
                    && rideshare.get("Date").getAsString().equals(today())) {
                return rideshare;
            }
        }
        return null;
    }

    /**
     * What DashboardFragment and DropOffFragment read of a child listed by myStudents: its
     * pick-up places for today (Locations: its after-school program if it runs today), who
     * picks it up (AssignedUser, from its first schedule), today's pick-up under way
     * (ActivePickup, ActivePickupName, ActivePickupData for the user's own) or done (Pickedup,
     * LastPickup...), a rideshare (PickupType 1) and today's MorningAttendance.
     */
    private void addPickupState(JsonObject user, JsonObject student) {
        int userId = user.get("UserID").getAsInt();
        JsonElement studentId = student.get("StudentID");
        JsonObject school = findSchool(student.get("SchoolID").getAsString());
        // The dashboard reads a pick-up time as "h:mm a".
        try {
            student.addProperty("PickupTime", new SimpleDateFormat("h:mm a", java.util.Locale.US)
                    .format(new SimpleDateFormat("HH:mm").parse(student.get("PickupTime").getAsString())));
        } catch (java.text.ParseException e) {
            student.addProperty("PickupTime", "");
        }
        student.addProperty("ParentInCustodyID", student.get("ParentID").getAsInt());
        student.addProperty("RideshareEnabled", 1);
        student.addProperty("AssignmentID", "1");
        student.addProperty("ActiveAssignmentID", "1");
        int assignedUser = student.get("ParentID").getAsInt();
        for (JsonElement element : state.getAsJsonArray("schedules")) {
            if (element.getAsJsonObject().get("StudentID").equals(studentId)) {
                assignedUser = element.getAsJsonObject().get("AdultID").getAsInt();
                break;
            }
        }
        student.addProperty("AssignedUser", assignedUser);
        student.add("AssignedUserName", findUserById(assignedUser).get("Username"));

        JsonArray locations = new JsonArray();
        if (!blank(student.get("AspID").getAsString()) && runsOn(aspOf(student), new Date())) {
            JsonObject location = new JsonObject();
            location.addProperty("StudentID", studentId.getAsString());
            location.add("AspID", student.get("AspID"));
            location.add("AspName", student.get("AspName"));
            location.add("LocationID", student.get("AspID"));
            location.add("Name", school.get("SchoolName"));
            location.addProperty("Latitude", school.get("Latitude").getAsString());
            location.addProperty("Longitude", school.get("Longitude").getAsString());
            location.addProperty("SchoolID", school.get("SchoolID").getAsString());
            location.addProperty("EndTime", aspTime(school, student.get("AspID").getAsString()));
            location.addProperty("arrivedAutocompleteTime", school.get("arrivedAutocompleteTime").getAsString());
            location.addProperty("pickpuAutocompleteEnable", school.get("pickpuAutocompleteEnable").getAsString());
            location.addProperty("pickupArrivedDistance", school.get("pickupArrivedDistance").getAsString());
            location.addProperty("PickupSignatureRequired", school.get("PickupSignatureRequired").getAsString());
            location.addProperty("DropoffSignatureRequired", school.get("DropoffSignatureRequired").getAsString());
            locations.add(location);
        }
        student.add("Locations", locations);

        student.addProperty("ActivePickup", 0);
        student.addProperty("ActivePickupName", "");
        student.add("ActivePickupData", JsonNull.INSTANCE);
        student.addProperty("PickupType", 0);
        student.addProperty("Pickedup", 0);
        student.addProperty("LastPickup", 0);
        student.addProperty("LastPickupName", "");
        student.addProperty("LastPickupTime", "");
        student.addProperty("PickupState", 0);
        student.addProperty("PickupMode", 0);
        JsonObject pickup = activePickupWith(studentId);
        JsonObject rideshare = activeRideshareOf(studentId);
        if (pickup != null) {
            JsonObject adult = findUserById(pickup.get("AdultID").getAsInt());
            student.add("ActivePickup", pickup.get("AdultID"));
            student.add("ActivePickupName", adult != null ? adult.get("Username") : pickup.get("DriverName"));
            student.add("PickupID", pickup.get("PickupID"));
            if (pickup.get("AdultID").getAsInt() == userId) {
                JsonObject data = new JsonObject();
                data.add("AdultID", pickup.get("AdultID"));
                data.addProperty("StudentID", studentId.getAsString());
                data.addProperty("SchoolID", pickup.get("SchoolID").getAsString());
                student.add("ActivePickupData", data);
            }
        } else if (rideshare != null) {
            student.add("ActivePickup", rideshare.get("AdultID"));
            student.add("ActivePickupName", rideshare.get("DriverName"));
            student.addProperty("PickupType", 1);
        } else {
            for (JsonElement element : state.getAsJsonArray("pickups")) {
                JsonObject done = element.getAsJsonObject();
                if (done.getAsJsonArray("PickedUp") != null && done.getAsJsonArray("PickedUp").contains(studentId)
                        && done.get("PickupStart").getAsString().startsWith(today())) {
                    JsonObject adult = findUserById(done.get("AdultID").getAsInt());
                    student.addProperty("Pickedup", 1);
                    student.add("LastPickup", done.get("AdultID"));
                    student.add("LastPickupName", adult != null ? adult.get("Username") : done.get("DriverName"));
                    student.addProperty("LastPickupTime", done.has("PickedUpTime") ? done.get("PickedUpTime").getAsString() : now());
                    student.addProperty("PickupState", 1);
                }
            }
        }

        student.add("MorningAttendance", JsonNull.INSTANCE);
        student.addProperty("AttendanceStatus", 0);
        for (JsonElement element : state.getAsJsonArray("morningAttendances")) {
            JsonObject attendance = element.getAsJsonObject();
            if (attendance.get("StudentID").equals(studentId) && attendance.get("Date").getAsString().equals(today())) {
                JsonObject entry = new JsonObject();
                entry.add("AttendanceID", attendance.get("AttendanceID"));
                entry.add("AspName", attendance.get("AspName"));
                entry.add("DropOffUsed", attendance.get("DropOffUsed"));
                JsonObject dropOff = dropOffOf(attendance);
                entry.addProperty("UnreadCount", dropOff != null ? unreadIn(dropOff.get("ChatID").getAsInt(), user.get("UserID")) : 0);
                if (dropOff != null) {
                    JsonObject publicDropOff = dropOff.deepCopy();
                    publicDropOff.remove("Signature");
                    entry.add("DropOff", publicDropOff);
                } else {
                    entry.add("DropOff", JsonNull.INSTANCE);
                }
                student.add("MorningAttendance", entry);
                student.add("AttendanceStatus", attendance.get("Confirmed"));
            }
        }
    }

    /** The after-school program's time at the school, "" when unknown. */
    private static String aspTime(JsonObject school, String aspId) {
        for (JsonElement element : school.getAsJsonArray("Asps")) {
            if (element.getAsJsonObject().get("AspID").getAsString().equals(aspId)) {
                return element.getAsJsonObject().get("Time").getAsString();
            }
        }
        return "";
    }

    /**
     * The distance of a pick-up's position to its school, in metres (DistanceToSchool); within
     * the school's pickupArrivedDistance (miles) the pick-up is marked arrived (Arrived 1, and
     * arrivedTime, when the app sent none, the time it arrived).
     */
    private void markArrival(JsonObject pickup, double latitude, double longitude) {
        JsonObject school = findSchool(pickup.get("SchoolID").getAsString());
        double distance = metres(latitude, longitude, school.get("Latitude").getAsDouble(), school.get("Longitude").getAsDouble());
        pickup.addProperty("DistanceToSchool", distance);
        if (distance <= school.get("pickupArrivedDistance").getAsDouble() * 1609) {
            pickup.addProperty("Arrived", 1);
            if (blank(pickup.get("arrivedTime").getAsString())) {
                pickup.addProperty("arrivedTime", now());
            }
        }
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * MapFragment's travel mode: PickupMode 1 (walking) or 0 (driving) becomes the user's, driving
     * kept as 2, the value User and Pickup read.
     */
    private JsonObject setPickupMode(Map<String, String> params, JsonObject user) {
        String mode = params.getOrDefault("PickupMode", "").trim();
        if (!mode.equals("1") && !mode.equals("0")) {
            return error("Unknown pick-up mode.");
        }
        user.addProperty("PickupMode", mode.equals("0") ? 2 : 1);
        return ok(null);
    }

    /**
     * The adult cancels the pick-up under way: it gets PickupState 2, the adult's StartDrive is
     * "0", and {"Event": "Pickup Cancelled", "AdultID", "PickupID"} goes on the school's
     * School_V2_ channel.
     */
    private JsonObject cancelPickup(Map<String, String> params, JsonObject user) {
        JsonObject pickup = activePickupOf(user.get("UserID").getAsInt());
        if (pickup == null) {
            return error("No pick-up is under way.");
        }
        pickup.addProperty("PickupState", 2);
        user.addProperty("StartDrive", "0");
        JsonObject payload = event("Pickup Cancelled");
        payload.add("AdultID", user.get("UserID"));
        payload.add("PickupID", pickup.get("PickupID"));
        publish(channelName("School_V2_", pickup.get("SchoolID").getAsInt()), payload);
        return ok("Your pick-up has been cancelled.");
    }

    /**
     * The parent names a rideshare driver for one pupil (a driver's name is needed unless the
     * service is a taxi); {"Event": "Pickup Started", "AdultID", "StudentIDs", "Rideshare": 1}
     * goes on the school's School_V2_ channel. A request without StudentID reads the user's
     * rideshares of today.
     */
    private JsonObject rideshare(Map<String, String> params, JsonObject user) {
        int userId = user.get("UserID").getAsInt();
        if (!params.containsKey("StudentID")) {
            JsonArray list = new JsonArray();
            for (JsonElement element : rideshares()) {
                if (element.getAsJsonObject().get("AdultID").getAsInt() == userId
                        && element.getAsJsonObject().get("Date").getAsString().equals(today())) {
                    list.add(element);
                }
            }
            JsonObject answer = ok(null);
            answer.add("Rideshares", list);
            return answer;
        }
        JsonObject student = findStudent(params.get("StudentID").trim());
        if (student == null || student.get("ParentID").getAsInt() != userId) {
            return error("The student was not found.");
        }
        String service = params.getOrDefault("RideshareServiceName", "").trim();
        if (service.isEmpty()) {
            return error("Please choose the pickup service.");
        }
        if (!service.equalsIgnoreCase("Taxi") && blank(params.get("DriverName"))) {
            return error("The driver's name is required.");
        }
        if (activePickupWith(student.get("StudentID")) != null || activeRideshareOf(student.get("StudentID")) != null) {
            return error(student.get("Username").getAsString() + " is already being picked up.");
        }
        JsonObject rideshare = new JsonObject();
        rideshare.addProperty("PickupID", -(rideshares().size() + 1));
        rideshare.add("StudentID", student.get("StudentID"));
        rideshare.addProperty("AdultID", userId);
        rideshare.addProperty("DriverName", service.equalsIgnoreCase("Taxi") && blank(params.get("DriverName")) ? service : params.get("DriverName").trim());
        for (String key : new String[]{"LicenseNumber", "VehicleMake", "VehicleColor", "DriverCellNo"}) {
            rideshare.addProperty(key, params.getOrDefault(key, "").trim());
        }
        rideshare.addProperty("RideshareServiceName", service);
        rideshare.addProperty("Date", today());
        rideshare.addProperty("State", 0);
        rideshares().add(rideshare);

        JsonObject payload = event("Pickup Started");
        payload.addProperty("AdultID", userId);
        JsonArray studentIds = new JsonArray();
        studentIds.add(student.get("StudentID"));
        payload.add("StudentIDs", studentIds);
        payload.addProperty("Rideshare", 1);
        publish(channelName("School_V2_", student.get("SchoolID").getAsInt()), payload);
        return ok("The school has been told that " + rideshare.get("DriverName").getAsString() + " ("
                + service + ") will pick up " + student.get("Username").getAsString() + ".");
    }

    /** The parent cancels the pupil's rideshare of today; "Pickup Cancelled" goes to the school. */
    private JsonObject cancelRideshare(Map<String, String> params, JsonObject user) {
        JsonObject student = findStudent(params.getOrDefault("StudentID", "").trim());
        JsonObject rideshare = student == null ? null : activeRideshareOf(student.get("StudentID"));
        if (rideshare == null || rideshare.get("AdultID").getAsInt() != user.get("UserID").getAsInt()) {
            return error("No rideshare is on the way for this student.");
        }
        rideshare.addProperty("State", 2);
        JsonObject payload = event("Pickup Cancelled");
        payload.add("AdultID", user.get("UserID"));
        payload.add("StudentID", student.get("StudentID"));
        publish(channelName("School_V2_", student.get("SchoolID").getAsInt()), payload);
        return ok("The rideshare for " + student.get("Username").getAsString() + " has been cancelled.");
    }

    /**
     * students/pickup from either side: school staff confirm a pick-up (confirmPickup); any other
     * user confirms the pupils of the user's own pick-up (adultPickup), as MapFragment does.
     */
    private JsonObject pickupByStaffOrAdult(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        return user != null && user.get("fRole").getAsInt() == 0 ? adultPickup(params) : confirmPickup(params);
    }

    /**
     * The adult confirms the pupils (StudentID, joined by commas) of the adult's own pick-up, under
     * way or picked up today, as MapFragment does from its confirm button or the signature panel
     * (Signature, EarlyPickupReason). The pick-up ends; {"Event": "Pickup Completed", "AdultID",
     * "StudentID"} goes on the school's School_V2_ channel and the adult's Notify_V2_ channel for
     * each pupil, which ends the adult's ride.
     */
    private JsonObject adultPickup(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return error(SESSION_EXPIRED);
        }
        int userId = user.get("UserID").getAsInt();
        List<String> ids = studentIdsOf(params);
        if (ids.isEmpty()) {
            return error("Choose the student who was picked up.");
        }
        JsonObject pickup = null;
        for (JsonElement element : state.getAsJsonArray("pickups")) {
            JsonObject candidate = element.getAsJsonObject();
            if (candidate.get("AdultID").getAsInt() == userId && candidate.get("PickupState").getAsInt() != 2
                    && candidate.get("PickupStart").getAsString().startsWith(today())
                    && candidate.getAsJsonArray("StudentIDs").contains(new JsonPrimitive(Integer.parseInt(ids.get(0))))) {
                pickup = candidate;
            }
        }
        if (pickup == null) {
            return error("No pick-up of this student was found.");
        }
        if (!blank(params.get("Signature"))) {
            pickup.addProperty("Signature", params.get("Signature"));
        }
        if (params.containsKey("EarlyPickupReason")) {
            pickup.addProperty("EarlyPickupReason", params.get("EarlyPickupReason"));
        }
        for (String id : ids) {
            JsonPrimitive studentId = new JsonPrimitive(Integer.parseInt(id));
            if (!pickup.getAsJsonArray("PickedUp").contains(studentId)) {
                pickup.getAsJsonArray("PickedUp").add(studentId);
            }
            JsonObject completed = event("Pickup Completed");
            completed.addProperty("AdultID", userId);
            completed.add("StudentID", studentId);
            publish(channelName("School_V2_", pickup.get("SchoolID").getAsInt()), completed);
            publish(channelName("Notify_V2_", userId), completed);
        }
        pickup.addProperty("PickupState", 1);
        user.addProperty("StartDrive", "0");
        return ok("The pick-up has been confirmed.");
    }

    /**
     * Stands for the school's web dashboard (no app screen sends it): a school user cancels
     * today's drop-off of an attendance (AttendanceID). The drop-off gets DropOffStatus 3
     * (cancelled), the attendance is no longer confirmed, and the adult's DropOffs_ channel hears
     * {"Event": "DropOffCancelled", "DropOffID": id}.
     */
    private JsonObject cancelDropOff(Map<String, String> params, JsonObject user) {
        if (user.get("fRole").getAsInt() == 0) {
            return error("Only school staff can cancel a drop-off.");
        }
        JsonObject attendance = null;
        for (JsonElement element : state.getAsJsonArray("morningAttendances")) {
            if (element.getAsJsonObject().get("AttendanceID").getAsString().equals(params.get("AttendanceID"))) {
                attendance = element.getAsJsonObject();
            }
        }
        JsonObject student = attendance == null ? null : findStudent(attendance.get("StudentID").getAsInt());
        JsonObject dropOff = attendance == null ? null : dropOffOf(attendance);
        if (student == null || dropOff == null || !user.getAsJsonArray("SchoolIDs").contains(student.get("SchoolID"))) {
            return error("The drop-off was not found.");
        }
        dropOff.addProperty("DropOffStatus", 3);
        attendance.addProperty("Confirmed", 0);
        JsonObject payload = event("DropOffCancelled");
        payload.add("DropOffID", dropOff.get("DropOffID"));
        publish(channelName("DropOffs_", student.get("SchoolID").getAsInt() + "_" + dropOff.get("AdultID").getAsInt()), payload);
        return ok(student.get("Username").getAsString() + "'s drop-off has been cancelled.");
    }

    /**
     * The Mapbox Directions call: a straight line from the first to the last coordinate of the
     * path ("lng,lat;lng,lat"), its length the great-circle distance and its duration that
     * distance at 1.4 m/s walking or 10 m/s for any other profile; the geometry is the line as a
     * precision-6 polyline.
     */
    private JsonObject directions(Map<String, String> params) {
        String[] parts = params.get(PATH_PARAM).split("/");
        String[] points = parts[parts.length - 1].split(";");
        if (parts.length < 5 || points.length < 2) {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "InvalidInput");
            answer.addProperty("message", "Two coordinates are needed.");
            return answer;
        }
        double[][] coordinates = new double[2][];
        for (int i = 0; i < 2; i++) {
            String[] lngLat = points[i == 0 ? 0 : points.length - 1].split(",");
            coordinates[i] = new double[]{Double.parseDouble(lngLat[0]), Double.parseDouble(lngLat[1])};
        }
        double distance = metres(coordinates[0][1], coordinates[0][0], coordinates[1][1], coordinates[1][0]);
        double duration = distance / ("walking".equals(parts[3]) ? 1.4 : 10);
        JsonObject leg = new JsonObject();
        leg.addProperty("distance", distance);
        leg.addProperty("duration", duration);
        leg.addProperty("summary", "");
        leg.add("steps", new JsonArray());
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route = new JsonObject();
        route.addProperty("distance", distance);
        route.addProperty("duration", duration);
        route.addProperty("weight", duration);
        route.addProperty("weight_name", "routability");
        route.addProperty("geometry", polyline6(coordinates));
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonArray waypoints = new JsonArray();
        for (double[] coordinate : coordinates) {
            JsonObject waypoint = new JsonObject();
            waypoint.addProperty("name", "");
            JsonArray location = new JsonArray();
            location.add(coordinate[0]);
            location.add(coordinate[1]);
            waypoint.add("location", location);
            waypoints.add(waypoint);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "Ok");
        answer.add("routes", routes);
        answer.add("waypoints", waypoints);
        answer.addProperty("uuid", UUID.randomUUID().toString());
        return answer;
    }

    /** Google's encoded polyline of [lng, lat] points, with six decimals. */
    private static String polyline6(double[][] coordinates) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] coordinate : coordinates) {
            long lat = Math.round(coordinate[1] * 1e6);
            long lng = Math.round(coordinate[0] * 1e6);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                encoded.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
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
    /** The route of a signed-in user's call: an unknown session is refused before the route answers. */
    private Function<Map<String, String>, JsonObject> signedIn(BiFunction<Map<String, String>, JsonObject, JsonObject> route) {
        return params -> {
            JsonObject user = sessionUser(params);
            return user == null ? error(SESSION_EXPIRED) : route.apply(params, user);
        };
    }

    /** The route of a school staff member's call: anyone else is refused before the route answers. */
    private Function<Map<String, String>, JsonObject> staffOnly(BiFunction<Map<String, String>, JsonObject, JsonObject> route) {
        return params -> {
            JsonObject user = sessionUser(params);
            JsonObject refusal = staffRefusal(user);
            return refusal != null ? refusal : route.apply(params, user);
        };
    }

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

    /** The user without the keys kept private (password, role, school links). */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject publicUser = user.deepCopy();
        for (String key : PRIVATE_USER_KEYS) {
            publicUser.remove(key);
        }
        return publicUser;
    }

    /** The user's primary vehicle, or JSON null when there is none. */
    private JsonElement primaryVehicle(int userId) {
        JsonElement vehicle = JsonNull.INSTANCE;
        for (JsonElement element : state.getAsJsonArray("vehicles")) {
            JsonObject candidate = element.getAsJsonObject();
            if (candidate.get("UserID").getAsInt() == userId && candidate.get("Primary").getAsInt() == 1) {
                vehicle = candidate;
            }
        }
        return vehicle;
    }

    private JsonObject findStudent(int studentId) {
        return findStudent(String.valueOf(studentId));
    }

    private JsonObject findStudent(String studentId) {
        for (JsonElement element : state.getAsJsonArray("students")) {
            if (element.getAsJsonObject().get("StudentID").getAsString().equals(studentId)) {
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
