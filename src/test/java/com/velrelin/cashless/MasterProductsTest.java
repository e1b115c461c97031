/*
 * Covers the master product list and the school product screens. The first test shows a master
 * product and opens its edit form by tapping its row. It then opens the add form from the header,
 * and the two forms are told apart by whether a "type" extra is present. The second test takes a
 * school product through a refused empty add, an add, a quantity edit and a delete. After each
 * change it pauses and resumes the same Products controller so the list loads again.
 */
package com.velrelin.cashless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MasterProductsTest extends AppTestSupport {
    @Test
    public void listsMasterProductsAndOpensTheForm() throws Exception {
        signIn(ADMIN, ADMIN_PASSWORD);
        addMasterProduct("Juice", "3");
        MasterProduct screen = launch(MasterProduct.class);
        // The list fills in asynchronously, so rows are looked up only after the pending answers
        // have arrived.
        waitForAnswers();
        View juice = row(screen, R.id.recyclerProducts, R.id.txtProductName, "Juice");
        assertEquals("QR 3.0", ((TextView) juice.findViewById(R.id.txtDefaultPrice)).getText().toString());

        juice.performClick();
        AddMasterProduct edit = next(screen);
        assertEquals("Juice", text(edit, R.id.textProductName));
        // The edit form shows its delete button.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btnDelete).getVisibility());

        click(screen, R.id.txtAddMasterProduct);
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddMasterProduct.class.getName(), add.getComponent().getClassName());
        // The add form gets no "type" extra, unlike the edit path.
        assertNull(add.getStringExtra("type"));
    }

    /**
     * Returns the stock text of the row with this name. The row helper returns null when no row
     * matches, so a missing name fails here with a NullPointerException.
     */
    static String stock(Products screen, String name) {
        return ((TextView) row(screen, R.id.recyclerProducts, R.id.txtProductName, name).findViewById(R.id.txtProductStock)).getText().toString();
    }

    @Test
    public void addsEditsAndDeletesASchoolProduct() throws Exception {
        signIn(ADMIN, ADMIN_PASSWORD);
        addSchool("North");
        addMasterProduct("Juice", "3");
        AddProduct empty = launch(AddProduct.class, new Intent().putExtra("type", "ADD").putExtra("school_id", 1));
        // Submitting with no master product chosen is refused with a toast, before any product
        // exists.
        click(empty, R.id.btnAddProduct);
        waitForToast("Select master product");
        addProduct(1, "Juice", "2.5", "10");
        // The screen is built through a controller rather than launch, so the same screen can be
        // paused and resumed to reload after each edit.
        ActivityController<Products> controller = Robolectric.buildActivity(Products.class).setup();
        Products screen = controller.get();
        waitForAnswers();
        View juice = row(screen, R.id.recyclerProducts, R.id.txtProductName, "Juice");
        assertEquals("QR 2.5", ((TextView) juice.findViewById(R.id.txtProductPrice)).getText().toString());
        // Stock text is the quantity followed by " stocks", here 10.
        assertEquals("10 stocks", stock(screen, "Juice"));

        juice.performClick();
        waitForAnswers();
        // Tapping a row opens a fragment tagged "product", and its edit link opens AddProduct
        // filled in for that product.
        screen.getSupportFragmentManager().findFragmentByTag("product").requireView().findViewById(R.id.txtEditProduct).performClick();
        AddProduct edit = next(screen);
        assertEquals("10", text(edit, R.id.textProductQuantity));
        type(edit, R.id.textProductQuantity, "4");
        submit(edit, R.id.btnAddProduct);
        // Pausing and resuming the list makes it fetch again, so the edited quantity 4 replaces
        // 10.
        controller.pause().resume();
        waitForAnswers();
        assertEquals("4 stocks", stock(screen, "Juice"));

        row(screen, R.id.recyclerProducts, R.id.txtProductName, "Juice").performClick();
        waitForAnswers();
        screen.getSupportFragmentManager().findFragmentByTag("product").requireView().findViewById(R.id.txtEditProduct).performClick();
        // Delete goes through the same edit form, using its delete button.
        submit(next(screen), R.id.btnDelete);
        controller.pause().resume();
        waitForAnswers();
        // No row named Juice is left, so row returns null.
        assertNull(row(screen, R.id.recyclerProducts, R.id.txtProductName, "Juice"));
    }
}
