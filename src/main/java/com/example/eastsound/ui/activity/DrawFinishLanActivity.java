/*
 * Shows the landscape, full-screen result screen after a drawing round. It reads the round's ids
 * from the launching intent and the stored user, posts them to the puzzle endpoint, and lights up
 * to three stars from the reply. Star animations run one after another through setStarAnim; when
 * the chain ends with at least two stars, one celebration dialog opens, either a cup dialog or a
 * puzzle-piece dialog chosen by puzzle5. Only the puzzle-piece dialog leads on to the fly
 * animation: view_anim is parked at view_center, travels to im_puzzle while mHandler ticks it, and
 * then the puzzle icon shakes. The fields isNewPuzzle, puzzleImg and rotationBetweenLines are
 * filled early in this chain and read later, so the order of these steps matters.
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

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements CustomAdapt so AndroidAutoSize adapts this screen to a 375 dp design height rather
 * than width, and handles every click itself through onClick.
 */
public class DrawFinishLanActivity extends BaseCancelActivity implements CustomAdapt,  View.OnClickListener {
    private ImageView im_exit_game;
    private RelativeLayout rl_puzzle;
    private   ImageView im_puzzle;
    private ImageView im_star1, im_star2, im_star3;
    private TextView tv_stars_count, tv_play_again, tv_next_train;
    private Comet view_anim;
    private View view_center;
    /**
     * Set by whichever celebration dialog opens first and never cleared in this class, so at most
     * one of the two dialogs is shown per activity instance.
     */
    private boolean isShowAnim = false;
    private TextView tv_box;
    private View view_bottom_center;
    private String sceneId;
    private String train_name;
    private String train_model;
    private String work_task_id;
    private String report_train_id;
    private String puzzleImg;
    private LoginUserBean dataBean;
    private ImageView im_record_detail;
    private String isNewPuzzle;
    /**
     * Angle passed to view_anim.start on every handler tick; it is 10 until moveStartLocation
     * replaces it with the angle from view_center to im_puzzle, which happens before the ticks
     * begin.
     */
    private int rotationBetweenLines = 10;

