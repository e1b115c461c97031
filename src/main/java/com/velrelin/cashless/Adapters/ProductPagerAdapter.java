package com.velrelin.cashless.Adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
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
    private final FragmentManager fragmentManager;
    private final long firstItemId = System.nanoTime();

    public ProductPagerAdapter(@NonNull FragmentActivity fragmentActivity,
                               List<List<ProductData>> pagedProductLists,
                               CashierProductAdapter.ProductClickEvents clickEvents,
                               int columnCount) {
        super(fragmentActivity);
        this.fragmentManager = fragmentActivity.getSupportFragmentManager();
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
        return fragment;
    }

    @Override
    public int getItemCount() {
        return pagedProductLists.size();
    }

    /**
     * Page ids start from the time that the adapter is made, so the pages that the pager restores
     * after the screen is recreated belong to no page of a new adapter; the pager drops them and
     * creates the pages again from these lists.
     */
    @Override
    public long getItemId(int position) {
        return firstItemId + position;
    }

    @Override
    public boolean containsItem(long itemId) {
        return itemId >= firstItemId && itemId < firstItemId + getItemCount();
    }

    // Method to get registered fragments
    public ProductPageFragment getRegisteredFragment(int position) {
        // The pager tags each fragment it adds with "f" and the page's id. Returns null for a page
        // whose fragment has not been created yet or was dropped.
        return (ProductPageFragment) fragmentManager.findFragmentByTag("f" + getItemId(position));
    }
}
