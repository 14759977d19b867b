package com.hn.qingnai.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hn.qingnai.R;

/**
 *    desc   : 等待加载对话框（转圈 + 提示文字）
 */
public final class WaitDialog {

    private WaitDialog() {
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.base_wait_dialog);
            setCancelable(false);
            mMessageView = findViewById(R.id.base_wait_message);
        }

        /**
         * 设置提示文字，传空时只显示转圈
         */
        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            mMessageView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
            return this;
        }
    }
}
