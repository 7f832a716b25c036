/*
 * Binds each SdkRefundBean from ArrayAdapter's list into a refund_item row, inflating only when
 * the ListView has no recycled view to offer. The Context is kept to reach the layout inflater.
 */
package com.example.indofunsdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.indofunsdk.R;
import com.example.indofunsdk.model.SdkRefundBean;

import java.util.List;

/**
 * Row adapter for the refund tips: product name, item name and a button labelled button_name.
 */
public class SdkRefundAdapter extends ArrayAdapter<SdkRefundBean> {
    private final Context context;

    public SdkRefundAdapter(Context context, List<SdkRefundBean> items) {
        super(context, R.layout.refund_item, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every view is looked up and rebound on each call, so a recycled row never keeps the
        // previous item's texts.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.refund_item, parent, false);
        }
        TextView productName = rowView.findViewById(R.id.refund_product_name);
        TextView itemName = rowView.findViewById(R.id.refund_item_name);
        Button button = rowView.findViewById(R.id.refund_button);
        // getItem reads, by position, the list passed to the constructor.
        SdkRefundBean item = getItem(position);
        productName.setText(item.getProduct_name());
        itemName.setText(item.getItem_name());
        button.setText(item.getButton_name());
        return rowView;
    }
}
