package com.dalvolor.multaskdownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvolor.multaskdownload.storage.DownloadInfoDao;
import com.dalvolor.multaskdownload.storage.DownloadPaths;
import com.dalvolor.multaskdownload.storage.entity.DownloadInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs several HTTP downloads at once (MAX_DOWNLOADING threads, further ones wait their turn).
 * Each download is written to DownloadPaths' temp folder, resumed from that file's length with an
 * HTTP Range request, and moved to saveDir/xd/xk/bb/nj/unit_id/info_id/fileName once complete.
 * Its row in zdjd_downloadinfo is kept up to date, so paused downloads come back after a restart.
 * Tasks and listeners are used on the main thread; listener callbacks are posted there too.
 */
public class DownLoadManager {

	private static final int MAX_DOWNLOADING = 3;
	//数据库里区分用户的userID
	private static final String USER_ID = "zdjd";

	private static final int STATE_START = 0;
	private static final int STATE_PROGRESS = 1;
	private static final int STATE_PAUSE = 2;
	private static final int STATE_COMPLETE = 3;
	private static final int STATE_ERROR = 4;

	private final DownloadInfoDao dao;
	private boolean enabled = false;
	private final ArrayList<DownloadTask> tasks = new ArrayList<>();
	private final HashMap<String, DownloadInfo> infos = new HashMap<>();
	private final HashMap<String, Downloader> downloaders = new HashMap<>();
	private final ArrayList<DownloadListener> listeners = new ArrayList<>();
	private final ExecutorService pool = Executors.newFixedThreadPool(MAX_DOWNLOADING);
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Loads the tasks stored for this user. None of them runs until startDownload is called again.
	 */
	public DownLoadManager(Context context) {
		dao = new DownloadInfoDao(context);
		ArrayList<DownloadInfo> stored;
		synchronized (dao) {
			stored = dao.queryByUser(USER_ID);
		}
		for (DownloadInfo info : stored) {
			DownloadTask task = new DownloadTask();
			fillTask(task, info);
			task.setDownloadComplete(info.getFileSize() > 0 && info.getDownloadSize() == info.getFileSize());
			tasks.add(task);
			infos.put(info.getTaskId(), info);
		}
	}

	/**
	 * Downloads run only while the manager is enabled. Disabling pauses every running download.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			for (String taskID : new ArrayList<>(downloaders.keySet())) {
				stopDownload(taskID);
			}
		}
	}

	public void addListener(DownloadListener listener) {
		listeners.add(listener);
	}

	/**
	 * The manager's own list.
	 */
	public List<DownloadTask> getTasks() {
		return tasks;
	}

	/**
	 * A copy of the task list, so the caller may remove entries while it walks it.
	 */
	public ArrayList<DownloadTask> getAllTasks() {
		return new ArrayList<>(tasks);
	}

