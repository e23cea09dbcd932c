/*
 * Shows the details of one training record. onCreate reads the record id and mode from the intent,
 * then initView binds the views and requests the record. The request's success callback appends
 * the returned cards to dataList, which the adapter shares by reference, and fills the date, name
 * and score header. The share button opens a bottom popup whose icons pass a fixed web page to the
 * Umeng share SDK. The SDK listener only raises a flag on success, and onResume turns that flag
 * into a single toast and then clears it.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.eastsound.R;
import com.example.eastsound.adapter.LogicalTrainRecordAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LogicalDetailsBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.PopWindows;
import com.example.eastsound.util.ToastNewUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for both the back area and the share text, and onClick tells them
 * apart by view id.
 */
public class LogicalTrainRecordActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_right;

    private TextView tv_time;
    private TextView tv_card_name;
    private TextView tv_score;

    private LogicalTrainRecordAdapter logicalTrainRecordAdapter;
    private RecyclerView recycler_view;
    /**
     * The adapter receives this list once in initView and keeps the same instance. It is filled in
     * place and then notifyDataSetChanged is called, so assigning a new list here would detach it
     * from the adapter.
     */
    private List<LogicalDetailsBean.CardVoBean> dataList=new ArrayList<>();
    /**
     * Sent as the only parameter of the detail request.
     */
    private String report_train_id;
    /**
     * Compared with "3" in initView; LogicalWorkListActivity passes "3", and in that case the
     * share button is hidden.
     */
    private String train_model;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logical_train_record);
        // Both extras must be read before initView, because initView checks train_model and starts
        // the request that sends report_train_id.
        report_train_id=getIntent().getStringExtra("report_train_id");
        train_model=getIntent().getStringExtra("train_model");
        initView();
    }

    @Override
    public Resources getResources() {
        // Reapplies AutoSize's density conversion to the global resources on every lookup, so
        // views and strings fetched here use the adapted density. super is then called again to
        // return the converted resources.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();
    }

    private void initView(){
        rl_back=findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_title=findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_record_detail);

        tv_right=findViewById(R.id.tv_right);
        tv_right.setText(R.string.txt_share);
        tv_right.setOnClickListener(this);

        //no sharing for train_model 3
        if(train_model.equals("3")){
            tv_right.setVisibility(View.GONE);
        }


        tv_time=findViewById(R.id.tv_time);
        tv_card_name=findViewById(R.id.tv_card_name);
        tv_score=findViewById(R.id.tv_score);

        recycler_view=findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter holds the dataList instance itself, so items appended later appear after a
        // notify.
        logicalTrainRecordAdapter=new LogicalTrainRecordAdapter(dataList);
        recycler_view.setAdapter(logicalTrainRecordAdapter);

        // Called last so that every view the callbacks write to is already bound.
        getLogicalDetails();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_right:
                showsharePop();
                break;
        }
    }


    private void getLogicalDetails(){
        Map<String, String> param = new HashMap<>();
        param.put("report_train_id", report_train_id);
        // Runs the request on the IO scheduler and delivers callbacks on the main thread, so the
        // callbacks can touch views directly. The true argument is the same flag that
        // LogicalWorkListActivity computes as showLoading.
        ApiEngine.getInstance().getLogicalDetails(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LogicalDetailsBean>(this,true) {
                    @Override
                    public void onSuccess(LogicalDetailsBean logicalDetailsBean) {
                        List<LogicalDetailsBean.CardVoBean> card_vo= logicalDetailsBean.getCardVO();
                        // Appends without clearing, because the request runs once per onCreate and
                        // the list starts empty.
                        dataList.addAll(card_vo);
                        logicalTrainRecordAdapter.notifyDataSetChanged();

                        setDataView(logicalDetailsBean);

                    }


                    @Override
                    public void onError(String msg, String code) {
                        // Only this error code triggers the dialog, which is shown on the activity
                        // the manager reports as current. Any other error is ignored, so the list
                        // stays empty and the header keeps its layout defaults.
                        if(code.equals("-105")){ //网络错误
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }

                    }

                    @Override
                    public void onCompleted() {



                    }
                });
    }

    private void setDataView(LogicalDetailsBean logicalDetailsBean){
        String creat_time=logicalDetailsBean.getCreate_time();
        // Splits on a space and keeps the first piece. For a value made of a date, a space and a
        // time, only the date shows; with no space, the whole string is shown.
        String[]dates=creat_time.split(" ");

        tv_time.setText(dates[0]);
        // A level that is empty or equals the literal text "null" counts as absent, so only the
        // training name is shown. Otherwise level and name are joined by one space: level "L2"
        // with name "Park" gives "L2 Park".
        if(TextUtils.isEmpty(logicalDetailsBean.getLevel()) || logicalDetailsBean.getLevel().equals("null")){
            tv_card_name.setText(logicalDetailsBean.getTrain_name());
        }else{
            tv_card_name.setText(logicalDetailsBean.getLevel()+" "+logicalDetailsBean.getTrain_name());
        }

        tv_score.setText(logicalDetailsBean.getTotal_score());
    }

    /**
     * 分享弹窗
     **/
    private void showsharePop() {
        // Inflated with no parent; the view is handed to PopWindows, which shows it at the bottom
        // of this activity.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_pop_share, null);
        TextView tv_cancel = (TextView)contentView.findViewById(R.id.tv_cancel);
        ImageView im_circle = (ImageView)contentView.findViewById(R.id.im_circle);
        ImageView im_weixin = (ImageView)contentView.findViewById(R.id.im_weixin);
        ImageView im_qq = (ImageView)contentView.findViewById(R.id.im_qq);

        final PopWindows popWindows = new PopWindows(LogicalTrainRecordActivity.this, LogicalTrainRecordActivity.this, contentView);
        popWindows.showPopWindowBottom();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button in this popup, cancel included, ends by calling cleanPopAlpha on
                // the same popWindows instance captured here.
                popWindows.cleanPopAlpha();
            }
        });

        im_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share is started before the popup is cleaned up, so the SDK is launched
                // while the popup is still on screen.
                goShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                popWindows.cleanPopAlpha();
            }
        });

        im_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare(SHARE_MEDIA.WEIXIN);
                popWindows.cleanPopAlpha();
            }
        });

        im_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare(SHARE_MEDIA.QQ);
                popWindows.cleanPopAlpha();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI, so the share flow started in goShare can
        // receive results that come back to this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //友盟分享
    private void goShare(SHARE_MEDIA share_media){
        // Only the platform constant varies between calls. The title, description, logo thumbnail
        // and link are fixed, and the outcome is reported through umShareListener.
        UMImage image = new UMImage(LogicalTrainRecordActivity.this, R.mipmap.icon_share_logo);
        String url="https://m.speech-app.example/?utm_source=app&utm_medium=share&utm_campaign=promotion&utm_term=speech&utm_content=share";
        UMWeb web = new UMWeb(url);
        web.setTitle("宝宝发音学习训练。");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("宝宝正在学说话？发音不清晰？快来试试发音训练。");//描述


        new ShareAction(LogicalTrainRecordActivity.this).setPlatform(share_media).withMedia(web)
                .setCallback(umShareListener).share();
    }

    /**
     * Set by onResult, which can fire while the share target is still in front. onResume reads the
     * flag when this screen returns, so the success toast appears here rather than inside the
     * callback.
     */
    private boolean isSharedSucced = false;
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            isSharedSucced = true;

        }
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Error and cancel show their red toasts at once, unlike success, which waits for
            // onResume.
            ToastNewUtils.getInstance(LogicalTrainRecordActivity.this).showRedTextVerToast(LogicalTrainRecordActivity.this.getResources().getString(R.string.txt_share_fail));
        }
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastNewUtils.getInstance(LogicalTrainRecordActivity.this).showRedTextVerToast(LogicalTrainRecordActivity.this.getResources().getString(R.string.txt_share_cancel));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the success toast at most once per share, because the flag is reset right after on
        // every resume.
        if(isSharedSucced){
            ToastNewUtils.getInstance(LogicalTrainRecordActivity.this).showGreenPicVerToast(LogicalTrainRecordActivity.this.getResources().getString(R.string.txt_share_success),R.mipmap.icon_good);
        }
        isSharedSucced = false;
    }

}
