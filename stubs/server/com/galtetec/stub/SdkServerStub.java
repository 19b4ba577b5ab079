/*
 * Stand-in for the SDK's own server (Constant.URL_HTTP_BASE), which can't be had here: a small
 * HTTP server on 127.0.0.1 that answers what the SDK asks, computed from each request. Sign-in
 * and billing are not rebuilt: a token is one this stand-in issued, and an order stays unpaid
 * until the caller's own markPaid.
 */
package com.galtetec.stub;

import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrsmallsdk.small.Constant;
import com.galtetec.lrsmallsdk.utils.RC4;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SdkServerStub {

    private final String secret;
    private final HttpServer server;
    /** uid -> {is_realname, adult} */
    private final Map<String, JsonObject> realNames = new ConcurrentHashMap<>();
    /** app_id/eapp_id/uid -> saved game data */
    private final Map<String, String> gameData = new ConcurrentHashMap<>();
    /** order_sn -> {uid, order_sn, commodity_id, cp_trade_sn, money, paid, delivered} */
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** username -> md5 of the password */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** phone -> the verification code last issued for it */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final java.util.Random random = new java.util.Random();
    /** uid -> the events it posted, each with its fields but the sign */
    private final Map<String, List<Map<String, String>>> events = new ConcurrentHashMap<>();
    /** uid -> cp_pid -> {ga_pid, expiration_time, is_expiration} */
    private final Map<String, JsonObject> subscriptions = new ConcurrentHashMap<>();
    /** the shop's products: {cp_pid, ga_pid, price} */
    private final JsonArray products = new JsonArray();
    private volatile String lastOrderSn;
    private final java.util.concurrent.atomic.AtomicInteger queries = new java.util.concurrent.atomic.AtomicInteger();

    public SdkServerStub(String secret) throws IOException {
        this.secret = secret;
        for (String[] product : new String[][]{{"coins_60", "6.00"}, {"coins_300", "30.00"}, {"vip_month", "25.00"}}) {
            JsonObject item = new JsonObject();
            item.addProperty("cp_pid", product[0]);
            item.addProperty("ga_pid", "store." + product[0]);
            item.addProperty("price", product[1]);
            products.add(item);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points every Constant.URL_* of the SDK at this server; the code keeps its defaults. */
    public void pointSdkHere() throws IllegalAccessException {
        String base = Constant.URL_HTTP_BASE;
        String logBase = Constant.URL_LOG_HTTP_BASE;
        for (Field field : Constant.class.getFields()) {
            if (field.getName().startsWith("URL_") && !Modifier.isFinal(field.getModifiers())) {
                String value = (String) field.get(null);
                field.set(null, value.replace(logBase, baseUrl()).replace(base, baseUrl()));
            }
        }
    }

    /** The caller's own mark: the order was paid. */
    public void markPaid(String orderSn) {
        orders.get(orderSn).addProperty("paid", true);
    }

    public JsonObject order(String orderSn) {
        return orders.get(orderSn);
    }

    public String lastOrderSn() {
        return lastOrderSn;
    }

    /** How many order queries (/v1/push-olog-v2) have been answered. */
    public int queries() {
        return queries.get();
    }

    /** The events uid has posted to the log server, oldest first. */
    public List<Map<String, String>> events(String uid) {
        return events.getOrDefault(uid, new ArrayList<>());
    }

    /** The caller's own mark: uid subscribed to cpPid until expirationTime (unix seconds). */
    public void subscribe(String uid, String cpPid, long expirationTime) {
        JsonObject entry = new JsonObject();
        entry.addProperty("ga_pid", "store." + cpPid);
        entry.addProperty("expiration_time", String.valueOf(expirationTime));
        entry.addProperty("is_expiration", expirationTime < System.currentTimeMillis() / 1000 ? "1" : "0");
        subscriptions.computeIfAbsent(uid, k -> new JsonObject()).add(cpPid, entry);
    }

    /** The verification code last issued for phone, as its owner would read it in the text message. */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    /** A sign-in token for uid, as the sign-in service would hand it to the game. */
    public String issueToken(String uid) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/download/")) {
                byte[] file = new byte[Integer.parseInt(path.substring("/download/".length()))];
                for (int i = 0; i < file.length; i++) {
                    file[i] = (byte) i;
                }
                send(exchange, 200, file);
                return;
            }
            if (path.startsWith("/pay/")) {
                send(exchange, 200, ("<html><body>订单 " + path.substring(5) + " 待支付"
                        + " <a href=\"f23ed13e://pclose\">关闭</a></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/v1/recharge")) {
                Map<String, String> q = params(exchange);
                send(exchange, 200, ("<html><body>" + q.get("uid") + " 充值 " + q.get("money") + " 元"
                        + " <a href=\"f23ed13e://pclose\">关闭</a></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = params(exchange);
            if (!sign(params).equals(params.get("sign"))) {
                reply(exchange, 400, 1001, "签名错误", null);
                return;
            }
            route(exchange, path, params);
        } catch (Exception e) {
            reply(exchange, 500, 500, "服务器异常 " + e, null);
        }
    }

    private void route(HttpExchange exchange, String path, Map<String, String> p) throws Exception {
        String uid = p.get("uid");
        switch (path) {
            case "/v1/initial": {
                JsonObject realName = new JsonObject();
                realName.addProperty("state", 1);
                JsonObject known = realNames.get(uid);
                realName.addProperty("is_realname", known == null ? 0 : 1);
                realName.addProperty("adult", known == null ? 0 : known.get("adult").getAsInt());
                JsonObject init = new JsonObject();
                init.addProperty("time", aes(String.valueOf(System.currentTimeMillis() / 1000)));
                init.add("real_name", realName);
                reply(exchange, 200, 1, "初始化成功", init);
                return;
            }
            case "/v1/user/real-name-verification": {
                JsonObject result = verifyRealName(uid, p.get("name"), p.get("id_card"));
                if (result == null) {
                    reply(exchange, 400, 1002, "姓名或身份证号码错误", null);
                    return;
                }
                reply(exchange, 200, 1, "实名认证成功", result);
                return;
            }
            case "/v1/date-persistence": {
                String key = p.get("app_id") + "/" + p.get("eapp_id") + "/" + uid;
                if ("POST".equals(exchange.getRequestMethod())) {
                    gameData.put(key, p.get("data"));
                    reply(exchange, 200, 1, "保存成功", null);
                } else if (gameData.containsKey(key)) {
                    reply(exchange, 200, 1, "获取成功", new Gson().toJsonTree(gameData.get(key)));
                } else {
                    reply(exchange, 200, 0, "没有存档", null);
                }
                return;
            }
            case "/v1/service-time": {
                String now = String.valueOf(System.currentTimeMillis() / 1000);
                JsonObject time = new JsonObject();
                time.addProperty("service_time", "0".equals(p.get("sa_gr")) ? pack(now) : aes(now));
                reply(exchange, 200, 1, "获取成功", time);
                return;
            }
            case "/v1/unified-order": {
                String orderSn = "SN" + System.nanoTime();
                JsonObject order = new JsonObject();
                order.addProperty("uid", uid);
                order.addProperty("order_sn", orderSn);
                order.addProperty("commodity_id", p.get("commodity_id"));
                order.addProperty("cp_trade_sn", p.get("cp_trade_sn"));
                order.addProperty("money", p.get("money"));
                order.addProperty("paid", false);
                order.addProperty("delivered", false);
                orders.put(orderSn, order);
                lastOrderSn = orderSn;
                JsonObject result = new JsonObject();
                result.addProperty("order_sn", orderSn);
                result.addProperty("url", baseUrl() + "/pay/" + orderSn);
                reply(exchange, 200, 1, "下单成功", result);
                return;
            }
            case "/v1/push-olog-v2": {
                byte[] packed = Base64.getDecoder().decode(p.get("u_order_info"));
                JsonObject info = JsonParser.parseString(RC4.decry_RC4(packed, secret)).getAsJsonObject();
                String orderUid = info.get("uid").getAsString();
                String only = info.get("order_sn").getAsString();
                JsonArray paid = new JsonArray();
                for (JsonObject order : orders.values()) {
                    if (order.get("uid").getAsString().equals(orderUid) && order.get("paid").getAsBoolean()
                            && !order.get("delivered").getAsBoolean()
                            && (only.isEmpty() || only.equals(order.get("order_sn").getAsString()))) {
                        JsonObject item = new JsonObject();
                        for (String field : new String[]{"order_sn", "commodity_id", "cp_trade_sn", "money"}) {
                            item.add(field, order.get(field));
                        }
                        paid.add(item);
                    }
                }
                queries.incrementAndGet();
                reply(exchange, 200, 1, "查询成功", new Gson().toJsonTree(pack(paid.toString())));
                return;
            }
            case "/v1/notify-order": {
                JsonObject order = orders.get(p.get("order_sn"));
                if (order == null || !order.get("uid").getAsString().equals(uid)) {
                    reply(exchange, 400, 1003, "订单不存在", null);
                    return;
                }
                order.addProperty("delivered", true);
                reply(exchange, 200, 1, "发货成功", null);
                return;
            }
            case "/v1/get-currency": {
                JsonObject list = new JsonObject();
                list.add("list", products);
                list.addProperty("discount", "0.8");
                list.addProperty("stop_time", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
                reply(exchange, 200, 1, "获取成功", list);
                return;
            }
            case "/v1/renew/user-record": {
                reply(exchange, 200, 1, "获取成功", subscriptions.getOrDefault(uid, new JsonObject()));
                return;
            }
            case "/v1/log/common": {
                p.remove("sign");
                events.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(p);
                reply(exchange, 200, 1, "上报成功", null);
                return;
            }
            case "/v1/qlogin":
            case "/v1/online": {
                String token = exchange.getRequestHeaders().getFirst("access-token");
                if (token == null || !tokens.containsKey(token)) {
                    reply(exchange, 401, 401, "登录已过期", null);
                    return;
                }
                reply(exchange, 200, 1, "登录成功", user(token));
                return;
            }
            case "/v1/reg": {
                if (p.get("username").isEmpty() || accounts.putIfAbsent(p.get("username"), p.get("pwd")) != null) {
                    reply(exchange, 400, 1004, "用户名已被占用", null);
                    return;
                }
                reply(exchange, 200, 1, "注册成功", user(issueToken(uid)));
                return;
            }
            case "/v1/login": {
                if (!p.get("pwd").equals(accounts.get(p.get("username")))) {
                    reply(exchange, 400, 1005, "账号或密码错误", null);
                    return;
                }
                reply(exchange, 200, 1, "登录成功", user(issueToken(uid)));
                return;
            }
            case "/v1/verifycode": {
                codes.put(p.get("phone"), String.format("%06d", random.nextInt(1_000_000)));
                reply(exchange, 200, 1, "验证码已发送", new JsonArray());
                return;
            }
            case "/v1/plogin":
            case "/v1/bindphone": {
                String token = exchange.getRequestHeaders().getFirst("access-token");
                if (path.equals("/v1/bindphone") && (p.get("app_id") == null || token == null || !tokens.containsKey(token))) {
                    reply(exchange, 401, 401, "登录已过期", null);
                    return;
                }
                if (p.get("code").isEmpty() || !codes.remove(p.get("phone"), p.get("code"))) {
                    reply(exchange, 400, 1006, "验证码错误", null);
                    return;
                }
                boolean login = path.equals("/v1/plogin");
                reply(exchange, 200, 1, login ? "登录成功" : "绑定成功", login ? user(issueToken(uid)) : new JsonArray());
                return;
            }
            case "/v1/random": {
                String name;
                do {
                    name = "player" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(name));
                JsonObject account = new JsonObject();
                account.addProperty("username", name);
                account.addProperty("pwd", Long.toString(random.nextLong() & Long.MAX_VALUE, 36));
                reply(exchange, 200, 1, "获取成功", account);
                return;
            }
            case "/v1/realname": {
                String token = exchange.getRequestHeaders().getFirst("access-token");
                if (token == null || !tokens.containsKey(token)) {
                    reply(exchange, 401, 401, "登录已过期", null);
                } else if (verifyRealName(uid, p.get("name"), p.get("id_card")) == null) {
                    reply(exchange, 400, 1002, "姓名或身份证号码错误", null);
                } else {
                    reply(exchange, 200, 1, "实名认证成功", user(token));
                }
                return;
            }
            default:
                reply(exchange, 404, 404, "没有这个接口", null);
        }
    }

    /** The signed-in user as the SDK reads it (UserInfo): the token and its auth code. */
    private JsonObject user(String token) {
        JsonObject user = new JsonObject();
        user.addProperty("token", token);
        user.addProperty("auth_code", HashUtils.md5(token + tokens.get(token)));
        return user;
    }

    /** Both real-name endpoints' check: a name and a valid ID card; the result is kept for uid. */
    private JsonObject verifyRealName(String uid, String name, String idCard) {
        LocalDate birth = birthDate(idCard);
        if (name == null || name.trim().isEmpty() || birth == null) {
            return null;
        }
        JsonObject result = new JsonObject();
        result.addProperty("is_realname", 1);
        result.addProperty("adult", birth.plusYears(18).isAfter(LocalDate.now()) ? 0 : 1);
        realNames.put(uid, result);
        return result;
    }

    /** The 18-digit ID card's birth date, or null when its form or check digit is wrong. */
    static LocalDate birthDate(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return null;
        }
        try {
            return LocalDate.of(Integer.parseInt(idCard.substring(6, 10)), Integer.parseInt(idCard.substring(10, 12)),
                    Integer.parseInt(idCard.substring(12, 14)));
        } catch (Exception e) {
            return null;
        }
    }

    /** BaseModel.getSign's rule: keys sorted, key^value joined, the secret appended, md5. */
    private String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                text.append(entry.getKey()).append('^').append(entry.getValue());
            }
        }
        return HashUtils.md5(text + secret);
    }

    public String aes(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] key = MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Base64 of the RC4 bytes, as QueryOrderCodec and the RC4 time path unpack it. */
    private String pack(String text) {
        return Base64.getEncoder().encodeToString(RC4.hexToBytes(RC4.encode_RC4(text, secret)));
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            query = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        }
        Map<String, String> params = new TreeMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, int ret, String msg, JsonElement content) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("ret", ret);
        body.addProperty("msg", msg);
        body.add("content", content);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
