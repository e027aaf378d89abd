// Stand-in for amigoui.widget.AmigoSwitch of the vendor "amigo" UI framework (not available outside the vendor ROM):
// the framework's Switch, so layouts inflate it and every cast and inherited call works.
package amigoui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class AmigoSwitch extends Switch {

    public AmigoSwitch(Context context) {
        super(context);
    }

    public AmigoSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmigoSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
