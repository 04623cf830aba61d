/*
 * Screen for binding a phone number. The skip button opens MainActivity and closes this screen,
 * the clear icon empties the phone field, and the submit button runs the checks in BindPhone. One
 * click handler routes every button by view id. A text watcher shows the clear icon whenever the
 * phone text changes.
 */
package com.jalbedor.voicesynthesis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbedor.voicesynthesis.MainActivity;
import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.base.BaseActivity;
import com.jalbedor.voicesynthesis.utils.ToastUtils;

public class BindUserPhoneActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private TextView save_btn;
    private TextView toolbar_title;
    private RelativeLayout colse_img;
    private TextView feedback_btn;
    private EditText user_phone_edit;
    private EditText code_edite_text;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bindpwd;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        toolbar_title = findViewById(R.id.toolbar_title);
        user_phone_edit = findViewById(R.id.user_phone_edit);
        code_edite_text = findViewById(R.id.code_edite_text);
        colse_img = findViewById(R.id.colse_img);
        save_btn = findViewById(R.id.save_btn);
        feedback_btn = findViewById(R.id.feedback_btn);
    }

    @Override
    protected void initData() {
        iv_back.setVisibility(View.VISIBLE);
        save_btn.setVisibility(View.VISIBLE);
        toolbar_title.setText("绑定手机号");
        // The toolbar's save button is reused here as the skip button, relabeled skip and
        // recolored.
        save_btn.setText("跳过");
        save_btn.setTextColor(getResources().getColor(R.color.select_tablayout_textbg));
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        colse_img.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        feedback_btn.setOnClickListener(this);
        user_phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon on every change, including a change that empties the field.
                colse_img.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.colse_img:
                // Clearing the text fires the watcher, which shows the icon again, so hiding it
                // must come after setText.
                user_phone_edit.setText("");
                colse_img.setVisibility(View.GONE);
                break;
            case R.id.save_btn:
                startActivity(new Intent(this,MainActivity.class));
                finish();
                break;
            case R.id.feedback_btn:
                BindPhone();
                break;
            default:
                break;
        }
    }


    /**
     * 绑定手机号
     * */
    public void BindPhone(){
        // Checks run in order and stop at the first failure with a toast: empty phone, then bad
        // format, then empty verification code. Input that passes all three produces no message.
        String phone = user_phone_edit.getText().toString();
        if (TextUtils.isEmpty(phone)){
            ToastUtils.showToast(BindUserPhoneActivity.this,"手机号码不能为空");
            return;
        }
        if (!isMobileNO(phone)) {
            ToastUtils.showToast(BindUserPhoneActivity.this,"手机号码格式不正确");
            return;
        }
        if (TextUtils.isEmpty(code_edite_text.getText().toString())){
            ToastUtils.showToast(BindUserPhoneActivity.this,"验证码不能为空");
        }
    }

    /**
     * 判断手机号码是否合理
     * @param mobileNums 手机号
     */
    public static boolean isMobileNO(String mobileNums) {
        // Empty or null input returns false before matches is reached, since TextUtils.isEmpty
        // accepts null.
        if (TextUtils.isEmpty(mobileNums))
            return false;
        else
            return mobileNums.matches("[1][34578]\\d{9}");
    }

}
