/*
 * Lets the user pick an address either from places chosen before, which are stored in the local
 * database, or from a live keyword search. The list shows the stored addresses, and choosing one
 * returns it with result code 2. Each non-empty text change in the auto-complete box starts an
 * asynchronous point-of-interest search, and onPoiSearched installs a new dropdown adapter over
 * the returned items. Choosing a search hit saves it to the database unless a row with that name
 * already exists, then returns the PoiItem with result code 1. ArrayFilter narrows the dropdown by
 * title prefix, working from a copy of the last results.
 */
package cn.torveto.app.callservice.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.adapter.AddressAdapter;
import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.BaseHolder;
import cn.torveto.app.callservice.base.Constant;
import cn.torveto.app.callservice.base.SuperAdapter;
import cn.torveto.app.callservice.entity.AddressDetailBean;
import cn.torveto.app.callservice.utils.CommonUtils;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * 地址搜索界面
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener,
        PoiSearch.OnPoiSearchListener {
    private static final String TAG = "AddressActivity";
    private Button btnSearchCancel;
    private ListView lvAddress;
    private TextView tvLocation;
    /**
     * The stored addresses shown in the list; queryData replaces this list, and the list click
     * reads it by position.
     */
    private ArrayList<AddressDetailBean> mAddressDetailBeans;
    private AddressAdapter mAddressAdapter;
    private LinearLayout llLocation;
    private AutoCompleteTextView mAutoCompleteTextView;
    private ResultAdapter mResultAdapter;
    PoiSearch.Query query;
    private PoiSearch mPoiSearch = null;
    private int loadIndex = 0;
    /**
     * The latest search hits. The dropdown adapter is built over this list, publishResults
     * rewrites it in place, and the dropdown click reads it by position.
     */
    private ArrayList<PoiItem> mAllPoi;
    /**
     * Created lazily in getFilter and then shared by every ResultAdapter.
     */
    private ArrayFilter mFilter;
    /**
     * An unchanged copy of the latest hits, so each filtering pass starts from the full result set
     * even after publishResults has shrunk mAllPoi.
     */
    private ArrayList<PoiItem> mUnfilteredData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        super.setTitle("地址选择服务");
        setBackgroundColor("#000000");
        setTextColor("#ffffff");
        super.setLeft(R.mipmap.iv_close_page, "", true);
        iniView();
        initData();
    }

    private void iniView() {
        mAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.tv_auto);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvLocation.setText(Constant.USER_ADDRESS_DETAIL);
        llLocation = (LinearLayout) findViewById(R.id.ll_location);
        tvLocation.setOnClickListener(this);
        llLocation.setOnClickListener(this);
        btnSearchCancel = (Button) findViewById(R.id.btn_search_cancel);
        btnSearchCancel.setOnClickListener(this);
        lvAddress = (ListView) findViewById(R.id.lv_address);
        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Returns the stored bean at the tapped position; code 2 tells this choice apart
                // from a search hit, which uses code 1.
                intent.putExtra("address", mAddressDetailBeans.get(position));
                AddressActivity.this.setResult(2, intent);
                AddressActivity.this.finish();
            }
        });
    }

    private void initData() {
        // queryData replaces this list with the database contents straight away.
        mAddressDetailBeans = new ArrayList<>();
        queryData();
        // Filtering of the dropdown starts after one typed character.
        mAutoCompleteTextView.setThreshold(1);
        mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressDetailBean addressDetailBean = new AddressDetailBean();
                // Builds the history entry from the hit: the name is the title, the detail is the
                // city name followed by the business area, and the coordinates are stored as
                // strings.
                addressDetailBean.setAddressName(mAllPoi.get(position).getTitle());
                addressDetailBean.setAddressDetail(mAllPoi.get(position).getCityName() + mAllPoi.get(position).getBusinessArea());
                addressDetailBean.setLatitude(String.valueOf(mAllPoi.get(position).getLatLonPoint().getLatitude()));
                addressDetailBean.setLongitude(String.valueOf(mAllPoi.get(position).getLatLonPoint().getLongitude()));
                // LitePal saves the bean only when no row has this addressName, so picking the
                // same place twice leaves a single history entry.
                addressDetailBean.saveIfNotExist("addressName = ?", mAllPoi.get(position).getTitle());
                Intent intent = new Intent();
                // The caller receives the PoiItem itself, not the bean that was just saved.
                intent.putExtra("address", mAllPoi.get(position));
                AddressActivity.this.setResult(1, intent);
                AddressActivity.this.finish();
            }
        });
        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text sends no search, so the previous dropdown results stay in place.
                if (s.length() > 0) {
                    // The keyword is the trimmed text, with no type filter and the city fixed by
                    // the third argument.
                    query = new PoiSearch.Query(s.toString().trim(), "", "上海");
                    // Asks for the first page with up to 20 hits.
                    query.setPageSize(20);
                    query.setPageNum(1);//设置查询第1页
                    // A new PoiSearch is made for each change and earlier searches are not
                    // cancelled here, so each reply that arrives replaces the dropdown.
                    mPoiSearch = new PoiSearch(mContext, query);
                    mPoiSearch.setOnPoiSearchListener(AddressActivity.this);
                    mPoiSearch.searchPOIAsyn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void queryData() {
        // Loads every stored AddressDetailBean as the history list.
        mAddressDetailBeans = (ArrayList<AddressDetailBean>) DataSupport.findAll(AddressDetailBean.class);
        mAddressAdapter = new AddressAdapter(mAddressDetailBeans, mContext);
        lvAddress.setAdapter(mAddressAdapter);
        mAddressAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_cancel:
                finish();
                break;
            case R.id.tv_location:
                finish();
                break;
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only rCode 1000 is treated as a result; any other value is shown as its number in a
        // toast.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                Log.d("poiSize--->", String.valueOf(result.getPois().size()));
                mAllPoi = result.getPois();
                // The snapshot is taken before the filter can change mAllPoi.
                mUnfilteredData = new ArrayList<>(mAllPoi);
                // A new adapter is built for each reply and attached to the text view.
                mResultAdapter = new ResultAdapter(mAllPoi, mContext);
                mAutoCompleteTextView.setAdapter(mResultAdapter);
                mResultAdapter.notifyDataSetChanged();
                if (result.getPois() != null && result.getPois().size() == 0) {
                }

            } else {
                CommonUtils.showToast(mContext, "没有搜索到结果");
            }
        } else {
            CommonUtils.showToast(mContext, String.valueOf(rCode));
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    public class ResultAdapter extends SuperAdapter<PoiItem> implements Filterable {

        public ResultAdapter(ArrayList<PoiItem> data, Context context) {
            super(data, context);
        }

        @Override
        public BaseHolder getHolder(int position) {
            return new ResultHolder();
        }

        @Override
        public Filter getFilter() {
            // One filter is shared across adapters, and it reads the activity's lists rather than
            // the adapter's own.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        public class ResultHolder extends BaseHolder<PoiItem> {
            TextView resultName;
            TextView resultAddress;

            @Override
            public View initView() {
                View view = View.inflate(ResultAdapter.this.mContext, R.layout.item_result, null);
                resultName = (TextView) view.findViewById(R.id.rt_name);
                resultAddress = (TextView) view.findViewById(R.id.rt_address);
                return view;
            }

            @Override
            public void refreshView(PoiItem data) {
                resultName.setText(data.getTitle());
                // The city name and business area are joined with no separator, the same text that
                // is saved as the address detail.
                resultAddress.setText(data.getCityName() + data.getBusinessArea());
            }
        }
    }

    public class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Builds a fallback copy if filtering runs before onPoiSearched has made a snapshot.
            if (mUnfilteredData == null) {
                mUnfilteredData = new ArrayList<>(mAllPoi);
            }

            if (prefix == null || prefix.length() == 0) {
                // An empty prefix restores all of the unfiltered hits.
                ArrayList<PoiItem> list = mUnfilteredData;
                results.values = list;
                results.count = list.size();
            } else {
                // Matching is a case-insensitive prefix test on the title, and items whose title
                // is null are skipped. For example, the prefix "pe" keeps "Peace Hotel" but not
                // "East Pearl".
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<PoiItem> unfilteredValues = mUnfilteredData;
                int count = unfilteredValues.size();

                // The capacity is sized for the case where every item matches.
                ArrayList<PoiItem> newValues = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    String pc = unfilteredValues.get(i).getTitle();
                    if (pc != null && pc.toLowerCase().startsWith(prefixString)) {
                        newValues.add(unfilteredValues.get(i));
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Clearing first is safe because the values list is either mUnfilteredData or a newly
            // built list, never mAllPoi itself, so the data being copied survives the clear.
            mAllPoi.clear();
            mAllPoi.addAll((ArrayList<PoiItem>) filterResults.values);
            // With zero matches the dropdown is invalidated instead of refreshed.
            if (filterResults.count > 0) {
                mResultAdapter.notifyDataSetChanged();
            } else {
                mResultAdapter.notifyDataSetInvalidated();
            }
        }
    }
}
