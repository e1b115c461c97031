/*
 * Takes the school list through adding, searching, editing and deleting. The list screen is kept
 * in a controller that is paused and resumed after each form closes, so it loads again. An empty
 * school name is refused before any school is added.
 */
package com.velrelin.cashless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SchoolsTest extends AppTestSupport {
    /**
     * Pausing and resuming makes Schools fetch its list again, and the wait lets that answer
     * arrive before rows are read.
     */
    static void back(ActivityController<Schools> controller) {
        controller.pause().resume();
        waitForAnswers();
    }

    @Test
    public void listsSearchesAddsEditsAndDeletesSchools() {
        signIn(ADMIN, ADMIN_PASSWORD);
        addSchool("North");
        ActivityController<Schools> controller = Robolectric.buildActivity(Schools.class).setup();
        Schools screen = controller.get();
        waitForAnswers();

        click(screen, R.id.txtAddSchool);
        AddSchool add = next(screen);
        click(add, R.id.btnAddSchool);
        waitForToast("Enter school name");
        type(add, R.id.textSchoolName, "South");
        type(add, R.id.textSchoolAddress, "Harbour road");
        submit(add, R.id.btnAddSchool);
        back(controller);
        assertNotNull(row(screen, R.id.recyclerSchools, R.id.txtSchoolName, "North"));
        assertNotNull(row(screen, R.id.recyclerSchools, R.id.txtSchoolName, "South"));

        // The search matches the address as well as the name, ignoring case: "harbour" keeps South
        // and drops North.
        type(screen, R.id.textSearchSchool, "harbour");
        waitForAnswers();
        assertNull(row(screen, R.id.recyclerSchools, R.id.txtSchoolName, "North"));

        // Tapping a row opens the form filled in for editing.
        row(screen, R.id.recyclerSchools, R.id.txtSchoolName, "South").performClick();
        AddSchool edit = next(screen);
        assertEquals("Harbour road", text(edit, R.id.textSchoolAddress));
        type(edit, R.id.textSchoolName, "South Bay");
        submit(edit, R.id.btnAddSchool);
        back(controller);
        row(screen, R.id.recyclerSchools, R.id.txtSchoolName, "South Bay").performClick();

        AddSchool delete = next(screen);
        // Delete is done from the same form, opened from the row.
        submit(delete, R.id.btnDelete);
        back(controller);
        assertNull(row(screen, R.id.recyclerSchools, R.id.txtSchoolName, "South Bay"));
        // Clearing the search brings North back, so only the deleted school is gone.
        type(screen, R.id.textSearchSchool, "");
        waitForAnswers();
        assertNotNull(row(screen, R.id.recyclerSchools, R.id.txtSchoolName, "North"));
    }
}
