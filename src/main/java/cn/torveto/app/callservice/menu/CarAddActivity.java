/*
 * Screen for entering a car's brand, series, model, factory year and plate number and saving them
 * to the server. initData wires four request objects. The all-cars list fills a spinner, and
 * picking an entry copies that car into the inputs. The detail request prefills the inputs when
 * Constant.CARD_ID holds a saved id. After validation, the save button posts the inputs. A
 * successful save stores the returned id in both Constant.CARD_ID and carId, then either finishes
 * directly when the intent carried a "from" extra or chains the attach request, which links carId
 * to the intent's "id" extra and returns RESULT_OK. Each listener treats the literal result
 * "token" as an error.
 */
package cn.torveto.app.callservice.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.BaseProtocol;
import cn.torveto.app.callservice.base.Constant;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.entity.GarageBean;
import cn.torveto.app.callservice.utils.PrefUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CarAddActivity extends BaseActivity {

    @Bind(R.id.et_brand)
    EditText mEtBrand;
    @Bind(R.id.et_cars)
    EditText mEtCars;
    @Bind(R.id.et_type)
    EditText mEtType;
    @Bind(R.id.et_year)
    EditText mEtYear;
    @Bind(R.id.et_number)
    EditText mEtNumber;
    @Bind(R.id.btn_save)
    Button mBtnSave;
    private AllCarProtocol mAllCarRequest;
    private Spinner carSpinner;
    /**
     * Spinner labels, built in the same order as mList so that one spinner position indexes both
     * lists.
     */
    private ArrayList<String> carList;
    private ArrayList<GarageBean> mList;
    private ArrayAdapter arrayAdapter;
    private LinearLayout llChoice;
    private CarDetailProtocol mCarDetailRequest;
    /**
     * Intent extra "id", sent as requestID by the attach request.
     */
    private String requestId;
    private SaveCarProtocol mSaveCarRequest;
    /**
     * Intent extra "from". Any non-null value ends the flow after saving and skips the attach
     * request.
     */
    private String from;
    /**
     * Detail address, built in initData before the detail request runs, because CarDetailProtocol
     * reads it at request time.
     */
    private String urls;
    private AttachCarProtocol mAttachCarRequest;
    /**
     * Id returned by the save request. It is set to null when the save response cannot be parsed.
     */
    private String carId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_add);
        // Views are bound before initData so that the request listeners can write into the inputs.
        ButterKnife.bind(this);
        initView();
        initData();

    }

    private void initData() {
        mList = new ArrayList<GarageBean>();
        carList = new ArrayList<String>();
        mAllCarRequest = new AllCarProtocol();
        mAllCarRequest.setOnResultChangeListener(new BaseProtocol.onResultChangeListener() {
            @Override
            public void onSuccessResult(String result) {
                Log.d("all_car----->", result);
                // A "token" result shows an error, and the spinner is never filled.
                if (result.equals("token")) {
                    showToast("服务器异常,请稍后");
                } else {
                    // mList is replaced by the parsed list, while carList is appended to. Each
                    // label is the brand name followed by the model name, so brand "A" and model
                    // "B" give "AB".
                    mList = (ArrayList<GarageBean>) JSONArray.parseArray(result, GarageBean.class);
                    if (mList.size() > 0) {
                        for (int i = 0; i < mList.size(); i++) {
                            carList.add(mList.get(i).getBrandName() + mList.get(i).getModelName());
                        }

                        inflateSpinner();
                    } else {
                        // With no cars, the choice row is hidden and the inputs stay open for
                        // manual entry.
                        llChoice.setVisibility(View.GONE);
                    }
                }


            }
        });
        try {
            mAllCarRequest.getDataFromNet();
        } catch (IOException e) {
            e.printStackTrace();
        }
        requestId = getIntent().getStringExtra("id");
        from = getIntent().getStringExtra("from");
        mCarDetailRequest = new CarDetailProtocol();
        mCarDetailRequest.setOnResultChangeListener(new BaseProtocol.onResultChangeListener() {
            @Override
            public void onSuccessResult(String result) {
                Log.d("garage--->", result);
                // On a "token" result the inputs are left as they are, with no message.
                if (result.equals("token")) {
                    return;
                }
                GarageBean garageBean = JSONObject.parseObject(result, GarageBean.class);
                mEtBrand.setText(garageBean.getBrandName());
                mEtCars.setText(garageBean.getSeriesName());
                mEtType.setText(garageBean.getModelName());
                mEtYear.setText(String.valueOf(garageBean.getFactoryYear()));
                mEtNumber.setText(garageBean.getPlateNumber());
            }
        });
        mSaveCarRequest = new SaveCarProtocol();
        mSaveCarRequest.setOnResultChangeListener(new BaseProtocol.onResultChangeListener() {
            @Override
            public void onSuccessResult(String result) {
                Log.d("cars---->", result);
                if (result.equals("token")) {
                    closeDialog();
                    showToast("服务器异常,请稍后再试....");
                } else {

                    try {
                        // The new car id comes from the response's "data" field. It is also kept
                        // in Constant.CARD_ID, which initData later checks to prefill the inputs.
                        Constant.CARD_ID = JSONObject.parseObject(result).getString("data");
                        carId = Constant.CARD_ID;
                        Log.d("card_id--save-->", Constant.CARD_ID);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A response that is not valid JSON lands here, and the null carId then
                        // takes the error branch below.
                        carId = null;
                    }
                    // There are three outcomes. No id gives an error toast. A non-null from
                    // finishes here. Otherwise the progress dialog stays open while the attach
                    // request runs.
                    if (TextUtils.isEmpty(carId)) {
                        closeDialog();
                        showToast("服务器异常,请稍后再试....");
                    } else if (from != null) {
                        closeDialog();
                        showToast("添加车辆信息成功");
                        finish();
                    } else {

                        try {
                            // mAttachCarRequest is assigned further down in initData, but this
                            // code only runs after a save click, by which time initData has
                            // finished.
                            mAttachCarRequest.getDataFromNet();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        mAttachCarRequest = new AttachCarProtocol();
        mAttachCarRequest.setOnResultChangeListener(new BaseProtocol.onResultChangeListener() {
            @Override
            public void onSuccessResult(String result) {
                // The progress dialog opened in click is closed on every attach result, including
                // failures.
                closeDialog();
                Log.d("car_add------>", result);
                if (result.equals("token")) {
                    showToast("服务器异常,请稍后再试....");
                } else {
                    try {
                        // Only a code of "success" sets RESULT_OK and finishes the screen. Any
                        // other code leaves the screen open without a message, and a missing code
                        // or bad JSON is caught below.
                        if(JSONObject.parseObject(result).getString("code").equals("success")){
                            showToast("车辆信息追加成功");
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        if (!TextUtils.isEmpty(Constant.CARD_ID)) {
            // urls must be built before the detail request because CarDetailProtocol returns it as
            // the address. With Constant.CARD_ID "42", it becomes Urls.CARD_DETAIL followed by
            // "42.json".
            urls = Urls.CARD_DETAIL + Constant.CARD_ID + ".json";
            Log.d("urls---->", urls);
            try {
                mCarDetailRequest.getDataFromNet();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs only after the all-cars result contained at least one car.
     */
    private void inflateSpinner() {
        arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner,
                carList) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // Reuses the drop-down row view when one is passed in, and inflates spinner_item
                // only when it is null.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(
                            R.layout.spinner_item, parent, false);
                }
                TextView tvCar = (TextView) convertView
                        .findViewById(R.id.tv_car);
                tvCar.setText(getItem(position));
                return convertView;
            }
        };
        carSpinner.setAdapter(arrayAdapter);
        // With a saved car id, the first entry is selected without animation before the selection
        // listener is attached.
        if (!TextUtils.isEmpty(Constant.CARD_ID)) {
            carSpinner.setSelection(0, false);
        }
        // Positions map directly into mList, so choosing an entry overwrites all five inputs with
        // that car's values.
        carSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //填充所选车辆信息
                mEtBrand.setText(mList.get(position).getBrandName());
                mEtCars.setText(mList.get(position).getSeriesName());
                mEtType.setText(mList.get(position).getModelName());
                mEtYear.setText(String.valueOf(mList.get(position).getFactoryYear()));
                mEtNumber.setText(mList.get(position).getPlateNumber());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initView() {
        setImage(true);
        setTitle("完善信息");
        setBackgroundColor("#000000");
        setTextColor("#ffffff");
        carSpinner = (Spinner) findViewById(R.id.sp_car);
        llChoice = (LinearLayout) findViewById(R.id.ll_car_choose);

    }


    /**
     * Reached through the debouncing listener from the generated binder. The progress dialog
     * opened here is closed by the save or attach listener.
     */
    @OnClick(R.id.btn_save)
    public void click(View view) {
        if (isCommit()) {
            showDialog("正在为您提交爱车数据.....");
            try {
                mSaveCarRequest.getDataFromNet();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Checks the inputs in form order and reports only the first empty one. Trimming means
     * whitespace-only input counts as empty, so a brand of "  " stops at the brand message.
     */
    private boolean isCommit() {
        boolean isCommit = false;
        if (TextUtils.isEmpty(mEtBrand.getText().toString().trim())) {
            showToast("品牌不能为空");
            isCommit = false;
        } else if (TextUtils.isEmpty(mEtCars.getText().toString().trim())) {
            showToast("车系不能为空");
            isCommit = false;
        } else if (TextUtils.isEmpty(mEtType.getText().toString().trim())) {
            showToast("型号不能为空");
            isCommit = false;
        } else if (TextUtils.isEmpty(mEtYear.getText().toString().trim())) {
            showToast("出厂年份不能为空");
            isCommit = false;
        } else if (TextUtils.isEmpty(mEtNumber.getText().toString().trim())) {
            showToast("车牌号不能为空");
            isCommit = false;
        } else {
            isCommit = true;

        }
        return isCommit;
    }

    //所有车
    private class AllCarProtocol extends BaseProtocol {

        @Override
        public String getRequestAddress() {
            return Urls.ALL_CARS;
        }

        @Override
        public Map<String, String> getRequestParams() {
            // Each request sends the stored login token as "_t", or an empty string when none is
            // stored.
            Map params = new HashMap<>();
            params.put("_t",PrefUtils.getString(CarAddActivity.this.mContext,"token",""));
            return params;
        }
    }


    //查询车辆信息接口
    private class CarDetailProtocol extends BaseProtocol {

        @Override
        public String getRequestAddress() {
            return urls;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map params = new HashMap<>();
            params.put("_t",PrefUtils.getString(CarAddActivity.this.mContext,"token",""));
            return params;
        }
    }

    //提交车辆信息接口
    private class SaveCarProtocol extends BaseProtocol {

        @Override
        public String getRequestAddress() {
            return Urls.SAVE_CAR;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map params = new HashMap<>();
            params.put("_t",PrefUtils.getString(CarAddActivity.this.mContext,"token",""));
            // Fields are sent as typed, without trimming; isCommit trims them only for its
            // emptiness check.
            params.put("brandName", mEtBrand.getText().toString());
            params.put("seriesName", mEtCars.getText().toString());
            params.put("modelName", mEtType.getText().toString());
            params.put("factoryYear", mEtYear.getText().toString());
            params.put("plateNumber", mEtNumber.getText().toString());
            return params;
        }
    }

    //追加车辆接口
    private class AttachCarProtocol extends BaseProtocol {

        @Override
        public String getRequestAddress() {
            return Urls.ATTACH_CAR;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map params = new HashMap<>();
            params.put("_t",PrefUtils.getString(CarAddActivity.this.mContext,"token",""));
            // requestID comes from the intent extra and carId from the save response. This request
            // only runs after carId was found non-empty.
            params.put("requestID", requestId);
            params.put("carId",carId);
            return params;
        }
    }
}
