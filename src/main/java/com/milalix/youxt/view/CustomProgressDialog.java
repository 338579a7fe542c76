/*
 * A Dialog in AlertDialogStyle whose layout, hint text and cancelability come from an optional
 * HintDialogHelper read once in onCreate, so setBuildHelper must be called before the dialog is
 * first created or shown.
 */
package com.milalix.youxt.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;

/**
 * 自定义进度框
 */
public class CustomProgressDialog extends Dialog {

    Context mContext;
    @Bind(R.id.loading_text)
    TextView loadingText;

    HintDialogHelper hintDialogHelper;

    public CustomProgressDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        this.mContext = context;
    }

    public void setBuildHelper(HintDialogHelper hintDialogHelper) {
        this.hintDialogHelper = hintDialogHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, or loading_text would not be found.
        setContentView(hintDialogHelper != null && hintDialogHelper.isWebPage() ? R.layout.loading_view_web : R.layout.loading_view);
        ButterKnife.bind(this);

        // Both branches show the text view; without hint text it keeps whatever text the chosen
        // layout gives it.
        if (hintDialogHelper != null && !TextUtils.isEmpty(hintDialogHelper.getHintText())) {
            loadingText.setText(hintDialogHelper.getHintText());
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingText.setVisibility(View.VISIBLE);
        }

        // Without a helper the Dialog default stays in place, which is cancelable.
        if (hintDialogHelper != null) {
            setCancelable(hintDialogHelper.isHintDialogCancelable());
        }

    }


    /**
     * Supplies the dialog's settings; each method is called only in onCreate.
     */
    public interface HintDialogHelper {

        /**
         * @desc 进度框的文本
         */
        String getHintText();


        /**
         * @desc 进度框是否可以取消
         */
        boolean isHintDialogCancelable();

        /**
         * @desc CustomProgressDialog 是否在web界面显示，如果是，则透明
         */
        boolean isWebPage();
    }
}
