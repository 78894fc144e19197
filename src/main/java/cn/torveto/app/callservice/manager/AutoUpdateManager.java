/*
 * Compares the version name from the server with the installed one and, when they differ, shows a
 * dialog that can download the new APK, check its signature and open the system installer. The two
 * static entry points differ only in what surrounds the dialog. checkAutoUpdate also closes
 * SplashActivity.instance and opens the login or main screen when no update is needed or when the
 * second dialog listener fires. checkAutoUpdateFromSetting only prompts or shows a toast. The
 * download runs on a worker thread that posts back to the UI thread through the Activity the
 * manager was built with, so the Context passed in must be an Activity.
 */
package cn.torveto.app.callservice.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.torveto.app.callservice.dialog.BaseDialog;
import cn.torveto.app.callservice.login.LoginActivity;
import cn.torveto.app.callservice.login.SplashActivity;
import cn.torveto.app.callservice.main.MainActivity;
import cn.torveto.app.callservice.utils.AppUtils;
import cn.torveto.app.callservice.utils.CommonUtils;
import cn.torveto.app.callservice.utils.PrefUtils;
import cn.torveto.app.callservice.view.CommonProgressDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 应用程序更新工具包
 */

public class AutoUpdateManager {
    /**
     * Held for the download thread, which reads the package manager and package name from it and
     * casts it to Activity to post its failure message.
     */
    public Context mContext;

    public AutoUpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * The versions are compared with equals, so any difference in the strings counts as a new
     * version, for example "1.0" against "1.0.0". version must not be null. isShowCurrentVer only
     * controls the up-to-date toast.
     */
    public static void checkAutoUpdate(final Context context, boolean isShowCurrentVer, final String version, final String downloadUrl, final String content) {
        final AutoUpdateManager updateManager = new AutoUpdateManager(context);
        final String currentVer = AppUtils.getVersionName(context);
        if (!version.equals(currentVer)) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final BaseDialog dialog = new BaseDialog(context, "有新版本，是否更新？\n新版本:" + version + "\n当前版本:" + currentVer+"\n更新内容:"+content, "取消", "确定");
                    dialog.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The first listener starts the download and leaves the splash screen
                            // open while it runs.
                            updateManager.downLoadApk(downloadUrl);
                        }

                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the splash screen, then routes on the stored token: a missing
                            // or empty token opens LoginActivity, and any other value opens
                            // MainActivity.
                            SplashActivity.instance.finish();
                            String token = PrefUtils.getString(context,"token","");
                            if(token==null|| TextUtils.isEmpty(token)){
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }else {
                                context.startActivity(new Intent(context, MainActivity.class));
                            }

                        }
                    });
                    dialog.show();

                }
            });
        } else {
            // Uses the same routing as the second dialog listener, but runs directly on the
            // calling thread because no prompt is shown.
            SplashActivity.instance.finish();
            String token = PrefUtils.getString(context,"token","");
            if(token==null|| TextUtils.isEmpty(token)){
                context.startActivity(new Intent(context, LoginActivity.class));
            }else {
                context.startActivity(new Intent(context, MainActivity.class));
            }
            if (isShowCurrentVer) {
                CommonUtils.showToast(context, "当前为最新版本" + currentVer);
            }
            Log.e("======UP=====", "已经是最新版本");
        }
    }
    /**
     * Shows the same prompt, but the second listener does nothing, and this method never closes or
     * replaces the current screen.
     */
    public static void checkAutoUpdateFromSetting(final Context context, boolean isShowCurrentVer, final String version, final String downloadUrl, final String content) {
        final AutoUpdateManager updateManager = new AutoUpdateManager(context);
        final String currentVer = AppUtils.getVersionName(context);
        if (!version.equals(currentVer)) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final BaseDialog dialog = new BaseDialog(context, "有新版本，是否更新？\n新版本:" + version + "\n当前版本:" + currentVer+"\n更新内容:"+content, "取消", "确定");
                    dialog.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateManager.downLoadApk(downloadUrl);
                        }

                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.show();

                }
            });
        } else {
            if (isShowCurrentVer) {
                CommonUtils.showToast(context, "当前为最新版本" + currentVer);
            }
        }
    }

    /**
     * Shows a horizontal progress dialog, then downloads on a new thread, handing the dialog to
     * the download call along with the URL.
     */
    public void downLoadApk(String apkUrl) {
        final CommonProgressDialog progressDialog = new CommonProgressDialog(
                mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        progressDialog.show();
        Log.e("downUrl", apkUrl);
        final String apkFileUrl = apkUrl;
        new Thread() {
            public void run() {
                try {
                    // Any exception from the download, the pause or the signature check skips to
                    // the failure path below, and so does an APK that is unreadable or does not
                    // match.
                    File file = DownLoadManager.getFileFromServer(apkFileUrl, progressDialog);
                    sleep(3000);
                    if (hasSameSignature(file)) {
                        // On success the installer is launched and the method returns before
                        // reaching the failure toast.
                        installApk(file);
                        progressDialog.dismiss();
                        return;
                    }
                } catch (Exception e) {
                }
                // 下载或校验失败: 提示, 启动页时与取消一样进入登录页或主页
                progressDialog.dismiss();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(mContext, "更新失败,请稍后再试");
                        if (mContext instanceof SplashActivity) {
                            ((SplashActivity) mContext).doNotCheckVersion();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Returns true only when the file parses as an APK of this app's own package and its signature
     * set equals the installed one. Comparing HashSets ignores order and duplicates. If the
     * installed package cannot be found, NameNotFoundException is thrown, and downLoadApk treats
     * that as a failure.
     */
    private boolean hasSameSignature(File file) throws PackageManager.NameNotFoundException {
        if (file == null) {
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        Signature[] installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        return installed != null && installed.length > 0
                && new HashSet<Signature>(Arrays.asList(installed)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
    }

    /**
     * 安装apk
     */
    protected void installApk(File file) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity. The
        // file URI, together with the APK MIME type, hands the archive to the system package
        // installer.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
