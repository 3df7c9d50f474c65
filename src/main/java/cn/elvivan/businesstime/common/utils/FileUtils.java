/*
 * Reads file sizes and copies or deletes files. getDirSize sums directory contents recursively
 * through getDirLength and formats the total in binary units. deleteFile hands directories to
 * deleteFilesInDir, which empties them recursively and keeps the top directory itself.
 */
package cn.elvivan.businesstime.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 文件大小（字节数），文件不存在时为 "0"
	 */
	public static String getFileSize(File file) {
		// The size is a decimal string of bytes; null, a directory or a missing file all give "0".
		return String.valueOf(file != null && file.isFile() ? file.length() : 0);
	}

	public static String getFileSize(String filePath) {
		return getFileSize(new File(filePath));
	}

	/**
	 * 复制文件
	 */
	public static boolean copyFile(String srcPath, String destPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			// The destination file is created or overwritten, and its parent directory must
			// already exist.
			out = new FileOutputStream(destPath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The finally block still runs before this returns; a failure while closing is only
			// logged and the result stays true.
			return true;
		} catch (Exception e) {
			LogUtils.e("FileUtils", "复制文件失败：" + srcPath, e);
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
			}
		}
	}

	/**
	 * 删除文件；是目录时删除目录下的所有文件
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		// A missing file counts as success; a directory is emptied but not removed itself.
		return file.isDirectory() ? deleteFilesInDir(file) : !file.exists() || file.delete();
	}

	/**
	 * 删除目录下的所有文件（保留目录本身）
	 */
	public static boolean deleteFilesInDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return false;
		}
		boolean ok = true;
		File[] files = dir.listFiles();
		// listFiles returns null on an I/O error, which is treated as an empty directory and gives
		// true.
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// A subdirectory is emptied first, because a non-empty one cannot be deleted.
					// If emptying fails, && skips the delete. ok records any failure, but the loop
					// still goes through the remaining files.
					ok &= deleteFilesInDir(file) && file.delete();
				} else {
					ok &= file.delete();
				}
			}
		}
		return ok;
	}

	/**
	 * 目录大小，格式化显示（如 1.25MB）
	 */
	public static String getDirSize(File dir) {
		// Example: 1,310,720 bytes is at least 1024 × 1024, so it shows as 1310720 / 1024 / 1024 =
		// "1.25MB".
		double size = getDirLength(dir);
		if (size < 1024) {
			// Locale.CHINA gives '.' as the decimal separator.
			return String.format(Locale.CHINA, "%.0fB", size);
		} else if (size < 1024 * 1024) {
			return String.format(Locale.CHINA, "%.2fKB", size / 1024);
		} else if (size < 1024 * 1024 * 1024) {
			return String.format(Locale.CHINA, "%.2fMB", size / 1024 / 1024);
		}
		return String.format(Locale.CHINA, "%.2fGB", size / 1024 / 1024 / 1024);
	}

	private static long getDirLength(File dir) {
		long len = 0;
		// A null or unreadable directory adds 0.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				len += file.isDirectory() ? getDirLength(file) : file.length();
			}
		}
		return len;
	}
}
