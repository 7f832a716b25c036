/*
 * Binds each centre item to a list row showing its icon, its name and a status label. The label
 * reads "careful" in red for the deleteAccount event and is blank for every other event.
 */
package com.example.indofunsdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.indofunsdk.R;
import com.example.indofunsdk.model.SdkCenterItem;

import java.util.ArrayList;

public class SdkCenterAdapter extends ArrayAdapter<SdkCenterItem> {
    private final Context context;
    private final SdkCenterItem[] items;

    public SdkCenterAdapter(Context context, ArrayList<SdkCenterItem> items) {
        super(context, R.layout.center_view_item, items);
        this.context = context;
        // Rows are read from this array, a snapshot of the list taken here, so getView sees the
        // items as they were at construction.
        this.items = items.toArray(new SdkCenterItem[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.center_view_item, parent, false);
        }
        ImageView socialIcon = rowView.findViewById(R.id.social_icon);
        TextView socialName = rowView.findViewById(R.id.social_name);
        TextView statusName = rowView.findViewById(R.id.social_status);
        // A recycled row may still carry the red colour of a deleteAccount row, so every bind
        // resets the colour to black before the switch.
        statusName.setTextColor(Color.BLACK);
        SdkCenterItem item = items[position];
        socialIcon.setImageResource(item.getIconResId());
        socialName.setText(item.getName());
        // Switching on a null event name throws NullPointerException, so every item needs a
        // non-null event name.
        switch (item.getEventName()){
            case "deleteAccount":
                statusName.setText("careful");
                statusName.setTextColor(Color.RED);
                break;
            default:
                statusName.setText("");
        }
        return rowView;
    }

    static class ViewHolder {
        ImageView socialIcon;
        TextView socialName;
        TextView statusName;
    }
}
