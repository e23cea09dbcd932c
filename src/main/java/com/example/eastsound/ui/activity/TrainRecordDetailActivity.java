/*
 * Shows one training report: onResume reads the reportId extra and fetches its detail, which fills
 * the item list through TrainDetailAdapter and the header fields through setData. The share button
 * opens a bottom popup whose buttons send a fixed web page with a logo thumbnail through the Umeng
 * share library. umShareListener only sets isSharedSucced, and the next onResume turns that flag
 * into a single success toast. Back, by key or by the rl_back button, first reopens
 * RoadNewActivity when the istestFirst extra was true, then finishes this screen.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.eastsound.R;
import com.example.eastsound.adapter.TrainDetailAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.TrainRecordDetailBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.PopWindows;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description : 训练记录详情
 */
public class TrainRecordDetailActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_right;      //分享
    private TextView tv_time;
    private TextView tv_total_train_words;
    private TextView tv_score;
    private RecyclerView recycler_view;

    private TrainDetailAdapter trainDetailAdapter;
    /**
     * Shared with trainDetailAdapter from initView on, so new data is put into this same list
     * (clear, then addAll) and then announced with notifyDataSetChanged.
     */
    private List<TrainRecordDetailBean.TrainDetailItem> dataList = new ArrayList<>();

    /**
     * Parsed from the saved "user" JSON in initView; stays null when nothing has been saved.
     */
    private LoginUserBean dataBean;          //用戶数据

    /**
     * Read once from the intent with a default of false, so a missing extra makes back simply
     * finish.
     */
    private boolean istestFirst; //这个页面是不是测试结束后第一次跳转

    /**
     * Set by the share callback and read in onResume, which shows the success toast once and then
     * clears the flag.
     */
    private boolean isSharedSucced = false;  //用来标记分享成功

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_record_detail);
        initView();
    }

    @Override
    public Resources getResources() {
        // Runs on every resource lookup, so the AutoSize density adaptation is applied again
        // before the Resources are returned.
        AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));
        return super.getResources();
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_record_detail);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.txt_share);
        tv_right.setOnClickListener(this);

        tv_time = findViewById(R.id.tv_time);
        tv_total_train_words = findViewById(R.id.tv_total_train_words);
        tv_score = findViewById(R.id.tv_score);

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        trainDetailAdapter = new TrainDetailAdapter(dataList);
        recycler_view.setAdapter(trainDetailAdapter);

        // An empty or missing "user" entry skips parsing and leaves dataBean null.
        String data = SharedPreferencesUtil.getInstance().getString("user");
        if(!TextUtils.isEmpty(data)) {
            dataBean = new Gson().fromJson(data, LoginUserBean.class);
        }

        istestFirst = getIntent().getBooleanExtra("istestFirst",false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A success recorded by umShareListener before this resume is shown here. Clearing the
        // flag afterwards keeps the toast from coming back on later resumes.
        if(isSharedSucced){
            ToastNewUtils.getInstance(this).showGreenPicVerToast(getResources().getString(R.string.txt_share_success), R.mipmap.icon_good);
        }
        isSharedSucced =false;
        //查看训练记录详情
        String reportId = getIntent().getStringExtra("reportId");
        // The detail is fetched again on every resume, including the return from a share. A
        // missing extra gives null, and getTrainHistoryDetail then does nothing.
        getTrainHistoryDetail(reportId);
    }

    /**
     * UMENG
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only records the success; the toast waits for the next onResume.
            isSharedSucced = true;
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastNewUtils.getInstance(TrainRecordDetailActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_share_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastNewUtils.getInstance(TrainRecordDetailActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_share_cancel));
        }
    };



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key. Returning true stops the default back handling, so finish is
        // called here after the optional RoadNewActivity launch, matching the rl_back button.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(istestFirst){
                Intent intent = new Intent(TrainRecordDetailActivity.this,RoadNewActivity.class);
                intent.putExtra("istestFirst",istestFirst);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                if(istestFirst){
                    Intent intent = new Intent(TrainRecordDetailActivity.this,RoadNewActivity.class);
                    intent.putExtra("istestFirst",istestFirst);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.tv_right:
                //分享
                showsharePop();
                break;
        }
    }

    private void getTrainHistoryDetail(String reportId){
        // A null id sends no request and leaves the screen empty.
        if(reportId==null) return;
        Map<String,String> map = new HashMap<>();
        map.put("reportId",reportId);
        ApiEngine.getInstance().getTrainHistoryDetail(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<TrainRecordDetailBean>(this,true) {
                        @Override
                        public void onSuccess(TrainRecordDetailBean bean) {
                            // Replaces instead of appending, since onResume fetches the same
                            // report again each time.
                            dataList.clear();
                            dataList.addAll(bean.getList());
                            trainDetailAdapter.notifyDataSetChanged();
                            setData(bean);
                        }

                        @Override
                        public void onError(String message,String code) {
                            // Only code -105 gets a visible reaction: a network-error dialog on
                            // whichever activity MyActivityManager reports as current. Other
                            // failures leave the screen as it was.
                            if(code.equals("-105")){
                                NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
    }

    private void setData(TrainRecordDetailBean bean){
        tv_time.setText(bean.getCreate_time());
        // The train total is passed as the format argument of the txt_total_train_words string
        // resource.
        String allTraW = getString(R.string.txt_total_train_words,bean.getTrain_total());
        tv_total_train_words.setText(allTraW);
        // Turns the total into a one-decimal value on a fifth of its scale. The BigDecimal is
        // built from the float's decimal text, so 87 gives 87/20 = 4.35, text "4.35", and half-up
        // rounding gives 4.4 rather than rounding the binary value just below 4.35. A total of 100
        // shows 5.0.
        float star = bean.getTotal_score();
        BigDecimal bigDecimal = new BigDecimal("" + star / 20f).setScale(1, BigDecimal.ROUND_HALF_UP);
        tv_score.setText(""+bigDecimal);
    }

    private void showsharePop(){
        // Inflated with no parent and handed to PopWindows, which shows it at the bottom. Its
        // click listeners are attached after it is shown.
        View viewPop = LayoutInflater.from(this).inflate(R.layout.layout_pop_share, null);
        TextView tv_cancel = viewPop.findViewById(R.id.tv_cancel);
        ImageView im_circle = viewPop.findViewById(R.id.im_circle);
        ImageView im_weixin = viewPop.findViewById(R.id.im_weixin);
        ImageView im_qq = viewPop.findViewById(R.id.im_qq);

        PopWindows popWindows = new PopWindows(this, this, viewPop);
        popWindows.showPopWindowBottom();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindows.cleanPopAlpha();//设置透明
            }
        });
        // Each share button starts the share for its own target and then calls cleanPopAlpha, the
        // same call the cancel button makes on its own.
        im_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                popWindows.cleanPopAlpha();//设置透明
            }
        });
        im_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare(SHARE_MEDIA.WEIXIN);
                popWindows.cleanPopAlpha();//设置透明
            }
        });
        im_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goShare(SHARE_MEDIA.QQ);
                popWindows.cleanPopAlpha();//设置透明
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to UMShareAPI, so the share library gets replies from the screens
        // it opened and can report them to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //友盟分享
    private void goShare(SHARE_MEDIA share_media) {
        // Every call builds the same web share: a fixed link, title, description and the app logo
        // as thumbnail. Only the target platform changes, and the outcome arrives at
        // umShareListener.
        UMImage image = new UMImage(this, R.mipmap.icon_share_logo);
        UMWeb web = new UMWeb("https://m.share-site.example/?utm_source=app&utm_medium=share&utm_campaign=promotion&utm_term=app&utm_content=app");

        web.setTitle("宝宝发音学习训练。");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("宝宝正在学说话？发音不清晰？快来试试发音训练。");//描述


        new ShareAction(this)
                .setPlatform(share_media)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();


    }

    /**
     * Maps a raw score to 0 to 5 stars in bands of 20. Exactly 0 gives 0, 1 to 20 gives 1, 45
     * gives 3, and anything above 80 gives 5. Negative values fall into the <=20 branch and give
     * 1.
     */
    private int getScoreStar(int rawScore){
        int star = 0;
        if (rawScore==0)
            star = 0;
        else if (rawScore<=20)
            star = 1;
        else if (rawScore<=40)
            star = 2;
        else if (rawScore<=60)
            star = 3;
        else if (rawScore<=80)
            star = 4;
        else
            star = 5;
        return star;
    }
}
