/*
 * Shows a fixed privacy policy text in the shared protocol layout with its own title, and closes
 * on the back button.
 */
package com.example.eastsound.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;

/**
 * Static screen with the privacy policy; only the back button is handled.
 */
public class PrivateProtectAgreementActivity extends BaseActivity {
    /**
     * Placed as-is in tv_protocol. The title is set in code because the layout is the same one the
     * VIP protocol screen uses.
     */
    private String protocolStr = "“朗朗学说话”隐私保护协议：\n\n" +
            "1.我们收集的信息：\n注册和登录时您提供的手机号码、昵称，以及您在使用训练功能时产生的录音、训练记录和测试结果。\n\n" +
            "2.信息的使用：\n这些信息仅用于为您提供训练、生成训练报告、与您绑定的老师共享学习情况，以及改进我们的服务。\n\n" +
            "3.信息的保护：\n我们采取合理的安全措施保护您的信息，未经您的同意，不会向第三方提供您的个人信息，法律法规另有规定的除外。\n\n" +
            "4.您的权利：\n您可以在“我的”页面查看和修改个人信息，也可以申请注销账号，注销后您的信息将被删除。\n\n" +
            "如有疑问，请联系客服（客服电话：0000-00000000-0000）。\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_protocol);
        ((TextView) findViewById(R.id.tv_title)).setText("隐私保护协议");
        ((TextView) findViewById(R.id.tv_protocol)).setText(protocolStr);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
