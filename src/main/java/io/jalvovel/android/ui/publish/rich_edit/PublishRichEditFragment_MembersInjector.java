/*
 * Implements Dagger's MembersInjector for PublishRichEditFragment, setting its two @Inject fields
 * from providers. The providers are stored at construction, and create only wraps the constructor.
 * injectMembers is the path the fragment's inject call takes.
 */
package io.jalvovel.android.ui.publish.rich_edit;

import dagger.MembersInjector;

import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.steem.Steem;

import javax.inject.Provider;

/**
 * Fills steem and jalvovel on a PublishRichEditFragment, calling each provider's get() once per
 * injection.
 */
public final class PublishRichEditFragment_MembersInjector implements MembersInjector<PublishRichEditFragment> {
  private final Provider<Steem> steemProvider;
  private final Provider<Jalvovel> jalvovelProvider;

  public PublishRichEditFragment_MembersInjector(Provider<Steem> steemProvider,
      Provider<Jalvovel> jalvovelProvider) {
    this.steemProvider = steemProvider;
    this.jalvovelProvider = jalvovelProvider;
  }

  public static MembersInjector<PublishRichEditFragment> create(Provider<Steem> steemProvider,
      Provider<Jalvovel> jalvovelProvider) {
    return new PublishRichEditFragment_MembersInjector(steemProvider, jalvovelProvider);
  }

  @Override
  public void injectMembers(PublishRichEditFragment instance) {
    // A null target fails right away with a clear message, before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Steem is assigned before Jalvovel; the fragment needs both before it checks the login.
    instance.steem = steemProvider.get();
    instance.jalvovel = jalvovelProvider.get();
  }

  /**
   * Sets only steem and leaves jalvovel unchanged. injectJalvovel does the same for the other field.
   */
  public static void injectSteem(PublishRichEditFragment instance,
      Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  /**
   * Called with a null instance, this throws a plain NullPointerException, because it has no check
   * like injectMembers.
   */
  public static void injectJalvovel(PublishRichEditFragment instance,
      Provider<Jalvovel> jalvovelProvider) {
    instance.jalvovel = jalvovelProvider.get();
  }
}
