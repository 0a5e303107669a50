/*
 * Serializable holder of one download's state as the list screens see it. DownLoadManager fills it
 * from its DownloadInfo and from snapshots that pool threads post to the main thread.
 */
package com.dalvolor.multaskdownload;

import java.io.Serializable;

/**
 * One downloadable file. The server's resource list sends it with info_id, file_path, nj, xd, xk,
 * bb and unit_id; DownLoadManager keeps one per started download (taskID is the info_id) and
 * fills in the name, the sizes and the two state flags.
 */
public class DownloadTask implements Serializable {
	/**
	 * DownLoadManager's findTask matches this key with equals, and a null id never matches.
	 */
	private String taskID;
	private String fileName;
	/**
	 * Stays 0 until a response gives a length, and stays 0 if the server never sends one.
	 */
	private long fileSize;
	/**
	 * Refreshed from posted snapshots about once per percent during a run, or once per 256 KB when
	 * the size is unknown.
	 */
	private long downFileSize;
	/**
	 * Set when both stored sizes are equal and nonzero, or after a completed run. startDownload
	 * clears it before a new run.
	 */
	private boolean downloadComplete;
	/**
	 * True from startDownload until that run reports pause, error or completion.
	 */
	private boolean onDownloading;

	private String info_id;
	/**
	 * Holds the server's resource path, not where the file is saved on the device.
	 */
	private String file_path;
	private String nj;
	private String xd;
	private String xk;
	private String bb;
	private String unit_id;

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDownFileSize() {
		return downFileSize;
	}

	public void setDownFileSize(long downFileSize) {
		this.downFileSize = downFileSize;
	}

	public boolean isDownloadComplete() {
		return downloadComplete;
	}

	public void setDownloadComplete(boolean downloadComplete) {
		this.downloadComplete = downloadComplete;
	}

	public boolean isOnDownloading() {
		return onDownloading;
	}

	public void setOnDownloading(boolean onDownloading) {
		this.onDownloading = onDownloading;
	}

	public String getInfo_id() {
		return info_id;
	}

	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getNj() {
		return nj;
	}

	public void setNj(String nj) {
		this.nj = nj;
	}

	public String getXd() {
		return xd;
	}

	public void setXd(String xd) {
		this.xd = xd;
	}

	public String getXk() {
		return xk;
	}

	public void setXk(String xk) {
		this.xk = xk;
	}

	public String getBb() {
		return bb;
	}

	public void setBb(String bb) {
		this.bb = bb;
	}

	public String getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}
}
