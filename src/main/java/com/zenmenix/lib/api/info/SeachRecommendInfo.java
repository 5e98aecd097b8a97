/*
 * Models the hot-search response as a list of ranked entries, each with an id, title, link, an int
 * attr and a long free value, all exposed through getters only.
 */
package com.zenmenix.lib.api.info;

import java.util.List;

/**
 * The hot-search list (pvrank.json): ranked articles with their paid flag (attr) and free-from time.
 */
public class SeachRecommendInfo {
    /**
     * Null when the response has no list, so getList() may return null.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String title;
        private String link;
        private int attr;
        private long free;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public int getAttr() {
            return attr;
        }

        public long getFree() {
            return free;
        }
    }
}
