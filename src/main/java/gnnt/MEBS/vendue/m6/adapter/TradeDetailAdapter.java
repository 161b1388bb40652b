/*
 * Shows each deal of a trade session as one row: the price in Format.DOUBLE2, the quantity without
 * trailing zeros, and the deal time as yyyy-MM-dd HH:mm:ss. Every value goes through
 * getFormatResult before it is set on the row.
 */
package gnnt.MEBS.vendue.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.vo.response.ContactDetailRepVO;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 交易会成交明细列表adapter
 */

public class TradeDetailAdapter extends BaseListAdapter<ContactDetailRepVO.DealInfo, TradeDetailAdapter.TradeDetailViewHolder> {

    public TradeDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public TradeDetailViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_trade_deal, null);
        TradeDetailViewHolder viewHolder = new TradeDetailViewHolder(view);
        viewHolder.tvDealPrice = (TextView) view.findViewById(R.id.tv_deal_price);
        viewHolder.tvDealQuantity = (TextView) view.findViewById(R.id.tv_deal_quantity);
        viewHolder.tvDealTime = (TextView) view.findViewById(R.id.tv_deal_time);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TradeDetailViewHolder holder, int position, int viewType) {
        ContactDetailRepVO.DealInfo info = getItem(position);
        holder.tvDealPrice.setText(getFormatResult(info.getPrice(), Format.DOUBLE2));
        // The '#' pattern has no grouping, prints no trailing zeros and keeps up to 7 fraction
        // digits. For example, 12.50 becomes "12.5" and 3.0 becomes "3".
        DecimalFormat decimalFormat = new DecimalFormat("############.#######");
        holder.tvDealQuantity.setText(getFormatResult(decimalFormat.format(info.getQuantity()), Format.NONE));
        // The time stays "--" if creating or formatting the date throws.
        String time = "--";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // getTime is taken as epoch milliseconds. The pattern prints both date and time, in
            // the device's default time zone.
            time = sdf.format(new Date(info.getTime()));
        } catch (Exception e) {
            // do nothing
        }
        holder.tvDealTime.setText(getFormatResult(time, Format.NONE));
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the item ID.
        return position;
    }

    public class TradeDetailViewHolder extends ViewHolderAdapter.ViewHolder{

        private TextView tvDealPrice;
        private TextView tvDealQuantity;
        private TextView tvDealTime;

        public TradeDetailViewHolder(View rootView) {
            super(rootView);
        }
    }
}
