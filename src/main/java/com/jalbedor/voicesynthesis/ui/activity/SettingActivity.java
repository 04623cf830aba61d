/*
 * Runs the settings screen: two menu rows open CommonWebViewActivity with the privacy or
 * user-agreement URL, and a logout row appears only while SharedPUtils reports a login. initData
 * starts getAppPrivacyUrl, an asynchronous GET whose callback fills privacyUrl and
 * userAgreementUrl. The menu clicks read those two fields at the moment of the click. initViews
 * must run before initData and initListener, which use the views it binds.
 */
package com.jalbedor.voicesynthesis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.base.BaseActivity;
import com.jalbedor.voicesynthesis.bean.AppPrivacyBean;
import com.jalbedor.voicesynthesis.utils.AppUtils;
import com.jalbedor.voicesynthesis.utils.Cons;
import com.jalbedor.voicesynthesis.utils.Logger;
import com.jalbedor.voicesynthesis.utils.SharedPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView toolbar_title;

    private RelativeLayout yszc_menu;
    private RelativeLayout yhxy_menu;

    private RelativeLayout user_close_login;
    /**
     * Both URLs stay null until the privacy request returns data, so a menu tapped before then, or
     * after a failed request, passes a null "url" extra.
     */
    private String privacyUrl;
    private String userAgreementUrl;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        toolbar_title = findViewById(R.id.toolbar_title);

        yszc_menu = findViewById(R.id.yszc_menu);
        yhxy_menu = findViewById(R.id.yhxy_menu);

        user_close_login = findViewById(R.id.user_close_login);
    }

    @Override
    protected void initData() {
        iv_back.setVisibility(View.VISIBLE);
        toolbar_title.setText("设置");

        // The logout row is made visible only when the stored login flag is true; otherwise it
        // keeps the visibility set in the layout.
        if(SharedPUtils.getUserSuccess(this)){
            user_close_login.setVisibility(View.VISIBLE);
        }
        getAppPrivacyUrl();
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        yszc_menu.setOnClickListener(this);
        yhxy_menu.setOnClickListener(this);
        user_close_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new Intent is built on every click, but only the two menu cases use it, and they
        // differ only in title and URL.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.yszc_menu:
                intent.setClass(this,CommonWebViewActivity.class);
                intent.putExtra("title_name","隐私协议");
                intent.putExtra("url",privacyUrl);
                startActivity(intent);
                break;
            case R.id.yhxy_menu:
                intent.setClass(this,CommonWebViewActivity.class);
                intent.putExtra("title_name","用户协议");
                intent.putExtra("url",userAgreementUrl);
                startActivity(intent);
                break;
            case R.id.user_close_login:
                // Logging out clears only the login flag; any profile values saved elsewhere are
                // not touched here. The row is hidden and then the screen closes.
                SharedPUtils.setUserSuccess(this,false);
                user_close_login.setVisibility(View.GONE);
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    //  获取app隐私协议条款
    public void getAppPrivacyUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("PackageName", AppUtils.getPackageName(this));
        OkHttpUtils.get().url(Cons.getPrivacyServer(this) + "/api/wifiTask/getAppPrivacyUrl")
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged, and both URLs keep their previous values.
                Logger.getLogger().e(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    Log.d("mrs", "===========editeUser==============" + response);
                    try {
                        AppPrivacyBean privacyBean = new Gson().fromJson(response, AppPrivacyBean.class);
                        // Both URLs are read from the same data object, so a reply with no data
                        // leaves both unchanged.
                        if (privacyBean != null && privacyBean.getData() != null) {
                            privacyUrl = privacyBean.getData().getAppPrivacyUrl();
                            userAgreementUrl = privacyBean.getData().getAppUserUrl();
                        }
                    } catch (Exception e) {
                        // Parse errors are routed to onError, so they are logged the same way as
                        // request failures.
                        onError(null, e, id);
                    }
                }
            }
        });
    }
}
