// Stand-in for the game's score server (the real one is not available): a tiny HTTP server on localhost
// that keeps in memory the scores it is sent, per hill, and answers with the reply the game tests for.
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ScoreServer {

    public static final String OK = "INF/Wynik zostal wprowadzony.";

    private static final Pattern PATH = Pattern.compile("/MAXX/R/([^/]+)/SkiJumping2008_(\\d+)/(\\d+(\\.\\d+)?)");

    private static HttpServer server;
    private static List<List<String>> scores;

    /** Usage: ScoreServer PORT (0 = any free port); prints the base URL for the JAD's Score-Server. */
    public static void main(String[] args) throws IOException {
        int port = start(Integer.parseInt(args[0]));
        System.out.println("http://localhost:" + port + "/");
    }

    /** Starts the server on localhost and returns its port; the stored scores start empty. */
    public static synchronized int start(int port) throws IOException {
        scores = new ArrayList<List<String>>();
        for (int i = 0; i < 14; i++) {
            scores.add(new ArrayList<String>());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ScoreServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    /** The scores sent for a hill, oldest first, each as "name/score". */
    public static synchronized List<String> scores(int hill) {
        return new ArrayList<String>(scores.get(hill));
    }

    private static void handle(HttpExchange ex) throws IOException {
        Matcher m = PATH.matcher(ex.getRequestURI().getPath());
        int status = 400;
        String reply = "ERR/Bad request.";
        if (m.matches() && m.group(2).length() <= 2 && Integer.parseInt(m.group(2)) < 14) {
            synchronized (ScoreServer.class) {
                scores.get(Integer.parseInt(m.group(2))).add(m.group(1) + "/" + m.group(3));
            }
            status = 200;
            reply = OK;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
