/*
 * Holds a rule number and a list of Info items, each of which mapTopNewsBean converts into a
 * TopNewsBean.
 */
package com.weldavik.entity;

import com.weldavik.db.bean.TopNewsBean;

import java.util.ArrayList;

public class CustomInfo {
    int rule;
    ArrayList<Info> list;

    public ArrayList<Info> getList() {
        return list;
    }

    public int getRule() {
        return rule;
    }

    public void setList(ArrayList<Info> list) {
        this.list = list;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    /**
     * Info fields are package-private and set through setters; position is stored here but not
     * copied by mapTopNewsBean.
     */
    public static class Info {
        String topic;
        String title;
        String leadin;
        String link;
        String image;
        String button;
        int position;
        int type;

        public String getButton() {
            return button;
        }

        public String getImage() {
            return image;
        }

        public String getLeadin() {
            return leadin;
        }

        public String getLink() {
            return link;
        }

        public int getPosition() {
            return position;
        }

        public String getTitle() {
            return title;
        }

        public String getTopic() {
            return topic;
        }

        public int getType() {
            return type;
        }

        public TopNewsBean mapTopNewsBean() {
            // Copies the six text fields one to one, with image becoming picture_link and button
            // becoming urlButton, before the type sets the layout values.
            TopNewsBean topNewsBean = new TopNewsBean();
            topNewsBean.topic_name = topic;
            topNewsBean.title = title;
            topNewsBean.leadin = leadin;
            topNewsBean.link = link;
            topNewsBean.picture_link = image;
            topNewsBean.urlButton = button;
            // Types 1 and 2 also set ad_type to -1 and type to 11. Type 3 sets type to 11 but
            // leaves ad_type at the bean's default, and type 4 sets type to 10. Any other value
            // leaves mode, ad_type and type at their defaults; for example, type 0 yields a bean
            // with only the copied text fields.
            switch (type) {
                //Type = 1 时 mode取9.        2-mode取10   3-mode取11    4-mode取12
                case 1:
                    topNewsBean.mode = 9;
                    topNewsBean.ad_type = -1;
                    topNewsBean.type = 11;
                    break;
                case 2:
                    topNewsBean.mode = 10;
                    topNewsBean.ad_type = -1;
                    topNewsBean.type = 11;
                    break;
                case 3:
                    topNewsBean.mode = 11;
                    topNewsBean.type = 11;
                    break;
                case 4:
                    topNewsBean.mode = 12;
                    topNewsBean.type = 10;
                    break;
            }
            return topNewsBean;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setLeadin(String leadin) {
            this.leadin = leadin;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
