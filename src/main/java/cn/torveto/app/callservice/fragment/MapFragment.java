/*
 * Drives the customer-side rescue map: it shows an AMap view with a centre marker for the pickup
 * point and markers for rescuers near that point, and it walks one rescue request from call to
 * completion. Location fixes and finished camera moves write the point into the shared Constant
 * coordinates, reverse-geocode it into the activity title, redraw the markers and re-query nearby
 * rescuers. The call button loads service subtypes into a popup grid, posts the request, then runs
 * a 60-second countdown on MyHandler. After that, changeMapState states 0–4, the order-state query
 * and broadcast messages parsed by upOrder switch the panels. Each server call is a DoubleRequest
 * subclass whose parameters read fragment fields when the request is built, so fields such as
 * cancelId, classId and Constant.SERVICE_TYPE must be set before getDataFromNet is called.
 */
package cn.torveto.app.callservice.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.adapter.TypeAdapter;
import cn.torveto.app.callservice.base.Constant;
import cn.torveto.app.callservice.base.DoubleRequest;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.dialog.BaseDialog;
import cn.torveto.app.callservice.entity.AroundBean;
import cn.torveto.app.callservice.entity.ExistOrderBean;
import cn.torveto.app.callservice.entity.ImageBean;
import cn.torveto.app.callservice.entity.MessageBean;
import cn.torveto.app.callservice.entity.Rescuer;
import cn.torveto.app.callservice.entity.ServiceBean;
import cn.torveto.app.callservice.main.MainActivity;
import cn.torveto.app.callservice.menu.CarAddActivity;
import cn.torveto.app.callservice.order.OrderSentDetailActivity;
import cn.torveto.app.callservice.refractor.CommonBean;
import cn.torveto.app.callservice.utils.CommonUtils;
import cn.torveto.app.callservice.utils.EmptyUtils;
import cn.torveto.app.callservice.utils.IOUtils;
import cn.torveto.app.callservice.utils.PicassoUtils;
import cn.torveto.app.callservice.utils.PrefUtils;
import cn.torveto.app.callservice.view.WaveView;
import cn.torveto.app.callservice.zxing.LogoConfig;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 声明：地图---->司机出发去客户地点、地图服务中心
 */

