/*
 * Profile tab: shows the stored user's name, sex icons, member type and bound teacher, and routes
 * taps to settings, info, classes, membership, about, feedback and teacher bind/unbind screens.
 * The login record is read from SharedPreferences key "user" into dataBean when the view is built;
 * without it the server calls and the feedback tap do nothing. Each onResume fetches user info
 * from the server and setData repaints the views. Unbinding a teacher posts "unbindTeacherSuccess"
 * on EventBus and then fetches again, so the teacher line and button follow the server's answer.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.UserInfoBean;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.zrkj.health.view.ShadowLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineFragment extends Fragment implements View.OnClickListener {

    private View mBaseView;
    private RelativeLayout rl_setting,rl_course_took,rl_subscribe_member,rl_about_app,rl_feenback;
    private ImageView im_header,im_sex;
    private ShadowLayout cv_info;
    private TextView tv_name,tv_member_type,tv_unbind,tv_current_teacher;
    /**
     * Parsed login record; null when no user is stored, which makes getUserInfo, unbindTeacher and
     * the feedback tap return early.
     */
    private LoginUserBean dataBean;
    /**
     * Teacher id from the last server response; empty or null means no teacher is bound, and it is
     * sent as teacherId when unbinding.
     */
    private String teacher_id;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_mine,
                container, false);
        initView();
        return mBaseView;
    }

    private void initView() {
        rl_setting = mBaseView.findViewById(R.id.rl_setting);
        rl_setting.setOnClickListener(this);
        tv_name = mBaseView.findViewById(R.id.tv_name);
        im_sex = mBaseView.findViewById(R.id.im_sex);
        im_header = mBaseView.findViewById(R.id.im_header);
        cv_info = mBaseView.findViewById(R.id.cv_info);
        cv_info.setOnClickListener(this);
        rl_course_took = mBaseView.findViewById(R.id.rl_course_took);
        rl_course_took.setOnClickListener(this);
        rl_subscribe_member = mBaseView.findViewById(R.id.rl_subscribe_member);
        rl_subscribe_member.setOnClickListener(this);
        rl_about_app = mBaseView.findViewById(R.id.rl_about_app);
        rl_about_app.setOnClickListener(this);
        tv_member_type = mBaseView.findViewById(R.id.tv_member_type);
        tv_unbind = mBaseView.findViewById(R.id.tv_unbind);
        tv_unbind.setOnClickListener(this);
        tv_current_teacher = mBaseView.findViewById(R.id.tv_current_teacher);
        rl_feenback = mBaseView.findViewById(R.id.rl_feenback);
        rl_feenback.setOnClickListener(this);

        // Read only when the view is created, so a change to the stored user is not picked up
        // until onCreateView runs again.
        String user_info = SharedPreferencesUtil.getInstance().getString("user");
        if(!TextUtils.isEmpty(user_info)){
            dataBean = new Gson().fromJson(user_info, LoginUserBean.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so data changed on the screens this fragment
        // opens is reloaded on return.
        getUserInfo();
    }

    /**
     * Repaints the profile from a server response; the only caller passes non-null beans.
     */
    private void setData(UserInfoBean userInfoBean) {
        tv_name.setText(userInfoBean.getUser_name());
        // Sex "0" shows the male icons; null or any other value falls to the female icons.
        if(userInfoBean.getSex() != null){
            if(userInfoBean.getSex().equals("0")){
                im_sex.setBackgroundResource(R.mipmap.icon_male);
                im_header.setImageResource(R.mipmap.icon_student_boy);
            }else{
                im_sex.setBackgroundResource(R.mipmap.icon_female);
                im_header.setImageResource(R.mipmap.icon_student_girl);
            }
        }else{
            im_sex.setBackgroundResource(R.mipmap.icon_female);
            im_header.setImageResource(R.mipmap.icon_student_girl);
        }

        // Member type "0", "1" and "2" map to the student, non-member and member labels; any other
        // value leaves the label as it was.
        if(userInfoBean.getMember_type().equals("0")){
            tv_member_type.setText(getString(R.string.txt_student));
        }else if(userInfoBean.getMember_type().equals("1")){
            tv_member_type.setText(getString(R.string.txt_not_vip));
        }else if(userInfoBean.getMember_type().equals("2")){
            tv_member_type.setText(getString(R.string.txt_vip));
        }
        teacher_id = userInfoBean.getTeacher_id();
        // The button's label doubles as its state: txt_bind when no teacher is bound, txt_unbind
        // otherwise, and onClick reads it back to choose the action.
        if(TextUtils.isEmpty(teacher_id)){
            tv_current_teacher.setText(getString(R.string.txt_current_teacher,"无"));
            tv_unbind.setText(getString(R.string.txt_bind));
        }else{
            tv_current_teacher.setText(getString(R.string.txt_current_teacher,userInfoBean.getTeacher_name()));
            tv_unbind.setText(getString(R.string.txt_unbind));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.cv_info:
                startActivity(new Intent(getContext(), PersonalInfoActivity.class));
                break;
            case R.id.rl_course_took:
                startActivity(new Intent(getContext(), MyClassActivity.class));
                break;
            case R.id.rl_subscribe_member:
                startActivity(new Intent(getContext(), VipInfoActivity.class));
                break;
            case R.id.rl_about_app:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.rl_feenback:
                if(dataBean == null){
                    return;
                }
                Intent intent = new Intent(getContext(), TCFeedbackActivity.class);
                intent.putExtra("nickname",dataBean.getUser_name());
                intent.putExtra("userId", dataBean.getUser_id());
                // The phone extra falls back to the parent phone, then to an empty string when
                // that is null too.
                if(!TextUtils.isEmpty(dataBean.getPhone())){
                    intent.putExtra("phone", dataBean.getPhone());
                }else{
                    intent.putExtra("phone", dataBean.getParent_phone() == null ? "" : dataBean.getParent_phone().toString());
                }
                String brand = Build.BRAND;//手机厂商
                String phone_model = Build.MODEL;//手机型号
                String androidVersion = Build.VERSION.RELEASE;//android系统版本号
                // Brand and model are joined with no separator, e.g. brand "X" and model "Y1" give
                // "XY1".
                intent.putExtra("phoneinfo", brand + phone_model);
                intent.putExtra("androidVersion", androidVersion);
                startActivity(intent);
                break;
            case R.id.tv_unbind:
                // Compares the current label with txt_bind; before the first getUserInfo response
                // the label comes from the layout and decides which branch runs.
                if(tv_unbind.getText().toString().trim().equals(getString(R.string.txt_bind))){
                    startActivity(new Intent(getContext(), BindTeacherActivity.class));
                }else{
                    showUnbindTeacherDialog();
                }
                break;
        }
    }


    /**
     * Cancel does nothing; confirm starts the unbind request.
     */
    private void showUnbindTeacherDialog() {
        DialogUtils.showUnbindTeacherDialog(getContext(), new DialogUtils.ActionDialogCallback() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick() {
                unbindTeacher();
            }
        });
    }

    /**
     * Sends the teacher id saved by the last setData together with the user id; teacher_id is set
     * only in setData, so it depends on an earlier successful getUserInfo.
     */
    private void unbindTeacher() {
        if(dataBean == null){
            return;
        }
        Map<String ,String> map = new HashMap<>();
        map.put("teacherId",teacher_id);
        map.put("user_id",dataBean.getUser_id());
        ApiEngine.getInstance().unBindTeacher(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(getActivity(), false) {
                    @Override
                    public void onSuccess(Object o) {
                        // Other subscribers to EventBus learn of the unbind; the refetch then
                        // repaints the teacher line and button from the server's answer.
                        EventBus.getDefault().post("unbindTeacherSuccess");
                        getUserInfo();
                    }

                    @Override
                    public void onError(String message,String code) {
                        // Code "-105" shows a network-error dialog on whatever activity
                        // MyActivityManager reports as current; any other error is dropped here
                        // without a message.
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * The request runs on an io thread and the callback on the main thread, so setData can touch
     * views directly.
     */
    private void getUserInfo() {
        if(dataBean == null){
            return;
        }
        Map<String ,String> map = new HashMap<>();
        map.put("user_id",dataBean.getUser_id());
        ApiEngine.getInstance().getUserInfo(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfoBean>(getActivity(), false) {
                    @Override
                    public void onSuccess(UserInfoBean userInfoBean) {
                        // A null body is ignored and the views keep their previous content.
                        if(userInfoBean != null){
                            setData(userInfoBean);
                        }
                    }

                    @Override
                    public void onError(String message,String code) {
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }
}
