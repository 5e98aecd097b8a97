// Stand-in for Google Analytics (see GoogleAnalytics): hit builders produce the hit's parameter map.
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        private final Map<String, String> map = new HashMap<>();

        public ScreenViewBuilder() {
            map.put("&t", "screenview");
        }

        /** Takes the utm_* campaign parameters of the URL (utm_source -> &cs, ...). */
        public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
            if (url == null) {
                return this;
            }
            Uri uri = Uri.parse(url.contains("?") || url.contains("://") ? url : "?" + url);
            String[][] keys = {{"utm_source", "&cs"}, {"utm_medium", "&cm"}, {"utm_campaign", "&cn"},
                    {"utm_term", "&ck"}, {"utm_content", "&cc"}};
            for (String[] k : keys) {
                String v = uri.getQueryParameter(k[0]);
                if (v != null) {
                    map.put(k[1], v);
                }
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }
}
