/*
 * Drives the account screens under Robolectric against the server that StandIn.start brings up.
 * Each test builds an activity, types into its fields by view id, clicks, then reads the newest
 * dialog, toast or started intent. Dialogs that follow a network call are awaited with
 * awaitDialog, while form-check messages are read straight after the click. Tests that stop
 * server.CompanyServer call StandIn.start again in finally, so the remaining tests can still reach
 * it even when an assertion fails.
 */
package com.mireto.promanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.EditText;

import com.mireto.promanager.database.DBAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.mireto.promanager.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class AccountScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Before
    public void setUp() {
        StandIn.startProviders();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String dialogMessage() {
        // Reads the message of the newest dialog, shown or not, so a test must make sure the
        // dialog it wants is the latest one.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, such as the screen start that
        // started() reads next.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits for the screen's background request to answer with a new dialog. */
    private static void awaitDialog() throws Exception {
        // Remembers the current dialog so the wait ends only on a newer one; a ProgressDialog
        // shown during the request doesn't count.
        final android.app.Dialog before = ShadowDialog.getLatestDialog();
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
    }

    /** The next screen the activity opened, past the system's permission requests. */
    private static String started(Activity activity) {
        android.content.Intent next;
        // Intents are returned in start order, and those without a component are skipped; the
        // first one with a component names the screen.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next.getComponent() == null);
        return next.getComponent().getClassName();
    }

    /**
     * Fills the fields the registration checks look at; name, city and state are fixed and the
     * rest come from the case.
     */
    private static void fillProfile(Activity activity, String mobile, String password, String confirm, String email) {
        type(activity, R.id.edittext_mobile_number, mobile);
        type(activity, R.id.edittext_first_name, "Asha");
        type(activity, R.id.edittext_last_name, "Mehta");
        type(activity, R.id.editText_email_id, email);
        type(activity, R.id.editText_city, "Surat");
        type(activity, R.id.editText_state, "Gujarat");
        type(activity, R.id.edittext_password, password);
        type(activity, R.id.edittext_confirm_password, confirm);
    }

    @Test
    public void startOpensRegistrationOnANewInstallAndTheHomeMenuOnceAProfileIsStored() {
        // With an empty database, the start screen opens registration and finishes itself. After
        // StandIn.storeProfile, a fresh start goes to the home menu.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(RegisterORLoginActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());

        StandIn.storeProfile();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), started(main));
    }

    @Test
    public void registrationSendsAnOtpChecksItStoresTheProfileAndOpensTheHomeMenu() throws Exception {
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        fillProfile(profile, "9876543210", "secret12", "secret12", "asha@acme.example");
        profile.findViewById(R.id.button_submit).performClick();
        awaitDialog();
        assertTrue(dialogMessage().startsWith("OTP has been sent"));
        ok();

        // StandIn.otpFor gives the OTP issued for that number, so the test needs no fixed code.
        type(profile, R.id.editText_otp, StandIn.otpFor("9876543210"));
        profile.findViewById(R.id.verify_btn).performClick();
        awaitDialog();
        assertEquals("Your registration completed successfully. Thank you.", dialogMessage());
        ok();
        assertEquals(HomeActivity.class.getName(), started(profile));

        // Checks the stored row by column: 0 holds the mobile number, 6 holds "101" and 23 the
        // password typed in the form.
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        Cursor c = db.getacomempData();
        assertTrue(c.moveToFirst());
        assertEquals("9876543210", c.getString(0));
        assertEquals("101", c.getString(6));
        assertEquals("secret12", c.getString(23));
        db.close();
    }

    @Test
    public void logInOfANumberTheCompanyRegisteredStoresItsProfile() throws Exception {
        // The profile is filled from the server's record for this number, so the checks on column
        // 1 and on column 6 ("103") cannot come from anything typed here.
        Activity login = Robolectric.buildActivity(AlreadyRegisterActivity.class).setup().get();
        type(login, R.id.edittext_mobile, "9876543212");
        login.findViewById(R.id.button_update).performClick();
        awaitDialog();
        ok();
        type(login, R.id.edittext_otp, StandIn.otpFor("9876543212"));
        login.findViewById(R.id.button_verify).performClick();
        awaitDialog();
        ok();
        assertEquals(HomeActivity.class.getName(), started(login));
        Cursor c = new com.mireto.promanager.general.Common(login).getUserRecord();
        assertTrue(c.moveToFirst());
        assertEquals("Neha", c.getString(1));
        assertEquals("103", c.getString(6));
    }

    @Test
    public void passwordResetIsSentAndConfirmed() throws Exception {
        StandIn.storeProfile();
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.edittext_oldpassword, "ravi1234");
        type(reset, R.id.edittext_password, "ravi5678");
        type(reset, R.id.edittext_confirm_password, "ravi5678");
        reset.findViewById(R.id.button_reset).performClick();
        assertEquals("Your password has been reset successfully...", dialogMessage());

        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
        server.CompanyServer.stop();
        try {
            reset.findViewById(R.id.button_reset).performClick();
            // With the server stopped, the second reset must end in a toast rather than a success
            // dialog.
            assertEquals("a failed second reset is not shown as done", false, ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Please try after sometime", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            StandIn.start();
        }
    }

    @Test
    public void aRegistrationTheServerDoesNotAnswerSaysSo() throws Exception {
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The form is valid and the email is empty, so the request is the only thing that can
        // fail.
        fillProfile(profile, "9876543210", "secret12", "secret12", "");
        server.CompanyServer.stop();
        try {
            profile.findViewById(R.id.button_submit).performClick();
            awaitDialog();
            assertEquals("Internet connection is required to complete this activity", dialogMessage());
        } finally {
            StandIn.start();
        }
    }

    @Test
    public void formChecksStopBeforeAnythingIsSent() throws Exception {
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Each row holds mobile, password, confirm, email and the expected message, and breaks one
        // rule; for example, "98765" has 5 digits and "secret1" only 7 characters.
        String[][] cases = {
                {"", "secret12", "secret12", "", "Registered mobile number is required"},
                {"98765", "secret12", "secret12", "", "Enter valid mobile number"},
                {"9876543210", "secret1", "secret1", "", "Set login password must contain 8 character"},
                {"9876543210", "secret12", "secret13", "", "Password does not match the confirm password"},
                {"9876543210", "secret12", "secret12", "asha@", "Please enter valid email address"},
        };
        for (String[] c : cases) {
            fillProfile(profile, c[0], c[1], c[2], c[3]);
            profile.findViewById(R.id.button_submit).performClick();
            // The same activity is reused, so each pass overwrites the fields and the newest
            // dialog belongs to this case.
            assertEquals(c[4], dialogMessage());
        }

        // 9000000009 passes every form rule, so the refusal has to come from the server's answer.
        fillProfile(profile, "9000000009", "secret12", "secret12", "");
        profile.findViewById(R.id.button_submit).performClick();
        awaitDialog();
        assertEquals("Your mobile is not registered by your company....please contact your company admin.", dialogMessage());

        Activity login = Robolectric.buildActivity(AlreadyRegisterActivity.class).setup().get();
        type(login, R.id.edittext_mobile, "9876543211");
        login.findViewById(R.id.button_update).performClick();
        awaitDialog();
        type(login, R.id.edittext_otp, "0");
        login.findViewById(R.id.button_verify).performClick();
        awaitDialog();
        assertEquals("Incorrect OTP", dialogMessage());

        StandIn.storeProfile();
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.edittext_oldpassword, "wrong123");
        type(reset, R.id.edittext_password, "ravi5678");
        type(reset, R.id.edittext_confirm_password, "ravi5678");
        reset.findViewById(R.id.button_reset).performClick();
        assertEquals("Please enter correct old password", dialogMessage());
    }
}
