/*
 * Runs a five-piece drag puzzle on a full-screen landscape screen. On create it reads the stored
 * user, asks the server for the scene's puzzle, and loads each unlocked piece image; only when all
 * five load does it attach drag handling and show either the board or the finished view. Each
 * correct drop raises successTimes, and the fifth reports completion to the server, whose success
 * reply shows the finished view and a star dialog. While resumed, a one-second handler loop can
 * play a pointer hint from the first piece to its slot. Save and share work on a bitmap supplied
 * by the share dialog.
 */
package com.example.eastsound.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.example.eastsound.util.voiceclick.VoiceManager;
import com.example.eastsound.widget.PuzzleDragDeleteView;
import com.example.eastsound.widget.SizeUtil;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * CustomAdapt is answered by getSizeInDp and isBaseOnWidth, so screen scaling uses a 375 dp design
 * size measured along the height, not the width.
 */
public class BoxPuzzleActivity extends BaseCancelActivity implements CustomAdapt, View.OnClickListener {
    private ImageView im_back;
    private TextView tv_empty_content;
    private RoundedImageView im_card_pic;
    private ImageView im_card_pic_big;
    private RelativeLayout rl_train;

    /**
     * Target slots, one per piece. Each shows its undo icon until the matching piece is dropped on
     * it, then its do icon.
     */
    private ImageView im_puzzle_undo_1;
    private ImageView im_puzzle_undo_2;
    private ImageView im_puzzle_undo_3;
    private ImageView im_puzzle_undo_4;
    private ImageView im_puzzle_undo_5;

    /**
     * Draggable piece views, filled from the server images. Piece N pairs with im_puzzle_undo_N in
     * setDragViewAll.
     */
    private ImageView im_puzzle1;
    private ImageView im_puzzle2;
    private ImageView im_puzzle3;
    private ImageView im_puzzle4;
    private ImageView im_puzzle5;

    private TextView tv_play_again;
    private TextView tv_save_share;
    private RelativeLayout rl_finish_train;

    private String sceneId;
    private String train_model;
    private String work_task_id;
    private ImageView im_poiter;
    /**
     * Time in milliseconds when the last hint was tried or ended. The hint loop compares it with
     * the current time, so the starting 0 lets the first check after resume pass.
     */
    private long lastMoveTime=0;
    /**
     * Seconds between hints. mRunnable multiplies it by 1000, so the value 5 means 5000 ms.
     */
    private int showAnimTime=5;
    /**
     * Set only from a successful puzzle reply. Both update requests send it, so they carry an
     * empty id if the puzzle never loaded.
     */
    private String puzzleId="";

    /**
     * URL of the list entry with puzzle number 0, the whole picture. It feeds the two preview
     * views and the share dialog.
     */
    private String sceneImg="";

    /**
     * Stays null when no user JSON is stored. getStarData and showBigPicShareDialog then return
     * without doing anything.
     */
    private LoginUserBean dataBean;

    /**
     * Set by a successful share callback. onResume reads it and clears it, so the success toast
     * appears once when the user comes back to this screen.
     */
    private boolean isSharedSucced=false;
    /**
     * Share callbacks. Success only sets a flag; failure and cancel show a red toast at once.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param share_media 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        /**
         * @param share_media 平台名称
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            isSharedSucced=true;
        }

        /**
         * @param share_media 平台名称
         * @param throwable   错误原因
         * @descrption 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastNewUtils.getInstance(BoxPuzzleActivity.this).showRedTextLanToast(getResources().getString(R.string.txt_share_fail));
        }

        /**
         * @param share_media 平台名称
         * @descrption 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastNewUtils.getInstance(BoxPuzzleActivity.this).showRedTextLanToast(getResources().getString(R.string.txt_share_cancel));
        }
    };

    /**
     * Correct drops since the last setDragViewAll reset. Only the exact value 5 sends the
     * completion request.
     */
    private int successTimes=0;
    /**
     * True only between onResume and onPause. showAnim does nothing while it is false.
     */
    private boolean canShowAnim=false;
    /**
     * Blocks the pointer hint while true. Only the unfinished branch of setDataView clears it; any
     * correct drop sets it again.
     */
    private boolean isFuzzleFinished=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen window flag is added before the layout is set.
        cancelView();
        setContentView(R.layout.activity_box_puzzle);
        initView();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void cancelView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        im_back=findViewById(R.id.im_back);
        im_back.setOnClickListener(this);
        tv_empty_content=findViewById(R.id.tv_empty_content);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/happy_font.ttf");
        tv_empty_content.setTypeface(typeFace);
        im_card_pic=findViewById(R.id.im_card_pic);
        rl_train=findViewById(R.id.rl_train);
        im_puzzle_undo_1=findViewById(R.id.im_puzzle_undo_1);
        im_puzzle_undo_2=findViewById(R.id.im_puzzle_undo_2);
        im_puzzle_undo_3=findViewById(R.id.im_puzzle_undo_3);
        im_puzzle_undo_4=findViewById(R.id.im_puzzle_undo_4);
        im_puzzle_undo_5=findViewById(R.id.im_puzzle_undo_5);

