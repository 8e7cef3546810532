/*
 * Turns a picked image Intent into a compressed bitmap, uploads it on a JalvovelTaskExecutor and
 * reports the outcome to a listener while a progress dialog is shown. uploadPhotoFromIntent checks
 * and decodes the image, then startUploadPhoto opens the dialog, wraps the caller's listener and
 * queues an UploadPhotoTask. The two fields are shared by all uploads made through one helper.
 * Only the newest wrapper may deliver a result, and only while its dialog is still showing, so a
 * replaced or closed upload ends silently.
 */
package io.jalvovel.android.ui.shared;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import io.jalvovel.android.R;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.JalvovelTask;
import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.utils.ImageUtils;
import io.jalvovel.android.utils.UIUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class PhotoUploadHelper {

    public interface PhotoUploadListener {
        void onUploadPhotoSucceeded(@NonNull Jalvovel.ImageInfo imageInfo);

        void onUploadPhotoFailed(@NonNull String errorMessage);
    }

    /**
     * Dialog of the latest upload; set to null once that upload delivers its result.
     */
    private AlertDialog photoUploadDialog;
    /**
     * Wrapper of the latest upload. This field is its only strong reference, because the task
     * holds it weakly, so it lives only as long as the helper keeps it here.
     */
    private PhotoUploadListener photoUploadListenerWrapper;

    public void uploadPhotoFromIntent(@NonNull final Context context,
                                      @NonNull final Intent data,
                                      @NonNull final JalvovelTaskExecutor jalvovelTaskExecutor,
                                      @NonNull final PhotoUploadListener photoUploadListener) {
        // An Intent without a content URI cannot be decoded, so the user gets a toast and no
        // upload starts.
        if (data.getData() == null) {
            UIUtils.showShortToast(context, R.string.pick_photo_error);
            return;
        }
        try {
            ImageUtils.BitmapWithMimeType bitmapWithMimeType = ImageUtils.getCompressedBitmapWithMimeType(context,
                    data.getData());
            // A null MIME type is treated as an unsupported image and rejected before anything is
            // sent.
            if (bitmapWithMimeType.getMimeType() == null) {
                UIUtils.showShortToast(context, R.string.photo_picker_invalid_photo);
                return;
            }
            startUploadPhoto(context, bitmapWithMimeType, jalvovelTaskExecutor, photoUploadListener);
        } catch (IOException e) {
            Crashlytics.logException(e);
            UIUtils.showShortToast(context, R.string.pick_photo_error);
        }
    }

    private void startUploadPhoto(@NonNull final Context context,
                                  @NonNull final ImageUtils.BitmapWithMimeType bitmapWithMimeType,
                                  @NonNull final JalvovelTaskExecutor jalvovelTaskExecutor,
                                  @NonNull final PhotoUploadListener photoUploadListener) {
        // Closing an earlier dialog makes that upload fail the visibility check; replacing the
        // wrapper below also cuts it off.
        if (photoUploadDialog != null) {
            photoUploadDialog.dismiss();
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_photo_upload, null, false);
        photoUploadDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_photo_upload_title)
                .setView(dialogView)
                .show();

        photoUploadListenerWrapper = new PhotoUploadListener() {
            @Override
            public void onUploadPhotoSucceeded(@NonNull Jalvovel.ImageInfo imageInfo) {
                // Both checks must pass: a wrapper replaced by a newer upload, or a dialog no
                // longer showing, keeps the result from reaching the caller.
                if (photoUploadListenerWrapper == this && isUploadDialogVisible()) {
                    photoUploadDialog.dismiss();
                    // Clearing the field records that no upload dialog is open any more.
                    photoUploadDialog = null;
                    photoUploadListener.onUploadPhotoSucceeded(imageInfo);
                }
            }

            @Override
            public void onUploadPhotoFailed(@NonNull String errorMessage) {
                if (photoUploadListenerWrapper == this && isUploadDialogVisible()) {
                    photoUploadDialog.dismiss();
                    photoUploadDialog = null;
                    photoUploadListener.onUploadPhotoFailed(errorMessage);
                }
            }
        };
        // toByteArray runs here on the calling thread, before the task is queued.
        UploadPhotoTask uploadPhotoTask = new UploadPhotoTask(context,
                photoUploadListenerWrapper,
                bitmapWithMimeType.getMimeType(),
                bitmapWithMimeType.toByteArray());
        jalvovelTaskExecutor.execute(uploadPhotoTask);
    }

    private boolean isUploadDialogVisible() {
        return photoUploadDialog != null && photoUploadDialog.isShowing();
    }

    /**
     * Background upload that holds its listener only through a WeakReference, so it does not keep
     * the helper's wrapper alive. If that wrapper has been collected, the result is dropped.
     */
    private static class UploadPhotoTask extends JalvovelTask<Jalvovel.ImageInfo> {

        private final WeakReference<PhotoUploadListener> photoUploadListenerWeakReference;
        @NonNull
        private final String mimeType;
        @NonNull
        private final byte[] data;

        private UploadPhotoTask(@Nullable Context context,
                                @NonNull PhotoUploadListener photoUploadListener,
                                @NonNull String mimeType,
                                @NonNull byte[] data) {
            super(context);
            this.photoUploadListenerWeakReference = new WeakReference<>(photoUploadListener);
            this.mimeType = mimeType;
            this.data = data;
        }

        @Override
        protected Jalvovel.ImageInfo run() throws JalvovelException {
            // Sends the raw bytes with their MIME type through the task's Jalvovel client and
            // returns the image info it gets back.
            return getJalvovel().uploadImage(mimeType, data);
        }

        @Override
        protected void onSucceeded(@NonNull Jalvovel.ImageInfo result) {
            if (photoUploadListenerWeakReference.get() != null) {
                photoUploadListenerWeakReference.get().onUploadPhotoSucceeded(result);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException exception) {
            if (photoUploadListenerWeakReference.get() != null) {
                // The exception message becomes the error text given to the listener.
                photoUploadListenerWeakReference.get().onUploadPhotoFailed(exception.getMessage());
            }
        }
    }


}
