/*
 * Sign-up form that checks username, email and invite code in a fixed order, then runs a
 * background task that submits them through the task's Steem object. The button stays disabled
 * while the task runs, and either callback enables it again. On success the inputs are cleared and
 * a dialog confirms. The task holds the fragment only weakly, so a fragment that has been
 * collected gets no callback. Other buttons switch back to login in the same container, open the
 * registration page in a browser, or close the activity.
 */
package io.jalvovel.android.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.jalvovel.android.R;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.shared.InfoDialogFragment;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.StringUtils;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class SignUpFragment extends Fragment {

  public static final String TAG = SignUpFragment.class.getName();
  /**
   * Opened with a view intent for users who have no invitation code.
   */
  private static final String REGISTER_LINK = "https://signup.steemit.com/?ref=jalvovel";

  @Inject
  SteemTaskExecutor steemTaskExecutor;

  @BindView(R.id.sign_up_fragment)
  FrameLayout signUpFragmentLayout;

  @BindView(R.id.sign_up_username)
  EditText usernameInput;

  @BindView(R.id.sign_up_email)
  EditText emailInput;

  @BindView(R.id.sign_up_invite_code)
  EditText inviteCodeInput;

  @BindView(R.id.sign_up_sign_up_btn)
  Button signUpBtn;

  @NonNull
  public static SignUpFragment newInstance() {
    return new SignUpFragment();
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
      @Nullable final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The keyboard is requested before injection, so it appears even when no activity is attached.
    UIUtils.focusAndShowKeyboard(usernameInput);

    // Injection needs the host activity to reach the application component.
    if (getActivity() != null) {
      JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);
    }
  }

  @OnClick(R.id.sign_up_login_btn)
  @SuppressWarnings("unused")
  void onLogin() {
    if (getFragmentManager() != null) {
      // Login is created with null arguments, so after logging in from here it returns no fragment
      // tag.
      getFragmentManager()
          .beginTransaction()
          .replace(R.id.fragment_container, LoginFragment.newInstance(null), LoginFragment.TAG)
          .commit();
    }
  }

  @OnClick(R.id.sign_up_sign_up_btn)
  @SuppressWarnings("unused")
  void onSignUp() {
    // The checks below run in order and stop at the first failure, which shows that failure's
    // message and focuses the field concerned.
    final String username = usernameInput.getText().toString();
    final String email = emailInput.getText().toString();
    final String inviteCode = inviteCodeInput.getText().toString();

    // Inputs are not trimmed, so a single space passes this check and is caught by the space test
    // next.
    if (TextUtils.isEmpty(username)) {
      showSnackbar(R.string.sign_up_error_message_username_empty);
      usernameInput.requestFocus();
      return;
    }

    if (username.contains(" ")) {
      showSnackbar(R.string.sign_up_error_message_username_contains_space);
      usernameInput.requestFocus();
      return;
    }

    // Length must be 3 to 16 characters inclusive: "abc" passes, while "ab" and any 17-character
    // name fail.
    if (username.length() < 3 || username.length() > 16) {
      showSnackbar(R.string.sign_up_error_message_username_length);
      usernameInput.requestFocus();
      return;
    }

    // Character rules are left to StringUtils.isUsernameValid, which only sees names that already
    // passed the space and length checks.
    if (!StringUtils.isUsernameValid(username)) {
      showSnackbar(R.string.sign_up_error_message_username_invalid_character);
      usernameInput.requestFocus();
      return;
    }

    if (TextUtils.isEmpty(email)) {
      showSnackbar(R.string.sign_up_error_message_email_empty);
      emailInput.requestFocus();
      return;
    }

    if (!StringUtils.isEmailValid(email)) {
      showSnackbar(R.string.sign_up_error_message_email_invalid);
      emailInput.requestFocus();
      return;
    }

    // The invite code is only checked for being non-empty; whether it is accepted is up to the
    // sign-up call.
    if (TextUtils.isEmpty(inviteCode)) {
      showSnackbar(R.string.sign_up_error_message_empty_invite_code);
      inviteCodeInput.requestFocus();
      return;
    }

    // Disabling the button here blocks a second submit until onSignUpSucceeded or onSignUpFailed
    // enables it again.
    signUpBtn.setEnabled(false);
    steemTaskExecutor.execute(new SignUpFragment.SignUpTask(this, username, email, inviteCode));
  }

  @OnClick(R.id.sign_up_no_invitation_code)
  @SuppressWarnings("unused")
  void onNoInviteCode() {
    // Throws ActivityNotFoundException if no installed app can handle the view intent.
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(REGISTER_LINK)));
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.close)
  void onClose() {
    if (getActivity() != null) {
      getActivity().finish();
    }
  }

  /**
   * Both overloads anchor the snackbar to the bound root frame layout of the form.
   */
  public void showSnackbar(final int messageResId) {
    Snackbar.make(signUpFragmentLayout, messageResId, Snackbar.LENGTH_LONG).show();
  }

  public void showSnackbar(@NonNull final String message) {
    Snackbar.make(signUpFragmentLayout, message, Snackbar.LENGTH_LONG).show();
  }

  /**
   * Clears every input and re-enables the button, then shows the confirmation as a child dialog.
   * Nothing is shown once the fragment has been replaced, e.g. by the login screen.
   */
  public void onSignUpSucceeded() {
    if (!isAdded()) {
      return;
    }
    usernameInput.setText("");
    emailInput.setText("");
    inviteCodeInput.setText("");
    signUpBtn.setEnabled(true);
    InfoDialogFragment.show(
        getChildFragmentManager(),
        getString(R.string.sign_up_success_title),
        getString(R.string.sign_up_success_message));
  }

  /**
   * Only the button is restored; the field contents stay, so the user can correct them and retry.
   */
  public void onSignUpFailed(@NonNull final String errorMessage) {
    signUpBtn.setEnabled(true);
    showSnackbar(errorMessage);
  }

  private static class SignUpTask extends SteemTask<Boolean> {

    /**
     * A weak reference keeps the pending task from holding the fragment in memory; once it is
     * cleared, the result is dropped.
     */
    @NonNull
    private final WeakReference<SignUpFragment> signUpFragmentWeakReference;

    private final String username;
    private final String email;
    private final String inviteCode;

    private SignUpTask(
        @NonNull final SignUpFragment signUpFragment,
        @NonNull final String username,
        @NonNull final String email,
        @NonNull final String inviteCode) {
      super(signUpFragment.getContext());
      this.signUpFragmentWeakReference = new WeakReference<>(signUpFragment);
      this.username = username;
      this.email = email;
      this.inviteCode = inviteCode;
    }

    @Override
    protected Boolean run() throws JalvovelException {
      return getSteem().signUp(username, email, inviteCode);
    }

    @Override
    protected void onSucceeded(@NonNull final Boolean result) {
      // The returned Boolean is not read here; the fragment is only told that the task succeeded.
      if (signUpFragmentWeakReference.get() != null) {
        signUpFragmentWeakReference.get().onSignUpSucceeded();
      }
    }

    @Override
    protected void onFailed(@NonNull final JalvovelException jalvovelException) {
      if (signUpFragmentWeakReference.get() != null) {
        signUpFragmentWeakReference.get().onSignUpFailed(jalvovelException.getMessage());
      }
    }
  }
}
