/*
 * Creates the download directory on external storage and points the shared updateFile at the
 * package file inside it.
 */
package ahu.husee.sidenum.util;

import java.io.File;

import android.os.Environment;

/**
 * 新版本安装包的下载位置
 */
public class FileUtil {

	/** 下载的安装包，createFile 之后可用 */
	public static File updateFile;

	/**
	 * 在外部存储上建下载目录（系统安装器要能通过 file:// 读到安装包），安装包为 appName.apk
	 */
	public static void createFile(String appName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "sidenum/download");
		// When the directory already exists this does nothing and the path is still used.
		dir.mkdirs();
		updateFile = new File(dir, appName + ".apk");
	}
}