        im_puzzle1=findViewById(R.id.im_puzzle1);
        im_puzzle2=findViewById(R.id.im_puzzle2);
        im_puzzle3=findViewById(R.id.im_puzzle3);
        im_puzzle4=findViewById(R.id.im_puzzle4);
        im_puzzle5=findViewById(R.id.im_puzzle5);
        im_card_pic_big=findViewById(R.id.im_card_pic_big);

        tv_play_again=findViewById(R.id.tv_play_again);
        tv_play_again.setOnClickListener(this);
        tv_save_share=findViewById(R.id.tv_save_share);
        tv_save_share.setOnClickListener(this);
        rl_finish_train=findViewById(R.id.rl_finish_train);
        im_poiter=findViewById(R.id.im_poiter);
        // train_model is compared with "3" in getStarData to decide whether work_task_id goes into
        // the request.
        sceneId=getIntent().getStringExtra("sceneId");
        train_model=getIntent().getStringExtra("train_model");
        work_task_id=getIntent().getStringExtra("work_task_id");

        // The stored user is saved JSON. An empty string leaves dataBean null, so no puzzle
        // request is made.
        String storeUserStr=SharedPreferencesUtil.getInstance().getString("user");
        if(!TextUtils.isEmpty(storeUserStr)) {
            dataBean = new Gson().fromJson(storeUserStr, LoginUserBean.class);
        }

