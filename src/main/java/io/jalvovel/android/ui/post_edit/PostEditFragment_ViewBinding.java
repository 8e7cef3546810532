/*
 * Connects PostEditFragment's view fields to the inflated layout and routes tags-input text
 * changes to onTagsInputChanged; the constructor runs on ButterKnife.bind in onCreateView. Every
 * lookup is required, so a layout with a missing id or the wrong view type fails at bind time.
 * unbind reverses all of this by nulling the fields and detaching the watcher, and it may be
 * called only once.
 */
package io.jalvovel.android.ui.post_edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class PostEditFragment_ViewBinding implements Unbinder {
  private PostEditFragment target;

  /**
   * Kept so that unbind removes exactly the watcher added here.
   */
  private View tagsInputView;
  private TextWatcher tagsInputTextWatcher;

  @UiThread
  public PostEditFragment_ViewBinding(final PostEditFragment target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.titleInput = Utils.findRequiredViewAsType(source, R.id.post_edit_title_input, "field 'titleInput'", EditText.class);
    target.bodyInput = Utils.findRequiredViewAsType(source, R.id.post_edit_body_input, "field 'bodyInput'", EditText.class);
    // Looked up once as a plain View, so it serves both as the field and as the view the watcher
    // is attached to.
    View view = Utils.findRequiredView(source, R.id.post_edit_tags_input, "field 'tagsInput' and method 'onTagsInputChanged'");
    target.tagsInput = Utils.castView(view, R.id.post_edit_tags_input, "field 'tagsInput'", EditText.class);
    tagsInputView = view;
    tagsInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every change, including the programmatic setText in onViewCreated.
        target.onTagsInputChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(tagsInputTextWatcher);
    target.tagsInputHint = Utils.findRequiredViewAsType(source, R.id.post_edit_tags_input_hint, "field 'tagsInputHint'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.post_edit_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostEditFragment target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.titleInput = null;
    target.bodyInput = null;
    target.tagsInput = null;
    target.tagsInputHint = null;
    target.progressBar = null;

    ((TextView) tagsInputView).removeTextChangedListener(tagsInputTextWatcher);
    tagsInputTextWatcher = null;
    tagsInputView = null;
  }
}
