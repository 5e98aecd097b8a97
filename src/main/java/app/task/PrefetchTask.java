package app.task;

import android.os.AsyncTask;

import ad.loader.LayoutLoader;

public final class PrefetchTask extends AsyncTask {
	private static String executeTask(String... urls) {
		try {
			Object stream = LayoutLoader.openStream(urls[0]);
			if (stream instanceof java.io.Closeable) {
				((java.io.Closeable) stream).close();
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return executeTask(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
}
