/*
 * Exercises the customer table through CustomerInformationDB on Robolectric's application context.
 * Rows are inserted through one helper, read back with a raw ordering clause, and then queried by
 * company name and by company id.
 */
package com.mireto.promanager.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.mireto.promanager.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CustomerInformationDBTest {

    /**
     * Fixes company id 7 and every field except the customer number and mobile, so rows differ
     * only in those two.
     */
    private long insert(CustomerInformationDB db, String customerNum, String mobile) {
        return db.insertcustomerData("7", customerNum, "India", "Gujarat", "Surat", "Acme", "Ravi", "Buyer",
                mobile, "0261", "ravi@acme.example", 21.17, 72.83, "1", "West", "South", "Ring Road");
    }

    @Test
    public void storedCustomerIsReadBackAndSameKeyReplacesIt() {
        CustomerInformationDB db = new CustomerInformationDB(RuntimeEnvironment.getApplication());
        db.open();
        insert(db, "C1", "9000000001");
        insert(db, "C2", "9000000001");
        insert(db, "C3", "9000000002");

        Cursor c = db.showRecord("customer", " * ", " 1 ORDER BY customer_num DESC ");
        // Three inserts leave two rows because C1 and C2 share mobile 9000000001. The later insert
        // replaces the earlier one, so the mobile acts as the replacement key.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("C3", c.getString(2));
        c.moveToNext();
        assertEquals("C2", c.getString(2));
        // Column 12 holds the latitude passed as the double 21.17 and reads back as text. Column
        // 17 is the last field passed.
        assertEquals("21.17", c.getString(12));
        assertEquals("Ring Road", c.getString(17));

        insert(db, "C4", "9000000004");
        db.insertcustomerData("8", "C5", "India", "Gujarat", "Surat", "Swan Mills", "Meera", "Buyer",
                "9000000005", "", "", 21.2, 72.9, "1", "", "", "");
        assertEquals(1, db.getAllDataON("Swan Mills").getCount());
        // Company 7 now holds C2, C3 and C4. C5 belongs to company 8 and is the only Swan Mills
        // row.
        assertEquals(3, db.getAllDataCompid("7").getCount());
        db.close();
    }
}
