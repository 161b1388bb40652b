/*
 * Shows title and value pairs from FirmItem rows in the item_fund layout, with the value text
 * always red. Items come from BaseListAdapter's list and are read directly by position.
 */
package gnnt.MEBS.vendue.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.Widget.AdjustSizeTextView;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.vo.FirmItem;

public class ContactDetailAdapter extends BaseListAdapter<FirmItem, ContactDetailAdapter.ContactDetailViewHolder> {

    public ContactDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public ContactDetailViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_fund, null);
        ContactDetailViewHolder viewHolder = new ContactDetailViewHolder(v);
        viewHolder.mTvTitle = (AdjustSizeTextView) v.findViewById(R.id.tv_name);
        viewHolder.mTvValue = (AdjustSizeTextView) v.findViewById(R.id.tv_value);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ContactDetailViewHolder holder, int position, int viewType) {
        // Reads mDataList directly, so it needs a list set and a position within its size.
        FirmItem info = mDataList.get(position);
        holder.mTvTitle.setText(info.getTitle());
        holder.mTvValue.setTextColor(getResources().getColor(R.color.red));
        // String.valueOf turns the content into text whatever its type.
        holder.mTvValue.setText(String.valueOf(info.getContent()));

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ContactDetailViewHolder extends ViewHolderAdapter.ViewHolder{
        private AdjustSizeTextView mTvTitle;
        private AdjustSizeTextView mTvValue;

        public ContactDetailViewHolder(View v) {
            super(v);
        }
    }

}
