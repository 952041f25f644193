// Stand-in for the app's HTTP server, which is not in this repository: keeps everything in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's HTTP server, which is not in this repository. It answers the calls of
 * the Retrofit interfaces in com.cylero.api (paths under api/v0/, plus uploads/avatars/&lt;name&gt;)
 * with the JSON the Builders in com.cylero.models read: {"code":0,"msg":..,"data":..}, code 2
 * when the X-AUTH-TOKEN header is missing or unknown, code 1 with a message for other failures.
 * <p>
 * Everything (users, tokens, children, tasks, balance records, wishes, activities, sign-ups,
 * feedback, positions, avatar images) is kept in memory, per instance, and starts empty. Only the
 * system messages of the Discovery page come from a data file, articles.tsv, beside this class.
 */
public final class StubServer {

    /** Rows per page of every paged list; pages count from 0, newest first. */
    static final int PAGE_SIZE = 10;
    /** Nearby lists keep what lies within this plain distance (one degree, in E6 units). */
    static final long NEARBY_RADIUS_E6 = 1_000_000L;
    /** Nearby lists hold at most this many items, nearest first. */
    static final int NEARBY_LIMIT = 50;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Map<String, Object>> articles;

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, Task> tasks = new LinkedHashMap<>();
    private final Map<Long, Balance> balances = new LinkedHashMap<>();
    private final Map<Long, Wish> wishes = new LinkedHashMap<>();
    private final Map<Long, Act> activities = new LinkedHashMap<>();
    /** Sign-ups in the order made, each {user id, activity id}. */
    private final List<long[]> signUps = new ArrayList<>();
    private final Map<Long, Feedback> feedback = new LinkedHashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    /** Last id given, per kind; each kind counts from 1. */
    private long lastUserId, lastTaskId, lastBalanceId, lastWishId, lastActivityId, lastFeedbackId;

    private StubServer(int port) throws IOException {
        articles = loadArticles();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:port (0 picks a free port) and starts serving. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stub server on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("Stub server listening on http://127.0.0.1:" + s.port() + "/");
    }

    // ---- records kept in memory ----

    private static final class User {
        long id;
        Long parentId;                       // null for a parent (registered by mobile number)
        String mobileNumber, username, password;
        String name = "", birthday, avatar = "", qq = "", email = "", weibo = "";
        Integer gender;
        int gold, money;                     // gold: task rewards less withdrawals; money: manual records
        Long latitudeE6, longitudeE6;
    }

    private static final class Task {
        long id, creatorId, userId;
        String content, completedTime, createdAt;
        int type, state, gold;
        Long latitudeE6, longitudeE6;        // set when the child shares it
    }

    private static final class Balance {
        long id, creatorId;
        Long taskId;
        int type;
        Integer gold, money;
        String describe, createdAt, updatedAt;
    }

    private static final class Wish {
        long id, creatorId, userId;
        String name, describe, createdAt, updatedAt;
    }

    private static final class Act {
        long id, creatorId, latitudeE6, longitudeE6;
        String title, content, datetime, address, createdAt, updatedAt;
    }

    private static final class Feedback {
        long id, creatorId;
        String content, createdAt;
    }

    /** A failed call: code 1 with a message the app shows, or code 2 (log in again). */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static Fail fail(String msg) {
        return new Fail(1, msg);
    }

    /** One request: query and form fields, uploaded files, and the token header. */
    private static final class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String token;

        String str(String key) {
            String v = fields.get(key);
            if (v == null || v.isEmpty()) {
                throw fail("Please fill in the " + ("code".equals(key) ? "verification code" : key.replace('_', ' ')));
            }
            return v;
        }

        String opt(String key) {
            return fields.get(key);
        }

        long lng(String key) {
            try {
                return Long.parseLong(str(key).trim());
            } catch (NumberFormatException e) {
                throw fail("Invalid " + key.replace('_', ' '));
            }
        }

