/*
 * Shows one drawing-practice record, fetched by the report id passed in the launching intent, and
 * lets the user save their own picture or share a composed card. The layout holds a portrait and a
 * landscape copy of every view. The fetched data fills both copies, and orientation changes only
 * toggle which copy is visible. The share dialogs snapshot their centre panel into a bitmap, which
 * goes either to saveBitmap or to the share library through goShare. The share result is kept in
 * isSharedSucced and shown as a toast on the next onResume. mAlertDialog holds whichever share
 * dialog was built last, so a rotation can replace an open dialog with its counterpart.
 */
package com.example.eastsound.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.StrokeDetailBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.QRCodeUtil;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.example.eastsound.widget.SizeUtil;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every control exists twice, once in include_ver and once in include_lan, and click handling uses
 * the view ids to tell the copies apart.
 */
public class DrawRecordActivity extends BaseCancelActivity implements View.OnClickListener, CancelAdapt {

    /**
     * Containers for the portrait and landscape copies; exactly one of them is set visible by
     * onCreate and onConfigurationChanged.
     */
    private View include_ver, include_lan;

    private RelativeLayout rl_back, rl_back_lan;
    private TextView tv_title, tv_title_lan;
    private TextView tv_right, tv_right_lan;
    private ImageView im_download, im_download_lan;

    private TextView tv_date, tv_date_lan;
    private TextView tv_train_name, tv_train_name_lan;
    private ImageView im_pic, im_pic_lan, im_my_pic, im_my_pic_lan;

    /**
     * Empty until setDataView runs; the share dialogs load from these, so opening one before the
     * fetch returns loads empty URLs.
     */
    private String targetImgUrl = "";
    private String myImgUrl = "";

    /**
     * Sent as "reportId" in the detail request.
     */
    private String report_train_id;

    /**
     * Logged-in user parsed from shared preferences; its phone or mobile number goes into the
     * shared QR code.
     */
    private LoginUserBean dataBean;

    /**
     * Read from the intent, but no method here reads it afterwards.
     */
    private String train_model;

