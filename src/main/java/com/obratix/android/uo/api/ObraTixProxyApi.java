/*
 * Blocking client for two SDK server requests. doGetBSOpenId and doCreateOrder each send a form
 * through post, then copy one string from the JSON reply into the model object they were passed.
 * post reads the base URL from manifest meta-data on every call and turns connection, parse and
 * server-reported failures into a single checked exception type. Network I/O can block for up to
 * the 10-second connect and read timeouts, which is why these calls need a background thread.
 */
package com.obratix.android.uo.api;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.UserParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * SDK 服务器的客户端。服务器地址是 AndroidManifest.xml 里的 meta-data "obratix.server"。
 * 请求为表单 POST，应答为 JSON：成功时 code 为 0，失败时带 message。
 * 在后台线程调用。
 */
public class ObraTixProxyApi {

    public static final String SERVER_META_DATA = "obratix.server";

    private static final int TIMEOUT = 10000;

    /**
     * 用渠道账号（channelUID，channelToken 作为 session）换取 SDK 的 open id，存入 user.userID
     */
    public static void doGetBSOpenId(Activity activity, UserParam user) throws ObraTixProxyApiException {
        // Arguments alternate name then value; a null token or uid is left out of the form rather
        // than sent as text.
        JSONObject result = post(activity, "open_id",
                "uid", user.channelUID,
                "session", user.channelToken);
        // user is updated in place; when the request fails the exception skips this line, so
        // userID keeps its old value.
        user.userID = getString(result, "open_id");
    }

    /**
     * 在 SDK 服务器创建订单，订单号存入 order.bs_trade_no
     */
    public static void doCreateOrder(Activity activity, OrderModel order) throws ObraTixProxyApiException {
        JSONObject result = post(activity, "order",
                "uid", order.uid,
                "role", order.role,
                "zone_id", order.zoneId,
                "total_fee", String.valueOf(order.total_fee),
                "game_money", String.valueOf(order.game_money),
                "cp_out_trade_no", order.cp_out_trade_no,
                "subject", order.subject,
                "extension_info", order.extension_info);
        // Numbers are sent as decimal text, for example total_fee 650 becomes "total_fee=650".
        // bs_trade_no is set only when the server reports success.
        order.bs_trade_no = getString(result, "bs_trade_no");
    }

    /**
     * JSONObject.getString throws when the key is missing or the value cannot be read as a string;
     * the exception raised here names the field.
     */
    private static String getString(JSONObject result, String name) throws ObraTixProxyApiException {
        try {
            return result.getString(name);
        } catch (JSONException e) {
            throw new ObraTixProxyApiException("服务器应答缺少" + name);
        }
    }

    /**
     * @param params 依次为参数名和值，值为 null 的参数不发送
     */
    private static JSONObject post(Activity activity, String path, String... params)
            throws ObraTixProxyApiException {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Steps by two over name/value pairs. For example ("uid","7","session",null) produces
            // just "uid=7".
            for (int i = 0; i < params.length; i += 2) {
                if (params[i + 1] != null) {
                    // An "&" goes before every pair except the first kept one. Only values are
                    // URL-encoded as UTF-8 (a space becomes "+"); names go in as they are.
                    body.append(body.length() == 0 ? "" : "&").append(params[i]).append('=')
                            .append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
            }
            // The request path is the base URL, a slash, and the endpoint name, such as "order".
            conn = (HttpURLConnection) new URL(serverUrl(activity) + "/" + path).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Enabling output makes HttpURLConnection send the body as a POST.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            int status = conn.getResponseCode();
            // Replies other than 200 are read from the error stream, which may be null; read then
            // returns "{}", so the message falls back to the status text.
            InputStream in = status == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
            JSONObject result = new JSONObject(read(in));
            // A 200 reply with no code field also counts as failure, because optInt defaults to
            // -1. For example, {"code":3,"message":"x"} throws with "x".
            if (status != HttpURLConnection.HTTP_OK || result.optInt("code", -1) != 0) {
                throw new ObraTixProxyApiException(result.optString("message", "服务器错误：" + status));
            }
            return result;
        } catch (IOException e) {
            throw new ObraTixProxyApiException("连接服务器失败：" + e.getMessage());
        } catch (JSONException e) {
            throw new ObraTixProxyApiException("服务器应答无法解析");
        } finally {
            // The connection is released on every path, including the thrown ones.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String serverUrl(Activity activity) throws ObraTixProxyApiException {
        try {
            // The URL comes from the application's own manifest meta-data, looked up on every
            // request.
            return activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(SERVER_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new ObraTixProxyApiException("没有配置服务器地址");
        }
    }

    private static String read(InputStream in) throws IOException {
        // A missing body is treated as an empty JSON object, so the caller still parses it and
        // reports the HTTP status.
        if (in == null) {
            return "{}";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // Collects the raw bytes in 1 KB chunks and decodes only at the end, so a multi-byte UTF-8
        // character split across two chunks still decodes correctly.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
