/*
 * Registers a student through the form as a signed-in non-admin user. It checks that every field
 * is required, that the mobile number must have 8 digits, that a success clears the form, and that
 * the card then holds the mobile number. A second registration is left running while the screen is
 * destroyed: its progress dialog must close with the screen, and the registration must still
 * complete.
 */
package com.velrelin.cashless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterStudentTest extends AppTestSupport {
    @Test
    public void registersForTheSignedInSchoolAndClearsTheForm() {
        // The admin creates school 1 and a user for it, then that user signs in, so the form
        // registers for school 1.
        signIn(ADMIN, ADMIN_PASSWORD);
        addSchool("North");
        addUser(1, "cal@x.com", "pw", false);
        signIn("cal@x.com", "pw");

        RegisterStudentActivity form = launch(RegisterStudentActivity.class);
        type(form, R.id.editTextStudentName, "Asha");
        type(form, R.id.editTextParentName, "Ravi");
        type(form, R.id.editTextMobile, "1234567");
        type(form, R.id.editTextClass, "5B");
        click(form, R.id.btnSubmit);
        // The card id is still empty, so the required-fields check fails before the mobile check.
        assertEquals("All fields are required", ShadowToast.getTextOfLatestToast());
        type(form, R.id.editTextCardId, "CARD1");
        click(form, R.id.btnSubmit);
        // Seven digits are refused; eight are accepted below.
        assertEquals("Mobile number must be 8 digits", ShadowToast.getTextOfLatestToast());
        type(form, R.id.editTextMobile, "12345678");
        click(form, R.id.btnSubmit);
        waitForToast("Student registered!");
        for (int id : new int[]{R.id.editTextStudentName, R.id.editTextParentName, R.id.editTextMobile, R.id.editTextClass, R.id.editTextCardId}) {
            assertEquals("", text(form, id));
        }

        // mobileOnCard reads back the mobile number stored for that card id.
        assertEquals("12345678", mobileOnCard("CARD1"));

        // The screen closes while the next registration is on its way: its dialog goes with it.
        ActivityController<RegisterStudentActivity> controller = Robolectric.buildActivity(RegisterStudentActivity.class).setup();
        RegisterStudentActivity again = controller.get();
        type(again, R.id.editTextStudentName, "Ben");
        type(again, R.id.editTextParentName, "Ravi");
        type(again, R.id.editTextMobile, "12345679");
        type(again, R.id.editTextClass, "5B");
        type(again, R.id.editTextCardId, "CARD2");
        click(again, R.id.btnSubmit);
        // The screen is torn down right after submitting, before the answer arrives.
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitForAnswers();
        // The registration still completed after the screen was gone.
        assertEquals("12345679", mobileOnCard("CARD2"));
    }
}
