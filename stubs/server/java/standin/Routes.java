// Part of the stand-in server (see StandInServer): the routes that answer the app's requests, one line per area.
package standin;

final class Routes {
    static void install(StandInServer server) {
    }
}
