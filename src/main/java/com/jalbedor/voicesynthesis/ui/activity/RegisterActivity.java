/*
 * Drives a phone-number sign-up screen: the user enters a number, asks for a verification code,
 * types the code and submits both to the account server. initViews binds the widgets, and initData
 * and initListener then use those fields, so initViews has to run first. onClick dispatches by
 * view id: the code button starts a countdown and calls getPhoneVCode, and the submit button goes
 * through userPhoneLogin, which validates both fields before calling PhoneLogin. On a reply with
 * code 200, PhoneLogin stores the returned profile and a login flag through SharedPUtils and
 * closes the screen.
 */
package com.jalbedor.voicesynthesis.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.base.BaseActivity;
import com.jalbedor.voicesynthesis.bean.HttpResoneBean;
import com.jalbedor.voicesynthesis.bean.UserBean;
import com.jalbedor.voicesynthesis.utils.AppUtils;
import com.jalbedor.voicesynthesis.utils.Cons;
import com.jalbedor.voicesynthesis.utils.CountDownTimerUtils;
import com.jalbedor.voicesynthesis.utils.SharedPUtils;
import com.jalbedor.voicesynthesis.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView toolbar_title;

    private EditText user_phone_edit;
    private RelativeLayout colse_img;

    private TextView vcode_btn;
    private TextView feedback_btn;
    private EditText code_edite_text;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        toolbar_title = findViewById(R.id.toolbar_title);

        user_phone_edit = findViewById(R.id.user_phone_edit);
        colse_img = findViewById(R.id.colse_img);

        vcode_btn = findViewById(R.id.vcode_btn);
        feedback_btn = findViewById(R.id.feedback_btn);

        code_edite_text = findViewById(R.id.code_edite_text);
    }

    @Override
    protected void initData() {
        iv_back.setVisibility(View.VISIBLE);
        toolbar_title.setText("新用户注册");
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        colse_img.setOnClickListener(this);

        vcode_btn.setOnClickListener(this);
        feedback_btn.setOnClickListener(this);

        user_phone_edit.addTextChangedListener(new TextWatcher() {
            //文本改变之前的事件
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            //文本改变过程中的事件
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the number, including one that empties it, shows the clear button;
                // only the clear click hides it again.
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
                // This must come after setText, because clearing the field fires onTextChanged,
                // which would otherwise make the button visible again.
                colse_img.setVisibility(View.GONE);
                break;
            case R.id.vcode_btn:
                String phone = user_phone_edit.getText().toString();
                // A blank number stops here, so neither the countdown nor the code request
                // happens.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(this, "手机号码不能为空");
                    return;
                }
                //倒计时
                new CountDownTimerUtils(vcode_btn, 60 * 1000, 1000, this).start();
                // The countdown above is started with 60 * 1000 = 60000 and 1000 before this
                // request is sent, so it runs even if the request later fails.
                getPhoneVCode(phone);
                break;
            case R.id.feedback_btn:
                userPhoneLogin();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * The phone is checked before the code, so when both are empty only the phone message appears.
     * Neither value is trimmed, so a field holding only spaces passes the check.
     */
    public void userPhoneLogin() {
        String phone = user_phone_edit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "手机号码不能为空");
            return;
        }
        String code = code_edite_text.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(this, "验证码不能为空");
            return;
        }
        PhoneLogin(phone,code);
    }

    private void PhoneLogin(String phone, String code) {
        // The form sends the number and code, plus the app's version name and package name from
        // AppUtils.
        Map<String, String> params = new HashMap<>();
        params.put("Mobile", phone);
        params.put("Vcode", code);
        params.put("Version", AppUtils.getVersionName(this));
        params.put("pkgName", AppUtils.getPackageName(this));

        OkHttpUtils.post().url(Cons.getAccountServer(this) + "/user/MobileRegistOrLogin")
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // This is also called from onResponse when parsing throws, with a null Call, which
                // this method never reads.
                Log.d("mrs", "============onError===========");
                ToastUtils.showToast(RegisterActivity.this, "登录失败,请重新登录");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("mrs", "============onResponse===========");
                // An empty body, or a parsed reply whose code is not 200, ends silently: no toast
                // is shown and the screen stays open.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        UserBean userBean = new Gson().fromJson(response, UserBean.class);
                        if (userBean != null && userBean.getCode() == 200) {

                            // The nickname, token, headimgurl and sex from the reply's detail are
                            // saved first and the login flag second; finish() runs only on this
                            // successful path.
                            SharedPUtils.setUserLogin(RegisterActivity.this,userBean.getDetail().getNickname(),userBean.getDetail().getToken(),userBean.getDetail().getHeadimgurl(),userBean.getDetail().getSex());

                            SharedPUtils.setUserSuccess(RegisterActivity.this,true);

                            finish();
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        // A parse or field-access failure shows the same failure toast as a
                        // network error.
                        onError(null, ex, id);
                    }
                }
            }
        });
    }

    // 获取验证码
    private void getPhoneVCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("Mobile", phone);
        params.put("pkgName", AppUtils.getPackageName(this));
        OkHttpUtils.post().url(Cons.getAccountServer(this) + "/user/GetVCode")
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("mrs", "============onError===========");
                ToastUtils.showToast(RegisterActivity.this, "获取验证码失败,请重新获取");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("mrs", "============onResponse===========" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        HttpResoneBean vcodeBean = new Gson().fromJson(response, HttpResoneBean.class);
                        // Only a 200 reply produces a toast, showing the server message with a
                        // leading colon; any other code is ignored.
                        if (vcodeBean != null && vcodeBean.getCode() == 200) {
                            ToastUtils.showToast(RegisterActivity.this, ":" + vcodeBean.getMsg());
                        }
                    } catch (Exception ex) {
                        // A parse failure reuses the request-error toast.
                        onError(null, ex, id);
                    }
                }
            }
        });
    }
}
