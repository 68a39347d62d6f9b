/*
 * Signs a user in. It checks that the name and password are not empty, sends them with the device
 * id and model to the login service, and on a "000000" header stores the session and opens
 * MainActivity. onClick starts a login only while loggingIn is false, and onCheckedChanged
 * switches the password between masked and plain text.
 */
package com.lannenex.cannfcqp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lannenex.cannfcqp.R;
import com.lannenex.cannfcqp.baseCommon.BaseActivity;
import com.lannenex.cannfcqp.bean.UserDateBean;
import com.lannenex.cannfcqp.cache.SharedPreUtil;
import com.lannenex.cannfcqp.net.NetApi;
import com.lannenex.cannfcqp.util.DeviceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener , CompoundButton.OnCheckedChangeListener{
    private EditText nameInput;
    private EditText passwordInput;
    private TextView loginButton;
    private CheckBox showPasswordBox;

    /**
     * Blocks a second login from starting while one is already being checked.
     */
    private boolean loggingIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_login, LayoutTopType.NO_TITTLE_BAR);

        nameInput = findViewById(R.id.loginNameET);
        passwordInput = findViewById(R.id.loginSecretET);
        loginButton = findViewById(R.id.loginConfirm);
        showPasswordBox = findViewById(R.id.loginSecretView);

        loginButton.setOnClickListener(this);
        showPasswordBox.setOnCheckedChangeListener(this);

        findViewById(R.id.usePersonalAgreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.loginConfirm:
                // Clicks on any view other than the confirm button fall to the default case and do
                // nothing.
                if (!loggingIn) {
                    loggingIn = true;
                    login();
                }
                break;
            default:
                break;
        }
    }

    private void login() {

        final String name = nameInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Only empty input is rejected; a name of spaces passes here and is sent as an empty
        // string after trim.
        if (TextUtils.isEmpty(name)) {
            loggingIn = false;
            showToast(getResources().getString(R.string.please_fill_in_name));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            loggingIn = false;
            showToast(getResources().getString(R.string.please_fill_in_password));
            return;
        }
        showProgress("");

        // The flag is cleared before the request is sent, so it only covers the checks above, not
        // the network call.
        loggingIn = false;

        // The name is trimmed for the request, but saveLoginInfo stores it as typed. The password
        // is sent unchanged.
        NetApi.getApiService()
                .login(
                        name.trim(),
                        password,
                        DeviceUtils.getDeviceId(this),
                        "",
                        Build.MODEL,
                        "gascylinderAPP")
                .enqueue(new Callback<UserDateBean>() {
                    @Override
                    public void onResponse(Call<UserDateBean> call, Response<UserDateBean> response) {
                        dismissProgress();
                        UserDateBean baseBean = response.body();
                        if (baseBean == null) {
                            showToast(getResources().getString(R.string.net_login_error));
                            return;
                        }

                        // Any other header code shows the server's message and stays on this
                        // screen.
                        if (baseBean.getHeader().getCode().equals("000000")) {
                            UserDateBean.UserBody userBody = baseBean.getBody();
                            saveLoginInfo(name, userBody, baseBean.getHeader().getToken());
                        } else {
                            showToast(baseBean.getHeader().getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<UserDateBean> call, Throwable t) {
                        dismissProgress();
                        showToast(getResources().getString(R.string.net_login_error));
                    }
                });
    }

    /**
     * Stores the name, the token from the response header and the user fields, then swaps this
     * screen for MainActivity. finish removes login from the back stack.
     */
    private void saveLoginInfo(String name, UserDateBean.UserBody userBody, String token) {
        SharedPreUtil.saveUserInfo(
                this,
                name,
                token,
                userBody.getCid(),
                userBody.getCompanyName(),
                userBody.getPicUrl(),
                userBody.getAuthList());

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checked shows the password as plain text, and unchecked masks it again.
        if (isChecked) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
