/*
 * Lets a signed-in user apply to delete their account after ticking an agreement box. The user is
 * parsed from JSON stored in shared preferences under "user". Tapping the cancellation button
 * checks the agreement flag, then asks the server whether the user is bound to a teacher. If
 * bound, a bind-info dialog is shown; otherwise a confirmation dialog appears, and confirming
 * sends the cancellation request. On success the stored user is cleared and login opens in a fresh
 * task. Both requests turn error code "-105" into a network-error dialog.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.BindShipBean;
import com.example.eastsound.bean.CancellationBean;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 申请注销账号界面
 */
public class AccountCancelActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title, tv_content;
    private TextView tv_click_cancellation, tv_agree, tv_account_cancel_protocol;
    private ImageView im_agree;
    private String contentTip = "在您申请注销“朗朗学说话家长端”用户账号之前，为保证您的信息、财产安全，我们温馨提醒您：\n" +
            "1. 账号注销之后，所有账号相关信息将被清除，使用APP将需要重新注册账号及填写信息；\n" +
            "2. 账号注销之后，之前为账号进行的订阅付费有效期将失效，一旦账号注销，不可恢复有效期或退款；\n" +
            "3. 账号注销为不可恢复操作，一旦注销，您将无法找回本账号使用所产生的一切内容和信息数据，即使您重新使用相同手机号注册，也将作为新账号而无法关联被注销的账号的数据。\n" +
            "4. 申请注销前，请您先自行解除与老师的课程绑定，或请老师将课程转为结业状态后，方可申请注销。\n" +
            "请您详细阅读之后谨慎操作。\n";
    /**
     * The agreement flag starts unticked and gates the cancellation button; both the tick icon and
     * its label toggle it.
     */
    private boolean isAgree = false;
    /**
     * Stays null when no user is stored, and then getIsBind and cancelAccount return without doing
     * anything.
     */
    private LoginUserBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancel);
        initView();
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_apply_cancellation_account);

        tv_content = findViewById(R.id.tv_content);
        tv_content.setText(contentTip);

        im_agree = findViewById(R.id.im_agree);
        im_agree.setOnClickListener(this);
        tv_agree = findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(this);
        tv_account_cancel_protocol = findViewById(R.id.tv_account_cancel_protocol);
        tv_account_cancel_protocol.setOnClickListener(this);

        tv_click_cancellation = findViewById(R.id.tv_click_cancellation);
        tv_click_cancellation.setOnClickListener(this);

        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            Gson gson = new Gson();
            dataBean = gson.fromJson(user, LoginUserBean.class);
        }
        // isAgree is still false when initView runs from onCreate, so this sets the unticked icon.
        if (isAgree) {
            im_agree.setBackgroundResource(R.mipmap.icon_protocol_select);
        } else {
            im_agree.setBackgroundResource(R.mipmap.icon_protocol_select_nor);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // The cancellation runs in this order: agreement check, then getIsBind, then a dialog,
            // and cancelAccount only after the user confirms.
            case R.id.tv_click_cancellation:
                if (isAgree) {
                    getIsBind();
                } else {
                    ToastNewUtils.getInstance(this).showRedTextVerToast(getResources().getString(R.string.txt_please_agree_protocol));
                }
                break;
            case R.id.tv_agree:
            // Both the icon and its text share one toggle, so tapping either flips the flag and
            // swaps the icon.
            case R.id.im_agree:
                isAgree = !isAgree;
                if (isAgree) {
                    im_agree.setBackgroundResource(R.mipmap.icon_protocol_select);
                } else {
                    im_agree.setBackgroundResource(R.mipmap.icon_protocol_select_nor);
                }
                break;

            case R.id.tv_account_cancel_protocol:
                startActivity(new Intent(this, AccountCancelProtocolActivity.class));
                break;
        }
    }

    /**
     * 申请注销提示
     */
    private void showBindInfoDialog() {
        DialogUtils.showBindInfoDialog(this);
    }

    /**
     * 确认注销账号
     */
    private void showCancelAccountDialog() {
        // Only the confirm callback sends the request; cancelling closes the dialog and leaves the
        // user on this screen.
        DialogUtils.showCancelAccountDialog(this, "您是否确认一定要注销“朗朗学说话家长端”用户账号？", new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                cancelAccount();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * 注销账号请求
     */
    private void cancelAccount() {
        // Without a parsed user there is no userId to send, so the request is skipped and no toast
        // is shown.
        if (dataBean == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", dataBean.getUser_id());
        // Sends the same userId and type "1" pair that getIsBind sends.
        params.put("type", "1");

        // The loading toast is shown before the request is subscribed, so it appears while the
        // call runs on the io scheduler.
        ToastNewUtils.getInstance(this).showLoadingBlueVerToast(getResources().getString(R.string.txt_be_cancelling_account));
        ApiEngine.getInstance().userCancellation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CancellationBean>(this, true) {
                    @Override
                    public void onSuccess(CancellationBean bean) {
                        // Only is_success equal to 0 counts as success; any other value in a
                        // successful response changes nothing and shows no failure toast.
                        if (bean.getIs_success() == 0) {
                            // Stores an empty string, so a later TextUtils.isEmpty check on "user"
                            // finds no stored user.
                            SharedPreferencesUtil.getInstance().put("user", "");
                            Intent intent = new Intent(AccountCancelActivity.this, LoginActivity.class);
                            intent.putExtra("loginType", 1);
                            // CLEAR_TASK with NEW_TASK removes the existing back stack, so
                            // pressing back on the login screen cannot return to this account.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            ToastNewUtils.getInstance(AccountCancelActivity.this).showGreenPicVerToast(getResources().getString(R.string.txt_cancel_account_success), R.mipmap.icon_good);
                        }
                    }

                    @Override
                    public void onError(String errorMsg, String errorCode) {
                        // For code "-105" the network dialog opens on whatever activity
                        // MyActivityManager reports as current; every other code shows the failure
                        // toast.
                        if (errorCode.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                            return;
                        }

                        ToastNewUtils.getInstance(AccountCancelActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_cancel_account_failed));
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * 查询是否与老师存在绑定关系
     */
    private void getIsBind() {
        if (dataBean == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", dataBean.getUser_id());
        params.put("type", "1");

        ApiEngine.getInstance().getIsBind(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BindShipBean>(this, true) {
                    @Override
                    public void onSuccess(BindShipBean bindBean) {
                        // An is_bind of 1 means a teacher binding exists, so the bind-info dialog
                        // is shown instead of a confirmation; any other value leads to the
                        // confirmation dialog.
                        if (bindBean.getIs_bind() == 1) {
                            showBindInfoDialog();
                        } else {
                            showCancelAccountDialog();
                        }
                    }

                    @Override
                    public void onError(String errorMsg, String errorCode) {
                        // Unlike cancelAccount, errors other than "-105" show nothing here, so the
                        // tap appears to do nothing.
                        if (errorCode.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }
}
