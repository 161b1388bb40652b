/*
 * Shows FirmItem entries as plain title/value rows in item_order, with no formatting or coloring
 * of the value.
 */
package gnnt.MEBS.vendue.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.vo.FirmItem;

public class OrderAdapter extends BaseListAdapter<FirmItem, OrderAdapter.OrderHolder> {
    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public OrderHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        // The holder caches both text views so that binding does no view lookups.
        View rootView = layoutInflater.inflate(R.layout.item_order, null);
        OrderHolder holder = new OrderHolder(rootView);
        holder.mTvTitle = (TextView) rootView.findViewById(R.id.tv_name);
        holder.mTvValue = (TextView) rootView.findViewById(R.id.tv_value);
        return holder;
    }

    @Override
    public void onBindViewHolder(OrderHolder orderHolder, int position, int viewType) {
        FirmItem item = mDataList.get(position);
        orderHolder.mTvTitle.setText(item.getTitle());
        // Content goes through String.valueOf. Unlike FundsAdapter, the value keeps whatever color
        // the layout gives it.
        orderHolder.mTvValue.setText(String.valueOf(item.getContent()));
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    public class OrderHolder extends ViewHolderAdapter.ViewHolder {

        private TextView mTvTitle;
        private TextView mTvValue;

        public OrderHolder(View rootView) {
            super(rootView);
        }
    }

}
