/*
 * Shows a list of refund entries built in initViews: 101 rows, with i running from 0 through 100,
 * each with fixed item text and button and product texts numbered by i, handed to an
 * SdkRefundAdapter on refundListView. No listeners are registered and processClick does nothing.
 */
package com.example.indofunsdk.ui;

import android.view.View;
import android.widget.ListView;

import com.example.indofunsdk.R;
import com.example.indofunsdk.base.SdkBaseActivity;
import com.example.indofunsdk.model.SdkRefundBean;

import java.util.ArrayList;
import java.util.List;

public class SdkRefundTipsActivity extends SdkBaseActivity {
    private final List<SdkRefundBean> items = new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.refund_tips;
    }

    @Override
    public void initViews() {
        // The bound is inclusive, so i goes 0, 1, …, 100 and the list ends with 101 entries.
        for (int i = 0; i <= 100; i++) {
            SdkRefundBean refundBean = new SdkRefundBean();
            refundBean.setButton_name("追加订单" + i);
            refundBean.setItem_name("订单支付时间: 2024-07-12");
            refundBean.setProduct_name("$" + i + "特别商品特别商品特别商品");
            items.add(refundBean);
        }
        ListView listView = findViewById(R.id.refundListView);
        listView.setAdapter(new SdkRefundAdapter(this, items));

    }

    @Override
    public void initListener() {

    }

    @Override
    public void processClick(View view) {

    }
}
