/*
 * Hosts a rich text editor for writing a post body, held as markdown, and saves that body as a
 * draft each time the fragment stops. Steem and Jalvovel are injected in onViewCreated, which runs
 * after onCreateView has bound the editor. Only when an account is logged in does it load the
 * starting text from the arguments and register the photo and upload callbacks. A photo pick runs
 * from onPickPhoto through the picker helper to onActivityResult, which compresses the chosen
 * image and passes its bytes to the editor. The upload callback turns a name and bytes into an
 * image URL and size through jalvovel.uploadImage.
 */
package io.jalvovel.android.ui.publish.rich_edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import io.android.richeditor.Editor;
import io.jalvovel.android.R;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.publish.PostDraftHelper;
import io.jalvovel.android.ui.shared.PhotoPickerHelper;
import io.jalvovel.android.utils.ImageUtils;
import io.jalvovel.android.utils.JavaUtils;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.UIUtils;

import java.io.IOException;

import javax.inject.Inject;

public class PublishRichEditFragment extends Fragment implements Editor.OnPickPhotoListener {

    /**
     * Serves as the argument key for the starting text and as the extra key that
     * extraTextFromResultIntent reads.
     */
    public static final String KEY_TEXT = "text";

    /**
     * These two codes must differ so a picker result is not mistaken for a permission result.
     * onActivityResult handles only the picker code.
     */
    private static final int REQ_CODE_IMAGE_PICKER = 100;
    private static final int REQ_CODE_WRITE_STORAGE_PERMISSION = 101;

    /**
     * ButterKnife sets this in onCreateView, so it is null before the view exists.
     */
    @BindView(R.id.editor) Editor editor;

    /**
     * Both injected fields stay null until the inject call in onViewCreated.
     */
    @Inject Steem steem;
    @Inject Jalvovel jalvovel;

    /**
     * Created in onCreateView; onPickPhoto does nothing while it is still null.
     */
    private PhotoPickerHelper photoPickerHelper;

    /**
     * The Bundle is used as the arguments; a KEY_TEXT string in it becomes the editor's starting
     * text.
     */
    @NonNull
    static PublishRichEditFragment newInstance(@NonNull Bundle args) {
        PublishRichEditFragment fragment = new PublishRichEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    public static String extraTextFromResultIntent(@NonNull Intent intent) {
        return intent.getStringExtra(KEY_TEXT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the preview item does not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish_rich_edit, container, false);
        ButterKnife.bind(this, view);
        photoPickerHelper = new PhotoPickerHelper();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The app component comes from the activity's application, so a detached fragment can
        // neither inject nor set up the editor.
        if (getActivity() == null) {
            return;
        }

        // Injection must come before the steem check, because steem and jalvovel stay null until
        // this call.
        JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);

        // With no logged-in account it returns early: no text is loaded and no pick or upload
        // callbacks are registered.
        if (!steem.isLoggedIn()) {
            return;
        }

        // Missing arguments give "", and Bundle.getString returns null for a missing key, so
        // ensureNonNull is applied before updateData.
        String text = getArguments() != null ? getArguments().getString(KEY_TEXT) : "";
        editor.updateData(JavaUtils.ensureNonNull(text));
        editor.setOnPickPhotoListener(this);
        // On a JalvovelException the failure is logged and the editor receives null instead of
        // image info.
        editor.setOnUploadListener((name, data) -> {
            try {
                // The result's URL, width and height are copied into the editor's own ImageInfo
                // type.
                Jalvovel.ImageInfo imageInfo = jalvovel.uploadImage(name, data);
                Editor.ImageInfo editorImageInfo = new Editor.ImageInfo();
                editorImageInfo.imageUrl = imageInfo.getImageUrl();
                editorImageInfo.width = imageInfo.getWidth();
                editorImageInfo.height = imageInfo.getHeight();
                return editorImageInfo;
            } catch (JalvovelException e) {
                Crashlytics.logException(e);
                return null;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks end here silently, including the permission
        // code.
        if (requestCode != REQ_CODE_IMAGE_PICKER || resultCode != Activity.RESULT_OK) {
            return;
        }

        // An OK result with no image URI is still a failure, so the user sees the pick error.
        if (data == null || data.getData() == null) {
            UIUtils.showShortSnackbar(editor, R.string.pick_photo_error);
            return;
        }

        // Compression needs a Context, so a detached fragment drops the result.
        if (getContext() == null) {
            return;
        }

        try {
            ImageUtils.BitmapWithMimeType bitmapWithMimeType = ImageUtils.getCompressedBitmapWithMimeType(getContext(), data.getData());
            String type = bitmapWithMimeType.getMimeType();

            // A null MIME type marks the file as not a usable image. This case gets its own toast
            // message, not the snackbar used for read errors.
            if (type == null) {
                UIUtils.showShortToast(getContext(), R.string.photo_picker_invalid_photo);
                return;
            }

            // Hands the MIME type and compressed bytes to the editor.
            editor.addPhoto(type, bitmapWithMimeType.toByteArray());
        } catch (IOException e) {
            Crashlytics.logException(e);
            UIUtils.showShortSnackbar(editor, R.string.pick_photo_error);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_post_rich_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The preview Post has only the logged-in author and the current markdown body. The item
        // counts as handled even when no Context is available.
        if (id == R.id.menu_item_preview_post) {
            if (getContext() != null) {
                Post post = Post.builder()
                        .author(steem.getLoggedInAccount())
                        .body(editor.getMarkdown())
                        .build();
                UIUtils.startPostPreviewActivity(getContext(), post);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are passed on to the editor so it follows the fragment's lifecycle.
        editor.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        editor.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getContext() != null) {
            // Saving on every stop keeps the text when the user leaves the screen; a detached
            // fragment skips the save.
            PostDraftHelper.persistPostBody(getContext(), getMarkdownText());
        }
    }

    @Override
    public void onPickPhoto() {
        if (getActivity() != null && photoPickerHelper != null) {
            // Passes this fragment so the picker result returns to onActivityResult here under
            // REQ_CODE_IMAGE_PICKER.
            photoPickerHelper.openPhotoPickerOrRequestPermission(PublishRichEditFragment.this, REQ_CODE_WRITE_STORAGE_PERMISSION, REQ_CODE_IMAGE_PICKER);
        }
    }

    @NonNull
    public String getMarkdownText() {
        // Requires the bound editor, so it must run only between onCreateView and unbinding.
        return editor.getMarkdown();
    }
}
