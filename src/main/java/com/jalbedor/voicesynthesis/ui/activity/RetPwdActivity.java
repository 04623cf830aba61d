/*
 * Shows the "找回密码" screen with a back button and a phone field whose clear button empties it.
 * initViews must run before initData and initListener, because both use the views it binds. Only
 * the back and clear clicks are handled, and no request is sent.
 */
package com.jalbedor.voicesynthesis.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.base.BaseActivity;

public class RetPwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView toolbar_title;

    private EditText user_phone_edit;
    private RelativeLayout colse_img;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        toolbar_title = findViewById(R.id.toolbar_title);

        user_phone_edit = findViewById(R.id.user_phone_edit);
        colse_img = findViewById(R.id.colse_img);
    }

    @Override
    protected void initData() {
        iv_back.setVisibility(View.VISIBLE);
        toolbar_title.setText("找回密码");

    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        colse_img.setOnClickListener(this);

        user_phone_edit.addTextChangedListener(new TextWatcher() {
            //文本改变之前的事件
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            //文本改变过程中的事件
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including one that empties the field, shows the clear button; only the
                // clear click hides it.
                colse_img.setVisibility(View.VISIBLE);
            }

            //文本改变之后的事件
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.colse_img:
                user_phone_edit.setText("");
                // This follows setText because clearing the field fires onTextChanged, which would
                // otherwise leave the button visible.
                colse_img.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_retpwd;
    }
}
