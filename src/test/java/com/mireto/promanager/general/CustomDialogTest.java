/*
 * Drives the alert dialogs that Common shows on a bare Activity. Each check presses a button on
 * the most recent dialog, drains the main looper and reads which activity, if any, was started.
 * The routing key passed with the message decides the destination: positive answers land on Home,
 * Visit, Sync or NewClientVisit, while a negative answer or a plain message starts nothing.
 */
package com.mireto.promanager.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.mireto.promanager.HomeActivity;
import com.mireto.promanager.NewClientVisitActivity;
import com.mireto.promanager.SyncDataActivity;
import com.mireto.promanager.VisitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.mireto.promanager.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class CustomDialogTest {

    /**
     * The looper is idled after the click so that any queued start has run before it is read.
     * getNextStartedActivity removes the intent it returns, so each call sees only what its own
     * click started.
     */
    private Intent answer(Activity activity, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void okOrYesLeadsWhereTheCallerRoutesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Common common = new Common(activity);

        // Both update_profile and end_cv lead to HomeActivity; the destination follows the key,
        // not the message.
        common.showSuccessAlert("Your registration completed successfully. Thank you.", "update_profile");
        assertEquals(HomeActivity.class.getName(), answer(activity, AlertDialog.BUTTON_POSITIVE).getComponent().getClassName());
        common.showSuccessAlert("Tour record updated successfully", "end_cv");
        assertEquals(HomeActivity.class.getName(), answer(activity, AlertDialog.BUTTON_POSITIVE).getComponent().getClassName());
        common.showSuccessAlert("Visit details saved", "visit_act");
        assertEquals(VisitActivity.class.getName(), answer(activity, AlertDialog.BUTTON_POSITIVE).getComponent().getClassName());
        // showAlertDialogBoxCond routes through a key like showSuccessAlert does, here to the sync
        // screen.
        common.showAlertDialogBoxCond("Please turn on internet and sync customer data", "sync_act");
        assertEquals(SyncDataActivity.class.getName(), answer(activity, AlertDialog.BUTTON_POSITIVE).getComponent().getClassName());
        common.showConfirmDialog("Do you want to continue?", "new_client_visit");
        assertEquals(NewClientVisitActivity.class.getName(), answer(activity, AlertDialog.BUTTON_POSITIVE).getComponent().getClassName());
    }

    @Test
    public void noAndPlainMessagesStayOnTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Common common = new Common(activity);

        common.showConfirmDialog("Do you want to continue?", "new_client_visit");
        // Null means the No button started no activity.
        assertNull(answer(activity, AlertDialog.BUTTON_NEGATIVE));
        // showAlertDialogBox takes no key, so its OK only closes the dialog.
        common.showAlertDialogBox("Enter valid mobile number");
        assertNull(answer(activity, AlertDialog.BUTTON_POSITIVE));
    }
}
