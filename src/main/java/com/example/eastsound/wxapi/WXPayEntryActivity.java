/*
 * Hands the intent WeChat starts it with to the SDK, which reports the payment result to onResp.
 * The activity then shows a success or failure toast and finishes. onNewIntent repeats the
 * handling when the activity is reused, and an intent the SDK does not accept in onCreate closes
 * the activity at once.
 */
package com.example.eastsound.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.util.ToastNewUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives the WeChat Pay result (WeChat starts this activity by its name), tells the user and
 * closes; VipInfoActivity queries the membership again when it resumes.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // api is created here and used again in onNewIntent, so that method relies on onCreate
        // having run first.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newly delivered result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses show a toast, but the activity closes after any response.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any code other than OK, including a cancel by the user, shows the failure toast.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastNewUtils.getInstance(this).showGreenPicVerToast(getString(R.string.txt_pay_success), R.mipmap.icon_good);
            } else {
                ToastNewUtils.getInstance(this).showRedTextVerToast(getString(R.string.txt_pay_failed));
            }
        }
        finish();
    }
}
