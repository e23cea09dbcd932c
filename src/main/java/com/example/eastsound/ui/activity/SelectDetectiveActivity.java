/*
 * Lists the scenes of a detective game in a full-screen, landscape layout that keeps the screen
 * on, and opens level selection for an unlocked scene. The stored user is parsed in onCreate and
 * the scene list is requested once at the end of initView; with no stored user no request is made
 * and the grid stays empty. Tapping a locked scene opens a membership dialog instead of the level
 * screen. Screen density is adapted with AutoSize using a 375 dp design size measured along the
 * height, and getResources and the CustomAdapt methods give the same values.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.eastsound.R;
import com.example.eastsound.adapter.SelectDetectiveAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseCancelActivity;
import com.example.eastsound.bean.DetectiveSceneBean;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectDetectiveActivity extends BaseCancelActivity implements CustomAdapt, View.OnClickListener {
    private RecyclerView recycler_view;
    private SelectDetectiveAdapter selectDetectiveAdapter;
    private List<DetectiveSceneBean> selectDetectiveBeanList = new ArrayList<>();
    private LoginUserBean dataBean;
    private TextView tv_title;
    private ImageView im_exit_game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window flags are set before setContentView, so the first layout already runs full
        // screen with the screen kept on.
        keepScreenOn();
        cancelView();
        setContentView(R.layout.activity_select_detective);

        String str = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(str)){
            dataBean = (new Gson()).fromJson(str, LoginUserBean.class);
        }
        initView();
    }

    @Override
    public Resources getResources() {
        // Density is converted again on every getResources call, so each resource lookup uses a
        // 375 dp design size measured along the screen height (false means not width-based),
        // matching getSizeInDp and isBaseOnWidth below.
        AutoSizeCompat.autoConvertDensity(super.getResources(), 375, false);
        return super.getResources();
    }

    @Override
    protected void onResume() {
        // Landscape is requested before super.onResume, and only when a different orientation is
        // set, so it is not requested again on every resume.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    private void keepScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void cancelView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        AssetManager mgr = getAssets();//得到AssetManager
        // The font comes from the app assets; Typeface.createFromAsset throws if that asset path
        // is missing.
        Typeface tf = Typeface.createFromAsset(mgr, "fonts/happy_font.ttf");//根据路径得到Typeface
        tv_title.setTypeface(tf);

        im_exit_game = findViewById(R.id.im_exit_game);
        im_exit_game.setOnClickListener(this);

        recycler_view = findViewById(R.id.recycler_view);
        // Two spans with horizontal orientation give two rows that scroll sideways.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        recycler_view.setLayoutManager(staggeredGridLayoutManager);
        selectDetectiveAdapter = new SelectDetectiveAdapter(selectDetectiveBeanList);
        recycler_view.setAdapter(selectDetectiveAdapter);

        selectDetectiveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetectiveSceneBean item = (DetectiveSceneBean) adapter.getItem(position);
                // Only isLock equal to "0" counts as locked; an empty or null value, or any other
                // value, opens the level screen.
                if (!TextUtils.isEmpty(item.getIsLock()) && item.getIsLock().equals("0")){
                    showVipLimitDialog();
                }else {
                    Intent intent = new Intent(SelectDetectiveActivity.this, SelectDetectiveLevelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sceneId", item.getId());
                    bundle.putString("train_name", item.getScene_name());
                    // Scene choices from this screen always send train_model "0" and an empty
                    // work_task_id.
                    bundle.putString("train_model", "0");
                    bundle.putString("work_task_id", "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // The list is fetched only here, not in onResume, so it is not refreshed when the user
        // returns from a level screen.
        getTestContentTrainReport();
    }


    private void getTestContentTrainReport() {
        // Without a stored user there is no user id to send, so no request is made and the grid
        // stays empty.
        if (dataBean == null) return;
        Map<String, String> map = new HashMap<>();
        map.put("userId", dataBean.getUser_id());
        map.put("userType", "1");
        ApiEngine.getInstance().getDetectiveScene(map).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<List<DetectiveSceneBean>>(this, true) {
                    @Override
                    public void onSuccess(List<DetectiveSceneBean> beanList) {
                        selectDetectiveBeanList.clear();
                        selectDetectiveBeanList.addAll(beanList);
                        selectDetectiveAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Only code "-105" shows the network dialog; on any error the grid keeps
                        // its earlier contents.
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void showVipLimitDialog() {
        // The confirm button opens the VIP info screen and the cancel button opens a fixed web
        // page in WebViewActivity; neither branch closes this activity.
        DialogUtils.showVipLimitLanDialog(this, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(SelectDetectiveActivity.this, VipInfoActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancelClick() {
                Intent intent = new Intent(SelectDetectiveActivity.this, WebViewActivity.class);
                intent.putExtra("linkurl", "https://m.speech-app.example/#/screening?utm_source=huiyuan&utm_medium=app&utm_campaign=promotion&utm_term=speech&utm_content=app");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.im_exit_game) {
            finish();
        }
    }

    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
