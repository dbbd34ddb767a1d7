// Stand-in for the app's update and feedback server (not rebuilt): a small JDK HTTP server, see below.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import dr.clean.bean.FeedBackBean;

/**
 * Stand-in for the app's update and feedback server (http://update-server.example): a small JDK
 * HTTP server on a loopback port. The app keeps its URLs; the JVM reaches this server through
 * http.proxyHost=127.0.0.1 and http.proxyPort=its port.
 * GET /apps/update?chl=..&pack=.. answers {"ret":200,"msg":versionCode} from the pack table it was
 * given, {"ret":404} for an unknown pack. POST /apps/feedback takes a FeedBackBean JSON, keeps it in
 * feedbacks and answers {"ret":200}, or {"ret":400} when its content is empty.
 */
public class UpdateServer {

    /** Feedback received, oldest first. */
    public final List<FeedBackBean> feedbacks = new CopyOnWriteArrayList<FeedBackBean>();

    private final Map<String, Integer> versions;
    private final HttpServer server;

    /** port 0 takes any free port; versions maps package name to versionCode and is read live. */
    public UpdateServer(int port, Map<String, Integer> versions) throws IOException {
        this.versions = versions;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apps/update", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String pack = null;
                String query = exchange.getRequestURI().getQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("pack=")) {
                        pack = pair.substring(5);
                    }
                }
                Integer version = pack == null ? null : UpdateServer.this.versions.get(pack);
                reply(exchange, version == null ? "{\"ret\":404}" : "{\"ret\":200,\"msg\":" + version + "}");
            }
        });
        server.createContext("/apps/feedback", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                FeedBackBean bean = new Gson().fromJson(
                        new InputStreamReader(exchange.getRequestBody(), "UTF-8"), FeedBackBean.class);
                if (bean == null || bean.content == null || bean.content.trim().isEmpty()) {
                    reply(exchange, "{\"ret\":400}");
                } else {
                    feedbacks.add(bean);
                    reply(exchange, "{\"ret\":200}");
                }
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Usage: UpdateServer port [pack=versionCode ...] */
    public static void main(String[] args) throws IOException {
        Map<String, Integer> versions = new HashMap<String, Integer>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            versions.put(pair[0], Integer.valueOf(pair[1]));
        }
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), versions);
        server.start();
        System.out.println("Update server stand-in on 127.0.0.1:" + server.getPort());
    }
}
