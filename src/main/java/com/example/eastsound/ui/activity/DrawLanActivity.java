/*
 * Runs a landscape drawing game: it fetches the stroke data for a scene, shows the sample picture
 * in a draggable card, and loads the line art as the background of a Drawing view. The user picks
 * colors, pen or eraser, and undo or redo, while two counters mirror the Drawing history to drive
 * the button icons. The finish button snapshots the views and opens a share dialog. Its save,
 * share and cancel paths set starNum; the drawing snapshot is then uploaded as a file and its URL
 * submitted with the scene and stroke ids. saveShare must run first, since it fills mShartBitmap,
 * and uploadDrawing does nothing while that bitmap is null.
 */
package com.example.eastsound.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.example.eastsound.BaseApplication;
import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseCancelActivity;
import com.example.eastsound.bean.DrawDataBean;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.SubmitDrawBean;
import com.example.eastsound.bean.SubmitLogicalBean;
import com.example.eastsound.bean.UploadBean;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.LoadingDialogLanUtil;
import com.example.eastsound.util.LoadingDialogUtil;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.example.eastsound.util.voiceclick.VoiceManager;
import com.example.eastsound.widget.SizeUtil;
import com.example.eastsound.widget.draw.Drawing;
import com.example.eastsound.widget.draw.comm.PaintViewCallBack;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zrkj.health.view.ShadowLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//游戏-画一画-横屏

public class DrawLanActivity extends BaseCancelActivity implements CustomAdapt, View.OnClickListener {


    private RelativeLayout rl_center;//原图+绘图区域
    private RelativeLayout rl_root;
    /**
     * Area whose snapshot saveShare passes to the share dialog; the uploaded image comes from
     * paintView instead.
     */
    private RelativeLayout rl_pic;//截图区域

    private ImageView im_target_pic;//目标图
    /**
     * Card holding the sample picture; dragging it changes its RelativeLayout margins, kept
     * between 0 and maxHor or maxVer.
     */
    private ShadowLayout sl_target_pic;


    private ImageView im_exit_game_lan;//结束训练
    private RelativeLayout rl_train_finish_lan;//完成/提交
    private TextView tv_finish_train_lan;

    private ImageView im_pen;//笔
    private ImageView im_eraser;//橡皮
    private ImageView im_back;//撤回上一步
    private ImageView im_right;//撤回取消

    private View view_color1;
    private View view_color2;
    private View view_color3;
    private View view_color4;
    private View view_color5;
    private View view_color6;
    private View view_color7;
    private View view_color8;
    private View view_color9;
    private View view_color10;
    private View view_color11;
    private View view_color12;
    private View view_color13;

    private View view_hint1;
    private View view_hint2;
    private View view_hint3;
    private View view_hint4;
    private View view_hint5;
    private View view_hint6;
    private View view_hint7;
    private View view_hint8;
    private View view_hint9;
    private View view_hint10;
    private View view_hint11;
    private View view_hint12;
    private View view_hint13;


    /**
     * Steps the undo and redo buttons may still take. They only guard the clicks and pick the
     * icons, while the strokes themselves live in Drawing. Example: after 3 strokes they are 3 and
     * 0, and two undo taps leave 1 and 2.
     */
    private int unDoTimes = 0;
    private int reDoTimes = 0;

    private Drawing paintView;

    /**
     * Offset between the finger's raw screen position and the card's margins, captured on
     * ACTION_DOWN so the card keeps its grip point instead of jumping its corner to the finger.
     */
    private int xDelta;
    private int yDelta;
    /**
     * Largest left and top margins the card may take, computed once in initView from the display
     * metrics.
     */
    private int maxHor;
    private int maxVer;

    private String sceneId;
    private String train_name;
    /**
     * Star count sent with the drawing: 1 after the dialog is cancelled or a share fails or is
     * cancelled, 3 once a share is started.
     */
    private int starNum = 1;
    private String train_model;
    private String work_task_id;
    /**
     * Stroke record id from setDataView, sent as strokeId; it stays empty if the stroke request
     * fails.
     */
    private String drawId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keepScreenOn();
        cancelView();

        setContentView(R.layout.activity_draw_lan);


