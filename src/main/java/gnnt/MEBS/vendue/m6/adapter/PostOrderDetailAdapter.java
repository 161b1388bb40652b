/*
 * Shows FirmItem title/value pairs for a post order's detail in rows built from item_fund, the
 * same layout FundsAdapter uses, but without coloring values by title.
 */
package gnnt.MEBS.vendue.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.Widget.AdjustSizeTextView;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.vo.FirmItem;

public class PostOrderDetailAdapter extends BaseListAdapter<FirmItem, PostOrderDetailAdapter.PostOrderDetailViewHolder> {
    public PostOrderDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public PostOrderDetailViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        View rootView = inflater.inflate(R.layout.item_fund, null);

        PostOrderDetailViewHolder viewHolder = new PostOrderDetailViewHolder(rootView);
        viewHolder.mTvTitle = (AdjustSizeTextView) rootView.findViewById(R.id.tv_name);
        viewHolder.mTvValue = (AdjustSizeTextView) rootView.findViewById(R.id.tv_value);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PostOrderDetailViewHolder holder, int position, int viewType) {
        FirmItem info = mDataList.get(position);

        // The title is set to text_gray on every bind, while the value keeps the layout's color
        // because nothing here changes it.
        holder.mTvTitle.setTextColor(getResources().getColor(R.color.text_gray));
        holder.mTvTitle.setText(info.getTitle());
        // String.valueOf turns whatever content the item holds into display text.
        holder.mTvValue.setText(String.valueOf(info.getContent()));
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not something taken from the item.
        return position;
    }

    public class PostOrderDetailViewHolder extends ViewHolderAdapter.ViewHolder {
        private AdjustSizeTextView mTvTitle;
        private AdjustSizeTextView mTvValue;

        public PostOrderDetailViewHolder(View rootView) {
            super(rootView);
        }
    }
}
