// Stand-in camera device (a plain stand-in on 127.0.0.1 for tests and runs): the camera's HTTP APIs.
package device;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The HTTP side of the stand-in camera, answered from state kept here (tests change it through
 * the setters and read what the app sent through {@link #lastRequest}):
 * <ul>
 * <li>the Nubo camera's pairing API (JSON): GET /device/firmware {version}, GET /device
 * {serialNumber}, POST /registration {cameraSecret, clientSecret}, PUT /carriers/ and GET
 * /carriers, PUT /mobile, GET /mobile {apn, enabled, imei, imsi, online, state}, GET
 * /mobile/status {connected, network, networkType, state, strength}, GET /sims/current (404
 * without a SIM), PUT /sims/{imsi}, GET /wifi/scan, GET /wifi/visible [{essid, encryption,
 * strengthPercentage, state}], POST /wifi/validate {err, msg}, POST /wifi/saved and GET
 * /wifi/saved. Once a phone has registered its client secret, every call but the three before
 * registration (firmware, device, registration) must carry it as X-ClientSecret, or gets 401.
 * The camera checks a password against the networks around it (each with its password), and its
 * mobile status follows the SIM, PUT /mobile's "enabled" and the carriers the app sent;</li>
 * <li>the doorbell's cgi-bin API (text key=value lines): netApp.cgi?action=getInterfaces,
 * wlan.cgi?action=scanWlanDevices, configManager.cgi?action=getConfig&amp;name=Network|WLan and
 * action=setConfig (WLan.eth2.* from the query);</li>
 * <li>the PnP camera: /upnp_device_desc.xml and /upnpdevicedesc.xml (UPnP device description),
 * magicBox.cgi?action=getDeviceType, configManager.cgi?action=setConfig&amp;panasonic.*.</li>
 * </ul>
 * The cgi-bin calls need the camera's user and password (Basic or Digest; admin / 12345 unless
 * set otherwise); the JSON and XML calls need none.
 */
public final class DeviceApi {

    static final class Response {
        final int status;
        final String reason;
        final String contentType;
        final byte[] body;
        final String headers;

        Response(int status, String reason, String contentType, String body, String headers) {
            this.status = status;
            this.reason = reason;
            this.contentType = contentType;
            this.body = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            this.headers = headers;
        }
    }

    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String XML = "text/xml; charset=utf-8";
    private static final String REALM = "Login to stand-in camera";
    private static final Pattern SIM_PATH = Pattern.compile("/sims/([^/]+)");

    private final Map<String, DeviceRequest> lastRequests = new ConcurrentHashMap<>();
    private final String nonce = Long.toHexString(new SecureRandom().nextLong());

    private volatile String user = "admin";
    private volatile String password = "12345";
    private volatile String mac = "00:1a:2b:3c:4d:5e";
    private volatile String firmwareVersion = "19.4.0";
    private volatile String manufacturer = "Stand-in";
    private volatile String modelNumber = "IPC-STANDIN";
    private volatile String deviceType = "IPC-STANDIN";
    private volatile boolean simPresent = true;
    private volatile String simStatus = "Ready";
    private volatile String registrationClientSecret;
    private final Map<String, String> wlanConfig = new LinkedHashMap<>();
    private final List<String[]> visibleWifi = new ArrayList<>();
    private final Map<String, String> savedWifi = new LinkedHashMap<>();
    private JsonArray carriers = new JsonArray();
    private JsonObject mobile = new JsonObject();
    private JsonObject sim = new JsonObject();

    DeviceApi() {
        visibleWifi.add(new String[]{"StandInHome", "WPA2", "82", "online", "home-password"});
        visibleWifi.add(new String[]{"StandInGuest", "NONE", "45", "online", ""});
        wlanConfig.put("Enable", "false");
        wlanConfig.put("SSID", "");
        wlanConfig.put("Encryption", "");
        wlanConfig.put("LinkEnable", "false");
        wlanConfig.put("ConnectEnable", "false");
        mobile.addProperty("apn", "internet");
        mobile.addProperty("enabled", false);
        mobile.addProperty("imei", "356938035643809");
        mobile.addProperty("imsi", "204080000000001");
        mobile.addProperty("online", true);
        sim.addProperty("iccid", "8931080000000000001");
        sim.addProperty("imsi", "204080000000001");
        JsonObject apn = new JsonObject();
        apn.addProperty("name", "internet");
        apn.addProperty("username", "");
        apn.addProperty("password", "");
        apn.addProperty("autoConfirm", true);
        sim.add("apn", apn);
    }

    // ---- settings for tests

    /** The cgi-bin user and password; a null user turns authentication off. */
    public void setCredentials(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setFirmwareVersion(String version) {
        this.firmwareVersion = version;
    }

    /** What the UPnP description and magicBox report. */
    public void setModel(String manufacturer, String modelNumber, String deviceType) {
        this.manufacturer = manufacturer;
        this.modelNumber = modelNumber;
        this.deviceType = deviceType;
    }

    /** Without a SIM, GET /sims/current is 404 and the mobile state "no sim card". */
    public void setSimPresent(boolean present) {
        this.simPresent = present;
    }

    /** The SIM's status, e.g. "Ready" or "PinRequired". */
    public void setSimStatus(String status) {
        this.simStatus = status;
    }

    /**
     * The networks around the camera: essid, encryption ("NONE" = open), strength percent, state
     * ("online"/"offline") and the password that opens it.
     */
    public synchronized void setVisibleWifi(List<String[]> networks) {
        visibleWifi.clear();
        visibleWifi.addAll(networks);
    }

    // ---- what it received

    /** The last request for a method and path (no query), e.g. ("POST", "/registration"); null if none. */
    public DeviceRequest lastRequest(String method, String path) {
        return lastRequests.get(method.toUpperCase(Locale.US) + " " + path);
    }

    /** The clientSecret of the last POST /registration, or null. */
    public String getRegisteredClientSecret() {
        return registrationClientSecret;
    }

    /** The networks POST /wifi/saved stored: essid to password. */
    public synchronized Map<String, String> getSavedWifi() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(savedWifi));
    }

    /** The doorbell's WLan.eth2 settings as the last setConfig left them. */
    public synchronized Map<String, String> getWlanConfig() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(wlanConfig));
    }

    // ---- dispatch

    /** PUTs this API answers; other PUTs are talk audio. */
    boolean handlesPut(DeviceRequest request) {
        String path = request.path();
        return path.equals("/mobile") || path.equals("/carriers") || path.equals("/carriers/")
            || SIM_PATH.matcher(path).matches();
    }

    synchronized Response handle(DeviceRequest request, boolean tls) {
        String method = request.method.toUpperCase(Locale.US);
        String path = request.path();
        lastRequests.put(method + " " + path, request);
        if (path.startsWith("/cgi-bin/")) {
            if (!authorized(request)) {
                return new Response(401, "Unauthorized", TEXT, "Error\r\nUnauthorized\r\n",
                    "WWW-Authenticate: Digest realm=\"" + REALM + "\", qop=\"auth\", nonce=\"" + nonce + "\", opaque=\"\"\r\n"
                        + "WWW-Authenticate: Basic realm=\"" + REALM + "\"\r\n");
            }
            return cgi(request, method, path);
        }
        if (path.equals("/upnp_device_desc.xml") || path.equals("/upnpdevicedesc.xml")) {
            return new Response(200, "OK", XML, deviceDescription(request), null);
        }
        return nubo(request, method, path);
    }

    private Response cgi(DeviceRequest request, String method, String path) {
        String action = request.queryParameter("action");
        switch (path) {
            case "/cgi-bin/magicBox.cgi":
                if ("getDeviceType".equals(action)) {
                    return text("type=" + deviceType + "\r\n");
                }
                break;
            case "/cgi-bin/netApp.cgi":
                if ("getInterfaces".equals(action)) {
                    return text("netInterface[0].Name=eth2\r\n"
                        + "netInterface[0].NetCardName=eth2\r\n"
                        + "netInterface[0].PhysicalAddress=" + mac + "\r\n"
                        + "netInterface[0].Type=Wireless\r\n"
                        + "netInterface[0].Valid=true\r\n"
                        + "netInterface[0].ApSSID=" + wlanConfig.get("SSID") + "\r\n"
                        + "netInterface[1].Name=eth0\r\n"
                        + "netInterface[1].NetCardName=eth0\r\n"
                        + "netInterface[1].PhysicalAddress=" + mac + "\r\n"
                        + "netInterface[1].Type=Normal\r\n"
                        + "netInterface[1].Valid=true\r\n");
                }
                break;
            case "/cgi-bin/wlan.cgi":
                if ("scanWlanDevices".equals(action)) {
                    StringBuilder body = new StringBuilder("found=" + visibleWifi.size() + "\r\n");
                    for (int i = 0; i < visibleWifi.size(); i++) {
                        String[] net = visibleWifi.get(i);
                        boolean open = "NONE".equalsIgnoreCase(net[1]);
                        String prefix = "wlanDevice[" + i + "].";
                        body.append(prefix).append("SSID=").append(net[0]).append("\r\n")
                            .append(prefix).append("BSSID=02:00:00:00:00:0").append(i).append("\r\n")
                            .append(prefix).append("ApConnected=").append(net[0].equals(wlanConfig.get("SSID")) ? 1 : 0).append("\r\n")
                            .append(prefix).append("AuthMode=").append(open ? 0 : 7).append("\r\n")
                            .append(prefix).append("EncrAlgr=").append(open ? 0 : 4).append("\r\n")
                            .append(prefix).append("LinkMode=0\r\n")
                            .append(prefix).append("Strength=").append(net[2]).append("\r\n");
                    }
                    return text(body.toString());
                }
                break;
            case "/cgi-bin/configManager.cgi":
                if ("getConfig".equals(action) && "WLan".equals(request.queryParameter("name"))) {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> entry : wlanConfig.entrySet()) {
                        body.append("table.WLan.eth2.").append(entry.getKey()).append('=').append(entry.getValue()).append("\r\n");
                    }
                    return text(body.toString());
                }
                if ("getConfig".equals(action) && "Network".equals(request.queryParameter("name"))) {
                    return text("table.Network.DefaultInterface=eth2\r\n"
                        + "table.Network.Hostname=StandInCamera\r\n"
                        + "table.Network.eth2.DhcpEnable=true\r\n"
                        + "table.Network.eth2.IPAddress=" + StandInCamera.HOST + "\r\n"
                        + "table.Network.eth2.PhysicalAddress=" + mac + "\r\n"
                        + "table.Network.eth2.SubnetMask=255.0.0.0\r\n");
                }
                if ("setConfig".equals(action)) {
                    String query = request.query();
                    for (String pair : query.split("&")) {
                        int eq = pair.indexOf('=');
                        String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                        if (key.startsWith("WLan.eth2.")) {
                            String field = key.substring("WLan.eth2.".length());
                            wlanConfig.put(field, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                        }
                    }
                    return text("OK\r\n");
                }
                break;
            default:
                break;
        }
        return new Response(400, "Bad Request", TEXT, "Error\r\nBad Request!\r\n", null);
    }

    /**
     * The camera's unicast answer to an SSDP M-SEARCH for root devices, pointing at its description at
     * {@code location}. The host hands it to the app's UPnP stack: no search datagram leaves the machine.
     */
    public String searchResponse(String location) {
        return "HTTP/1.1 200 OK\r\n"
            + "CACHE-CONTROL: max-age=1800\r\n"
            + "EXT:\r\n"
            + "LOCATION: " + location + "\r\n"
            + "SERVER: Linux/4.9 UPnP/1.0 StandInCamera/1.0\r\n"
            + "ST: upnp:rootdevice\r\n"
            + "USN: " + udn() + "::upnp:rootdevice\r\n"
            + "\r\n";
    }

    private String udn() {
        return "uuid:5e1f0000-0000-4000-8000-" + mac.replace(":", "");
    }

    private String deviceDescription(DeviceRequest request) {
        String host = request.header("Host");
        String base = "http://" + (host != null ? host : StandInCamera.HOST) + "/";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
            + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\r\n"
            + "  <specVersion><major>1</major><minor>0</minor></specVersion>\r\n"
            + "  <URLBase>" + base + "</URLBase>\r\n"
            + "  <device>\r\n"
            + "    <deviceType>urn:schemas-upnp-org:device:Basic:1</deviceType>\r\n"
            + "    <friendlyName>Stand-in camera</friendlyName>\r\n"
            + "    <manufacturer>" + xml(manufacturer) + "</manufacturer>\r\n"
            + "    <modelDescription>Stand-in network camera</modelDescription>\r\n"
            + "    <modelName>" + xml(modelNumber) + "</modelName>\r\n"
            + "    <modelNumber>" + xml(modelNumber) + "</modelNumber>\r\n"
            + "    <serialNumber>" + xml(mac) + "</serialNumber>\r\n"
            + "    <UDN>" + udn() + "</UDN>\r\n"
            + "    <presentationURL>" + base.substring(0, base.length() - 1) + "</presentationURL>\r\n"
            + "  </device>\r\n"
            + "</root>\r\n";
    }

    private Response nubo(DeviceRequest request, String method, String path) {
        String route = method + " " + path;
        boolean beforeRegistration = route.equals("GET /device/firmware") || route.equals("GET /device")
            || route.equals("POST /registration");
        if (registrationClientSecret != null && !beforeRegistration
                && !registrationClientSecret.equals(request.header("X-ClientSecret"))) {
            return new Response(401, "Unauthorized", JSON, "{\"error\":\"client secret missing or unknown\"}", null);
        }
        switch (route) {
            case "GET /device/firmware":
                return json(object("version", firmwareVersion));
            case "GET /device": {
                JsonObject device = object("serialNumber", mac);
                device.addProperty("model", modelNumber);
                return json(device);
            }
            case "POST /registration": {
                JsonObject body = parseObject(request);
                if (body == null || !body.has("clientSecret")) {
                    return new Response(400, "Bad Request", JSON, "{\"error\":\"clientSecret missing\"}", null);
                }
                registrationClientSecret = body.get("clientSecret").getAsString();
                return new Response(204, "No Content", null, null, null);
            }
            case "PUT /carriers":
            case "PUT /carriers/": {
                JsonElement body = parse(request);
                if (body == null || !body.isJsonArray()) {
                    return new Response(400, "Bad Request", JSON, "{\"error\":\"array expected\"}", null);
                }
                carriers = body.getAsJsonArray();
                return new Response(204, "No Content", null, null, null);
            }
            case "GET /carriers":
            case "GET /carriers/":
                return json(carriers);
            case "PUT /mobile": {
                JsonObject body = parseObject(request);
                if (body == null) {
                    return new Response(400, "Bad Request", JSON, "{\"error\":\"object expected\"}", null);
                }
                for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
                    mobile.add(entry.getKey(), entry.getValue());
                }
                return new Response(204, "No Content", null, null, null);
            }
            case "GET /mobile": {
                JsonObject current = mobile.deepCopy();
                current.addProperty("state", !simPresent ? "no sim card" : mobileConnected() ? "connected" : "disconnected");
                if (!simPresent) {
                    current.remove("imsi");
                }
                return json(current);
            }
            case "GET /mobile/status": {
                boolean connected = mobileConnected();
                JsonObject status = new JsonObject();
                status.addProperty("connected", connected);
                if (connected) {
                    status.addProperty("network", carrierName());
                    status.addProperty("networkType", "Fourth_Generation");
                    status.addProperty("strength", "high");
                }
                status.addProperty("state", !simPresent ? "no_sim_card"
                    : !mobile.get("enabled").getAsBoolean() ? "disabled" : connected ? "connected" : "disconnected");
                return json(status);
            }
            case "GET /sims/current":
                if (!simPresent) {
                    return new Response(404, "Not Found", JSON, "{\"error\":\"no sim card\"}", null);
                }
                return json(currentSim());
            case "GET /wifi/scan":
                return new Response(204, "No Content", null, null, null);
            case "GET /wifi/visible": {
                JsonArray list = new JsonArray();
                for (String[] net : visibleWifi) {
                    JsonObject entry = object("essid", net[0]);
                    entry.addProperty("encryption", net[1]);
                    entry.addProperty("strengthPercentage", Integer.parseInt(net[2]));
                    entry.addProperty("state", net[3]);
                    list.add(entry);
                }
                return new Response(200, "OK", JSON, list.toString(), null);
            }
            case "POST /wifi/validate": {
                // 0: the password opens the network; 2: no such network in range; 3: wrong password
                JsonObject body = parseObject(request);
                String[] net = body == null || !body.has("essid") ? null : visible(body.get("essid").getAsString());
                String password = body != null && body.has("password") ? body.get("password").getAsString() : "";
                int err = net == null || !"online".equals(net[3]) ? 2
                    : "NONE".equalsIgnoreCase(net[1]) || net[4].equals(password) ? 0 : 3;
                JsonObject result = new JsonObject();
                result.addProperty("err", err);
                result.addProperty("msg", err == 0 ? "ok" : err == 2 ? "network not in range" : "wrong password");
                return json(result);
            }
            case "POST /wifi/saved": {
                JsonObject body = parseObject(request);
                if (body == null || !body.has("essid")) {
                    return new Response(400, "Bad Request", JSON, "{\"error\":\"essid expected\"}", null);
                }
                savedWifi.put(body.get("essid").getAsString(), body.has("password") ? body.get("password").getAsString() : "");
                return new Response(204, "No Content", null, null, null);
            }
            case "GET /wifi/saved": {
                JsonArray list = new JsonArray();
                for (String essid : savedWifi.keySet()) {
                    list.add(object("essid", essid));
                }
                return new Response(200, "OK", JSON, list.toString(), null);
            }
            default:
                break;
        }
        Matcher simPath = SIM_PATH.matcher(path);
        if ("PUT".equals(method) && simPath.matches()) {
            if (!simPresent || !simPath.group(1).equals(sim.get("imsi").getAsString())) {
                return new Response(404, "Not Found", JSON, "{\"error\":\"no such sim\"}", null);
            }
            JsonObject body = parseObject(request);
            if (body != null && body.has("apn")) {
                sim.add("apn", body.get("apn"));
            }
            if (body != null && body.has("status")) {
                simStatus = body.get("status").getAsString();
            }
            return json(currentSim());
        }
        return new Response(404, "Not Found", JSON, "{\"error\":\"not found\"}", null);
    }

    private String[] visible(String essid) {
        for (String[] net : visibleWifi) {
            if (net[0].equals(essid)) {
                return net;
            }
        }
        return null;
    }

    /** On mobile data: a SIM that is usable (not locked or set aside) and mobile data enabled. */
    private boolean mobileConnected() {
        return simPresent && mobile.get("enabled").getAsBoolean()
            && !"PinRequired".equals(simStatus) && !"Ignored".equals(simStatus);
    }

    /** The name of the carrier (from PUT /carriers) whose MCC and MNC begin the SIM's IMSI. */
    private String carrierName() {
        String imsi = sim.get("imsi").getAsString();
        for (JsonElement element : carriers) {
            JsonObject carrier = element.isJsonObject() ? element.getAsJsonObject() : null;
            if (carrier != null && carrier.has("mcc") && carrier.has("mnc") && carrier.has("name")
                    && imsi.startsWith(carrier.get("mcc").getAsString() + carrier.get("mnc").getAsString())) {
                return carrier.get("name").getAsString();
            }
        }
        return "";
    }

    private JsonObject currentSim() {
        JsonObject current = sim.deepCopy();
        current.addProperty("status", simStatus);
        return current;
    }

    // ---- authentication

    private boolean authorized(DeviceRequest request) {
        String expectedUser = user;
        if (expectedUser == null) {
            return true;
        }
        String header = request.header("Authorization");
        if (header == null) {
            return false;
        }
        if (header.regionMatches(true, 0, "Basic ", 0, 6)) {
            String decoded;
            try {
                decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return false;
            }
            return decoded.equals(expectedUser + ":" + password);
        }
        if (header.regionMatches(true, 0, "Digest ", 0, 7)) {
            Map<String, String> params = digestParams(header.substring(7));
            if (!expectedUser.equals(params.get("username")) || !REALM.equals(params.get("realm"))) {
                return false;
            }
            String ha1 = md5(expectedUser + ":" + REALM + ":" + password);
            String ha2 = md5(request.method + ":" + params.get("uri"));
            String expected = params.containsKey("qop")
                ? md5(ha1 + ":" + params.get("nonce") + ":" + params.get("nc") + ":" + params.get("cnonce") + ":" + params.get("qop") + ":" + ha2)
                : md5(ha1 + ":" + params.get("nonce") + ":" + ha2);
            return expected.equals(params.get("response"));
        }
        return false;
    }

    private static Map<String, String> digestParams(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        Matcher m = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|([^,\\s]*))").matcher(text);
        while (m.find()) {
            params.put(m.group(1).toLowerCase(Locale.US), m.group(2) != null ? m.group(2) : m.group(3));
        }
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.ISO_8859_1));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers

    private static Response text(String body) {
        return new Response(200, "OK", TEXT, body, null);
    }

    private static Response json(JsonElement body) {
        return new Response(200, "OK", JSON, body.toString(), null);
    }

    private static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    private static JsonElement parse(DeviceRequest request) {
        try {
            return JsonParser.parseString(request.bodyText());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject parseObject(DeviceRequest request) {
        JsonElement element = parse(request);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static String decode(String text) {
        try {
            return java.net.URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
