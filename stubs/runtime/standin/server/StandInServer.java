/*
 * Stand-in for the SDK's two outside servers: the game server (ApiHandler.root and
 * ApiHandler.rootv3: online parameters, announcements, ad plan, products, redemption codes,
 * version info, comments, statistics, server time) and the pay server (PayApiHandler.API: order
 * registration and verification). Neither can be reached from here, so this plain HTTP server on
 * 127.0.0.1 answers every endpoint from the data file standin/server-data.json, keeps what the
 * client posts in memory (comments, likes, orders, reports) and takes the time from the clock.
 * Orders stay unpaid unless a test calls markPaid.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.handler.ApiHandler;
import rentebex.handler.ClientGetSignatureUtils;
import rentebex.handler.PayApiHandler;
import rentebex.utils.SignUtils;

public class StandInServer {
    private static final String VERIFY = "api/order/verify/";
    /** the game server's paths (relative to root and rootv3) */
    private static final List<String> GAME_PATHS = Arrays.asList(
            "kengsdk/api/getServerTime",
            "kengsdk/api/getParamsOnlineList",
            "kengsdk/api/getAnnouncementList",
            "kengsdk/api/getAdPointAndPlanList",
            "kengsdk/api/getAppProductList",
            "kengsdk/api/getRedemptionCodeProduct",
            "kengsdk/api/getLastVersionInfo",
            "level/api/commentList",
            "level/api/commentSubmit",
            "level/api/commentPraise",
            "statistics/api/reportClientAction",
            "statistics/api/reportAdAction",
            "statistics/api/reportErrorLog",
            "statistics/nl/report/event",
            "statistics/nl/report/adEvent",
            "statistics/nl/report/error");

    private static StandInServer sInstance;

    private final HttpServer server;
    private JSONObject data;
    /** relative path -> bodies posted there, in order */
    private final Map<String, List<JSONObject>> posts = new HashMap<>();
    /** orderId -> order */
    private final Map<String, Order> orders = new HashMap<>();

    private static class Order {
        JSONObject body;
        boolean paid;
        boolean delivered;
    }

    public static synchronized StandInServer get() {
        if (sInstance == null) {
            sInstance = new StandInServer();
        }
        return sInstance;
    }

    /**
     * The setting: the SDK's three server roots point at this server.
     */
    public static void setting() {
        String url = get().url();
        ApiHandler.root = url;
        ApiHandler.rootv3 = url;
        PayApiHandler.API = url;
    }

    private StandInServer() {
        data = load();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot start", e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StandInServer.this.handle(exchange);
            }
        });
        // started from a daemon thread so that the server's own thread is a daemon too and never
        // keeps the JVM alive after a test run or the start run
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        }, "standin-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The live data: a test may change it (version, IN_REVIEW ...) and the next answer uses it.
     */
    public synchronized JSONObject data() {
        return data;
    }

    /**
     * Reloads the data file and forgets everything posted and every order.
     */
    public synchronized void reset() {
        data = load();
        posts.clear();
        orders.clear();
    }

    /**
     * Bodies posted to a relative path such as "statistics/api/reportAdAction".
     */
    public synchronized List<JSONObject> posted(String path) {
        List<JSONObject> list = posts.get(path);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
    }

    /**
     * The payment went through for this order (only a test says so).
     */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order != null) order.paid = true;
    }

    private static JSONObject load() {
        InputStream is = StandInServer.class.getResourceAsStream("/standin/server-data.json");
        if (is == null) throw new IllegalStateException("standin/server-data.json is not on the classpath");
        try {
            return new JSONObject(new String(readAll(is), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("standin/server-data.json cannot be read", e);
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            is.close();
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            // the client builds root + relative path, so the relative path is the URL path less "/"
            String path = exchange.getRequestURI().getPath().substring(1);
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(VERIFY)) {
                answer = verify(path.substring(VERIFY.length()));
            } else if ("POST".equals(exchange.getRequestMethod())) {
                byte[] bytes = readAll(exchange.getRequestBody());
                String text = new String(bytes, StandardCharsets.UTF_8).trim();
                JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                List<JSONObject> list = posts.get(path);
                if (list == null) posts.put(path, list = new ArrayList<JSONObject>());
                list.add(body);
                answer = post(path, body);
            } else {
                answer = null;
            }
            if (answer == null) {
                status = 404;
                answer = result(404, "not found: " + path);
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject();
            try {
                answer.put("code", 400).put("message", "bad request: " + e.getMessage());
            } catch (JSONException ignored) {
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /**
     * Answers a POST; null for a path neither server has.
     */
    private JSONObject post(String path, JSONObject body) throws JSONException {
        if ("api/order/client".equals(path)) return orderClient(body);
        if (!GAME_PATHS.contains(path)) return null;

        // game-server posts are signed by ApiHandler with "YOUR_SIGN_KEY"; the v3 statistics are
        // signed with the app's own KENG_V3_APPKEY, which this server does not know
        if (!path.startsWith("statistics/nl/")) {
            String sign = SignUtils.getSign(params(body, "signature"), "YOUR_SIGN_KEY");
            if (!body.has("signature") || !sign.equals(body.getString("signature"))) {
                return result(1, "sign error");
            }
        }

        if ("kengsdk/api/getServerTime".equals(path)) {
            return result(0, "ok").put("data", System.currentTimeMillis());
        } else if ("kengsdk/api/getParamsOnlineList".equals(path)) {
            // type -1 is every parameter, otherwise only that type
            int type = body.optInt("type", -1);
            JSONArray all = data.getJSONArray("online");
            JSONArray list = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (type == -1 || all.getJSONObject(i).getInt("type") == type) list.put(all.get(i));
            }
            return result(0, "ok").put("data", list);
        } else if ("kengsdk/api/getAnnouncementList".equals(path)) {
            return result(0, "ok").put("data", data.getJSONArray("announcements"));
        } else if ("kengsdk/api/getAdPointAndPlanList".equals(path)) {
            if (!data.has("ads")) return result(1, "no ad plan for this app");
            return result(0, "ok").put("data", data.getJSONObject("ads"));
        } else if ("kengsdk/api/getAppProductList".equals(path)) {
            return result(0, "ok").put("data", data.getJSONArray("products"));
        } else if ("kengsdk/api/getRedemptionCodeProduct".equals(path)) {
            JSONObject product = data.getJSONObject("redemptions").optJSONObject(body.optString("code"));
            if (product == null) return result(1, "兑换码无效");
            return result(0, "ok").put("data", product);
        } else if ("kengsdk/api/getLastVersionInfo".equals(path)) {
            return result(0, "ok").put("data", data.getJSONObject("version"));
        } else if ("level/api/commentList".equals(path)) {
            return commentList(body);
        } else if ("level/api/commentSubmit".equals(path)) {
            return commentSubmit(body);
        } else if ("level/api/commentPraise".equals(path)) {
            return commentPraise(body);
        }
        // the statistics reports: kept in posts, nothing else to do
        return result(0, "ok");
    }

    private JSONObject commentList(JSONObject body) throws JSONException {
        String levelKey = body.optString("levelKey");
        String group = body.optString("group");
        int page = Math.max(body.optInt("page", 1), 1);
        int size = body.optInt("size", 100);
        JSONArray all = data.getJSONArray("comments");
        JSONArray list = new JSONArray();
        int skip = (page - 1) * size;
        for (int i = 0; i < all.length() && list.length() < size; i++) {
            JSONObject comment = all.getJSONObject(i);
            if (levelKey.equals(comment.optString("levelKey")) && group.equals(comment.optString("group"))) {
                if (skip > 0) skip--;
                else list.put(comment);
            }
        }
        return result(0, "ok").put("data", list);
    }

    private JSONObject commentSubmit(JSONObject body) throws JSONException {
        String token = token(body);
        if (token == null) return result(1, "请先登录");
        String content = body.optString("content");
        if (content.length() < 15) return result(1, "评论内容不能少于15字");

        JSONArray all = data.getJSONArray("comments");
        int id = 0;
        for (int i = 0; i < all.length(); i++) id = Math.max(id, all.getJSONObject(i).optInt("id"));
        JSONObject comment = new JSONObject();
        comment.put("id", id + 1);
        comment.put("levelKey", body.optString("levelKey"));
        comment.put("group", body.optString("group"));
        // the token stands for the player; the name shown is derived from it, not the token itself
        comment.put("userName", "玩家" + Integer.toHexString(token.hashCode() & 0xffff));
        comment.put("sex", 0);
        comment.put("content", content);
        comment.put("likes", 0);
        all.put(comment);
        return result(0, "ok").put("data", comment);
    }

    private JSONObject commentPraise(JSONObject body) throws JSONException {
        if (token(body) == null) return result(1, "请先登录");
        String id = body.optString("id");
        JSONArray all = data.getJSONArray("comments");
        for (int i = 0; i < all.length(); i++) {
            JSONObject comment = all.getJSONObject(i);
            if (id.equals(comment.optString("id"))) {
                comment.put("likes", comment.optInt("likes") + 1);
                return result(0, "ok").put("data", comment.getInt("likes"));
            }
        }
        return result(1, "评论不存在");
    }

    /**
     * The token, or null when missing, empty or the text "null" (the client's "logged out").
     */
    private static String token(JSONObject body) {
        String token = body.isNull("token") ? null : body.optString("token");
        if (token == null || token.length() == 0 || "null".equals(token)) return null;
        return token;
    }

    /**
     * api/order/client: registers the order unpaid. The body is signed with
     * ClientGetSignatureUtils (upper-cased) in "sign".
     */
    private JSONObject orderClient(JSONObject body) throws JSONException {
        String sign = ClientGetSignatureUtils.getSign(params(body, "sign")).toUpperCase();
        if (!sign.equals(body.optString("sign"))) return result(403, "sign error");
        String orderId = body.isNull("orderId") ? null : body.optString("orderId");
        if (orderId == null || orderId.length() == 0) return result(1, "orderId missing");
        Order order = orders.get(orderId);
        if (order == null) {
            order = new Order();
            orders.put(orderId, order);
        }
        order.body = body;
        JSONObject answer = result(0, "ok");
        answer.put("data", new JSONObject().put("orderId", orderId).put("paid", order.paid));
        return answer;
    }

    /**
     * api/order/verify/{orderId}/{sign}: 403 wrong sign, 404 unknown order, 402 unpaid,
     * 200 paid and now delivered, 201 delivered before.
     */
    private JSONObject verify(String rest) throws JSONException {
        int slash = rest.indexOf('/');
        String orderId = slash < 0 ? rest : rest.substring(0, slash);
        String sign = slash < 0 ? "" : rest.substring(slash + 1);
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        if (!ClientGetSignatureUtils.getSign(params).equals(sign)) return result(403, "sign error");
        Order order = orders.get(orderId);
        if (order == null) return result(404, "order not exist");
        if (order.delivered) return result(201, "order delivered");
        if (!order.paid) return result(402, "order not paid");
        order.delivered = true;
        return result(200, "deliver");
    }

    /**
     * The body as the client's parameter map, less the signature field (JSON null back to null).
     */
    private static Map<String, Object> params(JSONObject body, String signField) throws JSONException {
        Map<String, Object> params = new HashMap<>();
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals(signField)) continue;
            Object value = body.get(key);
            params.put(key, value == JSONObject.NULL ? null : value);
        }
        return params;
    }

    private static JSONObject result(int code, String message) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("code", code);
        obj.put("message", message);
        return obj;
    }
}
