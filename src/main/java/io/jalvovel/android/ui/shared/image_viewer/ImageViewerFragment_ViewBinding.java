/*
 * Binds ImageViewerFragment's image and progress bar fields to views looked up by id in the given
 * root view, and clears them again on unbind.
 */
package io.jalvovel.android.ui.shared.image_viewer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.piasy.biv.view.BigImageView;

import io.jalvovel.android.R;

public class ImageViewerFragment_ViewBinding implements Unbinder {
  private ImageViewerFragment target;

  @UiThread
  public ImageViewerFragment_ViewBinding(ImageViewerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the view tree or the view has another
    // type.
    target.image = Utils.findRequiredViewAsType(source, R.id.image_viewer_fragment_image, "field 'image'", BigImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.image_viewer_fragment_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageViewerFragment target = this.target;
    // unbind works only once; a second call throws because the target reference is already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.progressBar = null;
  }
}
