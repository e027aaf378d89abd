// Stand-in for android.telephony.gemini.GeminiSmsManager (the dual-SIM SmsManager of MediaTek-based ROMs, not in
// the Android SDK): messages go out through Android's default SmsManager, the one SIM Android gives.
package android.telephony.gemini;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class GeminiSmsManager {

    public static void sendTextMessageGemini(String destinationAddress, String scAddress, String text, int slotId,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        SmsManager.getDefault().sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
    }

    public static void sendMultipartTextMessageGemini(String destinationAddress, String scAddress,
            ArrayList<String> parts, int slotId, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents) {
        SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents,
                deliveryIntents);
    }
}
