/*
 * Lets the user pick a province and then a city from server-supplied lists and saves the pair to
 * user preferences. Tapping the province field clears the stored area and requests the province
 * list. Tapping the city field requests the cities of the chosen province. onNetSuccess dispatches
 * each response by its request tag to a single-choice dialog, and the dialog stores the chosen
 * item in provice or city. Choosing a province disables the confirm button and choosing a city
 * enables it again. Confirm writes both selections to preferences and closes the screen only when
 * both are set.
 */
package com.velranex.etesttool.ui.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velranex.etesttool.R;
import com.velranex.etesttool.constant.HttpConstants;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.reponse.CityResponse;
import com.velranex.etesttool.http.reponse.ProviceInfoResponse;
import com.velranex.etesttool.util.ToastUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;

import java.util.LinkedList;
import java.util.List;

public class SelectAreaActivity extends BaseActivity {


    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.selct_provice)
    TextView selctProvice;
    @BindView(R.id.selct_city)
    TextView selctCity;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    /**
     * Set by the province dialog; getCityList reads its provinceId, so the city request is only
     * sent once this is non-null.
     */
    ProviceInfoResponse.Provice provice;
    /**
     * Set by the city dialog; it is not cleared when a different province is chosen.
     */
    CityResponse.City city;

    @Override
    public void initLayout() {
        setContentView(R.layout.select_area);

    }

    @Override
    public void initBundleData() {

    }

    @Override
    public void initWeight() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onNetSuccess(String requestTag, MResponse response) {
        // The request tag tells which list came back, so each response is cast to the matching
        // type.
        if (requestTag.equals(HttpConstants.ACTION_GET_PROVICE)) {
            if (response != null) {
                ProviceInfoResponse provinceInfoResponse = (ProviceInfoResponse) response;
                // Only status "0" is accepted; any other status, or a null response, is routed to
                // onNetError with a message naming the list that failed.
                if ("0".equals(provinceInfoResponse.status)) {
                    // The display names are copied into an array in list order, so a dialog index
                    // `which` selects the same entry in provinceList.
                    String[] items = new String[provinceInfoResponse.provinceList.size()];
                    for (int i = 0; i < provinceInfoResponse.provinceList.size(); i++) {
                        items[i] = provinceInfoResponse.provinceList.get(i).provinceName;
                    }
                    showProviceDialog(items, provinceInfoResponse.provinceList);
                } else {
                    onNetError(requestTag, null, "获取省份列表失败，请稍后重试");
                }

            } else {
                onNetError(requestTag, null, "获取省份列表失败，请检查网络重试");
            }

        } else if (requestTag.equals(HttpConstants.ACTION_GET_CITY)) {
            if (response != null) {
                CityResponse cityResponse = (CityResponse) response;
                if ("0".equals(cityResponse.status)) {
                    String[] items = new String[cityResponse.cityList.size()];
                    for (int i = 0; i < cityResponse.cityList.size(); i++) {
                        items[i] = cityResponse.cityList.get(i).cityName;
                    }
                    showCityDialog(items, cityResponse.cityList);
                } else {
                    onNetError(requestTag, null, "获取城市列表失败，请稍后重试");
                }

            } else {
                onNetError(requestTag, null, "获取城市列表失败，请检查网络重试");
            }

        }
    }

    private void showProviceDialog(final String[] items, final List<ProviceInfoResponse.Provice> proviceList) {
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
        singleChoiceDialog.setTitle("请选择省份");

        // Index 0 is only pre-checked; nothing is stored until the user taps an item and this
        // listener runs.
        singleChoiceDialog.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A new province makes any earlier city choice unusable, so confirm is disabled
                // and the city text cleared until a city is picked again.
                SelectAreaActivity.this.btnConfirm.setEnabled(false);
                SelectAreaActivity.this.selctProvice.setTextColor(SelectAreaActivity.this.getResources().getColor(R.color.titlegray));
                selctProvice.setText(items[which]);
                provice = proviceList.get(which);
                selctCity.setText("");
            }
        });
        singleChoiceDialog.show();
    }

    private void showCityDialog(final String[] items, final List<CityResponse.City> cityList) {
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
        singleChoiceDialog.setTitle("请选择城市");

        singleChoiceDialog.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                selctCity.setText(items[which]);
                selctCity.setTextColor(SelectAreaActivity.this.getResources().getColor(R.color.titlegray));
                city = cityList.get(which);
                // Confirm is enabled only here, after a city has been chosen for the current
                // province.
                btnConfirm.setEnabled(true);
            }
        });
        singleChoiceDialog.show();
    }

    private void saveProviceInfoForArea(ProviceInfoResponse.Provice province) {
        UserSharedPreferencesUtils.setAearaInfo(province.provinceId, UserSharedPreferencesUtils.PROVICE_ID);
        UserSharedPreferencesUtils.setAearaInfo(province.provinceName, UserSharedPreferencesUtils.PROVICE_NAME);
    }

    private void saveCityInfoForArea(CityResponse.City city) {
        UserSharedPreferencesUtils.setAearaInfo(city.cityId, UserSharedPreferencesUtils.CITY_ID);
        UserSharedPreferencesUtils.setAearaInfo(city.cityName, UserSharedPreferencesUtils.CITY_NAME);
    }


    @Override
    public void onNetError(String requestTag, Throwable exception, String msg) {
        // Falls back to a generic message when msg is null or empty, for example when a failure
        // arrives without text.
        ToastUtils.show(getApplicationContext(), TextUtils.isEmpty(msg) ? "获取数据失败" : msg);
    }

    private void getProviceList() {
        List<String> body = new LinkedList<>();
        body.add("");
        requestGetData(HttpConstants.ACTION_GET_PROVICE, body, ProviceInfoResponse.class, "获取省份中...");
    }

    private void getCityList() {
        List<String> body = new LinkedList<>();
        // The chosen province's id is sent as the request body, so the server returns only that
        // province's cities.
        body.add(provice.provinceId);
        requestGetData(HttpConstants.ACTION_GET_CITY, body, CityResponse.class, "获取城市中...");
    }

    @OnClick({R.id.selct_provice, R.id.selct_city, R.id.btn_back, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.selct_provice:
                // Stored area info is cleared as soon as a new province selection starts, before
                // any list arrives.
                UserSharedPreferencesUtils.clearAreaInfo();
                getProviceList();

                break;
            case R.id.selct_city:
                // Without a province there is no id to request cities for, so the user is prompted
                // instead.
                if (provice != null) {
                    getCityList();
                } else {
                    ToastUtils.show(this, "请选择省份");
                }

                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confirm:
                if (provice != null && city != null) {
                    // The city is saved before the province; both setters run only after the null
                    // checks, so a partial pair is never written.
                    saveCityInfoForArea(city);
                    saveProviceInfoForArea(provice);
                    finish();
                } else {
                    ToastUtils.show(this, "请选择省市");
                }
                break;
        }
    }
}
