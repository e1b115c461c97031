/*
 * Loads the order summary list for the school id kept in preferences and shows one card per order,
 * each with a Print button that sends that order's receipt to the print helper. All the work
 * happens in the single asynchronous callback: it checks the response shape, builds a summary
 * string for each order, and captures that order's receipt text and a paper-feed string in the
 * button's listener. Nothing is kept in fields, so every card prints only what was built for it.
 */
package com.velrelin.cashless;

import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Utils.PrefManager;
import com.velrelin.cashless.Utils.SunmiPrintHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BatchOrdersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_orders);

        // Starts the print service connection early; the Print buttons check readiness, since it
        // may not be done by the time a card is tapped.
        SunmiPrintHelper.getInstance().initSunmiPrinterService(this);

        PrefManager prefManager = PrefManager.getInstance(this);
        int schoolId = prefManager.getInteger("school_id");

        LinearLayout layoutOrdersContainer = findViewById(R.id.layoutOrdersContainer);

        ApiInterface apiInterface = Database.getClient(this).create(ApiInterface.class);

        apiInterface.getAllOrdersSummary(schoolId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject root = response.body();
                    // A missing or non-array "data" only shows a toast and adds nothing to the
                    // screen.
                    if (!root.has("data") || !root.get("data").isJsonArray()) {
                        Toast.makeText(BatchOrdersActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    JsonArray dataArray = root.getAsJsonArray("data");
                    // An empty list adds one plain message view instead of cards.
                    if (dataArray.size() == 0) {
                        TextView message = new TextView(BatchOrdersActivity.this);
                        message.setText("No orders found.");
                        layoutOrdersContainer.addView(message);
                        return;
                    }

                    for (JsonElement element : dataArray) {
                        JsonObject order = element.getAsJsonObject();

                        // order_id, payment_id and total_amount fall back to 0, "N/A" and 0.0 when
                        // absent or JSON null.
                        int orderId = order.has("order_id") && !order.get("order_id").isJsonNull() ? order.get("order_id").getAsInt() : 0;
                        String paymentMode = order.get("payment_mode").getAsString();
                        String paymentId = order.has("payment_id") && !order.get("payment_id").isJsonNull() ? order.get("payment_id").getAsString() : "N/A";
                        double totalAmount = order.has("total_amount") && !order.get("total_amount").isJsonNull() ? order.get("total_amount").getAsDouble() : 0.0;
                        String timeOrder = order.get("time").getAsString();

                        StringBuilder summary = new StringBuilder();
                        summary.append("Order #").append(orderId).append("\n");

                        // Payment Info
                        summary.append("Payment: ").append(paymentMode);
                        // Since a missing payment_id becomes "N/A", this is skipped only when the
                        // server sends an empty string. Example: mode "CASH" with no id gives
                        // "Payment: CASH (N/A)".
                        if (!paymentId.isEmpty()) {
                            // Only the exact mode "NFC" puts the id on its own "Card ID" line.
                            if (paymentMode.equals("NFC")) {
                                summary.append("\nCard ID: ").append(paymentId);
                            } else {
                                summary.append(" (").append(paymentId).append(")");
                            }
                        }

                        // A double is appended as is, so 10 prints as "QR 10.0" and 12.5 as "QR
                        // 12.5".
                        summary.append("\nAmount: QR ").append(totalAmount).append("\n");
                        summary.append("Time: ").append(timeOrder).append("\n\n");

                        if (order.has("items") && order.get("items").isJsonArray()) {
                            JsonArray items = order.get("items").getAsJsonArray();
                            for (JsonElement itemEl : items) {
                                JsonObject item = itemEl.getAsJsonObject();
                                String productName = item.get("product_name").getAsString();
                                int quantity = item.get("quantity").getAsInt();

                                summary.append("- ").append(quantity).append(" x ").append(productName).append("\n");
                            }
                        }

                        // The printed copy gets a "-----" divider that the on-screen card does not
                        // show.
                        String printContent = summary.toString() + "-----\n";

                        // Paper feed after the receipt: one more line on D2 models
                        int feedLines = (Build.MODEL != null && Build.MODEL.toLowerCase().contains("d2")) ? 4 : 3;

// Build feed text once
                        StringBuilder feedBuilder = new StringBuilder();
                        // Example: 3 feed lines give ".\n.\n.\n", printed in a tiny font so the
                        // paper advances past the receipt.
                        for (int i = 0; i < feedLines; i++) {
                            feedBuilder.append(".\n");
                        }
                        // A new string is built per order so each listener captures its own copy.
                        final String feedText = feedBuilder.toString();  // ← Final for listener

                        // Create CardView
                        CardView card = new CardView(BatchOrdersActivity.this);
                        card.setCardElevation(6f);
                        card.setUseCompatPadding(true);
                        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Margins and padding are raw pixels, not density-scaled units.
                        cardParams.setMargins(0, 0, 0, 30);
                        card.setLayoutParams(cardParams);

                        LinearLayout inner = new LinearLayout(BatchOrdersActivity.this);
                        inner.setOrientation(LinearLayout.VERTICAL);
                        inner.setPadding(24, 24, 24, 24);

                        TextView tv = new TextView(BatchOrdersActivity.this);
                        tv.setText(summary.toString());  // original summary for display
                        tv.setTextSize(15);

                        Button btn = new Button(BatchOrdersActivity.this);
                        btn.setText("Print");
                        btn.setBackgroundColor(getResources().getColor(R.color.green));
                        btn.setTextColor(getResources().getColor(android.R.color.white));

                        // The lambda captures printContent and feedText from this iteration, so
                        // each button prints only its own order.
                        btn.setOnClickListener(v -> {
                            // Nothing is queued while the printer is not ready; the user has to
                            // tap again.
                            if (!SunmiPrintHelper.getInstance().isReady()) {
                                Toast.makeText(BatchOrdersActivity.this, "Printer not ready yet", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Main content
                            SunmiPrintHelper.getInstance().printText(
                                    printContent,
                                    26,              // text size
                                    true,
                                    false,
                                    ""
                            );

// Feed lines
                            if (!feedText.isEmpty()) {
                                // Font size 4 keeps the feed dots small; they mainly move the
                                // paper.
                                SunmiPrintHelper.getInstance().printTextWithFont(
                                        feedText,
                                        4,
                                        false,
                                        false
                                );
                            }

// Final "·"
                            SunmiPrintHelper.getInstance().printTextWithFont(
                                    "·\n",
                                    10,
                                    false,
                                    false
                            );
                        });

                        inner.addView(tv);
                        inner.addView(btn);
                        card.addView(inner);

                        // Cards are added in the order the server returned them.
                        layoutOrdersContainer.addView(card);
                    }
                } else {
                    // A non-2xx response or an empty body gives only a toast; the container stays
                    // empty.
                    Toast.makeText(BatchOrdersActivity.this, "Failed to load", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(BatchOrdersActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
