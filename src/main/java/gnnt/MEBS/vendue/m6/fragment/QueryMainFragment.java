/*
 * Acts as a menu that opens one of five query screens, each created with this fragment's module
 * ID. A single click listener maps the clicked view's id to the matching fragment. It adds that
 * fragment to fragment_container, hides every visible fragment, and records the change on the back
 * stack under TAG, so Back returns to this menu. The title bar's left button closes the whole
 * activity. There are no server requests, so onReceiveRep is empty.
 */
package gnnt.MEBS.vendue.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.util.ListSelectUtils;

import java.util.List;

public class QueryMainFragment extends BaseFragment {
    public static final String TAG = "QueryMainFragment";
    private TextView mTvVendueInfo;
    private TextView mTvDealInfo;
    private TextView mTvContactInfo;
    private TextView mTvPostOrderInfo;
    private TextView mTvPostOrderApplyInfo;
    private TitleBar mTitleBar;
    private String mModuleID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mModuleID = arguments.getString("moduleID");
        }
        // Defaults to an empty string, so each getInstance call in the click listener receives a
        // non-null module ID.
        if (mModuleID == null){
            mModuleID = "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_query_main, container, false);
        mTvVendueInfo = (TextView) view.findViewById(R.id.tv_vendue);
        mTvDealInfo = (TextView) view.findViewById(R.id.tv_deal);
        mTvContactInfo = (TextView) view.findViewById(R.id.tv_contact);
        mTvPostOrderInfo = (TextView) view.findViewById(R.id.tv_postorder);
        mTvPostOrderApplyInfo = (TextView) view.findViewById(R.id.tv_postorder_apply);
        mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);

        // Runs with the hosting activity every time the view is created, before any entry can be
        // clicked.
        ListSelectUtils.init(getActivity());

        mTvVendueInfo.setOnClickListener(mOnClickListener);
        mTvDealInfo.setOnClickListener(mOnClickListener);
        mTvContactInfo.setOnClickListener(mOnClickListener);
        mTvPostOrderInfo.setOnClickListener(mOnClickListener);
        mTvPostOrderApplyInfo.setOnClickListener(mOnClickListener);
        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity instead of popping the back stack, because this menu is
                // the screen Back would return to.
                getActivity().finish();
            }
        });
        return view;
    }

    /**
     * One listener serves all five entries and chooses the target fragment by the clicked view's
     * id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            Fragment fragment = null;
            switch (v.getId()) {
                case R.id.tv_vendue:
                    fragment = VendueFragment.getInstance(mModuleID);
                    break;
                case R.id.tv_deal:
                    fragment = DealFragment.getInstance(mModuleID);
                    break;
                case R.id.tv_contact:
                    fragment = ContactQueryFragment.getInstance(mModuleID);
                    break;
                case R.id.tv_postorder_apply:
                    fragment = PostOrderApplyFragment.getInstance(mModuleID);
                    break;
                case R.id.tv_postorder:
                    fragment = PostOrderFragment.getInstance(mModuleID);
                    break;
                default:
                    break;
            }
            // The add is queued first, but getFragments lists only fragments already added. The
            // new fragment is therefore not in the loop below and is not hidden.
            fragmentTransaction.add(R.id.fragment_container, fragment);
            List<Fragment> fragments = getFragmentManager().getFragments();
            // Hiding instead of removing keeps the menu's views. Popping the entry undoes both the
            // add and the hides.
            for (Fragment fragmentChild : fragments) {
                if (fragmentChild != null && fragmentChild.isVisible()) {
                    fragmentTransaction.hide(fragmentChild);
                }
            }
            // All entries share the back-stack name TAG, so one pop returns to the menu from any
            // of them.
            fragmentTransaction.addToBackStack(TAG);
            fragmentTransaction.commit();
        }
    };

    /**
     * Writes the module ID under "moduleID"; onCreate must read the same key.
     */
    public static QueryMainFragment getInstance(String moduleID) {
        Bundle bundle = new Bundle();
        bundle.putString("moduleID", moduleID);
        QueryMainFragment mainFragment = new QueryMainFragment();
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    @Override
    protected void onReceiveRep(RepVO paramRepVO) {

    }
}
