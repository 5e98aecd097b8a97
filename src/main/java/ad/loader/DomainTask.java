/*
 * Looks up a domain for the static publicId and delivers it to a caller's Handler as msg.obj. The
 * constructor checks publicId, keeps the handler and starts the task at once. doInBackground runs
 * requestDomain, which first posts any domain cached under that id, then asks the config server
 * and posts the server's answer only if nothing was posted yet. onPostExecute writes a non-empty
 * server domain back to FileStorage, so the next run can answer from the cache straight away.
 */
package ad.loader;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.cache.FileStorage;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 获取顶级域名<br>
 * 需先设置 DomainTask.publicId，否则不会发起请求。
 */
public final class DomainTask extends AsyncTask {

    /**
     * Shared by every instance; it keys both the cache entry and the request query, so set it
     * before constructing a task.
     */
    public static String publicId;
    private Handler handler;

    /**
     * 获取顶级域名
     *
     * @param handler 接收域名的Handler。handler.handleMessage(msg)方法里 msg.obj表示获得的域名
     */
    public DomainTask(Handler handler) {
        // With no id nothing is kept or executed, so the handler gets no message at all.
        if (publicId == null || publicId.length() == 0) {
            Log.e("publicshID", "请输入正确的publicshID");
            return;
        }
        this.handler = handler;

        execute();
    }

    private String requestDomain() {
        boolean hasShow = false;
        try {
            long start = System.currentTimeMillis();
            String domain = null;
            String publicIdUrl = "http://config.example/domain.php?id=" + publicId;
            domain = FileStorage.getInstance().readString("publicid", publicId);
            // A cached value is posted right away; the network answer then only refreshes the
            // cache for the next run.
            if (domain != null && domain.length() > 0) {
                hasShow = true;
                sendResult(domain);
            }
            start = System.currentTimeMillis();
            InputStream is = LayoutLoader.openStream(publicIdUrl);
            if (null == is && (domain == null || domain.length() == 0)) {
                sendResult(null);
                return null;
            }
            String str = LayoutLoader.readStream(is);
            JSONObject json = new JSONObject(str);
            json = json.getJSONObject("info");
            domain = LayoutLoader.getStringOrNull(json, "domain");
            // hasShow keeps the handler to one message per request: the cached domain if there was
            // one, otherwise the server's domain, or null when it is empty or the request fails.
            if (!hasShow) {
                hasShow = true;
                sendResult(domain != null && domain.length() > 0 ? domain : null);
            }
            Log.i("RequestDomain", domain);
            return domain;
        } catch (Exception e) {
            e.printStackTrace();
            if (!hasShow) {
                sendResult(null);
            }
            return null;
        }
    }

    private void sendResult(String domain) {
        Message msg = new Message();
        msg.obj = domain;
        handler.sendMessage(msg);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return requestDomain();
    }

    @Override
    protected final void onPostExecute(Object result) {
        String domain = (String) result;
        try {
            // Only a non-empty result from the server is stored, so a failed request leaves the
            // earlier cached domain in place.
            if (null != domain && domain.length() > 0 && null != FileStorage.getInstance()) {
                FileStorage.getInstance().saveString("publicid", publicId, domain);
            }
            super.onPostExecute(domain);
        } catch (Exception ex) {
        }
    }
}
