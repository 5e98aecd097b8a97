/*
 * Fetches the market index config in the background, without a dialog or network check, and
 * broadcasts it over the default EventBus when the fetch reports success.
 */
package com.weldavik.task;

import android.os.AsyncTask;

import com.weldavik.api.ParamConfigFetcher;
import com.weldavik.events.MarketZHISHUEvent;
import com.weldavik.network.info.MarketIndexInfo;

import org.greenrobot.eventbus.EventBus;

public class MarketIndexTask extends AsyncTask<Void, Void, MarketIndexInfo> {

    @Override
    protected MarketIndexInfo doInBackground(Void... params) {
        return ParamConfigFetcher.fetchParamConfig();
    }

    @Override
    protected void onPostExecute(MarketIndexInfo marketIndexInfo) {
        super.onPostExecute(marketIndexInfo);

        // Only code 0 posts an event; any other code ends silently, with no event or message.
        if (marketIndexInfo.code == 0) {
            MarketZHISHUEvent event = new MarketZHISHUEvent();
            event.action = "指数更新";
            event.info = marketIndexInfo;
            EventBus.getDefault().post(event);
        }
    }
}
