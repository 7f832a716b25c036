/*
 * Creates a centred loading dialog from a fixed layout and style. The Builder gathers the message
 * text and a flag for showing it. create() inflates a new view and returns a new dialog on each
 * call, without showing it.
 */
package com.example.indofunsdk.config;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.indofunsdk.R;

/**
 * 居中可配置化的loading框
 */
public class SdkLoadingDialog extends Dialog {

    public SdkLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        /**
         * The message is shown by default unless setShowMessage(false) is called.
         */
        private boolean isShowMessage = true;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            //需要展示的loading提示语
            return this;
        }

        public Builder setShowMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            //是否需要展示loading提示语
            return this;
        }
        /**
         * The builder's context is used both to inflate the layout and to create the dialog, so it
         * should be an activity context that can show a dialog.
         */
        public SdkLoadingDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.dialog_loading, null);
            SdkLoadingDialog dialog = new SdkLoadingDialog(context, R.style.MyDialogStyle);
            TextView tipTextView = layout.findViewById(R.id.tipTextView);
            // 提示文字
            if (isShowMessage) {
                // When the message was never set, setText receives null and the TextView shows
                // empty text.
                tipTextView.setText(message);
            } else {
                // GONE removes the text's space from the layout, leaving only the rest of the
                // loading layout.
                tipTextView.setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
