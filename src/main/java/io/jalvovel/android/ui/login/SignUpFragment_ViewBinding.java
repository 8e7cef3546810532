/*
 * Connects the sign-up fragment to its layout. The constructor looks up the container, the three
 * text inputs and the sign-up button by id and stores them on the fragment. It then wires four
 * clickable views to the fragment's onSignUp, onLogin, onNoInviteCode and onClose handlers. The
 * clickable views are also kept in this object so unbind can detach their listeners. unbind clears
 * the fragment's view fields and may run only once after construction.
 */
package io.jalvovel.android.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class SignUpFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private SignUpFragment target;

  /**
   * Held only so unbind can remove the click listener; the login, no-invite-code and close views
   * are kept here alone and are never stored on the fragment.
   */
  private View viewSignUpBtn;

  private View viewLoginBtn;

  private View viewNoInviteCodeBtn;

  private View viewClose;

  @UiThread
  public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is absent from source or the view
    // is not of the given class.
    target.signUpFragmentLayout = Utils.findRequiredViewAsType(source, R.id.sign_up_fragment, "field 'signUpFragmentLayout'", FrameLayout.class);
    target.usernameInput = Utils.findRequiredViewAsType(source, R.id.sign_up_username, "field 'usernameInput'", EditText.class);
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.sign_up_email, "field 'emailInput'", EditText.class);
    target.inviteCodeInput = Utils.findRequiredViewAsType(source, R.id.sign_up_invite_code, "field 'inviteCodeInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sign_up_sign_up_btn, "field 'signUpBtn' and method 'onSignUp'");
    target.signUpBtn = Utils.castView(view, R.id.sign_up_sign_up_btn, "field 'signUpBtn'", Button.class);
    viewSignUpBtn = view;
    // The debounced listener drops a click that arrives before the previous one has been
    // dispatched, so a quick double tap calls onSignUp once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_up_login_btn, "method 'onLogin'");
    viewLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_up_no_invite_code_btn, "method 'onNoInviteCode'");
    viewNoInviteCodeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoInviteCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a second unbind hits the check above and throws instead of
    // running twice.
    this.target = null;

    target.signUpFragmentLayout = null;
    target.usernameInput = null;
    target.emailInput = null;
    target.inviteCodeInput = null;
    target.signUpBtn = null;

    // Each anonymous listener holds the fragment, so detaching them keeps the views from keeping
    // the fragment reachable.
    viewSignUpBtn.setOnClickListener(null);
    viewSignUpBtn = null;
    viewLoginBtn.setOnClickListener(null);
    viewLoginBtn = null;
    viewNoInviteCodeBtn.setOnClickListener(null);
    viewNoInviteCodeBtn = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
