/*
 * Shows VIP price options as a single-choice list. isClicks runs parallel to the price list, one
 * flag per option, and decides which background each row gets. A tap on a row clears every flag,
 * sets the tapped one, redraws all rows and then tells the listener the position, so the listener
 * sees the new selection already in place. Row 0 starts selected and is the only row that shows
 * the recom_menu view.
 */
package com.jalbedor.voicesynthesis.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.bean.VipPrices;

import java.util.ArrayList;
import java.util.List;

public class ByVipAdapter extends RecyclerView.Adapter<ByVipAdapter.ViewHolder> {
    private Context mContext;

    private List<Boolean> isClicks;
    private List<VipPrices.Prices> vipPrices_list = new ArrayList<>();
    /**
     * Read at bind time: rows bound while it is null get no click handler until they are bound
     * again, so set it before the list is shown.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ByVipAdapter(Context mContext, List<VipPrices.Prices> prices) {
        this.mContext = mContext;
        vipPrices_list = prices;
        // Built from the list given here: the first option starts selected and the rest
        // unselected. An empty list gives an empty isClicks.
        isClicks = new ArrayList<>();
        for (int i = 0; i < vipPrices_list.size(); i++) {
            if (i == 0){
                isClicks.add(true);
            }else {
                isClicks.add(false);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vipselect_layout_sdk, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position indexes both vipPrices_list and isClicks, so isClicks must be at least as long
        // as the price list; the constructor and setPricesDate keep that.
        VipPrices.Prices prices = vipPrices_list.get(position);
        holder.vip_money_number.setText(prices.getPriceNow()+"");
        holder.vip_title_text.setText(prices.getGoodsDescription());
        // The original price, shown with a 元 suffix and struck through on the next line so it
        // reads as the old price beside the current one above.
        holder.text_line_1.setText(prices.getPrice() + "元");
        holder.text_line_1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if (position == 0){
            holder.recom_menu.setVisibility(View.VISIBLE);
        }else {
            holder.recom_menu.setVisibility(View.GONE);
        }
        if (isClicks.get(position)) {
            holder.month_menu.setBackground(mContext.getResources().getDrawable(R.drawable.vip_bg_background_sdk));
        } else {
            holder.month_menu.setBackground(mContext.getResources().getDrawable(R.drawable.vip_bgwhite_background_sdk));
        }
        if (onItemClickListener!=null){
            // position is the one captured at this bind; notifyDataSetChanged below rebinds every
            // row, so after a tap each row gets a new handler with its current position.
            holder.month_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for(int i=0;i<isClicks.size();i++){
                        isClicks.set(i,false);
                    }
                    isClicks.set(position,true);
                    // For example, with three options and option 0 selected, a tap on row 2 leaves
                    // isClicks as false, false, true before the rows are redrawn.
                    ByVipAdapter.this.notifyDataSetChanged();
                    onItemClickListener.onClick(position);
                }
            });
        }


    }

    /**
     * Replaces the price list. isClicks grows to its length with unselected options (the first
     * selected when there was none), and no change is notified here.
     */
    public void setPricesDate(List<VipPrices.Prices> prices){
        vipPrices_list = prices;
        while (isClicks.size() < prices.size()) {
            isClicks.add(isClicks.isEmpty());
        }
    }

    @Override
    public int getItemCount() {
        return vipPrices_list.size();
    }

    /**
     * Holds the views of one inflated row, looked up once so that binding does not search the
     * layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView vip_money_number;
        TextView discountDescription;
        TextView vip_title_text;
        TextView text_line_1;
        RelativeLayout recom_menu;
        RelativeLayout month_menu;

        public ViewHolder(View itemView) {

            super(itemView);
            discountDescription= itemView.findViewById(R.id.discountDescription);
            text_line_1= itemView.findViewById(R.id.text_line_1);
            vip_money_number = itemView.findViewById(R.id.vip_money_number);
            month_menu = itemView.findViewById(R.id.month_menu);
            vip_title_text = itemView.findViewById(R.id.vip_title_text);
            recom_menu = itemView.findViewById(R.id.recom_menu);
        }
    }
}
