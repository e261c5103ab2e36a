/*
 * Stand-in for the tournament host (www.tournament-host.example) that WebFile keeps its files on,
 * which can't be had here. It does the same work on a folder of its own:
 *   POST /badminton/write.jsp?path=P&text=T&append=false   writes T to P
 *   POST /badminton/write.jsp?path=P&text=T&append=true    appends T to P, a line break between lines
 *   POST /badminton/clear.jsp?path=P                        deletes P
 *   GET  /badminton/P                                       P's text, or 404 when there is none
 * Run: java stubs/TournamentHost.java [folder] [port]   (defaults: host-files, 80)
 * stubs/hosts points the host name at this machine (-Djdk.net.hosts.file=stubs/hosts).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class TournamentHost {

    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args.length > 0 ? args[0] : "host-files").toAbsolutePath().normalize();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        Files.createDirectories(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/badminton/", exchange -> answer(exchange, folder));
        server.start();
        System.out.println("Tournament host on 127.0.0.1:" + port + ", files in " + folder);
    }

    static void answer(HttpExchange exchange, Path folder) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/badminton/".length());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Path file = folder.resolve(name.endsWith(".jsp") ? query.getOrDefault("path", "") : name).normalize();
        int status = 200;
        byte[] body = new byte[0];
        if (!file.startsWith(folder) || file.equals(folder)) {
            status = 400;
        } else if (name.equals("write.jsp")) {
            String text = query.getOrDefault("text", "");
            boolean append = "true".equals(query.get("append")) && Files.exists(file);
            if (append && Files.size(file) > 0) {
                text = System.lineSeparator() + text;
            }
            Files.createDirectories(file.getParent());
            Files.write(file, text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                    append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
        } else if (name.equals("clear.jsp")) {
            Files.deleteIfExists(file);
        } else if (Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }
}
