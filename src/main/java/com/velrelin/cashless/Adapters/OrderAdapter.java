/*
 * Shows orders as rows of id, student, time, amount, payment mode, cashier and extra notes.
 * setOrders swaps in a whole list. addOrders appends a further batch to that same list and
 * announces only the new rows, so rows already shown are not rebound.
 */
package com.velrelin.cashless.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Database.Models.Order.OrderData;
import com.velrelin.cashless.R;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
    private Context mCxt;
    private List<OrderData> orderDataList = new ArrayList<>();

    public OrderAdapter(Context mCxt){
        this.mCxt=mCxt;
    }

    public void setOrders(List<OrderData> orderDataList){
        this.orderDataList =orderDataList;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list the adapter draws from, so changes made through it show only after a
     * notify.
     */
    public List<OrderData> getOrders(){
        return this.orderDataList;
    }

    /**
     * For example, with 20 orders shown and 10 more arriving, rows 20 to 29 are reported as
     * inserted and rows 0 to 19 stay as they are. The new orders go into the list last passed to
     * setOrders.
     */
    public void addOrders(List<OrderData> orders) {
        // Get the current size of the data list
        int previousSize = orderDataList.size();
        // Add the new orders to the list
        orderDataList.addAll(orders);
        // Notify the adapter that the items were inserted
        notifyItemRangeInserted(previousSize, orders.size());
    }

    @NonNull
    @Override
    public OrderAdapter.OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(mCxt).inflate(R.layout.item_order,parent,false);
        return new OrderAdapter.OrderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        OrderData orderData=orderDataList.get(position);
        // Only a positive student id is shown; 0 or less leaves the line empty. The else branch
        // clears text that a recycled row may still hold.
        if(orderData.getStudent_id()>0){
            holder.txtStudentID.setText("Student ID : "+orderData.getStudent_id());
        } else {
            holder.txtStudentID.setText("");
        }
        holder.txtOrderID.setText("Order ID : "+orderData.getId());
        holder.txtDateTime.setText(orderData.getCreated_at());
        // The amount follows "QR " unformatted, as in the product lists.
        holder.txtAmount.setText("QR "+orderData.getTotal_amount());
        holder.txtMode.setText(orderData.getPayment_mode());
        holder.txtCashierName.setText("Cashier - "+orderData.getCashier_name());
        holder.txtExtras.setText(orderData.getExtras());
    }

    @Override
    public int getItemCount() {
        return orderDataList.size();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView txtOrderID,txtCashierName,txtStudentID,txtAmount,txtDateTime,txtMode,txtExtras;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            txtOrderID=itemView.findViewById(R.id.txtOrderID);
            txtCashierName=itemView.findViewById(R.id.txtCashierName);
            txtStudentID=itemView.findViewById(R.id.txtStudentID);
            txtAmount=itemView.findViewById(R.id.txtAmount);
            txtDateTime=itemView.findViewById(R.id.txtDateTime);
            txtMode=itemView.findViewById(R.id.txtMode);
            txtExtras=itemView.findViewById(R.id.txtExtras);
        }
    }
}
