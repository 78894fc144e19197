/*
 * Shows one sent rescue order. onCreate lays out the screen and the map, then initData starts a
 * single high-accuracy location fix and fetches the order JSON through the inner
 * OrderDetailProtocol, whose address and token parameter come from this activity's fields. The
 * parsed bean reaches refreshData, which fills the car fields. Depending on the order status, it
 * also shows the rescuer's name, ID, photo, distance and map marker, plus a pay button when
 * payment is due. Location results arrive in onLocationChanged, which marks the user's own
 * position and centers the camera there, and MapView lifecycle calls are forwarded from the
 * activity's own callbacks.
 */
package cn.torveto.app.callservice.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.torveto.app.callservice.PayActivity;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.DoubleRequest;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.entity.OrderSentDetailBean;
import cn.torveto.app.callservice.utils.CommonUtils;
import cn.torveto.app.callservice.utils.PicassoUtils;
import cn.torveto.app.callservice.utils.PrefUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.HashMap;
import java.util.Map;

/***
 * 订单详情
 */
public class OrderSentDetailActivity extends BaseActivity implements AMapLocationListener {
	private static final int CODE_WIDTH = 440;
	/**
	 * Map controller taken from mMapView in onCreate; markers from both the order response and the
	 * location fixes are added to it.
	 */
	private AMap aMap;
	private MapView mMapView;
	/**
	 * The ten TextView fields below are filled by ButterKnife.bind in onCreate and stay null until
	 * then.
	 */
	@Bind(R.id.tv_brand)
	TextView mTvBrand;
	@Bind(R.id.tv_distance)
	TextView mTvDistance;
	@Bind(R.id.tv_id)
	TextView mTvId;
	@Bind(R.id.tv_lines)
	TextView mTvLines;
	@Bind(R.id.tv_name)
	TextView mTvName;
	@Bind(R.id.tv_number)
	TextView mTvNumber;
	@Bind(R.id.tv_phone)
	TextView mTvPhone;
	@Bind(R.id.tv_rescuer_state)
	TextView mTvRescuerState;
	@Bind(R.id.tv_type)
	TextView mTvType;
	@Bind(R.id.tv_year)
	TextView mTvYear;
	/**
	 * Created in initData and set to fire once; refreshData starts it again when no rescuer is
	 * shown, that is for status wait, or cancel with no response.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	//用于存放传递过来的id
	private String requestId;
	//已发布订单状态
	private String state;
	//求救者经纬度
	//求援者经度
	private double lntA;
    //求援者维度
	private double latA;
	//救援者经度
    private double lntB;
	//救援者维度
	private double latB;
	/**
	 * Avatar view for the rescuer portrait, looked up in intiView; refreshData loads mPath into
	 * it.
	 */
	private CircleTextImageView mCircleTextImageView;
	private LinearLayout llDistance;
	//救援者头像的url
	private String mPath;
    private LatLng ll;
	private OrderDetailProtocol mOrderDetailRequest;
	/**
	 * Request address read by OrderDetailProtocol.getRequestAddress; initData sets it right before
	 * sending the request, so the request must not start earlier.
	 */
	private String urls;
	//录音请求，图片请求
	private TextView tvLookPicture;
	private TextView tvLookVoice;
    //支付按钮
	private Button btnPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ButterKnife.bind(this);
		mMapView = (MapView) findViewById(R.id.detail_map);
		aMap = mMapView.getMap();
        // Initial zoom level 15; onLocationChanged later only moves the center, so this zoom is
        // kept.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
// 启用定位图层
        aMap.setMyLocationEnabled(true);
		// MapView needs the saved state forwarded here, matching the onResume, onPause and
		// onDestroy forwards below.
		mMapView.onCreate(savedInstanceState);
		// Views must be looked up before initData, because the request callback writes to
		// llDistance, btnPay and the avatar view.
		intiView();
		initData();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Keeps the map view's rendering in step with the activity lifecycle.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// Guards the case where the activity is destroyed before initData created the client.
		if(null != mlocationClient){
			mlocationClient.onDestroy();
		}
	}


	/**
	 * 启动定位并请求订单详情
	 */
	private void initData() {

		//初始化定位
		mlocationClient = new AMapLocationClient(mContext);
		//设置定位回调监听
		mlocationClient.setLocationListener(this);
		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位一次
		mLocationOption.setOnceLocation(true);
		//给定位客户端对象设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		//启动定位
		mlocationClient.startLocation();
        // The order id comes from the launching intent's "id" extra and is also passed on by the
        // record and picture links.
        requestId = getIntent().getStringExtra("id");
		// Example: an id of "42" gives Urls.REQUEST_DETAIL followed by "42.json".
		urls = Urls.REQUEST_DETAIL+requestId+".json";
		// The bean class is passed with isBean set to true, and the listener hands each successful
		// result straight to refreshData.
		mOrderDetailRequest = new OrderDetailProtocol(mContext, OrderSentDetailBean.class, true, new DoubleRequest.onResultChangeListener<OrderSentDetailBean>() {
			@Override
			public void onSuccessResult(OrderSentDetailBean DefinedBean) {
				refreshData(DefinedBean);
			}
		});
		mOrderDetailRequest.getDataFromNet();
	}

	/**
	 * Renders a fetched order. The car block runs only when a car is attached, and the status
	 * value then picks which rescuer details, markers and buttons appear. A status not listed in
	 * the switch leaves everything except the car fields as laid out.
	 */
	private void refreshData(final OrderSentDetailBean orderSentDetailBean) {
		if(orderSentDetailBean.getRequest().getCar()!= null) {
            mTvBrand.setText(orderSentDetailBean.getRequest().getCar().getBrandName());
            mTvLines.setText(orderSentDetailBean.getRequest().getCar().getSeriesName());
            mTvType.setText(orderSentDetailBean.getRequest().getCar().getModelName());
            mTvYear.setText(String.valueOf(orderSentDetailBean.getRequest().getCar().getFactoryYear()));
            mTvNumber.setText(orderSentDetailBean.getRequest().getCar().getPlateNumber());
        }

		switch(orderSentDetailBean.getRequest().getStatus().getValue()){
			case"wait":
				mTvRescuerState.setText("您的订单已经发布,正在为您分配接单人");
				// With no rescuer yet, only the user's own position is marked, by running another
				// location fix.
				mlocationClient.startLocation();
                llDistance.setVisibility(View.GONE);
                break;
			// Accept is the one status that keeps the distance row visible; every other branch
			// hides it.
			case"accept":
				mPath = orderSentDetailBean.getResponse().getRescuer().getPortraits();
				mTvRescuerState.setText("救援人正在路上,请耐心等候");
                mTvName.setText(orderSentDetailBean.getResponse().getRescuer().getName());
                mTvId.setText(orderSentDetailBean.getResponse().getRescuer().getIdentityNo());
                mTvDistance.setText(calculateDistance(orderSentDetailBean));
                PicassoUtils.loadNormalImage(mContext, mPath, mCircleTextImageView);
                // Response locations are ordered longitude then latitude, so index 1 goes first
                // into LatLng(latitude, longitude).
                showPartner(new LatLng(orderSentDetailBean.getResponse().getLocation().get(1), orderSentDetailBean.getResponse().getLocation().get(0)));
				break;
			case"meet":
				mPath = orderSentDetailBean.getResponse().getRescuer().getPortraits();
				mTvRescuerState.setText("救援人员已到达现场");
                mTvName.setText(orderSentDetailBean.getResponse().getRescuer().getName());
                mTvId.setText(orderSentDetailBean.getResponse().getRescuer().getIdentityNo());
                mTvDistance.setText(calculateDistance(orderSentDetailBean));
                PicassoUtils.loadNormalImage(mContext, mPath, mCircleTextImageView);
                llDistance.setVisibility(View.GONE);
                showPartner(new LatLng(orderSentDetailBean.getResponse().getLocation().get(1), orderSentDetailBean.getResponse().getLocation().get(0)));
				break;
			case"assess":
				mPath = orderSentDetailBean.getResponse().getRescuer().getPortraits();
				mTvRescuerState.setText("救援人员正在进行评估");
                mTvName.setText(orderSentDetailBean.getResponse().getRescuer().getName());
                mTvId.setText(orderSentDetailBean.getResponse().getRescuer().getIdentityNo());
                mTvDistance.setText(calculateDistance(orderSentDetailBean));
                PicassoUtils.loadNormalImage(mContext, mPath, mCircleTextImageView);
                llDistance.setVisibility(View.GONE);
                showPartner(new LatLng(orderSentDetailBean.getResponse().getLocation().get(1), orderSentDetailBean.getResponse().getLocation().get(0)));
				break;
			case"maintenance":
				llDistance.setVisibility(View.GONE);
                mPath = orderSentDetailBean.getResponse().getRescuer().getPortraits();
				mTvRescuerState.setText("您的车辆正在维修中,请耐心等候");
                mTvName.setText(orderSentDetailBean.getResponse().getRescuer().getName());
                mTvId.setText(orderSentDetailBean.getResponse().getRescuer().getIdentityNo());
                mTvDistance.setText(calculateDistance(orderSentDetailBean));
                PicassoUtils.loadNormalImage(mContext, mPath, mCircleTextImageView);
                showPartner(new LatLng(orderSentDetailBean.getResponse().getLocation().get(1), orderSentDetailBean.getResponse().getLocation().get(0)));
				break;
			// When payment is due, the pay button is shown; a click opens PayActivity with the
			// request ID under the "id" extra.
			case"waitpay":
				llDistance.setVisibility(View.GONE);
                btnPay.setVisibility(View.VISIBLE);
                mPath = orderSentDetailBean.getResponse().getRescuer().getPortraits();
				mTvRescuerState.setText("您的车辆已经维修完成,请立即付款");
                btnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
						intent.putExtra("id", orderSentDetailBean.getRequest().getRequestID());
                        intent.setClass(mContext, PayActivity.class);
                        startActivity(intent);
                    }
                });
                mTvName.setText(orderSentDetailBean.getResponse().getRescuer().getName());
                mTvId.setText(orderSentDetailBean.getResponse().getRescuer().getIdentityNo());
                mTvDistance.setText(calculateDistance(orderSentDetailBean));
                PicassoUtils.loadNormalImage(mContext, mPath, mCircleTextImageView);
                showPartner(new LatLng(orderSentDetailBean.getResponse().getLocation().get(1), orderSentDetailBean.getResponse().getLocation().get(0)));
				break;
			case"done":
				llDistance.setVisibility(View.GONE);
                mPath = orderSentDetailBean.getResponse().getRescuer().getPortraits();
				mTvRescuerState.setText("您的订单已经完成");
                mTvName.setText(orderSentDetailBean.getResponse().getRescuer().getName());
                mTvId.setText(orderSentDetailBean.getResponse().getRescuer().getIdentityNo());
                mTvDistance.setText(calculateDistance(orderSentDetailBean));
                PicassoUtils.loadNormalImage(mContext, mPath, mCircleTextImageView);
                showPartner(new LatLng(orderSentDetailBean.getResponse().getLocation().get(1), orderSentDetailBean.getResponse().getLocation().get(0)));
				break;
			case"cancel":
				OrderSentDetailBean.ResponseBean response = orderSentDetailBean.getResponse();
				if(response != null){
					mPath = orderSentDetailBean.getResponse().getRescuer().getPortraits();
				}
				PicassoUtils.loadNormalImage(mContext, mPath, mCircleTextImageView);
				mTvRescuerState.setText("您取消了订单");
                llDistance.setVisibility(View.GONE);
                if(orderSentDetailBean.getResponse()!= null){
                    mTvName.setText(orderSentDetailBean.getResponse().getRescuer().getName());
                    mTvId.setText(orderSentDetailBean.getResponse().getRescuer().getIdentityNo());
                    mTvDistance.setText(calculateDistance(orderSentDetailBean));
					showPartner(new LatLng(orderSentDetailBean.getResponse().getLocation().get(1), orderSentDetailBean.getResponse().getLocation().get(0)));
				}else{
					// With no rescuer to show, a fresh location fix marks the user instead.
					mlocationClient.startLocation();
				}
                break;
		}

	}

	/**
	 * Returns the distance in kilometres between the requester's location and the rescuer's own
	 * location, not the response location used for the marker. Both lists are read as longitude
	 * then latitude, and the fields lntA through latB are overwritten on each call.
	 */
	private String calculateDistance(final OrderSentDetailBean orderSentDetailBean) {
		//求援者经纬度
        lntA = orderSentDetailBean.getRequest().getLocation().get(0);
        latA = orderSentDetailBean.getRequest().getLocation().get(1);

		//救援者经纬度
        lntB = orderSentDetailBean.getResponse().getRescuer().getLocation().get(0);
        latB = orderSentDetailBean.getResponse().getRescuer().getLocation().get(1);
        ll = new LatLng(latB, lntB);
		//转化Latlng
        LatLng a = new LatLng(latA,lntA);
        LatLng b = new LatLng(latB,lntB);
		//将坐标转化为公里数
        double d = AMapUtils.calculateLineDistance(a,b);
		// calculateLineDistance returns metres, so for example 2350 m becomes 2.35 before
		// CommonUtils.doubleSave2 turns it into the shown text.
		double distance = d/1000;
        return CommonUtils.doubleSave2(distance);
	}


	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// An error code of 0 marks a successful fix; failed or null results are ignored and leave
		// the map unchanged.
		if (aMapLocation != null && aMapLocation.getErrorCode() == 0){
			// Each successful fix adds a new marker rather than moving an old one; the camera then
			// centers on the same point.
			showClient(new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude()));
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude())));
		}
	}

	private void intiView(){
		setTitle("订单详情");
		setBackgroundColor("#000000");
		setTextColor("#ffffff");
		setImage(true);
        btnPay = (Button) findViewById(R.id.btn_pay);
		mCircleTextImageView = (CircleTextImageView) findViewById(R.id.iv_image);
		tvLookVoice = (TextView) findViewById(R.id.tv_look_voice);
		// Both links send requestId, which initData sets after this runs; the field is read when
		// the link is tapped, so the click sees the loaded id.
		tvLookVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, LostRecordActivity.class);
				intent.putExtra("id", requestId);
				startActivity(intent);
			}
		});
		tvLookPicture = (TextView) findViewById(R.id.tv_look_picture);
		tvLookPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, LostPictureActivity.class);
				intent.putExtra("id", requestId);
				startActivity(intent);
			}
		});
		// Must be found here before any request result arrives, since every status branch in
		// refreshData hides or shows it.
		llDistance = (LinearLayout) findViewById(R.id.ll_distance);
	}

	/**
	 * 地图上添加救援者的图标
	 */
	private void showPartner(LatLng latLng){
		// The rescuer marker uses the start icon, while showClient uses the end icon at the same
		// zIndex 5.
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.start);
		MarkerOptions options = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
		aMap.addMarker(options);
	}

	/**
	 * 地图上添加自己的图标
	 */
	private void showClient(LatLng latLng){
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.end);
		MarkerOptions options = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
		aMap.addMarker(options);
	}

    /**
     * 获取订单详情请求
     */
    private class OrderDetailProtocol extends DoubleRequest<OrderSentDetailBean, OrderSentDetailBean> {

        /**
         * This inner class reads this activity's fields, so its address is only valid once urls
         * has been set.
         */
        public OrderDetailProtocol(Context mContext, Class<OrderSentDetailBean> orderSentDetailBeanClass, boolean isBean, onResultChangeListener<OrderSentDetailBean> listener) {
            super(mContext, orderSentDetailBeanClass, isBean, listener);
        }

        @Override
        public String getRequestAddress() {
            // Returns the field at call time, not at construction, so the assignment in initData
            // before getDataFromNet is the one that takes effect.
            return urls;
        }

        @Override
        public Map<String, String> getRequestParams() {
            // The only parameter is _t, the token stored in preferences under "token", or an empty
            // string when none is stored.
            HashMap<String, String> params = new HashMap<>();
            params.put("_t", PrefUtils.getString(OrderSentDetailActivity.this.mContext,"token",""));
            return params;
        }

    }

}
