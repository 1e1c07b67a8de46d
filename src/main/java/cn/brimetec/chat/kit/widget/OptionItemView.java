/*
 * A horizontal settings row built in code. The title comes from app:title and takes all spare
 * width through weight 1, and the description view follows it. Because both are added in the
 * constructor, getChildAt(1) is always the description, and any child views from XML come after
 * it.
 */
package cn.brimetec.chat.kit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brimetec.chat.kit.R;

/**
 * 设置项：左边是标题（app:title），右边是取值；布局里写在它里面的控件（如开关）排在最后。
 */
public class OptionItemView extends LinearLayout {
    private final TextView descTextView;

    public OptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The height and padding are raw pixels, not dp.
        setMinimumHeight(120);
        setPadding(40, 0, 40, 0);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OptionItemView);
        TextView titleTextView = new TextView(context);
        titleTextView.setText(array.getString(R.styleable.OptionItemView_title));
        // Recycled right after the title is read, since the TypedArray is not used again.
        array.recycle();
        addView(titleTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        descTextView = new TextView(context);
        addView(descTextView);
    }

    public void setDesc(String desc) {
        descTextView.setText(desc);
    }
}
