/*
 * Shows the products a cashier can sell as a tappable grid and counts how many of each are picked.
 * A tap raises a product's selected quantity by one, up to its stock. A long press lowers it by
 * one, down to zero. After each change the row is redrawn and the whole list is sent to the
 * ProductClickEvents listener. The counts live on the ProductData objects themselves, so the list
 * the host passed in and getProducts show the same values, and resetProducts sets them back to
 * zero.
 */
package com.velrelin.cashless.Adapters.Cashier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Database.Models.Product.ProductData;
import com.velrelin.cashless.R;

import java.util.ArrayList;
import java.util.List;

public class CashierProductAdapter extends RecyclerView.Adapter<CashierProductAdapter.ProductViewHolder> {
    /**
     * Starts empty rather than null, so getItemCount works before setProducts is first called.
     */
    private List<ProductData> productDataList = new ArrayList<>();
    private Context mCxt;
    private ProductClickEvents productClickEvents;
    public CashierProductAdapter(Context mCxt, ProductClickEvents productClickEvents) {
        this.mCxt = mCxt;
        this.productClickEvents = productClickEvents;
    }
    public void setProducts(List<ProductData> products) {
        // Keeps the caller's list itself, so the click handlers below change the caller's
        // ProductData objects.
        productDataList = products;
        notifyDataSetChanged();
    }
    /**
     * Sets every product's selected quantity to zero and redraws all rows in one pass.
     */
    public void resetProducts() {
        for (int i = 0; i < productDataList.size(); i++) {
            productDataList.get(i).setSelected_quantity(0);
        }
        notifyDataSetChanged();
    }
    public List<ProductData> getProducts() {
        return productDataList;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mCxt).inflate(R.layout.item_cashier_product, viewGroup, false);
        return new ProductViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder productViewHolder, int i) {
        ProductData data = productDataList.get(i);

        if (data != null) {
            productViewHolder.txtProductName.setText(data.getProduct_name());
            // The price is rounded to a whole number and grouped, e.g. 1234.6 becomes 1235 and
            // shows as "QR 1,235".
            productViewHolder.txtProductPrice.setText("QR " + String.format("%,d", Math.round(data.getProduct_price())));

            // The quantity badge is shown only when at least one unit is picked, so unpicked cards
            // carry no "0".
            if (data.getSelected_quantity() > 0) {
                productViewHolder.txtSelectedQuantity.setVisibility(View.VISIBLE);
                productViewHolder.txtSelectedQuantity.setText(String.valueOf(data.getSelected_quantity()));
            } else {
                productViewHolder.txtSelectedQuantity.setVisibility(View.GONE);
            }

            // With stock above zero the label is hidden; at zero or below it reads "Out of Stock"
            // on the out-of-stock background.
            if (data.getStock_quantity() > 0) {
                productViewHolder.txtProductStock.setVisibility(View.GONE);
            } else {
                productViewHolder.txtProductStock.setText("Out of Stock");
                productViewHolder.txtProductStock.setBackgroundResource(R.drawable.bg_outstock);
                productViewHolder.txtProductStock.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public int getItemCount() {
        return productDataList.size();
    }
    /**
     * Not static, because its listeners read productDataList and call the adapter's notify
     * methods.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private CardView cardProduct;
        private TextView txtProductStock, txtProductName, txtProductPrice, txtSelectedQuantity;
        private ImageView imgProductImage;
        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            cardProduct = itemView.findViewById(R.id.cardProduct);
            txtProductStock = itemView.findViewById(R.id.txtProductStock);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductPrice = itemView.findViewById(R.id.txtProductPrice);
            txtSelectedQuantity = itemView.findViewById(R.id.txtSelectedQuantity);
            imgProductImage = itemView.findViewById(R.id.imgProductImage);
            cardProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips taps while the holder has no position, or when the position is past
                    // the end of a list just replaced by setProducts.
                    if ((getAdapterPosition() != RecyclerView.NO_POSITION) && (getAdapterPosition() < productDataList.size())) {
                        // The count can never go past stock; with stock 3, a selected count of 2
                        // goes to 3, a further tap does nothing, and a product with stock 0 can
                        // never be picked.
                        if (productDataList.get(getAdapterPosition()).getStock_quantity() > productDataList.get(getAdapterPosition()).getSelected_quantity()) {
                            productDataList.get(getAdapterPosition()).setSelected_quantity(productDataList.get(getAdapterPosition()).getSelected_quantity() + 1);
                            notifyItemChanged(getAdapterPosition());
                            // The listener gets the whole list, not the changed item, so it must
                            // read every product's selected quantity.
                            productClickEvents.onProductClick(productDataList);
                        }
                    }
                }
            });
            cardProduct.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if ((getAdapterPosition() != RecyclerView.NO_POSITION) && (getAdapterPosition() < productDataList.size())) {
                        // Decreases only from above zero, so the count never goes negative and no
                        // callback fires at zero.
                        if (productDataList.get(getAdapterPosition()).getSelected_quantity() > 0) {
                            productDataList.get(getAdapterPosition()).setSelected_quantity(productDataList.get(getAdapterPosition()).getSelected_quantity() - 1);
                            notifyItemChanged(getAdapterPosition());
                            productClickEvents.onProductLongClick(productDataList);
                        }
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // add one back.
                    return true;
                }
            });
        }
    }
    /**
     * Both callbacks get the adapter's live list after the change has been applied.
     */
    public interface ProductClickEvents {
        void onProductClick(List<ProductData> productDataList);
        void onProductLongClick(List<ProductData> productDataList);
    }
}
