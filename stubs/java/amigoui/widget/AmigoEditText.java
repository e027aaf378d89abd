// Stand-in for amigoui.widget.AmigoEditText of the vendor "amigo" UI framework (not available outside the vendor ROM):
// the framework's EditText, so layouts inflate it and every cast and inherited call works.
package amigoui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AmigoEditText extends EditText {

    public AmigoEditText(Context context) {
        super(context);
    }

    public AmigoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmigoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
