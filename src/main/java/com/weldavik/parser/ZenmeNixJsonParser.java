/*
 * Converts JSON response strings from the server into the app's result and bean objects, plus two
 * builders that assemble audio-playlist and payment-status objects from data already in memory.
 * Most public parsers follow one path: toJsonObject turns the text into a JSONObject or null,
 * applyBaseFields copies "code" and "text" into the result, and a bad code returns early.
 * Otherwise the "data" object is read and each array entry goes to a private item parser that
 * fills one bean. The class keeps no state of its own. Some paths have side effects: a global
 * value store, an analytics hit, and CommonUtils.handleDeviceLimit on each base-field pass.
 */
package com.weldavik.parser;

import android.text.TextUtils;
import android.util.Log;

import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.utils.CryptoUtils;
import com.zenmenix.lib.utils.GlobalDataUtils;
import com.zenmenix.lib.utils.StringUtils;
import com.zenmenix.lib.utils.UtilsLog;
import com.zenmenix.player.audio.AudioBean;
import com.zenmenix.player.audio.JSAudioInfo;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.config.DeviceInfo;
import com.weldavik.db.bean.AdBean;
import com.weldavik.db.bean.GalleryBean;
import com.weldavik.db.bean.GalleryDetailBean;
import com.weldavik.db.bean.MarketZHISHU;
import com.weldavik.db.bean.MostPopularBean;
import com.weldavik.db.bean.OpinionBean;
import com.weldavik.db.bean.SavedArticleBean;
import com.weldavik.db.bean.SearchResultBean;
import com.weldavik.db.bean.ShareBean;
import com.weldavik.db.bean.SyncPaymentStatusBean;
import com.weldavik.db.bean.TopNewsBean;
import com.weldavik.db.bean.TopicBean;
import com.weldavik.db.bean.WireFeedBean;
import com.weldavik.entity.AuthorEntity;
import com.weldavik.entity.ChinNewsEntity;
import com.weldavik.entity.MenuEntity;
import com.weldavik.entity.PowerBean;
import com.weldavik.entity.PushMessageEntity;
import com.weldavik.entity.RelationNewsEntity;
import com.weldavik.http.ApiResult2;
import com.weldavik.network.info.AdListInfo;
import com.weldavik.network.info.AuthorDetailInfo;
import com.weldavik.network.info.CountInfo;
import com.weldavik.network.info.GalleryListInfo;
import com.weldavik.network.info.InviteInfo;
import com.weldavik.network.info.MarketIndexInfo;
import com.weldavik.network.info.MostPopularInfo;
import com.weldavik.network.info.OpinionListInfo;
import com.weldavik.network.info.PagingInfo;
import com.weldavik.network.info.PowerInfo;
import com.weldavik.network.info.RedPacShareInfo;
import com.weldavik.network.info.SavedArticlesInfo;
import com.weldavik.network.info.SearchResultInfo;
import com.weldavik.network.info.ShareInfo;
import com.weldavik.network.info.TimestampInfo;
import com.weldavik.network.info.TitledCountInfo;
import com.weldavik.network.info.TopNewsInfo;
import com.weldavik.network.info.TopicDetailInfo;
import com.weldavik.network.info.TopicListInfo;
import com.weldavik.network.info.WireFeedInfo;
import com.weldavik.util.AppPrefs;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.DateUtils;
import com.weldavik.util.LogUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DESC:json工具类
 */

public class ZenmeNixJsonParser {
    /**
     * Log tag used by toJsonObject when an input string cannot be parsed.
     */
    public static final String TAG = "ZenmeNixParser";

    /**
     * 解析文章推送消息
     */
    public static PushMessageEntity parsePushMessage(String jsonString) {
        JSONObject object = toJsonObject(jsonString);
        // The entity is created before the null check, so an empty or malformed string still
        // returns a non-null entity whose fields keep their initial values; callers never get null
        // here.
        PushMessageEntity result = new PushMessageEntity();
        if (object != null) {

            // Explicit fallbacks mean a push without "article_type" gets -1 and missing text keys
            // get "", so callers can test for -1 rather than 0.
            result.title = object.optString("title", "");
            result.article_type = object.optInt("article_type", -1);
            result.topic_id = object.optString("topic_id", "");
            result.article_url = object.optString("article_url", "");
        }
        return result;
    }

    /**
     * Reads share data from top-level keys ("shareImage", "shareKey", "shareTitle", "shareUrl",
     * "shareSummary"), not from a nested "data" object as parseShareInfo does.
     */
    public static RedPacShareInfo parseRedPacShareInfo(String jsonString) {
        RedPacShareInfo result = new RedPacShareInfo();
        JSONObject object = toJsonObject(jsonString);
        if (object != null) {
            // applyBaseFields returns the same instance it receives, so the cast back to
            // RedPacShareInfo is valid and no share fields are lost.
            result = (RedPacShareInfo) applyBaseFields(object, result);
            // Only a code of -1 stops parsing; any other code, including a non-zero server error,
            // still lets the share fields be read.
            if (result.code == -1) {
                return result;
            }
            String temp = object.optString("shareImage", "");
            // org.json's optString turns a JSON null into the text "null", so that text is mapped
            // to "" to keep the image URL empty instead of a literal "null" link.
            if (temp.equals("null")) {
                temp = "";
            }
            result.imageUrl = temp;
            result.key = object.optString("shareKey", "");
            result.title = object.optString("shareTitle", "");
            result.url = object.optString("shareUrl", "");
            result.description = object.optString("shareSummary", "");

        } else {
            // A missing or malformed body is reported as code -1, the same value applyBaseFields
            // uses when "code" is absent.
            result.code = -1;
        }
        return result;
    }

    /**
     * Fills one related-news entry; the object must be non-null because optString is called on it
     * with no guard. The picture link is read from the nested "picture" object, and pic stays
     * unset when that object is absent.
     */
    private static RelationNewsEntity parseRelationNews(JSONObject object) {
        RelationNewsEntity entity = new RelationNewsEntity();
        entity.desc = object.optString("desc", "");
        entity.id = object.optInt("id", -1);
        entity.type = object.optInt("type", -1);
        entity.url = object.optString("link", "");
        JSONObject pictureObj = object.optJSONObject("picture");
        if (pictureObj != null) {
            entity.pic = pictureObj.optString("link", "");
        }

        return entity;
    }

    /**
     * Unlike most parsers, the possibly null JSONObject goes straight to applyBaseFields, which
     * sets code -1 for null and still calls handleDeviceLimit.
     */
    public static ApiResult2 parseBaseResult(String jsonString) {
        ApiResult2 result = new ApiResult2();
        JSONObject object = toJsonObject(jsonString);
        return applyBaseFields(object, result);

    }

