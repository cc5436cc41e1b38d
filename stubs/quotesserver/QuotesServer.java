/*
 * Stand-in for the picture-quotes server, which can't be reached from here: a small working
 * replacement on loopback (the JDK's HTTP server) that keeps posts in memory and answers the three
 * calls of ApiService under the API's base path, its posts written in PictureQuotesResponse's fields.
 */
package quotesserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welvirix.picturequotes.response.PictureQuotesResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuotesServer {
    public static final String BASE_PATH = "/apps/picture_quotes/Api/";
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    public final Map<Integer, PictureQuotesResponse> posts = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer server;
    private int nextId = 1;

    public QuotesServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(BASE_PATH, this::handle);
        server.start();
    }

    /** The base URL to give ApiClient. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring(BASE_PATH.length()).split("/");
        byte[] body = exchange.getRequestBody().readAllBytes();
        Object answer = null;
        if (method.equals("POST") && path.length == 1 && path[0].equals("Usererposts")) {
            answer = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        } else if (path.length == 2 && path[1].matches("\\d+")) {
            int id = Integer.parseInt(path[1]);
            PictureQuotesResponse post = posts.get(id);
            if (post != null && method.equals("PUT") && path[0].equals("Like")) {
                post.like_count = String.valueOf(Integer.parseInt(post.like_count) + 1);
                answer = post;
            } else if (post != null && method.equals("DELETE") && path[0].equals("Usererposts")) {
                answer = posts.remove(id);
            }
        }
        byte[] out = (answer == null ? "{\"error\":\"Not Found\"}" : gson.toJson(answer))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Each file part becomes a new post with the form's title and user. */
    private List<PictureQuotesResponse> upload(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        Map<String, String> fields = new HashMap<>();
        List<String> files = new ArrayList<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            if (filename.find()) {
                files.add(filename.group(1));
            } else if (name.find()) {
                String value = part.substring(split + 4, part.length() - 2);
                fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        List<PictureQuotesResponse> created = new ArrayList<>();
        for (String file : files) {
            PictureQuotesResponse post = new PictureQuotesResponse(file, fields.get("user_id"));
            post.id = nextId++;
            post.status = "1";
            post.like_count = "0";
            post.title = fields.get("title");
            post.date = LocalDate.now().toString();
            post.user_name = fields.get("user_name");
            posts.put(post.id, post);
            created.add(post);
        }
        return created;
    }
}
