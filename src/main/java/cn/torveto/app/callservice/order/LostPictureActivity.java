/*
 * Shows the photos for the request id passed in, in a grid, and offers three categories through a
 * radio group. The chosen category is kept as a full address in url. GetPictureProtocol reads url
 * and reqId each time a request is built, so a switch only has to change url and call
 * getDataFromNet. The one result listener closes the progress dialog, parses a LostPictureBean
 * list and replaces the grid adapter. The first load uses the agreement list and shows no dialog.
 */
package cn.torveto.app.callservice.order;

import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.adapter.LostPictureAdapter;
import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.BaseProtocol;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.entity.LostPictureBean;
import cn.torveto.app.callservice.utils.CommonUtils;
import cn.torveto.app.callservice.utils.PrefUtils;

import com.alibaba.fastjson.JSONArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LostPictureActivity extends BaseActivity {

    private static final String TAG = "LostPictureActivity";
    private GetPictureProtocol mGetPictureRequest;
    private List<LostPictureBean> pictureBeanList;
    private GridView lvPicture;
    private RadioGroup mRadioGroup;
    private LostPictureAdapter lostPictureAdapter;
    TextView tvEmpty;
    private String url, reqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_picture);
        initView();
        initData();
    }

    private void initView() {
        lvPicture = (GridView) findViewById(R.id.lv_picture);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_group);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        // The empty view is shown while the grid has no adapter or no items, which includes the
        // time before the first result arrives.
        lvPicture.setEmptyView(tvEmpty);
        setTitle("定损照片");
        setBackgroundColor("#000000");
        setTextColor("#ffffff");
        setLeftShowing(true);
    }

    private void initData() {
        // The agreement list is the starting category. It is the same address that the rb_protocol
        // case sets below.
        url = Urls.GET_LOST_PICTURE + "agreement/list.json";
        pictureBeanList = new ArrayList<>();
        // reqId is null when the intent carries no "id" extra, and that null goes into the request
        // params unchanged.
        reqId = getIntent().getStringExtra("id");
        mGetPictureRequest = new GetPictureProtocol();
        mGetPictureRequest.setOnResultChangeListener(new BaseProtocol.onResultChangeListener() {
            @Override
            public void onSuccessResult(String result) {
                Log.d("picture---->", result);
                // The dialog is closed before the "token" check, so a dialog opened by a category
                // switch is dismissed on both outcomes.
                CommonUtils.closeDialog();
                if (result.equals("token")) {
                    showToast("服务器异常,请稍后");
                    return;
                }
                // The field now holds the parsed list, so the next switch clears this list. The
                // adapter is rebuilt each time rather than notified.
                pictureBeanList = JSONArray.parseArray(result, LostPictureBean.class);
                lostPictureAdapter = new LostPictureAdapter((ArrayList<LostPictureBean>) pictureBeanList, mContext);
                lvPicture.setAdapter(lostPictureAdapter);
            }
        });
        //请求协议图片
        try {
            mGetPictureRequest.getDataFromNet();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each handled case clears the list, points url at its category and shows a dialog
                // before requesting. The result listener closes that dialog. Ids other than these
                // three do nothing.
                switch (checkedId) {
                    case R.id.rb_protocol:
                        pictureBeanList.clear();
                        url = Urls.GET_LOST_PICTURE + "agreement/list.json";
                        CommonUtils.showDialog(mContext, "正在为您切换数据,请稍后");
                        try {
                            mGetPictureRequest.getDataFromNet();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.rb_spot:
                        pictureBeanList.clear();
                        url = Urls.GET_LOST_PICTURE + "assess/list.json";
                        CommonUtils.showDialog(mContext, "正在为您切换数据,请稍后");
                        try {
                            mGetPictureRequest.getDataFromNet();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.rb_repair:
                        pictureBeanList.clear();
                        url = Urls.GET_LOST_PICTURE + "repair/list.json";
                        CommonUtils.showDialog(mContext, "正在为您切换数据,请稍后");
                        try {
                            mGetPictureRequest.getDataFromNet();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    //查看当前选中类别的照片
    private class GetPictureProtocol extends BaseProtocol {
        /**
         * Returns url as it stands when the request is built, so url must be set before each
         * getDataFromNet call.
         */
        @Override
        public String getRequestAddress() {
            Log.d(TAG, "getRequestAddress: " + url);
            return url;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> map = new HashMap<>();
            map.put("_t", PrefUtils.getString(mContext, "token", ""));
            // requestID selects whose photos come back. It is the same reqId for every category.
            map.put("requestID", reqId);
            return map;
        }
    }
}
