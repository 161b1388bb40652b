/*
 * Lists contract records with their ID, code, trade ID, delay type and creation time, and reports
 * taps on a row's detail button with that contract's ID. Rows come from BaseListAdapter's list.
 * Every text goes through getFormatResult with Format.NONE, so null or empty values show "--".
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
import gnnt.MEBS.vendue.m6.vo.response.ContractQueryRepVO;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ContactAdapter extends BaseListAdapter<ContractQueryRepVO.Contact, ContactAdapter.ContactViewHolder> {
    private OnDetailOnClickListener mOnClickListener;

    public ContactAdapter(Context context){
        super(context);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_contact, null);
        ContactViewHolder viewHolder = new ContactViewHolder(v);
        viewHolder.tvID = (TextView) v.findViewById(R.id.tv_contact_ID);
        viewHolder.tvCode = (TextView) v.findViewById(R.id.tv_code);
        viewHolder.tvTradeCode = (TextView) v.findViewById(R.id.tv_trade_code);
        viewHolder.tvDelayType = (TextView) v.findViewById(R.id.tv_delay_type);
        viewHolder.tvCreateTime = (TextView) v.findViewById(R.id.tv_create_time);
        viewHolder.tvDetail = (TextView) v.findViewById(R.id.tv_detail);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position, int viewType) {
        // contact is final so the click listener below reports the ID of the row it was bound
        // with.
        final ContractQueryRepVO.Contact contact = getItem(position);

        holder.tvID.setText(getFormatResult(contact.getID(), Format.NONE));
        holder.tvCode.setText(getFormatResult(contact.getCodeID(), Format.NONE));
        holder.tvTradeCode.setText(getFormatResult(contact.getTradeID(), Format.NONE));
        // The delay type code is mapped to its display text through the DELAY_TYPE list.
        holder.tvDelayType.setText(getFormatResult(ListSelectUtils.getValueByID(ListSelectUtils.DELAY_TYPE, contact.getDelayType()), Format.NONE));
        // Any exception while formatting the time leaves "--" in place.
        String value = "--";
        try {
            // The time is read as milliseconds since the epoch and shown as year-month-day
            // hour:minute:second in the device's default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            value = simpleDateFormat.format(new Date(contact.getTime()));
        } catch (Exception e) { }
        holder.tvCreateTime.setText(getFormatResult(value, Format.NONE));
        holder.tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing.
                if(mOnClickListener != null){
                    mOnClickListener.onDetailOnclick(contact.getID());
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnDetailOnClickListener(OnDetailOnClickListener listener){
        mOnClickListener = listener;
    }

    public interface OnDetailOnClickListener{
        void onDetailOnclick(String id);
    }

    public class ContactViewHolder extends ViewHolderAdapter.ViewHolder{

        private TextView tvID, tvCode, tvTradeCode, tvDelayType, tvCreateTime, tvDetail;

        public ContactViewHolder(View v) {
            super(v);
        }
    }
}
