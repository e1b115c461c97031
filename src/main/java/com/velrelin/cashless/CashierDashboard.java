/*
 * Loads the cashier's school products from the server and shows them on a ViewPager2 of grid
 * pages. The cart is the selected_quantity stored on each ProductData. Product taps come back
 * through the ProductClickEvents callbacks, which only redraw the item count and total from
 * productDataList. NFC payment turns on foreground dispatch and opens a scan dialog, and a tag
 * arriving in onNewIntent while that dialog shows sends the order; card and cash ask for
 * confirmation first. Every payment path builds the order from the same cart through getOrderModel
 * and submits it in markOrder, which reloads the products on success.
 */
package com.velrelin.cashless;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.velrelin.cashless.Adapters.Cashier.CashierProductAdapter;
import com.velrelin.cashless.Adapters.ProductPagerAdapter;
import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.Order.OrderItemData;
import com.velrelin.cashless.Database.Models.Order.OrderModel;
import com.velrelin.cashless.Database.Models.Order.OrderResponse;
import com.velrelin.cashless.Database.Models.Product.ProductData;
import com.velrelin.cashless.Database.Models.Product.ProductListResponse;
import com.velrelin.cashless.Database.Models.Product.ProductModel;
import com.velrelin.cashless.Fragments.ProductPageFragment;
import com.velrelin.cashless.Utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The cashier's screen: the school's products in pages of a grid, the cart kept from the
 * selections, and payment by NFC tag, card or cash.
 */
public class CashierDashboard extends AppCompatActivity implements CashierProductAdapter.ProductClickEvents {

    /**
     * Columns of the grid on each page; with PAGE_SIZE 9 a full page is three rows of three.
     */
    private static final int COLUMN_COUNT = 3;
    /**
     * Products per page; 20 products make pages of 9, 9 and 2.
     */
    private static final int PAGE_SIZE = 9;

    private ViewPager2 viewPagerProducts;
    private TextView txtItemCount, txtTotalAmount;
    private Button btnClearCart, btnPayNow, btnMenu;
    private ProgressDialog progressDialog;
    private PrefManager prefManager;
    private ApiInterface apiInterface;
    private ProductPagerAdapter productPagerAdapter;
    /**
     * Read by every cart total and order; setProducts replaces it with the objects of each new
     * response.
     */
    private List<ProductData> productDataList = new ArrayList<>();

    // Scan NFC
    private NfcAdapter nfcAdapter;
    /**
     * Brings the tag intent back to this same activity; SINGLE_TOP delivers it to onNewIntent
     * instead of starting a new instance.
     */
    private PendingIntent pendingIntent;
    /**
     * Filters for tech, NDEF and plain tag discovery.
     */
    private IntentFilter[] intentFiltersArray;
    /**
     * Tech lists the dispatch matches against a tag's technologies; here only NfcA.
     */
    private String[][] techListArray;
    /**
     * The scan dialog; onNewIntent accepts a tag only while it is showing.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_dashboard);
        initializeView();

        prefManager = PrefManager.getInstance(this);
        apiInterface = Database.getClient(this).create(ApiInterface.class);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait...");

        // null on devices without NFC; scanTag and onPause check for that.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_MUTABLE lets the system add the tag extras to the intent it sends back.
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE);
        intentFiltersArray = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
        };
        techListArray = new String[][]{new String[]{NfcA.class.getName()}};

        btnClearCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCart();
            }
        });

        btnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getItemCount sums quantities, so any selected unit lets the payment dialog open.
                if (getItemCount() == 0) {
                    Toast.makeText(CashierDashboard.this, "Select at least one product", Toast.LENGTH_SHORT).show();
                    return;
                }
                new AlertDialog.Builder(CashierDashboard.this)
                        .setTitle("Payment mode")
                        .setItems(new String[]{"NFC", "Card", "Cash"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Positions follow the array order: 0 NFC, 1 card, 2 cash.
                                if (i == 0) {
                                    scanTag();
                                } else {
                                    // Card and cash skip the tag read and go through a
                                    // confirmation dialog.
                                    confirmManualPayment(i == 1 ? "CARD" : "CASH");
                                }
                            }
                        })
                        .show();
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(CashierDashboard.this, btnMenu);
                popupMenu.inflate(R.menu.menu_cashier);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        return openMenuItem(menuItem.getItemId());
                    }
                });
                popupMenu.show();
            }
        });

        getProducts();
    }

    /**
     * Returns true when the id is handled and false for any other id, which PopupMenu then treats
     * as not consumed.
     */
    private boolean openMenuItem(int id) {
        if (id == R.id.menu_orders) {
            startActivity(new Intent(this, CashierOrders.class));
        } else if (id == R.id.menu_batch) {
            startActivity(new Intent(this, BatchOrdersActivity.class));
        } else if (id == R.id.menu_register_student) {
            startActivity(new Intent(this, RegisterStudentActivity.class));
        } else if (id == R.id.menu_change_mobile) {
            startActivity(new Intent(this, ChangeMobileNumberActivity.class));
        } else if (id == R.id.menu_replace_card) {
            startActivity(new Intent(this, ReplaceCardActivity.class));
        } else if (id == R.id.menu_logout) {
            MainActivity.logout(this);
        } else {
            return false;
        }
        return true;
    }

