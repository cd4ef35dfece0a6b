/*
 * StubServer: a small stand-in for the app's REST server (the real backend cannot be had here),
 * for tests and local runs. It is not part of the app.
 *
 * JDK com.sun.net.httpserver + Gson, all state in memory, bound to 127.0.0.1 only. Places,
 * categories, localities, deep-data questions and three users come from the plain JSON file
 * stubs/server/stubserver/seed.json, read relative to the working directory (the project root).
 * Start it in-process with StubServer.start(port) (0 = any free port) and stop it with stop(), or
 * run main() from the project root to listen on 127.0.0.1:8089.
 *
 * Every API answer is HTTP 200 with JSON, computed from the request and from what earlier requests
 * stored. Types the app reads with a deserializer get {"responseCode":..,"response":{..}}; the
 * others get their fields beside responseCode (lists as bare arrays). The session is the query
 * parameter sessionKey that the app's request interceptor adds to every request. Uploaded files
 * are served back under /media/<id>. coordX is the longitude, coordY the latitude.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * handle parses each request into a Req, sets base and viewer, and calls the handler method whose
 * name matches the path. Handlers read and change the in-memory stores below and return a Rec that
 * Gson writes out, or they throw a Fail whose body becomes the answer.
 */
public class StubServer {

    static final Gson GSON = new Gson();
    /**
     * Durations in milliseconds: MIN is 60,000, HOUR is 3,600,000 and DAY is 86,400,000. Session
     * lifetime, check-in limits and seeded dates are all counted in these.
     */
    static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    /** Check-in rules: how near the user must be, how often per location, how many per hour. */
    static final double CHECKIN_MAX_METRES = 1000, NEWS_RANGE_METRES = 50_000;
    /**
     * A user may check in again at the same location only 4 hours after the last check-in there.
     * Across all locations, a user may check in at most 5 times within any rolling hour.
     */
    static final int CHECKIN_EVERY_HOURS = 4, CHECKINS_PER_HOUR = 5;
    /** Points and badges (at 1, 5, 10 and 25) per kind of action. */
    static final List<String> KINDS = Arrays.asList("review", "checkin", "photo", "tip", "comment");
    /**
     * POINTS is indexed like KINDS: a published review is worth 10, a check-in 2, a photo 5, a tip
     * 2 and a comment 1. A badge falls due when a kind's running count hits exactly 1, 5, 10 or
     * 25.
     */
    static final int[] POINTS = {10, 2, 5, 2, 1}, BADGE_STEPS = {1, 5, 10, 25};
    /**
     * Badge texts, indexed like KINDS for the first four kinds. The first action gets FIRST[k];
     * later steps get the count followed by PLURAL[k], so the tenth tip reads "10 Tipps".
     */
    static final String[] FIRST = {"Erste Bewertung", "Erster Check-in", "Erstes Foto", "Erster Tipp"}, PLURAL = {"Bewertungen", "Check-ins", "Fotos", "Tipps"};
    /**
     * Compared with the trimmed, lower-cased user name, so "Admin" is refused as well.
     */
    static final List<String> FORBIDDEN_NAMES = Arrays.asList("admin", "administrator", "moderator", "support", "system");
    /**
     * Matched against the lower-cased part of the e-mail address after the '@'.
     */
    static final List<String> BLACKLISTED_DOMAINS = Arrays.asList("wegwerfmail.de", "trashmail.com", "mailinator.com");
    /**
     * Weekday codes starting with Monday; isOpen maps Calendar's Sunday-first numbering onto this
     * order.
     */
    static final String[] DAYS = {"MO", "DI", "MI", "DO", "FR", "SA", "SO"};
    /** Form fields of a reported location; the keys a location is stored (and sent) under. */
    static final String[] FORM = {"name", "street", "housenumber", "zipcode", "locality", "telareacode", "telnumber", "faxareacode", "faxnumber", "mobareacode", "mobnumber", "email", "url"};
    /**
     * Runs parallel to FORM by index: the value of FORM[i] is kept under STORED[i], so form field
     * zipcode is stored as zipCode and locality as city. From index 5 on, both names are the same.
     */
    static final String[] STORED = {"name", "street", "houseNumber", "zipCode", "city", "telareacode", "telnumber", "faxareacode", "faxnumber", "mobareacode", "mobnumber", "email", "web"};
    /** A 1x1 PNG: media id "0", the default avatar, icon and video still. */
    static final String DEFAULT_IMAGE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /** How long a session key stays valid; a test may shorten it to see SESSION_EXPIRED. */
    public long sessionMillis = DAY;

