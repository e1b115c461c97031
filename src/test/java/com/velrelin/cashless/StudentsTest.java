package com.velrelin.cashless;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudentsTest extends AppTestSupport {
    static void addStudent(int schoolId, String name) {
        AddStudent form = launch(AddStudent.class, new Intent().putExtra("school_id", schoolId));
        type(form, R.id.textStudentName, name);
        type(form, R.id.textStudentDetail, name + " detail");
        submit(form, R.id.btnSave);
    }

    @Test
    public void topUpShowsTheNewBalanceInTheSheet() {
        signIn(ADMIN, ADMIN_PASSWORD);
        addSchool("North");
        addStudent(1, "Ann");
        Students screen = launch(Students.class);
        topUp(screen, "Ann", "25");
        assertEquals("25.0", ((android.widget.TextView) studentSheet(screen, "Ann").findViewById(R.id.txtStockQuantity)).getText().toString());
    }
}
