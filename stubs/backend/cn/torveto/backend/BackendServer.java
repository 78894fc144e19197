// Replacement for the app's backend: an in-memory HTTPS server for the addresses of base/Urls.java, reached through the JVM's HTTPS proxy setting
// (a CONNECT tunnel). Its certificate for server.example is the test key store server.p12 beside the sources, which the JVM trusts.
package cn.torveto.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer implements HttpHandler {
    public static final String HOST = "https://server.example";
    private static final String KEY_STORE = "stubs/backend/server.p12", KEY_PASS = "changeit";
    private static final String[] STATUS = {"wait", "待接单", "accept", "已接单", "meet", "已到达", "assess", "评估中",
            "maintenance", "维修中", "waitpay", "待支付", "done", "完成", "cancel", "已取消"};
    // id, parent id, name, type
    private static final String[][] TYPES = {{"1", "", "道路救援", "rescue"}, {"2", "", "故障维修", "repair"},
            {"3", "", "快修保养", "maintain"}, {"4", "", "洗车美容", "beauty"},
            {"11", "1", "拖车", "tow"}, {"12", "1", "搭电", "battery"}, {"13", "1", "换胎", "tire"}, {"14", "1", "送油", "fuel"},
            {"21", "2", "小修", "minor"}, {"22", "2", "故障诊断", "diagnose"},
            {"31", "3", "更换机油", "oil"}, {"32", "3", "更换刹车片", "brake"}};
    private static final String PAY_KEY = "server-example-pay-key", WX_APP = "YOUR_WECHAT_APP_ID", WX_PARTNER = "1230000109";

    private static class User {
        String account, password, name = "", birthday = "", gender, portraits = "";
        Map<String, JSONObject> cars = new LinkedHashMap<>();
    }

    private static class Rescuer {
        String name, mobile, identityNo, portraits;
        double lng, lat;
        boolean busy;
    }

    private static class Req {
        String id, code, type, status = "wait", orderID, meetKey;
        User user;
        boolean reserve;
        long time;
        double lng, lat;
        double[] start;
        JSONObject car;
        Rescuer rescuer;
        int price = -1;
        Map<String, List<String>> pics = new HashMap<>();
        List<String> voices = new ArrayList<>();
    }

    private static class HttpError extends RuntimeException {
        final int code;
        HttpError(int code) { this.code = code; }
    }

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Req> requests = new LinkedHashMap<>();
    private final List<Rescuer> rescuers = new ArrayList<>();
    private final Map<String, String> answers = new HashMap<>();
    private String version;
    private int seq = 1000;

    private BackendServer() throws IOException {
        setLatestVersion("1.0");
        Object[][] seed = {{"王师傅", "13800000001", "110101198001010011", 116.404, 39.915},
                {"李师傅", "13800000002", "110102198502020022", 116.397, 39.908},
                {"张师傅", "13800000003", "110105199003030033", 116.412, 39.899},
                {"赵师傅", "13800000004", "110106198804040044", 116.390, 39.925}};
        for (Object[] s : seed) {
            Rescuer r = new Rescuer();
            r.name = (String) s[0];
            r.mobile = (String) s[1];
            r.identityNo = (String) s[2];
            r.lng = (Double) s[3];
            r.lat = (Double) s[4];
            r.portraits = icon("rescuer-" + r.mobile + ".png", new Color(0x3366cc + rescuers.size() * 0x203000));
            rescuers.add(r);
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    /**
     * Starts on 127.0.0.1 (ephemeral ports), points the JVM's https proxy at its tunnel and makes the JVM trust its
     * certificate.
     */
    public static BackendServer start() throws IOException {
        BackendServer s = new BackendServer();
        System.setProperty("javax.net.ssl.trustStore", KEY_STORE);
        System.setProperty("javax.net.ssl.trustStorePassword", KEY_PASS);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(s.port()));
        return s;
    }

    /** The port of the CONNECT tunnel, which the https proxy setting names. */
    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, KEY_PASS.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEY_PASS.toCharArray());
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(kmf.getKeyManagers(), null, null);
            return c;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend-tunnel");
        t.setDaemon(true);
        t.start();
    }

    /** Answers a CONNECT request, whatever host it names, then joins the client to the HTTPS server. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            // skips the request's head, up to its empty line
            for (int c, n = 0; n < 4 && (c = in.read()) >= 0; ) n = c == (n % 2 == 0 ? '\r' : '\n') ? n + 1 : c == '\r' ? 1 : 0;
            Socket https = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
            daemon(() -> pipe(in, https));
            pipe(https.getInputStream(), client);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void pipe(InputStream in, Socket to) {
        byte[] b = new byte[8192];
        try (Socket s = to) {
            OutputStream out = s.getOutputStream();
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        } catch (IOException e) {
            // either side closed
        }
    }

    // ---- the rescuer's side and test settings ----

    /** The version that basic/version/client/latest publishes; null publishes none. */
    public synchronized void setLatestVersion(String v) {
        version = v;
        if (v != null) files.put("app-" + v + ".apk", ("update package " + v).getBytes(UTF_8));
    }

    /**
     * Until called again with null, answers each POST to the path (such as /server/...json) with this body instead;
     * an empty body closes the connection unanswered.
     */
    public synchronized void answer(String path, String body) {
        if (body == null) answers.remove(path);
        else answers.put(path, body);
    }

    public synchronized String lastCode(String account) {
        return codes.get(account);
    }

    public synchronized void createUser(String account, String password) {
        User u = new User();
        u.account = account;
        u.password = password;
        users.put(account, u);
    }

    /** Stores bytes served by GET of the returned url. */
    public synchronized String putFile(String name, byte[] data) {
        files.put(name, data);
        return HOST + "/files/" + name;
    }

    /** The id of the account's open (not done, not cancelled) rescue request, or null. */
    public synchronized String openRequest(String account) {
        Req r = open(users.get(account));
        return r == null ? null : r.id;
    }

    public synchronized String accept(String requestID, String rescuerName) {
        Req r = req(requestID, "wait");
        Rescuer x = null;
        for (Rescuer y : rescuers) if (y.name.equals(rescuerName) && !y.busy) x = y;
        if (x == null) throw new IllegalStateException("no free rescuer " + rescuerName);
        x.busy = true;
        r.rescuer = x;
        r.start = new double[]{x.lng, x.lat};
        r.status = "accept";
        JSONObject d = response(r);
        d.put("requestID", r.id);
        return push("rescue_response", d);
    }

    public synchronized String moveRescuer(String requestID, double lng, double lat) {
        Req r = req(requestID, "accept");
        r.rescuer.lng = lng;
        r.rescuer.lat = lat;
        return push("location_update", o("requestID", r.id, "location", loc(lng, lat)));
    }

    public synchronized String meet(String requestID) {
        req(requestID, "accept").status = "meet";
        return push("rescue_meet", o("requestID", requestID));
    }

    public synchronized void assess(String requestID) {
        req(requestID, "meet").status = "assess";
    }

    public synchronized void maintenance(String requestID) {
        req(requestID, "meet", "assess").status = "maintenance";
    }

    /** The rescuer leaves with the car for repair: status maintenance. */
    public synchronized String leave(String requestID) {
        req(requestID, "meet", "assess").status = "maintenance";
        return push("rescue_leave", o("requestID", requestID));
    }

    public synchronized void waitPay(String requestID, int priceFen) {
        Req r = req(requestID, "assess", "maintenance");
        r.price = priceFen;
        r.orderID = "P" + r.code;
        r.status = "waitpay";
    }

    public synchronized void done(String requestID) {
        Req r = req(requestID, "waitpay");
        r.status = "done";
        r.rescuer.busy = false;
    }

    /** category: agreement, assess or repair. */
    public synchronized void addPhoto(String requestID, String category, String url) {
        if (!category.matches("agreement|assess|repair")) throw new IllegalArgumentException(category);
        req(requestID).pics.computeIfAbsent(category, k -> new ArrayList<>()).add(url);
    }

    public synchronized void addRecording(String requestID, String url) {
        req(requestID).voices.add(url);
    }

    /** A reservation (reserve/request/mine) of the account for a service type such as "oil"; returns its id. */
    public synchronized String addReservation(String account, String type, double lng, double lat) {
        User u = users.get(account);
        if (u == null || typeName(type) == null) throw new IllegalArgumentException(account + " " + type);
        Req r = newReq(u, type, lng, lat);
        r.reserve = true;
        return r.id;
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                byte[] b;
                synchronized (this) { b = files.get(path.substring(7)); }
                if (b == null) throw new HttpError(404);
                send(ex, 200, b, path.endsWith(".png") ? "image/png" : "application/octet-stream");
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) throw new HttpError(405);
            Map<String, String> p = params(ex);
            String body;
            synchronized (this) {
                try {
                    body = answers.containsKey(path) ? answers.get(path) : route(path, p);
                } catch (NumberFormatException | NullPointerException e) {
                    body = fail("请求参数错误");
                }
            }
            if (body.isEmpty()) {
                ex.close();
                return;
            }
            send(ex, 200, body.getBytes(UTF_8), "application/json;charset=UTF-8");
        } catch (HttpError e) {
            send(ex, e.code, ("HTTP " + e.code).getBytes(UTF_8), "text/plain");
        }
    }

    private String route(String path, Map<String, String> p) {
        if (!path.startsWith("/server/") || !path.endsWith(".json")) throw new HttpError(404);
        String a = path.substring(8, path.length() - 5).replaceFirst("^(user/)?portal/", "");
        boolean open = a.startsWith("basic/") || a.startsWith("account/") && !a.equals("account/logout") && !a.startsWith("account/current/");
        User u = open ? null : tokens.get(p.get("_t"));
        if (!open && u == null) throw new HttpError(401);
        String acc = p.get("account"), last = a.substring(a.lastIndexOf('/') + 1);
        if (a.startsWith("rescue/request/detail/")) return detail(own(u, last));
        if (a.startsWith("rescue/request/cancel/")) {
            Req r = own(u, last);
            if (r == null || !r.status.matches("wait|accept")) return fail("当前订单不能取消");
            if (r.rescuer != null) r.rescuer.busy = false;
            r.status = "cancel";
            return ok(null);
        }
        if (a.startsWith("car/user/self/detail/")) {
            JSONObject car = u.cars.get(last);
            return car == null ? fail("车辆不存在") : car.toJSONString();
        }
        if (a.matches("rescue/file/(pic/(agreement|assess|repair)|voice/assess)/list")) {
            Req r = own(u, p.get("requestID"));
            if (r == null) return fail("订单不存在");
            List<String> urls = a.contains("/voice/") ? r.voices : r.pics.getOrDefault(a.split("/")[3], new ArrayList<>());
            JSONArray list = new JSONArray();
            for (String url : urls) list.add(o("url", url));
            return list.toJSONString();
        }
        switch (a) {
            case "account/send/authcode": {
                if (acc == null || !acc.matches("1[3-9]\\d{9}")) return fail("请输入正确的手机号码");
                String b = p.get("b");
                if ("reg".equals(b) && users.containsKey(acc)) return fail("该手机号已注册");
                if (("login".equals(b) || "findpwd".equals(b)) && !users.containsKey(acc)) return fail("该手机号尚未注册");
                String c = String.format("%06d", random.nextInt(1000000));
                codes.put(acc, c);
                System.out.println("[SMS to " + acc + "] 您的验证码是" + c);
                return ok(null);
            }
            case "account/register":
                if (users.containsKey(acc)) return fail("该手机号已注册");
                if (!code(acc, p.get("code"))) return fail("验证码错误");
                if (empty(p.get("password"))) return fail("密码不能为空");
                createUser(acc, p.get("password"));
                return ok(null);
            case "account/login":
            case "account/randomlogin": {
                User x = acc == null ? null : users.get(acc);
                if (x == null) return fail("账号不存在");
                boolean rnd = a.equals("account/randomlogin");
                if (rnd ? !code(acc, p.get("password")) : !x.password.equals(p.get("password")))
                    return fail(rnd ? "验证码错误" : "账号或密码错误");
                String t = hex(16);
                tokens.put(t, x);
                return ok(o("token", t));
            }
            case "account/set/password":
                if (!users.containsKey(acc)) return fail("该手机号尚未注册");
                if (empty(p.get("newpasswod"))) return fail("密码不能为空");
                if (!code(acc, p.get("code"))) return fail("验证码错误");
                users.get(acc).password = p.get("newpasswod");
                return ok(null);
            case "account/logout":
                tokens.remove(p.get("_t"));
                return ok(null);
            case "account/current/bind":
                if (!u.password.equals(p.get("password"))) return fail("密码错误");
                if (acc == null || users.containsKey(acc)) return fail("该手机号已注册");
                if (!code(acc, p.get("code"))) return fail("验证码错误");
                users.remove(u.account);
                u.account = acc;
                users.put(acc, u);
                tokens.values().removeIf(x -> x == u);
                return ok(null);
            case "basic/version/client/latest":
                return version == null ? o("pub", false).toJSONString()
                        : o("pub", true, "version", version, "url", HOST + "/files/app-" + version + ".apk",
                        "releaseNotes", "版本" + version).toJSONString();
            case "user/client/self":
                return ok(o("name", u.name, "birthday", u.birthday, "portraits", u.portraits,
                        "gender", u.gender == null ? null : o("name", u.gender.equals("male") ? "男" : "女"),
                        "account", o("mobile", u.account)));
            case "user/client/save":
                if (p.containsKey("name") && empty(p.get("name"))) return fail("昵称不能为空");
                if (p.containsKey("gender") && !p.get("gender").matches("male|female")) return fail("性别不正确");
                if (p.containsKey("name")) u.name = p.get("name");
                if (p.containsKey("gender")) u.gender = p.get("gender");
                if (p.containsKey("birthday")) u.birthday = p.get("birthday");
                return ok(null);
            case "user/client/upload/portraits":
                if (empty(p.get("mFile"))) return fail("请选择头像");
                u.portraits = putFile("portrait-" + (++seq) + ".png", p.get("mFile").getBytes(ISO_8859_1));
                return ok(u.portraits);
            case "business/type/list": {
                String pid = p.containsKey("pid") ? p.get("pid") : "";
                JSONArray list = new JSONArray();
                for (String[] t : TYPES) {
                    if (!t[1].equals(pid)) continue;
                    boolean leaf = true;
                    for (String[] c : TYPES) if (c[1].equals(t[0])) leaf = false;
                    list.add(o("id", t[0], "name", t[2], "pic", typeIcon(t[0]), "leaf", leaf, "type", t[3]));
                }
                return list.toJSONString();
            }
            case "user/rescuer/around/free": {
                double lng = Double.parseDouble(p.get("lng")), lat = Double.parseDouble(p.get("lat"));
                double d = Double.parseDouble(p.get("distanceKm"));
                JSONArray list = new JSONArray();
                for (Rescuer r : rescuers) if (!r.busy && km(lng, lat, r.lng, r.lat) <= d) list.add(rescuer(r));
                return list.toJSONString();
            }
            case "rescue/request/new": {
                if (open(u) != null) return o("code", "exist", "message", "您有一条正在进行中的救援订单").toJSONString();
                if (typeName(p.get("type")) == null) return fail("请选择服务类型");
                Req r = newReq(u, p.get("type"), Double.parseDouble(p.get("lng")), Double.parseDouble(p.get("lat")));
                return ok(r.id);
            }
            case "rescue/process/meet/url": {
                Req r = own(u, p.get("requestID"));
                return r == null ? fail("订单不存在") : ok("meet:" + r.id + ":" + r.meetKey);
            }
            case "rescue/accept/client/underway": {
                Req r = open(u);
                if (r == null || !r.status.matches("accept|meet|assess|maintenance")) return o("code", "none").toJSONString();
                return o("code", "exist", "data", o("request", o("requestID", r.id, "status", status(r)),
                        "response", response(r))).toJSONString();
            }
            case "car/user/self/save": {
                int year;
                try {
                    year = Integer.parseInt(p.get("factoryYear").trim());
                } catch (RuntimeException e) {
                    return fail("年份格式不正确");
                }
                String id = String.valueOf(++seq);
                u.cars.put(id, o("id", id, "brandName", p.get("brandName"), "seriesName", p.get("seriesName"),
                        "modelName", p.get("modelName"), "factoryYear", year, "plateNumber", p.get("plateNumber")));
                return ok(id);
            }
            case "car/user/self/list":
                return new JSONArray(new ArrayList<Object>(u.cars.values())).toJSONString();
            case "rescue/request/attach/car": {
                Req r = own(u, p.get("requestID"));
                JSONObject car = u.cars.get(p.get("carId"));
                if (r == null || car == null) return fail("订单或车辆不存在");
                r.car = car;
                return ok(null);
            }
            case "rescue/request/mine":
            case "reserve/request/mine": {
                List<Req> mine = new ArrayList<>();
                for (Req r : requests.values()) if (r.user == u && r.reserve == a.startsWith("reserve")) mine.add(0, r);
                int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 0;
                JSONArray list = new JSONArray();
                for (Req r : mine.subList(Math.min(page * 10, mine.size()), Math.min(page * 10 + 10, mine.size())))
                    list.add(o("requestID", r.id, "code", r.code, "requestTime", r.time, "status", status(r),
                            "type", o("name", typeName(r.type)),
                            "accept", r.rescuer == null ? null : o("rescuer", o("name", r.rescuer.name, "account", o("mobile", r.rescuer.mobile)))));
                return ok(list);
            }
            case "rescue/process/price/get": {
                Req r = own(u, p.get("requestID"));
                if (r == null || r.price < 0) return fail("订单尚未生成费用");
                return ok(o("orderID", r.orderID, "price", r.price));
            }
            case "pay/wechat/app":
            case "pay/ali/param": {
                Req r = null;
                for (Req x : requests.values()) if (x.user == u && x.orderID != null && x.orderID.equals(p.get("oid"))) r = x;
                if (r == null || !r.status.equals("waitpay")) return fail("订单无需支付");
                if (a.equals("pay/ali/param")) {
                    String s = "partner=\"2088000000000000\"&seller_id=\"pay@server.example\"&out_trade_no=\"" + r.orderID
                            + "\"&subject=\"" + p.get("subject") + "\"&body=\"" + p.get("body") + "\"&total_fee=\""
                            + String.format("%.2f", r.price / 100.0) + "\"&notify_url=\"" + HOST
                            + "/server/pay/ali/notify.json\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
                    return o("code", "payParamSuccess", "data", o("sign_string", s, "sign", hmac(s))).toJSONString();
                }
                Map<String, Object> d = new TreeMap<>();
                d.put("appid", WX_APP);
                d.put("partnerid", WX_PARTNER);
                d.put("prepayid", "wx" + r.orderID + hex(4));
                d.put("package", "Sign=WXPay");
                d.put("noncestr", hex(16));
                d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Object> e : d.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
                d.put("sign", md5(sb + "key=" + PAY_KEY));
                return ok(new JSONObject(d));
            }
        }
        throw new HttpError(404);
    }

    // ---- model helpers ----

    private Req newReq(User u, String type, double lng, double lat) {
        Req r = new Req();
        r.id = String.valueOf(++seq);
        r.code = new SimpleDateFormat("yyyyMMdd").format(new Date()) + r.id;
        r.user = u;
        r.type = type;
        r.time = System.currentTimeMillis();
        r.lng = lng;
        r.lat = lat;
        r.meetKey = hex(8);
        requests.put(r.id, r);
        return r;
    }

    private Req open(User u) {
        for (Req r : requests.values())
            if (r.user == u && !r.reserve && !r.status.matches("done|cancel")) return r;
        return null;
    }

    private Req own(User u, String id) {
        Req r = id == null ? null : requests.get(id);
        return r != null && r.user == u ? r : null;
    }

    private Req req(String id, String... from) {
        Req r = requests.get(id);
        if (r == null || from.length > 0 && !Arrays.asList(from).contains(r.status))
            throw new IllegalStateException("request " + id + (r == null ? " unknown" : " is " + r.status));
        return r;
    }

    private boolean code(String account, String code) {
        boolean good = code != null && code.equals(codes.get(account));
        if (good) codes.remove(account);
        return good;
    }

    private static String typeName(String type) {
        for (String[] t : TYPES) if (!t[1].isEmpty() && t[3].equals(type)) return t[2];
        return null;
    }

    private String typeIcon(String id) {
        String name = "type-" + id + ".png";
        return files.containsKey(name) ? HOST + "/files/" + name
                : icon(name, Color.getHSBColor(Integer.parseInt(id) / 40f, 0.6f, 0.9f));
    }

    private String detail(Req r) {
        if (r == null) return fail("订单不存在");
        return o("request", o("requestID", r.id, "car", r.car, "status", status(r), "location", loc(r.lng, r.lat)),
                "response", r.rescuer == null ? null : response(r)).toJSONString();
    }

    private static JSONObject status(Req r) {
        int i = Arrays.asList(STATUS).indexOf(r.status);
        return o("value", r.status, "name", STATUS[i + 1]);
    }

    private static JSONObject response(Req r) {
        return o("rescuer", rescuer(r.rescuer), "location", loc(r.start[0], r.start[1]));
    }

    private static JSONObject rescuer(Rescuer r) {
        return o("name", r.name, "identityNo", r.identityNo, "portraits", r.portraits,
                "account", o("mobile", r.mobile), "location", loc(r.lng, r.lat));
    }

    private static List<Double> loc(double lng, double lat) {
        return Arrays.asList(lng, lat);
    }

    private static double km(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    // ---- JSON, crypto, files, wire ----

    private static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static String ok(Object data) {
        return o("code", "success", "data", data).toJSONString();
    }

    private static String fail(String message) {
        return o("code", "fail", "message", message).toJSONString();
    }

    private static String push(String type, JSONObject data) {
        return o("type", type, "data", data).toJSONString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(PAY_KEY.getBytes(UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(s.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small round PNG in one colour, stored and served under its name. */
    private String icon(String name, Color color) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillOval(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return putFile(name, out.toByteArray());
    }

    /** Form fields (url-encoded or multipart; a file part's bytes are kept as ISO-8859-1 chars). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        byte[] b = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> p = new HashMap<>();
        if (ct != null && ct.startsWith("multipart/form-data")) {
            String boundary = "--" + ct.replaceFirst(".*boundary=", "").replace("\"", "");
            for (String part : new String(b, ISO_8859_1).split(Pattern.quote(boundary))) {
                int i = part.indexOf("\r\n\r\n");
                Matcher m = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(i < 0 ? "" : part.substring(0, i));
                if (!m.find()) continue;
                String v = part.substring(i + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
                p.put(m.group(1), part.substring(0, i).contains("filename=") ? v : new String(v.getBytes(ISO_8859_1), UTF_8));
            }
        } else {
            for (String kv : new String(b, UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