    private HttpServer http;
    private final Map<String, Method> routes = new HashMap<>();
    /**
     * All are keyed by record id except cats, which is keyed by category code; report ids in mlocs
     * start with "m". Insertion order is kept, and the stable sorts in all() fall back on it for
     * ties.
     */
    private final Map<String, Rec> users = new LinkedHashMap<>(), sessions = new HashMap<>(), cats = new LinkedHashMap<>(), locs = new LinkedHashMap<>(),
            reviews = new LinkedHashMap<>(), comments = new LinkedHashMap<>(), tips = new LinkedHashMap<>(), media = new LinkedHashMap<>(), mlocs = new LinkedHashMap<>();
    private final List<Rec> localities = new ArrayList<>(), questions = new ArrayList<>(), checkins = new ArrayList<>(), favs = new ArrayList<>(),
            badges = new ArrayList<>(), events = new ArrayList<>(), reports = new ArrayList<>();
    /**
     * Maps "loginType:accessToken" to the id of the linked user.
     */
    private final Map<String, String> social = new HashMap<>();
    /**
     * One entry "followerId>heroId" per follow relation.
     */
    private final Set<String> follows = new HashSet<>();
    /**
     * Keyed by "type:id" (see likeType). Each value maps a user id to the time of that user's like
     * in milliseconds, in the order the likes arrived.
     */
    private final Map<String, Map<String, Long>> likes = new HashMap<>();
    /**
     * The raw bytes of each uploaded file, under the same id as its media record.
     */
    private final Map<String, byte[]> blobs = new HashMap<>();
    /**
     * seq feeds id(), so the first generated id is "5001"; lastTs is the last value handed out by
     * now().
     */
    private long seq = 5000, lastTs;
    /** Base URL and logged-in user of the request being answered (requests are answered one at a time). */
    private String base;
    /**
     * Null when the request carries no valid session. The JSON views read it to mark the viewer's
     * own likes and answers.
     */
    private Rec viewer;

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        // Seeding finishes before the server accepts connections, so the first request already
        // sees the seeded data. A missing seed file makes start throw IOException.
        s.seed(new String(Files.readAllBytes(Paths.get("stubs/server/stubserver/seed.json")), UTF_8));
        // Bound to the loopback address; a backlog of 0 leaves the queue length to the system
        // default.
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // A single context for "/" sends every path, media files included, through handle.
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        // The port actually bound, which tells a caller of start(0) where the server listens.
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("StubServer listening on http://127.0.0.1:" + start(8089).port());
    }

    /** Every method "Object name(Req)" answers the path "/name/". */
    private StubServer() {
        // Routes are registered by signature alone. Any declared method that returns Object and
        // takes just a Req answers under its exact, case-sensitive name, so getCategories answers
        // "/getCategories/". Helpers with other signatures, such as like(Req, boolean), stay out.
        for (Method m : StubServer.class.getDeclaredMethods()) {
            if (!m.isSynthetic() && m.getReturnType() == Object.class && Arrays.equals(m.getParameterTypes(), new Class<?>[]{Req.class})) routes.put("/" + m.getName() + "/", m);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private synchronized void handle(HttpExchange ex) throws IOException {
        // Answers default to JSON. The Host header the client used becomes the base of every media
        // and review URL in the answer, so links point back at the address the client reached.
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=UTF-8", host = ex.getRequestHeaders().getFirst("Host");
        byte[] out;
        try {
            base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            // A path "/media/<id>" with a known id is served as a file; substring(7) drops
            // "/media/". An unknown id falls through to routing and ends as an unknown-path
            // FAILURE.
            Rec file = path.startsWith("/media/") ? media.get(path.substring(7)) : null;
            if (file != null) {
                out = blobs.get(file.s("id"));
                type = file.s("type");
            } else {
                Req r = new Req(ex);
                // viewer must be set before the handler runs, because the JSON views read it.
                viewer = r.user;
                // The trailing slash is optional: "/login" and "/login/" reach the same handler.
                Method h = routes.get(path.endsWith("/") ? path : path + "/");
                Object res;
                try {
                    // An unknown path still gets HTTP 200, with a FAILURE envelope that names the
                    // path.
                    res = h != null ? h.invoke(this, r) : env("FAILURE", rec("exception", "unknown path " + path));
                } catch (InvocationTargetException e) {
                    // A Fail thrown by a handler arrives wrapped by reflection, and its body
                    // becomes the answer. Any other exception is rethrown and turned into a
                    // FAILURE envelope by the outer catch; a NumberFormatException from a
                    // non-numeric parameter ends this way.
                    if (!(e.getCause() instanceof Fail)) throw new IllegalStateException(e.getCause());
                    res = ((Fail) e.getCause()).body;
                }
                out = GSON.toJson(res).getBytes(UTF_8);
            }
        } catch (RuntimeException | IllegalAccessException e) {
            // The exception's toString becomes the message; the status stays 200.
            out = GSON.toJson(env("FAILURE", rec("exception", String.valueOf(e)))).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // Every answer is sent as HTTP 200, failures included; the code in the JSON carries the
        // outcome.
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Query string, urlencoded form or multipart body, and the session they carry. */
    final class Req {
        /**
         * Holds every value of each parameter in arrival order: the query string first, then the
         * form or multipart body. q() therefore prefers the query value.
         */
        final Map<String, List<String>> p = new HashMap<>();
        /**
         * File parts by part name, each holding the file name, content type and bytes.
         */
        final Map<String, Rec> files = new HashMap<>();
        Rec user;
        /**
         * Explains why user is null. It is NO_SESSION when the key is unknown and SESSION_EXPIRED
         * when the key exists but is past its expiry; me() answers with this code.
         */
        String sessionError = "NO_SESSION";

        Req(HttpExchange ex) throws IOException {
            form(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            InputStream in = ex.getRequestBody();
            // Reads the whole body into memory before parsing; the loop ends when read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            // String.valueOf turns a missing header into "null", which matches neither prefix, so
            // a body without a content type is ignored.
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body.toByteArray(), UTF_8));
            // The boundary is taken from the header with or without quotes: boundary="abc" and
            // boundary=abc give the same result.
            if (ct.startsWith("multipart/")) multipart(body.toByteArray(), match(ct, "boundary=\"?([^\";]+)"));
            // A missing sessionKey looks up null, which no session has, so user stays null. An
            // expired session stays in the map; only the error code changes.
            Rec s = sessions.get(q("sessionKey"));
            if (s != null && s.l("expires") < System.currentTimeMillis()) sessionError = "SESSION_EXPIRED";
            else if (s != null) user = users.get(s.s("userId"));
        }

        private void form(String s) throws IOException {
            // Null or empty input adds nothing. Each pair is URL-decoded as UTF-8, and a key
            // without '=' gets an empty value, so "a=1&b" gives a="1" and b="".
            for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
                int eq = kv.indexOf('=');
                add(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }

        /** Text parts become parameters (a JSON string part is unquoted); file parts keep their bytes. */
        private void multipart(byte[] b, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(ISO_8859_1);
            // Walks from one delimiter to the next. Each part needs a header ending in a blank
            // line before the next delimiter. The closing "--boundary--" ends the loop because no
            // delimiter follows it.
            for (int at = indexOf(b, delim, 0); at >= 0; ) {
                // start skips the delimiter and its CRLF; the part's headers end at the first
                // blank line after that point.
                int start = at + delim.length + 2, next = indexOf(b, delim, start), headEnd = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                // The leading ';' in the name pattern keeps it from matching inside filename=.
                String head = new String(b, start, headEnd - start, UTF_8), name = match(head, ";\\s*name=\"([^\"]*)\"");
                String file = match(head, ";\\s*filename=\"([^\"]*)\""), type = match(head, "(?i)content-type:\\s*([^\\r\\n;]+)");
                // The data runs from just after the blank line to just before the CRLF that
                // precedes the next delimiter. The max keeps an empty part from producing a
                // negative range.
                byte[] data = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String v = new String(data, UTF_8);
                // A filename attribute makes a file part, whose type defaults to
                // application/octet-stream. Otherwise, a value with a JSON content type that
                // starts with a quote is decoded as a JSON string, so "\"Hallo\"" is stored as
                // Hallo.
                if (file != null) files.put(name, rec("name", file, "type", type != null ? type.trim() : "application/octet-stream", "bytes", data));
                else add(name, type != null && type.contains("json") && v.startsWith("\"") ? GSON.fromJson(v, String.class) : v);
                at = next;
            }
        }

        void add(String k, String v) {
            p.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }

        String q(String k) {
            // The first value of the parameter, or null when it was never sent.
            return p.containsKey(k) ? p.get(k).get(0) : null;
        }

        String text(String k) {
            // The trimmed value, with "" for a missing parameter; most checks test this for
            // emptiness.
            return q(k) == null ? "" : q(k).trim();
        }

        int n(String k, int def) {
            // Parsed as a double and truncated, so "2.7" gives 2. An empty value gives def, and a
            // non-number throws, which handle reports as FAILURE.
            return text(k).isEmpty() ? def : (int) Double.parseDouble(text(k));
        }

        Double dbl(String k) {
            // Accepts a decimal comma, so "52,5" gives 52.5; an empty value gives null.
            return text(k).isEmpty() ? null : Double.valueOf(text(k).replace(',', '.'));
        }

        boolean flag(String k) {
            // Only the exact strings "true" and "1" count as set.
            return "true".equals(q(k)) || "1".equals(q(k));
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        // A plain byte-by-byte search from index from, clamped at 0; the result is -1 when the
        // needle is absent.
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String match(String s, String regex) {
        // The first capture group of the first match, or null; the pattern is compiled on every
        // call.
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- small helpers

    /** A JSON object and a stored record at once; with() leaves out null values. */
    static class Rec extends LinkedHashMap<String, Object> {
        Rec with(Object... kv) {
            // Takes key, value pairs. Because a null value is skipped, passing null keeps any
            // value already stored under that key; updateUserProfile relies on this to keep fields
            // that were not sent.
            for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) put((String) kv[i], kv[i + 1]);
            return this;
        }

        String s(String k) {
            Object v = get(k);
            // Gson reads every JSON number from the seed as a Double. Whole values are written
            // without a fraction, so 5001.0 gives "5001" and seeded numeric ids compare as plain
            // digits, while 2.5 stays "2.5".
            return v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue()) : v == null ? null : v.toString();
        }

        double d(String k) {
            Object v = get(k);
            // Numbers are returned as they are and numeric strings are parsed; null or empty gives
            // 0, and any other string throws NumberFormatException.
            return v instanceof Number ? ((Number) v).doubleValue() : v == null || v.toString().isEmpty() ? 0 : Double.parseDouble(v.toString());
        }

        int i(String k) {
            return (int) d(k);
        }

        long l(String k) {
            return (long) d(k);
        }

        boolean b(String k) {
            // True for Boolean.TRUE or the string "true"; anything else, a missing key included,
            // is false.
            return Boolean.TRUE.equals(get(k)) || "true".equals(get(k));
        }
    }

    static final class Fail extends RuntimeException {
        final Object body;

        Fail(Object body) {
            // No suppression and no stack trace: a Fail only carries a ready answer, thrown
            // through the handler and unwrapped in handle.
            super(null, null, false, false);
            this.body = body;
        }
    }

    static Rec rec(Object... kv) {
        return new Rec().with(kv);
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    static Rec env(String code, Object response) {
        // A null response becomes an empty object, so the answer always has a "response" member.
        return rec("responseCode", code, "response", response != null ? response : new Rec());
    }

    static Rec ok(Object... kv) {
        return env("OK", rec(kv));
    }

    /** For the types the app reads with plain Gson: the fields stand beside responseCode. */
    static Rec flat(String code, Object... kv) {
        return rec("responseCode", code).with(kv);
    }

    static Fail fail(String code) {
        // Returned, not thrown, so callers write throw fail(code).
        return new Fail(env(code, null));
    }

    /** INPUT with {"errors":[{"FIELD":"message"},...]}, read by ResponseHelper.getErrorFields. */
    static void check(List<Rec> errors) {
        // Throws all collected field errors in one INPUT answer; an empty list passes.
        if (!errors.isEmpty()) throw new Fail(env("INPUT", rec("errors", errors)));
    }

    static void check(boolean bad, String field, String message) {
        // The single-field form: one {field: message} entry when bad, nothing otherwise.
        check(bad ? Collections.singletonList(rec(field, message)) : Collections.emptyList());
    }

    static <T> List<Rec> map(Collection<T> items, Function<T, Rec> f) {
        List<Rec> out = new ArrayList<>();
        for (T t : items) out.add(f.apply(t));
        return out;
    }

    /** The matching records, newest first. */
    static List<Rec> all(Collection<Rec> items, Predicate<Rec> p) {
        // Sorted by ts, newest first. Records without ts count as 0, and the sort is stable, so
        // ties keep the order of the source collection.
        List<Rec> out = new ArrayList<>();
        for (Rec r : items) if (p.test(r)) out.add(r);
        out.sort((a, b) -> Long.compare(b.l("ts"), a.l("ts")));
        return out;
    }

    static int count(Collection<Rec> items, Predicate<Rec> p) {
        return all(items, p).size();
    }

    static List<Rec> at(Collection<Rec> items, Rec loc) {
        // The records whose locId equals the location's id, newest first.
        return all(items, x -> loc.s("id").equals(x.s("locId")));
    }

    static List<Rec> oldestFirst(List<Rec> newestFirst) {
        // Reverses the given list in place and returns that same list.
        Collections.reverse(newestFirst);
        return newestFirst;
    }

    static <T> List<T> head(List<T> items, int n) {
        // A new list holding the first n items, or fewer when the input is shorter.
        return new ArrayList<>(items.subList(0, Math.min(n, items.size())));
    }

    /** nofRequestedRecords from offSet. */
    static <T> List<T> page(Req r, List<T> items) {
        // offSet is clamped to the list, and a count of 0 or less means 20. With 25 items, offSet
        // 20 and nofRequestedRecords 10, the result is the last 5.
        int off = Math.max(0, r.n("offSet", 0)), n = r.n("nofRequestedRecords", 20);
        return head(items.subList(Math.min(off, items.size()), items.size()), n > 0 ? n : 20);
    }

    String id() {
        // One counter serves every kind of record, so generated ids never repeat across stores.
        // feedItem and target rely on this when they look one id up in several stores.
        return String.valueOf(++seq);
    }

    /** Strictly increasing, so lastTimestamp paging never skips an item. */
    long now() {
        // Two calls in the same millisecond t return t and t + 1.
        return lastTs = Math.max(System.currentTimeMillis(), lastTs + 1);
    }

    static String date(long ts) {
        // Formatted in the JVM's default time zone, with a new formatter for every call.
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).format(new Date(ts));
    }

    static String lower(String s) {
        // Normalises text for comparisons: trimmed and lower-cased, with "" for null.
        return s == null ? "" : s.trim().toLowerCase(Locale.GERMAN);
    }

    /** True when the text or one of its words starts with the (non-empty) prefix. */
    static boolean prefix(String text, String prefix) {
        // The prefix must already be lower case. Runs of characters that are neither letters nor
        // digits become spaces, so "Café Müller-Haus" matches "mü" through the word "müller". An
        // empty prefix matches nothing.
        return !prefix.isEmpty() && (lower(text).startsWith(prefix) || (" " + lower(text).replaceAll("[^\\p{L}\\p{N}]+", " ")).contains(" " + prefix));
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        // Haversine distance on a sphere of radius 6,371 km; 0.01 degrees of latitude come to
        // about 1,112 m.
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double metres(Rec loc, double lat, double lon) {
        // Locations keep the latitude in y and the longitude in x.
        return metres(loc.d("y"), loc.d("x"), lat, lon);
    }

    Rec me(Req r) {
        // Throws NO_SESSION or SESSION_EXPIRED, whichever Req recorded.
        if (r.user == null) throw fail(r.sessionError);
        return r.user;
    }

    static boolean mine(Rec user, Rec item) {
        // False for a null user or one without an id; ids are compared as strings.
        return user != null && user.get("id") != null && user.s("id").equals(item.s("userId"));
    }

    static Rec find(Map<String, Rec> in, String id, String code) {
        // The given code becomes the answer when the id is null or unknown.
        if (id == null || !in.containsKey(id)) throw fail(code);
        return in.get(id);
    }

    /** By locationId or tinyId; NONE_FOUND otherwise. */
    Rec loc(Req r) {
        // A non-empty tinyId takes precedence over locationId; it is found by scanning all
        // locations.
        for (Rec x : locs.values()) if (!r.text("tinyId").isEmpty() && r.text("tinyId").equals(x.s("tinyId"))) return x;
        return find(locs, r.q("locationId"), "NONE_FOUND");
    }

    /** The logged-in user's own item, else WRONG_USER. */
    Rec own(Req r, Map<String, Rec> in, String idParam, String missing) {
        // me() runs first, so a missing session is reported before a missing item, and a missing
        // item before WRONG_USER.
        Rec u = me(r), x = find(in, r.q(idParam), missing);
        if (!mine(u, x)) throw fail("WRONG_USER");
        return x;
    }

    String url(Rec m) {
        // A null media record gives /media/0, the default image.
        return base + "/media/" + (m == null ? "0" : m.s("id"));
    }

    String avatar(Rec u) {
        // A user without an avatar, or whose avatar was removed, looks up null and gets the
        // default image.
        return url(media.get(u.s("avatar")));
    }

    Map<String, Long> likers(String type, String id) {
        // An empty map for anything nobody has liked.
        return likes.getOrDefault(likeType(type) + ":" + id, Collections.emptyMap());
    }

    int ownLike(String type, String id) {
        // 1 when the viewer has liked it; 0 when there is no viewer or no like.
        return viewer != null && likers(type, id).containsKey(viewer.s("id")) ? 1 : 0;
    }

    static String likeType(String type) {
        // photo and image share one key, so a photo liked under either name counts once.
        return "photo".equals(lower(type)) ? "image" : lower(type);
    }

    /** A news stream entry; refs to removed things are dropped with them. */
    Rec event(String type, Rec user, Rec loc, String ref) {
        // loc is null for events tied to no location; those never appear in the location-based
        // news stream.
        Rec e = rec("id", id(), "type", type, "userId", user.s("id"), "locId", loc == null ? null : loc.s("id"), "ref", ref, "ts", now());
        events.add(e);
        return e;
    }

    void forget(Rec removed) {
        String ref = removed.s("id");
        // Every event whose ref is the removed id goes, then every like on it. The ':' keeps
        // "review:5012" from matching an id such as "15012". The comments of a removed review are
        // removed and forgotten in turn.
        events.removeIf(e -> ref.equals(e.s("ref")));
        likes.keySet().removeIf(k -> k.endsWith(":" + ref));
        for (Rec c : all(comments.values(), x -> ref.equals(x.s("reviewId")))) forget(comments.remove(c.s("id")));
    }

    int points(Rec u) {
        // Counts live records, so removing one lowers the score. Two published reviews, 3
        // check-ins, 1 photo at a place, no tips and 4 comments give 20 + 6 + 5 + 0 + 4 = 35.
        // Avatars have no locId and earn nothing.
        int p = POINTS[0] * count(reviews.values(), v -> mine(u, v) && v.b("published")) + POINTS[1] * count(checkins, c -> mine(u, c));
        return p + POINTS[2] * count(media.values(), m -> mine(u, m) && m.containsKey("locId")) + POINTS[3] * count(tips.values(), t -> mine(u, t))
                + POINTS[4] * count(comments.values(), c -> mine(u, c));
    }

    /** A badge when the n-th action of a kind is one of BADGE_STEPS; returns it, or null. */
    Rec award(Rec u, String kind, int n) {
        // n is the running count after the action, so only the 1st, 5th, 10th and 25th of a kind
        // earn a badge. The badge stores the user's points at that moment and also adds a badge
        // event.
        int k = KINDS.indexOf(kind);
        if (Arrays.stream(BADGE_STEPS).noneMatch(s -> s == n)) return null;
        Rec b = rec("id", id(), "userId", u.s("id"), "badgeType", kind, "badgeCount", n, "badgeText", n == 1 ? FIRST[k] : n + " " + PLURAL[k], "points", points(u), "ts", now());
        badges.add(b);
        event("badge", u, null, b.s("id"));
        return badgeJson(b);
    }

    // ---------------------------------------------------------------- seed

    private void seed(String json) {
        // The seed is one JSON object of named arrays. Gson turns each entry into a Rec with its
        // numbers as Double.
        Map<String, List<Rec>> s = GSON.fromJson(json, new TypeToken<Map<String, List<Rec>>>() { }.getType());
        long start = System.currentTimeMillis();
        for (Rec c : s.get("categories")) cats.put(c.s("code"), c);
        localities.addAll(s.get("localities"));
        questions.addAll(s.get("deepDataQuestions"));
        for (Rec l : s.get("locations")) {
            // Locations get an empty opening-hours list and ts 0, so any location with later
            // activity sorts ahead of them under "latest".
            l.putIfAbsent("openinghour", new ArrayList<>());
            locs.put(l.s("id"), l.with("ts", 0L));
        }
        for (Rec u : s.get("users")) {
            u.putIfAbsent("validated", true);
            // Defaults are put in first and the seed values copied over them, so seeded gender and
            // locality win.
            Rec user = rec("gender", "", "locality", "");
            user.putAll(u);
            // Seeded users count as registered 365 days before start and begin with no settings.
            users.put(u.s("id"), user.with("registered", start - 365 * DAY, "settings", new Rec()));
        }
        for (Rec p : s.get("partnerReviews")) {
            String id = id();
            // Partner ratings: published, flagged mm, attached to a location through their
            // locationId and dated daysAgo days back.
            reviews.put(id, p.with("id", id, "locId", p.s("locationId"), "mm", true, "published", true, "ts", start - p.l("daysAgo") * DAY));
        }
        // Media id 0 has no userId and no locId, so it appears in no user's photos and no
        // location's gallery.
        media.put("0", rec("id", "0", "type", "image/png"));
        blobs.put("0", Base64.getDecoder().decode(DEFAULT_IMAGE));
    }

    // ---------------------------------------------------------------- accounts

    String nameError(String name, String selfId) {
        // Runs the checks in order and returns the first failing code. "ab" gives NAME_TOO_SIMPLE,
        // "Admin" gives NAME_FORBIDDEN, and a case-insensitive match with another user's name
        // gives NAME_ALREADY_EXISTS; selfId exempts that user's own current name.
        String n = name == null ? "" : name.trim();
        if (n.isEmpty()) return "NAME_MISSING";
        if (n.length() < 3) return "NAME_TOO_SIMPLE";
        if (!n.matches("[\\p{L}\\p{N} ._-]+") || FORBIDDEN_NAMES.contains(lower(n))) return "NAME_FORBIDDEN";
        for (Rec u : users.values()) if (lower(u.s("name")).equals(lower(n)) && !u.s("id").equals(selfId)) return "NAME_ALREADY_EXISTS";
        return null;
    }

    static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    }

    Rec userByLogin(String nameOrEmail) {
        // Case-insensitive match on user name or e-mail; the first user in insertion order wins.
        for (Rec u : users.values()) if (lower(u.s("name")).equals(lower(nameOrEmail)) || lower(u.s("email")).equals(lower(nameOrEmail))) return u;
        return null;
    }

    /** The user named (or e-mailed) in userName if the password fits, else null. */
    Rec credentials(Req r) {
        Rec u = userByLogin(r.text("userName"));
        // The login name is trimmed, but the password is compared exactly as sent.
        return u != null && u.s("password").equals(r.q("password")) ? u : null;
    }

    Object register(Req r) {
        // Every check runs and its code is collected, except that only the first failing e-mail
        // check is reported.
        String email = r.text("email"), nameError = nameError(r.q("userName"), null);
        List<String> errors = new ArrayList<>();
        if (email.isEmpty()) errors.add("EMAIL_MISSING");
        else if (!validEmail(email)) errors.add("EMAIL_INVALID");
        else if (BLACKLISTED_DOMAINS.contains(email.substring(email.indexOf('@') + 1).toLowerCase(Locale.ROOT))) errors.add("EMAIL_ON_BLACKLIST");
        else if (userByLogin(email) != null) errors.add("EMAIL_ALREADY_EXISTS");
        if (nameError != null) errors.add(nameError);
        if (r.text("password").isEmpty()) errors.add("PASSWORD_MISSING");
        // Unlike check(), the errors here are plain codes under REGISTER_FAILED.
        if (!errors.isEmpty()) return env("REGISTER_FAILED", rec("errors", errors));
        // A new account is validated at once and logged in, so the answer is a session with
        // newUser set to true.
        Rec u = rec("id", id(), "name", r.text("userName"), "email", email, "password", r.q("password"), "validated", true, "gender", "", "locality", "",
                "registered", now(), "settings", new Rec());
        users.put(u.s("id"), u);
        event("joined", u, null, u.s("id"));
        return session(u, r, true);
    }

    Object checkUserName(Req r) {
        String error = nameError(r.q("userName"), null);
        return env(error == null ? "OK" : error, null);
    }

    Object logout(Req r) {
        // An unknown or missing key is ignored; the answer is OK either way.
        sessions.remove(r.q("sessionKey"));
        return env("OK", null);
    }

    private Rec session(Rec u, Req r, boolean newUser) {
        // The key is a random 32-character hex string. The answer's expirationTime equals the
        // stored expiry, in epoch milliseconds.
        String key = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() + sessionMillis;
        sessions.put(key, rec("userId", u.s("id"), "expires", expires, "device", r.q("mobileDeviceId")));
        return ok("userId", u.s("id"), "userName", u.s("name"), "avatarUrl133", avatar(u), "sessionKey", key, "expirationTime", expires,
                "newUser", newUser, "userSettings", u.get("settings"));
    }

    Object login(Req r) {
        Rec u = credentials(r);
        // A wrong name or password gives LOGIN_FAILED before validation is looked at.
        return u == null ? env("LOGIN_FAILED", null) : u.b("validated") ? session(u, r, false) : env("USER_NOT_VALIDATED", null);
    }

    Object socialLogin(Req r) {
        Rec u = users.get(social.get(r.q("loginType") + ":" + r.q("accessToken")));
        // An empty token takes precedence over every other outcome. A token not yet linked gives
        // LINK_SOCIAL_USER, which socialLink resolves.
        return r.text("accessToken").isEmpty() ? env("NO_SOCIAL_USER", null) : u == null ? env("LINK_SOCIAL_USER", null) : session(u, r, false);
    }

    /** Links the social identity to an existing account, proven by its name (or e-mail) and password. */
    Object socialLink(Req r) {
        Rec u = credentials(r);
        if (r.text("accessToken").isEmpty()) return env("NO_SOCIAL_USER", null);
        if (u == null || !u.b("validated")) return env(u == null ? "LOGIN_FAILED" : "USER_NOT_VALIDATED", null);
        // Overwrites any earlier link of the same loginType and token.
        social.put(r.q("loginType") + ":" + r.q("accessToken"), u.s("id"));
        return session(u, r, false);
    }

    Object newUserPassword(Req r) {
        Rec u = userByLogin(r.text("email"));
        // userByLogin also matches user names, so the second test requires the sent value to be
        // the e-mail itself. Only the time of the request is recorded; the password stays
        // unchanged.
        check(u == null || !lower(u.s("email")).equals(lower(r.q("email"))), "EMAIL", "Unbekannte E-Mail-Adresse");
        u.put("passwordResetRequested", System.currentTimeMillis());
        return env("OK", null);
    }

    Object updateUserProfile(Req r) {
        Rec u = me(r);
        // An unchanged or absent name skips the name rules; a new name must pass them, with the
        // user's own name exempt.
        String name = r.q("userName"), error = name == null || name.trim().equals(u.s("name")) ? null : nameError(name, u.s("id"));
        check(error != null, "USERNAME", error);
        // Absent values are null and leave the stored ones unchanged (see Rec.with); an empty
        // password keeps the old one.
        u.with("name", name == null ? null : name.trim(), "password", r.text("password").isEmpty() ? null : r.q("password"), "gender", r.q("gender"), "locality", r.q("locality"));
        return env("OK", null);
    }

    /** With a session, or with the userName and password parts of the second overload. */
    Object uploadUserImage(Req r) {
        // Without a session, the credentials in the request are tried; with neither, the session
        // error is the answer.
        Rec u = r.user != null ? r.user : credentials(r);
        if (u == null) throw fail(r.sessionError);
        // Stored without a location, so an avatar earns no points or badge and is not listed as a
        // photo.
        Rec m = store(r, u, null);
        u.put("avatar", m.s("id"));
        event("image", u, null, m.s("id")).put("mediaType", "avatar");
        return ok("thumbnail", url(m), "thumbnails", list(url(m)));
    }

    Object storeUserSetting(Req r) {
        Rec u = me(r);
        check(r.text("name").isEmpty(), "NAME", "Kein Name");
        ((Rec) u.get("settings")).put(r.text("name"), r.q("value"));
        return env("OK", null);
    }

    Object getUserProfile(Req r) {
        // With no userId and isOwnProfile set, the viewer's own profile is shown. Otherwise the
        // user named by userId is shown, and the answer is NONE_FOUND when no user is named or the
        // user is unknown.
        Rec u = r.q("userId") == null && r.flag("isOwnProfile") ? me(r) : users.get(r.q("userId"));
        if (u == null) return flat("NONE_FOUND", "exception", "USER_NOT_FOUND");
        List<Rec> own = all(badges, b -> mine(u, b)), news = new ArrayList<>();
        // Events are appended in time order, so walking from the end picks the user's five latest.
        for (int i = events.size() - 1; i >= 0 && news.size() < 5; i--) if (mine(u, events.get(i))) news.add(feedItem(events.get(i)));
        return flat("OK", "user", userJson(u), "userStatistics", stats(u), "badgeInfos", map(own, this::badgeJson), "badgeCount", own.size(),
                "followingData", list(rec("following", viewer != null && follows.contains(viewer.s("id") + ">" + u.s("id")))),
                "photos", map(all(media.values(), m -> mine(u, m) && m.containsKey("locId") && !m.b("video")), this::photoJson), "newsstream", news,
                "thumbnails", list(avatar(u)));
    }

    int likesOn(Collection<Rec> items, String type) {
        int n = 0;
        for (Rec x : items) n += likers(type, x.s("id")).size();
        return n;
    }

    private Rec stats(Rec u) {
        List<Rec> rv = all(reviews.values(), v -> mine(u, v) && v.b("published")), photos = all(media.values(), m -> mine(u, m) && m.containsKey("locId"));
        // rank is 1 plus the number of users with more points, so equal scores share a rank:
        // points of 30, 50 and 30 give ranks 2, 1 and 2. topReviewCount counts reviews with at
        // least three likes.
        Rec s = rec("reviewCount", rv.size(), "fanCount", count(users.values(), o -> follows.contains(o.s("id") + ">" + u.s("id"))), "photosLikedCount", likesOn(photos, "image"),
                "photoCount", photos.size(), "favouriteCount", count(favs, f -> mine(u, f)), "checkinCount", count(checkins, c -> mine(u, c)),
                "forumLike", likesOn(all(comments.values(), c -> mine(u, c)), "comment"), "topReviewCount", count(rv, v -> likers("review", v.s("id")).size() >= 3),
                "reviewOfWeekCount", 0, "kickassCount", 0, "points", points(u), "rank", 1 + count(users.values(), o -> points(o) > points(u)),
                "reviewLike", likesOn(rv, "review"), "regionName", "Deutschland");
        int[] sums = new int[6];
        // Star values are clamped to 0..5 before counting; only 1 to 5 are reported.
        for (Rec v : rv) sums[Math.max(0, Math.min(5, v.i("stars")))]++;
        for (int i = 1; i <= 5; i++) s.put("sum" + i + "Stars", sums[i]);
        return s;
    }

    Object toggleFollowUser(Req r) {
        Rec u = me(r), hero = find(users, r.q("heroUserId"), "NONE_FOUND");
        String key = u.s("id") + ">" + hero.s("id");
        // Following oneself is refused as if the user did not exist.
        if (hero == u) throw fail("NONE_FOUND");
        // A toggle. If add finds no entry, the user now follows. If the entry was already there,
        // remove succeeds and the negation makes following false.
        boolean following = follows.add(key) || !follows.remove(key);
        if (following) event("newfan", u, null, hero.s("id"));
        else events.removeIf(e -> "newfan".equals(e.s("type")) && mine(u, e) && hero.s("id").equals(e.s("ref")));
        return ok("followingNow", following);
    }

    // ---------------------------------------------------------------- places

    Object getCategories(Req r) {
        // A bare JSON array of the seeded category records.
        return new ArrayList<>(cats.values());
    }

    Object suggestCategory(Req r) {
        return ok("suggestions", categorySuggestions(r));
    }

    /** "what": categories and location names, nearest first; "where": localities with "lat|lon|name". */
    Object suggestWhatWhere(Req r) {
        // Empty keywords match nothing, since prefix() refuses an empty prefix.
        String kw = lower(r.q("searchKeywords"));
        int max = r.n("maxRecord", 10);
        List<String> texts = new ArrayList<>(), coords = new ArrayList<>();
        if ("where".equals(r.q("mode"))) {
            for (Rec l : localities) {
                // A locality matches by name prefix, by zip-code prefix or by exact key; at most
                // maxRecord are returned.
                if (texts.size() < max && (prefix(l.s("name"), kw) || !kw.isEmpty() && (l.s("zip").startsWith(kw) || l.s("key").equals(kw)))) {
                    texts.add(l.s("key") + "|" + l.s("name"));
                    // Latitude and longitude appear in Double's text form.
                    coords.add(l.d("lat") + "|" + l.d("lon") + "|" + l.s("name"));
                }
            }
            return ok("suggestions", texts, "suggestionsCoords", coords);
        }
        // Categories come first, capped at maxRecord, then matching location names; the combined
        // list is cut to maxRecord again.
        texts.addAll(categorySuggestions(r));
        List<Rec> hits = all(locs.values(), l -> prefix(l.s("name"), kw));
        Double lon = r.dbl("coordX"), lat = r.dbl("coordY");
        // Nearest first when both coordinates are given; otherwise all() leaves the locations
        // newest first.
        if (lon != null && lat != null) hits.sort(Comparator.comparingDouble(l -> metres(l, lat, lon)));
        for (Rec l : hits) texts.add(l.s("id") + "|" + l.s("name"));
        return ok("suggestions", head(texts, max));
    }

    private List<String> categorySuggestions(Req r) {
        List<String> texts = new ArrayList<>();
        for (Rec c : cats.values()) if (prefix(c.s("name"), lower(r.q("searchKeywords")))) texts.add(c.s("code") + "|" + c.s("name"));
        return head(texts, r.n("maxRecord", 10));
    }

    /** Keyword, category, locality and centre + range in metres; order 0 name, 1 distance, 2 best, 3 latest. */
    Object searchSimpleLocations(Req r) {
        Double lon = r.dbl("coordX"), lat = r.dbl("coordY");
        // A position counts only when both coordinates are present and not both zero. Without a
        // position, range is ignored and distance sorting falls back to the name.
        boolean geo = lon != null && lat != null && (lon != 0 || lat != 0), ownOnly = r.flag("lantevoOnlySearch");
        int range = r.n("range", 0), order = r.n("order", 2);
        String locality = lower(r.q("locality"));
        // A known localityKey replaces locality with that locality's name.
        for (Rec l : localities) if (l.s("key").equals(r.q("localityKey"))) locality = lower(l.s("name"));
        List<Rec> hits = new ArrayList<>();
        for (Rec l : locs.values()) {
            String all = lower(l.s("name") + " " + catNames(l) + " " + street(l) + " " + l.get("zipCode") + " " + l.get("city"));
            boolean keep = (!geo || range <= 0 || metres(l, lat, lon) <= range) && (locality.isEmpty() || lower(l.s("city")).equals(locality));
            keep &= r.text("categoryCode").isEmpty() || codes(l).contains(r.text("categoryCode"));
            // Each whitespace-separated keyword must occur somewhere in the name, categories,
            // street, zip code or city. "*" matches everything, and sending no keywords leaves one
            // empty word that every location contains.
            for (String word : lower(r.q("searchKeywords")).split("\\s+")) keep &= word.equals("*") || all.contains(word);
            if (keep) hits.add(l);
        }
        Comparator<Rec> byName = Comparator.comparing(l -> lower(l.s("name"))), byDistance = geo ? Comparator.comparingDouble(l -> metres(l, lat, lon)) : byName;
        // Any order other than 0, 1 or 3 sorts by highest average first, then by more ratings,
        // then by distance. With ownOnly, partner ratings are left out of both counts. Order 3
        // sorts by latest activity, then by name.
        hits.sort(order == 0 ? byName : order == 1 ? byDistance : order == 3 ? Comparator.comparingLong((Rec l) -> -lastActivity(l)).thenComparing(byName)
                : Comparator.comparingDouble((Rec l) -> -avgStars(ratings(l, ownOnly))).thenComparingInt(l -> -ratings(l, ownOnly).size()).thenComparing(byDistance));
        List<Rec> found = page(r, hits);
        // The answer is also NONE_FOUND when offSet lies past the last hit; distance is filled in
        // only when there is a position.
        return env(found.isEmpty() ? "NONE_FOUND" : "OK", rec("locations", map(found, l -> venueJson(l, geo ? lat : null, lon, ownOnly))));
    }

    @SuppressWarnings("unchecked")
    static List<String> codes(Rec l) {
        // The location's category codes, or a new empty list.
        return l.get("categories") == null ? new ArrayList<>() : (List<String>) l.get("categories");
    }

    String catNames(Rec l) {
        List<String> names = new ArrayList<>();
        // Codes without a known category are left out.
        for (String c : codes(l)) if (cats.containsKey(c)) names.add(cats.get(c).s("name"));
        return String.join(", ", names);
    }

    static String street(Rec l) {
        // Street and house number joined by a space; either part is left out when missing.
        return (l.s("street") == null ? "" : l.s("street")) + (l.s("houseNumber") == null ? "" : " " + l.s("houseNumber"));
    }

    /** Published reviews of a location, newest first; ownOnly leaves out the partner (mm) ratings. */
    List<Rec> ratings(Rec l, boolean ownOnly) {
        return all(reviews.values(), v -> v.b("published") && l.s("id").equals(v.s("locId")) && !(ownOnly && v.b("mm")));
    }

    static double avgStars(List<Rec> rv) {
        double sum = 0;
        for (Rec v : rv) sum += v.d("stars");
        // Rounded to one decimal: 4, 5 and 5 stars average 4.666…, which gives 4.7. No ratings
        // give 0.
        return rv.isEmpty() ? 0 : Math.round(sum / rv.size() * 10) / 10.0;
    }

    long lastActivity(Rec l) {
        long t = l.l("ts");
        // The location's own ts, raised by the latest event tied to the location.
        for (Rec e : events) if (l.s("id").equals(e.s("locId"))) t = Math.max(t, e.l("ts"));
        return t;
    }

    List<Rec> mediaAt(Rec l, boolean video) {
        // The photos, or the videos, at the location, newest first.
        return all(at(media.values(), l), m -> m.b("video") == video);
    }

    /** Open now per today's opening hours; null when the location has none. */
    static Boolean isOpen(Rec l) {
        @SuppressWarnings("unchecked") List<Map<String, Object>> days = (List<Map<String, Object>>) l.get("openinghour");
        // Null when no hours are stored; the location JSON then leaves out its open-now fields.
        if (days == null || days.isEmpty()) return null;
        Calendar c = Calendar.getInstance();
        // Calendar numbers the days Sunday 1 to Saturday 7, and (n + 5) % 7 turns Sunday into 6
        // ("SO") and Monday into 0 ("MO"). The current time is a zero-padded "HH:mm" string and is
        // compared as a string.
        String day = DAYS[(c.get(Calendar.DAY_OF_WEEK) + 5) % 7], now = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        for (Map<String, Object> d : days) {
            if (!day.equals(d.get("weekday")) || Boolean.TRUE.equals(d.get("closed"))) continue;
            boolean lunch = Boolean.TRUE.equals(d.get("openThroughLunch")), openEnd = Boolean.TRUE.equals(d.get("openEnd"));
            // When open through lunch, one span runs from amfrom to pmto. Otherwise there are two
            // spans, amfrom to amto and pmfrom to pmto, and openEnd lifts the end of the last
            // span. With 09:00–12:00 and 14:00–18:00, 13:00 counts as closed.
            if (within(now, d.get("amfrom"), d.get(lunch ? "pmto" : "amto"), openEnd && lunch) || !lunch && within(now, d.get("pmfrom"), d.get("pmto"), openEnd)) return true;
        }
        return false;
    }

    static boolean within(String now, Object from, Object to, boolean openEnd) {
        // The start is inclusive and the end exclusive. A missing or empty start means closed.
        // With openEnd the end is ignored; otherwise a missing or empty end means closed.
        return from != null && !"".equals(from) && now.compareTo((String) from) >= 0 && (openEnd || to != null && !"".equals(to) && now.compareTo((String) to) < 0);
    }

    /** A location as listed (VenueDetails, VenueSummary, LeaderboardEntry.location) and the base of Venue. */
    private Rec venueJson(Rec l, Double lat, Double lon, boolean ownOnly) {
        // Shows at most three photos but counts them all; distance is given only when lat is.
        List<Rec> rv = ratings(l, ownOnly), photos = mediaAt(l, false);
        return rec("id", l.s("id"), "name", l.s("name"), "street", street(l), "zipCode", l.s("zipCode"), "city", l.s("city"), "categoryNames", catNames(l), "stars", avgStars(rv), "reviewCount", rv.size(), "photoCount", photos.size(),
                "photos", map(head(photos, 3), this::photoJson), "partner", l.s("partner"), "showMMSeal", count(rv, v -> v.b("mm")) > 0, "locationIsOpen", isOpen(l),
                "distance", lat == null ? null : distance(metres(l, lat, lon)), "x", l.d("x"), "y", l.d("y"));
    }

    static String distance(double m) {
        // Below 1 km, whole metres; otherwise kilometres with a decimal comma. 850.4 gives "850 m"
        // and 1234 gives "1,2 km".
        return m < 1000 ? Math.round(m) + " m" : String.format(Locale.GERMANY, "%.1f km", m / 1000);
    }

    Object getLocationDetails(Req r) {
        // The viewer's review of this location, whether draft or published, comes back as "draft".
        Rec l = loc(r), mine = viewer == null ? null : reviewOf(viewer, l);
        List<Rec> all = ratings(l, false), mm = all(all, v -> v.b("mm")), tipps = at(tips.values(), l);
        Boolean open = isOpen(l);
        Rec v = venueJson(l, null, null, false).with("tippCount", tipps.size(), "allReviewCount", all.size(), "glReviewCount", all.size() - mm.size(),
                "mmRatingCount", mm.size(), "mmRatingStat", mm.isEmpty() ? null : ratingStats(mm), "checkInCount", at(checkins, l).size(),
                "streetWithoutHousenumber", l.s("street"), "houseNumberWithoutAddrSuffix", l.s("houseNumber"),
                "openingHourClosingInfo", open == null ? null : open ? "Jetzt ge\u00f6ffnet" : "Jetzt geschlossen", "openinghour", l.get("openinghour"),
                "openinghourConfig", l.getOrDefault("openinghourConfig", rec("noNeed4OpeningHour", false, "hasAppointment", false, "hasOpenEnd", false)), "tipps", map(head(tipps, 3), this::tippJson), "photos", map(head(mediaAt(l, false), 10), this::photoJson),
                "reviews", map(head(filterReviews(all, r.q("reviewRatingType")), 3), this::reviewJson), "videoCount", mediaAt(l, true).size(),
                "favorite", count(favs, f -> mine(viewer, f) && l.s("id").equals(f.s("locId"))) > 0,
                "draft", mine == null ? null : rec("reviewId", mine.s("id"), "stars", mine.i("stars"), "date", date(mine.l("ts")), "text", mine.s("text"), "status", mine.b("published") ? "PUBLISHED" : "DRAFT"));
        // Copies the phone, fax, mobile, e-mail and web parts under their stored names, which
        // equal the form names from index 5 on.
        for (int i = 5; i < STORED.length; i++) v.with(STORED[i], l.get(STORED[i]));
        return env("OK", v.with("telephone", phone(l, "tel"), "fax", phone(l, "fax")));
    }

    /** The whole number of the stored parts, as "030 4401234". */
    static String phone(Rec l, String kind) {
        String code = l.s(kind + "areacode"), number = l.s(kind + "number");
        // null when there is no number; the number alone when there is no area code.
        return number == null ? null : code == null ? number : code + " " + number;
    }

    private Rec ratingStats(List<Rec> mm) {
        // Partner ratings carry three sub-scores in mmStars and three criteria names. The criteria
        // names are taken from the first, newest rating, and each count is the number of ratings.
        Rec s = rec("ratingAvg", avgStars(mm), "nofRatings", mm.size());
        for (int i = 0; i < 3; i++) {
            double sum = 0;
            for (Rec v : mm) sum += ((Number) ((List<?>) v.get("mmStars")).get(i)).doubleValue();
            s.with("rating" + (i + 1) + "Avg", sum / mm.size(), "rating" + (i + 1) + "Count", mm.size(), "criteria" + (i + 1), ((List<?>) mm.get(0).get("criteria")).get(i));
        }
        return s;
    }

    Object addOpeninghour(Req r) {
        // Only a session is required; any logged-in user may set a location's hours.
        me(r);
        Rec l = loc(r);
        List<Rec> days = new ArrayList<>(), errors = new ArrayList<>();
        boolean appointment = false, openEnd = false;
        for (String d : DAYS) {
            // For "MO" the parameters are openingHourClosedMo, openThroughLunchMo, moOpenEnd,
            // moAmAppointment, moPmAppointment and moAmFrom through moPmTo.
            String p = d.toLowerCase(Locale.ROOT), s = d.charAt(0) + p.substring(1);
            Rec day = rec("weekday", d, "closed", r.flag("openingHourClosed" + s), "openThroughLunch", r.flag("openThroughLunch" + s), "openEnd", r.flag(p + "OpenEnd"),
                    "amAppointment", r.flag(p + "AmAppointment"), "pmAppointment", r.flag(p + "PmAppointment"));
            for (String t : new String[]{"AmFrom", "AmTo", "PmFrom", "PmTo"}) {
                // Stored under amfrom, amto, pmfrom and pmto, the keys isOpen reads. Each value
                // must be empty or in h:mm or hh:mm form; invalid ones are reported under the day
                // code.
                day.put(t.toLowerCase(Locale.ROOT), r.text(p + t));
                if (!r.text(p + t).matches("(\\d{1,2}:\\d{2})?")) errors.add(rec(d, "Ung\u00fcltige Uhrzeit " + r.text(p + t)));
            }
            appointment |= day.b("amAppointment") || day.b("pmAppointment");
            openEnd |= day.b("openEnd");
            days.add(day);
        }
        // Nothing is stored unless every day's times are valid.
        check(errors);
        boolean none = r.flag("noNeed4OpeningHour");
        // noNeed4OpeningHour stores an empty week, so isOpen gives null.
        l.with("openinghour", none ? new ArrayList<>() : days, "openinghourConfig", rec("noNeed4OpeningHour", none, "hasAppointment", appointment, "hasOpenEnd", openEnd));
        return env("OK", null);
    }

    // ---------------------------------------------------------------- deep data

    /** The answers given at a place: question "q", value "v" ("true" for a yes or a choice, else the text), "by" whom, own "id". */
    @SuppressWarnings("unchecked")
    List<Rec> answers(Rec l) {
        // Kept inside the location record under "deep" and created on first use.
        return (List<Rec>) l.computeIfAbsent("deep", k -> new ArrayList<Rec>());
    }

    Rec question(String id) {
        for (Rec q : questions) if (q.s("id").equals(id)) return q;
        return null;
    }

    /**
     * One value of a question; "true" answers carry the option text in userValue; userReport marks the viewer's own answers.
     * A free-text question ("value" "Text") sends each given text as a "true" answer with the text in userValue, and one entry
     * without userValue that only names the group.
     */
    private Rec deepEntry(Rec q, Rec a) {
        // For a choice answered "true", the question's value is sent as userValue. With no answer,
        // textValue is "" and userValue is null. For a url question that has an answer, the url
        // itself is sent as value.
        String v = a == null ? "" : a.s("v");
        boolean free = "Text".equals(q.s("value"));
        Rec e = rec("id", q.l("id"), "group", q.l("group"), "title", q.s("title"), "inputtype", q.s("inputtype"),
                "userReport", a != null && viewer != null && viewer.s("id").equals(a.s("by")),
                "value", "url".equals(q.s("inputtype")) && !v.isEmpty() ? v : q.s("value"), "textValue", free ? "true" : v,
                "userValue", free ? (a == null ? null : v) : "true".equals(v) ? q.s("value") : null);
        // deepDataId is the stored answer's id, which the app sends back as id_answerId.
        return a == null ? e : e.with("deepDataId", a.l("id"));
    }

    private List<Rec> answered(Rec l) {
        List<Rec> out = new ArrayList<>();
        // In question order, each question followed by every answer given to it.
        for (Rec q : questions) for (Rec a : answers(l)) if (q.s("id").equals(a.s("q"))) out.add(deepEntry(q, a));
        return out;
    }

    Object getDeepDataSuggestion(Req r) {
        Rec l = loc(r);
        Map<Long, List<Rec>> groups = new LinkedHashMap<>();
        for (Rec q : questions) {
            // Groups appear in the order of their first question.
            List<Rec> group = groups.computeIfAbsent(q.l("group"), g -> new ArrayList<>()), given = all(answers(l), a -> q.s("id").equals(a.s("q")));
            // A question with no answer yet shows as one blank entry. A free-text question always
            // has the blank group entry, followed by one entry per text.
            if (given.isEmpty() || "Text".equals(q.s("value"))) group.add(deepEntry(q, null));
            for (Rec a : given) group.add(deepEntry(q, a));
        }
        return ok("deepDataSuggestion", new ArrayList<>(groups.values()));
    }

    Object getDeepData(Req r) {
        return ok("deepData", answered(loc(r)));
    }

    /**
     * deepdata as the app builds it, comma separated: "id" (a yes or a choice), "id_new|text" or "id_answerId|text" (an answer
     * the app has). It is the viewer's whole set for the place: an answer of the viewer's that is not sent any more is gone.
     * A yes or a choice is stored as "true"; a url or a free text as its text.
     */
    Object addDeepData(Req r) {
        Rec u = me(r), l = loc(r);
        List<Rec> sent = new ArrayList<>();
        // Token parsing: "12" is a yes or a choice for question 12, "12_new|text" is a new text,
        // and "12_5020|text" updates answer 5020. Without both '_' and '|', the ref is "new".
        for (String token : r.text("deepdata").split(",")) {
            if (token.isEmpty()) continue;
            int us = token.indexOf('_'), bar = token.indexOf('|');
            Rec q = question((us < 0 ? token : token.substring(0, us)).trim());
            check(q == null, "DEEPDATA", "Unbekannte Angabe " + token);
            boolean free = "Text".equals(q.s("value"));
            // The text after '|' is kept only for free-text and url questions; every other answer
            // is stored as "true".
            String ref = us < 0 || bar < 0 ? "new" : token.substring(us + 1, bar), value = bar < 0 || !free && !"url".equals(q.s("inputtype")) ? "true" : token.substring(bar + 1);
            Rec a = null;
            // Finds any answer at the place with that id, whoever gave it; "new" matches none,
            // since answer ids are digits.
            for (Rec x : answers(l)) if (x.s("id").equals(ref)) a = x;
            if (a == null) {
                // A new yes or choice replaces earlier answers to the same question. For a radio
                // question it also replaces any answer in the same group, so a group holds one
                // choice. Free texts accumulate.
                answers(l).removeIf(x -> !free && (x.s("q").equals(q.s("id")) || "radio".equals(q.s("inputtype")) && question(x.s("q")).l("group") == q.l("group")));
                answers(l).add(a = rec("id", id(), "q", q.s("id"), "by", u.s("id")));
            }
            sent.add(a.with("v", value));
        }
        // The viewer's answers that were not sent this time are dropped. The comparison is by
        // identity, since sent holds the very records kept in the location.
        answers(l).removeIf(a -> u.s("id").equals(a.s("by")) && sent.stream().noneMatch(x -> x == a));
        return ok("deepData", answered(l));
    }

    // ---------------------------------------------------------------- missing locations

    /** new: taken in at once (its report finished); change / closing: a pending report; changeMloc: edits one's own pending report. */
    Object missinglocation(Req r) {
        // changeMloc edits the user's own report; the other modes except new need an existing
        // location.
        Rec u = me(r), m = "changeMloc".equals(r.q("mode")) ? own(r, mlocs, "mlocId", "NONE_FOUND") : null;
        Rec target = "new".equals(r.q("mode")) || m != null ? null : find(locs, r.q("locationId"), "NONE_FOUND");
        // Any request with a closingReason skips the form checks; for new locations, the checks
        // also require a category.
        if (r.text("closingReason").isEmpty()) validateLocation(r, "new".equals(r.q("mode")));
        // The returned id is that of the finished report, not of the location.
        if ("new".equals(r.q("mode"))) return ok("id", newLocation(r, u, false).s("id"));
        // A user may have only one pending report per location.
        for (Rec x : mlocs.values()) if (target != null && mine(u, x) && "pending".equals(x.s("status")) && target.s("id").equals(x.s("locId"))) throw fail("ALREADY_REPORTED");
        if (m == null) mlocs.put((m = rec("id", "m" + id(), "userId", u.s("id"), "locId", target.s("id"), "status", "pending", "ts", now())).s("id"), m);
        // Every sent parameter except sessionKey and userId is copied as field.<name>. A changed
        // report keeps any fields that were not sent again.
        for (String k : r.p.keySet()) if (!k.equals("sessionKey") && !k.equals("userId")) m.put("field." + k, r.q(k));
        return ok("id", m.s("id"));
    }

    private void validateLocation(Req r, boolean isNew) {
        List<Rec> errors = new ArrayList<>();
        if (r.text("name").isEmpty()) errors.add(rec("NAME", "Bitte einen Namen angeben"));
        // Either a locality or a latitude is needed.
        if (r.text("locality").isEmpty() && r.dbl("coordY") == null) errors.add(rec("CITY", "Bitte einen Ort angeben"));
        if (!r.text("zipcode").matches("(\\d{5})?")) errors.add(rec("ZIPCODE", "Ung\u00fcltige Postleitzahl"));
        if (!r.text("email").isEmpty() && !validEmail(r.text("email"))) errors.add(rec("EMAIL", "Ung\u00fcltige E-Mail-Adresse"));
        // A category text is required for new locations and, when given, must name a known
        // category.
        if (isNew && r.text("categorytext").isEmpty() || !r.text("categorytext").isEmpty() && category(r.text("categorytext")) == null) errors.add(rec("CATEGORYTEXT", "Unbekannte Kategorie"));
        if (!r.text("categorytext2").isEmpty() && category(r.text("categorytext2")) == null) errors.add(rec("CATEGORYTEXT2", "Unbekannte Kategorie"));
        check(errors);
    }

    Rec category(String text) {
        // Matches the code case-insensitively or a word prefix of the name; the first category in
        // seed order wins.
        for (Rec c : cats.values()) if (c.s("code").equalsIgnoreCase(text) || prefix(c.s("name"), lower(text))) return c;
        return null;
    }

    /** Creates the location (placed at coordX/coordY or its locality) and its finished report. */
    private Rec newLocation(Req r, Rec u, boolean withPhoto) {
        Double lon = r.dbl("coordX"), lat = r.dbl("coordY");
        Rec near = null;
        for (Rec x : localities) {
            boolean named = lower(x.s("name")).equals(lower(r.q("locality")));
            // A locality with the given name wins and stops the search; otherwise, with
            // coordinates, the nearest locality is kept. With neither, city stays null and the
            // position is (0, 0).
            if (named || lon != null && lat != null && (near == null || metres(x.d("lat"), x.d("lon"), lat, lon) < metres(near.d("lat"), near.d("lon"), lat, lon))) near = x;
            if (named) break;
        }
        List<String> codes = new ArrayList<>();
        for (String k : new String[]{"categorytext", "categorytext2"}) if (category(r.text(k)) != null) codes.add(category(r.text(k)).s("code"));
        // The sent coordinates are used when both are present, otherwise the chosen locality's;
        // city is always that locality's name.
        Rec l = rec("id", id(), "categories", codes, "openinghour", new ArrayList<>(), "ts", now(), "city", near == null ? null : near.s("name"),
                "y", lat != null && lon != null ? lat : near == null ? 0 : near.d("lat"), "x", lat != null && lon != null ? lon : near == null ? 0 : near.d("lon"));
        // Empty form fields become null and are therefore left out of the record.
        for (int i = 0; i < FORM.length; i++) l.with(STORED[i], r.text(FORM[i]).isEmpty() ? null : r.text(FORM[i]));
        // The tiny id is "n" followed by the location id.
        locs.put(l.s("id"), l.with("tinyId", "n" + l.s("id")));
        // The photo is stored and counted before the report exists.
        if (withPhoto) uploaded(u, l, store(r, u, l));
        Rec m = rec("id", "m" + id(), "userId", u.s("id"), "locId", l.s("id"), "status", "finished", "ts", now());
        mlocs.put(m.s("id"), m);
        return m;
    }

    Object missinglocationByImage(Req r) {
        Rec u = me(r);
        List<Rec> errors = new ArrayList<>();
        if (r.text("name").isEmpty()) errors.add(rec("NAME", "Bitte einen Namen angeben"));
        // Position and image are required here; the category and zip-code checks of
        // validateLocation do not run.
        if (r.dbl("coordX") == null || r.dbl("coordY") == null) errors.add(rec("CITY", "Keine Position"));
        if (!r.files.containsKey("image")) errors.add(rec("IMAGE", "Kein Bild"));
        check(errors);
        return ok("id", newLocation(r, u, true).s("id"));
    }

    /** The latest report for the location (the viewer's own when logged in), or the one named by mlocId. */
    Object findMissinglocation(Req r) {
        Rec m = mlocs.get(r.q("mlocId"));
        String target = r.text("tinyId").isEmpty() ? r.q("locationId") : loc(r).s("id");
        // Without mlocId, the last report for the location in insertion order wins, limited to the
        // viewer's own when logged in. An unknown mlocId gives NONE_FOUND.
        for (Rec x : mlocs.values()) if (r.q("mlocId") == null && x.s("locId").equals(target) && (viewer == null || mine(viewer, x))) m = x;
        return m == null ? env("NONE_FOUND", null) : ok("id", m.s("id"), "locationStatus", m.s("status"));
    }

    // ---------------------------------------------------------------- reviews and comments

    Rec reviewOf(Rec u, Rec l) {
        // The user's single review at the location, whether draft or published.
        for (Rec v : reviews.values()) if (mine(u, v) && l.s("id").equals(v.s("locId"))) return v;
        return null;
    }

    Rec ownReview(Req r) {
        Rec v = own(r, reviews, "reviewDraftId", "FAILURE");
        // Partner ratings cannot be changed or removed.
        if (v.b("mm")) throw fail("FAILURE");
        return v;
    }

    Object addReviewDraft(Req r) {
        return saveReview(r, me(r), loc(r), null);
    }

    Object addMlocReview(Req r) {
        // Reviews the location that the missing-location report refers to.
        return saveReview(r, me(r), locs.get(find(mlocs, r.q("mlocId"), "NONE_FOUND").s("locId")), null);
    }

    Object updateReviewDraft(Req r) {
        return saveReview(r, me(r), null, ownReview(r));
    }

    Object removeReviewDraft(Req r) {
        // Removes published reviews as well; forget() then drops their events, likes and comments.
        forget(reviews.remove(ownReview(r).s("id")));
        return env("REVIEW_DELETED", null);
    }

    /** One review per user and location: a draft until published, counted and in the news from then on. */
    private Object saveReview(Req r, Rec u, Rec l, Rec v) {
        int stars = r.n("stars", 0);
        boolean publish = r.flag("publish");
        List<Rec> errors = new ArrayList<>();
        // 0 to 5 stars are allowed for a draft and 1 to 5 to publish, so publishing with 0 stars
        // fails. A text is required only to publish.
        if (stars < (publish ? 1 : 0) || stars > 5) errors.add(rec("STARS", "Bitte 1 bis 5 Sterne vergeben"));
        if (publish && r.text("text").isEmpty()) errors.add(rec("TEXT", "Bitte einen Text schreiben"));
        check(errors);
        if (l == null) l = locs.get(v.s("locId"));
        // A second review at the same place updates the first one, since reviewOf finds it.
        if (v == null && (v = reviewOf(u, l)) == null) reviews.put((v = rec("id", id(), "userId", u.s("id"), "locId", l.s("id"), "ts", now())).s("id"), v);
        // Only the first publish counts, and once published a review stays published.
        boolean first = publish && !v.b("published");
        v.with("stars", stars, "text", r.text("text"), "published", v.b("published") || publish);
        if (r.flag("makeFavourite")) addFavourite(u, l, null);
        Rec achievement = null;
        if (first) {
            // Re-dated to the time of publishing, so it sorts as new.
            v.put("ts", now());
            event("review", u, l, v.s("id"));
            // Without a badge, the app still gets the 10 points of a review.
            achievement = award(u, "review", count(reviews.values(), x -> mine(u, x) && x.b("published")));
            if (achievement == null) achievement = rec("points", POINTS[0]);
        }
        return flat("OK", "isReview", v.b("published"), "reviewDraftId", v.s("id"), "achievement", achievement);
    }

    Object getReviewDraftList(Req r) {
        Rec u = me(r);
        // A bare array of the viewer's drafts, newest first.
        return map(page(r, all(reviews.values(), v -> mine(u, v) && !v.b("published"))), this::reviewJson);
    }

    Object getUserReview(Req r) {
        // With userId, that user's review; otherwise the viewer's. An unknown user gets hasReview
        // false.
        Rec u = r.q("userId") != null ? users.get(r.q("userId")) : me(r), v = u == null ? null : reviewOf(u, loc(r));
        if (v == null) return flat("OK", "hasReview", false, "hasReviewDraft", false);
        return flat("OK", "reviewId", v.s("id"), "time", date(v.l("ts")), "stars", v.i("stars"), "reviewText", v.s("text"), "url", base + "/review/" + v.s("id"),
                "tags", list(), "hasReview", v.b("published"), "hasReviewDraft", !v.b("published"));
    }

    Object getReviewDetails(Req r) {
        return ok("reviews", map(page(r, filterReviews(ratings(loc(r), false), r.q("reviewRatingType"))), this::reviewJson));
    }

    /** "gl" own reviews, "mm" partner ratings, anything else ("helpful") all, most liked first. */
    private List<Rec> filterReviews(List<Rec> all, String filter) {
        // Within equal like counts the order stays newest first, since the sort is stable.
        List<Rec> out = all(all, v -> "gl".equals(filter) ? !v.b("mm") : !"mm".equals(filter) || v.b("mm"));
        if (!"gl".equals(filter) && !"mm".equals(filter)) out.sort(Comparator.comparingInt((Rec v) -> -likers("review", v.s("id")).size()));
        return out;
    }

    /** Filtered by categoryKey, localityKey, stars, likedOnly (has likes), excellentOnly (5 stars); counters over all. */
    Object getUserReviews(Req r) {
        Rec u = r.q("userId") != null ? users.get(r.q("userId")) : me(r);
        // A known localityKey is turned into the locality name that reviews are compared with.
        String locality = r.text("localityKey").isEmpty() ? null : r.text("localityKey");
        for (Rec l : localities) if (l.s("key").equals(locality)) locality = l.s("name");
        Map<String, Rec> byCat = new LinkedHashMap<>(), byCity = new LinkedHashMap<>(), byStars = new TreeMap<>();
        List<Rec> hits = new ArrayList<>();
        for (Rec v : all(reviews.values(), x -> mine(u, x) && x.b("published"))) {
            Rec l = locs.get(v.s("locId"));
            // the filter's spinners start with the catch-all entry "all"; "!" sorts before the star digits
            tally(byCat, "!", "Alle");
            tally(byCity, "!", "Alle");
            tally(byStars, "!", "Alle");
            for (String c : codes(l)) tally(byCat, c, cats.get(c).s("name"));
            tally(byCity, l.s("city"), l.s("city"));
            tally(byStars, v.s("stars"), v.s("stars"));
            boolean keep = (r.text("categoryKey").isEmpty() || codes(l).contains(r.text("categoryKey"))) && (locality == null || locality.equals(l.s("city")));
            // The counters cover all of the user's published reviews; the filters only choose
            // which reviews are listed. stars compares the exact star count.
            keep &= (r.text("stars").isEmpty() || r.n("stars", 0) == v.i("stars")) && (!r.flag("excellentOnly") || v.i("stars") == 5);
            if (keep && (!r.flag("likedOnly") || !likers("review", v.s("id")).isEmpty())) hits.add(v);
        }
        // An unknown user gives NONE_FOUND with empty lists.
        return flat(u == null ? "NONE_FOUND" : "OK", "reviews", map(page(r, hits), this::reviewJson),
                "counters", rec("categories", byCat.values(), "localities", byCity.values(), "stars", byStars.values()));
    }

    static void tally(Map<String, Rec> counts, String key, String name) {
        // Creates the entry with count 0 and merge then adds one, so the first call leaves a count
        // of 1; the "!" entry gets the id "all".
        counts.computeIfAbsent(key, k -> rec("id", "!".equals(key) ? "all" : key, "name", name, "count", 0)).merge("count", 1, (a, b) -> (Integer) a + 1);
    }

    Object getReview(Req r) {
        Rec v = find(reviews, r.q("reviewId"), "NONE_FOUND"), l = locs.get(v.s("locId")), mineHere = viewer == null ? null : reviewOf(viewer, l);
        // A draft is answered as if it did not exist.
        if (!v.b("published")) throw fail("NONE_FOUND");
        // All comments, oldest first and unpaged.
        List<Rec> cs = oldestFirst(all(comments.values(), c -> v.s("id").equals(c.s("reviewId"))));
        return ok("review", reviewJson(v), "commentCount", cs.size(), "locationInfo", rec("locationId", l.s("id"), "locationName", l.s("name"), "category", catNames(l)),
                "userInfo", userJson(author(v)), "loggedInUser", rec("loggedInUserHasReviewed", mineHere != null && mineHere.b("published") ? "1" : "0",
                        "likes", String.valueOf(ownLike("review", v.s("id")))), "comments", map(cs, this::commentJson), "likeUserInfo", likerJson("review", v.s("id"), 0, 20, false));
    }

    Rec author(Rec v) {
        // Partner ratings have no account. They get a made-up user "mm" + reviewId carrying the
        // seeded author name, which is not in users.
        return v.b("mm") ? rec("id", "mm" + v.s("id"), "name", v.s("author"), "gender", "", "locality", "") : users.get(v.s("userId"));
    }

    Object getComment(Req r) {
        // A bare array, oldest first and paged.
        return map(page(r, oldestFirst(all(comments.values(), c -> c.s("reviewId").equals(r.q("reviewId"))))), this::commentJson);
    }

    /** On a review, or (type "comment") on the review of that comment. */
    Object addComment(Req r) {
        Rec u = me(r), target = "comment".equals(r.q("type")) ? comments.get(r.q("reviewDraftId")) : reviews.get(r.q("reviewDraftId"));
        // A comment on a comment is attached to that comment's review, so comments stay one level
        // deep.
        Rec v = target == null ? null : reviews.get(target.containsKey("reviewId") ? target.s("reviewId") : target.s("id"));
        if (v == null || !v.b("published")) throw fail("FAILURE");
        check(r.text("text").isEmpty(), "TEXT", "Bitte einen Text schreiben");
        Rec c = rec("id", id(), "reviewId", v.s("id"), "userId", u.s("id"), "text", r.text("text"), "ts", now());
        comments.put(c.s("id"), c);
        event("comment", u, locs.get(v.s("locId")), c.s("id"));
        return env("OK", null);
    }

    /** The author may edit; the author or the review's author may remove. */
    Rec ownComment(Req r, boolean edit) {
        Rec u = me(r), c = find(comments, r.q("commentId"), "FAILURE");
        // Editing requires authorship. Removing is also allowed to the author of the review the
        // comment is on.
        if (!mine(u, c) && (edit || !mine(u, reviews.get(c.s("reviewId"))))) throw fail("WRONG_USER");
        return c;
    }

    Object updateComment(Req r) {
        Rec c = ownComment(r, true);
        check(r.text("text").isEmpty(), "TEXT", "Bitte einen Text schreiben");
        c.put("text", r.text("text"));
        return env("OK", null);
    }

    Object removeComment(Req r) {
        forget(comments.remove(ownComment(r, false).s("id")));
        return env("OK", null);
    }

    // ---------------------------------------------------------------- likes

    Object likeMobil(Req r) {
        return like(r, true);
    }

    Object unlikeMobil(Req r) {
        return like(r, false);
    }

    Object likeUserListMobil(Req r) {
        return ok("likeList", likeList(r.q("type"), r.q("refId"), r));
    }

    /** review, comment, image/photo, video, tipp, user, location. */
    Rec target(String type, String id) {
        String t = likeType(type);
        Rec m = media.get(id);
        return t.equals("review") ? reviews.get(id) : t.equals("comment") ? comments.get(id) : t.equals("tipp") ? tips.get(id) : t.equals("user") ? users.get(id)
                : t.equals("location") ? locs.get(id) : m != null && (t.equals("image") || t.equals("video")) && t.equals("video") == m.b("video") ? m : null;
    }

    private Object like(Req r, boolean like) {
        Rec u = me(r), t = target(r.q("type"), r.q("refId"));
        String type = likeType(r.q("type")), id = r.q("refId");
        // target() also finds tips, users and locations, but only reviews, comments, photos and
        // videos can be liked.
        if (t == null || !Arrays.asList("review", "comment", "image", "video").contains(type)) throw fail("NO_ENTRY");
        Map<String, Long> who = likes.computeIfAbsent(type + ":" + id, k -> new LinkedHashMap<>());
        // A repeated like only updates its time and adds no second event. For a comment, the
        // event's location is that of the comment's review.
        if (like && who.put(u.s("id"), System.currentTimeMillis()) == null) {
            event("like" + type, u, locs.get((type.equals("comment") ? reviews.get(t.s("reviewId")) : t).s("locId")), id);
        } else if (!like && who.remove(u.s("id")) != null) {
            // An unlike takes back the like event.
            events.removeIf(e -> ("like" + type).equals(e.s("type")) && mine(u, e) && id.equals(e.s("ref")));
        }
        return ok(like ? "likeAction" : "unlikeAction", likeList(type, id, r));
    }

    private Rec likeList(String type, String id, Req r) {
        // ownLike is sent as the string "1" or "0".
        return rec("allLikes", likers(type, id).size(), "ownLike", String.valueOf(ownLike(type, id)), "likeEntry", likerJson(type, id, r.n("offSet", 0), r.n("nofRequestedRecords", 20), false));
    }

    /** UserProfile entries, latest like first; with ownFirst the viewer's own like before all (a photo's or video's embedded likes). */
    private List<Rec> likerJson(String type, String id, int offset, int n, boolean ownFirst) {
        List<Rec> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : likers(type, id).entrySet()) {
            Rec u = users.get(e.getKey());
            // Inserting at the front reverses the map's order, so the newest like is listed first.
            // viewer is compared by identity, since both objects come from users.
            out.add(0, userJson(u).with("likesTime", date(e.getValue()), "ownLike", viewer == u ? "1" : "0"));
        }
        // A stable sort with false before true puts the viewer's entry first and leaves the rest
        // in order.
        if (ownFirst) out.sort(Comparator.comparing(e -> !"1".equals(e.s("ownLike"))));
        // The offset is clamped to the list, and a count of 0 or less gives 20.
        return head(out.subList(Math.min(offset, out.size()), out.size()), n > 0 ? n : 20);
    }

    // ---------------------------------------------------------------- check-ins and tips

    /** With coordinates a check-in (optionally with a tip); without (sendTipp) a tip only. */
    Object checkInAtLocation(Req r) {
        // Looks the location up by locationId only; tinyId is not used here.
        Rec u = me(r), l = locs.get(r.q("locationId"));
        Double lon = r.dbl("coordX"), lat = r.dbl("coordY");
        long t = System.currentTimeMillis();
        if (l == null) return env("LOCALITY_NOT_FOUND", null);
        // Without coordinates, only a tip is saved and its TIPP_SAVED code answered; with no tip
        // text the answer is FAILURE.
        if (lon == null || lat == null) return r.text("tipp").isEmpty() ? env("FAILURE", null) : env(addTip(u, l, r.text("tipp")), null);
        if (metres(l, lat, lon) > CHECKIN_MAX_METRES) return env("CHECKIN_DISTANCE_EXCEEDED", null);
        List<Rec> mineHere = all(at(checkins, l), c -> mine(u, c)), lastHour = all(checkins, c -> mine(u, c) && c.l("ts") > t - HOUR);
        // mineHere is newest first. A check-in 1.5 hours ago gives ceil(2.5) = 3 hours to wait.
        if (!mineHere.isEmpty() && t - mineHere.get(0).l("ts") < CHECKIN_EVERY_HOURS * HOUR) {
            return flat("ALREADY_CHECKEDIN_AT_LOCATION", "hours", (int) Math.ceil((mineHere.get(0).l("ts") + CHECKIN_EVERY_HOURS * HOUR - t) / (double) HOUR));
        }
        if (lastHour.size() >= CHECKINS_PER_HOUR) {
            // lastHour is newest first, so its last entry is the oldest. If that one was 40
            // minutes ago, the answer is 20 minutes.
            return flat("TOO_MANY_CHECKINS", "minutes", (int) Math.ceil((lastHour.get(lastHour.size() - 1).l("ts") + HOUR - t) / (double) MIN));
        }
        Rec c = rec("id", id(), "userId", u.s("id"), "locId", l.s("id"), "x", lon, "y", lat, "ts", now());
        checkins.add(c);
        event("checkin", u, l, c.s("id"));
        // The badge goes by the user's total check-ins and is not part of this answer.
        award(u, "checkin", count(checkins, x -> mine(u, x)));
        // A tip sent with a check-in is stored after the check-in and has its own award.
        if (!r.text("tipp").isEmpty()) addTip(u, l, r.text("tipp"));
        return env("USER_CHECKED_IN", null);
    }

    String addTip(Rec u, Rec l, String text) {
        Rec t = rec("id", id(), "userId", u.s("id"), "locId", l.s("id"), "text", text, "ts", now());
        tips.put(t.s("id"), t);
        event("tip", u, l, t.s("id"));
        // Returns the response code that the caller puts in its envelope.
        award(u, "tip", count(tips.values(), x -> mine(u, x)));
        return "TIPP_SAVED";
    }

    Object removeTipp(Req r) {
        forget(tips.remove(own(r, tips, "tippId", "FAILURE").s("id")));
        return env("TIPP_DELETED", null);
    }

    Object getTipps4Location(Req r) {
        return ok("tipps", map(page(r, at(tips.values(), loc(r))), this::tippJson));
    }

    Object getCheckIns4Location(Req r) {
        return board(r, at(checkins, loc(r)), true);
    }

    Object getUserCheckIns(Req r) {
        return board(r, all(checkins, c -> c.s("userId").equals(r.q("userId"))), false);
    }

    /** LeaderboardEntry rows per user (at one location, most check-ins first) or per location (of one user, latest first). */
    private List<Rec> board(Req r, List<Rec> visits, boolean perUser) {
        Map<String, List<Rec>> groups = new LinkedHashMap<>();
        // Groups keep the order of the visits, which come newest first, so each row's first entry
        // is its latest visit.
        for (Rec c : visits) groups.computeIfAbsent(c.s(perUser ? "userId" : "locId"), k -> new ArrayList<>()).add(c);
        List<List<Rec>> rows = new ArrayList<>(groups.values());
        // Per user, most check-ins first; among equal counts, the user with the most recent visit
        // comes first.
        if (perUser) rows.sort((a, b) -> b.size() - a.size());
        List<Rec> out = new ArrayList<>();
        for (List<Rec> row : page(r, rows)) {
            Rec u = users.get(row.get(0).s("userId")), l = locs.get(row.get(0).s("locId"));
            List<Rec> tipsHere = all(at(tips.values(), l), t -> mine(u, t));
            // ownRank and lastRank are the row's 1-based place in the full sorted list; id joins
            // the location and user ids.
            out.add(rec("id", l.s("id") + ":" + u.s("id"), "userId", u.s("id"), "userName", u.s("name"), "gender", u.s("gender"), "ownRank", rows.indexOf(row) + 1,
                    "lastRank", rows.indexOf(row) + 1, "checkincount", row.size(), "totalCheckinsCount", count(checkins, c -> mine(u, c)),
                    "lastCheckinDate", date(row.get(0).l("ts")), "lastTippDate", tipsHere.isEmpty() ? null : date(tipsHere.get(0).l("ts")),
                    "lastTipp", tipsHere.isEmpty() ? null : tipsHere.get(0).s("text"), "avatarUrl74s", avatar(u), "location", venueJson(l, null, null, false)));
        }
        return out;
    }

    // ---------------------------------------------------------------- photos, videos, favourites

    /** Stores the "image" file part; a video/* file becomes a video. */
    private Rec store(Req r, Rec u, Rec l) {
        Rec f = r.files.get("image");
        check(f == null, "IMAGE", "Keine Datei");
        Rec m = rec("id", id(), "userId", u.s("id"), "locId", l == null ? null : l.s("id"), "remark", r.q("remark"), "type", f.s("type"),
                "video", f.s("type").startsWith("video/"), "ts", now());
        media.put(m.s("id"), m);
        blobs.put(m.s("id"), (byte[]) f.get("bytes"));
        return m;
    }

    void uploaded(Rec u, Rec l, Rec m) {
        // The event's mediaType is photo or video; the award counts photos and videos at places
        // together.
        event(m.b("video") ? "video" : "image", u, l, m.s("id")).put("mediaType", m.b("video") ? "video" : "photo");
        award(u, "photo", count(media.values(), x -> mine(u, x) && x.containsKey("locId")));
    }

    /** To locationId, or with mlocMode to the location of report mlocId. */
    Object uploadFotoToLocation(Req r) {
        Rec u = me(r), l = locs.get(r.q("locationId")), m = mlocs.get(r.q("mlocId"));
        // With mlocMode, or when locationId is unknown, the report's location is used.
        if (m != null && (r.flag("mlocMode") || l == null)) l = locs.get(m.s("locId"));
        // No location gives LOCATION_NOT_ALLOWED, and no image gives FAILURE.
        if (l == null || !r.files.containsKey("image")) return env(l == null ? "LOCATION_NOT_ALLOWED" : "FAILURE", null);
        uploaded(u, l, store(r, u, l));
        return env("OK", null);
    }

    Object getMediaDetails(Req r) {
        return ok("photos", map(page(r, mediaAt(loc(r), false)), this::photoJson));
    }

    Object getVideoDetails(Req r) {
        return map(page(r, mediaAt(loc(r), true)), this::videoJson);
    }

    Object changeFotoDescription(Req r) {
        // Reads the parameter "Remark" with a capital R. put stores null as well, so a missing
        // value clears the remark.
        ownMedia(r).put("remark", r.q("Remark"));
        return env("IMAGE_DESCRIPTION_CHANGED", null);
    }

    /** The user's photos grouped by location, latest location first. */
    Object getUserPhotos(Req r) {
        Map<String, List<Rec>> byLoc = new LinkedHashMap<>();
        for (Rec m : all(media.values(), x -> r.text("userId").equals(x.s("userId")) && !x.b("video") && x.containsKey("locId"))) {
            // Grouped by location, in the order of each location's newest photo; locationId limits
            // the result to one place.
            if (r.text("locationId").isEmpty() || r.text("locationId").equals(m.s("locId"))) byLoc.computeIfAbsent(m.s("locId"), k -> new ArrayList<>()).add(m);
        }
        // Paging counts locations, not photos.
        List<Rec> found = map(page(r, new ArrayList<>(byLoc.entrySet())), e -> venueJson(locs.get(e.getKey()), null, null, false)
                .with("photoCount", e.getValue().size(), "photos", map(e.getValue(), this::photoJson)));
        return env(found.isEmpty() ? "NONE_FOUND" : "OK", rec("locations", found));
    }

    Rec ownMedia(Req r) {
        // me() runs first, so a missing session is reported before a missing mediaId.
        me(r);
        if (r.text("mediaId").isEmpty()) throw fail("NO_MEDIAID");
        return own(r, media, "mediaId", "IMAGE_NOT_FOUND");
    }

    Object removeFoto(Req r) {
        Rec m = ownMedia(r);
        forget(media.remove(m.s("id")));
        blobs.remove(m.s("id"));
        // Deleting the current avatar returns the user to the default image.
        if (m.s("id").equals(r.user.s("avatar"))) r.user.remove("avatar");
        return env("IMAGE_DELETED", null);
    }

    Object addFavourite(Req r) {
        addFavourite(me(r), loc(r), r.q("remark"));
        return env("OK", null);
    }

    void addFavourite(Rec u, Rec l, String remark) {
        // One favourite per user and location, under the id locId@userId. A second add changes
        // nothing, including the remark.
        String id = l.s("id") + "@" + u.s("id");
        if (count(favs, f -> id.equals(f.s("id"))) > 0) return;
        favs.add(rec("id", id, "userId", u.s("id"), "locId", l.s("id"), "remark", remark, "ts", now()));
        event("favorite", u, l, id);
    }

    Object deleteFavourite(Req r) {
        Rec u = me(r), l = loc(r);
        String id = l.s("id") + "@" + u.s("id");
        if (!favs.removeIf(f -> id.equals(f.s("id")))) return env("FAILURE", null);
        // forget() needs only the id, so a bare record is enough to drop the favourite's events.
        forget(rec("id", id));
        return env("OK", null);
    }

    Object getUserFavourites(Req r) {
        Rec u = r.q("userId") != null ? users.get(r.q("userId")) : me(r);
        return ok("favourites", map(page(r, all(favs, f -> mine(u, f))), f -> venueJson(locs.get(f.s("locId")), null, null, false).with("remark", f.s("remark"))));
    }

    Object getBadges(Req r) {
        // Selected by the userId parameter alone; no session is needed.
        return map(page(r, all(badges, b -> b.s("userId").equals(r.q("userId")))), this::badgeJson);
    }

    // ---------------------------------------------------------------- news stream and spam

    /** One user's actions (for the logged-in user's own, with those of the users followed), or all within 50 km of coordX/coordY. */
    Object getNewsStream(Req r) {
        String uid = r.q("userId"), last = r.text("lastTimestamp");
        Double lon = r.dbl("coordX"), lat = r.dbl("coordY");
        List<Rec> hits = new ArrayList<>();
        for (int i = events.size() - 1; i >= 0; i--) {
            Rec e = events.get(i), l = locs.get(e.s("locId"));
            // When userId is the viewer's own id, the events of the users the viewer follows are
            // included too.
            boolean ownNews = uid != null && viewer != null && uid.equals(viewer.s("id")) && follows.contains(uid + ">" + e.s("userId"));
            // The stream is walked newest first, and only events strictly older than lastTimestamp
            // pass.
            if (!last.isEmpty() && e.l("ts") >= Long.parseLong(last)) continue;
            // Without userId, only events tied to a location are listed: those within 50 km of the
            // position, or all of them when there is no position or it is (0, 0).
            if (uid != null ? uid.equals(e.s("userId")) || ownNews : l != null && (lat == null || lon == null || lat == 0 && lon == 0 || metres(l, lat, lon) <= NEWS_RANGE_METRES)) hits.add(e);
        }
        // With lastTimestamp, the answer is the first nofRequestedRecords older events, without an
        // offset; otherwise normal paging applies.
        return ok("newsstream", map(last.isEmpty() ? page(r, hits) : head(hits, r.n("nofRequestedRecords", 20)), this::feedItem));
    }

    private Rec feedItem(Rec e) {
        Rec u = users.get(e.s("userId")), l = locs.get(e.s("locId"));
        String type = e.s("type"), ref = e.s("ref");
        Rec f = rec("type", type, "actionUserId", u.s("id"), "actionUserName", u.s("name"), "actionUserIsYou", u == viewer, "time", date(e.l("ts")),
                "timestamp", e.s("ts"), "avatarUrl44s", avatar(u), "icon", url(null), "icon@2x", url(null), "mediaType", e.s("mediaType"),
                "mainInfo", l != null ? l.s("name") : u.s("name"), "locationId", l == null ? null : l.s("id"));
        // ref is looked up in every store at once; this works because ids from id() never repeat
        // across stores.
        Rec v = reviews.get(ref), c = comments.get(ref), m = media.get(ref), t = tips.get(ref), h = users.get(ref);
        Rec text = v != null ? v : c != null ? c : t;
        // The text is the review, comment or tip text; for a comment, reviewId is the id of its
        // review.
        if (text != null) f.with("detailedInfo", text.s("text"), "detailedInfoLength", text.s("text").length(), "reviewId", v != null ? ref : c != null ? c.s("reviewId") : null);
        if (v != null || c != null) f.with("allLikes", likers(v != null ? "review" : "comment", ref).size(), "ownLike", ownLike(v != null ? "review" : "comment", ref));
        // The event's own mediaType, such as avatar, takes precedence over the one derived from
        // the media record.
        if (m != null) f.with("photos", list(photoJson(m)), "mediaType", e.containsKey("mediaType") ? e.s("mediaType") : m.b("video") ? "video" : "photo");
        for (Rec b : badges) if (b.s("id").equals(ref)) f.with("badgeType", b.s("badgeType"), "badgeText", b.s("badgeText"));
        // For newfan, the main info is the followed user's name.
        if ("newfan".equals(type) && h != null) f.with("mainInfo", h.s("name"), "newHeroes", list(userJson(h)));
        return f;
    }

    /** NO_REFID, NO_TYPE, NO_SPAMREASON, NO_EMAIL / EMAIL_INVALID (without a session), NO_ENTRY, OK. */
    Object getSpamConfirm(Req r) {
        String email = r.text("spamReporterEmail");
        // The first failing check decides. A non-zero spamReviewtype needs no reason text, and an
        // e-mail is asked for only without a session.
        String code = r.text("refId").isEmpty() ? "NO_REFID" : r.text("type").isEmpty() ? "NO_TYPE" : r.n("spamReviewtype", 0) == 0 && r.text("spamReason").isEmpty() ? "NO_SPAMREASON"
                : r.user == null && email.isEmpty() ? "NO_EMAIL" : r.user == null && !validEmail(email) ? "EMAIL_INVALID" : target(r.q("type"), r.q("refId")) == null ? "NO_ENTRY" : "OK";
        // A report is stored only when the code is OK, with either the user id or the e-mail.
        if (code.equals("OK")) reports.add(rec("type", r.q("type"), "refId", r.q("refId"), "reason", r.n("spamReviewtype", 0), "reporterType", r.n("spamUsertype", 0),
                "text", r.q("spamReason"), "userId", r.user == null ? null : r.user.s("id"), "email", r.user == null ? email : null, "ts", now()));
        return env(code, null);
    }

    // ---------------------------------------------------------------- JSON views (names are the models' @SerializedName)

    private Rec userJson(Rec u) {
        String avatar = avatar(u);
        // Every avatar size is the same URL. city repeats locality, and registerDate is left out
        // for partner authors.
        return rec("userId", u.s("id"), "userName", u.s("name"), "gender", u.s("gender"), "registerDate", u.containsKey("registered") ? date(u.l("registered")) : null,
                "role", "user", "locality", u.s("locality"), "city", u.s("locality"), "country", "DE", "avatarUrl74s", avatar, "avatarUrl700", avatar,
                "avatarUrl133", avatar, "avatar44s", avatar);
    }

    /** For Review, Review2, Review4 and ReviewDraft alike. */
    private Rec reviewJson(Rec v) {
        Rec l = locs.get(v.s("locId")), u = author(v);
        String id = v.s("id"), text = v.s("text") == null ? "" : v.s("text"), when = date(v.l("ts"));
        // The same value appears under several names because the different review models read
        // different keys. localverification is set when the author has checked in at this
        // location.
        Rec j = userJson(u).with("reviewId", id, "locationId", l.s("id"), "locationName", l.s("name"), "stars", v.i("stars"), "date", when, "when", when,
                "time", when, "text", text, "reviewText", text, "metaReviewType", v.b("mm") ? "mm" : "gl",
                "localverification", count(at(checkins, l), c -> mine(u, c)) > 0 ? list("checkin") : list(), "status", v.b("published") ? "published" : "draft",
                "likesCount", likers("review", id).size(), "url", base + "/review/" + id, "categoryNames", catNames(l));
        // Partner ratings add their three sub-scores and criteria.
        for (int i = 0; v.b("mm") && i < 3; i++) {
            j.with("mmStar" + (i + 1), ((Number) ((List<?>) v.get("mmStars")).get(i)).intValue(), "mmCriteria" + (i + 1), ((List<?>) v.get("criteria")).get(i));
        }
        // A product adds a fixed link to the default image.
        if (v.get("product") != null) j.with("product", v.get("product"), "ratingTextFoto", base + "/media/0");
        return j;
    }

    private Rec commentJson(Rec c) {
        Rec u = users.get(c.s("userId"));
        return rec("commentId", c.s("id"), "commentText", c.s("text"), "time", date(c.l("ts")), "userId", u.s("id"), "userName", u.s("name"),
                "avatarUrl74s", avatar(u), "allLikes", likers("comment", c.s("id")).size(), "ownLike", String.valueOf(ownLike("comment", c.s("id"))));
    }

    private Rec tippJson(Rec t) {
        Rec u = users.get(t.s("userId"));
        // Tips are never locked.
        return rec("tippId", t.s("id"), "text", t.s("text"), "date", date(t.l("ts")), "userId", u.s("id"), "userName", u.s("name"), "avatarUrl74s", avatar(u), "locked", false);
    }

    private Rec badgeJson(Rec b) {
        // Every badge uses the default image as its icon.
        return rec("id", b.s("id"), "userId", b.s("userId"), "time", date(b.l("ts")), "badgeText", b.s("badgeText"), "icon", url(null), "icon@2x", url(null),
                "badgeType", b.s("badgeType"), "badgeCount", b.i("badgeCount"), "points", b.i("points"), "reachedIncentive", false);
    }

    /** For Photo and Photo2. */
    private Rec photoJson(Rec m) {
        Rec u = users.get(m.s("userId"));
        String id = m.s("id");
        // All three image sizes are the same URL. likes holds the first three likers, with the
        // viewer's own like first.
        return rec("photoId", id, "id", id, "locationImgUrl74s", url(m), "locationImgUrl133", url(m), "locationImgUrl700", url(m), "remark", m.s("remark"),
                "uploadDate", date(m.l("ts")), "userId", u.s("id"), "userName", u.s("name"), "likesCount", likers("image", id).size(), "allLikes", likers("image", id).size(),
                "ownLike", ownLike("image", id), "likes", likerJson("image", id, 0, 3, true));
    }

    private Rec videoJson(Rec m) {
        Rec u = users.get(m.s("userId"));
        // title repeats the remark, and the still image is the default image.
        return rec("videoId", m.s("id"), "locationVideoUrl", url(m), "remark", m.s("remark"), "title", m.s("remark"), "exampleImagePath", url(null),
                "uploadDate", date(m.l("ts")), "userId", u.s("id"), "userName", u.s("name"), "likesCount", likers("video", m.s("id")).size(), "likes", likerJson("video", m.s("id"), 0, 3, true));
    }
}
