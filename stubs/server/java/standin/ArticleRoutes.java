// Part of the stand-in server (see StandInServer): the requests of the article pages. The articles themselves are data
// files: the page an article link names is served at the same path with "/app" before its name (.../app/<name>.html),
// and its JSON beside it (.../app/<name>.json), as the app derives them (CommonUtils.addAppSegment, htmlToJsonUrl).
//   POST mapi.worldnews.example/api/saveCollection.jsp   uid, loginCode, artid, link: keeps the article in the user's
//        saved list (the article must be one the server has); without a live session the 403/903 of AccountRoutes.
//   POST mapi.worldnews.example/api/dropCollection.jsp   uid, loginCode, artid: takes it out (refused if not saved).
//   POST mapi.worldnews.example/api/listCollection.jsp   uid, loginCode: the saved list, newest first.
//   POST mapi.worldnews.example/api/getShareInfo.jsp     article = Base64("<platform>|<id>|" + Base64(url)): what a share
//        of that article shows (title, lead, link, picture); refused for an article the server does not have.
//   POST gw.newsapp.example/redpacket/shareContent       uid, loginCode, contentId, contentUrl, shareFrom: a red packet is
//        a subscriber's gift, and the stand-in's readers are never subscribed: refused ("not subscribed").
//   GET  www.newsapp.example/live-app/                   the web channel's page (its folder's index.html).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public final class ArticleRoutes {
    private static final Gson gson = new Gson();
    /** uid -> article id -> the saved row (id, link, title, ... addtime), in saving order. */
    public static final Map<String, Map<String, Map<String, Object>>> saved = new ConcurrentHashMap<>();

    static void install(StandInServer server) {
        server.route(AccountRoutes.MAPI, "/api/saveCollection.jsp", r -> {
            String uid = AccountRoutes.user(r);
            if (uid == null) return AccountRoutes.refusedOld(r);
            JsonObject article = article(server, r.param("link"));
            if (article == null || !article.get("id").getAsString().equals(r.param("artid"))) return AccountRoutes.old(1, "Article not found.", null);
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"id", "free", "attr", "title", "type"}) row.put(key, gson.fromJson(article.get(key), Object.class));
            row.put("leadin", article.has("leadin") ? article.get("leadin").getAsString() : "");
            row.put("link", r.param("link"));
            row.put("furl", "");
            row.put("time", System.currentTimeMillis());
            row.put("addtime", System.currentTimeMillis());
            Map<String, Map<String, Object>> list = saved.computeIfAbsent(uid, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
            list.remove(r.param("artid"));
            list.put(r.param("artid"), row);
            return AccountRoutes.old(0, "", null);
        });
        server.route(AccountRoutes.MAPI, "/api/dropCollection.jsp", r -> {
            String uid = AccountRoutes.user(r);
            if (uid == null) return AccountRoutes.refusedOld(r);
            Map<String, Map<String, Object>> list = saved.get(uid);
            if (list == null || list.remove(String.valueOf(r.param("artid"))) == null) return AccountRoutes.old(1, "This article is not in your saved list.", null);
            return AccountRoutes.old(0, "", null);
        });
        server.route(AccountRoutes.MAPI, "/api/listCollection.jsp", r -> {
            String uid = AccountRoutes.user(r);
            if (uid == null) return AccountRoutes.refusedOld(r);
            List<Map<String, Object>> rows = new ArrayList<>(saved.getOrDefault(uid, Map.of()).values());
            Collections.reverse(rows);
            return AccountRoutes.old(0, "", Map.of("list", rows, "size", rows.size()));
        });
        server.route(AccountRoutes.MAPI, "/api/getShareInfo.jsp", r -> {
            String[] parts = decode(r.param("article")).split("\\|", 3);
            JsonObject article = parts.length == 3 ? article(server, decode(parts[2])) : null;
            if (article == null || !article.get("id").getAsString().equals(parts[1])) return AccountRoutes.old(1, "Article not found.", null);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("desc", article.get("title").getAsString());
            data.put("lead", article.has("leadin") ? article.get("leadin").getAsString() : "");
            data.put("link", decode(parts[2]).trim());
            data.put("logo", "https://file.newsportal.example/images/share.png");
            return AccountRoutes.old(0, "", data);
        });
        server.route("gw.newsapp.example", "/redpacket/shareContent", r -> {
            if (AccountRoutes.user(r) == null) return AccountRoutes.refusedOld(r);
            return AccountRoutes.old(1, "Red packets are a subscriber's gift. Subscribe to send one.", null);
        });
        server.route("www.newsapp.example", "/live-app/", r -> {
            Path page = server.data().resolve("www.newsapp.example" + r.path + (r.path.endsWith("/") ? "index.html" : "")).normalize();
            return page.startsWith(server.data()) && Files.isRegularFile(page)
                    ? new StandInServer.Response(200, "text/html; charset=utf-8", Files.readAllBytes(page))
                    : StandInServer.Response.status(404);
        });
    }

    /** The "data" of the article JSON that an article link (http or https) names, or null when there is none. */
    static JsonObject article(StandInServer server, String link) throws Exception {
        if (link == null || !link.matches("https?://[^/]+/.+\\.html")) return null;
        String path = link.substring(link.indexOf("//") + 2);
        int slash = path.lastIndexOf('/');
        Path file = server.data().resolve(path.substring(0, slash) + "/app" + path.substring(slash, path.length() - 5) + ".json").normalize();
        if (!file.startsWith(server.data()) || !Files.isRegularFile(file)) return null;
        return gson.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), JsonObject.class).getAsJsonObject("data");
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getMimeDecoder().decode(base64 == null ? "" : base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