    private void getProducts() {
        ProductModel productModel = new ProductModel();
        // The school comes from stored preferences, not the intent, so this screen relies on a
        // school_id saved earlier.
        productModel.setSchool_id(prefManager.getInteger("school_id"));

        apiInterface.getCashierProducts(productModel).enqueue(new Callback<ProductListResponse>() {
            @Override
            public void onResponse(Call<ProductListResponse> call, Response<ProductListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            // Rebuilds the pages and the cart totals from the new list.
                            setProducts(response.body().getData());
                        } else {
                            Toast.makeText(CashierDashboard.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CashierDashboard.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CashierDashboard.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProductListResponse> call, Throwable t) {
                Toast.makeText(CashierDashboard.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Splits the products into pages of PAGE_SIZE. The pages hold the same ProductData objects,
     * so the selections made on any page are seen in productDataList.
     */
    private void setProducts(List<ProductData> products) {
        productDataList = products;
        List<List<ProductData>> pages = new ArrayList<>();
        // Example: 20 products give i = 0, 9 and 18, so the sublists span 0 to 9, 9 to 18 and 18
        // to 20.
        for (int i = 0; i < productDataList.size(); i += PAGE_SIZE) {
            // Each page is copied into its own ArrayList instead of keeping the subList view,
            // while still holding the same product objects.
            pages.add(new ArrayList<>(productDataList.subList(i, Math.min(i + PAGE_SIZE, productDataList.size()))));
        }
        productPagerAdapter = new ProductPagerAdapter(this, pages, this, COLUMN_COUNT);
        viewPagerProducts.setAdapter(productPagerAdapter);
        // The totals are redrawn from the new list.
        updateCart();
    }

    private void clearCart() {
        // Quantities live on the product objects, so zeroing them empties the cart on every page
        // at once.
        for (ProductData productData : productDataList) {
            productData.setSelected_quantity(0);
        }
        // The adapter is null before the first successful load.
        if (productPagerAdapter != null) {
            for (int i = 0; i < productPagerAdapter.getItemCount(); i++) {
                // A null fragment is skipped; the quantities are cleared on the data either way.
                ProductPageFragment fragment = productPagerAdapter.getRegisteredFragment(i);
                if (fragment != null) {
                    fragment.refreshAdapter();
                }
            }
        }
        updateCart();
    }

    /**
     * Counts units, not lines: 2 of one product and 3 of another give 5.
     */
    private int getItemCount() {
        int count = 0;
        for (ProductData productData : productDataList) {
            count += productData.getSelected_quantity();
        }
        return count;
    }

    /**
     * The sum of money kept to the cent, as shown and sent with the order.
     */
    private double getTotalAmount() {
        double total = 0;
        for (ProductData productData : productDataList) {
            total += productData.getSelected_quantity() * productData.getProduct_price();
        }
        // Rounds to two places: three items at 1.10 add up to 3.3000000000000003 as a double, and
        // Math.round(330.00000000000003) / 100.0 gives 3.3.
        return Math.round(total * 100) / 100.0;
    }

    private void updateCart() {
        txtItemCount.setText("Items : " + getItemCount());
        txtTotalAmount.setText("QR " + getTotalAmount());
    }

    /**
     * The selections are already on the shared product objects, so the list argument is not needed
     * to redraw the totals.
     */
    @Override
    public void onProductClick(List<ProductData> productDataList) {
        updateCart();
    }

    @Override
    public void onProductLongClick(List<ProductData> productDataList) {
        updateCart();
    }

    /**
     * Opens the scan dialog and waits for the student's tag in onNewIntent.
     */
    private void scanTag() {
        // Dispatch is turned on only when an NFC payment is chosen.
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListArray);
        } else {
            Toast.makeText(this, "NFC Hardware not available on Device", Toast.LENGTH_SHORT).show();
            return;
        }

        alertDialog = new AlertDialog.Builder(this).create();
        // The dialog supplies its own parent for the inflated view, so null is passed here.
        View customLayout = getLayoutInflater().inflate(R.layout.layout_payment_dialog, null);
        alertDialog.setView(customLayout);
        TextView cancelbtn = customLayout.findViewById(R.id.cancelbtn);
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; dispatch stays on until onPause, but onNewIntent
                // ignores tags once the dialog is gone.
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Foreground dispatch has to be turned off before the activity leaves the foreground.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Dispatch was turned off in onPause, so an open scan dialog could no longer receive a tag. It
     * is closed here and the user must tap Pay again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * A tag read while the scan dialog is open pays the order; the tag id is the NDEF record's
     * payload, as AddStudent reads it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A tag read while no scan dialog is open is ignored.
        if (alertDialog != null && alertDialog.isShowing()) {
            // Stays empty when the intent has no NDEF message, and then nothing is sent.
            String tagId = "";
            Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMessages != null && rawMessages.length > 0) {
                // Only the first message is read; with several records the last one's id wins,
                // since each pass overwrites tagId.
                for (NdefRecord record : ((NdefMessage) rawMessages[0]).getRecords()) {
                    tagId = AddStudent.tagId(record);
                }
            }
            // An empty id leaves the dialog open for another tap.
            if (!TextUtils.isEmpty(tagId)) {
                alertDialog.dismiss();
                // The order is built from the cart as it is when the tag is read.
                OrderModel orderModel = getOrderModel();
                orderModel.setTag_id(tagId);
                markOrder(apiInterface.markCashierOrder(orderModel));
            }
        }
    }

    private void confirmManualPayment(String paymentMode) {
        // The amount in the question is the same rounded total that getOrderModel sends.
        new AlertDialog.Builder(this)
                .setMessage("Collect QR " + getTotalAmount() + " by " + paymentMode + "?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The manual order sends its payment mode (CARD or CASH) as tag_id.
                        OrderModel orderModel = getOrderModel();
                        orderModel.setTag_id(paymentMode);
                        markOrder(apiInterface.markCashierManualOrder(orderModel));
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    private OrderModel getOrderModel() {
        List<OrderItemData> items = new ArrayList<>();
        for (ProductData productData : productDataList) {
            // Only products with a quantity become order lines; product_amount is the unit price,
            // not the line total, so 2 units at 4.5 send quantity 2 and amount 4.5.
            if (productData.getSelected_quantity() > 0) {
                OrderItemData item = new OrderItemData();
                item.setProduct_id(productData.getId());
                item.setProduct_quantity(productData.getSelected_quantity());
                item.setProduct_amount(productData.getProduct_price());
                item.setProduct_name(productData.getProduct_name());
                items.add(item);
            }
        }
        OrderModel orderModel = new OrderModel();
        orderModel.setUser_id(prefManager.getInteger("user_id"));
        orderModel.setSchool_id(prefManager.getInteger("school_id"));
        // The total is recomputed here, rounded to the cent like the displayed one.
        orderModel.setTotal_amount(getTotalAmount());
        orderModel.setItems(items);
        return orderModel;
    }

    /**
     * On success the cart is emptied and the products are loaded again for the new stock; a
     * refusal keeps the cart.
     */
    private void markOrder(Call<OrderResponse> call) {
        // The dialog was made not cancellable by an outside touch, so it stays up until a callback
        // dismisses it.
        progressDialog.show();
        call.enqueue(new Callback<OrderResponse>() {
            @Override
            public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            getProducts();
                        }
                        // The server message is shown for success and refusal alike.
                        Toast.makeText(CashierDashboard.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CashierDashboard.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CashierDashboard.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OrderResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(CashierDashboard.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Needs setContentView first; onCreate calls it before any listener or load touches the views.
     */
    private void initializeView() {
        viewPagerProducts = findViewById(R.id.viewPagerProducts);
        txtItemCount = findViewById(R.id.txtItemCount);
        txtTotalAmount = findViewById(R.id.txtTotalAmount);
        btnClearCart = findViewById(R.id.btnClearCart);
        btnPayNow = findViewById(R.id.btnPayNow);
        btnMenu = findViewById(R.id.btnMenu);
    }
}
