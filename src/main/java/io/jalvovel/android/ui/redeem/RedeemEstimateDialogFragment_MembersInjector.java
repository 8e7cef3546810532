/*
 * Sets the fragment's jalvovelTaskExecutor field from the provider passed in at construction. Both
 * injectMembers and the static injectJalvovelTaskExecutor call the provider's get each time they
 * run.
 */
package io.jalvovel.android.ui.redeem;

import dagger.MembersInjector;

import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;

import javax.inject.Provider;

/**
 * Fills the injected fields of RedeemEstimateDialogFragment; onCreateDialog calls the app
 * component's inject before using jalvovelTaskExecutor.
 */
public final class RedeemEstimateDialogFragment_MembersInjector implements MembersInjector<RedeemEstimateDialogFragment> {
  private final Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider;

  public RedeemEstimateDialogFragment_MembersInjector(
      Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    this.jalvovelTaskExecutorProvider = jalvovelTaskExecutorProvider;
  }

  public static MembersInjector<RedeemEstimateDialogFragment> create(
      Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    return new RedeemEstimateDialogFragment_MembersInjector(jalvovelTaskExecutorProvider);
  }

  @Override
  public void injectMembers(RedeemEstimateDialogFragment instance) {
    // A null instance fails here, with a clear message, instead of at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
  }

  /**
   * Static form that sets only this field without an injector instance; unlike injectMembers, it
   * skips the null check.
   */
  public static void injectJalvovelTaskExecutor(RedeemEstimateDialogFragment instance,
      Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
  }
}
