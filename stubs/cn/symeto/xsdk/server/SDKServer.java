/*
 * Stand-in for the SDK server, which can't be had here. It serves the two requests that
 * XSDKComImpl sends, on this machine, computing each answer from the request:
 *   POST /login/verify  token=...       reads the token back; result is an account id made from its user name
 *   POST /order/create  user_id, amount, ...   result is a new order id
 * Every answer is JSON {"code", "msg", "result"}; code 0 is success. The tests and the example
 * start it in-process.
 */
package cn.symeto.xsdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class SDKServer {

    public static final int SUCCESS = 0;
    public static final int BAD_TOKEN = 1001;
    public static final int NO_ACCOUNT = 1002;
    public static final int BAD_AMOUNT = 1003;

    private final HttpServer server;
    private final AtomicLong orderCount = new AtomicLong();

    private SDKServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login/verify", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, loginVerify(form(exchange)));
            }
        });
        server.createContext("/order/create", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, createOrder(form(exchange)));
            }
        });
        server.start();
    }

    /**
     * Starts the stand-in on 127.0.0.1 at the given port, the one of the SDK config's server address.
     */
    public static SDKServer start(int port) throws IOException {
        return new SDKServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject loginVerify(Map<String, String> form) {
        String userName;
        try {
            String param = new String(Base64.getUrlDecoder().decode(form.getOrDefault("token", "")), StandardCharsets.UTF_8);
            userName = new JSONObject(param).getString("user_name");
        } catch (Exception e) {
            return reply(BAD_TOKEN, "token 无法解析", "");
        }
        if (userName.isEmpty()) {
            return reply(BAD_TOKEN, "token 中没有用户名", "");
        }
        return reply(SUCCESS, "验证成功", accountId(userName));
    }

    private JSONObject createOrder(Map<String, String> form) {
        if (form.getOrDefault("user_id", "").isEmpty()) {
            return reply(NO_ACCOUNT, "没有账号，请先登录", "");
        }
        long amount;
        try {
            amount = Long.parseLong(form.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return reply(BAD_AMOUNT, "金额必须大于 0", "");
        }
        String orderId = form.get("platform_id") + form.get("time") + String.format("%06d", orderCount.incrementAndGet());
        return reply(SUCCESS, "下单成功", orderId);
    }

    private static String accountId(String userName) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(userName.getBytes(StandardCharsets.UTF_8));
            StringBuilder id = new StringBuilder("U");
            for (int i = 0; i < 8; i++) {
                id.append(String.format("%02x", digest[i]));
            }
            return id.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject reply(int code, String msg, String result) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("code", code);
        fields.put("msg", msg);
        fields.put("result", result);
        return new JSONObject(fields);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, JSONObject reply) throws IOException {
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
