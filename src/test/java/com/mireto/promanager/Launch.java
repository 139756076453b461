/*
 * Drives one app session end to end from a JUnit method. Storage saved in target/device is copied
 * into the sandbox's data directory, the launch intent is opened, and every screen it starts is
 * followed. Each input step is applied, and after each one the screens are followed again. The
 * final activity's visible texts, any dialog still showing and a rendered PNG of its decor view
 * are written out. Then the data directory is copied back, so the next run resumes where this one
 * stopped.
 */
package com.mireto.promanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.mireto.promanager.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Not a test: the host's part of starting the app. It starts the server stand-in, launches
 * MainActivity (or -Dactivity=CLASS) as Android would, follows the screens it hands on to, types
 * and taps what -Dinput says, then prints the texts the screen shows and saves target/screen.png.
 * The device's storage is kept in target/device between runs.
 *
 * -Dinput takes steps separated by ';': ID=TEXT types into a view ({otp:MOBILE} is the OTP the
 * stand-in printed for MOBILE), click=ID taps a view, ok taps a dialog's positive button.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * Kept under target so it outlives the sandbox's data directory between runs.
     */
    private static final Path DEVICE = new File("target/device").toPath();

    @Test
    public void launch() throws Exception {
        // System.out is teed before the server starts, so OTPs it prints can be read back for
        // {otp:...} steps; startProviders then sets up WorkManager as a process start would.
        StandIn.start();
        StandIn.startProviders();
        Path data = RuntimeEnvironment.getApplication().getDataDir().toPath();
        // The copy happens before any activity opens, so the first screen already sees the saved
        // databases and preferences; on a first run target/device is missing and nothing is
        // copied.
        copy(DEVICE, data);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The activity property picks the first screen by class name; it must name an Activity, or
        // asSubclass in open throws.
        intent.setClassName(RuntimeEnvironment.getApplication(), System.getProperty("activity", MainActivity.class.getName()));
        Activity activity = follow(open(intent));
        String input = System.getProperty("input", "");
        // An empty input runs no steps. Each step is trimmed, so "a=1; ok" works, and the screen
        // chain is followed again after every step because a tap may start a new activity.
        for (String step : input.isEmpty() ? new String[0] : input.split(";")) {
            run(activity, step.trim());
            activity = follow(activity);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        printTexts(screen);
        // Only the latest dialog is reported, and only while it is still showing; the cast assumes
        // it is an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        }
        // The bitmap takes the decor view's laid-out size, and the native graphics mode set on the
        // class does the drawing.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // State is saved only if everything above succeeded, so a failing step leaves
        // target/device as it was.
        copy(data, DEVICE);
    }

    private static Activity open(Intent intent) throws Exception {
        // Only explicit intents can be opened, since the class comes from the component; setup
        // runs the full create, start and resume sequence.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets background work and the main looper run, then opens the screen the current one started. */
    private static Activity follow(Activity activity) throws Exception {
        // Takes about one second in all: 40 rounds of draining the main looper with 25 ms pauses
        // give background threads time to post their results.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Intent next;
        // Intents without a component are skipped until an explicit one, or none, is left.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        // Recurses, so a screen that starts another as it opens is followed to the end of the
        // chain; the last activity that started nothing is returned.
        return next == null ? activity : follow(open(next));
    }

    private static void run(Activity activity, String step) {
        if (step.equals("ok")) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else if (step.startsWith("click=")) {
            view(activity, step.substring(6)).performClick();
        } else {
            // Splits at the first '=' only, so the text may itself contain '=': "note=a=b" types
            // "a=b" into note. Any step that is neither "ok" nor "click=" must contain '='.
            String[] field = step.split("=", 2);
            // The OTP form must be the whole text, for example {otp:123}; anything else is typed
            // as given.
            Matcher otp = Pattern.compile("\\{otp:(\\d+)}").matcher(field[1]);
            ((TextView) view(activity, field[0])).setText(otp.matches() ? StandIn.otpFor(otp.group(1)) : field[1]);
        }
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static void printTexts(View view) {
        // GONE and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Buttons and edit fields are TextViews too, so they are printed; an empty one prints
            // its hint in brackets, or [null] when it has no hint.
            System.out.println("  " + (text.length() > 0 ? text : "[" + ((TextView) view).getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void copy(Path from, Path to) throws Exception {
        // A missing source directory is not an error; nothing is copied.
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists a directory before its contents, so each target directory exists
            // before files are copied into it. Existing files are overwritten, but files present
            // only at the target are kept.
            for (Path file : (Iterable<Path>) files::iterator) {
                // For the walk's root the relative path is empty, so it resolves to the target
                // directory itself.
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
