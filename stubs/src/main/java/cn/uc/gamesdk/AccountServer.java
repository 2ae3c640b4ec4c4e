// Stand-in for UC's account server, not the real one.
package cn.uc.gamesdk;

import cn.uc.paysdk.common.security.SecurityUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers verifySession on a loopback port that the system picks, inside the same process, unlike
 * UC's account server, which is reached remotely.
 */
public class AccountServer {
    public static String start(String apiKey) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cp/account.verifySession", exchange -> {
            try {
                JSONObject request = new JSONObject(Okio.buffer(Okio.source(exchange.getRequestBody())).readUtf8());
                String sid = request.getJSONObject("data").getString("sid");
                boolean signed = request.getString("sign").equals(SecurityUtil.md5("sid=" + sid + apiKey));
                JSONObject answer = new JSONObject().put("state", new JSONObject().put("code", signed ? 1 : 10).put("msg", signed ? "ok" : "sign error"));
                if (signed) answer.put("data", new JSONObject().put("accountId", SecurityUtil.md5(sid)));
                byte[] body = answer.toString().getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/cp/account.verifySession";
    }
}
