/*
 * Handles a VIEW intent whose data carries type and teacherNo query parameters, and sends the user
 * on to login, to the teacher binding screen, or to the main screen. The stored user JSON is
 * parsed into dataBean before the link is read, because goToMain decides login state from it.
 * While the decision and the optional bind request run, a full-page loading view with a looping
 * animation is shown. Every route out of goToMain calls finish(), so onDestroy is where the
 * endless animation is cancelled.
 */
package com.example.eastsound.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.bean.BindShipBean;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SecondActivity extends FragmentActivity {
    private View include_page_loading;
    private LoginUserBean dataBean;

     /**
      * Holds the running loading animation so onDestroy can cancel it.
      */
     AnimatorSet animatorSet;
    /**
     * Same three-part animation as the scene list: the second view rises 100 px and returns while
     * the first shrinks to 70% width and 85% height, all in 1500 ms loops with no end.
     */
    private void startLoadingAnim(ImageView mIvSrc, View mIvPath) {
        List<Animator> animators = new ArrayList<>();
        ObjectAnimator animatorY = new ObjectAnimator();
        animatorY = ObjectAnimator.ofFloat(mIvPath,"translationY",0f, -100f, 0f);
        animatorY.setDuration(1500);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        animators.add(animatorY);

        animatorY = ObjectAnimator.ofFloat(mIvSrc,"scaleX",1, 0.7f, 1);
        animatorY.setDuration(1500);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        animators.add(animatorY);

        animatorY = ObjectAnimator.ofFloat(mIvSrc,"scaleY",1, 0.85f, 1);
        animatorY.setDuration(1500);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        animators.add(animatorY);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        include_page_loading = findViewById(R.id.include_page_loading);
        ImageView im_bottom_shadow = findViewById(R.id.im_bottom_shadow);
        ImageView im_top_logo = findViewById(R.id.im_top_logo);
        include_page_loading.setVisibility(View.VISIBLE);
        startLoadingAnim(im_bottom_shadow, im_top_logo);

        Intent intent = getIntent();
        String action = intent.getAction();
        // An empty stored string leaves dataBean null, which goToMain treats as logged out.
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            dataBean = (new Gson()).fromJson(user, LoginUserBean.class);
        }
        // Only a VIEW intent with non-null data leads to navigation; otherwise the activity stays
        // on its loading view.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String type = uri.getQueryParameter("type");
                String teacherNo = uri.getQueryParameter("teacherNo");
                goToMain(type, teacherNo);
            }
        }
    }

    /**
     * Logged out means no stored user, no password, or neither mobile nor phone. In that case
     * teacherNo is carried to login. Otherwise only type "trainno" starts the bind check; any
     * other type opens the main screen.
     */
    private  void goToMain(String type, String teacherNo) {
        if (dataBean == null
                || TextUtils.isEmpty(dataBean.getPassword())
                || (TextUtils.isEmpty(dataBean.getMobile()) && TextUtils.isEmpty(dataBean.getPhone()))) {
            // 未登录
            goToLogin(teacherNo);
            return;
        }

        // The match is exact and case-sensitive, so only "trainno" starts the bind check.
        if (!TextUtils.isEmpty(type) && type.equals("trainno")) {
            getIsBind(teacherNo);
        } else {
            // finish() removes this screen so back from the main screen does not return to the
            // loading view.
            startActivity(new Intent(this, MainNewActivity.class));
            finish();
        }
    }

    private void goToLogin(String teacherNo) {
        Intent intent = new Intent(this, LoginActivity.class);
        // teacherNo goes to login even when the link lacked it, in which case the extra is null.
        intent.putExtra("teacherNo", teacherNo);
        startActivity(intent);
        finish();
    }

    private void getIsBind(String teacherNo) {
        // goToMain already rules out a null dataBean, so this guard only matters for other
        // callers.
        if (dataBean == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", dataBean.getUser_id());
        map.put("type", "1");
        ApiEngine.getInstance().getIsBind(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BindShipBean>(this,false) {
                    @Override
                    public void onSuccess(BindShipBean bindShipBean) {
                        // is_bind 1 shows the already-bound message and opens the main screen; any
                        // other value opens the binding screen with the link's teacherNo.
                        if (bindShipBean.getIs_bind() == 1) {
                            showBindInfoDialog();
                            return;
                        }
                        goToBindTeacher(teacherNo);
                    }
                    @Override
                    public void onError(String message, String code) {
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                        // The bind state is unknown: the main screen opens, as for a link of
                        // another type.
                        startActivity(new Intent(SecondActivity.this, MainNewActivity.class));
                        finish();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * jumptype "weblink" is passed with teacherNo to the binding screen, which then replaces this
     * one.
     */
    private void goToBindTeacher(String teacherNo) {
        Intent intent = new Intent(this, BindTeacherActivity.class);
        intent.putExtra("jumptype", "weblink");
        intent.putExtra("teacherNo", teacherNo);
        startActivity(intent);
        finish();
    }

    private void showBindInfoDialog() {
        // The toast is shown just before this activity finishes and the main screen opens.
        ToastNewUtils.getInstance(SecondActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_binded_teacher));
        startActivity(new Intent(this, MainNewActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animation repeats forever, so without this cancel it would keep running after the
        // activity is gone.
        if (null != animatorSet){
            animatorSet.cancel();
            animatorSet = null;
        }
    }
}
