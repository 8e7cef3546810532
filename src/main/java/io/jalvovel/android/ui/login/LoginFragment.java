/*
 * Login screen that opens the SteemConnect auth activity. When that activity returns OK with both
 * an account and a credential, it logs in through the injected Steem object. After login it tags
 * the push subscription with the account name, returns the caller's fragment tag if one was passed
 * in the arguments, and closes the activity. The sign-up button swaps this fragment for the
 * sign-up form in the same container, and close only finishes the activity.
 */
package io.jalvovel.android.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.onesignal.OneSignal;

import io.jalvovel.android.R;
import io.jalvovel.android.chat.JalvovelBird;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemCredential;
import io.jalvovel.android.ui.steem_connect.SteemConnectAuthActivity;
import io.jalvovel.android.utils.JalvovelUtils;

import javax.inject.Inject;

import org.parceler.Parcels;

@SuppressWarnings("unused")
public class LoginFragment extends Fragment {

  public static final String TAG = LoginFragment.class.getName();
  /**
   * Used both as an argument key and as a result extra key: a non-empty value found in the
   * arguments is sent back in the result intent after a successful login.
   */
  public static final String KEY_MAIN_ACTIVITY_FRAGMENT_TAG = "main_activity_fragment_tag";

  /**
   * Matched in onActivityResult to recognise the auth activity's reply.
   */
  private static final int REQ_CODE_STEEM_CONNECT_AUTH_ACTIVITY = 1;

  @Inject
  Steem steem;

  @Inject
  JalvovelBird jalvovelBird;

  @BindView(R.id.login_with_steem_connect_btn)
  TextView loginWithSteemConnectBtn;

  /**
   * Null arguments are accepted; in that case no fragment tag is returned after login.
   */
  public static LoginFragment newInstance(@Nullable Bundle arguments) {
    final LoginFragment loginFragment = new LoginFragment();
    loginFragment.setArguments(arguments);
    return loginFragment;
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_login, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    // With no activity, injection is skipped and the login button never gets a click listener.
    if (getActivity() == null) {
      return;
    }

    JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);

    loginWithSteemConnectBtn.setOnClickListener(v -> {
      if (getActivity() != null) {
        // The activity is checked again because the click is handled later than onViewCreated and
        // the fragment may have lost it by then.
        startActivityForResult(new Intent(getContext(), SteemConnectAuthActivity.class), REQ_CODE_STEEM_CONNECT_AUTH_ACTIVITY);
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any other request code, or a result other than OK such as a cancelled auth, is ignored with
    // no message.
    if (requestCode == REQ_CODE_STEEM_CONNECT_AUTH_ACTIVITY && resultCode == Activity.RESULT_OK) {
      // The account arrives wrapped by Parceler and must be unwrapped, while the credential is
      // read directly as a Parcelable.
      Account account = Parcels.unwrap(data.getParcelableExtra("account"));
      SteemCredential credential = data.getParcelableExtra("credential");

      // A missing account, a missing credential, or a detached fragment leaves the screen open
      // with no message.
      if (account != null && credential != null && getActivity() != null) {
        try {
          // Login must succeed before the push tag is sent and the activity closes. A
          // JalvovelException skips both and shows a toast instead.
          steem.login(account, credential);
          OneSignal.sendTag("name", account.getName());
          final Bundle arguments = getArguments();
          // An empty tag counts as absent. In that case no result is set, so the caller gets the
          // default result, RESULT_CANCELED.
          if (arguments != null && !arguments.getString(KEY_MAIN_ACTIVITY_FRAGMENT_TAG, "").isEmpty()) {
            final Intent resultIntent = new Intent();
            resultIntent.putExtra(KEY_MAIN_ACTIVITY_FRAGMENT_TAG, arguments.getString(KEY_MAIN_ACTIVITY_FRAGMENT_TAG));
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
          }
          getActivity().finish();
        } catch (JalvovelException e) {
          e.printStackTrace();
          if (getContext() != null) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.close)
  void onClose() {
    if (getActivity() != null) {
      getActivity().finish();
    }
  }

  @OnClick(R.id.login_sign_up_btn)
  @SuppressWarnings("unused")
  void onSignUp() {
    switchToSignUpFragment();
  }

  private void switchToSignUpFragment() {
    // The fragment is replaced without a back stack entry, so pressing back on the sign-up form
    // does not return to login.
    if (getFragmentManager() != null) {
      getFragmentManager()
          .beginTransaction()
          .replace(R.id.fragment_container, SignUpFragment.newInstance(), SignUpFragment.TAG)
          .commit();
    }
  }
}
