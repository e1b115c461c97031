/*
 * Exercises the order screens. For the admin Orders screen it covers the search with payment-mode
 * check boxes, a start date picked under a Persian locale, the CSV export through a content
 * provider, paging 20 orders at a time, and the school and cashier filters. It also covers the
 * name filters of two autocomplete adapters when filter passes finish out of order. Finally it
 * covers the cashier's order list and the batch order cards, whose receipts are read back from
 * SunmiPrinterService.getPrinted. Sales are made on the cashier dashboard before signing in as
 * admin, so the orders exist when the admin screens load.
 */
package com.velrelin.cashless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sunmi.peripheral.printer.SunmiPrinterService;
import com.velrelin.cashless.Adapters.MasterProductNameAdapter;
import com.velrelin.cashless.Adapters.StudentNameAdapter;
import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductData;
import com.velrelin.cashless.Database.Models.Student.StudentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest extends AppTestSupport {
    /** Two cash sales (Tea, Cake) and a card sale (Tea) in school 1. */
    static void sellThree() throws Exception {
        seedShop();
        CashierDashboard shop = openShop();
        // Every sale must answer "Order placed". The two cash sales total QR 7.0 below and the
        // card Tea sale is QR 2.0, which puts Cake at QR 5.0.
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

        // Today picked as the start date on a device whose digits are Persian.
        Locale locale = Locale.getDefault();
        // The default locale is restored in finally, so later code sees the original locale even
        // if a step inside fails.
        try {
            Locale.setDefault(new Locale("fa"));
            click(screen, R.id.txtStartDate);
            Calendar today = Calendar.getInstance();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper lets the date-set callback run before the next search.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Locale.setDefault(locale);
        }
        click(screen, R.id.btnSearch);
        waitForAnswers();
        // Both cash orders are still found with today as the start date chosen under the Persian
        // locale.
        assertEquals("Orders : 2", text(screen, R.id.txtOrderCount));

        click(screen, R.id.imgBtnCsv);
        waitForToast("Orders report generated successfully");
        // The report is shared through a chooser that wraps an intent whose stream is a content
        // URI under the app's provider authority.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.velrelin.cashless.provider", uri.getAuthority());
        try (InputStream in = screen.getContentResolver().openInputStream(uri)) {
            String csv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The report follows the last search's filter: three lines and no CARD text. One line
            // holds the quoted fields "2" and "Oak School".
            assertEquals(3, csv.split("\n").length);
            assertTrue(csv.contains("\"2\",\"Oak School\""));
            assertFalse(csv.contains("CARD"));
        }
    }

    @Test
    public void ordersLoadTheNextPageAtTheEnd() throws Exception {
        // A Tea stock of 30 leaves room for the 21 sales below.
        addSchool("Oak School");
        addUser(1, "cashier@example.com", "secret", false);
        addMasterProduct("Tea", "2");
        addProduct(1, "Tea", "2", "30");
        CashierDashboard shop = signIn("cashier@example.com", "secret");
        waitUntil(() -> product(shop, "Tea") != null);
        // Twenty-one orders is one more than a page of 20, so exactly one order is left for the
        // second page.
        for (int i = 0; i < 21; i++) assertEquals("Order placed", sell(shop, "CASH", "Tea"));
        signIn(ADMIN, ADMIN_PASSWORD);
        Orders screen = launch(Orders.class);
        waitForAnswers();
        click(screen, R.id.btnSearch);
        waitForAnswers();
        RecyclerView list = screen.findViewById(R.id.recyclerOrders);
        // The first page holds 20 rows while the count already shows all 21.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Orders : 21", text(screen, R.id.txtOrderCount));
        // Search is tapped while the next page is on its way: the first page is shown alone.
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling past the end asks for the next page. The search tapped right after it must
        // drop that page, so the list still holds 20.
        list.smoothScrollBy(0, 100);
        click(screen, R.id.btnSearch);
        waitForAnswers();
        assertEquals(20, list.getAdapter().getItemCount());
        list.smoothScrollBy(0, 100);
        // Idling for three seconds lets the smooth scroll finish and the page request run, after
        // which the 21st order appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForAnswers();
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void ordersOfAnotherSchoolDropTheCashierPicked() throws Exception {
        // Orders are now split across two schools: three in school 1, and one in Elm School
        // (school 2) sold by its own cashier.
        sellThree();
        signIn(ADMIN, ADMIN_PASSWORD);
        addSchool("Elm School");
        addUser(2, "elm@example.com", "secret", false);
        addProduct(2, "Tea", "2", "10");
        CashierDashboard shop = signIn("elm@example.com", "secret");
        waitUntil(() -> product(shop, "Tea") != null);
        assertEquals("Order placed", sell(shop, "CASH", "Tea"));

        signIn(ADMIN, ADMIN_PASSWORD);
        Orders screen = launch(Orders.class);
        waitForAnswers();
        AutoCompleteTextView cashiers = screen.findViewById(R.id.autoCompleteSelectCashier);
        ((ArrayAdapter<?>) cashiers.getAdapter()).getFilter().filter("");
        waitUntil(() -> cashiers.getAdapter().getCount() == 1);
        ListView names = new ListView(screen);
        names.setAdapter(cashiers.getAdapter());
        cashiers.getOnItemClickListener().onItemClick(names, null, 0, 0);
        click(screen, R.id.btnSearch);
        waitForAnswers();
        // With that cashier picked, the three orders of school 1 are found.
        assertEquals("Orders : 3", text(screen, R.id.txtOrderCount));

        ((Spinner) screen.findViewById(R.id.spinnerSelectSchool)).setSelection(1, false);
        waitForAnswers();
        click(screen, R.id.btnSearch);
        waitForAnswers();
        assertEquals("Orders : 1", text(screen, R.id.txtOrderCount));
    }

    /**
     * On a device the filter's worker thread may run the pass for the second text before the UI
     * thread shows the first pass (Robolectric runs both at once); this replays that order.
     */
    static List<String> firstOfTwoQuickPasses(ArrayAdapter<?> adapter, String first, String second) throws Exception {
        Filter filter = adapter.getFilter();
        // performFiltering and publishResults are protected, so they are reached by reflection.
        // The second parameter type of publishResults is taken from the return type of
        // performFiltering.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        Method publish = Filter.class.getDeclaredMethod("publishResults", CharSequence.class, perform.getReturnType());
        perform.setAccessible(true);
        publish.setAccessible(true);
        // Replays this order: compute the first pass, compute the second, then publish the first
        // pass's results. The list shown must be the first pass's names.
        Object firstPass = perform.invoke(filter, first);
        perform.invoke(filter, second);
        publish.invoke(filter, first, firstPass);
        List<String> shown = new ArrayList<>();
        // convertResultToString gives the name each adapter shows for an item.
        for (int i = 0; i < adapter.getCount(); i++) shown.add(filter.convertResultToString(adapter.getItem(i)).toString());
        return shown;
    }

    @Test
    public void quickTypingShowsTheNamesOfEachPass() throws Exception {
        Gson gson = new Gson();
        ArrayList<StudentData> students = new ArrayList<>();
        ArrayList<MasterProductData> products = new ArrayList<>();
        for (String name : new String[]{"Ann", "Anna", "Bob"}) {
            // Gson builds each item with only its name field set.
            students.add(gson.fromJson("{\"student_name\":\"" + name + "\"}", StudentData.class));
            products.add(gson.fromJson("{\"product_name\":\"" + name + "\"}", MasterProductData.class));
        }
        Context screen = RuntimeEnvironment.getApplication();
        int row = android.R.layout.simple_dropdown_item_1line;
        // "an" matches Ann and Anna but not Bob, ignoring case. The "anna" pass computed in
        // between must not narrow the published list to Anna alone.
        assertEquals(List.of("Ann", "Anna"), firstOfTwoQuickPasses(new StudentNameAdapter(screen, row, students), "an", "anna"));
        assertEquals(List.of("Ann", "Anna"), firstOfTwoQuickPasses(new MasterProductNameAdapter(screen, row, products), "an", "anna"));
    }

    @Test
    public void cashierOrdersReprintShowsTheItems() throws Exception {
        seedShop();
        CashierDashboard shop = openShop();
        // One order holding Tea, Tea and Cake.
        assertEquals("Order placed", sell(shop, "CASH", "Tea", "Tea", "Cake"));
        CashierOrders screen = launch(CashierOrders.class);
        RecyclerView list = screen.findViewById(R.id.recyclerOrders);
        waitUntil(() -> list.getChildCount() == 1);
        // Repeated items are grouped with a count, in the order they first appear.
        assertEquals("Tea x2, Cake x1", text(list.getChildAt(0), R.id.txtItemNames));
        // Printed text builds up over the run, so only the text after the recorded length belongs
        // to this print.
        int printedBefore = SunmiPrinterService.getPrinted().length();
        list.getChildAt(0).findViewById(R.id.btnPrintOrder).performClick();
        String printed = SunmiPrinterService.getPrinted().substring(printedBefore);
        assertTrue(printed, printed.contains("Order ID: 1\nItems:\n"));
        // Each receipt line is a name, a quantity and a price: Tea 2 at 2.0, Cake 1 at 5.0.
        assertTrue(printed, printed.contains("Tea  2  2.0\nCake  1  5.0\n"));
        assertFalse(printed.contains("No items to display."));
    }

    @Test
    public void batchOrdersShowACardPerOrderAndPrintIt() throws Exception {
        sellThree();
        BatchOrdersActivity screen = launch(BatchOrdersActivity.class);
        ViewGroup cards = screen.findViewById(R.id.layoutOrdersContainer);
        waitUntil(() -> cards.getChildCount() == 3);
        // The newest order, #3 (the card sale), comes first. Its card's inner group holds the
        // summary text first and the print control second.
        ViewGroup newest = (ViewGroup) ((ViewGroup) cards.getChildAt(0)).getChildAt(0);
        String summary = ((TextView) newest.getChildAt(0)).getText().toString();
        assertTrue(summary, summary.startsWith("Order #3\nPayment: CARD\nAmount: QR 2.0\n"));
        assertTrue(summary, summary.endsWith("- 1 x Tea\n"));
        int printedBefore = SunmiPrinterService.getPrinted().length();
        newest.getChildAt(1).performClick();
        // Printing writes the same summary followed by a dashed separator.
        assertTrue(SunmiPrinterService.getPrinted().substring(printedBefore).startsWith(summary + "-----\n"));
    }
}
