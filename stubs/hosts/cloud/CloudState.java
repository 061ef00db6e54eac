/*
 * Stand-in cloud (tests and the start command): a plain stand-in for the cloud service that signs
 * users in and commands cameras. Not the real service. This class keeps its state in memory,
 * seeded from cloud-data.json; every change made through the REST endpoints is seen by the next
 * GET. Tests reach it through CloudServer.state().
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds the seed JSON tree alongside in-memory maps of access, refresh and client tokens, grant
 * counts, push registrations, jobs and received requests, and turns them into the JSON the
 * endpoints return; most reads and writes go through synchronized methods on the instance. OAuth
 * grants hand out random UUID access tokens, each tied to a refresh token, and validateAccess
 * reports a token as EXPIRED once its lifetime (tokenLifetimeSeconds, 3600 by default) has passed
 * or expireAccessTokens has marked it. revoke drops the refresh token and the push registrations
 * made under it. Creating, patching and deleting zones and cameras, adding events, and every job
 * step are published through the StompBroker given to setBroker, to the destination
 * {accountId}.{group}.{id}.{type}; nothing is published while no broker is set. Recording and clip
 * URLs are built from the base URL that setBaseUrl stores.
 */
public final class CloudState {

    /** Where the seed file is looked for when no path is given: the classpath, then the work tree. */
    public static final String DATA_RESOURCE = "/cloud/cloud-data.json";
    public static final String DATA_FILE = "stubs/hosts/cloud/cloud-data.json";

    /** What validateAccess answers. */
    public enum Access { VALID, UNKNOWN, EXPIRED }

    private static final class Token {
        final String refreshToken;
        final long expiresAtMs;
        boolean expired;

        Token(String refreshToken, long expiresAtMs) {
            this.refreshToken = refreshToken;
            this.expiresAtMs = expiresAtMs;
        }
    }

    private final JsonObject data;
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Boolean> refreshTokens = new HashMap<>();
    private final Map<String, Long> clientTokens = new HashMap<>();
    private final Map<String, Integer> grantCounts = new HashMap<>();
    private final Map<Long, List<JsonObject>> jobs = new HashMap<>();
    private final List<JsonObject> pushDevices = new ArrayList<>();
    /** The session (refresh token) each push registration was made under: it ends with that session. */
    private final Map<JsonObject, String> pushDeviceSessions = new HashMap<>();
    private final List<String> passwordResets = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong(20000);
    /** How long a job started from the app runs before it ends. */
    private static final long JOB_RUN_MILLIS = 1000;

    private volatile int serverError;
    private volatile boolean noZones;
    private volatile StompBroker broker;

    private CloudState(JsonObject data) {
        this.data = data;
    }

    // ---------------------------------------------------------------- loading

