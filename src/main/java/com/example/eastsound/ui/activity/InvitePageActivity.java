/*
 * Shows a fixed invite text in the shared protocol layout under its own title, and closes on the
 * back button.
 */
package com.example.eastsound.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;

/**
 * Static invite page shown from the VIP screen; only the back button is handled.
 */
public class InvitePageActivity extends BaseActivity {
    /**
     * Shown as-is in tv_protocol. The layout is the one the VIP protocol screen uses, so the title
     * is set here in code.
     */
    private String protocolStr = "邀请好友一起学说话：\n\n" +
            "1.把“朗朗学说话”分享给身边的家长和小朋友，一起进行发音和语言训练。\n\n" +
            "2.好友登录后，即可开始训练。\n\n" +
            "3.如有疑问，请联系客服（客服电话：0000-00000000-0000）。\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_protocol);
        ((TextView) findViewById(R.id.tv_title)).setText("邀请好友");
        ((TextView) findViewById(R.id.tv_protocol)).setText(protocolStr);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
