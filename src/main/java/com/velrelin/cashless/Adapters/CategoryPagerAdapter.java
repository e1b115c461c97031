/*
 * Turns lists of products into pages, each page a two-column grid of products. Each page is a
 * RecyclerView built in code. On each bind it gets a new CashierProductAdapter holding that page's
 * products and the same click listener, so a tap on any page reaches one handler.
 */
package com.velrelin.cashless.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Adapters.Cashier.CashierProductAdapter;
import com.velrelin.cashless.Database.Models.Product.Category;
import com.velrelin.cashless.Database.Models.Product.ProductData;

import java.util.List;

public class CategoryPagerAdapter extends RecyclerView.Adapter<CategoryPagerAdapter.CategoryPageViewHolder> {
    private Context context;
    private List<Category> categories;
    private List<List<ProductData>> pagedProducts; // Each item corresponds to a "page" of products
    private CashierProductAdapter.ProductClickEvents events;

    public CategoryPagerAdapter(Context context, List<List<ProductData>> pagedProducts, CashierProductAdapter.ProductClickEvents events) {
        this.context = context;
        this.categories = categories;
        this.pagedProducts = pagedProducts;
        this.events = events;
    }

    @NonNull
    @Override
    public CategoryPageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a RecyclerView for each page
        RecyclerView recyclerView = new RecyclerView(context);
        // Each page fills its parent in width and height, so one page takes up the whole pager
        // view.
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new CategoryPageViewHolder(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryPageViewHolder holder, int position) {
        // Initialize and populate the RecyclerView for the current page
        RecyclerView recyclerView = (RecyclerView) holder.itemView;
        // The layout manager and adapter are replaced on every bind, so a recycled page never
        // keeps the grid or products of the page it showed before.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        CashierProductAdapter adapter = new CashierProductAdapter(context, events);
        // The index into the outer list is the page number: with three inner lists, position 2
        // shows the third.
        List<ProductData> products = pagedProducts.get(position); // Get products for this page
        adapter.setProducts(products);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // An empty outer list gives no pages; an empty inner list gives a page with an empty grid.
        return pagedProducts.size(); // One item per page
    }

    static class CategoryPageViewHolder extends RecyclerView.ViewHolder {
        public CategoryPageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private boolean categoryExists(int categoryId) {
        for (Category category : categories) {
            if (category.getId() == categoryId) {
                return true; // Category already exists
            }
        }
        return false; // Category doesn't exist
    }
}
