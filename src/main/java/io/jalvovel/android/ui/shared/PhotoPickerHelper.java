/*
 * Opens a system chooser for picking one image from external media, asking for storage permissions
 * first on API 23 and later when needed. The permission request goes through the hosting activity
 * with its own request code. The chooser result comes back to the fragment under the photo picker
 * code.
 */
package io.jalvovel.android.ui.shared;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import io.jalvovel.android.R;

public class PhotoPickerHelper {

    public void openPhotoPickerOrRequestPermission(@NonNull final Fragment fragment,
                                                   final int requestPermissionCode,
                                                   final int requestPhotoPickerCode) {
        // A fragment without an activity has nothing to check permissions against, so nothing
        // happens.
        if (fragment.getActivity() == null) {
            return;
        }
        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(fragment.getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readExternalStoragePermission = ContextCompat.checkSelfPermission(fragment.getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Below API 23 permissions are granted at install time, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is made only when both read and write are denied; if either one is
            // granted, the chooser opens directly.
            if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED
                    && readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                fragment.getActivity().requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, requestPermissionCode);
            } else {
                startPhotoPickerChooser(fragment, requestPhotoPickerCode);
            }
        } else {
            startPhotoPickerChooser(fragment, requestPhotoPickerCode);
        }
    }

    public void startPhotoPickerChooser(@NonNull final Fragment fragment, final int requestPhotoPickerCode) {
        // ACTION_PICK on the external images URI asks the media store for one image; the chooser
        // title comes from a string resource.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(galleryIntent,
                fragment.getString(R.string.publish_pick_a_photo));
        fragment.startActivityForResult(chooser, requestPhotoPickerCode);
    }

}
