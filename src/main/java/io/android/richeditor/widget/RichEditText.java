/*
 * Wraps one editable text block. It mirrors the field's text, cursor and selection into its
 * RichModel, restores them when focus returns, and continues markdown list and quote lines on
 * Enter. onTextChanged spots a single inserted newline and either strips an empty "- " or "> "
 * marker or flags the line type. afterTextChanged then saves the text and, when flagged, inserts
 * the same marker on the new line. ignoreChangeEvent guards these and other programmatic edits so
 * the watcher and selection callbacks do not write back into the model. Taps and Backspace at the
 * very start are passed to a Callback with the model's position.
 */
package io.android.richeditor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import io.android.richeditor.Const;
import io.android.richeditor.FocusItem;
import io.android.richeditor.R;
import io.android.richeditor.RichModel;
import io.android.richeditor.common.RichLog;
import io.android.richeditor.common.Utils;

@SuppressWarnings("unused")
public class RichEditText extends RelativeLayout implements View.OnClickListener, TextWatcher, SelectionChangeEditText.OnSelectionChangedListener, View.OnKeyListener, FocusItem, View.OnLongClickListener {

    private static final int ENTER_TYPE_LIST = 1;
    private static final int ENTER_TYPE_QUOTE = 2;

    public RichModel model;

    public SelectionChangeEditText mEditText;

    private Callback mCallback;


    //忽略TextWatch的监听，有的时候自己加的内容不需要监听
    public boolean ignoreChangeEvent = false;

    /**
     * Set by onTextChanged when Enter ends a list or quote line and consumed by the next
     * afterTextChanged, which reads handleEnterType; -1 means no marker is pending.
     */
    private boolean enter_N_with_type = false;
    private int handleEnterType = -1;


    public interface Callback {
        void onEditTextItemClick(RichEditText view, int pos);

        void onDel2PreLine(RichEditText view, int pos);
    }


    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initViews() {
        setOnClickListener(this);
        mEditText = findViewById(R.id.edit_text);
        mEditText.setOnClickListener(this);
        mEditText.setOnLongClickListener(this);
        mEditText.addTextChangedListener(this);
        mEditText.setOnSelectionChangedListener(this);
        mEditText.setOnKeyListener(this);

    }


    /**
     * pos, currentIndex and dataSize are only logged. The flag keeps setText from reaching the
     * watcher and selection callbacks, which would otherwise overwrite curIndex and the selection
     * fields.
     */
    public void updateData(RichModel model, int pos, int currentIndex, int dataSize) {

        RichLog.log("updateData pos: " + pos + ", currentIndex: " + currentIndex + ", dataSize: " + dataSize);
        ignoreChangeEvent = true;

        this.model = model;
        mEditText.setPadding(Const.EDIT_PADDING_LEFT, 0, Const.EDIT_PADDING_RIGHT, Const.EDIT_PADDING_BOTTOM);
        mEditText.setText(model.getTextString());
        ignoreChangeEvent = false;

    }

    @Override
    public void updateFocus(boolean focus) {

        ignoreChangeEvent = true;
        RichLog.log("updateFocus pos: " + getPos() + ", focus: " + focus + ", showKeyboardFlag: " + model.showKeyboardFlag);

        if (focus) {

            //重新获取焦点并显示光标
            mEditText.setFocusableInTouchMode(true);
            mEditText.setFocusable(true);
            mEditText.setCursorVisible(false);
            mEditText.setCursorVisible(true);
            mEditText.requestFocus();

            int selEndIndex = mEditText.getEditableText().length();

            //curIndex超出文字长度时重置，避免setSelection报错
            if (model.curIndex > selEndIndex) {
                model.curIndex = -1;
            }

            // A valid range is restored first, then a saved cursor, else the end. With 5
            // characters and curIndex 7, curIndex is reset above and the cursor goes to 5.
            if (model.selectStart >= 0 && model.selectEnd >= 0 && model.selectStart < model.selectEnd && model.selectEnd <= selEndIndex) {
                mEditText.setSelection(model.selectStart, model.selectEnd);
            } else if (model.curIndex >= 0) {
                mEditText.setSelection(model.curIndex);
            } else {
                mEditText.setSelection(selEndIndex);
            }

            // The flag is set by a tap and cleared here, so only that one focus change opens the
            // keyboard.
            if (model.showKeyboardFlag) {
                model.showKeyboardFlag = false;

                Utils.openKeyboard(mEditText, getContext());
            }


        } else {
            mEditText.clearFocus();
            mEditText.setFocusable(false);
            mEditText.setFocusableInTouchMode(false);

            //取消焦点后，本次选择的范围就不存在了
            model.selectStart = -1;
            model.selectEnd = -1;
        }

        ignoreChangeEvent = false;
    }

