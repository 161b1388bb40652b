/*
 * Renders the user's post orders as list rows and reports taps on each row's detail view. Binding
 * formats each order's quantity and auction quantity with that order's own quantity precision. It
 * maps the state and authority codes to labels through ListSelectUtils, colors the state by its
 * code, and prints the creation time from epoch milliseconds. A listener registered with
 * setOnDetailOnClickListener receives the order's ID when the detail text is tapped; while none is
 * registered, taps are ignored.
 */
package gnnt.MEBS.vendue.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.util.ListSelectUtils;
import gnnt.MEBS.vendue.m6.vo.response.MyPostOrderRepVO;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PostOrderAdapter extends BaseListAdapter<MyPostOrderRepVO.MyPostOrder, PostOrderAdapter.MyPostOrderViewHolder> {
    /**
     * Read at click time, not at bind time, so a listener set after rows are bound still receives
     * taps.
     */
    private OnDetailOnClickListener mOnClickListener;

    public PostOrderAdapter(Context context) {
        super(context);
    }


    @Override
    public MyPostOrderViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

        View rootView = inflater.inflate(R.layout.item_my_post_order, null);

        MyPostOrderViewHolder viewHolder = new MyPostOrderViewHolder(rootView);
        viewHolder.TvPostOrderName = (TextView) rootView.findViewById(R.id.tv_postorder_name);
        viewHolder.TvPostOrderCode = (TextView) rootView.findViewById(R.id.tv_postorder_code);
        viewHolder.TvPostOrderQuantity = (TextView) rootView.findViewById(R.id.tv_postorder_quantity);
        viewHolder.TvFlowNum = (TextView) rootView.findViewById(R.id.tv_flow_num);
        viewHolder.TvDealState = (TextView) rootView.findViewById(R.id.tv_trade_state);
        viewHolder.TvTradeRight = (TextView) rootView.findViewById(R.id.tv_trade_rights);
        viewHolder.TvPostOrderTime = (TextView) rootView.findViewById(R.id.tv_post_order_date);
        viewHolder.TvCreateTime = (TextView) rootView.findViewById(R.id.tv_create_time);
        viewHolder.TvDetail = (TextView) rootView.findViewById(R.id.tv_detail);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyPostOrderViewHolder holder, int position, int viewType) {
        final MyPostOrderRepVO.MyPostOrder info = getItem(position);
        // Precision comes from each order, so two rows can show quantities with different numbers
        // of decimals.
        int numScale = info.getQuantityPrecision();
        holder.TvPostOrderName.setText(getFormatResult(info.getName(), Format.NONE));
        holder.TvPostOrderCode.setText(getFormatResult(info.getCodeID(), Format.NONE));
        holder.TvPostOrderQuantity.setText(getFormatResult(StrConvertTool.fmtDoublen(info.getQuantity(),numScale), Format.NONE));
        holder.TvFlowNum.setText(getFormatResult(StrConvertTool.fmtDoublen(info.getAuctionQuantity(),numScale), Format.NONE));
        holder.TvDealState.setText(getFormatResult(ListSelectUtils.getValueByID(
                ListSelectUtils.TRADE_STATE, info.getState()), Format.NONE));
        // State 1 is red, 2 and 3 are green, and any other code is gray. Every branch sets a
        // color, so a reused holder never keeps the last row's color.
        if (info.getState() == 1) {
            holder.TvDealState.setTextColor(getResources().getColor(R.color.text_red));
        } else if (info.getState() == 2 || info.getState() == 3) {
            holder.TvDealState.setTextColor(getResources().getColor(R.color.green));
        } else {
            holder.TvDealState.setTextColor(getResources().getColor(R.color.text_gray));

        }
        holder.TvTradeRight.setText(getFormatResult(ListSelectUtils.getValueByID(
                ListSelectUtils.AUTHORITY_TYPE, info.getAuthority()), Format.NONE));
        // The post time is shown as the order supplies it, with no date formatting.
        holder.TvPostOrderTime.setText(getFormatResult(info.getPostTime(), Format.NONE));

        // Stays "--" if converting or formatting the create time throws. Unlike the other fields,
        // it is set directly rather than through getFormatResult.
        String creatTime = "--";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

            creatTime = sdf.format(new Date(info.getCreateTime()));
        } catch (Exception e) {
        }
        holder.TvCreateTime.setText(creatTime);
        // A new listener is attached on every bind and captures this row's final info, so a
        // recycled view reports the order it currently shows.
        holder.TvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onDetailOnclick(info.getID());
                }
            }
        });

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces any earlier listener, and passing null stops taps from being reported.
     */
    public void setOnDetailOnClickListener(OnDetailOnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnDetailOnClickListener {
        public void onDetailOnclick(String postOrderID);
    }

    class MyPostOrderViewHolder extends ViewHolderAdapter.ViewHolder {
        private TextView TvPostOrderName;
        private TextView TvPostOrderCode;
        private TextView TvPostOrderQuantity;
        private TextView TvFlowNum;
        private TextView TvDealState;
        private TextView TvTradeRight;
        private TextView TvPostOrderTime;
        private TextView TvCreateTime;
        private TextView TvDetail;


        public MyPostOrderViewHolder(View rootView) {
            super(rootView);
        }


    }
}
