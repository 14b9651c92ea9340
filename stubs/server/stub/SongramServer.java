/*
 * Stand-in for the app's REST server (http://203.0.113.10/songram/v1/...), and for the pieces of
 * YouTube (oEmbed, thumbnails) and Instagram (post pages, pictures) that the app reaches, which
 * can't be had here. It listens on 127.0.0.1 at the port of the JVM's http.proxyPort, so the app's
 * requests come to it through the proxy setting, whatever host they name. It starts from
 * stubs/data.json and keeps what later calls change in memory; every answer is computed from that.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongramServer {
    private static final String API = "/songram/v1/";
    private static HttpServer server;
    private static List<JSONObject> users, posts, follows, comments;

    /** Starts the server (once) and loads the data file afresh. */
    public static synchronized void start() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/data.json").toPath()), StandardCharsets.UTF_8));
        users = rows(data, "users");
        posts = rows(data, "posts");
        follows = rows(data, "follows");
        comments = rows(data, "comments");
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(System.getProperty("http.proxyPort"))), 0);
            server.createContext("/", SongramServer::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static List<JSONObject> rows(JSONObject data, String name) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = data.getJSONArray(name);
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            synchronized (SongramServer.class) {
                // The API answers at its own address only, as the real server would.
                if (path.startsWith(API) && "203.0.113.10".equals(exchange.getRequestHeaders().getFirst("Host"))) {
                    Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    JSONObject answer = api(path.substring(API.length()), params);
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/oembed")) {
                    JSONObject answer = oembed(form(exchange.getRequestURI().getRawQuery()).get("url"));
                    if (answer == null) code = 404;
                    body = (answer == null ? "Not Found" : answer.toString()).getBytes(StandardCharsets.UTF_8);
                } else if (path.endsWith(".jpg")) {
                    // Every .jpg address gets the same PNG file from disk, labelled image/png,
                    // whatever picture it names; real image hosts send the picture the address
                    // points to.
                    type = "image/png";
                    body = Files.readAllBytes(new File("stubs/picture.png").toPath());
                } else if (path.startsWith("/p/")) {
                    type = "text/html; charset=utf-8";
                    String post = path.split("/")[2];
                    // The post page holds only an og:image tag built from the post code in the
                    // path, whereas a real Instagram post page carries far more markup.
                    body = ("<html><head>\n<meta property=\"og:image\" content=\"http://www.instagram.com/p/" + post
                            + "/media.jpg\" />\n</head><body></body></html>\n").getBytes(StandardCharsets.UTF_8);
                } else {
                    code = 404;
                    body = "Not Found".getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null) return params;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static JSONObject api(String call, Map<String, String> p) throws JSONException {
        JSONObject answer = new JSONObject().put("success", 1);
        int start = p.containsKey("start") ? Integer.parseInt(p.get("start")) : 0;
        int me = p.containsKey("id_user") ? Integer.parseInt(p.get("id_user")) : 0;
        int friend = p.containsKey("id_friend") ? Integer.parseInt(p.get("id_friend")) : 0;
        switch (call) {
            case "readSongrams":
                return answer.put("data", page(newest(posts, null), start, me, "id_post", "url_yt", "ig_account", "id_users",
                        "gcm_id", "names", "song_name", "description", "url_ig", "thumbnail", "created", "total_likes", "total_comments"));
            case "searchSong": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject post : posts)
                    if (post.getString("song").toLowerCase().contains(p.get("song").toLowerCase())) found.add(post);
                return answer.put("data", page(newest(found, null), start, me, "id_post", "url_yt", "id_users", "gcm_id",
                        "names", "song_name", "thumbnail", "description", "pic_profile", "created", "total_likes", "total_comments"));
            }
            case "readpostfriend": {
                JSONObject user = find(users, "id", friend);
                JSONObject row = follow(me, friend);
                JSONObject profile = new JSONObject().put("id_users", friend).put("gcm_id", user.getString("gcm"))
                        .put("ig_account", user.getString("ig_account")).put("names", user.getString("names"))
                        .put("about", user.getString("about")).put("url_ig", user.getString("pic"))
                        .put("total_post", count(posts, "user", friend, null, 0))
                        .put("total_followers", count(follows, "followed", friend, "status", 0))
                        .put("total_following", count(follows, "follower", friend, "status", 0))
                        .put("total_views", user.getInt("views"))
                        .put("status_request", friend == me ? 30 : row == null ? JSONObject.NULL : row.get("status"))
                        .put("id_friendship", row == null ? JSONObject.NULL : row.get("id"));
                return answer.put("profile", new JSONArray().put(profile)).put("data", page(newest(posts, friend), start, me,
                        "id_post", "url_yt", "thumbnail", "id_user", "song_name", "description", "created", "total_likes",
                        "total_comments", "type_like"));
            }
            case "getFollowers":
            case "getFollowing": {
                boolean followers = call.equals("getFollowers");
                JSONArray data = new JSONArray();
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject row : follows)
                    if (row.getInt("status") == 0 && row.getInt(followers ? "followed" : "follower") == friend) rows.add(row);
                for (JSONObject row : rows.subList(Math.min(start, rows.size()), Math.min(start + 20, rows.size()))) {
                    JSONObject user = find(users, "id", row.getInt(followers ? "follower" : "followed"));
                    data.put(new JSONObject().put("id_users", user.getInt("id")).put("names", user.getString("names"))
                            .put("about", user.getString("about")).put("pic_profile", user.getString("pic")));
                }
                return answer.put("data", data);
            }
            case "readNotifications":
            case "readComments": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject comment : comments) {
                    JSONObject post = find(posts, "id", comment.getInt("post"));
                    if (call.equals("readComments") ? post.getInt("id") == Integer.parseInt(p.get("id_post"))
                            : post.getInt("user") == me && comment.getInt("user") != me) list.add(comment);
                }
                list.sort((a, b) -> b.optString("created").compareTo(a.optString("created")));
                JSONArray data = new JSONArray();
                for (JSONObject comment : list.subList(Math.min(start, list.size()), Math.min(start + 20, list.size()))) {
                    JSONObject user = find(users, "id", comment.getInt("user"));
                    data.put(new JSONObject().put("id_post", comment.getInt("post")).put("id_comment", comment.getInt("id"))
                            .put("id_user", user.getInt("id")).put("names", user.getString("names"))
                            .put("pic_profile", user.getString("pic")).put("comment", comment.getString("comment"))
                            .put("song_name", find(posts, "id", comment.getInt("post")).getString("song"))
                            .put("created", comment.getString("created")));
                }
                return answer.put("data", data);
            }
            case "addComment":
                comments.add(new JSONObject().put("id", comments.size() + 1).put("post", Integer.parseInt(p.get("id_post")))
                        .put("user", me).put("comment", p.get("comment"))
                        .put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                return answer;
            case "login":
                for (JSONObject user : users)
                    if (user.getString("email").equalsIgnoreCase(p.get("email")) && user.getString("password").equals(p.get("password")))
                        return answer.put("id_user", user.getInt("id")).put("token", UUID.randomUUID().toString())
                                .put("email", user.getString("email")).put("pic_profile", user.getString("pic"));
                return answer.put("success", 0);
            case "updatePicProfile":
                find(users, "id", me).put("pic", p.get("new_pic"));
                return answer;
            default:
                // The follow calls: those that send id_friendship change that row, the others the pair's row.
                Integer status = FOLLOW_STATUS.get(call);
                if (status == null) return answer.put("success", 0);
                JSONObject row = p.containsKey("id_friendship") ? find(follows, "id", Integer.parseInt(p.get("id_friendship")))
                        : follow(me, friend);
                if (row == null && !p.containsKey("id_friendship")) {
                    row = new JSONObject().put("id", follows.size() + 1).put("follower", me).put("followed", friend);
                    follows.add(row);
                }
                if (row == null) return answer.put("success", 0);
                row.put("status", status);
                return answer;
        }
    }

    private static final Map<String, Integer> FOLLOW_STATUS = new HashMap<>();

    static {
        for (String call : new String[]{"follow", "backFollow", "backFollow50"}) FOLLOW_STATUS.put(call, 0);
        for (String call : new String[]{"sendBackRequest", "backRequest", "sendRequest50", "sendRequest"}) FOLLOW_STATUS.put(call, 1);
        for (String call : new String[]{"unfollow", "unFollow50"}) FOLLOW_STATUS.put(call, 2);
        for (String call : new String[]{"cancelRequest0123", "cancelRequest50", "cancelRequest"}) FOLLOW_STATUS.put(call, 3);
    }

    /** Posts newest first, only those of one user when given. */
    private static List<JSONObject> newest(List<JSONObject> from, Integer user) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject post : from) if (user == null || post.getInt("user") == user) list.add(post);
        list.sort((a, b) -> b.optString("created").compareTo(a.optString("created")));
        return list;
    }

    /** Twenty posts from start, each with the named fields only. */
    private static JSONArray page(List<JSONObject> list, int start, int me, String... fields) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject post : list.subList(Math.min(start, list.size()), Math.min(start + 20, list.size()))) {
            JSONObject user = find(users, "id", post.getInt("user"));
            JSONArray likes = post.getJSONArray("likes");
            int liked = 0;
            for (int i = 0; i < likes.length(); i++) if (likes.getInt(i) == me) liked = 1;
            Map<String, Object> all = new HashMap<>();
            all.put("id_post", post.getInt("id"));
            all.put("url_yt", post.getString("url_yt"));
            all.put("id_users", user.getInt("id"));
            all.put("id_user", user.getInt("id"));
            all.put("ig_account", user.getString("ig_account"));
            all.put("gcm_id", user.getString("gcm"));
            all.put("names", user.getString("names"));
            all.put("url_ig", user.getString("pic"));
            all.put("pic_profile", user.getString("pic"));
            all.put("song_name", post.getString("song"));
            all.put("description", post.getString("description"));
            all.put("thumbnail", "http://img.youtube.com/vi/" + videoId(post.getString("url_yt")) + "/0.jpg");
            all.put("created", post.getString("created"));
            all.put("total_likes", likes.length());
            all.put("type_like", liked);
            all.put("total_comments", count(comments, "post", post.getInt("id"), null, 0));
            JSONObject item = new JSONObject();
            for (String field : fields) item.put(field, all.get(field));
            data.put(item);
        }
        return data;
    }

    /** YouTube's oEmbed for a video of the data file: its title and thumbnail, or null. */
    private static JSONObject oembed(String url) throws JSONException {
        String id = url == null ? null : videoId(url);
        for (JSONObject post : posts)
            if (videoId(post.getString("url_yt")).equals(id))
                return new JSONObject().put("title", post.getString("song"))
                        .put("thumbnail_url", "http://i.ytimg.com/vi/" + id + "/hqdefault.jpg");
        return null;
    }

    private static String videoId(String url) {
        Matcher m = Pattern.compile("v=([^&#]+)").matcher(url);
        // Without a v= parameter the whole address is taken as the id. A short-form video link
        // therefore matches only a post whose address is that same string, while YouTube's oEmbed
        // also reads such links.
        return m.find() ? m.group(1) : url;
    }

    private static JSONObject follow(int follower, int followed) throws JSONException {
        for (JSONObject row : follows)
            if (row.getInt("follower") == follower && row.getInt("followed") == followed) return row;
        return null;
    }

    private static JSONObject find(List<JSONObject> list, String key, int value) throws JSONException {
        for (JSONObject row : list) if (row.getInt(key) == value) return row;
        return null;
    }

    private static int count(List<JSONObject> list, String key, int value, String key2, int value2) throws JSONException {
        int n = 0;
        for (JSONObject row : list) if (row.getInt(key) == value && (key2 == null || row.getInt(key2) == value2)) n++;
        return n;
    }
}
