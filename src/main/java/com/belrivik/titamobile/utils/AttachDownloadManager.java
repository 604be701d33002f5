/*
 * Downloads an attachment into a local folder and opens it, guiding the user through dialogs. The
 * constructor takes the local file name from the last URL segment and creates the folder.
 * isDownloadConfirm must run first, because it sets attachFile, which the dialogs and the
 * downloader all use. If no local file exists, it creates an empty one and offers a download; if
 * one exists, it offers to open it or fetch it again. startDownloader shows a progress dialog,
 * runs an HttpFileDownloader task that writes to attachFile, and opens the file when the task
 * finishes.
 */
package com.belrivik.titamobile.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.titamobile.R;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public class AttachDownloadManager {
    /**
     * Static, so it is computed once when the class loads, from the SD path at that moment.
     */
    private static final String attach_local_dir = DeviceUtils.getSDPath() + "/tita/attach/";
    /**
     * Shown to the user exactly as passed, followed by a "/kb" label.
     */
    private final double fileSize;
    //文件名
    private String attachName;
    /**
     * Local storage name taken from the URL, kept separate from attachName, which is only used for
     * display.
     */
    private String fileName;
    //下载URL
    private String downloadUrl;
    //上下文
    private Context context;
    //文件是否下载完成
    private boolean isDownloaded = false;
    //文件
    private File attachFile;
    private final LayoutInflater mInflater;

    /**
     * 下载类
     *
     * @param context
     * @param fileName    文件名
     * @param downloadUrl 下载URL
     * @param fileSize    文件大小
     */
    public AttachDownloadManager(Context context, String fileName, String downloadUrl, double fileSize) {
        this.attachName = fileName;
        this.fileSize = fileSize;
        this.context = context;
        // A URL ending in /files/report.pdf gives report.pdf; a URL with no '/' gives the whole
        // string, since lastIndexOf returns -1.
        this.fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
        this.downloadUrl = downloadUrl;
        mInflater = LayoutInflater.from(context);
        // Creates the folder up front, so createNewFile in isDownloadConfirm has a parent
        // directory.
        init();
    }

    private void init() {
        File attachLocalDir = new File(attach_local_dir);
        if (!attachLocalDir.exists())
            attachLocalDir.mkdirs();
    }

    /**
     * 根据文件是否存在显示提示框
     *
     * @param titleStringRes
     * @param messagStringRes
     */
    public void isDownloadConfirm(String titleStringRes, String messagStringRes) {
        // Existence is checked on each call, so repeated calls can take different branches.
        attachFile = new File(attach_local_dir + fileName);
        isDownloaded = attachFile.exists();
        if (!isDownloaded) {
            try {
                // Leaves a zero-length placeholder; a later call then sees the file as existing,
                // and the open button checks for zero length to decide between downloading and
                // opening.
                attachFile.createNewFile();
                showDownloadProgressDialog();
            } catch (IOException e) {
                e.printStackTrace();
                // On failure no dialog is shown; only the toast appears.
                Toast.makeText(context, "附件下载失败...", Toast.LENGTH_SHORT).show();
            }
        } else {
            //文件已存在替换掉文件下载提示框
            showRedownloadProgressDialog();
        }
    }

    /**
     * 显示获取文件信息的Dialog
     */
    private void showRedownloadProgressDialog() {
        // Confirmation dialog with two actions: open the local copy, or download it again.
        View rootView = mInflater.inflate(R.layout.dialog_attach_confirm_with_redownload_, null);
        final ImageView ivDownloadDialogIcon = (ImageView) rootView.findViewById(R.id.iv_attach_download_dialog_ic);
        TextView tvDownloadDialogName = (TextView) rootView.findViewById(R.id.tv_attach_download_dialog_name);
        TextView tvDownloadDialogFileSize = (TextView) rootView.findViewById(R.id.tv_attach_download_dialog_file_size);
        TextView tvDownloadDialogOpen = (TextView) rootView.findViewById(R.id.tv_attach_download_dialog_open);
        TextView tvDownloadDialogRestart = (TextView) rootView.findViewById(R.id.tv_attach_download_dialog_restart);
        int suffixType;
        // Lower-cased text after the last dot; for a name without a dot, lastIndexOf gives -1 and
        // the whole name is used.
        String suffixName = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        // The category returned here chooses which ImageUtils setter picks the icon; any value
        // other than 1, 2 or 3 gets the generic file drawable.
        suffixType = ImageUtils.getAttName(suffixName);

        switch (suffixType) {
            case 1:
                ImageUtils.setImage_1(suffixName, ivDownloadDialogIcon);
                break;
            case 2:
                ImageUtils.setImage_2(suffixName, ivDownloadDialogIcon);
                break;
            case 3:
                ImageUtils.setImage_3(suffixName, ivDownloadDialogIcon);
                break;
            default:
                ivDownloadDialogIcon.setImageResource(R.drawable.file);
                break;
        }

        // Extension taken from the display name, not from the URL-based fileName.
        String extensionName = attachName.substring(attachName.lastIndexOf(".") + 1, attachName.length()).toLowerCase();
        String file_name;
        // Names longer than 24 characters are cut to their first 23, then "..." and the extension:
        // a 30-character "x.docx" name shows 23 characters, "...", then "docx". For "mmap" names
        // that TextUtil.isChineseByREG matches, only 12 characters are kept. Names of 24
        // characters or fewer are shown whole.
        if (attachName.length() > 24) {
            file_name = attachName.substring(0, 23);
            if (!extensionName.equals("mmap")) {
                tvDownloadDialogName.setText(file_name + "..." + extensionName);
            } else {
                if (!TextUtil.isChineseByREG(attachName)) {
                    tvDownloadDialogName.setText(file_name + "..." + extensionName);
                } else {
                    String file_name_Chinese = attachName.substring(0, 12);
                    tvDownloadDialogName.setText(file_name_Chinese + "..." + extensionName);
                }
            }
        } else {
            tvDownloadDialogName.setText(attachName);
        }
        // A fileSize of 12.5 is shown as "(12.5/kb)".
        tvDownloadDialogFileSize.setText("(" + fileSize + "/kb)");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        // The dialog is shown before its window content and size are replaced below, so the
        // builder itself carries no view.
        dialog.show();
        tvDownloadDialogOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A zero-length file is still only the placeholder, so the content is downloaded
                // instead of being opened.
                if (0 == attachFile.length()) {
                    startDownloader();
                } else {
                    BaseUtils.openFile(context, attachFile);
                }
            }
        });
        tvDownloadDialogRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Downloads again to the same attachFile path, whatever its current length.
                startDownloader();
            }
        });
        dialog.getWindow().setContentView(rootView);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Integer division sizes the dialog: on a 1080x1920 screen, 1080/5*4 = 864 wide and
        // 1920/10*3 = 576 high.
        dialog.getWindow().setLayout(width / 5 * 4, height / 10 * 3);
    }

    /**
     * 显示获取文件信息的dialog
     */
    private void showDownloadProgressDialog() {
        // Dialog for the not-yet-downloaded case, with a single start action leading to
        // startDownloader.
        View rootView = mInflater.inflate(R.layout.dialog_attach_download_confirm, null);
        final ImageView ivDownloadDialogIcon = (ImageView) rootView.findViewById(R.id.iv_attach_download_dialog_ic);
        TextView tvDownloadDialogName = (TextView) rootView.findViewById(R.id.tv_attach_download_dialog_name);
        TextView tvDownloadDialogFileSize = (TextView) rootView.findViewById(R.id.tv_attach_download_dialog_file_size);
        TextView tvDownloadDialogStart = (TextView) rootView.findViewById(R.id.tv_attach_download_dialog_start);
        int suffixType;
        // Same icon lookup as in the re-download dialog, driven by the URL-based file name.
        String suffixName = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();

        suffixType = ImageUtils.getAttName(suffixName);

        switch (suffixType) {
            case 1:
                ImageUtils.setImage_1(suffixName, ivDownloadDialogIcon);
                break;
            case 2:
                ImageUtils.setImage_2(suffixName, ivDownloadDialogIcon);
                break;
            case 3:
                ImageUtils.setImage_3(suffixName, ivDownloadDialogIcon);
                break;
            default:
                ivDownloadDialogIcon.setImageResource(R.drawable.file);
                break;
        }

        String extensionName = attachName.substring(attachName.lastIndexOf(".") + 1, attachName.length()).toLowerCase();
        String file_name;
        // Same truncation rules as the re-download dialog: more than 24 characters becomes 23 plus
        // "..." plus the extension, or 12 characters for matched "mmap" names.
        if (attachName.length() > 24) {
            file_name = attachName.substring(0, 23);
            if (!extensionName.equals("mmap")) {
                tvDownloadDialogName.setText(file_name + "..." + extensionName);
            } else {
                if (!TextUtil.isChineseByREG(attachName)) {
                    tvDownloadDialogName.setText(file_name + "..." + extensionName);
                } else {
                    String file_name_Chinese = attachName.substring(0, 12);
                    tvDownloadDialogName.setText(file_name_Chinese + "..." + extensionName);
                }
            }
        } else{
            tvDownloadDialogName.setText(attachName);
        }
        tvDownloadDialogFileSize.setText("(" + fileSize + "/kb)");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        dialog.show();
        tvDownloadDialogStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDownloader();
            }
        });
        dialog.getWindow().setContentView(rootView);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Same 4/5 by 3/10 screen sizing as the re-download dialog.
        dialog.getWindow().setLayout(width / 5 * 4, height / 10 * 3);
    }

    /**
     * Holds the running task so the cancel button can pass it to HttpFileDownloader.cancel; it is
     * assigned only after the dialog and its listeners are set up.
     */
    AsyncTask<HttpFileDownloader.DownloadRequest, HttpFileDownloader.DownloadProgress, HttpFileDownloader.ResponseBundle> downloadFileTask;

    private void startDownloader() {
        View rootView = mInflater.inflate(R.layout.dialog_attach_download_pro, null);
        final ProgressBar pbAttachDownload = (ProgressBar) rootView.findViewById(R.id.pb_attach_download_progress_bar);
        TextView tvDownloadDialogCancle = (TextView) rootView.findViewById(R.id.tv_attach_download_dialog_cancle);
        final TextView tvDownloadDialogPregressNum = (TextView) rootView.findViewById(R.id.tv_attach_download_dialog_progress_num);

        // The maximum of 100 lets the listener pass percent values straight to the bar.
        pbAttachDownload.setMax(100);
        tvDownloadDialogPregressNum.setText("0%");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        // Not cancelable, so Back does not close it; only the cancel button, an error, or
        // completion dismiss it.
        dialog.setCancelable(false);
        dialog.show();

        dialog.getWindow().setContentView(rootView);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Shorter than the confirmation dialogs: on a 1920-pixel-high screen, 1920/5*1 = 384.
        dialog.getWindow().setLayout(width / 5 * 4, height / 5 * 1);
        tvDownloadDialogCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the flag, then dismisses the dialog and stops the task through the stored
                // downloadFileTask reference.
                isDownloaded = false;
                Toast.makeText(context, "附件下载已取消...", Toast.LENGTH_SHORT).show();
                pbAttachDownload.setProgress(0);
                dialog.dismiss();
                HttpFileDownloader.cancel(downloadFileTask);
            }
        });
        try {
            downloadFileTask = HttpFileDownloader.DownloadFile(new HttpFileDownloader.DownloadStatusListener() {
                public void OnProgress(HttpFileDownloader.DownloadProgress downloadProgress) {
                    // currentFileProgress is used directly as a percentage for both the bar and
                    // the label.
                    pbAttachDownload.setProgress(downloadProgress.currentFileProgress);
                    tvDownloadDialogPregressNum.setText(downloadProgress.currentFileProgress + "%");
                }

                // On error the dialog closes and whatever was written to attachFile stays on disk.
                public void OnError(String filename, Exception exception, String error) {
                    Toast.makeText(context, "附件下载失败...", Toast.LENGTH_SHORT).show();
                    pbAttachDownload.setProgress(0);
                    dialog.dismiss();
                }

                public void OnDownloadDone() {
                    pbAttachDownload.setProgress(0);
                    dialog.dismiss();
                    // Opens the same attachFile path the downloader was given.
                    BaseUtils.openFile(context, attachFile);
                }

                DecimalFormat df = new DecimalFormat(".##");
            }, new URL(downloadUrl), attachFile.getAbsolutePath());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Same cleanup as OnError: a toast, the bar reset, and the dialog closed.
            Toast.makeText(context, "附件下载失败...", Toast.LENGTH_SHORT).show();
            pbAttachDownload.setProgress(0);
            dialog.dismiss();
        }
    }
}
