/*
 * Shows pending post-order applications as list rows and forwards taps on each row's detail view
 * with the application's ID. The bind passes the text fields through getFormatResult and maps the
 * check state code to a label with ListSelectUtils, then colors that label. It also prints the
 * apply time from epoch milliseconds. The listener lives in a field set by
 * setOnDetailOnClickListener and is looked up only when a tap happens.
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
import gnnt.MEBS.vendue.m6.vo.response.PendingApplyQueryRepVO;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PostOrderApplyAdapter extends BaseListAdapter<PendingApplyQueryRepVO.PendingApply, PostOrderApplyAdapter.PostOrderApplyViewHolder> {
    private OnDetailOnClickListener mOnClickListener;

    public PostOrderApplyAdapter(Context context) {
        super(context);
    }

    @Override
    public PostOrderApplyViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

        // A null root leaves the layout_ attributes on the row's root unapplied, as in the other
        // adapters here.
        View rootView = inflater.inflate(R.layout.item_post_order_apply, null);

        PostOrderApplyViewHolder viewHolder = new PostOrderApplyViewHolder(rootView);
        viewHolder.TvApplyNum = (TextView) rootView.findViewById(R.id.tv_apply_id);
        viewHolder.TvCodeID = (TextView) rootView.findViewById(R.id.tv_code_id);
        viewHolder.TvCodeName = (TextView) rootView.findViewById(R.id.tv_code_name);
        viewHolder.TvCodeQuantity = (TextView) rootView.findViewById(R.id.tv_code_quantity);
        viewHolder.TvFlowQuantity = (TextView) rootView.findViewById(R.id.tv_flow_quantity);
        viewHolder.TvCheckState = (TextView) rootView.findViewById(R.id.tv_check_state);
        viewHolder.TvApplyTime = (TextView) rootView.findViewById(R.id.tv_apply_time);
        viewHolder.tvDetail = (TextView) rootView.findViewById(R.id.tv_detail);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PostOrderApplyViewHolder holder, int position, int viewType) {

        final PendingApplyQueryRepVO.PendingApply info = getItem(position);

        holder.TvApplyNum.setText(getFormatResult(info.getApplyID(), Format.NONE));
        holder.TvCodeID.setText(getFormatResult(info.getCodeID(), Format.NONE));
        holder.TvCodeName.setText(getFormatResult(info.getCodeName(), Format.NONE));
        // Quantities are passed through with Format.NONE, and unlike PostOrderAdapter no precision
        // formatting is applied.
        holder.TvCodeQuantity.setText(getFormatResult(info.getQuantity(), Format.NONE));
        holder.TvFlowQuantity.setText(getFormatResult(info.getFlowQuantity(), Format.NONE));
        holder.TvCheckState.setText(getFormatResult(ListSelectUtils.getValueByID(
                ListSelectUtils.APPLY_CHECK_STATE, info.getCheckState()), Format.NONE));
        // Check state 0 is red, 1 is green, and any other code is gray. Setting a color in each
        // branch clears the color a reused holder had for its previous row.
        if (info.getCheckState() == 0) {
            holder.TvCheckState.setTextColor(getResources().getColor(R.color.red));
        } else if (info.getCheckState() == 1) {
            holder.TvCheckState.setTextColor(getResources().getColor(R.color.green));
        } else {
            holder.TvCheckState.setTextColor(getResources().getColor(R.color.text_gray));
        }

        // Stays "--" if reading or formatting the time throws, so a bad value shows a placeholder
        // rather than failing the bind.
        String creatTime = "--";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

            creatTime = sdf.format(new Date(info.getTime()));
        } catch (Exception e) {
        }
        holder.TvApplyTime.setText(creatTime);


        // Each bind attaches a fresh listener that captures this row's info, so the ID sent
        // belongs to the row now displayed. Nothing happens while no listener is set.
        holder.tvDetail.setOnClickListener(new View.OnClickListener() {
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

    public void setOnDetailOnClickListener(OnDetailOnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }


    class PostOrderApplyViewHolder extends ViewHolderAdapter.ViewHolder {

        private TextView TvApplyNum;
        private TextView TvCodeID;
        private TextView TvCodeName;
        private TextView TvCodeQuantity;
        private TextView TvFlowQuantity;
        private TextView TvCheckState;
        private TextView TvApplyTime;
        private TextView tvDetail;


        public PostOrderApplyViewHolder(View rootView) {
            super(rootView);
        }


    }

    /**
     * The callback receives the item's getID value, which comes from a separate getter from the
     * getApplyID shown in the row.
     */
    public interface OnDetailOnClickListener {
        public void onDetailOnclick(String applyID);
    }
}
