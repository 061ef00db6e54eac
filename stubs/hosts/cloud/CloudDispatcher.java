/*
 * Stand-in cloud (tests and the start command): a plain stand-in for the cloud service that signs
 * users in and commands cameras. Not the real service. This routes each request on method + path
 * and answers it from CloudState. Paths are /oauth/token, /stomp/v2.0 and /rest/v{any}/...: the
 * version segment is not checked, so one route serves every version the app pins.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Each request is first recorded in CloudState and then matched on its method and its path
 * segments, with trailing empty segments dropped. Before routing, a nonzero server-error setting
 * in CloudState fails every request with that status. Apart from a few open endpoints, a request
 * needs a valid token from the bearer header or the access_token query parameter. Answers are
 * JSON, text, JPEG or MP4, built from CloudState, and read-modify-write steps on its JSON trees
 * synchronize on the CloudState instance. Any RuntimeException while routing becomes a 500 error
 * body. Firmware upgrades and daily summaries return their job at once, then advance it in the
 * background through CloudState.updateJob: a daemon thread steps every 300 ms, or the shared
 * scheduler fires at 200, 400 and 600 ms.
 */
final class CloudDispatcher extends Dispatcher {

    /** The steps of the jobs that take a while (the daily summary). */
    private static final ScheduledExecutorService JOB_STEPS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "cloud-job-steps");
        thread.setDaemon(true);
        return thread;
    });

    private final CloudState state;
    private final StompBroker broker;

    CloudDispatcher(CloudState state, StompBroker broker) {
        this.state = state;
        this.broker = broker;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        state.received(request.getMethod() + " " + request.getRequestUrl().encodedPath());
        try {
            return route(request);
        } catch (RuntimeException e) {
            return error(500, 500, "Internal error", String.valueOf(e));
        }
    }

    private MockResponse route(RecordedRequest request) {
        if (state.getServerError() != 0) {
            int status = state.getServerError();
            return error(status, status, "Service unavailable", "The stand-in cloud is set to fail");
        }
        HttpUrl url = request.getRequestUrl();
        List<String> segments = new ArrayList<>(url.pathSegments());
        while (!segments.isEmpty() && segments.get(segments.size() - 1).isEmpty()) {
            segments.remove(segments.size() - 1);
        }
        String method = request.getMethod();

        if (segments.equals(Arrays.asList("oauth", "token")) && method.equals("POST")) {
            return oauth(request, url);
        }
        if (segments.equals(Arrays.asList("stomp", "v2.0"))) {
            return stomp(request);
        }
        if (segments.size() < 3 || !segments.get(0).equals("rest") || !segments.get(1).matches("v\\d+(\\.\\d+)?")) {
            return notFound();
        }
        List<String> p = segments.subList(2, segments.size());

        // open endpoints
        if (is(p, "ping")) {
            JsonObject pong = new JsonObject();
            pong.addProperty("response", "pong");
            return json(200, pong);
        }
        if (is(p, "passwordResets") && method.equals("POST")) {
            String token = bearer(request.getHeader("Authorization"));
            if (!state.validateClient(token) && state.validateAccess(token) != CloudState.Access.VALID) {
                return unauthorized("Full authentication is required to access this resource");
            }
            JsonObject body = body(request).getAsJsonObject();
            state.addPasswordReset(body.has("email") ? body.get("email").getAsString() : null);
            return noContent();
        }
        if (p.size() == 3 && p.get(0).equals("firmware") && p.get(1).equals("changelog") && method.equals("GET")) {
            String version = p.get(2).replaceAll("\\.html$", "");
            JsonArray changes = changelog(version);
            if (changes == null) {
                return notFound();
            }
            StringBuilder html = new StringBuilder("<html><body><h1>Firmware ").append(version).append("</h1><ul>");
            for (JsonElement change : changes) {
                html.append("<li>").append(change.getAsString()).append("</li>");
            }
            return new MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody(html.append("</ul></body></html>").toString());
        }

        // everything else needs the user's access token (header, or access_token for images)
        String token = bearer(request.getHeader("Authorization"));
        if (token == null) {
            token = url.queryParameter("access_token");
        }
        CloudState.Access access = state.validateAccess(token);
        if (access == CloudState.Access.EXPIRED) {
            return unauthorized("Access token expired: " + token);
        }
        if (access != CloudState.Access.VALID) {
            return unauthorized("Invalid access token: " + token);
        }

        if (p.get(0).equals("users") && p.size() > 1 && p.get(1).equals("self")) {
            return users(request, method, p.subList(2, p.size()), token, url);
        }
        if (p.get(0).equals("accounts") && p.size() > 1 && p.get(1).equals("self")) {
            return accounts(method, p.subList(2, p.size()));
        }
        if (p.get(0).equals("zones")) {
            return zones(request, method, p, url);
        }
        if (p.get(0).equals("cameras") || p.get(0).equals("camera")) {
            return cameras(request, method, p, url);
        }
        if (p.get(0).equals("events")) {
            return events(method, p, url);
        }
        if (p.get(0).equals("deviceTypes") && method.equals("GET")) {
            if (p.size() == 1) {
                return json(200, deviceTypes(url));
            }
            if (p.size() == 3 && p.get(2).equals("credentials") && state.deviceType(parseInt(p.get(1))) != null) {
                return json(200, state.raw("deviceTypeCredentials"));
            }
        }
        if (is(p, "carriers") && method.equals("GET")) {
            return json(200, state.raw("carriers"));
        }
        if (p.size() == 3 && p.get(0).equals("sims") && p.get(2).equals("dataUsage") && method.equals("GET")) {
            JsonObject usage = new JsonObject();
            usage.addProperty("iccid", p.get(1));
            usage.addProperty("billingCycleDay", 1);
            usage.addProperty("maxBytes", 1073741824L);
            usage.addProperty("usedBytes", 104857600L);
            return json(200, usage);
        }
        return notFound();
    }

    // ---------------------------------------------------------------- OAuth

    private MockResponse oauth(RecordedRequest request, HttpUrl url) {
        String auth = request.getHeader("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            return oauthError(401, "unauthorized", "Full authentication is required to access this resource");
        }
        Map<String, String> form = form(request);
        for (String name : url.queryParameterNames()) {
            form.putIfAbsent(name, url.queryParameter(name));
        }
        String grantType = form.get("grant_type");
        if ("password".equals(grantType)) {
            String email = form.get("username");
            if (!state.isKnownEmail(email)) {
                return oauthError(400, "unknown user", "unknown user");
            }
            if (state.isBlocked()) {
                return oauthError(400, "blocked_account", "The account is blocked");
            }
            JsonObject token = state.grantPassword(email, form.get("password"));
            return token != null ? json(200, token) : oauthError(400, "invalid_grant", "Bad credentials");
        }
        if ("refresh_token".equals(grantType)) {
            JsonObject token = state.grantRefresh(form.get("refresh_token"));
            return token != null ? json(200, token) : oauthError(400, "invalid_grant", "Invalid refresh token");
        }
        if ("client_credentials".equals(grantType)) {
            return json(200, state.grantClient());
        }
        return oauthError(400, "unsupported_grant_type", "Unsupported grant type: " + grantType);
    }

    private MockResponse stomp(RecordedRequest request) {
        String auth = request.getHeader("Authorization");
        boolean valid = state.validateAccess(bearer(auth)) == CloudState.Access.VALID;
        if (auth != null && !valid) {
            return unauthorized("Invalid or expired access token");
        }
        if (!"websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return error(400, 400, "Bad request", "Expected a websocket upgrade");
        }
        return new MockResponse().withWebSocketUpgrade(broker.newSession(valid));
    }

    // ---------------------------------------------------------------- users, accounts

    private MockResponse users(RecordedRequest request, String method, List<String> p, String token, HttpUrl url) {
        JsonObject user = state.user();
        if (p.isEmpty()) {
            if (method.equals("GET")) {
                return json(200, state.userProfile());
            }
            if (method.equals("PATCH")) {
                JsonObject body = body(request).getAsJsonObject();
                synchronized (state) {
                    for (String key : new String[]{"email", "firstName", "lastName"}) {
                        if (body.has(key) && !body.get(key).isJsonNull()) {
                            user.add(key, body.get(key));
                        }
                    }
                }
                return json(200, state.userProfile());
            }
        }
        if (is(p, "rights") && method.equals("GET")) {
            return json(200, state.section("rights"));
        }
        if (is(p, "status") || is(p, "details")) {
            return section(request, method, p.get(0));
        }
        if (is(p, "credentials")) {
            if (method.equals("GET")) {
                String password = url.queryParameter("password");
                if (password == null || !password.equals(user.get("password").getAsString())) {
                    return error(400, 8, "Wrong password", "Current password is wrong.");
                }
                JsonObject credentials = new JsonObject();
                credentials.add("email", user.get("email"));
                credentials.add("userId", user.get("userId"));
                JsonObject out = new JsonObject();
                out.add("usernameAndPassword", credentials);
                return json(200, out);
            }
            if (method.equals("PATCH")) {
                JsonObject body = body(request).getAsJsonObject();
                JsonObject credentials = body.has("usernameAndPassword") ? body.getAsJsonObject("usernameAndPassword") : body;
                synchronized (state) {
                    for (String key : new String[]{"email", "password"}) {
                        if (credentials.has(key) && !credentials.get(key).isJsonNull()) {
                            user.add(key, credentials.get(key));
                        }
                    }
                }
                return noContent();
            }
        }
        if (is(p, "tokens", "current") && method.equals("DELETE")) {
            state.revoke(token);
            return noContent();
        }
        if (p.size() >= 2 && p.get(0).equals("push") && p.get(1).equals("devices")) {
            if (p.size() == 2 && method.equals("POST")) {
                JsonObject device = body(request).getAsJsonObject();
                state.addPushDevice(device, token);
                String id = device.has("registrationId") ? device.get("registrationId").getAsString() : "";
                return new MockResponse().setResponseCode(200).setHeader("Content-Type", "text/plain; charset=utf-8").setBody(id);
            }
            if (p.size() == 3 && method.equals("DELETE")) {
                return state.removePushDevice(p.get(2)) ? noContent() : notFound();
            }
        }
        if (is(p, "wizardCameraModels") && method.equals("GET")) {
            return json(200, state.raw("wizardCameraModels"));
        }
        return notFound();
    }

    private MockResponse section(RecordedRequest request, String method, String name) {
        if (method.equals("GET")) {
            return json(200, state.section(name));
        }
        if (method.equals("PATCH") || method.equals("PUT")) {
            JsonObject body = body(request).getAsJsonObject();
            synchronized (state) {
                Json.merge(state.section(name), body);
            }
            return json(200, state.section(name));
        }
        return notFound();
    }

    private MockResponse accounts(String method, List<String> p) {
        JsonObject subscription = state.section("subscription");
        if (is(p, "subscription", "cameraslots") && method.equals("GET")) {
            JsonObject slots = new JsonObject();
            slots.add("slots", subscription.get("cameraSlots"));
            slots.addProperty("used", state.cameras().size());
            return json(200, slots);
        }
        if (is(p, "subscription", "capabilities") && method.equals("GET")) {
            JsonObject capabilities = new JsonObject();
            for (String key : new String[]{"hasClvr", "canAddManual", "canAddNubo", "canAddPnP"}) {
                capabilities.add(key, subscription.get(key));
            }
            return json(200, capabilities);
        }
        if (is(p, "secret") && method.equals("GET")) {
            return text(200, subscription.get("accountSecret").getAsString());
        }
        return notFound();
    }

    private JsonArray deviceTypes(HttpUrl url) {
        JsonArray out = new JsonArray();
        for (JsonElement type : state.raw("deviceTypes").getAsJsonArray()) {
            JsonObject copy = type.getAsJsonObject().deepCopy();
            if (!"true".equals(url.queryParameter("includeSniffer"))) {
                copy.remove("sniffer");
            }
            if (!"true".equals(url.queryParameter("includeLocalConnection"))) {
                copy.remove("localConnection");
            }
            if (!"true".equals(url.queryParameter("includeCapabilities"))) {
                copy.remove("capabilities");
            }
            out.add(copy);
        }
        return out;
    }

    // ---------------------------------------------------------------- zones

    private MockResponse zones(RecordedRequest request, String method, List<String> p, HttpUrl url) {
        if (p.size() == 1) {
            if (method.equals("GET")) {
                boolean embed = "true".equals(url.queryParameter("embedCameras"));
                JsonArray out = new JsonArray();
                synchronized (state) {
                    for (JsonElement zone : state.zones()) {
                        out.add(state.zoneOut(zone.getAsJsonObject(), embed));
                    }
                }
                return json(200, out);
            }
            if (method.equals("POST")) {
                return json(201, state.addZone(body(request).getAsJsonObject()));
            }
            return notFound();
        }
        long zoneId = parseLong(p.get(1));
        JsonObject zone = state.zone(zoneId);
        if (zone == null) {
            return notFound();
        }
        if (p.size() == 2) {
            switch (method) {
                case "GET":
                    return json(200, state.zoneOut(zone, true));
                case "PATCH":
                case "PUT":
                    return json(200, state.patchZone(zoneId, body(request).getAsJsonObject()));
                case "DELETE":
                    state.deleteZone(zoneId);
                    return noContent();
                default:
                    return notFound();
            }
        }
        if (is(p.subList(2, p.size()), "cameras") && method.equals("GET")) {
            JsonArray out = new JsonArray();
            synchronized (state) {
                for (JsonObject camera : state.camerasOfZone(zoneId)) {
                    out.add(state.cameraOut(camera));
                }
            }
            return json(200, out);
        }
        if (is(p.subList(2, p.size()), "cameraIds") && (method.equals("PATCH") || method.equals("PUT"))) {
            state.setZoneCameras(zoneId, body(request).getAsJsonArray());
            return json(200, state.zoneOut(zone, true));
        }
        return notFound();
    }

    // ---------------------------------------------------------------- cameras

    private MockResponse cameras(RecordedRequest request, String method, List<String> p, HttpUrl url) {
        if (p.get(0).equals("camera")) {
            // the old (v1) registration: {"camera": {"serial", "name"}, ...}
            if (p.size() == 1 && method.equals("POST")) {
                JsonObject body = body(request).getAsJsonObject();
                JsonObject request2 = body.has("camera") ? body.getAsJsonObject("camera").deepCopy() : new JsonObject();
                return json(201, state.addCamera(request2));
            }
            return notFound();
        }
        if (p.size() == 1) {
            if (method.equals("GET")) {
                return json(200, allCameras());
            }
            if (method.equals("POST")) {
                return json(201, state.addCamera(body(request).getAsJsonObject()));
            }
            return notFound();
        }
        if (p.get(1).equals("all") && p.size() == 3 && method.equals("GET")) {
            if (p.get(2).equals("firmware")) {
                JsonArray out = new JsonArray();
                synchronized (state) {
                    for (JsonObject camera : state.cameras()) {
                        out.add(withCameraId(state.resource(camera, "firmware"), camera));
                    }
                }
                return json(200, out);
            }
            return json(200, allCameras());
        }
        if (is(p.subList(1, p.size()), "new", "secret") && method.equals("POST")) {
            return text(200, "camera-secret-" + System.nanoTime());
        }

        long cameraId = parseLong(p.get(1));
        JsonObject camera = state.camera(cameraId);
        if (camera == null) {
            return notFound();
        }
        List<String> sub = p.subList(2, p.size());
        String key = String.join("/", sub);

        if (sub.isEmpty()) {
            switch (method) {
                case "GET":
                    return json(200, state.cameraOut(camera));
                case "PATCH":
                case "PUT":
                    return json(200, state.patchCamera(cameraId, body(request).getAsJsonObject(), "updates"));
                case "DELETE": {
                    String password = url.queryParameter("password");
                    if (password != null && !password.equals(state.user().get("password").getAsString())) {
                        return error(400, 8, "Wrong password", "Current password is wrong.");
                    }
                    state.deleteCamera(cameraId);
                    return noContent();
                }
                default:
                    return notFound();
            }
        }
        switch (key) {
            case "mode":
                if (method.equals("PATCH") || method.equals("PUT")) {
                    return json(200, state.patchCamera(cameraId, body(request).getAsJsonObject(), "mode"));
                }
                // fall through: GET answers the camera
            case "status":
            case "location":
            case "subscriptionRights":
                return method.equals("GET") ? json(200, state.cameraOut(camera)) : notFound();
            case "deviceInfo": {
                JsonObject type = state.deviceType(camera.get("deviceTypeId").getAsInt());
                JsonObject info = type == null ? new JsonObject() : type.getAsJsonObject("display").deepCopy();
                return json(200, info);
            }
            case "ptz":
                if (method.equals("POST")) {
                    state.putResource(camera, "ptz", body(request));
                    return noContent();
                }
                return notFound();
            case "streams":
                return method.equals("GET") ? json(200, streams(camera)) : notFound();
            case "snapshot":
                return method.equals("GET")
                        ? jpeg(cameraId, Long.parseLong(new SimpleDateFormat("HHmmss", Locale.US).format(new Date()))) : notFound();
            case "summary":
                if (method.equals("POST")) {
                    return json(200, summaryJob(cameraId, body(request).getAsJsonObject()));
                }
                return notFound();
            case "jobs": {
                JsonArray out = new JsonArray();
                for (JsonObject job : state.jobs(cameraId)) {
                    out.add(job);
                }
                return json(200, out);
            }
            case "firmware":
                if (method.equals("GET")) {
                    return json(200, withCameraId(state.resource(camera, "firmware"), camera));
                }
                if (method.equals("POST")) {
                    return json(200, firmwareJob(camera, body(request).getAsJsonObject()));
                }
                return notFound();
            case "wifi/status":
                if (method.equals("PATCH")) {
                    return json(200, wifiStatusJob(camera, body(request).getAsJsonObject()));
                }
                break;
            case "wifi/saved":
                if (method.equals("POST")) {
                    return json(200, addWifiJob(camera, body(request).getAsJsonObject()));
                }
                break;
            default:
                break;
        }
        if (sub.size() == 2 && sub.get(0).equals("zone") && method.equals("PUT")) {
            JsonObject change = new JsonObject();
            change.addProperty("zoneId", parseLong(sub.get(1)));
            state.patchCamera(cameraId, change, "updates");
            return noContent();
        }
        if (sub.size() == 2 && sub.get(0).equals("jobs") && method.equals("GET")) {
            JsonObject job = state.job(cameraId, sub.get(1));
            return job == null ? notFound() : json(200, job);
        }
        if (sub.size() == 2 && sub.get(0).equals("summary") && method.equals("GET")) {
            JsonObject job = state.job(cameraId, sub.get(1).replaceAll("\\.mp4$", ""));
            return job == null ? notFound() : sub.get(1).endsWith(".mp4") ? mp4() : json(200, job);
        }
        if (sub.size() == 3 && sub.get(0).equals("wifi") && sub.get(1).equals("saved")) {
            if (method.equals("PUT")) {
                return json(200, connectWifiJob(camera, sub.get(2)));
            }
            if (method.equals("DELETE")) {
                forgetWifi(camera, sub.get(2));
                return noContent();
            }
        }
        if (sub.size() == 2 && sub.get(0).equals("sims") && !sub.get(1).equals("current") && method.equals("PUT")) {
            key = "sims/current";
        }
        if (is(sub, "recordings") && method.equals("GET")) {
            int limit = url.queryParameter("limit") == null ? Integer.MAX_VALUE : parseInt(url.queryParameter("limit"));
            JsonArray out = new JsonArray();
            for (JsonObject recording : state.recordings(cameraId, parseDate(url.queryParameter("maxTimestamp")), limit)) {
                out.add(recording);
            }
            return json(200, out);
        }
        if (sub.size() == 3 && sub.get(0).equals("recordings") && sub.get(2).equals("chunks") && method.equals("GET")) {
            JsonArray chunks = state.chunks(cameraId, parseLong(sub.get(1)), parseDate(url.queryParameter("sliceStartTimestamp")));
            return chunks == null ? notFound() : json(200, chunks);
        }
        if (sub.size() == 4 && sub.get(0).equals("recordings") && sub.get(2).equals("chunks") && sub.get(3).endsWith(".mp4")
                && method.equals("GET")) {
            return state.chunks(cameraId, parseLong(sub.get(1)), null) == null ? notFound() : mp4();
        }
        return resource(request, method, camera, key);
    }

    /** Any other camera sub-resource: GET, PATCH (merge), PUT (replace), DELETE (back to default). */
    private MockResponse resource(RecordedRequest request, String method, JsonObject camera, String key) {
        synchronized (state) {
            JsonElement current = state.resource(camera, key);
            switch (method) {
                case "GET":
                    return current == null ? notFound() : json(200, withCameraId(current, camera));
                case "PATCH": {
                    if (current == null) {
                        return notFound();
                    }
                    JsonElement body = body(request);
                    JsonElement next = current.deepCopy();
                    if (next.isJsonObject() && body.isJsonObject()) {
                        Json.merge(next.getAsJsonObject(), body.getAsJsonObject());
                    } else {
                        next = body;
                    }
                    state.putResource(camera, key, next);
                    mirrorMicrophone(camera, key, next);
                    return json(200, withCameraId(next, camera));
                }
                case "PUT": {
                    if (current == null) {
                        return notFound();
                    }
                    JsonElement body = body(request);
                    JsonElement next = body;
                    if (current.isJsonObject() && body.isJsonObject()) {
                        next = current.deepCopy();
                        Json.merge(next.getAsJsonObject(), body.getAsJsonObject());
                    }
                    state.putResource(camera, key, next);
                    mirrorMicrophone(camera, key, next);
                    return json(200, withCameraId(next, camera));
                }
                case "DELETE":
                    if (current == null) {
                        return notFound();
                    }
                    state.resetResource(camera, key);
                    return noContent();
                default:
                    return notFound();
            }
        }
    }

    /** The camera's audioEnabled follows its microphone setting, as the camera list reports it. */
    private static void mirrorMicrophone(JsonObject camera, String key, JsonElement microphone) {
        if (key.equals("microphone") && microphone.isJsonObject() && microphone.getAsJsonObject().has("enabled")) {
            camera.add("audioEnabled", microphone.getAsJsonObject().get("enabled"));
        }
    }

    private JsonArray allCameras() {
        JsonArray out = new JsonArray();
        synchronized (state) {
            for (JsonObject camera : state.cameras()) {
                out.add(state.cameraOut(camera));
            }
        }
        return out;
    }

    private static JsonElement withCameraId(JsonElement value, JsonObject camera) {
        if (value == null || !value.isJsonObject()) {
            return value;
        }
        JsonObject out = value.getAsJsonObject().deepCopy();
        if (!out.has("cameraId")) {
            out.add("cameraId", camera.get("cameraId"));
        }
        return out;
    }

    /**
     * Stream URLs point at the stand-in camera (cameraHost/cameraPort of the data file), in the schemes the app reads.
     * The codecs are the camera's "stream" resource (video, audio, audioPush); the path names them
     * (/cameras/{id}/live/{video}-{audio or noaudio}), as the stand-in camera picks its media from the path.
     */
    private JsonArray streams(JsonObject camera) {
        long cameraId = camera.get("cameraId").getAsLong();
        JsonObject described;
        synchronized (state) {
            described = state.resource(camera, "stream").getAsJsonObject().deepCopy();
        }
        String video = described.get("video").getAsString();
        String audio = described.has("audio") && !described.get("audio").isJsonNull() ? described.get("audio").getAsString() : null;
        String hostPort = state.cameraHost() + ":" + state.cameraPort();
        String path = "/cameras/" + cameraId + "/live/" + video + "-" + (audio == null ? "noaudio" : audio);
        JsonObject urls = new JsonObject();
        urls.addProperty("rtsp", "rtsp://" + hostPort + path);
        urls.addProperty("rtspSsl", "rtspSsl://" + hostPort + path);
        urls.addProperty("rtspHttp", "rtspHttp://" + hostPort + path);
        urls.addProperty("rtspHttps", "rtspHttps://" + hostPort + path);
        urls.addProperty("audioPushHttp", "http://" + hostPort + "/cameras/" + cameraId + "/audio");
        urls.addProperty("audioPushHttps", "https://" + hostPort + "/cameras/" + cameraId + "/audio");
        JsonObject streamId = new JsonObject();
        streamId.addProperty("value", 1);
        JsonObject codecs = new JsonObject();
        codecs.addProperty("video", video);
        codecs.addProperty("audio", audio);
        JsonObject stream = new JsonObject();
        stream.add("streamId", streamId);
        stream.add("urls", urls);
        stream.add("outputStreamCodecs", codecs);
        if (described.has("audioPush") && !described.get("audioPush").isJsonNull()) {
            JsonObject audioPush = new JsonObject();
            audioPush.add("type", described.get("audioPush"));
            audioPush.addProperty("codec", audio == null ? "g711PcmULaw" : audio);
            stream.add("audioPushStream", audioPush);
        }
        JsonArray out = new JsonArray();
        out.add(stream);
        return out;
    }

    // ---------------------------------------------------------------- camera jobs (they finish at once)

    /**
     * A daily summary is made over a few steps, each published as the job changes: collecting the snapshots of the
     * camera's events in the requested window (the body's minTimestamp to maxTimestamp, both included), generating
     * the video, then done with the MP4's address. With no event in the window it ends in Error, as the cloud has
     * nothing to make a summary of.
     */
    private JsonObject summaryJob(long cameraId, JsonObject window) {
        Date min = window.has("minTimestamp") ? parseDate(window.get("minTimestamp").getAsString()) : null;
        Date max = window.has("maxTimestamp") ? parseDate(window.get("maxTimestamp").getAsString()) : null;
        JsonArray eventIds = new JsonArray();
        synchronized (state) {
            for (JsonObject event : state.events()) {
                Date at = parseDate(event.get("timestamp").getAsString());
                if (event.get("cameraId").getAsLong() == cameraId && at != null
                        && (min == null || !at.before(min)) && (max == null || !at.after(max))) {
                    eventIds.add(event.get("eventId"));
                }
            }
        }
        JsonObject details = window.deepCopy();
        details.add("eventIds", eventIds);
        String jobId = state.nextJobId();
        JsonObject job = state.addJob(jobId, cameraId, "camera.video.summary", details, summaryStatus("Initializing", null));
        JsonObject created = state.updateJob(job, "Created", summaryStatus("Initializing", null)).deepCopy();
        JOB_STEPS.schedule(() -> state.updateJob(job, "Running", summaryStatus("Retrieving", null)), 200, TimeUnit.MILLISECONDS);
        if (eventIds.size() == 0) {
            JOB_STEPS.schedule(() -> state.updateJob(job, "Ended", summaryStatus("Error", null)), 400, TimeUnit.MILLISECONDS);
            return created;
        }
        String url = baseUrl() + "/rest/v2.2/cameras/" + cameraId + "/summary/" + jobId + ".mp4";
        JOB_STEPS.schedule(() -> state.updateJob(job, "Running", summaryStatus("Generating", null)), 400, TimeUnit.MILLISECONDS);
        JOB_STEPS.schedule(() -> state.updateJob(job, "Ended", summaryStatus("Success", url)), 600, TimeUnit.MILLISECONDS);
        return created;
    }

    private static JsonObject summaryStatus(String summaryStatus, String httpsUrl) {
        JsonObject status = new JsonObject();
        status.addProperty("summaryStatus", summaryStatus);
        if (httpsUrl != null) {
            status.addProperty("wasSuccessful", true);
            status.addProperty("successful", true);
            status.addProperty("httpsUrl", httpsUrl);
        } else if (summaryStatus.equals("Error")) {
            status.addProperty("wasSuccessful", false);
            status.addProperty("successful", false);
        }
        return status;
    }

    /**
     * The upgrade runs as a job: Initializing at once, then Uploading, Upgrading, Restarting and
     * the camera's firmware.upgradeResult (Success unless the data file says otherwise) a moment
     * apart, each published on the job channels. On Success the camera then runs the target
     * version; on Error it stops after Upgrading and keeps its version, still upgradable.
     */
    private JsonObject firmwareJob(JsonObject camera, JsonObject body) {
        long cameraId = camera.get("cameraId").getAsLong();
        JsonObject job;
        String result;
        synchronized (state) {
            JsonObject firmware = state.resource(camera, "firmware").getAsJsonObject().deepCopy();
            result = firmware.has("upgradeResult") ? firmware.get("upgradeResult").getAsString() : "Success";
            JsonObject versions = new JsonObject();
            versions.add("currentVersion", firmware.get("currentVersion"));
            versions.add("targetVersion", firmware.get("targetVersion"));
            firmware.addProperty("status", "upgrading");
            state.putResource(camera, "firmware", firmware);
            camera.addProperty("firmwareStatus", "upgrading");
            job = state.addJob(state.nextJobId(), cameraId, "camera.firmware.upgrade", versions,
                    upgradeStatus("Initializing", 0), "Running");
        }
        boolean success = result.equals("Success");
        String jobId = job.get("jobId").getAsString();
        Thread steps = new Thread(() -> {
            String[] names = success ? new String[]{"Uploading", "Uploading", "Upgrading", "Restarting", "Success"}
                    : new String[]{"Uploading", "Uploading", "Upgrading", result};
            int[] percents = {40, 100, 100, 100, 100};
            for (int i = 0; i < names.length; i++) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
                boolean last = i == names.length - 1;
                synchronized (state) {
                    if (last) {
                        JsonObject firmware = state.resource(camera, "firmware").getAsJsonObject().deepCopy();
                        if (success) {
                            firmware.add("currentVersion", firmware.get("targetVersion"));
                        }
                        String status = success ? "up-to-date" : "upgradable";
                        firmware.addProperty("status", status);
                        state.putResource(camera, "firmware", firmware);
                        camera.addProperty("firmwareStatus", status);
                    }
                    state.updateJob(cameraId, jobId, last ? "Ended" : "Running", upgradeStatus(names[i], percents[i]));
                }
            }
        }, "stand-in firmware upgrade " + jobId);
        steps.setDaemon(true);
        steps.start();
        return job;
    }

    /** The changes of a firmware version, as the cameras offered it hold them (firmware.changelog); null if none. */
    private JsonArray changelog(String version) {
        synchronized (state) {
            for (JsonObject camera : state.cameras()) {
                JsonElement firmware = state.resource(camera, "firmware");
                if (firmware != null && firmware.isJsonObject() && firmware.getAsJsonObject().has("changelog")
                        && version.equals(firmware.getAsJsonObject().get("targetVersion").getAsString())) {
                    return firmware.getAsJsonObject().getAsJsonArray("changelog");
                }
            }
        }
        return null;
    }

    private static JsonObject upgradeStatus(String upgradeStatus, int percent) {
        JsonObject progress = new JsonObject();
        progress.addProperty("current", percent);
        progress.addProperty("total", 100);
        JsonObject status = new JsonObject();
        status.addProperty("wasSuccessful", !"Error".equals(upgradeStatus));
        status.addProperty("upgradeStatus", upgradeStatus);
        status.add("progress", progress);
        return status;
    }

    private JsonObject wifiStatusJob(JsonObject camera, JsonObject body) {
        synchronized (state) {
            JsonObject wifi = state.resource(camera, "wifi/status").getAsJsonObject().deepCopy();
            if (body.has("enabled")) {
                wifi.addProperty("enabled", Boolean.parseBoolean(body.get("enabled").getAsString()));
            }
            state.putResource(camera, "wifi/status", wifi);
            JsonObject details = new JsonObject();
            details.add("camera.wifi.network.id", body.get("networkId"));
            details.add("enabled", wifi.get("enabled"));
            return state.addRunningJob(camera.get("cameraId").getAsLong(), "camera.wifi.enableOrDisable", details, success());
        }
    }

    private JsonObject addWifiJob(JsonObject camera, JsonObject body) {
        synchronized (state) {
            JsonArray saved = state.resource(camera, "wifi/saved").getAsJsonArray().deepCopy();
            String ssid = body.has("ssid") ? body.get("ssid").getAsString() : "";
            JsonObject network = new JsonObject();
            network.addProperty("ssid", ssid);
            network.addProperty("id", ssid);
            network.addProperty("strength", "medium");
            network.addProperty("status", "disconnected");
            network.addProperty("encrypted", body.has("password"));
            network.addProperty("preferred", false);
            network.addProperty("enabled", true);
            network.addProperty("visibility", 0);
            saved.add(network);
            state.putResource(camera, "wifi/saved", saved);
            JsonObject details = new JsonObject();
            details.addProperty("camera.wifi.network.id", ssid);
            details.addProperty("ssid", ssid);
            details.addProperty("keyProvided", body.has("password"));
            return state.addRunningJob(camera.get("cameraId").getAsLong(), "camera.wifi.addNetwork", details, success());
        }
    }

    private JsonObject connectWifiJob(JsonObject camera, String ssid) {
        synchronized (state) {
            JsonArray saved = state.resource(camera, "wifi/saved").getAsJsonArray().deepCopy();
            for (JsonElement network : saved) {
                boolean chosen = ssid.equals(network.getAsJsonObject().get("ssid").getAsString());
                network.getAsJsonObject().addProperty("status", chosen ? "connected" : "disconnected");
                network.getAsJsonObject().addProperty("preferred", chosen);
                if (chosen) {
                    state.putResource(camera, "wifi/status", network.deepCopy());
                }
            }
            state.putResource(camera, "wifi/saved", saved);
            JsonObject details = new JsonObject();
            details.addProperty("camera.wifi.network.id", ssid);
            details.addProperty("ssid", ssid);
            return state.addRunningJob(camera.get("cameraId").getAsLong(), "camera.wifi.connectNetwork", details, success());
        }
    }

    private void forgetWifi(JsonObject camera, String ssid) {
        synchronized (state) {
            JsonArray saved = new JsonArray();
            for (JsonElement network : state.resource(camera, "wifi/saved").getAsJsonArray()) {
                if (!ssid.equals(network.getAsJsonObject().get("ssid").getAsString())) {
                    saved.add(network);
                }
            }
            state.putResource(camera, "wifi/saved", saved);
        }
    }

    private static JsonObject success() {
        JsonObject status = new JsonObject();
        status.addProperty("wasSuccessful", true);
        return status;
    }

    // ---------------------------------------------------------------- events

    private MockResponse events(String method, List<String> p, HttpUrl url) {
        if (p.size() == 1 && method.equals("GET")) {
            return json(200, findEvents(url));
        }
        if (is(p, "events", "eventTypeDetails") && method.equals("GET")) {
            return json(200, state.raw("eventTypes"));
        }
        if (is(p, "events", "availableTypes") && method.equals("GET")) {
            JsonArray out = new JsonArray();
            for (JsonElement type : state.raw("eventTypes").getAsJsonArray()) {
                out.add(type.getAsJsonObject().get("eventType"));
            }
            return json(200, out);
        }
        if (p.size() == 2) {
            String id = p.get(1);
            if (id.endsWith(".jpg")) {
                JsonObject event = state.event(parseLong(id.substring(0, id.length() - 4)));
                return event == null ? notFound() : jpeg(event.get("cameraId").getAsLong(), event.get("eventId").getAsLong());
            }
            if (id.endsWith(".mp4")) {
                return state.event(parseLong(id.substring(0, id.length() - 4))) == null ? notFound() : mp4();
            }
            JsonObject event = state.event(parseLong(id));
            if (event == null) {
                return notFound();
            }
            if (method.equals("GET")) {
                return json(200, state.eventOut(event));
            }
            if (method.equals("DELETE")) {
                state.deleteEvent(event.get("eventId").getAsLong());
                return noContent();
            }
        }
        return notFound();
    }

    private JsonArray findEvents(HttpUrl url) {
        Set<String> cameraIds = csv(url.queryParameter("cameraIds"));
        Set<String> types = csv(url.queryParameter("types"));
        Date min = parseDate(url.queryParameter("minTimestamp"));
        int limit = url.queryParameter("limit") == null ? Integer.MAX_VALUE : parseInt(url.queryParameter("limit"));
        List<JsonObject> found = new ArrayList<>();
        synchronized (state) {
            for (JsonObject event : state.events()) {
                if (!cameraIds.isEmpty() && !cameraIds.contains(event.get("cameraId").getAsString())) {
                    continue;
                }
                if (!types.isEmpty() && !types.contains(event.get("type").getAsString())) {
                    continue;
                }
                Date at = parseDate(event.get("timestamp").getAsString());
                if (min != null && at != null && at.before(min)) {
                    continue;
                }
                found.add(state.eventOut(event));
            }
        }
        found.sort(Comparator.comparing((JsonObject e) -> e.get("timestamp").getAsString()).reversed());
        JsonArray out = new JsonArray();
        for (int i = 0; i < found.size() && i < limit; i++) {
            out.add(found.get(i));
        }
        return out;
    }

    private static Set<String> csv(String value) {
        Set<String> out = new HashSet<>();
        if (value != null) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }

    private static Date parseDate(String value) {
        if (value == null) {
            return null;
        }
        if (value.matches("\\d+")) {
            return new Date(Long.parseLong(value));
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssXXX"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(value);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private String baseUrl() {
        return state.baseUrl();
    }

    /** The token of an "Authorization: bearer X" header (any case), else null. */
    static String bearer(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "bearer ", 0, 7)) {
            return null;
        }
        return authorization.substring(7).trim();
    }

    private static boolean is(List<String> path, String... expected) {
        return path.equals(Arrays.asList(expected));
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> out = new HashMap<>();
        String body = request.getBody().clone().readUtf8();
        if (body.isEmpty()) {
            return out;
        }
        HttpUrl parsed = HttpUrl.get("http://localhost/?" + body.replace("+", "%20"));
        for (String name : parsed.queryParameterNames()) {
            out.put(name, parsed.queryParameter(name));
        }
        return out;
    }

    private static JsonElement body(RecordedRequest request) {
        String text = request.getBody().clone().readUtf8();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody(body == null ? "null" : body.toString());
    }

    private static MockResponse text(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body);
    }

    private static MockResponse noContent() {
        return new MockResponse().setResponseCode(204);
    }

    private static MockResponse notFound() {
        return error(404, 404, "Not found", "No such resource on the stand-in cloud");
    }

    /** The REST error body the app reads: {"code", "title", "detail"}. */
    private static MockResponse error(int status, int code, String title, String detail) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("title", title);
        body.addProperty("detail", detail);
        return json(status, body);
    }

    /** The OAuth error body the app reads: {"error", "error_description"}. */
    private static MockResponse oauthError(int status, String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return json(status, body);
    }

    private static MockResponse unauthorized(String description) {
        return oauthError(401, "invalid_token", description)
                .setHeader("WWW-Authenticate", "Bearer error=\"invalid_token\", error_description=\"" + description + "\"");
    }

    /** The shipped clip; MockResponse sets its Content-Length. */
    private MockResponse mp4() {
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "video/mp4")
                .setBody(new Buffer().write(state.clip()));
    }

    /** Segments a-g of each digit 0-9, bit 0 = a (top) ... bit 6 = g (middle). */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /**
     * A picture made for the request: a background coloured after the camera, the camera's id drawn large and the
     * second number (the time of a snapshot, the id of an event) drawn small, in seven-segment digits (no fonts).
     */
    private static MockResponse jpeg(long cameraId, long second) {
        BufferedImage picture = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.getHSBColor((cameraId * 0.37f) % 1f, 0.6f, 0.45f));
        g.fillRect(0, 0, 320, 180);
        g.setColor(new Color(230, 200, 90));
        digits(g, String.valueOf(cameraId), 20, 20, 40);
        g.setColor(Color.WHITE);
        digits(g, String.valueOf(second), 20, 130, 14);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "image/jpeg")
                .setBody(new Buffer().write(out.toByteArray()));
    }

    /** Draws the digits from (x, y), each size wide and twice as high. */
    private static void digits(Graphics2D g, String number, int x, int y, int size) {
        int t = Math.max(2, size / 5);
        for (char c : number.toCharArray()) {
            int on = SEGMENTS[c - '0'];
            int[][] bars = {
                    {x, y, size, t}, {x + size - t, y, t, size}, {x + size - t, y + size, t, size},
                    {x, y + 2 * size - t, size, t}, {x, y + size, t, size}, {x, y, t, size}, {x, y + size - t / 2, size, t}};
            for (int i = 0; i < bars.length; i++) {
                if ((on & (1 << i)) != 0) {
                    g.fillRect(bars[i][0], bars[i][1], bars[i][2], bars[i][3]);
                }
            }
            x += size + 2 * t;
        }
    }
}
