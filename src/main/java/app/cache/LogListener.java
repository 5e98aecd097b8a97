package app.cache;

import java.io.File;
import java.util.ArrayList;

public final class LogListener implements Runnable {
	private static LogListener instance = null;
	private String currentFileName;
	private ArrayList fileNames;
	private File[] files;
	private boolean running = true;
	private ArrayList pendingLines = new ArrayList();
	private Thread worker;

	private LogListener() {
		try {
			File file = new File(FileStorage.getInstance().getBaseDir(),
					"loglistener");
			if (file.exists() && file.isDirectory()) {
				this.files = file.listFiles();
				if (this.files.length > 0) {
					this.running = true;
					this.worker = new Thread(this);
					this.worker.start();
				}
			}
		} catch (Exception e) {
		}
	}

	public static LogListener getInstance() {
		if (instance == null) {
			instance = new LogListener();
		}
		return instance;
	}

	public final void stop() {
		try {
			this.pendingLines.clear();
			if (this.fileNames != null) {
				this.fileNames.clear();
			}
			if (this.files != null) {
				this.files = null;
			}
			this.running = false;
			if (this.worker != null) {
				this.worker.interrupt();
			}
			this.worker = null;
			instance = null;
		} catch (Exception e) {
		}
	}

	@Override
	public final void run() {
		while (this.running) {
			try {
				if (this.fileNames == null) {
					// Collect the numeric file names, sorted in descending order
					this.fileNames = new ArrayList();
					for (File file : this.files) {
						long fileNumber = DeviceUtils.safeParseLong(file
								.getName());
						if (this.fileNames.size() == 0) {
							this.fileNames.add(Long.valueOf(fileNumber));
						} else {
							int size = this.fileNames.size();
							boolean inserted = false;
							for (int index = 0; index < size; index++) {
								if (fileNumber >= ((Long) this.fileNames
										.get(index)).longValue()) {
									this.fileNames.add(index,
											Long.valueOf(fileNumber));
									inserted = true;
									break;
								}
							}
							if (inserted) {
								continue;
							}
							this.fileNames.add(Long.valueOf(fileNumber));
						}
					}
				}
				if (this.pendingLines.size() == 0) {
					if (this.currentFileName != null) {
						FileStorage.getInstance().deleteEntry("loglistener",
								this.currentFileName);
					}
					if (this.fileNames.size() > 0) {
						this.currentFileName = ""
								+ ((Long) this.fileNames.remove(0)).longValue();
						DeviceUtils.logDebug("NatLogListener curFileName="
								+ this.currentFileName);
						String content = FileStorage.getInstance()
								.readString("loglistener",
										this.currentFileName);
						if (content != null && content.length() > 0) {
							String[] lines = content.split("\n");
							for (String line : lines) {
								if (line != null) {
									this.pendingLines.add(line);
								}
							}
						}
					} else {
						this.running = false;
					}
				} else {
					RequestQueue.requestUrl((String) this.pendingLines
							.remove(0));
				}
				Thread.sleep(100);
			} catch (Exception e) {
				this.running = false;
			}
		}
	}
}
