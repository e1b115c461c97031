/*
 * Lists master products as rows with image, name, price and an active state, and reports a tapped
 * row through MasterProductEvents. setMasterProductList hands in the list, which the adapter keeps
 * by reference and redraws in full. Binding reads from that list, and the click handler reads from
 * it again at tap time.
 */
package com.velrelin.cashless.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductData;
import com.velrelin.cashless.R;

import java.util.ArrayList;
import java.util.List;

public class MasterProductAdapter extends RecyclerView.Adapter<MasterProductAdapter.MasterProductViewHolder> {
    private Context mCxt;
    private List<MasterProductData> masterProductDataList = new ArrayList<>();
    private MasterProductEvents masterProductEvents;
    public MasterProductAdapter(Context mCxt, MasterProductEvents masterProductEvents){
        this.mCxt=mCxt;
        this.masterProductEvents=masterProductEvents;
    }

    /**
     * The caller's list itself is kept, not a copy, so later changes to it show only after another
     * notify.
     */
    public void setMasterProductList(List<MasterProductData> masterProductDataList){
        this.masterProductDataList =masterProductDataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MasterProductAdapter.MasterProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(mCxt).inflate(R.layout.item_master_product,parent,false);
        return new MasterProductAdapter.MasterProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MasterProductAdapter.MasterProductViewHolder holder, int position) {
        MasterProductData masterProductData =masterProductDataList.get(position);
        if(masterProductData !=null){
            // Image loads are tied to the application context, so they are not cancelled along
            // with the screen that shows the list.
            Glide.with(mCxt.getApplicationContext()).load(masterProductData.getProduct_image()).into(holder.imgProduct);
            holder.txtProductName.setText(masterProductData.getProduct_name());
            // The price is joined unformatted after "QR ", so the text is whatever string form the
            // value has.
            holder.txtDefaultPrice.setText("QR "+masterProductData.getDefault_price());
            // Only an is_active of exactly 1 gets the white background; 0 or any other value gets
            // the grey one. Both branches set a colour, so a recycled row never keeps the last
            // one.
            if(masterProductData.getIs_active()==1) {
                holder.relProduct.setBackgroundColor(mCxt.getResources().getColor(R.color.white));
            }else{
                holder.relProduct.setBackgroundColor(mCxt.getResources().getColor(R.color.grey_stroke));
            }
        }
    }

    @Override
    public int getItemCount() {
        return masterProductDataList.size();
    }

    public class MasterProductViewHolder extends RecyclerView.ViewHolder {
        private TextView txtProductName,txtDefaultPrice;
        private ImageView imgProduct;
        private RelativeLayout relProduct;
        public MasterProductViewHolder(@NonNull View itemView) {
            super(itemView);
            relProduct=itemView.findViewById(R.id.relProduct);
            imgProduct=itemView.findViewById(R.id.imgProduct);
            txtProductName=itemView.findViewById(R.id.txtProductName);
            txtDefaultPrice=itemView.findViewById(R.id.txtDefaultPrice);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked again at tap time because a row can be tapped while
                    // it is being removed or rebound. At that moment it reports NO_POSITION or an
                    // index past the current list, and such taps are ignored.
                    if(getAdapterPosition() != RecyclerView.NO_POSITION && getAdapterPosition()<masterProductDataList.size()){
                        masterProductEvents.onMasterProductClicked(masterProductDataList.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Receives the tapped entry itself, not its position.
     */
    public interface MasterProductEvents{
        void onMasterProductClicked(MasterProductData masterProductData);
    }
}
