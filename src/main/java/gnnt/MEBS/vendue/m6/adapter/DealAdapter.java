/*
 * Binds the user's deal records (MyDealRepVO.MyDeal) into list rows on top of BaseListAdapter.
 * onCreateViewHolder inflates item_my_deal once per holder and caches its eleven text views in a
 * MyDealViewHolder. onBindViewHolder then fills them from the item at a position, sending every
 * value through getFormatResult: price, margin and fee use Format.DOUBLE2, and the other fields
 * use Format.NONE. The user type code is turned into a label through ListSelectUtils, and the deal
 * time is printed from epoch milliseconds.
 */
package gnnt.MEBS.vendue.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.Widget.AdjustSizeTextView;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.util.ListSelectUtils;
import gnnt.MEBS.vendue.m6.vo.response.MyDealRepVO;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DealAdapter extends BaseListAdapter<MyDealRepVO.MyDeal, DealAdapter.MyDealViewHolder> {
    public DealAdapter(Context context) {
        super(context);
    }

    @Override
    public MyDealViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        // Inflating with a null root means the layout_ attributes on the item's root view are not
        // applied against a parent.
        View rootView = inflater.inflate(R.layout.item_my_deal, null);

        MyDealViewHolder viewHolder = new MyDealViewHolder(rootView);
        viewHolder.tvDealNum = (TextView) rootView.findViewById(R.id.tv_deal_num);
        viewHolder.tvOrderNum = (TextView) rootView.findViewById(R.id.tv_order_num);
        viewHolder.tvID = (TextView) rootView.findViewById(R.id.tv_id);
        viewHolder.tvDealPrice = (TextView) rootView.findViewById(R.id.tv_deal_price);
        viewHolder.tvDealQuantity = (TextView) rootView.findViewById(R.id.tv_deal_quantity);
        viewHolder.tvTradeCode = (TextView) rootView.findViewById(R.id.tv_trade_code);
        viewHolder.tvMargin = (TextView) rootView.findViewById(R.id.tv_margin);
        viewHolder.tvFunds = (TextView) rootView.findViewById(R.id.tv_funds);
        viewHolder.tvUserType = (TextView) rootView.findViewById(R.id.tv_user_type);
        // The cast requires tv_user_code to be declared as an AdjustSizeTextView in item_my_deal,
        // or it fails with ClassCastException.
        viewHolder.tvUserCode = (AdjustSizeTextView) rootView.findViewById(R.id.tv_user_code);
        viewHolder.tvDealTime = (TextView) rootView.findViewById(R.id.tv_deal_date);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyDealViewHolder holder, int position, int viewType) {
        MyDealRepVO.MyDeal info = getItem(position);
        holder.tvDealNum.setText(getFormatResult(info.getTradeNum(), Format.NONE));
        holder.tvOrderNum.setText(getFormatResult(info.getOrderNum(), Format.NONE));
        holder.tvID.setText(getFormatResult(info.getCodeID(), Format.NONE));
        holder.tvDealPrice.setText(getFormatResult(info.getDealPrice(), Format.DOUBLE2));
        holder.tvDealQuantity.setText(getFormatResult(info.getDealNum(), Format.NONE));
        holder.tvTradeCode.setText(getFormatResult(info.getTradeID(), Format.NONE));
        holder.tvMargin.setText(getFormatResult(info.getMargin(), Format.DOUBLE2));
        holder.tvFunds.setText(getFormatResult(info.getFee(), Format.DOUBLE2));
        // The operation type is a code, and ListSelectUtils.getValueByID looks up its display text
        // in the USER_TYPE table before formatting.
        holder.tvUserType.setText(getFormatResult(ListSelectUtils.getValueByID(
                ListSelectUtils.USER_TYPE, info.getOperationType()), Format.NONE));
        holder.tvUserCode.setText(getFormatResult(info.getOperationID(), Format.NONE));
        // Keeps "--" if anything in converting or formatting the time throws, so a bad timestamp
        // shows a placeholder instead of failing the bind.
        String time = "--";
        try {
            // The pattern is fixed. Locale.CHINA affects only locale symbols, while the hour shown
            // follows the device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            time = format.format(new Date(info.getDealTime()));
        } catch (Exception e) {
        }
        holder.tvDealTime.setText(getFormatResult(time, Format.NONE));
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item when items are inserted or
        // removed.
        return position;
    }

    public class MyDealViewHolder extends ViewHolderAdapter.ViewHolder {
        private TextView tvDealNum;
        private TextView tvOrderNum;
        private TextView tvID;
        private TextView tvDealPrice;
        private TextView tvDealQuantity;
        private TextView tvTradeCode;
        private TextView tvMargin;
        private TextView tvFunds;
        private TextView tvUserType;
        private AdjustSizeTextView tvUserCode;
        private TextView tvDealTime;

        public MyDealViewHolder(View rootView) {
            super(rootView);
        }
    }
}
