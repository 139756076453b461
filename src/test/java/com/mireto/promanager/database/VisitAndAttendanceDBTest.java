/*
 * Covers two local stores. One is a client visit row plus per-tour header rows in
 * ClientVisitSqlLiteDB. The other is attendance rows in DBAttendance, which are looked up and
 * updated by their exact text values, including differently formatted mobiles.
 */
package com.mireto.promanager.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.mireto.promanager.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class VisitAndAttendanceDBTest {

    @Test
    public void aVisitIsStoredWithItsCustomerAndHeadersAreReadByTour() {
        ClientVisitSqlLiteDB db = new ClientVisitSqlLiteDB(RuntimeEnvironment.getApplication());
        db.open();
        // A positive result from insertClientData is taken as a stored row. The row ties tour T1
        // to customer C1.
        assertTrue(db.insertClientData("T1", "2", "501", "102", "Kiran Desai", "Surat", "Gujarat", "Desai Traders",
                "0000-00-00", "10:00:00", "10:30:00", 21.17, 72.83, "", "0", "2026-12-16", "2026-12-16", "Day tour",
                "80", "1", "C1", "21.18", "72.84", "Demo", "", "Good", "", "30") > 0);
        db.insertClientvisitinfoHeaderTable("T1", "0", "0", "Day tour", "0");
        db.insertClientvisitinfoHeaderTable("T2", "0", "0", "Next tour", "0");
        // Two headers exist, and looking up T2 must return only its own row, with the description
        // in column 2.
        Cursor header = db.getClientVisitHeaderTourId("T2");
        assertEquals(1, header.getCount());
        header.moveToFirst();
        assertEquals("Next tour", header.getString(2));
        db.close();
    }

    @Test
    public void attendanceRowsAreMatchedOnTheirExactTextValues() {
        DBAttendance db = new DBAttendance(RuntimeEnvironment.getApplication());
        db.open();
        // The two mobiles are written in different forms, one with a leading 0 and one with +91.
        // Each must be matched later exactly as written.
        db.insertmobilityData("09876543211", "Ravi", "Patel", "2026-12-16", "09:30:00", "18:30:00", "1",
                21.17, 72.83, "Surat", "", 1, 21.17, 72.83, "0", "G", "", "");
        db.insertmobilityData("+919876543212", "Neha", "Shah", "2026-12-16", "09:30:00", "19:00:00", "1",
                21.17, 72.83, "Surat", "", 1, 21.17, 72.83, "0", "G", "", "");
        // Only Neha's row comes back for 18:30:00, which is Ravi's end time. The cursor is read
        // without moveToFirst, so getContact must return it already on a row.
        Cursor others = db.getContact("18:30:00");
        assertEquals(1, others.getCount());
        assertEquals("Neha", others.getString(1));
        // Each update is keyed by the mobile exactly as inserted, including the +91 form, and must
        // report true.
        assertTrue(db.updateContact("09876543211", "Ravi", "Patel", "2026-12-16", "09:30:00", "18:45:00", "2", 21.2, 72.9, "0"));
        assertTrue(db.updateContact("+919876543212", "Neha", "Shah", "2026-12-16", "09:30:00", "19:15:00", "2", 21.2, 72.9, "0"));
        db.close();
    }
}
