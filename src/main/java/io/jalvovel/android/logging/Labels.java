/*
 * Constant label strings handed to actions as the label part of analytics events. They are grouped
 * into navigations between screens (Jumps) and actions inside a screen (Actions).
 */
package io.jalvovel.android.logging;

public interface Labels {

    /**
     * Each value names a navigation as source->destination. A trailing slash segment tells which
     * element started it, as in post_detail->profile/post_author.
     */
    interface Jumps {

        String PROFILE__FOLLOWER_LIST = "profile->follower_list";
        String PROFILE__FOLLOW_LIST = "profile->follow_list";

        String TRENDING__PROFILE = "trending->profile";
        String TRENDING__POST_DETAIL = "trending->post_detail";

        /**
         * These three share the same source and destination and differ only in the tapped element:
         * comment author name, comment author image or post author.
         */
        String POST_DETAIL__PROFILE__COMMENT_AUTHOR_NAME = "post_detail->profile/comment_author_name";
        String POST_DETAIL__PROFILE__COMMENT_AUTHOR_IMG = "post_detail->profile/comment_author_img";
        String POST_DETAIL__PROFILE__POST_AUTHOR = "post_detail->profile/post_author";

    }

    /**
     * Values are screen/element paths. Overflow menu items add a menu segment, e.g.
     * post_detail/menu/share_post.
     */
    interface Actions {

        /**
         * These values use the trending screen prefix even though the constant names start with
         * POST_LIST.
         */
        String POST_LIST__RESTEEM = "trending/resteem";
        String POST_LIST__REPLY = "trending/reply";
        String POST_LIST__UPVOTE = "trending/upvote";
        String POST_LIST__DOWNVOTE = "trending/downvote";

        String POST_DETAIL__POST_DOWNVOTE = "post_detail/post_downvote";
        String POST_DETAIL__POST_UPVOTE = "post_detail/post_upvote";
        String POST_DETAIL__POST_RESTEEM = "post_detail/post_resteem";
        String POST_DETAIL__POST_REPLY = "post_detail/post_reply";
        String POST_DETAIL__COMMENT_DELETE = "post_detail/comment_delete";
        String POST_DETAIL__COMMENT_EDIT = "post_detail/comment_edit";
        String POST_DETAIL__COMMENT_REPLY = "post_detail/comment_reply";
        String POST_DETAIL__COMMENT_DOWNVOTE = "post_detail/comment_downvote";
        String POST_DETAIL__COMMENT_UPVOTE = "post_detail/comment_upvote";
        /**
         * The menu entries differ from the on-screen buttons above only by the menu segment, so
         * the two sources stay apart in reports.
         */
        String POST_DETAIL__MENU__VIEW_POST_IN_BROWSER = "post_detail/menu/view_post_in_browser";
        String POST_DETAIL__MENU__COPY_POST_URL = "post_detail/menu/copy_post_url";
        String POST_DETAIL__MENU__SHARE_POST = "post_detail/menu/share_post";
        String POST_DETAIL__MENU__UPVOTE_POST = "post_detail/menu/upvote_post";
        String POST_DETAIL__MENU__REPLY_POST = "post_detail/menu/reply_post";
        String POST_DETAIL__MENU__EDIT_POST = "post_detail/menu/edit_post";
        String POST_DETAIL__MENU__FAVORITE_POST = "post_detail/menu/favorite_post";

        /**
         * Profile screen actions; follow and unfollow are kept as separate labels rather than one
         * toggle.
         */
        String PROFILE__CLICK_ASSETS_CARD = "profile/click_assets_card";
        String PROFILE__CLICK_FOLLOW_INFO_CARD = "profile/click_follow_info_card";
        String PROFILE__VIEW_RC_INFO = "profile/view_rc_info";
        String PROFILE__CLAIM_REWARD = "profile/claim_reward";
        String PROFILE__START_DIRECT_CONVERSATION = "profile/start_direct_conversation";
        String PROFILE__FOLLOW = "profile/follow";
        String PROFILE__UNFOLLOW = "profile/unfollow";

        /**
         * Two labels for the world cup screen: its selector and its list items.
         */
        String WORLD_CUP__CLICK_SELECTOR = "world_cup/click_selector";
        String WORLD_CUP__CLICK_LIST_ITEM = "world_cup/click_list_item";

    }

}
