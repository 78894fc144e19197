/*
 * Runs the main screen, which shows a map fragment inside a drawer layout, a title that picks an
 * address, and menu rows that open other screens. onCreate sets the title, builds the user-info
 * request, binds the views, adds the map fragment and builds the logout request. It then locks the
 * right drawer, may prompt for GPS and installs the drawer slide animation. onResume reloads user
 * info every time. An address chosen from the title comes back through onActivityResult and
 * recenters the map fragment. Both server calls are inner DoubleRequest subclasses that send the
 * stored token.
 */
package cn.torveto.app.callservice.main;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.DoubleRequest;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.dialog.BaseDialog;
import cn.torveto.app.callservice.entity.AddressDetailBean;
import cn.torveto.app.callservice.fragment.MapFragment;
import cn.torveto.app.callservice.fragment.MenuLeftFragment;
import cn.torveto.app.callservice.login.LoginActivity;
import cn.torveto.app.callservice.login.SettingActivity;
import cn.torveto.app.callservice.menu.GarageActivity;
import cn.torveto.app.callservice.order.OrderSentActivity;
import cn.torveto.app.callservice.refractor.ExitBean;
import cn.torveto.app.callservice.refractor.UserInfoBean;
import cn.torveto.app.callservice.usercenter.PersonDataActivity;
import cn.torveto.app.callservice.utils.CommonUtils;
import cn.torveto.app.callservice.utils.EmptyUtils;
import cn.torveto.app.callservice.utils.PicassoUtils;
import cn.torveto.app.callservice.utils.PrefUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.nineoldandroids.view.ViewHelper;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private DrawerLayout mDrawerLayout;
    private MenuLeftFragment mMenuLeftFragment;
    private ArrayList<Fragment> allFragment;
    private MapFragment mMapFragment;
    private FragmentTransaction fragmentTransaction;
    private LinearLayout llOrder, llLogOut, llGarage, llSetting;
    private CircleTextImageView circleTextImageView;
    private TextView tvName, tvTitle;
    /**
     * Time in milliseconds of the last back press that showed the exit prompt. Starting at zero
     * makes the first press always show the prompt.
     */
    private long exitTime = 0;
    private DoubleRequest mLogOutRequest;
    private GetUserInfoProtocol mGetUserInfoRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setOnClickListener(this);
        // Order matters: addFragment assigns mDrawerLayout, the views and mGetUserInfoRequest,
        // which initView, initEvents and onResume then use.
        initTitle();
        addFragment();
        // On a "success" code the stored preferences are cleared, the token is written back as an
        // empty string, and the login screen replaces this one; any other code shows the server
        // message as a toast.
        mLogOutRequest = new LogOutProtocol(mContext, ExitBean.class, true, new DoubleRequest.onResultChangeListener<ExitBean>() {
            @Override
            public void onSuccessResult(ExitBean DefinedBean) {
                if (DefinedBean.getCode().equals("success")) {
                    PrefUtils.clear(mContext);
                    PrefUtils.setString(mContext,"token","");
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                } else {
                    CommonUtils.showToast(mContext, DefinedBean.getMessage());
                }
            }
        });
        initView();
        initEvents();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("log-->", "fragment");
        // Runs on every resume, not only the first, so name and avatar are requested again after
        // returning from any screen opened here.
        mGetUserInfoRequest.getDataFromNet();
    }

    private void addFragment() {
        // The callback uses tvName and circleTextImageView, which are assigned further down in
        // this method, before onResume first sends the request. A non-empty name is shown and
        // saved. Otherwise the account mobile is saved under "name" and the label keeps the phone
        // value set below. Null data leaves everything unchanged.
        mGetUserInfoRequest = new GetUserInfoProtocol(mContext, UserInfoBean.class, true, new DoubleRequest.onResultChangeListener<UserInfoBean>() {
            @Override
            public void onSuccessResult(UserInfoBean DefinedBean) {
                UserInfoBean.DataBean data = DefinedBean.getData();
                if (data != null) {
                    String name = data.getName();
                    if (EmptyUtils.isNotEmpty(name)) {
                        tvName.setText(data.getName());
                        PrefUtils.setString(mContext, "name", name);
                    } else {
                        PrefUtils.setString(mContext, "name", data.getAccount().getMobile());
                    }
                    PicassoUtils.loadCachelImage(mContext, data.getPortraits(), circleTextImageView);
                }
            }
        });
        allFragment = new ArrayList<>();
        mMapFragment = new MapFragment();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerlayout);
        mMenuLeftFragment = (MenuLeftFragment) (this.getSupportFragmentManager()).findFragmentByTag("LEFT");
        circleTextImageView = (CircleTextImageView) findViewById(R.id.iv_cat);
        circleTextImageView.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_name);
        // Stored phone is shown until user info arrives.
        tvName.setText(PrefUtils.getString(mContext, "phone", ""));
        llOrder = (LinearLayout) findViewById(R.id.ll_order);
        llOrder.setOnClickListener(this);
        llLogOut = (LinearLayout) findViewById(R.id.ll_logout);
        llLogOut.setOnClickListener(this);
        llGarage = (LinearLayout) findViewById(R.id.ll_garbage);
        llGarage.setOnClickListener(this);
        llSetting = (LinearLayout) findViewById(R.id.ll_setting);
        llSetting.setOnClickListener(this);
        allFragment.add(mMapFragment);
        // The map fragment is added to layout_content on each onCreate; allFragment only keeps a
        // reference to it.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.layout_content, mMapFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onLeftArrow(View view) {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any BACK press goes to exitApp, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//monitoring按下的如果是BACK
            exitApp();
        }
        return false;

    }

    /**
     * Two presses within 2000 ms close the screen. Example: with exitTime 0, a press at 10000
     * gives 10000 > 2000, so the toast shows and exitTime becomes 10000. A press at 11500 gives
     * 1500, so finish runs. A press at 12500 instead gives 2500 and shows the toast again.
     */
    public void exitApp() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            CommonUtils.showToast(this, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            super.finish();
        }
    }

    private void initEvents() {
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                //强行获取DrawerLayout对象下第0个子view，也就是我们的content布局
                View mContent = mDrawerLayout.getChildAt(0);
                final View mMenu = drawerView;
                //drawable默认0.0--1.0，这里转换乘1--0.
                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;

                // Only a drawer view tagged "LEFT" is animated, and any drawer passed here must
                // carry a non-null tag or equals cannot be called.
                if (drawerView.getTag().equals("LEFT")) {

                    float leftScale = 1 + 0.3f * scale;

                    ViewHelper.setScaleX(mMenu, leftScale);
                    ViewHelper.setScaleY(mMenu, leftScale);
                    ViewHelper.setTranslationX(mContent,
                            mMenu.getMeasuredWidth() * (1 - scale));
                    // With the pivot at the content's left edge and vertical middle, scaling
                    // shrinks it toward that edge while it slides right by the menu width.
                    ViewHelper.setPivotX(mContent, 0);
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, rightScale);
                    ViewHelper.setScaleY(mContent, rightScale);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Re-applies the right-drawer lock after any drawer closes, matching the lock set
                // in initView.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                        Gravity.RIGHT);
            }
        });
    }

    private void openGPSSettings() {
        LocationManager alm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // The dialog appears only when the GPS provider is off. Its first listener opens the
        // system location settings, and the second only shows a toast about network-only location.
        if (!alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final BaseDialog baseDialog = new BaseDialog(mContext, "为了提高定位精度,请开启GPS", "暂不开启", "开启GPS");
            baseDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // This uses request code 0, the same as the address picker, so
                    // onActivityResult cannot tell the two apart by requestCode.
                    startActivityForResult(intent, 0);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.showToast(mContext,"您尚未开启GPS定位,仅能通过网络定位");
                }
            });
            baseDialog.show();
        }
    }

    private void initTitle() {
        setTitle("正在定位......");
        setLeft(R.mipmap.iv_menu, "", true);
        setRight(R.mipmap.iv_message, "");

    }

    public void initView() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                Gravity.RIGHT);
        openGPSSettings();
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode alone, and a result without an Intent is ignored.
        // Other result codes fall through and change nothing.
        if (data != null) {


            switch (resultCode) {
                case 1:
                    // resultCode 1 carries a Parcelable PoiItem whose title and lat/lon point set
                    // the title and map center.
                    PoiItem address = data.getParcelableExtra("address");
                    setTitle(address.getTitle());
                    Log.d("lat_lng-->", String.valueOf(address.getLatLonPoint().getLatitude()) + "VS" + address.getLatLonPoint().getLongitude());
                    mMapFragment.refreshData(new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude()));
                    break;
                case 2:
                    // resultCode 2 carries a Serializable AddressDetailBean whose latitude and
                    // longitude are strings. They must hold numeric text, since Double.parseDouble
                    // throws NumberFormatException otherwise.
                    AddressDetailBean detailBean = (AddressDetailBean) data.getSerializableExtra("address");
                    setTitle(detailBean.getAddressName());
                    mMapFragment.refreshData(new LatLng(Double.parseDouble(detailBean.getLatitude()),Double.parseDouble(detailBean.getLongitude())));
                    break;
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                Intent addressIntent = new Intent();
                addressIntent.setClass(MainActivity.this,AddressActivity.class);
                startActivityForResult(addressIntent,0);
                break;
            case R.id.iv_cat:
                startActivity(new Intent(mContext, PersonDataActivity.class));
                break;
            case R.id.ll_order:
                startActivity(new Intent(mContext, OrderSentActivity.class));
                break;
            case R.id.ll_garbage:
                startActivity(new Intent(mContext, GarageActivity.class));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.ll_logout:
                // Only confirming sends the logout request. The cancel button gets a null
                // listener, and its effect depends on BaseDialog.
                final BaseDialog dialog = new BaseDialog(this, "确定退出？", "取消", "确定");
                dialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      mLogOutRequest.getDataFromNet();
                    }
                }, null);
                dialog.show();
                break;
        }

    }

    /**
     * Supplies the logout address and token parameter to DoubleRequest, which makes the call and
     * reports to the listener given in onCreate.
     */
    private class LogOutProtocol extends DoubleRequest<ExitBean, ExitBean> {
        public LogOutProtocol(Context mContext, Class<ExitBean> exitBeanClass, boolean isBean, onResultChangeListener<ExitBean> listener) {
            super(mContext, exitBeanClass, isBean, listener);
        }

        @Override
        public String getRequestAddress() {
            return Urls.USER_LOG_OUT;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> map = new HashMap<>();
            // The token is sent as "_t", falling back to "0" when none is stored.
            map.put("_t", PrefUtils.getString(MainActivity.this.mContext, "token", "0"));
            return map;
        }
    }

    /**
     * Supplies the user-info address and token to DoubleRequest. Its listener is set in
     * addFragment, and onResume fires it.
     */
    private class GetUserInfoProtocol extends DoubleRequest<UserInfoBean, UserInfoBean> {
        public GetUserInfoProtocol(Context mContext, Class<UserInfoBean> userInfoBeanClass, boolean isBean, onResultChangeListener<UserInfoBean> listener) {
            super(mContext, userInfoBeanClass, isBean, listener);
        }

        @Override
        public String getRequestAddress() {
            return Urls.GET_USER_INFO;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> map = new HashMap<>();
            // Unlike logout, a missing token falls back to an empty string.
            map.put("_t", PrefUtils.getString(MainActivity.this.mContext, "token", ""));
            return map;
        }
    }
}
