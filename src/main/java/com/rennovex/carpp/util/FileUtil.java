/*
 * Writes byte arrays to files, renames files and gives the external storage root path.
 */
package com.rennovex.carpp.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写
 */
public class FileUtil {

	/** 存储卡根目录 */
	public static String getPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 写入文件, 目录不存在时创建; 失败返回 false */
	public static boolean saveFile(byte[] data, String path) {
		File file = new File(path);
		// When the folders cannot be made, opening the stream throws FileNotFoundException, which
		// is an IOException, and the method returns false.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closing in finally runs after success and failure alike.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean reNameFile(String oldPath, String newPath) {
		return new File(oldPath).renameTo(new File(newPath));
	}
}
