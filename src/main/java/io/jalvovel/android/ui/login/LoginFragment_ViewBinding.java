/*
 * Binds the login fragment's views. It stores the login button in the fragment's field and wires
 * the close and sign-up views to onClose and onSignUp through debouncing listeners. The two click
 * views are kept in fields so that unbind can detach their listeners later. unbind works only
 * once: it clears the fragment's field and both listeners so the views no longer reference the
 * fragment.
 */
package io.jalvovel.android.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.jalvovel.android.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View view2131296352;

  private View view2131296504;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the inflated layout; the quoted text
    // names the member in that error.
    target.loginWithSteemConnectBtn = Utils.findRequiredViewAsType(source, R.id.login_with_steem_connect_btn, "field 'loginWithSteemConnectBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onClose'");
    view2131296352 = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables itself on the
    // main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_sign_up_btn, "method 'onSignUp'");
    view2131296504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginWithSteemConnectBtn = null;

    view2131296352.setOnClickListener(null);
    view2131296352 = null;
    view2131296504.setOnClickListener(null);
    view2131296504 = null;
  }
}
