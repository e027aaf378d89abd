// Stand-in for gionee.telephony.gemini.GnGeminiSmsManager (the vendor ROM's dual-SIM SmsManager, not available
// outside it): the message goes out through Android's default SmsManager, the one SIM Android gives.
package gionee.telephony.gemini;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class GnGeminiSmsManager {

    public static void sendMultipartTextMessageGemini(String destinationAddress, String scAddress,
            ArrayList<String> parts, int slotId, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents) {
        SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents,
                deliveryIntents);
    }
}
