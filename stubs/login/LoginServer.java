/*
 * Stand-in for the game's login server, which can't be had here: on 127.0.0.1, it answers a POST
 * on LoginHelper's path, a form with token and sign. When sign = md5(token + secret), it answers
 * {"state":1,"data":{"uid":...}} with a uid derived from the token; else {"state":0,"msg":...}.
 * Run alone with: main [port [secret]] (port 0 or none picks a free one).
 */
package login;

import app.sdk.SdkUtils;

import com.cylatra.IdealCity.gp.LoginHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LoginServer {
    public static final String PATH = "/backstage/sdk/login";
    private final HttpServer server;
    private final String secret;

    public LoginServer(int port, String secret) throws IOException {
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** The uid this server gives the holder of a token. */
    public static String uidFor(String token) {
        return SdkUtils.md5("uid" + token).substring(0, 16);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String token = form.get("token");
        String answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer = "{\"state\":0,\"msg\":\"POST only\"}";
        } else if (token == null || token.isEmpty()) {
            answer = "{\"state\":0,\"msg\":\"no token\"}";
        } else if (!SdkUtils.md5(token + secret).equals(form.get("sign"))) {
            answer = "{\"state\":0,\"msg\":\"bad sign\"}";
        } else {
            answer = "{\"state\":1,\"data\":{\"uid\":\"" + uidFor(token) + "\"}}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        LoginServer server = new LoginServer(port, args.length > 1 ? args[1] : LoginHelper.appSecret);
        System.out.println("login server at " + server.url());
    }
}
