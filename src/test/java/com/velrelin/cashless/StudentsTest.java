/*
 * Covers the student list: server-side search and paging of 20, topping up from the student sheet,
 * attaching a tag read over NFC through a new intent and removing it, and opening the edit and add
 * forms. Students are first added through the AddStudent form for school 1.
 */
package com.velrelin.cashless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StudentsTest extends AppTestSupport {
    /**
     * Adds a student through the form for the given school. The detail field is the name plus "
     * detail".
     */
    static void addStudent(int schoolId, String name) {
        AddStudent form = launch(AddStudent.class, new Intent().putExtra("school_id", schoolId));
        type(form, R.id.textStudentName, name);
        type(form, R.id.textStudentDetail, name + " detail");
        submit(form, R.id.btnSave);
    }

    /**
     * Opens the list and waits until its first answer has arrived.
     */
    static Students students() {
        Students screen = launch(Students.class);
        waitForAnswers();
        return screen;
    }

    /**
     * Counts the rows held by the adapter, not only those laid out.
     */
    static int count(Students screen) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerStudents)).getAdapter().getItemCount();
    }

    @Test
    public void listSearchesOnTheServerAndLoadsTheNextPageAtTheEnd() {
        signIn(ADMIN, ADMIN_PASSWORD);
        addSchool("North");
        for (int i = 1; i <= 21; i++) addStudent(1, "S" + i);
        Students screen = students();
        // Twenty-one students were added; the first page holds 20.
        assertEquals(20, count(screen));
        // The list opens without asking for a school to be chosen.
        assertNotEquals("Select a school first", ShadowToast.getTextOfLatestToast());

        // Keys come faster than the answers: only the answer for the text in the box is shown.
        for (String text : new String[]{"s", "s1", "s13"}) type(screen, R.id.textSearchStudent, text);
        waitForAnswers();
        // Only S13 matches "s13", while "s1" would also have matched S1 and S10 to S19.
        assertEquals(1, count(screen));
        assertNotNull(row(screen, R.id.recyclerStudents, R.id.txtStudentName, "S13"));

        type(screen, R.id.textSearchStudent, "");
        waitForAnswers();
        RecyclerView list = screen.findViewById(R.id.recyclerStudents);
        // With the search cleared, scrolling to row 19 and idling for the smooth scroll loads the
        // 21st student.
        list.smoothScrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForAnswers();
        assertEquals(21, count(screen));
    }

    @Test
    public void topUpShowsTheNewBalanceInTheSheet() {
        signIn(ADMIN, ADMIN_PASSWORD);
        addSchool("North");
        addStudent(1, "Ann");
        Students screen = students();
        // An empty amount is refused with a toast.
        topUp(screen, "Ann", "");
        assertEquals("Enter amount", ShadowToast.getTextOfLatestToast());
        topUp(screen, "Ann", "25");
        // After a top-up of 25, the sheet shows the balance 25.0.
        assertEquals("25.0", ((TextView) studentSheet(screen, "Ann").findViewById(R.id.txtStockQuantity)).getText().toString());
    }

    @Test
    public void attachesATagReadByNfcAndRemovesIt() {
        signIn(ADMIN, ADMIN_PASSWORD);
        addSchool("North");
        addStudent(1, "Ann");
        ActivityController<Students> controller = Robolectric.buildActivity(Students.class).setup();
        Students screen = controller.get();
        waitForAnswers();

        // Attach tag waits for a read, and the read arrives as a new intent to the same activity.
        row(screen, R.id.recyclerStudents, R.id.txtStudentName, "Ann").findViewById(R.id.txtAttachTag).performClick();
        controller.newIntent(tagRead("TAG-7"));
        waitForAnswers();
        View ann = row(screen, R.id.recyclerStudents, R.id.txtStudentName, "Ann");
        assertEquals("TAG-7", ((TextView) ann.findViewById(R.id.txtTagId)).getText().toString());
        // With a tag attached, its id is shown and the attach link is hidden.
        assertEquals(View.GONE, ann.findViewById(R.id.txtAttachTag).getVisibility());

        ann.findViewById(R.id.txtRemoveTag).performClick();
        waitForAnswers();
        // Removing the tag shows the attach link again.
        assertEquals(View.VISIBLE, row(screen, R.id.recyclerStudents, R.id.txtStudentName, "Ann").findViewById(R.id.txtAttachTag).getVisibility());
    }

    @Test
    public void editAndAddOpenTheStudentForm() {
        signIn(ADMIN, ADMIN_PASSWORD);
        addSchool("North");
        addStudent(1, "Ann");
        ActivityController<Students> controller = Robolectric.buildActivity(Students.class).setup();
        Students screen = controller.get();
        waitForAnswers();

        studentSheet(screen, "Ann").findViewById(R.id.btnEditDetails).performClick();
        AddStudent edit = next(screen);
        assertEquals("Ann", text(edit, R.id.textStudentName));
        type(edit, R.id.textStudentName, "Anna");
        submit(edit, R.id.btnSave);
        // A full stop and restart makes the list load again. It still holds one student, now named
        // Anna, so the edit changed that student and added none.
        controller.pause().stop().restart().start().resume();
        waitForAnswers();
        assertEquals(1, count(screen));
        assertNotNull(row(screen, R.id.recyclerStudents, R.id.txtStudentName, "Anna"));

        // This control opens AddStudent in ADD mode for the current school, 1.
        click(screen, R.id.txtAddCashier);
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddStudent.class.getName(), add.getComponent().getClassName());
        assertEquals("ADD", add.getStringExtra("type"));
        assertEquals(1, add.getIntExtra("school_id", -1));
    }
}
