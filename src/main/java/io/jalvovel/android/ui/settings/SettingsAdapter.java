/*
 * Fills a RecyclerView with a fixed settings list of two rows, each one inflated TextView. Binding
 * picks by position what a row shows and does. Row zero opens an email chooser with a prefilled
 * feedback subject, and the other row signs out through the owning fragment.
 */
package io.jalvovel.android.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.jalvovel.android.R;

public class SettingsAdapter extends RecyclerView.Adapter {
    private final SettingsFragment settingsFragment;

    SettingsAdapter(@NonNull SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_item, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the view without caching
        // child references.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on the settings_item layout's root being a TextView.
        TextView item = (TextView) holder.itemView;
        final Context context = item.getContext();
        // Every position other than zero falls to the sign-out branch.
        if (position == 0) {
            item.setText(R.string.feedback);
            item.setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null))
                        .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_for_jalvovel));
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.email_feedback_chooser_title)));
            });
        } else {
            item.setText(R.string.sign_out);
            item.setOnClickListener(view -> settingsFragment.logout());
        }
    }

    @Override
    public int getItemCount() {
        // Fixed count: positions 0 and 1 map to the two binding branches.
        return 2;
    }
}
