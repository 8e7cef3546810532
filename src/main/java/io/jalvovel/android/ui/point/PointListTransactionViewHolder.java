/*
 * Fills one transaction row: onBind sets the title, styled description and time, then picks the
 * tap action, a thumbnail and an icon from the transaction type. Comment transactions are linked
 * to their root post, which both the tap action and the thumbnail use. The click listener is
 * reassigned or cleared in every case, and pending icon loads are cleared first, so a recycled row
 * does not keep the previous transaction's listener or receive a late avatar.
 */
package io.jalvovel.android.ui.point;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.PointTransaction;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.StringUtils;
import io.jalvovel.android.utils.UIUtils;

class PointListTransactionViewHolder extends BaseViewHolder {

    @BindView(R.id.point_list_item_transaction_layout)
    RelativeLayout layout;
    @BindView(R.id.point_list_item_transaction_name)
    TextView action;
    @BindView(R.id.point_list_item_transaction_description)
    TextView description;
    @BindView(R.id.point_list_item_transaction_created_at)
    TextView createdAt;
    @BindView(R.id.point_list_item_transaction_icon)
    ImageView icon;
    @BindView(R.id.point_list_item_transaction_image)
    ImageView image;

    @NonNull
    static PointListTransactionViewHolder create(@NonNull ViewGroup parent) {
        return new PointListTransactionViewHolder(UIUtils.createView(parent, R.layout.point_list_item_transaction));
    }

    private PointListTransactionViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    void onBind(@NonNull PointTransaction pointTransaction, @Nullable String loggedInUsername) {
        action.setText(pointTransaction.getTitle(itemView.getContext()));
        description.setText(StringUtils.applyJalvovelStyle(pointTransaction.getDescription(itemView.getContext())));
        // Zero width with weight 1 sizes the description from the space left in its row.
        description.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        // Only the time is shown; the day appears in the section header above the row.
        createdAt.setText(DateUtils.dateToStringTimeOnly(pointTransaction.getCreatedAt()));

        PointTransaction.Type type = pointTransaction.getType();
        boolean isPostOrUpvotePost = type == PointTransaction.Type.POST
                || type == PointTransaction.Type.UPVOTE_POST;
        boolean isCommentOrUpvoteComment = type == PointTransaction.Type.COMMENT
                || type == PointTransaction.Type.UPVOTE_COMMENT;

        // For COMMENT and UPVOTE_COMMENT the root post is used, so the row opens and shows the
        // post the comment belongs to; other types use their own post, which may be null.
        Post post;// Root post for comments
        if (isCommentOrUpvoteComment && pointTransaction.getPost() != null) {
            post = pointTransaction.getPost().getRoot();
        } else {
            post = pointTransaction.getPost();
        }
        boolean isRedeemUpvote = type == PointTransaction.Type.REDEEM_UPVOTE;
        if (isRedeemUpvote) {
            // A redeem row prefers its redeem detail screen and falls back to the post; with
            // neither, tapping does nothing.
            layout.setOnClickListener(view -> {
                if (pointTransaction.getRedeemId() != null) {
                    UIUtils.startRedeemDetailActivity(itemView.getContext(), pointTransaction.getRedeemId());
                } else if (pointTransaction.getPost() != null) {
                    UIUtils.startPostDetailActivity(itemView.getContext(), pointTransaction.getPost());
                }
            });
        } else if (post != null) {
            // Copied into a final local because the lambda cannot capture post, which is assigned
            // in two branches.
            final Post finalPost = post;
            layout.setOnClickListener(view -> {
                UIUtils.startPostDetailActivity(view.getContext(), finalPost);
            });
        } else if (type == PointTransaction.Type.PLACE_BET
                || type == PointTransaction.Type.BET_REFUND
                || type == PointTransaction.Type.WIN_BET) {
            layout.setOnClickListener(view -> UIUtils.startBettingGameDetailActivity(itemView.getContext(), pointTransaction.getBettingGame()));
        } else if (type == PointTransaction.Type.SEND_MESSAGE) {
            layout.setOnClickListener(v -> {
                // Passes whether a user is logged in so the launched conversation can apply its
                // login gate.
                UIUtils.startConversationDetailActivityWithLoginGate(v.getContext(), pointTransaction.getUserChattedWith(), loggedInUsername != null);
            });
        } else {
            // Cleared so a recycled row does not keep the previous transaction's action.
            layout.setOnClickListener(null);
        }

        String imageUrl = null;
        // Only post, comment and redeem rows get a thumbnail, and only when a post is attached; a
        // CHECK_IN row, for example, always hides it.
        if ((isPostOrUpvotePost || isCommentOrUpvoteComment || isRedeemUpvote) && post != null) {
            imageUrl = post.getImageUrl();
        }
        if (imageUrl != null) {
            image.setVisibility(View.VISIBLE);
            GlideApp.with(itemView)
                    .load(imageUrl)
                    .into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        // Cancels any avatar load still pending from a previous bind, so it cannot replace the
        // icon set below.
        GlideApp.with(icon).clear(icon);
        // Types not listed here get no icon set in this call.
        switch (pointTransaction.getType()) {
            case CHECK_IN:
                icon.setImageResource(R.drawable.ic_point_transaction_check_in_48dp);
                break;
            case POST:
                icon.setImageResource(R.drawable.ic_point_transaction_post_48dp);
                break;
            case UPVOTE_POST:
                icon.setImageResource(R.drawable.ic_point_transaction_upvote_48dp);
                break;
            case UPVOTE_COMMENT:
                icon.setImageResource(R.drawable.ic_point_transaction_upvote_48dp);
                break;
            case COMMENT:
                icon.setImageResource(R.drawable.ic_point_transaction_comment_48dp);
                break;
            case PLACE_BET:
                icon.setImageResource(R.drawable.ic_point_transaction_bet_money_48dp);
                break;
            case WIN_BET:
            case BET_REFUND:
                icon.setImageResource(R.drawable.ic_point_transaction_get_money_48dp);
                break;
            case REDEEM_UPVOTE:
                icon.setImageResource(R.drawable.ic_point_transaction_redeem_48dp);
                break;
            case SEND_MESSAGE:
                // Message rows show the other user's avatar, cropped to a circle, with a
                // placeholder until it loads.
                GlideApp.with(icon)
                        .load(Account.fromName(pointTransaction.getUserChattedWith()).getImageUrl())
                        .placeholder(R.drawable.ic_avatar)
                        .circleCrop()
                        .into(icon);
                break;
            case INITIAL:
                icon.setImageResource(R.drawable.ic_point_transaction_initial_48dp);
                break;
        }
    }
}
