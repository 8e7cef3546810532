/*
 * Shows one image loaded from a URL that comes from the fragment arguments. onCreateView sets up
 * the viewer library and binds views with ButterKnife. onViewCreated then starts loading, and the
 * loader callback hides the progress bar on success or failure. The URL is kept in a field so the
 * options menu can hand it to UIUtils.openLink.
 */
package io.jalvovel.android.ui.shared.image_viewer;

import android.net.Uri;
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
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.github.piasy.biv.view.GlideImageViewFactory;

import io.jalvovel.android.R;
import io.jalvovel.android.utils.UIUtils;

import java.io.File;

public class ImageViewerFragment extends Fragment {

    /**
     * Package-private so ImageViewerActivity can put the URL under the same key.
     */
    static final String KEY_IMAGE_URL = "image_url";

    /**
     * Assigned by ButterKnife.bind in onCreateView and null before that.
     */
    @BindView(R.id.image_viewer_fragment_image)
    BigImageView image;
    @BindView(R.id.image_viewer_fragment_progress)
    ProgressBar progressBar;

    /**
     * Stays null until the view is created with a URL argument; the menu action checks for this.
     */
    private String imageUrl;

    @NonNull
    static ImageViewerFragment newInstance(@Nullable Bundle extras) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        // Null extras leave the fragment without arguments, and onViewCreated then loads nothing.
        if (extras != null) {
            fragment.setArguments(extras);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getContext() != null) {
            // The viewer library is set up with a Glide loader before the layout containing
            // BigImageView is inflated. This repeats on every view creation.
            BigImageViewer.initialize(GlideImageLoader.with(getContext()));
        }
        View root = inflater.inflate(R.layout.fragment_image_viewer, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without arguments no load starts and the progress bar is left as the layout defines it.
        if (getArguments() == null) {
            return;
        }

        // Made visible before the URL is read; only the loader callback below hides it again.
        progressBar.setVisibility(View.VISIBLE);

        imageUrl = getArguments().getString(KEY_IMAGE_URL, null);
        if (imageUrl != null) {
            // Glide-backed image views are used to display the loaded file.
            image.setImageViewFactory(new GlideImageViewFactory());
            image.showImage(Uri.parse(imageUrl));
            image.setImageLoaderCallback(new ImageLoader.Callback() {
                @Override
                public void onCacheHit(int imageType, File image) {

                }

                @Override
                public void onCacheMiss(int imageType, File image) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(File image) {
                    // Loading can finish after the fragment is no longer added; the check skips
                    // the view update in that case.
                    if (isAdded()) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFail(Exception error) {
                    if (isAdded() && getContext() != null) {
                        progressBar.setVisibility(View.GONE);
                        // The toast names the URL that failed, formatted into the string resource.
                        UIUtils.showShortToast(getContext(), getString(R.string.image_viewer_fragment_loading_failed, imageUrl));
                    }
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_image_viewer, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_item_open_in_browser) {
            if (getContext() != null && imageUrl != null) {
                UIUtils.openLink(getContext(), imageUrl);
            }
            // The item counts as handled even when there is no context or URL to open.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
