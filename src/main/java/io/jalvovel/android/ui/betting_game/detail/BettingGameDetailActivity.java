/*
 * Hosts the betting game detail screen in a single-fragment activity, with a blank title, a flat
 * toolbar and a status bar coloured like the toolbar. The game comes from the launching intent and
 * is handed to a new BettingGameDetailFragment.
 */
package io.jalvovel.android.ui.betting_game.detail;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import io.jalvovel.android.R;
import io.jalvovel.android.models.BettingGame;
import io.jalvovel.android.ui.base.SingleFragmentActivity;
import io.jalvovel.android.utils.UIUtils;

import org.parceler.Parcels;

public class BettingGameDetailActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        UIUtils.setToolbarElevation(toolbar, false);

        toolbar.setBackgroundResource(R.color.bg_betting_game_detail_activity_toolbar);

        // colored status bar only works for API>=21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the status bar is not translucent and the
            // window draws system bar backgrounds, hence both flag changes.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.bg_betting_game_detail_activity_toolbar));
        }

    }

    @Override
    @NonNull
    protected Fragment getFragment() {
        return BettingGameDetailFragment.newInstance(getBettingGameFromIntent());
    }

    @NonNull
    private BettingGame getBettingGameFromIntent() {
        // A missing intent, missing extras or a missing parcel all fall back to an empty built
        // game instead of null, matching the NonNull return.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return BettingGame.builder().build();
        }
        BettingGame bettingGame = Parcels.unwrap(getIntent().getExtras().getParcelable("betting_game"));
        if (bettingGame == null) {
            return BettingGame.builder().build();
        } else {
            return bettingGame;
        }
    }
}