        // The logged-in user is kept as JSON under "user". When it is absent, dataBean stays null
        // and showBigPicShareDialog returns at once, so none of the dialog's save, share or cancel
        // paths run.
        String userStr = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(userStr)) {
            Gson gson = new Gson();
            dataBean = gson.fromJson(userStr, LoginUserBean.class);
        }

        // The launching intent must carry extras, as getExtras() is dereferenced directly; each of
        // the four values may still be null.
        Bundle b = getIntent().getExtras();
        sceneId = b.getString("sceneId");
        train_name = b.getString("train_name");
        train_model = b.getString("train_model");
        work_task_id = b.getString("work_task_id");

        // Music starts before initView, which also sends the stroke request.
        playRecordBack("drawdraw_music");

        initView();

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Tells onPause whether the track started by playRecordBack may still be playing; the listener
     * clears it on finish or error so it is not stopped twice.
     */
    private boolean isPlayback = false;
    private String currentUrl = "";

    //播放背景音乐
    private void playRecordBack(String url) {
        VoiceManager.instance().addVoicePlayListener(new VoiceManager.VoicePlayListener() {
            @Override
            public void onFinishPlay(String url) {
                isPlayback = false;
            }

            @Override
            public void onErrorPlay() {
                isPlayback = false;
            }

            @Override
            public void onStopPlay(String url) {

            }
        });
        // currentUrl is the key onPause later passes to onDestory.
        currentUrl = url;
        // "drawdraw_music" is played from the bundled asset with that name plus ".mp3"; any other
        // value goes to VoiceManager as a URL with true.
        if (url.equals("drawdraw_music")) {
            try {
                VoiceManager.instance().play(getAssets().openFd("drawdraw_music.mp3"), "drawdraw_music");

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            VoiceManager.instance().play(url, true);

        }

        isPlayback = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnresume = false;
        if (isPlayback) {
            VoiceManager.instance().onDestory(currentUrl);
            isPlayback = false;
        }
    }

    @Override
    public Resources getResources() {
        // AutoSize recomputes density on every resource lookup with a 375 dp design size; false
        // bases it on screen height, matching getSizeInDp and isBaseOnWidth below.
        AutoSizeCompat.autoConvertDensity(super.getResources(), 375, false);
        return super.getResources();
    }

    private boolean isOnresume = false;

    @Override
    protected void onResume() {
        // The landscape request is made before super.onResume and only when another orientation is
        // set.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
        isOnresume = true;
        // Each resume runs one undo and then one redo on the Drawing, leaving both counters as
        // they were.
        revokeLeft();
        revokeRight();

        // After goShare hands the user to the share platform, coming back here posts message 2 one
        // second later, which uploads with the current starNum. The flag is then cleared so later
        // resumes do not upload again.
        if (isSharedSucced) {
            mHandler.sendEmptyMessageDelayed(2, 1000);
        }
        isSharedSucced = false;
    }


    /**
     * 屏幕常亮
     */
    private void keepScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void cancelView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        rl_pic = findViewById(R.id.rl_pic);
        sl_target_pic = findViewById(R.id.sl_target_pic);
        rl_center = findViewById(R.id.rl_center);
        rl_root = findViewById(R.id.rl_root);

        im_target_pic = findViewById(R.id.im_target_pic);

        im_exit_game_lan = findViewById(R.id.im_exit_game_lan);
        im_exit_game_lan.setOnClickListener(this);
        rl_train_finish_lan = findViewById(R.id.rl_train_finish_lan);
        rl_train_finish_lan.setOnClickListener(this);

        im_pen = findViewById(R.id.im_pen);
        im_pen.setOnClickListener(this);

        im_eraser = findViewById(R.id.im_eraser);
        im_eraser.setOnClickListener(this);

        im_back = findViewById(R.id.im_back);
        im_back.setOnClickListener(this);

        im_right = findViewById(R.id.im_right);
        im_right.setOnClickListener(this);

        tv_finish_train_lan = findViewById(R.id.tv_finish_train_lan);
        // Model "3" labels the button as submit; any other model, including null or empty, labels
        // it as done.
        if (!TextUtils.isEmpty(train_model) && train_model.equals("3")) {
            tv_finish_train_lan.setText("提交");
        } else {
            tv_finish_train_lan.setText("完成");
        }

        view_color1 = findViewById(R.id.view_color1);
        view_color1.setOnClickListener(this);
        view_color2 = findViewById(R.id.view_color2);
        view_color2.setOnClickListener(this);
        view_color3 = findViewById(R.id.view_color3);
        view_color3.setOnClickListener(this);
        view_color4 = findViewById(R.id.view_color4);
        view_color4.setOnClickListener(this);
        view_color5 = findViewById(R.id.view_color5);
        view_color5.setOnClickListener(this);
        view_color6 = findViewById(R.id.view_color6);
        view_color6.setOnClickListener(this);
        view_color7 = findViewById(R.id.view_color7);
        view_color7.setOnClickListener(this);
        view_color8 = findViewById(R.id.view_color8);
        view_color8.setOnClickListener(this);
        view_color9 = findViewById(R.id.view_color9);
        view_color9.setOnClickListener(this);
        view_color10 = findViewById(R.id.view_color10);
        view_color10.setOnClickListener(this);
        view_color11 = findViewById(R.id.view_color11);
        view_color11.setOnClickListener(this);
        view_color12 = findViewById(R.id.view_color12);
        view_color12.setOnClickListener(this);
        view_color13 = findViewById(R.id.view_color13);
        view_color13.setOnClickListener(this);

        view_hint1 = findViewById(R.id.view_hint1);
        view_hint2 = findViewById(R.id.view_hint2);
        view_hint3 = findViewById(R.id.view_hint3);
        view_hint4 = findViewById(R.id.view_hint4);
        view_hint5 = findViewById(R.id.view_hint5);
        view_hint6 = findViewById(R.id.view_hint6);
        view_hint7 = findViewById(R.id.view_hint7);
        view_hint8 = findViewById(R.id.view_hint8);
        view_hint9 = findViewById(R.id.view_hint9);
        view_hint10 = findViewById(R.id.view_hint10);
        view_hint11 = findViewById(R.id.view_hint11);
        view_hint12 = findViewById(R.id.view_hint12);
        view_hint13 = findViewById(R.id.view_hint13);

        sceneId = getIntent().getStringExtra("sceneId");


        paintView = (Drawing) findViewById(R.id.paintView);
        // The starting color equals the one view_color5 selects, and pen mode with size 25 is set
        // before any stroke can be drawn.
        setColor(Color.parseColor("#F00505"));
        selectPenType();

        paintView.setCallBack(new PaintViewCallBack() {
            @Override
            public void onHasDraw() {
                // Each finished stroke adds one undo step and, as in Drawing, drops the redo steps.
                // The counters follow the Drawing history only through this callback and the two
                // revoke buttons.
                unDoTimes++;
                reDoTimes = 0;
                setUndoView();
                setRedoView();
            }

            @Override
            public void onTouchDown() {

            }
        });

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        // The card may move right until its left margin is the screen width minus
        // SizeUtil.dp2px(this, 288), and down until its top margin is the screen height minus
        // SizeUtil.dp2px(this, 160).
        maxHor = screenWidth - SizeUtil.dp2px(this, 100 + 188);
        maxVer = screenHeight - SizeUtil.dp2px(this, 80 + 80);

        // Returning true consumes ACTION_DOWN, which is what keeps the following ACTION_MOVE
        // events coming to this listener.
        sl_target_pic.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                MetTouchLeftClick(event);
                return true;
            }
        });

        //获取笔画数据
        getListDataStroke();
    }

    private void MetTouchLeftClick(MotionEvent event) {
        // Raw screen coordinates are used because coordinates local to the card would shift as the
        // card itself moves under the finger.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) sl_target_pic.getLayoutParams();
                xDelta = X - lParams.leftMargin;
                yDelta = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sl_target_pic.getLayoutParams();
                // Worked example: with maxHor 900, a raw X minus xDelta of 950 is clamped to a
                // left margin of 900, and -20 becomes 0. The top margin is bounded the same way by
                // 0 and maxVer.
                int calLeftMargin = X - xDelta;
                int calTopMargin = Y - yDelta;

                layoutParams.leftMargin = calLeftMargin;
                layoutParams.topMargin = calTopMargin;

                if (layoutParams.leftMargin < 0) {
                    layoutParams.leftMargin = 0;
                }

                if (layoutParams.topMargin < 0) {
                    layoutParams.topMargin = 0;
                }

                if (layoutParams.leftMargin > maxHor) {
                    layoutParams.leftMargin = maxHor;
                }

                if (layoutParams.topMargin > maxVer) {
                    layoutParams.topMargin = maxVer;
                }

                sl_target_pic.setLayoutParams(layoutParams);
                break;
            default:
                break;
        }
        rl_root.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_exit_game_lan:
                exitTrain();
                break;
            case R.id.rl_train_finish_lan:
                // Only opens the share dialog; the upload starts from its callbacks or, after a
                // share, from onResume.
                saveShare();
                break;
            case R.id.im_pen:
                selectPenType();
                break;
            case R.id.im_eraser:
                selectRudder();

                break;
            case R.id.im_back:
                // Each tap moves one step from one counter to the other and only acts while the
                // source counter is positive. Example: unDoTimes 2 and reDoTimes 0 become 1 and 1
                // after one undo.
                if (unDoTimes > 0) {
                    unDoTimes--;
                    reDoTimes++;
                    revokeLeft();
                    setUndoView();
                    setRedoView();
                }

                break;
            case R.id.im_right:
                if (reDoTimes > 0) {
                    reDoTimes--;
                    unDoTimes++;
                    revokeRight();
                    setUndoView();
                    setRedoView();
                }
                break;

            // Each swatch hides every marker, shows its own and sets the pen color; it does not
            // switch the eraser back to pen mode.
            case R.id.view_color1:
                hintColorView();
                view_hint1.setVisibility(View.VISIBLE);
                setColor(Color.parseColor("#FFFFFF"));
                break;
            case R.id.view_color2:
                hintColorView();
                view_hint2.setVisibility(View.VISIBLE);
                setColor(Color.parseColor("#FAF212"));
                break;
            case R.id.view_color3:
                hintColorView();
                view_hint3.setVisibility(View.VISIBLE);
                setColor(Color.parseColor("#D8975E"));
                break;
            case R.id.view_color4:
                hintColorView();
                view_hint4.setVisibility(View.VISIBLE);
                setColor(Color.parseColor("#ED6D06"));
                break;
            case R.id.view_color5:
                hintColorView();
                view_hint5.setVisibility(View.VISIBLE);
                setColor(Color.parseColor("#F00505"));
                break;
            case R.id.view_color6:
                hintColorView();
                view_hint6.setVisibility(View.VISIBLE);
                setColor(Color.parseColor("#5F85E4"));
                break;
            case R.id.view_color7:
                hintColorView();
                view_hint7.setVisibility(View.VISIBLE);
                setColor(Color.parseColor("#0673CC"));
                break;
            case R.id.view_color8:
                hintColorView();
                view_hint8.setVisibility(View.VISIBLE);
                setColor(Color.parseColor("#5B026B"));
                break;
            case R.id.view_color9:
                hintColorView();
                view_hint9.setVisibility(View.VISIBLE);
                setColor(Color.parseColor("#09730C"));
                break;
            case R.id.view_color10:
                hintColorView();
                view_hint10.setVisibility(View.VISIBLE);
                setColor(Color.parseColor("#119C14"));
                break;
            case R.id.view_color11:
                hintColorView();
                view_hint11.setVisibility(View.VISIBLE);
                setColor(Color.parseColor("#964A00"));
                break;
            case R.id.view_color12:
                hintColorView();
                view_hint12.setVisibility(View.VISIBLE);
                setColor(Color.parseColor("#303030"));
                break;
            case R.id.view_color13:
                hintColorView();
                view_hint13.setVisibility(View.VISIBLE);
                setColor(Color.parseColor("#D2D2D2"));
                break;
            default:
                break;
        }
    }

    private void exitTrain() {
        DialogUtils.showLogicalExitDialog(DrawLanActivity.this, new DialogUtils.ActionDialogCallback() {

            @Override
            public void onConfirmClick() {

            }

            @Override
            public void onCancelClick() {
                // Only this callback leaves the screen; onConfirmClick keeps the user in the game.
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed and opens the same exit dialog as the exit button instead of
        // closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            exitTrain();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Clears all 13 markers so that after a swatch tap only that swatch's marker is visible.
     */
    private void hintColorView() {
        view_hint1.setVisibility(View.GONE);
        view_hint2.setVisibility(View.GONE);
        view_hint3.setVisibility(View.GONE);
        view_hint4.setVisibility(View.GONE);

        view_hint5.setVisibility(View.GONE);
        view_hint6.setVisibility(View.GONE);
        view_hint7.setVisibility(View.GONE);
        view_hint8.setVisibility(View.GONE);
        view_hint9.setVisibility(View.GONE);
        view_hint10.setVisibility(View.GONE);
        view_hint11.setVisibility(View.GONE);
        view_hint12.setVisibility(View.GONE);
        view_hint13.setVisibility(View.GONE);
    }

    private void selectPenType() {
        // Only the pen path sets a size, so the eraser keeps the last size set, which is 25 in
        // this class.
        paintView.setPenSize(25);
        paintView.setPenType(Drawing.TYPE_PEN);
        im_pen.setBackgroundResource(R.mipmap.icon_pen_select);
        im_eraser.setBackgroundResource(R.mipmap.icon_eraser_normal);
    }

    private void selectRudder() {
        paintView.setPenType(Drawing.TYPE_ERASER);
        im_eraser.setBackgroundResource(R.mipmap.icon_eraser_select);
        im_pen.setBackgroundResource(R.mipmap.icon_pen_normal);
    }

    private void revokeLeft() {
        // Calls Drawing directly; onClick adjusts the counters, and onResume calls both without
        // touching them.
        paintView.undo();
    }

    private void revokeRight() {
        paintView.redo();
    }


    private void setColor(int color) {
        paintView.setPenColor(color);
    }

    private void setUndoView() {
        // Each icon turns gray once its counter reaches zero.
        if (unDoTimes > 0) {
            im_back.setBackgroundResource(R.mipmap.icon_logical_train_back);
        } else {
            im_back.setBackgroundResource(R.mipmap.icon_back_gray);
        }
    }

    private void setRedoView() {
        if (reDoTimes > 0) {
            im_right.setBackgroundResource(R.mipmap.icon_logical_train_next);
        } else {
            im_right.setBackgroundResource(R.mipmap.icon_right_gray);
        }
    }


    private void saveShare() {
        // The view must already be laid out: a width or height of zero makes Bitmap.createBitmap
        // throw.
        int w = rl_pic.getWidth();
        int h = rl_pic.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Laying the view out at the origin with its own size makes draw paint its whole content
        // into the bitmap from the top-left corner.
        rl_pic.layout(0, 0, w, h);
        rl_pic.draw(canvas);
        Matrix m = new Matrix();
        // A scale of 1 on both axes makes bmp2 a same-size copy of bmp.
        m.postScale(1f, 1f);
        Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        //分享
        setRecordBitmap();
        showBigPicShareDialog(DrawLanActivity.this, bmp2);
    }

    //录制的背景图
    private void setRecordBitmap() {
        int w = paintView.getWidth();
        int h = paintView.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        paintView.layout(0, 0, w, h);
        paintView.draw(canvas);
        Matrix m = new Matrix();
        m.postScale(1f, 1f);
        mShartBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
    }

    private LoginUserBean dataBean;

    public void showBigPicShareDialog(Context context, Bitmap shareBitmap) {
        if (dataBean == null) return;
        // The phone field falls back to the mobile field when empty; targerImgUrl stays empty
        // until setDataView has run.
        DialogUtils.showBigPicShareDialog(context, TextUtils.isEmpty(dataBean.getPhone()) ? dataBean.getMobile() : dataBean.getPhone(), targerImgUrl, shareBitmap, new DialogUtils.ActionShareCallback() {

            @Override
            public void onSaveClick(Bitmap mBitmap) {
                // Corners are rounded first, and the file name is the current time in
                // milliseconds.
                saveBitmap(getRoundedCornerBitmap(mBitmap), System.currentTimeMillis() + "");
            }

            @Override
            public void onWeixinClick(Bitmap mBitmap) {
                goShare(SHARE_MEDIA.WEIXIN, mBitmap);
            }

            @Override
            public void onCricleClick(Bitmap mBitmap) {
                goShare(SHARE_MEDIA.WEIXIN_CIRCLE, mBitmap);
            }

            @Override
            public void onCancelClick() {
                // Cancelling the dialog uploads at once with one star.
                starNum = 1;
                uploadDrawing();
            }
        });
    }

    //友盟分享
    private void goShare(SHARE_MEDIA plat, Bitmap mBitmap) {
        // Sets the star count and the resume flag before the share starts; the upload itself waits
        // for onResume, and onError or onCancel below set starNum back to 1.
        starNum = 3;
        isSharedSucced = true;
        UMImage imageLocal = new UMImage(DrawLanActivity.this, mBitmap);
        new ShareAction(DrawLanActivity.this).setPlatform(plat).withMedia(imageLocal).setCallback(umShareListener).share();
    }

    private boolean isSharedSucced = false;
    public UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only logs; the upload after a share is started from onResume, not here.
            Log.e("asldfkjklss", "========成功========");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastNewUtils.getInstance(DrawLanActivity.this).showRedTextLanToast(DrawLanActivity.this.getResources().getString(R.string.txt_share_fail));
            starNum = 1;
            Log.e("asldfkjklss", "========失败========");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastNewUtils.getInstance(DrawLanActivity.this).showRedTextLanToast(DrawLanActivity.this.getResources().getString(R.string.txt_share_cancel));
            Log.e("asldfkjklss", "========取消========");
            starNum = 1;
        }
    };

    /**
     * Created during construction on the main thread, so the no-argument Handler delivers messages
     * on the main looper. Message 2 comes from onResume and uploads with whatever starNum the
     * share path left.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://分享回来显示弹窗
                    if (!isOnresume) {
                        mHandler.sendEmptyMessageDelayed(1, 200);
                    } else {
                        ToastNewUtils.getInstance(DrawLanActivity.this).showGreenPicLanToast(getResources().getString(R.string.txt_share_success), R.mipmap.icon_good);
                        starNum = 3;
                    }
                    Log.e("asldfkjklss", "=========starNum=====" + starNum);
                    uploadDrawing();
                    break;
                case 2://已经展示提交页面 上传分数
                    Log.e("asldfkjklss", "=========starNum=====" + starNum);
                    uploadDrawing();
                    break;
            }
        }
    };

    private void saveBitmap(Bitmap finalBitmap, String name) {
        try {
            // Only the last folder level is created by mkdir. Any exception on the way shows a
            // failure toast instead of the success toast, and no media scan happens.
            String DCIM = Environment.getExternalStorageDirectory() + "/namecard/";
            File file_dir = new File(DCIM);   //创建文件夹
            if (!file_dir.exists()) {
                file_dir.mkdir();
            }
            // try-with-resources closes the stream even if compress throws; quality 100 is the
            // highest JPEG setting.
            try (FileOutputStream fOut = new FileOutputStream(DCIM + name + ".jpg")) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            }

            ToastNewUtils.getInstance(DrawLanActivity.this).showGreenPicLanToast(getResources().getString(R.string.txt_save_success), R.mipmap.icon_good);

            // The media scan broadcast makes the new file visible to gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(DCIM + name + ".jpg")));
            sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
            ToastNewUtils.getInstance(DrawLanActivity.this).showRedTextLanToast(getResources().getString(R.string.txt_save_failed));
        }
    }

    //获取圆角弧度
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        try {
            // The output has the same size as the input and starts fully transparent.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));

            float roundPx = SizeUtil.dp2px(this, 10);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.RED);
            // Only the alpha of this red rounded rectangle matters; its color never reaches the
            // result.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps source pixels only where the destination is already opaque, so the
            // picture shows inside the rounded rectangle and the corners stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);

            return output;
        } catch (Exception e) {
            // On any exception the unrounded input is returned, so saving still goes ahead.
            return bitmap;
        }
    }

    private String targerImgUrl = "";

    //获取笔画数据
    private void getListDataStroke() {
        Map<String, String> map = new HashMap<>();
        // sceneId is the only request parameter; it comes from the intent and may be null.
        map.put("sceneId", sceneId);

        ApiEngine.getInstance().getListDataStroke(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DrawDataBean>(this, true) {
                    @Override
                    public void onSuccess(DrawDataBean result) {
                        setDataView(result);
                    }

                    @Override
                    public void onError(String errorMessage, String errorCode) {
                        // Only code "-105" shows the network dialog; other errors leave the screen
                        // without line art and drawId empty.
                        if (errorCode.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }

                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void setDataView(DrawDataBean result) {
        // drawId is later sent as strokeId, and targerImgUrl is passed to the share dialog.
        drawId = result.getId();

        targerImgUrl = result.getColoring_sample_img();
        // Glide is bound to the application context, so this load follows the app lifecycle rather
        // than this activity's.
        Glide.with(BaseApplication.getContext()).load(targerImgUrl).into(im_target_pic);

        //绘图区域填充线稿
        new Thread(new Runnable() {
            @Override
            public void run() {
                Drawable draw = loadImageFromNetwork(result.getColoring_scene_img());
                runOnUiThread(new Runnable() {
                    public void run() {
                        // A failed download leaves a null background; addNewDrawing is still
                        // called.
                        paintView.setBackground(draw);
                        paintView.addNewDrawing();
                    }
                });

            }
        }).start();
    }

    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        // try-with-resources closes the stream. An IOException leaves the result null, and
        // createFromStream can also return null for data it cannot decode.
        try (InputStream stream = new URL(imageUrl).openStream()) {
            drawable = Drawable.createFromStream(stream, "image.jpg");
        } catch (IOException e) {
            Log.d("test", e.getMessage());
        }

        if (drawable == null) {
            Log.d("test", "null drawable");
        } else {
            Log.d("test", "not null drawable");
        }

        return drawable;
    }

    private Bitmap mShartBitmap;


    /**
     * @descrption 上传结果截屏
     */
    private void uploadDrawing() {
        // Does nothing before saveShare has filled mShartBitmap.
        if (mShartBitmap == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mShartBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        // The JPEG bytes at quality 100 go out as the multipart field "file", named by the current
        // time in milliseconds.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
        String fileName = System.currentTimeMillis() + ".jpg";
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", fileName, requestFile);

        ApiEngine.getInstance().uploadOneFile(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogUtil.dismissProgressDialog();
                        // Only an error whose message is exactly "timeout" shows the network
                        // dialog.
                        if ("timeout".equals(e.getMessage())) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onNext(UploadBean uploadBean) {
                        LoadingDialogUtil.dismissProgressDialog();
                        // Only an error field of "0" leads on to submitStrokeResult; any other
                        // reply ends the chain without a message.
                        if (uploadBean != null && uploadBean.getError().equals("0")) {
                            submitStrokeResult(uploadBean.getUrl());
                        }
                    }
                });
    }

    private void submitStrokeResult(String imgUrl) {
        Gson gson = new Gson();
        SubmitDrawBean mLogicalBean = new SubmitDrawBean();
        mLogicalBean.setUserId(dataBean.getUser_id());
        mLogicalBean.setStarNum(starNum + "");
        mLogicalBean.setImgUrl(imgUrl);
        // The game's own suffix is appended to the training name from the intent.
        mLogicalBean.setTrain_name(train_name + "-画一画");

        mLogicalBean.setTrainModel(train_model);
        mLogicalBean.setSceneId(sceneId);
        mLogicalBean.setStrokeId(drawId);

        boolean isShowProgressDialog = true;
        // Model "3" shows its own landscape loading dialog instead of BaseObserver's and adds the
        // work task id to the request.
        if (train_model.equals("3")) {
            isShowProgressDialog = false;
            LoadingDialogLanUtil.showMessageProgressDialog(DrawLanActivity.this, "作业提交中...");
            mLogicalBean.setWork_id(work_task_id);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(mLogicalBean));

        ApiEngine.getInstance().submitStroke(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SubmitLogicalBean>(this, isShowProgressDialog) {
                    @Override
                    public void onSuccess(SubmitLogicalBean mSubmitLogicalBean) {
                        LoadingDialogUtil.dismissProgressDialog();
                        // Model "0" opens the result screen and model "3" closes after a toast;
                        // for any other model the screen stays open.
                        if (train_model.equals("0")) {
                            goFinish(mSubmitLogicalBean.getReport_train_id());
                        } else if (train_model.equals("3")) {
                            ToastNewUtils.getInstance(DrawLanActivity.this).showGreenPicVerToast(DrawLanActivity.this.getResources().getString(R.string.txt_work_submit_success), R.mipmap.icon_good);
                            finish();
                        }
                    }

                    @Override
                    public void onError(String errorMessage, String errorCode) {
                        LoadingDialogUtil.dismissProgressDialog();
                        if (errorCode.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void goFinish(String report_train_id) {
        // Forwards the launch extras plus the report id from the server, then closes the game so
        // back does not return to it.
        Intent intent = new Intent(DrawLanActivity.this, DrawFinishLanActivity.class);
        intent.putExtra("sceneId", sceneId);
        intent.putExtra("train_name", train_name);
        intent.putExtra("train_model", train_model);
        intent.putExtra("report_train_id", report_train_id);
        intent.putExtra("work_task_id", work_task_id);
        startActivity(intent);
        finish();
    }

    @Override
    public float getSizeInDp() {
        // Design size for AutoSize, the same 375 that getResources passes in.
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        // false makes AutoSize adapt to screen height, the short side in landscape.
        return false;
    }
}