    @Override
    public int getPos() {
        return model.pos;
    }

    public EditText getEditText() {
        return mEditText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 文本框发生变化
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (model == null || ignoreChangeEvent) return;

        // Only a single inserted newline counts, so a paste that contains newlines takes none of
        // this path.
        if ((count == 1 && before == 0 && TextUtils.equals(s.subSequence(start, count + start), "\n"))) {
            handleEnterType = -1;
            enter_N_with_type = false;//发生回车后先变成false
            String text = mEditText.getEditableText().toString();
            // start is the newline's offset, so lineStart is where the line that Enter just ended
            // begins.
            int lineStart = Utils.getCurrentLineBeginIndex(text, start);
            String subText = text.substring(lineStart);
            //删除空的列表或引用标记
            if (lineStart == start - 2
                    && (subText.startsWith("- \n\n") || subText.startsWith("> \n\n") || (subText.length() == 3 && (subText.startsWith("- \n") || subText.startsWith("> \n"))))
                    ) {
                ignoreChangeEvent = true;
                mEditText.getEditableText().replace(lineStart, lineStart + 3, "");
                model.curIndex = lineStart;
                model.update(s.toString());
                ignoreChangeEvent = false;
            } else if (subText.startsWith("- ")) {
                enter_N_with_type = true;
                handleEnterType = ENTER_TYPE_LIST;
            } else if (subText.startsWith(("> "))) {
                enter_N_with_type = true;
                handleEnterType = ENTER_TYPE_QUOTE;
            }
        }


    }

    @Override
    public void afterTextChanged(Editable s) {

        if (model == null || ignoreChangeEvent) return;

        // Runs after each edit not made under ignoreChangeEvent, so the model keeps the latest
        // cursor and text.
        model.curIndex = mEditText.getSelectionStart();

        //更新model内容
        model.update(s.toString());

        if (enter_N_with_type) {
            enter_N_with_type = false;
            // The guard keeps the marker insertion from re-entering these watcher callbacks.
            ignoreChangeEvent = true;
            enterKeyHandle(handleEnterType);
            ignoreChangeEvent = false;
            handleEnterType = -1;
        }
    }

    @Override
    public void onClick(View v) {
        RichLog.log("onClick pos:" + getPos());

        if (mCallback != null) {
            // Asks the next focus gain to open the keyboard; without a callback nothing changes.
            model.showKeyboardFlag = true;
            mCallback.onEditTextItemClick(this, getPos());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        RichLog.log("onLongClick pos:" + getPos());

        //本处和单击效果一样
        if (mCallback != null) {
            model.showKeyboardFlag = true;
            mCallback.onEditTextItemClick(this, getPos());
        }

        // Returning false lets the field's own long-press handling, such as text selection, still
        // run.
        return false;
    }


    /**
     * 键盘按下事件
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event == null) return false;
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL)
        ) {
            //光标位于文字框的最前面且不是第一项，则需要执行行删除处理
            if (keyCode == KeyEvent.KEYCODE_DEL && mEditText.getSelectionStart() == 0 &&
                    mEditText.getSelectionEnd() == 0) {
                //第一项，则不考虑删除
                if (getPos() == 0) {
                    return false;
                }
                if (null != mCallback) {
                    //和前一项进行删除合并处理
                    mCallback.onDel2PreLine(this, getPos());
                }
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * Called once the newline is in place, with the cursor at the start of the new line. For "- a"
     * plus a newline with the cursor at 4, insertIndex is 4, "- " goes there and curIndex becomes
     * 6.
     */
    private void enterKeyHandle(int type) {
        int selectionStart = mEditText.getSelectionStart();

        int insertIndex = Utils.getCurrentLineBeginIndex(mEditText.getEditableText().toString(), selectionStart);

        if (type == ENTER_TYPE_LIST) {

            mEditText.getEditableText().insert(insertIndex, "- ");

            model.curIndex = selectionStart + 2;
            model.update(mEditText.getEditableText().toString());

        } else if (type == ENTER_TYPE_QUOTE) {
            mEditText.getEditableText().insert(insertIndex, "> ");

            model.curIndex = selectionStart + 2;
            model.update(mEditText.getEditableText().toString());

        }
    }

    @Override
    public void onSelectionChanged(int start, int end) {
        if (model == null || ignoreChangeEvent) return;

        // A range saves both ends and uses its start as curIndex; a collapsed selection clears the
        // range and keeps only the cursor.
        if (start < end) {
            model.selectStart = start;
            model.selectEnd = end;
            //保存起始位置
            model.curIndex = start;
        } else {
            model.selectStart = -1;
            model.selectEnd = -1;
            model.curIndex = start;
        }
    }

    public void setRichEditTextCallback(Callback callback) {
        this.mCallback = callback;
    }

}
