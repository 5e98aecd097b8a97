package com.weldavik;

import standin.StandInServer;

/**
 * The phone's part, with StartProgram: Robolectric creates the Application named "Test" + the manifest's application
 * class where there is one, before any test code runs. The app's first requests start in onCreate and build the HTTP
 * clients, which keep the trust store of that moment, so the stand-in server (and its JVM settings) is up first.
 */
public class TestZenmeNixApplication extends ZenmeNixApplication {
    @Override
    public void onCreate() {
        try {
            StandInServer.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}
