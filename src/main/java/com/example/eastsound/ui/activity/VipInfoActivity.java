/*
 * Shows the signed-in user's membership status and a list of plans to buy, and starts payment for
 * a chosen plan through Alipay or WeChat Pay. On each onResume it queries membership for the user
 * read from preferences in initView, and setDataView turns the reply into the status labels and
 * the adapter's price list. Tapping buy on a plan is blocked while isAgree is false; otherwise a
 * bottom popup lets the user pick the payment channel. Alipay runs its blocking payV2 call on a
 * worker thread and posts the result to mHandler, which shows a success or failure toast on the
 * main thread. WeChat Pay builds a PayReq from the server's order and hands it to the registered
 * IWXAPI.
 */
package com.example.eastsound.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.example.eastsound.R;
import com.example.eastsound.adapter.BuyVipAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.VipInfoBean;
import com.example.eastsound.bean.WXPayBean;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.PopWindows;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.example.eastsound.util.alipay.AuthResult;
import com.example.eastsound.util.alipay.PayResult;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zrkj.health.view.ShadowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VipInfoActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_invite;

    private TextView tv_vip_tpye;//会员类型
    private TextView tv_vip_life;//会员有效期
    private TextView tv_vip_title;//开通会员标题

    private RecyclerView rv_buy_info;//购买会员列表
    private ShadowLayout cv_viplist;//会员列表

    private LinearLayout ll_vip_protocol;//会员协议
    private TextView tv_vip_protocol;
    private ImageView im_agree;//同意
    private TextView tv_agree;

    /**
     * Shared with BuyVipAdapter by reference. setDataView clears and refills this same list
     * instance rather than replacing it, so the adapter still sees it when notifyDataSetChanged
     * runs.
     */
    private List<VipInfoBean.PriceItem> vipList = new ArrayList<>();
    private BuyVipAdapter buyVipAdapter;
    /**
     * Toggled by im_agree and tv_agree in onClick. While it is false, buyNow shows a toast instead
     * of opening the payment popup.
     */
    private boolean isAgree = true;//默认同意


    /**
     * Only set when preferences hold a non-empty "user" string; queryMembership reads its user id
     * on every resume.
     */
    private LoginUserBean dataBean;

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    /**
     * Message codes for mHandler. SDK_PAY_FLAG carries the payV2 result map from doAliPay's worker
     * thread; nothing in this class sends SDK_AUTH_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        isAlipayOk = true;
                        ToastNewUtils.getInstance(VipInfoActivity.this).showGreenPicVerToast(getResources().getString(R.string.txt_pay_success), R.mipmap.icon_good);
                    } else {
                        isAlipayOk = false;
                        // 判断resultStatus 为非9000则代表可能支付失败
                        ToastNewUtils.getInstance(VipInfoActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_pay_failed));
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    } else {
                        // 其他状态值则为授权失败
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private boolean isAlipayOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_info);
        initView();

        // The API is created and registered once for each activity instance, before any sendReq in
        // doWeixinPay can run.
        api = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");

    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_vip_info);
        tv_invite = findViewById(R.id.tv_invite);
        tv_invite.setOnClickListener(this);


        tv_vip_tpye = findViewById(R.id.tv_vip_tpye);
        tv_vip_life = findViewById(R.id.tv_vip_life);
        tv_vip_title = findViewById(R.id.tv_vip_title);
        rv_buy_info = findViewById(R.id.rv_buy_info);
        cv_viplist = findViewById(R.id.cv_viplist);

        ll_vip_protocol = findViewById(R.id.ll_vip_protocol);
        tv_vip_protocol = findViewById(R.id.tv_vip_protocol);
        tv_vip_protocol.setOnClickListener(this);
        im_agree = findViewById(R.id.im_agree);
        im_agree.setOnClickListener(this);
        tv_agree = findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(this);

        rv_buy_info.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        buyVipAdapter = new BuyVipAdapter(vipList);
        rv_buy_info.setAdapter(buyVipAdapter);

        // Fired by the adapter's buy button with the tapped price item. The agreement check
        // happens here, not in the adapter.
        buyVipAdapter.setBuyVipListenerAcition(new BuyVipAdapter.BuyVipListener() {
            @Override
            public void buyNow(VipInfoBean.PriceItem bean) {
                if (!isAgree) {
                    ToastNewUtils.getInstance(VipInfoActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_please_agree_vip_protocol));
                } else {
                    showBuyPop(bean);
                }
            }
        });


        // The stored user is JSON that Gson parses into LoginUserBean. A missing or empty value
        // leaves dataBean null.
        String userStr = SharedPreferencesUtil.getInstance().getString("user");

        if (!TextUtils.isEmpty(userStr)) {
            dataBean = new Gson().fromJson(userStr, LoginUserBean.class);
        }

        // Sets the icon to match the starting isAgree value, which is true, so the selected icon
        // shows first. onClick repeats the same choice on every toggle.
        if (isAgree) {
            im_agree.setBackgroundResource(R.mipmap.icon_protocol_select);
        } else {
            im_agree.setBackgroundResource(R.mipmap.icon_protocol_select_nor);
        }
    }

    //选择支付方式
    private void showBuyPop(VipInfoBean.PriceItem bean) {
        // Builds a fresh popup on every tap, filled with the chosen item's duration text and its
        // price followed by the yuan unit string. For example, a price of 30 shows as 30 followed
        // by that unit.
        View popView;
        TextView tv_cancel;
        LayoutInflater manor = LayoutInflater.from(this);

        popView = manor.inflate(R.layout.pop_buy_vip, null);
        tv_cancel = popView.findViewById(R.id.tv_cancel);

        TextView tv_vip_time = popView.findViewById(R.id.tv_vip_time);
        tv_vip_time.setText(bean.getSubscribe_time());

        TextView tv_price = popView.findViewById(R.id.tv_price);
        tv_price.setText(bean.getPrice() + getString(R.string.txt_unit_yuan));

        RelativeLayout rl_alipay = popView.findViewById(R.id.rl_alipay);
        RelativeLayout rl_weixin_pay = popView.findViewById(R.id.rl_weixin_pay);
        ImageView im_alipay_select = popView.findViewById(R.id.im_alipay_select);
        ImageView im_weixin_select = popView.findViewById(R.id.im_weixin_select);

        TextView tv_pay = popView.findViewById(R.id.tv_pay);
        // The button starts idle, with the idle text and a hidden spinner; the ll_pay click
        // switches both to the paying state.
        tv_pay.setText(R.string.txt_to_pay_for);
        ProgressBar progress_loading = popView.findViewById(R.id.progress_loading);
        progress_loading.setVisibility(View.GONE);

        LinearLayout ll_pay = popView.findViewById(R.id.ll_pay);

        // A one-element array, so the anonymous listeners below can change the choice even though
        // captured locals must be effectively final. The default of 0 keeps Alipay selected until
        // the WeChat row is tapped.
        int[] payType = {0};//0 支付宝  1 微信

        PopWindows popWindow = new PopWindows(this, VipInfoActivity.this, popView);
        popWindow.showPopWindowBottom();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.cleanPopAlpha();
            }
        });
        // The two rows act as a radio pair: each one marks its own icon selected, clears the
        // other, and writes its code into payType[0].
        rl_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                im_alipay_select.setBackgroundResource(R.mipmap.icon_sex_select);
                im_weixin_select.setBackgroundResource(R.mipmap.icon_sex_normal);
                payType[0] = 0;
            }
        });
        rl_weixin_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                im_weixin_select.setBackgroundResource(R.mipmap.icon_sex_select);
                im_alipay_select.setBackgroundResource(R.mipmap.icon_sex_normal);
                payType[0] = 1;
            }
        });
        ll_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress_loading.setVisibility(View.VISIBLE);
                tv_pay.setText(R.string.txt_be_paying);
                // The id sent to the server is the item's id turned into a string; for example, id
                // 3 becomes "3".
                if (payType[0] == 0) {
                    doAliPay(bean.getId() + "");
                } else {
                    doWeixinPay(bean.getId() + "");
                }
                // Runs right after the request starts, not after it finishes, because both pay
                // methods return at once and their replies arrive asynchronously.
                popWindow.cleanPopAlpha();
            }
        });

    }

    public void doAliPay(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        // Requests an order string for the plan id on the io scheduler and delivers it on the main
        // thread. BaseObserver is built with this activity and true.
        ApiEngine.getInstance().doAliPay(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>(VipInfoActivity.this, true) {
                    @Override
                    public void onSuccess(String orderInfo) {
                        // A null order string starts no payment and shows no message.
                        if (orderInfo != null) {

                            // payV2 blocks until the Alipay flow ends, so it runs on a new thread
                            // rather than the main thread. Its result map returns through mHandler
                            // as SDK_PAY_FLAG.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(VipInfoActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Log.i("msp", result.toString());
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String s) {
                        // Only a second argument equal to "-105" opens the network error dialog,
                        // on whichever activity MyActivityManager reports as current. Any other
                        // error is dropped here.
                        if (s.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                });
    }

    public void doWeixinPay(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        ApiEngine.getInstance().doWxpay(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WXPayBean>(VipInfoActivity.this, true) {
                    @Override
                    public void onSuccess(WXPayBean orderInfo) {
                        if (orderInfo != null) {
                            // Copies each field of the server's WXPayBean into the PayReq one to
                            // one, with packageValue taken from getPackageX. This method handles
                            // no result; the onResume query refreshes the status once the user
                            // comes back.
                            PayReq request = new PayReq();
                            request.appId = orderInfo.getAppid();
                            request.partnerId = orderInfo.getPartnerid();
                            request.prepayId = orderInfo.getPrepayid();
                            request.nonceStr = orderInfo.getNoncestr();
                            request.timeStamp = orderInfo.getTimestamp();
                            request.packageValue = orderInfo.getPackageX();
                            request.sign = orderInfo.getSign();
                            api.sendReq(request);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String s) {
                        // Same "-105" check as in doAliPay; other errors show nothing.
                        if (s.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_invite:
                startActivity(new Intent(this, InvitePageActivity.class));
                break;

            case R.id.im_agree:
            case R.id.tv_agree:
                // Each tap on the icon or its label flips the agreement, for example from true to
                // false, and swaps the icon to match.
                isAgree = !isAgree;
                if (isAgree) {
                    im_agree.setBackgroundResource(R.mipmap.icon_protocol_select);
                } else {
                    im_agree.setBackgroundResource(R.mipmap.icon_protocol_select_nor);
                }
                break;
            case R.id.tv_vip_protocol://查看会员协议
                startActivity(new Intent(this, VipProtocolActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        // Queries on every resume, so the status and price list refresh after the user returns
        // from payment, the protocol page or the invite page.
        super.onResume();
        //查询会员信息
        queryMembership();
    }

    private void queryMembership() {

        HashMap<String, String> params = new HashMap<>();
        // Reads dataBean, which initView sets only when a stored user exists.
        params.put("user_id", dataBean.getUser_id());
        ApiEngine.getInstance().queryMembership(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VipInfoBean>(VipInfoActivity.this, true) {
                    @Override
                    public void onSuccess(VipInfoBean infoBean) {
                        setDataView(infoBean);
                    }

                    @Override
                    public void onError(String errorCode, String s) {
                        // Only the "-105" value in the second argument shows the network dialog.
                        if (s.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                });

    }

    private void setDataView(VipInfoBean infoBean) {
        //0=学员,1=未开通,2==已开通
        if (infoBean.getMember_type().equals("0")){
            tv_vip_tpye.setText(getString(R.string.txt_vip_type, getString(R.string.txt_student)));
            tv_vip_title.setText(R.string.txt_reopen_vip);
            // Type 0 hides the plan list and the protocol row, and shows a fixed end-of-course
            // text as its validity.
            cv_viplist.setVisibility(View.GONE);
            tv_vip_life.setText(getString(R.string.txt_vip_life,"课程结束"));
            ll_vip_protocol.setVisibility(View.GONE);
        }else if (infoBean.getMember_type().equals("1")){
            tv_vip_tpye.setText(getString(R.string.txt_vip_type, getString(R.string.txt_not_vip)));
            tv_vip_title.setText(R.string.txt_open_vip_now);
            cv_viplist.setVisibility(View.VISIBLE);
            tv_vip_life.setText(getString(R.string.txt_vip_life,"--"));
            ll_vip_protocol.setVisibility(View.VISIBLE);
        }else if (infoBean.getMember_type().equals("2")){
            tv_vip_tpye.setText(getString(R.string.txt_vip_type, getString(R.string.txt_vip)));
            tv_vip_title.setText(R.string.txt_reopen_vip);
            cv_viplist.setVisibility(View.VISIBLE);
            String str=infoBean.getMember_valid();
            // Splits member_valid at spaces and shows only the part before the first one; for
            // example, "A B" shows "A". A value with no space is shown whole.
            String[] strings=str.split(" ");
            tv_vip_life.setText(getString(R.string.txt_vip_life,strings[0]));
            ll_vip_protocol.setVisibility(View.VISIBLE);
        }
        // Replaces the contents in place so the adapter, which holds this same list, sees the new
        // prices. getList_price must not be null, or addAll throws.
        vipList.clear();
        vipList.addAll(infoBean.getList_price());
        buyVipAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the pay-failed dialog with msg. Confirming re-runs queryMembership; cancelling does
     * nothing.
     */
    private void showAlert(Context context, String msg) {
        DialogUtils.showPayFiledDialog(context, msg, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                //重新查询会员信息
                queryMembership();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }
}
