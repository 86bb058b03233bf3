// Stand-in for the parking server, which can't be had here: serves sync versions 0, 1 and 2 on
// this machine from one data file of units and promotions, kept in memory.
package com.dravaria.restmycar.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP server for the endpoints of SynchronizationServiceV0, V1 and V2. Every request must carry
 * the access key; version 2 requests also need Basic auth.
 */
public class ParkingServer implements HttpHandler {

    /** The data file, relative to the project root. */
    public static final String DATA_FILE = "stubs/server/parking-data.json";

    /** The feature flags sent as booleans, indexed by their bit in features_mask (bit 1 has none). */
    private static final String[] FEATURE_FLAGS = {"public_restrooms", null, "roofed", "elevator",
            "electric_car_charging", "guidance_system", "disabled_parking_spaces", "women_parking_spaces",
            "stork_parking_spaces", "prebookingable", "long_term_parking"};
    private static final String[] V2_UNIT_KEYS = {"features_mask", "payments_mask", "restriction_width",
            "restriction_height", "restriction_length", "restriction_weight"};
    private static final String[] OCCUPANCY_KEYS = {"id", "status", "capacity_total", "capacity_actual",
            "capacity_actual_updated_at", "occupancy", "restriction_width", "restriction_height",
            "restriction_length", "restriction_weight"};
    private static final String[] V1_PROMOTION_KEYS = {"id", "promo_url", "url", "preview_image_url",
            "preview_text"};
    /** One unit of version 0, 1 or 2: the version's group holds the id. */
    private static final Pattern UNIT_PATH = Pattern.compile(
            "GET /(?:parking_units/(\\d+)/mobileDetail|services/v1/parking_units/(\\d+)|services/v2/pois/(\\d+))");

    private final String accessKey;
    private final String authorization;
    private final Map<Long, JSONObject> units = new LinkedHashMap<Long, JSONObject>();
    private final List<JSONObject> promotions = new ArrayList<JSONObject>();
    private final Set<String> devices = new HashSet<String>();
    /** Holds the data file and the images folder. */
    private final Path folder;
    private HttpServer server;
    /** The status of the answer being made; 200 unless answer sets another. */
    private int status;

