/*
 * Feeds a list of Vote objects to a RecyclerView, one VoterGridViewHolder per vote; item count,
 * creation and binding all read the same list, which is held by reference.
 */
package io.jalvovel.android.ui.post.voter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.jalvovel.android.models.Vote;

import java.util.List;

public class VoterGridAdapter extends RecyclerView.Adapter {

    private final List<Vote> votes;

    VoterGridAdapter(@NonNull List<Vote> votes) {
        this.votes = votes;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return VoterGridViewHolder.create(parent);
    }

    /**
     * The cast to VoterGridViewHolder holds because onCreateViewHolder returns only that type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((VoterGridViewHolder)holder).onBind(votes.get(position));
    }

    @Override
    public int getItemCount() {
        return votes.size();
    }

}
