/*
 * Checks the staff list screen. An admin switches schools with the spinner and searches by email.
 * A manager, who gets no school picker, adds, edits and deletes users of their own school through
 * the AddCashier form that a tap opens. After each form closes, a fresh Cashier screen is launched
 * and the test waits until its names column shows the expected list.
 */
package com.velrelin.cashless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CashierTest extends AppTestSupport {
    /**
     * Names as the rows drawn show them, in list order.
     */
    static List<String> names(Cashier screen) {
        return column(screen, R.id.recyclerCashiers, R.id.txtCashierName);
    }

    @Test
    public void adminListsTheChosenSchoolsUsersAndSearches() {
        signIn(ADMIN, ADMIN_PASSWORD);
        addSchool("North");
        addSchool("South");
        addUser(1, "ann@x.com", "pw", false);
        addUser(2, "bob@x.com", "pw", true);
        addUser(2, "cal@x.com", "pw", false);

        Cashier cashier = launch(Cashier.class);
        // The spinner starts on the first school, North, where only ann works.
        waitUntil(() -> names(cashier).equals(List.of("ann")));
        // Robolectric's shadow of setSelection(int) calls the listener itself on top of the real one.
        ((Spinner) cashier.findViewById(R.id.spinnerSelectSchool)).setSelection(1, false);
        // Position 1 is South, the school of bob and cal.
        waitUntil(() -> names(cashier).equals(List.of("bob", "cal")));
        // Typing "CAL" should still find cal, so the search is expected to ignore case.
        type(cashier, R.id.textSearchCashier, "CAL");
        waitUntil(() -> column(cashier, R.id.recyclerCashiers, R.id.txtCashierID).equals(List.of("cal@x.com")));
    }

    @Test
    public void managerAddsEditsAndDeletesInOwnSchool() {
        signIn(ADMIN, ADMIN_PASSWORD);
        addSchool("North");
        addUser(1, "meg@x.com", "pw", true);
        signIn("meg@x.com", "pw");

        Cashier cashier = launch(Cashier.class);
        // A manager sees no school picker, so the list stays on their own school.
        assertEquals(View.GONE, cashier.findViewById(R.id.relSelectSchool).getVisibility());
        waitUntil(() -> names(cashier).equals(List.of("meg")));

        click(cashier, R.id.txtAddCashier);
        AddCashier form = next(cashier);
        // Saving the empty form is refused with a toast, so a plain click is used and not submit.
        click(form, R.id.btnAddCashier);
        assertEquals("Enter cashier name", ShadowToast.getTextOfLatestToast());
        type(form, R.id.textCashierName, "ann");
        type(form, R.id.textCashierId, "ann@x.com");
        type(form, R.id.textCashierPassword, "pw");
        ((RadioButton) form.findViewById(R.id.radioCashier)).setChecked(true);
        submit(form, R.id.btnAddCashier);

        Cashier reopened = launch(Cashier.class);
        // The new user appears after meg, the manager.
        waitUntil(() -> names(reopened).equals(List.of("meg", "ann")));
        // Row 1 is ann, and tapping it opens the form in edit mode with her data.
        tapRow(reopened, R.id.recyclerCashiers, 1);
        AddCashier edit = next(reopened);
        assertEquals("ann@x.com", text(edit, R.id.textCashierId));
        assertTrue(((RadioButton) edit.findViewById(R.id.radioCashier)).isChecked());
        type(edit, R.id.textCashierName, "anna");
        submit(edit, R.id.btnAddCashier);

        Cashier edited = launch(Cashier.class);
        waitUntil(() -> names(edited).equals(List.of("meg", "anna")));
        tapRow(edited, R.id.recyclerCashiers, 1);
        // Delete closes the form, leaving only meg.
        submit(next(edited), R.id.btnDelete);

        Cashier afterDelete = launch(Cashier.class);
        waitUntil(() -> names(afterDelete).equals(List.of("meg")));
    }
}
