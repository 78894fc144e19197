/*
 * Shows the cars returned for the stored token in a list and opens the car-adding screen. onCreate
 * binds the views and styles the title bar. initData then builds one AllCarProtocol, attaches its
 * result listener and fires a first request. onResume fires the same request again, so each return
 * to this screen reloads the list. Each good result is parsed as a JSON array of GarageBean and
 * gets a new adapter.
 */
package cn.torveto.app.callservice.menu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.adapter.GarageAdapter;
import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.BaseProtocol;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.entity.GarageBean;
import cn.torveto.app.callservice.utils.PrefUtils;

import com.alibaba.fastjson.JSONArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GarageActivity extends BaseActivity {
    @Bind(R.id.lv_car)
    ListView mLvCar;
    @Bind(R.id.tv_add_car)
    TextView mTvAddCar;
    private String urls;
    private AllCarProtocol mAllCarRequest;
    private ArrayList<GarageBean> mList;
    private GarageAdapter mGarageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage);
        // bind must follow setContentView so that the annotated ids resolve against the inflated
        // layout.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        setTitle("车库");
        setBackgroundColor("#000000");
        setTextColor("#ffffff");
        setImage(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mAllCarRequest is created by initData during onCreate, which runs before onResume, so it
        // is non-null here. On first start this request follows the one initData already made.
        try {
            mAllCarRequest.getDataFromNet();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        mList = new ArrayList<>();
        mAllCarRequest = new AllCarProtocol();

        mAllCarRequest.setOnResultChangeListener(new BaseProtocol.onResultChangeListener() {
            @Override
            public void onSuccessResult(String result) {
                Log.d("result_car----->", result);
                // A result equal to "token" is treated as a failure: a toast is shown and the rows
                // already shown stay as they are.
                if (result.equals("token")) {
                    showToast("服务器异常,请稍后");
                } else {
                    mList.clear();
                    // mList is then pointed at the freshly parsed list. A new adapter is set each
                    // time instead of the old one being notified.
                    mList = (ArrayList<GarageBean>) JSONArray.parseArray(result, GarageBean.class);
                    mGarageAdapter = new GarageAdapter(mList, mContext);
                    mLvCar.setAdapter(mGarageAdapter);
                }
            }
        });
        try {
            mAllCarRequest.getDataFromNet();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_add_car)
    public void click(View view) {
        Intent intent = new Intent();
        intent.setClass(mContext, CarAddActivity.class);
        intent.putExtra("from", "garage");
        // Uses request code 0. onActivityResult only calls super, so the list is refreshed by
        // onResume when the add screen returns.
        startActivityForResult(intent, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests Urls.ALL_CARS with one parameter, "_t", which holds the saved token, or "" when
     * none is saved.
     */
    private class AllCarProtocol extends BaseProtocol {

        @Override
        public String getRequestAddress() {
            return Urls.ALL_CARS;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> map = new HashMap<>();
            map.put("_t", PrefUtils.getString(mContext, "token", ""));
            return map;
        }
    }
}
