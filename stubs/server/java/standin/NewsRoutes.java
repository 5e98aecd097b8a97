// Part of the stand-in server (see StandInServer): the news channels' dynamic requests. The channel lists themselves
// (global config and menu, top news with its wire feed, promos, ads and market indexes, most popular, opinion, podcast,
// gallery, video, section and topic lists, each with its next pages) are data files under data/www.newsportal.example/
// jsons/ and data/www.globalnews.example/jsons/; their items link to the articles, galleries and audio of the other areas
// (stubs/server/CHANNELS.txt lists them).
//   POST mapi.worldnews.example/api/search.jsp        page, size, keyword (URL-encoded once more by the app): the
//        server's own articles (every item of the channel lists) whose title or lead holds the keyword, newest first,
//        the matches marked <span class="hl">; "totle" is the number found. An empty keyword is refused.
//   POST mapi.worldnews.example/api/getPowerStatus.jsp uid, loginCode: the reader's rights, always "not subscribed"
//        (power, canip, caniv, canrd 0); uid 0 is the signed-out reader; a uid without a live session is refused
//        (403 when pushed out by the device limit, else 903, as AccountRoutes decides).
//   GET  mapi.worldnews.example/api/getPowerList.jsp   uid, loginCode: the reader's subscriptions: none.
//   GET  mapi.worldnews.example/api/appList.jsp        p: a page of the wire feed (data file appList-<p>.json beside
//        it; past the last page an empty list).
//   POST mapi.newsapp.example/api/subscribeSync.jsp    a purchase to sync: the stand-in has no paid order, so "unpaid".
//   GET  api.newsportal.example/net/china              where the reader is: abroad.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class NewsRoutes {
    private static final Gson gson = new Gson();

    static void install(StandInServer server) {
        server.route(AccountRoutes.MAPI, "/api/search.jsp", r -> search(server, r));
        server.route(AccountRoutes.MAPI, "/api/getPowerStatus.jsp", r -> {
            if (!"0".equals(r.param("uid")) && AccountRoutes.user(r) == null) return AccountRoutes.refusedOld(r);
            Map<String, Object> rights = new LinkedHashMap<>();
            for (String key : new String[]{"canip", "power", "subto", "caniv", "canrd"}) rights.put(key, 0);
            rights.put("sign", "");
            return AccountRoutes.old(0, "", rights);
        });
        server.route(AccountRoutes.MAPI, "/api/getPowerList.jsp", r -> {
            if (AccountRoutes.user(r) == null) return AccountRoutes.refusedOld(r);
            return AccountRoutes.old(0, "", Map.of("list", List.of(), "size", 0, "start", 0, "close", 0, "desc", "", "id", "", "type", 0));
        });
        server.route(AccountRoutes.MAPI, "/api/appList.jsp", r -> {
            String page = r.param("p") == null ? "1" : r.param("p");
            Path file = server.data().resolve(AccountRoutes.MAPI + "/api/appList-" + page.replaceAll("[^0-9]", "") + ".json");
            return Files.isRegularFile(file) ? new StandInServer.Response(200, StandInServer.typeOf(".json"), Files.readAllBytes(file))
                    : AccountRoutes.old(0, "", Map.of("list", List.of()));
        });
        server.route("mapi.newsapp.example", "/api/subscribeSync.jsp", r -> {
            if (AccountRoutes.user(r) == null) return AccountRoutes.refusedOld(r);
            return AccountRoutes.old(1, "No paid order was found for this purchase.", Map.of("power", 0, "subid", ""));
        });
        server.route("api.newsportal.example", "/net/china", r -> StandInServer.Response.json("{\"code\":0,\"china\":false}"));
    }

    private static StandInServer.Response search(StandInServer server, StandInServer.Request r) throws Exception {
        String keyword = r.param("keyword") == null ? "" : URLDecoder.decode(r.param("keyword"), "UTF-8").trim();
        if (keyword.isEmpty()) return AccountRoutes.old(1, "Please enter a keyword.", null);
        int page = Math.max(1, number(r.param("page"), 1)), size = Math.max(1, number(r.param("size"), 10));
        Pattern match = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        List<JsonObject> found = articles(server).stream()
                .filter(a -> match.matcher(text(a, "title")).find() || match.matcher(text(a, "leadin")).find())
                .sorted(Comparator.comparingLong((JsonObject a) -> a.has("time") ? a.get("time").getAsLong() : 0).reversed())
                .collect(Collectors.toList());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject a : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"id", "free", "time", "attr", "title", "leadin", "link", "type", "furl"}) {
                row.put(key, a.has(key) ? gson.fromJson(a.get(key), Object.class) : "");
            }
            row.put("author", a.has("author") ? text(a.getAsJsonObject("author"), "name") : "");
            row.put("topic", a.has("topic") ? text(a.getAsJsonObject("topic"), "name") : "");
            JsonObject picture = a.has("picture") && a.get("picture").isJsonObject() ? a.getAsJsonObject("picture") : new JsonObject();
            row.put("picdesc", text(picture, "desc"));
            row.put("piclink", text(picture, "link"));
            row.put("hlTitle", mark(match, text(a, "title")));
            row.put("hlContent", mark(match, text(a, "leadin")));
            row.put("content", text(a, "leadin"));
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", rows);
        data.put("keyword", keyword);
        data.put("page", page);
        data.put("size", size);
        data.put("totle", found.size());
        return AccountRoutes.old(0, "", data);
    }

    /** Every article item of the channel lists (objects with an id, a title and an .html link, audio left out), once each. */
    static Collection<JsonObject> articles(StandInServer server) throws Exception {
        Map<String, JsonObject> all = new LinkedHashMap<>();
        for (String folder : new String[]{"www.newsportal.example/jsons", "www.globalnews.example/jsons"}) {
            Path dir = server.data().resolve(folder);
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().collect(Collectors.toList())) {
                    collect(gson.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), JsonElement.class), all);
                }
            }
        }
        return all.values();
    }

    private static void collect(JsonElement e, Map<String, JsonObject> into) {
        if (e == null) return;
        if (e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) collect(item, into);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.has("title") && text(o, "link").endsWith(".html")
                    && !(o.has("isAudio") && o.get("isAudio").getAsBoolean())) {
                into.putIfAbsent(text(o, "id"), o);
            }
            for (Map.Entry<String, JsonElement> field : o.entrySet()) collect(field.getValue(), into);
        }
    }

    private static String mark(Pattern match, String text) {
        Matcher m = match.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement("<span class=\"hl\">" + m.group() + "</span>"));
        return m.appendTail(out).toString();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return otherwise;
        }
    }
}
