// Part of the stand-in server (see StandInServer): the routes that answer the app's requests, one line per area.
package standin;

final class Routes {
    static void install(StandInServer server) {
        AccountRoutes.install(server);
        PayRoutes.install(server);
        AdRoutes.install(server);
        ShellRoutes.install(server);
        ArticleRoutes.install(server);
        AudioRoutes.install(server);
        NewsRoutes.install(server);
    }
}
