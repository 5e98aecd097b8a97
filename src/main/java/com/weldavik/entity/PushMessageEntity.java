/*
 * Serializable push message with topic id, article type, title and article URL.
 */
package com.weldavik.entity;

import java.io.Serializable;

public class PushMessageEntity implements Serializable {
    public String topic_id;
    public int article_type;
    public String title;
    public String article_url;
}
