package com.dallavex.ship.server;

// Stand-in for the servers the app talks to (api.example, appapi.service.example,
// appapi.shortvideo.example, video-api.example, api.weixin.qq.com): one HTTPS server on
// 127.0.0.1:443 whose answers are computed from the request and stub-data.json.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer implements HttpHandler {
    /** The key HouseFragment encrypts the parse request with. */
    private static final String AES_KEY = "REPLACE_WITH_32_CHAR_AES_KEY____";
    private static final String PARSE_FAIL = "解析失败，请检查链接";
    private static final Pattern LINK = Pattern.compile("https?://\\S+");
    private static final Pattern TIKTOK = Pattern.compile("/@([^/]+)/video/([^/?#]+)");

    private static StubServer running;
    private static final Map<String, HttpHandler> OVERRIDES = new ConcurrentHashMap<>();
    private static final Map<String, String[]> LAST = new ConcurrentHashMap<>();
    private static final Map<String, Headers> LAST_HEADERS = new ConcurrentHashMap<>();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final String media;
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Map<String, Object>> rows = new ArrayList<>();
    private final List<Boolean> rowIsGallery = new ArrayList<>();

    public static synchronized StubServer start() {
        if (running != null) return running;
        try {
            StubServer stub = new StubServer();
            String path = System.getProperty("test.tls.keystore", "target/test-tls/server.p12");
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(path)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // The JDK's TLS classes set up their EC groups once, from the first provider of "EC";
            // Robolectric puts Conscrypt first, which rejects binary curves: set them up without it.
            Provider conscrypt = Security.getProvider("Conscrypt");
            Security.removeProvider("Conscrypt");
            try {
                ssl.createSSLEngine();
            } finally {
                if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
            }
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", stub);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
            running = stub;
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("StubServer on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    /** The handler answers requests to that path (compared like routes: case and repeated '/' ignored). */
    public static void override(String path, HttpHandler handler) {
        OVERRIDES.put(key(path), handler);
    }

    public static void clearOverrides() {
        OVERRIDES.clear();
    }

    /** Raw body of the last request to that path (form bodies still URL-encoded), or null. */
    public static String lastBody(String path) {
        String[] r = LAST.get(key(path));
        return r == null ? null : r[0];
    }

    /** Raw query string of the last request to that path, or null. */
    public static String lastQuery(String path) {
        String[] r = LAST.get(key(path));
        return r == null ? null : r[1];
    }

    public static String lastHeader(String path, String name) {
        Headers h = LAST_HEADERS.get(key(path));
        return h == null ? null : h.getFirst(name);
    }

    private static String key(String path) {
        return path.trim().replaceAll("/+", "/").toLowerCase(Locale.ROOT);
    }

    private StubServer() throws IOException {
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stub-data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        media = data.get("media").getAsString();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("images").entrySet()) {
            String[] spec = e.getValue().getAsString().split("[ x]");
            int w = Integer.parseInt(spec[1]), h = Integer.parseInt(spec[2]);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int[] px = new int[w * h];
            Arrays.fill(px, Integer.parseInt(spec[0].substring(1), 16));
            img.setRGB(0, 0, w, h, px, 0, w);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            files.put(e.getKey(), out.toByteArray());
        }
        String video = data.get("video").getAsString();
        try (InputStream v = StubServer.class.getClassLoader().getResourceAsStream("media/" + video)) {
            files.put(video, v.readAllBytes());
        }
        for (JsonElement g : data.getAsJsonArray("feed")) {
            JsonObject o = g.getAsJsonObject();
            int count = o.get("count").getAsInt(), first = o.get("first_id").getAsInt();
            JsonArray galleries = o.getAsJsonArray("galleries");
            for (int i = 0; i < count; i++) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("nickname", o.get("nickname").getAsString());
                r.put("avatarThumb", media + o.get("avatar").getAsString());
                r.put("uniqueId", o.get("author").getAsString());
                r.put("region", o.get("country").getAsString());
                r.put("video_id", first + i);
                r.put("official_id", String.valueOf(first + i));
                r.put("author_unique_id", o.get("author").getAsString());
                r.put("cover_url", media + o.get("cover").getAsString());
                r.put("downloadAddr", media + video);
                r.put("desc", o.get("desc").getAsString() + " #" + (i + 1));
                r.put("playCount", 10000L * (count - i));
                r.put("shareCount", 10 * (i + 1));
                r.put("commentCount", 5 * (i + 1));
                r.put("diggCount", 1000 * (count - i));
                r.put("create_time", "2024-05-01 12:00:00");
                rows.add(r);
                boolean gallery = false;
                for (JsonElement x : galleries) gallery |= x.getAsInt() == i;
                rowIsGallery.add(gallery);
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String k = key(path(ex));
        LAST.put(k, new String[]{new String(body, StandardCharsets.UTF_8), ex.getRequestURI().getRawQuery()});
        LAST_HEADERS.put(k, ex.getRequestHeaders());
        HttpHandler o = OVERRIDES.get(k);
        if (o != null) {
            ex.setStreams(new ByteArrayInputStream(body), null);
            o.handle(ex);
            return;
        }
        try {
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            String text = new String(body, StandardCharsets.UTF_8);
            if (!text.trim().startsWith("{")) p.putAll(form(text));
            route(ex, k, p, text);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(map("Status", 500, "Message", String.valueOf(e))));
        }
        ex.close();
    }

    private void route(HttpExchange ex, String k, Map<String, String> p, String body) throws Exception {
        switch (k) {
            case "/appapi/tiktok/geteditioncontent": {
                JsonObject e = data.getAsJsonObject("edition");
                int sent = toInt(p.get("version_num"), 0);
                if (sent >= toInt(e.get("version_num").getAsString(), 0)) {
                    ok(ex, map("code", 201, "msg", "已是最新版本"));
                } else {
                    ok(ex, map("code", 200, "msg", "ok", "is_force", e.get("is_force"), "file_path", e.get("file_path"),
                            "version_num", e.get("version_num"), "ver_content", e.get("ver_content")));
                }
                return;
            }
            case "/appapi/tiktok/getshowtiktokcontent":
                ok(ex, map("display", data.get("tiktok_display")));
                return;
            case "/appapi/account/bsgetwechataccesstoken": {
                JsonObject u = user("code", p.get("code"), null, null);
                if (u == null) {
                    send(ex, 400, "application/json; charset=utf-8", json(map("Status", 400, "Message", "code无效")));
                } else {
                    ok(ex, map("Status", 200, "Message", "ok",
                            "Data", map("access_token", u.get("access_token"), "openid", u.get("openid"))));
                }
                return;
            }
            case "/sns/userinfo": {
                JsonObject u = user("access_token", p.get("access_token"), "openid", p.get("openid"));
                if (u == null) {
                    // WeChat's public API answers an invalid token with HTTP 200 and the errcode
                    // in the JSON body. This stub sends the same body with status 401.
                    send(ex, 401, "application/json; charset=utf-8",
                            json(map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid")));
                } else {
                    ok(ex, map("openid", u.get("openid"), "nickname", u.get("nickname"), "sex", u.get("sex"),
                            "language", u.get("language"), "city", u.get("city"), "province", u.get("province"),
                            "country", u.get("country"), "headimgurl", u.get("headimgurl"),
                            "privilege", new ArrayList<>(), "unionid", u.get("unionid")));
                }
                return;
            }
            case "/appapi/account/bswxlogin": {
                JsonObject u = user("access_token", p.get("access_token"), "openid", p.get("openid"));
                if (u == null) {
                    ok(ex, map("Status", 401, "Message", "微信授权已失效，请重新登录"));
                } else {
                    ok(ex, map("Status", 200, "Message", "登录成功",
                            "Data", map("accessToken", "apptoken-" + u.get("openid").getAsString())));
                }
                return;
            }
            case "/appapi/mine/bscheckuservipv2":
                // Billing stand-in: nobody is ever a member here.
                ok(ex, map("Status", 200, "Message", "ok", "Data", map("isUserVip", false, "vip_endTime", "")));
                return;
            case "/appapi/home/getbanner":
                ok(ex, map("Status", 200, "Message", "ok", "Data", data.get("banners")));
                return;
            case "/appapi/home/getisshowvideoeditbutton":
                ok(ex, map("Status", 200, "Message", "ok", "Data", data.get("edit_button")));
                return;
            case "/appapi/home/getminemenulist":
                ok(ex, map("Status", 200, "Message", "ok", "Data", map("menu", data.get("menu"))));
                return;
            case "/appapi/tiktok/getvideoforchinaver":
                // appapi.service.example: POST urlStr (AES); appapi.shortvideo.example: GET url=share link.
                ok(ex, parse(link("POST".equals(ex.getRequestMethod()) ? decrypt(p.get("urlStr")) : p.get("url"))));
                return;
            case "/appapi/tiktok/getauthorvideolistver": {
                JsonObject a = find(data.getAsJsonArray("authors"), "link", link(decrypt(p.get("urlDouyin"))));
                if (a == null) {
                    ok(ex, map("code", 1, "msg", PARSE_FAIL));
                } else {
                    ok(ex, map("code", 0, "msg", "ok", "body", map("platform", a.get("platform"),
                            "author", map("uid", a.get("uid"), "name", a.get("name"),
                                    "avatar", media + a.get("avatar").getAsString()))));
                }
                return;
            }
            case "/appapi/tiktok/getauthorvideolist":
                ok(ex, authorVideos(p.get("uid"), toInt(p.get("cursor"), 0)));
                return;
            case "/appapi/tiktok/getvideodetail": {
                String country = p.getOrDefault("country", "");
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map<String, Object> r : rows) {
                    if (country.isEmpty() || country.equalsIgnoreCase((String) r.get("region"))) all.add(r);
                }
                int count = toInt(p.get("count"), 10), from = Math.max(0, (toInt(p.get("index"), 1) - 1) * count);
                List<Map<String, Object>> page = from >= all.size() ? new ArrayList<>()
                        : all.subList(from, Math.min(all.size(), from + count));
                ok(ex, map("ContentType", "application/json", "JsonRequestBehavior", 0, "Data", map("rows", page)));
                return;
            }
            case "/appapi/tiktok/getvideodouyinnew":
                ok(ex, feedParse(p.get("urlDouyin")));
                return;
            case "/api/product/getproductlist":
                ok(ex, map("Status", 200, "Message", "ok", "Data", data.get("products")));
                return;
            case "/api/wechatpay/index":
            case "/api/alipay/index": {
                JsonObject req = JsonParser.parseString(body).getAsJsonObject();
                JsonObject product = find(data.getAsJsonArray("products"), "product_id",
                        req.has("product_id") ? req.get("product_id").getAsString() : null);
                if (product == null) {
                    ok(ex, map("Status", 400, "Message", "商品不存在"));
                } else if (k.contains("wechatpay")) {
                    ok(ex, map("Status", 200, "Message", "ok", "Data", wechatPay(product)));
                } else {
                    ok(ex, map("Status", 200, "Message", "ok", "Data", map("content", alipayOrder(product))));
                }
                return;
            }
            default:
        }
        String path = path(ex);
        if (k.startsWith("/html/bsspqsy/") && k.endsWith(".html")) {
            String name = path.substring("/html/bsspqsy/".length(), path.length() - ".html".length());
            JsonArray page = data.getAsJsonObject("pages").getAsJsonArray(name);
            if (page != null) {
                String t = page.get(0).getAsString();
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + t + "</title></head><body><h1>" + t + "</h1><p>" + page.get(1).getAsString()
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (k.startsWith("/media/")) {
            String name = path.substring("/media/".length());
            byte[] f = files.get(name);
            if (f != null) {
                send(ex, 200, name.endsWith(".png") ? "image/png" : "video/mp4", f);
                return;
            }
        }
        send(ex, 404, "application/json; charset=utf-8", json(map("Status", 404, "Message", "not found")));
    }

    /** Answer of the link parse: video (type 2) or gallery (type 1) for a known share link. */
    private Map<String, Object> parse(String link) {
        JsonObject l = find(data.getAsJsonArray("links"), "link", link);
        if (l == null) return map("code", 1, "msg", PARSE_FAIL);
        String text = l.get("text").getAsString(), platform = l.get("platform").getAsString();
        if (l.get("type").getAsInt() == 1) {
            List<String> images = new ArrayList<>();
            for (JsonElement i : l.getAsJsonArray("images")) images.add(media + i.getAsString());
            return map("code", 0, "msg", "ok", "body", gallery(images.get(0), images, platform, text, link));
        }
        return map("code", 0, "msg", "ok", "body", video(media + l.get("cover").getAsString(), platform, text, link));
    }

    private Map<String, Object> feedParse(String url) {
        Matcher m = TIKTOK.matcher(url == null ? "" : url);
        if (m.find()) {
            for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> r = rows.get(i);
                if (m.group(1).equals(r.get("author_unique_id")) && m.group(2).equals(r.get("official_id"))) {
                    String cover = (String) r.get("cover_url"), text = (String) r.get("desc");
                    Object body = rowIsGallery.get(i)
                            ? gallery(cover, Collections.singletonList(cover), "tiktok", text, url)
                            : video(cover, "tiktok", text, url);
                    return map("code", 0, "msg", "ok", "body", body);
                }
            }
        }
        return map("code", 1, "msg", PARSE_FAIL);
    }

    private Map<String, Object> video(String cover, String platform, String text, String link) {
        return map("type", 2, "text", text, "platform", platform, "cover", cover, "url", link,
                "video_info", map("url", media + data.get("video").getAsString(), "cover", cover));
    }

    private Map<String, Object> gallery(String cover, List<String> images, String platform, String text, String link) {
        return map("cover", cover, "images", images, "platform", platform, "text", text, "type", 1, "url", link);
    }

    private Map<String, Object> authorVideos(String uid, int cursor) {
        JsonObject a = find(data.getAsJsonArray("authors"), "uid", uid);
        if (a == null) return map("code", 1, "msg", "作者不存在");
        JsonArray videos = a.getAsJsonArray("videos");
        int n = videos.size(), end = Math.min(n, cursor + a.get("page_size").getAsInt());
        List<Object> list = new ArrayList<>();
        for (int i = cursor; i < end; i++) {
            JsonObject v = videos.get(i).getAsJsonObject();
            boolean toParse = v.has("share_url");
            String cover = media + "cover-" + (i % 3 + 1) + ".png";
            list.add(map("vid", uid + "-" + (i + 1), "aweme_id", String.valueOf(7400001 + i),
                    "video_info", map("video_url", toParse ? "" : media + data.get("video").getAsString(),
                            "desc", v.get("desc"), "cover", cover),
                    "share_url", toParse ? v.get("share_url").getAsString() : "https://v.example/s/" + uid + "-v" + (i + 1),
                    "duration", 1, "create_time", 1714550400L + i * 86400L, "like_count", 100 * (n - i),
                    "comment_count", 10 * (i + 1), "share_count", i + 1, "to_parse", toParse ? 1 : 0));
        }
        return map("code", 0, "msg", "ok", "body", map("uid", uid, "platform", a.get("platform"),
                "page", map("current_cursor", String.valueOf(cursor), "next_cursor", end, "has_more", end < n),
                "list", list));
    }

    private Map<String, Object> wechatPay(JsonObject product) throws Exception {
        JsonObject w = data.getAsJsonObject("wechat_pay");
        String appId = w.get("appId").getAsString(), mchId = w.get("mchId").getAsString();
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String prepay = "wx" + System.currentTimeMillis() + product.get("product_id").getAsString();
        long ts = System.currentTimeMillis() / 1000;
        String sign = md5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + mchId
                + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + w.get("key").getAsString());
        return map("appId", appId, "nonceStr", nonce, "mchId", mchId, "prepay_id", prepay, "timeStamp", ts,
                "paySign", sign);
    }

    private String alipayOrder(JsonObject product) throws Exception {
        String biz = gson.toJson(map("out_trade_no", "BS" + System.currentTimeMillis(),
                "total_amount", String.format(Locale.ROOT, "%.2f", product.get("price").getAsDouble()),
                "subject", product.get("product_name"), "product_code", "QUICK_MSECURITY_PAY"));
        return "app_id=" + data.getAsJsonObject("alipay").get("app_id").getAsString()
                + "&biz_content=" + URLEncoder.encode(biz, "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&timestamp=" + System.currentTimeMillis() / 1000 + "&version=1.0";
    }

    private JsonObject user(String f1, String v1, String f2, String v2) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get(f1).getAsString().equals(v1) && (f2 == null || u.get(f2).getAsString().equals(v2))) return u;
        }
        return null;
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Plaintext of the parse request: link + "hhhhhh" + millis + "hhhhhh" + "bsspqsy". */
    private static String decrypt(String urlStr) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            String plain = new String(c.doFinal(Base64.getMimeDecoder().decode(urlStr)), StandardCharsets.UTF_8);
            return plain.replaceFirst("hhhhhh\\d+hhhhhhbsspqsy$", "");
        } catch (Exception e) {
            return null;
        }
    }

    /** The first http(s) link in the text. */
    private static String link(String text) {
        Matcher m = LINK.matcher(text == null ? "" : text);
        return m.find() ? m.group() : null;
    }

    /** The request path, read from the raw target (URI.getPath takes a leading "//x" for a host). */
    private static String path(HttpExchange ex) {
        String raw = ex.getRequestURI().toString().split("[?#]", 2)[0].replace("+", "%2B");
        return URLDecoder.decode(raw, StandardCharsets.UTF_8).trim().replaceAll("/+", "/");
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            m.put(name, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private byte[] json(Object o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private void ok(HttpExchange ex, Object o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json(o));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
