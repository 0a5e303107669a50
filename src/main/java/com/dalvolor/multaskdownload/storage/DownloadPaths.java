/*
 * Builds the fixed folders on external storage that hold downloads and their resume temp files. It
 * also strips characters that file names cannot contain.
 */
package com.dalvolor.multaskdownload.storage;

import android.os.Environment;

import java.io.File;

public class DownloadPaths
{

	/**
	 * Computed once when the class loads and ends with a separator, so tempDir becomes
	 * .../book_zdjd/article/temp_download_file.
	 */
	public static final String rootDir = Environment.getExternalStorageDirectory()
			.toString() + File.separator + "book_zdjd" + File.separator + "article" + File.separator;

	
	private static String defaultDir = rootDir;
	
	/**
	 * saveDir and tempDir are public and writable; tempDir is fixed at class load, so reassigning
	 * saveDir later does not move it.
	 */
	public static String saveDir = defaultDir;
	
	public static String tempDir = defaultDir + "temp_download_file";;
	/**
	 * 获得下载文件夹的路径。
	 * @return 下载文件保存的文件夹路径
	 */
	public static String getSaveDir()
	{
		return saveDir;
	}
	
	/**
	 * 获得断点续传临时文件夹的路径
	 */
	public static String getTempDir()
	{
		return tempDir;
	}
	
	
	private static String[] invalidChars =
    { "/", "\\", "*", "?", "<", ">", "\"", "|" };

    /**
     * 过滤文件名，去除掉文件名中的无效字符
     */
    public static String sanitizeFileName(String name)
    {
        if (null != name)
        {
            // Each listed character is removed wherever it occurs, e.g. "a/b?.pdf" becomes
            // "ab.pdf"; null comes back as null.
            for (int i = 0; i < invalidChars.length; ++i)
            {
                String invChar = invalidChars[i];
                if (name.contains(invChar))
                {
                    name = name.replace(invChar, "");
                }
            }
        }
        return name;
    }
}
