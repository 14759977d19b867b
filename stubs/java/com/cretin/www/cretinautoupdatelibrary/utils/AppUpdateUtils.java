/* Stand-in for AutoUpdateProject (no Maven Central release): compares the offered version code with the
 * installed one, asks the user (UpdateType7Activity or the configured custom activity) and downloads the APK
 * with OkHttp into <files dir>/update/, reporting to the registered listeners. It does not install the APK. */
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.cretin.www.cretinautoupdatelibrary.activity.UpdateType7Activity;
import com.cretin.www.cretinautoupdatelibrary.config.TypeConfig;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AppUpdateUtils {

    private static final String TAG = "AppUpdate";
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFICATION_ID = 0x5550;

    private static Application sContext;
    private static UpdateConfig sConfig = new UpdateConfig();
    private static volatile AppUpdateUtils sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<AppUpdateInfoListener> mInfoListeners = new ArrayList<>();
    private final List<AppDownloadListener> mDownloadListeners = new ArrayList<>();
    private OkHttpClient mClient;
    private boolean mDownloading;

    private AppUpdateUtils() {
    }

    public static void init(Application context, UpdateConfig config) {
        sContext = context;
        if (config != null) {
            sConfig = config;
        }
    }

    public static AppUpdateUtils getInstance() {
        if (sInstance == null) {
            synchronized (AppUpdateUtils.class) {
                if (sInstance == null) {
                    sInstance = new AppUpdateUtils();
                }
            }
        }
        return sInstance;
    }

    public UpdateConfig getUpdateConfig() {
        return sConfig;
    }

    public AppUpdateUtils addAppUpdateInfoListener(AppUpdateInfoListener listener) {
        if (listener != null && !mInfoListeners.contains(listener)) {
            mInfoListeners.add(listener);
        }
        return this;
    }

    public AppUpdateUtils addAppDownloadListener(AppDownloadListener listener) {
        if (listener != null && !mDownloadListeners.contains(listener)) {
            mDownloadListeners.add(listener);
        }
        return this;
    }

    /** Used by the update activity to stop getting events once it is gone. */
    public void removeAppDownloadListener(AppDownloadListener listener) {
        mDownloadListeners.remove(listener);
    }

    /** Offers the update when info's version code is higher than the installed one. */
    public void checkUpdate(DownloadInfo info) {
        if (sContext == null) {
            throw new IllegalStateException("AppUpdateUtils.init(Application, UpdateConfig) has not been called");
        }
        long installed = getInstalledVersionCode(sContext);
        boolean latest = info == null || info.getProdVersionCode() <= installed;
        log("checkUpdate installed=" + installed + " offered=" + (info == null ? "-" : info.getProdVersionCode())
                + " source=" + sConfig.getDataSourceType() + " md5Check=" + sConfig.isNeedFileMD5Check());
        for (AppUpdateInfoListener listener : new ArrayList<>(mInfoListeners)) {
            listener.isLatestVersion(latest);
        }
        if (latest) {
            return;
        }
        if (sConfig.isAutoDownloadBackground()) {
            download(info);
            return;
        }
        Class<?> activityClass = UpdateType7Activity.class;
        if (sConfig.getUiThemeType() == TypeConfig.UI_THEME_CUSTOM && sConfig.getCustomActivityClass() != null) {
            activityClass = sConfig.getCustomActivityClass();
        }
        Intent intent = new Intent(sContext, activityClass);
        intent.putExtra(UpdateType7Activity.EXTRA_DOWNLOAD_INFO, info);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    /** Tells the listeners that the user retries, then downloads again. */
    public void reDownload(DownloadInfo info) {
        for (AppDownloadListener listener : new ArrayList<>(mDownloadListeners)) {
            listener.reDownload();
        }
        download(info);
    }

    /** Downloads info's APK into <files dir>/update/ on a background thread (one download at a time). */
    public void download(final DownloadInfo info) {
        if (mDownloading) {
            return;
        }
        mDownloading = true;
        final File dir = new File(sContext.getFilesDir(), "update");
        String name = info.getProdVersionName() == null ? "latest" : info.getProdVersionName().replaceAll("[^0-9A-Za-z._-]", "_");
        final File apk = new File(dir, "update_" + name + ".apk");
        for (AppDownloadListener listener : new ArrayList<>(mDownloadListeners)) {
            listener.downloadStart();
        }
        showNotification("正在下载新版本", 0, true);
        log("download " + info.getApkUrl() + " -> " + apk);
        new Thread(() -> {
            try {
                downloadTo(info, dir, apk);
                mMainHandler.post(() -> onComplete(apk.getAbsolutePath()));
            } catch (Exception e) {
                final String msg = e.getMessage() == null ? e.toString() : e.getMessage();
                mMainHandler.post(() -> onFail(msg));
            }
        }, "app-update-download").start();
    }

    private void downloadTo(DownloadInfo info, File dir, File apk) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        Request request = new Request.Builder().url(info.getApkUrl()).build();
        File tmp = new File(dir, apk.getName() + ".tmp");
        try (Response response = mClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength() > 0 ? body.contentLength() : info.getFileSize();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        final int progress = (int) Math.min(100, done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            mMainHandler.post(() -> onProgress(progress));
                        }
                    }
                }
            }
        }
        if (apk.exists() && !apk.delete()) {
            throw new IOException("cannot replace " + apk);
        }
        if (!tmp.renameTo(apk)) {
            throw new IOException("cannot rename " + tmp);
        }
    }

    private void onProgress(int progress) {
        showNotification("正在下载新版本 " + progress + "%", progress, true);
        for (AppDownloadListener listener : new ArrayList<>(mDownloadListeners)) {
            listener.downloading(progress);
        }
    }

    private void onComplete(String path) {
        mDownloading = false;
        log("downloadComplete " + path);
        showNotification("新版本下载完成", 100, false);
        for (AppDownloadListener listener : new ArrayList<>(mDownloadListeners)) {
            listener.downloadComplete(path);
        }
    }

    private void onFail(String msg) {
        mDownloading = false;
        log("downloadFail " + msg);
        showNotification("新版本下载失败", 0, false);
        for (AppDownloadListener listener : new ArrayList<>(mDownloadListeners)) {
            listener.downloadFail(msg);
        }
    }

    private void showNotification(String text, int progress, boolean ongoing) {
        if (!sConfig.isShowNotification()) {
            return;
        }
        try {
            NotificationManager manager = (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
            }
            int icon = sConfig.getNotificationIconRes() != 0 ? sConfig.getNotificationIconRes() : android.R.drawable.stat_sys_download;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(sContext, CHANNEL_ID)
                    .setSmallIcon(icon)
                    .setContentTitle(sContext.getApplicationInfo().loadLabel(sContext.getPackageManager()))
                    .setContentText(text)
                    .setOnlyAlertOnce(true)
                    .setOngoing(ongoing)
                    .setAutoCancel(!ongoing);
            if (ongoing) {
                builder.setProgress(100, progress, false);
            }
            manager.notify(NOTIFICATION_ID, builder.build());
        } catch (RuntimeException e) {
            log("notification failed: " + e);
        }
    }

    /** Installed version code of this app. */
    public static long getInstalledVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Installed version name of this app. */
    public static String getInstalledVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static void log(String msg) {
        if (sConfig.isDebug()) {
            Log.d(TAG, msg);
        }
    }
}
