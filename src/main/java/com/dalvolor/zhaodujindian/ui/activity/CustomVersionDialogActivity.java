/*
 * Customizes the version-check library's update dialog screen. onCreate registers the activity as
 * its own download, confirm and dismiss listener. showVersionDialog picks a dialog by the static
 * dialogType, and showLoadingDialog picks by useCustomLoading between the library's progress
 * dialog and one built from custom_download_layout. A successful download or a dismissed dialog
 * closes MainActivity.instance when shouldFinishMain is set. These static fields are shared by
 * every instance and are read when the dialogs are shown, so callers set them before then.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.CommitClickListener;
import com.allenliu.versionchecklib.callback.DialogDismissListener;
import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.view.VersionDialog;

import java.io.File;

public class CustomVersionDialogActivity extends VersionDialogActivity implements APKDownloadListener, CommitClickListener, DialogDismissListener {

    //选择对话框类型
    public static int dialogType = 2;
    /**
     * 设置true 下载成功或对话框关闭后，关闭主页面
     */
    public static boolean shouldFinishMain = false;

    public static boolean useCustomLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApkDownloadListener(this);
        setCommitClickListener(this);
        setDialogDimissListener(this);
    }

    @Override
    public void onDownloadSuccess(File file) {

        finishMainIfNeeded();
        Log.e("CustomVersionDialogActi", "文件下载成功回调");
    }

    @Override
    public void onDownloadFail() {

    }


    @Override
    public void onDownloading(int progress) {

    }

    @Override
    public void onCommitClick() {
        Log.e("CustomVersionDialogActi", "确认按钮点击回调");
    }

    @Override
    public void showVersionDialog() {
        // For example, 1 shows no dialog at all, 2 shows the custom layout, and 0 or 3 show the
        // library's default dialog.
        if (dialogType != 1) {
            if (dialogType == 2) {
                //使用项目中自定义的上下文弹出一个自定义对话框
                showCustomDialog();
            } else {
                //使用默认版本更新对话框
                super.showVersionDialog();
            }
        }
    }


    /**
     * 自定义一个版本更新对话框  利用dialog加载xml的方式实现
     */
    private void showCustomDialog() {
        // Assigned to the inherited versionDialog field. The layout must contain tv_title, tv_msg
        // and btn_update, which are looked up from it below.
        versionDialog = new VersionDialog(this, R.style.BaseDialog, R.layout.custom_dialog_two_layout);
        TextView tvTitle = (TextView) versionDialog.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) versionDialog.findViewById(R.id.tv_msg);
        Button btn = (Button) versionDialog.findViewById(R.id.btn_update);
        versionDialog.show();
        // Registers this activity as the dialog's dismiss listener, so closing it, including the
        // close just before dealAPK, reaches this class.
        versionDialog.setOnDismissListener(this);
        tvTitle.setText(getVersionTitle());
        tvMsg.setText(getVersionUpdateMsg());
        getVersionParamBundle();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                versionDialog.dismiss();
                dealAPK();
            }
        });
        versionDialog.show();
    }

    @Override
    public void showFailDialog() {
        super.showFailDialog();
        Toast.makeText(this, "重写此方法使用自定义失败加载框", Toast.LENGTH_SHORT).show();
    }

    //自定义下载过程对话框
    View loadingView;

    @Override
    public void showLoadingDialog(int progress) {
        if (!useCustomLoading) {
            super.showLoadingDialog(progress);
        } else {
            // Built on the first progress call and reused afterwards, so later calls only refresh
            // the bar and the text.
            if (loadingDialog == null) {
                loadingView = LayoutInflater.from(this).inflate(R.layout.custom_download_layout, null);
                loadingDialog = new AlertDialog.Builder(this).setTitle("")
                        .setView(loadingView)


                        .create();
                // Back and outside touches cannot cancel the dialog, so the listener below runs
                // only when the dialog is cancelled from code.
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the progress dialog closes this activity as well.
                        finish();
                    }
                });
            }
            ProgressBar pb = (ProgressBar) loadingView.findViewById(R.id.pb);
            TextView tvProgress = (TextView) loadingView.findViewById(R.id.tv_progress);
            // progress fills both the text and the bar; for example, 42 sets the bar to
            // 42.
            tvProgress.setText(String.format(getString(R.string.versionchecklib_progress), progress));
            pb.setProgress(progress);
            loadingDialog.show();
        }
    }

    @Override
    public void dialogDismiss(DialogInterface dialogInterface) {
        Log.e("CustomVersionDialogActi",
                "dialog dismiss 回调");
        finishMainIfNeeded();
    }

    /**
     * 需要时关闭主页面
     */
    private void finishMainIfNeeded() {
        if (shouldFinishMain) {
            // Nothing is touched while shouldFinishMain is false; when it is true,
            // MainActivity.instance must already hold the main screen.
            MainActivity.instance.finish();
        }
    }

}
