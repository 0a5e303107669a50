/*
 * Shows one row per group of downloadable files, with a progress bar, size or percent text and a
 * download or pause icon, and lets a tap start or stop every file in that group through the shared
 * download manager. The group's progress, state and completion values come from AppTools helpers
 * that read the group's file list. The constructor registers an inner listener on the manager. Its
 * progress, completion and error callbacks find the matching file by info id in every group,
 * update that file, and call notifyDataSetChanged so the rows bind again from the new file state.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvolor.multaskdownload.DownLoadManager;
import com.dalvolor.multaskdownload.DownloadTask;
import com.dalvolor.multaskdownload.storage.entity.DownloadInfo;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.DownloadResourceModel;
import com.dalvolor.zhaodujindian.ui.activity.DownLoadManageActivity;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.ActionSheetDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class OfflineManageAdapter extends BaseQuickAdapter<DownloadResourceModel, BaseViewHolder> {
    /**
     * The same list object is handed to the base adapter in the constructor, so the listener's
     * lookups walk the rows being shown.
     */
    private ArrayList<DownloadResourceModel> resourceList = new ArrayList<>();
    private DownLoadManager downloadManager;
    private Context context;
    /**
     * Kept in a field so the sheet's own item handler can dismiss it and then drop the reference.
     */
    private ActionSheetDialog confirmPopup;
    private Activity activity;
    /**
     * Two decimals are always printed, and the integer part may be empty, so 5 prints as 5.00 and
     * 0.5 as .50.
     */
    DecimalFormat sizeFormat = new DecimalFormat("#.00");

    @Override
    protected void convert(BaseViewHolder helper, DownloadResourceModel item) {
        bindGradeItem(helper, item);
    }

    /**
     * The manager must be non-null, because a new listener is added to it at once and download
     * events reach this adapter from then on.
     */
    public OfflineManageAdapter(DownLoadManageActivity activity, Context context, ArrayList<DownloadResourceModel> resourceList, DownLoadManager manager) {
        super(R.layout.adapter_offline_download_item, resourceList);
        this.context = context;
        this.activity = activity;
        this.resourceList = resourceList;
        downloadManager = manager;
        downloadManager.addListener(new OfflineDownloadListener());

    }

    /**
     * Runs on every bind, including the rebinds that each listener callback triggers through
     * notifyDataSetChanged.
     */
    protected void bindGradeItem(BaseViewHolder holder, final DownloadResourceModel gradeModel) {

        holder.setText(R.id.tv_grade, gradeModel.getNj_name());
        holder.setVisible(R.id.progressbar, true);
        holder.setProgress(R.id.progressbar, AppTools.getGradeDownloadProgress(gradeModel));
        holder.setVisible(R.id.tv_size, true);
        // Progress above 100 marks every file in the group complete, so the completion check below
        // sees the group as finished.
        if (AppTools.getGradeDownloadProgress(gradeModel) > 100) {
            for (int i = 0; i < gradeModel.getList().size(); i++) {
                gradeModel.getList().get(i).setDownloadComplete(true);
            }
        }
        // A group that has not started and is in state 1 shows its total size in decimal
        // megabytes, total divided by 1000 twice. Otherwise it shows the progress as a percent,
        // for example 42%.
        if (AppTools.getGradeDownloadProgress(gradeModel) == 0 && AppTools.getGradeDownloadState(gradeModel) == 1) {
            holder.setText(R.id.tv_size, sizeFormat.format(gradeModel.getTotal_size() / 1000 / 1000) + "M");
        } else {
            holder.setText(R.id.tv_size, AppTools.getGradeDownloadProgress(gradeModel) + "%");
        }
        // Scans every task in the manager, not just this row's files. Each task whose downloaded
        // size equals its file size and passes cheakFileDownload is marked complete and unzipped.
        // This repeats on each bind.
        for (DownloadTask task : downloadManager.getTasks()) {
            if (task.getFileSize() == task.getDownFileSize()) {
                if (AppTools.cheakFileDownload(task)) {
                    task.setDownloadComplete(true);
                    AppTools.unZip(task);
                }
            }

        }


        // A completed group hides the icon, size and progress bar and shows only the downloaded
        // label.
        if (AppTools.getGradeDownloadComplete(gradeModel) == 1) {
            holder.setVisible(R.id.iv_download, false);
            holder.setVisible(R.id.tv_had_download, true);
            holder.setVisible(R.id.tv_size, false);
            holder.setVisible(R.id.progressbar, false);

        } else {
            // State 1 shows the download icon and state 0 the pause icon. Any other value sets
            // neither, so a recycled row keeps the icon it last had.
            if (AppTools.getGradeDownloadState(gradeModel) == 1) {
                holder.setVisible(R.id.iv_download, true);
                holder.setVisible(R.id.tv_had_download, false);
                holder.setImageResource(R.id.iv_download, R.mipmap.dl_dload);
            } else if (AppTools.getGradeDownloadState(gradeModel) == 0) {
                holder.setVisible(R.id.iv_download, true);
                holder.setVisible(R.id.tv_had_download, false);
                holder.setImageResource(R.id.iv_download, R.mipmap.dl_pause);
            }
        }

        // Added again on each bind and replaces the row's previous handler. The state is read when
        // the user taps, not when the row was bound.
        holder.setOnClickListener(R.id.iv_download, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppTools.getGradeDownloadState(gradeModel) == 1) {

                    // A network type of -1 only shows a toast, and no download starts.
                    if (AppTools.getNetype(context) == -1) {
                        ToastUtil.show(context, "没有网络");
                    } else if (AppTools.getNetype(context) == 2) {//连接MOBILE网络提示用户是否用运营商流量下载
                        // Each tap builds a fresh dialog, because it captures this row's grade and
                        // holder. The chosen index is not read, so every entry starts the download.
                        confirmPopup = new ActionSheetDialog(context, "本次下载将耗费你" + sizeFormat.format(gradeModel.getTotal_size() / 1000 / 1000) + "M流量", new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.down_load))), new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // The sheet is dismissed before any download starts, and the field
                                // is cleared so the next tap builds a new one.
                                if (confirmPopup != null) {
                                    confirmPopup.dismiss();
                                    confirmPopup = null;
                                }
                                // The size text and pause icon are updated at once, before any
                                // manager callback has rebound the row.
                                holder.setVisible(R.id.tv_size, true);
                                holder.setImageResource(R.id.iv_download, R.mipmap.dl_pause);
                                for (int j = 0; j < gradeModel.getList().size(); j++) {
                                    // The file name is the last segment of the path split on "/",
                                    // so "a/b/c.zip" gives "c.zip". The info id and the path are
                                    // each passed twice.
                                    downloadManager.startDownload(gradeModel.getList().get(j).getInfo_id(),
                                            gradeModel.getList().get(j).getFile_path(),
                                            gradeModel.getList().get(j).getFile_path().split("/")[gradeModel.getList().get(j).getFile_path().split("/").length - 1],
                                            gradeModel.getList().get(j).getNj(),
                                            gradeModel.getList().get(j).getXd(),
                                            gradeModel.getList().get(j).getXk(),
                                            gradeModel.getList().get(j).getBb(),
                                            gradeModel.getList().get(j).getFile_path(),
                                            gradeModel.getList().get(j).getInfo_id(),
                                            gradeModel.getList().get(j).getUnit_id(),
                                            "zdjd");
                                    // The flag is set for each file in the group, which the
                                    // AppTools state helpers can read on the next bind.
                                    gradeModel.getList().get(j).setOnDownloading(true);
                                }

                            }
                        });
                        // The sheet is anchored at the bottom centre of the activity's rl_main
                        // view, so the activity must contain that view.
                        confirmPopup.showAtLocation((View) activity.findViewById(R.id.rl_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {//wifi状态直接下载
                        // Any network type other than -1 or 2 starts every file at once, with the
                        // same steps as the confirmed path.
                        holder.setVisible(R.id.tv_size, true);
                        holder.setImageResource(R.id.iv_download, R.mipmap.dl_pause);
                        for (int j = 0; j < gradeModel.getList().size(); j++) {
                            downloadManager.startDownload(gradeModel.getList().get(j).getInfo_id(),
                                    gradeModel.getList().get(j).getFile_path(),
                                    gradeModel.getList().get(j).getFile_path().split("/")[gradeModel.getList().get(j).getFile_path().split("/").length - 1],
                                    gradeModel.getList().get(j).getNj(),
                                    gradeModel.getList().get(j).getXd(),
                                    gradeModel.getList().get(j).getXk(),
                                    gradeModel.getList().get(j).getBb(),
                                    gradeModel.getList().get(j).getFile_path(),
                                    gradeModel.getList().get(j).getInfo_id(),
                                    gradeModel.getList().get(j).getUnit_id(),
                                    "zdjd");

                            gradeModel.getList().get(j).setOnDownloading(true);
                        }
                    }

                } else {
                    // Any state other than 1 stops every file in the group and clears its
                    // downloading flag, then switches back to the download icon.
                    for (int j = 0; j < gradeModel.getList().size(); j++) {
                        gradeModel.getList().get(j).setOnDownloading(false);
                        downloadManager.stopDownload(gradeModel.getList().get(j).getInfo_id());
                    }
                    holder.setImageResource(R.id.iv_download, R.mipmap.dl_dload);

                }
            }
        });
    }


    /**
     * Handles callbacks from the download manager. Each one finds files by comparing their info id
     * with the event's id.
     */
    private class OfflineDownloadListener implements com.dalvolor.multaskdownload.DownloadListener {

        /**
         * Start and pause events change nothing here. Rows are refreshed only by the progress,
         * complete and error events.
         */
        @Override
        public void onStart(DownloadInfo info) {

        }

        @Override
        public void onProgress(DownloadInfo info, boolean b) {
            // The break leaves only the inner loop, so the later groups are still searched. Each
            // match copies the downloaded and total sizes and refreshes every row.
            for (int i = 0; i < resourceList.size(); i++) {
                for (int j = 0; j < resourceList.get(i).getList().size(); j++) {
                    if (resourceList.get(i).getList().get(j).getInfo_id().equals(info.getInfoId())) {
                        resourceList.get(i).getList().get(j).setDownFileSize(info.getDownloadSize());
                        resourceList.get(i).getList().get(j).setFileSize(info.getFileSize());
                        notifyDataSetChanged();
                        break;
                    }
                }
            }


        }

        @Override
        public void onPause(DownloadInfo info, boolean b) {

        }

        @Override
        public void onComplete(DownloadInfo info) {
            // A match is marked complete and its archive is unzipped before the rows are
            // refreshed, so the rebind sees the finished state.
            for (int i = 0; i < resourceList.size(); i++) {
                for (int j = 0; j < resourceList.get(i).getList().size(); j++) {
                    if (resourceList.get(i).getList().get(j).getInfo_id().equals(info.getInfoId())) {
                        resourceList.get(i).getList().get(j).setDownloadComplete(true);
                        AppTools.unZip(resourceList.get(i).getList().get(j));
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void onError(DownloadInfo info) {
            Log.d("sdgsdg", "onError");
            // There is no break here, so every file with the same info id in every group has its
            // downloading flag cleared, with one refresh for each match.
            for (int i = 0; i < resourceList.size(); i++) {
                for (int j = 0; j < resourceList.get(i).getList().size(); j++) {
                    if (resourceList.get(i).getList().get(j).getInfo_id().equals(info.getInfoId())) {
                        resourceList.get(i).getList().get(j).setOnDownloading(false);
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