        int integer(String key) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (NumberFormatException e) {
                throw fail("Invalid " + key.replace('_', ' '));
            }
        }

        int page() {
            return fields.containsKey("page") ? Math.max(0, integer("page")) : 0;
        }
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("uploads/avatars/")) {
                byte[] image;
                synchronized (this) {
                    image = avatars.get(path.substring("uploads/avatars/".length()));
                }
                if (image == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, imageType(image), image);
                }
                return;
            }
            Req req = new Req();
            req.token = ex.getRequestHeaders().getFirst("X-AUTH-TOKEN");
            parseForm(ex.getRequestURI().getRawQuery(), req.fields);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, boundary(type), req);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), req.fields);
            }
            Map<String, Object> reply;
            int status = 200;
            try {
                synchronized (this) {
                    reply = route(path, req);
                }
                if (reply == null) {
                    status = 404;
                    reply = Json.obj("code", 1, "msg", "Not found: /" + path);
                }
            } catch (Fail f) {
                reply = Json.obj("code", f.code, "msg", f.getMessage());
            }
            send(ex, status, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        if (b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /** Adds the pairs of an application/x-www-form-urlencoded text (or a raw query). */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("(?i)boundary=(\"([^\"]*)\"|[^;\\s]+)").matcher(contentType);
        if (!m.find()) {
            throw fail("Missing multipart boundary");
        }
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    /** Splits a multipart/form-data body: parts with a filename are files, the rest UTF-8 text. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf = {'\r', '\n'};
        byte[] headEnd = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            int lineEnd = indexOf(data, crlf, start);
            int next = indexOf(data, delimiter, start);
            if (lineEnd < 0 || next < 0) {
                break;
            }
            // The part's headers end at a blank line; a part with no headers has its blank line
            // right after the delimiter line.
            int headersStart = lineEnd + 2;
            int headersEnd = indexOf(data, headEnd, lineEnd);
            if (headersEnd >= 0 && headersEnd < next) {
                String headers = new String(data, headersStart, Math.max(0, headersEnd - headersStart),
                        StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(data, headersEnd + 4, next);
                for (String header : headers.split("\r\n")) {
                    if (!header.toLowerCase().startsWith("content-disposition:")) {
                        continue;
                    }
                    String disposition = header.substring(header.indexOf(':') + 1).trim();
                    Matcher name = PART_NAME.matcher(disposition);
                    if (!name.find()) {
                        continue;
                    }
                    if (PART_FILENAME.matcher(disposition).find()) {
                        req.files.put(name.group(1), content);
                    } else {
                        req.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- routing ----

    /** Answers one call; null when the path is unknown. Runs under this instance's lock. */
    private Map<String, Object> route(String path, Req r) {
        switch (path) {
            case "api/v0/register": return register(r);
            case "api/v0/password/reset/code": return resetPassword(r);
            case "api/v0/login/mobile-number": return loginByMobileNumber(r);
            case "api/v0/login/username": return loginByUsername(r);
            case "api/v0/system-message/list": return ok("OK", page(articles, r.page(), a -> a));
            default: break;
        }
        if (!path.startsWith("api/v0/")) {
            return null;
        }
        Long userId = r.token == null ? null : tokens.get(r.token);
        User me = userId == null ? null : users.get(userId);
        if (me == null) {
            throw new Fail(2, "Please log in again");
        }
        switch (path) {
            case "api/v0/logout": tokens.remove(r.token); return ok("Logged out");

            case "api/v0/child/add": return addChild(me, r);
            case "api/v0/child/all": return listChildren(me);
            case "api/v0/child/change/password": return setChildPassword(me, r);
            case "api/v0/user/detail": return ok("OK", userJson(me));
            case "api/v0/user/update": return updateUser(me, r);
            case "api/v0/user/avatar/set": return setAvatar(me, r);
            case "api/v0/user/position/map/add": return postPosition(me, r);
            case "api/v0/user/position/map/nearby": return nearbyUsers(r);

            case "api/v0/task/add": return addTask(me, r);
            case "api/v0/task/update": return updateTask(me, r);
            case "api/v0/task/delete": return deleteTask(me, r);
            case "api/v0/task/complete": return completeTask(me, r);
            case "api/v0/task/share": return shareTask(me, r);
            case "api/v0/task/list/self": return listTasks(me.id, r);
            case "api/v0/task/list/child": return listTasks(ownChild(me, r.lng("user_id")).id, r);
            case "api/v0/task/all/nearby": return nearbyTasks(r);

            case "api/v0/balance/add": return addBalance(me, r);
            case "api/v0/balance/update": return updateBalance(me, r);
            case "api/v0/balance/delete": return deleteBalance(me, r);
            case "api/v0/balance/detail": return balanceDetail(me, r);
            case "api/v0/balance/list/self": return listBalance(me.id, r);
            case "api/v0/balance/list/child": return listChildBalance(me, r);
            case "api/v0/balance/exchange": return withdraw(me, r);

            case "api/v0/wishlist/add": return addWish(me, r);
            case "api/v0/wishlist/update": return updateWish(me, r);
            case "api/v0/wishlist/delete": return deleteWish(me, r);
            case "api/v0/wishlist/list/self": return listWishes(me.id, r);
            case "api/v0/wishlist/list/child": return listWishes(ownChild(me, r.lng("user_id")).id, r);

            case "api/v0/activity/add": return addActivity(me, r);
            case "api/v0/activity/update": return updateActivity(me, r);
            case "api/v0/activity/delete": return deleteActivity(me, r);
            case "api/v0/activity/detail": return ok("OK", activityJson(activity(r), me));
            case "api/v0/activity/list/self": return listMyActivities(me, r);
            case "api/v0/activity/all/nearby": return nearbyActivities(me, r);
            case "api/v0/sign-up/add": return signUp(me, r);
            case "api/v0/sign-up/list/self": return listSignUpActivities(me, r);

            case "api/v0/feedback/add": return addFeedback(me, r);
            case "api/v0/feedback/list/self": return listFeedback(me, r);
            default: return null;
        }
    }

    private static Map<String, Object> ok(String msg) {
        return Json.obj("code", 0, "msg", msg);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return Json.obj("code", 0, "msg", msg, "data", data);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** One page of a list already ordered newest first. */
    private static <T> List<Object> page(List<T> newestFirst, int page, Function<T, Object> toJson) {
        List<Object> out = new ArrayList<>();
        long from = (long) page * PAGE_SIZE;
        for (long i = from; i < newestFirst.size() && i < from + PAGE_SIZE; i++) {
            out.add(toJson.apply(newestFirst.get((int) i)));
        }
        return out;
    }

    private static <T> List<T> newestFirst(Iterable<T> inOrderAdded) {
        List<T> list = new ArrayList<>();
        inOrderAdded.forEach(list::add);
        Collections.reverse(list);
        return list;
    }

    private static void checkPasswords(Req r) {
        String password = r.str("password");
        if (!password.equals(r.str("password_confirmation"))) {
            throw fail("Passwords do not match");
        }
    }

    private static String checkBirthday(String birthday) {
        try {
            LocalDate.parse(birthday, DATE);
            return birthday;
        } catch (DateTimeParseException e) {
            throw fail("Invalid birthday, expected yyyy-MM-dd");
        }
    }

    private static int checkGender(int gender) {
        if (gender != 1 && gender != 2) {
            throw fail("Invalid gender");
        }
        return gender;
    }

    // ---- accounts ----

    private User parentByMobileNumber(String mobileNumber) {
        for (User u : users.values()) {
            if (mobileNumber.equals(u.mobileNumber)) {
                return u;
            }
        }
        return null;
    }

    private User byUsername(String username) {
        for (User u : users.values()) {
            if (username.equals(u.username)) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> register(Req r) {
        String mobileNumber = r.str("mobile_number");
        checkPasswords(r);
        r.str("code");
        if (parentByMobileNumber(mobileNumber) != null) {
            throw fail("Mobile number already registered");
        }
        User u = new User();
        u.id = ++lastUserId;
        u.mobileNumber = mobileNumber;
        u.password = r.str("password");
        users.put(u.id, u);
        return ok("Registered successfully");
    }

    private Map<String, Object> resetPassword(Req r) {
        String mobileNumber = r.str("mobile_number");
        checkPasswords(r);
        r.str("code");
        User u = parentByMobileNumber(mobileNumber);
        if (u == null) {
            throw fail("Mobile number not registered");
        }
        u.password = r.str("password");
        return ok("Password reset successfully");
    }

    private Map<String, Object> loginByMobileNumber(Req r) {
        User u = parentByMobileNumber(r.str("mobile_number"));
        if (u == null) {
            throw fail("Mobile number not registered");
        }
        return logIn(u, r.str("password"));
    }

    private Map<String, Object> loginByUsername(Req r) {
        User u = byUsername(r.str("username"));
        if (u == null) {
            throw fail("Username not found");
        }
        return logIn(u, r.str("password"));
    }

    private Map<String, Object> logIn(User u, String password) {
        if (!u.password.equals(password)) {
            throw fail("Wrong password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return Json.obj("code", 0, "msg", "Logged in", "token", token,
                "is_parent", u.parentId == null, "user_id", u.id);
    }

    // ---- users and children ----

    private User user(long id) {
        User u = users.get(id);
        if (u == null) {
            throw fail("User not found");
        }
        return u;
    }

    /** The child with this id, when it is one of me's children. */
    private User ownChild(User me, long childId) {
        User c = users.get(childId);
        if (c == null || c.parentId == null || c.parentId != me.id) {
            throw fail("This child is not yours");
        }
        return c;
    }

    private static Map<String, Object> userJson(User u) {
        return Json.obj("id", u.id, "mobile_number", u.mobileNumber, "username", u.username,
                "gold", u.gold, "money", u.money, "birthday", u.birthday, "avatar", u.avatar,
                "gender", u.gender, "name", u.name, "qq", u.qq, "email", u.email, "weibo", u.weibo,
                "latitudeE6", u.latitudeE6, "longitudeE6", u.longitudeE6);
    }

    /** Stores an uploaded image under a new name and returns the name. */
    private String storeAvatar(byte[] image) {
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        avatars.put(name, image);
        return name;
    }

    private Map<String, Object> addChild(User me, Req r) {
        if (me.parentId != null) {
            throw fail("Only a parent can add children");
        }
        String name = r.str("name");
        String birthday = checkBirthday(r.str("birthday"));
        int gender = checkGender(r.integer("gender"));
        String username = r.str("username");
        checkPasswords(r);
        if (byUsername(username) != null) {
            throw fail("Username already taken");
        }
        User c = new User();
        c.id = ++lastUserId;
        c.parentId = me.id;
        c.username = username;
        c.password = r.str("password");
        c.name = name;
        c.birthday = birthday;
        c.gender = gender;
        byte[] avatar = r.files.get("avatar");
        if (avatar != null && avatar.length > 0) {
            c.avatar = storeAvatar(avatar);
        }
        users.put(c.id, c);
        return ok("Child added");
    }

    /** The parent's children in the order added (the cards' order), not paged. */
    private Map<String, Object> listChildren(User me) {
        List<Object> data = new ArrayList<>();
        for (User u : users.values()) {
            if (u.parentId != null && u.parentId == me.id) {
                data.add(userJson(u));
            }
        }
        return ok("OK", data);
    }

    private Map<String, Object> setChildPassword(User me, Req r) {
        User c = ownChild(me, r.lng("user_id"));
        checkPasswords(r);
        c.password = r.str("password");
        return ok("Password changed");
    }

    /** Each of the app's update calls sends one field; any that is present is applied. */
    private Map<String, Object> updateUser(User me, Req r) {
        boolean any = false;
        if (r.opt("name") != null) {
            me.name = r.opt("name");
            any = true;
        }
        if (r.opt("gender") != null) {
            me.gender = checkGender(r.integer("gender"));
            any = true;
        }
        if (r.opt("birthday") != null) {
            me.birthday = checkBirthday(r.str("birthday"));
            any = true;
        }
        if (r.opt("email") != null) {
            me.email = r.opt("email");
            any = true;
        }
        if (r.opt("qq") != null) {
            me.qq = r.opt("qq");
            any = true;
        }
        if (r.opt("weibo") != null) {
            me.weibo = r.opt("weibo");
            any = true;
        }
        if (!any) {
            throw fail("Nothing to update");
        }
        return ok("Updated successfully");
    }

    private Map<String, Object> setAvatar(User me, Req r) {
        byte[] avatar = r.files.get("avatar");
        if (avatar == null || avatar.length == 0) {
            throw fail("Please choose an avatar");
        }
        me.avatar = storeAvatar(avatar);
        return ok("Avatar updated");
    }

    private Map<String, Object> postPosition(User me, Req r) {
        me.latitudeE6 = r.lng("latitudeE6");
        me.longitudeE6 = r.lng("longitudeE6");
        return ok("Position saved");
    }

    // ---- nearby ----

    private static double distance(long lat1, long lng1, long lat2, long lng2) {
        return Math.hypot((double) lat1 - lat2, (double) lng1 - lng2);
    }

    /** Items within NEARBY_RADIUS_E6 of the request's point, nearest first, at most NEARBY_LIMIT. */
    private static <T> List<Object> nearby(Req r, List<T> items, Function<T, long[]> position,
                                           Function<T, Object> toJson) {
        long lat = r.lng("latitudeE6");
        long lng = r.lng("longitudeE6");
        List<T> near = new ArrayList<>();
        for (T item : items) {
            long[] p = position.apply(item);
            if (p != null && distance(lat, lng, p[0], p[1]) <= NEARBY_RADIUS_E6) {
                near.add(item);
            }
        }
        near.sort(Comparator.comparingDouble(item -> {
            long[] p = position.apply(item);
            return distance(lat, lng, p[0], p[1]);
        }));
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < near.size() && i < NEARBY_LIMIT; i++) {
            out.add(toJson.apply(near.get(i)));
        }
        return out;
    }

    private Map<String, Object> nearbyUsers(Req r) {
        return ok("OK", nearby(r, new ArrayList<>(users.values()),
                u -> u.latitudeE6 == null ? null : new long[] {u.latitudeE6, u.longitudeE6},
                StubServer::userJson));
    }

    private Map<String, Object> nearbyTasks(Req r) {
        return ok("OK", nearby(r, new ArrayList<>(tasks.values()),
                t -> t.latitudeE6 == null ? null : new long[] {t.latitudeE6, t.longitudeE6},
                this::taskJson));
    }

    private Map<String, Object> nearbyActivities(User me, Req r) {
        return ok("OK", nearby(r, new ArrayList<>(activities.values()),
                a -> new long[] {a.latitudeE6, a.longitudeE6},
                a -> activityJson(a, me)));
    }

    // ---- tasks ----

    private Task task(Req r) {
        Task t = tasks.get(r.lng("task_id"));
        if (t == null) {
            throw fail("Task not found");
        }
        return t;
    }

    private Map<String, Object> taskJson(Task t) {
        User assignee = users.get(t.userId);
        return Json.obj("id", t.id, "creator_id", t.creatorId, "user_id", t.userId,
                "content", t.content, "task_type", t.type, "completed", t.state,
                "completed_time", t.completedTime, "gold", t.gold, "created_at", t.createdAt,
                "latitudeE6", t.latitudeE6, "longitudeE6", t.longitudeE6,
                "username", assignee == null ? null : assignee.username);
    }

    private static int checkGold(Req r) {
        int gold = r.integer("gold");
        if (gold < 0) {
            throw fail("Invalid gold");
        }
        return gold;
    }

    private Map<String, Object> addTask(User me, Req r) {
        User child = ownChild(me, r.lng("user_id"));
        String content = r.str("content");
        int type = r.integer("task_type");
        if (type != 1 && type != 2) {
            throw fail("Invalid task type");
        }
        Task t = new Task();
        t.id = ++lastTaskId;
        t.creatorId = me.id;
        t.userId = child.id;
        t.content = content;
        t.type = type;
        t.gold = checkGold(r);
        t.createdAt = now();
        tasks.put(t.id, t);
        return ok("Task published");
    }

    private Map<String, Object> updateTask(User me, Req r) {
        Task t = task(r);
        if (t.creatorId != me.id) {
            throw fail("Only the publisher can modify this task");
        }
        if (t.state != 0) {
            throw fail("Only an incomplete task can be modified");
        }
        String content = r.str("content");
        t.gold = checkGold(r);
        t.content = content;
        return ok("Task updated");
    }

    private Map<String, Object> deleteTask(User me, Req r) {
        Task t = task(r);
        if (t.creatorId != me.id) {
            throw fail("Only the publisher can delete this task");
        }
        tasks.remove(t.id);
        return ok("Task deleted");
    }

    /**
     * The child it is for completes it (0 to 1; a daily task again once its last completion is
     * before today); the parent who published it confirms it (1 to 2), paying out the gold.
     */
    private Map<String, Object> completeTask(User me, Req r) {
        Task t = task(r);
        if (t.userId == me.id) {
            boolean dueAgain = t.type == 1 && t.completedTime != null
                    && LocalDateTime.parse(t.completedTime, TIME).isBefore(LocalDate.now().atStartOfDay());
            if (t.state != 0 && !dueAgain) {
                throw fail(t.state == 1 ? "The task is waiting for confirmation" : "The task is already completed");
            }
            t.state = 1;
            t.completedTime = now();
            return ok("Task completed, waiting for confirmation");
        }
        if (t.creatorId != me.id) {
            throw fail("This task is not yours");
        }
        if (t.state != 1) {
            throw fail(t.state == 0 ? "The task has not been completed yet" : "The task is already confirmed");
        }
        t.state = 2;
        User child = user(t.userId);
        child.gold += t.gold;
        Balance b = newBalance(child.id, 1);
        b.taskId = t.id;
        b.gold = t.gold;
        b.describe = t.content;
        return ok("Task confirmed");
    }

    private Map<String, Object> shareTask(User me, Req r) {
        Task t = task(r);
        if (t.userId != me.id) {
            throw fail("Only the child the task is for can share it");
        }
        t.latitudeE6 = r.lng("latitudeE6");
        t.longitudeE6 = r.lng("longitudeE6");
        return ok("Task shared");
    }

    /** completed=0 lists tasks in state 0, completed=1 (or absent) the completed and confirmed. */
    private Map<String, Object> listTasks(long userId, Req r) {
        boolean completed = !"0".equals(r.opt("completed"));
        List<Task> list = new ArrayList<>();
        for (Task t : newestFirst(tasks.values())) {
            if (t.userId == userId && (t.state != 0) == completed) {
                list.add(t);
            }
        }
        return ok("OK", page(list, r.page(), this::taskJson));
    }

    // ---- balance records ----

    private Balance newBalance(long ownerId, int type) {
        Balance b = new Balance();
        b.id = ++lastBalanceId;
        b.creatorId = ownerId;
        b.type = type;
        b.createdAt = now();
        b.updatedAt = b.createdAt;
        balances.put(b.id, b);
        return b;
    }

    private static Map<String, Object> balanceJson(Balance b) {
        return Json.obj("id", b.id, "creator_id", b.creatorId, "task_id", b.taskId,
                "balance_type", b.type, "gold", b.gold, "money", b.money, "describe", b.describe,
                "created_at", b.createdAt, "updated_at", b.updatedAt);
    }

    private Balance balance(Req r) {
        Balance b = balances.get(r.lng("balance_id"));
        if (b == null) {
            throw fail("Record not found");
        }
        return b;
    }

    /** The caller's own manual record, the only kind that may change. */
    private Balance ownManualBalance(User me, Req r) {
        Balance b = balance(r);
        if (b.creatorId != me.id) {
            throw fail("This record is not yours");
        }
        if (b.type != 2) {
            throw fail("Only income and outgoing records can be changed");
        }
        return b;
    }

    private Map<String, Object> addBalance(User me, Req r) {
        int money = r.integer("money");
        String describe = r.str("describe");
        Balance b = newBalance(me.id, 2);
        b.money = money;
        b.describe = describe;
        me.money += money;
        return ok("Record added");
    }

    private Map<String, Object> updateBalance(User me, Req r) {
        Balance b = ownManualBalance(me, r);
        int money = r.integer("money");
        if (r.opt("describe") != null) {
            b.describe = r.opt("describe");
        }
        me.money += money - b.money;
        b.money = money;
        b.updatedAt = now();
        return ok("Record updated");
    }

    private Map<String, Object> deleteBalance(User me, Req r) {
        Balance b = ownManualBalance(me, r);
        me.money -= b.money;
        balances.remove(b.id);
        return ok("Record deleted");
    }

    private Map<String, Object> balanceDetail(User me, Req r) {
        Balance b = balance(r);
        User owner = users.get(b.creatorId);
        if (b.creatorId != me.id && (owner == null || owner.parentId == null || owner.parentId != me.id)) {
            throw fail("This record is not yours");
        }
        return ok("OK", balanceJson(b));
    }

    private Map<String, Object> listBalance(long ownerId, Req r) {
        List<Balance> list = new ArrayList<>();
        for (Balance b : newestFirst(balances.values())) {
            if (b.creatorId == ownerId) {
                list.add(b);
            }
        }
        return ok("OK", page(list, r.page(), StubServer::balanceJson));
    }

    private Map<String, Object> listChildBalance(User me, Req r) {
        long id = r.lng("creator_id");
        return listBalance(id == me.id ? id : ownChild(me, id).id, r);
    }

    /** Takes gold the user has and records it as a withdrawal (type 3, gold negative). */
    private Map<String, Object> withdraw(User me, Req r) {
        int gold = r.integer("gold");
        if (gold <= 0) {
            throw fail("Invalid withdraw amount");
        }
        if (gold > me.gold) {
            throw fail("Not enough gold");
        }
        me.gold -= gold;
        Balance b = newBalance(me.id, 3);
        b.gold = -gold;
        b.describe = "Withdraw";
        return ok("Withdrawn successfully");
    }

    // ---- wishes ----

    private static Map<String, Object> wishJson(Wish w) {
        return Json.obj("id", w.id, "creator_id", w.creatorId, "name", w.name,
                "describe", w.describe, "created_at", w.createdAt, "updated_at", w.updatedAt);
    }

    private Wish ownWish(User me, Req r) {
        Wish w = wishes.get(r.lng("wishlist_id"));
        if (w == null) {
            throw fail("Wish not found");
        }
        if (w.creatorId != me.id) {
            throw fail("Only the one who made this wish can change it");
        }
        return w;
    }

    /** A wish belongs to user_id (the caller when absent): the caller or one of its children. */
    private Map<String, Object> addWish(User me, Req r) {
        long owner = r.opt("user_id") == null ? me.id : r.lng("user_id");
        if (owner != me.id) {
            ownChild(me, owner);
        }
        Wish w = new Wish();
        w.id = ++lastWishId;
        w.creatorId = me.id;
        w.userId = owner;
        w.name = r.str("name");
        w.describe = r.opt("describe");
        w.createdAt = now();
        w.updatedAt = w.createdAt;
        wishes.put(w.id, w);
        return ok("Wish added");
    }

    private Map<String, Object> updateWish(User me, Req r) {
        Wish w = ownWish(me, r);
        if (r.opt("name") != null) {
            w.name = r.str("name");
        }
        if (r.opt("describe") != null) {
            w.describe = r.opt("describe");
        }
        w.updatedAt = now();
        return ok("Wish updated");
    }

    /** The creator, or the parent of the child it belongs to (the app lets the parent delete). */
    private Map<String, Object> deleteWish(User me, Req r) {
        Wish w = wishes.get(r.lng("wishlist_id"));
        User owner = w == null ? null : users.get(w.userId);
        wishes.remove(owner != null && owner.parentId != null && owner.parentId == me.id ? w.id : ownWish(me, r).id);
        return ok("Wish deleted");
    }

    private Map<String, Object> listWishes(long ownerId, Req r) {
        List<Wish> list = new ArrayList<>();
        for (Wish w : newestFirst(wishes.values())) {
            if (w.userId == ownerId) {
                list.add(w);
            }
        }
        return ok("OK", page(list, r.page(), StubServer::wishJson));
    }

    // ---- activities and sign-ups ----

    private Act activity(Req r) {
        Act a = activities.get(r.lng("activity_id"));
        if (a == null) {
            throw fail("Activity not found");
        }
        return a;
    }

    /** sign_up_num counts all sign-ups; is_sign_up is 1 when the caller signed up, else 0. */
    private Map<String, Object> activityJson(Act a, User me) {
        long count = 0;
        boolean mine = false;
        for (long[] s : signUps) {
            if (s[1] == a.id) {
                count++;
                mine |= s[0] == me.id;
            }
        }
        User creator = users.get(a.creatorId);
        return Json.obj("id", a.id, "title", a.title, "creator_id", a.creatorId,
                "content", a.content, "datetime", a.datetime, "address", a.address,
                "latitudeE6", a.latitudeE6, "longitudeE6", a.longitudeE6,
                "created_at", a.createdAt, "updated_at", a.updatedAt,
                "username", creator == null ? null : creator.username,
                "name", creator == null ? "" : creator.name,
                "avatar", creator == null ? "" : creator.avatar,
                "sign_up_num", count, "is_sign_up", mine ? 1 : 0);
    }

    /** Fills title, content, datetime (yyyy-MM-dd HH:mm as the app sends it), address, position. */
    private static void fillActivity(Act a, Req r) {
        String title = r.str("title");
        String datetime = r.str("datetime");
        String address = r.str("address");
        long lat = r.lng("latitudeE6");
        long lng = r.lng("longitudeE6");
        a.title = title;
        a.content = r.opt("content");
        a.datetime = datetime;
        a.address = address;
        a.latitudeE6 = lat;
        a.longitudeE6 = lng;
    }

    private Map<String, Object> addActivity(User me, Req r) {
        Act a = new Act();
        fillActivity(a, r);
        a.id = ++lastActivityId;
        a.creatorId = me.id;
        a.createdAt = now();
        a.updatedAt = a.createdAt;
        activities.put(a.id, a);
        return ok("Activity published");
    }

    private Act ownActivity(User me, Req r) {
        Act a = activity(r);
        if (a.creatorId != me.id) {
            throw fail("Only the creator can change this activity");
        }
        return a;
    }

    private Map<String, Object> updateActivity(User me, Req r) {
        Act a = ownActivity(me, r);
        fillActivity(a, r);
        a.updatedAt = now();
        return ok("Activity updated");
    }

    private Map<String, Object> deleteActivity(User me, Req r) {
        Act a = ownActivity(me, r);
        activities.remove(a.id);
        signUps.removeIf(s -> s[1] == a.id);
        return ok("Activity deleted");
    }

    private Map<String, Object> listMyActivities(User me, Req r) {
        List<Act> list = new ArrayList<>();
        for (Act a : newestFirst(activities.values())) {
            if (a.creatorId == me.id) {
                list.add(a);
            }
        }
        return ok("OK", page(list, r.page(), a -> activityJson(a, me)));
    }

    private Map<String, Object> signUp(User me, Req r) {
        Act a = activity(r);
        if (a.creatorId == me.id) {
            throw fail("You cannot sign up for your own activity");
        }
        for (long[] s : signUps) {
            if (s[0] == me.id && s[1] == a.id) {
                throw fail("You have already signed up for this activity");
            }
        }
        signUps.add(new long[] {me.id, a.id});
        return ok("Signed up successfully");
    }

    /** The activities the caller signed up for, latest sign-up first. */
    private Map<String, Object> listSignUpActivities(User me, Req r) {
        List<Act> list = new ArrayList<>();
        for (long[] s : newestFirst(signUps)) {
            if (s[0] == me.id) {
                list.add(activities.get(s[1]));
            }
        }
        return ok("OK", page(list, r.page(), a -> activityJson(a, me)));
    }

    // ---- feedback ----

    private Map<String, Object> addFeedback(User me, Req r) {
        Feedback f = new Feedback();
        f.content = r.str("content");
        f.id = ++lastFeedbackId;
        f.creatorId = me.id;
        f.createdAt = now();
        feedback.put(f.id, f);
        return ok("Thank you for your feedback");
    }

    /** Feedback stays unanswered: type 1, answer null. */
    private Map<String, Object> listFeedback(User me, Req r) {
        List<Feedback> list = new ArrayList<>();
        for (Feedback f : newestFirst(feedback.values())) {
            if (f.creatorId == me.id) {
                list.add(f);
            }
        }
        return ok("OK", page(list, r.page(), f -> Json.obj("id", f.id, "creator_id", f.creatorId,
                "content", f.content, "answer", null, "type", 1,
                "created_at", f.createdAt, "updated_at", f.createdAt)));
    }

    // ---- system messages ----

    /**
     * Reads articles.tsv: one article a line, tab-separated id, type, created_at, updated_at,
     * title, url, content (a literal \n in content is a line break); '#' lines are comments.
     * Returned newest first.
     */
    private static List<Map<String, Object>> loadArticles() throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        try (InputStream in = StubServer.class.getResourceAsStream("articles.tsv")) {
            if (in == null) {
                throw new IOException("stubserver/articles.tsv is not on the class path");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t", 7);
                if (f.length != 7) {
                    throw new IOException("Bad line in articles.tsv: " + line);
                }
                list.add(Json.obj("id", Long.parseLong(f[0]), "type", Integer.parseInt(f[1]),
                        "title", f[4], "content", f[6].replace("\\n", "\n"), "url", f[5],
                        "created_at", f[2], "updated_at", f[3]));
            }
        }
        list.sort(Comparator.comparing((Map<String, Object> a) -> (String) a.get("created_at"))
                .thenComparing(a -> (Long) a.get("id")).reversed());
        return list;
    }
}
