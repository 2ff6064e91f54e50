/*
 * Stand-in for the app's server, which can't be had: a small working server on the JDK's HTTP server.
 * Its state (users, albums, objects, friendship requests and connections, uploaded files) is kept in
 * memory and seeded from a text file; the seeded files are read from the "files" folder beside it.
 * Every call is a multipart/form-data POST of text fields (and files for an upload), answered with
 * plain text as the app's tasks read it; GET /files/EMAIL/NAME serves a stored file.
 *
 * Run: java stubs/server/stubserver/StubServer.java PORT stubs/server/seed.txt
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {

    static class User {
        int id;
        String email, password, name;
    }

    static class Album {
        int id, ownerId;
        String createDate, name;
    }

    static class StoredObject {
        int id, albumId; // albumId 0: in no album
        String email, fileName;
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<Album> albums = new ArrayList<>();
    private final List<StoredObject> objects = new ArrayList<>();
    private final List<int[]> requests = new ArrayList<>(); // {requesterId, requestToId}, pending
    private final List<int[]> connections = new ArrayList<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>(); // "EMAIL/NAME"
    private final Path filesDir;
    private HttpServer server;

    /** Reads the seed: lines "user ID EMAIL PASSWORD NAME", "album ID OWNER_ID DATE NAME",
     *  "object ID ALBUM_ID EMAIL FILE" (album 0: none), "request FROM_ID TO_ID", "connection ID ID". */
    public StubServer(Path seed) throws IOException {
        filesDir = seed.toAbsolutePath().getParent().resolve("files");
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+", 5);
            switch (f[0]) {
                case "user":
                    User user = new User();
                    user.id = Integer.parseInt(f[1]);
                    user.email = f[2];
                    user.password = f[3];
                    user.name = f[4];
                    users.put(user.id, user);
                    break;
                case "album":
                    addAlbum(Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3], f[4]);
                    break;
                case "object":
                    addObject(Integer.parseInt(f[2]), f[3], f[4]);
                    break;
                case "request":
                    requests.add(new int[] {Integer.parseInt(f[1]), Integer.parseInt(f[2])});
                    break;
                case "connection":
                    connections.add(new int[] {Integer.parseInt(f[1]), Integer.parseInt(f[2])});
                    break;
            }
        }
    }

    /** Starts serving on the port (0: a free one) of this machine and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = new StubServer(Paths.get(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("Stub server on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                byte[] file = readFile(path.substring("/files/".length()));
                if (file == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    respond(exchange, file);
                }
                return;
            }
            Map<String, byte[]> form = parseForm(exchange);
            String answer;
            synchronized (this) {
                answer = answer(path, form);
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                respond(exchange, answer.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void respond(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] readFile(String name) throws IOException {
        byte[] upload = uploads.get(name);
        if (upload != null) {
            return upload;
        }
        Path file = filesDir.resolve(name).normalize();
        return file.startsWith(filesDir) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    private String answer(String path, Map<String, byte[]> form) {
        String action = text(form, "action");
        switch (path + " " + action) {
            case "/user_list_controller listUsers":
                return users.values().stream().map(u -> u.id + "###" + u.name).collect(Collectors.joining("|"));
            case "/user_list_controller isFriendshipRequestToMe": {
                int to = number(form, "requestToId");
                return requests.stream().filter(r -> r[1] == to)
                        .map(r -> r[0] + ";#" + users.get(r[0]).name).collect(Collectors.joining("|"));
            }
            case "/user_list_controller addFriendship":
                requests.add(new int[] {number(form, "requesterId"), number(form, "requestToId")});
                return "1";
            case "/user_list_controller checkFriendship": {
                int from = number(form, "requesterId");
                int to = number(form, "requestToId");
                return connected(from, to) ? "1" : pending(from, to) != null ? "2" : "0";
            }
            case "/user_list_controller approveFriendship": {
                int from = number(form, "requesterId");
                int to = number(form, "requestToId");
                int[] request = pending(from, to);
                if (request == null) {
                    return "0";
                }
                requests.remove(request);
                connections.add(new int[] {from, to});
                return "1";
            }
            case "/user_list_controller login":
                return users.values().stream()
                        .filter(u -> u.email.equals(text(form, "email")) && u.password.equals(text(form, "password")))
                        .map(u -> String.valueOf(u.id)).findFirst().orElse("0");
            case "/album_controller listAlbums": {
                int owner = number(form, "ownerId");
                return albums.stream().filter(a -> a.ownerId == owner).map(a -> a.id + ";#" + a.name + ";#"
                        + a.ownerId + ";#" + a.createDate + ";#" + users.get(a.ownerId).email + ";#" + frontFileName(a))
                        .collect(Collectors.joining("|"));
            }
            case "/album_controller createAlbum": {
                int owner = number(form, "ownerId");
                String name = text(form, "albumName").trim();
                if (name.isEmpty()) {
                    return "3";
                }
                if (albums.stream().anyMatch(a -> a.ownerId == owner && a.name.equals(name))) {
                    return "2";
                }
                int id = albums.stream().mapToInt(a -> a.id).max().orElse(0) + 1;
                addAlbum(id, owner, new SimpleDateFormat("yyyy-MM-dd").format(new Date()), name);
                return "1";
            }
            case "/album_controller listObjectsOfAlbum": {
                int album = number(form, "albumId");
                return objects.stream().filter(o -> o.albumId == album)
                        .map(o -> o.id + ";#" + o.albumId + ";#" + o.email + ";#" + o.fileName)
                        .collect(Collectors.joining("|"));
            }
            case "/album_controller listNonAlbumObjects": {
                String email = text(form, "objectEmail");
                return objects.stream().filter(o -> o.albumId == 0 && o.email.equals(email))
                        .map(o -> o.fileName).collect(Collectors.joining(";"));
            }
            case "/android_image filenames": {
                User me = userByEmail(text(form, "email"));
                return objects.stream().filter(o -> me != null && connected(me.id, userByEmail(o.email).id))
                        .map(o -> o.email + "/" + o.fileName).collect(Collectors.joining(":"));
            }
            case "/android_image upload": {
                String email = text(form, "email");
                Matcher video = Pattern.compile("_video_(\\d{17})\\.mp4").matcher(text(form, "video.filename"));
                String stamp = video.matches() ? video.group(1)
                        : new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
                uploads.put(email + "/_video_" + stamp + ".mp4", form.get("video"));
                if (form.containsKey("image")) {
                    uploads.put(email + "/_image_" + stamp + ".jpeg", form.get("image"));
                }
                addObject(0, email, "_image_" + stamp + ".jpeg");
                return "1";
            }
            default:
                return null;
        }
    }

    private void addAlbum(int id, int ownerId, String createDate, String name) {
        Album album = new Album();
        album.id = id;
        album.ownerId = ownerId;
        album.createDate = createDate;
        album.name = name;
        albums.add(album);
    }

    private void addObject(int albumId, String email, String fileName) {
        StoredObject object = new StoredObject();
        object.id = objects.size() + 1;
        object.albumId = albumId;
        object.email = email;
        object.fileName = fileName;
        objects.add(object);
    }

    private String frontFileName(Album album) {
        return objects.stream().filter(o -> o.albumId == album.id).map(o -> o.fileName)
                .findFirst().orElse("_no_image.jpeg");
    }

    private User userByEmail(String email) {
        return users.values().stream().filter(u -> u.email.equals(email)).findFirst().orElse(null);
    }

    private boolean connected(int a, int b) {
        return connections.stream().anyMatch(c -> (c[0] == a && c[1] == b) || (c[0] == b && c[1] == a));
    }

    private int[] pending(int from, int to) {
        return requests.stream().filter(r -> r[0] == from && r[1] == to).findFirst().orElse(null);
    }

    private static String text(Map<String, byte[]> form, String name) {
        byte[] value = form.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private static int number(Map<String, byte[]> form, String name) {
        return Integer.parseInt(text(form, name).trim());
    }

    /** Splits a multipart/form-data body into its parts by name; a file part's name is also
     *  given under NAME.filename. */
    private static Map<String, byte[]> parseForm(HttpExchange exchange) throws IOException {
        Map<String, byte[]> form = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        if (type == null || !type.contains("boundary=")) {
            return form;
        }
        String delimiter = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).trim();
        // ISO-8859-1 maps every byte to one char, so offsets in the text are offsets in the body.
        String body = new String(bytes, StandardCharsets.ISO_8859_1);
        int start = body.indexOf(delimiter);
        while (start >= 0) {
            int headersStart = start + delimiter.length() + 2;
            int next = body.indexOf("\r\n" + delimiter, headersStart);
            int headersEnd = body.indexOf("\r\n\r\n", headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = body.substring(headersStart, headersEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                form.put(name.group(1), body.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (fileName.find()) {
                    form.put(name.group(1) + ".filename", fileName.group(1).getBytes(StandardCharsets.UTF_8));
                }
            }
            start = next + 2;
        }
        return form;
    }
}
