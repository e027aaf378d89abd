/*
 * Builds a horizontal bar in code: an ImageView showing the theme's up-indicator drawable,
 * followed by an 18sp title, both padded by 8dp converted to pixels. Tapping the image forwards to
 * the BackOnClickListener. The getters expose both views so callers can restyle them after
 * construction.
 */
package com.obtatec.account.sdk.core.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.account.sdk.core.inferface.BackOnClickListener;

/**
 * The action bar's custom view: a back arrow (the theme's home-as-up indicator) and the title.
 * The arrow calls the listener.
 */
public class CustomActionBarView extends LinearLayout {
    private final TextView mTitleTv;
    private final ImageView mBackIv;

    public CustomActionBarView(Context context, String title, final BackOnClickListener backOnClickListener) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8dp converted to pixels for this display, for example 16 px at density 2.0; the cast
        // truncates any fraction.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        mBackIv = new ImageView(context);
        TypedValue value = new TypedValue();
        // When the theme has no home-as-up indicator, the image stays empty but still receives
        // clicks.
        if (context.getTheme().resolveAttribute(android.R.attr.homeAsUpIndicator, value, true)
                && value.resourceId != 0) {
            mBackIv.setImageResource(value.resourceId);
        }
        mBackIv.setPadding(pad, pad, pad, pad);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and the tap then does nothing.
                if (backOnClickListener != null) {
                    backOnClickListener.onClick();
                }
            }
        });
        addView(mBackIv);
        mTitleTv = new TextView(context);
        mTitleTv.setText(title);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleTv.setPadding(pad, 0, pad, 0);
        addView(mTitleTv);
    }

    public TextView getTitleView() {
        return mTitleTv;
    }

    public ImageView getBackView() {
        return mBackIv;
    }
}
