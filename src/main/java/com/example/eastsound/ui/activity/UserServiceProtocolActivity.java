/*
 * Shows a fixed service-agreement text in tv_protocol under a fixed title; the back button only
 * closes the screen.
 */
package com.example.eastsound.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;

/**
 * Static screen with the user service agreement; only the back button is handled.
 */
public class UserServiceProtocolActivity extends BaseActivity {
    /**
     * Plain text with "\n\n" between the five numbered sections and a closing contact line; it is
     * set as-is, so line breaks come only from these escapes.
     */
    private String protocolStr = "“朗朗学说话”用户服务协议：\n\n" +
            "1.服务内容：\n“朗朗学说话”为儿童提供发音、词汇、语言表达等训练，以及训练报告、老师布置作业等服务。\n\n" +
            "2.账号：\n您应使用本人手机号码注册并妥善保管账号和密码，因您保管不善造成的损失由您自行承担。\n\n" +
            "3.会员服务：\n部分训练内容需开通会员后使用，会员的有效期及售后政策以《会员协议》为准。\n\n" +
            "4.使用规范：\n您不得利用本服务从事违法违规活动，不得干扰本服务的正常运行。\n\n" +
            "5.协议的变更：\n我们可能适时修改本协议，修改后的协议将在应用内公布。\n\n" +
            "如有疑问，请联系客服（客服电话：0000-00000000-0000）。\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout supplies the tv_title, tv_protocol and rl_back views used below.
        setContentView(R.layout.activity_vip_protocol);
        ((TextView) findViewById(R.id.tv_title)).setText("用户服务协议");
        ((TextView) findViewById(R.id.tv_protocol)).setText(protocolStr);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
