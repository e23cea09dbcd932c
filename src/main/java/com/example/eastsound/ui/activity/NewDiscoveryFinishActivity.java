/*
 * Shows the result screen after a discovery training round, in forced landscape. onCreate reads
 * the scene, model, task and report ids from the launching intent and the stored login user, and
 * getStarData posts them to the game-puzzle endpoint. The reply drives setStarCount, which grays
 * all three stars and then chains setStarAnim so each earned star lights and bounces in turn. With
 * two or more stars the chain ends in one of two full-screen reward dialogs; the puzzle variant
 * then flies the view_anim comet from view_center to the puzzle icon, drives it through mHandler
 * and shakes the icon.
 */
package com.example.eastsound.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Screen sizing goes through AutoSize's CustomAdapt: getSizeInDp and isBaseOnWidth together make
 * 375 dp the design height, matching the conversion forced in getResources.
 */
public class NewDiscoveryFinishActivity extends BaseCancelActivity implements CustomAdapt, View.OnClickListener {
    private ImageView im_exit_game, im_star1, im_star2, im_star3;
    private RelativeLayout rl_puzzle;
    private TextView tv_stars_count, tv_play_again, tv_next_train, tv_box;
    private ImageView im_puzzle;
    /**
     * All ids arrive as string extras and may be null; isNewPuzzle stays null until the server
     * reply arrives, and is compared against "0" and "1" to pick the red or the normal puzzle
     * icon.
     */
    private String sceneId, train_name, train_model, work_task_id, report_train_id, isNewPuzzle;
    private LoginUserBean dataBean;
    private View view_center, view_bottom_center;
    private Comet view_anim;
    /**
     * Set by the first reward dialog and never cleared, so at most one reward dialog is shown per
     * instance of this screen.
     */
    private boolean isShowAnim = false;
    /**
     * Angle in degrees handed to the comet on every handler tick; it holds 10 until
     * moveStartLocation computes the real direction.
     */
    private int rotationBetweenLines = 10;
    /**
     * Counts handler ticks of the comet loop; the loop stops and resets it to zero after 1000
     * ticks.
     */
    private int handlerSize = 0;
    /**
     * Image of the puzzle piece numbered 4 from the last reply, shown in the puzzle reward dialog.
     */
    private String puzzleImg;
    private ImageView im_record_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before setContentView, so the layout is first measured
        // without the status bar.
        cancelView();
        setContentView(R.layout.activity_new_descovery_lan_finish);
        initView();
    }

    @Override
    public Resources getResources() {
        // Re-applies AutoSize density on every resource lookup with 375 as the design size and
        // height as the base (false), so dimensions stay consistent even if something resets the
        // display metrics.
        AutoSizeCompat.autoConvertDensity(super.getResources(), 375, false);
        return super.getResources();
    }

    @Override
    protected void onResume() {
        // Landscape is only requested when not already set, since each request can trigger a
        // configuration change.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    private void cancelView() {
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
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

        // Only the star message uses the bundled font; createFromAsset throws if the asset is
        // missing.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/happy_font.ttf");
        tv_stars_count.setTypeface(typeface);

        sceneId = getIntent().getStringExtra("sceneId");
        train_name = getIntent().getStringExtra("train_name");
        train_model = getIntent().getStringExtra("train_model");
        work_task_id = getIntent().getStringExtra("work_task_id");
        report_train_id = getIntent().getStringExtra("report_train_id");
        // The logged-in user is kept as JSON under the "user" key; if it is empty, dataBean stays
        // null and getStarData sends nothing, so the stars keep their layout state.
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            Gson gson = new Gson();
            dataBean = gson.fromJson(user, LoginUserBean.class);
        }

        getStarData();

    }

    /**
     * Posts user, scene, report and model as a JSON body on the io scheduler and handles the reply
     * on the main thread, because setStarCount and the animations touch views.
     */
    private void getStarData() {
        if (dataBean == null) return;
        DiscoverySubmitBean discoverySubmitBean = new DiscoverySubmitBean();
        discoverySubmitBean.setUserId(dataBean.getUser_id());
        discoverySubmitBean.setSceneId(sceneId);
        discoverySubmitBean.setReportId(report_train_id);
        discoverySubmitBean.setTrainModel(train_model);
        // The work task id is only sent for model "3"; other models leave it unset in the body.
        if (train_model.equals("3")) {
            discoverySubmitBean.setWork_id(work_task_id);
        }
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(discoverySubmitBean));
        ApiEngine.getInstance().getGamePuzzle(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GamePuzzleBean>(this, true) {
                    @Override
                    public void onSuccess(GamePuzzleBean bean) {
                        // A null bean leaves the screen as laid out, with no stars or buttons
                        // restyled.
                        if (null != bean) {
                            isNewPuzzle = bean.getIsNewPuzzle();
                            if (!TextUtils.isEmpty(bean.getStar_num())) {
                                // star_num is a numeric string; puzzle4 becomes puzzleSize, which
                                // later decides between the cup and puzzle dialogs. An empty star
                                // count falls back to zero stars and no puzzle pieces.
                                setStarCount(Integer.parseInt(bean.getStar_num()), bean.getPuzzle4());
                            } else {
                                setStarCount(0, 0);
                            }
                            // This loop runs after setStarCount returns but in the same
                            // main-thread callback, so puzzleImg is filled before any star
                            // animation can end and open the puzzle dialog. If no piece has number
                            // 4, puzzleImg keeps its earlier value.
                            List<GamePuzzleBean.PuzzleBean> listPuzzle = bean.getListPuzzle();
                            for (GamePuzzleBean.PuzzleBean puzzleBean:listPuzzle) {
                                if (puzzleBean.getPuzzle_number()==4){
                                    puzzleImg=puzzleBean.getPuzzle_img();
                                    break;
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(String errMsg, String code) {
                        // Only the "-105" code shows the network dialog, on whichever activity is
                        // current at that moment; other errors are ignored.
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
     * Three of the targets finish this screen after starting the next one, so back does not return
     * here; the record detail keeps this screen on the stack.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_exit_game:
                finish();
                break;
            // Restarts the same scene with the same model and task; the report id is not
            // forwarded.
            case R.id.tv_play_again:
                Intent intent = new Intent(this, NewDiscoveryActivity.class);
                Bundle bundleAgain = new Bundle();
                bundleAgain.putString("sceneId", sceneId);
                bundleAgain.putString("train_name", train_name);
                bundleAgain.putString("train_model", train_model);
                bundleAgain.putString("work_task_id", work_task_id);
                intent.putExtras(bundleAgain);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_next_train:
                Intent intent1 = new Intent(this, DrawLanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sceneId", sceneId);
                bundle.putString("train_name", train_name);
                bundle.putString("train_model", train_model);
                bundle.putString("work_task_id", work_task_id);
                intent1.putExtras(bundle);
                startActivity(intent1);
                finish();
                break;
            case R.id.rl_puzzle:
                Intent intent2 = new Intent(this, BoxPuzzleActivity.class);
                intent2.putExtra("sceneId", sceneId);
                intent2.putExtra("train_model", train_model);
                intent2.putExtra("work_task_id", work_task_id);
                startActivity(intent2);
                finish();
                break;
            // The detail screen always receives model "0" here, whatever model this round used.
            case R.id.im_record_detail:
                Intent intent3 = new Intent(this, NewDiscoveryRecordActivity.class);
                intent3.putExtra("report_train_id", report_train_id);
                intent3.putExtra("train_model", "0");
                startActivity(intent3);
                break;
        }
    }


    /**
     * Called once the comet lands: refreshes the puzzle icon from isNewPuzzle, then swings the
     * given view to +30 and -30 degrees twice each, returning to 0 between swings, within one
     * second.
     */
    private void shakeAnimation(View view) {
        if (isNewPuzzle.equals("0")) {
            im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_red);
        } else if (isNewPuzzle.equals("1")) {
            im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_normal);
        }

        ObjectAnimator

                oa = ObjectAnimator.ofFloat(view, "rotation", 0, 30, 0, -30, 0, 30, 0, -30, 0);
        oa.setDuration(1000);
        oa.start();


    }

    /**
     * Resets all three stars to gray first, then styles the buttons and message per count; counts
     * outside 0 to 3 leave only the gray stars. Counts 1 to 3 start the star chain at the first
     * star, and only counts 2 and 3 can reach a reward dialog.
     */
    private void setStarCount(int star_count, int puzzleSize) {
        im_star1.setBackgroundResource(R.mipmap.icon_big_star_gray);
        im_star2.setBackgroundResource(R.mipmap.icon_big_star_gray);
        im_star3.setBackgroundResource(R.mipmap.icon_big_star_gray);
        switch (star_count) {
            // Zero stars never start the chain, so no dialog appears; the next-training button is
            // hidden and replay is highlighted. The toast shows only when no puzzle piece is held.
            case 0:
                if (puzzleSize == 0) {
                    ToastNewUtils.getInstance(this).showBluePicLanToast
                            ("\u554a\u54e6\uff0c\u8981\u5f97\u52302\u9897\u661f\u661f\u624d\u4f1a\u6709\u62fc\u56fe\u54e6", R.mipmap.icon_bad);
                }
                tv_play_again.setBackgroundResource(R.drawable.button_yellow_radius);
                tv_next_train.setBackgroundResource(R.drawable.button_gray_radius);
                tv_next_train.setVisibility(View.GONE);
                tv_stars_count.setText("\u95ef\u5173\u5931\u8d25\u4e86\uff0c\u8bf7\u91cd\u65b0\u95ef\u5173\u5427~");
                if (isNewPuzzle.equals("0")) {
                    im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_red);
                } else if (isNewPuzzle.equals("1")) {
                    im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_normal);
                }
                break;
            // One star lights only the first star; when the chain reaches count 2, star_count is
            // below 2, so no dialog opens.
            case 1:
                if (puzzleSize == 0) {
                    ToastNewUtils.getInstance(this).showBluePicLanToast
                            ("\u554a\u54e6\uff0c\u8981\u5f97\u52302\u9897\u661f\u661f\u624d\u4f1a\u6709\u62fc\u56fe\u54e6", R.mipmap.icon_bad);
                }
                tv_play_again.setBackgroundResource(R.drawable.button_yellow_radius);
                tv_next_train.setBackgroundResource(R.drawable.button_gray_radius);
                tv_stars_count.setText("\u53ea\u5f97\u52301\u9897\u661f\u661f\uff0c\u8981\u52a0\u6cb9\u54e6~");
                setStarAnim(star_count, 1, im_star1, puzzleSize);
                if (isNewPuzzle.equals("0")) {
                    im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_red);
                } else if (isNewPuzzle.equals("1")) {
                    im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_normal);
                }
                break;
            // Two or more stars swap the emphasis so the next-training button is the highlighted
            // one.
            case 2:
                tv_play_again.setBackgroundResource(R.drawable.button_gray_radius);
                tv_next_train.setBackgroundResource(R.drawable.button_yellow_radius);
                tv_stars_count.setText(getString(R.string.txt_good_get_stars, "2"));
                setStarAnim(star_count, 1, im_star1, puzzleSize);
                break;
            case 3:
                tv_play_again.setBackgroundResource(R.drawable.button_gray_radius);
                tv_next_train.setBackgroundResource(R.drawable.button_yellow_radius);
                tv_stars_count.setText(getString(R.string.txt_good_get_stars, "3"));
                setStarAnim(star_count, 1, im_star1, puzzleSize);
                break;
        }
    }

    /**
     * Recursive step of the star chain: while count is at most star_count, it lights star number
     * count, bounces the view for 500 ms and, on its end, calls itself with count plus one. For
     * example star_count 2 lights star 1, then star 2, then count 3 exceeds it and the dialog
     * branch runs. For star_count 3 the step after the third star passes count 4 with im_star3
     * again, which ends the chain.
     */
    private void setStarAnim(int star_count, int count, final View view, final int puzzleSize) {
        if (star_count >= count) {
            if (count == 1) {
                im_star1.setBackgroundResource(R.mipmap.icon_big_star_light);
            } else if (count == 2) {
                im_star2.setBackgroundResource(R.mipmap.icon_big_star_light);
            } else if (count == 3) {
                im_star3.setBackgroundResource(R.mipmap.icon_big_star_light);
            }
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator objectAnimator = new ObjectAnimator();
            // The view drops from 100 px below, overshoots to 20 and settles at 0 while its height
            // grows from 30 percent to full.
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "translationY", 100, 0, 20, 0),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1)
            );
            set.setDuration(500);
            set.setInterpolator(new BounceInterpolator());
            set.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (count == 1) {
                        setStarAnim(star_count, 2, im_star2, puzzleSize);
                    } else if (count == 2) {
                        setStarAnim(star_count, 3, im_star3, puzzleSize);
                    } else if (count == 3) {
                        setStarAnim(star_count, 4, im_star3, puzzleSize);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            set.start();
        } else if (star_count < count) {
            // Reached once per chain, after the last lit star; with at least two stars, more than
            // one puzzle piece shows the cup dialog, while zero or one shows the puzzle dialog and
            // its fly animation.
            if (star_count >= 2) {
                if (puzzleSize > 1) {
                    showStarAnimCupDialog(this);
                    if (isNewPuzzle.equals("0")) {
                        im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_red);
                    } else if (isNewPuzzle.equals("1")) {
                        im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_normal);
                    }
                }else {
                    showStarAnimStarDialog(this);
                }
            }
        }
    }

    /**
     * Full-screen transparent dialog that spins the light image while a sound plays, then
     * dismisses itself when the spin ends; the two guards keep it from stacking and from opening
     * on a finishing activity.
     */
    public void showStarAnimCupDialog(Context context) {
        if (isShowAnim) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        isShowAnim = true;
        AlertDialog mAlertDialog;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FullScreenDialogStyle);
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_star_cup_anim, null);
        final ImageView im_light_ovil = view.findViewById(R.id.im_light_ovil);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mAlertDialog.setCanceledOnTouchOutside(false);//设置点击外部失效
        mAlertDialog.setCancelable(true);
        mAlertDialog.show();

        // 360 plus 180 gives 540 degrees, one and a half turns over 4 seconds.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(im_light_ovil, "rotation", 0f, 360f + 180f);
        rotate.setDuration(4000);
        rotate.start();

        try {
            // openFd throws IOException for a missing or compressed asset; a failure only skips
            // the sound and the dialog still runs.
            AssetFileDescriptor openFd = getAssets().openFd("music_good_one.mp3");
            VoiceManager.instance().play(openFd, "music_good_one");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The listener is added after start, which still works because the end callback fires
        // later on the main thread.
        rotate.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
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
        // The inflated view replaces the window's content at match-parent size; the builder itself
        // was given no view.
        mAlertDialog.getWindow().setContentView(view, params);

        // Back press cancels the dialog; cancelling a running ObjectAnimator also delivers
        // onAnimationEnd, so the end listener runs then too.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != rotate) {
                    if (rotate.isRunning()) {
                        rotate.cancel();
                    }
                }
            }
        });
    }

    /**
     * Same spin-and-sound dialog as the cup one, but it shows the number-4 puzzle piece loaded by
     * Glide from puzzleImg, and when the spin ends it starts the comet flight toward the puzzle
     * icon before dismissing.
     */
    public void showStarAnimStarDialog(Context context) {
        if (isShowAnim) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        isShowAnim = true;
        AlertDialog mAlertDialog;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FullScreenDialogStyle);
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_star_puzzle4_anim, null);
        final ImageView im_light_ovil = view.findViewById(R.id.im_light_ovil);
        ImageView im_puzzle = view.findViewById(R.id.im_puzzle);
        // Loads into the dialog's own im_puzzle, which shadows the activity field of the same
        // name.
        Glide.with(this).load(puzzleImg)
                .asBitmap().into(im_puzzle);
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mAlertDialog.setCanceledOnTouchOutside(false);//设置点击外部失效
        mAlertDialog.setCancelable(true);
        mAlertDialog.show();

        ObjectAnimator rotate = ObjectAnimator.ofFloat(im_light_ovil, "rotation", 0f, 360f + 180f);
        rotate.setDuration(4000);
        rotate.start();

        try {
            AssetFileDescriptor openFd = getAssets().openFd("music_good_one.mp3");
            VoiceManager.instance().play(openFd, "music_good_one");
        } catch (IOException e) {
            e.printStackTrace();
        }
        rotate.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on both a natural end and a cancel, because cancel also ends the animator;
                // so pressing back during the spin still starts the comet flight.
                playStarAnimFinis();
                // Any exception from dismissing is swallowed, since the activity may already be
                // going away when the 4-second spin ends.
                try {
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }
                } catch (Exception e) {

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
                if (null != rotate) {
                    if (rotate.isRunning()) {
                        rotate.cancel();
                    }
                }
            }
        });
    }

    private void playStarAnimFinis() {
        moveStartLocation(view_center, im_puzzle);

    }

    /**
     * Places the comet with a 10 ms move, then reveals it and starts the real flight. Locations
     * are screen coordinates while the comet moves by translation, offset by viewSize: with
     * view_center at (400, 200) and viewSize 300 px, the setup move goes to (700, 500), then the
     * flight starts at (100, -100) and ends at the icon's location minus 300 on each axis.
     */
    private void moveStartLocation(final View startView, final View targetView) {
        // Hidden during the setup move so the jump is not seen.
        view_anim.setVisibility(View.INVISIBLE);
        int[] startLocation = new int[2];
        startView.getLocationOnScreen(startLocation);
        final int startx = startLocation[0];
        final int starty = startLocation[1];

        int[] targetLocation = new int[2];
        targetView.getLocationOnScreen(targetLocation);
        final int targetx = targetLocation[0];
        final int targety = targetLocation[1];

        // Arguments are passed target first, so the angle is measured around the puzzle icon
        // toward the start view.
        rotationBetweenLines = getRotationBetweenLines(targetx, targety, startx, starty);

        final int viewSize = SizeUtil.dp2px(this, 150);
        ObjectAnimator animator = new ObjectAnimator();
        animator = ObjectAnimator.ofFloat(view_anim, "translationX", 0, (startx + viewSize));
        ObjectAnimator animatorY = new ObjectAnimator();
        animatorY = ObjectAnimator.ofFloat(view_anim, "translationY", 0, (starty + viewSize));

        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        animatorSet.playTogether(animator, animatorY); //设置动画
        animatorSet.setDuration(10);  //设置动画时间
        // The listener is added right after start; even with a 10 ms duration, the end callback
        // still arrives later on the main thread.
        animatorSet.start(); //启动
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view_anim.setVisibility(View.VISIBLE);
                showFlyAnim(startx - viewSize, starty - viewSize, targetx - viewSize, targety - viewSize);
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
     * Flies the comet in a straight line between the given translations over one second, and at
     * the same moment posts message 1 to start the handler loop that drives the comet itself.
     */
    private void showFlyAnim(int startx, int starty, int targetx, int targety) {
        ObjectAnimator animator = new ObjectAnimator();
        animator = ObjectAnimator.ofFloat(view_anim, "translationX", startx, targetx);
        ObjectAnimator animatorY = new ObjectAnimator();
        animatorY = ObjectAnimator.ofFloat(view_anim, "translationY", starty, targety);
        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        animatorSet.playTogether(animator, animatorY); //设置动画
        animatorSet.setDuration(1000);  //设置动画时间
        animatorSet.start(); //启动

        Message msg = new Message();
        msg.what = 1;
        // Only this first message is sent here; handleMessage re-posts it on each tick.
        mHandler.sendMessage(msg);

        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The comet is hidden when the flight lands, and then the puzzle icon shakes.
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
     * Angle in whole degrees from (centerX, centerY) to (targetX, targetY), with 0 pointing up the
     * screen and growing clockwise, since screen y grows downward. k1 is 0 for any nonzero
     * centerX, so tan reduces to |k2| and v is the line's angle to the horizontal. Example: center
     * (100, 100), target (200, 0): k2 is -1, v is 45, and the first branch gives 90 - 45 = 45;
     * target (0, 200) gives 270 - 45 = 225.
     */
    public int getRotationBetweenLines(float centerX, float centerY, float targetX, float targetY) {
        double k1 = (double) (centerY - centerY) / (centerX * 2 - centerX);
        double k2 = (double) (targetY - centerY) / (targetX - centerX);

        double tan = Math.abs((k1 - k2) / (1 + k1 * k2));
        double v = (Math.atan(tan) / Math.PI) * 180;

        if (targetX > centerX && targetY <= centerY) {  //第一象限
            v = 90 - v;
        } else if (targetX > centerX && targetY > centerY) {//第二象限
            v = 90 + v;
        } else if (targetX < centerX && targetY > centerY) {//第三象限
            v = 270 - v;
        } else if (targetX < centerX && targetY <= centerY) {//第四象限
            v = 270 + v;
        } else if (targetX == centerX && targetY < centerY) {//y轴负半轴
            v = 0;
        } else if (targetX == centerX && targetY > centerY) {//y轴正半轴
            v = 180;
        } else {
            v = 0;
        }
        return (int) v;
    }

    /**
     * Handler created on the main thread with the activity and used as a 1 ms timer: each message
     * 1 advances the comet with the current angle and re-posts itself until 1000 ticks, then
     * resets the counter and ends the comet. Each tick waits at least 1 ms, so the loop lasts at
     * least as long as the one-second flight.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (handlerSize < 1000) {
                    handlerSize += 1;
                    Message msg2 = new Message();
                    msg2.what = 1;
                    mHandler.sendMessageDelayed(msg2, 1);
                    view_anim.start(rotationBetweenLines);
                } else {
                    handlerSize = 0;
                    view_anim.end();
                }
            }
        }
    };

}
