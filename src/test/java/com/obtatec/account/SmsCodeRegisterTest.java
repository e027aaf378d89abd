/*
 * Walks the SMS-code registration flow one screen at a time: phone number, a captcha the server
 * demands before it sends a code, a wrong code, the right code filled in from an incoming SMS
 * broadcast, and then the password. Each screen is built from the intent the one before it
 * started, and results are handed back with receiveResult, so the test takes the system's part
 * between activities. deliverPdu builds the raw message the SMS broadcast carries, and pause()
 * moves the main looper's clock on by a second before each tap. At the end the test checks the new
 * account on the server, the SDK application's user id, and that the success broadcast reached no
 * receiver lacking the permission.
 */
package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obtatec.account.activity.RegisterBySmsCodeActivity;
import com.obtatec.account.activity.SmsDownRegisterStep1Activity;
import com.obtatec.account.register.manualregiste.activity.RegistOnlyByPassActivity;
import com.obtatec.account.register.manualregiste.activity.RegisterByGvcActivity;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubs.server.AccountServer;

/** Register with a downlink SMS code (phone number, captcha, code, password). */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeRegisterTest {

    /** A GSM SMS-DELIVER PDU from the sender with the text in UCS-2, as the radio hands it in. */
    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x00);
        b.write(0x04);
        // The address length is the number of digits, not of bytes, so the sender 10690000 gives
        // 8.
        b.write(from.length());
        b.write(0x81);
        // An odd digit count is padded with F so the digits pair up; for example, 123 becomes
        // 123F.
        String d = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < d.length(); i += 2) {
            // Each pair is written as one hex byte with its two digits swapped, so 10690000 gives
            // 0x01 0x96 0x00 0x00, and a pad pair 3F gives 0xF3.
            b.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        }
        b.write(0x00);
        b.write(0x08);
        for (int i = 0; i < 7; i++) b.write(0x00);
        // Each of these characters takes two bytes in UTF-16BE, and the length byte counts bytes,
        // so a 9-character text gives 18.
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        b.write(ud.length);
        b.write(ud, 0, ud.length);
        return b.toByteArray();
    }

    /** The user takes a second between taps. */
    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void registersWithCaptchaSmsCodeAndPassword() {
        AccountServer server = TestServer.start();
        pause(); // the phone has been up a while (screens throttle taps by its uptime)
        Application app = RuntimeEnvironment.getApplication();
        // Started as the one-key screen's manual-register dialog starts it.
        Intent start = new Intent(app, SmsDownRegisterStep1Activity.class).putExtra("channel", "").putExtra("host", true);
        SmsDownRegisterStep1Activity step1 = Robolectric.buildActivity(SmsDownRegisterStep1Activity.class, start).setup().get();
        ((EditText) step1.findViewById(R.id.phone_number_et)).setText("13911000003");
        pause();
        step1.findViewById(R.id.next_step_bt).performClick();
        Intent toCode = shadowOf(step1).getNextStartedActivity();
        assertEquals(RegisterBySmsCodeActivity.class.getName(), toCode.getComponent().getClassName());

        // The screen asks for a code at once; the server wants a captcha first (1118).
        RegisterBySmsCodeActivity code = Robolectric.buildActivity(RegisterBySmsCodeActivity.class, toCode).setup().get();
        // The code screen asks for a code as soon as it is set up; the server's refusal makes it
        // start the captcha screen, read on the next line.
        TestServer.runStartedServices();
        Intent toGvc = shadowOf(code).getNextStartedActivity();
        assertEquals(RegisterByGvcActivity.class.getName(), toGvc.getComponent().getClassName());
        RegisterByGvcActivity gvc = Robolectric.buildActivity(RegisterByGvcActivity.class, toGvc).setup().get();
        TestServer.runStartedServices();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog(); // the captcha is asked in a dialog
        ((EditText) dialog.findViewById(R.id.pic_auth_code_input_et)).setText(server.lastCaptchaCode());
        pause();
        dialog.findViewById(R.id.submit_btn).performClick();
        TestServer.runStartedServices();
        assertEquals(Activity.RESULT_OK, shadowOf(gvc).getResultCode());
        assertFalse(dialog.isShowing());
        // Handing the captcha screen's RESULT_OK and its result intent to the code screen makes it
        // request the SMS code again, which the server then records for the number.
        shadowOf(code).receiveResult(toGvc, Activity.RESULT_OK, shadowOf(gvc).getResultIntent());
        TestServer.runStartedServices();
        String sent = server.lastSmsCode("13911000003");
        assertNotNull(sent);

        // A wrong code is refused with its message.
        EditText codeEt = code.findViewById(R.id.sms_auth_code_edittext);
        // The wrong code is picked to differ from the code sent: 111111 if the server happened to
        // send 000000, and 000000 otherwise.
        codeEt.setText(sent.equals("000000") ? "111111" : "000000");
        pause();
        code.findViewById(R.id.submit_btn).performClick();
        TestServer.runStartedServices();
        assertEquals(app.getString(R.string.error_1110), ShadowToast.getTextOfLatestToast());

        // The code arrives by SMS and is filled in; then the password.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {deliverPdu("10690000", "您注册账号所需校验码为" + sent + "，请勿泄露。")});
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        // The edit text now holds the sent code, showing that the screen took the code out of the
        // SMS body.
        assertEquals(sent, codeEt.getText().toString());
        pause();
        code.findViewById(R.id.submit_btn).performClick();
        TestServer.runStartedServices();
        Intent toPass = shadowOf(code).getNextStartedActivity();
        assertEquals(RegistOnlyByPassActivity.class.getName(), toPass.getComponent().getClassName());
        RegistOnlyByPassActivity pass = Robolectric.buildActivity(RegistOnlyByPassActivity.class, toPass).setup().get();
        ((EditText) pass.findViewById(R.id.password_ll).findViewById(R.id.password_edittext)).setText("abc12345");
        ((EditText) pass.findViewById(R.id.password_repeat_ll).findViewById(R.id.password_edittext)).setText("abc12345");
        // The receiver lacking the permission is set up before the submit, so it would catch the
        // success broadcast if that broadcast were open to it.
        List<Intent> heard = TestServer.listenWithoutPermission("com.obtatec.account.action.REGISTER_SUCCESS");
        pause();
        pass.findViewById(R.id.submit_btn).performClick();
        TestServer.runStartedServices();
        AccountServer.Account a = server.account("13911000003");
        assertNotNull(a);
        assertEquals(a.userId(), GNAccountSDKApplication.getInstance().getUser_id());
        assertEquals(1004, shadowOf(pass).getResultCode());
        boolean told = false;
        // told ends true if any broadcast the app sent, in any position, carries the
        // register-success action.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            told |= "com.obtatec.account.action.REGISTER_SUCCESS".equals(i.getAction());
        }
        assertTrue(told);
        assertTrue("the password reached an app without the permission", heard.isEmpty());
    }
}
