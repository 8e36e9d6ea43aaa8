// Stand-in for the IPTV panel server's player API, which LoginPresenter asks to validate a login.
// GET /player_api.php?username=...&password=... answers from an accounts file (see accounts.csv).
// Start: java stubs/PanelServer.java <port> <accounts file>
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class PanelServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Panel server listening on port " + server.getAddress().getPort());
    }

    /** Starts the server on the port (0 for any free one) with the accounts in the file. */
    public static HttpServer start(int port, Path accountsFile) throws IOException {
        Map<String, String[]> accounts = new HashMap<>();
        for (String line : Files.readAllLines(accountsFile)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] account = line.split(",");
                accounts.put(account[0], account);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/player_api.php", exchange -> {
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String[] a = accounts.get(query.get("username"));
            String body = "{\"user_info\":{\"auth\":0}}";
            if (a != null && a[1].equals(query.get("password"))) {
                // This stub always reports active_cons as "0" and server_protocol as "http",
                // whatever is in use, while a real panel's player API reports the account's
                // current connection count and its own configured protocol.
                body = "{\"user_info\":{\"username\":" + q(a[0]) + ",\"password\":" + q(a[1]) + ",\"auth\":1,\"status\":"
                        + q(a[2]) + ",\"exp_date\":" + q(a[3]) + ",\"is_trial\":" + q(a[4]) + ",\"active_cons\":\"0\","
                        + "\"max_connections\":" + q(a[5]) + ",\"created_at\":" + q(a[6]) + ",\"allowed_output_formats\":[\""
                        + String.join("\",\"", a[7].split("\\|")) + "\"]},"
                        + "\"server_info\":{\"url\":" + q(exchange.getLocalAddress().getAddress().getHostAddress())
                        + ",\"port\":" + q(String.valueOf(server.getAddress().getPort()))
                        + ",\"server_protocol\":\"http\",\"timezone\":" + q(TimeZone.getDefault().getID()) + "}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