    /**
     * Reads the intent extras and stored user, binds the views and starts the fetch (through
     * initView), then shows the copy that matches the orientation at creation. Landscape also
     * turns the window fullscreen, and portrait clears that flag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_record);

        report_train_id = getIntent().getStringExtra("report_train_id");
        train_model = getIntent().getStringExtra("train_model");

        // dataBean stays null when no "user" entry is stored. Both share dialogs read it and do not
        // open without it.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("user"))) {
            dataBean = new Gson().fromJson(SharedPreferencesUtil.getInstance().getString("user"), LoginUserBean.class);
        }

        initView();

        int mOrientation = getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (include_ver != null && include_lan != null) {
                include_ver.setVisibility(View.GONE);
                include_lan.setVisibility(View.VISIBLE);

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (include_ver != null && include_lan != null) {
                include_lan.setVisibility(View.GONE);
                include_ver.setVisibility(View.VISIBLE);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Repeats the visibility and fullscreen switch from onCreate for the new orientation. If a
     * share dialog is open, it is dismissed and rebuilt in the style that fits the new
     * orientation. Each show method overwrites mAlertDialog, so later rotations act on the rebuilt
     * dialog.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (include_ver != null && include_lan != null) {
                include_ver.setVisibility(View.GONE);
                include_lan.setVisibility(View.VISIBLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // Landscape is entered here, so the open dialog is replaced by the landscape share
            // dialog.
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();

                showShareLanDialog(DrawRecordActivity.this);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (include_ver != null && include_lan != null) {
                include_lan.setVisibility(View.GONE);
                include_ver.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();

                showShareVerDialog(DrawRecordActivity.this);
            }
        }
    }

    /**
     * Runs when the user comes back, for example from the share target app. At that point the
     * share callback may already have set isSharedSucced.
     */
    @Override
    protected void onResume() {
        // Lets the device sensor choose the orientation each time the screen resumes, so the user
        // can rotate between the two layouts.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onResume();

        // The success toast is shown here rather than in onResult, and it uses the variant that
        // fits the current orientation.
        if (isSharedSucced) {
            int mOrientation = getResources().getConfiguration().orientation;

            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                ToastNewUtils.getInstance(DrawRecordActivity.this).showGreenPicLanToast(getResources().getString(R.string.txt_share_success), R.mipmap.icon_good);
            } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                ToastNewUtils.getInstance(DrawRecordActivity.this).showGreenPicVerToast(getResources().getString(R.string.txt_share_success), R.mipmap.icon_good);
            }
        }

        // Cleared after every resume, so one successful share produces at most one toast.
        isSharedSucced = false;

    }

    //初始化控件
    private void initView() {
        // Binds both layout copies and sets the same title and share label on each. The fetch is
        // started last, once every view that setDataView writes to has been found.
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("记录详情");
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("分享");
        tv_right.setOnClickListener(this);
        im_download = findViewById(R.id.im_download);
        im_download.setOnClickListener(this);

        include_ver = findViewById(R.id.include_ver);
        tv_date = findViewById(R.id.tv_date);
        tv_train_name = findViewById(R.id.tv_train_name);
        im_pic = findViewById(R.id.im_pic);
        im_my_pic = findViewById(R.id.im_my_pic);

        rl_back_lan = findViewById(R.id.rl_back_lan);
        rl_back_lan.setOnClickListener(this);
        tv_title_lan = findViewById(R.id.tv_title_lan);
        tv_title_lan.setText("记录详情");
        tv_right_lan = findViewById(R.id.tv_right_lan);
        tv_right_lan.setText("分享");
        tv_right_lan.setOnClickListener(this);

        include_lan = findViewById(R.id.include_lan);
        im_download_lan = findViewById(R.id.im_download_lan);
        im_download_lan.setOnClickListener(this);

        tv_date_lan = findViewById(R.id.tv_date_lan);
        tv_train_name_lan = findViewById(R.id.tv_train_name_lan);
        im_pic_lan = findViewById(R.id.im_pic_lan);
        im_my_pic_lan = findViewById(R.id.im_my_pic_lan);

        getStrokeDetail();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Each orientation's share button opens the dialog built for that orientation. Both back
        // buttons and both download buttons behave the same way.
        switch (v.getId()) {
            case R.id.rl_back:
            case R.id.rl_back_lan:
                finish();
                break;
            case R.id.tv_right:
                showShareVerDialog(DrawRecordActivity.this);
                break;
            case R.id.tv_right_lan:
                showShareLanDialog(DrawRecordActivity.this);
                break;
            case R.id.im_download:
            case R.id.im_download_lan:
                saveMypic();
                break;
        }
    }

    /**
     * Both image views get the same URL in setDataView, but only the shown layout's view is laid
     * out and filled, so the picture is read from that one. The cast relies on the asBitmap load
     * filling the view with a bitmap.
     */
    private void saveMypic() {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) (include_lan.getVisibility() == View.VISIBLE ? im_my_pic_lan : im_my_pic).getDrawable();
        // Nothing to save until the picture has loaded.
        if (bitmapDrawable == null) return;
        Bitmap bitmap = bitmapDrawable.getBitmap();

        // The current epoch milliseconds become the file name, so a save made in a different
        // millisecond does not overwrite an earlier file.
        String currTime = System.currentTimeMillis() + "";
        saveBitmap(bitmap, currTime);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 under "namecard" in external storage. mkdir
     * creates only that last folder level. Any exception is printed, shows a failure toast and
     * skips the media scan.
     */
    private void saveBitmap(Bitmap bitmap, String picName) {
        try {
            String path = Environment.getExternalStorageDirectory() + "/namecard/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            // try-with-resources closes the stream even if compress or flush throws. The outer
            // catch then reports the failure.
            try (FileOutputStream fos = new FileOutputStream(path + picName + ".jpg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }

            // The success toast matches the orientation. In any orientation other than landscape
            // or portrait, no toast is shown.
            int mOrientation = getResources().getConfiguration().orientation;

            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                ToastNewUtils.getInstance(DrawRecordActivity.this).showGreenPicLanToast(getResources().getString(R.string.txt_save_success), R.mipmap.icon_good);
            } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                ToastNewUtils.getInstance(DrawRecordActivity.this).showGreenPicVerToast(getResources().getString(R.string.txt_save_success), R.mipmap.icon_good);
            }

            // Asks the media scanner to index the new file, so it appears in gallery apps. The
            // path is rebuilt from the same parts used to write it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(path + picName + ".jpg"));
            intent.setData(uri);
            sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ToastNewUtils.getInstance(DrawRecordActivity.this).showRedTextLanToast(getResources().getString(R.string.txt_save_failed));
            } else {
                ToastNewUtils.getInstance(DrawRecordActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_save_failed));
            }
        }
    }

    // 记录数据接口
    private void getStrokeDetail() {
        // Requests the record detail on the IO scheduler and delivers it on the main thread,
        // because setDataView updates views.
        Map<String, String> map = new HashMap<>();
        map.put("reportId", report_train_id);
        ApiEngine.getInstance().getStrokeDetail(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StrokeDetailBean>(this, true) {
                    @Override
                    public void onSuccess(StrokeDetailBean detailBean) {
                        setDataView(detailBean);
                    }

                    @Override
                    public void onError(String e, String code) {
                        // Only error code "-105" gives feedback, a network error dialog on the
                        // current activity. Other errors are silent, and the views keep their
                        // layout defaults.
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
     * Writes the same values into the portrait and landscape views, so a rotation needs no reload.
     */
    private void setDataView(StrokeDetailBean detailBean) {
        // Keeps only the part before the first space. For example, a create_time of "A B" shows as
        // "A", and a value without a space is shown whole.
        if (detailBean.getCreate_time().contains(" ")) {
            String[] strings = detailBean.getCreate_time().split(" ");
            tv_date.setText(strings[0]);
            tv_date_lan.setText(strings[0]);
        } else {
            tv_date.setText(detailBean.getCreate_time());
            tv_date_lan.setText(detailBean.getCreate_time());
        }
        tv_train_name.setText(detailBean.getTrain_name());
        tv_train_name_lan.setText(detailBean.getTrain_name());

        // The sample drawing comes from coloring_sample_img, and the user's own drawing URL is
        // read from the remark field. The dialogs load these same two URLs.
        targetImgUrl = detailBean.getColoring_sample_img();
        myImgUrl = detailBean.getRemark();

        // Bitmap loads, so the image views hold a BitmapDrawable, which saveMypic relies on for
        // its cast.
        Glide.with(DrawRecordActivity.this).load(targetImgUrl).asBitmap().into(im_pic);
        Glide.with(DrawRecordActivity.this).load(targetImgUrl).asBitmap().into(im_pic_lan);

        Glide.with(DrawRecordActivity.this).load(myImgUrl).asBitmap().into(im_my_pic);
        Glide.with(DrawRecordActivity.this).load(myImgUrl).asBitmap().into(im_my_pic_lan);
    }

    /**
     * Last share dialog created by either show method. The dialogs' own listeners dismiss it
     * through this field, and onConfigurationChanged checks it.
     */
    private AlertDialog mAlertDialog;

    /**
     * Builds and shows the portrait share card. The card holds the user's picture, the sample
     * picture and a QR code for a share URL that carries the user's phone number. Its save, and
     * two share buttons, each capture the card panel as a bitmap.
     */
    public void showShareVerDialog(final Context mActivity) {
        if (dataBean == null) return;

        // A non-empty phone wins. Otherwise the mobile field is used, even if it is empty too.
        String txt_phone = "";
        if (TextUtils.isEmpty(dataBean.getPhone())) {
            txt_phone = dataBean.getMobile();
        } else {
            txt_phone = dataBean.getPhone();
        }

        final String txt_shareUrl = "https://share.example/?utm_source=usershare&utm_content=" + txt_phone;

        // MATCH_PARENT, so the dialog content fills the window in both directions.
        LinearLayout.LayoutParams parm_dialog = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity, R.style.FullScreenDialogStyle);
        View mAlertView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_draw_record, null);

        final RelativeLayout rl_center = mAlertView.findViewById(R.id.rl_center);
        final TextView tv_cancel = mAlertView.findViewById(R.id.tv_cancel);

        final ImageView im_share_pic = mAlertView.findViewById(R.id.im_share_pic);
        final ImageView im_share_target = mAlertView.findViewById(R.id.im_share_target);

        final ImageView im_qrcode = mAlertView.findViewById(R.id.im_qrcode);
        ImageView im_save = mAlertView.findViewById(R.id.im_save);
        ImageView im_weixin = mAlertView.findViewById(R.id.im_weixin);
        ImageView im_circle = mAlertView.findViewById(R.id.im_circle);

        Glide.with(DrawRecordActivity.this).load(myImgUrl).asBitmap().into(im_share_pic);
        Glide.with(DrawRecordActivity.this).load(targetImgUrl).asBitmap().into(im_share_target);

        // The share URL is encoded into a QR bitmap requested at 120 by 120 and placed on the
        // card.
        Bitmap qrBitmap = QRCodeUtil.createQRCodeBitmap(txt_shareUrl, 120, 120);
        im_qrcode.setImageBitmap(qrBitmap);

        // The back key can cancel the dialog, but a tap outside it cannot.
        mAlertDialog = mBuilder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(true);
        //显示视图
        mAlertDialog.show();
        //允许弹出输入法
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //显示的视图对象与AlertDialog里的视图对象大小相同
        mAlertDialog.getWindow().setContentView(mAlertView, parm_dialog);

        // The content is set on the window only after show(). The listeners are attached
        // afterwards to the views in that content.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        im_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renders rl_center at its current laid-out size into a new ARGB bitmap. This
                // needs the panel to be laid out with non-zero size, which holds once the dialog
                // is visible and can receive a click.
                int w = rl_center.getWidth();
                int h = rl_center.getHeight();
                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);

                rl_center.layout(0, 0, w, h);//重新布局父布局
                rl_center.draw(canvas);//遍历

                // A scale of 1.0 in both directions makes bmp2 a same-size copy of the captured
                // bitmap.
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, 1.0f);
                Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

                String currTime = System.currentTimeMillis() + "";
                // Only the saved card gets rounded corners; the share buttons send the square
                // capture.
                saveBitmap(getRoundedCornerBitmap(bmp2), currTime);

                mAlertDialog.dismiss();
            }
        });

        im_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int w = rl_center.getWidth();
                int h = rl_center.getHeight();
                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);

                rl_center.layout(0, 0, w, h);//重新布局父布局
                rl_center.draw(canvas);//遍历

                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, 1.0f);
                Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                // The share result arrives later through umShareListener. The dialog is dismissed
                // right away, without waiting for that result.
                goShare(SHARE_MEDIA.WEIXIN, bmp2);

                mAlertDialog.dismiss();
            }
        });

        im_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int w = rl_center.getWidth();
                int h = rl_center.getHeight();
                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);

                rl_center.layout(0, 0, w, h);//重新布局父布局
                rl_center.draw(canvas);//遍历

                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, 1.0f);
                Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

                // Same capture as above, sent to the WEIXIN_CIRCLE target instead of WEIXIN.
                goShare(SHARE_MEDIA.WEIXIN_CIRCLE, bmp2);

                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * Landscape counterpart of showShareVerDialog, with a different style and layout. It has a
     * close icon instead of a cancel text, and the same save and share handling.
     */
    public void showShareLanDialog(final Context mActivity) {
        if (dataBean == null) return;

        String txt_phone = "";
        if (TextUtils.isEmpty(dataBean.getPhone())) {
            txt_phone = dataBean.getMobile();
        } else {
            txt_phone = dataBean.getPhone();
        }

        final String txt_shareUrl = "https://share.example/?utm_source=usershare&utm_content=" + txt_phone;

        LinearLayout.LayoutParams parm_dialog = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Uses LanDialogStyle where the portrait dialog uses FullScreenDialogStyle.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity, R.style.LanDialogStyle);
        View mAlertView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_draw_record_lan, null);

        final RelativeLayout rl_center = mAlertView.findViewById(R.id.rl_center);

        ImageView im_close = mAlertView.findViewById(R.id.im_close);
        ImageView im_share_pic = mAlertView.findViewById(R.id.im_share_pic);
        ImageView im_share_target = mAlertView.findViewById(R.id.im_share_target);

        ImageView im_qrcode = mAlertView.findViewById(R.id.im_qrcode);
        LinearLayout ll_save = mAlertView.findViewById(R.id.ll_save);
        LinearLayout ll_share_weixin = mAlertView.findViewById(R.id.ll_share_weixin);
        LinearLayout ll_share_circle = mAlertView.findViewById(R.id.ll_share_circle);

        Glide.with(DrawRecordActivity.this).load(myImgUrl).asBitmap().into(im_share_pic);
        Glide.with(DrawRecordActivity.this).load(targetImgUrl).asBitmap().into(im_share_target);

        Bitmap qrBitmap = QRCodeUtil.createQRCodeBitmap(txt_shareUrl, 120, 120);
        im_qrcode.setImageBitmap(qrBitmap);

        mAlertDialog = mBuilder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(true);
        //显示视图
        mAlertDialog.show();
        //允许弹出输入法
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //显示的视图对象与AlertDialog里的视图对象大小相同
        mAlertDialog.getWindow().setContentView(mAlertView, parm_dialog);

        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int w = rl_center.getWidth();
                int h = rl_center.getHeight();
                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);

                rl_center.layout(0, 0, w, h);//重新布局父布局
                rl_center.draw(canvas);//遍历

                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, 1.0f);
                Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

                String currTime = System.currentTimeMillis() + "";
                // As in the portrait dialog, the save path rounds the corners before writing the
                // JPEG.
                saveBitmap(getRoundedCornerBitmap(bmp2), currTime);

                mAlertDialog.dismiss();
            }
        });

        ll_share_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int w = rl_center.getWidth();
                int h = rl_center.getHeight();
                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);

                rl_center.layout(0, 0, w, h);//重新布局父布局
                rl_center.draw(canvas);//遍历

                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, 1.0f);
                Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                goShare(SHARE_MEDIA.WEIXIN, bmp2);

                mAlertDialog.dismiss();
            }
        });

        ll_share_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int w = rl_center.getWidth();
                int h = rl_center.getHeight();
                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);

                rl_center.layout(0, 0, w, h);//重新布局父布局
                rl_center.draw(canvas);//遍历

                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, 1.0f);
                Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

                goShare(SHARE_MEDIA.WEIXIN_CIRCLE, bmp2);

                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * Wraps the bitmap as a share image and starts the share on the given platform. The outcome is
     * reported to umShareListener.
     */
    private void goShare(SHARE_MEDIA share_media, Bitmap bitmap) {
        UMImage image = new UMImage(DrawRecordActivity.this, bitmap);
        new ShareAction(DrawRecordActivity.this).setPlatform(share_media).withMedia(image)
                .setCallback(umShareListener).share();
    }

    /**
     * Written by onResult and consumed by onResume, which shows the toast and resets the flag.
     */
    private boolean isSharedSucced = false;
    /**
     * Success only sets a flag for onResume to report. Error and cancel show a red toast right
     * away, in the variant that fits the orientation.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            // No toast here; onResume shows it when the activity comes back to the foreground.
            isSharedSucced = true;

        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
            int mOrientation = getResources().getConfiguration().orientation;

            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                ToastNewUtils.getInstance(DrawRecordActivity.this).showRedTextLanToast(getResources().getString(R.string.txt_share_fail));
            } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                ToastNewUtils.getInstance(DrawRecordActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_share_fail));
            }
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            int mOrientation = getResources().getConfiguration().orientation;

            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                ToastNewUtils.getInstance(DrawRecordActivity.this).showRedTextLanToast(getResources().getString(R.string.txt_share_cancel));
            } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                ToastNewUtils.getInstance(DrawRecordActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_share_cancel));
            }
        }
    };

    /**
     * 圆角图片
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap){
        // Returns a copy of the bitmap with corners rounded to a radius of 10 dp, converted to
        // pixels. Any exception returns the input bitmap unchanged.
        try {
            // The output has the input's size and an alpha channel, so the cut corners can stay
            // transparent.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final int color = 0xffff0000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            // Used for both x and y radii, so each corner is cut as a quarter circle of this
            // radius.
            final float roundPx = SizeUtil.dp2px(DrawRecordActivity.this, 10);
            paint.setAntiAlias(true);
            // Starts from fully transparent pixels, so everything outside the rounded rectangle
            // stays transparent.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // With SRC_IN, the bitmap is kept only where the rounded rectangle was drawn. The
            // paint colour matters only through its alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Source and destination rects are equal, so the bitmap is drawn without scaling.
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception exp) {
            // On failure the caller still gets a usable, unrounded bitmap, and the save goes on.
            return bitmap;
        }
    }
}
