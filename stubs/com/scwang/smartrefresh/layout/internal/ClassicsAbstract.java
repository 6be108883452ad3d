package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in (SmartRefreshLayout 1.x): a header/footer that shows its state as one line of text. */
public abstract class ClassicsAbstract extends InternalAbstract {
    protected final TextView mTitleText;

    protected ClassicsAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This stub builds only a line of text, while the library's classic header and footer also
        // show arrow and progress icons.
        mTitleText = new TextView(context);
        mTitleText.setTextColor(0xff666666);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleText.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * getResources().getDisplayMetrics().density));
        addView(mTitleText, lp);
    }

    public TextView getTitleText() { return mTitleText; }

    @Override
    public void setPrimaryColors(int... colors) {
        super.setPrimaryColors(colors);
        if (colors != null && colors.length > 1) mTitleText.setTextColor(colors[1]);
    }
}
