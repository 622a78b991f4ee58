/*
 * Tests the my tab: feedback, the about screen, sharing, the version check and update download,
 * and logging in. row() opens the tab and taps a row, returning the intent it started, and the
 * test builds that screen itself from the intent. The update tests depend on the app having asked
 * the server for its version at start, so newerOnServer() waits until MyApplication.serverVersion
 * equals Host.VERSION as a number. Some results are checked on the server's side, through
 * serverLog() or a direct backend() call.
 */
package com.lormefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lormefen.activity.AboutUsActivity;
import com.lormefen.activity.FeedbackActivity;
import com.lormefen.activity.LoginActivity;
import com.lormefen.service.MyApplication;
import com.lormefen.service.UpdateService;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyTabTest extends Host {

    /** Clicks a row of the my tab and returns the screen it starts. */
    private Intent row(int id) {
        // Taps the my tab first so the row exists.
        click(main.findViewById(R.id.re_my));
        click(main.findViewById(id));
        return shadowOf(main).getNextStartedActivity();
    }

    private static void newerOnServer() throws Exception {
        // The version is fetched in the background when the app starts, so the test waits for it
        // instead of reading it once.
        waitFor(() -> MyApplication.serverVersion == Double.parseDouble(VERSION));
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsText() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, row(R.id.feedback)).setup().get();
        // Empty text gets a toast and the screen stays open.
        click(feedback.findViewById(R.id.submit_button));
        assertEquals("吐槽不能为空哦", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.feedback_content_edit)).setText("早上的车太挤了");
        click(feedback.findViewById(R.id.submit_button));
        // With text the screen closes at once; the success toast comes later, when the server
        // answers.
        assertTrue(feedback.isFinishing());
        waitFor(() -> feedback.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()));
        // The text reached the server and appears in its log.
        assertTrue(serverLog().contains("早上的车太挤了"));
    }

    @Test
    public void aboutUsOpensAndItsBackCloses() {
        Intent intent = row(R.id.aboutus);
        assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        click(about.findViewById(R.id.aboutus_top_back));
        assertTrue(about.isFinishing());
    }

    @Test
    public void shareCopiesTheTextAndSaysSo() {
        row(R.id.share);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text holds the download path, and a dialog reports that the copy is done.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("/obus/download/"));
        assertEquals("复制完毕", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void appStartAsksTheBackendForTheNewestVersion() throws Exception {
        // The version is set back to 1.0 before onCreate runs again, so it can only return to the
        // server's number through a new request.
        MyApplication.serverVersion = 1.0;
        RuntimeEnvironment.getApplication().onCreate();
        newerOnServer();
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        newerOnServer();
        row(R.id.update);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件升级", shadowOf(dialog).getTitle());
        // The positive button starts UpdateService; Robolectric only records that, so the service
        // is built and started by hand.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());

        // startCommand gets flags 0 and start id 1.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        // The service stops itself once the download is done, which is what the test waits for.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        File apk = new File(Environment.getExternalStorageDirectory(), "obus/校园地图.apk");
        // The file on external storage is 256 KiB long, the size the server sends.
        assertEquals(256 * 1024, apk.length());
        Intent installer = shadowOf(service).getNextStartedActivity();
        // The installer is opened on that file, with the package-archive type.
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void noUpdateWhenTheAppIsNotOlder() throws Exception {
        newerOnServer();
        // With the local version equal to the server's, the row shows a no-update message instead
        // of the upgrade dialog.
        MyApplication.localVersion = MyApplication.serverVersion;
        row(R.id.update);
        assertEquals("当前软件版本号2.2，暂无更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void updateDialogOfAScreenStartsTheDownloadUntilToldNotToRemind() throws Exception {
        newerOnServer();
        // With a newer version known, just building a screen shows the update dialog during setup.
        Robolectric.buildActivity(FeedbackActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // OK closes the dialog and starts the download service.
        click(dialog.findViewById(R.id.btnok));
        assertFalse(dialog.isShowing());
        assertEquals(UpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        Robolectric.buildActivity(FeedbackActivity.class).setup();
        dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.notalert)).setChecked(true);
        click(dialog.findViewById(R.id.btncancel));
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(FeedbackActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void loginRowOpensTheLoginAndThenShowsTheAccount() throws Exception {
        // A new number on each run gives an account that is not registered yet; the remainder is
        // made non-negative before it is appended after 139.
        String tel = "139" + (System.nanoTime() % 100000000 + 100000000L) % 100000000;
        // The account is registered directly with the server; for 13912345678 the nickname is
        // aqi345678, built from the digits after the fifth.
        backend("action=register&tel=" + tel + "&nickname=aqi" + tel.substring(5) + "&psw=abc123");
        click(main.findViewById(R.id.re_my));
        click(main.findViewById(R.id.re_myinfo));
        Intent intent = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.user)).setText(tel);
        ((EditText) login.findViewById(R.id.EditTextpsd)).setText("abc123");
        click(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
        // Robolectric does not route results between screens built separately, so the login's
        // result is handed to MainActivity by hand.
        shadowOf(main).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("aqi" + tel.substring(5), ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        // After the login the tab shows the nickname and a numeric ID.
        assertTrue(((TextView) main.findViewById(R.id.tv_fxid)).getText().toString().matches("ID: \\d+"));
        click(main.findViewById(R.id.re_myinfo));
        // Once logged in, the row opens no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