    /**
     * Reads the units and promotions from dataFile. Requests must then carry accessKey, and
     * version 2 requests Basic auth with username and password.
     */
    public ParkingServer(String dataFile, String accessKey, String username, String password)
            throws IOException, JSONException {
        this.accessKey = accessKey;
        folder = Paths.get(dataFile).getParent();
        authorization = "Basic " + Base64.getEncoder()
                .encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        JSONArray list = data.getJSONArray("units");
        for (int i = 0; i < list.length(); i++) {
            units.put(list.getJSONObject(i).getLong("id"), list.getJSONObject(i));
        }
        list = data.getJSONArray("promotions");
        for (int i = 0; i < list.length(); i++) {
            promotions.add(list.getJSONObject(i));
        }
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The device ids registered and not unregistered since the start. */
    public synchronized Set<String> getRegisteredDevices() {
        return new HashSet<String>(devices);
    }

    /** Adds a unit, as the data file gives one, or replaces the unit of its id. */
    public synchronized void addUnit(JSONObject unit) throws JSONException {
        units.put(unit.getLong("id"), unit);
    }

    public synchronized void removeUnit(long id) {
        units.remove(id);
    }

    /** Sets a unit's free spaces, from which its occupancy follows. */
    public synchronized void setFreeSpaces(long id, int free) throws JSONException {
        units.get(id).put("capacity_actual", free);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            // Unit and promotion images, from the images folder beside the data file.
            Path file = folder.resolve(path.substring(1));
            byte[] image = Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(image.length > 0 ? 200 : 404, image.length > 0 ? image.length : -1);
            exchange.getResponseBody().write(image);
            exchange.close();
            return;
        }
        Object body;
        status = 200;
        try {
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery(), "UTF-8");
            // The app posts forms in HttpClient's default charset.
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
                    "ISO-8859-1"));
            if (request.contains(" /services/v2/")
                    && !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                    || !accessKey.equals(params.get("access_key"))) {
                status = 401;
                body = "{\"error\":\"unauthorized\"}";
            } else {
                body = answer(request, params);
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The body answering request ("METHOD /path"); sets status where it is not 200. */
    private Object answer(String request, Map<String, String> params) throws JSONException {
        String now = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        Matcher unitPath = UNIT_PATH.matcher(request);
        if (unitPath.matches()) {
            int version = unitPath.group(1) != null ? 0 : unitPath.group(2) != null ? 1 : 2;
            JSONObject unit = units.get(Long.valueOf(unitPath.group(version + 1)));
            if (unit != null) {
                return unit(unit, version, version < 2, now);
            }
        }
        switch (request) {
        case "GET /parking_units/mobileAll":
            return unitList(0, true, now);
        case "GET /services/v1/parking_units":
            return unitList(1, false, now);
        case "GET /services/v2/pois":
            return unitList(2, false, now);
        case "POST /services/v1/parking_units.json":
        case "POST /services/v2/pois.json":
            JSONArray ids = new JSONArray(params.get("ids"));
            JSONArray occupancies = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject unit = units.get(ids.getLong(i));
                if (unit != null) {
                    int version = request.contains("/v2/") ? 2 : 1;
                    occupancies.put(new JSONObject(unit(unit, version, false, now), OCCUPANCY_KEYS));
                }
            }
            return occupancies;
        case "GET /promotions/getPromo.json":
        case "GET /services/v1/promotions/getPromo.json":
            // The unit's promotion when pu_id is given, else the general one.
            for (JSONObject promotion : promotions) {
                JSONArray poiIds = promotion.getJSONArray("poi_ids");
                boolean match = params.get("pu_id") == null && poiIds.length() == 0;
                for (int i = 0; i < poiIds.length(); i++) {
                    match |= poiIds.getString(i).equals(params.get("pu_id"));
                }
                if (match) {
                    return new JSONObject(promotion, V1_PROMOTION_KEYS);
                }
            }
            return "null";
        case "GET /services/v2/promotions":
            return new JSONArray(promotions);
        case "POST /services/v1/users":
        case "POST /services/v2/users":
            JSONObject errors = new JSONObject();
            for (String field : new String[] {"firstname", "surname", "email"}) {
                if (params.getOrDefault("user[" + field + "]", "").trim().isEmpty()) {
                    errors.put(field, new JSONArray().put("can't be blank"));
                }
            }
            if (!errors.has("email") && !params.get("user[email]").contains("@")) {
                errors.put("email", new JSONArray().put("is invalid"));
            }
            for (String field : new String[] {"accepted_agb", "accepted_data_handling"}) {
                if (!"1".equals(params.get("user[" + field + "]"))) {
                    errors.put(field, new JSONArray().put("must be accepted"));
                }
            }
            status = errors.length() > 0 ? 422 : 201;
            return errors;
        case "POST /services/v2/users/register":
        case "POST /services/v2/users/unregister":
            String deviceId = params.getOrDefault("device_id", "");
            if (deviceId.isEmpty()) {
                status = 422;
                return new JSONObject().put("device_id", new JSONArray().put("can't be blank"));
            }
            if (request.endsWith("/register")) {
                devices.add(deviceId);
            } else {
                devices.remove(deviceId);
            }
            status = 201;
            return new JSONObject();
        default:
            status = 404;
            return "{\"error\":\"not found\"}";
        }
    }

    private JSONArray unitList(int version, boolean withFeatureFlags, String now) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject unit : units.values()) {
            list.put(unit(unit, version, withFeatureFlags, now));
        }
        return list;
    }

    /**
     * A unit as the given version sends it: with its occupancy and a capacity stamp of now, with
     * the masks and restriction sizes only in version 2, and with the feature flags if asked for.
     */
    private static JSONObject unit(JSONObject stored, int version, boolean withFeatureFlags, String now) throws JSONException {
        JSONObject unit = new JSONObject(stored.toString());
        int free = stored.getInt("capacity_actual");
        int total = stored.getInt("capacity_total");
        unit.put("occupancy", free * 10 < total ? "high" : free * 2 < total ? "medium" : "low");
        unit.put("capacity_actual_updated_at", now);
        if (version < 2) {
            for (String key : V2_UNIT_KEYS) {
                unit.remove(key);
            }
        }
        if (withFeatureFlags) {
            int mask = stored.getInt("features_mask");
            for (int bit = 0; bit < FEATURE_FLAGS.length; bit++) {
                if (FEATURE_FLAGS[bit] != null) {
                    unit.put(FEATURE_FLAGS[bit], (mask & 1 << bit) != 0);
                }
            }
        }
        return unit;
    }

    private static Map<String, String> parse(String encoded, String charset) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        }
        return params;
    }
}
