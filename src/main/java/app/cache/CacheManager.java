package app.cache;

import android.os.Handler;

public final class CacheManager {
	private static CacheManager instance = null;
	Handler handler = new CallbackHandler(this);
	ResultCallback listener = null;

	private CacheManager() {
	}

	public static CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	public final void setListener(ResultCallback resultCallback) {
		this.listener = resultCallback;
	}

	public final void download(String url, String dirName, String fileName) {
		new DownloadThread(this, url, dirName, fileName).start();
	}

	public final void loadOrDownload(String url, String dirName, String fileName) {
		new CacheLoadThread(this, dirName, fileName, url).start();
	}
}
