/*
 * Stand-in for the app's REST server, which can't be had here. It serves the 40 endpoints of
 * data/api/ApiService under the path of RetrofitUtils.API_BASE_URL, and the update XML that
 * AppUpdater reads, on 127.0.0.1 at a given port. Users, friendships and requests, places and their
 * followers, positions and history, messages and alerts are kept in memory, and every answer is
 * computed from them. A request is answered only when its sign is the one the app computes: the
 * MD5 of the id and the key. Payments are charged at the billing stand-in (billing.Billing), which
 * pays nothing unless a test says so.
 *
 * Alone: mvn -q compile exec:java -Dexec.mainClass=server.ApiServer -Dport=8080
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import billing.Billing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;

public class ApiServer {
    public static final String PATH = "/RestServiceImpl.svc/";
    public static final String UPDATE_XML = "app_update.xml";
    static final String SIGN_KEY = "SIGN_SALT_PLACEHOLDER";

    /** The version that the update XML names as the latest. */
    public volatile String latestVersion = "2.3.5";

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Function<Request, Object>> endpoints = new HashMap<>();

    final Map<String, User> users = new LinkedHashMap<>();
    /** Friend requests as "from>to"; a pair asked both ways is a friendship. */
    final Set<String> requests = new LinkedHashSet<>();
    final Map<String, Place> places = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** Codes sent to an e-mail or a phone, and what else was "sent" (invites, recoveries, location requests). */
    final Map<String, String> codes = new HashMap<>();
    final List<String> outbox = new ArrayList<>();
    /** Endpoints that a test took down: they answer 503, as a server that can't serve them. */
    public final Set<String> down = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private int nextId = 1;

    static class User {
        String id, name, email, phone, password, picUrl, fcmToken, battery, status;
        String premium = "0";
        Double x, y;
        long lastTime;
        final Set<String> hiddenFrom = new LinkedHashSet<>();
        final List<Position> history = new ArrayList<>();
        final List<JsonObject> alerts = new ArrayList<>();
        final List<String> payments = new ArrayList<>();
    }

    static class Position {
        double x, y;
        long time;
        String battery;
        Integer speed;
        Float accuracy;
    }

    static class Place {
        String id, ownerId, name, picUrl;
        double x, y;
        int radius;
        final Set<String> followers = new LinkedHashSet<>();
    }

    static class Message {
        String id, from, to, body;
        long time;
        boolean read;
    }

    /** One call: its query keys and its JSON body. */
    class Request {
        final Map<String, String> query;
        final JsonObject body;
        final byte[] raw;

        Request(Map<String, String> query, JsonObject body, byte[] raw) {
            this.query = query;
            this.body = body;
            this.raw = raw;
        }

        String q(String key) {
            return query.get(key);
        }

        String b(String key) {
            JsonElement e = body == null ? null : body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    /** A reply with an HTTP status other than 200, for the endpoints whose body is a list. */
    static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(PATH, this::handle);
        register();
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + PATH;
    }

    public void stop() {
        http.stop(0);
    }

    public static String sign(String id) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((id + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8080));
        System.out.println("API stand-in at " + server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        int status = 200;
        String reply;
        String type = "application/json";
        synchronized (this) {
            try {
                if (name.equals(UPDATE_XML)) {
                    type = "text/xml";
                    reply = "<update><latestVersion>" + latestVersion + "</latestVersion><url>" + PATH
                            + "</url></update>";
                } else if (name.startsWith("confirm/")) {
                    // The payment service's page where the user confirms a payment, then returns to the app.
                    type = "text/html";
                    reply = "<html><body><a href=\"checkoutsdk://success\">Confirm the payment</a></body></html>";
                } else if (name.startsWith("files/") && files.containsKey(name)) {
                    send(exchange, 200, "image/jpeg", files.get(name));
                    return;
                } else if (down.contains(name)) {
                    status = 503;
                    reply = error("unavailable: " + name).toString();
                } else if (!endpoints.containsKey(name)) {
                    status = 404;
                    reply = error("no such endpoint: " + name).toString();
                } else {
                    JsonObject body = null;
                    String text = new String(raw, StandardCharsets.UTF_8).trim();
                    if (text.startsWith("{")) {
                        body = JsonParser.parseString(text).getAsJsonObject();
                    }
                    Object result = endpoints.get(name).apply(new Request(query(exchange), body, raw));
                    reply = result instanceof JsonElement ? result.toString() : gson.toJson(result);
                }
            } catch (Refusal refusal) {
                status = refusal.status;
                reply = error(refusal.getMessage()).toString();
            }
        }
        send(exchange, status, type, reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    // Replies

    static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }

    static JsonObject ok(String key, String value) {
        JsonObject reply = ok();
        reply.addProperty(key, value);
        return reply;
    }

    static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("error", message);
        return reply;
    }

    /** A time as the server writes it: its own clock, four hours east of UTC. */
    static String serverTime(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+04:00"));
        return format.format(new Date(seconds * 1000));
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    /** The user whose id the sign is over, or null when the sign or the user is wrong. */
    private User signed(String id, String sign) {
        if (id == null || sign == null || !sign.equals(sign(id))) return null;
        return users.get(id);
    }

    private User signedOrRefuse(String id, String sign) {
        User user = signed(id, sign);
        if (user == null) throw new Refusal(403, "bad sign");
        return user;
    }

    private boolean friends(String a, String b) {
        return requests.contains(a + ">" + b) && requests.contains(b + ">" + a);
    }

    private User byLogin(String email, String phone) {
        for (User user : users.values()) {
            if (email != null && email.equalsIgnoreCase(user.email)) return user;
            if (phone != null && phone.equals(user.phone)) return user;
        }
        return null;
    }

    /** A user as UserInfo reads it, seen by viewer: friend is 0 none, 1 asked by viewer, 2 asked of viewer, 3 friends. */
    private JsonObject userInfo(User user, String viewerId) {
        JsonObject info = new JsonObject();
        info.addProperty("id", user.id);
        info.addProperty("Name", user.name);
        info.addProperty("Email", user.email);
        info.addProperty("PhNumber", user.phone);
        info.addProperty("picUrl", user.picUrl);
        info.addProperty("Status", user.status);
        info.addProperty("premium", subscribed(user) ? "1" : "0");
        String friend = "0";
        if (viewerId != null && !viewerId.equals(user.id)) {
            boolean out = requests.contains(viewerId + ">" + user.id);
            boolean in = requests.contains(user.id + ">" + viewerId);
            friend = out && in ? "3" : out ? "1" : in ? "2" : "0";
        }
        info.addProperty("friend", friend);
        boolean self = user.id.equals(viewerId);
        boolean visible = self || ("3".equals(friend) && !user.hiddenFrom.contains(viewerId));
        User viewer = viewerId == null ? null : users.get(viewerId);
        info.addProperty("show", viewer != null && !self && !viewer.hiddenFrom.contains(user.id));
        if (visible) {
            if (user.x != null) info.addProperty("X", user.x);
            if (user.y != null) info.addProperty("Y", user.y);
            if (user.lastTime > 0) info.addProperty("LastTime", serverTime(user.lastTime));
            info.addProperty("bat", user.battery);
            if (!user.history.isEmpty()) {
                Position last = user.history.get(user.history.size() - 1);
                info.addProperty("speed", last.speed);
                info.addProperty("accuracy", last.accuracy);
            }
        }
        // The user's own places and those it follows; of another user, the viewer's places that it follows.
        if (viewerId != null) {
            JsonArray followed = new JsonArray();
            for (Place place : places.values()) {
                boolean mine = self && place.ownerId.equals(user.id);
                if (mine || (place.followers.contains(user.id) && (self || place.ownerId.equals(viewerId)))) {
                    followed.add(placeInfo(place, null));
                }
            }
            info.add("places", followed);
        }
        return info;
    }

    /** Whether a payment of the user went through since the user last cancelled. */
    private boolean subscribed(User user) {
        for (String payment : user.payments) {
            if (Billing.isPaid(payment)) user.premium = "1";
        }
        user.payments.removeIf(Billing::isPaid);
        return "1".equals(user.premium);
    }

    private JsonObject placeInfo(Place place, String viewerId) {
        JsonObject info = new JsonObject();
        info.addProperty("id", place.id);
        info.addProperty("Name", place.name);
        info.addProperty("picUrl", place.picUrl);
        info.addProperty("X", String.valueOf(place.x));
        info.addProperty("Y", String.valueOf(place.y));
        info.addProperty("dist", String.valueOf(place.radius));
        info.addProperty("ownerId", place.ownerId);
        JsonArray followers = new JsonArray();
        for (String id : place.followers) {
            if (users.containsKey(id)) followers.add(userInfo(users.get(id), viewerId));
        }
        info.add("followers", followers);
        return info;
    }

    private void register() {
        // Sign-up, sign-in and codes
        endpoints.put("NewUser", this::registerUser);
        endpoints.put("NewNoConfirmUser", this::registerUser);
        endpoints.put("auth", r -> {
            User user = byLogin(r.b("Email"), r.b("PhNumber"));
            if (user == null) return error("user not found");
            if (!user.password.equals(r.b("pass"))) return error("wrong password");
            return ok("id", user.id);
        });
        endpoints.put("checkIfEmailExist", r -> ok("value", String.valueOf(byLogin(r.b("Email"), null) != null)));
        endpoints.put("checkIfPhoneExist", r -> ok("value", String.valueOf(byLogin(null, r.b("PhNumber")) != null)));
        endpoints.put("sendCode", r -> sendCode(r.b("Email")));
        endpoints.put("sendsmscode", r -> {
            if (r.b("recaptchaToken") == null || r.b("recaptchaToken").isEmpty()) return error("recaptcha required");
            return sendCode(r.b("PhNumber"));
        });
        endpoints.put("passRecovery", r -> {
            String login = r.q("email") != null ? r.q("email") : r.q("phNum");
            if (login == null || !sign(login).equals(r.q("sign"))) return error("bad sign");
            User user = byLogin(r.q("email"), r.q("phNum"));
            if (user == null) return error("user not found");
            outbox.add("recovery:" + user.id);
            return ok();
        });
        endpoints.put("transferUser", r -> signed(r.q("id"), r.q("sign")) == null ? error("bad sign") : ok("id", r.q("id")));

        // Users and friends
        endpoints.put("getUserNew2", r -> {
            signedOrRefuse(r.q("id"), r.q("sign"));
            User user = users.get(r.q("userid"));
            if (user == null) throw new Refusal(404, "user not found");
            return userInfo(user, r.q("id"));
        });
        endpoints.put("UpdUser", r -> {
            User user = signed(r.b("Id"), r.b("sign"));
            if (user == null) return error("bad sign");
            if (r.b("Name") != null) user.name = r.b("Name");
            if (r.b("PhNumber") != null) user.phone = r.b("PhNumber");
            if (r.b("picUrl") != null) user.picUrl = r.b("picUrl");
            if (r.b("Status") != null) user.status = r.b("Status");
            if (r.b("pass") != null && !r.b("pass").isEmpty()) user.password = r.b("pass");
            return ok();
        });
        endpoints.put("remove", r -> {
            User user = signed(r.q("id"), r.q("sign"));
            if (user == null) return error("bad sign");
            users.remove(user.id);
            requests.removeIf(pair -> pair.startsWith(user.id + ">") || pair.endsWith(">" + user.id));
            places.values().removeIf(place -> place.ownerId.equals(user.id));
            return ok();
        });
        endpoints.put("updToken", r -> {
            User user = signed(r.q("id"), r.q("sign"));
            if (user == null) return error("bad sign");
            user.fcmToken = r.q("token");
            return ok();
        });
        endpoints.put("getContMapUser", r -> {
            User me = signedOrRefuse(r.q("id"), r.q("sign"));
            List<JsonObject> list = new ArrayList<>();
            for (User user : users.values()) {
                if (!user.id.equals(me.id) && (requests.contains(me.id + ">" + user.id) || requests.contains(user.id + ">" + me.id))) {
                    list.add(userInfo(user, me.id));
                }
            }
            return list;
        });
        endpoints.put("newContact", r -> {
            User me = signed(r.b("userId"), r.b("sign"));
            if (me == null) return error("bad sign");
            if (!users.containsKey(r.b("friendId")) || me.id.equals(r.b("friendId"))) return error("user not found");
            requests.add(me.id + ">" + r.b("friendId"));
            return ok();
        });
        endpoints.put("delContact", r -> {
            User me = signed(r.b("userId"), r.b("sign"));
            if (me == null) return error("bad sign");
            requests.remove(me.id + ">" + r.b("friendId"));
            requests.remove(r.b("friendId") + ">" + me.id);
            return ok();
        });
        endpoints.put("search", r -> {
            User me = signedOrRefuse(r.b("userId"), r.b("sign"));
            List<JsonObject> list = new ArrayList<>();
            User user = byLogin(r.b("Email"), r.b("PhNumber"));
            if (user != null && !user.id.equals(me.id)) list.add(userInfo(user, me.id));
            return list;
        });
        // The user's friends and requests either way, then each synced phone: its app user, or
        // a contact without an account (no id).
        endpoints.put("syncContNewNew", r -> {
            User me = signedOrRefuse(r.b("userId"), r.b("sign"));
            Map<String, JsonObject> list = new LinkedHashMap<>();
            for (User user : users.values()) {
                if (!user.id.equals(me.id) && (requests.contains(me.id + ">" + user.id) || requests.contains(user.id + ">" + me.id))) {
                    list.put(user.id, userInfo(user, me.id));
                }
            }
            JsonArray phones = r.body.has("contacts") && r.body.get("contacts").isJsonArray() ? r.body.getAsJsonArray("contacts") : new JsonArray();
            for (JsonElement phone : phones) {
                User user = byLogin(null, phone.getAsString());
                if (user == null) {
                    JsonObject contact = new JsonObject();
                    contact.addProperty("PhNumber", phone.getAsString());
                    list.put(phone.getAsString(), contact);
                } else if (!user.id.equals(me.id)) {
                    list.putIfAbsent(user.id, userInfo(user, me.id));
                }
            }
            return new ArrayList<>(list.values());
        });
        endpoints.put("updateUserVis", r -> {
            User me = signed(r.b("Id"), r.b("sign"));
            if (me == null) return error("bad sign");
            if (r.body.has("groups")) {
                for (JsonElement group : r.body.getAsJsonArray("groups")) {
                    String id = group.getAsJsonObject().get("Id").getAsString();
                    if (group.getAsJsonObject().get("show").getAsInt() == 1) me.hiddenFrom.remove(id);
                    else me.hiddenFrom.add(id);
                }
            }
            return ok();
        });
        endpoints.put("newInvite", r -> {
            if (signed(r.b("id"), r.b("sign")) == null) return error("bad sign");
            outbox.add("invite:" + (r.b("Email") != null ? r.b("Email") : r.b("PhNumber")) + ":" + r.b("link"));
            return ok();
        });
        endpoints.put("GetInviterIdByInviteCode", r -> {
            if (r.q("sign") == null || !r.q("sign").equals(sign(r.q("inviteCode")))) return error("bad sign");
            return users.containsKey(r.q("inviteCode")) ? ok("value", r.q("inviteCode")) : error("invite not found");
        });
        endpoints.put("upload", r -> {
            String name = "files/" + newId() + ".jpg";
            files.put(name, r.raw);
            return "uploaded:" + "http://127.0.0.1:" + getPort() + PATH + name;
        });

        // Positions
        endpoints.put("setcoord", r -> {
            User user = signed(r.q("id"), r.q("sign"));
            if (user == null) return error("bad sign");
            Position position = new Position();
            position.x = Double.parseDouble(r.q("x"));
            position.y = Double.parseDouble(r.q("y"));
            position.time = Long.parseLong(r.q("timestamp"));
            position.battery = r.q("battery");
            position.speed = r.q("movementSpeed") == null ? null : Integer.valueOf(r.q("movementSpeed"));
            position.accuracy = r.q("locationAccuracy") == null ? null : Float.valueOf(r.q("locationAccuracy"));
            user.history.add(position);
            user.x = position.x;
            user.y = position.y;
            user.lastTime = position.time;
            user.battery = position.battery;
            return ok();
        });
        endpoints.put("getUserHistoryNewNew", r -> {
            User me = signedOrRefuse(r.q("userId"), r.q("sign"));
            User target = users.get(r.q("targetId"));
            if (target == null || !(target.id.equals(me.id) || (friends(me.id, target.id) && !target.hiddenFrom.contains(me.id)))) {
                throw new Refusal(403, "no access");
            }
            List<JsonObject> list = new ArrayList<>();
            for (Position position : target.history) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", target.id);
                entry.addProperty("Name", target.name);
                entry.addProperty("X", position.x);
                entry.addProperty("Y", position.y);
                entry.addProperty("LastTime", serverTime(position.time));
                entry.addProperty("bat", position.battery);
                entry.addProperty("premium", subscribed(me) ? "1" : "0");
                if (position.speed != null) entry.addProperty("speed", position.speed);
                if (position.accuracy != null) entry.addProperty("accuracy", position.accuracy);
                list.add(entry);
            }
            return list;
        });
        endpoints.put("getFavoriteLocationsNew", this::favoriteLocations);
        endpoints.put("getLocationbyPush", r -> {
            if (r.q("sign") == null || !r.q("sign").equals(sign(r.q("id"))) || !users.containsKey(r.q("id"))) return error("bad sign");
            outbox.add("locationPush:" + r.q("id") + ":" + r.q("ownerid"));
            return ok();
        });
        endpoints.put("userLocationbyName", r -> {
            if (signed(r.q("id"), r.q("sign")) == null) return error("bad sign");
            outbox.add("locationRequest:" + r.q("secretKey") + ":" + (r.q("email") != null ? r.q("email") : r.q("phNumber")));
            return ok();
        });

        // Places
        endpoints.put("getMyPlaces", r -> {
            User me = signedOrRefuse(r.q("userId"), r.q("sign"));
            List<JsonObject> list = new ArrayList<>();
            for (Place place : places.values()) {
                if (place.ownerId.equals(me.id) || place.followers.contains(me.id)) list.add(placeInfo(place, me.id));
            }
            return list;
        });
        endpoints.put("newPlace", r -> {
            User me = signed(r.b("userId"), r.b("sign"));
            if (me == null) return error("bad sign");
            Place place = new Place();
            place.id = newId();
            place.ownerId = me.id;
            readPlace(place, r);
            places.put(place.id, place);
            return ok("id", place.id);
        });
        endpoints.put("updPlace", r -> {
            User me = signed(r.b("userId"), r.b("sign"));
            if (me == null) return error("bad sign");
            Place place = places.get(r.b("eventid"));
            if (place == null || !place.ownerId.equals(me.id)) return error("place not found");
            readPlace(place, r);
            return ok("id", place.id);
        });
        endpoints.put("delEvent", r -> {
            if (r.q("sign") == null || !r.q("sign").equals(sign(r.q("eventid")))) return error("bad sign");
            return places.remove(r.q("eventid")) == null ? error("place not found") : ok();
        });
        endpoints.put("followPlace", r -> followPlace(r, true));
        endpoints.put("unfollowPlace", r -> followPlace(r, false));

        // Messages and alerts
        endpoints.put("getDialogs", r -> {
            User me = signedOrRefuse(r.q("userId"), r.q("sign"));
            boolean otherSideOnly = Boolean.parseBoolean(r.q("returnOnlyOtherSideMessages"));
            Map<String, JsonObject> dialogs = new LinkedHashMap<>();
            for (Message message : messages) {
                if (!message.to.equals(me.id) && !(message.from.equals(me.id) && !otherSideOnly)) continue;
                String other = message.from.equals(me.id) ? message.to : message.from;
                User user = users.get(other);
                JsonObject dialog = dialogs.computeIfAbsent(other, id -> new JsonObject());
                dialog.addProperty("userid", other);
                dialog.addProperty("username", user == null ? "" : user.name);
                dialog.addProperty("picUrl", user == null ? null : user.picUrl);
                dialog.addProperty("lastmessage", message.body);
                dialog.addProperty("lasttime", message.time);
                int unread = dialog.has("newCount") ? dialog.get("newCount").getAsInt() : 0;
                dialog.addProperty("newCount", String.valueOf(unread + (message.to.equals(me.id) && !message.read ? 1 : 0)));
            }
            return new ArrayList<>(dialogs.values());
        });
        endpoints.put("getUserMessage", r -> {
            User me = signedOrRefuse(r.q("id1"), r.q("sign"));
            String other = r.q("id2");
            boolean otherSideOnly = Boolean.parseBoolean(r.q("returnOnlyOtherSideMessages"));
            List<JsonObject> list = new ArrayList<>();
            for (Message message : messages) {
                boolean fromOther = message.from.equals(other) && message.to.equals(me.id);
                boolean fromMe = message.from.equals(me.id) && message.to.equals(other);
                if (!fromOther && !(fromMe && !otherSideOnly)) continue;
                if (fromOther) message.read = true;
                JsonObject entry = new JsonObject();
                entry.addProperty("id", message.id);
                entry.addProperty("body", message.body);
                entry.addProperty("timestamp", message.time);
                entry.addProperty("readFl", message.read ? "1" : "0");
                entry.addProperty("userIdFrom", message.from);
                entry.addProperty("userIdTo", message.to);
                list.add(entry);
            }
            return list;
        });
        endpoints.put("delUserMessage", r -> {
            User me = signed(r.q("id1"), r.q("sign"));
            if (me == null) return error("bad sign");
            String other = r.q("id2");
            messages.removeIf(m -> (m.from.equals(me.id) && m.to.equals(other)) || (m.from.equals(other) && m.to.equals(me.id)));
            return ok();
        });
        endpoints.put("getuseralert", r -> {
            User me = signed(r.q("id"), r.q("sign"));
            if (me == null) return error("bad sign");
            return me.alerts.isEmpty() ? new JsonObject() : me.alerts.remove(0);
        });

        // Subscriptions: a payment is charged at the billing stand-in, which pays nothing unless a
        // test says so. A payment that the user must confirm is paid later or never; the user is
        // subscribed once the billing stand-in reports it paid (see subscribed).
        endpoints.put("startStripeSubscription", r -> {
            User me = signed(r.q("id"), r.q("sign"));
            String payment = me == null ? null : Billing.charge(r.q("creditCardToken"));
            JsonObject reply = payment == null ? error(me == null ? "bad sign" : "payment not completed") : ok();
            reply.addProperty("id", payment == null ? "0" : Billing.isPaid(payment) ? me.id : "-2");
            if (payment != null) {
                me.payments.add(payment);
                if (!Billing.isPaid(payment)) reply.addProperty("value", payment);
            }
            return reply;
        });
        endpoints.put("YandexCheckoutNewPayment", r -> {
            User me = signed(r.q("id"), r.q("sign"));
            if (me == null) return error("bad sign");
            String payment = Billing.charge(r.q("paymentToken"));
            if (payment == null) return error("payment not completed");
            me.payments.add(payment);
            return Billing.isPaid(payment) ? ok() : ok("value", "http://127.0.0.1:" + getPort() + PATH + "confirm/" + payment);
        });
        endpoints.put("CancelAllStandaloneSubscriptions", r -> {
            User me = signed(r.q("id"), r.q("sign"));
            if (me == null) return error("bad sign");
            me.premium = "0";
            return ok();
        });
    }

    private Object registerUser(Request r) {
        String email = r.b("Email"), phone = r.b("PhNumber");
        if ((email == null || email.isEmpty()) && (phone == null || phone.isEmpty())) return error("login required");
        if (r.b("pass") == null || r.b("pass").isEmpty()) return error("password required");
        if (byLogin(email, phone) != null) return error("user exists");
        User user = new User();
        user.id = newId();
        user.name = r.b("Name");
        user.email = email;
        user.phone = phone;
        user.password = r.b("pass");
        users.put(user.id, user);
        return ok("id", user.id);
    }

    private Object sendCode(String login) {
        if (login == null || login.isEmpty()) return error("login required");
        String code;
        do {
            code = String.format("%04d", random.nextInt(10000));
        } while (code.equals(codes.get(login)));
        codes.put(login, code);
        return ok("value", code);
    }

    private static void readPlace(Place place, Request r) {
        place.name = r.b("Name");
        place.picUrl = r.b("picUrl");
        place.x = r.body.get("X").getAsDouble();
        place.y = r.body.get("Y").getAsDouble();
        place.radius = r.body.get("dist").getAsInt();
    }

    private Object followPlace(Request r, boolean follow) {
        User me = signed(r.q("myId"), r.q("sign"));
        if (me == null) return error("bad sign");
        Place place = places.get(r.q("eventid"));
        if (place == null || !users.containsKey(r.q("userid"))) return error("place not found");
        if (follow) place.followers.add(r.q("userid"));
        else place.followers.remove(r.q("userid"));
        return ok();
    }

    /**
     * The places where the target stayed in the period (0 a week, 1 a month, 2 a year, any other
     * value all the time): positions rounded to about 100 m, each cell with its share of the
     * positions.
     */
    private Object favoriteLocations(Request r) {
        User me = signed(r.q("userid"), r.q("sign"));
        if (me == null) return error("bad sign");
        User target = users.get(r.q("targetId"));
        if (target == null || !(target.id.equals(me.id) || friends(me.id, target.id))) return error("no access");
        int period = r.q("period") == null ? -1 : Integer.parseInt(r.q("period"));
        int days = period >= 0 && period < 3 ? new int[]{7, 30, 365}[period] : 0;
        long since = target.lastTime - days * 86400L;
        Map<String, double[]> cells = new LinkedHashMap<>();
        int count = 0;
        for (Position position : target.history) {
            if (days > 0 && position.time < since) continue;
            String cell = Math.round(position.x * 1000) + ":" + Math.round(position.y * 1000);
            double[] sum = cells.computeIfAbsent(cell, c -> new double[3]);
            sum[0] += position.x;
            sum[1] += position.y;
            sum[2]++;
            count++;
        }
        if (count == 0 && Boolean.parseBoolean(r.q("errorOnNotEnoughPoints"))) return error("not enough points");
        JsonArray centroids = new JsonArray();
        for (double[] sum : cells.values()) {
            JsonObject centroid = new JsonObject();
            centroid.addProperty("X", sum[0] / sum[2]);
            centroid.addProperty("Y", sum[1] / sum[2]);
            centroid.addProperty("percentage", sum[2] / count);
            centroids.add(centroid);
        }
        JsonObject reply = ok();
        reply.add("centroids", centroids);
        return reply;
    }

    /** Puts a message in the store, as another client of the server would send it. */
    public synchronized void sendMessage(String fromId, String toId, String body) {
        Message message = new Message();
        message.id = newId();
        message.from = fromId;
        message.to = toId;
        message.body = body;
        message.time = System.currentTimeMillis() / 1000;
        messages.add(message);
    }

    /** Registers a user by e-mail or phone, as another client signs up; the password is "secret". Returns the id. */
    public synchronized String addUser(String name, String email, String phone) {
        User user = new User();
        user.id = newId();
        user.name = name;
        user.email = email;
        user.phone = phone;
        user.password = "secret";
        users.put(user.id, user);
        return user.id;
    }

    /** A friend request from one user to another, as the asking user's app sends it. */
    public synchronized void ask(String from, String to) {
        requests.add(from + ">" + to);
    }

    /** Makes two users friends, as if each had asked the other. */
    public synchronized void befriend(String a, String b) {
        requests.add(a + ">" + b);
        requests.add(b + ">" + a);
    }

    /** Stores a position of the user, as the user's device sends it. */
    public synchronized void addPosition(String userId, double latitude, double longitude, long seconds, String battery) {
        Position position = new Position();
        position.x = latitude;
        position.y = longitude;
        position.time = seconds;
        position.battery = battery;
        User user = users.get(userId);
        user.history.add(position);
        user.x = latitude;
        user.y = longitude;
        user.lastTime = seconds;
        user.battery = battery;
    }

    /** Creates a place of the owner, as the owner's app does. Returns its id. */
    public synchronized String addPlace(String ownerId, String name, double latitude, double longitude, int radius) {
        Place place = new Place();
        place.id = newId();
        place.ownerId = ownerId;
        place.name = name;
        place.x = latitude;
        place.y = longitude;
        place.radius = radius;
        places.put(place.id, place);
        return place.id;
    }

    /** Queues an alert for the user, as the service's staff would. */
    public synchronized void addAlert(String userId, String type, String title, String text, String link) {
        JsonObject alert = ok();
        alert.addProperty("userid", userId);
        alert.addProperty("userEmail", users.get(userId).email);
        alert.addProperty("type", type);
        alert.addProperty("name", title);
        alert.addProperty("body", text);
        alert.addProperty("href", link);
        users.get(userId).alerts.add(alert);
    }

    /** What the server sent or was asked to send (invites, recoveries, location requests), oldest first. */
    public synchronized List<String> getOutbox() {
        return new ArrayList<>(outbox);
    }

    /** The last code sent to the e-mail or phone, as the user reads it there. */
    public synchronized String getSentCode(String login) {
        return codes.get(login);
    }

    /** The device token that the user's app sent last, or null. */
    public synchronized String getDeviceToken(String userId) {
        return users.get(userId).fcmToken;
    }
}
