/*
 * Displays HTML passed in the "content" extra in a bridge WebView, appending a script that
 * stretches every img to full width with auto height. A long press on an image opens a bottom
 * pop-up. Choosing Save loads that image's URL as a bitmap with Glide, and saveBitmap writes it as
 * a JPEG into a namecard folder on external storage, then broadcasts a media-scan request for it.
 * The back key and the back button both step back through WebView history before closing the
 * screen.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.util.PopWindows;
import com.example.eastsound.util.ToastNewUtils;
import com.example.eastsound.widget.webview.BridgeWebView;
import com.example.eastsound.widget.webview.BridgeWebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WebViewContentActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private BridgeWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_content);
        initView();


    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_message);
        mWebView = (BridgeWebView) findViewById(R.id.mWebView);
        initWebView();
        // If the extra is missing, string concatenation turns it into the text "null" placed
        // before the script.
        String content = getIntent().getStringExtra("content");
        String newContent = content + "<script type=\"text/javascript\">var imgs = document.getElementsByTagName('img');" +
                "for(var i = 0; i<imgs.length; i++){imgs[i].style.width = '100%';imgs[i].style.height = 'auto';}</script>";
        // The HTML is loaded as UTF-8 text/html with no base URL and no history URL.
        mWebView.loadDataWithBaseURL(null, newContent, "text/html", "UTF-8", null);


    }


    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);      // 启用JS

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式

        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        // 自适应大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // 缩放 不显示放大缩小控件
        webSettings.setBuiltInZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setGeolocationEnabled(true);          //是否使用获取地理位置接口
        webSettings.setAllowFileAccess(true);
        // A large default font size is set, paired with the single-column layout above.
        webSettings.setDefaultFontSize(40);
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);


            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);

            }
        });
        // Only image hits are consumed, by returning true, so the pop-up replaces default
        // handling. Any other hit, or no hit result, returns false and default long-press handling
        // goes on. For these two hit types getExtra holds the image URL.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                final WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
                if (hitTestResult == null) {
                    return false;
                }
                switch (hitTestResult.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        String ImgURL = hitTestResult.getExtra();
                        // 弹出保存图片的对话框
                        showSavePop(ImgURL);
                        return true;
                    default:
                        return false;
                }
            }
        });


    }

    private void showSavePop(String imgUrl) {
        // 获取保存图片窗口布局文件
        final View saveView = LayoutInflater.from(this).inflate(R.layout.layout_pop_web_save, null, false);

        TextView tv_save =  saveView.findViewById(R.id.tv_save);
        TextView tv_cancel =  saveView.findViewById(R.id.tv_cancel);
        final PopWindows popWindows = new PopWindows(this, this, saveView);
        popWindows.showPopWindowBottom();

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up is cleared before the download starts.
                popWindows.cleanPopAlpha();
                // Only onResourceReady is overridden, so when the image fails to load nothing is
                // saved and no toast is shown.
                Glide.with(WebViewContentActivity.this).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The current time in milliseconds is the file name, so separate saves get
                        // separate files unless two land in the same millisecond.
                        saveBitmap(resource, System.currentTimeMillis() + "");
                    }
                });
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindows.cleanPopAlpha();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. It goes back in page history when possible, and
        // otherwise finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveBitmap(Bitmap bitmap, String bitName) {
        try {
            // mkdir creates only the last folder and its result is ignored. If the folder is still
            // missing, opening the stream throws and the failure toast is shown.
            String savePath = Environment.getExternalStorageDirectory() + "/namecard/";
            File filePic;
            File imageDIR = new File(savePath);
            if (!imageDIR.exists()) {
                imageDIR.mkdir();
            }
            filePic = new File(savePath + bitName + ".jpg");
            FileOutputStream fos = new FileOutputStream(filePic);
            boolean compressed;
            // The stream is closed in finally, so it is released even when compress or flush
            // throws. JPEG quality 100 is the highest setting.
            try {
                compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // A false return from compress is turned into an exception so it reaches the same
            // failure toast as I/O errors.
            if (!compressed) {
                throw new IOException("compress failed");
            }
            ToastNewUtils.getInstance(WebViewContentActivity.this).showGreenPicVerToast(getResources().getString(R.string.txt_save_success), R.mipmap.icon_good);

            // 最后通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The media scanner broadcast gets the same path that was written, so galleries can
            // list the new file.
            Uri uri = Uri.fromFile(new File(savePath + bitName + ".jpg"));
            intent.setData(uri);
            sendBroadcast(intent);
        } catch (Exception e) {
            // Failures are logged and the user is told that the picture was not saved.
            e.printStackTrace();
            ToastNewUtils.getInstance(WebViewContentActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_save_failed));
        }
    }

    @Override
    public void onClick(View v) {
        // Mirrors the back key, so both routes step back through history first.
        if (v.getId() == R.id.rl_back) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }
}
