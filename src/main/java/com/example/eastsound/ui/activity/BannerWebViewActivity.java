/*
 * Shows the web page named by the "linkurl" extra inside an AgentWeb view and copies each page
 * title into the header. A long press on an image opens a popup that loads the image with Glide,
 * writes it as a JPEG to external storage and asks the media scanner to index the file. The share
 * button opens a popup that shares the same link to one of three platforms through UMShareAPI. A
 * successful share only sets a flag; the success toast appears on the next onResume, when the user
 * comes back from the share target. The back button and back key step back through web history
 * first, and activity lifecycle calls are passed on to AgentWeb.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.util.PopWindows;
import com.example.eastsound.util.ToastNewUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.jessyan.autosize.AutoSizeCompat;

public class BannerWebViewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout container;
    private AgentWeb mAgentWeb;
    private String linkurl;
    private TextView tv_title,tv_right;
    private RelativeLayout rl_back;


    /**
     * The long-click listener is set again each time a page reports its title, so long presses are
     * handled only after the first title arrives. The hit test is read at the moment of the press,
     * not when the title arrives.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            tv_title.setText(title);
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    WebView.HitTestResult result = view.getHitTestResult();
                    return dispatchLongCkicl(result);

                }
            });
        }

    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        new AndroidBug5497Workaround(this);
        initView();
    }

    @Override
    public Resources getResources() {
        // Runs AutoSizeCompat's density conversion on every resource lookup, so the adapted global
        // density is applied before the Resources are returned.
        AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));
        return super.getResources();
    }
    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.txt_share);
        tv_right.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        container=findViewById(R.id.container);
        // linkurl is both the page that loads and the link that goShare shares.
        linkurl = getIntent().getStringExtra("linkurl");

        //Activity 作为 parent
        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent( container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setWebChromeClient(mWebChromeClient) //设置WebChromeClient
                .createAgentWeb()//创建AgentWeb
                .ready()//设置 WebSettings
                .go(linkurl); //WebView载入该url地址的页面并显示
    }

    /**
     * Only plain images and images inside links open the save popup and consume the press by
     * returning true. Any other hit type returns false, so the WebView's own long-press handling
     * runs. For those two image types, getExtra holds the image URL that is passed on.
     */
    private boolean dispatchLongCkicl(WebView.HitTestResult result) {
        if (result == null) {
            return false;
        }
        switch (result.getType()) {
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                showSavePop(result.getExtra());
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * A new popup is built for each long press. Both buttons dismiss it through cleanPopAlpha, and
     * Save dismisses it before the download starts.
     */
    private void showSavePop(String extra) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_pop_web_save, null);
        TextView tv_save = rootView.findViewById(R.id.tv_save);
        TextView tv_cancel = rootView.findViewById(R.id.tv_cancel);
        PopWindows popWindows = new PopWindows(this, this, rootView);
        popWindows.showPopWindowBottom();
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存图片
                popWindows.cleanPopAlpha();
                //先加载图片
                Glide.with(BannerWebViewActivity.this)
                        .load(extra)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                //加载成功后保存
                                String name = System.currentTimeMillis()+"";
                                saveBitmap(resource, name);
                            }
                        });
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                popWindows.cleanPopAlpha();
            }
        });
    }

    /**
     * 保存图片到SD卡
     */
    private void saveBitmap(Bitmap bmp, String name) {
        try {
            // Images go to a "namecard" folder at the root of external storage. Any exception is
            // printed and shown as a failed save.
            String filePath = Environment.getExternalStorageDirectory() + "/namecard/";
            File file = new File(filePath);
            if (!file.exists()) {
                // mkdir creates only the last level of the path and its result is not read. If it
                // fails, the FileOutputStream below throws, and that is caught as a failed save.
                file.mkdir();
            }
            FileOutputStream fos = new FileOutputStream(filePath + name + ".jpg");
            boolean compressed;
            try {
                // Quality 100 is the highest JPEG setting. The boolean is kept so that a false
                // result is thrown after the stream is closed and shows the same failure toast.
                compressed = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                // Runs even if compress or flush throws, so the file stream is always released
                // before the outer catch.
                fos.close();
            }
            if (!compressed) {
                throw new IOException("compress failed");
            }
            ToastNewUtils.getInstance(BannerWebViewActivity.this).showGreenPicVerToast(getResources().getString(R.string.txt_save_success),R.mipmap.icon_good);
            //更新相册
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan broadcast uses the same path that was just written, so the gallery can list
            // the new image.
            scanIntent.setData(Uri.fromFile(new File(filePath+name + ".jpg")));
            sendBroadcast(scanIntent);

        } catch (Exception e) {
            e.printStackTrace();
            ToastNewUtils.getInstance(BannerWebViewActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_save_failed));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                // back() returns false when there is no web history left; only then does the
                // activity finish.
                if (!mAgentWeb.back()) {
                    finish();
                }
                break;
            case R.id.tv_right:
                //分享
                showsharePop();
                break;
        }
    }

    private void showsharePop() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_pop_share, null);
        TextView tv_cancel = rootView.findViewById(R.id.tv_cancel);
        ImageView im_circle = rootView.findViewById(R.id.im_circle);
        ImageView im_weixin = rootView.findViewById(R.id.im_weixin);
        ImageView im_qq = rootView.findViewById(R.id.im_qq);
        PopWindows popWindows = new PopWindows(this, this, rootView);
        popWindows.showPopWindowBottom();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindows.cleanPopAlpha();
            }
        });
        im_circle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Each platform button shares first and then dismisses the popup.
                goShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                popWindows.cleanPopAlpha();
            }
        });
        im_weixin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                goShare(SHARE_MEDIA.WEIXIN);
                popWindows.cleanPopAlpha();
            }
        });
        im_qq.setOnClickListener(new View.OnClickListener(){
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
        // UMShareAPI must receive activity results so the result of a share can reach
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void goShare(SHARE_MEDIA mode){
        // The share card always uses linkurl as its link, the app logo as its thumbnail, and a
        // fixed title and description.
        UMImage image = new UMImage(this, R.mipmap.icon_share_logo);
        UMWeb web = new UMWeb(linkurl);
        web.setTitle("宝宝发音学习训练。");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("宝宝正在学说话？发音不清晰？快来试试发音训练。");//描述
        new ShareAction(this)
                .setPlatform(mode)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();

    }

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
            // Only sets a flag here; the success toast is shown in onResume, after the user
            // returns to this screen.
            isSharedSucced = true;
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastNewUtils.getInstance(BannerWebViewActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_share_fail));
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastNewUtils.getInstance(BannerWebViewActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_share_cancel));
        }
    };

    // 按键事件先交给 AgentWeb 处理，未处理时走默认逻辑
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // AgentWeb consumes the key, returning true, when it handles it, for example a back key
        // while web history remains. Otherwise the default key handling applies.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Passed on so the WebView pauses along with the activity.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    /**
     * Set in onResult and read in onResume. It is reset right after being read, so each successful
     * share shows the toast at most once.
     */
    private boolean isSharedSucced = false;
    @Override
    protected void onResume() {
        // Resumes the WebView before the check for a pending share-success toast.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
        if (isSharedSucced){
            ToastNewUtils.getInstance(this).showGreenPicVerToast(getResources().getString(R.string.txt_share_success),R.mipmap.icon_good);

        }
        isSharedSucced=false;
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view along with the activity.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

}
