package app.cache;

import android.os.Handler;
import android.os.Message;

final class CallbackHandler extends Handler {
	private CacheManager manager;

	CallbackHandler(CacheManager cacheManager) {
		super();
		this.manager = cacheManager;
	}

	@Override
	public final void handleMessage(Message message) {
		ResultCallback resultCallback = this.manager.listener;
		if (resultCallback != null) {
			resultCallback.onResult(message.obj);
		}
	}
}
