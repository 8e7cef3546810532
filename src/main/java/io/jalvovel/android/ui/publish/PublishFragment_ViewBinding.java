/*
 * Binds PublishFragment's view fields to their ids inside the given root view and wires listeners
 * to the fragment's handlers. A text watcher forwards body edits to onPostBodyChanged, and
 * debounced click listeners call the photo and points handlers. Every view that gets a listener is
 * also kept here, so unbind can detach it after the fragment's fields are cleared. unbind may run
 * only once per binding; a second call throws IllegalStateException.
 */
package io.jalvovel.android.ui.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class PublishFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks bindings that have already been cleared.
   */
  private PublishFragment target;

  /**
   * These views are kept here because unbind nulls the fragment's fields before removing
   * listeners. Three of them (title layout, choose amount, hide) have no field on the fragment at
   * all.
   */
  private View bodyInputView;

  private TextWatcher bodyInputTextWatcher;

  private View addPhotoBtnView;

  private View removePhotoBtnView;

  private View multiPhotoModeBtnView;

  private View useYourPointsTitleLayoutView;

  private View useYourPointsChooseAmountBtnView;

  private View useYourPointsHideBtnView;

  @UiThread
  public PublishFragment_ViewBinding(final PublishFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookup fails when the id is missing from source or the view has
    // another type. The quoted string names the field in that error.
    target.fragmentPublishLayout = Utils.findRequiredViewAsType(source, R.id.fragment_publish_layout, "field 'fragmentPublishLayout'", RelativeLayout.class);
    target.titleInput = Utils.findRequiredViewAsType(source, R.id.publish_title_input, "field 'titleInput'", EditText.class);
    // The body view is looked up once and then cast, because the same view fills the field and
    // also carries the text watcher.
    view = Utils.findRequiredView(source, R.id.publish_body_input, "field 'bodyInput' and method 'onPostBodyChanged'");
    target.bodyInput = Utils.castView(view, R.id.publish_body_input, "field 'bodyInput'", EditText.class);
    bodyInputView = view;
    // Only onTextChanged forwards anything, and it passes the whole current text. The before and
    // after callbacks are left empty.
    bodyInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPostBodyChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(bodyInputTextWatcher);
    target.tagsInput = Utils.findRequiredViewAsType(source, R.id.publish_tags_input, "field 'tagsInput'", EditText.class);
    target.pickedPhotoImg = Utils.findRequiredViewAsType(source, R.id.publish_picked_photo, "field 'pickedPhotoImg'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.publish_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.rewardOptions = Utils.findRequiredViewAsType(source, R.id.publish_reward_options, "field 'rewardOptions'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.publish_add_a_photo_btn, "field 'addPhotoBtn' and method 'onAddPhoto'");
    target.addPhotoBtn = Utils.castView(view, R.id.publish_add_a_photo_btn, "field 'addPhotoBtn'", TextView.class);
    addPhotoBtnView = view;
    // Butter Knife's debouncing listener ignores further clicks until it re-enables on the next
    // main-thread pass, so a fast double tap runs onAddPhoto only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.publish_remove_photo_btn, "field 'removePhotoBtn' and method 'onRemovePhoto'");
    target.removePhotoBtn = Utils.castView(view, R.id.publish_remove_photo_btn, "field 'removePhotoBtn'", ImageButton.class);
    removePhotoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemovePhoto();
      }
    });
    // The multi-photo button is both stored on the fragment as a TextView and wired to
    // onMultiPhotoModeClicked.
    view = Utils.findRequiredView(source, R.id.publish_multi_photo_mode_btn, "field 'multiPhotoModeBtn' and method 'onMultiPhotoModeClicked'");
    target.multiPhotoModeBtn = Utils.castView(view, R.id.publish_multi_photo_mode_btn, "field 'multiPhotoModeBtn'", TextView.class);
    multiPhotoModeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMultiPhotoModeClicked();
      }
    });
    target.photoOnTopSwitch = Utils.findRequiredViewAsType(source, R.id.publish_photo_on_top_switch, "field 'photoOnTopSwitch'", Switch.class);
    target.userYourPointsLayout = Utils.findRequiredViewAsType(source, R.id.publish_use_your_points_layout, "field 'userYourPointsLayout'", LinearLayout.class);
    target.useYourPointsGlance = Utils.findRequiredViewAsType(source, R.id.publish_use_your_points_glance, "field 'useYourPointsGlance'", TextView.class);
    target.useYourPointsTransactionItemLayout = Utils.findRequiredViewAsType(source, R.id.publish_use_your_points_transaction_item_layout, "field 'useYourPointsTransactionItemLayout'", LinearLayout.class);
    target.useYourPointsTransactionItemText = Utils.findRequiredViewAsType(source, R.id.publish_use_your_points_transaction_item_text, "field 'useYourPointsTransactionItemText'", TextView.class);
    target.useYourPointsTransactionItemPointAmount = Utils.findRequiredViewAsType(source, R.id.publish_use_your_points_transaction_item_point_amount, "field 'useYourPointsTransactionItemPointAmount'", TextView.class);
    target.useYourPointsActionPanel = Utils.findRequiredViewAsType(source, R.id.publish_use_your_points_action_panel, "field 'useYourPointsActionPanel'", LinearLayout.class);
    // The next three views are bound only for clicks and set no fragment field.
    // onUseYourPointsTitleClick and onHideUseYourPoints receive the clicked view, while
    // onUseYourPointsRedeem takes no argument.
    view = Utils.findRequiredView(source, R.id.publish_use_your_points_title_layout, "method 'onUseYourPointsTitleClick'");
    useYourPointsTitleLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUseYourPointsTitleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.publish_use_your_points_choose_amount_btn, "method 'onUseYourPointsRedeem'");
    useYourPointsChooseAmountBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUseYourPointsRedeem();
      }
    });
    view = Utils.findRequiredView(source, R.id.publish_use_your_points_hide_btn, "method 'onHideUseYourPoints'");
    useYourPointsHideBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHideUseYourPoints(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    PublishFragment target = this.target;
    // A second unbind ends up here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the other steps, so this binding counts as cleared even if a later
    // step fails.
    this.target = null;

    // The fragment stops referring to any bound view, whether or not it had a listener.
    target.fragmentPublishLayout = null;
    target.titleInput = null;
    target.bodyInput = null;
    target.tagsInput = null;
    target.pickedPhotoImg = null;
    target.progressBar = null;
    target.rewardOptions = null;
    target.addPhotoBtn = null;
    target.removePhotoBtn = null;
    target.multiPhotoModeBtn = null;
    target.photoOnTopSwitch = null;
    target.userYourPointsLayout = null;
    target.useYourPointsGlance = null;
    target.useYourPointsTransactionItemLayout = null;
    target.useYourPointsTransactionItemText = null;
    target.useYourPointsTransactionItemPointAmount = null;
    target.useYourPointsActionPanel = null;

    ((TextView) bodyInputView).removeTextChangedListener(bodyInputTextWatcher);
    bodyInputTextWatcher = null;
    bodyInputView = null;
    // Setting each click listener to null drops the anonymous listener, and with it that
    // listener's reference to the fragment.
    addPhotoBtnView.setOnClickListener(null);
    addPhotoBtnView = null;
    removePhotoBtnView.setOnClickListener(null);
    removePhotoBtnView = null;
    multiPhotoModeBtnView.setOnClickListener(null);
    multiPhotoModeBtnView = null;
    useYourPointsTitleLayoutView.setOnClickListener(null);
    useYourPointsTitleLayoutView = null;
    useYourPointsChooseAmountBtnView.setOnClickListener(null);
    useYourPointsChooseAmountBtnView = null;
    useYourPointsHideBtnView.setOnClickListener(null);
    useYourPointsHideBtnView = null;
  }
}
