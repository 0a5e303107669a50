package com.dalvolor.multaskdownload;

import com.dalvolor.multaskdownload.storage.entity.DownloadInfo;

/**
 * Callbacks of DownLoadManager, all delivered on the main thread. isSupportBreakpoint tells
 * whether the server answered the Range request, i.e. whether a pause keeps the bytes so far.
 */
public interface DownloadListener {

	void onStart(DownloadInfo info);

	void onProgress(DownloadInfo info, boolean isSupportBreakpoint);

	void onPause(DownloadInfo info, boolean isSupportBreakpoint);

	void onComplete(DownloadInfo info);

	void onError(DownloadInfo info);
}
