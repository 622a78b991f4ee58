/*
 * Downloads the new app package in the background, keeps a notification's progress bar up to date,
 * and opens the installer when done. onStartCommand prepares the target file and the notification,
 * then starts DownloadAsyncTask. Its worker thread streams the file and publishes progress in
 * steps, and the main thread redraws the notification through showProgress. onPostExecute either
 * launches the installer or marks the failure, and the service stops itself after either outcome.
 */
package com.lormefen.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.lormefen.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 下载新版本安装包：通知栏显示进度，下载完成后打开安装界面
 */
public class UpdateService extends Service {

    private static final int NOTIFICATION_ID = 0;

    private String appName;
    private File updateFile;
    private NotificationManager notificationManager;
    private Notification.Builder builder;
    private RemoteViews views;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The app_name extra names both the notification title and the saved file, which is that
        // name plus .apk in the download directory.
        appName = intent.getStringExtra("app_name");
        File dir = new File(Environment.getExternalStorageDirectory(), MyApplication.downloadDir);
        // Creates the download directory and any missing parents; nothing changes if they already
        // exist.
        dir.mkdirs();
        updateFile = new File(dir, appName + ".apk");

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        views = new RemoteViews(getPackageName(), R.layout.notification_update);
        views.setImageViewResource(R.id.notificationImage, R.drawable.ic_launcher);
        views.setTextViewText(R.id.notificationTitle, appName);
        builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContent(views);
        // Shows the notification at 0% before any bytes arrive.
        showProgress(0);

        new DownloadAsyncTask().execute(MyApplication.serverHost + "/obus/download/obus.apk");
        // The system does not recreate this service after killing it unless new start requests are
        // pending.
        return START_NOT_STICKY;
    }

    /**
     * Updates the text and bar on the same RemoteViews and reposts under the same id, so the one
     * notification is replaced rather than a new one added.
     */
    private void showProgress(int percent) {
        views.setTextViewText(R.id.notificationPercent, percent + "%");
        views.setProgressBar(R.id.notificationProgress, 100, percent, false);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                HttpResponse response = new DefaultHttpClient().execute(new HttpGet(params[0]));
                if (response.getStatusLine().getStatusCode() != 200) {
                    return false;
                }
                HttpEntity entity = response.getEntity();
                // Negative when the server gives no length; percent then stays 0 and no progress
                // is published during the loop.
                long total = entity.getContentLength();
                InputStream in = entity.getContent();
                FileOutputStream out = new FileOutputStream(updateFile);
                byte[] buffer = new byte[4096];
                long done = 0;
                int lastPercent = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: with a total of 1000 bytes and 250 done, percent is 250*100/1000 =
                    // 25.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Throttles updates to steps of at least ten points; after publishing 25, the
                    // next publish needs 35 or more.
                    if (percent >= lastPercent + 10) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
                out.close();
                in.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            showProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (ok) {
                showProgress(100);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");
                // Needed because the installer is started from a service rather than from an
                // activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
            } else {
                views.setTextViewText(R.id.notificationPercent, "下载失败");
                notificationManager.notify(NOTIFICATION_ID, builder.build());
            }
            // Stops the service on success and on failure alike.
            stopSelf();
        }
    }
}
