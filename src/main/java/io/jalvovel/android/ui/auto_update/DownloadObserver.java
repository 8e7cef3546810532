/*
 * Turns changes in the downloads content into progress callbacks on MainActivity for one download
 * ID. Each onChange re-queries that download, computes a whole percentage from bytes so far over
 * total bytes, and posts either onUpdateProgress or, at 100, onUpdateFinished to the UI thread.
 * The activity is held weakly, so changes after it is gone are ignored.
 */
package io.jalvovel.android.ui.auto_update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.jalvovel.android.ui.MainActivity;

import java.lang.ref.WeakReference;

public class DownloadObserver extends ContentObserver {

  private final WeakReference<MainActivity> mainActivityWeakReference;
  private final long downloadId;

  DownloadObserver(@Nullable Handler handler, @NonNull MainActivity context, long downloadId) {
    super(handler);
    this.mainActivityWeakReference = new WeakReference<>(context);
    this.downloadId = downloadId;
  }

  @Override
  public void onChange(boolean selfChange) {
    MainActivity context = mainActivityWeakReference.get();
    if (context == null) {
      return;
    }

    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    if (downloadManager != null) {
      DownloadManager.Query query = new DownloadManager.Query();
      query.setFilterById(downloadId);
      Cursor cur = downloadManager.query(query);
      if (cur != null && cur.moveToFirst()) {
        int columnTotalSize = cur.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        int columnDownloadedSize = cur.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
        int totalSize = cur.getInt(columnTotalSize);
        // Reading the count into a float keeps the division below from truncating to zero;
        // 2,500,000 of 10,000,000 bytes gives 0.25, hence 25.
        float downloadedSize = cur.getInt(columnDownloadedSize);
        // A total of zero or less is skipped, which also avoids dividing by zero.
        if (totalSize <= 0) {
          cur.close();
          return;
        }
        // The cast truncates, so 99.9% reports 99 and only a complete download reaches 100.
        int downloadProgress = (int) (downloadedSize / totalSize * 100);
        // The callbacks are posted to the activity's UI thread whatever thread onChange runs on.
        context.runOnUiThread(() -> {
          if (downloadProgress == 100) {
            context.onUpdateFinished();
          } else {
            context.onUpdateProgress(downloadProgress);
          }
        });
      }
      if (cur != null) {
        cur.close();
      }
    }
  }

}
