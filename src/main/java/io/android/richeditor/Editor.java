/*
 * A composite view that stacks a formatting panel over a rich editor, converts markdown into the
 * editor's item list and back, and runs photo uploads off the main thread. Panel clicks arrive
 * through EditorPanel.Callback. The photo item asks the host to pick a photo, and every other item
 * goes to the rich editor. The host hands the chosen bytes to addPhoto, which shows a modal
 * dialog, counts the upload as pending and posts it to a worker HandlerThread. There the upload
 * listener runs synchronously and its result is posted back to the main-thread handler, which
 * inserts the image. The handlers exist only between onAttachedToWindow and onDetachedFromWindow.
 */
package io.android.richeditor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import io.android.richeditor.common.RichLog;
import io.android.richeditor.common.Utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Editor extends FrameLayout implements EditorPanel.Callback, RichEditor.Callback, Handler.Callback, View.OnClickListener {
    private EditorPanel panel;
    private RichEditor richEditor;

    public Editor(@NonNull Context context) {
        this(context, null);
    }

    public Editor(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Editor(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private AlertDialog mUploadDialog;
    /**
     * Number of uploads posted but not yet answered; the dialog closes when it drops back to zero.
     */
    private int mPendingUploads;

    private Handler mSubHandler;
    private HandlerThread mSubThread;
    private Handler mUIHandler;

    //**************************Handler************************//
    @Override
    public boolean handleMessage(Message msg) {
        // Both handlers use this callback, so a message runs on the looper of the handler that
        // sent it: the upload request runs on the worker thread, and the result codes run on the
        // main thread.
        switch (msg.what) {
            case SUB_MSG_UPLOAD_PHOTO: {
                uploadPhoto((PhotoArgument) msg.obj);
                break;
            }
            case UI_MSG_UPLOAD_SUCCESS: {
                onUploadPhotoResult((ImageInfo) msg.obj);
                break;
            }
            case UI_MSG_UPLOAD_FAILED: {
                onUploadPhotoResult(null);
                break;
            }
            default:
                break;
        }
        return true;
    }
    //*************************ListenerHelper******************//

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach creates a fresh worker thread, because a detach quits the previous one.
        mSubThread = new HandlerThread("RichEditorSubThread");
        mSubThread.start();
        mSubHandler = new Handler(mSubThread.getLooper(), this);
        mUIHandler = new Handler(this);
    }

    public void onResume(){
        if(richEditor!=null){
            richEditor.onResume();
        }
    }

    public void onPause() {
        if(richEditor!=null){
            richEditor.onPause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSubHandler != null) {
            mSubHandler.removeCallbacksAndMessages(null);
            mSubHandler = null;
        }

        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
            mUIHandler = null;
        }

        if (mSubThread != null) {
            // quitSafely lets messages that are already due finish before the looper stops, and
            // older API levels can only quit at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mSubThread.quitSafely();
            } else {
                mSubThread.quit();
            }
            mSubThread = null;
        }

        if (mUploadDialog != null) {
            mUploadDialog.dismiss();
            mUploadDialog = null;
        }
        // The counter is cleared along with the dialog, because results dropped by the cleared
        // handlers would never decrement it.
        mPendingUploads = 0;
    }

    private void init() {
        // Every Editor calls setup, so the shared sizes follow the latest context and the cache
        // directory returns to its default.
        Const.setup(getContext().getApplicationContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.editor, this, true);
        view.findViewById(R.id.place_holder).setOnClickListener(this);
        this.panel = view.findViewById(R.id.panel);
        this.richEditor = view.findViewById(R.id.rich_editor);
        this.panel.setCallback(this);
        this.richEditor.setCallback(this);
        // Starts from one empty edit item, so the editor always has somewhere to type.
        updateData("");
    }

    @Override
    @MainThread
    public void onNoneStateItemClick(int item) {
        if (item == EditorPanel.ITEM_PHOTO) {
            // The keyboard is closed first so it does not sit over the host's photo picker.
            Utils.closeKeyboard(getContext());
            if (mOnPickPhotoListener != null) {
                mOnPickPhotoListener.onPickPhoto();
            }
        } else {
            if (richEditor != null) {
                richEditor.clickPanelEditorTextItem(item);
            }
        }
    }

    @Override
    public void onFocusItemChange(RichModel item) {
        if (panel != null) {
            panel.onFocusItemChange(item);
        }
    }

    @Override
    public void onPhotoDelete(RichModel item) {

    }

    private OnPickPhotoListener mOnPickPhotoListener;

    public interface OnPickPhotoListener {
        @MainThread
        void onPickPhoto();
    }

    public void setOnPickPhotoListener(@NonNull OnPickPhotoListener l) {
        mOnPickPhotoListener = l;
    }


    //*******************PhotoUpload*****************//
    private OnUploadListener onUploadListener;

    public static final int UI_MSG_UPLOAD_SUCCESS = 1;
    public static final int UI_MSG_UPLOAD_FAILED = 2;
    public static final int SUB_MSG_UPLOAD_PHOTO = 0;

    private static class PhotoArgument {
        byte[] data;
        String mimeType;
    }


    @UiThread
    public void setOnUploadListener(@Nullable OnUploadListener l) {
        onUploadListener = l;
    }


    @MainThread
    public void addPhoto(@NonNull String mimeType, @NonNull byte[] data) {
        // Before attach or after detach the handlers are null, and the photo is dropped without
        // any dialog.
        if (mSubHandler == null || mUIHandler == null) return;

        showUploadPhotoDialog();
        mPendingUploads++;

        PhotoArgument argument = new PhotoArgument();
        argument.mimeType = mimeType;
        argument.data = data;

        // The byte array is sent by reference, so the caller should not change it until the upload
        // finishes.
        mSubHandler.sendMessage(mSubHandler.obtainMessage(SUB_MSG_UPLOAD_PHOTO, argument));
    }


    @MainThread
    private void showUploadPhotoDialog() {
        // A single dialog covers all uploads in flight, and a second addPhoto while it shows only
        // raises the pending count.
        if (mUploadDialog != null && mUploadDialog.isShowing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Not cancelable, so the user cannot dismiss it while uploads are pending.
        builder.setCancelable(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_photo_upload, null, false);
        builder.setView(view);
        builder.setTitle(R.string.dialog_photo_title);
        mUploadDialog = builder.create();
        mUploadDialog.show();
    }

    /**
     * A success that arrives after the dialog has closed is dropped, but the dialog is still
     * cleared once no upload is pending.
     */
    @MainThread
    private void onUploadPhotoResult(@Nullable ImageInfo info) {
        if (info != null) {
            if (mUploadDialog != null && mUploadDialog.isShowing()) {
                int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                // Scales the height so the image fills the screen width while keeping its aspect
                // ratio, for example 1080x720 on a 1440 px screen gives 720*1440/1080 = 960. The
                // multiplication comes first so integer division keeps the precision, and a width
                // of zero would throw.
                info.height = info.height * screenWidth / info.width;
                richEditor.addPhoto(Collections.singletonList(info));
            }
        } else {
            Toast.makeText(getContext(), R.string.upload_photo_failed, Toast.LENGTH_LONG).show();
        }

        // The guard keeps the count at zero when a result arrives after a detach has already reset
        // it.
        if (mPendingUploads > 0) mPendingUploads--;
        if (mUploadDialog != null && mPendingUploads == 0) {
            mUploadDialog.dismiss();
            mUploadDialog = null;
        }
    }

    public interface OnUploadListener {
        //正在子线程中 可以操作 上传图片服务器 同步接口
        @Nullable
        @WorkerThread
        ImageInfo onUpload(@NonNull String mimeType, @NonNull byte[] data);
    }

    public static class ImageInfo {
        public String imageUrl;
        public int width;
        public int height;
    }

    @WorkerThread
    private void uploadPhoto(@NonNull PhotoArgument argument) {
        // Fields are copied into locals because the main thread can clear them at any time. If the
        // dialog has closed, the upload is skipped and no result message is sent.
        AlertDialog dialog = mUploadDialog;
        if (dialog == null || !dialog.isShowing()) return;

        OnUploadListener listener = onUploadListener;
        ImageInfo info = null;
        if (listener != null) {
            // This blocks the worker thread. With no listener, info stays null and the upload is
            // reported as failed.
            info = listener.onUpload(argument.mimeType, argument.data);
        }

        // Checked again after the blocking call, so a result is dropped if the view was detached
        // meanwhile.
        dialog = mUploadDialog;
        if (dialog == null || !dialog.isShowing()) return;

        Handler handler = mUIHandler;
        if (handler != null) {
            if (info != null) {
                handler.sendMessage(handler.obtainMessage(UI_MSG_UPLOAD_SUCCESS, info));
            } else {
                RichLog.log("Upload photo error");
                handler.sendEmptyMessage(UI_MSG_UPLOAD_FAILED);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.place_holder) {
            richEditor.clickEmptyArea();
        }
    }

    /*******************editor api*****************/

    public void updateData(@NonNull String markdown) {
        // Each image line becomes its own item, and runs of other lines are merged into one text
        // item. For example, "a", "", "b", then an image line and then "c" give the items
        // "a\n\nb", the image, and "c".
        LinkedList<RichModel> list = new LinkedList<>();
        if (!TextUtils.isEmpty(markdown)) {
            // String.split drops trailing empty strings, so blank lines at the end of the markdown
            // are lost.
            String[] lines = markdown.split("\n");
            if (lines.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (String line : lines) {
                    if (line.isEmpty()) {
                        // Blank lines before any text are skipped, because nothing has been
                        // buffered yet.
                        if (builder.length() > 0) {
                            builder.append('\n');
                        }
                    } else if (Utils.isImageMarkDown(line)) {
                        if (builder.length() > 0) {
                            String edit = builder.toString();
                            // Drops the blank separator before an image so the text matches what
                            // getMarkdown wrote. For example, "a" plus an image is saved as
                            // "a\n\n![..]", and on reading, the buffer "a\n\n" is cut back to "a".
                            if (edit.endsWith("\n\n")) {
                                edit = edit.substring(0, edit.length() - 2);
                            } else if (edit.endsWith("\n")) {
                                edit = edit.substring(0, edit.length() - 1);
                            }

                            list.add(RichModel.parse(edit));
                            builder.delete(0, builder.length());
                        }
                        list.add(RichModel.parse(line));
                    } else {
                        builder.append(line);
                        builder.append('\n');
                    }
                }
                if (builder.length() > 0) {
                    // Removes only the newline appended after the last line.
                    builder.deleteCharAt(builder.length() - 1);
                    list.add(RichModel.parse(builder.toString()));
                }
            }
        }

        // Appends an empty edit item when the content is empty or ends in a non-edit item, such as
        // an image, so the user can keep typing after it.
        if (list.isEmpty() || list.getLast().type != Const.TYPE_EDIT) {
            list.add(RichModel.parse(""));
        }

        // The keyboard is requested only when the whole document is one empty edit item.
        if (list.size() == 1 && list.get(0).isEmptyEdit()) {
            list.get(0).showKeyboardFlag = true;
        }


        richEditor.updateData(list);
    }

    public String getMarkdown() {
        List<RichModel> dataList = richEditor.getData();
        StringBuilder builder = new StringBuilder();
        // Items are joined with a blank line, the same separator updateData removes before image
        // lines.
        for (int i = 0; i < dataList.size(); i++) {
            RichModel item = dataList.get(i);
            builder.append(item.getMarkdown());
            if (i < dataList.size() - 1) {
                builder.append("\n\n");
            }
        }

        //如果结尾有 '\n' 移除
        while (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
            // Strips all trailing newlines, so an item at the end that adds no text leaves no
            // "\n\n" behind.
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }
}