    /** Loads the seed from the given file, or (path null) from the classpath or the work tree. */
    public static CloudState load(Path path) throws IOException {
        if (path != null) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                return new CloudState(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        InputStream in = CloudState.class.getResourceAsStream(DATA_RESOURCE);
        if (in != null) {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new CloudState(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        return load(Paths.get(DATA_FILE));
    }

    void setBroker(StompBroker broker) {
        this.broker = broker;
    }

    // ---------------------------------------------------------------- switches for tests

    /** Every request (REST, OAuth, STOMP) is answered with this HTTP status; 0 turns it off. */
    public void setServerError(int httpStatus) {
        serverError = httpStatus;
    }

    public int getServerError() {
        return serverError;
    }

    /** When on, the user's zone list is empty (the "no camera linked" user). */
    public void setNoZones(boolean on) {
        noZones = on;
    }

    /** Makes every access token handed out so far stale: the next call with it gets a 401. */
    public synchronized void expireAccessTokens() {
        for (Token token : accessTokens.values()) {
            token.expired = true;
        }
    }

    /** How many OAuth grants of this type (password, refresh_token, client_credentials) were made. */
    public synchronized int grantCount(String grantType) {
        Integer count = grantCounts.get(grantType);
        return count == null ? 0 : count;
    }

    /** Sets a top-level value of the seed, e.g. set("subscription.hasClvr", true) or "user.blocked". */
    public synchronized void set(String dottedKey, Object value) {
        String[] keys = dottedKey.split("\\.");
        JsonObject target = data;
        for (int i = 0; i < keys.length - 1; i++) {
            target = target.getAsJsonObject(keys[i]);
        }
        target.add(keys[keys.length - 1], Json.GSON.toJsonTree(value));
    }

    /** Adds an event for a camera (now, given type), publishes it over STOMP and returns it. */
    public synchronized JsonObject addEvent(long cameraId, String type) {
        JsonObject event = new JsonObject();
        event.addProperty("eventId", ids.incrementAndGet());
        event.addProperty("type", type);
        event.addProperty("timestamp", Json.now());
        event.addProperty("duration", "10");
        event.addProperty("cameraId", cameraId);
        event.addProperty("accountId", accountId());
        data.getAsJsonArray("events").add(event);
        JsonObject out = eventOut(event);
        publish("cameras", String.valueOf(cameraId), "events_v24", out);
        return out;
    }

    /** "METHOD /path" of every request received so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    synchronized void received(String request) {
        requests.add(request);
    }

    /** Sets a camera's mode as another of the user's phones would, and publishes the change over STOMP. */
    public synchronized JsonObject setCameraMode(long cameraId, String mode) {
        JsonObject body = new JsonObject();
        body.addProperty("mode", mode);
        return patchCamera(cameraId, body, "mode");
    }

    /** The camera reports another SIM (e.g. a new one put in): stored as its current SIM and published over STOMP. */
    public synchronized void putSim(long cameraId, JsonObject sim) {
        putResource(camera(cameraId), "sims/current", sim);
        JsonObject out = sim.deepCopy();
        out.addProperty("cameraId", cameraId);
        publish("cameras", String.valueOf(cameraId), "simstatus", out);
    }

    /** A job of the given type for a camera, published as it finishes (e.g. "videoSummary"). */
    public synchronized JsonObject finishJob(long cameraId, String type) {
        return addJob(cameraId, type, null, null);
    }

    public synchronized List<JsonObject> pushDevices() {
        return new ArrayList<>(pushDevices);
    }

    public synchronized List<String> passwordResets() {
        return new ArrayList<>(passwordResets);
    }

    // ---------------------------------------------------------------- tokens

    synchronized JsonObject grantPassword(String email, String password) {
        JsonObject user = user();
        if (email == null || !email.equalsIgnoreCase(str(user, "email"))) {
            return null;
        }
        return password != null && password.equals(str(user, "password")) ? newToken("password") : null;
    }

    synchronized boolean isKnownEmail(String email) {
        return email != null && email.equalsIgnoreCase(str(user(), "email"));
    }

    synchronized boolean isBlocked() {
        JsonElement blocked = user().get("blocked");
        return blocked != null && !blocked.isJsonNull() && blocked.getAsBoolean();
    }

    synchronized JsonObject grantRefresh(String refreshToken) {
        if (refreshToken == null || !refreshTokens.containsKey(refreshToken)) {
            return null;
        }
        count("refresh_token");
        return token(refreshToken);
    }

    synchronized JsonObject grantClient() {
        count("client_credentials");
        String access = UUID.randomUUID().toString();
        clientTokens.put(access, System.currentTimeMillis() + lifetimeSeconds() * 1000L);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        out.addProperty("token_type", "bearer");
        out.addProperty("expires_in", lifetimeSeconds());
        out.addProperty("scope", "write");
        return out;
    }

    private JsonObject newToken(String grantType) {
        count(grantType);
        String refresh = UUID.randomUUID().toString();
        refreshTokens.put(refresh, Boolean.TRUE);
        return token(refresh);
    }

    private JsonObject token(String refresh) {
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(refresh, System.currentTimeMillis() + lifetimeSeconds() * 1000L));
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        out.addProperty("token_type", "bearer");
        out.addProperty("refresh_token", refresh);
        out.addProperty("expires_in", lifetimeSeconds());
        out.addProperty("scope", "write");
        return out;
    }

    private void count(String grantType) {
        grantCounts.merge(grantType, 1, Integer::sum);
    }

    private int lifetimeSeconds() {
        JsonElement lifetime = data.get("tokenLifetimeSeconds");
        return lifetime == null ? 3600 : lifetime.getAsInt();
    }

    public synchronized Access validateAccess(String accessToken) {
        Token token = accessToken == null ? null : accessTokens.get(accessToken);
        if (token == null) {
            return Access.UNKNOWN;
        }
        return token.expired || System.currentTimeMillis() > token.expiresAtMs ? Access.EXPIRED : Access.VALID;
    }

    synchronized boolean validateClient(String accessToken) {
        Long expiresAt = accessToken == null ? null : clientTokens.get(accessToken);
        return expiresAt != null && System.currentTimeMillis() <= expiresAt;
    }

    /** Logout: the access token and its refresh token stop working, and the session's push registrations go. */
    synchronized void revoke(String accessToken) {
        Token token = accessTokens.remove(accessToken);
        if (token != null) {
            refreshTokens.remove(token.refreshToken);
            pushDevices.removeIf(d -> token.refreshToken.equals(pushDeviceSessions.get(d)));
            pushDeviceSessions.values().removeIf(token.refreshToken::equals);
        }
    }

    // ---------------------------------------------------------------- user

    synchronized JsonObject user() {
        return data.getAsJsonObject("user");
    }

    synchronized long accountId() {
        return user().get("accountId").getAsLong();
    }

    public synchronized JsonObject section(String name) {
        return data.getAsJsonObject(name);
    }

    synchronized JsonElement raw(String name) {
        return data.get(name);
    }

    synchronized JsonObject userProfile() {
        JsonObject user = user();
        JsonObject out = new JsonObject();
        for (String key : new String[]{"accountId", "accountOwner", "email", "firstName", "lastName", "userId"}) {
            out.add(key, user.get(key));
        }
        return out;
    }

    synchronized void addPushDevice(JsonObject device, String accessToken) {
        pushDevices.removeIf(d -> d.get("registrationId") != null
                && d.get("registrationId").equals(device.get("registrationId")));
        pushDeviceSessions.keySet().retainAll(pushDevices);
        pushDevices.add(device);
        Token token = accessTokens.get(accessToken);
        if (token != null) {
            pushDeviceSessions.put(device, token.refreshToken);
        }
    }

    synchronized boolean removePushDevice(String registrationId) {
        return pushDevices.removeIf(d -> d.get("registrationId") != null
                && registrationId.equals(d.get("registrationId").getAsString()));
    }

    synchronized void addPasswordReset(String email) {
        passwordResets.add(email);
    }

    // ---------------------------------------------------------------- zones

    public synchronized JsonArray zones() {
        return noZones ? new JsonArray() : data.getAsJsonArray("zones");
    }

    public synchronized JsonObject zone(long zoneId) {
        for (JsonElement zone : zones()) {
            if (zone.getAsJsonObject().get("zoneId").getAsLong() == zoneId) {
                return zone.getAsJsonObject();
            }
        }
        return null;
    }

    /** A zone as the API shows it: cameraIds and (when embedded) its cameras. */
    synchronized JsonObject zoneOut(JsonObject zone, boolean embedCameras) {
        JsonObject out = zone.deepCopy();
        long zoneId = zone.get("zoneId").getAsLong();
        JsonArray cameraIds = new JsonArray();
        JsonArray cameras = new JsonArray();
        for (JsonObject camera : camerasOfZone(zoneId)) {
            cameraIds.add(camera.get("cameraId"));
            JsonObject small = new JsonObject();
            for (String key : new String[]{"cameraId", "name", "deviceTypeId", "zoneId", "accountId"}) {
                small.add(key, camera.get(key));
            }
            cameras.add(small);
        }
        out.add("cameraIds", cameraIds);
        if (embedCameras) {
            out.add("cameras", cameras);
        }
        return out;
    }

    public synchronized JsonObject addZone(JsonObject body) {
        JsonObject zone = body.deepCopy();
        zone.addProperty("zoneId", ids.incrementAndGet());
        zone.addProperty("accountId", accountId());
        zone.remove("cameraIds");
        zone.remove("cameras");
        data.getAsJsonArray("zones").add(zone);
        JsonObject out = zoneOut(zone, true);
        publish("zones", zone.get("zoneId").getAsString(), "updates", out);
        return out;
    }

    synchronized JsonObject patchZone(long zoneId, JsonObject body) {
        JsonObject zone = zone(zoneId);
        if (zone == null) {
            return null;
        }
        Json.merge(zone, body);
        for (String computed : new String[]{"zoneId", "cameraIds", "cameras", "startStreamForCamera"}) {
            zone.remove(computed);
        }
        zone.addProperty("zoneId", zoneId);
        JsonObject out = zoneOut(zone, true);
        publish("zones", String.valueOf(zoneId), "updates", out);
        return out;
    }

    synchronized boolean deleteZone(long zoneId) {
        JsonObject zone = zone(zoneId);
        if (zone == null) {
            return false;
        }
        JsonObject out = zoneOut(zone, false);
        data.getAsJsonArray("zones").remove(zone);
        for (JsonObject camera : camerasOfZone(zoneId)) {
            camera.remove("zoneId");
        }
        publish("zones", String.valueOf(zoneId), "deletes", out);
        return true;
    }

    /** The zone gets exactly these cameras; cameras left out leave the zone. */
    synchronized boolean setZoneCameras(long zoneId, JsonArray cameraIds) {
        if (zone(zoneId) == null) {
            return false;
        }
        for (JsonObject camera : camerasOfZone(zoneId)) {
            camera.remove("zoneId");
        }
        for (JsonElement id : cameraIds) {
            JsonObject camera = camera(id.getAsLong());
            if (camera != null) {
                camera.addProperty("zoneId", zoneId);
            }
        }
        publish("zones", String.valueOf(zoneId), "updates", zoneOut(zone(zoneId), true));
        return true;
    }

    // ---------------------------------------------------------------- cameras

    public synchronized List<JsonObject> cameras() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement camera : data.getAsJsonArray("cameras")) {
            out.add(camera.getAsJsonObject());
        }
        return out;
    }

