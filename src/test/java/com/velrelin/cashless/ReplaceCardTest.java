/*
 * Moves a student's card from one tag id to another, then blocks the new tag as lost. Each tag is
 * tried at the cashier dashboard: the replaced tag and the blocked tag both get UNKNOWN, while the
 * new tag pays.
 */
package com.velrelin.cashless;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReplaceCardTest extends AppTestSupport {
    /**
     * Message the dashboard gives for a tag that no student holds.
     */
    static final String UNKNOWN = "Unknown card; this tag is not attached to any student";

    @Test
    public void replacedCardPaysUnderItsNewIdAndLostCardIsBlocked() throws Exception {
        seedShop();
        openShop();
        registerStudent("Ann", "55512345", "TAG1");
        signIn(ADMIN, ADMIN_PASSWORD);
        // Ann is topped up by 10 so the later sale on TAG2 has funds. The label joins name,
        // parent, mobile and class with dashes.
        topUp("Ann-Ann parent-55512345-5B-", "10");

        ReplaceCardActivity screen = launch(ReplaceCardActivity.class);
        type(screen, R.id.editTextOldCardId, "TAG1");
        click(screen, R.id.btnReplaceCard);
        // With only the old id typed, the replace is refused before anything changes.
        assertEquals("Enter old and new card ID", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.editTextNewCardId, "TAG2");
        click(screen, R.id.btnReplaceCard);
        waitForToast("Card replaced");

        CashierDashboard shop = openShop();
        assertEquals(UNKNOWN, sell(shop, "TAG1", "Tea"));
        // The new tag is accepted.
        assertEquals("Order placed", sell(shop, "TAG2"));

        type(screen, R.id.editTextOldCardId, "TAG2");
        click(screen, R.id.btnMarkLost);
        // The message names both the blocked tag and the student's label.
        waitForToast("Card TAG2 blocked; attach a new card to Ann-Ann parent-55512345-5B-");
        assertEquals(UNKNOWN, sell(shop, "TAG2", "Tea"));
    }
}
