/*
 * Stand-in for the app's two servers, the account server (verification codes, phone login) and
 * the privacy server (addresses of the privacy and user-agreement pages, and the pages), in one
 * small program. It sends no SMS: each issued code is printed on this console. Users live in
 * memory only; tokens are random per login. Listens on 127.0.0.1 only.
 * Run: java -Dfile.encoding=UTF-8 stubs/server/StandInServer.java [port]   (default port 8095)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The code last issued to each number, until it is used. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** Nickname of each registered number. */
    private static final Map<String, String> USERS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    answer(ex);
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        System.out.println("StandInServer listening on http://127.0.0.1:" + port);
    }

    private static void answer(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String path = ex.getRequestURI().getPath();
        if (path.equals("/user/GetVCode")) {
            String mobile = p.getOrDefault("Mobile", "");
            if (mobile.isEmpty()) {
                send(ex, 200, "application/json", "{\"code\":400,\"msg\":\"手机号码不能为空\"}");
                return;
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            CODES.put(mobile, code);
            System.out.println("验证码 " + mobile + ": " + code);
            send(ex, 200, "application/json", "{\"code\":200,\"msg\":\"验证码已发送\"}");
        } else if (path.equals("/user/MobileRegistOrLogin")) {
            String mobile = p.getOrDefault("Mobile", "");
            String code = p.get("Vcode");
            if (code == null || !CODES.remove(mobile, code)) {
                send(ex, 200, "application/json", "{\"code\":401,\"msg\":\"验证码错误\"}");
                return;
            }
            String tail = mobile.substring(Math.max(0, mobile.length() - 4));
            boolean isNew = USERS.putIfAbsent(mobile, "用户" + tail) == null;
            String nickname = USERS.get(mobile);
            byte[] bytes = new byte[16];
            RANDOM.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) {
                token.append(String.format("%02x", b));
            }
            send(ex, 200, "application/json", "{\"code\":200,\"msg\":\"" + (isNew ? "注册成功" : "登录成功")
                    + "\",\"detail\":{\"nickname\":" + quote(nickname) + ",\"token\":\"" + token
                    + "\",\"headimgurl\":\"\",\"sex\":0}}");
        } else if (path.equals("/api/wifiTask/getAppPrivacyUrl")) {
            if (p.getOrDefault("PackageName", "").isEmpty()) {
                send(ex, 200, "application/json", "{\"code\":400,\"msg\":\"缺少PackageName\"}");
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            send(ex, 200, "application/json", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"appPrivacyUrl\":"
                    + quote(base + "/privacy.html") + ",\"appUserUrl\":" + quote(base + "/user.html") + "}}");
        } else if (path.equals("/privacy.html")) {
            send(ex, 200, "text/html", page("隐私协议", "本应用只在您登录时收到您的手机号码，用于识别您的账号，不向第三方提供。"));
        } else if (path.equals("/user.html")) {
            send(ex, 200, "text/html", page("用户协议", "使用本应用即表示您同意按本协议使用语音合成服务。"));
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    /** Params of the query string and, for a POST, of the form body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod())) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A JSON string literal. */
    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
