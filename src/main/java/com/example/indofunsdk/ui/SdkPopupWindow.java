/*
 * Builds a focusable, full-width pop-up around a ListView whose adapter binds each saved account
 * to a row. The pop-up only reports taps and remove requests; it never changes the list itself, so
 * removal is left to the listener.
 */
package com.example.indofunsdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.indofunsdk.R;
import com.example.indofunsdk.callback.RemoveUserinfoListner;
import com.example.indofunsdk.model.SdkAccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of the saved accounts under the login screen's account field. A tap on a row goes to
 * the item listener; a row's remove control goes to the RemoveUserinfoListner with the list.
 */
public class SdkPopupWindow<T extends SdkAccountInfo> extends PopupWindow {

    public SdkPopupWindow(Context context, List<T> data, AdapterView.OnItemClickListener itemClickListener,
                          RemoveUserinfoListner removeUserinfoListner) {
        // Inflated with no parent, so the size comes from the MATCH_PARENT width and WRAP_CONTENT
        // height given here. true makes the window focusable, which together with
        // outside-touchable lets a touch outside close it.
        super(LayoutInflater.from(context).inflate(R.layout.popup_account, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A null list becomes an empty one, so the pop-up opens with no rows instead of failing in
        // the adapter.
        List<T> items = data == null ? new ArrayList<>() : data;
        ListView listView = getContentView().findViewById(R.id.account_list);
        listView.setAdapter(new ArrayAdapter<T>(context, R.layout.popup_account_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View rowView = convertView;
                // Recycled rows are reused, so the text and the remove listener are set again on
                // every call, not only when a row is first inflated.
                if (rowView == null) {
                    rowView = LayoutInflater.from(context).inflate(R.layout.popup_account_item, parent, false);
                }
                TextView accountText = rowView.findViewById(R.id.account_item_text);
                accountText.setText(items.get(position).getAccount());
                rowView.findViewById(R.id.account_item_remove).setOnClickListener(
                        v -> removeUserinfoListner.removeuserinfosuccess(position, (List<SdkAccountInfo>) items));
                return rowView;
            }
        });
        listView.setOnItemClickListener(itemClickListener);
        setOutsideTouchable(true);
    }
}
