/*
 * Drives the student form as admin in school 1, with tag reads played through onNewIntent. A read
 * counts only after Attach Tag is clicked. The test registers Ann on TAG1 and then registers Bob
 * on the same tag, confirming the dialog that the taken tag brings up. It edits Bob's detail and
 * deletes him, checking each step through the card lookup of mobileOnCard.
 */
package com.velrelin.cashless;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddStudentTest extends AppTestSupport {
    /**
     * launch sets the class name on the intent it is given, so each launch wraps these constants
     * in new Intent(...) to leave them unchanged.
     */
    static final Intent ADD = new Intent().putExtra("type", "ADD").putExtra("school_id", 1);
    /**
     * Id 2 is taken to be Bob, the second student saved in the test.
     */
    static final Intent EDIT_BOB = new Intent().putExtra("type", "EDIT").putExtra("student",
            "{\"id\":2,\"school_id\":1,\"student_name\":\"Bob\",\"student_detail\":\"33334444\",\"tag_id\":\"TAG1\"}");

    /**
     * The tag id is expected in txtTagId only because Attach Tag is clicked before the read.
     */
    static void fill(AddStudent form, String name, String detail, String tag) {
        type(form, R.id.textStudentName, name);
        type(form, R.id.textStudentDetail, detail);
        click(form, R.id.txtAttachTag);
        form.onNewIntent(tagRead(tag));
        assertEquals(tag, text(form, R.id.txtTagId));
    }

    @Test
    public void addsWithTagForcesTakenTagEditsAndDeletes() {
        signIn(ADMIN, ADMIN_PASSWORD);
        addSchool("North");

        AddStudent form = launch(AddStudent.class, new Intent(ADD));
        click(form, R.id.btnSave);
        assertEquals("Enter student name", ShadowToast.getTextOfLatestToast());
        // A read before Attach Tag is clicked should leave the tag field empty.
        form.onNewIntent(tagRead("TAG0"));
        assertEquals("", text(form, R.id.txtTagId));
        fill(form, "Ann", "11112222", "TAG1");
        submit(form, R.id.btnSave);
        assertEquals("Student registered!", ShadowToast.getTextOfLatestToast());

        AddStudent second = launch(AddStudent.class, new Intent(ADD));
        fill(second, "Bob", "33334444", "TAG1");
        click(second, R.id.btnSave);
        // TAG1 is already Ann's, so Save shows a dialog, and pressing its positive button lets the
        // save go on and close the form.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(second::isFinishing);
        // The card now gives Bob's detail, so the tag moved from Ann to Bob.
        assertEquals("33334444", mobileOnCard("TAG1"));

        AddStudent edit = launch(AddStudent.class, new Intent(EDIT_BOB));
        assertEquals("Bob", text(edit, R.id.textStudentName));
        type(edit, R.id.textStudentDetail, "55556666");
        submit(edit, R.id.btnSave);
        assertEquals("55556666", mobileOnCard("TAG1"));

        submit(launch(AddStudent.class, new Intent(EDIT_BOB)), R.id.btnDelete);
        // Once Bob is deleted, the lookup shows this message instead of a number.
        assertEquals("No student has this card", mobileOnCard("TAG1"));
    }
}
