/*
 * Stand-in for the Callavex Next backend (the hosts events.example, service.example, app.example,
 * next.example, orders.example and welcome.example) and for LinkedIn's profile API
 * (api.linkedin.com). None of them can be reached; with the `callavex.server` setting the app sends
 * their paths and queries here. Serves its data from backend.json on the class path, keeps what the
 * app sends (member updates, questions, welcome requests, push registrations) in memory, and answers
 * in the Gson envelopes of the app's parsers. Also starts the LED wall stand-in on the next port.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stub.ledwall.LedWallServer;

public class BackendServer {

    /** MembersList pages, as AttendeeFragment's PAGE_SIZE expects them. */
    private static final int PAGE_SIZE = 20;

    /** MemberUpdate parameters and the ProfileResponse keys they set. */
    private static final Map<String, String> UPDATABLE = new LinkedHashMap<String, String>();

    static {
        UPDATABLE.put("name", "Name");
        UPDATABLE.put("surname", "SurName");
        UPDATABLE.put("jobtitle", "Jobtitle");
        UPDATABLE.put("company", "Company");
        UPDATABLE.put("facebookId", "FacebookId");
        UPDATABLE.put("linkedin", "LinkedIn");
        UPDATABLE.put("mobileImageURL", "MobileImageUrl");
        UPDATABLE.put("isattending", "isAttendee");
    }

    private interface Handler {
        JsonElement handle(Map<String, String> params);
    }

    private static final class Route {
        final String method;
        final Handler handler;

        Route(String method, Handler handler) {
            this.method = method;
            this.handler = handler;
        }
    }

    /** A question sent from the questions screen. */
    public static final class Question {
        private final String memberId;
        private final String text;

        Question(String memberId, String text) {
            this.memberId = memberId;
            this.text = text;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getText() {
            return text;
        }
    }

    /** A push registration: made by Notifications/Post, bound to a member by Notifications/Put. */
    public static final class Registration {
        private final String id;
        private final String handle;
        private final String platform;
        private final String tags;
        private final String memberCode;

        Registration(String id, String handle, String platform, String tags, String memberCode) {
            this.id = id;
            this.handle = handle;
            this.platform = platform;
            this.tags = tags;
            this.memberCode = memberCode;
        }

        public String getId() {
            return id;
        }

        public String getHandle() {
            return handle;
        }

        public String getPlatform() {
            return platform;
        }

        public String getTags() {
            return tags;
        }

        /** Null until Notifications/Put binds the registration. */
        public String getMemberCode() {
            return memberCode;
        }
    }

    private final Gson gson = new Gson();
    private final int port;
    private final Map<String, Route> routes = new TreeMap<String, Route>();
    private final Map<String, JsonObject> members = new LinkedHashMap<String, JsonObject>();
    private final JsonArray agenda;
    private final JsonArray speakers;
    private final JsonArray inbox;
    private final JsonObject linkedInProfile;
    private final List<Question> questions = new ArrayList<Question>();
    private final List<String> welcomeRequests = new ArrayList<String>();
    private final Map<String, Registration> registrations = new LinkedHashMap<String, Registration>();
    private HttpServer http;
    private ExecutorService executor;
    private LedWallServer ledWall;

    /**
     * Starts the backend on 127.0.0.1:port and the LED wall on port + 1. Port 0 is refused, since
     * the wall's port follows from the backend's.
     */
    public static BackendServer start(int port) {
        if (port <= 0 || port >= 65535) {
            throw new IllegalArgumentException("Need a fixed port P with P + 1 free too, got " + port);
        }
        BackendServer server = new BackendServer(port);
        server.ledWall = LedWallServer.start(port + 1);
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            server.ledWall.stop();
            throw new UncheckedIOException("Backend cannot listen on port " + port, e);
        }
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    private BackendServer(int port) {
        this.port = port;
        JsonObject data = loadJson("/backend.json");
        for (JsonElement member : data.getAsJsonArray("members")) {
            JsonObject m = member.getAsJsonObject();
            members.put(m.get("CallavexNextId").getAsString(), m);
        }
        agenda = data.getAsJsonArray("agenda");
        speakers = data.getAsJsonArray("speakers");
        inbox = data.getAsJsonArray("inbox");
        linkedInProfile = data.getAsJsonObject("linkedinProfile");

        routes.put("/api/next/memberexists", new Route("GET", p -> memberExists(p)));
        routes.put("/api/next/memberupdate", new Route("POST", p -> memberUpdate(p)));
        routes.put("/api/app/memberupdate", new Route("POST", p -> memberUpdate(p)));
        routes.put("/api/next/memberslist", new Route("GET", p -> membersList(p)));
        routes.put("/api/next/memberquestion", new Route("POST", p -> memberQuestion(p)));
        routes.put("/api/app/memberinbox", new Route("GET", p -> members.containsKey(p.get("callavex_code"))
                ? success(inbox.deepCopy()) : failure("No member with code " + p.get("callavex_code"))));
        routes.put("/api/next/speakers", new Route("GET", p -> success(speakers.deepCopy())));
        routes.put("/api/agenda", new Route("GET", p -> success(agenda.deepCopy())));
        routes.put("/api/beacon/enteredregion", new Route("POST", p -> region(p, true)));
        routes.put("/api/beacon/exitedregion", new Route("POST", p -> region(p, false)));
        routes.put("/adduser", new Route("POST", p -> welcome(p)));
        routes.put("/api/notifications/post", new Route("GET", p -> notificationsPost(p)));
        routes.put("/api/notifications/put", new Route("GET", p -> notificationsPut(p)));
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
        }
        if (ledWall != null) {
            ledWall.stop();
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + port;
    }

    public LedWallServer getLedWall() {
        return ledWall;
    }

    /** The stored member (ProfileResponse keys) as later memberexists reads see it, or null. */
    public synchronized JsonObject getMember(String code) {
        JsonObject member = members.get(code);
        return member == null ? null : member.deepCopy();
    }

    public synchronized List<Question> getQuestions() {
        return new ArrayList<Question>(questions);
    }

    /** The member code of every welcome request received, in order, refused ones included. */
    public synchronized List<String> getWelcomeRequests() {
        return new ArrayList<String>(welcomeRequests);
    }

    /** Push registrations by registration id. */
    public synchronized Map<String, Registration> getRegistrations() {
        return new LinkedHashMap<String, Registration>(registrations);
    }

    // ------------------------------------------------------------------------------------------ //

    private void serve(HttpExchange exchange) throws IOException {
        try {
            // LinkedIn answered the app's "//v1/people/..." as "/v1/people/..."
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            Map<String, String> params = params(exchange);
            JsonElement answer;
            // Requests under this path are answered without any access token, and with any HTTP
            // method, unlike LinkedIn's profile API, which only answers requests that carry an
            // OAuth access token.
            if (path.startsWith("/v1/people/~")) {
                answer = linkedInProfile(path.substring("/v1/people/~".length()));
            } else {
                Route route = routes.get(path.toLowerCase(Locale.ROOT));
                if (route == null) {
                    send(exchange, 404, "{\"Message\":\"No resource matches " + path + "\"}");
                    return;
                }
                if (!route.method.equals(exchange.getRequestMethod())) {
                    send(exchange, 405, "{\"Message\":\"" + exchange.getRequestMethod() + " not allowed\"}");
                    return;
                }
                synchronized (this) {
                    answer = route.handler.handle(params);
                }
            }
            send(exchange, 200, gson.toJson(answer));
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"Message\":" + gson.toJson(String.valueOf(e)) + "}");
        }
    }

    private JsonElement memberExists(Map<String, String> p) {
        JsonObject member = members.get(p.get("callavex_code"));
        if (member == null) {
            return failure("No member with code " + p.get("callavex_code"));
        }
        JsonArray response = new JsonArray();
        response.add(member.deepCopy());
        return success(response);
    }

    private JsonElement memberUpdate(Map<String, String> p) {
        JsonObject member = members.get(p.get("callavex_code"));
        if (member == null) {
            return failure("No member with code " + p.get("callavex_code"));
        }
        for (Map.Entry<String, String> field : UPDATABLE.entrySet()) {
            String value = p.get(field.getKey());
            if (value == null) {
                continue;
            }
            if ("isAttendee".equals(field.getValue())) {
                member.addProperty(field.getValue(), Boolean.parseBoolean(value));
            } else {
                member.addProperty(field.getValue(), value);
            }
        }
        return success(null);
    }

    private JsonElement membersList(Map<String, String> p) {
        int page;
        try {
            page = p.containsKey("paging") ? Integer.parseInt(p.get("paging")) : 1;
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) {
            return failure("Invalid page " + p.get("paging"));
        }
        boolean onlyAttendees = Boolean.parseBoolean(p.get("showonlyattendees"));
        List<JsonObject> listed = new ArrayList<JsonObject>();
        for (JsonObject member : members.values()) {
            if (!onlyAttendees || member.get("isAttendee").getAsBoolean()) {
                listed.add(member);
            }
        }
        JsonArray response = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(listed.size(), page * PAGE_SIZE); i++) {
            response.add(listed.get(i).deepCopy());
        }
        return success(response);
    }

    private JsonElement memberQuestion(Map<String, String> p) {
        String memberId = p.get("atcomid");
        String question = p.get("question");
        if (!members.containsKey(memberId)) {
            return commonFailure("404", "No member with code " + memberId);
        }
        if (question == null || question.trim().isEmpty()) {
            return commonFailure("400", "The question is empty");
        }
        questions.add(new Question(memberId, question));
        return success(null);
    }

    /** EnterRegionParser answers {attendee, region}; ExitRegionParser answers the profile itself. */
    private JsonElement region(Map<String, String> p, boolean entered) {
        JsonObject member = members.get(p.get("callavex_id"));
        String region = p.get("region");
        if (member == null) {
            return errorString("No member with code " + p.get("callavex_id"));
        }
        if (region == null || region.isEmpty()) {
            return errorString("No region given");
        }
        if (!entered) {
            return success(member.deepCopy());
        }
        JsonObject response = new JsonObject();
        response.add("attendee", member.deepCopy());
        response.addProperty("region", region);
        return success(response);
    }

    private JsonElement welcome(Map<String, String> p) {
        String code = p.get("callavex_code");
        welcomeRequests.add(code);
        JsonObject member = members.get(code);
        return member == null ? errorString("No member with code " + code) : success(member.deepCopy());
    }

    /** A new registration id for the device handle; older registrations of that handle go. */
    private JsonElement notificationsPost(Map<String, String> p) {
        String handle = p.get("handle");
        if (handle == null || handle.isEmpty()) {
            return commonFailure("400", "No device handle given");
        }
        for (Iterator<Registration> it = registrations.values().iterator(); it.hasNext(); ) {
            if (handle.equals(it.next().getHandle())) {
                it.remove();
            }
        }
        String id = UUID.randomUUID().toString();
        registrations.put(id, new Registration(id, handle, null, null, null));
        JsonObject response = new JsonObject();
        response.addProperty("ID", id);
        return success(response);
    }

    private JsonElement notificationsPut(Map<String, String> p) {
        Registration registration = registrations.get(p.get("id"));
        String code = p.get("callavex_code");
        String platform = p.get("Platform");
        if (registration == null) {
            return commonFailure("404", "No registration with id " + p.get("id"));
        }
        if (!members.containsKey(code)) {
            return commonFailure("404", "No member with code " + code);
        }
        if (platform == null || platform.isEmpty()) {
            return commonFailure("400", "No platform given");
        }
        String handle = p.get("Handle") == null || p.get("Handle").isEmpty() ? registration.getHandle() : p.get("Handle");
        registrations.put(registration.getId(), new Registration(registration.getId(), handle, platform, p.get("Tags"), code));
        return success(null);
    }

    /**
     * LinkedIn's v1 profile: selector ":(id,first-name,picture-url)" keeps those fields, named in
     * camel case as LinkedIn's JSON names them (pictureUrl).
     */
    private JsonElement linkedInProfile(String selector) {
        if (!selector.startsWith(":(") || !selector.endsWith(")")) {
            return linkedInProfile.deepCopy();
        }
        JsonObject profile = new JsonObject();
        for (String field : selector.substring(2, selector.length() - 1).split(",")) {
            StringBuilder name = new StringBuilder();
            String[] words = field.trim().split("-");
            for (int i = 0; i < words.length; i++) {
                name.append(i == 0 || words[i].isEmpty() ? words[i]
                        : Character.toUpperCase(words[i].charAt(0)) + words[i].substring(1));
            }
            if (linkedInProfile.has(name.toString())) {
                profile.add(name.toString(), linkedInProfile.get(name.toString()).deepCopy());
            }
        }
        return profile;
    }

    // Envelopes ---------------------------------------------------------------------------------- //

    private static JsonObject success(JsonElement response) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        if (response != null) {
            answer.add("Response", response);
        }
        return answer;
    }

    /** Profile, attendee, agenda, inbox and profile-update parsers: "ErrorMessage" string. */
    private static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", false);
        answer.addProperty("ErrorMessage", message);
        return answer;
    }

    /** Region and welcome parsers: "Error" string. */
    private static JsonObject errorString(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", false);
        answer.addProperty("Error", message);
        return answer;
    }

    /** CommonParser: "Error" object whose keys start with a Greek capital Epsilon (U+0395). */
    private static JsonObject commonFailure(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("\u0395rrorCode", code);
        error.addProperty("\u0395rrorMessage", message);
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", false);
        answer.add("Error", error);
        return answer;
    }

    // HTTP ----------------------------------------------------------------------------------------- //

    /** Query parameters, then the form-encoded body's (POSTs carry both). */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Reads a JSON object from the class path (the data files in stubs/server/resources). */
    public static JsonObject loadJson(String resource) {
        InputStream in = BackendServer.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException(resource + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final BackendServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Callavex backend stand-in on " + server.getBaseUrl() + " ("
                + server.members.size() + " members, " + server.agenda.size() + " agenda entries, "
                + server.speakers.size() + " speakers, " + server.inbox.size() + " inbox messages)");
        for (Map.Entry<String, Route> route : server.routes.entrySet()) {
            System.out.println("  " + route.getValue().method + " " + route.getKey());
        }
        System.out.println("  GET /v1/people/~:(id,firstName,lastName,headline,picture-url)  (LinkedIn profile)");
        System.out.println("LED wall socket.io stand-in on " + server.ledWall.getUrl() + " ("
                + server.ledWall.getProductCount() + " products)");
        new CountDownLatch(1).await();
    }
}
