/*
 * Bottom sheet for one product. It reads a "position" int and a "product" JSON string from its
 * arguments and shows the product's stock quantity. It offers three actions: edit, record waste,
 * and save a new stock count. Each action calls the listener that onAttach takes from the host
 * context, then dismisses the sheet. onAttach runs before onCreateView, so the listener is set by
 * the time any button can be clicked.
 */
package com.velrelin.cashless.Utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrelin.cashless.Database.Models.Product.ProductData;
import com.velrelin.cashless.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

public class BottomSheetProduct extends BottomSheetDialogFragment {

    /**
     * The context the sheet attaches to must implement this; onAttach casts it and throws
     * ClassCastException otherwise.
     */
    public interface BottomSheetListener {
        void onEditClicked(ProductData productData, int pos);
        void onSaveClicked(ProductData productData, int pos, int stock_quantity);
        void onProductWasteClicked(ProductData productData);
    }

    private BottomSheetListener bottomSheetListener;

    /**
     * Empty product kept when the arguments carry no product string, so the buttons still have an
     * object to pass on.
     */
    ProductData productData = new ProductData();
    int pos = -1;

    public BottomSheetProduct() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_stocks, container, false);

        TextView txtStockQuantity = view.findViewById(R.id.txtStockQuantity);
        TextView txtEditProduct = view.findViewById(R.id.txtEditProduct);
        EditText textStock = view.findViewById(R.id.textStock);
        Button btnSave = view.findViewById(R.id.btnSave);
        TextView txtAddWasteStock = view.findViewById(R.id.txtAddWasteStock);

        if (getArguments() != null) {
            // Bundle.getInt returns 0, not -1, when the "position" key is missing, so pos stays -1
            // only when there are no arguments at all.
            pos = getArguments().getInt("position");
            String data = getArguments().getString("product");
            Gson gson = new Gson();

            if (!TextUtils.isEmpty(data)) {
                // Gson rebuilds the product from the JSON the caller put under "product"; a
                // malformed string makes fromJson throw JsonSyntaxException while the view is
                // built.
                this.productData = gson.fromJson(data, ProductData.class);
            }
            // Set only when arguments exist; otherwise the quantity view keeps whatever text the
            // layout gives it.
            txtStockQuantity.setText(String.valueOf(productData.getStock_quantity()));
        }

        txtEditProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The product and position from the arguments go back unchanged, so the host can
                // tell which list entry to edit.
                bottomSheetListener.onEditClicked(productData, pos);
                dismiss();
            }
        });

        txtAddWasteStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetListener.onProductWasteClicked(productData);
                dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(textStock.getText().toString())) {
                    Integer stock = 0;
                    try {
                        // Example: "25" parses to 25 and is sent on; "-5" parses but is dropped by
                        // the check below; "3000000000" is beyond int range and leaves stock at 0.
                        stock = Integer.parseInt(textStock.getText().toString());
                    } catch (NumberFormatException e) {
                        // A figure too large for an int counts as no stock.
                    }
                    // Only a positive count is passed on. Zero, negative or unreadable input leaves
                    // the sheet open with nothing sent.
                    if (stock > 0) {
                        bottomSheetListener.onSaveClicked(productData, pos, stock);
                        dismiss();
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // The cast targets the attaching context, so the host Activity, not a parent fragment,
            // must implement BottomSheetListener.
            bottomSheetListener = ((BottomSheetListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "must implement BottomSheetListener");
        }
    }

}
