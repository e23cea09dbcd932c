/*
 * Lets a logged-in user replace the account's phone number in two steps: get a verification code
 * sent to the new number, then submit the number and the code. Tapping the code button first asks
 * the server whether the number may be used, then requests the code, and on success starts a
 * 60-second countdown. A Timer thread decrements mSecondsLeft and posts each value to the
 * main-thread handler, which relabels and locks the button until it reaches zero. The stored user
 * JSON is read once into dataBean, and after a successful change the updated bean is written back
 * under the same key.
 */
package com.example.eastsound.ui.activity;

import android.annotation.SuppressLint;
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

public class ModifyTelephoneActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private EditText et_telephone;
    private EditText et_vcode;
    private TextView tv_get_vcode;
    private TextView tv_finish;
    /**
     * User parsed from the stored "user" JSON in initView; it stays null when nothing is stored,
     * and doFinish then returns without sending anything.
     */
    private LoginUserBean dataBean;



    /**
     * Countdown state: timer and timerTask are non-null only while a countdown runs, and
     * mSecondsLeft is decremented on the Timer thread and reset to 60 by closeTimer.
     */
    private Timer timer;
    private TimerTask timerTask;
    private int mSecondsLeft = 60;
    /**
     * Message codes the handler switches on; they only need to differ from each other.
     */
    public final static int EXECUTE_LOADING = 0x4000;
    public final static int EXECUTE_FINISH = 0x11000;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the views that the Timer thread must not.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){//通知主线程更新UI
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case EXECUTE_LOADING:
                    // arg1 carries the seconds left, e.g. 59 on the first tick; that number is
                    // shown before the retry text while the button is grey and unclickable.
                    tv_get_vcode.setText(msg.arg1+getString(R.string.txt_repeat_later));
                    tv_get_vcode.setBackgroundResource(R.drawable.bg_code_gray_radius);
                    tv_get_vcode.setClickable(false);
                    // At zero the countdown ends: closeTimer resets the counter to 60 and queues
                    // EXECUTE_FINISH, which restores the normal label and yellow background on a
                    // later pass.
                    if (msg.arg1==0){
                        closeTimer();
                        tv_get_vcode.setClickable(true);
                    }

                    break;
                case EXECUTE_FINISH:
                    tv_get_vcode.setClickable(true);
                    tv_get_vcode.setText(getResources().getString(R.string.txt_get_ver_code));
                    tv_get_vcode.setBackgroundResource(R.drawable.button_yellow_radius);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_telephone);
        initView();
    }

    private void initView(){
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_modify_telephone);

        et_telephone=(EditText)findViewById(R.id.et_telephone);
        et_vcode=(EditText)findViewById(R.id.et_vcode);

        tv_get_vcode=(TextView)findViewById(R.id.tv_get_vcode);
        tv_get_vcode.setOnClickListener(this);

        tv_finish=(TextView)findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(this);

        String loginUserInfo= SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(loginUserInfo)){
            Gson gson=new Gson();
            dataBean=gson.fromJson(loginUserInfo,LoginUserBean.class);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_get_vcode://获取验证码
                String phoneNum=et_telephone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)){
                    ToastNewUtils.getInstance(this).showBlueTextVerToast(getResources().getString(R.string.txt_please_first_input_telephone));
                }else{
                    // Only the length is checked locally: an 11-character entry goes on to the
                    // server check, and anything else gets the invalid-number toast.
                    if (phoneNum.length()==11){
                        verifyPhoneNum(phoneNum);
                    }else {
                        ToastNewUtils.getInstance(this).showRedTextVerToast(getResources().getString(R.string.txt_please_input_valid_telephone));
                    }

                }
                break;
            case R.id.tv_finish:
                doFinish();
                break;
        }
    }

    /**
     * Submits the new number together with the code the user typed; it returns without a request
     * when either field is empty or no user is stored.
     */
    private void doFinish(){
        final String phoneNum=et_telephone.getText().toString().trim();
        String vcode=et_vcode.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)){
            ToastNewUtils.getInstance(this).showBlueTextVerToast(getResources().getString(R.string.txt_please_first_input_telephone));
            return;
        }
        if (TextUtils.isEmpty(vcode)){
            ToastNewUtils.getInstance(this).showBlueTextVerToast(getResources().getString(R.string.txt_please_first_get_vcode));
            return;
        }
        if (dataBean==null){
            return;
        }
        Map<String,String>map=new HashMap<>();
        map.put("mobile",phoneNum);
        map.put("mobile_code",vcode);
        map.put("user_id",dataBean.getUser_id());

        ToastNewUtils.getInstance(this).showLoadingBlueVerToast(getResources().getString(R.string.txt_be_modifying_telephone));
        ApiEngine.getInstance().modifyMobile(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this,true) {
                    @Override
                    public void onSuccess(Object o) {
                        //直接修改数据并存到sp中
                        dataBean.setPhone(phoneNum);
                        dataBean.setMobile(phoneNum);
                        Gson gson=new Gson();
                        SharedPreferencesUtil.getInstance().put("user",gson.toJson(dataBean));//将新的用户对象保存至sp
                        ToastNewUtils.getInstance(ModifyTelephoneActivity.this).showGreenPicVerToast(getResources().getString(R.string.txt_modify_telephone_success),R.mipmap.icon_good);
                        ModifyTelephoneActivity.this.finish();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // -105 opens the network-error dialog on whatever activity is current,
                        // 20003 gets its own toast about the code and number, and any other code
                        // gets the retry-later toast.
                        if (code.equals("-105")){
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                        else if (code.equals("20003")){
                            ToastNewUtils.getInstance(ModifyTelephoneActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_vcode_telephone_not_sure));
                        }else {
                            ToastNewUtils.getInstance(ModifyTelephoneActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_modify_telephone_failed_try_later));
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }





    /**
     * Called only after verifyPhoneNum succeeds. The button reads "sending" until the reply comes;
     * success shows "sent" and starts the countdown, while failure shows "send failed" and leaves
     * the button clickable so the user can try again.
     */
    private void getPhoneCode(final String phoneNum){
        Map<String,String>map=new HashMap<>();
        map.put("mobile",phoneNum);
        tv_get_vcode.setText(R.string.txt_be_sending);
        ApiEngine.getInstance().getMobileCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PhoneCodeBean>(this,true) {
                    @Override
                    public void onSuccess(PhoneCodeBean phoneCodeBean) {
                        tv_get_vcode.setText(R.string.txt_sended);
                        startTimer();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        tv_get_vcode.setText(R.string.txt_send_failed);
                        if (code.equals("-105")){
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });



    }

    /**
     * The null check stops a second timer from starting while one runs. The first tick comes after
     * 100 ms, then one every second; starting from 60 the ticks post 59, 58 … 0, so the button
     * unlocks about 59.1 s after the code was sent.
     */
    private void startTimer(){
        if (timerTask==null){
            timerTask=new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, so it only updates the counter and
                    // hands the value to the handler instead of touching views.
                    Message message=new Message();
                    message.what=EXECUTE_LOADING;
                    mSecondsLeft=mSecondsLeft-1;
                    message.arg1=mSecondsLeft;
                    handler.sendMessage(message);
                }
            };
            timer=new Timer();
            timer.schedule(timerTask,100,1000);

        }
    }
    /**
     * Cancels the timer, drops both references so startTimer can build a fresh pair, resets the
     * counter to 60 and queues EXECUTE_FINISH; when no countdown is running, both null checks
     * simply skip.
     */
    private void closeTimer(){
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        if (timerTask!=null){
            timerTask=null;
        }

        mSecondsLeft=60;
        handler.sendEmptyMessage(EXECUTE_FINISH);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running countdown so the Timer thread stops posting ticks.
        closeTimer();
    }

    /**
     * First step of the code request: asks the server whether the number may receive a code.
     * Success chains into getPhoneCode, and any error other than -105 is reported as the number
     * already having an account.
     */
    private void verifyPhoneNum(final String phoneNum){
        Map<String,String>map=new HashMap<>();
        map.put("mobile",phoneNum);
        map.put("type","2");//type‘2’则仅可允许未注册的账户发送

        ApiEngine.getInstance().verifyPhoneNumber(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this,true) {
                    @Override
                    public void onSuccess(Object o) {
                        getPhoneCode(phoneNum);
                    }

                    @Override
                    public void onError(String msg, String code) {
                        if (code.equals("-105")){
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }else{
                            ToastNewUtils.getInstance(ModifyTelephoneActivity.this).showRedTextVerToast("该手机号已有账号，请输入未注册过的手机号");
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }
}
