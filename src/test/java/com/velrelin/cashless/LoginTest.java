/*
 * Drives the sign-in screen under Robolectric with the helpers inherited from AppTestSupport. It
 * covers three cases: an admin reaching the home screen and signing out, a non-admin user being
 * sent to the cashier screen, and the screen refusing an empty login id or a wrong password. After
 * each sign-in or sign-out, the tests read the stored user and school back through PrefManager.
 */
package com.velrelin.cashless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velrelin.cashless.Utils.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {
    @Test
    public void adminReachesHomeAndSignsOut() {
        MainActivity home = signIn(ADMIN, ADMIN_PASSWORD);
        // The totals are filled in after the screen opens, so the test waits for non-empty text
        // before it compares exact strings.
        waitUntil(() -> text(home, R.id.txtTotalSale).length() > 0);
        assertEquals("Total Sale : QR 0.0", text(home, R.id.txtTotalSale));
        assertEquals("Sold Stock : 0", text(home, R.id.txtSoldStock));

        click(home, R.id.txtLogout);
        // Signing out finishes the home screen and starts LoginActivity. The stored user id falls
        // back to -1 and the user name to an empty string.
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, PrefManager.getInstance(home).getInteger("user_id"));
        assertEquals("", PrefManager.getInstance(home).getString("user_name"));
    }

    @Test
    public void cashierReachesTheCashierScreen() {
        addSchool("North");
        addUser(1, "cashier@example.com", "pass1", false);
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.textLoginId, "cashier@example.com");
        type(login, R.id.textPassword, "pass1");
        submit(login, R.id.loginButton);
        assertEquals(CashierDashboard.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored name is "CASHIER", not the email typed in, and the school id is the one the
        // user was added under.
        assertEquals("CASHIER", PrefManager.getInstance(login).getString("user_name"));
        assertEquals(1, PrefManager.getInstance(login).getInteger("school_id"));
    }

    @Test
    public void refusesAWrongPasswordAndAnEmptyField() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.textPassword, ADMIN_PASSWORD);
        // This uses click rather than submit because only the password is filled in. The empty
        // login id is the first check, so its toast is awaited.
        click(login, R.id.loginButton);
        waitForToast("Enter email id");

        type(login, R.id.textLoginId, ADMIN);
        type(login, R.id.textPassword, "wrong");
        click(login, R.id.loginButton);
        waitForToast("Wrong email or password");
        // A refused sign-in leaves the login screen open.
        assertFalse(login.isFinishing());
    }
}
