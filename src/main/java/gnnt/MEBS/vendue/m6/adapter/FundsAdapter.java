/*
 * Lists fund figures as title/value rows from FirmItem and colors the value according to which
 * fund line the title names. When the holder is created it remembers the value view's original
 * colors. Rows whose title matches none of the fund lines get those colors back, even when the
 * recycled view was last colored red or green.
 */
package gnnt.MEBS.vendue.m6.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.Widget.AdjustSizeTextView;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.vo.FirmItem;

public class FundsAdapter extends BaseListAdapter<FirmItem, FundsAdapter.FundViewHolder> {
    public FundsAdapter(Context context) {
        super(context);
    }

    @Override
    public FundViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        View rootView = inflater.inflate(R.layout.item_fund, null);

        FundViewHolder viewHolder = new FundViewHolder(rootView);
        viewHolder.mTvTitle = (AdjustSizeTextView) rootView.findViewById(R.id.tv_name);
        viewHolder.mTvValue = (AdjustSizeTextView) rootView.findViewById(R.id.tv_value);
        // Captured before any bind changes the color. This is the layout's own color state list,
        // which the final else branch puts back.
        viewHolder.mValueColors = viewHolder.mTvValue.getTextColors();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FundViewHolder holder, int position, int viewType) {
        FirmItem info = mDataList.get(position);
        holder.mTvTitle.setText(info.getTitle());
        // Titles are matched against the localized string resources, so items must use these same
        // strings. Available funds and funds in are red, funds out is green, and the rest keep the
        // layout's color.
        if (TextUtils.equals(info.getTitle(), getResources().getString(R.string.funds_cur_available)) ||
                TextUtils.equals(info.getTitle(), getResources().getString(R.string.funds_in))) {
            // Every branch sets a color, which matters because holders are reused and would
            // otherwise keep a previous row's color.
            holder.mTvValue.setTextColor(getResources().getColor(R.color.red));
        } else if (TextUtils.equals(info.getTitle(), getResources().getString(R.string.funds_out))) {
            holder.mTvValue.setTextColor(getResources().getColor(R.color.green));
        } else {
            holder.mTvValue.setTextColor(holder.mValueColors);
        }
        // The content is converted with String.valueOf, so whatever type the item holds is shown
        // in its text form.
        holder.mTvValue.setText(String.valueOf(info.getContent()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class FundViewHolder extends ViewHolderAdapter.ViewHolder {
        private AdjustSizeTextView mTvTitle;
        private AdjustSizeTextView mTvValue;
        private ColorStateList mValueColors;

        public FundViewHolder(View rootView) {
            super(rootView);
        }
    }
}
