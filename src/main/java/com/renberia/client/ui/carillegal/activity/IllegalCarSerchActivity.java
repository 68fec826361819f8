/*
 * Lets the user enter a vehicle plate, vehicle type and identification code, checks them, and
 * sends a violation search whose result opens IllegalSerchResultActivity. Tapping a field first
 * tries the lists held in CacheStore. If a list is missing it is requested through caseService,
 * and onRequestSuccess caches the reply, fills the matching list and shows its picker. For the
 * plate prefix the requests are chained: a missing province list is loaded, then the city list,
 * then the picker opens. The two pickers write their choices into provinceText, carTypeText and
 * carTypeCode, which search() later reads back.
 */
package com.renberia.client.ui.carillegal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorronex.gs.frameworklib.model.ObjectHolder;
import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;

import com.bigkoo.pickerview.OptionsPickerView;
import com.renberia.client.R;
import com.renberia.client.base.SwipeBackActivity;
import com.renberia.client.common.CacheStore;
import com.renberia.client.common.CommonUtils;
import com.renberia.client.common.GsonUtils;
import com.renberia.client.common.PageStatistics;
import com.renberia.client.common.ToastUtils;
import com.renberia.client.common.UpperCaseTransformation;
import com.renberia.client.model.CityEntity;
import com.renberia.client.model.IllegalSerchEntity;
import com.renberia.client.model.ProvinceCityDataEntity;
import com.renberia.client.model.ProvinceCityEntity;
import com.renberia.client.model.PublicDataEntity;
import com.renberia.client.model.PublicListDataEntity;
import com.renberia.client.service.CaseService;
import com.renberia.client.widget.ChoiceDialogBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 违章查询
 */
@ContentView(layoutId = R.layout.act_serch_illegal_car)
public class IllegalCarSerchActivity extends SwipeBackActivity implements View.OnClickListener {

    @ViewInject(viewId = R.id.et_car_no)
    EditText carNoEdit;

    @ViewInject(viewId = R.id.ll_car_no)
    LinearLayout carNoLayout;

    @ViewInject(viewId = R.id.et_car_distinguish_code)
    EditText codeEdit;

    @ViewInject(viewId = R.id.ll_circle)
    LinearLayout circleLayout;

    @ViewInject(viewId = R.id.btn_serch)
    Button searchButton;

    /**
     * Shows the entry picked in the plate picker; search() uses its trimmed text as the prefix of
     * the plate number sent to the server.
     */
    @ViewInject(viewId = R.id.tv_select_car_no)
    TextView provinceText;

    /**
     * Starts out showing the R.string.text_cartype text; checkInput() treats that exact text as
     * meaning no type has been picked yet.
     */
    @ViewInject(viewId = R.id.tv_car_type)
    TextView carTypeText;

    CaseService caseService;

    OptionsPickerView carTypePicker;

    OptionsPickerView carNoPicker;

    private ArrayList<PublicDataEntity> carTypes = new ArrayList<PublicDataEntity>();

    private ArrayList<ProvinceCityDataEntity> provinces = new ArrayList<ProvinceCityDataEntity>();

    /**
     * Second picker column: one sub-list per distinct city id, in order of first appearance. The
     * plate picker's listener reads cities.get(firstColumn).get(secondColumn), so group i is the
     * list shown under provinces.get(i).
     */
    private ArrayList<ArrayList<ProvinceCityDataEntity>> cities = new ArrayList<ArrayList<ProvinceCityDataEntity>>();

