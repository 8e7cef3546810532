/*
 * Binds the reply screen's views into a ReplyFragment and routes their clicks to its handler
 * methods. The constructor looks up each view in source by id and stores it in the matching target
 * field, casting it when the field needs a specific type. It also gives each clickable view a
 * DebouncingOnClickListener that calls one method on target. The six view fields keep those
 * clickable views so unbind can later detach their listeners. unbind nulls every target field and
 * listener, and a second call throws IllegalStateException.
 */
package io.jalvovel.android.ui.reply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

/**
 * Holds the bound fragment and the clickable views until unbind clears them, and is created once
 * per view hierarchy.
 */
public class ReplyFragment_ViewBinding implements Unbinder {
  private ReplyFragment target;

  /**
   * view7f0800d6 holds the author image view so unbind can remove its click listener.
   */
  private View view7f0800d6;

  private View view7f0800d8;

  private View view7f0800d9;

  private View view7f0800d4;

  private View view7f0800d3;

  private View view7f0800d5;

  /**
   * Every lookup is required, so an id missing from source fails at bind time with a message
   * naming the field and method, not later with a null field.
   */
  @UiThread
  public ReplyFragment_ViewBinding(final ReplyFragment target, View source) {
    this.target = target;

    View view;
    // The same view both fills postAuthorImage and receives the click listener, which is why it is
    // found once and then cast.
    view = Utils.findRequiredView(source, R.id.reply_post_author_image, "field 'postAuthorImage' and method 'onAuthorImageClicked'");
    target.postAuthorImage = Utils.castView(view, R.id.reply_post_author_image, "field 'postAuthorImage'", ImageView.class);
    view7f0800d6 = view;
    // The debouncing listener drops a repeat tap that arrives before the previous click has been
    // handled, so a double tap calls onAuthorImageClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuthorImageClicked();
      }
    });
    // Views without click handlers are found and cast in one call and need no field here.
    target.postAuthorName = Utils.findRequiredViewAsType(source, R.id.reply_post_author_name, "field 'postAuthorName'", TextView.class);
    target.postSummary = Utils.findRequiredViewAsType(source, R.id.reply_post_body_summary, "field 'postSummary'", TextView.class);
    target.postImage = Utils.findRequiredViewAsType(source, R.id.reply_post_photo, "field 'postImage'", ImageView.class);
    target.replyInput = Utils.findRequiredViewAsType(source, R.id.reply_input, "field 'replyInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.reply_button, "field 'replyBtn' and method 'onReply'");
    target.replyBtn = Utils.castView(view, R.id.reply_button, "field 'replyBtn'", TextView.class);
    view7f0800d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReply();
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_save_button, "field 'saveBtn' and method 'onSave'");
    target.saveBtn = Utils.castView(view, R.id.reply_save_button, "field 'saveBtn'", TextView.class);
    view7f0800d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
    target.replyAuthorImage = Utils.findRequiredViewAsType(source, R.id.reply_author_image, "field 'replyAuthorImage'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.reply_progress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.reply_comment_photo, "field 'commentPhoto' and method 'onCommentPhotoClicked'");
    target.commentPhoto = Utils.castView(view, R.id.reply_comment_photo, "field 'commentPhoto'", ImageView.class);
    view7f0800d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentPhotoClicked();
      }
    });
    target.commentPhotoLayout = Utils.findRequiredViewAsType(source, R.id.reply_comment_photo_layout, "field 'commentPhotoLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.reply_add_comment_photo_button, "field 'addCommentPhotoBtn' and method 'onAddCommentPhoto'");
    target.addCommentPhotoBtn = Utils.castView(view, R.id.reply_add_comment_photo_button, "field 'addCommentPhotoBtn'", ImageButton.class);
    view7f0800d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCommentPhoto();
      }
    });
    // The remove-photo button has no field on target; only its listener is wired, and view7f0800d5
    // is the only reference unbind has to it.
    view = Utils.findRequiredView(source, R.id.reply_remove_comment_photo_button, "method 'onRemoveCommentPhoto'");
    view7f0800d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveCommentPhoto();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and nulling the field first makes a second unbind hit the null
    // check and throw, instead of clearing twice.
    ReplyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views of a destroyed hierarchy.
    target.postAuthorImage = null;
    target.postAuthorName = null;
    target.postSummary = null;
    target.postImage = null;
    target.replyInput = null;
    target.replyBtn = null;
    target.saveBtn = null;
    target.replyAuthorImage = null;
    target.progressBar = null;
    target.commentPhoto = null;
    target.commentPhotoLayout = null;
    target.addCommentPhotoBtn = null;

    // Each anonymous listener captures target, so clearing the listeners stops the views from
    // keeping the fragment reachable.
    view7f0800d6.setOnClickListener(null);
    view7f0800d6 = null;
    view7f0800d8.setOnClickListener(null);
    view7f0800d8 = null;
    view7f0800d9.setOnClickListener(null);
    view7f0800d9 = null;
    view7f0800d4.setOnClickListener(null);
    view7f0800d4 = null;
    view7f0800d3.setOnClickListener(null);
    view7f0800d3 = null;
    view7f0800d5.setOnClickListener(null);
    view7f0800d5 = null;
  }
}
