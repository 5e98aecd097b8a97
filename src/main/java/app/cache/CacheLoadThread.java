package app.cache;

import android.os.Message;

import java.io.File;

final class CacheLoadThread extends Thread {
	private CacheManager manager;
	private String url;
	private String fileName;
	private String dirName;

	CacheLoadThread(CacheManager cacheManager, String dirName, String fileName,
			String url) {
		super();
		this.manager = cacheManager;
		this.dirName = dirName;
		this.fileName = fileName;
		this.url = url;
	}

	@Override
	public final void run() {
		super.run();
		String path = FileStorage.getInstance().getBaseDirPath()
				+ File.separator + this.dirName + File.separator + this.fileName;
		FileStorage.getInstance().deleteRecursive(path);
		String fileName = FileStorage.getFileName(this.url);
		// Reuse an already downloaded archive, otherwise fetch it
		if (new File(FileStorage.getInstance().getBaseDir(), this.dirName
				+ File.separator + fileName).exists()) {
			boolean unzipAndRename = FileStorage.getInstance().unzipAndRename(
					this.dirName, fileName, this.fileName);
			Message message = new Message();
			message.obj = Boolean.valueOf(unzipAndRename);
			this.manager.handler.sendMessage(message);
			return;
		}
		this.manager.download(this.url, this.dirName, this.fileName);
	}
}
