/*
 * Holds the setup every test class shares. start wraps System.out in a tee that keeps a copy of
 * everything printed and starts CompanyServer, and otpFor searches that copy. The store methods
 * write rows through the app's own database classes, the way its screens would. startProviders
 * must run before a screen uses WorkManager, and idleUntil drives the main looper while background
 * threads finish. All of this state lives in static fields and the app's databases, so every test
 * in the JVM shares it.
 */
package com.mireto.promanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.mireto.promanager.database.CustomerInformationDB;
import com.mireto.promanager.database.DBAdapter;
import com.mireto.promanager.database.DBLocationBackground;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.CompanyServer;

/** Test helpers: the server stand-in started once, its printed OTPs, and waiting on async work. */
public final class StandIn {
    /**
     * Grows for the life of the JVM and is never cleared, so otpFor also sees output from earlier
     * tests.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private StandIn() {
    }

    public static synchronized void start() throws Exception {
        // The tee is installed once; later calls find it in place and do not wrap it again, which
        // would copy every byte twice.
        if (!(System.out instanceof Tee)) {
            System.setOut(new Tee(System.out));
        }
        // Runs on every call, including after a test stopped the server.
        CompanyServer.start();
    }

    /**
     * What Android does when it starts the app's process and Robolectric leaves to the first
     * lookup: creates the manifest's androidx.startup provider, which initializes WorkManager.
     * androidx.startup initializes once a JVM, so later tests, each with a new application, get
     * a WorkManager made for it as a new process would.
     */
    public static void startProviders() {
        try {
            // Throws IllegalStateException while WorkManager has never been initialized in this
            // JVM; that case goes to the provider below.
            WorkManager.getInstance();
            Configuration configuration = new Configuration.Builder().build();
            // If an earlier test already initialized WorkManager, a new instance bound to the
            // current application replaces the old one as the delegate that getInstance returns.
            WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), configuration,
                    new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        } catch (IllegalStateException notYet) {
            // On first use, acquiring the startup provider's client makes the content resolver
            // create the provider, which initializes WorkManager; the client is closed at once.
            RuntimeEnvironment.getApplication().getContentResolver()
                    .acquireContentProviderClient("com.mireto.promanager.androidx-startup").close();
        }
    }

    /** The profile of employee 102 (manager 101) as the log-in screen stores it. */
    public static void storeProfile() {
        storeProfile("9876543211", "Ravi", "Patel", "102", 0, "101");
    }

    /** The profile of manager 101, to whom 102 and 103 report. */
    public static void storeManagerProfile() {
        storeProfile("9876543210", "Asha", "Mehta", "101", 1, "0");
    }

    /**
     * Both callers pass role 0 for the employee and 1 for the manager; the manager argument holds
     * the id the person reports to, "0" for the manager.
     */
    private static void storeProfile(String mobile, String first, String last, String id, int role, String manager) {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        db.insertacomempData(mobile, first, last, "", "Acme Field Services", "Surat", id, "501",
                "", "4 Station Road", "1", role, "0", "21.1950", "72.8194", "09:30:00", "18:30:00",
                "15", "1", "0", "Surat", "Gujarat", first.toLowerCase() + "1234", manager, "0");
        db.close();
    }

    /** The device's last position as the screens store it. */
    public static void storeLocation(double latitude, double longitude, String timestamp) {
        DBLocationBackground db = new DBLocationBackground(RuntimeEnvironment.getApplication());
        db.open();
        // The day column is the first ten characters of the timestamp, so "2020-01-01 09:00:00" is
        // stored under "2020-01-01"; the row always belongs to employee 102 of company 501.
        db.insertlocationData(latitude, longitude, "501", "102", timestamp.substring(0, 10), timestamp);
        db.close();
    }

    /** A customer in the local customer table, as a sync stores it. */
    public static void storeCustomer(String number, String name, String organisation, double latitude, double longitude) {
        CustomerInformationDB db = new CustomerInformationDB(RuntimeEnvironment.getApplication());
        db.open();
        db.insertcustomerData("501", number, "India", "Gujarat", "Surat", organisation, name, "Owner",
                "90000000" + number.substring(1), "", "", latitude, longitude, "1", "", "", "Market Lane");
        db.close();
    }

    /** Starts a tour as the start screen does when the stored position is fresh. */
    public static void startTour() {
        Activity start = Robolectric.buildActivity(StartClientVisitActivity.class).setup().get();
        // Lets the screen finish the work it queued on start before the start button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        start.findViewById(R.id.client_visit_start1).performClick();
    }

    /** The last OTP the stand-in printed for a mobile number, as a person reads it. */
    public static String otpFor(String mobile) {
        // The mobile goes into the pattern unescaped, so it should be plain digits.
        Matcher m = Pattern.compile("OTP for " + mobile + ": (\\d+)").matcher(printed.toString());
        String otp = null;
        // Keeps the last match, so a resent OTP wins; returns null when none was printed.
        while (m.find()) {
            otp = m.group(1);
        }
        return otp;
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so one that is already true returns at once;
        // a condition that throws ends the wait with that exception.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Short sleeps give background threads time to post to the main looper between drains.
            Thread.sleep(20);
        }
    }

    private static final class Tee extends PrintStream {
        Tee(PrintStream out) {
            // Autoflush is on, so lines reach the console as they are printed.
            super(out, true);
        }

        @Override
        public void write(byte[] buf, int off, int len) {
            super.write(buf, off, len);
            // Writes can come from several threads. The lock is the buffer's own monitor, the same
            // one its synchronized methods use.
            synchronized (printed) {
                printed.write(buf, off, len);
            }
        }
    }
}
