/*
 * Response for an author's detail page: intro, a timestamp, article count, page number, tagline,
 * web address, the author and two article lists. Both lists start empty, while author stays null
 * unless set.
 */
package com.weldavik.network.info;

import com.weldavik.entity.AuthorEntity;
import com.weldavik.entity.ChinNewsEntity;
import com.weldavik.entity.RelationNewsEntity;

import java.util.ArrayList;
import java.util.List;

import com.weldavik.http.ApiResult2;

public class AuthorDetailInfo extends ApiResult2 {
    public String intro = "";      // 文章 id
    public long timestamp = 0;      // 免费截止时间 (free)
    public int articleCount = 0;    // attr
    public int pageNo = 0;          // type
    public String tagline = "";    // 标题
    public String webUrl = "";     // 文章网页地址
    public AuthorEntity author;
    public List<ChinNewsEntity> chinNews = new ArrayList<>();
    public List<RelationNewsEntity> relatedNews = new ArrayList<>();
}
