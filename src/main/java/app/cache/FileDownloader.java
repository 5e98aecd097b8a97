/*
 * A worker thread downloads one URL by HTTP GET into a file and reports to an optional Handler.
 * Message 1 carries the content length, which HttpURLConnection gives as -1 when unknown. Message
 * 2 carries the running byte count after each chunk, message 3 the finished File and message 7 a
 * failure with null. Messages are sent from this thread, so the handler's looper decides where
 * they are processed.
 */
package app.cache;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络上下载文件
 *
 */
final class FileDownloader extends Thread {
	private File file;
	private String url;
	private Handler handler;

	/**
	 * 从网络上下载文件线程
	 *
	 * @param url url 地址
	 * @param file 文件
	 * @param handler 视图处理者
	 */
	FileDownloader(String url,File file,Handler handler) {

		this.url = url;
		this.file = file;
		this.handler = handler;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {

		HttpURLConnection conn = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {

			// 创建URL对象
			URL myURL = new URL(this.url);

			// 创建URL联接对象
			conn = (HttpURLConnection) myURL.openConnection();

			// The connect timeout is 3000 ms.
			conn.setConnectTimeout(3000);
			// 将连接方式设置为GET
			conn.setRequestMethod("GET");
			// 设置允许输入
			conn.setDoInput(true);
			// 不允许使用缓存
			conn.setUseCaches(false);
			// 设置传递数据的编码为UTF-8
			conn.setRequestProperty("Charset", "UTF-8");
			// 设置不要进行压缩传递
			conn.setRequestProperty("Accept-Encoding", "identity");

			// A non-200 response fails the download: the handler gets 7, as for an exception.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				// 文件大小
				int total = conn.getContentLength();

				byte buf[] = new byte[1024 * 4];
				int byteRead;
				int processCount = 0;
				inputStream = conn.getInputStream();
				// Any existing file is replaced, not appended to.
				if(file.exists()){
					file.delete();
				}
				file.createNewFile();
				fileOutputStream = new FileOutputStream(this.file);

				if (handler != null) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = total;
					handler.sendMessage(msg);
				}

				while ((byteRead = inputStream.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, byteRead);
					if (handler != null) {
						// processCount is cumulative: after chunks of 4096 and 1000 bytes, the
						// messages carry 4096 and then 5096.
						processCount += byteRead;
						Message msg = new Message();
						msg.what = 2;
						msg.obj = processCount;
						handler.sendMessage(msg);
					}
				}

				// Streams are closed before message 3 is sent, so the file is complete when the
				// handler receives it; the finally block closes them again.
				fileOutputStream.close();
				inputStream.close();

				// 断开连接
				conn.disconnect();

				if (handler != null) {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = this.file;
					handler.sendMessage(msg);
				}
			} else {
				throw new IOException("HTTP " + conn.getResponseCode());
			}

		}
		catch (Exception ex) {
			String strError = "downloadFile Exception=" + ex.getMessage();
			if (handler != null) {
				Message msg = new Message();
				msg.what = 7;
				msg.obj = null;
				handler.sendMessage(msg);
			}
		}
		finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException ignored) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
