/*
 * Drives the master-product form as a signed-in admin against the test server. Adding without an
 * image is refused, and Tea is then added with an image and Cake without going through the
 * refusal. Tea is renamed with its image kept, then given a new image, then deleted. Each result
 * is read back through the master-product dropdown of the AddProduct form, so every check sees
 * what the server returns after the form closes.
 */
package com.velrelin.cashless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.google.gson.Gson;
import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddMasterProductTest extends AppTestSupport {
    /** The master products that AddProduct offers to pick from. */
    static List<MasterProductData> masters() {
        // AddProduct is opened only to read its master-product dropdown, with the same "ADD" and
        // school 1 extras that addProduct uses.
        AddProduct form = launch(AddProduct.class, new Intent().putExtra("type", "ADD").putExtra("school_id", 1));
        AutoCompleteTextView master = form.findViewById(R.id.textMasterProduct);
        // The adapter fills from the server's answer, so counting it earlier would return an empty
        // list.
        waitUntil(() -> master.getAdapter().getCount() > 0);
        List<MasterProductData> list = new ArrayList<>();
        for (int i = 0; i < master.getAdapter().getCount(); i++) list.add((MasterProductData) master.getAdapter().getItem(i));
        return list;
    }

    static AddMasterProduct edit(MasterProductData product) {
        // Edit mode takes the whole product as JSON, so the form gets the id and image of the
        // object passed in.
        return launch(AddMasterProduct.class, new Intent().putExtra("type", "EDIT").putExtra("product", new Gson().toJson(product)));
    }

    @Test
    public void addsEditsWithAndWithoutImageAndDeletes() throws Exception {
        signIn(ADMIN, ADMIN_PASSWORD);
        AddMasterProduct form = launch(AddMasterProduct.class);
        type(form, R.id.textProductName, "Tea");
        type(form, R.id.textProductPrice, "2.5");
        click(form, R.id.btnAddProduct);
        // A plain click, not submit: the form stays open when it refuses.
        assertEquals("Select product image", ShadowToast.getTextOfLatestToast());
        pickImage(form);
        submit(form, R.id.btnAddProduct);
        addMasterProduct("Cake", "4");

        // Index 0 is taken to be Tea because it was added first.
        MasterProductData tea = masters().get(0);
        assertEquals(2.5, tea.getDefault_price(), 0);
        AddMasterProduct rename = edit(tea);
        assertEquals("Tea", text(rename, R.id.textProductName));
        type(rename, R.id.textProductName, "Green Tea");
        submit(rename, R.id.btnAddProduct);
        MasterProductData renamed = masters().get(0);
        assertEquals("Green Tea", renamed.getProduct_name());
        // Saving without picking an image keeps the old image value.
        assertEquals(tea.getProduct_image(), renamed.getProduct_image());

        AddMasterProduct newImage = edit(renamed);
        pickImage(newImage);
        submit(newImage, R.id.btnAddProduct);
        assertNotEquals(tea.getProduct_image(), masters().get(0).getProduct_image());

        // Deleting the renamed Tea should leave only Cake.
        submit(edit(renamed), R.id.btnDelete);
        List<MasterProductData> left = masters();
        assertEquals(1, left.size());
        assertEquals("Cake", left.get(0).getProduct_name());
    }
}
