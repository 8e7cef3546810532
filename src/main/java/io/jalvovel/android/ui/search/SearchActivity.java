/*
 * Hosts the search screen: a toolbar holding a SearchView that opens already expanded, and a
 * SearchFragment placed in fragment_container under its simple class name. onCreate sets up the
 * toolbar and registers this activity as the query and close listener. A submitted query is passed
 * to that fragment by tag lookup, then the keyboard is hidden and focus cleared. The toolbar's
 * home button finishes the activity.
 */
package io.jalvovel.android.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.BaseActivity;

public class SearchActivity extends BaseActivity
    implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
  @BindView(R.id.toolbar_search)
  Toolbar toolbar;
  @BindView(R.id.toolbar_search_search_view)
  android.support.v7.widget.SearchView searchView;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setSupportActionBar(toolbar);
    ActionBar supportActionBar = getSupportActionBar();
    supportActionBar.setDisplayHomeAsUpEnabled(true);
    searchView.setFocusable(true);
    // Expanding the view and requesting focus shows the text field ready for typing without a tap
    // on the search icon.
    searchView.setIconified(false);
    searchView.requestFocusFromTouch();
    searchView.setOnQueryTextListener(this);
    searchView.setOnCloseListener(this);

    // On recreation the fragment manager restores the existing SearchFragment, so adding another
    // would stack a duplicate under the same tag.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment_container, SearchFragment.newInstance(), SearchFragment.class.getSimpleName())
          .commit();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_search;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // Looks up the fragment by the same tag used in onCreate; if none is found the query is
    // dropped, but the keyboard is still hidden.
    Fragment fragment =
        getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName());
    if (fragment != null) {
      ((SearchFragment)fragment).setQuery(query);
    }

    // dismiss keyboard
    View view = getCurrentFocus();
    if (view != null) {
      InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (inputManager != null) {
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }
    // Clearing focus stops the SearchView from reopening the keyboard after it is hidden.
    searchView.clearFocus();

    // Returning true marks the submit as handled, so the SearchView takes no default action.
    return true;
  }

  @Override
  public boolean onQueryTextChange(String s) {
    // Typing alone triggers no search; results change only on submit.
    return true;
  }

  @Override
  public boolean onClose() {
    // clear search view query
    searchView.setQuery("", false);
    // Returning true marks the close as handled, so the SearchView stays expanded with an empty
    // query instead of collapsing to its icon.
    return true;
  }
}
