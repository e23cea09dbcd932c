/*
 * Shows the landscape, full-screen result screen after a round: it asks the server for the star
 * count and puzzle state, then lights one to three stars in sequence and offers play-again,
 * next-round, puzzle and record buttons. initView reads the round's ids from the launching Intent
 * and the stored user, then getStarData posts them. Its success callback feeds setStarCount, which
 * starts the chained star animation in setStarAnim. With two or more stars the chain ends in a
 * reward dialog; the puzzle dialog, once its light spin ends, hands off to moveStartLocation and
 * showFlyAnim, which fly the Comet view to the puzzle icon while mHandler ticks it, and finish
 * with shakeAnimation. Fields isNewPuzzle, puzzleImg and rotationBetweenLines are written by
 * earlier steps of this chain and read by later ones.
 */
package com.example.eastsound.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseCancelActivity;
import com.example.eastsound.bean.DiscoverySubmitBean;
import com.example.eastsound.bean.GamePuzzleBean;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.example.eastsound.util.voiceclick.VoiceManager;
import com.example.eastsound.widget.SizeUtil;
import com.example.eastsound.widget.flyanim.Comet;
import com.example.eastsound.widget.shinebutton.SimpleAnimatorListener;
import com.google.gson.Gson;

import java.io.IOException;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements CustomAdapt so AutoSize takes the design size from getSizeInDp and isBaseOnWidth for
 * this screen. The single click listener serves all five clickable views registered in initView.
 */
public class SmallReportFinishActivity extends BaseCancelActivity implements CustomAdapt,View.OnClickListener {

