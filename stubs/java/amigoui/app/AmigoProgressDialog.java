// Stand-in for amigoui.app.AmigoProgressDialog of the vendor "amigo" UI framework (not available outside the
// vendor ROM): the framework's ProgressDialog.
package amigoui.app;

import android.app.ProgressDialog;
import android.content.Context;

public class AmigoProgressDialog extends ProgressDialog {

    public AmigoProgressDialog(Context context) {
        super(context);
    }

    public AmigoProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
