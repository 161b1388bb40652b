/*
 * Shows entrust quotation records in a list, each row with an order number, ask price, ask
 * quantity, valid quantity and order time. The holder caches the text views once, and the bind
 * reads the item straight from mDataList, putting "--" in place of any null field. Quantities are
 * formatted with the precision given at construction and prices with two decimals. The time string
 * is parsed as epoch milliseconds and printed in the device's default locale and time zone.
 */
package gnnt.MEBS.vendue.m6.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.vo.response.EntrustQuotationQueryRepVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EntrustQuotationAdapter extends BaseListAdapter<EntrustQuotationQueryRepVO.EntrustQuotation, EntrustQuotationAdapter.MyViewHolder> {


    /**
     * Decimal places used for both ask and valid quantities. It is set once by the constructor, so
     * every row shares it.
     */
    private int mQuantityPrecision = 0;


    public EntrustQuotationAdapter(Context context, int quantityPrecision) {
        super(context);
        mQuantityPrecision = quantityPrecision;

    }

    @Override
    public MyViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        View rootView = inflater.inflate(R.layout.item_entrust_quotation, null);

        MyViewHolder viewHolder = new MyViewHolder(rootView);
        viewHolder.tvEntrustId = (TextView) rootView.findViewById(R.id.tv_entrust_id);
        viewHolder.tvAskPrice = (TextView) rootView.findViewById(R.id.tv_ask_price);
        viewHolder.tvAskQuantity = (TextView) rootView.findViewById(R.id.tv_ask_quantity);
        viewHolder.tvValidQuantity = (TextView) rootView.findViewById(R.id.tv_valid_quantity);
        viewHolder.tvDateAndTime = (TextView) rootView.findViewById(R.id.tv_date_and_time);
        viewHolder.tvIsMine = (TextView) rootView.findViewById(R.id.tv_is_mine);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, int viewType) {


        final String DEFAULT = "--";
        final EntrustQuotationQueryRepVO.EntrustQuotation entrustQuotation = mDataList.get(position);

        //id
        if (entrustQuotation.getON() != null) {
            holder.tvEntrustId.setText(entrustQuotation.getON());
        } else {
            holder.tvEntrustId.setText(DEFAULT);
        }

        //ask price
        if (entrustQuotation.getOP() != null) {
            // A non-null price that is not a number comes back from formatNumber as an empty
            // string, not "--".
            holder.tvAskPrice.setText(formatNumber(entrustQuotation.getOP(), 2));
        } else {
            holder.tvAskPrice.setText(DEFAULT);
        }

        //ask quantity
        if (entrustQuotation.getOQ() != null) {
            holder.tvAskQuantity.setText(formatNumber(entrustQuotation.getOQ(), mQuantityPrecision));
        } else {
            holder.tvAskQuantity.setText(DEFAULT);
        }

        //valid quantity
        if (entrustQuotation.getEQ() != null) {
            holder.tvValidQuantity.setText(formatNumber(entrustQuotation.getEQ(), mQuantityPrecision));
        } else {
            holder.tvValidQuantity.setText(DEFAULT);
        }

        //date and time
        if (entrustQuotation.getOT() != null) {
            // OT is a string of milliseconds, which Long.valueOf parses before dateToString
            // formats it.
            holder.tvDateAndTime.setText(dateToString(Long.valueOf(entrustQuotation.getOT())));
        } else {
            holder.tvDateAndTime.setText(DEFAULT);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MyViewHolder extends ViewHolderAdapter.ViewHolder {
        public TextView tvEntrustId;
        public TextView tvAskPrice;
        public TextView tvAskQuantity;
        public TextView tvValidQuantity;
        public TextView tvDateAndTime;
        public TextView tvIsMine;

        public MyViewHolder(View rootView) {
            super(rootView);
        }
    }


    /**
     * Formats epoch milliseconds with the pattern yyyy-MM-dd HH:mm:ss in the default locale,
     * building a new SimpleDateFormat on each call.
     */
    public String dateToString(long msSec) {
        Date date = new Date(msSec);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }

    @NonNull
    private String formatNumber(@Nullable String numStr, int precision) {
        String result = "";
        if (numStr == null) {
            result = "";
        } else {
            try {
                double num = Double.valueOf(numStr);
                result = StrConvertTool.fmtDoublen(num, precision);
            } catch (NumberFormatException e) {
                result = "";
            }
        }

        return result;
    }
}
