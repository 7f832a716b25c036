/*
 * Confirmation dialog for deleting an account. It offers cancel and confirm buttons. Its layout
 * and view ids are looked up by resource name through SdkResoureUtil, so the named resources must
 * exist at runtime. Cancel only closes the dialog, while confirm closes it and then calls the
 * DeleteAccountlistener passed to the constructor.
 */
package com.example.indofunsdk.config;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.indofunsdk.callback.DeleteAccountlistener;

/**
 * 删除账号提示框
 */
public class SdkDeleteAccountDialog extends Dialog {


    private Context context;
    private RelativeLayout cancel, confirm;
    private TextView accounttext;
    private String account;
    private DeleteAccountlistener deleteaccountlistener;

    /**
     * The account string is kept in a field, but the view code below never displays it.
     */
    public SdkDeleteAccountDialog(Context context, String acc, DeleteAccountlistener deleteaccountlistener) {
        super(context);
        this.context = context;
        this.account = acc;
        this.deleteaccountlistener = deleteaccountlistener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window settings are applied inside onCreate because requestFeature must run before
        // any content is set; calling it after setContentView makes Android throw.
        getWindow().setBackgroundDrawableResource(android.R.color.background_light);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is found by its name, "delete_account_dialog", rather than by a generated R
        // constant, and it is inflated with no parent view.
        setContentView(inflater.inflate(SdkResoureUtil.getComponentsLayoutId(context, "delete_account_dialog"), null));
        initview();
    }


    /**
     * This must run after setContentView, because findViewById returns null before the content
     * exists and the click listeners would then fail.
     */
    private void initview() {
        cancel = findViewById(SdkResoureUtil.getId(context, "deleteaccount_cancel"));
        confirm = findViewById(SdkResoureUtil.getId(context, "deleteaccount_confirm"));
        accounttext = findViewById(SdkResoureUtil.getId(context, "deleteaccount_text"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so it is already closed by the
                // time the deletion callback fires. The listener given to the constructor must be
                // non-null.
                dismiss();
                deleteaccountlistener.deleteaccountsuccess();

            }
        });
    }


}
