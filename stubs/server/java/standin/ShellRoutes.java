// Part of the stand-in server (see StandInServer): the requests of the settings, feedback, invite and push screens.
//   POST multipart https://mapiv5.newsapp.example/app_api/views/savev2Action (and the test environment's
//        madminv5test host): the feedback. Kept when the address is an e-mail and the message is not empty (it comes
//        URL-encoded), else refused with the reason; its pictures (file1..n) and zipped log (logfile) are kept with it.
//   GET  mapi.worldnews.example/api/getInviteCode.jsp?uid&loginCode: the signed-in user's invite (code, link, texts),
//        the same code each time; without a live session the old-style 403/903 refusal of AccountRoutes.
//   GET  mapi.worldnews.example/api/saveUroraPushing.jsp?pushid&sign&uid&loginCode: the JPush registration id.
//        Kept with its uid ("0" when signed out); a uid given must be a live session. sign is MD5(device id + pushid +
//        salt), but the request does not carry the device id, so only its form (an MD5) can be checked.
//   POST https://api.linkedin.com/v1/people/~/shares (the LinkedIn REST API that ShareUtils posts to, reached here
//        through the proxy): kept with a Bearer token and a JSON body whose content has a submitted-url (201), else
//        401 (no token) or 400.
//   GET  the web pages that settings and the menu open (FAQ, privacy, terms, CEIC, download, live pages): data files,
//        served as HTML (the FAQ page has no extension), a folder's index.html for a path ending in "/". The pages on
//        hosts with .html names (contact, about, invite code) are plain data files. The site sign-in pages
//        (www.acme.example and www.portal.example /user-login/) are a form whose script hands the site user to the
//        page's "zenmenix" object (cxWapLoginSuccess).
package standin;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ShellRoutes {
    private static final Gson gson = new Gson();

    /** One feedback as kept: its fields (message decoded) and the files that came with it (part name -> size). */
    public static final class Feedback {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, Integer> files = new LinkedHashMap<>();
    }

    public static final List<Feedback> feedback = new CopyOnWriteArrayList<>();
    /** What was shared to LinkedIn (the JSON bodies accepted). */
    public static final List<Map<?, ?>> linkedInShares = new CopyOnWriteArrayList<>();
    /** push registration id -> the uid it was sent with ("0" signed out). */
    public static final Map<String, String> pushIds = new ConcurrentHashMap<>();

    static void install(StandInServer server) {
        for (String host : new String[]{"mapiv5.newsapp.example", "madminv5test.newsapp.example"}) {
            server.route(host, "/app_api/views/savev2Action", ShellRoutes::feedback);
        }
        server.route(AccountRoutes.MAPI, "/api/getInviteCode.jsp", r -> {
            String uid = AccountRoutes.user(r);
            if (uid == null) return AccountRoutes.refusedOld(r);
            String code = "CX" + Long.toString(Long.parseLong(uid) * 7919L, 36).toUpperCase();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("inviteCode", code);
            data.put("link", "http://www.meridiantimes.example/invite/" + code);
            data.put("subject", "A month of Meridian Times, on me");
            data.put("content", "I am gifting you one month of complimentary access to Meridian Times.");
            data.put("desc", "Invite a friend with your code " + code + ": they read Meridian Times free for a month.");
            return AccountRoutes.old(0, "", data);
        });
        server.route(AccountRoutes.MAPI, "/api/saveUroraPushing.jsp", r -> {
            String pushId = r.param("pushid"), uid = r.param("uid"), sign = r.param("sign");
            if (pushId == null || pushId.isEmpty()) return answer(1, "No push id");
            if (sign == null || !sign.matches("[0-9a-f]{32}")) return answer(1, "Sign error");
            if (uid != null && !uid.isEmpty() && !uid.equals("0") && AccountRoutes.user(r) == null) {
                return AccountRoutes.refusedOld(r);
            }
            pushIds.put(pushId, uid == null ? "0" : uid);
            return answer(0, "");
        });
        server.route("api.linkedin.com", "/v1/people/~/shares", r -> {
            String auth = r.headers.getOrDefault("authorization", "");
            if (!r.method.equals("POST") || !auth.startsWith("Bearer ") || auth.length() <= 7) return StandInServer.Response.status(401);
            Map<?, ?> share = gson.fromJson(r.bodyText(), Map.class);
            Object content = share == null ? null : share.get("content");
            if (!(content instanceof Map) || !String.valueOf(((Map<?, ?>) content).get("submitted-url")).startsWith("http")) {
                return new StandInServer.Response(400, "application/json", "{\"message\":\"content.submitted-url is required\"}".getBytes(StandardCharsets.UTF_8));
            }
            linkedInShares.add(share);
            return new StandInServer.Response(201, "application/json", ("{\"updateKey\":\"UPDATE-" + linkedInShares.size() + "\"}").getBytes(StandardCharsets.UTF_8));
        });
        for (String host : new String[]{"ceic.northwind-intl.example", "ceic.harborpost.example", "www.northwind-intl.example",
                "mobile.northwind.example", "www.news-portal.example", "www.harborpost.example", "www.acme.example", "www.portal.example"}) {
            server.route(host, "/", r -> {
                Path page = server.data().resolve(host + URLDecoder.decode(r.path, "UTF-8") + (r.path.endsWith("/") ? "index.html" : "")).normalize();
                return page.startsWith(server.data()) && Files.isRegularFile(page)
                        ? new StandInServer.Response(200, "text/html; charset=utf-8", Files.readAllBytes(page))
                        : StandInServer.Response.status(404);
            });
        }
    }

    private static StandInServer.Response feedback(StandInServer.Request r) throws Exception {
        String email = r.param("mobileoremail"), message = r.param("message");
        message = message == null ? "" : URLDecoder.decode(message, "UTF-8").trim();
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return answer(1, "Please enter a valid email address.");
        if (message.isEmpty()) return answer(1, "Please describe the problem.");
        if (r.param("device_id") == null || r.param("device_id").isEmpty()) return answer(1, "Unknown device.");
        Feedback kept = new Feedback();
        kept.fields.putAll(r.params);
        kept.fields.put("message", message);
        for (Map.Entry<String, byte[]> part : r.parts.entrySet()) {
            if (!r.params.containsKey(part.getKey())) kept.files.put(part.getKey(), part.getValue().length);
        }
        feedback.add(kept);
        return answer(0, "Thank you for your feedback.");
    }

    private static StandInServer.Response answer(int code, String msg) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", code);
        json.put("msg", msg);
        return StandInServer.Response.json(gson.toJson(json));
    }
}
