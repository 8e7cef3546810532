/*
 * Shows either the upvoters or the downvoters of a post in a three-column grid. The arguments
 * bundle carries a parceled list of votes under KEY_VOTES and a downvote flag. onViewCreated
 * unwraps the list, keeps only the votes whose percent sign matches the flag, and hands them to a
 * VoterGridAdapter.
 */
package io.jalvovel.android.ui.post_detail.voter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import io.jalvovel.android.R;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.ui.base.GridSpacingItemDecoration;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.utils.JavaUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class VoterListFragment extends RecyclerViewFragment {
    public static final String KEY_VOTES = "votes";
    public static final String KEY_IS_FOR_DOWNVOTE = "is_for_downvote";

    @NonNull
    public static VoterListFragment newInstance(@NonNull Bundle args) {
        VoterListFragment fragment = new VoterListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments no adapter is set, so the list stays empty.
        if (getArguments() == null) {
            return;
        }
        // The list is unwrapped with Parceler and passed through ensureNonNullList before it is
        // filtered.
        List<Vote> votes = JavaUtils.ensureNonNullList((List) Parcels.unwrap(getArguments().getParcelable(KEY_VOTES)));
        // A missing flag defaults to false, so upvoters are shown.
        boolean isForDownVote = getArguments().getBoolean(KEY_IS_FOR_DOWNVOTE, false);
        List<Vote> votesForDisplay = new ArrayList<>();

        // A vote with a percent of exactly zero matches neither branch and is left out of both
        // lists.
        for (Vote vote : votes) {
            if (isForDownVote && vote.getPercent() < 0) {
                votesForDisplay.add(vote);
            } else if (!isForDownVote && vote.getPercent() > 0) {
                votesForDisplay.add(vote);
            }
        }

        VoterGridAdapter adapter = new VoterGridAdapter(votesForDisplay);
        // The span count of 3 here must equal the 3 given to the decoration below, which spaces
        // the items by column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.spacing_xsmall));

        recyclerView.addItemDecoration(decoration);
    }


}
