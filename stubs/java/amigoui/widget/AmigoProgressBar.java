// Stand-in for amigoui.widget.AmigoProgressBar of the vendor "amigo" UI framework (not available outside the vendor ROM):
// the framework's ProgressBar, so layouts inflate it and every cast and inherited call works.
package amigoui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AmigoProgressBar extends ProgressBar {

    public AmigoProgressBar(Context context) {
        super(context);
    }

    public AmigoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmigoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
