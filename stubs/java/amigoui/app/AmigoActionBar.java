// Stand-in for amigoui.app.AmigoActionBar, the action bar of the vendor "amigo" UI framework (not available
// outside the vendor ROM). It wraps the activity's real android.app.ActionBar, which may be null with a theme
// that has no action bar; then the calls only keep their state.
package amigoui.app;

import android.app.ActionBar;
import android.view.View;

public class AmigoActionBar {

    /** Layout params of a custom view; the same as the framework's. */
    public static class LayoutParams extends ActionBar.LayoutParams {
        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }
    }

    private final ActionBar mActionBar;
    private View.OnClickListener mOnBackClickListener;

    public AmigoActionBar(ActionBar actionBar) {
        mActionBar = actionBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(showCustom);
        }
    }

    public void setTitle(int resId) {
        if (mActionBar != null) {
            mActionBar.setTitle(resId);
        }
    }

    public void setTitle(CharSequence title) {
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }

    public void setCustomView(int resId) {
        if (mActionBar != null) {
            mActionBar.setCustomView(resId);
        }
    }

    public void setCustomView(View view, LayoutParams layoutParams) {
        if (mActionBar != null) {
            mActionBar.setCustomView(view, layoutParams);
        }
    }

    /** The listener runs when the home/back button of the bar is pressed (see AmigoActivity). */
    public void setOnBackClickListener(View.OnClickListener listener) {
        mOnBackClickListener = listener;
    }

    View.OnClickListener getOnBackClickListener() {
        return mOnBackClickListener;
    }
}