    /**
     * Counts handler ticks of the current run; it is reset to 0 when a run reaches 1000 ticks, so
     * a later run starts fresh.
     */
    private int handlerSize = 0;
    /**
     * Created during construction on the main thread, so it binds to that thread's looper and the
     * view calls made inside it run on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each message-1 tick reposts itself with a 1 ms delay and calls start with
                    // the current angle. Ticks with handlerSize 0 to 999 each call start, 1000 in
                    // all, and the next tick resets the counter and calls end. How long a run
                    // lasts depends on how fast the looper drains the messages, not on 1000 ms.
                    if (handlerSize < 1000) {
                        handlerSize ++;
                        Message m = new Message();
                        m.what = 1;
                        mHandler.sendMessageDelayed(m, 1);
                        view_anim.start(rotationBetweenLines);
                    }  else {
                        handlerSize = 0;
                        view_anim.end();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelView();
        setContentView(R.layout.activity_draw_lan_finish);
        initView();
    }

    @Override
    public Resources getResources() {
        // Re-applies the density adaptation each time resources are fetched, with 375 as the
        // design size and false meaning it is measured against height, the same values getSizeInDp
        // and isBaseOnWidth return.
        AutoSizeCompat.autoConvertDensity(super.getResources(), 375, false);
        return super.getResources();
    }

    @Override
    protected void onResume() {
        // Landscape is requested before super.onResume, and only when it differs, so an
        // already-landscape screen makes no extra orientation request.
        if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    private void cancelView() {
        // 设置全屏
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        im_exit_game = findViewById(R.id.im_exit_game);
        rl_puzzle = findViewById(R.id.rl_puzzle);
        rl_puzzle.setOnClickListener(this);
        im_exit_game.setOnClickListener(this);

        im_puzzle  = findViewById(R.id.im_puzzle);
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
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/happy_font.ttf");
        tv_stars_count.setTypeface(typeface);
        // These extras are read as strings and may be null; train_model has to be present, because
        // getStarData calls equals on it.
        sceneId = getIntent().getStringExtra("sceneId");
        train_name = getIntent().getStringExtra("train_name");
        train_model = getIntent().getStringExtra("train_model");
        work_task_id = getIntent().getStringExtra("work_task_id");
        report_train_id = getIntent().getStringExtra("report_train_id");
        // dataBean stays null when no "user" preference is stored. getStarData then asks for
        // nothing.
        String userInfo = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(userInfo)) {
            Gson gson = new Gson();
            dataBean = gson.fromJson(userInfo, LoginUserBean.class);
        }

        getStarData();
    }


    private void getStarData() {
        // Without a user the stars, text and buttons keep their layout defaults, since
        // setStarCount is only reached from the response.
        if (dataBean == null) return;
        DiscoverySubmitBean db = new DiscoverySubmitBean();
        db.setUserId(dataBean.getUser_id());
        db.setSceneId(sceneId);
        db.setReportId(report_train_id);
        db.setTrainModel(train_model);
        // The work task id is added only for training model "3"; other models send it unset.
        if (train_model.equals("3")) {
            db.setWork_id(work_task_id);
        }

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(db));
        // The request runs on the io scheduler and its callbacks come back on the main thread,
        // which the view updates in onSuccess rely on.
        ApiEngine.getInstance().getGamePuzzle(body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<GamePuzzleBean>(this, true) {
            @Override
            public void onSuccess(GamePuzzleBean db) {
                if (db!=null) {
                    // isNewPuzzle must be assigned before setStarCount, which reads it right away
                    // in the zero- and one-star cases.
                    isNewPuzzle = db.getIsNewPuzzle();
                    // An empty star_num counts as zero stars with puzzle5 zero, which shows the
                    // toast and starts no animation; a non-numeric value makes parseInt throw
                    // NumberFormatException.
                    if (TextUtils.isEmpty(db.getStar_num())) {
                        setStarCount(0,0);
                    } else {
                        setStarCount(Integer.parseInt(db.getStar_num()),db.getPuzzle5());
                    }
                    // Takes the first entry numbered 5 as puzzleImg; if none matches, the field
                    // keeps its previous value, null on first load. This loop runs after
                    // setStarCount returns, but star animations end on later frames, so the image
                    // is set before showStarAnimStarDialog loads it.
                    for (GamePuzzleBean.PuzzleBean pd:db.getListPuzzle()) {
                        if (pd.getPuzzle_number() == 5) {
                            puzzleImg = pd.getPuzzle_img();
                            break;
                        }
                    }
                }

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(String e, String code) {
                // Only code "-105" gets the network-error dialog, shown on the activity the
                // manager reports as current; other errors get no handling in this method.
                if (code.equals("-105")) {
                    NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_exit_game:
                finish();
                break;
            // Restarts the drawing round with the same scene, name, model and task extras, but not
            // report_train_id, and closes this screen so back does not return to it.
            case R.id.tv_play_again:
                Intent newIntent2 = new Intent(this, DrawLanActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("sceneId", sceneId);
                bundle2.putString("train_name", train_name);
                bundle2.putString("train_model", train_model);
                bundle2.putString("work_task_id", work_task_id);
                newIntent2.putExtras(bundle2);
                startActivity(newIntent2);
                finish();
                break;
            // Opens the puzzle box for this scene and model and closes this screen.
            case R.id.rl_puzzle:
                Intent newIntent = new Intent(this, BoxPuzzleActivity.class);
                newIntent.putExtra("sceneId", sceneId);
                newIntent.putExtra("train_model", train_model);
                newIntent.putExtra("work_task_id", work_task_id);
                startActivity(newIntent);
                finish();
                break;
            // Opens the record detail for this report with train_model fixed to "0"; this screen
            // is not finished, so back returns here.
            case R.id.im_record_detail:
                Intent newIntent3 = new Intent(this, DrawRecordActivity.class);
                newIntent3.putExtra("report_train_id", report_train_id);
                newIntent3.putExtra("train_model", "0");
                startActivity(newIntent3);
                break;
        }
    }

    /**
     * Reads isNewPuzzle, so it must run after the response has set it; "0" shows the red icon, "1"
     * the normal one, and any other value leaves the background as it was.
     */
    private void shakeAnimation(View view){
        if (isNewPuzzle.equals("0")) {
            im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_red);
        } else if (isNewPuzzle.equals("1")) {
            im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_normal);
        }

        // Nine rotation keyframes swing the view to +30 and −30 degrees twice and end at 0, spread
        // evenly over the animation's fraction across one second.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 30, 0, -30, 0, 30, 0, -30, 0);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }



    /**
     * Every call first greys all three stars, so only the animation lights them; a count outside 0
     * to 3 matches no case and leaves just the grey stars. Each handled case shows play-again and
     * hides next-train together with its bottom spacer.
     */
    private void setStarCount(int count, int puzzleSize) {
        im_star1.setBackgroundResource(R.mipmap.icon_big_star_gray);
        im_star2.setBackgroundResource(R.mipmap.icon_big_star_gray);
        im_star3.setBackgroundResource(R.mipmap.icon_big_star_gray);
        switch (count) {
            // Zero stars starts no animation, so no celebration dialog can follow.
            case 0:
                // With zero or one star and puzzle5 zero, the toast says two stars are needed for
                // a puzzle, the same two-star threshold setStarAnim checks before any dialog.
                if (puzzleSize == 0){
                    ToastNewUtils.getInstance(this).showBluePicLanToast("啊哦，要得到2颗星星才会有拼图哦", R.mipmap.icon_bad);
                }
                tv_play_again.setVisibility(View.VISIBLE);
                tv_play_again.setBackgroundResource(R.drawable.button_yellow_radius);
                view_bottom_center.setVisibility(View.GONE);
                tv_next_train.setVisibility(View.GONE);
                tv_stars_count.setText("闯关失败了，请重新闯关吧~");
                if (isNewPuzzle.equals("0")) {
                    im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_red);
                } else if (isNewPuzzle.equals("1")) {
                    im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_normal);
                }
                break;
            case 1:
                if (puzzleSize == 0){
                    ToastNewUtils.getInstance(this).showBluePicLanToast("啊哦，要得到2颗星星才会有拼图哦", R.mipmap.icon_bad);
                }
                tv_play_again.setVisibility(View.VISIBLE);
                tv_play_again.setBackgroundResource(R.drawable.button_yellow_radius);
                view_bottom_center.setVisibility(View.GONE);
                tv_next_train.setVisibility(View.GONE);
                tv_stars_count.setText("只得到1颗星星，要加油哦~");
                // Cases 1 to 3 all start the chain at star one, and the chain stops at count on
                // its own, so apart from the icon handling only the message text differs between
                // them.
                setStarAnim(count, 1, im_star1, puzzleSize);
                if (isNewPuzzle.equals("0")) {
                    im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_red);
                } else if (isNewPuzzle.equals("1")) {
                    im_puzzle.setBackgroundResource(R.mipmap.icon_puzzle_normal);
                }
                break;
            case 2:
                tv_play_again.setVisibility(View.VISIBLE);
                tv_play_again.setBackgroundResource(R.drawable.button_yellow_radius);
                view_bottom_center.setVisibility(View.GONE);
                tv_next_train.setVisibility(View.GONE);
                tv_stars_count.setText(getString(R.string.txt_good_get_stars, "2"));
                setStarAnim(count, 1, im_star1, puzzleSize);

                break;
            case 3:
                tv_play_again.setVisibility(View.VISIBLE);
                tv_play_again.setBackgroundResource(R.drawable.button_yellow_radius);
                view_bottom_center.setVisibility(View.GONE);
                tv_next_train.setVisibility(View.GONE);
                tv_stars_count.setText(getString(R.string.txt_good_get_stars, "3"));
                setStarAnim(count, 1, im_star1, puzzleSize);
                break;
        }
    }

    /**
     * Lights star currentstar, bounces it in over 500 ms, and on its end calls itself for the next
     * star, so the stars appear one by one. Once currentstar passes starCount the else branch runs
     * once and ends the chain. For starCount 2 the order is star 1, star 2, then setStarAnim(2, 3)
     * takes the else branch and opens a dialog.
     */
    private void setStarAnim(int starCount, int currentstar, View view, int puzzle5) {
        if (starCount >= currentstar) {
            if (currentstar == 1) {
                im_star1.setBackgroundResource(R.mipmap.icon_big_star_light);
            } else if (currentstar == 2) {
                im_star2.setBackgroundResource(R.mipmap.icon_big_star_light);
            } else if (currentstar == 3) {
                im_star3.setBackgroundResource(R.mipmap.icon_big_star_light);
            }
            AnimatorSet animationSet = new AnimatorSet();
            ObjectAnimator mScaleX = new ObjectAnimator();

            // The star starts 100 px lower, rises into place, dips to 20 and settles at 0 while
            // scaleY grows from 0.3 to 1, with the BounceInterpolator applied over the whole move.
            animationSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", 100, 0, 20, 0),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1));
            animationSet.setDuration(500);
            animationSet.setInterpolator(new BounceInterpolator());
            animationSet.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (currentstar == 1) {
                        setStarAnim(starCount, 2, im_star2, puzzle5);
                    } else if (currentstar == 2) {
                        setStarAnim(starCount, 3, im_star3, puzzle5);
                    } else if (currentstar == 3) {
                        // After star three the call uses 4, which is above any handled starCount,
                        // so it only reaches the else branch; the view argument is not used there.
                        setStarAnim(starCount, 4, im_star3, puzzle5);
                    }
                }
            });
            animationSet.start();
        } else {
            // One star ends the chain with no dialog. With two or three, puzzle5 above 1 opens the
            // cup dialog and sets the puzzle icon at once, while 0 or 1 opens the puzzle-piece
            // dialog, the only one that continues to the fly animation.
            if (starCount >= 2) {
                if (puzzle5 > 1) {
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
    }

    /**
     * Shows the cup celebration once: a transparent full-screen dialog whose light image turns 540
     * degrees over 4 s while the sound plays, then dismisses itself. It does not start the fly
     * animation.
     */
    public void showStarAnimCupDialog(Context context) {
        if (isShowAnim) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        // The flag is set before the dialog is built, so a second call can never stack another
        // dialog on top.
        isShowAnim = true;
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(context, R.style.FullScreenDialogStyle);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_star_cup_anim, null);
        final ImageView im_light_ovil = mView.findViewById(R.id.im_light_ovil);
        final AlertDialog mAlertDialog = mBuilder.create();
        // 代码控制窗口背景色透明
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(true);
        mAlertDialog.show();

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(im_light_ovil, "rotation", 0, 540);
        objectAnimator.setDuration(4000);
        objectAnimator.start();


        try {
            VoiceManager.instance().play(this.getAssets().openFd("music_good_one.mp3"), "music_good_one");
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The listener is attached after start; its end callback still arrives, because a 4 s
        // animation cannot end during start.
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Any exception thrown while dismissing is caught and ignored here.
                try{
                    if (mAlertDialog!=null) {
                        if (mAlertDialog.isShowing()) {
                            mAlertDialog.dismiss();
                        }
                    }
                }catch (Exception e) {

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
        // The inflated layout goes straight onto the dialog window after show, filling it through
        // the MATCH_PARENT params instead of going through the builder.
        mAlertDialog.getWindow().setContentView(mView, params);
        // Touching outside is disabled, so closing early means back; that cancels a still-running
        // spin, and Android's cancel also delivers onAnimationEnd, which then finds the dialog no
        // longer showing.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (objectAnimator != null) {
                    if (objectAnimator.isRunning()) {
                        objectAnimator.cancel();
                    }
                }

            }
        });
    }


    /**
     * Same dialog flow as the cup version, but with a layout that shows the puzzle-piece image;
     * its end callback also starts the fly animation before dismissing.
     */
    public void showStarAnimStarDialog(Context context) {
        if (isShowAnim) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        isShowAnim = true;
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(context, R.style.FullScreenDialogStyle);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_star_puzzle5_anim, null);
        final ImageView im_light_ovil = mView.findViewById(R.id.im_light_ovil);
        final ImageView im_puzzle = mView.findViewById(R.id.im_puzzle);
        // Loads puzzleImg, taken from the response's entry numbered 5, into the dialog's own
        // im_puzzle; this local view shadows the activity field of the same name.
        Glide.with(this).load(puzzleImg).asBitmap().into(im_puzzle);
        final AlertDialog mAlertDialog = mBuilder.create();
        // 代码控制窗口背景色透明
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(true);
        mAlertDialog.show();

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(im_light_ovil, "rotation", 0, 540);
        objectAnimator.setDuration(4000);
        objectAnimator.start();


        try {
            VoiceManager.instance().play(this.getAssets().openFd("music_good_one.mp3"), "music_good_one");
        } catch (IOException e) {
            e.printStackTrace();
        }


        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                DrawFinishLanActivity.this.playStarAnimFinis();
                try{
                    if (mAlertDialog!=null) {
                        if (mAlertDialog.isShowing()) {
                            mAlertDialog.dismiss();
                        }
                    }
                }catch (Exception e) {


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
        mAlertDialog.getWindow().setContentView(mView, params);
        // Because cancel also calls onAnimationEnd, backing out of this dialog early still starts
        // the fly animation.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (objectAnimator != null) {
                    if (objectAnimator.isRunning()) {
                        objectAnimator.cancel();
                    }
                }

            }
        });
    }


    /**
     * The flight ends at the activity's puzzle icon, not at the dialog's image view.
     */
    private void playStarAnimFinis() {
        moveStartLocation(view_center, im_puzzle);
    }

    /**
     * Works in two steps: a 10 ms set parks view_anim, hidden, at the start point, and its end
     * shows the view and starts the real flight in showFlyAnim. The angle is computed from
     * on-screen positions first, so the handler ticks that follow use it.
     */
    private void moveStartLocation(final View startView, final View endView) {
        view_anim.setVisibility(View.INVISIBLE);
        int[] startLcation = new int[2];
        startView.getLocationOnScreen(startLcation);
        final int startx = startLcation[0];
        final int starty = startLcation[1];
        int[] endLcation = new int[2];
        endView.getLocationOnScreen(endLcation);
        final int endx = endLcation[0];
        final int endy = endLcation[1];
        // The arguments go in as end then start, matching the x2, y2, x1, y1 parameters.
        rotationBetweenLines = getRotationBetweenLines(endx, endy, startx, starty);
        // viewSize is 150 dp in pixels, used as the offset between the screen positions read above
        // and the translations below.
        final int viewSize = SizeUtil.dp2px(this, 150f);
        ObjectAnimator mScaleX = new ObjectAnimator();
        final ObjectAnimator animationX = ObjectAnimator.ofFloat(view_anim, "translationX", 0, startx + viewSize);
        ObjectAnimator mScaleY = new ObjectAnimator();
        final ObjectAnimator animationY = ObjectAnimator.ofFloat(view_anim, "translationY", 0, starty + viewSize);
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(animationX, animationY);
        animationSet.setDuration(10);
        animationSet.start();
        // Attached after start; the 10 ms set ends on a later frame, so this listener still gets
        // its end callback.
        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view_anim.setVisibility(View.VISIBLE);
                showFlyAnim(startx - viewSize, starty - viewSize, endx - viewSize, endy - viewSize);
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
     * Moves view_anim from start to end over one second and, at the same moment, sends the first
     * message-1 tick to mHandler. When the move ends the view is hidden and the puzzle icon
     * shakes; the tick loop keeps its own count and is not stopped by this end callback.
     */
    private void showFlyAnim(int startx, int starty, int endx, int endy) {
        ObjectAnimator mScaleX = new ObjectAnimator();
        final ObjectAnimator animationX = ObjectAnimator.ofFloat(view_anim, "translationX", startx, endx);
        ObjectAnimator mScaleY = new ObjectAnimator();
        final ObjectAnimator animationY = ObjectAnimator.ofFloat(view_anim, "translationY", starty, endy);
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(animationX, animationY);
        animationSet.setDuration(1000);
        animationSet.start();
        Message m = new Message();
        m.what = 1;
        mHandler.sendMessage(m);
        animationY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        animationSet.addListener(new Animator.AnimatorListener() {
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
     * 角度
     */
    public int getRotationBetweenLines(float x2, float y2, float x1, float y1) {
        double rotation = 0;

        double k1 = (double) (y2 - y2) / (2*x2 - x2);
        double k2 = (double) (y1 - y2) / (x1 - x2);
        // tmpDegree is the angle between slopes k1 and k2, from tan θ = |k1 − k2| / (1 + k1·k2),
        // as a fraction of π, which the branches scale by 180. For end (100, 300) and start (300,
        // 100): k1 = 0 / 100 = 0, k2 = −200 / 200 = −1, tmpDegree = atan(1) / π = 0.25, and the
        // first branch returns 90 − 45 = 45.
        double tmpDegree = Math.atan(Math.abs(k1 - k2) / (k1 * k2 + 1)) / Math.PI;

        // Screen y grows downward. The branches place the result in 0–360 by quadrant; equal y
        // gives 90 to the right and 270 to the left. Equal points match no branch and return 0.
        if ((x1 > x2) && (y1 <= y2)) {
            rotation = 90 - tmpDegree * 180;
        } else if ((x1 > x2) && (y1 > y2)) {
            rotation = 90 + tmpDegree * 180;
        } else if ((x1 < x2) && (y1 > y2)) {
            rotation = 270 - tmpDegree * 180;
        } else if ((x1 < x2) && (y1 <= y2)) {
            rotation = 270 + tmpDegree * 180;
        } else if ((x1 == x2) && (y1 < y2)) {
            rotation = 0;
        } else if ((x1 == x2) && (y1 > y2)) {
            rotation = 180;
        }
        return (int) (rotation);
    }

    /**
     * Design size AndroidAutoSize uses for this activity, the same 375 passed in getResources.
     */
    @Override
    public float getSizeInDp() {
        return 375;
    }

    /**
     * false makes that design size apply to the screen height.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
