// Stand-in for amigoui.widget.AmigoTextView of the vendor "amigo" UI framework (not available outside the vendor ROM):
// the framework's TextView, so layouts inflate it and every cast and inherited call works.
package amigoui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AmigoTextView extends TextView {

    public AmigoTextView(Context context) {
        super(context);
    }

    public AmigoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmigoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
