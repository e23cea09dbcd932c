/*
 * Lets a user who arrived with a Weixin profile attach a mobile number. The profile comes in as a
 * serialized WeixinBean extra. The user requests a verification code, then submits the number, the
 * code and the profile to the bind endpoint. A successful code request starts a java.util.Timer,
 * and each tick posts a countdown message to a main-thread Handler, which relabels and disables
 * the request button until the count reaches zero. closeTimer is the one shutdown path, shared by
 * the Handler at zero and by onDestroy, and it resets the count and restores the button. A
 * successful bind saves the returned user as JSON under the "user" preference key and opens
 * ImproveInformationActivity.
 */
package com.example.eastsound.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.PhoneCodeBean;
import com.example.eastsound.bean.WeixinBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private TextView tv_title;
    private EditText et_phone_num;
    private EditText et_vcode;
    private TextView tv_get_vercode;
    private TextView tv_next;
    private WeixinBean weixinbean;

    //    计时
    private TimerTask timerTask;
    /**
     * Set together with timerTask by startTimer and cleared together by closeTimer, so a null
     * timerTask means no countdown is running.
     */
    private Timer timer;
    /**
     * Seconds left in the resend countdown. It is decremented on the Timer's thread before each
     * tick is posted and reset to 60 by closeTimer, so the first value shown is 59.
     */
    private int mSecondsLeft = 60;

    /**
     * Message codes for the Handler: EXECUTE_LOADING carries the remaining seconds in arg1, and
     * EXECUTE_FINISH restores the request button.
     */
    public static final int EXECUTE_LOADING = 0x4000;
    public static final int EXECUTE_FINISH = 0x11000;

    /**
     * The Handler is created during activity construction on the main thread, so the no-argument
     * Handler binds to the main Looper and handleMessage can touch views even though the ticks
     * come from the Timer thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case EXECUTE_LOADING:
                    // Each tick shows the remaining seconds followed by the "repeat later" text
                    // and keeps the button unclickable; the first tick, 100 ms after start, shows
                    // 59.
                    tv_get_vercode.setText(msg.arg1 + getString(R.string.txt_repeat_later));
                    tv_get_vercode.setBackgroundResource(R.drawable.bg_dc_vercode_radius);
                    tv_get_vercode.setClickable(false);
                    // The 60th tick carries 0, about 59.1 s after the start; closeTimer stops
                    // further ticks and queues EXECUTE_FINISH, which restores the label and
                    // background.
                    if (msg.arg1 == 0) {
                        closeTimer();
                        tv_get_vercode.setClickable(true);
                    }
                    break;
                case EXECUTE_FINISH:
                    tv_get_vercode.setClickable(true);
                    tv_get_vercode.setText(getResources().getString(R.string.txt_get_ver_code));
                    tv_get_vercode.setBackgroundResource(R.drawable.bg_get_vercode_radius);
                    break;
            }
            super.handleMessage(msg);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
    }

    private void initView(){
        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_bind_phone);
        et_phone_num = (EditText)findViewById(R.id.et_phone_num);
        et_vcode = (EditText)findViewById(R.id.et_vcode);
        tv_get_vercode = (TextView)findViewById(R.id.tv_get_vercode);
        tv_get_vercode.setOnClickListener(this);
        tv_next = (TextView)findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        // Requires the launching Intent to carry extras with a serialized WeixinBean under
        // "weixinbean"; three of its fields are sent with the bind request.
        weixinbean = (WeixinBean)getIntent().getExtras().getSerializable("weixinbean");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_get_vercode:
                String phoneNum = et_phone_num.getText().toString().trim();
                if(TextUtils.isEmpty(phoneNum)){
                    ToastNewUtils.getInstance(this).showBlueTextVerToast(getResources().getString(R.string.txt_please_first_input_telephone));
                    return;
                }
                // The only format rule is exactly 11 characters after trimming, with no digit
                // check, so a 10-character entry such as "1380013800" gets the red toast.
                if(phoneNum.length() != 11){
                    ToastNewUtils.getInstance(this).showRedTextVerToast(getResources().getString(R.string.txt_please_input_valid_telephone));
                    return;
                }
                getPhoneCode(phoneNum);
                break;
            case R.id.tv_next:
                bindPhone();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in the same order as the code request, then requires a non-empty code. It
     * posts the number, the code and the name, openid and head image from weixinbean; the request
     * runs on the io scheduler and the callbacks run on the main thread.
     */
    private void bindPhone(){

        String phoneNum = et_phone_num.getText().toString().trim();
        String vcode = et_vcode.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNum)) {
            ToastNewUtils.getInstance(this).showBlueTextVerToast(getResources().getString(R.string.txt_please_first_input_telephone));
            return;
        }
        if (phoneNum.length() != 11) {
            ToastNewUtils.getInstance(this).showRedTextVerToast(getResources().getString(R.string.txt_please_input_valid_telephone));
            return;
        }
        if (TextUtils.isEmpty(vcode)) {
            ToastNewUtils.getInstance(this).showBlueTextVerToast(getResources().getString(R.string.txt_please_first_get_vcode));
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("mobile",phoneNum);
        map.put("wx_name",weixinbean.getWx_name());
        map.put("openid",weixinbean.getOpenid());
        map.put("head_img",weixinbean.getHead_img());
        map.put("phoneCode",vcode);
        ApiEngine.getInstance().bindStudyMoblie(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginUserBean>(this,true) {
                    @Override
                    public void onSuccess(LoginUserBean result) {
                        Gson gson = new Gson();
                        // BindTeacherConfirmActivity reads this key back to get user_id, so the
                        // key and the LoginUserBean shape must stay in step.
                        SharedPreferencesUtil.getInstance().put("user",gson.toJson(result));
                        Intent intent = new Intent(BindPhoneActivity.this,ImproveInformationActivity.class);
                        startActivity(intent);
                        // Finishing here means back from ImproveInformationActivity does not
                        // return to the binding form.
                        finish();
                    }

                    @Override
                    public void onError(String errorMsg, String errorCode) {
                        // "20008" goes to MainNewActivity instead of showing an error, and "20018"
                        // and "20021" show the same retry toast. Any code not listed here gets no
                        // handling in this callback.
                        if(errorCode.equals("20008")){
                            toMainActivity();
                        }else if(errorCode.equals("20018")){
                            ToastNewUtils.getInstance(BindPhoneActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_weixin_failed_try_again));
                        }else if(errorCode.equals("20021")){
                            ToastNewUtils.getInstance(BindPhoneActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_weixin_failed_try_again));
                        }else if(errorCode.equals("-105")){
                            // The network dialog opens on whichever activity MyActivityManager
                            // reports as current, not necessarily this one.
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }


    private void toMainActivity(){
        Intent intent = new Intent(BindPhoneActivity.this, MainNewActivity.class);
        startActivity(intent);
        finish();
    }

    private void getPhoneCode(String phone){
        Map<String,String> map = new HashMap<>();
        map.put("mobile",phone);
        // The label shows "sending" while the request runs; the button stays clickable until the
        // first countdown tick disables it.
        tv_get_vercode.setText(R.string.txt_be_sending);
        ApiEngine.getInstance().getMobileCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PhoneCodeBean>(this,true) {
                    @Override
                    public void onSuccess(PhoneCodeBean result) {
                        tv_get_vercode.setText(R.string.txt_sended);
                        // The countdown starts only after a successful send, and its first tick
                        // overwrites the "sent" label.
                        startTimer();
                    }

                    @Override
                    public void onError(String errorMsg, String errorCode) {
                        // A failure leaves this label and the button clickable, so the user can
                        // retry at once.
                        tv_get_vercode.setText(R.string.txt_send_failed);
						if(errorCode.equals("-105")){
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void startTimer() {
        // The null check stops a second success from starting another Timer while one is running;
        // closeTimer clears timerTask so a later request can start a new one.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = EXECUTE_LOADING;
                    message.arg1 = --mSecondsLeft;
                    handler.sendMessage(message);
                }
            };
            timer = new Timer();
            // The first tick comes after 100 ms, then one every 1000 ms, all on the Timer's own
            // thread.
            timer.schedule(timerTask, 100, 1000);
        }
    }

    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        // Resetting here lets the next countdown start again from 60.
        mSecondsLeft = 60;
        handler.sendEmptyMessage(EXECUTE_FINISH);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the Timer so no tick is posted after the activity is destroyed.
        closeTimer();
    }
}
