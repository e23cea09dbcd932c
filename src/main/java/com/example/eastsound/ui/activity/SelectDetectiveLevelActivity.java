/*
 * Shows the five stages of one detective scene as a horizontal list, keeps each later stage locked
 * until the stage before it has at least one star, and opens the matching game screen when an open
 * stage is tapped. onCreate sets the window flags and calls initView, which wires the views and
 * adapter, parses the saved user and reads the scene fields from the launching intent's extras.
 * Every onResume forces landscape and then requests the scene's star counts. setDataView rebuilds
 * the list that was handed to the adapter and refreshes the star total, the box count and the
 * puzzle icon. The scene fields read in initView go into that request and into every stage screen
 * this one opens.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.eastsound.R;
import com.example.eastsound.adapter.DetectiveLevelAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseCancelActivity;
import com.example.eastsound.bean.DetectiveLevelBean;
import com.example.eastsound.bean.DetectiveSceneDetailsBean;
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

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//选择推理小侦探 关卡
public class SelectDetectiveLevelActivity extends BaseCancelActivity implements View.OnClickListener, CustomAdapt {


    /**
     * Tapping this opens the box puzzle screen through onClick.
     */
    private RelativeLayout rl_puzzle;
    private ImageView im_back;

    private RecyclerView recycler_view;


    private DetectiveLevelAdapter detectiveLevelAdapter;

    /**
     * The list object given to the adapter's constructor; setDataView clears and refills it in
     * place and then notifies the adapter, so it is never replaced.
     */
    private List<DetectiveLevelBean> detectiveLevelBeanList = new ArrayList<>();
    /**
     * Set by setDataView to the summed stars of all five stages over a fixed 15.
     */
    private TextView tv_start_count;//获得的星星

    /**
     * Read from the launching intent's extras in initView; sent with the scene details request and
     * copied into the extras of each stage screen; any key the caller left out stays null.
     */
    private String sceneId, train_name, train_model, work_task_id;

    /**
     * Parsed from the "user" JSON in shared preferences; it stays null when nothing is saved, and
     * then getDetectiveSceneDetails returns without sending a request.
     */
    private LoginUserBean dataBean;

    /**
     * Shows the response's carry sum.
     */
    private TextView tv_box_get_num;

    private TextView tv_title;

    /**
     * Its background switches between the normal and red puzzle icons according to the response's
     * new-puzzle flag.
     */
    private ImageView im_puzzle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window flags are set before setContentView, and initView must run after it, because
        // initView looks up views in that layout.
        super.onCreate(savedInstanceState);

        keepScreenOn();
        cancelView();

        setContentView(R.layout.activity_select_detective_level);

        initView();

    }


    @Override
    public Resources getResources() {
        // Rescales density against a 375 dp design on every resource lookup; false means the size
        // is taken from the screen height, which matches getSizeInDp and isBaseOnWidth.
        AutoSizeCompat.autoConvertDensity(super.getResources(), 375, false);
        return super.getResources();
    }

    @Override
    protected void onResume() {

        // Only requests landscape when it is not already the requested orientation, so a screen
        // that is already landscape is not asked again.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //强制屏幕横向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onResume();

        // Fetching here rather than in onCreate refreshes stars and locks each time the user comes
        // back from a stage screen.
        getDetectiveSceneDetails();

    }

    //按键灭屏后保持屏幕唤醒
    private void keepScreenOn() {
        Window win = getWindow();
        // Passing the same value as flag and mask turns on keep-screen-on without touching any
        // other window flag.
        win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    //取消在系统上的显示  设置全屏
    private void cancelView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Width in pixels of the default display, read once in initView and handed to the adapter.
     */
    private int getWindowWidth() {
        //得到窗口的尺寸
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    private void initView() {
        //初始化组件
        im_back = findViewById(R.id.im_back);
        im_back.setOnClickListener(this);

        tv_start_count = (TextView) findViewById(R.id.tv_start_count);

        tv_title = (TextView) findViewById(R.id.tv_title);
        // The font file is loaded from the assets folder each time initView runs; createFromAsset
        // throws if fonts/happy_font.ttf is not packaged.
        final Typeface mFontface = Typeface.createFromAsset(getAssets(), "fonts/happy_font.ttf");
        tv_title.setTypeface(mFontface);

        rl_puzzle = findViewById(R.id.rl_puzzle);
        rl_puzzle.setOnClickListener(this);
        im_puzzle = (ImageView) findViewById(R.id.im_puzzle);
        tv_box_get_num = (TextView) findViewById(R.id.tv_box_get_num);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        // A horizontal layout that is not reversed, so the stages run left to right in list order,
        // from investigate (0) to draw (4).
        recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        detectiveLevelAdapter = new DetectiveLevelAdapter(detectiveLevelBeanList);
        detectiveLevelAdapter.setWindowWidth(getWindowWidth());
        recycler_view.setAdapter(detectiveLevelAdapter);

        detectiveLevelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DetectiveLevelBean detectiveLevelBean = (DetectiveLevelBean) adapter.getItem(position);
                // Only a lock flag of exactly "0" blocks the tap with a toast; a null or empty
                // flag counts as open, and setDataView always sets "0" or "1".
                if (!TextUtils.isEmpty(detectiveLevelBean.getIsLock())) {
                    if (detectiveLevelBean.getIsLock().equals("0")) {//表示未解锁
                        ToastNewUtils.getInstance(SelectDetectiveLevelActivity.this).showRedTextLanToast("请先完成上一关哦~");
                        return;
                    }
                }

                jumpActivity(detectiveLevelBean);
            }
        });

        // A missing or empty saved user leaves dataBean null, and no details request is sent.
        String userData = SharedPreferencesUtil.getInstance().getString("user");

        if (!TextUtils.isEmpty(userData)) {
            Gson gson = new Gson();
            dataBean = gson.fromJson(userData, LoginUserBean.class);
        }

        Bundle bundle = getIntent().getExtras();
        // These four values are kept for the request and for forwarding; the title shows
        // train_name.
        sceneId = bundle.getString("sceneId");
        train_name = bundle.getString("train_name");
        train_model = bundle.getString("train_model");
        work_task_id = bundle.getString("work_task_id");

        tv_title.setText(train_name);
    }

    /**
     * Picks the screen from the stage's train type: "0" investigate, "1" find error, "2" small
     * report, "3" new discovery, "4" draw. Each branch forwards the same four scene extras, and
     * any other type opens nothing.
     */
    private void jumpActivity(DetectiveLevelBean detectiveLevelBean) {
        switch (detectiveLevelBean.getTrainType()) {
            case "0"://来侦查
                Intent investigationIntent = new Intent(this, InvestigationLanActivity.class);
                Bundle investigationBundle = new Bundle();
                investigationBundle.putString("sceneId", sceneId);
                investigationBundle.putString("train_name", train_name);
                investigationBundle.putString("train_model", train_model);
                investigationBundle.putString("work_task_id", work_task_id);
                investigationIntent.putExtras(investigationBundle);
                startActivity(investigationIntent);
                break;

            case "1"://找错误
                Intent findErrorIntent = new Intent(this, FindErrorLanActivity.class);
                Bundle findErrorBundle = new Bundle();
                findErrorBundle.putString("sceneId", sceneId);
                findErrorBundle.putString("train_name", train_name);
                findErrorBundle.putString("train_model", train_model);
                findErrorBundle.putString("work_task_id", work_task_id);
                findErrorIntent.putExtras(findErrorBundle);
                startActivity(findErrorIntent);
                break;

            case "2"://小报告
                Intent smallReportIntent = new Intent(this, SmallReportLanActivity.class);
                Bundle smallReportBundle = new Bundle();
                smallReportBundle.putString("sceneId", sceneId);
                smallReportBundle.putString("train_name", train_name);
                smallReportBundle.putString("train_model", train_model);
                smallReportBundle.putString("work_task_id", work_task_id);
                smallReportIntent.putExtras(smallReportBundle);
                startActivity(smallReportIntent);
                break;

            case "3"://新发现
                Intent newDiscoveryIntent = new Intent(this, NewDiscoveryActivity.class);
                Bundle newDiscoveryBundle = new Bundle();
                newDiscoveryBundle.putString("sceneId", sceneId);
                newDiscoveryBundle.putString("train_name", train_name);
                newDiscoveryBundle.putString("train_model", train_model);
                newDiscoveryBundle.putString("work_task_id", work_task_id);
                newDiscoveryIntent.putExtras(newDiscoveryBundle);
                startActivity(newDiscoveryIntent);

                break;

            case "4"://画一画


                Intent drawLanIntent = new Intent(this, DrawLanActivity.class);
                Bundle drawLanBundle = new Bundle();
                drawLanBundle.putString("sceneId", sceneId);
                drawLanBundle.putString("train_name", train_name);
                drawLanBundle.putString("train_model", train_model);
                drawLanBundle.putString("work_task_id", work_task_id);
                drawLanIntent.putExtras(drawLanBundle);
                startActivity(drawLanIntent);

                break;
        }
    }

    private void initData() {

    }


    /**
     * Back finishes this screen. The puzzle opens BoxPuzzleActivity with this scene's id, but with
     * train_model fixed at "0" and an empty work_task_id instead of this screen's values.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.im_back:
                finish();
                break;

            case R.id.rl_puzzle:
                Intent boxPuzzleIntent = new Intent(this, BoxPuzzleActivity.class);
                boxPuzzleIntent.putExtra("sceneId", sceneId);
                boxPuzzleIntent.putExtra("train_model", "0");
                boxPuzzleIntent.putExtra("work_task_id", "");

                startActivity(boxPuzzleIntent);
                break;
        }
    }


    /**
     * Design size for the CustomAdapt interface; it matches the 375 passed to AutoSizeCompat in
     * getResources.
     */
    @Override
    public float getSizeInDp() {
        return 375;
    }

    /**
     * false makes the adaptation use the screen height, as in getResources.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }


    private void getDetectiveSceneDetails() {
        // Without a parsed user no request is made, and the list keeps its previous contents
        // (empty on first show).
        if (dataBean == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("sceneId", sceneId);
        params.put("userId", dataBean.getUser_id());
        params.put("trainModel", train_model);
        params.put("workId", work_task_id);

        // The request runs on the io scheduler and its results are delivered on the main thread,
        // so setDataView can touch views directly.
        ApiEngine.getInstance().getDetectiveSceneDetails(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DetectiveSceneDetailsBean>(this, true) {
                    @Override
                    public void onSuccess(DetectiveSceneDetailsBean bean) {
                        setDataView(bean);
                    }


                    @Override
                    public void onError(String msg, String errorCode) {

                        // Only code "-105" shows the network error dialog, on whichever activity
                        // MyActivityManager reports as current; any other error is ignored and the
                        // list is left unchanged.
                        if (errorCode.equals("-105")) {
                            //未连接网络或未得到响应数据
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                });

    }


    /**
     * Builds the five stages in fixed order. The first is always open, and each later stage opens
     * only when the stage before it has at least one star. For example, stars 2, 0, 0, 0, 0 give
     * open, open, locked, locked, locked and a header of "2/15". Stars 3, 1, 0, 0, 0 give open,
     * open, open, locked, locked and "4/15".
     */
    private void setDataView(DetectiveSceneDetailsBean bean) {
        detectiveLevelBeanList.clear();

        // Running sum of every stage's stars for the header, including stars on stages that are
        // now locked.
        int currentStarCount = 0;

        DetectiveLevelBean investigateBean = new DetectiveLevelBean();
        investigateBean.setIsLock("1");
        investigateBean.setTitle("来侦查");
        investigateBean.setTrainType("0");
        investigateBean.setTrainCount(bean.getInvestigateStar());
        detectiveLevelBeanList.add(investigateBean);

        currentStarCount = currentStarCount + bean.getInvestigateStar();

        DetectiveLevelBean findErrorBean = new DetectiveLevelBean();

        // A stage's lock depends only on the previous stage's stars, not on whether the previous
        // stage is itself open.
        if (bean.getInvestigateStar() < 1) {
            findErrorBean.setIsLock("0");
        } else {
            findErrorBean.setIsLock("1");
        }
        findErrorBean.setTitle("找错误");
        findErrorBean.setTrainType("1");
        currentStarCount = currentStarCount + bean.getFindErrorStar();
        findErrorBean.setTrainCount(bean.getFindErrorStar());
        detectiveLevelBeanList.add(findErrorBean);


        DetectiveLevelBean smallReportBean = new DetectiveLevelBean();
        if (bean.getFindErrorStar() < 1) {
            smallReportBean.setIsLock("0");
        } else {
            smallReportBean.setIsLock("1");
        }
        smallReportBean.setTitle("小报告");
        smallReportBean.setTrainType("2");
        currentStarCount = currentStarCount + bean.getSmallReportStar();
        smallReportBean.setTrainCount(bean.getSmallReportStar());
        detectiveLevelBeanList.add(smallReportBean);


        DetectiveLevelBean newDiscoveryBean = new DetectiveLevelBean();
        if (bean.getSmallReportStar() < 1) {
            newDiscoveryBean.setIsLock("0");
        } else {
            newDiscoveryBean.setIsLock("1");
        }
        newDiscoveryBean.setTitle("新发现");
        newDiscoveryBean.setTrainType("3");
        currentStarCount = currentStarCount + bean.getDiscoveryStar();
        newDiscoveryBean.setTrainCount(bean.getDiscoveryStar());
        detectiveLevelBeanList.add(newDiscoveryBean);


        DetectiveLevelBean drawLanBean = new DetectiveLevelBean();
        if (bean.getDiscoveryStar() < 1) {
            drawLanBean.setIsLock("0");//0未解锁   1  解锁
        } else {
            drawLanBean.setIsLock("1");//0未解锁   1  解锁
        }
        drawLanBean.setTitle("画一画");
        drawLanBean.setTrainType("4");
        currentStarCount = currentStarCount + bean.getStrokeStar();
        drawLanBean.setTrainCount(bean.getStrokeStar());
        detectiveLevelBeanList.add(drawLanBean);

        // A single refresh after all five stages are added, so the adapter never draws a
        // half-built list.
        detectiveLevelAdapter.notifyDataSetChanged();

        // Concatenating with "" hands setText text rather than a number, which TextView would take
        // as a string resource id.
        tv_box_get_num.setText("" + bean.getCarrySum());

        // A flag of exactly "1" gives the normal icon; null or any other value gives the red one.
        if (bean.getIsNewPuzzle() != null && bean.getIsNewPuzzle().equals("1")) {
            im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_normal);
        } else {
            im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_red);
        }

        // The denominator is the fixed 15, not a value from the response.
        tv_start_count.setText(currentStarCount + "/" + 15);

    }


}
