package com.velrelin.cashless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.peripheral.printer.SunmiPrinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest extends AppTestSupport {
    /** Two cash sales (Tea, Cake) and a card sale (Tea) in school 1. */
    static void sellThree() throws Exception {
        seedShop();
        CashierDashboard shop = openShop();
        assertEquals("Order placed", sell(shop, "CASH", "Tea"));
        assertEquals("Order placed", sell(shop, "CASH", "Cake"));
        assertEquals("Order placed", sell(shop, "CARD", "Tea"));
    }

    @Test
    public void ordersSearchByPaymentModeAndCsvReport() throws Exception {
        sellThree();
        signIn(ADMIN, ADMIN_PASSWORD);
        Orders screen = launch(Orders.class);
        waitForAnswers();
        ((CheckBox) screen.findViewById(R.id.checkNfc)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.checkCard)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.checkCash)).setChecked(false);
        click(screen, R.id.btnSearch);
        assertEquals("Select at least one payment mode to get orders", ShadowToast.getTextOfLatestToast());
        waitForAnswers();
        assertEquals("Orders : 0", text(screen, R.id.txtOrderCount));

        ((CheckBox) screen.findViewById(R.id.checkCash)).setChecked(true);
        click(screen, R.id.btnSearch);
        waitForAnswers();
        assertEquals("Orders : 2", text(screen, R.id.txtOrderCount));
        assertEquals("QR 7.0", text(screen, R.id.txtTotalAmount));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerOrders)).getAdapter().getItemCount());

        click(screen, R.id.imgBtnCsv);
        waitForToast("Orders report generated successfully");
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.velrelin.cashless.provider", uri.getAuthority());
        try (InputStream in = screen.getContentResolver().openInputStream(uri)) {
            String csv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(3, csv.split("\n").length);
            assertTrue(csv.contains("\"2\",\"Oak School\""));
            assertFalse(csv.contains("CARD"));
        }
    }

    @Test
    public void ordersLoadTheNextPageAtTheEnd() throws Exception {
        addSchool("Oak School");
        addUser(1, "cashier@example.com", "secret", false);
        addMasterProduct("Tea", "2");
        addProduct(1, "Tea", "2", "30");
        CashierDashboard shop = signIn("cashier@example.com", "secret");
        waitUntil(() -> product(shop, "Tea") != null);
        for (int i = 0; i < 21; i++) assertEquals("Order placed", sell(shop, "CASH", "Tea"));
        signIn(ADMIN, ADMIN_PASSWORD);
        Orders screen = launch(Orders.class);
        waitForAnswers();
        click(screen, R.id.btnSearch);
        waitForAnswers();
        RecyclerView list = screen.findViewById(R.id.recyclerOrders);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Orders : 21", text(screen, R.id.txtOrderCount));
        list.smoothScrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForAnswers();
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void cashierOrdersReprintShowsTheItems() throws Exception {
        seedShop();
        CashierDashboard shop = openShop();
        assertEquals("Order placed", sell(shop, "CASH", "Tea", "Tea", "Cake"));
        CashierOrders screen = launch(CashierOrders.class);
        RecyclerView list = screen.findViewById(R.id.recyclerOrders);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Tea x2, Cake x1", text(list.getChildAt(0), R.id.txtItemNames));
        int printedBefore = SunmiPrinterService.getPrinted().length();
        list.getChildAt(0).findViewById(R.id.btnPrintOrder).performClick();
        String printed = SunmiPrinterService.getPrinted().substring(printedBefore);
        assertTrue(printed, printed.contains("Order ID: 1\nItems:\n"));
        assertTrue(printed, printed.contains("Tea  2  2.0\nCake  1  5.0\n"));
        assertFalse(printed.contains("No items to display."));
    }

    @Test
    public void batchOrdersShowACardPerOrderAndPrintIt() throws Exception {
        sellThree();
        BatchOrdersActivity screen = launch(BatchOrdersActivity.class);
        ViewGroup cards = screen.findViewById(R.id.layoutOrdersContainer);
        waitUntil(() -> cards.getChildCount() == 3);
        ViewGroup newest = (ViewGroup) ((ViewGroup) cards.getChildAt(0)).getChildAt(0);
        String summary = ((TextView) newest.getChildAt(0)).getText().toString();
        assertTrue(summary, summary.startsWith("Order #3\nPayment: CARD\nAmount: QR 2.0\n"));
        assertTrue(summary, summary.endsWith("- 1 x Tea\n"));
        int printedBefore = SunmiPrinterService.getPrinted().length();
        newest.getChildAt(1).performClick();
        assertTrue(SunmiPrinterService.getPrinted().substring(printedBefore).startsWith(summary + "-----\n"));
    }
}
