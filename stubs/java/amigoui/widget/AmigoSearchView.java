// Stand-in for amigoui.widget.AmigoSearchView of the vendor "amigo" UI framework (not available outside the vendor ROM):
// the framework's SearchView, so layouts inflate it and every cast and inherited call works.
package amigoui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SearchView;

public class AmigoSearchView extends SearchView {

    public AmigoSearchView(Context context) {
        super(context);
    }

    public AmigoSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmigoSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
