/*
 * A RecyclerView that is the editor: it owns a LinkedList of RichModel items starting with one
 * empty text item, gives that same list to a RichAdapter under a vertical LinearLayoutManager, and
 * disables item animations. It forwards the adapter's photo-delete and focus-change events to an
 * optional external Callback, scrolls only when the requested item is not already on screen, and
 * exposes updateData, addPhoto, clickEmptyArea and clickPanelEditorTextItem as entry points.
 */
package io.android.richeditor;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.View;

import io.android.richeditor.common.RichLog;
import io.android.richeditor.common.Utils;

import java.util.LinkedList;
import java.util.List;

/**
 * 富文本编辑器
 */
public class RichEditor extends RecyclerView implements RichAdapter.Callback {

    private List<RichModel> mData;
    private RichAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    @Nullable
    private Callback mCallback;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, @Nullable  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichEditor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The data must exist before the adapter is built, because the adapter constructor reads
        // the list and focuses its last item.
        initData();
        initAdapter();
        initEvent();
    }

    private void initData() {
        mData = new LinkedList<>();
        // A single empty text item gives the user a place to type and gives the adapter an item to
        // focus.
        mData.add(RichModel.parse(""));
    }

    private void initAdapter() {
        mLayoutManager = new LinearLayoutManager(getContext());
        this.setLayoutManager(mLayoutManager);

        mAdapter = new RichAdapter(mData, getContext());
        this.setAdapter(mAdapter);

        // 间隔
        addItemDecoration(new SpaceItemDecoration());

        // 没有动画，也不需要动画
        if (getItemAnimator() != null) {
            // All durations are zero, so inserts, removals and changes appear instantly.
            getItemAnimator().setAddDuration(0);
            getItemAnimator().setChangeDuration(0);
            getItemAnimator().setMoveDuration(0);
            getItemAnimator().setRemoveDuration(0);
        }

        if (getItemAnimator() instanceof SimpleItemAnimator) {
            // 防止刷新时 item 有闪动的问题
            ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    private void initEvent() {
        mAdapter.setCallback(this);
    }

    public void onResume() {
    }

    public void onPause() {
        // Hides the soft keyboard when the host pauses.
        Utils.closeKeyboard(getContext());
    }

    /**
     * Refills the same list instance instead of replacing it, so the adapter's reference stays
     * valid; focus goes to the last item and the whole list is redrawn.
     */
    public void updateData(@NonNull List<RichModel> data) {
        // 更新到数据集合
        mData.clear();
        mData.addAll(data);
        // 通知适配器
        mAdapter.notifyDataChangedAndSetIndex(mData.size() - 1, true);
    }

    public void addPhoto(@NonNull List<Editor.ImageInfo> photo) {
        if (mData != null && mAdapter != null) {
            mAdapter.addPhoto(photo);
        }
    }

    public List<RichModel> getData() {
        // Returns the live list, so changes made by the caller affect the editor directly.
        return mData;
    }

    @Override
    public void scrollToPos(int pos) {
        RichLog.log("scrollToPos pos: " + pos);
        if (mLayoutManager != null) {
            // If no item is completely visible, for example when one item is taller than the view,
            // the partially visible range is used instead; the view scrolls only when pos lies
            // outside that range.
            int firstVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
            if (firstVisibleItemPosition == NO_POSITION && lastVisibleItemPosition == NO_POSITION) {
                firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
            }
            if (pos < firstVisibleItemPosition || pos > lastVisibleItemPosition) {
                scrollToPosition(pos);
            }
        } else {
            scrollToPosition(pos);
        }
    }

    @Override
    public void onPhotoDelete(RichModel model) {
        if (mCallback != null) {
            mCallback.onPhotoDelete(model);
        }
    }

    @Override
    public void onFocusItemChange(RichModel model) {
        if (mCallback != null) {
            mCallback.onFocusItemChange(model);
        }
    }

    public void clickEmptyArea() {
        if (mAdapter != null) {
            mAdapter.clickEmptyArea();
        }
    }

    public void clickPanelEditorTextItem(int action) {
        if (mAdapter != null) {
            mAdapter.clickPanelEditorTextItem(action);
        }
    }

    private class SpaceItemDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull State state) {
            // Only the first item gets a top margin; all other items sit flush against the item
            // before them.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = Const.FIRST_ITEM_MARGIN_TOP;
            } else {
                outRect.top = 0;
            }
        }
    }

    public interface Callback {
        void onPhotoDelete(RichModel model);
        void onFocusItemChange(RichModel model);
    }

    public void setCallback(@Nullable Callback callback) {
        mCallback = callback;
    }
}
