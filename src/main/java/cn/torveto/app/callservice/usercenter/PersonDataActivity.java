/*
 * Shows the user's profile and lets each field be changed. onResume fetches the profile through
 * GetUserInfoProtocol and fills the text views; tapping a row opens an edit screen with
 * startActivityForResult, and onActivityResult copies the returned value into the matching view.
 * The avatar flow runs through request codes: gallery (5) or camera (4) leads to the crop screen
 * (3), whose bitmap is written to the file in mFile and uploaded by postWithPicture. The camera
 * path first reads the photo from the fixed file named by getPhotoPath, scales it to at most 1024
 * pixels wide and saves copies before cropping.
 */
package cn.torveto.app.callservice.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.DoubleRequest;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.login.SplashActivity;
import cn.torveto.app.callservice.refractor.UserInfoBean;
import cn.torveto.app.callservice.utils.CommonUtils;
import cn.torveto.app.callservice.utils.EmptyUtils;
import cn.torveto.app.callservice.utils.FileTools;
import cn.torveto.app.callservice.utils.PicassoUtils;
import cn.torveto.app.callservice.utils.PrefUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.thinkcool.circletextimageview.CircleTextImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PersonDataActivity extends BaseActivity implements View.OnClickListener {

    private static final int SCALE = 5;
    /**
     * Bottom sheet for choosing the avatar source; on_click closes it, so it must have been
     * created by showDialog() first.
     */
    Dialog dialog;
    /**
     * Image file sent by postWithPicture; set in onActivityResult for request 3 right before the
     * upload, and also by changeData before cropping.
     */
    private File mFile;
    private LinearLayout llImage, llGender, llName, llAge, llPhone;
    private CircleTextImageView ivHead;
    private GetUserInfoProtocol getUserInfoRequest;
    private TextView tvName, tvGender, tvAge, tvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_data);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on each return to this screen, so the profile reloads after any
        // edit screen closes; initData has already built the request by this point.
        getUserInfoRequest.getDataFromNet();
    }

    private void initData() {
        // Fills a view only when the server value is non-empty, so a blank field keeps the text
        // the view already shows; gender may be absent and is null-checked first.
        getUserInfoRequest = new GetUserInfoProtocol(mContext, UserInfoBean.class, true, new DoubleRequest.onResultChangeListener<UserInfoBean>() {

            public void onSuccessResult(UserInfoBean userBean) {
                UserInfoBean.DataBean data = userBean.getData();
                PicassoUtils.loadNormalImage(mContext, data.getPortraits(), ivHead);

                if (EmptyUtils.isNotEmpty(data.getAccount().getMobile())) {
                    tvPhone.setText(data.getAccount().getMobile());
                }
                if (EmptyUtils.isNotEmpty(data.getName())) {
                    tvName.setText(data.getName());
                }
                UserInfoBean.DataBean.GenderBean gender = data.getGender();
                if (gender != null) {
                    if (EmptyUtils.isNotEmpty(gender.getName())) {
                        tvGender.setText(gender.getName());
                    }
                }

                if (EmptyUtils.isNotEmpty(data.getBirthday())) {
                    tvAge.setText(data.getBirthday());
                }
            }
        });
    }

    private void initView() {
        setTitle("个人中心");
        setBackgroundColor("#000000");
        setTextColor("#ffffff");

        setLeftShowing(true);
        llImage = (LinearLayout) findViewById(R.id.ll_image);
        ivHead = (CircleTextImageView) findViewById(R.id.iv_head);
        llImage.setOnClickListener(this);

        llGender = (LinearLayout) findViewById(R.id.ll_gender);
        llGender.setOnClickListener(this);

        llName = (LinearLayout) findViewById(R.id.ll_name);
        llName.setOnClickListener(this);

        llAge = (LinearLayout) findViewById(R.id.ll_age);
        llAge.setOnClickListener(this);

        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        llPhone.setOnClickListener(this);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvGender = (TextView) findViewById(R.id.tv_gender);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
    }

    @Override
    public void onClick(View v) {
        // Request codes here match the cases in onActivityResult: 6 gender, 7 name, 8 age, 9
        // phone.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_image:
                showDialog();
                break;
            case R.id.ll_name:
                intent.setClass(mContext, NickNameActivity.class);
                startActivityForResult(intent, 7);
                break;
            case R.id.ll_gender:
                intent.setClass(mContext, GenderActivity.class);
                startActivityForResult(intent, 6);
                break;
            case R.id.ll_age:
                intent.setClass(mContext, AgeActivity.class);
                startActivityForResult(intent, 8);
                break;
            case R.id.ll_phone:
                intent.setClass(mContext, PhoneActivity.class);
                // PhoneActivity displays the number currently on screen rather than fetching it
                // again.
                intent.putExtra("phone", tvPhone.getText().toString());
                startActivityForResult(intent, 9);
                break;
        }
    }

    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        //设置弹出动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        //设置对话框大小
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height pushes the dialog to the bottom edge of the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        //设置对话框宽高
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        //设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 点击对话框按钮响应
     */
    public void on_click(View v) {
        // Cancel closes the sheet with cancel(); the other two buttons start their picker first
        // and then dismiss it.
        switch (v.getId()) {
            case R.id.cancel:
                dialog.cancel();
                break;
            case R.id.openPhones:
                openGallery();
                dialog.dismiss();
                break;
            case R.id.openCamera:
                openCamera();
                dialog.dismiss();
                break;
        }
    }

    /**
     * Uploads mFile as multipart field "mFile" with file name "address.png", plus the saved token
     * as "_t". Both callbacks call CommonUtils.closeDialog() first. An IOException in onError only
     * shows a retry toast; any other error clears all preferences and sends the user to
     * SplashActivity. On success the server's "data" string is loaded into ivHead as the image
     * address.
     */
    private void postWithPicture() throws IOException {
        showDialog("正在上传头像");
        Map<String, String> map = new HashMap<>();
        map.put("_t", PrefUtils.getString(mContext, "token", ""));
        // User-Agent is the device, brand, model, release, build time and incremental version
        // joined with "-".
        String header = Build.DEVICE + "-" + Build.BRAND + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE + "-"
                + Build.TIME + "-" + Build.VERSION.INCREMENTAL;
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("User-Agent", header);
        OkHttpUtils.post()
                .headers(hashMap)
                .addFile("mFile", "address.png", mFile)
                .url(Urls.UP_IMAGE)
                .params(map)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        CommonUtils.closeDialog();
                        if (e instanceof IOException) { // 超时或网络中断, 不是登录过期
                            CommonUtils.showToast(mContext, "头像上传失败,请稍后重试");
                            return;
                        }
                        PrefUtils.clear(getApplicationContext());
                        startActivity(new Intent(mContext, SplashActivity.class));
                        CommonUtils.showToast(mContext, "由于长时间未操作,请重新登录");
                        finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("json", response);
                        CommonUtils.closeDialog();
                        JSONObject jsonObject = JSON.parseObject(response);
                        if ("success".equals(jsonObject.getString("code"))) {
                            CommonUtils.showToast(mContext, "头像上传成功");
                            PicassoUtils.loadNormalImage(mContext, jsonObject.getString("data"), ivHead);
                        } else {
                            CommonUtils.showToast(mContext, jsonObject.getString("message"));
                        }
                    }
                });
    }

    /**
     * 相册
     */
    public void openGallery() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setType("image/*");
        // The result arrives as request code 5 with the picked image's Uri in data.getData().
        startActivityForResult(openAlbumIntent, 5);
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        Intent intentPhone = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentPhone.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        File out = new File(getPhotoPath());
        Uri uri = Uri.fromFile(out);
        // With EXTRA_OUTPUT the camera writes the full photo to the fixed path, which changeData
        // reads back under request code 4; each capture overwrites the previous one.
        intentPhone.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intentPhone, 4);
    }

    private String getPhotoPath() {
        // Creates the client folder on external storage if needed and always returns the same
        // scale.jpg path.
        String pathUrl = Environment.getExternalStorageDirectory() + "/client/";
        String imageName = "scale.jpg";
        File file = new File(pathUrl);
        file.mkdirs();// 创建文件夹
        String fileName = pathUrl + imageName;

        return fileName;
    }

    /**
     * Decodes the file at url and, when it is wider than 1024 pixels, scales both sides by
     * fixededge / width. Example: a 4096x3072 photo with fixededge 1024 gets scale 0.25 and
     * becomes 1024x768; an 800x600 photo keeps scale 1, so narrower images are never enlarged.
     */
    private Bitmap getBitmapFromUrl(String url, double fixededge) {
        // 创建操作图片用的对象
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 这里就用这个来解析图片了
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        options.inJustDecodeBounds = false;
        int mwidth = bitmap.getWidth();
        int mheight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scale = 1;
        if (mwidth > 1024) {
            scale = (float) (fixededge / mwidth);
        }
        matrix.postScale(scale, scale);
        Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, mwidth, mheight, matrix, true);
        // createBitmap can hand back the source itself when no scaling is needed; recycling only a
        // distinct source keeps the returned bitmap usable.
        if (temp != bitmap) {
            bitmap.recycle();
        }
        return temp;
    }

    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // return-data asks the crop screen to put the 200x200 bitmap in the "data" extra, which
        // the request code 3 case reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Writes a JPEG at quality 90 to client/imageScale.jpg, replacing any earlier copy; a path
     * that cannot be opened is only logged.
     */
    private void saveScalePhoto(Bitmap bitmap) {
        String pathUrl = Environment.getExternalStorageDirectory().getPath() + "/client/";
        String imageName = "imageScale.jpg";
        FileOutputStream fos = null;
        File file = new File(pathUrl);
        file.mkdirs();// 创建文件夹
        String fileName = pathUrl + imageName;
        try {
            fos = new FileOutputStream(fileName);
            if (null != fos) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles a finished camera capture: scale the photo, keep a copy, write the scaled bitmap to
     * a new file named by FileTools.getCharacterAndNumber(), then open the crop screen on that
     * file. The upload happens later, from the crop result.
     */
    public void changeData() {
        Log.d("Camera-------------->", "获取相机中的图片");

        Bitmap mBitmap = getBitmapFromUrl(getPhotoPath(), 1024);
        saveScalePhoto(mBitmap);
        int width = mBitmap.getWidth();
        Log.d("width----->", "" + width);


        mFile = null;
        mFile = new File(Environment.getExternalStorageDirectory() + "/"
                + FileTools.getCharacterAndNumber() + ".png");
        saveBitmapFile(mBitmap, mFile);

        startPhotoZoom(Uri.fromFile(mFile));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results are handled before the data check because the photo is read from the file
        // rather than from the returned intent; a cancelled capture stops here.
        if (requestCode == 4) {
            if (resultCode == RESULT_CANCELED) {
                return;
            }
            changeData();
        }

        // A cancelled picker or edit screen can return null data, which skips every case below and
        // leaves the views unchanged.
        if (data != null) {
            switch (requestCode) {
                case 5:
                    // Clears the old avatar while the new one is being cropped.
                    ivHead.setImageBitmap(null);
                    Log.d("Album-------------->", "获取相册中的图片");
                    Uri originalUri = data.getData();
                    startPhotoZoom(originalUri);
                    break;
                case 3:
                    if (data != null) {
                        // Bitmap placed in the extras by the crop screen because of return-data;
                        // it is shown at once, then saved to a new file and uploaded.
                        Bitmap photo = data.getExtras().getParcelable("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        ivHead.setImageBitmap(photo);

                        mFile = new File(Environment.getExternalStorageDirectory() + "/"
                                + FileTools.getCharacterAndNumber() + ".png");
                        saveBitmapFile(photo, mFile);
                        try {
                            postWithPicture();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Cases 6 to 9 copy the edit screens' extras straight into the matching row;
                // onResume then reloads the profile from the server as well.
                case 6:
                    if (data != null) {
                        tvGender.setText(data.getStringExtra("gender"));
                    }
                    break;
                case 7:
                    if (data != null) {
                        tvName.setText(data.getStringExtra("name"));
                    }
                    break;
                case 8:
                    if (data != null) {
                        tvAge.setText(data.getStringExtra("age"));
                    }
                    break;
                case 9:
                    if (data != null) {
                        tvPhone.setText(data.getStringExtra("phone"));
                    }
                    break;
            }

        }

    }

    /**
     * Writes bitmap as a JPEG at quality 100 to file; an IOException is only logged, so the caller
     * cannot tell whether the file was written.
     */
    public void saveBitmapFile(Bitmap bitmap, File file) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Profile request: sends the saved token as "_t" to Urls.GET_USER_INFO and hands the parsed
     * UserInfoBean to the listener from initData.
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
            map.put("_t", PrefUtils.getString(PersonDataActivity.this.mContext, "token", ""));
            return map;
        }
    }

}
