/*
 * Lists homework days, each row showing its creation date, its completion state and a two-column
 * grid of its training items. Taps on any grid cell and on the row's next button both report the
 * whole day item to one listener set by the host.
 */
package com.example.eastsound.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.HomeworkItemBean;

import java.util.List;

public class HomeWorkListAdapter extends BaseQuickAdapter<HomeworkItemBean.DataItemBean, BaseViewHolder> {

    /**
     * Optional: every use checks it for null, so taps are ignored until setAllClickListener is
     * called.
     */
    private AllClickListener allClickListener;

    public HomeWorkListAdapter(List<HomeworkItemBean.DataItemBean> data) {
        super(R.layout.item_homework, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeworkItemBean.DataItemBean item) {
        if (item == null){
            return;
        }

        TextView tv_date = helper.getView(R.id.tv_date);
        TextView tv_state = helper.getView(R.id.tv_state);

        tv_date.setText(item.getCreate_date());
        RelativeLayout rl_next = helper.getView(R.id.rl_next);

        // Only 1 counts as complete; any other value shows the to-be-complete label in the other
        // color.
        if (item.getIs_complete().equals("1")){
            tv_state.setText(R.string.txt_completed);
            tv_state.setTextColor(Color.parseColor("#666666"));
        }else {
            tv_state.setText(R.string.txt_to_be_complete);
            tv_state.setTextColor(Color.parseColor("#FF5454"));
        }

        RecyclerView rv_train_item = helper.getView(R.id.rv_train_item);
        // Each bind creates a fresh grid layout manager and TrainItemAdapter for the recycled
        // inner list, so the grid always matches the item being shown.
        rv_train_item.setLayoutManager(new GridLayoutManager(mContext, 2));
        TrainItemAdapter adapter = new TrainItemAdapter(item.getList());
        rv_train_item.setAdapter(adapter);

        // The clicked cell's position is ignored; the callback reports the outer row's item, the
        // same as the next button does.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (allClickListener != null){
                    allClickListener.doClick(item);
                }
            }
        });

        //下一步点击事件
        rl_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allClickListener != null){
                    allClickListener.doClick(item);
                }
            }
        });

    }

    public interface AllClickListener{
        void doClick(HomeworkItemBean.DataItemBean item);
    }

    public void setAllClickListener(AllClickListener listener){
        this.allClickListener = listener;
    }
}
