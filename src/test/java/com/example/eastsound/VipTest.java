/*
 * Robolectric tests of the membership page, its payment popup, the WeChat payment result screen,
 * the protocol and invite pages, and the membership gate on the study suggestion screen. vipPage
 * signs in, creates the page through a full lifecycle and waits for the non-member label; each
 * test then destroys the controller in finally. Membership is switched in the server store between
 * pause and resume to show the page reloading on every resume. Orders are checked through the
 * store's order list, which must hold exactly one unpaid order of the chosen pay type.
 */
package com.example.eastsound;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.eastsound.bean.TestRecordBean;
import com.example.eastsound.ui.activity.InvitePageActivity;
import com.example.eastsound.ui.activity.RoadNewActivity;
import com.example.eastsound.ui.activity.StudySuggestActivity;
import com.example.eastsound.ui.activity.SyllableTrainActivity;
import com.example.eastsound.ui.activity.VipInfoActivity;
import com.example.eastsound.ui.activity.VipProtocolActivity;
import com.example.eastsound.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VIP page and payment and the suggestion screen's VIP gate. */
public class VipTest extends AppTestCase {

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String toast() {
        // Returns an empty string while no toast has been shown, so polling code can compare
        // against it before the first toast appears.
        return ShadowToast.getLatestToast() == null ? "" : latestToast();
    }

    private ActivityController<VipInfoActivity> vipPage() {
        signIn();
        ActivityController<VipInfoActivity> controller = Robolectric.buildActivity(VipInfoActivity.class).setup();
        // The page loads membership asynchronously; the non-member label is the sign that loading
        // has finished.
        waitUntil(() -> text(controller.get(), R.id.tv_vip_tpye).equals("会员类型：非会员"));
        return controller;
    }

    /** Taps the buy button of the price row at position. */
    private void buy(Activity vip, int position) {
        RecyclerView list = vip.findViewById(R.id.rv_buy_info);
        // Measures and lays the list out at 1080 by 5000 pixels so every price row exists as a
        // child; getChildAt(position) then matches the adapter position because nothing has
        // scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        list.getChildAt(position).findViewById(R.id.tv_buy).performClick();
        idle();
    }