    /**
     * Server code of the picked vehicle type; it is set only by the car-type picker's listener and
     * is null until a type is picked.
     */
    private String carTypeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replies to the requests sent through this service are handled by onRequestSuccess and
        // onRequestFailed below, told apart by request code.
        caseService = new CaseService(tag);
        initTitleBar(this);
        initViews();
    }

    /**
     * Returns false and shows one toast for the first failing field, checked in order plate, type,
     * code; for example the plate "A123" (4 characters) is rejected before the other fields are
     * looked at.
     */
    private boolean checkInput() {
        String carNo = carNoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(carNo) || carNo.length() < 5) {
            showToast(getResources().getString(R.string.text_carno));
            return false;
        }

        String carType = carTypeText.getText().toString().trim();
        if (carType.equals(getResources().getString(R.string.text_cartype))) {
            showToast(getResources().getString(R.string.text_cartype));
            return false;
        }
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            showToast(getResources().getString(R.string.text_code));
            return false;
        }
        return true;
    }

    private void initViews() {
        getTitleBar().setTopTitle(R.string.text_illegal_search);
        // The transformation only changes how the text is displayed, not what getText() returns,
        // so search() still upper-cases the values itself.
        carNoEdit.setTransformationMethod(new UpperCaseTransformation());
        codeEdit.setTransformationMethod(new UpperCaseTransformation());
        carNoLayout.setOnClickListener(this);
        carTypeText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
    }

    private void showCarTypePicker() {
        // A new picker is built on every call, and its listener reads carTypes by the chosen
        // index, so carTypes has to be filled before this is called.
        carTypePicker = new OptionsPickerView(this);
        //设置数据
        carTypePicker.setPicker(carTypes);
        carTypePicker.setTitle(this.getResources().getString(R.string.car_type));
        //设置是否循环滚动
        carTypePicker.setCyclic(false, false, true);
        //设置默认选中项
        carTypePicker.setSelectOptions(1);
        //监听确定选择按钮
        carTypePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String tx = carTypes.get(options1).getPickerViewText();
                // Storing the code here is what lets search() send the type; the visible text
                // alone is not used for the request.
                carTypeCode = carTypes.get(options1).getCode();
                carTypeText.setText(tx);
                carTypeText.setTextColor(getResources().getColor(R.color.primary_fc1_black));
            }
        });

        carTypePicker.show();
        carTypePicker.dismissView();
    }

    private void showCarNoPicker() {
        carNoPicker = new OptionsPickerView(this);
        //设置数据
        carNoPicker.setPicker(provinces, cities, true);
        carNoPicker.setTitle(this.getResources().getString(R.string.car_no));
        //设置是否循环滚动
        carNoPicker.setCyclic(false, false, true);
        //设置默认选中项
        carNoPicker.setSelectOptions(3, 0);
        carNoPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String tx = cities.get(options1).get(option2).getPickerViewText();
                // The text taken from the chosen city entry, not the province name, becomes the
                // plate prefix.
                provinceText.setText(tx);
            }
        });

        carNoPicker.show();
        carNoPicker.dismissView();
    }

    /**
     * 查询违章信息
     */
    public void search() {
        if (CommonUtils.isNetworkConnected()) {
            showLoadingDialog(getResources().getString(R.string.load_serch));
            // For example, a prefix of "X" and a typed plate "ab123" give "XAB123".
            String carNo = provinceText.getText().toString().trim()
                    + carNoEdit.getText().toString().trim().toUpperCase();
            String carType = carTypeCode;
            String code = codeEdit.getText().toString().trim().toUpperCase();
            caseService.searchIllegal(carNo, carType, code);
        } else {
            showToast(R.string.common_network_is_not_avaliable);
        }
    }

    /**
     * 获取车类型
     */
    public void loadCarTypes() {
        if (CommonUtils.isNetworkConnected()) {
            // Each loading dialog opened here is closed by dismissLoading() in either request
            // callback.
            showLoadingDialog(null);
            caseService.requestCarTypeList();
        } else {
            showToast(R.string.common_network_is_not_avaliable);
        }
    }

    /**
     * 获取省份名称
     */
    public void loadProvinces() {
        if (CommonUtils.isNetworkConnected()) {
            showLoadingDialog(null);
            caseService.requestProvinceList();
        } else {
            showToast(R.string.common_network_is_not_avaliable);
        }
    }

    /**
     * 获取城市名称
     */
    public void loadCities() {
        if (CommonUtils.isNetworkConnected()) {
            showLoadingDialog(null);
            caseService.requestCityList(null);
        } else {
            showToast(R.string.common_network_is_not_avaliable);
        }
    }

    @Override
    public void onRequestSuccess(Object result, int requestCode) {
        super.onRequestSuccess(result, requestCode);
        // The dialog is closed before any branch, so it also goes away on a null or unparsable
        // reply.
        dismissLoading();
        ObjectHolder holder = (ObjectHolder) result;
        // A null holder or null payload gets a generic error toast; any request code not handled
        // below is ignored.
        if (holder != null && holder.getData() != null) {
            String jsonData = String.valueOf(holder.getData());
            switch (requestCode) {
                case 1003: {
                    PublicListDataEntity carType = GsonUtils.fromJson(jsonData,
                            PublicListDataEntity.class);
                    if (carType == null) {
                        showToast(getResources().getString(R.string.requst_exception));
                        return;
                    }

                    // An empty or missing list neither updates the cache nor opens a picker, so
                    // the tap has no visible effect.
                    if (carType.getData() != null && carType.getData().size() > 0) {
                        CacheStore.getInstance(IllegalCarSerchActivity.this).saveCarTypeList(jsonData);
                        carTypes.clear();
                        carTypes.addAll(carType.getData());
                        showCarTypePicker();
                    }
                    break;
                }
                case 1004: {
                    /**
                     * 获取省份的信息
                     */
                    ProvinceCityEntity province = GsonUtils.fromJson(jsonData,
                            ProvinceCityEntity.class);
                    if (province == null) {
                        showToast(getResources().getString(R.string.requst_exception));
                        return;
                    }

                    if (province.getData() != null && province.getData().size() > 0) {
                        CacheStore.getInstance(IllegalCarSerchActivity.this).saveProvinceList(jsonData);
                        provinces.clear();
                        provinces.addAll(province.getData());
                        // Provinces alone cannot fill the picker, so the city request follows; its
                        // reply opens the picker.
                        loadCities();
                    }
                    break;
                }
                case 1005: {
                    /**
                     * 获取城市信息
                     */
                    CityEntity city = GsonUtils.fromJson(jsonData, CityEntity.class);
                    if (city == null) {
                        showToast(getResources().getString(R.string.requst_exception));
                        return;
                    }

                    if (city.getData() != null && city.getData().size() > 0) {
                        CacheStore.getInstance(IllegalCarSerchActivity.this).saveCityList(jsonData);
                        // The LinkedHashMap only collects distinct ids in first-seen order, and
                        // its values are never read. Ids A, B, A give the groups [first A, third
                        // A] and [B].
                        Map<String, String> cityMap = new LinkedHashMap<String, String>();
                        for (ProvinceCityDataEntity cityTemp : city.getData()) {
                            cityMap.put(cityTemp.getId(), "");
                        }
                        // 填充city数据，按照key进行分组
                        cities.clear();
                        for (String key : cityMap.keySet()) {
                            ArrayList<ProvinceCityDataEntity> cityTemp = new ArrayList<ProvinceCityDataEntity>();
                            for (ProvinceCityDataEntity e : city.getData()) {
                                if (e.getId().equals(key)) {
                                    cityTemp.add(e);
                                }
                            }
                            cities.add(cityTemp);
                        }
                        showCarNoPicker();
                    }
                    break;
                }
                case 1011: {
                    IllegalSerchEntity searchResult = GsonUtils.fromJson(jsonData,
                            IllegalSerchEntity.class);
                    if (searchResult == null) {
                        showToast(getResources().getString(R.string.requst_exception));
                        return;
                    }
                    // Without data nothing is opened and no message is shown.
                    if (searchResult.getData() != null) {
                        Bundle bundle = new Bundle();
                        // The result page reads this same "entity" key, so both places must change
                        // together.
                        bundle.putSerializable("entity", searchResult.getData());
                        openActivity(IllegalSerchResultActivity.class, bundle);
                    }
                    break;
                }
            }
        } else {
            showToast(R.string.requst_exception);
        }
    }

    @Override
    public void onRequestFailed(int requestCode, int errCode, String errMsg, String valMsg, String rawValue) {
        super.onRequestFailed(requestCode, errCode, errMsg, valMsg, rawValue);
        dismissLoading();
        // A server error message goes to ToastUtils together with both extra strings; otherwise
        // only a non-empty valMsg is shown, and if neither is present the user sees only the
        // loading dialog closing.
        if (errMsg != null) {
            ToastUtils.showToast(this, errMsg, valMsg, rawValue);
        } else if (!TextUtils.isEmpty(valMsg)) {
            showToast(valMsg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_car_no:
                /**
                 * 选择车牌号列表
                 */
                if (CacheStore.getInstance(IllegalCarSerchActivity.this).getProvinceList() != null) {
                    provinces.clear();
                    provinces.addAll(CacheStore.getInstance(IllegalCarSerchActivity.this).getProvinceList().getData());
                    if (CacheStore.getInstance(IllegalCarSerchActivity.this).getCityList() != null) {
                        Map<String, String> cityMap = new LinkedHashMap<String, String>();
                        for (ProvinceCityDataEntity cityTemp : CacheStore.getInstance(IllegalCarSerchActivity.this)
                                .getCityList().getData()) {
                            cityMap.put(cityTemp.getId(), "");
                        }
                        // Same grouping as the city branch of onRequestSuccess, here built from
                        // the cached city list.
                        cities.clear();
                        for (String key : cityMap.keySet()) {
                            ArrayList<ProvinceCityDataEntity> cityTemp = new ArrayList<ProvinceCityDataEntity>();
                            for (ProvinceCityDataEntity e : CacheStore.getInstance(IllegalCarSerchActivity.this)
                                    .getCityList().getData()) {
                                if (e.getId().equals(key)) {
                                    cityTemp.add(e);
                                }
                            }
                            cities.add(cityTemp);
                        }
                        showCarNoPicker();
                    } else {
                        loadCities();
                    }
                } else {
                    loadProvinces();
                }
                break;
            case R.id.tv_car_type:
                /**
                 * 获取车辆类型列表
                 */
                if (CacheStore.getInstance(IllegalCarSerchActivity.this).getCarTypeList() != null) {
                    carTypes.clear();
                    carTypes.addAll(CacheStore.getInstance(IllegalCarSerchActivity.this).getCarTypeList().getData());
                    showCarTypePicker();
                } else {
                    loadCarTypes();
                }
                break;
            case R.id.ll_circle:
                ChoiceDialogBuilder builder = new ChoiceDialogBuilder(this);
                builder.build().show();
                break;
            case R.id.btn_serch:
                // search() runs only after every field passes; checkInput() has already shown a
                // toast for the first field that failed.
                if (checkInput()) {
                    search();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The statistics calls come in pairs, resume here and pause below, so both must stay
        // together.
        PageStatistics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageStatistics.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default handling never runs. A showing picker is
        // dismissed; only when none is showing does back close the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (carTypePicker != null && carTypePicker.isShowing()) {
                carTypePicker.setDismiss();
            } else if (carNoPicker != null && carNoPicker.isShowing()) {
                carNoPicker.setDismiss();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }
}
