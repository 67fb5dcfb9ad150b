/*
 * Adds three ranges to a fresh DBHandler and checks that getAllRows lists them newest first, then
 * deletes the middle row by id alone and checks that only it goes. The first and third rows have
 * the middle id minus and plus one, so rows get consecutive ids in the order added.
 */
package com.telsavia.flashalertcall.database;

import static org.junit.Assert.assertEquals;

import com.telsavia.flashalertcall.model.DateTimeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {

    @Test
    public void addListsNewestFirstAndDeletesByIdOnly() {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getCountTimeDateRows());
        for (String day : new String[]{"1", "2", "3"}) {
            db.addTimeDate(new DateTimeModel("9:05 AM", "3:07 PM", "2099-1-" + day, "2099-2-" + day));
        }
        List<DateTimeModel> rows = db.getAllRows();
        assertEquals("2099-1-3", rows.get(0).getDateFrom());
        assertEquals("2099-2-1", rows.get(2).getDateTo());
        assertEquals("9:05 AM", rows.get(1).getTimeFrom());
        assertEquals("3:07 PM", rows.get(1).getTimeTo());
        int middle = rows.get(1).getId();

        // The model carries only the id, so the id alone picks the row.
        db.deleteSingleRow(new DateTimeModel(middle));
        rows = db.getAllRows();
        assertEquals(2, db.getCountTimeDateRows());
        assertEquals(middle + 1, rows.get(0).getId());
        assertEquals(middle - 1, rows.get(1).getId());
        assertEquals("2099-1-1", rows.get(1).getDateFrom());
    }
}
