/*
 * Robolectric tests that drive the account screens (login, registration, sign-up, SMS
 * confirmation, forgotten password and password change) against the backend that Host reaches.
 * Each test takes a fresh phone number from newTel and sets up any account it needs with
 * backend(). It then works the screen through helpers that type, move focus and tap, using waitFor
 * wherever a server answer is needed. smsCode reads the SMS code from the server log. The last
 * steps check the outcome both on screen and by logging in through backend().
 */
package com.lormefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lormefen.activity.ChangePswActivity;
import com.lormefen.activity.ConfirmActivity;
import com.lormefen.activity.ForgetActivity;
import com.lormefen.activity.LoginActivity;
import com.lormefen.activity.MainActivity;
import com.lormefen.activity.RegisterActivity;
import com.lormefen.activity.SignUpActivity;

import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends Host {
    /**
     * Seeded from the clock modulo 10,000,000 and incremented on every call, so numbers differ
     * within a run and are unlikely to repeat an earlier run's accounts.
     */
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() % 10000000);

    /** A phone number, and nickname, that no account has yet. */
    private static String newTel() {
        // Eight zero-padded digits after 137 give an 11-digit number; for example, a counter of
        // 1234568 gives 13701234568.
        return "137" + String.format("%08d", NEXT.incrementAndGet() % 100000000);
    }

    /**
     * Sets the text directly, so no focus moves. Calling the field's own focus listener with false
     * is what triggers its check; a field without a listener is just filled.
     */
    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        // leaving the field runs its check
        if (field.getOnFocusChangeListener() != null) field.getOnFocusChangeListener().onFocusChange(field, false);
        idle();
    }

    /** Touches the field, which leaves the one focused before, and types into it. */
    private static void touchType(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Fails the test if focus could not move, which in touch mode needs a field that accepts
        // focus there; moving focus is what fires the previous field's listener.
        assertTrue(field.requestFocus());
        field.setText(text);
        idle();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at point (1,1) go through the view's real touch handling
        // instead of calling its click listener directly.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private static int icon(Activity activity, int id) {
        ImageView view = activity.findViewById(id);
        // Returns the resource id the shown drawable was created from, or 0 when the icon is
        // hidden, so a hidden icon never equals a drawable id.
        return view.getVisibility() == View.VISIBLE ? shadowOf(view.getDrawable()).getCreatedFromResId() : 0;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The code the SMS gateway's stand-in printed for this phone, as its owner reads it. */
    private static String smsCode(String tel) throws Exception {
        // Waits until the server log has an SMS line for this phone before matching.
        waitFor(() -> {
            try {
                return serverLog().contains("SMS to " + tel);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Matcher m = Pattern.compile("SMS to " + tel + ": \\D*(\\d{4})").matcher(serverLog());
        // The last match is kept, so after a resend the newest code wins; non-digits before the
        // four digits are skipped. For example, lines with codes 1234 and then 5678 return 5678,
        // and no match returns null.
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the create, start and resume steps, so the returned activity has its views
        // and listeners ready.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        String tel = newTel();
        // Registering first means the later failure can only come from the wrong password.
        backend("action=register&tel=" + tel + "&nickname=n" + tel + "&psw=right1");
        LoginActivity login = open(LoginActivity.class, null);
        // With both fields empty, the name check comes first.
        click(login.findViewById(R.id.btn_login));
        assertEquals(login.getString(R.string.login_email_valid_blank), toast());
        type(login, R.id.user, tel);
        click(login.findViewById(R.id.btn_login));
        assertEquals(login.getString(R.string.login_password_valid_blank), toast());
        type(login, R.id.EditTextpsd, "wrong1");
        click(login.findViewById(R.id.btn_login));
        waitFor(() -> login.getString(R.string.login_fail).equals(toast()));
        assertFalse(login.isFinishing());
        // The other two buttons only start activities, which are checked through the next started
        // intent.
        click(login.findViewById(R.id.btn_regist));
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        click(login.findViewById(R.id.Erem_psw));
        assertEquals(ForgetActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerChecksEachFieldThenRegistersAndOpensTheLogin() throws Exception {
        String tel = newTel();
        // Touch mode lets requestFocus in touchType move focus as a finger would, so each field's
        // focus-leave check fires on its own.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as on a phone
        RegisterActivity register = open(RegisterActivity.class, null);
        // Each bad value gets the del icon: a 7-digit phone, a one-letter nickname, a three-letter
        // password, and a repeat that differs in its last digit.
        type(register, R.id.ETel, "1381234");
        assertEquals(R.drawable.qb_tenpay_del, icon(register, R.id.imageTel));
        type(register, R.id.ENickName, "a");
        assertEquals(R.drawable.qb_tenpay_del, icon(register, R.id.imageName));
        type(register, R.id.Epsw, "abc");
        assertEquals(R.drawable.qb_tenpay_del, icon(register, R.id.imagepsw));
        type(register, R.id.Epsw, "abc12345");
        type(register, R.id.Epswagain, "abc12346");
        assertEquals(R.drawable.qb_tenpay_del, icon(register, R.id.imagepsww));

        // a field is checked when the next one is touched, the last one by the tap on 注册
        assertTrue(register.getWindow().getDecorView().isInTouchMode());
        touchType(register, R.id.ETel, tel);
        // The nickname is made unique from the phone's last six digits.
        touchType(register, R.id.ENickName, "小明" + tel.substring(5));
        // Touching the nickname field checked the phone field it left.
        assertEquals(R.drawable.qb_tenpay_checked, icon(register, R.id.imageTel));
        touchType(register, R.id.Epsw, "abc12345");
        // The nickname check asks the server, so the test waits for its icon instead of asserting
        // it at once.
        waitFor(() -> icon(register, R.id.imageName) == R.drawable.qb_tenpay_checked);
        assertEquals("用户名可以注册", toast());
        touchType(register, R.id.Epswagain, "abc12345");
        assertEquals(R.drawable.qb_tenpay_checked, icon(register, R.id.imagepsw));
        // A real touch on the register button is what checks the repeat field before the form is
        // sent.
        tap(register.findViewById(R.id.Rbtn));
        assertEquals(R.drawable.qb_tenpay_checked, icon(register, R.id.imagepsww));
        waitFor(register::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // The new account must log in through the backend directly.
        assertTrue(backend("action=login&name=" + tel + "&psw=abc12345").contains("success"));
    }

    @Test
    public void registerRefusesATakenNicknameATakenPhoneAndABadForm() throws Exception {
        String tel = newTel();
        // Pre-registers this nickname so that the screen's check finds it taken.
        backend("action=register&tel=" + tel + "&nickname=t" + tel.substring(5) + "&psw=abc123");
        RegisterActivity register = open(RegisterActivity.class, null);
        type(register, R.id.ENickName, "t" + tel.substring(5));
        waitFor(() -> "用户名已经存在！".equals(toast()));
        assertEquals(R.drawable.qb_tenpay_del, icon(register, R.id.imageName));
        click(register.findViewById(R.id.Rbtn));
        // With the form not all valid, the register button shows a dialog titled 注册失败 instead of
        // sending anything.
        assertEquals("注册失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // all four good, but the phone has an account already: the backend's answer fails it
        type(register, R.id.ETel, tel);
        type(register, R.id.ENickName, "u" + tel.substring(5));
        waitFor(() -> icon(register, R.id.imageName) == R.drawable.qb_tenpay_checked);
        type(register, R.id.Epsw, "abc123");
        type(register, R.id.Epswagain, "abc123");
        // the password changed after its repeat was checked: refused until the repeat matches again
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        type(register, R.id.Epsw, "abc124");
        click(register.findViewById(R.id.Rbtn));
        // A different latest dialog shows the click was refused again.
        assertNotSame(refused, ShadowAlertDialog.getLatestAlertDialog());
        type(register, R.id.Epsw, "abc123");
        type(register, R.id.Epswagain, "abc123");
        click(register.findViewById(R.id.Rbtn));
        // The screen stays open after the refusal toast.
        waitFor(() -> "注册失败！".equals(toast()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void signUpChecksItsFieldsThenHandsOnToTheSmsCode() {
        SignUpActivity signUp = open(SignUpActivity.class, null);
        int[] fields = {R.id.regist_name_et, R.id.regist_email_et, R.id.regist_password_et, R.id.regist_confirm_password_et};
        int[] messages = {R.string.signup_name_valid_blank, R.string.signup_email_valid_blank,
                R.string.signup_password_valid_blank, R.string.signup_confirm_password_valid_blank};
        String[] values = {"小红", "xh@example.com", "abc123", "abc124"};
        // Each round clicks with the remaining fields empty and expects the message for the first
        // empty one, then fills that field. The last value differs from the password, so the next
        // click reports the mismatch.
        for (int i = 0; i < fields.length; i++) {
            click(signUp.findViewById(R.id.regist_signup_button));
            assertEquals(signUp.getString(messages[i]), toast());
            type(signUp, fields[i], values[i]);
        }
        click(signUp.findViewById(R.id.regist_signup_button));
        assertEquals(signUp.getString(R.string.signup_confirm_password_valid_equals), toast());
        type(signUp, R.id.regist_confirm_password_et, "abc123");
        // The phone is filled last, just before the click that hands off.
        type(signUp, R.id.regist_phone_et, "13700000000");
        click(signUp.findViewById(R.id.regist_signup_button));
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(ConfirmActivity.class.getName(), next.getComponent().getClassName());
        // RegisterActivity as activityNO is the flow in which ConfirmActivity registers the
        // account once the code is right, as the next test checks.
        assertEquals("RegisterActivity", next.getStringExtra("activityNO"));
        assertEquals("13700000000", next.getStringExtra("tel"));
        assertEquals("小红", next.getStringExtra("nickname"));
        assertEquals("abc123", next.getStringExtra("psw"));
    }

    @Test
    public void smsCodeMustBeTypedRightBeforeTheAccountIsRegistered() throws Exception {
        String tel = newTel();
        Intent intent = new Intent().putExtra("activityNO", "RegisterActivity").putExtra("tel", tel)
                .putExtra("nickname", "code" + tel).putExtra("psw", "abc123");
        ConfirmActivity confirm = open(ConfirmActivity.class, intent);
        String code = smsCode(tel);
        // Picks a code certain to differ from the real one: 1001 if the real code is 1000,
        // otherwise 1000.
        type(confirm, R.id.confirmCode, code.equals("1000") ? "1001" : "1000");
        click(confirm.findViewById(R.id.submit));
        // A wrong code leaves submit unclickable and opens nothing.
        assertFalse(confirm.findViewById(R.id.submit).isClickable());
        assertNull(shadowOf(confirm).getNextStartedActivity());

        click(confirm.findViewById(R.id.resend));
        assertFalse(confirm.findViewById(R.id.resend).isClickable());
        // The countdown text shows the resend started; the test waits for its first step.
        waitFor(() -> ((android.widget.Button) confirm.findViewById(R.id.resend)).getText().toString().equals("29秒后重新发送"));
        // smsCode returns the newest code, which is the one from the resend.
        String resent = smsCode(tel);
        type(confirm, R.id.confirmCode, resent);
        assertTrue(confirm.findViewById(R.id.submit).isClickable());
        click(confirm.findViewById(R.id.submit));
        waitFor(confirm::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend("action=login&name=code" + tel + "&psw=abc123").contains("success"));
    }

    @Test
    public void forgottenPasswordIsChangedAfterTheSmsCode() throws Exception {
        String tel = newTel();
        ForgetActivity forget = open(ForgetActivity.class, null);
        type(forget, R.id.FTel, tel);
        // The phone has no account yet, so the server refuses it.
        click(forget.findViewById(R.id.Fsubmit));
        waitFor(() -> "该手机号还没有注册".equals(toast()));

        backend("action=register&tel=" + tel + "&nickname=f" + tel + "&psw=old123");
        click(forget.findViewById(R.id.Fsubmit));
        // Peeks so the intent is not consumed; it is then taken to open ConfirmActivity with the
        // same extras.
        waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        ConfirmActivity confirm = open(ConfirmActivity.class, shadowOf(forget).getNextStartedActivity());
        type(confirm, R.id.confirmCode, smsCode(tel));
        click(confirm.findViewById(R.id.submit));
        Intent next = shadowOf(confirm).getNextStartedActivity();
        // The flow name passes from ForgetActivity through ConfirmActivity to the password screen.
        assertEquals("ForgetActivity", next.getStringExtra("activityNO"));

        ChangePswActivity change = open(ChangePswActivity.class, next);
        type(change, R.id.new1, "new456");
        type(change, R.id.new2, "new456");
        click(change.findViewById(R.id.submitchange));
        waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend("action=login&name=" + tel + "&psw=new456").contains("success"));
        // The old password must now fail.
        assertTrue(backend("action=login&name=" + tel + "&psw=old123").contains("error"));
        // the back arrow, bound to change_back in its layout
        ViewGroup layout = (ViewGroup) ((ViewGroup) change.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the back arrow by position, as the first child of the layout's root view.
        click(layout.getChildAt(0));
        // In the forgotten-password flow, going back returns to ForgetActivity.
        assertEquals(ForgetActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordChangedFromPersonalSettingsAfterTheSmsCode() throws Exception {
        String tel = newTel();
        // The uid comes from the register reply, read as JSON.
        String uid = new JSONObject(backend("action=register&tel=" + tel + "&nickname=p" + tel + "&psw=old123")).getString("uid");
        // permation_pwd is the flow name for a change started from the personal settings.
        ConfirmActivity confirm = open(ConfirmActivity.class,
                new Intent().putExtra("activityNO", "permation_pwd").putExtra("tel", tel).putExtra("uid", uid));
        type(confirm, R.id.confirmCode, smsCode(tel));
        click(confirm.findViewById(R.id.submit));
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(uid, next.getStringExtra("uid"));

        ChangePswActivity change = open(ChangePswActivity.class, next);
        type(change, R.id.new1, "new789");
        type(change, R.id.new2, "new789");
        click(change.findViewById(R.id.submitchange));
        waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
        // In this flow a successful change returns to MainActivity rather than the login screen.
        assertEquals(MainActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend("action=login&name=" + tel + "&psw=new789").contains("success"));
    }

    @Test
    public void newPasswordIconsFollowTheRuleAndTheRepeat() {
        ChangePswActivity change = open(ChangePswActivity.class,
                new Intent().putExtra("uid", "1").putExtra("activityNO", "ForgetActivity"));
        // Three characters is too short and fifteen is too long; abc123 passes.
        type(change, R.id.new1, "ab1");
        assertEquals(R.drawable.qb_tenpay_wrong, icon(change, R.id.icon1));
        type(change, R.id.new1, "abcdefghij12345");
        assertEquals(R.drawable.qb_tenpay_wrong, icon(change, R.id.icon1));
        type(change, R.id.new1, "abc123");
        assertEquals(R.drawable.qb_tenpay_checked, icon(change, R.id.icon1));
        type(change, R.id.new2, "abc12");
        assertEquals(R.drawable.qb_tenpay_wrong, icon(change, R.id.icon2));
        // A mismatched repeat blocks submission with this toast.
        click(change.findViewById(R.id.submitchange));
        assertEquals("信息不正确，请检查后重新输入！", toast());
        type(change, R.id.new2, "abc123");
        assertEquals(R.drawable.qb_tenpay_checked, icon(change, R.id.icon2));
    }
}
