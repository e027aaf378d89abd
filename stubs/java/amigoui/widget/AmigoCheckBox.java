// Stand-in for amigoui.widget.AmigoCheckBox of the vendor "amigo" UI framework (not available outside the vendor ROM):
// the framework's CheckBox, so layouts inflate it and every cast and inherited call works.
package amigoui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class AmigoCheckBox extends CheckBox {

    public AmigoCheckBox(Context context) {
        super(context);
    }

    public AmigoCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmigoCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
