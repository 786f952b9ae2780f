/*
 * Resolves folders under the shared external storage directories, creating them on the way, and
 * also deletes files and directory trees, copies files and writes .nomedia markers. Each typed
 * helper (Pictures, Movies, DCIM and so on) passes an Environment directory constant to
 * getExtStoragePublicFolder or getExtStoragePublicFile, so missing folders are created just by
 * building the path. Deletion is recursive: deleteDirectory empties a folder through
 * deleteFileInDirectory, which calls deleteFile for files and deleteDirectory again for
 * subfolders, and then removes the folder itself. Results are reported as booleans, not
 * exceptions.
 */
package com.lorritia.common;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {
	public static final File getExtStoragePublicFolder(String parentDir) {
		File file = Environment.getExternalStoragePublicDirectory(parentDir);
		// The mkdirs result is not checked, so the returned File can name a directory that still
		// does not exist.
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public static final File getExtStoragePublicFolder(String parentDir,
			String folder) {
		// Creates the public parent first, then the named subfolder, e.g. (DIRECTORY_PICTURES,
		// "MyApp") gives <external>/Pictures/MyApp.
		File file = new File(getExtStoragePublicFolder(parentDir), folder);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public final static File getExtStoragePublicFile(String parentDir,
			String folder, String fileName) {
		// Only the folders are created; the file itself is not, so callers still have to create or
		// write it.
		return new File(getExtStoragePublicFolder(parentDir, folder),
				fileName);
	}

	public static final File getExtStoragePicturesFile(String folder,
			String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_PICTURES, folder,
				fileName);
	}

	public final static File getExtStoragePicturesFolder(String folder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_PICTURES, folder);
	}

	public final static File getExtStorageMovieFolder(String folder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_MOVIES, folder);
	}

	public final static File getExtStorageMovieFile(String folder,
			String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_MOVIES, folder,
				fileName);
	}

	public final static File getExtStorageAlarmsFolder(String folder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_ALARMS, folder);
	}

	public final static File getExtStorageAlarmsFile(String folder,
			String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_ALARMS, folder,
				fileName);
	}

	public final static File getExtStorageDCIMFolder(String folder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_DCIM, folder);
	}

	public final static File getExtStorageDCIMFile(String folder,
			String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_DCIM, folder,
				fileName);
	}

	public final static File getExtStorageDownloadsFolder(String folder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_DOWNLOADS,
				folder);
	}

	public final static File getExtStorageDownloadsFile(String folder,
			String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_DOWNLOADS, folder,
				fileName);
	}

	public final static File getExtStorageMusicFolder(String folder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_MUSIC, folder);
	}

	public final static File getExtStorageMusicFile(String folder,
			String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_MUSIC, folder,
				fileName);
	}

	public final static File getExtStorageRingtonesFolder(String folder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_RINGTONES,
				folder);
	}

	public final static File getExtStorageRingtonesFile(String folder,
			String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_RINGTONES, folder,
				fileName);
	}

	public final static File getExtStorageNotificationsFolder(String folder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_NOTIFICATIONS,
				folder);
	}

	public final static File getExtStorageNotificationsFile(String folder,
			String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_NOTIFICATIONS,
				folder, fileName);
	}

	public final static File getExtStoragePodcastsFolder(String folder) {
		return getExtStoragePublicFolder(Environment.DIRECTORY_PODCASTS, folder);
	}

	public final static File getExtStoragePodcastsFile(String folder,
			String fileName) {
		return getExtStoragePublicFile(Environment.DIRECTORY_PODCASTS, folder,
				fileName);
	}

	/**
	 * Creates a media listener exclude file at the specified directory.
	 * 
	 * @param directory
	 *            the directory to create the file
	 */
	public static final void createNoMediaFile(String directory) {
		File dir = new File(directory);
		// The directory must already exist, since it is not created here, and an existing .nomedia
		// file is left as it is.
		if (dir.exists()) {
			// The Android media scanner skips folders that contain a ".nomedia" file.
			File file = new File(dir, ".nomedia");
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void delteFile(String filePath) {
		File f = new File(filePath);
		// The result of delete is dropped, so callers cannot tell whether the file is gone.
		if (f.exists())
			f.delete();
	}

	public static boolean deleteFolder(String sPath) {
		boolean flag = true;
		File file = new File(sPath);
		// 判断目录或文件是否存在
		if (!file.exists()) { // 不存在返回 true
			// A missing path counts as success, so deleting the same path twice gives true both
			// times.
			return flag;
		} else {
			// 判断是否为文件
			if (file.isFile()) { // 为文件时调用删除文件方法
				return deleteFile(sPath);
			} else { // 为目录时调用删除目录方法
				return deleteDirectory(sPath);
			}
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param sPath
	 *            被删除文件的文件名
	 * @return 删除成功或不是已存在的文件时返回true，否则返回false
	 */
	public static boolean deleteFile(String sPath) {
		boolean flag = true;
		File file = new File(sPath);
		// 路径为文件且不为空则进行删除
		if (file.isFile() && file.exists()) {
			flag = file.delete();
		}
		return flag;
	}

	/**
	 * 删除目录及目录下的文件
	 * 
	 * @param sPath
	 *            被删除目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	public static boolean deleteDirectory(String sPath) {
		// The contents must go first because File.delete removes a directory only when it is
		// empty.
		if (!deleteFileInDirectory(sPath))
			return false;
		// 删除当前目录
		return new File(sPath).delete();
	}

	/**
	 * 删除目录下的所有文件(包括子目录)，保留目录本身
	 * 
	 * @param sPath
	 *            目录的文件路径
	 * @return 全部删除成功返回true，否则返回false
	 */
	public static boolean deleteFileInDirectory(String sPath) {
		// 如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			// Unlike deleteFolder, this returns false for a missing path, so deleteDirectory on a
			// missing folder also fails.
			return false;
		}
		// Stays true for an empty directory, which lets deleteDirectory go on to remove it.
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				// Stops at the first failure, so entries after it stay in place and the tree is
				// left partly emptied.
				if (!flag)
					break;
			} // 删除子目录
			else {
				// Each subfolder is emptied and removed before the loop moves on to the next
				// entry.
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		return flag;
	}

	/**
	 * 文件拷贝
	 * 
	 * @param s
	 * @param t
	 */
	public static boolean copyFile(File s, File t) {
		// A missing source returns false before any stream opens. FileOutputStream creates or
		// truncates t, so an existing target is overwritten, and its parent folder must already
		// exist.
		if (!s.exists())
			return false;
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		boolean resut = true;
		try {
			fi = new FileInputStream(s);
			fo = new FileOutputStream(t);
			in = fi.getChannel();// 得到对应的文件通道
			out = fo.getChannel();// 得到对应的文件通道
			// A single transferTo call is asked to copy the whole source, from position 0 up to
			// its current size.
			in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
		} catch (IOException e) {
			resut = false;
			System.out.println(e.getMessage());
		} finally {
			try {
				// Closing a stream also closes the channel it handed out, so the later channel
				// closes have nothing left to do.
				if (fi != null)
					fi.close();
				if (in != null)
					in.close();
				if (fo != null)
					fo.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				System.out.println(e.getMessage());
			}
		}
		// False when any open or transfer step throws; errors while closing are printed but do not
		// change it.
		return resut;
	}
}
