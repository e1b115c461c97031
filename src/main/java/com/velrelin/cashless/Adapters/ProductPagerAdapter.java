package com.velrelin.cashless.Adapters;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.velrelin.cashless.Adapters.Cashier.CashierProductAdapter;
import com.velrelin.cashless.Database.Models.Product.ProductData;
import com.velrelin.cashless.Fragments.ProductPageFragment;

import java.util.List;

/**
 * One ProductPageFragment per inner list of products.
 */
public class ProductPagerAdapter extends FragmentStateAdapter {
    private final List<List<ProductData>> pagedProductLists;
    private final CashierProductAdapter.ProductClickEvents clickEvents;
    private final int columnCount;
    private final SparseArray<ProductPageFragment> registeredFragments = new SparseArray<>();

    public ProductPagerAdapter(@NonNull FragmentActivity fragmentActivity,
                               List<List<ProductData>> pagedProductLists,
                               CashierProductAdapter.ProductClickEvents clickEvents,
                               int columnCount) {
        super(fragmentActivity);
        this.pagedProductLists = pagedProductLists;
        this.clickEvents = clickEvents;
        this.columnCount = columnCount;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Called by FragmentStateAdapter only when a page is first needed, or needed again after
        // its fragment was dropped.
        ProductPageFragment fragment = ProductPageFragment.newInstance(
                pagedProductLists.get(position),
                clickEvents,
                columnCount
        );
        // Each position holds the last fragment created for it. An entry is replaced only when
        // that page is created again.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return pagedProductLists.size();
    }

    // Method to get registered fragments
    public ProductPageFragment getRegisteredFragment(int position) {
        // Returns null for a page whose fragment has not been created yet.
        return registeredFragments.get(position);
    }
}