public class MapFragment extends Fragment implements
        GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, View.OnClickListener, AMap.InfoWindowAdapter, LocationSource.OnLocationChangedListener, LocationSource {

    private static final String TAG = "MapFragment------>";
    public MapView aMapView;
    private AMap aMap;
    private GeocodeSearch mGeocodeSearch;
    private Context mContext;
    private PopupWindow pop;
    private View view;
    /**
     * Set by onMarkerClick and consumed by the next onCameraChangeFinish. The camera move that can
     * follow a marker click is then ignored instead of being treated as a new pickup point.
     */
    private boolean isClick;
    private double lat;
    private double lnt;
    LinearLayout llPerson;
    private CircleTextImageView ivHead;
    LinearLayout llChoice;
    private TextView tv;
    /**
     * True while the rescuer detail panels llPerson and llChoice are expanded. The swipe handler
     * and the iv_extend click read and flip it together with the panels' visibility and the hint
     * text.
     */
    private boolean isShow;
    private ImageView ivExtend;
    LinearLayout llKill;
    private TextView tvKill;
    private TextView tvKillMessage;
    /**
     * True once the rescuer has arrived ("meet"/"assess" status or a rescue_meet message). It
     * selects which hint is shown when the panels are expanded again.
     */
    private boolean isScan;
    private String path;
    private Rescuer rescuer;
    private Marker mCenterMarker;
    LinearLayout llTitle;
    private LinearLayout llCall;
    private Button btnCall;
    /**
     * Seconds left in the acceptance countdown. beginCount resets it to 60 and MyHandler
     * decrements it once per tick.
     */
    private int count = 60;
    /**
     * These descriptors are built when the fragment object is constructed and are recycled in
     * onDestroy, so they must not be used after that.
     */
    BitmapDescriptor bdGot = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_got);
    BitmapDescriptor bdLocation = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_geo);
    BitmapDescriptor bdCenter = BitmapDescriptorFactory
            .fromResource(R.mipmap.iv_mark_center);

    /**
     * Drives the countdown. changeMapState sets it to null in state 2, and in state 4 when one
     * exists, so every user checks for null and recreates it first.
     */
    MyHandler handler;
    private CircleTextImageView mTextImageView;
    private WaveView mWaveView;
    private boolean isSave = true;
    /**
     * Screen state read only by changeMapState: 0 idle, 1 waiting for a rescuer to accept, 2
     * accepted and on the way, 3 being dispatched by support staff, 4 cancelled.
     */
    private int mapState;
    TextView tvCar;
    private DoubleRequest mSendOrderRequest;
    private SendSaveProtocol mSendSaveRequest;
    private CancelProtocol mCancelRequest;
    /**
     * Server id of the current rescue request. It feeds the cancel URL, the QR image request, and
     * the extras passed to the order-detail and car screens.
     */
    private String cancelId;
    private String cancelUrl;
    EditText mCarType;
    EditText mMiles;

    private GetServiceType mGetServiceType;
    private boolean isCancel;
    private String date;
    private String startHour;
    private String endHour;
    private View window_type;
    private ImageView popClose;
    private GridView mGvType;
    private TypeAdapter mTypeAdapter;
    /**
     * Top-level service categories from the first GetServiceType response. mPosition indexes into
     * them and defaults to 2, the third entry, until a radio button is checked.
     */
    private List<ServiceBean> pidS;
    private int mPosition = 2;
    private RadioGroup mRadioGroup;
    private String classId;
    /**
     * Holds the selected category's isLeaf flag. The call button refuses to continue while it is
     * true.
     */
    private boolean isMore;
    private ArrayList<ServiceBean> mTypeBeans;
    /**
     * Switches GetServiceType between two modes. While true, the request omits pid and the
     * response fills pidS. Once false, the request sends pid=classId and the response fills the
     * type grid.
     */
    private boolean isFirstClass = true;
    private boolean isChanged;
    /**
     * When true, resetOverlay also draws the rescuer's marker at the partner coordinates.
     */
    private boolean isAccepted;
    private ArrayList<AroundBean> aroundBeans;
    private AroundPeopleProtocol mAroundPeopleRequest;
    private int beanNumber;//附近司机数目，用以递归地图标记个数
    private AroundBean tempAroundBean;
    private MyBroadcast broadcastReceiver;
    /**
     * Forces the order-state query on the first onResume. Its success handler clears the flag, so
     * later resumes query again only when Constant.IS_REFRESH is set.
     */
    private boolean isFirst = true;
    private GetOrderState mGetOrderState;
    private boolean isArrived;
    BitmapDescriptor bdWait;
    private Marker markerWait;
    private Marker markerGot;
    private boolean isCodeShow;
    private ImageView ivCode;
    TextView tvName;
    TextView tvConfirm;
    TextView tvId;
    TextView tvPhone;
    TextView tvLook;
    TextView tvHint;
    private GetImageProtocol mGetImageRequest;
    /**
     * Side length in pixels of the generated QR code. It is also the logo-size threshold in
     * createCode.
     */
    private static final int CODE_WIDTH = 440;
    float startX;
    float startY;
    float offsetX;
    float offsetY;
    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int LOGO_WIDTH_MAX = 88;
    private static final int LOGO_WIDTH_MIN = 44;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        handler = new MyHandler();

        // On a "success" code the request is over: the QR panel and the accepted flag are reset
        // and state 4 shows the cancelled layout.
        mCancelRequest = new CancelProtocol(mContext, CommonBean.class, true, new DoubleRequest.onResultChangeListener<CommonBean>() {
            @Override
            public void onSuccessResult(CommonBean DefinedBean) {
                CommonUtils.closeDialog();
                if (DefinedBean.getCode().equals("success")) {
                    isCodeShow = false;
                    isAccepted = false;
                    mapState = 4;
                    changeMapState();
                }
            }
        });

        // The progress dialog is off for this frequent call. The list is copied, and marker
        // drawing starts with the first entry; addOverlayOrder then walks the rest by recursion.
        mAroundPeopleRequest = new AroundPeopleProtocol(mContext, AroundBean.class, false, new DoubleRequest.onResultChangeListener<List<AroundBean>>() {
            @Override
            public void onSuccessResult(List<AroundBean> DefinedBeanList) {

                Log.d("size----->", String.valueOf(DefinedBeanList.size()));
                aroundBeans = new ArrayList<AroundBean>(DefinedBeanList);

                // An empty result adds no markers. Earlier rescuer markers remain until a
                // resetOverlay clears the map.
                if (aroundBeans.size() > 0) {
                    addOverlayOrder(aroundBeans.get(0));
                }
            }
        });

        // "exist" means an order is already in progress, and showOrder rebuilds its panels and
        // markers. Any other code returns the screen to the idle state 0.
        mGetOrderState = new GetOrderState(mContext, ExistOrderBean.class, true, new DoubleRequest.onResultChangeListener<ExistOrderBean>() {
            @Override
            public void onSuccessResult(ExistOrderBean DefinedBean) {
                isFirst = false;
                if (DefinedBean.getCode().equals("exist")) {
                    showOrder(DefinedBean);
                } else {
                    mapState = 0;
                    changeMapState();
                }
            }
        });

        // An "exist" code only shows the server message. Otherwise the response data is the new
        // request id. It must be stored, along with the cancel URL derived from it, before the QR
        // request runs, because GetImageProtocol reads cancelId while building its parameters. For
        // example, id "42" gives Urls.CANCEL_REQUEST + "42.json".
        mSendSaveRequest = new SendSaveProtocol(mContext, CommonBean.class, true, new DoubleRequest.onResultChangeListener<CommonBean>() {
            @Override
            public void onSuccessResult(CommonBean DefinedBean) {
                CommonUtils.closeDialog();
                if (DefinedBean.getCode().equals("exist")) {
                    CommonUtils.showToast(mContext, DefinedBean.getMessage());
                } else {
                    cancelId = DefinedBean.getData();
                    cancelUrl = Urls.CANCEL_REQUEST + cancelId + ".json";
                    mGetImageRequest.getDataFromNet();
                    dismissPop();
                    beginCount();
                    mapState = 1;
                    changeMapState();
                }
            }
        });

        // The response data is the text to encode. A white background combined with the code image
        // by LogoConfig becomes the centre logo, and createCode draws the QR around it into
        // ivCode. An empty string only shows a toast, and encoding errors are printed and
        // swallowed.
        mGetImageRequest = new GetImageProtocol(mContext, ImageBean.class, true, new DoubleRequest.onResultChangeListener<ImageBean>() {
            @Override
            public void onSuccessResult(ImageBean DefinedBean) {
                String content = DefinedBean.getData();

                try {
                    if (!TextUtils.isEmpty(content)) {

                        LogoConfig logoConfig = new LogoConfig();
                        Bitmap srcBitmap = BitmapFactory.decodeResource(
                                getResources(), R.mipmap.white_bg);
                        Bitmap sfBitmap = BitmapFactory.decodeResource(
                                getResources(), R.mipmap.iv_double_code);
                        srcBitmap = logoConfig.modifyLogo(srcBitmap, sfBitmap);
                        Bitmap bitmap = createCode(content, srcBitmap);
                        ivCode.setImageBitmap(bitmap);
                    } else {
                        Toast.makeText(mContext, "请输入要生成的字符串", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        view = View.inflate(mContext, R.layout.fragment_map, null);

        mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_Type);
        // Maps the four radio buttons to indexes 0–3. If the categories have not arrived yet only
        // mPosition changes, and the first category response later applies that index.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_first:
                        mPosition = 0;
                        break;
                    case R.id.rb_second:
                        mPosition = 1;
                        break;
                    case R.id.rb_third:
                        mPosition = 2;
                        break;
                    case R.id.rb_fourth:
                        mPosition = 3;
                        break;
                }
                if (pidS != null) {
                    classId = pidS.get(mPosition).getId();
                    isMore = pidS.get(mPosition).isLeaf();
                }
            }
        });

        llCall = (LinearLayout) view.findViewById(R.id.ll_call);

        btnCall = (Button) view.findViewById(R.id.btn_call);
        btnCall.setOnClickListener(this);

        tv = (TextView) view.findViewById(R.id.tv);
        tv.setOnClickListener(this);

        tvCar = (TextView) view.findViewById(R.id.tv_complete);
        tvCar.setOnClickListener(this);

        ivHead = (CircleTextImageView) view.findViewById(R.id.iv_head);

        aMapView = (MapView) view.findViewById(R.id.map_view);

        llTitle = (LinearLayout) view.findViewById(R.id.ll_title);
        llPerson = (LinearLayout) view.findViewById(R.id.ll_person);

        llChoice = (LinearLayout) view.findViewById(R.id.ll_choice);

        tvHint = (TextView) view.findViewById(R.id.tv_hint);

        ivCode = (ImageView) view.findViewById(R.id.iv_code);

        ivExtend = (ImageView) view.findViewById(R.id.iv_extend);
        ivExtend.setOnClickListener(this);

        llKill = (LinearLayout) view.findViewById(R.id.ll_kill);
        tvKill = (TextView) view.findViewById(R.id.tv_kill);
        tvKill.setOnClickListener(this);

        tvKillMessage = (TextView) view.findViewById(R.id.tv_kill_message);
        tvName = (TextView) view.findViewById(R.id.tv_name);

        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        // Swipe detection on the expand arrow: movement is measured from ACTION_DOWN to ACTION_UP
        // and the larger axis wins. For example, down at (50,100) and up at (52,80) gives offsetY
        // -20, which collapses the panels; 5 pixels or less on the winning axis does nothing.
        // Returning false leaves the event unconsumed, so the view's click listener still receives
        // it.
        ivExtend.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        offsetX = event.getX() - startX;
                        offsetY = event.getY() - startY;
                        if (Math.abs(offsetX) > Math.abs(offsetY)) {
                            if (offsetX < -5) {
                                System.out.println("left");
                            } else if (offsetX > 5) {
                                System.out.println("right");
                            }
                        } else {
                            // 上下滑动
                            if (offsetY < -5) {
                                System.out.println("up");
                                if (isShow) {
                                    llPerson.setVisibility(View.GONE);
                                    llChoice.setVisibility(View.GONE);
                                    tvHint.setText("您有1条正在进行中的订单");
                                    isShow = false;
                                }
                            } else if (offsetY > 5) {
                                System.out.println("down");
                                if (!isShow) {
                                    llPerson.setVisibility(View.VISIBLE);
                                    llChoice.setVisibility(View.VISIBLE);
                                    if (isScan) {
                                        tvHint.setText("救援人员已确认到达，正在处理中");
                                    } else {
                                        tvHint.setText("您好,服务人员正在赶往您确认的地点");
                                    }
                                    isShow = true;
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });

        tvId = (TextView) view.findViewById(R.id.tv_id);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);

        tvLook = (TextView) view.findViewById(R.id.tv_look);
        tvLook.setOnClickListener(this);

        ivBack = (ImageView) view.findViewById(R.id.iv_first);

        // The ripple behind the countdown circle is configured once here. beginCount starts it,
        // and the countdown end, state 2 and state 4 stop it.
        mWaveView = (WaveView) view.findViewById(R.id.wave_view);
        mWaveView.setDuration(5000);
        mWaveView.setStyle(Paint.Style.STROKE);
        mWaveView.setSpeed(400);
        mWaveView.setColor(Color.parseColor("#ff0000"));
        mWaveView.setInterpolator(new AccelerateInterpolator(1.2f));

        ivBack.setOnClickListener(this);
        mGeocodeSearch = new GeocodeSearch(mContext);
        mGeocodeSearch.setOnGeocodeSearchListener(this);

        mTextImageView = (CircleTextImageView) view.findViewById(R.id.tv_call);

        initMap();

        mSendOrderRequest = new SendOrderProtocol(mContext, CommonBean.class, true, new DoubleRequest.onResultChangeListener<CommonBean>() {
            @Override
            public void onSuccessResult(CommonBean DefinedBean) {
                Log.d("---->order", DefinedBean.getCode());
            }
        });

        /*****************************说明：施工dialog**********************************/
        window_type = View.inflate(mContext, R.layout.pop_type, null);

        popClose = (ImageView) window_type.findViewById(R.id.pop_close);
        popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
        //1、服务类型
        mGetServiceType = new GetServiceType(mContext, ServiceBean.class, false, new DoubleRequest.onResultChangeListener<List<ServiceBean>>() {
            @Override
            public void onSuccessResult(List<ServiceBean> DefinedBean) {

                if (isFirstClass) {//第一次获取一级分类
                    pidS = new ArrayList<ServiceBean>();
                    pidS.addAll(DefinedBean);

                    isMore = pidS.get(mPosition).isLeaf();
                    classId = pidS.get(mPosition).getId();

                    isFirstClass = false;
                } else {//获取具体服务类型
                    CommonUtils.closeDialog();
                    mTypeBeans.clear();
                    mTypeBeans = (ArrayList<ServiceBean>) DefinedBean;
                    mTypeAdapter = new TypeAdapter(mTypeBeans, mContext);
                    mGvType.setAdapter(mTypeAdapter);

                    addPop(4);
                }
            }
        });

        // Fired at startup while isFirstClass is still true, so this request carries no pid and
        // loads the top-level categories.
        mGetServiceType.getDataFromNet();
        mGvType = (GridView) window_type.findViewById(R.id.gv_type);
        mTypeBeans = new ArrayList<ServiceBean>();
        mTypeAdapter = new TypeAdapter(mTypeBeans, mContext);
        mGvType.setAdapter(mTypeAdapter);

        // The chosen subtype goes into Constant.SERVICE_TYPE before the confirm dialog appears,
        // because SendSaveProtocol reads it from there while building its parameters.
        mGvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Constant.SERVICE_TYPE = mTypeBeans.get(position).getType();

                final BaseDialog dialog = new BaseDialog(mContext, "确定发送？", "取消", "确定");
                dialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPop();
                        CommonUtils.showDialog(mContext, "正在发布救援请求");
                        mSendSaveRequest.getDataFromNet();
                    }
                }, null);
                dialog.show();
            }
        });

        // Forwards the creation call to the MapView. onResume, onPause, onSaveInstanceState and
        // onDestroy below forward the rest of the lifecycle.
        aMapView.onCreate(savedInstanceState);

        initMap();

        return view;

    }

    /**
     * Starts at a fixed coordinate and zoom 15 until the first location fix. Registering this
     * fragment as the location source makes AMap call activate, which starts the location client.
     */
    private void initMap() {
        aMap = aMapView.getMap();

        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.232506, 121.471485)));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            // A finished pan makes the map centre the new pickup point. The shared coordinates are
            // updated, the point is reverse-geocoded, the markers are redrawn and nearby rescuers
            // are re-queried. The only exception is the single move that follows a marker click.
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

                Log.d("camera---->", cameraPosition.target.latitude + "");
                if (isClick) {
                    isClick = false;
                } else {
                    LatLng target = cameraPosition.target;
                    Constant.CURRENT_LATITUDE = target.latitude;
                    Constant.CURRENT_LONGITUDE = target.longitude;
                    getAddress(new LatLonPoint(target.latitude, target.longitude));
                    resetOverlay(new LatLng(target.latitude, target.longitude), new LatLng(Constant.PARTNER_CURRENT_LATITUDE, Constant.PARTNER_CURRENT_LONGITUDE));
                    mAroundPeopleRequest.getDataFromNet();
                }
            }
        });
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * Restores an in-progress order after the app returns. The rescuer details fill the panels,
     * cancelId is set before the QR request reads it, and the request status chooses the layout.
     * An unlisted status leaves the layout unchanged.
     */
    private void showOrder(ExistOrderBean existOrderBean) {

        ExistOrderBean.DataBean.ResponseBean.RescuerBean rescuer = existOrderBean.getData().getResponse().getRescuer();
        this.rescuer = new Rescuer(rescuer.getName(), rescuer.getAccount().getMobile(), rescuer.getPortraits());

        cancelId = existOrderBean.getData().getRequest().getRequestID();
        cancelUrl = Urls.CANCEL_REQUEST + cancelId + ".json";
        Log.d("cancelId--------->exist", cancelId + "VS" + cancelUrl);
        mGetImageRequest.getDataFromNet();
        path = rescuer.getPortraits();
        String name = rescuer.getName();
        if (EmptyUtils.isNotEmpty(name)) {
            tvName.setText(name);
        }
        String phone = rescuer.getAccount().getMobile();
        if (EmptyUtils.isNotEmpty(phone)) {
            tvPhone.setText(phone);
        }
        String identityNo = rescuer.getIdentityNo();
        if (EmptyUtils.isNotEmpty(identityNo)) {
            tvId.setText(identityNo);
        }

        // "accept" starts with the panels collapsed and the expand arrow shown. The arrival
        // statuses hide the arrow and set isScan.
        switch (existOrderBean.getData().getRequest().getStatus().getValue()) {

            case "accept":
                isScan = false;
                tvHint.setText("您有1条正在进行中的订单");
                ivExtend.setVisibility(View.VISIBLE);
                llTitle.setVisibility(View.VISIBLE);
                PicassoUtils.loadNormalImage(mContext, path, ivHead);
                llPerson.setVisibility(View.GONE);
                llChoice.setVisibility(View.GONE);
                isShow = false;
                break;
            case "meet":
                isScan = true;
                llTitle.setVisibility(View.VISIBLE);
                tvHint.setText("救援人已经到达");
                PicassoUtils.loadNormalImage(mContext, path, ivHead);
                ivExtend.setVisibility(View.GONE);
                isShow = true;
                break;
            case "assess":
                isScan = true;
                llTitle.setVisibility(View.VISIBLE);
                tvHint.setText("救援人正在评估");
                PicassoUtils.loadNormalImage(mContext, path, ivHead);
                ivExtend.setVisibility(View.GONE);
                isShow = true;
                break;
            case "maintenance":
                llTitle.setVisibility(View.VISIBLE);
                tvHint.setText("救援人正在施工中");
                ivExtend.setVisibility(View.GONE);
                isShow = true;
                break;
        }

        isAccepted = true;
        // Server location lists are ordered longitude then latitude, so index 0 goes to longitude
        // and index 1 to latitude.
        Constant.PARTNER_CURRENT_LONGITUDE = rescuer.getLocation().get(0);
        Constant.PARTNER_CURRENT_LATITUDE = rescuer.getLocation().get(1);

        Constant.PARTNER_START_LONGITUDE = existOrderBean.getData().getResponse().getLocation().get(0);
        Constant.PARTNER_START_LATITUDE = existOrderBean.getData().getResponse().getLocation().get(1);

        resetOverlay(new LatLng(Constant.CURRENT_LATITUDE, Constant.CURRENT_LONGITUDE), new LatLng(Constant.PARTNER_CURRENT_LATITUDE, Constant.PARTNER_CURRENT_LONGITUDE));
    }

    /**
     * Reverse-geocodes asynchronously within a 200-metre radius. The result arrives in
     * onRegeocodeSearched.
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        mGeocodeSearch.getFromLocationAsyn(query);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initOverlay(LatLng latLng) {
        Log.d("position----->", latLng.latitude + "VS" + latLng.longitude);
        MarkerOptions markerOptions = new MarkerOptions()
                .title("呵呵")
                .icon(bdCenter)
                .position(latLng)
                .zIndex(5);
        mCenterMarker = aMap.addMarker(markerOptions);
        Rescuer rescuer = new Rescuer("哈哈", "", "");
        mCenterMarker.setObject(rescuer);
        mCenterMarker.showInfoWindow();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * The formatted address becomes both the shared Constant value sent with the rescue request
     * and the host activity's title. The cast assumes the fragment is hosted by MainActivity. A
     * null result leaves both unchanged.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (result != null) {
            Constant.USER_ADDRESS_DETAIL = result.getRegeocodeAddress().getFormatAddress();
            Log.d("address---->", Constant.USER_ADDRESS_DETAIL);
            ((MainActivity)mContext).setTitle(Constant.USER_ADDRESS_DETAIL);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {


    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        isClick = true;
        return false;
    }

    private View popView;

    //覆写信息窗口样式


    @Override
    public View getInfoWindow(Marker marker) {

        // A non-null view here replaces the whole bubble; null makes AMap call getInfoContents for
        // the default frame. The cast assumes every marker carries a Rescuer object.
        Button button = null;
        Rescuer bean = (Rescuer) marker.getObject();
        if (bean.getName().equals("哈哈")) {
            Log.d("hehe--->", "getInfoContents: ");
            button = new Button(mContext);
            button.setBackgroundResource(R.mipmap.bg_info);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 0, 0, 19);
            button.setTextColor(Color.parseColor("#ff6600"));
            button.setText("在这里呼叫救援");
            marker.setIcon(bdCenter);
        }
        return button;
    }

    //覆写信息窗口内容

    @Override
    public View getInfoContents(Marker marker) {
        // Nearby-rescuer markers carry a Rescuer built from the AroundBean, shown as portrait,
        // name and phone. A marker without an object gets the last inflated view, or null if none
        // has been inflated yet.
        Rescuer bean = (Rescuer) marker.getObject();
        CircleTextImageView view;
        if (bean != null) {
            popView = LayoutInflater.from(getActivity()).inflate(R.layout.info_people, null);

            view = (CircleTextImageView) popView.findViewById(R.id.view);

            PicassoUtils.loadNormalImage(mContext, bean.getPortrait(), view);

            TextView pop_tv_name = (TextView) popView.findViewById(R.id.pop_tv_name);
            pop_tv_name.setText(bean.getName());

            TextView pop_tv_number = (TextView) popView.findViewById(R.id.pop_tv_number);
            pop_tv_number.setText(bean.getPhone());
        }

        return popView;
    }

    /**
     * Only an error-free fix is passed to AMap's blue dot. The coordinates, nearby query and
     * geocode run for any non-null result, whatever its error code.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
        if (amapLocation != null && aMapView != null) {
            Log.d("latitude------>", String.valueOf(amapLocation.getLatitude()));
            Constant.CURRENT_LATITUDE = amapLocation.getLatitude();
            Constant.CURRENT_LONGITUDE = amapLocation.getLongitude();
            Log.d("longitude------>", String.valueOf(Constant.CURRENT_LONGITUDE));
            mAroundPeopleRequest.getDataFromNet();
            getAddress(new LatLonPoint(Constant.CURRENT_LATITUDE, Constant.CURRENT_LONGITUDE));
        }
    }

    /**
     * Lets other screens set the pickup point directly. Coordinates and markers are updated here,
     * and clearing isClick lets the camera-finish event from this move run too.
     */
    public void refreshData(LatLng latLng) {

        isClick = false;
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        Log.d("longitude-----111->", String.valueOf(Constant.CURRENT_LONGITUDE));
        Constant.CURRENT_LATITUDE = latLng.latitude;
        Constant.CURRENT_LONGITUDE = latLng.longitude;
        resetOverlay(latLng, new LatLng(Constant.PARTNER_CURRENT_LATITUDE, Constant.PARTNER_CURRENT_LONGITUDE));
        mAroundPeopleRequest.getDataFromNet();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private ImageView ivBack;

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(mContext);
            mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(6000);
            mLocationOption.setOnceLocation(true);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * aMap.clear removes every marker, including nearby rescuers. The fields are set to null so no
     * removed marker is touched again.
     */
    public void clearOverlay() {
        aMap.clear();//清除所有marker
        mCenterMarker = null;
        markerGot = null;
        markerWait = null;
    }

    /**
     * Always redraws the centre marker. The rescuer marker is added only after acceptance;
     * nearby-rescuer markers are not redrawn here.
     */
    public void resetOverlay(LatLng latLng, LatLng partnerLatLng) {
        clearOverlay();//清除所有marker
        initOverlay(latLng);
        if (isAccepted) {
            markerGot = aMap.addMarker(new MarkerOptions().icon(bdGot).position(partnerLatLng));
        }
    }

    /**
     * Returns whether a visible popup was closed. pop is set to null so addPop builds a fresh
     * window each time.
     */
    private boolean dismissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void addPop(int order) {
        dismissPop();
        switch (order) {
            case 4:
                pop = new PopupWindow(window_type, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
        }

        pop.setAnimationStyle(R.style.PopupAnimation);
        pop.setFocusable(true);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        pop.setOutsideTouchable(false);
        Bitmap bitmap = readBitMap(R.drawable.bg_pop);
        pop.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        pop.showAtLocation(view, Gravity.CENTER, 0, 100);

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * RGB_565 decodes at 2 bytes per pixel instead of 4, halving memory for the large popup
     * background. The stream is closed through IOUtils after decoding.
     */
    public Bitmap readBitMap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        //获取资源图片
        InputStream is = getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        IOUtils.close(is);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Toggles the QR code used to confirm the rescuer's arrival, flipping the button label
            // with it.
            case R.id.tv_confirm:
                if (!isCodeShow) {
                    ivCode.setVisibility(View.VISIBLE);
                    tvConfirm.setText("收起二维码");
                    isCodeShow = true;
                } else {
                    ivCode.setVisibility(View.GONE);
                    tvConfirm.setText("确认到达");
                    isCodeShow = false;
                }
                break;
            case R.id.tv_look:

                intent.putExtra("id", cancelId);
                intent.setClass(mContext, OrderSentDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_extend:
                if (isShow) {
                    llPerson.setVisibility(View.GONE);
                    llChoice.setVisibility(View.GONE);
                    tvHint.setText("您有1条正在进行中的订单");
                    isShow = false;
                } else {
                    llPerson.setVisibility(View.VISIBLE);
                    llChoice.setVisibility(View.VISIBLE);
                    if (isScan) {
                        tvHint.setText("救援人员已确认到达，正在处理中");
                    } else {
                        tvHint.setText("您好,服务人员正在赶往您确认的地点");
                    }
                    isShow = true;
                }
                break;
            // Requests a new one-shot fix from the existing location client, which exists only
            // between activate and deactivate.
            case R.id.iv_first:
                mLocationClient.startLocation();

                break;
            // A request needs at least one nearby rescuer and a selected category whose isLeaf
            // flag is false. Clearing isFirstClass makes GetServiceType send pid=classId, so its
            // response fills the subtype grid.
            case R.id.btn_call:
                if (aroundBeans == null || aroundBeans.size() == 0) {
                    CommonUtils.showToast(mContext, "附近没有可以提供服务的救援人,请重新移动地图");
                } else if (isMore) {
                    CommonUtils.showToast(mContext, "当前类型下暂无分类,请重新选择");
                } else {
                    isFirstClass = false;
                    CommonUtils.showDialog(mContext, "正在为您获取服务类型");
                    mGetServiceType.getDataFromNet();
                }

                break;
            case R.id.tv_complete:
                intent.setClass(mContext, CarAddActivity.class);
                intent.putExtra("id", cancelId);
                startActivityForResult(intent, 2);
                break;
            // Both cancel buttons share one confirm dialog. The request goes to cancelUrl, which
            // must already be set from a saved request or a restored order.
            case R.id.tv:
            case R.id.tv_kill:
                final BaseDialog dialog = new BaseDialog(mContext, "确定取消？", "取消", "确定");
                dialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.showDialog(getActivity(), "正在为您取消请求");
                        mCancelRequest.getDataFromNet();
                    }
                }, null);
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks only the result code. Any RESULT_OK, such as from CarAddActivity (request code
        // 2), hides the car-info entry.
        switch (resultCode) {
            case Activity.RESULT_OK:
                tvCar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each state sets the visibility of every panel it cares about, so the order of calls decides
     * the final layout. States 2 and 4 stop the countdown by removing queued messages and setting
     * handler to null. In state 4, if handler is already null a new one is created instead.
     */
    private void changeMapState() {
        switch (mapState) {
            case 0://地图初始界面

                Log.d("mapState------->", String.valueOf(mapState));
                llKill.setVisibility(View.GONE);
                llTitle.setVisibility(View.GONE);
                tvCar.setVisibility(View.GONE);
                llCall.setVisibility(View.VISIBLE);
                aMap.getUiSettings().setAllGesturesEnabled(true);
                ivExtend.setVisibility(View.GONE);
                llChoice.setVisibility(View.GONE);
                llPerson.setVisibility(View.GONE);

                if (handler == null) {
                    handler = new MyHandler();
                }
                break;
            case 1://等待救援人员接单提示界面
                llKill.setVisibility(View.VISIBLE);
                tvKillMessage.setText("正在等待救援人员接单");
                llTitle.setVisibility(View.GONE);
                isCancel = false;
                tvCar.setVisibility(View.VISIBLE);
                llCall.setVisibility(View.GONE);
                mTextImageView.setVisibility(View.VISIBLE);
                aMap.getUiSettings().setAllGesturesEnabled(false);
                break;
            case 2://接单/确认到达界面

                llKill.setVisibility(View.GONE);
                llTitle.setVisibility(View.VISIBLE);
                tvCar.setVisibility(View.VISIBLE);
                tvHint.setText("救援人员正在赶往救援地点");
                llChoice.setVisibility(View.VISIBLE);
                llPerson.setVisibility(View.VISIBLE);
                ivExtend.setVisibility(View.VISIBLE);
                llCall.setVisibility(View.GONE);
                aMap.getUiSettings().setAllGesturesEnabled(false);
                mWaveView.stop();
                handler.removeCallbacksAndMessages(null);
                handler = null;
                mTextImageView.setVisibility(View.GONE);
                break;
            case 3://系统派单提示界面

                tvKillMessage.setText("客服正在为您派单");
                llKill.setVisibility(View.VISIBLE);
                llTitle.setVisibility(View.GONE);
                tvCar.setVisibility(View.VISIBLE);
                llCall.setVisibility(View.GONE);
                mTextImageView.setVisibility(View.GONE);
                aMap.getUiSettings().setAllGesturesEnabled(false);
                break;
            case 4://取消订单

                tvCar.setVisibility(View.GONE);
                tvHint.setText("您取消了订单");
                llTitle.setVisibility(View.VISIBLE);
                ivExtend.setVisibility(View.GONE);
                llChoice.setVisibility(View.GONE);
                llPerson.setVisibility(View.GONE);
                llKill.setVisibility(View.GONE);

                llCall.setVisibility(View.VISIBLE);
                mTextImageView.setVisibility(View.GONE);
                mWaveView.stop();
                aMap.getUiSettings().setAllGesturesEnabled(true);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                } else {
                    handler = new MyHandler();
                }
                break;
        }
    }

    /**
     * Builds the order form parameters from the edit fields, the shared Constant values and the
     * date and hour fields, all read when the request is sent.
     */
    private class SendOrderProtocol extends DoubleRequest<CommonBean, CommonBean> {

        public SendOrderProtocol(Context context, Class<CommonBean> clazz, boolean isShowProgress, onResultChangeListener<CommonBean> listener) {
            super(context, clazz, isShowProgress, listener);
        }

        @Override
        public String getRequestAddress() {
            return Urls.ORDER_REQUEST;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("_t", PrefUtils.getString(mContext, "token", ""));
            params.put("type", Constant.SERVICE_TYPE);
            params.put("name", "");
            params.put("mobile", PrefUtils.getString(mContext, "phone", ""));
            params.put("lng", String.valueOf(Constant.CURRENT_LATITUDE));
            params.put("lat", String.valueOf(Constant.CURRENT_LONGITUDE));
            params.put("carModel", mCarType.getText().toString().trim());
            params.put("carMil", mMiles.getText().toString().trim());
            params.put("exceptDate", date);
            params.put("exceptHourStart", startHour);
            params.put("exceptHourEnd", endHour);
            return params;
        }
    }

    /**
     * The state switch happens before the first tick so the countdown circle is visible. The first
     * message carries 60 and each tick re-posts count one second later. For example, 60 shows
     * "60s"; about a minute later the message carrying 0 switches to state 3.
     */
    private void beginCount() {
        count = 60;//重置倒计时秒数

        mWaveView.start();//震动效果开始
        mapState = 1;//界面切换到等待救援人员接单提示界面
        changeMapState();//切换界面情况

        if (handler == null) {
            handler = new MyHandler();
        }
        Message message = handler.obtainMessage();
        message.obj = count;
        handler.sendMessage(message);//开启handler定时器

        isSave = true;
        isChanged = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        aMapView.onResume();
        if (Constant.IS_REFRESH || isFirst) {
            Log.d(TAG, "onResume: ");
            mGetOrderState.getDataFromNet();
        }

        mAroundPeopleRequest.getDataFromNet();
    }

    @Override
    public void onPause() {
        super.onPause();
        aMapView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        broadcastReceiver = new MyBroadcast();
        IntentFilter filter = new IntentFilter("cn.torveto.app.callservice");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        aMapView.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    private class MyBroadcast extends BroadcastReceiver {

        /**
         * The "name" extra holds the JSON order message that upOrder parses.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.torveto.app.callservice".equals(intent.getAction())) {
                if (intent != null) {
                    String orderData = intent.getStringExtra("name");
                    upOrder(orderData);
                } else {
                    Log.d("Jpush", "值为空");
                }
            }
        }
    }

    /**
     * Queries rescuers within 5 km of the shared current coordinates, read when the request is
     * sent.
     */
    private class AroundPeopleProtocol extends DoubleRequest<AroundBean, List<AroundBean>> {

        public AroundPeopleProtocol(Context context, Class<AroundBean> clazz, boolean isShowProgress, onResultChangeListener<List<AroundBean>> listener) {
            super(context, clazz, isShowProgress, listener);
        }

        @Override
        public String getRequestAddress() {
            return Urls.GET_AROUND_PEOPLE;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("_t", PrefUtils.getString(mContext, "token", ""));
            params.put("lng", String.valueOf(Constant.CURRENT_LONGITUDE));
            params.put("lat", String.valueOf(Constant.CURRENT_LATITUDE));
            params.put("distanceKm", String.valueOf(5));

            return params;
        }
    }

    /**
     * Advances the shared index before drawing, so after drawing entry k, beanNumber is k+1 and
     * selects the next entry.
     */
    private void addOverlayOrder(AroundBean aroundBean) {
        beanNumber++;
        tempAroundBean = aroundBean;
        showImageOverLay();
    }

    /**
     * Draws one rescuer marker, then recurses while entries remain. With three beans the index
     * goes 1, 2, 3, and at 3 it resets to 0 for the next response. The recursion depth equals the
     * list size.
     */
    private void showImageOverLay() {
        bdWait = BitmapDescriptorFactory.fromResource(R.mipmap.iv_map_people);
        LatLng position = new LatLng(tempAroundBean.getLocation().get(1), tempAroundBean.getLocation().get(0));
        Log.d("position--->", position.latitude + ":" + position.longitude);
        Log.d(TAG, "showImageOverLay: ");
        MarkerOptions options = new MarkerOptions().position(position).title("卧槽").icon(bdWait).zIndex(5);
        Marker marker = aMap.addMarker(options);
        Rescuer rescuer = new Rescuer(tempAroundBean.getName(), tempAroundBean.getAccount().getMobile(), tempAroundBean.getPortraits());
        marker.setObject(rescuer);

        if (beanNumber < aroundBeans.size()) {
            addOverlayOrder(aroundBeans.get(beanNumber));
        } else {
            beanNumber = 0;
        }
    }

    /**
     * Unlisted message types are ignored. "rescue_response" moves to state 2 with the rescuer's
     * details, and its location is both the start and current partner position. "location_update"
     * moves only the rescuer marker.
     */
    private void upOrder(String orderData) {

        MessageBean orderBean = JSONObject.parseObject(orderData, MessageBean.class);

        String type = orderBean.getType();
        Log.d("type----->", type + "VS" + orderData);
        switch (type) {

            case "rescue_response":
                isAccepted = true;
                try {
                    // The id lookup is wrapped in try so a malformed payload still lets the
                    // accepted layout below be applied.
                    cancelId = orderBean.getData().getRequestID();
                    cancelUrl = Urls.CANCEL_REQUEST + cancelId + ".json";
                    Log.d("cancelId--------->cast", cancelId + "VS" + cancelUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mapState = 2;
                changeMapState();
                PicassoUtils.loadNormalImage(mContext, orderBean.getData().getRescuer().getPortraits(), ivHead);
                tvName.setText(orderBean.getData().getRescuer().getName());
                tvId.setText(orderBean.getData().getRescuer().getIdentityNo());
                isShow = true;
                Constant.PARTNER_START_LONGITUDE = orderBean.getData().getLocation().get(0);
                Constant.PARTNER_START_LATITUDE = orderBean.getData().getLocation().get(1);

                Constant.PARTNER_CURRENT_LONGITUDE = orderBean.getData().getLocation().get(0);
                Constant.PARTNER_CURRENT_LATITUDE = orderBean.getData().getLocation().get(1);
                resetOverlay(new LatLng(Constant.CURRENT_LATITUDE, Constant.CURRENT_LONGITUDE), new LatLng(Constant.PARTNER_CURRENT_LATITUDE, Constant.PARTNER_CURRENT_LONGITUDE));
                break;

            case "location_update":
                Constant.PARTNER_CURRENT_LONGITUDE = orderBean.getData().getLocation().get(0);
                Constant.PARTNER_CURRENT_LATITUDE = orderBean.getData().getLocation().get(1);
                resetOverlay(new LatLng(Constant.CURRENT_LATITUDE, Constant.CURRENT_LONGITUDE), new LatLng(Constant.PARTNER_CURRENT_LATITUDE, Constant.PARTNER_CURRENT_LONGITUDE));
                break;
            // Arrival collapses the panels, hides the QR code and resets its toggle label. The map
            // stays locked, as state 2 set it.
            case "rescue_meet":

                isScan = true;
                isAccepted = true;
                isCodeShow = false;
                llChoice.setVisibility(View.GONE);
                llPerson.setVisibility(View.GONE);
                ivCode.setVisibility(View.GONE);
                ivExtend.setVisibility(View.GONE);
                ivExtend.setVisibility(View.GONE);
                llTitle.setVisibility(View.VISIBLE);
                llKill.setVisibility(View.GONE);
                tvCar.setVisibility(View.GONE);
                tvHint.setText("救援人员已确认到达，正在处理中");
                isCodeShow = false;
                tvConfirm.setText("确认到达");
                break;
            // The rescuer has left with the vehicle: gestures and the call bar come back, and the
            // markers are redrawn with the last known partner position.
            case "rescue_leave":
                isAccepted = true;
                isCodeShow = false;
                llChoice.setVisibility(View.GONE);
                llPerson.setVisibility(View.GONE);
                ivCode.setVisibility(View.GONE);
                ivExtend.setVisibility(View.GONE);
                ivExtend.setVisibility(View.GONE);
                llKill.setVisibility(View.GONE);
                llTitle.setVisibility(View.VISIBLE);
                tvHint.setText("您的爱车正在维修中");
                tvCar.setVisibility(View.GONE);
                aMap.getUiSettings().setAllGesturesEnabled(true);
                resetOverlay(new LatLng(Constant.CURRENT_LATITUDE, Constant.CURRENT_LONGITUDE), new LatLng(Constant.PARTNER_CURRENT_LATITUDE, Constant.PARTNER_CURRENT_LONGITUDE));
                aMap.getUiSettings().setAllGesturesEnabled(true);
                llCall.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * msg.obj holds the boxed seconds value. Each positive value is displayed, the shared count is
     * decremented and the next message is posted one second later through the handler field. Zero
     * stops the ripple and switches to dispatch state 3.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int number = (int) msg.obj;
            if (number > 0) {
                mTextImageView.setText(number + "s");//倒计时TextView显示
                count--;
                Message message = handler.obtainMessage();
                message.obj = count;//可以将那msg发送过去，如果不用msg的话可以直接传递一个int值过去即可。
                handler.sendMessageDelayed(message, 1000);//每隔一秒循环发送消息
            } else {

                mWaveView.stop();//震动效果停止
                mapState = 3;//将界面切换到系统派单界面
                changeMapState();
            }
        }
    }

    /**
     * Only the token is sent. The server finds the user's current order from it.
     */
    private class GetOrderState extends DoubleRequest<ExistOrderBean, ExistOrderBean> {

        public GetOrderState(Context context, Class<ExistOrderBean> clazz, boolean isShowProgress, onResultChangeListener<ExistOrderBean> listener) {
            super(context, clazz, isShowProgress, listener);
        }

        @Override
        public String getRequestAddress() {
            return Urls.GET_ORDER_STATE;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("_t", PrefUtils.getString(mContext, "token", ""));
            return params;
        }
    }

    /**
     * Besides building parameters, this records the current point as the client's start
     * coordinates. The request address comes from the reverse-geocode result.
     */
    private class SendSaveProtocol extends DoubleRequest<CommonBean, CommonBean> {

        public SendSaveProtocol(Context context, Class<CommonBean> clazz, boolean isShowProgress, onResultChangeListener<CommonBean> listener) {
            super(context, clazz, isShowProgress, listener);
        }

        @Override
        public String getRequestAddress() {
            return Urls.RESCUE_REQUEST;
        }

        @Override
        public Map<String, String> getRequestParams() {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("_t", PrefUtils.getString(mContext, "token", ""));
            params.put("type", Constant.SERVICE_TYPE);
            params.put("name", PrefUtils.getString(mContext, "name", ""));
            params.put("mobile", PrefUtils.getString(mContext, "phone", ""));
            params.put("lng", String.valueOf(Constant.CURRENT_LONGITUDE));
            params.put("lat", String.valueOf(Constant.CURRENT_LATITUDE));

            Constant.CLIENT_START_LONGITUDE = Constant.CURRENT_LONGITUDE;
            Constant.CLIENT_START_LATITUDE = Constant.CURRENT_LATITUDE;

            params.put("address", Constant.USER_ADDRESS_DETAIL);

            return params;
        }
    }

    /**
     * The pid parameter is added only after the first category load, so the same request serves
     * both levels.
     */
    private class GetServiceType extends DoubleRequest<ServiceBean, List<ServiceBean>> {

        public GetServiceType(Context context, Class<ServiceBean> clazz, boolean isShowProgress, onResultChangeListener<List<ServiceBean>> listener) {
            super(context, clazz, isShowProgress, listener);
        }

        @Override
        public String getRequestAddress() {
            return Urls.GET_SERVICE_TYPE;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("_t", PrefUtils.getString(mContext, "token", ""));
            if (!isFirstClass) {//不是第一次就传递id
                params.put("pid", classId);
            }
            return params;
        }
    }

    /**
     * The address is the per-request cancel URL, so it must be set before getDataFromNet.
     */
    private class CancelProtocol extends DoubleRequest<CommonBean, CommonBean> {

        public CancelProtocol(Context context, Class<CommonBean> clazz, boolean isShowProgress, onResultChangeListener<CommonBean> listener) {
            super(context, clazz, isShowProgress, listener);
        }

        @Override
        public String getRequestAddress() {
            return cancelUrl;
        }

        @Override
        public Map<String, String> getRequestParams() {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("_t", PrefUtils.getString(mContext, "token", ""));
            return params;
        }
    }

    /**
     * Fetches the text for the request's QR code, keyed by cancelId.
     */
    private class GetImageProtocol extends DoubleRequest<ImageBean, ImageBean> {

        public GetImageProtocol(Context context, Class<ImageBean> clazz, boolean isShowProgress, onResultChangeListener<ImageBean> listener) {
            super(context, clazz, isShowProgress, listener);
        }

        @Override
        public String getRequestAddress() {
            return Urls.GET_IMAGE;
        }

        @Override
        public Map<String, String> getRequestParams() {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("_t", PrefUtils.getString(mContext, "token", ""));
            params.put("requestID", cancelId);
            return params;
        }
    }

    /**
     * Scales the logo so its final width is 44 pixels when the input is at least 440 pixels wide
     * and 88 otherwise, then does the same for height. For example, a 200×200 input gives scale
     * 2*88/200 = 0.88, so a 176×176 logo. Error correction level H lets the code scan with its
     * centre covered.
     */
    public Bitmap createCode(String content, Bitmap bitmap) throws WriterException {

        // 获得logo图片宽高
        int qrWidth = bitmap.getWidth();
        int qrHeight = bitmap.getHeight();

        int logoWidth = qrWidth >= CODE_WIDTH ? LOGO_WIDTH_MIN : LOGO_WIDTH_MAX;
        int logoHeight = qrHeight >= CODE_WIDTH ? LOGO_WIDTH_MIN : LOGO_WIDTH_MAX;

        Matrix m = new Matrix();
        float sx = (float) 2 * logoWidth / qrWidth;
        float sy = (float) 2 * logoHeight / qrHeight;
        m.setScale(sx, sy);// 设置缩放信息
        //将logo图片按martix设置的信息缩放
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, qrWidth, qrHeight, m, false);
        // 获得logo图宽高哟
        int logoWidth1 = bitmap.getWidth();
        int logoHeight1 = bitmap.getHeight();

        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();

        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MAX_SIZE, LOGO_WIDTH_MAX);
        hints.put(EncodeHintType.MIN_SIZE, LOGO_WIDTH_MIN);
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix matrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, CODE_WIDTH, CODE_WIDTH, hints);

        // The matrix is CODE_WIDTH square, so the centre is (220,220). With a 176-pixel logo,
        // columns 133–307 copy logo pixels 1–175 and the rest take black or white modules.
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int x = width / 2;
        int y = height / 2;
        int[] pixels = new int[width * height];

        for (int y1 = 0; y1 < height; y1++) {
            for (int x1 = 0; x1 < width; x1++) {
                if (x1 > x - logoWidth1 / 2 && x1 < x + logoWidth1 / 2
                        && y1 > y - logoHeight1 / 2 && y1 < y + logoHeight1 / 2) {
                    pixels[y1 * width + x1] = bitmap.getPixel(x1 - x + logoWidth1 / 2,
                            y1 - y + logoHeight1 / 2);
                } else {
                    if (matrix.get(x1, y1)) {
                        pixels[y1 * width + x1] = BLACK;
                    } else {
                        pixels[y1 * width + x1] = WHITE;
                    }
                }
            }
        }

        Bitmap bitmap1 = Bitmap
                .createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap1.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap1;
    }

    /**
     * Lets the MapView keep its own state across recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        aMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        aMapView.onDestroy();
        deactivate();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (bdWait != null) {
            bdWait.recycle();
        }
        if (bdGot != null) {
            bdGot.recycle();
        }
        if (bdLocation != null) {
            bdLocation.recycle();
        }
        if (bdCenter != null) {
            bdCenter.recycle();
        }
    }
}
