// Stand-in for the app's server, which cannot be had: answers the app's API on 127.0.0.1 from
// in-memory users and orders and from api-data.properties. It never makes anyone VIP.
package com.brivivan.wzxnld.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;

public class ApiServer {
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    public final List<String> orders = new ArrayList<>();
    public final Properties data;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer server;

    public ApiServer(Properties data) {
        this.data = data;
    }

    public static Properties defaults() throws IOException {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream("stubs/server/api-data.properties"), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    /** Starts on a free port and points the JVM's HTTP proxy at it, so http://api.example/ lands here. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("&");
        while (body.hasNext()) {
            String[] kv = body.next().split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        Map<String, Object> res = new LinkedHashMap<>();
        try {
            Object answer = answer(ex.getRequestURI().getPath(), q);
            res.put("code", 200);
            res.put("msg", "成功");
            res.put("data", answer);
        } catch (IllegalArgumentException e) {
            res.put("code", e.getMessage().equals("接口不存在") ? 404 : 400);
            res.put("msg", e.getMessage());
        }
        byte[] out = gson.toJson(res).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String path, Map<String, String> q) throws IOException {
        Map<String, Object> d = new TreeMap<>();
        switch (path) {
            case "/api/user/get.do":
                return user(q.get("uid"));
            case "/api/user/updateNickName.do":
                Map<String, Object> u = user(q.get("uid"));
                String nick = q.getOrDefault("nickName", "").trim();
                if (nick.isEmpty()) throw new IllegalArgumentException("昵称不能为空");
                if (nick.length() > 20) throw new IllegalArgumentException("昵称不能超过20个字");
                u.put("name", nick);
                return u;
            case "/api/packageOff/selectOffstatus.do":
                List<String> off = Arrays.asList(data.getProperty("off", "").split("\\s*,\\s*"));
                return off.contains(q.get("pname")) || off.contains(q.get("cname")) ? "1" : "0";
            case "/api/getAndroidPayDesr.do":
                d.put("rechargeMoney", data.getProperty("price"));
                d.put("alipaySubject", data.getProperty("subject"));
                return d;
            case "/api/alipay/pay/preOrder.do":
                String no = order(q);
                d.put("orderInfoStr", "out_trade_no=" + no + "&subject=" + URLEncoder.encode(data.getProperty("subject"), "UTF-8")
                        + "&total_amount=" + data.getProperty("price"));
                d.put("outTradeNo", no);
                return d;
            case "/api/weixin/pay/preOrder.do":
                d.put("appid", data.getProperty("wx.appid"));
                d.put("partnerid", data.getProperty("wx.partnerid"));
                d.put("prepayid", "wx" + order(q));
                d.put("noncestr", Long.toHexString(random.nextLong()));
                d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                d.put("package", "Sign=WXPay");
                StringBuilder s = new StringBuilder();
                for (Map.Entry<String, Object> e : d.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
                d.put("sign", md5(s + "key=" + data.getProperty("wx.key")));
                return d;
            case "/api/version/get.do":
                d.put("versionCode", Integer.parseInt(data.getProperty("version.code")));
                d.put("url", data.getProperty("version.url"));
                d.put("remark", data.getProperty("version.remark"));
                d.put("compel", Boolean.parseBoolean(data.getProperty("version.compel")));
                return d;
            default:
                throw new IllegalArgumentException("接口不存在");
        }
    }

    private Map<String, Object> user(String uid) {
        return users.computeIfAbsent(uid, id -> {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("uid", id);
            u.put("name", "用户" + id.substring(Math.max(0, id.length() - 4)));
            u.put("vipFlag", 0);
            return u;
        });
    }

    private String order(Map<String, String> q) {
        user(q.get("uid"));
        String no = System.currentTimeMillis() + String.format("%04d", orders.size() + 1);
        orders.add(no);
        return no;
    }

    private static String md5(String s) throws IOException {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
