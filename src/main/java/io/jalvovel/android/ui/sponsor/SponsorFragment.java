/*
 * Inflates the sponsor layout and binds its button, seek bar, price label and message box through
 * ButterKnife. It also holds the post and the base price a sponsorship is built from. The price
 * shown is the base price plus a step taken from the seek bar position.
 */
package io.jalvovel.android.ui.sponsor;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.jalvovel.android.R;
import io.jalvovel.android.models.Post;

import java.math.BigDecimal;

public class SponsorFragment extends Fragment {

    public static final String KEY_POST = "post";
    public static final String KEY_SPONSOR = "sponsor";

    @BindView(R.id.sponsor_btn)
    CircularProgressButton sponsorButton;

    @BindView(R.id.sponsor_price_seek_bar)
    SeekBar sponsorPriceSeekBar;

    @BindView(R.id.sponsor_price)
    TextView sponsorPrice;

    @BindView(R.id.sponsor_message_input)
    EditText sponsorMessage;

    private int currentProgress;
    private Post post;
    private BigDecimal originalSponsorPrice;


    /**
     * SponsorActivity passes its intent extras here. They are stored as the fragment arguments,
     * which Android keeps when it recreates the fragment.
     */
    public static Fragment newInstance(
            @NonNull Bundle bundle) {

        Fragment fragment = new SponsorFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sponsor,
                container,
                false);
        // Binding has to happen before any bound field is touched, because the label, seek bar,
        // button and input stay null until then.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Rewrites the price label for seek bar position i. For example, a base of 1.0 at position 4
     * shows "1.5 STEEM".
     */
    private void updateSeekBarProgress(int i) {
        sponsorPrice.setText(String.format("%s STEEM", calculateSponsorAmount(i).toString()));
    }

    @NonNull
    private BigDecimal calculateSponsorAmount(int i) {
        // Each seek bar step adds 0.1, and position 0 already counts as one step: i = 0 adds 0.1
        // and i = 4 adds 5 × 0.1 = 0.5. BigDecimal keeps the sum exact, with no floating-point
        // rounding.
        return originalSponsorPrice
                .add(new BigDecimal(i + 1)
                        .multiply(new BigDecimal("0.1")));

    }
}
