package app.cache;

import android.content.Context;
import android.os.Environment;

import com.quabevik.main.QuabevikConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileLogger {
	private static Context context;
	private File logDir;
	private File logFile;
	private String fileName;
	private String tag;

	public FileLogger(Context context, String tag, String fileName) {
		FileLogger.context = context;
		this.fileName = fileName;
		this.tag = tag;
	}

	public final void log(String message) {
		if (QuabevikConfig.isDebugEnabled()) {
			if (this.logFile == null) {
				if (Environment.getExternalStorageState().equals("mounted")) {
					this.logDir = new File(Environment
							.getExternalStorageDirectory(), "quabevik");
				} else {
					this.logDir = new File(context.getFilesDir(), "quabevik");
				}
				if (!this.logDir.exists()) {
					this.logDir.mkdirs();
				}
				File file = new File(this.logDir, "log");
				if (!file.exists()) {
					file.mkdirs();
				}
				this.logFile = new File(file, this.fileName);
				if (!this.logFile.exists()) {
					try {
						this.logFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				FileWriter fileWriter = new FileWriter(this.logFile, true);
				BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
				bufferedWriter.append(new SimpleDateFormat(
						"yyyy-MM-dd hh:mm:ss").format(new Date())
						+ "->");
				if (this.tag != null && this.tag.length() > 0) {
					bufferedWriter.append(this.tag + "   ");
				}
				bufferedWriter.append(message);
				bufferedWriter.append("\r\n");
				bufferedWriter.close();
				fileWriter.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
}
