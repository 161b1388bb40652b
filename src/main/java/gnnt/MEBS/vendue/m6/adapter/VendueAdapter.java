/*
 * Shows each order from an order query as one row: order ID, code, current offer, total and valid
 * quantity, frozen and released margin and fee, state, and submit and modify times. Money fields
 * are converted with Double.valueOf and shown in Format.DOUBLE2. The state ID is turned into text
 * through the ListSelectUtils.ORDER_STATE table. Times are formatted as yyyy-MM-dd HH:mm:ss, with
 * "--" used when formatting fails.
 */
package gnnt.MEBS.vendue.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.util.ListSelectUtils;
import gnnt.MEBS.vendue.m6.vo.response.OrderQueryRepVO;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The row layout is item_my_vendue, and the data items are OrderQueryRepVO.OrderInfo.
 */
public class VendueAdapter extends BaseListAdapter<OrderQueryRepVO.OrderInfo, VendueAdapter.MyVendueViewHolder> {

    public VendueAdapter(Context context) {
        super(context);
    }

    @Override
    public MyVendueViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_my_vendue, null);
        MyVendueViewHolder viewHolder = new MyVendueViewHolder(view);
        viewHolder.tvOrderId = (TextView) view.findViewById(R.id.tv_vendue_order_id);
        viewHolder.tvId = (TextView) view.findViewById(R.id.tv_vendue_id);
        viewHolder.tvOffer = (TextView) view.findViewById(R.id.tv_vendue_cur_offer);
        viewHolder.tvQty = (TextView) view.findViewById(R.id.tv_vendue_total_quantity);
        viewHolder.tvValidQty = (TextView) view.findViewById(R.id.tv_vendue_valid_quantity);
        viewHolder.tvFrozenMargin = (TextView) view.findViewById(R.id.tv_vendue_frozen_margin);
        viewHolder.tvFrozenFee = (TextView) view.findViewById(R.id.tv_vendue_frozen_fee);
        viewHolder.tvReleaseMargin = (TextView) view.findViewById(R.id.tv_vendue_release_margin);
        viewHolder.tvReleaseFee = (TextView) view.findViewById(R.id.tv_vendue_release_fee);
        viewHolder.tvOrderState = (TextView) view.findViewById(R.id.tv_vendue_state);
        viewHolder.tvSubmitTime = (TextView) view.findViewById(R.id.tv_vendue_submit_time);
        viewHolder.tvModifyTime = (TextView) view.findViewById(R.id.tv_vendue_modify_time);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyVendueViewHolder holder, int position, int viewType) {
        // The row reads mDataList directly, so position must lie within the list.
        OrderQueryRepVO.OrderInfo info = mDataList.get(position);
        holder.tvOrderId.setText(getFormatResult(info.getOrderId(), Format.NONE));
        holder.tvId.setText(getFormatResult(info.getCodeID(), Format.NONE));
        // Each amount is turned into a Double before Format.DOUBLE2 is applied, and the same step
        // is used for all four margin and fee fields.
        holder.tvOffer.setText(getFormatResult(Double.valueOf(info.getCurOffer()), Format.DOUBLE2));
        holder.tvQty.setText(getFormatResult(info.getQuantity(), Format.NONE));
        holder.tvValidQty.setText(getFormatResult(info.getValidQuantity(), Format.NONE));
        holder.tvFrozenMargin.setText(getFormatResult(Double.valueOf(info.getFrozenMargin()), Format.DOUBLE2));
        holder.tvReleaseMargin.setText(getFormatResult(Double.valueOf(info.getReleaseMargin()), Format.DOUBLE2));
        holder.tvFrozenFee.setText(getFormatResult(Double.valueOf(info.getFrozenFee()), Format.DOUBLE2));
        holder.tvReleaseFee.setText(getFormatResult(Double.valueOf(info.getReleaseFee()), Format.DOUBLE2));
        // The numeric or coded order state is looked up in ORDER_STATE to get its display text.
        holder.tvOrderState.setText(getFormatResult(ListSelectUtils.getValueByID(ListSelectUtils.ORDER_STATE, info.getOrderState()), Format.NONE));
        // The time stays "--" if building or formatting the date throws. getSubmitTime is read as
        // epoch milliseconds.
        String time = "--";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            time = sdf.format(new Date(info.getSubmitTime()));
        } catch (Exception e) {
            // do nothing
        }
        // Unlike the other fields, the times are set as plain strings without getFormatResult.
        holder.tvSubmitTime.setText(time);
        // This is the same handling as the submit time, applied on its own so a failure in one
        // does not blank the other.
        String modifyTime = "--";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            modifyTime = sdf.format(new Date(info.getModifyTime()));
        } catch (Exception e) {
            // do nothing
        }
        holder.tvModifyTime.setText(modifyTime);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same item ID, 0.
        return 0;
    }

    /**
     * Its twelve views are looked up once in onCreateViewHolder and then reused on every bind.
     */
    class MyVendueViewHolder extends ViewHolderAdapter.ViewHolder {

        private TextView tvOrderId;
        private TextView tvId;
        private TextView tvOffer;
        private TextView tvQty;
        private TextView tvValidQty;
        private TextView tvFrozenMargin;
        private TextView tvReleaseMargin;
        private TextView tvFrozenFee;
        private TextView tvReleaseFee;
        private TextView tvOrderState;
        private TextView tvSubmitTime;
        private TextView tvModifyTime;

        public MyVendueViewHolder(View rootView) {
            super(rootView);
        }
    }
}
