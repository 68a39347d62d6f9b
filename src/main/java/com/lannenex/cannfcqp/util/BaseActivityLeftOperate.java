/*
 * Fills the navigation drawer header and handles its menu. The constructor does all the work and
 * keeps no fields. It loads the company picture with Glide, sets the company and user names from
 * SharedPreUtil, and installs a listener that routes item clicks to onMenuItemSelected. The logout
 * item sends an asynchronous Retrofit request. Its callback uses the response header code to
 * decide whether to clear the stored user, close all activities and open LoginActivity.
 */
package com.lannenex.cannfcqp.util;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lannenex.cannfcqp.BuildConfig;
import com.lannenex.cannfcqp.R;
import com.lannenex.cannfcqp.activity.LoginActivity;
import com.lannenex.cannfcqp.activity.mine.A_AboutUs;
import com.lannenex.cannfcqp.baseCommon.MyApplication;
import com.lannenex.cannfcqp.bean.BaseBean;
import com.lannenex.cannfcqp.cache.SharedPreUtil;
import com.lannenex.cannfcqp.net.NetApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p>Description: 侧边栏头部信息和菜单的操作</p>
 */

public class BaseActivityLeftOperate {

    public BaseActivityLeftOperate(Context context, NavigationView navigationView, DrawerLayout drawerLayout) {
        // A null tint list keeps each menu icon's own colors instead of tinting them.
        navigationView.setItemIconTintList(null);
        View headerView = navigationView.getHeaderView(0);
        ImageView iv = headerView.findViewById(R.id.leftHeaderIv);
        TextView tvName = headerView.findViewById(R.id.leftHeaderCompanyName);
        TextView tvUser = headerView.findViewById(R.id.leftHeaderUserName);
        // The stored picture path is appended to the PICTURE_URL base from BuildConfig.
        String url = BuildConfig.PICTURE_URL + SharedPreUtil.getCompanyPictureUrl(context);
        Glide.with(context).load(url).into(iv);
        tvName.setText(SharedPreUtil.getCompanyName(context));
        String user = SharedPreUtil.getUserName(context);
        // Only a non-empty user name replaces the header's layout text; the company name is set
        // regardless.
        if (!TextUtils.isEmpty(user)) {
            tvUser.setText(user);
        }
        setupNavigation(context, navigationView, drawerLayout);
    }

    private void setupNavigation(Context context, NavigationView navigationView, DrawerLayout drawerLayout) {

        navigationView.setNavigationItemSelectedListener(item -> this.onMenuItemSelected(context, drawerLayout, item));
    }

    private boolean onMenuItemSelected(Context context, DrawerLayout drawerLayout, MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.left_about:
                //关于我们
                context.startActivity(new Intent(context, A_AboutUs.class));
                // Only this item closes the drawer; logout leaves it open.
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;

            case R.id.left_logout:
                logout(context);
                break;
        }

        // Returning false tells NavigationView not to show the clicked item as selected.
        return false;
    }

    private void logout(Context context) {
        NetApi.getApiService().logout()
                .enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        BaseBean bean = response.body();

                        // Retrofit gives a null body for non-2xx responses or an empty body, shown
                        // here as a network data error.
                        if (bean == null) {
                            Toast.makeText(context, context.getResources().getString(R.string.net_data_error), Toast.LENGTH_LONG).show();
                            return;
                        }

                        String code = bean.getHeader().getCode();
                        // Code 000006 also sends the user to login after showing the server
                        // message; here user info is cleared after LoginActivity starts, the
                        // reverse of the order on the success path.
                        if (code.equals("000006")) {
                            Toast.makeText(context, bean.getHeader().getMsg(), Toast.LENGTH_LONG).show();
                            MyApplication.instance.finishAllActivities();
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            SharedPreUtil.clearUserInfo(context);
                            return;
                        } else if (!code.equals("000000")) {
                            Toast.makeText(context, bean.getHeader().getMsg(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        SharedPreUtil.clearUserInfo(context);
                        MyApplication.instance.finishAllActivities();
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        // Reached when the request cannot complete, such as with no network.
                        Toast.makeText(context, context.getResources().getString(R.string.net_data_error), Toast.LENGTH_LONG).show();
                    }
                });
    }

}