    private ImageView im_exit_game;
    private ImageView im_puzzle;
    private ImageView im_star1;
    private ImageView im_star2;
    private ImageView im_star3;
    private TextView tv_stars_count;
    private TextView tv_play_again;
    private TextView tv_next_train;
    private View view_center;
    private TextView tv_box;
    private Comet view_anim;
    private View view_bottom_center;
    private ImageView im_record_detail;
    private RelativeLayout rl_puzzle;
    /**
     * Puzzle state from the server: "0" selects the red puzzle icon and "1" the normal one, while
     * any other value leaves the icon as it is. It is null until getStarData succeeds.
     */
    private String isNewPuzzle;
    private LoginUserBean dataBean;
    private String sceneId;
    private String train_name;
    private String work_task_id;
    private String train_model;
    private String report_train_id;
    /**
     * Image of the entry numbered 3 in the server's puzzle list, shown in the puzzle-reward
     * dialog. It is assigned in the same success callback right after setStarCount, before any
     * star animation can end, so the dialog opened from an animation-end callback already sees it.
     */
    private String puzzleImg;
    /**
     * Set by whichever reward dialog opens first and never cleared; both dialog methods return
     * early once it is true, so at most one reward dialog appears per screen instance.
     */
    private boolean isShowAnim=false;
    /**
     * Heading in degrees handed to the Comet view on each tick. It starts at 10 and is replaced by
     * getRotationBetweenLines in moveStartLocation before the flight begins.
     */
    private int rotationBetweenLines=10;
    /**
     * Number of ticks handled so far in the current comet run; it goes back to 0 when the run
     * ends.
     */
    private int handlerSize=0;
    /**
     * Drives the Comet view from the message queue. The no-argument Handler binds to the looper of
     * the thread that builds the activity, so the view calls here run on that thread.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                // Example: showFlyAnim sends one message, handlerSize climbs 1, 2, ... 1000 with
                // one start call each, and the 1001st message finds 1000, resets the counter and
                // ends the comet.
                if (handlerSize<1000){
                    handlerSize++;
                    Message obtain=new Message();
                    obtain.what=1;
                    // The 1 ms delay is only a minimum; actual spacing depends on how busy the
                    // looper is, so the run is not tied to the one-second flight.
                    mHandler.sendMessageDelayed(obtain,1);
                    view_anim.start(rotationBetweenLines);
                }else{
                    handlerSize=0;
                    view_anim.end();
                }

            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen window flag is added before setContentView so the layout is inflated
        // into a window that already hides the status bar.
        cancelView();
        setContentView(R.layout.activity_small_report_lan_finish);
        initView();
    }

    @Override
    public Resources getResources() {
        // Rescales the density on every resource lookup to a 375 dp design size; false selects
        // height-based adaptation, matching getSizeInDp and isBaseOnWidth below.
        AutoSizeCompat.autoConvertDensity(super.getResources(), 375.0f, false);
        return super.getResources();
    }

    @Override
    protected void onResume() {
        // Forces landscape each time the screen resumes; the check skips the request when the
        // screen is already landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    private void cancelView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    private void initView() {
        im_exit_game = findViewById(R.id.im_exit_game);
        rl_puzzle = findViewById(R.id.rl_puzzle);
        rl_puzzle.setOnClickListener(this);
        im_exit_game.setOnClickListener(this);
        im_puzzle = findViewById(R.id.im_puzzle);
        im_star1 = findViewById(R.id.im_star1);
        im_star2 = findViewById(R.id.im_star2);
        im_star3 = findViewById(R.id.im_star3);
        tv_stars_count = findViewById(R.id.tv_stars_count);
        tv_play_again = findViewById(R.id.tv_play_again);
        tv_play_again.setOnClickListener(this);
        tv_next_train = findViewById(R.id.tv_next_train);
        tv_next_train.setOnClickListener(this);
        view_center = findViewById(R.id.view_center);
        tv_box = findViewById(R.id.tv_box);
        view_anim = findViewById(R.id.view_anim);
        view_bottom_center = findViewById(R.id.view_bottom_center);
        im_record_detail = findViewById(R.id.im_record_detail);
        im_record_detail.setOnClickListener(this);
        // Only the star caption uses the custom font loaded from the app's assets.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/happy_font.ttf");
        tv_stars_count.setTypeface(typeface);
        // sceneId, train_name, train_model and work_task_id are passed on to the next screens,
        // while report_train_id goes to the server and the record screen.
        sceneId = getIntent().getStringExtra("sceneId");
        train_name = getIntent().getStringExtra("train_name");
        train_model = getIntent().getStringExtra("train_model");
        work_task_id = getIntent().getStringExtra("work_task_id");
        report_train_id = getIntent().getStringExtra("report_train_id");
        // dataBean is set only when a stored user exists. getStarData reads its user id and asks
        // for nothing without one.
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user))
            dataBean = new Gson().fromJson(user, LoginUserBean.class);
        getStarData();
    }

    /**
     * Builds a JSON body from the user, scene, report and mode ids and renders the reply through
     * setStarCount.
     */
    private void getStarData() {
        if (dataBean == null) return;
        DiscoverySubmitBean bean = new DiscoverySubmitBean();
        bean.setUserId(dataBean.getUser_id());
        bean.setSceneId(sceneId);
        bean.setReportId(report_train_id);
        bean.setTrainModel(train_model);
        // The work id is sent only in mode "3"; train_model must be non-null here because equals
        // is called on it.
        if (train_model.equals("3"))
            bean.setWork_id(work_task_id);
        Gson gson = new Gson();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(bean));
        ApiEngine.getInstance().getGamePuzzle(requestBody)
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//回到主线程,处理请求结果
                .subscribe(new BaseObserver<GamePuzzleBean>(this, true) {
                    @Override
                    public void onSuccess(GamePuzzleBean bean) {
                        // A null reply leaves the stars and buttons untouched.
                        if (bean != null){
                            isNewPuzzle=bean.getIsNewPuzzle();
                            // star_num arrives as a string and must hold a decimal integer; an
                            // empty or null value counts as zero stars with puzzle position 0,
                            // which in setStarCount also shows the two-star hint toast.
                            if (!TextUtils.isEmpty(bean.getStar_num())){
                                setStarCount(Integer.parseInt(bean.getStar_num()),bean.getPuzzle3());
                            }else{
                                setStarCount(0,0);
                            }
                            // Keeps the image of the first entry numbered 3; return leaves the
                            // callback once it is found, and puzzleImg stays unchanged when no
                            // entry matches.
                            for (GamePuzzleBean.PuzzleBean puzzleBean:bean.getListPuzzle()){
                                if (puzzleBean.getPuzzle_number()==3){
                                    puzzleImg=puzzleBean.getPuzzle_img();
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String msg, String errorCode) {
                        // Only code "-105" gets a response, a network error dialog over whichever
                        // activity MyActivityManager reports as current; every other error is
                        // ignored.
                        switch (errorCode) {
                            case "-105":
                                NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
           // Three navigation buttons finish this screen after starting the next one, so back does
           // not return here; the record button keeps this screen on the stack.
           switch (v.getId()){
               case R.id.im_exit_game:
                   finish();
                   break;
               case R.id.im_record_detail:
                   Intent intent = new Intent(SmallReportFinishActivity.this, InvestigationRecordActivity.class);
                   intent.putExtra("reportId", report_train_id);
                   // The record screen always receives train_model "0" from here, whatever mode
                   // this round used.
                   intent.putExtra("train_model", "0");
                   startActivity(intent);
                   break;
               case R.id.rl_puzzle:
                   Intent intent1 = new Intent(SmallReportFinishActivity.this, BoxPuzzleActivity.class);
                   intent1.putExtra("sceneId", sceneId);
                   intent1.putExtra("train_name", train_name);
                   intent1.putExtra("train_model", train_model);
                   intent1.putExtra("work_task_id", work_task_id);
                   startActivity(intent1);
                   finish();
                   break;
               case R.id.tv_next_train:
                   Intent intent2 = new Intent(this, NewDiscoveryActivity.class);
                   Bundle bundle = new Bundle();
                   bundle.putString("sceneId", sceneId);
                   bundle.putString("train_name", train_name);
                   bundle.putString("train_model", train_model);
                   bundle.putString("work_task_id", work_task_id);
                   intent2.putExtras(bundle);
                   startActivity(intent2);
                   finish();
                   break;
               case R.id.tv_play_again:
                   Intent intent3 = new Intent(SmallReportFinishActivity.this, SmallReportLanActivity.class);
                   Bundle bundle2 = new Bundle();
                   bundle2.putString("sceneId", sceneId);
                   bundle2.putString("train_name", train_name);
                   bundle2.putString("train_model", train_model);
                   bundle2.putString("work_task_id", work_task_id);
                   intent3.putExtras(bundle2);
                   startActivity(intent3);
                   finish();
                   break;
           }
    }
    /**
     * Sets the puzzle icon from isNewPuzzle, then wobbles the given view to +30 and -30 degrees
     * twice within one second, ending at 0.
     */
    private void shakeAnimation(View tagetView) {
        if (isNewPuzzle.equals("0")){
            im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_red);
        }else if (isNewPuzzle.equals("1")){
            im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_normal);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(tagetView, "rotation", 0, 30, 0, -30, 0, 30, 0, -30, 0);
              animator.setDuration(1000);
              animator.start();
    }


    /**
     * Resets all three stars to gray, then sets caption and button styles by count; counts 1 to 3
     * start the star chain at star one, and counts outside 0 to 3 leave only the gray stars. With
     * fewer than two stars and puzzlePosition 0, a toast says two stars are needed for a puzzle.
     */
    private void setStarCount(int count,int puzzlePosition) {
        im_star1.setBackgroundResource(R.mipmap.icon_big_star_gray);
        im_star2.setBackgroundResource(R.mipmap.icon_big_star_gray);
        im_star3.setBackgroundResource(R.mipmap.icon_big_star_gray);
        switch (count) {
            case 0:
                if (puzzlePosition==0)
                ToastNewUtils.getInstance(this).showBluePicLanToast("啊哦，要得到2颗星星才会有拼图哦", R.mipmap.icon_bad);
                tv_play_again.setBackgroundResource(R.drawable.button_yellow_radius);
                tv_next_train.setBackgroundResource(R.drawable.button_gray_radius);
                // With zero stars the next-round button is hidden, leaving only play-again.
                tv_next_train.setVisibility(View.GONE);
                tv_stars_count.setText("闯关失败了，请重新闯关吧~");
                // Zero and one star set the puzzle icon here; with two or three it is set later,
                // by the cup-dialog branch in setStarAnim or by shakeAnimation.
                if (isNewPuzzle.equals("0")){
                    im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_red);
                }else if (isNewPuzzle.equals("1")){
                    im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_normal);
                }
                break;
            case 1:
                if (puzzlePosition==0)
                    ToastNewUtils.getInstance(this).showBluePicLanToast("啊哦，要得到2颗星星才会有拼图哦", R.mipmap.icon_bad);
                tv_play_again.setBackgroundResource(R.drawable.button_yellow_radius);
                tv_next_train.setBackgroundResource(R.drawable.button_gray_radius);
                tv_stars_count.setText("只得到1颗星星，要加油哦~");
                // One star: the chain lights star one, then the step for star two stops without a
                // dialog because fewer than two stars were earned.
                setStarAnim(count, 1, im_star1, puzzlePosition);
                if (isNewPuzzle.equals("0")){
                    im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_red);
                }else if (isNewPuzzle.equals("1")){
                    im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_normal);
                }
                break;
            case 2:
                // Two or more stars move the yellow highlight from play-again to next-round.
                tv_play_again.setBackgroundResource(R.drawable.button_gray_radius);
                tv_next_train.setBackgroundResource(R.drawable.button_yellow_radius);
                tv_stars_count.setText(getString(R.string.txt_good_get_stars, "2"));
                setStarAnim(count, 1, im_star1, puzzlePosition);
                break;
            case 3:
                tv_play_again.setBackgroundResource(R.drawable.button_gray_radius);
                tv_next_train.setBackgroundResource(R.drawable.button_yellow_radius);
                tv_stars_count.setText(getString(R.string.txt_good_get_stars, "3"));
                setStarAnim(count, 1, im_star1, puzzlePosition);
                break;
        }
    }

    /**
     * Recursive step of the star sequence: while curCount is within starCount it lights that star,
     * bounces curImgStar in over 500 ms, and its end listener calls the next step. Once curCount
     * passes starCount and at least two stars were earned, it opens the cup dialog when
     * puzzlePosition is above 1, else the puzzle dialog. Example: starCount 3 lights stars 1, 2
     * and 3 in turn, then the step with curCount 4 opens a dialog.
     */
    private void setStarAnim(int starCount, int curCount, View curImgStar, int puzzlePosition) {
        if (starCount >= curCount) {
            if (curCount==1){
                im_star1.setBackgroundResource(R.mipmap.icon_big_star_light);
            }else if (curCount==2){
                im_star2.setBackgroundResource(R.mipmap.icon_big_star_light);
            }else if (curCount==3){
                im_star3.setBackgroundResource(R.mipmap.icon_big_star_light);
            }
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator objectAnimator = new ObjectAnimator();
            // Drops the star in from 100 px below with a rebound at 20 px, while stretching it
            // from 30% height to full; the bounce interpolator applies to both.
            animatorSet.playTogether(ObjectAnimator.ofFloat(curImgStar, "translationY", 100, 0, 20, 0),
                    ObjectAnimator.ofFloat(curImgStar, "scaleY", 0.3f, 1));
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new BounceInterpolator());
            animatorSet.addListener(new SimpleAnimatorListener() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (curCount == 1) {
                        setStarAnim(starCount, 2,im_star2, puzzlePosition);
                    } else if (curCount == 2) {
                        setStarAnim(starCount, 3,im_star3, puzzlePosition);
                    } else if (curCount == 3) {
                        // Step 3 passes im_star3 again only to fill the parameter; step 4 never
                        // animates it because starCount is at most 3, the highest count
                        // setStarCount passes in.
                        setStarAnim(starCount, 4,im_star3, puzzlePosition);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });
            animatorSet.start();
        } else if (starCount >= 2) {
            if (puzzlePosition >1) {
                // Above 1, the cup dialog is shown and the puzzle icon set right away; the
                // puzzle-dialog branch sets the icon in shakeAnimation instead.
                showStarAnimCupDialog(this);
                if (isNewPuzzle.equals("0")) {
                    im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_red);
                } else if (isNewPuzzle.equals("1")) {
                    im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_normal);
                }
            } else {
                showStarAnimStarDialog(this);
            }
        }
    }
    /**
     * Shows a full-screen, transparent dialog whose light image spins 540 degrees over 4 s while a
     * sound plays, and dismisses it when the spin ends. Returns without showing anything when a
     * reward dialog already opened or the activity is finishing.
     */
    public  void showStarAnimCupDialog(Context context) {
        if (isShowAnim){
            return;
        }
        if(isFinishing()){
            return;
        }
        isShowAnim=true;
        ObjectAnimator rotateAnimator;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FullScreenDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_star_cup_anim, null);
        ImageView im_light_ovil = (ImageView) view.findViewById(R.id.im_light_ovil);
        final AlertDialog mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mAlertDialog.setCanceledOnTouchOutside(false);
        // Back closes the dialog early, and the dismiss listener then cancels the spin.
        mAlertDialog.setCancelable(true);
        mAlertDialog.show();
        //设置旋转动画
        rotateAnimator = ObjectAnimator.ofFloat(im_light_ovil, "rotation", 0, 540);
        rotateAnimator.setDuration(4000);
        rotateAnimator.start();
        try {
            // Plays a bundled asset through VoiceManager; a missing asset only logs the
            // IOException and the dialog still runs.
            VoiceManager.instance().play(this.getAssets().openFd("music_good_one.mp3"), "music_good_one");
        }  catch (IOException e) {
            e.printStackTrace();
        }

        //添加动画监听
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips dismissing when the dialog is already gone, such as after back was
                // pressed.
                if (mAlertDialog != null&&mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The inflated view is set straight on the dialog window after show, filling it with
        // MATCH_PARENT params.
        mAlertDialog.getWindow().setContentView(view, params);
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //关闭Dialog的时候取消动画
                if (rotateAnimator != null && rotateAnimator.isRunning())
                    rotateAnimator.cancel();
            }
        });
    }
    /**
     * Works like the cup dialog but shows the puzzle image, and when the spin ends it starts the
     * fly-to-puzzle sequence before dismissing. Because Android's Animator.cancel also delivers
     * onAnimationEnd, closing the dialog early with back still starts that sequence.
     */
    public  void showStarAnimStarDialog(Context context) {
        if (isShowAnim){
            return;
        }
        if(isFinishing()){
            return;
        }
        isShowAnim=true;
        ObjectAnimator rotateAnimator;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FullScreenDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_star_puzzle3_anim, null);
        ImageView im_light_ovil = (ImageView) view.findViewById(R.id.im_light_ovil);
        ImageView im_puzzle = (ImageView) view.findViewById(R.id.im_puzzle);
        // Loads puzzleImg as a bitmap into the dialog's puzzle image, with the request tied to
        // this activity's lifecycle.
        Glide.with(this).load(puzzleImg).asBitmap().into(im_puzzle);
        final AlertDialog mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(true);
        mAlertDialog.show();
        //设置旋转动画
        rotateAnimator = ObjectAnimator.ofFloat(im_light_ovil, "rotation", 0, 540);
        rotateAnimator.setDuration(4000);

        rotateAnimator.start();
        try {
            VoiceManager.instance().play(this.getAssets().openFd("music_good_one.mp3"), "music_good_one");
    } catch (IOException e) {
        e.printStackTrace();
    }

        //添加动画监听
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                playStarAnimFinis();
                // Any exception from dismiss is swallowed; playStarAnimFinis has already run by
                // then.
                try {
                    if (mAlertDialog != null&&mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }
                }catch (Exception e){
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mAlertDialog.getWindow().setContentView(view, params);
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //关闭Dialog的时候取消动画
                if (rotateAnimator != null && rotateAnimator.isRunning())
                    rotateAnimator.cancel();
            }
        });
    }
    /**
     * Starts the flight from the centre marker to the puzzle icon on the result screen.
     */
    private void playStarAnimFinis() {
        moveStartLocation(view_center, im_puzzle);
    }

    /**
     * Reads both views' screen positions, aims the comet with the puzzle icon as centre and the
     * start view as target, then moves view_anim while hidden with a 10 ms animation before the
     * visible flight. Screen coordinates are used directly as translation values, each offset by
     * 150 dp in pixels.
     */
    private void moveStartLocation(View startView,View endView) {
        view_anim.setVisibility(View.INVISIBLE);
        //获取图标的x、y轴的坐标。
        final int[] startLocation = new int[2];
        startView.getLocationOnScreen(startLocation);
        final int startx = startLocation[0];
        final int starty = startLocation[1];

        final int[] endLocation = new int[2];
        endView.getLocationOnScreen(endLocation);
        final int endx = endLocation[0];
        final int endy = endLocation[1];
        // Example: puzzle icon at (800, 300) and start view at (400, 300) give k2 = 0 and rotation
        // 270, since the start lies level with the centre and to its left.
        rotationBetweenLines= getRotationBetweenLines(endx,endy,startx,starty);
        // The same pixel offset is used on both axes for the hidden move and for the flight.
        final int viewSize = SizeUtil.dp2px(this, 150);
        ObjectAnimator objectAnimatorX = new ObjectAnimator();
        ObjectAnimator objectColimitXAnimator = ObjectAnimator.ofFloat(view_anim, "translationX", 0, startx + viewSize);
        ObjectAnimator objectAnimatorY = new ObjectAnimator();
        final ObjectAnimator objectColimitYAnimator = ObjectAnimator.ofFloat(view_anim, "translationY", 0, starty + viewSize);
        final AnimatorSet animatorSetb = new AnimatorSet();
        animatorSetb.playTogether(objectColimitXAnimator, objectColimitYAnimator);
        animatorSetb.setDuration(10);
        // The listener is added after start but still gets the end callback, because a 10 ms
        // animation started on this thread cannot finish before this method returns.
        animatorSetb.start();
        animatorSetb.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view_anim.setVisibility(View.VISIBLE);
                // The flight runs from the start point to the end point, each moved up and left by
                // viewSize.
                showFlyAnim(startx-viewSize, starty-viewSize, endx-viewSize, endy-viewSize);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Moves view_anim in a straight line over one second and at the same moment starts the
     * handler's tick loop; when the move ends the comet is hidden and the puzzle icon wobbles.
     */
    private void showFlyAnim(final int startx, final int starty, final int endx, final int endy) {
        ObjectAnimator objectAnimatorX = new ObjectAnimator();
        ObjectAnimator objectLimitXAnimator = ObjectAnimator.ofFloat(view_anim, "translationX", startx, endx);
        ObjectAnimator objectAnimatorY = new ObjectAnimator();
        ObjectAnimator objectColimitYAnimator = ObjectAnimator.ofFloat(view_anim, "translationY", starty, endy);
        AnimatorSet animatorSetb = new AnimatorSet();
        animatorSetb.playTogether(objectLimitXAnimator, objectColimitYAnimator);
        animatorSetb.setDuration(1000);
        animatorSetb.start();
        Message message = new Message();
        message.what = 1;
        // Sends the first tick; mHandler keeps reposting until its counter reaches 1000, apart
        // from this animation's timing.
        mHandler.sendMessage(message);
        objectColimitYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
        animatorSetb.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view_anim.setVisibility(View.GONE);
                shakeAnimation(im_puzzle);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
    /**
     * When centerX is non-zero, k1 is 0, so tmpDegree is atan(|k2|) in degrees: the line's angle
     * from horizontal, from 0 to 90. The branches turn it into a clockwise angle from straight up
     * in screen coordinates, where y grows downwards. Example: a target 100 px right and 100 px
     * above gives k2 = -1, tmpDegree 45 and rotation 45. A target straight below gives 180. A
     * target level with the centre (same y, different x) gives 90 to the right and 270 to the left.
     */
    public int getRotationBetweenLines(float centerX, float centerY, float targetX, float targetY) {
        // Stays 0 when target and centre are the same point, since no branch below matches.
        int rotation = 0;

        double k1 = (double) (centerY - centerY) / (centerX * 2 - centerX);

        // When targetX equals centerX this division gives an infinity, or NaN when both
        // differences are zero; only the last two branches and the fallback handle those cases,
        // and none of them reads tmpDegree.
        double k2 = (double) (targetY - centerY) / (targetX - centerX);
        double tmpDegree = Math.atan(Math.abs(k1 - k2) / (1 + k1 * k2)) / Math.PI * 180;

        if (targetX > centerX && targetY <= centerY) {//第一象限
            // The int cast truncates: a target 200 px right and 100 px above gives k2 = -0.5,
            // tmpDegree about 26.57 and rotation 63.
            rotation = (int) (90 - tmpDegree);
        } else if (targetX > centerX && targetY > centerY) {//第二象限
            rotation = (int) (90 + tmpDegree);
        } else if (targetX < centerX && targetY > centerY) {//第三象限
            rotation = (int) (270 - tmpDegree);
        } else if (targetX < centerX && targetY <= centerY) {//第四象限
            rotation = (int) (270 + tmpDegree);
        } else if (targetX == centerX && targetY < centerY) {
            rotation = 0;
        } else if (targetX == centerX && targetY > centerY) {
            rotation = 180;
        }

        return rotation;
    }
    /**
     * getSizeInDp and isBaseOnWidth must agree with the 375 and false passed in getResources,
     * since both describe the same height-based design size.
     */
    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
