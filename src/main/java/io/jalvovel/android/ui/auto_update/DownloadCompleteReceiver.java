/*
 * Reacts to a finished download by opening the system installer for the downloaded APK, but only
 * when the download is the one recorded by AutoUpdateUtils and the APK declares this app's package
 * name with exactly the installed app's signing certificates. On Android N and later the file is
 * shared as a FileProvider content URI with read access granted to the packages that can handle
 * the install intent; older versions get a plain file URI.
 */
package io.jalvovel.android.ui.auto_update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class DownloadCompleteReceiver extends BroadcastReceiver {

  public static final String MIME_TYPE_APK = "application/vnd.android.package-archive";

  @Override
  public void onReceive(Context context, Intent intent) {
    // Broadcasts about any other download are ignored by comparing against the saved ID.
    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
    if (downloadId != AutoUpdateUtils.loadDownloadId(context)) {
      return;
    }

    Intent installIntent = new Intent(Intent.ACTION_VIEW);
    // NEW_TASK is needed because the activity is started from a receiver's context, not from an
    // activity.
    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

    File targetApkFile = AutoUpdateUtils.queryDownloadedApk(context, downloadId);
    // If the file is not found or the signature check fails, nothing is started and the user sees
    // no message.
    if (targetApkFile != null && hasSameSignature(context, targetApkFile)) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // getUriForFile throws IllegalArgumentException if no provider with this authority covers
        // the file.
        Uri contentUri = FileProvider.getUriForFile(context, "io.jalvovel.android.fileProvider", targetApkFile);
        installIntent.setDataAndType(contentUri, MIME_TYPE_APK);
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<ResolveInfo> resInfoList = context.getPackageManager()
            .queryIntentActivities(installIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // Besides the intent flag, read permission is granted explicitly to each package that
        // resolves the install intent.
        for (ResolveInfo resolveInfo : resInfoList) {
          String packageName = resolveInfo.activityInfo.packageName;
          context.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
      } else {
        installIntent.setDataAndType(Uri.fromFile(targetApkFile), MIME_TYPE_APK);
      }
      context.startActivity(installIntent);
    }
  }

  /**
   * True only when the archive can be parsed, has at least one signature, declares this app's
   * package name, and its set of signatures equals the installed app's; order and duplicates do
   * not matter. Example: installed {A} against archive {A, B} gives false.
   */
  private static boolean hasSameSignature(Context context, File apkFile) {
    PackageManager packageManager = context.getPackageManager();
    PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
    if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
        || !context.getPackageName().equals(archiveInfo.packageName)) {
      return false;
    }
    try {
      PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
      if (installedInfo.signatures == null) {
        return false;
      }
      return new HashSet<>(Arrays.asList(installedInfo.signatures))
          .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

}
