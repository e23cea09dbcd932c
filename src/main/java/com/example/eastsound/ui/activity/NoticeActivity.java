/*
 * Lists the user's notices and marks one as read when it is opened. onCreate restores the
 * logged-in user from the JSON stored under "user", then fetches one page of up to 50 notices into
 * dataList, which the adapter shares. A tap opens the notice's HTML in WebViewContentActivity and
 * also sends readMessage for its id. Without a stored user no list is requested, so the list stays
 * empty and there is nothing to tap.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.eastsound.R;
import com.example.eastsound.adapter.NoticeAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.MessageBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The user's notices; a tap opens the notice's HTML content.
 */
public class NoticeActivity extends BaseActivity {
    /**
     * Shared with NoticeAdapter and refilled in place, so the adapter sees each new result without
     * being replaced.
     */
    private final List<MessageBean.NoticeItemBean> dataList = new ArrayList<>();
    private NoticeAdapter noticeAdapter;
    /**
     * Null when nothing is stored under "user"; getMessageList returns early in that case.
     */
    private LoginUserBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_message);
        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        noticeAdapter = new NoticeAdapter(dataList);
        recycler_view.setAdapter(noticeAdapter);
        noticeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from the adapter, so it is the row as currently shown at that
                // position.
                MessageBean.NoticeItemBean item = (MessageBean.NoticeItemBean) adapter.getItem(position);
                Intent intent = new Intent(NoticeActivity.this, WebViewContentActivity.class);
                intent.putExtra("content", item.getContent());
                startActivity(intent);
                // Sent after the content screen starts; navigation does not wait for it and its
                // success result is ignored.
                readMessage(item.getId());
            }
        });
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            dataBean = new Gson().fromJson(user, LoginUserBean.class);
        }
        getMessageList();
    }

    /** Tells the server the notice was read, so the home page's dot goes. */
    private void readMessage(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", dataBean.getUser_id());
        map.put("id", id);
        ApiEngine.getInstance().readMessage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, false) {
                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Only -105 is acted on; other failures are dropped, so the notice may
                        // stay unread on the server.
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void getMessageList() {
        if (dataBean == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("user_id", dataBean.getUser_id());
        // start "1" with limit "50" asks for a single page of at most 50 notices; any beyond that
        // are not shown.
        map.put("start", "1");
        map.put("limit", "50");
        ApiEngine.getInstance().getMessageList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MessageBean>(this, true) {
                    @Override
                    public void onSuccess(MessageBean result) {
                        // Cleared before the null check, so a null body or null result list leaves
                        // an empty list on screen.
                        dataList.clear();
                        if (result != null && result.getResult() != null) {
                            dataList.addAll(result.getResult());
                        }
                        noticeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
