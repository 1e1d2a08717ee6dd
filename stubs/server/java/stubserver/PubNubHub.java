package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the PubNub service, as pubnub-gson 4.26.1 calls it over plain HTTP when its origin
 * is this server: time, subscribe (a long-poll with timetokens), publish (GET and POST), and the
 * presence heartbeat and leave. Published messages are kept in memory (the last 1000), each with
 * its own timetoken; a subscriber asks for what came after the timetoken it last got, so every
 * subscriber of a channel gets each message once. StubServer hands it every path under /time/,
 * /v2/subscribe/, /publish/ and /v2/presence/, and publishes through it what its actions announce.
 */
final class PubNubHub {

    /** How many published messages are kept. */
    static final int KEPT_MESSAGES = 1000;

    /** How long a subscribe call waits for a message before answering an empty list. */
    static final long LONG_POLL_MILLIS = 10000;

    /** One published message. */
    private static final class Message {
        final long timetoken;
        final String channel;
        final String subKey;
        final String publisher;
        final JsonElement payload;

        Message(long timetoken, String channel, String subKey, String publisher, JsonElement payload) {
            this.timetoken = timetoken;
            this.channel = channel;
            this.subKey = subKey;
            this.publisher = publisher;
            this.payload = payload;
        }
    }

    private final Deque<Message> messages = new ArrayDeque<>();
    private long lastTimetoken;

    /** Whether the path (without its leading slash) is one of the PubNub service's. */
    static boolean handles(String path) {
        return path.startsWith("time/") || path.startsWith("v2/subscribe/")
                || path.startsWith("publish/") || path.startsWith("v2/presence/");
    }

    /**
     * A new 17-digit timetoken (tenths of a microsecond since 1970), larger than every one given
     * before.
     */
    synchronized long nextTimetoken() {
        lastTimetoken = Math.max(lastTimetoken + 1, System.currentTimeMillis() * 10000);
        return lastTimetoken;
    }

    /**
     * Stores a message on the channel, wakes the waiting subscribers and gives its timetoken.
     * The publisher is the uuid the message is sent under; "server" for the backend's own.
     */
    synchronized long publish(String channel, String subKey, String publisher, JsonElement payload) {
        long timetoken = nextTimetoken();
        messages.addLast(new Message(timetoken, channel, subKey, publisher, payload));
        while (messages.size() > KEPT_MESSAGES) {
            messages.removeFirst();
        }
        notifyAll();
        return timetoken;
    }

    // ------------------------------------------------------------------ HTTP

    void handle(HttpExchange exchange) throws IOException {
        List<String> segments = new ArrayList<>();
        for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
            if (!segment.isEmpty()) {
                segments.add(decodePathSegment(segment));
            }
        }
        Map<String, String> query = StubServer.parseForm(exchange.getRequestURI().getRawQuery());
        JsonElement answer;
        int status = 200;
        try {
            if (segments.size() == 2 && segments.get(0).equals("time")) {
                answer = array(new JsonPrimitive(nextTimetoken()));
            } else if (segments.size() == 5 && segments.get(0).equals("v2") && segments.get(1).equals("subscribe")) {
                answer = subscribe(segments.get(2), segments.get(3), query);
            } else if ((segments.size() == 6 || segments.size() == 7) && segments.get(0).equals("publish")) {
                String message = segments.size() == 7 ? segments.get(6)
                        : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                long timetoken = publish(segments.get(4), segments.get(2), query.getOrDefault("uuid", ""), parseMessage(message));
                answer = array(new JsonPrimitive(1), new JsonPrimitive("Sent"), new JsonPrimitive(String.valueOf(timetoken)));
            } else if (segments.size() == 7 && segments.get(1).equals("presence") && segments.get(6).equals("heartbeat")) {
                answer = presence(null);
            } else if (segments.size() == 7 && segments.get(1).equals("presence") && segments.get(6).equals("leave")) {
                answer = presence("leave");
            } else {
                status = 404;
                JsonObject error = new JsonObject();
                error.addProperty("status", 404);
                error.addProperty("error", true);
                error.addProperty("message", "Not Found");
                answer = error;
            }
        } catch (InterruptedException e) {
            // The server is stopping.
            exchange.close();
            return;
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        try {
            exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (IOException e) {
            // The client gave up the call (a subscribe cancelled by a new one): nothing to answer.
            exchange.close();
        }
    }

    /**
     * With tt 0 the current timetoken and no messages, which starts the subscriber's cursor. With
     * a later tt the messages on the channels published after it, waiting up to LONG_POLL_MILLIS
     * for one; the envelope's timetoken is the newest one answered, or tt again when none came.
     */
    private synchronized JsonObject subscribe(String subKey, String channelList, Map<String, String> query) throws InterruptedException {
        long since = 0;
        try {
            since = Long.parseLong(query.getOrDefault("tt", "0"));
        } catch (NumberFormatException e) {
            // treated as a first subscribe
        }
        if (since == 0) {
            return envelope(nextTimetoken(), new JsonArray());
        }
        Set<String> channels = new HashSet<>(Arrays.asList(channelList.split(",")));
        long deadline = System.currentTimeMillis() + LONG_POLL_MILLIS;
        while (true) {
            JsonArray found = new JsonArray();
            long newest = since;
            for (Message message : messages) {
                if (message.timetoken > since && channels.contains(message.channel)) {
                    found.add(subscribeMessage(message));
                    newest = message.timetoken;
                }
            }
            long left = deadline - System.currentTimeMillis();
            if (found.size() > 0 || left <= 0) {
                return envelope(newest, found);
            }
            wait(left);
        }
    }

    /** A message as the subscribe answer lists it; no "e", so the client takes it as a plain message. */
    private static JsonObject subscribeMessage(Message message) {
        JsonObject entry = new JsonObject();
        entry.addProperty("a", "1");
        entry.addProperty("f", 0);
        entry.addProperty("i", message.publisher);
        JsonObject published = new JsonObject();
        published.addProperty("t", String.valueOf(message.timetoken));
        published.addProperty("r", 1);
        entry.add("p", published);
        entry.addProperty("k", message.subKey);
        entry.addProperty("c", message.channel);
        entry.add("d", message.payload);
        entry.addProperty("b", message.channel);
        return entry;
    }

    private static JsonObject envelope(long timetoken, JsonArray found) {
        JsonObject metadata = new JsonObject();
        metadata.addProperty("t", String.valueOf(timetoken));
        metadata.addProperty("r", 1);
        JsonObject envelope = new JsonObject();
        envelope.add("t", metadata);
        envelope.add("m", found);
        return envelope;
    }

    private static JsonObject presence(String action) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.addProperty("message", "OK");
        if (action != null) {
            answer.addProperty("action", action);
        }
        answer.addProperty("service", "Presence");
        return answer;
    }

    private static JsonArray array(JsonElement... elements) {
        JsonArray array = new JsonArray();
        for (JsonElement element : elements) {
            array.add(element);
        }
        return array;
    }

    /** The published JSON; text that is not JSON is kept as a string. */
    private static JsonElement parseMessage(String message) {
        try {
            return JsonParser.parseString(message);
        } catch (JsonParseException e) {
            return new JsonPrimitive(message);
        }
    }

    /** Percent-decodes one path segment; unlike a form, a '+' in a path stays a '+'. */
    private static String decodePathSegment(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
