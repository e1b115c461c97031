/*
 * Shows stock changes of products, each row with an image, name, signed quantity, time and type.
 * setProductStocks swaps in the whole list, addProductStock puts one new entry at the top, and
 * addProductStocks appends a batch at the bottom. Each add tells the view only which rows changed,
 * so existing rows are not rebound needlessly.
 */
package com.velrelin.cashless.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrelin.cashless.Database.Models.ProductWaste.ProductWasteData;
import com.velrelin.cashless.R;

import java.util.ArrayList;
import java.util.List;

public class RemoveStockAdapter extends RecyclerView.Adapter<RemoveStockAdapter.RemoveStockViewHolder> {
    private Context mCxt;
    private List<ProductWasteData> productWasteModels = new ArrayList<>();
    public RemoveStockAdapter(Context mCxt)
    {
        this.mCxt=mCxt;
    }

    /**
     * Keeps the caller's list; the two add methods then change that same list.
     */
    public void setProductStocks(List<ProductWasteData> productWasteModels){
        this.productWasteModels =productWasteModels;
        notifyDataSetChanged();
    }

    public void addProductStock(ProductWasteData productWasteData){
        // Inserting at index 0 shifts every earlier row down by one: with 4 rows, the old row 0
        // becomes row 1 and the new entry is row 0.
        this.productWasteModels.add(0,productWasteData);
        notifyItemInserted(0);
    }

    public void addProductStocks(List<ProductWasteData> productWasteDataList){
        // With 15 entries and a batch of 5, rows 15 to 19 are reported as inserted.
        int previousSize = productWasteModels.size();
        productWasteModels.addAll(productWasteDataList);
        notifyItemRangeInserted(previousSize, productWasteDataList.size());
    }

    @NonNull
    @Override
    public RemoveStockAdapter.RemoveStockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCxt).inflate(R.layout.item_remove_stock,parent,false);
        return new  RemoveStockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RemoveStockAdapter.RemoveStockViewHolder holder, int position) {
        ProductWasteData productWasteData =productWasteModels.get(position);
        Glide.with(mCxt.getApplicationContext()).load(productWasteData.getProduct_image()).into(holder.imgProduct);
        holder.txtProductName.setText(productWasteData.getProduct_name());
        // A quantity of -3 is red and reads "-3 stocks"; 0 and above are green. Both branches set
        // a colour, so a recycled row does not keep the previous one.
        if(productWasteData.getStock_quantity()<0) {
            holder.txtStockQuantity.setTextColor(mCxt.getResources().getColor(R.color.red));
        } else {
            holder.txtStockQuantity.setTextColor(mCxt.getResources().getColor(R.color.green));
        }
        holder.txtStockQuantity.setText(productWasteData.getStock_quantity()+" stocks");
        holder.txtDateTime.setText(productWasteData.getCreated_at());
        holder.txtType.setText(productWasteData.getType());

    }

    @Override
    public int getItemCount() {
        return productWasteModels.size();
    }

    public class RemoveStockViewHolder extends RecyclerView.ViewHolder {
        private TextView txtProductName,txtStockQuantity,txtDateTime,txtType;
        private ImageView imgProduct;
        public RemoveStockViewHolder(@NonNull View itemView) {
            super(itemView);
            imgProduct=itemView.findViewById(R.id.imgProduct);
            txtProductName=itemView.findViewById(R.id.txtProductName);
            txtStockQuantity=itemView.findViewById(R.id.txtStockQuantity);
            txtDateTime=itemView.findViewById(R.id.txtDateTime);
            txtType=itemView.findViewById(R.id.txtType);
        }
    }
}
