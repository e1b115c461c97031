/*
 * Shows products as rows with name, price, stock and image, and reports a tap with both the
 * product and its position. The position lets the listener later hand an edited product back
 * through updateProduct. That call redraws just that row, whereas setProducts replaces the whole
 * list.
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
import com.velrelin.cashless.Database.Models.Product.ProductData;
import com.velrelin.cashless.R;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder>{
    private Context mCxt;
    private List<ProductData> productDataList = new ArrayList<>();
    private ProductClickEvents productClickEvents;
    public ProductAdapter(Context mCxt,ProductClickEvents productClickEvents){
        this.mCxt=mCxt;
        this.productClickEvents=productClickEvents;
    }

    /**
     * Keeps the caller's list itself; updateProduct later writes into this same list.
     */
    public void setProducts(List<ProductData> productDataList){
        this.productDataList =productDataList;
        notifyDataSetChanged();
    }

    /**
     * The position must lie between 0 and size minus 1, or List.set throws. For example,
     * updateProduct(p, 3) replaces the fourth product and rebinds only row 3.
     */
    public void updateProduct(ProductData productDataUpdated, int position){
        this.productDataList.set(position,productDataUpdated);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCxt).inflate(R.layout.item_product,parent,false);
        return new  ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        ProductData productData =productDataList.get(position);
        holder.txtProductName.setText(productData.getProduct_name());
        holder.txtProductPrice.setText("QR "+productData.getProduct_price());
        // A stock of 5 reads "5 stocks"; zero and negative counts are shown the same way.
        holder.txtProductStock.setText(productData.getStock_quantity()+" stocks");
        // Glide fetches the image off the UI thread and sets it into the row's ImageView when it
        // is done.
        Glide.with(mCxt.getApplicationContext()).load(productData.getProduct_image()).into(holder.imgProductImage);
    }

    @Override
    public int getItemCount() {
        return productDataList.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView txtProductName,txtProductStock,txtProductPrice;
        private ImageView imgProductImage;
        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            txtProductName=itemView.findViewById(R.id.txtProductName);
            txtProductStock=itemView.findViewById(R.id.txtProductStock);
            txtProductPrice=itemView.findViewById(R.id.txtProductPrice);
            imgProductImage=itemView.findViewById(R.id.imgProductImage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time because a row being removed or rebound reports
                    // NO_POSITION or an index beyond the list; such taps are ignored.
                    if(getAdapterPosition() != RecyclerView.NO_POSITION && getAdapterPosition()<productDataList.size()){
                        productClickEvents.onProductClicked(productDataList.get(getAdapterPosition()),getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface ProductClickEvents{
        void onProductClicked(ProductData productData,int position);
    }
}
