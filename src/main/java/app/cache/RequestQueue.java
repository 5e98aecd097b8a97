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
		}
		return "";
	}

	public final void enqueue(ArrayList urls) {
		Iterator it = urls.iterator();
		while (it.hasNext()) {
			this.queue.add((String) it.next());
		}
		synchronized (this.worker) {
			this.worker.notify();
		}
	}

	public final void stop() {
		try {
			this.queue.clear();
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
				if (this.queue.size() > 0) {
					String url = (String) this.queue.remove(0);
					QuabevikBannerAd.failedRequestCount++;
					requestUrl(url);
					Thread.sleep(100);
				} else {
					// Sleep until new URLs are enqueued
					synchronized (this.worker) {
						this.worker.wait();
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
