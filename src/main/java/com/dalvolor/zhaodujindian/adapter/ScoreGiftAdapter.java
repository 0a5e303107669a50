/*
 * Shows gifts that can be exchanged: name, point cost, exchange count and cover image, and
 * switches each row between an available look and a sold-out look based on its stock. Only rows
 * with stock get a tap handler on the exchange button, and only when a listener was supplied. The
 * handler passes the row's current adapter position to that listener, which must map it back to
 * the gift list.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.GoodsItemModel;
import com.dalvolor.zhaodujindian.util.AppTools;

import java.util.ArrayList;

public class ScoreGiftAdapter extends
        BaseQuickAdapter<GoodsItemModel, BaseViewHolder> {

    private Context context;
    private OnGiftClickListener giftListener;

    @Override
    protected void convert(BaseViewHolder helper, GoodsItemModel item) {
        bindGift(helper,item);
    }

    public ScoreGiftAdapter(Context context,
                           ArrayList<GoodsItemModel> gifts,OnGiftClickListener giftListener) {
        super(R.layout.adapter_score_gift_item, gifts);

        this.context = context;
        this.giftListener = giftListener;
    }

    protected void bindGift(BaseViewHolder holder, final GoodsItemModel model) {

        holder.setText(R.id.tv_title,model.getGoods_name());
        // The point cost is turned into a string so it is shown as text and not read as a resource
        // id.
        holder.setText(R.id.tv_score,model.getGoods_integral()+"");
        holder.setText(R.id.tv_count,model.getGoods_buy_num()+" 人已兑换");
        AppTools.loadImg(context,model.getGoods_cover(),(ImageView) holder.getView(R.id.img_icon));

        // Sold out shows the state label and cover overlay and sets the gift and title views to
        // selected for styling. The exchange button loses any handler a recycled row gave it.
        if (model.getGoods_num()<1){
            // A stock of zero or below counts as sold out.
            holder.setVisible(R.id.tv_state,true);
            holder.setVisible(R.id.tv_corver,true);
            holder.getView(R.id.tv_gift).setSelected(true);
            holder.getView(R.id.tv_gift).setOnClickListener(null);
            holder.getView(R.id.tv_title).setSelected(true);
        }else {
            // Every flag set by the sold-out branch is reset here, so a recycled sold-out row gets
            // back its normal look.
            holder.getView(R.id.tv_gift).setSelected(false);
            holder.setVisible(R.id.tv_corver,false);
            holder.setVisible(R.id.tv_state,false);
            holder.getView(R.id.tv_title).setSelected(false);

            if (giftListener!=null){
                holder.getView(R.id.tv_gift).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The position is read at tap time, so it stays right after rows
                                // above are inserted or removed.
                                giftListener.onGiftClick(holder.getAdapterPosition());
                            }
                        });
            }
        }

    }

    /**
     * Implemented by the screen that owns the list, and called with the adapter position of the
     * tapped available gift.
     */
    public interface OnGiftClickListener{

        /**
         * 兑换
         * @param position
         */
        void onGiftClick(int position);
    }
}
