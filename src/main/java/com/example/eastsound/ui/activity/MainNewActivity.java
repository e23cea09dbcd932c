/*
 * Hosts the main screen's two tabs, switching a home fragment and a mine fragment in one container
 * as the radio group changes. Each fragment is created once and tagged with its radio button id,
 * then shown or hidden rather than replaced, with mLastFragmentId recording which one to hide
 * next. onResume checks the stored user record and moves to the login screen when it is missing or
 * has no user id. Back presses send the task to the background, and an event-bus subscriber shows
 * a network-recovered toast at most once per 2.5 seconds.
 */
package com.example.eastsound.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.MsgEvent;
import com.example.eastsound.bean.User;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.example.eastsound.widget.SizeUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainNewActivity extends BaseActivity{
     
    private RadioGroup mRadioGroup;
    /**
     * Lets the checked-change listener ignore re-selection of the tab that is already current.
     */
    private int mCurrtTabId;//当前的tabId
    /**
     * Starts at 0, so the first switch looks up the tag "0", finds no fragment and hides nothing.
     */
    private int mLastFragmentId;

    private RadioButton rb_tab_1;
    private RadioButton rb_tab_2;

    private View bg_view_home;
    private View bg_view_mine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        initView();
    }


    private void initView() {

        mRadioGroup = (RadioGroup) findViewById(R.id.main_rg);
        rb_tab_1 = (RadioButton) findViewById(R.id.rb_tab_1);
        rb_tab_2 = (RadioButton) findViewById(R.id.rb_tab_2);

        bg_view_home=findViewById(R.id.bg_view_home);
        bg_view_mine=findViewById(R.id.bg_view_mine);

        // setCompoundDrawables uses the bounds already set on the drawable, so the icon is sized
        // explicitly to 20 dp square before being placed above the text.
        Drawable drawableLeft1 = getResources().getDrawable(R.drawable.tab_home_bg);
//        设置图片大小
        drawableLeft1.setBounds(0, 0, SizeUtil.dp2px(MainNewActivity.this,20), SizeUtil.dp2px(MainNewActivity.this,20));
        rb_tab_1.setCompoundDrawables(null, drawableLeft1, null, null);

        Drawable drawableLeft2 = getResources().getDrawable(R.drawable.tab_mine_bg);
//        设置图片大小
        drawableLeft2.setBounds(0, 0, SizeUtil.dp2px(MainNewActivity.this,20), SizeUtil.dp2px(MainNewActivity.this,20));
        rb_tab_2.setCompoundDrawables(null, drawableLeft2, null, null);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                hideInput();

                // A non-positive id arrives when the group has no checked button; that case and a
                // repeat of the current tab both leave the fragments unchanged.
                if (checkedId <= 0 || mCurrtTabId == checkedId) {
                    return;
                }
                mCurrtTabId = checkedId;

                MainNewActivity.this.changeFragment(checkedId);
            }
        });
        // Toggling fires the checked-change listener, which creates and shows the home fragment on
        // first launch.
        rb_tab_1.toggle();//默认选中第一个tab
    }


    private void changeFragment(int checkedId) {
        if (mLastFragmentId == checkedId) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fragments are tagged with the string form of their radio button id, so this lookup finds
        // one created by an earlier switch.
        Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(checkedId));
        if (fragment == null) {
            switch (checkedId) {
                case R.id.rb_tab_1:
                    fragment = new HomeFragment();
                    break;
                case R.id.rb_tab_2:
                    fragment = new MineFragment();
                    break;
            }
        }

        switch (checkedId) {
            case R.id.rb_tab_1:
                hintbgView();
                break;

            case R.id.rb_tab_2:
                hintbgView();
                break;
        }

        // A fragment is added only on its first selection; later switches only show and hide it.
        if (!fragment.isAdded()) {
            transaction.add(R.id.main_content, fragment,String.valueOf(checkedId));
        }

        // Uses the previous tab id as the tag to find the fragment that is currently visible.
        Fragment lastFragM = fragmentManager.findFragmentByTag(String.valueOf(mLastFragmentId));
        if (lastFragM != null) {
            transaction.hide(lastFragM);
        }

        transaction.show(fragment);
        // Allows the commit even after the activity state is saved, at the cost of that
        // transaction possibly being lost.
        transaction.commitAllowingStateLoss();
        mLastFragmentId = checkedId;
    }

    /**
     * Hides both background views whichever tab is chosen.
     */
    private void hintbgView(){
        bg_view_home.setVisibility(View.GONE);
        bg_view_mine.setVisibility(View.GONE);

    }



    public void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = getWindow().getDecorView();
        IBinder ibinder = v.getWindowToken();

        // Hides the keyboard only when the manager exists, input is active and the window already
        // has a token.
        if (inputMethodManager != null && inputMethodManager.isActive() && ibinder != null) {
            inputMethodManager.hideSoftInputFromWindow(ibinder,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a user record cleared while the app was in the background sends
        // the user to login on return.
        goToMain();
    }

    private void goToMain() {
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            // Parses the stored JSON; a record that parses to null or lacks a user id is treated
            // like no record at all.
            User mUser = JSON.parseObject(user, new TypeReference<User>() {
            });
            if (mUser == null || TextUtils.isEmpty(mUser.getUser_id())) {
                goToLogin();
            }
        } else {
            goToLogin();
        }
    }

    private void goToLogin() {
        Intent intent=new Intent(MainNewActivity.this, LoginActivity.class);
        startActivity(intent);
        // Finishes this activity so that Back from the login screen does not return to the main
        // tabs.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity; it only moves the task to the background.
        moveTaskToBack(true);
    }

    private long lastExitPressedMills = 0L;
    private final long MAX_DOUBLE_EXIT_MILLS = 2000L;
    /**
     * Two calls within 2000 ms send the task to the background and reset the timer, and the
     * comparison is inclusive. Calls at t and t+1500 take the first branch on the second call,
     * while a call at t+2500 only records the new time.
     */
    public void onExit() {
        long mills = System.currentTimeMillis();
        if (mills <= this.lastExitPressedMills + MAX_DOUBLE_EXIT_MILLS) {
            lastExitPressedMills = 0L;
            moveTaskToBack(true);
        } else {
            lastExitPressedMills = mills;
        }
    }

    private long previousTime;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadEventBus(MsgEvent event) {
        switch (event.getName()) {
            case "NETWORK_CONNECT"://网络链接
                long currentTime = System.currentTimeMillis();
                // previousTime starts at 0, so the first event always shows the toast. After that,
                // an event arriving 1000 ms after the last toast is dropped, while one arriving
                // 3000 ms after shows again and resets the time.
                if((currentTime-previousTime)>=2500){ //消息提示时间2.5秒
                    ToastNewUtils.getInstance(MainNewActivity.this).showGreenTextVerToast(getString(R.string.txt_network_recover));
                    previousTime=currentTime;
                }

                break;
        }
    }
}
