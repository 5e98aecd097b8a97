// Stand-in for the LinkedIn Mobile SDK (com.linkedin.platform; shipped as a zip, not served by Maven Central).
package com.linkedin.platform;

public class LISession {
    String accessToken;

    public boolean isValid() {
        return accessToken != null;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
