/*
 * Sends synchronous HTTP requests on one shared OkHttpClient and folds every outcome into an
 * HttpResult, so callers never see exceptions. get builds a query string and post builds a form
 * body. Both add deviceid and unit for URLs without ApiUrls.SITE_ROOT, and both attach every
 * header from Api.getHeaders(). A 2xx response yields success with the body text; any other status
 * or thrown exception yields success false and code -1. cancelCalls works on the same client's
 * dispatcher.
 */
package com.weldavik.http;

import com.zenmenix.lib.api.Api;
import com.zenmenix.lib.utils.UtilsLog;
import com.weldavik.config.ApiUrls;
import com.weldavik.config.DeviceInfo;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient
{
    private static OkHttpClient client;

    /**
     * Builds the client once with a 15 s connect timeout and 30 s read and write timeouts; later
     * calls reuse it and its connection pool.
     */
    private static synchronized OkHttpClient getClient()
    {
        if (client == null)
        {
            synchronized (HttpClient.class)
            {
                if (client == null)
                {
                    client = new OkHttpClient();
                    client = client
                            .newBuilder()
                            .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                            .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                            .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    public static HttpResult get(String url, Map<String, String> params)
    {
        HttpResult httpResult = new HttpResult();
        try
        {
            StringBuilder url2 = new StringBuilder();
            url2.append(url);

            // The separator depends on whether url already holds a query: "a?x=1" gets "&" and "a"
            // gets "?".
            if (!url.contains("?"))
            {
                url2.append("?");
            }
            else
            {
                url2.append("&");
            }

            if (params == null)
            {
                params = new HashMap<String, String>();
            }

            // When the caller passed a map, these puts change that same map object.
            if (!url.contains(ApiUrls.SITE_ROOT))
            {
                // 附加设备信息
                params.put("deviceid", DeviceInfo.getInstallId());
                params.put("unit", "3");
            }

            if (!params.isEmpty())
            {
                for (String param : params.keySet())
                {
                    // Only values are URL-encoded in UTF-8, not keys; a null value makes encode
                    // throw, which ends in the failed result set by the catch.
                    String value = URLEncoder.encode(params.get(param), "utf-8");
                    url2.append(param).append("=").append(value).append("&");
                }
                // Drops the final "&", so {p=1} on a SITE_ROOT URL "list" ends as "list?p=1"; key
                // order follows HashMap iteration.
                url2 = url2.deleteCharAt(url2.length() - 1);
            }

            UtilsLog.error("url: " + url2.toString());

            Request.Builder builder = new Request.Builder().url(url2.toString());

            Map<String, String> map = Api.getHeaders();

            for (String key : map.keySet())
            {
                builder.addHeader(key, map.get(key));
            }

            Request request = builder.build();

            // execute() blocks the calling thread until a response or a timeout, so callers must
            // run off the main thread.
            Response response = getClient().newCall(request).execute();

            UtilsLog.logResponseWithTag("NetLog", response);

            if (response.isSuccessful())
            {
                httpResult.success = true;
                // string() reads the whole body into memory and closes it.
                httpResult.body = response.body().string();
            }
            else
            {
                // Non-2xx responses are closed without being read, and their status is not kept,
                // so callers only see -1.
                response.close();
                httpResult.success = false;
                httpResult.code = -1;
            }

        }
        catch (Exception ex)
        {
            httpResult.success = false;
            httpResult.code = -1;
        }

        return httpResult;
    }

    public static HttpResult post(String url, Map<String, String> params)
    {
        HttpResult httpResult = new HttpResult();
        try
        {

            FormBody.Builder builder = new FormBody.Builder();
            if (params == null)
            {
                params = new HashMap<>();
            }

            if (!url.contains(ApiUrls.SITE_ROOT))
            {
                // 附加设备信息
                params.put("deviceid", DeviceInfo.getInstallId());
                params.put("unit", "3");
            }

            if (!params.isEmpty())
            {

                String x = "";
                for (String param : params.keySet())
                {
                    // Concatenating with "" turns a null value into the text "null" instead of
                    // failing.
                    Object value = "" + params.get(param);
                    builder.add(param, value + "");
                    x = x + "" + param + ":" + params.get(param) + "\n";
                }

            }

            UtilsLog.error("url: " + url);
            UtilsLog.json(new Gson().toJson(params)); // 使用 Gson 序列化 map

            Request.Builder builder2 = new Request.Builder().url(url).post(builder.build());

            Map<String, String> map = Api.getHeaders();

            for (String key : map.keySet())
            {
                builder2.addHeader(key, map.get(key));
            }

            Request request = builder2.build();

            Response response = getClient().newCall(request).execute();

            // Responses from URLs containing api/market.jsp are not logged.
            if (!url.contains("api/market.jsp"))
            {
                UtilsLog.logResponseWithTag("NetLog", response);
            }

            if (response.isSuccessful())
            {
                httpResult.success = true;
                // The body is read once and kept in a local because string() cannot be called
                // again on the same response.
                String body = response.body().string();

                UtilsLog.json(body);

                httpResult.body = body;
            }
            else
            {
                response.close();
                httpResult.success = false;
                httpResult.code = -1;
            }

        }
        catch (Exception ex)
        {
            httpResult.success = false;
            httpResult.code = -1;
        }

        return httpResult;
    }


    /**
     * Cancels queued and running calls on the shared client whose request tag equals tag; tag must
     * be non-null.
     */
    public static void cancelCalls(Object tag)
    {
        OkHttpClient httpClient = getClient();

        for (Call call : httpClient.dispatcher().queuedCalls())
        {
            if (tag.equals(call.request().tag()))
            {
                call.cancel();
            }
        }

        for (Call call : httpClient.dispatcher().runningCalls())
        {
            if (tag.equals(call.request().tag()))
            {
                call.cancel();
            }
        }
    }


}
