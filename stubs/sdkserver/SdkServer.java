/*
 * Stand-in for the SDK's own server (not to be had here), for the start and the tests: a small HTTP
 * server on 127.0.0.1 at the port of the app's "obratix.server" setting. POST /open_id (uid,
 * session) gives each channel uid its own open id; POST /order (uid, total_fee, ...) gives each
 * order a new order number. Answers are JSON with code 0, or code 1 and a message on HTTP 400.
 * Each request is printed in one line.
 */
package sdkserver;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class SdkServer {

    private final HttpServer server;
    private final Map<String, String> openIds = new HashMap<String, String>();
    private int orders;

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/open_id", new Handler() {
            @Override
            String answer(Map<String, String> params) {
                String uid = params.get("uid");
                if (uid == null || params.get("session") == null) {
                    return null;
                }
                String openId = openIds.get(uid);
                if (openId == null) {
                    openId = "oid" + (10001 + openIds.size());
                    openIds.put(uid, openId);
                }
                return "\"open_id\":\"" + openId + "\"";
            }
        });
        server.createContext("/order", new Handler() {
            @Override
            String answer(Map<String, String> params) {
                if (params.get("uid") == null || params.get("total_fee") == null) {
                    return null;
                }
                return "\"bs_trade_no\":\"BS" + System.currentTimeMillis() + "-" + (++orders) + "\"";
            }
        });
        server.start();
    }

    /**
     * Starts the server at the port of the app's setting.
     */
    public static SdkServer start(Context context) throws Exception {
        String url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString(ObraTixProxyApi.SERVER_META_DATA);
        return new SdkServer(URI.create(url).getPort());
    }

    public void stop() {
        server.stop(0);
    }

    private abstract class Handler implements HttpHandler {

        /** @return the answer's JSON members, or null for a request that lacks what it needs */
        abstract String answer(Map<String, String> params);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> params = new HashMap<String, String>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            System.out.println("SdkServer " + exchange.getRequestURI().getPath() + " " + params);
            String answer;
            synchronized (SdkServer.this) {
                answer = answer(params);
            }
            byte[] out = (answer == null ? "{\"code\":1,\"message\":\"缺少参数\"}"
                    : "{\"code\":0," + answer + "}").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 400 : 200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        }
    }
}
