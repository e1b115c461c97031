/*
 * Shows one page of products as a grid in a RecyclerView. newInstance sets the products, the click
 * handler and the column count before the framework creates the view. onCreate replaces a null
 * list with an empty one. onViewCreated then builds a GridLayoutManager and a
 * CashierProductAdapter over that list. refreshAdapter lets the owner ask the grid to rebind once
 * the view exists.
 */
package com.velrelin.cashless.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Adapters.Cashier.CashierProductAdapter;
import com.velrelin.cashless.Database.Models.Product.ProductData;
import com.velrelin.cashless.R;

import java.util.ArrayList;
import java.util.List;

public class ProductPageFragment extends Fragment {

    private List<ProductData> products;
    /**
     * Two columns unless newInstance or setColumnCount gives another count before onViewCreated;
     * GridLayoutManager rejects a count below 1 with IllegalArgumentException.
     */
    private int columnCount = 2;
    /**
     * Null when the no-arg constructor was used, and handed to the adapter as is in onViewCreated.
     */
    private CashierProductAdapter.ProductClickEvents clickEvents;
    private CashierProductAdapter adapter;

    /**
     * Used when the framework restores a page after the screen is recreated. ProductPagerAdapter
     * drops such a page and creates it again with its products.
     */
    public ProductPageFragment() {
    }

    public ProductPageFragment(CashierProductAdapter.ProductClickEvents clickEvents) {
        this.clickEvents = clickEvents;
    }

    /**
     * Stores the reference without copying it. Only a view created afterwards picks it up; a later
     * call does not reach the adapter already built in onViewCreated.
     */
    public void setProducts(List<ProductData> products) {
        this.products = products;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public static ProductPageFragment newInstance(List<ProductData> products,
                                                 CashierProductAdapter.ProductClickEvents clickEvents,
                                                 int columnCount) {
        ProductPageFragment fragment = new ProductPageFragment(clickEvents);
        fragment.setProducts(products);
        fragment.setColumnCount(columnCount);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ensure products is never null
        if (products == null) {
            products = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView rv = view.findViewById(R.id.recyclerProductsInPage);

        // Safety check
        if (getContext() == null) return;

        // requireContext cannot throw here, because the check above returned early when there was
        // no context.
        rv.setLayoutManager(new GridLayoutManager(requireContext(), columnCount));

        adapter = new CashierProductAdapter(requireContext(), clickEvents);
        adapter.setProducts(products);
        rv.setAdapter(adapter);
    }

    /**
     * Does nothing until onViewCreated has built the adapter; notifyDataSetChanged then makes the
     * RecyclerView rebind all its visible items.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
