// Stand-in for amigoui.changecolors.ChameleonColorManager, the colour-theming service of the vendor "amigo" UI
// framework (not available outside the vendor ROM). It answers the plain theme: isNeedChangeColor() is false, so
// callers keep their own colours; the getters give the plain light-theme colours.
package amigoui.changecolors;

import android.content.Context;

public class ChameleonColorManager {

    private static final ChameleonColorManager sInstance = new ChameleonColorManager();

    public static ChameleonColorManager getInstance() {
        return sInstance;
    }

    public static boolean isNeedChangeColor() {
        return false;
    }

    public static int getAppbarColor_A1() {
        return 0xFFFAFAFA;
    }

    public static int getBackgroudColor_B1() {
        return 0xFFFFFFFF;
    }

    public static int getButtonBackgroudColor_B4() {
        return 0xFF2196F3;
    }

    public static int getContentColorPrimaryOnAppbar_T1() {
        return 0xDE000000;
    }

    public static int getContentColorPrimaryOnBackgroud_C1() {
        return 0xDE000000;
    }

    public static int getContentColorThirdlyOnBackgroud_C3() {
        return 0x61000000;
    }

    /** Nothing is registered, so nothing is released. */
    public void onDestroy(Context context) {
    }
}
