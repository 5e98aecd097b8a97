package ad.loader;

import ad.sdk.model.AdQueue;

/**
 * 从服务器请求广告布局完成后的回调接口
 */
public interface AdListener {
    /**
     * 当获取广告服务器布局完成后回调
     * 方法运行在创建LayoutLoader的线程
     *
     * @param adQueue 从广告服务器接受到的广告列表，失败时为null
     */
    void onAdLoaded(AdQueue adQueue);
}
