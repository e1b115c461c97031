/*
 * Checks the cashier's selling screen on the shop that seedShop sets up: Tea at QR 2 with 10 in
 * stock and Cake at QR 5 with 1 in stock. It covers an NFC sale paid from a topped-up wallet and
 * the refusal when the wallet is short. It also covers how taps, long taps and Clear change the
 * cart, a cash sale, selling after the activity is recreated, and the menu that opens other
 * screens and signs out. Sales go through sell, which pays and waits for every server call to end.
 */
package com.velrelin.cashless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashierDashboardTest extends AppTestSupport {
    /**
     * Checks product() for null first, because a missing card would make text() fail.
     */
    static boolean outOfStock(CashierDashboard shop, String name) {
        return product(shop, name) != null && "Out of Stock".equals(text(product(shop, name), R.id.txtProductStock));
    }

    @Test
    public void nfcSalePaysFromTheWalletAndTakesStock() throws Exception {
        seedShop();
        openShop();
        registerStudent("Ann", "55512345", "TAG1");
        signIn(ADMIN, ADMIN_PASSWORD);
        // The Students row's name view shows this whole joined text, and topUp matches rows by
        // exact text.
        topUp("Ann-Ann parent-55512345-5B-", "10");
        CashierDashboard shop = openShop();

        // Two Teas and one Cake cost 2+2+5 = 9, so the wallet of 10 keeps 1. Cake's stock of 1
        // drops to 0.
        assertEquals("Order placed", sell(shop, "TAG1", "Tea", "Tea", "Cake"));
        waitUntil(() -> outOfStock(shop, "Cake"));
        assertEquals("Items : 0", text(shop, R.id.txtItemCount));

        // The wallet holds 1 but Tea costs 2, so the sale is refused and the Tea stays in the
        // cart.
        assertEquals("Insufficient balance: wallet has QR 1.0, order needs QR 2.0", sell(shop, "TAG1", "Tea"));
        assertEquals("Items : 1", text(shop, R.id.txtItemCount));
        assertEquals("QR 2.0", text(shop, R.id.txtTotalAmount));
    }

    /**
     * Tapping Cake twice counts once because only 1 is in stock, so the cart holds 2 Tea and 1
     * Cake: 3 items costing 2*2+5 = 9. A long tap removes one Tea.
     */
    @Test
    public void cartCountsSelectionsAndCashSaleTakesStock() throws Exception {
        seedShop();
        addMasterProduct("Juice", "1.2");
        addProduct(1, "Juice", "1.2", "10");
        CashierDashboard shop = openShop();
        click(shop, R.id.btnPayNow);
        // Paying with an empty cart is refused with a toast.
        assertEquals("Select at least one product", ShadowToast.getTextOfLatestToast());

        product(shop, "Tea").performClick();
        product(shop, "Tea").performClick();
        product(shop, "Cake").performClick();
        product(shop, "Cake").performClick();
        assertEquals("Items : 3", text(shop, R.id.txtItemCount));
        assertEquals("QR 9.0", text(shop, R.id.txtTotalAmount));
        product(shop, "Tea").performLongClick();
        assertEquals("Items : 2", text(shop, R.id.txtItemCount));
        click(shop, R.id.btnClearCart);
        assertEquals("QR 0.0", text(shop, R.id.txtTotalAmount));
        // Juice costs 1.2 and three of it show as QR 3.6.
        for (int i = 0; i < 3; i++) product(shop, "Juice").performClick();
        assertEquals("QR 3.6", text(shop, R.id.txtTotalAmount));
        click(shop, R.id.btnClearCart);

        // The cash sale takes Cake's only unit, so its card turns to Out of Stock and the cart
        // empties.
        assertEquals("Order placed", sell(shop, "CASH", "Cake", "Tea"));
        waitUntil(() -> outOfStock(shop, "Cake"));
        assertEquals("Items : 0", text(shop, R.id.txtItemCount));
    }

    @Test
    public void sellsOnAfterTheScreenIsRecreated() throws Exception {
        seedShop();
        openShop();
        ActivityController<CashierDashboard> controller = Robolectric.buildActivity(CashierDashboard.class).setup();
        waitUntil(() -> product(controller.get(), "Cake") != null);
        product(controller.get(), "Tea").performClick();
        controller.recreate();
        CashierDashboard shop = controller.get();
        waitUntil(() -> product(shop, "Cake") != null);
        product(shop, "Tea").performClick();
        // One item after a single tap means the Tea tapped before recreate was not kept in the
        // cart.
        assertEquals("Items : 1", text(shop, R.id.txtItemCount));
        click(shop, R.id.btnClearCart);
        // Clear also hides the quantity badge on the product card.
        assertEquals(View.GONE, product(shop, "Tea").findViewById(R.id.txtSelectedQuantity).getVisibility());
        assertEquals("Order placed", sell(shop, "CASH", "Cake"));
    }

    @Test
    public void menuOpensScreensAndSignsOut() throws Exception {
        seedShop();
        CashierDashboard shop = openShop();
        // Items and screens pair by index: each menu item must start the screen at the same
        // position.
        int[] items = {R.id.menu_orders, R.id.menu_batch, R.id.menu_register_student, R.id.menu_change_mobile, R.id.menu_replace_card, R.id.menu_logout};
        Class<?>[] screens = {CashierOrders.class, BatchOrdersActivity.class, RegisterStudentActivity.class, ChangeMobileNumberActivity.class, ReplaceCardActivity.class, LoginActivity.class};
        for (int i = 0; i < items.length; i++) {
            click(shop, R.id.btnMenu);
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // The popup's click listener is called directly with the item, as if the user chose
            // it.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        }
        // Logout, the last item, also finishes the dashboard.
        assertTrue(shop.isFinishing());
    }
}
