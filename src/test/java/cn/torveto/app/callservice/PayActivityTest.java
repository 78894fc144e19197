/*
 * Screen tests of payment. waitPay drives a new user's rescue request on the shared test server up
 * to waiting for payment at 1250, which the pay screen shows as ¥ 12.50. Each test then uses
 * PayActivity or WaitingToPayActivity, choosing Alipay or WeChat and checking the toasts or the
 * WXAPIFactory stub's recorded request and app id. Tests that leave an order open close it with
 * server.done, so the rescuer taking it is free again for other tests' requests.
 */
package cn.torveto.app.callservice;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.torveto.app.callservice.base.Constant;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.entity.OrderSentDetailBean;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayActivityTest extends AppTest {
    /**
     * Set by waitPay; waitingToPayOpensPay needs it to fetch the request detail.
     */
    private String token;

    /** A new user's rescue request that a free rescuer took through to waiting for pay. */
    private String waitPay() throws Exception {
        // A fresh number keeps this user apart from other tests' users on the shared server.
        String phone = newPhone();
        token = loggedIn(phone);
        String id = newRequest(token, phone);
        // The returned accept push is ignored; only the state change on the server is needed.
        acceptByFreeRescuer(id);
        server.meet(id);
        server.assess(id);
        // The amount is in cents: 1250 shows as ¥ 12.50.
        server.waitPay(id, 1250);
        return id;
    }

    private static PayActivity pay(String id) throws Exception {
        final PayActivity a = launch(PayActivity.class, new Intent().putExtra("id", id));
        // The screen loads the amount asynchronously, so wait until the price text appears.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "¥ 12.50".equals(((TextView) a.findViewById(R.id.tv_money)).getText().toString());
            }
        });
        return a;
    }

    // J24: the price shows; Alipay gets the server's parameters and its unpaid answer shows as a toast.
    @Test
    public void alipayAnswersUnpaid() throws Exception {
        String id = waitPay();
        PayActivity a = pay(id);
        // Clicking the row checks the Alipay box.
        a.findViewById(R.id.ll_aliPay).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.cb_alipay)).isChecked());
        a.findViewById(R.id.btn_pay).performClick();
        waitForToast("支付失败");
        // Closes the order so its rescuer can take other tests' requests.
        server.done(id);
    }

    // J24: WeChat gets a PayReq with the server's fields, whose sign still covers them.
    @Test
    public void wechatSendsServerFields() throws Exception {
        String id = waitPay();
        // Cleared first, so that a request left by an earlier test cannot pass the wait below.
        WXAPIFactory.Api.lastReq = null;
        PayActivity a = pay(id);
        a.findViewById(R.id.ll_wechat).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return WXAPIFactory.Api.lastReq != null;
            }
        });
        PayReq r = WXAPIFactory.Api.lastReq;
        assertEquals(Constant.APP_ID, WXAPIFactory.Api.lastAppId);
        assertEquals(Constant.APP_ID, r.appId);
        assertTrue(r.prepayId.startsWith("wxP"));
        assertEquals("Sign=WXPay", r.packageValue);
        // Rebuilds the signed text from the request's own fields, with keys in alphabetical order
        // and the server's pay key at the end.
        String signed = "appid=" + r.appId + "&noncestr=" + r.nonceStr + "&package=" + r.packageValue + "&partnerid="
                + r.partnerId + "&prepayid=" + r.prepayId + "&timestamp=" + r.timeStamp + "&key=server-example-pay-key";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
        // The expected sign is uppercase hex, padded to 32 digits so that a digest starting with
        // zero bytes still matches.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), r.sign);
        server.done(id);
    }

    // Choosing WeChat then Alipay pays with Alipay; parameters refused for a paid order toast the failure.
    @Test
    public void switchBackAndRefusedParameters() throws Exception {
        String id = waitPay();
        PayActivity a = pay(id);
        // Closed before paying, so the server refuses the pay parameters that follow.
        server.done(id);
        WXAPIFactory.Api.lastReq = null;
        a.findViewById(R.id.ll_wechat).performClick();
        a.findViewById(R.id.ll_aliPay).performClick();
        assertFalse(((CheckBox) a.findViewById(R.id.cb_wechat)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.cb_alipay)).isChecked());
        a.findViewById(R.id.btn_pay).performClick();
        waitForToast("支付失败,请稍后再试");
        // Still null shows that the later choice of Alipay won and WeChat was never called.
        assertNull(WXAPIFactory.Api.lastReq);
    }

    // J25: the waiting order shows its rescuer; pay opens PayActivity for that request.
    @Test
    public void waitingToPayOpensPay() throws Exception {
        String id = waitPay();
        // Fetches the same detail the app works from, so the screen can be checked against the
        // server's rescuer.
        OrderSentDetailBean bean = JSON.parseObject(post(Urls.REQUEST_DETAIL + id + ".json", "_t=" + token),
                OrderSentDetailBean.class);
        WaitingToPayActivity a = launch(WaitingToPayActivity.class, new Intent().putExtra("bean", bean));
        OrderSentDetailBean.ResponseBean.RescuerBean rescuer = bean.getResponse().getRescuer();
        assertEquals(rescuer.getName(), ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(rescuer.getAccount().getMobile(), ((TextView) a.findViewById(R.id.tv_number)).getText().toString());
        a.findViewById(R.id.btn_pay).performClick();
        // Robolectric only records the started intent, so the test launches PayActivity itself
        // with the id from that intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        pay(next.getStringExtra("id"));
        server.done(id);
    }

    // J26: WeChat's refresh broadcast registers the app.
    @Test
    public void appRegisterRegistersApp() throws Exception {
        WXAPIFactory.Api.lastAppId = null;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Runs the tasks due on the main looper, which delivers the broadcast to the app's
        // receiver.
        runFor(0);
        assertEquals(Constant.APP_ID, WXAPIFactory.Api.lastAppId);
    }
}
