/*
 * Covers the school product list and its per-product sheet: filtering by name, adding stock,
 * editing, and opening the waste screen. It also covers the waste screen's quantity checks, its
 * stock count and its paged history. Two helpers drive these steps: one taps a row and waits for
 * the bottom sheet tagged "product", the other opens the waste dialog, types a quantity and saves.
 */
package com.velrelin.cashless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest extends AppTestSupport {
    /** Taps a product row and returns the bottom sheet it opens. */
    static View sheet(Products products, int row) {
        tapRow(products, R.id.recyclerProducts, row);
        // The sheet appears asynchronously, so the wait lasts until both the fragment and its view
        // exist.
        waitUntil(() -> {
            Fragment sheet = products.getSupportFragmentManager().findFragmentByTag("product");
            return sheet != null && sheet.getView() != null;
        });
        return products.getSupportFragmentManager().findFragmentByTag("product").requireView();
    }

    /**
     * Returns the dialog so callers can check whether it stayed open after a refused quantity.
     */
    static Dialog wasteDialog(ProductWaste waste, String quantity) {
        click(waste, R.id.txtRemoveWaste);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.textQuantity)).setText(quantity);
        dialog.findViewById(R.id.btnSave).performClick();
        return dialog;
    }

    @Test
    public void listsSearchesAndTheSheetAddsStockEditsAndOpensWaste() throws Exception {
        signIn(ADMIN, ADMIN_PASSWORD);
        addSchool("North");
        addMasterProduct("Tea", "2.5");
        addMasterProduct("Cake", "4");
        addProduct(1, "Tea", "3", "10");
        addProduct(1, "Cake", "4", "5");

        Products products = launch(Products.class);
        // Tea then Cake, in the order they were added.
        waitUntil(() -> column(products, R.id.recyclerProducts, R.id.txtProductName).equals(List.of("Tea", "Cake")));
        // The search ignores case, so "cA" keeps only Cake.
        type(products, R.id.textSearchProduct, "cA");
        waitUntil(() -> column(products, R.id.recyclerProducts, R.id.txtProductName).equals(List.of("Cake")));

        // Row 0 of the filtered list is Cake, with stock 5.
        View sheet = sheet(products, 0);
        assertEquals("5", ((TextView) sheet.findViewById(R.id.txtStockQuantity)).getText().toString());
        ((TextView) sheet.findViewById(R.id.textStock)).setText("99999999999");
        sheet.findViewById(R.id.btnSave).performClick();
        assertTrue(products.getSupportFragmentManager().findFragmentByTag("product").isAdded());
        ((TextView) sheet.findViewById(R.id.textStock)).setText("8");
        // Adding 8 to the stock of 5 gives 13.
        sheet.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> column(products, R.id.recyclerProducts, R.id.txtProductStock).equals(List.of("13 stocks")));
        type(products, R.id.textSearchProduct, "");
        waitUntil(() -> column(products, R.id.recyclerProducts, R.id.txtProductName).equals(List.of("Tea", "Cake")));
        // Clearing the search brings back both rows, and Cake keeps its new stock.
        assertEquals(List.of("10 stocks", "13 stocks"), column(products, R.id.recyclerProducts, R.id.txtProductStock));

        sheet(products, 1).findViewById(R.id.txtEditProduct).performClick();
        AddProduct edit = next(products);
        assertEquals("Cake", text(edit, R.id.textMasterProduct));
        assertEquals("13", text(edit, R.id.textProductQuantity));
        // A lone "." as price is refused with a toast.
        type(edit, R.id.textProductPrice, ".");
        click(edit, R.id.btnAddProduct);
        assertEquals("Enter a valid price and quantity", ShadowToast.getTextOfLatestToast());

        // With the search cleared, row 0 is Tea again, so the waste screen shows Tea's stock of
        // 10.
        sheet(products, 0).findViewById(R.id.txtAddWasteStock).performClick();
        ProductWaste waste = next(products);
        waitUntil(() -> text(waste, R.id.txtStockQuantity).equals("Quantity : 10"));
    }

    @Test
    public void wasteLowersStockOnTopAndHistoryLoadsPageByPage() throws Exception {
        signIn(ADMIN, ADMIN_PASSWORD);
        addSchool("North");
        addMasterProduct("Tea", "2.5");
        addProduct(1, "Tea", "3", "30");
        // Extras naming school 1 and product 1 (Tea). Each launch wraps a copy, so the two screens
        // never share one Intent.
        Intent tea = new Intent().putExtra("school_id", 1).putExtra("product_id", 1);

        ProductWaste waste = launch(ProductWaste.class, new Intent(tea));
        waitUntil(() -> text(waste, R.id.txtStockQuantity).equals("Quantity : 30"));
        // An empty quantity and one too big for an int both get the toast and leave the dialog
        // open. It is dismissed before the next try.
        assertTrue(wasteDialog(waste, "").isShowing());
        assertEquals("Enter quantity", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(wasteDialog(waste, "99999999999").isShowing());
        assertEquals("Enter quantity", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        wasteDialog(waste, "5");
        waitUntil(() -> text(waste, R.id.txtStockQuantity).equals("Quantity : 25"));
        // History lists the newest change first: the -5 waste, then the opening 30.
        waitUntil(() -> column(waste, R.id.recyclerProductWaste, R.id.txtStockQuantity).equals(List.of("-5 stocks", "30 stocks")));
        // Nineteen single-unit wastes take the stock from 25 down to 6. The history then holds 21
        // rows: the opening stock plus 20 wastes.
        for (int left = 24; left >= 6; left--) {
            String stock = "Quantity : " + left;
            wasteDialog(waste, "1");
            waitUntil(() -> text(waste, R.id.txtStockQuantity).equals(stock));
        }

        // 21 rows of history: the first page holds 20, the next comes when the list is scrolled to its end.
        // Dragged to its end before the first page came: that page is asked for once.
        ActivityController<ProductWaste> opening = Robolectric.buildActivity(ProductWaste.class, new Intent(tea)).create();
        ProductWaste reopened = opening.get();
        RecyclerView history = reopened.findViewById(R.id.recyclerProductWaste);
        // The list is dragged after create but before the first page arrives. That page must still
        // be asked for only once, giving 20 rows and no duplicates.
        history.smoothScrollBy(0, 100);
        opening.start().resume().visible();
        waitForAnswers();
        assertEquals(20, history.getAdapter().getItemCount());
        // Reaching row 19 loads the 21st row, the oldest one, which holds the opening "30 stocks".
        history.smoothScrollToPosition(19);
        waitUntil(() -> history.getAdapter().getItemCount() == 21);
        history.scrollToPosition(20);
        waitUntil(() -> column(reopened, R.id.recyclerProductWaste, R.id.txtStockQuantity).contains("30 stocks"));
    }
}
