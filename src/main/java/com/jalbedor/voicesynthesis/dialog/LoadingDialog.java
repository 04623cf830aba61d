package com.jalbedor.voicesynthesis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.jalbedor.voicesynthesis.R;

/**
 * A modal "加载中" dialog: it can't be cancelled by the user, only dismissed by its caller.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
