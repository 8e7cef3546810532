/*
 * Shows a vote list as a three-column grid. newInstance stores the list in the fragment arguments
 * as a Parcels wrapper, and onViewCreated unwraps it and attaches an adapter, a layout manager and
 * spacing to the inherited recyclerView.
 */
package io.jalvovel.android.ui.post.voter;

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

import java.util.List;

import org.parceler.Parcels;

public class VoterListFragment extends RecyclerViewFragment {

    /**
     * Key shared with VoterListActivity for both the intent extra and the fragment argument.
     */
    public static final String KEY_VOTES = "votes";

    @NonNull
    public static VoterListFragment newInstance(@NonNull List<Vote> votes) {

        Bundle args = new Bundle();
        args.putParcelable(KEY_VOTES, Parcels.wrap(votes));

        VoterListFragment voterListFragment = new VoterListFragment();
        voterListFragment.setArguments(args);

        return voterListFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments the grid gets no adapter and stays empty.
        if (getArguments() == null) {
            return;
        }

        List votes = JavaUtils.ensureNonNullList((List) Parcels.unwrap(getArguments().getParcelable(VoterListFragment.KEY_VOTES)));
        VoterGridAdapter voterGridAdapter = new VoterGridAdapter(votes);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(voterGridAdapter);

        // The column count 3 repeats the GridLayoutManager span count so the spacing lines up with
        // the columns, and the two must change together.
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.spacing_xsmall));
        recyclerView.addItemDecoration(itemDecoration);

    }

}
