/*
 * Shows one image block of the editor. It loads the model's cached local file with Glide when that
 * file exists, and otherwise the URL. It shows the delete button, border and delete background
 * only while focused, and reports taps, double taps and delete taps with the model's position to a
 * listener. initViews must run after the children are inflated and before updateData or
 * updateFocus, which use the views it looks up. Layout passes copy the view's height into the
 * model once it passes the limit.
 */
package io.android.richeditor.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import io.android.richeditor.Const;
import io.android.richeditor.FocusItem;
import io.android.richeditor.R;
import io.android.richeditor.RichModel;
import io.android.richeditor.common.Utils;

@SuppressWarnings("unused")
public class RichEditImage extends RelativeLayout implements View.OnClickListener, FocusItem {

    /**
     * Milliseconds within which a second tap counts as a double click.
     */
    public static final int DOUBLE_CLICK_MAX_DELAY = 400;

    public ImageView image;
    public ImageButton delete;
    public View border;
    public View deleteBg;

    /**
     * Set by updateData; getPos reads it without a null check, so taps need updateData to have run
     * first.
     */
    public RichModel model;
    private OnImageClickListener mOnImageClickListener;
    private long mLastClickTime = 0;

    public interface OnImageClickListener {
        void onImageItemClick(RichEditImage view, int pos);
        void onImageDoubleClick(RichEditImage view, int pos);

        void onImageItemDeleteClick(RichEditImage view, int pos);
    }

    public RichEditImage(Context context) {
        super(context);
    }

    public RichEditImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initViews() {
        image = findViewById(R.id.iv_rich_img);
        delete = findViewById(R.id.ic_rich_delete);
        border = findViewById(R.id.selected_border);
        deleteBg = findViewById(R.id.ic_rich_delete_bg);
        delete.setVisibility(GONE);
        border.setVisibility(GONE);
        deleteBg.setVisibility(GONE);
        setFocusable(true);
        setClickable(true);
        delete.setOnClickListener(this);
        setOnClickListener(this);

        // Taps on the image and border also go to onClick, where any id other than the delete
        // button counts as an image tap.
        image.setOnClickListener(this);
        border.setOnClickListener(this);
    }


    public void updateData(@NonNull RichModel model) {

        this.model = model;
        String localPath = model.getLocalPath();

        //有本地缓存时加载缓存，否则加载网络地址
        if (Utils.isExist(localPath)) {
            // Loading with the application context ties the request to the app rather than to the
            // hosting Activity.
            Glide.with(getContext().getApplicationContext())
                    .load(localPath)
                    .into(image);
        } else {
            Glide.with(getContext().getApplicationContext())
                    .load(model.getUrl())
                    .into(image);
        }
    }

    @Override
    public void updateFocus(boolean focus) {
        if (focus) {
            delete.setVisibility(VISIBLE);
            border.setVisibility(VISIBLE);
            deleteBg.setVisibility(VISIBLE);
            requestFocus();
        } else {
            delete.setVisibility(GONE);
            border.setVisibility(GONE);
            deleteBg.setVisibility(GONE);
            clearFocus();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //做一个限制，不能保存高度过低的图片
        if (model != null) {
            // A height at or below Const.IMAGE_HEIGHT_LIMIT, or one taken before the image has any
            // height, is not saved, so the stored height is kept until a real one is measured.
            if (getHeight() > Const.IMAGE_HEIGHT_LIMIT && image.getHeight() > 0) {
                model.imgHeight = getHeight();
            }
        }
    }


    @Override
    public int getPos() {
        return model.pos;
    }

    public void setRichEditImageCallback(@Nullable OnImageClickListener callback) {
        this.mOnImageClickListener = callback;
    }

    @Override
    public void onClick(View v) {
        //删除按钮点击事件
        if (v.getId() == R.id.ic_rich_delete) {
            if (mOnImageClickListener != null) {
                mOnImageClickListener.onImageItemDeleteClick(this, getPos());
            }
        } else {
            if (mOnImageClickListener != null) {
                // Taps at 1000 and 1300 ms differ by 300, under 400, so the second is reported as
                // a double click; the first one already fired a single click.
                if (System.currentTimeMillis() - mLastClickTime < DOUBLE_CLICK_MAX_DELAY) {
                    mOnImageClickListener.onImageDoubleClick(this, getPos());
                } else {
                    mOnImageClickListener.onImageItemClick(this, getPos());
                }
            }
            // Updated on every non-delete tap, even with no listener, so a third quick tap also
            // counts as a double click.
            mLastClickTime = System.currentTimeMillis();
        }
    }
}
