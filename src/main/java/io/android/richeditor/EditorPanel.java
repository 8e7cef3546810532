/*
 * A toolbar of five icons that turns each icon click into one of the ITEM_ codes and passes it to
 * a single Callback. Editor sets itself as that callback. Editor handles ITEM_PHOTO itself and
 * forwards the title, list, bold and quote codes to the rich editor. The panel sends clicks only;
 * it keeps no formatting state of its own.
 */
package io.android.richeditor;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public class EditorPanel extends RelativeLayout implements View.OnClickListener {
    public static final int ITEM_TITLE = 1;
    public static final int ITEM_LIST = 2;
    public static final int ITEM_BOLD = 3;
    public static final int ITEM_QUOTE = 4;

    /**
     * Kept apart from the text codes because Editor gives it a different path: it asks the host to
     * pick a photo instead of formatting text.
     */
    public static final int ITEM_PHOTO = 5;

    public EditorPanel(@NonNull Context context) {
        this(context, null);
    }

    public EditorPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorPanel(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    private void init(){
        View view=LayoutInflater.from(getContext()).inflate(R.layout.editor_panel,this,true);
        view.findViewById(R.id.ic_editor_title).setOnClickListener(this);
        view.findViewById(R.id.ic_editor_list).setOnClickListener(this);
        view.findViewById(R.id.ic_editor_bold).setOnClickListener(this);
        view.findViewById(R.id.ic_editor_quote).setOnClickListener(this);
        view.findViewById(R.id.ic_editor_photo).setOnClickListener(this);
    }

    private Callback mCallback;

    /**
     * Must be set before any icon is clicked, since onClick calls the callback without a null
     * check.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onNoneStateItemClick(int item);
    }


    public void onFocusItemChange(RichModel model) {
    }


    @Override
    public void onClick(View view) {
        // Icon ids are mapped to codes one by one, so adding an icon needs a listener in init and
        // a branch here.
        int id=view.getId();
        if(id==R.id.ic_editor_photo){
            mCallback.onNoneStateItemClick(ITEM_PHOTO);
        }else if(id==R.id.ic_editor_title){
            mCallback.onNoneStateItemClick(ITEM_TITLE);
        }else if(id==R.id.ic_editor_list){
            mCallback.onNoneStateItemClick(ITEM_LIST);
        }else if(id==R.id.ic_editor_quote){
            mCallback.onNoneStateItemClick(ITEM_QUOTE);
        }else if(id==R.id.ic_editor_bold){
            mCallback.onNoneStateItemClick(ITEM_BOLD);
        }
    }
}