    /**
     * The uid argument is not read from the JSON; it is stamped onto every parsed saved article so
     * each bean records which user it belongs to.
     */
    public static SavedArticlesInfo parseSavedArticles(String jsonString,
                                                       String uid) {
        SavedArticlesInfo result = new SavedArticlesInfo();
        JSONObject object = toJsonObject(jsonString);
        if (object != null) {
            result = (SavedArticlesInfo) applyBaseFields(object, result);
            // Any non-zero code returns before the list is touched, so savedArticles stays as the
            // result initialized it.
            if (result.code != 0) {
                return result;
            }
            JSONObject subObject = object.optJSONObject("data");
            if (subObject != null) {
                JSONArray array = subObject.optJSONArray("list");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // A null array slot still produces a bean, because parseSavedArticle
                        // returns an empty bean for null input, so list size matches the JSON
                        // array length.
                        SavedArticleBean subTest = parseSavedArticle(
                                array.optJSONObject(i), uid);
                        result.savedArticles.add(subTest);
                    }
                }

                // 解析分页数据
                result.total = subObject.optInt("size");

            }
        } else {
            result.code = -1;
        }
        return result;
    }

    /**
     * Besides the result list, copies paging details from "data": keyword, page number, page size
     * and the total hit count.
     */
    public static SearchResultInfo parseSearchResults(String jsonString) {
        SearchResultInfo result = new SearchResultInfo();
        JSONObject object = toJsonObject(jsonString);
        if (object != null) {
            result = (SearchResultInfo) applyBaseFields(object, result);
            if (result.code != 0) {
                return result;
            }
            JSONObject subObject = object.optJSONObject("data");
            if (subObject != null) {
                JSONArray array = subObject.optJSONArray("list");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        SearchResultBean subTest = parseSearchResult(array
                                .optJSONObject(i));
                        result.results.add(subTest);
                    }
                }

                // 解析分页数据
                result.keyword = subObject.optString("keyword");
                // Paging values come from the keys "page", "size" and "totle"; a missing key gives
                // 0 through optInt, so a response without paging data reads as page 0 of 0.
                result.pageNo = subObject.optInt("page");
                result.pageSize = subObject.optInt("size");
                result.total = subObject.optInt("totle");

            }
        } else {
            result.code = -1;
        }
        return result;
    }

    /**
     * Returns an empty bean rather than null for a null slot, so search results always line up
     * one-to-one with the JSON array.
     */
    private static SearchResultBean parseSearchResult(JSONObject object) {
        SearchResultBean result = new SearchResultBean();
        if (object == null) {
            return result;
        }
        // Top News 字段
        result.id = object.optString("id");
        // "free" is read as a long, so a flag sent as a number or numeric string is accepted;
        // anything else yields 0.
        result.free = object.optLong("free");
        result.time = object.optLong("time");
        result.attr = object.optInt("attr");
        result.title = object.optString("title");
        result.leadin = object.optString("leadin");
        result.link = object.optString("link");
        result.type = object.optInt("type");

        result.author = object.optString("author");
        result.topic = object.optString("topic");

        // 图片picture字段
        result.picdesc = object.optString("picdesc");
        result.piclink = object.optString("piclink");

        // The highlight fields hlTitle and hlContent are copied as sent; any markup in them is not
        // stripped here.
        result.furl = object.optString("furl");
        result.hlTitle = object.optString("hlTitle");
        result.hlContent = object.optString("hlContent");
        result.content = object.optString("content");
        return result;
    }

    /**
     * Same behaviour as parseBaseResult: only the base code and message are read, and a null JSON
     * object gives code -1.
     */
    public static ApiResult2 parseActionResult(String jsonString) {
        ApiResult2 result = new ApiResult2();
        JSONObject object = toJsonObject(jsonString);
        return applyBaseFields(object, result);

    }

    /**
     * Reads share data from the nested "data" object: "logo" becomes the image, "desc" the title,
     * "link" the URL and "lead" the description.
     */
    public static ShareInfo parseShareInfo(String jsonString) {
        ShareInfo result = new ShareInfo();
        JSONObject object = toJsonObject(jsonString);
        if (object != null) {
            result = (ShareInfo) applyBaseFields(object, result);
            // Only -1 stops parsing, so other non-zero codes still let the share fields be read if
            // "data" is present.
            if (result.code == -1) {
                return result;
            }
            JSONObject subObject = object.optJSONObject("data");
            if (subObject != null) {
                String temp = subObject.optString("logo", "");
                // A JSON null logo comes back from optString as the text "null" and is blanked so
                // the UI does not try to load it as a URL.
                if (temp.equals("null")) {
                    temp = "";
                }
                result.imageUrl = temp;
                result.title = subObject.optString("desc", "");
                result.url = subObject.optString("link", "");
                result.description = subObject.optString("lead", "");

            }
        } else {
            result.code = -1;
        }
        return result;
    }

    /**
     * Returns null for null input; both callers check for null before assigning, so a wire-feed
     * result's share field is only replaced by a real bean.
     */
    private static ShareBean parseShareBean(JSONObject object) {
        if (object == null) {
            return null;
        }
        ShareBean result = new ShareBean();
        result.logo = object.optString("logo");
        result.summary = object.optString("summary");
        result.summaryLink = object.optString("summaryLink");
        result.title = object.optString("title");
        result.web_url = object.optString("web_url");
        return result;
    }

    /**
     * When the body is missing or malformed, code is set to -1 directly and applyBaseFields is not
     * called, so handleDeviceLimit runs only for parsed bodies here.
     */
    public static ApiResult2 parseStatusResult(String jsonString) {
        ApiResult2 result = new ApiResult2();
        JSONObject object = toJsonObject(jsonString);
        if (object != null) {
            result = applyBaseFields(object, result);
        } else {
            result.code = -1;
        }
        return result;
    }

    /**
     * Returns null for an empty input string, but a non-empty malformed string gives an empty
     * bean, so callers must handle both cases.
     */
    public static SyncPaymentStatusBean parsePaymentStatus(String in) {
        if (TextUtils.isEmpty(in)) {
            return null;
        }
        // json转实体类
        JSONObject obj = toJsonObject(in);
        SyncPaymentStatusBean paymentBean = new SyncPaymentStatusBean();
        if (obj != null) {
            // "amount" must be a decimal string: a missing key gives "" and the BigDecimal
            // constructor then throws NumberFormatException, which this method does not catch.
            paymentBean.amount = new BigDecimal(obj.optString("amount"));
            paymentBean.uid = obj.optString("uid");
            paymentBean.loginCode = obj.optString("loginCode");
            paymentBean.sign = obj.optString("sign");
            paymentBean.transactionId = obj.optString("transactionId");
            // Times are read as raw longs with no unit conversion; buildPaymentStatus writes them
            // in seconds, so this parser expects the same unit.
            paymentBean.paymentChannel = obj.optInt("paymentChannel");
            paymentBean.transactionBeginTime = obj
                    .optLong("transactionBeginTime");
            paymentBean.transactionEndTime = obj.optLong("transactionEndTime");
            paymentBean.maturityTime = obj.optLong("maturityTime");
            paymentBean.status = obj.optInt("status");
        }
        return paymentBean;
    }

    /**
     * Unlike the list parsers, the data fields are read before the base fields and with no code
     * check, so "power" and "subid" are copied even when the response reports an error.
     */
    public static TitledCountInfo parseSubscriptionInfo(String furtherUrls) {
        TitledCountInfo result = new TitledCountInfo();
        JSONObject object = toJsonObject(furtherUrls);
        if (object != null) {
            if (object.has("data")) {
                JSONObject subObject = object.optJSONObject("data");
                if (subObject != null) {
                    // "power" is stored in status and "subid" in message; a missing "power" gives
                    // status 0.
                    result.status = subObject.optInt("power");
                    result.message = subObject.optString("subid");
                }
            }
        } else {
            result.code = -1;
        }
        // applyBaseFields runs last and overwrites code; for a null object it sets -1 again, which
        // matches the else branch above.
        return (TitledCountInfo) applyBaseFields(object, result);
    }

    /**
     * Each list entry is a wrapper: "mode" sits on the outer object while the article itself is
     * under "news". The object must be non-null because optJSONObject is called on it directly.
     */
    private static TopNewsBean parseTopNews(JSONObject object) {
        TopNewsBean subTest = new TopNewsBean();
        JSONObject obj = object.optJSONObject("news");
        // Without a "news" object the bean is returned before mode is read, so mode keeps its
        // initial value and is not 0 from the JSON.
        if (obj == null) return subTest;
        subTest.mode = object.optInt("mode");
        // Top News 字段
        subTest.id = obj.optString("id");

        //子对象
        JSONObject topicObject = obj.optJSONObject("topic");
        JSONObject authorObject = obj.optJSONObject("author");
        if (topicObject != null) {
            subTest.topic_id = topicObject.optString("id");
            subTest.topic_name = topicObject.optString("name");
        }
        if (authorObject != null) {
            subTest.author_head = authorObject.optString("head");
            subTest.author_name = authorObject.optString("name");
        }
        // The mode decides which picture data is read: mode 8 reads the "pictures" array into a
        // list, and any other mode reads the single "picture" object. For example, mode 8 with two
        // picture entries gives a list of two, and picture_link is left unset.
        if (subTest.mode == 8) {
            JSONArray array = obj.optJSONArray("pictures");
            if (array != null) {
                List<GalleryBean.PicturesBean> pictures = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object1 = array.optJSONObject(i);
                    // Non-object entries in "pictures" are skipped, so the list can be shorter
                    // than the JSON array.
                    if (object1 != null) {
                        GalleryBean.PicturesBean p =
                                new GalleryBean.PicturesBean();
                        p.setLink(object1.optString("link"));
                        p.setDesc(object1.optString("desc"));
                        pictures.add(p);
                    }
                }
                subTest.pictures = pictures;
            }
        } else {
            // 图片picture字段
            JSONObject pictureObject = obj.optJSONObject("picture");
            if (pictureObject != null) {
                subTest.picture_desc = pictureObject.optString("desc");
                subTest.picture_link = pictureObject.optString("link");
            }
        }
        // Unlike parseTopNewsItem, this also reads "furl" and "isAudio", which buildAudioInfo and
        // the audio beans depend on when the list holds audio items.
        subTest.free = obj.optLong("free");
        subTest.time = obj.optLong("time");
        subTest.attr = obj.optInt("attr");
        subTest.title = obj.optString("title");
        subTest.leadin = obj.optString("leadin");
        subTest.link = obj.optString("link");
        subTest.type = obj.optInt("type");
        subTest.furl = obj.optString("furl");
        subTest.video = obj.optString("video");
        subTest.isAudio = obj.optBoolean("isAudio");

        return subTest;
    }

    /**
     * Any non-zero code returns early. Otherwise each "list" entry goes through parseTopNews, and
     * the "next" value is kept in title as the pointer to the following page.
     */
    public static TopNewsInfo parseTopNewsList(String furtherUrls) {
        TopNewsInfo result = new TopNewsInfo();
        JSONObject object = toJsonObject(furtherUrls);
        if (object != null) {
            result = (TopNewsInfo) applyBaseFields(object, result);
            if (result.code != 0) {
                return result;
            }
            JSONObject subObject = object.optJSONObject("data");
            if (subObject != null) {
                JSONArray array = subObject.optJSONArray("list");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // A null array slot reaches parseTopNews, which calls optJSONObject on its
                        // argument, so every list entry is expected to be an object.
                        TopNewsBean subTest = parseTopNews(array
                                .optJSONObject(i));
                        result.news.add(subTest);
                    }
                }

                // 解析分页数据
                result.title = subObject.optString("next");
            }
        } else {
            result.code = -1;
        }
        return result;
    }

    /**
     * Parses a flat article object with no "mode" wrapper and only the single "picture" object;
     * "furl", "isAudio" and "mode" are not read, so those fields keep their initial values.
     */
    private static TopNewsBean parseTopNewsItem(JSONObject object) {
        TopNewsBean subTest = new TopNewsBean();
        if (object == null) {
            return subTest;
        }
        // Top News 字段
        subTest.id = object.optString("id");
        // 主题字段
        JSONObject topicObject = object.optJSONObject("topic");
        // 图片picture字段
        JSONObject pictureObject = object.optJSONObject("picture");

        JSONObject authorObject = object.optJSONObject("author");
        if (topicObject != null) {
            subTest.topic_id = topicObject.optString("id");
            subTest.topic_name = topicObject.optString("name");
        }
        if (pictureObject != null) {
            subTest.picture_desc = pictureObject.optString("desc");
            subTest.picture_link = pictureObject.optString("link");
        }
        if (authorObject != null) {
            subTest.author_head = authorObject.optString("head");
            subTest.author_name = authorObject.optString("name");
        }
        subTest.free = object.optLong("free");
        subTest.time = object.optLong("time");
        subTest.attr = object.optInt("attr");
        subTest.title = object.optString("title");
        subTest.leadin = object.optString("leadin");
        subTest.link = object.optString("link");
        subTest.type = object.optInt("type");
        subTest.video = object.optString("video");

        return subTest;
    }

    /**
     * Returns a topic detail: the articles come from "list" through parseTopNewsItem, the paging
     * token from "next", and the topic header from the nested "topic" object.
     */
    public static TopicDetailInfo parseTopNewsPage(String furtherUrls) {
        TopicDetailInfo result = new TopicDetailInfo();
        JSONObject object = toJsonObject(furtherUrls);
        if (object != null) {
            result = (TopicDetailInfo) applyBaseFields(object, result);
            if (result.code != 0) {
                return result;
            }
            JSONObject subObject = object.optJSONObject("data");
            if (subObject != null) {
                JSONArray array = subObject.optJSONArray("list");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        TopNewsBean subTest = parseTopNewsItem(array
                                .optJSONObject(i));
                        result.news.add(subTest);
                    }
                }

                // 解析分页数据
                result.title = subObject.optString("next");
                // 主题
                JSONObject topicObject = subObject.optJSONObject("topic");
                // The topic header uses the keys "name", "id", "desc", "picture" and
                // "articleTime", while parseTopicItem reads topic list entries from "topicName",
                // "topicId" and others, so the two key sets must not be swapped.
                if (topicObject != null) {
                    TopicBean topicBean = new TopicBean();
                    topicBean.topicName = topicObject.optString("name");
                    topicBean.topicId = topicObject.optString("id");
                    topicBean.articleDesc = topicObject.optString("desc");
                    topicBean.picture = topicObject.optString("picture");
                    topicBean.articleTime = topicObject.optLong("articleTime");
                    result.topic = topicBean;
                }

            }
        } else {
            result.code = -1;
        }
        return result;

    }

    /**
     * Fills one topic from a topic-list entry, including its latest article's id, description,
     * link and time; a null entry gives an empty bean.
     */
    private static TopicBean parseTopicItem(JSONObject object) {
        TopicBean topicBean = new TopicBean();
        if (object == null) {
            return topicBean;
        }
        topicBean.articleCount = object.optInt("articleCount");
        topicBean.articleDesc = object.optString("articleDesc");
        topicBean.articleId = object.optString("articleId");
        topicBean.topicId = object.optString("topicId");
        topicBean.topicName = object.optString("topicName");
        topicBean.articleLink = object.optString("articleLink");
        topicBean.articleTime = object.optLong("articleTime");
        return topicBean;
    }

    /**
     * Any non-zero code returns early. Each "list" entry becomes a TopicBean, and "next" is kept
     * in title as the paging token.
     */
    public static TopicListInfo parseTopicList(String furtherUrls) {
        TopicListInfo result = new TopicListInfo();
        JSONObject object = toJsonObject(furtherUrls);
        if (object != null) {
            result = (TopicListInfo) applyBaseFields(object, result);
            if (result.code != 0) {
                return result;
            }
            JSONObject subObject = object.optJSONObject("data");
            if (subObject != null) {
                JSONArray array = subObject.optJSONArray("list");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        TopicBean subTest = parseTopicItem(array
                                .optJSONObject(i));
                        result.topics.add(subTest);
                    }
                }

                // 解析分页数据
                result.title = subObject.optString("next");

            }
        } else {
            result.code = -1;
        }
        return result;
    }

    /**
     * Reads both "ts" as a long and "time" and "date" as strings, so the numeric timestamp and the
     * display text are kept separately.
     */
    private static WireFeedBean parseWireFeedItem(JSONObject object) {
        WireFeedBean subTest = new WireFeedBean();
        if (object == null) {
            return subTest;
        }
        subTest.id = object.optString("id");
        subTest.ts = object.optLong("ts");
        subTest.time = object.optString("time");
        subTest.date = object.optString("date");
        subTest.attr = object.optInt("attr");
        subTest.title = object.optString("title");
        subTest.url = object.optString("url");
        subTest.urlTitle = object.optString("urlTitle");
        // 图片字段
        subTest.img = object.optString("img");
        subTest.imgDesc = object.optString("imgDesc");
        subTest.text = object.optString("text");
        subTest.app_id = object.optInt("app_id");
        subTest.source_id = object.optString("source_id");
        subTest.comment_num = object.optInt("comment_num");
        subTest.type = object.optInt("type");
        return subTest;
    }

    /**
     * Parses the full wire feed, then replaces the result's share bean only when a "share" object
     * is present, so an absent block leaves whatever the result started with.
     */
    public static WireFeedInfo parseWireFeedList(String furtherUrls) {
        WireFeedInfo result = new WireFeedInfo();
        JSONObject object = toJsonObject(furtherUrls);
        if (object != null) {
            result = (WireFeedInfo) applyBaseFields(object, result);
            if (result.code != 0) {
                return result;
            }
            JSONObject subObject = object.optJSONObject("data");
            if (subObject != null) {
                JSONArray array = subObject.optJSONArray("list");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        WireFeedBean subTest = parseWireFeedItem(array
                                .optJSONObject(i));
                        result.feeds.add(subTest);
                    }
                }
                // parseShareBean returns null only for null input, which the shareObject check
                // already excludes; the extra null check keeps result.share from being overwritten
                // with null.
                JSONObject shareObject = subObject.optJSONObject("share");
                if (shareObject != null) {
                    ShareBean shareBean = parseShareBean(shareObject);
                    if (shareBean != null) {
                        result.share = shareBean;
                    }
                }
            }
        } else {
            result.code = -1;
        }
        return result;
    }

    /**
     * The entry point for every string-based parser: it returns null for a null or empty string
     * and for any text the JSONObject constructor rejects, so callers only need a null check.
     */
    public static JSONObject toJsonObject(String string) {
        JSONObject json = null;
        try {
            // TextUtils.isEmpty treats null and "" the same way, so neither reaches the
            // constructor.
            if (!TextUtils.isEmpty(string)) {
                json = new JSONObject(string);
            }
        } catch (Exception ex) {
            // The whole input string goes into the error log with the exception, which helps trace
            // malformed server bodies.
            LogUtil.errorTaggedThrowable(TAG, "string2Json>>" + string, ex);
        }
        return json;
    }

    /**
     * TopNewsBean 转换为 AudioBean
     *
     * @param bean TopNewsBean
     * @return AudioBean
     */
    private static AudioBean toAudioBean(TopNewsBean bean, int position) {
        // Maps the article's "video" field to the audio URL and picture_link to the cover;
        // position is the index the caller passes, not a value from the bean.
        AudioBean audio = new AudioBean();
        audio.url = bean.video;
        audio.coverUrl = bean.picture_link;
        audio.audioId = bean.id;
        audio.subtitle = bean.link;
        audio.title = bean.title;
        audio.summary = bean.leadin;
        audio.position = position;
        return audio;
    }

    /**
     * 将 TopNewsBean 列表转换为 JSAudioInfo
     *
     * @param beans     list<TopNewsBean>
     * @param topNewsBe TopNewsBean
     * @return JSAudioInfo
     */
    public static JSAudioInfo buildAudioInfo(
            List<TopNewsBean> beans, TopNewsBean topNewsBe) {
        // Builds a playlist from the articles in list order. currentAudio is the entry whose URL
        // equals the given article's video, or null when there is no match or no given article.
        JSAudioInfo info = new JSAudioInfo();
        ArrayList<AudioBean> audioList = new ArrayList<>();
        AudioBean currentAudio = null;
        if (StringUtils.isNotEmpty(beans)) {
            // The loop index becomes each AudioBean's position, so positions run 0, 1, 2 and so on
            // in list order, matching audioList indices.
            for (int i = 0; i < beans.size(); i++) {
                AudioBean bean = toAudioBean(beans.get(i), i);
                if (bean != null) {
                    audioList.add(bean);
                    // If several articles share the same video URL, later ones overwrite earlier
                    // matches, so the last match becomes currentAudio.
                    if (topNewsBe != null && bean.url.equals(topNewsBe.video)) {
                        currentAudio = bean;
                    }
                }
            }

        }

        info.audioList = audioList;
        info.currentAudio = currentAudio;
        // The type is fixed at 0 for playlists built here.
        info.type = 0;

        return info;
    }

    /**
     * Returns null for a null slot, unlike most item parsers here, which return an empty bean;
     * "proportion" is read as a double and gives NaN when missing.
     */
    private static AdBean parseAd(JSONObject object) {
        AdBean result = new AdBean();
        if (object == null) {
            return null;
        }
        result.ad_id = object.optString("ad_id");
        result.ad_position = object.optInt("ad_position");
        result.ad_type = object.optInt("ad_type");
        result.category_id = object.optString("category_id");
        result.proportion = object.optDouble("proportion");
        result.status = object.optInt("status");
        result.channel_id = object.optString("channel_id");
        return result;
    }

    /**
     * The user id is passed in, not read from JSON, so the caller decides which account owns the
     * parsed entries.
     */
    private static SavedArticleBean parseSavedArticle(JSONObject object,
                                                      String user) {
        SavedArticleBean result = new SavedArticleBean();
        if (object == null) {
            return result;
        }
        // Top News 字段
        result.id = object.optString("id");
        result.free = object.optLong("free");
        result.time = object.optLong("time");
        result.attr = object.optInt("attr");
        result.title = object.optString("title");
        result.leadin = object.optString("leadin");
        result.link = object.optString("link");
        result.type = object.optInt("type");
        // "addtime" is read in addition to the article "time", so a saved entry keeps both when it
        // was published and when it was saved.
        result.addtime = object.optLong("addtime");
        result.uid = user;
        result.furl = object.optString("furl");
        return result;
    }

    /**
     * Reads the author block with "" fallbacks; the object must be non-null, and
     * parseArticleDetail only calls this after a null check.
     */
    private static AuthorEntity parseAuthor(JSONObject object) {
        AuthorEntity entity = new AuthorEntity();
        entity.desc = object.optString("desc", "");
        entity.head = object.optString("head", "");
        entity.name = object.optString("name", "");
        return entity;
    }

    /**
     * Fills one entry of the "chinews" array; "type" has no fallback, so a missing type reads as 0
     * rather than -1.
     */
    private static ChinNewsEntity parseChinNews(JSONObject object) {
        ChinNewsEntity entity = new ChinNewsEntity();
        entity.desc = object.optString("desc", "");
        entity.id = object.optInt("id", -1);
        entity.link = object.optString("link", "");
        JSONObject pictureObj = object.optJSONObject("picture");
        if (pictureObj != null) {
            entity.pic = pictureObj.optString("link", "");
        }
        entity.type = object.optInt("type");
        entity.furl = object.optString("furl");
        return entity;
    }

    /**
     * Shared by every parser. It sets code from "code" (default -1) and msg from "text", then
     * hands the result to CommonUtils.handleDeviceLimit and returns the same instance it was
     * given.
     */
    public static ApiResult2 applyBaseFields(JSONObject object, ApiResult2 result) {
        // Setting -1 first means a null object leaves code at -1 rather than whatever the caller
        // had set.
        result.code = -1;
        if (object != null) {
            result.code = object.optInt("code", -1);
            result.msg = object.optString("text");
        }
        // Runs for null objects too, so handleDeviceLimit sees every failure code produced here.
        CommonUtils.handleDeviceLimit(result);


        return result;
    }

    /**
     * Only code -1 stops parsing. The "data" object fills the header fields, the author, and two
     * lists: "chinews" and "relations".
     */
    public static AuthorDetailInfo parseArticleDetail(String furtherUrls) {
        AuthorDetailInfo result = new AuthorDetailInfo();
        JSONObject object = toJsonObject(furtherUrls);
        if (object != null) {
            result = (AuthorDetailInfo) applyBaseFields(object, result);
            if (result.code == -1) {
                return result;
            }
            JSONObject subObject = object.optJSONObject("data");
            if (subObject != null) {

                // Header fields are filled from keys that differ from their names: intro from
                // "id", timestamp from "free", articleCount from "attr", pageNo from "type" and
                // tagline from "title".
                result.intro = subObject.optString("id", "");
                result.timestamp = subObject.optLong("free", 0);
                result.articleCount = subObject.optInt("attr", 0);
                result.pageNo = subObject.optInt("type", 0);
                result.tagline = subObject.optString("title", "");


                JSONObject authorObject = subObject.optJSONObject("author");
                if (authorObject != null) {
                    result.author = parseAuthor(authorObject);
                }

                // Each "chinews" entry goes to parseChinNews, which calls methods on its argument,
                // so every array slot must be an object.
                JSONArray chiNewsArray = subObject.optJSONArray("chinews");

                if (chiNewsArray != null && chiNewsArray.length() > 0) {
                    for (int i = 0; i < chiNewsArray.length(); i++) {
                        ChinNewsEntity entity = parseChinNews(chiNewsArray
                                .optJSONObject(i));
                        result.chinNews.add(entity);
                    }
                }

                // Related news is parsed the same way into relatedNews and needs non-null slots as
                // well.
                JSONArray relationArray = subObject.optJSONArray("relations");
                if (relationArray != null && relationArray.length() > 0) {
                    for (int i = 0; i < relationArray.length(); i++) {
                        RelationNewsEntity entity = parseRelationNews(relationArray
                                .optJSONObject(i));
                        result.relatedNews.add(entity);
                    }
                }
            }
        } else {
            result.code = -1;
        }
        return result;
    }

    /**
     * Reads "exists" into count before the base fields are applied, with no code check; a missing
     * key gives count 0.
     */
    public static CountInfo parseExistsInfo(String furtherUrls) {
        CountInfo result = new CountInfo();
        JSONObject object = toJsonObject(furtherUrls);
        if (object != null) {
            if (object.has("data")) {
                JSONObject subObject = object.optJSONObject("data");
                if (subObject != null) {
                    result.count = subObject.optInt("exists");
                }
            }
        } else {
            result.code = -1;
        }
        return (CountInfo) applyBaseFields(object, result);
    }

    /**
     * Only code -1 stops parsing. The gallery's title, time, id and picture list are read from
     * "data", and the neighbouring galleries from "pnnews".
     */
    public static GalleryDetailBean parseGalleryDetail(String in) {
        GalleryDetailBean result = new GalleryDetailBean();
        JSONObject object = toJsonObject(in);
        if (object != null) {
            result = (GalleryDetailBean) applyBaseFields(object, result);
            if (result.code == -1) {
                return result;
            }
            JSONObject subObject = object.optJSONObject("data");
            if (subObject != null) {
                result.title = subObject.optString("title");
                result.time = subObject.optLong("time");
                result.id = subObject.optString("id");
                JSONArray pictureArray = subObject.optJSONArray("pictures");
                if (pictureArray != null) {
                    // The picture list is created only when "pictures" is present, so a gallery
                    // without that key keeps the bean's initial pictures value.
                    result.pictures = new ArrayList<>();
                    for (int i = 0; i < pictureArray.length(); i++) {
                        JSONObject pictureObject = pictureArray.optJSONObject(i);
                        if (pictureObject != null) {
                            GalleryDetailBean.PicturesBean pictures = new GalleryDetailBean.PicturesBean();
                            pictures.setDesc(pictureObject.optString("desc"));
                            pictures.setLink(pictureObject.optString("link"));
                            result.pictures.add(pictures);

                        }
                    }
                }
                // "next" and "prev" are optional and each fills its own field; a fresh IndexBean
                // is made for each, so the shared variable never links the two.
                JSONObject pnnews = subObject.optJSONObject("pnnews");
                if (pnnews != null) {
                    JSONObject next = pnnews.optJSONObject("next");
                    GalleryDetailBean.IndexBean bean;
                    if (next != null) {
                        bean = new GalleryDetailBean.IndexBean();
                        bean.setDesc(next.optString("desc"));
                        bean.setLink(next.optString("link"));
                        bean.setPurl(next.optString("purl"));
                        result.next = bean;
                    }
                    JSONObject prev = pnnews.optJSONObject("prev");
                    if (prev != null) {
                        bean = new GalleryDetailBean.IndexBean();
                        bean.setDesc(prev.optString("desc"));
                        bean.setLink(prev.optString("link"));
                        bean.setPurl(prev.optString("purl"));
                        result.prev = bean;
                    }
                }
            }
        } else {
            result.code = -1;
        }
        return result;
    }

    /**
     * Returns an empty bean for a null slot, so parseGalleryList keeps one bean per array entry.
     */
    private static GalleryBean parseGallery(JSONObject object) {
        GalleryBean result = new GalleryBean();
        if (object == null) {
            return result;
        }

        JSONObject obj = object;
        result.id = obj.optString("id");

        //子对象
        JSONObject topicObject = obj.optJSONObject("topic");
        JSONObject authorObject = obj.optJSONObject("author");
        if (topicObject != null) {
            result.topic_id = topicObject.optString("id");
            result.topic_name = topicObject.optString("name");
        }
        if (authorObject != null) {
            result.author_head = authorObject.optString("head");
            result.author_name = authorObject.optString("name");
        }
        JSONArray array = obj.optJSONArray("pictures");
        if (array != null) {
            // A new list is created only when "pictures" exists, and non-object entries are
            // skipped inside it.
            result.pictures = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object1 = array.optJSONObject(i);
                if (object1 != null) {
                    GalleryBean.PicturesBean p =
                            new GalleryBean.PicturesBean();
                    p.setDesc(object1.optString("desc"));
                    p.setLink(object1.optString("link"));
                    result.pictures.add(p);
                }
            }
        }
        result.attr = obj.optInt("attr");
        // "free" is read with optInt here, while the news parsers use optLong for the same key.
        result.free = obj.optInt("free");
        result.time = obj.optLong("time");
        result.title = obj.optString("title");
        result.leadin = obj.optString("leadin");
        result.link = obj.optString("link");
        result.type = obj.optInt("type");

        result.video = obj.optString("video");
        result.isAudio = obj.optBoolean("isAudio");

        return result;
    }

    /**
     * Any non-zero code returns early. Otherwise each "list" entry becomes a GalleryBean, and
     * "next" is kept in title as the paging token.
     */
    public static GalleryListInfo parseGalleryList(String furtherUrls) {
        GalleryListInfo result = new GalleryListInfo();
        JSONObject object = toJsonObject(furtherUrls);
        if (object != null) {
            result = (GalleryListInfo) applyBaseFields(object, result);

            if (result.code != 0) {
                return result;
            }

            JSONObject subObject = object.optJSONObject("data");
            if (subObject != null) {
                JSONArray array = subObject.optJSONArray("list");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        GalleryBean bean = parseGallery(array.optJSONObject(i));
                        result.photos.add(bean);
                    }

                }

                // 解析分页数据
                result.title = subObject.optString("next");
            }

        } else {
            result.code = -1;
        }
        return result;
    }

    /**
     * Reads invite details before the base fields are applied, with no code check; "subject" goes
     * to title and "content" to summary.
     */
    public static InviteInfo parseInviteInfo(String furtherUrls) {
        InviteInfo result = new InviteInfo();
        JSONObject object = toJsonObject(furtherUrls);
        if (object != null) {
            if (object.has("data")) {
                JSONObject subObject = object.optJSONObject("data");
                if (subObject != null) {
                    result.inviteCode = subObject.optString("inviteCode");
                    result.link = subObject.optString("link");
                    result.desc = subObject.optString("desc");
                    result.title = subObject.optString("subject");
                    result.summary = subObject.optString("content");
                }
            }
        } else {
            result.code = -1;
        }
        return (InviteInfo) applyBaseFields(object, result);
    }

    /**
     * Two arrays are read: "listAD" fills banners and "articleAD" fills sideAds, both through
     * parseAd.
     */
    public static AdListInfo parseAdList(String furtherUrls) {
        AdListInfo result = new AdListInfo();
        JSONObject object = toJsonObject(furtherUrls);
        if (object != null) {
            result = (AdListInfo) applyBaseFields(object, result);
            if (result.code != 0) {
                return result;
            }
            JSONObject subObject = object.optJSONObject("data");
            if (subObject != null) {
                JSONArray array = subObject.optJSONArray("listAD");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // parseAd returns null for a non-object slot, and that value is added to
                        // the list as returned.
                        AdBean subTest = parseAd(array.optJSONObject(i));
                        result.banners.add(subTest);
                    }
                }
                JSONArray array2 = subObject.optJSONArray("articleAD");
                if (array2 != null && array2.length() > 0) {
                    for (int i = 0; i < array2.length(); i++) {
                        AdBean subTest = parseAd(array2.optJSONObject(i));
                        result.sideAds.add(subTest);
                    }
                }

            }
        } else {
            result.code = -1;
        }
        return result;
    }

    /**
     * Here "data" is an array of index entries, not an object. Entries that are not objects, or
     * that have an empty title, are left out of the result.
     */
    public static MarketIndexInfo parseMarketIndexes(String in) {
        MarketIndexInfo result = new MarketIndexInfo();
        JSONObject object = toJsonObject(in);
        if (object != null) {
            result = (MarketIndexInfo) applyBaseFields(object, result);
            if (result.code != 0) {
                return result;
            }
            JSONArray marketIndexJSONArray = object.optJSONArray("data");
            if (marketIndexJSONArray != null && marketIndexJSONArray.length() > 0) {
                for (int i = 0; i < marketIndexJSONArray.length(); i++) {
                    JSONObject marketIndexJSONObject = marketIndexJSONArray.optJSONObject(i);
                    // A bean is created for every slot, but it is only added when the slot is an
                    // object with a non-empty title.
                    MarketZHISHU marketZHISHU = new MarketZHISHU();
                    if (marketIndexJSONObject != null) {
                        marketZHISHU.title = marketIndexJSONObject.optString("title");
                        marketZHISHU.type = marketIndexJSONObject.optInt("type");
                        marketZHISHU.rate = marketIndexJSONObject.optString("rate");
                        marketZHISHU.price = marketIndexJSONObject.optString("price");
                        // optString gives "" for a missing title, and TextUtils.isEmpty then drops
                        // that entry.
                        if (!TextUtils.isEmpty(marketZHISHU.title)) {
                            result.indexes.add(marketZHISHU);
                        }
                    }
                }

            }
        } else {
            result.code = -1;
        }
        return result;
    }

    /**
     * Builds the home menu bar from data.homepage.menubar in array order. Items are not re-sorted
     * here, even though each item's "sort" value is stored. As a side effect it also stores the
     * newsletter "obligatory" value globally.
     */
    public static List<MenuEntity> parseMenus(String in) {
        // The raw input is written to the error log on every call.
        UtilsLog.error(in);
        List<MenuEntity> result = new ArrayList<>();
        // json转实体类
        JSONObject json = toJsonObject(in);
        try {
            // If toJsonObject returned null, this call throws NullPointerException, which the
            // catch below handles, so a malformed body yields an empty list.
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                JSONObject homeObject = data.optJSONObject("homepage");

                JSONObject newsletterObject = data.optJSONObject("newsletter");
                // The newsletter block is optional; a missing object gives "" and nothing is
                // stored.
                final String obligatory = newsletterObject != null
                        ? newsletterObject.optString("obligatory") : "";
                if (!TextUtils.isEmpty(obligatory)) {
                    // Stored under the key "newsletter" only when non-empty, so an empty value
                    // never replaces one stored earlier.
                    GlobalDataUtils.put("newsletter", obligatory);
                }

                if (homeObject != null) {
                    JSONArray menubarJsonArray = homeObject
                            .optJSONArray("menubar");
                    if (menubarJsonArray != null
                            && menubarJsonArray.length() > 0) {
                        for (int i = 0; i < menubarJsonArray.length(); i++) {
                            JSONObject menuJsonObject = menubarJsonArray
                                    .optJSONObject(i);
                            if (menuJsonObject != null) {
                                MenuEntity menuBean = new MenuEntity();
                                menuBean.setId(menuJsonObject.optInt("id"));
                                menuBean.setTitle(menuJsonObject
                                        .optString("title"));
                                menuBean.setBgImage(menuJsonObject
                                        .optString("bgImage"));
                                menuBean.setTextColor(menuJsonObject
                                        .optString("textColor"));
                                menuBean.setSelectColor(menuJsonObject
                                        .optString("selectColor"));
                                menuBean.setShowArrow(menuJsonObject
                                        .optBoolean("showArrow"));
                                menuBean.setFontWider(menuJsonObject
                                        .optBoolean("fontWider"));
                                menuBean.setType(menuJsonObject.optInt("type"));
                                menuBean.setSuffixIcon(menuJsonObject
                                        .optString("suffixIcon"));
                                menuBean.setLink(menuJsonObject
                                        .optString("link"));
                                menuBean.setSort(menuJsonObject.optInt("sort"));
                                result.add(menuBean);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here leaves result with the items added before it, so a failure midway
            // can return a partial menu.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * "picture" is a flat string here, not the nested object used by the news parsers; a null slot
     * gives an empty bean.
     */
    private static MostPopularBean parseMostPopular(JSONObject object) {
        MostPopularBean result = new MostPopularBean();
        if (object == null) {
            return result;
        }

        result.id = object.optString("id");
        result.picture = object.optString("picture");
        result.free = object.optLong("free");
        result.time = object.optLong("time");
        result.title = object.optString("title");
        result.leadin = object.optString("leadin");
        result.link = object.optString("link");
        result.attr = object.optInt("attr");
        result.type = object.optInt("type");
        result.furl = object.optString("furl");
        return result;
    }

    /**
     * Any non-zero code returns early. Otherwise the popular items are read from "list" and "next"
     * is kept in title.
     */
    public static MostPopularInfo parseMostPopularList(String furtherUrls) {
        MostPopularInfo result = new MostPopularInfo();
        JSONObject object = toJsonObject(furtherUrls);
        if (object != null) {
            result = (MostPopularInfo) applyBaseFields(object, result);
            if (result.code != 0) {
                return result;
            }
            JSONObject subObject = object.optJSONObject("data");
            if (subObject != null) {
                JSONArray array = subObject.optJSONArray("list");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // Unlike most list parsers here, non-object slots are skipped, so
                        // popularItems can be shorter than the JSON array.
                        if (array.optJSONObject(i) != null) {
                            MostPopularBean subTest = parseMostPopular(array
                                    .optJSONObject(i));
                            result.popularItems.add(subTest);
                        }
                    }
                }

                // 解析分页数据
                result.title = subObject.optString("next");

            }
        } else {
            result.code = -1;
        }
        return result;
    }

    /**
     * Reads only "time", "title" and "url"; all other WireFeedBean fields keep their initial
     * values.
     */
    private static WireFeedBean parseShortWireFeedItem(JSONObject object) {
        WireFeedBean subTest = new WireFeedBean();
        if (object == null) {
            return subTest;
        }
        subTest.time = object.optString("time");
        subTest.title = object.optString("title");
        subTest.url = object.optString("url");
        return subTest;
    }

    /**
     * Same flow as parseWireFeedList, including the optional share block, but each item is parsed
     * through the three-field short form.
     */
    public static WireFeedInfo parseShortWireFeedList(String furtherUrls) {
        WireFeedInfo result = new WireFeedInfo();
        JSONObject object = toJsonObject(furtherUrls);
        if (object != null) {
            result = (WireFeedInfo) applyBaseFields(object, result);
            if (result.code != 0) {
                return result;
            }
            JSONObject subObject = object.optJSONObject("data");
            if (subObject != null) {
                JSONArray array = subObject.optJSONArray("list");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        WireFeedBean subTest = parseShortWireFeedItem(array
                                .optJSONObject(i));
                        result.feeds.add(subTest);
                    }
                }
                JSONObject shareObject = subObject.optJSONObject("share");
                if (shareObject != null) {
                    ShareBean shareBean = parseShareBean(shareObject);
                    if (shareBean != null) {
                        result.share = shareBean;
                    }
                }
            }
        } else {
            result.code = -1;
        }
        return result;
    }

    /**
     * Same field layout as parseTopNewsItem plus "furl", with nested "topic", "picture" and
     * "author" objects; a null slot gives an empty bean.
     */
    private static OpinionBean parseOpinion(JSONObject object) {
        OpinionBean result = new OpinionBean();
        if (object == null) {
            return result;
        }

        // Top News 字段
        result.id = object.optString("id");
        // 主题字段
        JSONObject topicObject = object.optJSONObject("topic");
        // 图片picture字段
        JSONObject pictureObject = object.optJSONObject("picture");

        JSONObject authorObject = object.optJSONObject("author");
        if (topicObject != null) {
            result.topic_id = topicObject.optString("id");
            result.topic_name = topicObject.optString("name");
        }
        if (pictureObject != null) {
            result.picture_desc = pictureObject.optString("desc");
            result.picture_link = pictureObject.optString("link");
        }
        if (authorObject != null) {
            result.author_head = authorObject.optString("head");
            result.author_name = authorObject.optString("name");
        }
        result.free = object.optLong("free");
        result.time = object.optLong("time");
        result.attr = object.optInt("attr");
        result.title = object.optString("title");
        result.leadin = object.optString("leadin");
        result.link = object.optString("link");
        result.type = object.optInt("type");
        result.furl = object.optString("furl");
        return result;
    }

    /**
     * Any non-zero code returns early. Each "list" entry becomes an OpinionBean, and "next" is
     * kept in title as the paging token.
     */
    public static OpinionListInfo parseOpinionList(String furtherUrls) {
        OpinionListInfo result = new OpinionListInfo();
        JSONObject object = toJsonObject(furtherUrls);
        if (object != null) {
            result = (OpinionListInfo) applyBaseFields(object, result);
            if (result.code != 0) {
                return result;
            }
            JSONObject subObject = object.optJSONObject("data");
            if (subObject != null) {
                JSONArray array = subObject.optJSONArray("list");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        OpinionBean subTest = parseOpinion(array.optJSONObject(i));
                        result.opinions.add(subTest);
                    }

                }

                // 解析分页数据
                result.title = subObject.optString("next");

            }
        } else {
            result.code = -1;
        }
        return result;
    }

    /**
     * Builds a payment record from a payment response and an order object. Times are set from the
     * response's "create_time", the amount and description from the order, and the user and
     * signature from the account. Returns null if either JSON argument is null.
     */
    public static SyncPaymentStatusBean buildPaymentStatus(
            JSONObject dataJson, JSONObject orderJson) {
        if (dataJson == null || orderJson == null) {
            return null;
        }
        SyncPaymentStatusBean bean = new SyncPaymentStatusBean();
        if (dataJson != null) {
            JSONObject response = dataJson.optJSONObject("response");
            if (response != null) {
                // Status is 1 only when "state" equals "approved" exactly, since the comparison is
                // case-sensitive; "APPROVED" or a missing state gives 0.
                bean.status = TextUtils.equals(
                        response.optString("state"), "approved") ? 1 : 0;

                bean.transactionId = response.optString("id");
                // A time sent as "yyyy-MM-ddTHH:mm:ssZ" becomes "yyyy-MM-dd HH:mm:ss" once "T"
                // becomes a space and "Z" is removed, which matches the pattern below. A missing
                // value gives "" and the parse throws.
                String create_time =
                        response.optString("create_time").replace("T", " ")
                                .replace("Z", "");
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // 默认时区
                TimeZone defTimeZone = Calendar.getInstance().getTimeZone();
                /*
                 返回时间按 GMT 处理，转成 defTimeZone
                 */
                try {
                    // The parsed date is formatted by DateUtils with GMT as the source zone and
                    // the device zone as the target, then parsed back with the same format object
                    // to get the epoch value used below.
                    Date date = format.parse(create_time);
                    String gmt = DateUtils.formatWithTimeZones(date, format,
                            TimeZone.getTimeZone("GMT "), defTimeZone);

                    Log.e("____time1___", gmt);

                    Date date1 = format.parse(gmt);
                    // 默认时区时间
                    long l = date1.getTime();

                    // Epoch milliseconds are truncated to whole seconds, and begin and end times
                    // are the same value; for example, l = 1,234,567 ms gives 1234.
                    bean.transactionEndTime = l / 1000;
                    bean.transactionBeginTime = l / 1000;

                    // 当前 transactionBeginTime, 并加上一年时间
                    long year = 365 * 24 * 60 * 60;
                    // 365 × 24 × 60 × 60 = 31,536,000 seconds, which fits in an int, so maturity
                    // is the start time plus a fixed 365-day year with no leap-day adjustment.
                    bean.maturityTime = (l / 1000) + year;

                } catch (ParseException e) {
                    // On a parse failure the three time fields keep their initial values, while
                    // status and transactionId stay as set above.
                    e.printStackTrace();
                }

            }
        }

        // The order amount is optional; an empty or non-numeric value leaves amount unset, and the
        // exception is swallowed on purpose.
        try {
            String amount = orderJson.optString("amount");
            if (!TextUtils.isEmpty(amount)) {
                BigDecimal bigDecimal = new BigDecimal(amount);
                bean.amount = bigDecimal;
            }
        } catch (Exception e) {

        }

        bean.short_description = orderJson.optString("short_description");
        // The user id and login code come from the current account session, not from either JSON
        // argument.
        bean.uid = AccountApi.getUid();
        bean.loginCode = AccountApi.getLoginCode();
        // The payment channel is fixed at 14 for every record built here, and the value is part of
        // the signature.
        bean.paymentChannel = 14;
        // The signature digests, in this order, the version name, uid, login code, channel,
        // transaction id, amount, the three times multiplied back to milliseconds, the status, and
        // a fixed suffix. An unset amount joins as "null". Times were truncated to seconds, so
        // 1234 s joins as 1234000.
        bean.sign = CryptoUtils.digest(AppPrefs.getInstance().getVersionName() +
                bean.uid + bean.loginCode + bean.paymentChannel
                + bean.transactionId
                + bean.amount + bean.transactionBeginTime * 1000 + bean.transactionEndTime * 1000
                + bean.maturityTime * 1000 + bean.status + "SIGN_SALT_PLACEHOLDER");

        return bean;
    }

    /**
     * Reads "endtime" into lastModified before the base fields are applied, with no code check; a
     * missing key gives 0.
     */
    public static TimestampInfo parseEndTimeInfo(String furtherUrls) {
        TimestampInfo result = new TimestampInfo();
        JSONObject object = toJsonObject(furtherUrls);
        if (object != null) {
            if (object.has("data")) {
                JSONObject subObject = object.optJSONObject("data");
                if (subObject != null) {
                    result.lastModified = subObject.optLong("endtime");
                }
            }
        } else {
            result.code = -1;
        }
        return (TimestampInfo) applyBaseFields(object, result);

    }

    /**
     * Reads access flags from "data": canip, power, subto, caniv and canrd, into allAccess,
     * subscribed, subTo, canIv and canRd. When a non-empty "sign" is present, it also sends an
     * analytics screen view as a side effect.
     */
    public static PagingInfo parseRightsInfo(String furtherUrls) {
        PagingInfo result = new PagingInfo();
        JSONObject object = toJsonObject(furtherUrls);
        if (object != null) {
            if (object.has("data")) {
                JSONObject subObject = object.optJSONObject("data");
                if (subObject != null) {
                    result.allAccess = subObject.optInt("canip");
                    result.subscribed = subObject.optInt("power");
                    result.subTo = subObject.optInt("subto");
                    result.canIv = subObject.optInt("caniv");
                    result.canRd = subObject.optInt("canrd");

                    String utms = subObject.optString("sign");
                    if (utms != null && utms.length() > 0) {
                        Tracker t = ZenmeNixApplication.getInstance().getTracker();
                        // Custom dimension 1 is set to the install channel on the shared tracker
                        // before the hit, so it applies to this and later hits.
                        t.set("&cd1", DeviceInfo.getChannelLegacy(ZenmeNixApplication.getInstance()));
                        //utm_source 取自 sign 字段
                        String utmSource = "https://www.news.example" + "?utm_source=" + utms + "&utm_medium=KA&utm_campaign=KA";
                        // The campaign values come from a URL whose utm_source is the "sign" text
                        // and whose medium and campaign are fixed, so every call with a sign sends
                        // one hit.
                        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
                        t.send(builder.setCampaignParamsFromUrl(utmSource).build());


                    }
                }
            }
        } else {
            result.code = -1;
        }
        // The base fields are applied last, so code reflects the server's "code" even though the
        // access flags and analytics hit were handled first.
        return (PagingInfo) applyBaseFields(object, result);

    }

    /**
     * Any non-zero code returns early. Each object in "list" becomes a PowerBean with its own
     * start and close times, and non-object slots are skipped.
     */
    public static PowerInfo parsePowerList(String furtherUrls) {
        PowerInfo result = new PowerInfo();
        JSONObject object = toJsonObject(furtherUrls);
        if (object != null) {
            result = (PowerInfo) applyBaseFields(object, result);
            if (result.code != 0) {
                return result;
            }
            JSONObject subObject = object.optJSONObject("data");
            if (subObject != null) {
                JSONArray array = subObject.optJSONArray("list");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.optJSONObject(i);
                        // The bean is created for every slot but only added when the slot is an
                        // object, so powers can be shorter than the JSON array.
                        PowerBean bean = new PowerBean();
                        if (object1 != null) {
                            bean.desc = object1.optString("desc");
                            bean.id = object1.optString("id");
                            bean.start = object1.optLong("start");
                            bean.close = object1.optLong("close");
                            bean.type = object1.optInt("type");
                            result.powers.add(bean);
                        }

                    }
                }

                // The summary fields reuse generic keys: status from "size", startTime from
                // "start", endTime from "close", token from "desc", message from "id" and type
                // from "type".
                result.status = subObject.optInt("size");
                result.startTime = subObject.optLong("start");
                result.endTime = subObject.optLong("close");
                result.token = subObject.optString("desc");
                result.message = subObject.optString("id");
                result.type = subObject.optInt("type");

            }
        } else {
            result.code = -1;
        }
        return result;
    }
}
