// Stand-in for the app-list web service: on port 80 of this machine, it answers a POST with pid by
// the catalogue's other apps as {"app_list":[...]}, and a pid it does not know by plain text.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListServer {
    private final HttpServer server;

    /** Each app is {name, package, icon url}. */
    public AppListServer(final String[]... catalogue) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/www/app_list.php", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String pid = URLDecoder.decode(body.replaceFirst("^pid=", ""), StandardCharsets.UTF_8);
            byte[] answer;
            try {
                JSONArray apps = new JSONArray();
                boolean known = false;
                for (String[] app : catalogue) {
                    known |= app[1].equals(pid);
                    if (!app[1].equals(pid)) {
                        apps.put(new JSONObject().put("app_name", app[0]).put("package_name", app[1]).put("app_icon", app[2]));
                    }
                }
                answer = (known ? new JSONObject().put("app_list", apps).toString() : "unknown pid " + pid)
                        .getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
