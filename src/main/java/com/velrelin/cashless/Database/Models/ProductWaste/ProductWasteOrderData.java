/*
 * Pairs a ProductWasteData record, held under the name product_stock, with its ProductData, so
 * both travel together in one object.
 */
package com.velrelin.cashless.Database.Models.ProductWaste;

import com.velrelin.cashless.Database.Models.Product.ProductData;

public class ProductWasteOrderData {
    private ProductWasteData product_stock;
    private ProductData product;

    public ProductWasteData getProduct_stock() {
        return product_stock;
    }

    public void setProduct_stock(ProductWasteData product_stock) {
        this.product_stock = product_stock;
    }

    public ProductData getProduct() {
        return product;
    }

    public void setProduct(ProductData product) {
        this.product = product;
    }
}
