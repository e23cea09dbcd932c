/*
 * Binds VIP price options into a list, one row per price item, and forwards a tap on a row's buy
 * button to a listener the host installs.
 */
package com.example.eastsound.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.VipInfoBean;

import java.util.List;

public class BuyVipAdapter extends BaseQuickAdapter<VipInfoBean.PriceItem, BaseViewHolder> {

    private BuyVipListener buyVipListener;

    public BuyVipAdapter(List<VipInfoBean.PriceItem> data) {
        super(R.layout.item_buy_vip, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VipInfoBean.PriceItem item) {
        if (item == null){
            return;
        }

        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_buy = helper.getView(R.id.tv_buy);

        // Joins the price, the localized currency unit and the subscription period with a slash;
        // e.g. price 30 and period 12 give 30<unit>/12.
        tv_content.setText(item.getPrice() + mContext.getString(R.string.txt_unit_yuan) + "/" + item.getSubscribe_time());

        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener with no null check, so setBuyVipListenerAcition must run
                // before any buy button is tapped.
                buyVipListener.buyNow(item);
            }
        });

    }

    public interface BuyVipListener{
        void buyNow(VipInfoBean.PriceItem item);
    }

    public void setBuyVipListenerAcition(BuyVipListener buyVipListener){
        this.buyVipListener = buyVipListener;
    }
}
