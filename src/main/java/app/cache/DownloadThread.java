package app.cache;

import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

final class DownloadThread extends Thread {
	private CacheManager manager;
	private String url;
	private String fileName;
	private String dirName;

	DownloadThread(CacheManager cacheManager, String url, String dirName,
			String fileName) {
		super();
		this.manager = cacheManager;
		this.url = url;
		this.dirName = dirName;
		this.fileName = fileName;
	}

	@Override
	public final void run() {
		try {
			InputStream openStream = new URL(this.url).openStream();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			while (true) {
				int read = openStream.read(buffer);
				if (read == -1) {
					break;
				}
				byteArrayOutputStream.write(buffer, 0, read);
			}
			openStream.close();
			byte[] data = byteArrayOutputStream.toByteArray();
			String fileName = FileStorage.getFileName(this.url);
			FileStorage.getInstance().saveBytes(this.dirName, fileName,
					data);
			boolean unzipAndRename = FileStorage.getInstance().unzipAndRename(
					this.dirName, fileName, this.fileName);
			Message message = new Message();
			message.obj = Boolean.valueOf(unzipAndRename);
			this.manager.handler.sendMessage(message);
		} catch (Exception e) {
			Message message = new Message();
			message.obj = Boolean.FALSE;
			this.manager.handler.sendMessage(message);
		}
	}
}
