package app.cache;

import com.quabevik.main.QuabevikBannerAd;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public final class RequestQueue implements Runnable {
	private static RequestQueue instance = null;
	private ArrayList queue = new ArrayList();
	private boolean running = true;
	private Thread worker;

	private RequestQueue() {
		this.running = true;
		this.worker = new Thread(this);
		this.worker.start();
	}

	public static RequestQueue getInstance() {
		if (instance == null) {
			instance = new RequestQueue();
		}
		return instance;
	}

	public static String requestUrl(String url) throws IOException {
		HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url)
				.openConnection();
		httpURLConnection.setRequestMethod("GET");
		httpURLConnection.setConnectTimeout(6000);
		try {
			httpURLConnection.getResponseCode();
		} catch (Exception e) {
		} finally {
			httpURLConnection.disconnect();
		}
		return "";
	}

	public final void enqueue(ArrayList urls) {
		Iterator it = urls.iterator();
		synchronized (this.worker) {
			while (it.hasNext()) {
				this.queue.add((String) it.next());
			}
			this.worker.notify();
		}
	}

	public final void stop() {
		try {
			synchronized (this.worker) {
				this.queue.clear();
			}
			this.running = false;
			this.worker.interrupt();
			instance = null;
		} catch (Exception e) {
		}
	}

	@Override
	public final void run() {
		while (this.running) {
			try {
				String url = null;
				synchronized (this.worker) {
					if (this.queue.size() > 0) {
						url = (String) this.queue.remove(0);
					} else {
						// Sleep until new URLs are enqueued
						this.worker.wait();
					}
				}
				if (url != null) {
					QuabevikBannerAd.failedRequestCount++;
					requestUrl(url);
					Thread.sleep(100);
				}
			} catch (Exception e) {
			}
		}
	}
}
