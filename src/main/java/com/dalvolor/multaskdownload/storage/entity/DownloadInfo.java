/*
 * Mutable record that DownLoadManager keeps for each task. Pool threads update its two sizes while
 * downloading and save it through DownloadInfoDao. Listeners receive field-by-field copies, so
 * later writes do not reach them.
 */
package com.dalvolor.multaskdownload.storage.entity;

/**
 * One row of zdjd_downloadinfo (see DownloadDbHelper). downloadSize is the number of bytes
 * already written, fileSize the whole file's length, 0 while the server has not told it yet.
 * filePath is where the finished file goes; resourcePath is the server's file_path.
 */
public class DownloadInfo {
	/**
	 * Set to the manager's fixed USER_ID, which queryByUser and delete filter on.
	 */
	private String userId;
	/**
	 * Key of the manager's infos and downloaders maps. Together with fileName it also names the
	 * sanitized temp file taskId_fileName.
	 */
	private String taskId;
	private String url;
	/**
	 * Built as the save dir plus xd/xk/bb/nj/unitId/infoId/fileName. A complete download is only
	 * skipped when a file exists here.
	 */
	private String filePath;
	private String fileName;
	/**
	 * On a 206 response it is the resume offset plus Content-Length, and on a 200 it is
	 * Content-Length alone. For example, resuming at 1000 with a 4000-byte partial body gives
	 * 5000.
	 */
	private long fileSize;
	/**
	 * Starts each run at the temp file's length, and falls back to 0 when the server answers 200
	 * instead of 206.
	 */
	private long downloadSize;

	private String userName;
	private String nj;
	private String xd;
	private String xk;
	private String bb;
	private String resourcePath;
	private String infoId;
	private String unitId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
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

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
}
