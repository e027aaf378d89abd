// Stand-in for amigoui.app.AmigoActivity, the base activity of the vendor "amigo" UI framework (not available
// outside the vendor ROM): a plain Activity whose getAmigoActionBar() wraps the real action bar.
package amigoui.app;

import android.app.Activity;
import android.view.MenuItem;

public class AmigoActivity extends Activity {

    private AmigoActionBar mAmigoActionBar;

    /** Never null; wraps getActionBar(), which may be null when the theme has no action bar. */
    public AmigoActionBar getAmigoActionBar() {
        if (mAmigoActionBar == null) {
            mAmigoActionBar = new AmigoActionBar(getActionBar());
        }
        return mAmigoActionBar;
    }

    /** The bar's home/back button runs the listener given to AmigoActionBar.setOnBackClickListener, if any. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && mAmigoActionBar != null
                && mAmigoActionBar.getOnBackClickListener() != null) {
            mAmigoActionBar.getOnBackClickListener().onClick(getWindow().getDecorView());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
