/*
 * Lists a cashier's past orders in a RecyclerView, one row per OrderData, each with a button that
 * reprints that order. The constructor sets up the shared SunmiPrintHelperPast singleton with the
 * context before any row can be tapped. setOrderList swaps in a whole new list and redraws it. On
 * bind, each row's print button captures that row's OrderData and passes it to printOrder.
 * printOrder copies the fields into an OrderModel and gives it to the print helper.
 */
package com.velrelin.cashless.Adapters.Cashier;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Database.Models.Order.OrderData;
import com.velrelin.cashless.Database.Models.Order.OrderItemData;
import com.velrelin.cashless.Database.Models.Order.OrderModel;
import com.velrelin.cashless.R;
import com.velrelin.cashless.Utils.SunmiPrintHelperPast;

import java.util.List;

public class CashierOrderAdapter extends RecyclerView.Adapter<CashierOrderAdapter.OrderViewHolder> {

    /**
     * Used both to inflate rows and as the context handed to the print helper.
     */
    private Context context;
    /**
     * Held by reference, not copied, and read by getItemCount, so it must be non-null from
     * construction on.
     */
    private List<OrderData> orderList;
    public CashierOrderAdapter(Context context, List<OrderData> orderList) {
        this.context = context;
        this.orderList = orderList;
        // Runs once per adapter, so the printer service is set up before the first bind can attach
        // a print listener.
        SunmiPrintHelperPast.getInstance().initSunmiPrinterService(context);
    }
    public void setOrderList(List<OrderData> orderList) {
        this.orderList = orderList;
        // The whole list is replaced with no diff, so every row is redrawn.
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cashier_orders, parent, false);
        return new OrderViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        // The getter values are appended as they are; for example, tag id 1234 and order id 57
        // show as "Tag ID - #1234" and "OD57".
        OrderData orderData = orderList.get(position);
        holder.txtTagId.setText("Tag ID - #"+orderData.getPayment_tag_id());
        holder.txtOrderId.setText("OD"+orderData.getId());
        holder.txtOrderAmount.setText("QR "+orderData.getTotal_amount());

        holder.txtTime.setText(orderData.getCreated_at());
        holder.txtItemNames.setText(orderData.getItem_names());

        // The listener is set again on every bind, and the lambda captures this position's
        // orderData, so a recycled holder prints the order it shows now.
        holder.btnPrintOrder.setOnClickListener(view -> {
            printOrder(orderData);
        });
    }
    @Override
    public int getItemCount() {
        return orderList.size();
    }
    /**
     * Static, because it only caches the row's view lookups and needs no adapter state.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView txtTagId, txtOrderId, txtOrderAmount, txtTime, txtItemNames;
        Button btnPrintOrder;
        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTagId = itemView.findViewById(R.id.txtTagId);
            txtOrderId = itemView.findViewById(R.id.txtOrderId);
            txtOrderAmount = itemView.findViewById(R.id.txtOrderAmount);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtItemNames = itemView.findViewById(R.id.txtItemNames);
            btnPrintOrder = itemView.findViewById(R.id.btnPrintOrder);
        }
    }
    /**
     * The printed model carries tag id, total, order id and the order's items, which the printer
     * lists. The preformatted item text passed as the last argument is only logged, not printed.
     */
    private void printOrder(OrderData orderData) {
        // Builds a fresh request model per tap, so one print never shares state with another.
        OrderModel orderModel = new OrderModel();
        orderModel.setTag_id(orderData.getPayment_tag_id());
        orderModel.setTotal_amount(orderData.getTotal_amount());
        orderModel.setId(orderData.getId());
        orderModel.setItems(orderData.getItems());

        // A null or empty item list picks the fixed text "No items to display" as the summary.
        if (orderData.getItems() != null && !orderData.getItems().isEmpty()) {
            Log.d("OrderItemsCheck", "Items found in orderData: " + orderData.getItems().size());

            StringBuilder builder = new StringBuilder();
            for (OrderItemData item : orderData.getItems()) {
                String name = item.getProduct_name();
                int qty = item.getProduct_quantity();
                double price = item.getProduct_amount();
                // For example, name "Juice", quantity 2 and amount 3.5 append "Juice x 2 (QR3.5)"
                // plus a newline.
                builder.append(name)
                        .append(" x ")
                        .append(qty)
                        .append(" (QR")
                        .append(price)
                        .append(")\n");
            }

            String itemSummary = builder.toString();
            Log.d("OrderItemsCheck", "Final item summary: " + itemSummary);

            // The second argument is passed as null here and in the empty-items branch.
            SunmiPrintHelperPast.getInstance().printTransPast(context, null, orderModel, itemSummary);
        } else {
            Log.d("OrderItemsCheck", "No items found in orderData");
            SunmiPrintHelperPast.getInstance().printTransPast(context, null, orderModel, "No items to display");
        }
    }


}
