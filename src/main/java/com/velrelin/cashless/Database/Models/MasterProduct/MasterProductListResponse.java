/*
 * Reply to the master product list request. MasterProduct passes data to its adapter only when
 * code is "SC_01".
 */
package com.velrelin.cashless.Database.Models.MasterProduct;

import java.util.List;

public class MasterProductListResponse {
    private String code;
    private String message;
    private List<MasterProductData> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<MasterProductData> getData() {
        return data;
    }
}
