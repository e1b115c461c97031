package com.velrelin.cashless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {
    @Test
    public void adminReachesHome() {
        MainActivity home = signIn(ADMIN, ADMIN_PASSWORD);
        waitUntil(() -> text(home, R.id.txtTotalSale).length() > 0);
        assertEquals("Total Sale : QR 0.0", text(home, R.id.txtTotalSale));
    }
}
