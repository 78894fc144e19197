/*
 * Plays the recording attached to one request id when the image is tapped. initData fetches the
 * recording list, and its listener either keeps the first entry's URL in path or sets isNull when
 * nothing was parsed. showViewDailog toggles playback: when both a player and an animation are
 * held, it stops and frees them. Otherwise it creates a MediaPlayer, starts the tapped view's
 * background animation, and prepares and plays path. The player and animation fields are shared by
 * the tap handler, the completion listener and onDestroy.
 */
package cn.torveto.app.callservice.order;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.BaseProtocol;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.entity.RecordBean;
import cn.torveto.app.callservice.utils.PrefUtils;

import com.alibaba.fastjson.JSONArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LostRecordActivity extends BaseActivity {


    private GetRecordProtocol getRecordRequest;
    private ImageView ivMedia;
    private String path;
    private String requetId;
    /**
     * isNull defaults to false, so it only blocks playback after a fetch result has been handled.
     */
    private boolean isNull;
    private MediaPlayer player;
    private AnimationDrawable animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_record);

        initView();
        initData();
    }

    private void initView() {
        setTitle("查看录音");
        setBackgroundColor("#000000");
        setTextColor("#ffffff");
        ivMedia = (ImageView) findViewById(R.id.iv_media);
        ivMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showViewDailog(v);
            }
        });
    }

    protected void showViewDailog(View view) {
        if (isNull) {
            showToast("当前没有找到定损录音");
        } else {
            // Both fields being set means a playback started by an earlier tap is still running,
            // so this tap stops it. Completion sets animation to null, so the next tap after
            // playback ends takes the else branch and starts over.
            if (animation != null && player != null) {
                animation.stop();
                player.stop();
                player.release();
                player = null;
                animation = null;
            } else {
                try {
                    player = new MediaPlayer();
                    // The cast needs the tapped view's background to be an AnimationDrawable. If
                    // it is not, the exception is caught below after the player has already been
                    // created.
                    animation = (AnimationDrawable) view.getBackground();
                    animation.start();

                    player.reset();
                    player.setDataSource(path);// 指定音频文件的路径
                    // prepare() is the synchronous form, so start() runs only after the source is
                    // ready or an exception is thrown.
                    player.prepare();// 让MediaPlayer进入到准备状态
                    player.start();// 开始播放音频

                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {//监听播放完成
                            mp.release();
                            // Frame 0 is selected before stopping so that the icon goes back to
                            // its first frame.
                            animation.selectDrawable(0);
                            animation.stop();
                            animation = null;
                        }
                    });
                } catch (Exception e) {
                    // Failures from the cast, setDataSource or prepare all land here. The player
                    // created above is released and dropped, and a started animation is stopped
                    // but stays in its field.
                    e.printStackTrace();
                    player.release();
                    player = null;
                    if (animation != null) {
                        animation.stop();
                    }
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees a player that is still held when the screen closes.
        if (player != null) {
            player.release();
        }
    }

    private void initData() {
        requetId = getIntent().getStringExtra("id");
        getRecordRequest = new GetRecordProtocol();
        getRecordRequest.setOnResultChangeListener(new BaseProtocol.onResultChangeListener() {
            @Override
            public void onSuccessResult(String result) {
                // A parse failure leaves recordBeans null, which is handled the same way as an
                // empty list.
                ArrayList<RecordBean> recordBeans = null;
                try {
                    recordBeans = (ArrayList<RecordBean>) JSONArray.parseArray(result, RecordBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (recordBeans != null && recordBeans.size() > 0) {
                    isNull = false;
                    // Only the first recording's URL is kept. Any further entries are ignored.
                    path = recordBeans.get(0).getUrl();
                } else {
                    isNull = true;
                }
            }
        });
        try {
            getRecordRequest.getDataFromNet();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests Urls.GET_LOST_VOICE with the saved token and the request id taken from the intent.
     */
    private class GetRecordProtocol extends BaseProtocol {
        @Override
        public String getRequestAddress() {
            return Urls.GET_LOST_VOICE;
        }


        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> map = new HashMap<>();
            map.put("_t", PrefUtils.getString(mContext, "token", ""));
            map.put("requestID", requetId);
            return map;
        }
    }

}
