/*
 * Builds non-cancelable alert dialogs from one shared builder, and for the routed variants
 * attaches a click listener that looks up an activity class for the result key in screenFor and
 * starts it. Plain and error dialogs pass a null listener, so their button only closes the dialog.
 * Each method shows its dialog at once and returns nothing to the caller.
 */
package com.mireto.promanager.general;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.mireto.promanager.HomeActivity;
import com.mireto.promanager.NewClientVisitActivity;
import com.mireto.promanager.SyncDataActivity;
import com.mireto.promanager.VisitActivity;

/**
 * The app's message dialogs. Where a dialog is given a route, OK (or YES) leads to its screen:
 * update_profile and end_cv to the home menu, visit_act to the current tour, sync_act to the sync
 * screen, new_client_visit to the visit form.
 */
public class CustomDialog {

    /**
     * With cancelable set to false, back and outside taps do nothing, so a dialog can only be left
     * through its buttons.
     */
    private AlertDialog.Builder builder(Context context, String title, String msg) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false);
    }

    public void showDialog(Context context, String msg) {
        builder(context, Common.dialogBoxTitle, msg).setPositiveButton("OK", null).show();
    }

    public void showDialogWithCond(Context context, String msg, String result) {
        builder(context, Common.dialogBoxTitle, msg).setPositiveButton("OK", route(context, result)).show();
    }

    public void showsuccessDialog(Context context, String msg, String result) {
        builder(context, "Success", msg).setPositiveButton("OK", route(context, result)).show();
    }

    public void showConfirmDialog(Context context, String msg, String result) {
        builder(context, Common.dialogBoxTitle, msg)
                .setPositiveButton("YES", route(context, result))
                .setNegativeButton("NO", null)
                .show();
    }

    public void showConnectionError(Context context, String msg) {
        builder(context, "Error", msg).setPositiveButton("OK", null).show();
    }

    /**
     * A key that screenFor doesn't know, such as "" or a misspelt one, gives null, and the button
     * then only closes the dialog without starting anything.
     */
    private DialogInterface.OnClickListener route(final Context context, final String result) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Class<?> screen = screenFor(result);
                if (screen != null) {
                    Intent intent = new Intent(context, screen);
                    // NEW_TASK lets a context that is not an Activity start the screen. CLEAR_TOP
                    // brings back an instance of that screen already in the task and closes the
                    // screens above it, instead of stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        };
    }

    static Class<?> screenFor(String result) {
        switch (result) {
            case "update_profile":
            case "end_cv":
                return HomeActivity.class;
            case "visit_act":
                return VisitActivity.class;
            case "sync_act":
                return SyncDataActivity.class;
            case "new_client_visit":
                return NewClientVisitActivity.class;
            default:
                return null;
        }
    }
}
