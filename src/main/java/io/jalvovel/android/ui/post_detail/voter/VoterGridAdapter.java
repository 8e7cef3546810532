/*
 * Feeds a fixed list of votes to a RecyclerView, one voter grid cell per vote, and hands the vote
 * at each position to that cell's onBind.
 */
package io.jalvovel.android.ui.post_detail.voter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.jalvovel.android.models.Vote;

import java.util.List;

public class VoterGridAdapter extends RecyclerView.Adapter {

    /**
     * Holds the list reference it was given. The adapter never changes it and sends no change
     * notifications.
     */
    private final List<Vote> votes;

    VoterGridAdapter(@NonNull List<Vote> votes) {
        this.votes = votes;
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return VoterGridViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds VoterGridViewHolder
        // instances.
        VoterGridViewHolder voterGridViewHolder = (VoterGridViewHolder) holder;
        voterGridViewHolder.onBind(votes.get(position));
    }

    @Override
    public int getItemCount() {
        return votes.size();
    }
}
