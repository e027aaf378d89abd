// Stand-in for amigoui.widget.AmigoButton of the vendor "amigo" UI framework (not available outside the vendor ROM):
// the framework's Button, so layouts inflate it and every cast and inherited call works.
package amigoui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AmigoButton extends Button {

    public AmigoButton(Context context) {
        super(context);
    }

    public AmigoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmigoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int mButtonStyle;

    /** The vendor button style (1 is the highlighted, full-width one); the plain theme draws every style alike. */
    public void setButtonStyle(int style) {
        mButtonStyle = style;
    }
}
