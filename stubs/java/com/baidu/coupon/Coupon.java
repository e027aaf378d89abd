// Stand-in for com.baidu.coupon.Coupon of the Baidu coupon SDK, which is not published in any artifact
// repository. The coupon server is not reachable from this stand-in, so there is never a reply.
package com.baidu.coupon;

import android.content.Context;

public class Coupon {

    /** Registers the token with the coupon system (flag "1" = check only, "0" = register); null = no reply. */
    public static String registerForToken(Context context, String token, String flag) {
        return null;
    }
}