        getStarData();
    }

    /**
     *获取拼图数据
     */
    private void getStarData() {
        // Without a user nothing is fetched, and the screen keeps the layout's initial state.
        if (dataBean == null) return;
        DiscoverySubmitBean bean = new DiscoverySubmitBean();
        bean.setUserId(dataBean.getUser_id());
        bean.setSceneId(sceneId);
        bean.setTrainModel(train_model);
        // Only train model "3" adds the work id to the request body.
        if(train_model.equals("3")) {
            bean.setWork_id(work_task_id);
        }

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(bean));

        // The request runs on the io scheduler and its callbacks are delivered on the main thread,
        // so the observer can touch views directly.
        ApiEngine.getInstance().getGamePuzzle(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GamePuzzleBean>(BoxPuzzleActivity.this, true) {
                    @Override
                    public void onSuccess(GamePuzzleBean bean) {
                        // A reply with no id is ignored, which leaves the board unloaded.
                        if(bean!=null&&bean.getId()!=null){
                            setDataView(bean);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Only error code -105 opens the network error dialog, on whatever
                        // activity is current. Other errors are dropped silently.
                        if(code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }
                });

    }


    /**
     *设置拼图ImageView的图片
     */
    private void setDataView(GamePuzzleBean bean) {
        // puzzleId must be set before updatePuzzleIsNewPuzzle, because that request reads it.
        puzzleId=bean.getId();
        updatePuzzleIsNewPuzzle();
        // Counts pieces whose image load was started. A piece counts only when its entry (1 to 5)
        // is present and the matching getPuzzleN() is at least 1. For example, if getPuzzle3() is
        // 0, only four pieces load and the board is never armed.
        int puzzleLoaded=0;
        for(GamePuzzleBean.PuzzleBean im :bean.getListPuzzle()){
            // Entry 0 is the full scene picture, not a piece.
            if(im.getPuzzle_number()==0){
                sceneImg=im.getPuzzle_img();
            }
            else if(im.getPuzzle_number()==1){
                if(bean.getPuzzle1()>=1) {
                    Glide.with(this)
                            .load(im.getPuzzle_img())
                            .asBitmap()
                            .into(im_puzzle1);
                    puzzleLoaded++;
                }
            }
            else if(im.getPuzzle_number()==2){
                if(bean.getPuzzle2()>=1) {
                    Glide.with(this)
                            .load(im.getPuzzle_img())
                            .asBitmap()
                            .into(im_puzzle2);
                    puzzleLoaded++;
                }
            }
            else if(im.getPuzzle_number()==3){
                if(bean.getPuzzle3()>=1) {
                    Glide.with(this)
                            .load(im.getPuzzle_img())
                            .asBitmap()
                            .into(im_puzzle3);
                    puzzleLoaded++;
                }
            }
            else if(im.getPuzzle_number()==4){
                if(bean.getPuzzle4()>=1) {
                    Glide.with(this)
                            .load(im.getPuzzle_img())
                            .asBitmap()
                            .into(im_puzzle4);
                    puzzleLoaded++;
                }
            }
            else if(im.getPuzzle_number()==5){
                if(bean.getPuzzle5()>=1) {
                    Glide.with(this)
                            .load(im.getPuzzle_img())
                            .asBitmap()
                            .into(im_puzzle5);
                    puzzleLoaded++;
                }
            }
        }

        // Defaults to true so the hint stays off when fewer than five pieces load.
        isFuzzleFinished=true;
        // All five pieces are required before the scene images load and dragging is attached.
        if(puzzleLoaded>=5){
            Glide.with(this)
                    .load(sceneImg)
                    .asBitmap()
                    .into(im_card_pic);
            Glide.with(this)
                    .load(sceneImg)
                    .asBitmap()
                    .into(im_card_pic_big);
            // Drag handling is attached before the finished check, so it is attached on finished
            // puzzles too.
            setDragViewAll();
            // A server is_fulfil value of 1 means the puzzle was already solved, so the finished
            // view is shown.
            if(bean.getIs_fulfil()==1){
                rl_train.setVisibility(View.GONE);
                rl_finish_train.setVisibility(View.VISIBLE);
                isFuzzleFinished=true;
            }
            else{
                // Clearing the flag lets the hint loop run. Pieces are reshown and slots reset, as
                // in playAgain.
                isFuzzleFinished=false;
                rl_train.setVisibility(View.VISIBLE);
                rl_finish_train.setVisibility(View.GONE);
                im_puzzle1.setVisibility(View.VISIBLE);
                im_puzzle2.setVisibility(View.VISIBLE);
                im_puzzle3.setVisibility(View.VISIBLE);
                im_puzzle4.setVisibility(View.VISIBLE);
                im_puzzle5.setVisibility(View.VISIBLE);
                im_puzzle_undo_1.setImageResource(R.mipmap.icon_puzzle_undo_1);
                im_puzzle_undo_2.setImageResource(R.mipmap.icon_puzzle_undo_2);
                im_puzzle_undo_3.setImageResource(R.mipmap.icon_puzzle_undo_3);
                im_puzzle_undo_4.setImageResource(R.mipmap.icon_puzzle_undo_4);
                im_puzzle_undo_5.setImageResource(R.mipmap.icon_puzzle_undo_5);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.im_back:
                finish();
                break;
            // The board is not reset here. Reporting state "0" comes first, and playAgain runs
            // only after the server accepts it.
            case R.id.tv_play_again: //再玩一局
                upDatePuzzleState("0"); //0未完成 1完成

                break;
            case R.id.tv_save_share: //保存分享
                saveShare();

                break;
        }

    }

    private void saveShare() {
        // Passes the scene URL, which is empty if the puzzle never loaded.
        showBigPicShareDialog(this,sceneImg);
    }

    /**
     * 分享图片
     * */
    private void goShare(SHARE_MEDIA shareType, Bitmap bitmap) {
        // The bitmap is wrapped as share media and sent to the chosen platform. The result arrives
        // in umShareListener.
        UMImage imagelocal = new UMImage(this, bitmap);
        new ShareAction(this)
                .setPlatform(shareType)//传入平台
                .withMedia(imagelocal)
                .setCallback(umShareListener)//回调监听器
                .share();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named picName.jpg in the namecard folder on external
     * storage. A file with the same name is overwritten.
     */
    private void saveBitmap(Bitmap mBitmap,final String picName) {
        try {
            // mkdir creates only the last folder. Any failure in this block is logged and shown as
            // a failure toast.
            String path = Environment.getExternalStorageDirectory() + "/namecard/";
            File filePath = new File(path);
            if (!filePath.exists()) {
                filePath.mkdir();
            }
            // try-with-resources closes the stream even if compress throws. The outer catch then
            // shows the failure toast.
            try (FileOutputStream fos = new FileOutputStream(path + picName + ".jpg")) {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
            ToastNewUtils.getInstance(BoxPuzzleActivity.this).showGreenPicLanToast(getResources().getString(R.string.txt_save_success),R.mipmap.icon_good);
            //发广播通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan broadcast points the media scanner at the new file so gallery apps can list
            // it.
            Uri uri = Uri.fromFile(new File(path + picName + ".jpg"));
            intent.setData(uri);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastNewUtils.getInstance(BoxPuzzleActivity.this).showRedTextLanToast(getResources().getString(R.string.txt_save_failed));
        }
    }


    /**
     * Restores the unsolved board: pieces visible, slots back to undo icons, drag handling
     * reattached with the counter reset. It runs only after the server accepts state "0".
     */
    private void playAgain() {
        rl_train.setVisibility(View.VISIBLE);
        rl_finish_train.setVisibility(View.GONE);
        im_puzzle1.setVisibility(View.VISIBLE);
        im_puzzle2.setVisibility(View.VISIBLE);
        im_puzzle3.setVisibility(View.VISIBLE);
        im_puzzle4.setVisibility(View.VISIBLE);
        im_puzzle5.setVisibility(View.VISIBLE);
        im_puzzle_undo_1.setImageResource(R.mipmap.icon_puzzle_undo_1);
        im_puzzle_undo_2.setImageResource(R.mipmap.icon_puzzle_undo_2);
        im_puzzle_undo_3.setImageResource(R.mipmap.icon_puzzle_undo_3);
        im_puzzle_undo_4.setImageResource(R.mipmap.icon_puzzle_undo_4);
        im_puzzle_undo_5.setImageResource(R.mipmap.icon_puzzle_undo_5);

        setDragViewAll();
    }

    /**
     * successTimes is reset before reattaching, so every round needs five fresh drops.
     */
    private void setDragViewAll(){
        successTimes=0;
        setDragView(im_puzzle1,im_puzzle_undo_1, R.mipmap.icon_puzzle_do_1);
        setDragView(im_puzzle2,im_puzzle_undo_2, R.mipmap.icon_puzzle_do_2);
        setDragView(im_puzzle3,im_puzzle_undo_3, R.mipmap.icon_puzzle_do_3);
        setDragView(im_puzzle4,im_puzzle_undo_4, R.mipmap.icon_puzzle_do_4);
        setDragView(im_puzzle5,im_puzzle_undo_5, R.mipmap.icon_puzzle_do_5);
    }

    /**
     * Links a piece to its slot through PuzzleDragDeleteView. When onDelete fires, it shows the
     * slot's done icon, counts the drop, and on the fifth one reports completion.
     */
    private void setDragView(final ImageView view, final ImageView targeView, final int picResourse) {
        PuzzleDragDeleteView.attach(view, targeView,new PuzzleDragDeleteView.Callback() {
            @Override
            public void onDelete() {
                targeView.setImageResource(picResourse);
                successTimes++;
                isFuzzleFinished=true;
                // Uses == rather than >=, so the request goes out once per round, when the count
                // reaches exactly 5.
                if(successTimes==5){
                    upDatePuzzleState("1"); //0未完成 1完成
                }
            }

            @Override
            public void onMove() {
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Shows a non-cancellable, transparent full-screen dialog in which im_light_ovil turns 540
     * degrees (one and a half turns) over 4000 ms while an asset sound plays. The dialog closes
     * when the rotation ends, and closing it early cancels the rotation.
     */
    private void showStarAnimDialog(final Context context){
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FullScreenDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_star_anim, null);
        ImageView im_light_ovil = (ImageView) view.findViewById(R.id.im_light_ovil);
        final AlertDialog mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
        final ObjectAnimator animator = ObjectAnimator.ofFloat(im_light_ovil, "rotation", 0, 540);
        animator.setDuration(4000);
        animator.start();
        AssetFileDescriptor fd = null;
        try {
            // If the sound asset cannot be opened, the exception is printed and only the animation
            // runs.
            fd = getAssets().openFd("music_good_one.mp3");
            VoiceManager.instance().play(fd, "music_good_one");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The listener is added after start() but before any frame runs, so onAnimationEnd still
        // arrives and dismisses the dialog.
        animator.addListener(new Animator.AnimatorListener() {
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
        // The content is set on the window after show(), so the star layout fills the dialog at
        // MATCH_PARENT size instead of the builder's default content.
        mAlertDialog.getWindow().setContentView(view, lp);
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
            }
        });
    }

    public void showBigPicShareDialog(Activity activity, String imgString){
        // The phone number passed to the dialog is getPhone(), or getMobile() when the phone is
        // empty. No user means no dialog.
        if (dataBean == null) return;
        DialogUtils.showBigPicShareDialog(activity, imgString, TextUtils.isEmpty(dataBean.getPhone())?dataBean.getMobile():dataBean.getPhone(), new DialogUtils.ActionShareCallback() {
            @Override
            public void onSaveClick(Bitmap bitmap) {
                // The current time in milliseconds is the file name, so each save usually gets a
                // new file.
                saveBitmap(bitmap,System.currentTimeMillis()+"");
            }

            @Override
            public void onWeixinClick(Bitmap bitmap) {
                goShare(SHARE_MEDIA.WEIXIN,bitmap);
            }

            @Override
            public void onCricleClick(Bitmap bitmap) {
                goShare(SHARE_MEDIA.WEIXIN_CIRCLE,bitmap);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }
    /**
     * Sends is_fulfil ("0" not finished, "1" finished) with puzzleId. The UI changes only in
     * onSuccess: "0" resets the board, and "1" shows the finished view and the star dialog. Any
     * other value changes nothing.
     */
    private void upDatePuzzleState(final String is_fulfil) {
        Map<String, String> map = new HashMap<>();
        map.put("is_fulfil",is_fulfil); //0未完成 1完成
        map.put("puzzleId", puzzleId);
        ApiEngine.getInstance().updateGamePuzzle(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(BoxPuzzleActivity.this, true) {
                    @Override
                    public void onSuccess(Object bean) {
                        if(is_fulfil.equals("0")) { //0未完成 1完成
                            playAgain();
                        }
                        else if(is_fulfil.equals("1")){ //0未完成 1完成
                            rl_train.setVisibility(View.GONE);
                            rl_finish_train.setVisibility(View.VISIBLE);
                            showStarAnimDialog(BoxPuzzleActivity.this);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(String msg, String code) {
                        if(code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                });
    }

    /**
     * Marks the loaded puzzle with is_new_puzzle "1" on every successful load. The reply is
     * ignored; only error -105 is surfaced.
     */
    private void updatePuzzleIsNewPuzzle(){
        Map<String, String> map = new HashMap<>();
        map.put("is_new_puzzle","1");
        map.put("puzzleId", puzzleId);
        ApiEngine.getInstance().updatePuzzleIsNewPuzzle(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(BoxPuzzleActivity.this, true) {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onError(String msg, String code) {
                        if(code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }
                });
    }

    /**
     * Created in a field initializer on the main thread, so it posts to the main looper and the
     * runnable can touch views.
     */
    private Handler mHandler=new Handler();
    /**
     * Reposts itself every 1000 ms until onPause removes it. Each tick shows a hint once more than
     * showAnimTime seconds have passed since lastMoveTime.
     */
    private Runnable mRunnable=new Runnable(){
        @Override
        public void run(){
            if(System.currentTimeMillis()-lastMoveTime>showAnimTime*1000){
                showAnim();
                lastMoveTime=System.currentTimeMillis();
            }
            mHandler.postDelayed(mRunnable, 1*1000);//每秒执行一次runnable
        }
    };

    /**
     * Hint path from im_puzzle1 to im_puzzle_undo_1, taken in screen coordinates. It runs only
     * while resumed and while isFuzzleFinished is false.
     */
    private void showAnim(){
        if(!canShowAnim||isFuzzleFinished){
            return;
        }
        lastMoveTime=System.currentTimeMillis();
        int[] location = new int[2];
        im_puzzle1.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
        float originalX=location[0];
        float originalY=location[1];

        int[] toLocation = new int[2];
        im_puzzle_undo_1.getLocationOnScreen(toLocation);//获取在整个屏幕内的绝对坐标
        float toX=toLocation[0];
        float toY=toLocation[1];
        // The same 42 dp offset is added to both X and Y of both points. For example, at density 2
        // it is 84 px, so a piece at (100, 200) gives a start of (184, 284).
        int gapX=SizeUtil.dp2px(BoxPuzzleActivity.this, 42);
        showAlphaAnim(originalX+gapX,toX+gapX,originalY+gapX,toY+gapX);
    }

    /**
     * First of three chained steps: jump, blink, move. The pointer is hidden, moved from
     * translation 0 to the start point in 10 ms, then shown again before the blink begins.
     */
    private void showAlphaAnim(final float originalX, final float targetX, final float originalY, final float targetY){
        im_poiter.setVisibility(View.INVISIBLE);
        ObjectAnimator moveOutAnimX = new ObjectAnimator();
        moveOutAnimX = ObjectAnimator.ofFloat(im_poiter, "translationX", 0f, originalX);
        ObjectAnimator moveOutAnimY = new ObjectAnimator();
        moveOutAnimY = ObjectAnimator.ofFloat(im_poiter, "translationY", 0f, originalY);

        AnimatorSet mAnimatorSet=new AnimatorSet();
        mAnimatorSet.playTogether(moveOutAnimX, moveOutAnimY);
        mAnimatorSet.setDuration(10);
        mAnimatorSet.start();

        // The listener is attached after start(), but the 10 ms set only ends on a later frame, so
        // onAnimationEnd still fires and continues the chain.
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                im_poiter.setVisibility(View.VISIBLE);
                showpoiterAlphaAnim( originalX,  targetX,  originalY,  targetY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    private void showpoiterAlphaAnim(final float originalX, final float targetX, final float originalY, final float targetY){
        // The alpha keyframes 0.2, 1, 0.2, 1 make two blinks over 1500 ms before the move starts.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(im_poiter, "alpha", 0.2f, 1f,0.2f,1f);
        animator.setDuration(1500);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                translateAnim( originalX,  targetX,  originalY,  targetY);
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
     * Moves the pointer from the start point to the slot over 2000 ms. It then hides the pointer
     * and restarts lastMoveTime, so the next hint comes at least 5 seconds after this one ends,
     * not after it began.
     */
    private void translateAnim(final float originalX, final float targetX, final float originalY, final float targetY){
        ObjectAnimator moveOutAnimX = new ObjectAnimator();
        moveOutAnimX = ObjectAnimator.ofFloat(im_poiter, "translationX", originalX, targetX);
        ObjectAnimator moveOutAnimY = new ObjectAnimator();
        moveOutAnimY = ObjectAnimator.ofFloat(im_poiter, "translationY", originalY, targetY);
        AnimatorSet mAnimatorSet=new AnimatorSet();
        mAnimatorSet.playTogether(moveOutAnimX, moveOutAnimY);
        mAnimatorSet.setDuration(2000);
        mAnimatorSet.start();

        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                im_poiter.setVisibility(View.GONE);
                lastMoveTime=System.currentTimeMillis();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    @Override
    public Resources getResources() {
        // Density is converted on every call for a 375 design size along the height (false),
        // matching getSizeInDp and isBaseOnWidth.
        AutoSizeCompat.autoConvertDensity(super.getResources(), 375f, false);
        return super.getResources();
    }

    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }


    @Override
    protected void onResume() {
        // Landscape is requested before super.onResume if the screen is not already landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onResume();
        // Restarts the hint loop, allows hints, and shows the share success toast once if a share
        // finished while the app was away.
        mHandler.postDelayed(mRunnable, 1*1000);
        canShowAnim=true;
        if(isSharedSucced){
            ToastNewUtils.getInstance(BoxPuzzleActivity.this).showGreenPicLanToast(getResources().getString(R.string.txt_share_success),R.mipmap.icon_good);
        }
        isSharedSucced=false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the loop and blocks hints, so no pointer animation is queued while paused.
        mHandler.removeCallbacks(mRunnable);
        canShowAnim=false;
    }

}
