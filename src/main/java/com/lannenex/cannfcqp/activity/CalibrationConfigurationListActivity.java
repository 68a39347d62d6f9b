/*
 * Fetches the calibration configurations from the server when the screen is created and shows them
 * in a vertical list, with a reload control that appears when a fetch fails or returns an unusable
 * reply. onCreate wires the list, adapter, reload and item-click handlers, then shows a progress
 * indicator and calls loadConfigurations; a reload click repeats that same pair. The adapter is
 * built over the configurations field itself, so the response callback refreshes the screen by
 * clearing and refilling that list and notifying the adapter. Tapping a row opens a confirm
 * dialog, and confirming passes the chosen entry to StartCorrectActivity under the "calibration"
 * extra.
 */
package com.lannenex.cannfcqp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannenex.cannfcqp.R;
import com.lannenex.cannfcqp.adapter.CalibrationConfigurationAdapter;
import com.lannenex.cannfcqp.baseCommon.BaseActivity;
import com.lannenex.cannfcqp.bean.CalibrationConfigurationBean;
import com.lannenex.cannfcqp.net.NetApi;
import com.lannenex.cannfcqp.widgets.ShowContentDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalibrationConfigurationListActivity extends BaseActivity {
    private TextView reloadView;
    private RecyclerView configurationList;
    private CalibrationConfigurationAdapter adapter;
    /**
     * Backing list shared with the adapter; it is only assigned once in onCreate and afterwards
     * changed in place, so the adapter always sees the current entries.
     */
    private List<CalibrationConfigurationBean.BodyBean> configurations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration_configuration_list);
        setCenterTitle(getIntent().getStringExtra("title"));
        setLeftClickListener(this::closeActivity);
        reloadView = findViewById(R.id.calibrationConfigurationReload);
        configurationList = findViewById(R.id.calibrationConfigurationList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        configurationList.setLayoutManager(layoutManager);
        //添加分割线
        DividerItemDecoration dividerDecoration =
                new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerDecoration.setDrawable(getResources().getDrawable(R.drawable.item_divide));
        configurationList.addItemDecoration(dividerDecoration);

        configurations = new ArrayList<>();
        // The adapter receives this same list object, which is why loadConfigurations can update
        // the rows with clear, addAll and notifyDataSetChanged instead of building a new adapter.
        adapter = new CalibrationConfigurationAdapter(this, configurations);

        configurationList.setAdapter(adapter);

        reloadView.setOnClickListener(this::onReloadClicked);

        adapter.setOnItemClickListener(this::onConfigurationClick);

        showProgress("");
        loadConfigurations();
    }

    private void closeActivity() {
        finish();
    }

    private void onReloadClicked(View view) {
        // Hides the reload control before refetching, so it shows again only if this attempt also
        // fails.
        reloadView.setVisibility(View.GONE);
        showProgress("");
        loadConfigurations();
    }

    private void onConfigurationClick(int position) {
        // The position comes from the adapter, which indexes the same list, so it maps straight to
        // the tapped entry.
        CalibrationConfigurationBean.BodyBean configuration = configurations.get(position);
        showUseConfirmDialog(configuration);
    }

    private void loadConfigurations() {
        // The request runs asynchronously; Retrofit delivers onResponse or onFailure on the
        // Android main thread, and each path first dismisses the progress indicator shown by the
        // caller.
        Call<CalibrationConfigurationBean> call = NetApi.getApiService().getCalibrationConfigurationList();
        call.enqueue(new Callback<CalibrationConfigurationBean>() {
            @Override
            public void onResponse(Call<CalibrationConfigurationBean> call, Response<CalibrationConfigurationBean> response) {
                dismissProgress();
                CalibrationConfigurationBean dataBean = response.body();
                // Retrofit leaves body() null for a non-2xx reply or an empty body, so that case
                // swaps the list for the reload control.
                if (dataBean == null) {
                    reloadView.setVisibility(View.VISIBLE);
                    configurationList.setVisibility(View.GONE);
                    showToast(getResources().getString(R.string.net_data_error));
                    return;
                }

                String code = dataBean.getHeader().getCode();
                // a missing code is handled like an expired login
                if (code == null || code.equals("000006")) {
                    handleLoginExpired("");
                    return;
                }

                // On success the list is made visible again in case an earlier error hid it; an
                // empty body still clears the old rows and adds a toast.
                if (code.equals("000000")) {
                    if (configurationList.getVisibility() == View.GONE) {
                        configurationList.setVisibility(View.VISIBLE);
                    }
                    configurations.clear();
                    configurations.addAll(dataBean.getBody());
                    adapter.notifyDataSetChanged();
                    if (configurations.size() == 0) {
                        showToast(getResources().getString(R.string.no_data_connect_administrator));
                    }
                } else {
                    // Any other code counts as a data error and offers a reload instead of the
                    // list.
                    reloadView.setVisibility(View.VISIBLE);
                    configurationList.setVisibility(View.GONE);
                    showToast(getResources().getString(R.string.net_data_error));
                }
            }

            @Override
            public void onFailure(Call<CalibrationConfigurationBean> call, Throwable t) {
                dismissProgress();
                // Unlike the error paths in onResponse, this branch leaves the list's visibility
                // as it was, so rows from an earlier load stay on screen next to the reload
                // control.
                reloadView.setVisibility(View.VISIBLE);
                showToast(getResources().getString(R.string.net_data_error));
            }
        });
    }

    private void showUseConfirmDialog(CalibrationConfigurationBean.BodyBean bean) {
        ShowContentDialog dialog = new ShowContentDialog(this);

        dialog.setTitleText(getResources().getString(R.string.tip));
        // The message puts the entry title on its own line between two fixed pieces of text.
        dialog.setContentText("\u662f\u5426\u4f7f\u7528\u5982\u4e0b\u6587\u4ef6\uff1a\n" + bean.getTitle()
                + "\n\u8bbe\u7f6e\u53c2\u6570\u6587\u4ef6");
        dialog.setRightButtonText(getResources().getString(R.string.sure));
        dialog.setLeftButtonText(getResources().getString(R.string.cancel));

        dialog.setOnButtonClickListener(new ShowContentDialog.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                dialog.cancel();
            }

            @Override
            public void onRightClick() {
                // The whole entry travels as an extra, so BodyBean must be Serializable or
                // Parcelable for this putExtra call to compile; this activity is not finished and
                // stays on the back stack.
                Intent intent = new Intent(CalibrationConfigurationListActivity.this, StartCorrectActivity.class);
                intent.putExtra("calibration", bean);
                startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
