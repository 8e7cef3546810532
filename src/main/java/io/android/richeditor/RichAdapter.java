/*
 * Drives the editor's RecyclerView over a shared list of RichModel items, where each item is
 * either a text block shown by a RichEditText or an image shown by a RichEditImage. The adapter
 * keeps the focused index in mCurrentIndex, holds weak references to the focused view and to the
 * text view at the last position, and serves as the click and edit listener for both view kinds.
 * Every structural change follows the same order: mutate mData, renumber each model's pos, move
 * focus, ask the host to scroll, then send the narrowest RecyclerView notification. Panel actions
 * toggle markdown markers (#, "- ", "> ", **) inside the focused text model.
 */
package io.android.richeditor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.android.richeditor.common.Utils;
import io.android.richeditor.span.SpanParser;
import io.android.richeditor.widget.RichEditImage;
import io.android.richeditor.widget.RichEditText;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 编辑器适配器
 */
public class RichAdapter extends RecyclerView.Adapter
        implements RichEditText.Callback, RichEditImage.OnImageClickListener {

    /**
     * The list is shared, not copied: RichEditor passes in its own list, so every insert and
     * removal here is visible through its getData.
     */
    @NonNull
    private List<RichModel> mData;

    private Context mContext;
    private Callback mCallback;

    /**
     * Index into mData of the focused item; updateCurrentFocusItem clamps it to the range 0 to
     * size - 1.
     */
    private int mCurrentIndex = 0;
    /**
     * The view currently shown as focused, so it can be told to drop focus later; held weakly so
     * the adapter never keeps a recycled view alive.
     */
    private WeakReference<FocusItem> mCurrentItem;
    /**
     * The RichEditText bound at the last adapter position, used by clickEmptyArea to give that
     * item focus.
     */
    private WeakReference<FocusItem> mLastEditItem;

    public interface Callback {
        void scrollToPos(int pos);
        void onPhotoDelete(RichModel model);
        void onFocusItemChange(RichModel model);
    }

    /**
     * Numbers the models, then focuses the last item without a view; the host callback is not set
     * yet, so no onFocusItemChange fires here.
     */
    RichAdapter(@NonNull List<RichModel> data, Context context) {
        mData = data;
        mContext = context;
        updateModelPos();
        updateCurrentFocusItem(mData.size() - 1, null);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // Every item root gets full width and a content-wrapped height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 类型：0 文本，1 图片
        switch (viewType) {
            // initViews runs after inflation and before the holder wraps the view.
            case Const.TYPE_EDIT: {
                RichEditText richEditText = (RichEditText) inflater.inflate(R.layout.item_edit, parent, false);
                richEditText .setLayoutParams(layoutParams);
                richEditText.initViews();
                return new EditHolder(richEditText);
            }

            case Const.TYPE_IMG: {
                RichEditImage item = (RichEditImage) inflater.inflate(R.layout.item_img, parent, false);
                item.setLayoutParams(layoutParams);
                item.initViews();
                // The image holder is static, so the adapter is passed in as its click listener.
                return new ImageHolder(item, this);
            }

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The view type comes from the model's type field, see getItemViewType.
        switch (getItemViewType(position)) {
            case Const.TYPE_EDIT:
                ((EditHolder) holder).bindData(position);
                break;
            case Const.TYPE_IMG:
                ImageHolder imageHolder = (ImageHolder) holder;
                imageHolder.bindData(mData.get(position), position, position == mCurrentIndex);
                // When the focused position is an image, record its view so a later focus move can
                // unfocus it; the reference is replaced only when it points at a different view.
                if (mCurrentIndex == position && (mCurrentItem == null || mCurrentItem.get() != imageHolder.mImage)) {
                    if (mCurrentItem != null) {
                        mCurrentItem.clear();
                    }
                    mCurrentItem = new WeakReference<FocusItem>(imageHolder.mImage);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).type;
    }

    /**
     * Sets focus first (the index is clamped), then renumbers, then refreshes either the whole
     * list or only the item at index.
     */
    void notifyDataChangedAndSetIndex(int index, boolean notifyDataSetChanged) {
        updateCurrentFocusItem(index, null);
        updateModelPos();
        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(index);
        }
    }

    /**
     * --------------------------------------------------------------------------------------------------------------------
     * 图片
     */
    private static class ImageHolder extends RecyclerView.ViewHolder {
        private RichEditImage mImage;
        private ImageView imageView;

        ImageHolder(@NonNull View itemView, @NonNull RichEditImage.OnImageClickListener callback) {
            super(itemView);
            mImage = (RichEditImage) itemView;
            mImage.setRichEditImageCallback(callback);
            imageView = itemView.findViewById(R.id.iv_rich_img);
        }

        /**
         * Writes the bound position back into the model; a positive imgHeight fixes the image
         * height in pixels, otherwise the height wraps the content.
         */
        void bindData(@NonNull RichModel model, int pos, boolean isFocus) {
            model.pos = pos;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (model.imgHeight > 0) {
                layoutParams.height = model.imgHeight;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            imageView.setLayoutParams(layoutParams);
            mImage.updateData(model);
            mImage.updateFocus(isFocus);
        }
    }

    /**
     * Focus moves only when a different item is clicked; the keyboard is closed because an image
     * item takes no text input.
     */
    @Override
    public void onImageItemClick(@NonNull RichEditImage item, int pos) {
        if (mCurrentIndex != pos) {
            updateCurrentFocusItem(pos, item);
            Utils.closeKeyboard(mContext);
        }
    }

    /**
     * Removes the image at pos and, when text items sit directly above and below it, merges the
     * lower text into the upper one. Example: [text "A", image, text "B"] with pos 1 becomes
     * ["A\nB"], with the cursor placed at 1, the end of the old "A".
     */
    @Override
    public void onImageItemDeleteClick(@NonNull RichEditImage item, int pos) {
        boolean isConcatItem = false;

        // 回调
        if (mCallback != null) {
            // The host is told before removal, while the model is still in the list.
            mCallback.onPhotoDelete(mData.get(pos));
        }

        // 图片上面及下面的是否为输入框
        int prevPos = pos - 1;
        int nextPos = pos + 1;
        // A merge happens only when both neighbours exist and both are text items; an image at
        // either end of the list is simply removed.
        if (prevPos >= 0 && nextPos <= mData.size() - 1
                && mData.get(prevPos).type == Const.TYPE_EDIT
                && mData.get(nextPos).type == Const.TYPE_EDIT) {

            RichModel prevModel = mData.get(prevPos);
            RichModel nextModel = mData.get(nextPos);
            // The cursor goes to the end of the upper text, before the joining newline.
            prevModel.curIndex = prevModel.getTextString().length();
            prevModel.append("\n");
            // 合并两个 text item
            if (!TextUtils.isEmpty(nextModel.getTextString())) {
                prevModel.append(nextModel.getTextString());
            }
            isConcatItem = true;
        }

        // 删除图片
        deleteModelData(pos);
        // Deleting the first item leaves prevPos at -1; clamping sends focus to the new first
        // item.
        if (prevPos < 0) {
            prevPos = 0;
        }

        // After the image is removed, the lower text item has shifted down into pos, so a second
        // delete at pos removes it. Without a merge, the cursor moves to the end of the item above
        // instead.
        if (isConcatItem) {
            // 删除合并的下一个 text item
            deleteModelData(pos);
        } else {
            // 光标移到上一条末尾
            mData.get(prevPos).curIndex = mData.get(prevPos).getTextString().length();
        }

        // 设置焦点
        updateCurrentFocusItem(prevPos, null);

        // 通知
        if (mCallback != null) {
            mCallback.scrollToPos(mCurrentIndex);
        }
        // Two rows were removed after a merge, otherwise one; the item above is refreshed to show
        // its merged text and its focus.
        notifyItemRangeRemoved(pos, isConcatItem ? 2 : 1);
        notifyItemChanged(prevPos);
    }

    /**
     * Acts only on the already focused image. When the next item is also an image, an empty text
     * item is inserted between the two images, focused, and flagged to show the keyboard;
     * otherwise nothing happens.
     */
    @Override
    public void onImageDoubleClick(@NonNull RichEditImage item, int pos) {
        // 选中的才能编辑
        if (mCurrentIndex != pos) {
            return;
        }

        RichModel model = mData.get(pos);
        int nextPos = pos + 1;
        if (nextPos <= mData.size() - 1 && mData.get(nextPos).type == Const.TYPE_IMG) {
            RichModel newModel = RichModel.parse("");
            newModel.showKeyboardFlag = true;
            addModelData(nextPos, newModel);
            // 设置焦点
            updateCurrentFocusItem(nextPos, null);
            notifyItemInserted(nextPos);
        }
    }

    /**
     * --------------------------------------------------------------------------------------------------------------------
     * 输入框
     */
    private class EditHolder extends RecyclerView.ViewHolder {
        /**
         * Non-static so it can read mData and the focus state while binding.
         */
        RichEditText mEdit;

        EditHolder(View itemView) {
            super(itemView);
            mEdit = (RichEditText) itemView;
            mEdit.setRichEditTextCallback(RichAdapter.this);
        }

        /**
         * Passes the position, the focused index and the item count to the view, then records this
         * view as the focused item and/or as the last-position text item when it matches.
         */
        void bindData(final int pos) {
            RichModel model = mData.get(pos);
            model.pos = pos;
            mEdit.updateData(model, pos, mCurrentIndex, mData.size());
            mEdit.updateFocus(mCurrentIndex == pos);

            // 选中的
            if (mCurrentIndex == pos && (mCurrentItem == null || mCurrentItem.get() != mEdit)) {
                if (mCurrentItem != null) {
                    mCurrentItem.clear();
                }
                mCurrentItem = new WeakReference<FocusItem>(mEdit);
            }

            // 最后一个 edit item
            if (pos == getItemCount() - 1 && (mLastEditItem == null || mLastEditItem.get() != mEdit)) {
                // mLastEditItem is replaced only when this view sits at the last position and
                // differs from the stored one.
                if (mLastEditItem != null) {
                    mLastEditItem.clear();
                }
                mLastEditItem = new WeakReference<FocusItem>(mEdit);
            }
        }
    }

    /**
     * The clicked view is passed along so the previously focused view is unfocused and this one is
     * focused straight away.
     */
    @Override
    public void onEditTextItemClick(@NonNull RichEditText item, int pos) {
        if (mCurrentIndex != pos) {
            updateCurrentFocusItem(pos, item);
        }
    }

    /**
     * 操作 Text item
     * @param action 1 标题，2 列表，3 加粗，4 引用
     */
    public void clickPanelEditorTextItem(int action) {
        // No-op unless the focused index is inside the list and points at a text item.
        if (mCurrentIndex < 0 || mCurrentIndex > mData.size() - 1) {
            return;
        }

        RichModel model = mData.get(mCurrentIndex);
        if (model.type != Const.TYPE_EDIT) {
            return;
        }
        String text = model.getTextString();
        int len = text.length();
        // 防止 text.substring(curIndex) 越界
        if (model.curIndex < 0 || model.curIndex > len) {
            // Clamps the cursor so the substring calls below stay in range.
            model.curIndex = len;
        }
        // Title cycles the number of leading # on the cursor's line: none gives "# " (+2), one to
        // four gain one more # (+1), and "##### " is removed entirely (-6). Example: "## a" with
        // the cursor at 4 becomes "### a" with the cursor at 5. A line such as "#x" with no space
        // after the # falls into the last branch and gets "# " inserted.
        if (action == EditorPanel.ITEM_TITLE) {
            //章节标题，及当前焦点所在行最开头位置，加入 1 ~ 5 个 #
            int lineStart = Utils.getCurrentLineBeginIndex(text, model.curIndex);
            String s = text.substring(lineStart);
            int offset;
            if (!s.startsWith("#")) {
                //单个 # 号
                offset = 2;
                model.insert("# ", lineStart);
            } else if (s.startsWith("# ")) {
                // 2 - 5 个 #
                offset = 1;
                model.insert("#", lineStart);
            } else if (s.startsWith("## ")) {
                offset = 1;
                model.insert("#", lineStart);
            } else if (s.startsWith("### ")) {
                offset = 1;
                model.insert("#", lineStart);
            } else if (s.startsWith("#### ")) {
                offset = 1;
                model.insert("#", lineStart);
            } else if (s.startsWith("##### ")) {
                // Removes the six characters of "##### ", which cycles back to no title.
                offset = -6;
                model.update(text.substring(0, lineStart) + text.substring(lineStart + 6));
            } else {
                offset = 2;
                model.insert("# ", lineStart);
            }
            // The prefix is edited at the line start, so the cursor shifts by the same offset but
            // never moves before the line start.
            model.curIndex = Math.max(lineStart, model.curIndex + offset);
            // An invalid or empty selection is reset to -1/-1; a valid one is shifted by the same
            // offset. The bounds are checked against the length before the edit.
            if (model.selectStart >= model.selectEnd || model.selectStart < 0 || model.selectEnd > len) {
                model.selectStart = -1;
                model.selectEnd = -1;
            } else {
                model.selectStart = model.selectStart + offset;
                model.selectEnd = model.selectEnd + offset;
            }
            // Only the focused item is redrawn, after the host scrolls to it.
            if (mCallback != null) {
                mCallback.scrollToPos(mCurrentIndex);
            }
            notifyItemChanged(mCurrentIndex);
        } else if (action == EditorPanel.ITEM_BOLD) {
            //加粗，由两个 * 号代表
            // 判断光标是否在选中字符的最后位置，判断依据为光标左右否有两个星
            int start;
            int end;
            // With no valid selection, end stays -1 and the cursor (or the text end) becomes the
            // only boundary.
            if (model.selectStart >= model.selectEnd || model.selectStart < 0 || model.selectEnd > len) {
                //没有选中字符，只处理光标位置，不处理字符
                end = -1;
                //以光标为边界
                if (model.curIndex >= 0 && model.curIndex <= len) {
                    start = model.curIndex;
                } else {
                    start = len;
                }
            } else {
                start = model.selectStart;
                end = model.selectEnd;
            }
            // With a selection, the text is unwrapped when "**" sits directly before start and
            // directly after end; otherwise it is wrapped. Example: "ab" selected from 0 to 2
            // becomes "**ab**" with the cursor at 6.
            if (end >= 0) {
                // 选中字符，以选中字符为边界，前后添加两个加粗字符
                int beginIndex = start - 2;
                if (beginIndex < 0 || !TextUtils.equals("**", text.substring(beginIndex, start))) {
                    // The closing marker is inserted first so that start still points at the same
                    // character when the opening marker goes in.
                    model.insert("**", end);
                    model.insert("**", start);
                    model.curIndex = end + 4;
                } else {
                    int endIndex = end + 2;
                    if (endIndex > len || !TextUtils.equals("**", text.substring(end, endIndex))) {
                        model.insert("**", end);
                        model.insert("**", start);
                        model.curIndex = end + 4;
                    } else {
                        //相反操作
                        model.update(text.substring(0, beginIndex) +
                                text.substring(start, end) + text.substring(endIndex));
                        // Removing the opening marker shifts the selected text left by 2, so end -
                        // 2 lands just after it.
                        model.curIndex = end - 2;
                    }
                }
            } else {
                //没有选中字符，以光标为边界，前后添加四个加粗字符
                int beginIndex = start - 2;
                // Without a selection, "****" is inserted at the cursor and the cursor is placed
                // between the pairs. Pressing again while "**" sits on both sides removes all
                // four. Example: "x" with the cursor at 1 becomes "x****" with the cursor at 3;
                // the next press restores "x" with the cursor at 1.
                if (beginIndex < 0) {
                    model.insert("****", start);
                    model.curIndex = start + 2;
                } else {
                    int endIndex = start + 2;
                    if (endIndex > len || !TextUtils.equals("****", text.substring(beginIndex, endIndex))) {
                        model.insert("****", start);
                        model.curIndex = start + 2;
                    } else {
                        //相反操作
                        model.update(text.substring(0, beginIndex) + text.substring(endIndex));
                        model.curIndex = model.curIndex - 2;
                    }
                }
            }

            // Bold always clears the selection, whichever branch ran.
            model.selectStart = -1;
            model.selectEnd = -1;
            if (mCallback != null) {
                mCallback.scrollToPos(mCurrentIndex);
            }
            notifyItemChanged(mCurrentIndex);
        } else if (action == EditorPanel.ITEM_LIST) {
            // 列表，同章节，操作当前选择文字所在行最开始位置
            int lineStart = Utils.getCurrentLineBeginIndex(text, model.curIndex);
            // List toggles "- " at the start of the cursor's line, shifting the cursor and
            // selection by +2 or -2; the cursor never moves before the line start.
            String s = text.substring(lineStart);
            int offset;
            if (!s.startsWith("- ")) {
                offset = 2;
                model.insert("- ", lineStart);
            } else {
                offset = -2;
                model.update(text.substring(0, lineStart) + text.substring(lineStart + 2));
            }
            model.curIndex = Math.max(lineStart, model.curIndex + offset);
            if (model.selectStart >= model.selectEnd || model.selectStart < 0 || model.selectEnd > len) {
                model.selectStart = -1;
                model.selectEnd = -1;
            } else {
                model.selectStart = model.selectStart + offset;
                model.selectEnd = model.selectEnd + offset;
            }
            if (mCallback != null) {
                mCallback.scrollToPos(mCurrentIndex);
            }
            notifyItemChanged(mCurrentIndex);
        } else if (action == EditorPanel.ITEM_QUOTE) {
            // Quote toggles "> " at the line start, with the same cursor and selection handling as
            // List.
            int lineStart = Utils.getCurrentLineBeginIndex(text, model.curIndex);
            String s = text.substring(lineStart);
            int offset;
            if (!s.startsWith("> ")) {
                offset = 2;
                model.insert("> ", lineStart);
            } else {
                offset = -2;
                model.update(text.substring(0, lineStart) + text.substring(lineStart + 2));
            }
            model.curIndex = Math.max(lineStart, model.curIndex + offset);
            if (model.selectStart >= model.selectEnd || model.selectStart < 0 || model.selectEnd > len) {
                model.selectStart = -1;
                model.selectEnd = -1;
            } else {
                model.selectStart = model.selectStart + offset;
                model.selectEnd = model.selectEnd + offset;
            }
            if (mCallback != null) {
                mCallback.scrollToPos(mCurrentIndex);
            }
            notifyItemChanged(mCurrentIndex);
        }
    }

    /**
     * Rewrites each model's pos to its list index; it must run after every insert or removal
     * because the views and callbacks report positions through these fields.
     */
    private void updateModelPos() {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).pos = i;
        }
    }

    /**
     * 添加一条 item
     * @param pos  item 插入位置
     * @param model model
     */
    private void addModelData(int pos, RichModel model) {
        // Does not notify RecyclerView; the caller sends the matching notification.
        mData.add(pos, model);
        updateModelPos();
    }

    /**
     * 删除一条 item
     * @param pos adapter position
     */
    private void deleteModelData(int pos) {
        // Does not notify RecyclerView; the caller sends the matching notification.
        mData.remove(pos);
        updateModelPos();
    }

    /**
     * Handles a text item at pos > 0 reporting a delete toward the previous line. If the previous
     * item is text, this item's text is appended to it and the item is removed; ["ab", "cd"] at
     * pos 1 becomes ["abcd"] with the cursor at 2. If the previous item is an image, focus moves
     * to the image and the keyboard closes.
     */
    @Override
    public void onDel2PreLine(RichEditText item, int pos) {
        if (pos > 0 && pos < mData.size()) {
            RichModel oldModel = mData.get(pos);
            if (oldModel.type == Const.TYPE_EDIT) {
                RichModel model = mData.get(pos - 1);
                // 合并到上一个 text item
                if (model.type == Const.TYPE_EDIT) {
                    model.curIndex = model.getTextString().length();
                    if (!TextUtils.isEmpty(oldModel.getTextString())) {
                        model.append(oldModel.getTextString());
                    }
                    // The merged item asks for the keyboard so typing continues in it.
                    model.showKeyboardFlag = true;
                    deleteModelData(pos);
                    updateCurrentFocusItem(pos - 1, null);
                    if (mCallback != null) {
                        mCallback.scrollToPos(pos - 1);
                    }
                    notifyItemRemoved(pos);
                    notifyItemChanged(pos - 1);
                } else if (model.type == Const.TYPE_IMG) {
                    boolean isRemoveSelf = false;
                    // An empty text item is removed, unless it is the last item, so a text item
                    // still ends the list.
                    if (TextUtils.isEmpty(oldModel.getTextString()) && pos != mData.size() - 1) {
                        deleteModelData(pos);
                        isRemoveSelf = true;
                    }
                    updateCurrentFocusItem(pos - 1, null);
                    Utils.closeKeyboard(item.getEditText(), mContext);

                    if (mCallback != null) {
                        mCallback.scrollToPos(mCurrentIndex);
                    }
                    // The image above is refreshed to show its new focus; the removal notice is
                    // sent only if this item was deleted.
                    notifyItemChanged(pos - 1);
                    if (isRemoveSelf) {
                        notifyItemRemoved(pos);
                    }
                }
            }
        }
    }

    /**
     * Focuses the last model and asks for the keyboard, only when a RichEditText bound at the last
     * position is still referenced.
     */
    void clickEmptyArea() {
        if (mLastEditItem != null && mLastEditItem.get() != null && mLastEditItem.get() instanceof RichEditText) {
            int lastIndex = mData.size() - 1;
            mData.get(mData.size() - 1).showKeyboardFlag = true;
            updateCurrentFocusItem(lastIndex, mLastEditItem.get());
        }
    }

    /**
     * Inserts image items around the focused item. If that item is text that is empty or has the
     * cursor at 0, the images go before it; otherwise they go after it. A cursor strictly inside
     * the text splits it, and any selected text is dropped.
     */
    void addPhoto(@NonNull List<Editor.ImageInfo> photo) {
        if (photo.isEmpty()) {
            return;
        }

        int curIndex = mCurrentIndex < 0 ? 0 : mCurrentIndex;
        // Clamps the focused index into the list before it is used as an insertion anchor.
        curIndex = curIndex > mData.size() - 1 ? mData.size() - 1 : curIndex;
        int insertPhotoPos = curIndex + 1;
        RichModel model = mData.get(curIndex);
        int insertIndex = insertPhotoPos;
        if (model.type == Const.TYPE_EDIT && (model.isEmptyEdit() || model.curIndex == 0)) {
            insertIndex = curIndex;
        }

        int count = 0;
        boolean partTxtUpdate = false;
        String partBefore = null;
        String partAfter = null;
        // Split example: "hello" with the cursor at 2 and two photos keeps "he" at index 0 and
        // adds "llo" at 1. The photos then go in at 1 and 2, pushing "llo" to 3, so count is 3 and
        // focus goes to index 2.
        if (model.type == Const.TYPE_EDIT && model.curIndex > 0 && model.curIndex < model.getTextString().length()) {
            partBefore = model.getTextString().substring(0, model.curIndex);
            partAfter = model.getTextString().substring(model.curIndex);
            // 多选状态
            if (model.selectStart < model.selectEnd) {
                partBefore = model.getTextString().substring(0, model.selectStart);
                partAfter = model.getTextString().substring(model.selectEnd);
            }
            partTxtUpdate = true;
            model.update(partBefore);
            mData.add(insertPhotoPos, RichModel.parse(partAfter));
            count++;
        }

        int firstInsertIndex = insertIndex;
        int focusIndex = curIndex;
        for (Editor.ImageInfo imageInfo: photo) {
            String markdown = SpanParser.getPhotoMarkdown(imageInfo.imageUrl);
            // Each image is stored as markdown built from its URL, together with its height.
            mData.add(insertIndex, RichModel.parse(markdown, imageInfo.height));
            count++;
            focusIndex = insertIndex;
            insertIndex++;
        }

        // One range notification covers the split-off text item and every image, because they are
        // contiguous from firstInsertIndex.
        notifyItemRangeInserted(firstInsertIndex, count);

        // Keeps a text item at the end of the list so there is always somewhere to type after the
        // images.
        if (mData.isEmpty() || mData.get(mData.size() - 1).type != Const.TYPE_EDIT) {
            mData.add(RichModel.parse(""));
            notifyItemInserted(mData.size() - 1);
        }
        if (mCallback != null) {
            mCallback.scrollToPos(focusIndex);
        }
        // Focus goes to the last inserted image; positions are renumbered after all insertions,
        // and the shortened text item is refreshed last.
        updateCurrentFocusItem(focusIndex, null);
        updateModelPos();
        if (partTxtUpdate) {
            notifyItemChanged(curIndex);
        }
    }

    /**
     * 更新焦点
     * @param index 焦点数据索引
     */
    private void updateCurrentFocusItem(int index, FocusItem newItem) {
        // The old view is unfocused only when it is still alive and is not the item being focused.
        if (mCurrentItem != null && mCurrentItem.get() != null && mCurrentItem.get() != newItem)  {
            mCurrentItem.get().updateFocus(false);
            mCurrentItem.clear();
        }

        if (newItem != null && (mCurrentItem == null || mCurrentItem.get() != newItem)) {
            mCurrentItem = new WeakReference<FocusItem>(newItem);
        }
        // Clamps the index: a negative value becomes 0 and a value past the end becomes the last
        // position.
        if (index >= 0) {
            if (index >= getItemCount()) {
                index = getItemCount() - 1;
            }
        } else {
            index = 0;
        }

        mCurrentIndex = index;

        // When no view is passed, only the index changes; the matching view shows focus the next
        // time it is bound, since binding compares its position with mCurrentIndex.
        if (newItem != null) {
            newItem.updateFocus(true);
        }

        // Reports the newly focused model to the host.
        if (mCallback != null) {
            mCallback.onFocusItemChange(mData.get(mCurrentIndex));
        }
    }
}
