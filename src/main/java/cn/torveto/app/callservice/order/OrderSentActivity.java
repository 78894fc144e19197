/*
 * Lists the user's orders, with pull-to-refresh, paged loading at the bottom and two filters.
 * page, FILTER_TYPE and mLayoutDirection are shared state. onResume and the swipe callback set
 * page and direction, and the radio group sets page and filter; each then calls getDataFromNet.
 * When the request is built, FilterProtocol reads FILTER_TYPE for the address and page for the
 * params. The result listener uses mLayoutDirection to decide whether to replace or append rows.
 * Tapping a row opens its detail screen with that row's request ID.
 */
package cn.torveto.app.callservice.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.adapter.OrderSentAdapter;
import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.DoubleRequest;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.entity.RequestData;
import cn.torveto.app.callservice.refresh.RefreshLayout;
import cn.torveto.app.callservice.refresh.RefreshLayoutDirection;
import cn.torveto.app.callservice.utils.CommonUtils;
import cn.torveto.app.callservice.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSentActivity extends BaseActivity implements View.OnClickListener, RefreshLayout.OnRefreshListener {

    private static final String TAG = "OrderSentActivity";
    private RadioGroup mRadioGroup;
    private ImageView ivBack;
    private TextView tvTitle;
    private RefreshLayout mSwipeRefreshLayout;
    private ListView mListView;//加载更多的数据
    private OrderSentAdapter mOrderSentAdapter;
    /**
     * Starts at 0. It resets to 0 on a resume, a top refresh or a filter change and goes up by one
     * on each bottom load.
     */
    private int page;//用于获取第几页数据
    private ArrayList<RequestData.DataBean> mRequestDataList;
    /**
     * Null until the first resume. Each resume sets TOP, and each swipe its own direction.
     */
    private RefreshLayoutDirection mLayoutDirection;//用于判断上下拉加载更多
    private FilterProtocol mFilterRequest;
    /**
     * 1 selects Urls.MY_REQUEST and 2 selects Urls.MY_ORDER_REQUEST. It starts at 1, the same
     * value the rb_distance case sets.
     */
    private int FILTER_TYPE = 1;
    TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initView();
        initValue();
        initListener();
    }


    private void initView() {

        setBackgroundColor("#000000");
        setTextColor("#ffffff");
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_group);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mSwipeRefreshLayout = (RefreshLayout) findViewById(R.id.lv_refresh);
        mListView = (ListView) findViewById(R.id.lv_load);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        mListView.setEmptyView(tvEmpty);
    }

    private void initValue() {
        mRequestDataList = new ArrayList<>();

        // mRequestDataList is only ever cleared and refilled, never reassigned, so the adapter
        // built on it here is the one notified on each result.
        mOrderSentAdapter = new OrderSentAdapter(mRequestDataList, this);
        mListView.setAdapter(mOrderSentAdapter);

        tvTitle.setText("我的订单");

        setLeftShowing(true);

        //请求网络数据
        mFilterRequest = new FilterProtocol(mContext, RequestData.class, true, new DoubleRequest.onResultChangeListener<RequestData>() {
            @Override
            public void onSuccessResult(RequestData DefinedBean) {

                // The spinner and the dialog are closed on every result, whether a resume, a swipe
                // or a filter change triggered the request.
                mSwipeRefreshLayout.setRefreshing(false);

                CommonUtils.closeDialog();

                List<RequestData.DataBean> defineData = DefinedBean.getData();

                //获取到了数据
                if (mLayoutDirection == RefreshLayoutDirection.TOP) {
                    // Only a top refresh replaces the rows. Bottom loads append to what is already
                    // shown.
                    mRequestDataList.clear();
                }

                // Null data adds nothing, but the adapter is still notified. A top refresh that
                // returns nothing therefore leaves an empty list and shows the empty view.
                if (defineData != null) {
                    mRequestDataList.addAll(defineData);
                }

                mOrderSentAdapter.notifyDataSetChanged();

                //判断是否还有没有数据
                if (defineData == null || defineData.size() == 0) {//没有更多数据
                    if (mLayoutDirection == RefreshLayoutDirection.BOTTOM) {
                    }
                    // An empty or null page returns here, skipping the scroll below.
                    return;
                }

                //上拉加载更多时滚动到新数据
                if (mLayoutDirection == RefreshLayoutDirection.BOTTOM) {
                    // Moves the list down by one item position so that the first appended row
                    // comes into view.
                    mListView.smoothScrollByOffset(1);
                }
            }

        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //查看我的订单详情
                Intent intent = new Intent();
                // position indexes mRequestDataList directly, which matches because this list view
                // is given no header views.
                intent.putExtra("id", mRequestDataList.get(position).getRequestID());
                intent.setClass(mContext, OrderSentDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initValue sets mFilterRequest during onCreate, which runs before the first onResume.
        if (mFilterRequest != null) {
            // Each resume reloads the first page in place of the rows shown.
            page = 0;
            mLayoutDirection = RefreshLayoutDirection.TOP;
            mFilterRequest.getDataFromNet();
        }

    }

    private void initListener() {
        //退出
        ivBack.setOnClickListener(this);   //返回
        //滑动事件
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_distance:
                        FILTER_TYPE = 1;
                        page = 0;
                        // A filter change clears the rows but leaves mLayoutDirection as it was.
                        // If the last swipe was BOTTOM, the result is appended to the emptied list
                        // and then scrolled.
                        mRequestDataList.clear();
                        CommonUtils.showDialog(OrderSentActivity.this, "正在为您筛选数据,请稍后");
                        mFilterRequest.getDataFromNet();//刷新页面
                        break;
                    case R.id.rb_time:

                        FILTER_TYPE = 2;
                        page = 0;
                        mRequestDataList.clear();
                        CommonUtils.showDialog(OrderSentActivity.this, "正在为您筛选数据,请稍后");
                        mFilterRequest.getDataFromNet();//刷新页面
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onRefresh(RefreshLayoutDirection direction) {
        //获取是上拉还是下拉
        mLayoutDirection = direction;

        // For example, after a resume page is 0. Two bottom swipes request page 1 and then page 2.
        // A top swipe resets page to 0, and its result replaces the rows.
        if (direction == RefreshLayoutDirection.TOP) {
            page = 0;
        } else {
            page++;
        }

        //再次获取数据
        mFilterRequest.getDataFromNet();
    }

    private class FilterProtocol extends DoubleRequest<RequestData, RequestData> {
        FilterProtocol(Context mContext, Class<RequestData> requestDataClass, boolean isBean, DoubleRequest.onResultChangeListener<RequestData> listener) {
            super(mContext, requestDataClass, isBean, listener);
        }

        @Override
        public String getRequestAddress() {

            String url = null;
            // A FILTER_TYPE other than 1 or 2 leaves url null.
            switch (FILTER_TYPE) {
                case 1://救援
                    url = Urls.MY_REQUEST;
                    break;
                case 2://预约
                    url = Urls.MY_ORDER_REQUEST;
                    break;
            }
            return url;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> map = new HashMap<>();
            map.put("_t", PrefUtils.getString(OrderSentActivity.this, "token", ""));
            // page is sent as a decimal string, for example "2" on the second bottom load after a
            // reset.
            map.put("page", String.valueOf(page));
            return map;
        }
    }
}
