/*
 * Stand-in for the maker's movie server, which can't be had here. It serves every endpoint the app
 * knows (the URL templates of EverMovieServiceImpl) from the invented movies in data/movies.json
 * and the placeholder posters in data/images, using only the JDK's built-in HTTP server, bound to
 * 127.0.0.1.
 *
 * Run (from the repo root): java stubs/server/src/com/zenrarex/movielibrary/stub/MovieServerStub.java PORT
 * Point the app at it with the system property movielibrary.server=http://127.0.0.1:PORT/
 * The data folder is the system property moviestub.data, else stubs/server/data (from the repo
 * root), else data (from stubs/server).
 *
 * movies.json: "lists" (ids of now-playing, popular, top-rated, upcoming, in order), "movies" (served
 * as movie/{id}, except "collection", "cast", "videos" and "reviews", which refer to collection and
 * people ids or feed the sub-paths), "collections" (parts are movie ids), "people", "companies".
 * Similar movies share a genre; person credits and company movies are looked up from the movies.
 */
package com.zenrarex.movielibrary.stub;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Movie server stand-in. Every JSON path starts with a segment it ignores (the app's "pepper"); the
 * request method and body are not looked at. Unknown paths and ids give 404, the licence path 403.
 */
public final class MovieServerStub {

    private static final int PAGE_SIZE = 5;
    private static final List<String> LISTS = Arrays.asList("now-playing", "popular", "top-rated", "upcoming");

    private static HttpServer server;
    private static Path dataDir;
    private static Map<String, Object> data;
    private static boolean log;

    private MovieServerStub() {
    }

    public static void main(String[] args) throws IOException {
        log = true;
        int port = start(Integer.parseInt(args[0]));
        System.out.println("Movie server stub on http://127.0.0.1:" + port + "/ with data from " + dataDir.toAbsolutePath());
    }

    /**
     * Loads the data and starts serving on 127.0.0.1; port 0 picks a free port.
     *
     * @return the port in use
     */
    @SuppressWarnings("unchecked")
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("Already running on port " + server.getAddress().getPort());
        }
        String dir = System.getProperty("moviestub.data", Files.isDirectory(Paths.get("stubs/server/data")) ? "stubs/server/data" : "data");
        dataDir = Paths.get(dir);
        data = (Map<String, Object>) new JsonReader(Files.readString(dataDir.resolve("movies.json"))).value();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", MovieServerStub::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String[] seg = ex.getRequestURI().getRawPath().replaceFirst("^/", "").split("/", -1);
        int status = 200;
        try {
            if (seg.length == 1 && seg[0].equals("createLicense")) {
                status = 403;
                send(ex, status, "text/plain; charset=utf-8", "Licence refused: this is a stand-in server.".getBytes(StandardCharsets.UTF_8));
            } else if (seg.length == 3 && seg[0].equals("image")) {
                Path file = dataDir.resolve("images").resolve(seg[2]);
                status = seg[2].matches("[\\w-]+\\.(png|jpg)") && Files.isRegularFile(file) ? 200 : 404;
                send(ex, status, seg[2].endsWith(".png") ? "image/png" : "image/jpeg", status == 200 ? Files.readAllBytes(file) : new byte[0]);
            } else {
                Object body = null;
                try {
                    for (int i = 0; i < seg.length; i++) {
                        seg[i] = URLDecoder.decode(seg[i].replace("+", "%2B"), StandardCharsets.UTF_8);
                    }
                    body = seg.length > 1 ? route(Arrays.copyOfRange(seg, 1, seg.length), ex) : null;
                } catch (IllegalArgumentException e) {
                    body = null; // a bad page number or escape: not found
                }
                if (body == null) {
                    status = 404;
                    body = obj("status_code", 34, "status_message", "The resource you requested could not be found.");
                }
                send(ex, status, "application/json; charset=utf-8", json(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            status = 500;
            send(ex, status, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            if (log) {
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
            }
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * Answers one path (without the pepper); null means not found.
     */
    private static Object route(String[] p, HttpExchange ex) {
        String what = p.length > 2 ? p[2] : "";
        switch (p[0] + "/" + p.length) {
            case "configuration/1":
                String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/image/";
                return obj("images", obj("base_url", base, "poster_sizes", Arrays.asList("w92", "w154", "w185", "w342", "w500", "original"),
                        "profile_sizes", Arrays.asList("w45", "w185", "h632", "original"), "backdrop_sizes", Arrays.asList("w300", "w780", "w1280", "original")));
            case "search/4":
                return search(p[1], p[2].toLowerCase(Locale.ROOT), p[3]);
            case "movie/3":
                if (LISTS.contains(p[1])) {
                    List<Object> list = new ArrayList<>();
                    for (Object id : (List<?>) ((Map<?, ?>) data.get("lists")).get(p[1])) {
                        list.add(listMovie(find("movies", id.toString())));
                    }
                    return paged(list, p[2]);
                }
                return movieSub(find("movies", p[1]), what);
            case "movie/2":
                return movie(find("movies", p[1]));
            case "movie/4":
                Map<String, Object> m = find("movies", p[1]);
                return m == null || !what.equals("similar_movies") ? null : paged(movies(o -> o != m && shares(o, m)), p[3]);
            case "collection/2":
            case "collection/3":
                Map<String, Object> c = find("collections", p[1]);
                if (c == null || p.length == 3 && !what.equals("images")) {
                    return null;
                }
                if (p.length == 3) {
                    return obj("backdrops", images(c.get("poster_path")));
                }
                List<Object> parts = new ArrayList<>();
                for (Object id : (List<?>) c.get("parts")) {
                    Map<String, Object> part = find("movies", id.toString());
                    parts.add(obj("id", part.get("id"), "title", part.get("title"), "release_date", part.get("release_date"), "poster_path", part.get("poster_path")));
                }
                return obj("id", c.get("id"), "name", c.get("name"), "poster_path", c.get("poster_path"), "parts", parts);
            case "person/2":
                return find("people", p[1]);
            case "person/3":
                Map<String, Object> person = find("people", p[1]);
                if (person == null) {
                    return null;
                } else if (what.equals("images")) {
                    return obj("backdrops", images(person.get("profile_path")));
                } else if (what.equals("credits")) {
                    List<Object> cast = new ArrayList<>();
                    for (Object credit : movies(o -> ((List<?>) o.get("cast")).contains(person.get("id")))) {
                        Map<?, ?> mo = (Map<?, ?>) credit;
                        cast.add(obj("id", mo.get("id"), "original_title", mo.get("original_title"), "poster_path", mo.get("poster_path"), "release_date", mo.get("release_date")));
                    }
                    return obj("cast", cast);
                }
                return null;
            case "company/2":
                Map<String, Object> co = find("companies", p[1]);
                if (co != null) {
                    co = new LinkedHashMap<>(co);
                    Map<String, Object> parent = co.get("parent_company") == null ? null : find("companies", co.get("parent_company").toString());
                    co.put("parent_company", parent == null ? null : obj("id", parent.get("id"), "name", parent.get("name"), "logo_path", parent.get("logo_path")));
                }
                return co;
            case "company/4":
                return find("companies", p[1]) == null || !what.equals("movies") ? null
                        : paged(movies(o -> ((List<?>) o.get("production_companies")).stream().anyMatch(x -> ((Map<?, ?>) x).get("id").toString().equals(p[1]))), p[3]);
            default:
                return null;
        }
    }

    private static Object search(String type, String query, String page) {
        Predicate<Map<String, Object>> hit = o -> !query.isBlank() && Stream.of("title", "original_title", "name")
                .anyMatch(k -> o.get(k) != null && o.get(k).toString().toLowerCase(Locale.ROOT).contains(query));
        List<Object> list = new ArrayList<>();
        switch (type) {
            case "movie":
                return paged(movies(hit), page);
            case "person":
                for (Map<String, Object> o : all("people")) {
                    if (hit.test(o)) {
                        list.add(obj("id", o.get("id"), "name", o.get("name"), "birthday", o.get("birthday"), "place_of_birth", o.get("place_of_birth"), "profile_path", o.get("profile_path")));
                    }
                }
                return paged(list, page);
            case "collection":
                for (Map<String, Object> o : all("collections")) {
                    if (hit.test(o)) {
                        list.add(obj("id", o.get("id"), "name", o.get("name"), "poster_path", o.get("poster_path")));
                    }
                }
                return paged(list, page);
            default:
                return null;
        }
    }

    private static Object movie(Map<String, Object> m) {
        if (m == null) {
            return null;
        }
        Map<String, Object> r = new LinkedHashMap<>(m);
        r.keySet().removeAll(Arrays.asList("collection", "cast", "videos", "reviews"));
        Map<String, Object> c = m.get("collection") == null ? null : find("collections", m.get("collection").toString());
        r.put("belongs_to_collection", c == null ? null : obj("id", c.get("id"), "name", c.get("name"), "poster_path", c.get("poster_path")));
        return r;
    }

    private static Object movieSub(Map<String, Object> m, String what) {
        if (m == null) {
            return null;
        }
        switch (what) {
            case "casts":
                List<Object> cast = new ArrayList<>();
                for (Object id : (List<?>) m.get("cast")) {
                    Map<String, Object> person = find("people", id.toString());
                    cast.add(obj("id", id, "order", cast.size(), "name", person.get("name"), "profile_path", person.get("profile_path")));
                }
                return obj("id", m.get("id"), "cast", cast);
            case "videos":
                return obj("id", m.get("id"), "results", m.get("videos"));
            case "images":
                return obj("id", m.get("id"), "backdrops", new ArrayList<>(), "posters", images(m.get("poster_path")));
            case "reviews":
                List<?> reviews = (List<?>) m.get("reviews");
                return obj("id", m.get("id"), "page", 1, "total_pages", 1, "total_results", reviews.size(), "results", reviews);
            default:
                return null;
        }
    }

    private static boolean shares(Map<String, Object> a, Map<String, Object> b) {
        for (Object genre : (List<?>) a.get("genres")) {
            if (((List<?>) b.get("genres")).contains(genre)) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> images(Object path) {
        List<Object> list = new ArrayList<>();
        if (path != null) {
            list.add(obj("aspect_ratio", 0.667, "file_path", path, "width", 92, "height", 138));
        }
        return list;
    }

    /**
     * The movies that match, in data order, in the list shape.
     */
    private static List<Object> movies(Predicate<Map<String, Object>> filter) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : all("movies")) {
            if (filter.test(m)) {
                list.add(listMovie(m));
            }
        }
        return list;
    }

    private static Object listMovie(Map<String, Object> m) {
        return obj("id", m.get("id"), "original_title", m.get("original_title"), "title", m.get("title"), "vote_average", m.get("vote_average"),
                "release_date", m.get("release_date"), "poster_path", m.get("poster_path"));
    }

    /**
     * One page (1-based, PAGE_SIZE a page) of list; a page past the end is empty.
     */
    private static Object paged(List<Object> list, String pageText) {
        int page = Integer.parseInt(pageText);
        if (page < 1) {
            return null;
        }
        int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
        return obj("page", page, "total_pages", Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE), "total_results", list.size(),
                "results", list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> all(String name) {
        return (List<Map<String, Object>>) data.get(name);
    }

    private static Map<String, Object> find(String name, String id) {
        for (Map<String, Object> o : all(name)) {
            if (o.get("id").toString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String json(Object v) {
        if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        } else if (v instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (List<?>) v) {
                sb.append(sb.length() > 1 ? "," : "").append(json(o));
            }
            return sb.append(']').toString();
        } else if (v instanceof String) {
            StringBuilder sb = new StringBuilder("\"");
            for (char ch : ((String) v).toCharArray()) {
                sb.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
            }
            return sb.append('"').toString();
        }
        return String.valueOf(v);
    }

    /**
     * Just enough JSON reading for the data file: objects, arrays, strings, numbers (Long or
     * Double), true, false and null.
     */
    private static final class JsonReader {
        private final String s;
        private int i;

        JsonReader(String s) {
            this.s = s;
        }

        Object value() {
            char c = next();
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                while (next() != '}') {
                    i--;
                    String key = (String) value();
                    expect(':');
                    map.put(key, value());
                    if (next() != ',') {
                        i--;
                    }
                }
                return map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                while (next() != ']') {
                    i--;
                    list.add(value());
                    if (next() != ',') {
                        i--;
                    }
                }
                return list;
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (char ch = s.charAt(i++); ch != '"'; ch = s.charAt(i++)) {
                    if (ch == '\\') {
                        ch = s.charAt(i++);
                        ch = ch == 'u' ? (char) Integer.parseInt(s.substring(i, i += 4), 16) : ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch;
                    }
                    sb.append(ch);
                }
                return sb.toString();
            }
            int start = --i;
            while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            switch (word) {
                case "true":
                    return Boolean.TRUE;
                case "false":
                    return Boolean.FALSE;
                case "null":
                    return null;
                default:
                    return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
            }
        }

        private char next() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return s.charAt(i++);
        }

        private void expect(char c) {
            if (next() != c) {
                throw new IllegalArgumentException("Expected '" + c + "' at " + (i - 1));
            }
        }
    }
}
