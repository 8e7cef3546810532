/*
 * Fills one cell of the voter grid from a Vote: the voter's display name, an avatar loaded through
 * Glide and cropped to a circle, the vote's SBD value as dollars, and a circular bar showing the
 * vote's weight. Tapping the cell opens the voter's profile, and a long press shows the exact
 * percentage in a toast.
 */
package io.jalvovel.android.ui.post_detail.voter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.utils.UIUtils;

class VoterGridViewHolder extends BaseViewHolder {

    @BindView(R.id.voter_grid_item_img) ImageView img;
    @BindView(R.id.voter_grid_item_name) TextView name;
    @BindView(R.id.voter_grid_item_voting_power_progress_bar) CircularProgressBar votingPowerProgressbar;
    @BindView(R.id.voter_grid_item_voting_value) TextView votingValue;
    @BindView(R.id.voter_grid_item_layout) LinearLayout layout;

    @NonNull
    static VoterGridViewHolder create(@NonNull ViewGroup parent) {
        return new VoterGridViewHolder(UIUtils.createView(parent, R.layout.voter_grid_item));
    }

    private VoterGridViewHolder(View itemView) {
        super(itemView);
    }


    /**
     * String.format below uses the device's default locale, so the decimal separator in the toast
     * follows that locale.
     */
    @SuppressLint("DefaultLocale")
    void onBind(@NonNull Vote vote) {
        name.setText(vote.voter.getDisplayName());
        // The ic_avatar placeholder is shown while the voter's image loads or when none arrives.
        GlideApp
                .with(itemView)
                .load(vote.voter.getImageUrl())
                .placeholder(R.drawable.ic_avatar)
                .circleCrop()
                .into(img);
        layout.setOnClickListener((me) -> UIUtils.startProfileActivity(me.getContext(), vote.getVoter()));
        layout.setOnLongClickListener((me) -> {
            // percent is counted in hundredths of a percent. A value of 2550 becomes 25.5 and
            // shows as "25.50%", and -10000 shows as "-100.00%". Returning true marks the long
            // press as handled.
            UIUtils.showShortToast(me.getContext(), String.format("%.2f%%", (vote.getPercent() / 100f)));
            return true;
        });

        votingValue.setText(SteemUtils.formatSBDWithDollarSign(vote.getSbdValue()));
        // The bar shows only magnitude, so -5000 and 5000 both give progress 50. The color set
        // next carries the sign.
        votingPowerProgressbar.setProgress(Math.abs(vote.getPercent()) / 100f);
        // Only a percent above zero gets the normal color. Zero and negative values both get the
        // inverse color.
        votingPowerProgressbar.setColor(vote.percent > 0 ? ContextCompat.getColor(itemView.getContext(), R.color.voter_grid_item_progress_bar) : ContextCompat.getColor(itemView.getContext(), R.color.voter_grid_item_progress_bar_inverse));
    }
}