    public synchronized List<JsonObject> camerasOfZone(long zoneId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject camera : cameras()) {
            JsonElement zone = camera.get("zoneId");
            if (zone != null && !zone.isJsonNull() && zone.getAsLong() == zoneId) {
                out.add(camera);
            }
        }
        return out;
    }

    public synchronized JsonObject camera(long cameraId) {
        for (JsonObject camera : cameras()) {
            if (camera.get("cameraId").getAsLong() == cameraId) {
                return camera;
            }
        }
        return null;
    }

    /** A camera as the API shows it: without its sub-resources. */
    synchronized JsonObject cameraOut(JsonObject camera) {
        JsonObject out = camera.deepCopy();
        out.remove("resources");
        return out;
    }

    synchronized JsonObject addCamera(JsonObject body) {
        JsonObject camera = new JsonObject();
        camera.addProperty("cameraId", ids.incrementAndGet());
        camera.addProperty("name", body.has("name") ? body.get("name").getAsString() : "Camera");
        if (body.has("zoneId") && body.get("zoneId").getAsLong() > 0) {
            camera.add("zoneId", body.get("zoneId"));
        }
        camera.addProperty("accountId", accountId());
        camera.add("deviceTypeId", body.has("deviceTypeId") ? body.get("deviceTypeId") : Json.GSON.toJsonTree(7));
        camera.addProperty("online", true);
        camera.addProperty("mode", "armed");
        camera.addProperty("recordingMode", "eventBased");
        camera.addProperty("firmwareStatus", "up-to-date");
        camera.addProperty("recordingOnCloud", true);
        camera.addProperty("recordingOnSd", false);
        camera.addProperty("daysOfRecordings", 7);
        JsonObject hardwareIds = body.has("hardwareIds") ? body.getAsJsonObject("hardwareIds")
                : body.has("hardwareId") ? body.getAsJsonObject("hardwareId") : null;
        if (hardwareIds != null) {
            for (Map.Entry<String, JsonElement> id : hardwareIds.entrySet()) {
                if (id.getKey().toLowerCase().contains("mac")) {
                    camera.add("ethMacAddress", id.getValue());
                }
            }
        }
        camera.add("resources", new JsonObject());
        data.getAsJsonArray("cameras").add(camera);
        JsonObject out = cameraOut(camera);
        publish("cameras", camera.get("cameraId").getAsString(), "updates", out);
        return out;
    }

    /** Merges the body into the camera (name, mode, ...) and tells STOMP subscribers. */
    public synchronized JsonObject patchCamera(long cameraId, JsonObject body, String stompType) {
        JsonObject camera = camera(cameraId);
        if (camera == null) {
            return null;
        }
        if (body.has("mode") && camera.has("mode")) {
            camera.add("previousMode", camera.get("mode"));
        }
        body.remove("cameraId");
        body.remove("resources");
        Json.merge(camera, body);
        JsonObject out = cameraOut(camera);
        publish("cameras", String.valueOf(cameraId), stompType, out);
        return out;
    }

    synchronized boolean deleteCamera(long cameraId) {
        JsonObject camera = camera(cameraId);
        if (camera == null) {
            return false;
        }
        data.getAsJsonArray("cameras").remove(camera);
        publish("cameras", String.valueOf(cameraId), "deletes", cameraOut(camera));
        return true;
    }

    /** A camera sub-resource (path after cameras/{id}/): the camera's own value, else the default. */
    public synchronized JsonElement resource(JsonObject camera, String sub) {
        JsonObject own = camera.getAsJsonObject("resources");
        if (own != null && own.has(sub)) {
            return own.get(sub);
        }
        return data.getAsJsonObject("cameraResources").get(sub);
    }

    /** A camera sub-resource as the app left it (e.g. "ptz" after a move, "microphone"); null if none. */
    public synchronized JsonElement cameraResource(long cameraId, String sub) {
        JsonObject camera = camera(cameraId);
        return camera == null ? null : resource(camera, sub);
    }

    synchronized void putResource(JsonObject camera, String sub, JsonElement value) {
        JsonObject own = camera.getAsJsonObject("resources");
        if (own == null) {
            own = new JsonObject();
            camera.add("resources", own);
        }
        own.add(sub, value);
    }

    synchronized void resetResource(JsonObject camera, String sub) {
        JsonObject own = camera.getAsJsonObject("resources");
        if (own != null) {
            own.remove(sub);
        }
    }

    synchronized JsonObject deviceType(int deviceTypeId) {
        for (JsonElement type : data.getAsJsonArray("deviceTypes")) {
            if (type.getAsJsonObject().get("deviceTypeId").getAsInt() == deviceTypeId) {
                return type.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- jobs

    /** Creates a job for a camera that finishes at once, and publishes it on both job channels. */
    synchronized JsonObject addJob(long cameraId, String type, JsonObject jobDetails, JsonObject statusDetails) {
        return addJob(nextJobId(), cameraId, type, jobDetails, statusDetails);
    }

    String nextJobId() {
        return String.valueOf(ids.incrementAndGet());
    }

    synchronized JsonObject addJob(String jobId, long cameraId, String type, JsonObject jobDetails, JsonObject statusDetails) {
        return addJob(jobId, cameraId, type, jobDetails, statusDetails, "Ended");
    }

    synchronized JsonObject addJob(String jobId, long cameraId, String type, JsonObject jobDetails, JsonObject statusDetails,
            String status) {
        JsonObject job = new JsonObject();
        job.addProperty("jobId", jobId);
        job.addProperty("cameraId", cameraId);
        job.addProperty("type", type);
        job.addProperty("status", status);
        String now = Json.now();
        job.addProperty("creationTime", now);
        job.addProperty("startTime", now);
        if (status.equals("Ended")) {
            job.addProperty("endTime", now);
        }
        if (jobDetails != null) {
            job.add("jobDetails", jobDetails);
        }
        if (statusDetails != null) {
            job.add("statusDetails", statusDetails);
        }
        jobs.computeIfAbsent(cameraId, id -> new ArrayList<>()).add(job);
        publish("cameras", String.valueOf(cameraId), "jobs", job);
        publish("jobs", job.get("jobId").getAsString(), "updates", job);
        return job;
    }

    /** Moves a job on to a new status and details, and publishes it as addJob does; it ends on "Ended". */
    synchronized JsonObject updateJob(JsonObject job, String status, JsonObject statusDetails) {
        job.addProperty("status", status);
        if (status.equals("Ended")) {
            job.addProperty("endTime", Json.now());
        } else {
            job.remove("endTime");
        }
        job.add("statusDetails", statusDetails);
        publish("cameras", job.get("cameraId").getAsString(), "jobs", job);
        publish("jobs", job.get("jobId").getAsString(), "updates", job);
        return job;
    }

    /** The same, for a job found by its camera and id; null if there is none. */
    synchronized JsonObject updateJob(long cameraId, String jobId, String status, JsonObject statusDetails) {
        JsonObject job = job(cameraId, jobId);
        return job == null ? null : updateJob(job, status, statusDetails);
    }

    /**
     * Creates a job for a camera that runs for a moment, as the camera carries it out, then ends with the given
     * status details; each step is published on both job channels.
     */
    synchronized JsonObject addRunningJob(long cameraId, String type, JsonObject jobDetails, JsonObject statusDetails) {
        JsonObject job = addJob(nextJobId(), cameraId, type, jobDetails, null, "Running");
        Thread end = new Thread(() -> {
            try {
                Thread.sleep(JOB_RUN_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            updateJob(job, "Ended", statusDetails);
        }, "stand-in cloud job");
        end.setDaemon(true);
        end.start();
        return job.deepCopy();
    }

    public synchronized List<JsonObject> jobs(long cameraId) {
        return new ArrayList<>(jobs.getOrDefault(cameraId, new ArrayList<>()));
    }

    synchronized JsonObject job(long cameraId, String jobId) {
        for (JsonObject job : jobs(cameraId)) {
            if (job.get("jobId").getAsString().equals(jobId)) {
                return job;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- events

    synchronized List<JsonObject> events() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement event : data.getAsJsonArray("events")) {
            out.add(event.getAsJsonObject());
        }
        return out;
    }

    synchronized JsonObject event(long eventId) {
        for (JsonObject event : events()) {
            if (event.get("eventId").getAsLong() == eventId) {
                return event;
            }
        }
        return null;
    }

    /** An event as the API shows it: with the camera's name and the clip URL. */
    synchronized JsonObject eventOut(JsonObject event) {
        JsonObject out = event.deepCopy();
        JsonObject camera = camera(event.get("cameraId").getAsLong());
        if (camera != null) {
            out.add("cameraName", camera.get("name"));
            out.add("timeZone", camera.get("timeZone"));
        }
        JsonObject urls = new JsonObject();
        urls.addProperty("mp4Https", baseUrl + "/rest/v2.3/events/" + event.get("eventId").getAsString() + ".mp4");
        out.add("streamUrls", urls);
        return out;
    }

    synchronized boolean deleteEvent(long eventId) {
        Iterator<JsonElement> it = data.getAsJsonArray("events").iterator();
        while (it.hasNext()) {
            if (it.next().getAsJsonObject().get("eventId").getAsLong() == eventId) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- recordings

    /** A recording is served as chunks of this length, each the shipped 2 s clip. */
    static final long CHUNK_MS = 2000;
    static final String CLIP_FILE = "stubs/device/testsrc-320x240-10fps.mp4";

    private volatile byte[] clip;

    /** The camera's recordings, newest id first, ending before maxTimestamp (if given), at most limit. */
    synchronized List<JsonObject> recordings(long cameraId, Date maxTimestamp, int limit) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("recordings")) {
            JsonObject recording = element.getAsJsonObject();
            if (recording.get("cameraId").getAsLong() != cameraId
                    || maxTimestamp != null && !Json.parse(recording.get("startTime").getAsString()).before(maxTimestamp)) {
                continue;
            }
            JsonObject copy = recording.deepCopy();
            copy.addProperty("closed", true);
            copy.add("urls", mp4Urls("/rest/v2.3/cameras/" + cameraId + "/recordings/"
                    + recording.get("recordingId").getAsString() + "/chunks/0.mp4"));
            out.add(copy);
        }
        out.sort((a, b) -> Long.compare(b.get("recordingId").getAsLong(), a.get("recordingId").getAsLong()));
        return out.size() > limit ? out.subList(0, limit) : out;
    }

    /** The recording's chunks from sliceStart (if given) on, CHUNK_MS each; null for no such recording. */
    synchronized JsonArray chunks(long cameraId, long recordingId, Date sliceStart) {
        for (JsonElement element : data.getAsJsonArray("recordings")) {
            JsonObject recording = element.getAsJsonObject();
            if (recording.get("cameraId").getAsLong() != cameraId || recording.get("recordingId").getAsLong() != recordingId) {
                continue;
            }
            long start = Json.parse(recording.get("startTime").getAsString()).getTime();
            long end = Json.parse(recording.get("endTime").getAsString()).getTime();
            JsonArray out = new JsonArray();
            for (long at = start, index = 0; at < end; at += CHUNK_MS, index++) {
                if (sliceStart != null && at + CHUNK_MS <= sliceStart.getTime()) {
                    continue;
                }
                JsonObject chunk = new JsonObject();
                chunk.addProperty("recordingId", recordingId);
                chunk.addProperty("cameraId", cameraId);
                chunk.addProperty("startTime", Json.iso(new Date(at)));
                chunk.addProperty("endTime", Json.iso(new Date(Math.min(at + CHUNK_MS, end))));
                chunk.addProperty("closed", true);
                chunk.add("urls", mp4Urls("/rest/v2.3/cameras/" + cameraId + "/recordings/" + recordingId
                        + "/chunks/" + index + ".mp4"));
                out.add(chunk);
            }
            return out;
        }
        return null;
    }

    private JsonObject mp4Urls(String path) {
        JsonObject urls = new JsonObject();
        urls.addProperty("mp4Http", baseUrl + path);
        urls.addProperty("mp4Https", baseUrl + path);
        return urls;
    }

    /** The MP4 served for every chunk, event clip and summary: the shipped clip, read once. */
    byte[] clip() {
        byte[] bytes = clip;
        if (bytes == null) {
            try {
                Path file = Paths.get(CLIP_FILE);
                for (Path dir = Paths.get("").toAbsolutePath(); dir != null && !Files.isRegularFile(file); dir = dir.getParent()) {
                    file = dir.resolve(CLIP_FILE);
                }
                bytes = clip = Files.readAllBytes(file);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return bytes;
    }

    // ---------------------------------------------------------------- misc

    private volatile String baseUrl = "";

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    String baseUrl() {
        return baseUrl;
    }

    /** Host and port of the stand-in camera that stream URLs point at. */
    public synchronized void setCameraHost(String host, int port) {
        data.addProperty("cameraHost", host);
        data.addProperty("cameraPort", port);
    }

    synchronized String cameraHost() {
        return data.has("cameraHost") ? data.get("cameraHost").getAsString() : "127.0.0.1";
    }

    synchronized int cameraPort() {
        return data.has("cameraPort") ? data.get("cameraPort").getAsInt() : 8554;
    }

    /** Whether a STOMP client listens to {account}.{group}.{id}.{type}, so that a publish to it reaches it. */
    public boolean isSubscribed(String group, String id, String type) {
        StompBroker current = broker;
        return current != null && current.isSubscribed(accountId() + "." + group + "." + id + "." + type);
    }

    /** Sends a STOMP MESSAGE to destination {account}.{group}.{id}.{type} under /exchange/cameramanager/. */
    void publish(String group, String id, String type, JsonElement body) {
        StompBroker current = broker;
        if (current != null) {
            current.publish(accountId() + "." + group + "." + id + "." + type, body.toString());
        }
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
