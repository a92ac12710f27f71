/*
 * Stand-in for the video feed server, on 127.0.0.1:80 (the hosts file beside it points
 * apps.videofeed.example here). It answers the two URLs the app asks for from a data file of videos,
 * newest first, one video's JSON object a line, read anew on each request, in pages of 5.
 * Runs alone too: java stubs/feed/FeedServer.java stubs/feed/videos.txt
 */
package feed;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

public class FeedServer {

    public static void main(String[] args) throws IOException {
        start(Paths.get(args[0]));
    }

    public static HttpServer start(Path videos) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpHandler handler = exchange -> {
            String query = exchange.getRequestURI().getQuery();
            int page = query == null ? 1 : Integer.parseInt(query.replace("page=", ""));
            List<String> lines = Files.readAllLines(videos).stream()
                    .filter(line -> !line.isBlank()).collect(Collectors.toList());
            int from = (page - 1) * 5;
            String body = page < 1 || from >= lines.size() ? "{\"result\":{\"status\":\"false\"}}"
                    : "{\"result\":{\"status\":\"true\",\"data\":["
                    + String.join(",", lines.subList(from, Math.min(from + 5, lines.size()))) + "]}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        };
        server.createContext("/feed/html/video_list.html", handler);
        server.createContext("/feed/video_list.php", handler);
        server.start();
        return server;
    }
}
