/*
 * Forwards each selection change of this AppCompat text field to one optional listener before the
 * base class handles it; RichEditText registers itself here to track the cursor and the selected
 * range.
 */
package io.android.richeditor.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class SelectionChangeEditText extends AppCompatEditText {

    private OnSelectionChangedListener listener;

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    public SelectionChangeEditText(Context context) {
        super(context);
    }

    public SelectionChangeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionChangeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The null check lets selection changes reported before any listener is set go straight to
        // the base class.
        if (this.listener != null) {
            listener.onSelectionChanged(selStart, selEnd);
        }

        super.onSelectionChanged(selStart, selEnd);
    }
}