    private View payPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /**
     * Fails unless the store holds exactly one order, with the given pay type and still unpaid.
     */
    private JsonObject onlyOrder(String payType) {
        JsonArray orders = server().store.listCopy("orders");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals(payType, order.get("pay_type").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        return order;
    }

    @Test
    public void vipPageShowsMembershipAndPricesOnEveryResume() {
        ActivityController<VipInfoActivity> controller = vipPage();
        try {
            VipInfoActivity vip = controller.get();
            // A non-member has no expiry date, and the page lists three price rows.
            assertEquals("有效期：--", text(vip, R.id.tv_vip_life));
            RecyclerView list = vip.findViewById(R.id.rv_buy_info);
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, vip.findViewById(R.id.cv_viplist).getVisibility());

            server().store.setMemberType("1", "2");
            // Only the resume picks up the membership set in the store, after which the title
            // switches to the reopen text.
            controller.pause().resume();
            waitUntil(() -> text(vip, R.id.tv_vip_tpye).equals("会员类型：会员"));
            assertEquals(vip.getString(R.string.txt_reopen_vip), text(vip, R.id.tv_vip_title));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void alipayNeedsAgreementCreatesOrderAndStaysUnpaid() {
        ActivityController<VipInfoActivity> controller = vipPage();
        try {
            VipInfoActivity vip = controller.get();
            // The first tap clears the agreement box, so buying is refused with the please-agree
            // toast; the second tap ticks it again.
            vip.findViewById(R.id.im_agree).performClick();
            buy(vip, 0);
            assertEquals(vip.getString(R.string.txt_please_agree_vip_protocol), toast());
            vip.findViewById(R.id.im_agree).performClick();
            buy(vip, 0);
            View popup = payPopup();
            assertEquals("30元", ((TextView) popup.findViewById(R.id.tv_price)).getText().toString());
            // Pays with the option the popup starts with; the payment fails, yet an order of 30 is
            // still created and stays unpaid.
            popup.findViewById(R.id.ll_pay).performClick();
            waitUntil(() -> toast().equals(vip.getString(R.string.txt_pay_failed)));
            assertEquals("30", onlyOrder("alipay").get("price").getAsString());

            controller.pause().resume();
            // After the failed payment, a resume still shows the user as a non-member.
            waitUntil(() -> text(vip, R.id.tv_vip_tpye).equals("会员类型：非会员"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void wechatPayCreatesOrderSendsRequestAndItsResultArrives() throws Exception {
        ActivityController<VipInfoActivity> controller = vipPage();
        try {
            VipInfoActivity vip = controller.get();
            buy(vip, 1);
            View popup = payPopup();
            // Selects the WeChat row before paying; its order carries a prepayid that the result
            // below refers to.
            popup.findViewById(R.id.rl_weixin_pay).performClick();
            popup.findViewById(R.id.ll_pay).performClick();
            // the request goes to the WeChat SDK, which finds no WeChat on this device
            waitUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                    .anyMatch(log -> log.msg.contains("sendReq failed")));
            String prepayId = onlyOrder("wxpay").get("prepayid").getAsString();

            // WeChat answers the app's WXPayEntryActivity: the user left the payment
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            resp.prepayId = prepayId;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
            // The extras reproduce the message the WeChat app would deliver to the entry activity,
            // with the cancelled PayResp in the bundle.
            Intent intent = new Intent().putExtras(bundle)
                    .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                    .putExtra("_mmessage_content", content)
                    .putExtra("_mmessage_sdkVersion", 0x28000000)
                    .putExtra("_mmessage_appPackage", "com.tencent.mm")
                    .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"))
                    .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
            Activity entry = start(WXPayEntryActivity.class, intent);
            // A cancelled payment shows the failed-payment toast and the entry activity finishes
            // itself.
            assertEquals(vip.getString(R.string.txt_pay_failed), toast());
            assertTrue(entry.isFinishing());

            controller.pause().resume();
            waitUntil(() -> text(vip, R.id.tv_vip_tpye).equals("会员类型：非会员"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void vipProtocolAndInvitePageOpenFromThePage() {
        ActivityController<VipInfoActivity> controller = vipPage();
        try {
            VipInfoActivity vip = controller.get();
            vip.findViewById(R.id.tv_vip_protocol).performClick();
            // Starts each page from the Intent the click produced, so any extras the click adds
            // reach the new page.
            Activity protocol = start(VipProtocolActivity.class, shadowOf(vip).getNextStartedActivity());
            assertTrue(text(protocol, R.id.tv_protocol).startsWith("会员协议及售后政策"));
            vip.findViewById(R.id.tv_invite).performClick();
            Activity invite = start(InvitePageActivity.class, shadowOf(vip).getNextStartedActivity());
            assertTrue(text(invite, R.id.tv_protocol).startsWith("邀请好友"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    private Activity suggestion(String... weakSounds) {
        TestRecordBean record = new TestRecordBean();
        record.setTotal_score(60);
        // A total score of 60 with the given consonants as the poorly pronounced ones; the test
        // then clicks the first consonant shown.
        record.setPoorConsoList(Arrays.asList(weakSounds));
        Intent intent = new Intent();
        intent.putExtra("testDataBean", record);
        Activity suggest = start(StudySuggestActivity.class, intent);
        ((android.view.ViewGroup) suggest.findViewById(R.id.tb_initial_consonant)).getChildAt(0).performClick();
        return suggest;
    }

    @Test
    public void lockedSuggestedSyllableShowsVipDialogUntilMember() {
        signIn();
        Activity suggest = suggestion("b");
        // For a non-member, tapping b shows the membership dialog, and its confirm button leads to
        // the syllable road, not to the VIP page.
        assertEquals(suggest.getString(R.string.base_vip_title), waitForDialogTitle());
        clickInDialog(R.id.tv_dialog_confirm);
        assertEquals(RoadNewActivity.class.getName(), waitForNextActivity(suggest).getComponent().getClassName());

        server().store.setMemberType("1", "2");
        Activity member = suggestion("b");
        Intent train = waitForNextActivity(member);
        // Once the user is a member, the same tap goes straight to training on node s7.
        assertEquals(SyllableTrainActivity.class.getName(), train.getComponent().getClassName());
        assertEquals("s7", train.getStringExtra("id"));
    }
}
