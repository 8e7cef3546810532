/*
 * Runs the in-app APK download: it starts the download through the system DownloadManager,
 * remembers its ID in private preferences, and later finds the finished file for that ID.
 * startDownloadUpdate must run first, since the ID it saves is what loadDownloadId hands to the
 * completion receiver; each new download overwrites the stored ID. Progress goes back to
 * MainActivity through a DownloadObserver registered right after the download is queued.
 */
package io.jalvovel.android.ui.auto_update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.jalvovel.android.R;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.ui.MainActivity;
import io.jalvovel.android.utils.UIUtils;

import java.io.File;

public class AutoUpdateUtils {

  private static final String PREF_DOWNLOAD = "download";
  private static final String KEY_DOWNLOAD_ID = "download_id";


  private static void persistDownloadId(@NonNull Context context, long downloadId) {
    context.getSharedPreferences(PREF_DOWNLOAD, Context.MODE_PRIVATE)
        .edit()
        .putLong(KEY_DOWNLOAD_ID, downloadId)
        .apply();
  }

  /**
   * Returns -1 when no download has been started yet.
   */
  static long loadDownloadId(@NonNull Context context) {
    return context.getSharedPreferences(PREF_DOWNLOAD, Context.MODE_PRIVATE).getLong(KEY_DOWNLOAD_ID, -1);
  }

  @Nullable
  static File queryDownloadedApk(@NonNull Context context, long downloadId) {
    File targetApkFile = null;
    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    if (downloadManager != null) {
      DownloadManager.Query query = new DownloadManager.Query();
      query.setFilterById(downloadId);
      query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
      Cursor cur = downloadManager.query(query);
      if (cur != null) {
        if (cur.moveToFirst()) {
          String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
          if (!TextUtils.isEmpty(uriString)) {
            // Only the path part of the local URI is used as the file's location on disk.
            targetApkFile = new File(Uri.parse(uriString).getPath());
          }
        }
        cur.close();
      }
    }
    return targetApkFile;
  }

  public static void startDownloadUpdate(@NonNull MainActivity context, @Nullable Jalvovel.VersionInfo version) {
    // A null version does nothing at all: no toast, no activity callback and no download.
    if (version == null) {
      return;
    }
    UIUtils.showLongToast(context, R.string.auto_update_toast_message);
    // The activity is told the update started before the download is queued, even if the download
    // manager then turns out to be unavailable.
    context.onUpdateStarted();

    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    if (downloadManager != null) {
      DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.getApkUrl()))
          .setMimeType(DownloadCompleteReceiver.MIME_TYPE_APK);

      // The version name goes into the file name. For example, "1.2.0" gives "jalvovel-1.2.0.apk".
      String fileName = String.format("jalvovel-%s.apk", version.getVersionName());
      request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

      // The Downloads directory is created up front if absent; mkdir makes only the last level and
      // its result is not checked.
      File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
      if (!folder.exists()) {
        folder.mkdir();
      }

      // A file left by an earlier download of the same version is removed so the new download can
      // use this name.
      File targetApkFile = new File(String.format("%s/%s", folder.toString(), fileName));
      if (targetApkFile.exists()) {
        targetApkFile.delete();
      }

      long downloadId = downloadManager.enqueue(request);
      // The ID is saved before the observer is registered, so the completion receiver can match
      // the broadcast even if the activity is gone by then.
      persistDownloadId(context, downloadId);

      DownloadObserver observer = new DownloadObserver(null, context, downloadId);
      // Watching the whole downloads URI with descendants makes onChange fire for any of this
      // app's downloads; the observer narrows to its own ID when it queries.
      context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, observer);
    }
  }

}
