// Part of the stand-in server (see StandInServer): the ad server of the app's own ad module (com.quabevik.main).
//   GET  http://config.example/domain.php?id=<publisher id>  -> {"info":{"domain":"<layout prefix>"}} for a known
//        publisher (the app sets "19"); an unknown id gets no domain.
//   GET  <prefix>c=<ad id>&w=..&h=..&<device params>         -> the layout document of that ad position, read from
//        data/config.example/ad/<ad id>.json; an unknown position is 404 (the app reports "no ad", 401).
//   POST http://config.example/log.php?<device params>       -> impression log lines "adId,sid,bid,1[,params]";
//        "OK" when every line has that form (the app then drops its stored log), else "ERROR" (it keeps it).
// Tracking pixels (config.example/track.gif), the ad images, the zipped HTML5 ad and the video are data files;
// every request stays in server.log, where tests read what was tracked.
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdRoutes {
    static final String HOST = "config.example";
    static final String PUBLISHER = "19";
    static final String PREFIX = "http://config.example/ad.php?";

    /** Impression lines the log server accepted, in order. */
    public static final List<String> impressions = new CopyOnWriteArrayList<>();

    static void install(StandInServer server) {
        server.route(HOST, "/domain.php", request -> StandInServer.Response.json(PUBLISHER.equals(request.param("id"))
                ? "{\"info\":{\"domain\":\"" + PREFIX + "\"}}" : "{\"info\":{}}"));
        server.route(HOST, "/ad.php", request -> {
            String id = request.param("c");
            if (id == null || !id.matches("[A-Za-z0-9_]+") || request.param("w") == null) {
                return StandInServer.Response.status(404);
            }
            Path layout = server.data().resolve(HOST + "/ad/" + id + ".json");
            return Files.isRegularFile(layout) ? new StandInServer.Response(200, "application/json; charset=utf-8",
                    Files.readAllBytes(layout)) : StandInServer.Response.status(404);
        });
        server.route(HOST, "/log.php", request -> {
            String body = request.bodyText().trim();
            boolean ok = request.method.equals("POST") && !body.isEmpty();
            for (String line : body.split("\n")) {
                ok &= line.trim().matches("[^,]+,-?\\d+,-?\\d+,1(,.*)?");
            }
            if (ok) {
                for (String line : body.split("\n")) impressions.add(line.trim());
            }
            return new StandInServer.Response(200, "text/plain", (ok ? "OK" : "ERROR").getBytes(StandardCharsets.UTF_8));
        });
    }
}
