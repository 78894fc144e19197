/*
 * Lets the user pay for a service request through WeChat or Alipay. onCreate binds the views, then
 * initData stores the static instance, registers the WeChat API and builds three DoubleRequest
 * subclasses, firing only the price request at once. The price response supplies orderId and the
 * shown amount, and both payment requests send that orderId, so they rely on the price response
 * having arrived. The pay button picks the WeChat or Alipay request from isWeChat, and each
 * success listener hands the returned signed parameters to its SDK.
 */
package cn.torveto.app.callservice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.DoubleRequest;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.demoalipay.AlipayActivity;
import cn.torveto.app.callservice.entity.AlipayBean;
import cn.torveto.app.callservice.entity.GetMoneyBean;
import cn.torveto.app.callservice.entity.WeChatBean;
import cn.torveto.app.callservice.utils.CommonUtils;
import cn.torveto.app.callservice.utils.EmptyUtils;
import cn.torveto.app.callservice.utils.PrefUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llAlipay;
    private LinearLayout llWechat;
    private CheckBox cbAlipay;
    private CheckBox cbWeChatPay;
    private TextView tvMoney;
    /**
     * True after the WeChat row is tapped, false after the Alipay row; it starts false, so
     * pressing pay without choosing goes to Alipay.
     */
    private boolean isWeChat;
    private Button btnPay;
    private IWXAPI api;
    private WeChatRequest mWeChatRequest;
    /**
     * Set in initData and read by the Alipay success callback, which builds an AlipayActivity
     * around it.
     */
    public static PayActivity instance;
    /**
     * Filled only by the price response and sent as "oid" by both payment requests; until that
     * response arrives it stays null.
     */
    private String orderId;
    private GetPriceRequest mGetPriceRequest;
    /**
     * Request id from the starting intent's "id" extra, sent as "requestID" when fetching the
     * price.
     */
    private String reqId;
    private AlipayRequest mAlipayRequest;
    public static PayActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initView();
        initData();
    }

    private void initView() {

        setTitle("订单支付");
        setBackgroundColor("#000000");
        setTextColor("#ffffff");
        setLeftShowing(true);

        cbAlipay = (CheckBox) findViewById(R.id.cb_alipay);
        cbWeChatPay = (CheckBox) findViewById(R.id.cb_wechat);
        llAlipay = (LinearLayout) findViewById(R.id.ll_aliPay);
        llAlipay.setOnClickListener(this);
        llWechat = (LinearLayout) findViewById(R.id.ll_wechat);
        llWechat.setOnClickListener(this);

        tvMoney = (TextView) findViewById(R.id.tv_money);

        btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);

    }

    private void initData() {

        // Must be set before any Alipay response, since that callback passes getInstance() on to
        // AlipayActivity.
        instance = this;

        // 微信
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        mWeChatRequest = new WeChatRequest(mContext, WeChatBean.class, true,
                new DoubleRequest.onResultChangeListener<WeChatBean>() {
                    @Override
                    public void onSuccessResult(WeChatBean DefinedBean) {
                        Log.d("code--->", DefinedBean.getCode());
                        // Each signed field from the server's data block is copied unchanged into
                        // the PayReq before sendReq passes it to the WeChat client.
                        PayReq req = new PayReq();
                        req.appId = DefinedBean.getData().getAppid();
                        req.partnerId = DefinedBean.getData().getPartnerid();
                        req.prepayId = DefinedBean.getData().getPrepayid();
                        req.packageValue = DefinedBean.getData().getPackage_();
                        req.nonceStr = DefinedBean.getData().getNoncestr();
                        req.timeStamp = DefinedBean.getData().getTimestamp();
                        req.sign = DefinedBean.getData().getSign();
                        api.sendReq(req);
                    }
                });

        reqId = getIntent().getStringExtra("id");

        // 获取价格
        mGetPriceRequest = new GetPriceRequest(mContext, GetMoneyBean.class, true,
                new DoubleRequest.onResultChangeListener<GetMoneyBean>() {
                    @Override
                    public void onSuccessResult(GetMoneyBean DefinedBean) {
                        orderId = DefinedBean.getData().getOrderID();
                        Log.d("priceClient---->", String.valueOf(DefinedBean.getData().getPrice()));
                        // The price is divided by 100 before display: 12345 gives 123.45 and shows
                        // as "¥ 123.45", while 5 gives "¥ 0.05", the digit before the point kept
                        // by the pattern's final 0.
                        double price = DefinedBean.getData().getPrice();
                        if (EmptyUtils.isNotEmpty(String.valueOf(price))) {
                            DecimalFormat df = new DecimalFormat("######0.00");
                            String format = df.format(price / 100);
                            tvMoney.setText("¥ " + format);
                        }
                    }
                });
        // Only this request fires at start; the payment requests wait for the pay button.
        mGetPriceRequest.getDataFromNet();

        // 支付宝
        mAlipayRequest = new AlipayRequest(mContext, AlipayBean.class, true,
                new DoubleRequest.onResultChangeListener<AlipayBean>() {
                    @Override
                    public void onSuccessResult(AlipayBean DefinedBean) {

                        // Only the "payParamSuccess" code launches Alipay with the sign string and
                        // signature; any other code shows a failure toast.
                        if (DefinedBean.getCode().equals("payParamSuccess")) {
                            String orderInfo = DefinedBean.getData().getSign_string();
                            Log.d("signInfo", orderInfo);
                            String sign = DefinedBean.getData().getSign();
                            Log.d("sign--------->", sign);
                            AlipayActivity alipay = new AlipayActivity(PayActivity.getInstance());
                            alipay.callAlipay(orderInfo, sign);
                        } else {
                            CommonUtils.showToast(mContext, "支付失败,请稍后再试");
                        }

                    }
                });




    }

    @Override
    public void onClick(View v) {

        // Tapping a row clears the other box and ticks its own; isWeChat changes only when the
        // tapped box was not already ticked, so repeated taps on one row leave it as is.
        switch (v.getId()) {
            case R.id.ll_aliPay:
                cbWeChatPay.setChecked(false);
                if (!cbAlipay.isChecked()) {
                    isWeChat = false;
                    cbAlipay.setChecked(true);
                }
                break;
            case R.id.ll_wechat:
                cbAlipay.setChecked(false);
                if (!cbWeChatPay.isChecked()) {
                    isWeChat = true;
                    cbWeChatPay.setChecked(true);
                }
                break;
            // Fires whichever payment request matches isWeChat; both carry the orderId from the
            // price response.
            case R.id.btn_pay:
                if (isWeChat) {
                    mWeChatRequest.getDataFromNet();
                } else {
                    mAlipayRequest.getDataFromNet();
                }
                break;
        }
    }

    private class GetPriceRequest extends DoubleRequest<GetMoneyBean, GetMoneyBean> {

        public GetPriceRequest(Context mContext, Class<GetMoneyBean> getMoneyBeanClass, boolean isBean, onResultChangeListener<GetMoneyBean> listener) {
            super(mContext, getMoneyBeanClass, isBean, listener);
        }

        @Override
        public String getRequestAddress() {
            return Urls.GET_PRICE;
        }

        @Override
        public Map<String, String> getRequestParams() {
            HashMap<String, String> hashMap = new HashMap<>();
            // The token comes from preferences, falling back to an empty string when none is
            // stored.
            hashMap.put("_t", PrefUtils.getString(PayActivity.this.mContext, "token", ""));
            hashMap.put("requestID", reqId);
            hashMap.put("usertype", "client");
            return hashMap;
        }
    }

    // 微信
    public class WeChatRequest extends DoubleRequest<WeChatBean, WeChatBean> {

        public WeChatRequest(Context mContext, Class<WeChatBean> weChatBeanClass, boolean isBean, onResultChangeListener<WeChatBean> listener) {
            super(mContext, weChatBeanClass, isBean, listener);
        }

        @Override
        public String getRequestAddress() {
            return Urls.PAY_WECHAT;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> map = new HashMap<>();
            map.put("_t", PrefUtils.getString(PayActivity.this.mContext, "token", ""));
            // oid is the order id captured by the price callback.
            map.put("oid", orderId);
            return map;
        }
    }

    // 支付宝
    public class AlipayRequest extends DoubleRequest<AlipayBean, AlipayBean> {

        public AlipayRequest(Context mContext, Class<AlipayBean> alipayBeanClass, boolean isBean, onResultChangeListener<AlipayBean> listener) {
            super(mContext, alipayBeanClass, isBean, listener);
        }

        @Override
        public String getRequestAddress() {
            return Urls.PAY_ALIPAY;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> map = new HashMap<>();
            map.put("_t", PrefUtils.getString(PayActivity.this, "token", ""));
            map.put("oid", orderId);
            // The Alipay request also carries fixed form name, subject and body text alongside the
            // order id.
            map.put("formname", "买东西");
            map.put("subject", "示例商城订单");
            map.put("body", "商品详情");
            return map;
        }
    }
}
