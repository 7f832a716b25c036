/*
 * Holds one row's three texts as SdkRefundAdapter binds them: product_name and item_name fill two
 * TextViews, and button_name labels the row's button. The setters let rows be built in code as
 * well as parsed.
 */
package com.example.indofunsdk.model;

/**
 * One row of the refund tips list.
 */
public class SdkRefundBean {
    private String button_name;
    private String item_name;
    private String product_name;

    public String getButton_name() {
        return button_name;
    }

    public void setButton_name(String button_name) {
        this.button_name = button_name;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
