/*
 * Shows one vote as a grid cell: the voter's avatar and display name, the vote's value, and a
 * circular bar whose fill and color come from the vote percentage. create inflates the cell layout
 * and onBind fills it, while VoterGridViewHolder_ViewBinding assigns the view fields.
 */
package io.jalvovel.android.ui.post.voter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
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

    @BindView(R.id.voter_grid_item_img)
    ImageView img;

    @BindView(R.id.voter_grid_item_name)
    TextView name;

    @BindView(R.id.voter_grid_item_voting_power_progress_bar)
    CircularProgressBar votingPowerProgressbar;

    @BindView(R.id.voter_grid_item_voting_value)
    TextView votingValue;

    @BindView(R.id.voter_grid_item_layout)
    LinearLayout layout;

    @NonNull
    static VoterGridViewHolder create(@NonNull ViewGroup parent) {
        // Inflating with attachToRoot false leaves adding the view to the RecyclerView, while
        // parent still supplies the layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.voter_grid_item, parent, false);
        return new VoterGridViewHolder(v);
    }

    private VoterGridViewHolder(View itemView) {
        super(itemView);
    }

    void onBind(@NonNull Vote vote) {
        name.setText(vote.voter.getDisplayName());

        GlideApp.with(itemView)
                .load(vote.voter.getImageUrl())
                .placeholder(R.drawable.ic_avatar)
                .circleCrop()
                .into(img);

        // Listeners are set again on every bind, so a recycled cell acts on its current vote
        // rather than the one it showed before.
        layout.setOnClickListener(v -> UIUtils.startProfileActivity(v.getContext(), vote.voter));
        // Returning true consumes the long press, so the click listener does not also open the
        // profile.
        layout.setOnLongClickListener(v -> {
            UIUtils.showShortToast(v.getContext(), v.getContext().getString(R.string.voter_grid_item_percentage, (float)vote.percent / 100));
            return true;
        });

        votingValue.setText(SteemUtils.formatSBDWithDollarSign(SteemUtils.parseSBDAmount(vote.sbdValue)));

        // percent is divided by 100 for the bar, so a percent of 5000 gives a progress of 50.0,
        // the same value the toast above shows. A percent of zero or below picks the inverse
        // color.
        votingPowerProgressbar.setProgress((float)vote.percent / 100);
        votingPowerProgressbar.setColor(
                vote.percent > 0 ? ContextCompat.getColor(itemView.getContext(), R.color.voter_grid_item_progress_bar) :
                        ContextCompat.getColor(itemView.getContext(), R.color.voter_grid_item_progress_bar_inverse)
        );

    }

}
