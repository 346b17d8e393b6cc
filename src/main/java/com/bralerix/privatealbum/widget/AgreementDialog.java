/*
 * Non-cancelable first-run dialog that forces an agree or refuse choice, reported to
 * DialogListener together with the dialog itself. It also links to privacy policy and user
 * agreement pages, which open in WebViewActivity.
 */
package com.bralerix.privatealbum.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.activity.WebViewActivity;

/**
 * 首次启动的用户协议和隐私政策弹窗
 */
public class AgreementDialog extends Dialog implements View.OnClickListener {

    /**
     * Used to launch WebViewActivity from the link views.
     */
    private Context mContext;
    private DialogListener mListener;
    private String mRuleUrl;
    private String mAgreeUrl;

    public AgreementDialog(Context context, DialogListener listener) {
        super(context, R.style.ShareDialog);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        // 必须选择同意或拒绝
        setCancelable(false);
        findViewById(R.id.tv_agreement_agree).setOnClickListener(this);
        findViewById(R.id.tv_agreement_refuse).setOnClickListener(this);
    }

    /**
     * 设置隐私政策和用户协议的地址，show()之后调用
     */
    public void setUrlAndTitle(String ruleUrl, String agreeUrl) {
        // Works only after show, because the layout is set in onCreate, which show triggers.
        // Before that, the link views cannot be found, and until this runs they have no click
        // listener.
        mRuleUrl = ruleUrl;
        mAgreeUrl = agreeUrl;
        findViewById(R.id.tv_agreement_rule).setOnClickListener(this);
        findViewById(R.id.tv_agreement_user).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Agree and refuse both dismiss first and then notify; the two link views leave the dialog
        // open.
        if (id == R.id.tv_agreement_agree) {
            dismiss();
            mListener.onConfirmClick(this);
        } else if (id == R.id.tv_agreement_refuse) {
            dismiss();
            mListener.onCancelClick(this);
        } else if (id == R.id.tv_agreement_rule) {
            openWeb(mRuleUrl, "隐私政策");
        } else if (id == R.id.tv_agreement_user) {
            openWeb(mAgreeUrl, "用户协议");
        }
    }

    private void openWeb(String url, String title) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    public interface DialogListener {
        void onConfirmClick(Dialog dialog);

        void onCancelClick(Dialog dialog);
    }
}