	/**
	 * Starts a new download or resumes a paused one. A task already running or queued is left as
	 * it is; a task whose file is complete only reports onComplete again.
	 */
	public void startDownload(String taskID, String url, String fileName, String nj, String xd, String xk,
							  String bb, String resourcePath, String infoId, String unitId, String userName) {
		if (!enabled) {
			return;
		}
		Downloader previous = downloaders.get(taskID);
		if (previous != null && !previous.stopped) {
			return;
		}
		DownloadTask task = findTask(taskID);
		DownloadInfo info = infos.get(taskID);
		if (task == null) {
			task = new DownloadTask();
			tasks.add(task);
		}
		if (info == null) {
			info = new DownloadInfo();
			infos.put(taskID, info);
		}
		info.setUserId(USER_ID);
		info.setTaskId(taskID);
		info.setUrl(url);
		info.setFileName(fileName);
		info.setFilePath(DownloadPaths.getSaveDir() + xd + "/" + xk + "/" + bb + "/" + nj + "/" + unitId + "/" + infoId + "/" + fileName);
		info.setUserName(userName);
		info.setNj(nj);
		info.setXd(xd);
		info.setXk(xk);
		info.setBb(bb);
		info.setResourcePath(resourcePath);
		info.setInfoId(infoId);
		info.setUnitId(unitId);
		fillTask(task, info);

		if (info.getFileSize() > 0 && info.getDownloadSize() == info.getFileSize() && new File(info.getFilePath()).exists()) {
			task.setDownloadComplete(true);
			task.setOnDownloading(false);
			final DownloadInfo snapshot = copy(info);
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (DownloadListener listener : new ArrayList<>(listeners)) {
						listener.onComplete(snapshot);
					}
				}
			});
			return;
		}

		task.setDownloadComplete(false);
		task.setOnDownloading(true);
		Downloader downloader = new Downloader(task, info, previous);
		downloaders.put(taskID, downloader);
		pool.execute(downloader);
	}

	/**
	 * Pauses a download. The bytes so far stay in the temp file for the next start.
	 */
	public void stopDownload(String taskID) {
		Downloader downloader = downloaders.get(taskID);
		if (downloader == null) {
			return;
		}
		downloader.stopped = true;
		// A download still waiting for a thread will not run, so it is reported at once.
		if (downloader.claimed.compareAndSet(false, true)) {
			downloader.done.countDown();
			post(downloader, STATE_PAUSE, false);
		}
	}

	/**
	 * Stops the task if it runs and removes it, its database row and its temp file.
	 */
	public void deleteTask(Context context, String taskID) {
		Downloader downloader = downloaders.remove(taskID);
		DownloadInfo info = infos.remove(taskID);
		DownloadTask task = findTask(taskID);
		if (task != null) {
			tasks.remove(task);
		}
		synchronized (dao) {
			if (downloader != null) {
				downloader.stopped = true;
				downloader.deleted = true;
				if (downloader.claimed.compareAndSet(false, true)) {
					downloader.done.countDown();
				}
			}
			dao.delete(USER_ID, taskID);
		}
		if (info != null) {
			tempFile(info).delete();
		}
	}

	private DownloadTask findTask(String taskID) {
		for (DownloadTask task : tasks) {
			if (taskID != null && taskID.equals(task.getTaskID())) {
				return task;
			}
		}
		return null;
	}

	private static void fillTask(DownloadTask task, DownloadInfo info) {
		task.setTaskID(info.getTaskId());
		task.setFileName(info.getFileName());
		task.setFileSize(info.getFileSize());
		task.setDownFileSize(info.getDownloadSize());
		task.setInfo_id(info.getInfoId());
		task.setFile_path(info.getResourcePath());
		task.setNj(info.getNj());
		task.setXd(info.getXd());
		task.setXk(info.getXk());
		task.setBb(info.getBb());
		task.setUnit_id(info.getUnitId());
	}

	private static DownloadInfo copy(DownloadInfo info) {
		DownloadInfo copy = new DownloadInfo();
		copy.setUserId(info.getUserId());
		copy.setTaskId(info.getTaskId());
		copy.setUrl(info.getUrl());
		copy.setFilePath(info.getFilePath());
		copy.setFileName(info.getFileName());
		copy.setFileSize(info.getFileSize());
		copy.setDownloadSize(info.getDownloadSize());
		copy.setUserName(info.getUserName());
		copy.setNj(info.getNj());
		copy.setXd(info.getXd());
		copy.setXk(info.getXk());
		copy.setBb(info.getBb());
		copy.setResourcePath(info.getResourcePath());
		copy.setInfoId(info.getInfoId());
		copy.setUnitId(info.getUnitId());
		return copy;
	}

	private static File tempFile(DownloadInfo info) {
		return new File(DownloadPaths.getTempDir(), DownloadPaths.sanitizeFileName(info.getTaskId() + "_" + info.getFileName()));
	}

	/**
	 * Hands a state of the download to the main thread: the task takes the sizes and flags (unless
	 * a newer start of the same task has replaced this one) and every listener is told.
	 */
	private void post(final Downloader downloader, final int state, final boolean isSupportBreakpoint) {
		final DownloadInfo snapshot = copy(downloader.info);
		handler.post(new Runnable() {
			@Override
			public void run() {
				DownloadTask task = downloader.task;
				boolean current = downloaders.get(snapshot.getTaskId()) == downloader;
				if (current) {
					task.setFileSize(snapshot.getFileSize());
					task.setDownFileSize(snapshot.getDownloadSize());
					if (state == STATE_PAUSE || state == STATE_ERROR || state == STATE_COMPLETE) {
						downloaders.remove(snapshot.getTaskId());
						task.setOnDownloading(false);
						task.setDownloadComplete(state == STATE_COMPLETE);
					}
				}
				for (DownloadListener listener : new ArrayList<>(listeners)) {
					switch (state) {
						case STATE_START:
							listener.onStart(snapshot);
							break;
						case STATE_PROGRESS:
							listener.onProgress(snapshot, isSupportBreakpoint);
							break;
						case STATE_PAUSE:
							listener.onPause(snapshot, isSupportBreakpoint);
							break;
						case STATE_COMPLETE:
							listener.onComplete(snapshot);
							break;
						case STATE_ERROR:
							listener.onError(snapshot);
							break;
					}
				}
			}
		});
	}

	/**
	 * One run of one download, on a pool thread. A restart of the same task waits for the previous
	 * run to let go of the temp file.
	 */
	private class Downloader implements Runnable {
		final DownloadTask task;
		final DownloadInfo info;
		final Downloader previous;
		final CountDownLatch done = new CountDownLatch(1);
		// Taken by run() when a thread picks the download up, or by a stop that comes first.
		final AtomicBoolean claimed = new AtomicBoolean(false);
		volatile boolean stopped;
		volatile boolean deleted;

		Downloader(DownloadTask task, DownloadInfo info, Downloader previous) {
			this.task = task;
			this.info = info;
			this.previous = previous;
		}

		@Override
		public void run() {
			if (!claimed.compareAndSet(false, true)) {
				return;
			}
			try {
				if (previous != null) {
					previous.done.await();
				}
				if (stopped) {
					if (!deleted) {
						post(this, STATE_PAUSE, false);
					}
					return;
				}
				download();
			} catch (InterruptedException e) {
				post(this, STATE_PAUSE, false);
			} finally {
				done.countDown();
			}
		}

		private void save() {
			synchronized (dao) {
				if (!deleted) {
					dao.save(info);
				}
			}
		}

		private void download() {
			File tempFile = tempFile(info);
			tempFile.getParentFile().mkdirs();
			long start = tempFile.exists() ? tempFile.length() : 0;
			boolean isSupportBreakpoint = false;
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (start > 0) {
					conn.setRequestProperty("Range", "bytes=" + start + "-");
				}
				int code = conn.getResponseCode();
				long total;
				if (code == HttpURLConnection.HTTP_PARTIAL) {
					isSupportBreakpoint = true;
					long length = conn.getContentLengthLong();
					total = length < 0 ? 0 : start + length;
				} else if (code == HttpURLConnection.HTTP_OK) {
					// The server sent the whole file, so the temp file starts over.
					start = 0;
					isSupportBreakpoint = "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
					long length = conn.getContentLengthLong();
					total = length < 0 ? 0 : length;
				} else if (code == 416 && start > 0 && start == info.getFileSize()) {
					// The temp file already holds every byte.
					total = start;
				} else {
					throw new IOException("HTTP " + code + " for " + info.getUrl());
				}
				info.setFileSize(total);
				info.setDownloadSize(start);
				save();
				post(this, STATE_START, isSupportBreakpoint);

				long downloaded = start;
				if (code != 416) {
					in = conn.getInputStream();
					out = new FileOutputStream(tempFile, start > 0);
					byte[] buffer = new byte[8192];
					// A progress report (and a database write) per percent, or per 256 KB when the
					// size is unknown.
					long step = total > 0 ? Math.max(total / 100, 1) : 256 * 1024;
					long reported = downloaded;
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						downloaded += read;
						info.setDownloadSize(downloaded);
						if (stopped) {
							out.close();
							out = null;
							save();
							if (!deleted) {
								post(this, STATE_PAUSE, isSupportBreakpoint);
							}
							return;
						}
						if (downloaded - reported >= step) {
							reported = downloaded;
							save();
							post(this, STATE_PROGRESS, isSupportBreakpoint);
						}
					}
					out.close();
					out = null;
				}
				if (total > 0 && downloaded != total) {
					throw new IOException("Connection closed at " + downloaded + " of " + total + " bytes");
				}
				if (deleted) {
					return;
				}
				File file = new File(info.getFilePath());
				file.getParentFile().mkdirs();
				if (file.exists()) {
					file.delete();
				}
				if (!tempFile.renameTo(file)) {
					copyFile(tempFile, file);
					tempFile.delete();
				}
				info.setFileSize(downloaded);
				info.setDownloadSize(downloaded);
				save();
				post(this, STATE_PROGRESS, isSupportBreakpoint);
				post(this, STATE_COMPLETE, isSupportBreakpoint);
			} catch (Exception e) {
				e.printStackTrace();
				save();
				if (!deleted) {
					post(this, STATE_ERROR, isSupportBreakpoint);
				}
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	private static void copyFile(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
