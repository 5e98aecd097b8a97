package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import app.animation.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

public final class FileStorage {
	private static FileStorage instance = null;
	private File baseDir;

	private FileStorage(Context context) {
		try {
			if (Environment.getExternalStorageState().equals("mounted")) {
				this.baseDir = new File(Environment
						.getExternalStorageDirectory(), "systemadsame");
			} else {
				this.baseDir = new File(context.getFilesDir(), "systemadsame");
			}
			if (!this.baseDir.exists()) {
				this.baseDir.mkdirs();
			}
		} catch (Exception e) {
		}
	}

	public static FileStorage getInstance() {
		return instance;
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new FileStorage(context);
		}
	}

	// Returns the last path segment of a URL or path
	public static String getFileName(String path) {
		String trimmed = path.trim();
		String[] segments = trimmed.split("/");
		int length = segments.length;
		return length > 0 ? segments[length - 1] : trimmed;
	}

	private File getOrCreateFile(String dirName, String fileName) {
		File dir;
		if (dirName == null || dirName.length() <= 0) {
			dir = this.baseDir;
		} else {
			dir = new File(this.baseDir, dirName);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public final File saveBytes(String dirName, String name, byte[] data) {
		File file = getOrCreateFile(dirName, getFileName(name));
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(
					file);
			try {
				fileOutputStream.write(data);
			} finally {
				fileOutputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
		}
		return file;
	}

	public final String readString(String dirName, String name) {
		String fileName = getFileName(name);
		String result = "";
		File file = new File(this.baseDir, dirName + File.separator + fileName);
		if (file.exists()) {
			try {
				FileInputStream fileInputStream = new FileInputStream(file);
				BufferedInputStream bufferedInputStream = new BufferedInputStream(
						fileInputStream);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1021];
				try {
					while (true) {
						int read = bufferedInputStream.read(buffer);
						if (read <= 0) {
							break;
						}
						byteArrayOutputStream.write(buffer, 0, read);
					}
				} finally {
					bufferedInputStream.close();
					fileInputStream.close();
				}
				return byteArrayOutputStream.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}

	public final void deleteFile(File file) {
		deleteRecursive(file.getPath());
		file.delete();
	}

	public final void deleteRecursive(String path) {
		File file = new File(path);
		if (file.exists()) {
			if (file.isDirectory()) {
				for (File child : file.listFiles()) {
					deleteRecursive(child.getPath());
				}
				file.delete();
				return;
			}
			file.delete();
		}
	}

	public final void saveBitmap(String dirName, String name, Bitmap bitmap) {
		saveBitmapAs(dirName, name, bitmap, Bitmap.CompressFormat.JPEG);
	}

	public final void saveBitmapAs(String dirName, String name, Bitmap bitmap,
			Bitmap.CompressFormat compressFormat) {
		try {
			File file = getOrCreateFile(dirName, getFileName(name));
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(
						file);
				try {
					bitmap.compress(compressFormat, 100, fileOutputStream);
					fileOutputStream.flush();
				} finally {
					fileOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception unused) {
		}
	}

	public final void appendString(String dirName, String name, String text) {
		File file = getOrCreateFile(dirName, getFileName(name));
		try {
			FileWriter fileWriter = new FileWriter(file, true);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			try {
				bufferedWriter.append(text);
			} finally {
				bufferedWriter.close();
				fileWriter.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException unused) {
		}
	}

	public final void release() {
		try {
			this.baseDir = null;
			instance = null;
		} catch (Exception e) {
		}
	}

	public final void saveString(String dirName, String name, String text) {
		File file = getOrCreateFile(dirName, getFileName(name));
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(
					file);
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
					fileOutputStream);
			try {
				bufferedOutputStream.write(text.getBytes());
			} finally {
				bufferedOutputStream.close();
				fileOutputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e2) {
		}
	}

	public final boolean exists(String dirName, String fileName) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(dirName);
			sb.append(File.separator);
			sb.append(fileName);
			File file = new File(this.baseDir, sb.toString());
			if (!file.exists()) {
				return false;
			}
			return true;
		} catch (Exception unused) {
			return false;
		}
	}

	public final File getBaseDir() {
		return this.baseDir;
	}

	public final String getPath(String dirName, String fileName) {
		StringBuilder sb = new StringBuilder();
		sb.append(this.baseDir);
		sb.append(File.separator);
		sb.append(dirName);
		sb.append(File.separator);
		sb.append(fileName);
		return sb.toString();
	}

	// Unzips the stored archive into its directory and renames the extracted entry
	public final boolean unzipAndRename(String dirName, String name, String newName) {
		try {
			String fileName = getFileName(name);
			StringBuilder sb = new StringBuilder();
			sb.append(dirName);
			sb.append(File.separator);
			sb.append(fileName);
			File file = new File(this.baseDir, sb.toString());
			if (file.exists()) {
				try {
					String unzipTo = AppUtils.unzipTo(file, this.baseDir
							.getAbsolutePath() + File.separator + dirName);
					StringBuilder sb2 = new StringBuilder();
					sb2.append(dirName);
					sb2.append(File.separator);
					sb2.append(unzipTo);
					File file2 = new File(this.baseDir, sb2.toString());
					StringBuilder sb3 = new StringBuilder();
					sb3.append(dirName);
					sb3.append(File.separator);
					sb3.append(newName);
					return file2.renameTo(new File(this.baseDir, sb3.toString()));
				} catch (ZipException e) {
					e.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				} catch (OutOfMemoryError e3) {
				}
			}
		} catch (Exception unused) {
		}
		return false;
	}

	public final Bitmap readBitmap(String dirName, String name) {
		String fileName = getFileName(name);
		File file = new File(this.baseDir, dirName + File.separator + fileName);
		Bitmap bitmap = null;
		if (file.exists()) {
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError | Exception unused) {
			}
			if (fileInputStream == null) {
				return null;
			}
			try {
				bitmap = BitmapFactory
						.decodeFileDescriptor(fileInputStream.getFD());
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
			} catch (IOException e3) {
				e3.printStackTrace();
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e4) {
						e4.printStackTrace();
					}
				}
			} catch (OutOfMemoryError e5) {
				// Retry with purgeable, non-dithered decoding
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = false;
					options.inPurgeable = true;
					options.inTempStorage = new byte[12288];
					bitmap = BitmapFactory.decodeFileDescriptor(fileInputStream
							.getFD(), null, options);
				} catch (OutOfMemoryError | Exception unused2) {
				} catch (Throwable th) {
					if (fileInputStream != null) {
						try {
							fileInputStream.close();
						} catch (IOException e6) {
							e6.printStackTrace();
						}
					}
					throw th;
				}
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e7) {
						e7.printStackTrace();
					}
				}
			} catch (Exception unused3) {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e8) {
						e8.printStackTrace();
					}
				}
			} catch (Throwable th2) {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e9) {
						e9.printStackTrace();
					}
				}
				throw th2;
			}
		}
		return bitmap;
	}

	public final String getBaseDirPath() {
		return this.baseDir.getAbsolutePath();
	}

	public final void deleteEntry(String dirName, String fileName) {
		StringBuilder sb = new StringBuilder();
		sb.append(this.baseDir);
		sb.append(File.separator);
		sb.append(dirName);
		File file = new File(sb.toString(), fileName);
		if (file.exists()) {
			deleteFile(file);
		}
	}

	public final InputStream openStream(String dirName, String name) {
		String fileName = getFileName(name);
		StringBuilder sb = new StringBuilder();
		sb.append(dirName);
		sb.append(File.separator);
		sb.append(fileName);
		File file = new File(this.baseDir, sb.toString());
		if (file.exists()) {
			try {
				InputStream fileInputStream = new FileInputStream(file);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				try {
					while (true) {
						int read = fileInputStream.read(buffer);
						if (read == -1) {
							break;
						}
						byteArrayOutputStream.write(buffer, 0, read);
					}
				} finally {
					fileInputStream.close();
				}
				return new ByteArrayInputStream(byteArrayOutputStream
						.toByteArray());
			} catch (OutOfMemoryError unused) {
				return null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e2) {
				e2.printStackTrace();
				return null;
			} catch (Exception unused2) {
				return null;
			}
		}
		return null;
	}
}
