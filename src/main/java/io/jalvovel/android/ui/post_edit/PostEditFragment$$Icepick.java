/*
 * Copies PostEditFragment's five saved fields into a Bundle and back out again through a helper
 * built with this class's name, so the identity of the post being edited survives recreation.
 * restore runs from Icepick.restoreInstanceState in onCreate, and save runs from
 * onSaveInstanceState.
 */
package io.jalvovel.android.ui.post_edit;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PostEditFragment$$Icepick<T extends PostEditFragment> extends Injector.Object<T> {
  private static final Map<String,Bundler<?>> BUNDLERS = new HashMap<String,Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("io.jalvovel.android.ui.post_edit.PostEditFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means a fresh start, so the fields keep whatever they already hold.
    if (state == null) return;
    target.parentPermlink = H.getString(state, "parentPermlink");
    target.author = H.getString(state, "author");
    target.permlink = H.getString(state, "permlink");
    target.metadataJSONStr = H.getString(state, "metadataJSONStr");
    // createdAt is stored as a Serializable, so it has to be cast back to Date here.
    target.createdAt = (Date)H.getSerializable(state, "createdAt");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "parentPermlink", target.parentPermlink);
    H.putString(state, "author", target.author);
    H.putString(state, "permlink", target.permlink);
    H.putString(state, "metadataJSONStr", target.metadataJSONStr);
    H.putSerializable(state, "createdAt", target.createdAt);
  }
}
