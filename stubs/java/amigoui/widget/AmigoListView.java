// Stand-in for amigoui.widget.AmigoListView of the vendor "amigo" UI framework (not available outside the vendor ROM):
// the framework's ListView, so layouts inflate it and every cast and inherited call works.
package amigoui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AmigoListView extends ListView {

    public AmigoListView(Context context) {
        super(context);
    }

    public AmigoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmigoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
