/*
 * Shows the next auction sections of one module as tabbed pages, one commodity fragment per
 * section. onCreate wires an empty adapter to the ViewPager and TabLayout first, then queues a
 * section query through MemoryData. When the reply arrives, onReceiveRep turns its comma-separated
 * section IDs into mSectionList and notifies the adapter, which then builds the pages. The adapter
 * reads mModuleID and mSectionList from the activity. An empty section string or a negative return
 * code instead shows a dialog, and confirming it closes the activity.
 */
package gnnt.MEBS.vendue.m6.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.fragment.SectionCommodityFragment;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.vo.User;
import gnnt.MEBS.vendue.m6.vo.request.NextSectionQueryReqVO;
import gnnt.MEBS.vendue.m6.vo.response.NextSectionQueryRepVO;

import java.util.ArrayList;
import java.util.List;

public class NextSectionActivity extends BaseActivity {

    /**
     * Puts the module ID under the same key that initData reads back, so callers should start this
     * screen with this intent.
     */
    public static final Intent getStartIntent(Context context, String moduleID) {
        Intent intent = new Intent(context, NextSectionActivity.class);
        intent.putExtra(EXTRA_MODULE_ID, moduleID);
        return intent;
    }

    private static final String EXTRA_MODULE_ID = "moduleID";

    private TitleBar mTitleBar;
    private TabLayout mTabLayout;
    private ViewPager mPagerCommodity;

    private SectionAdapter mAdapter;

    private String mModuleID;
    private List<String> mSectionList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_section);
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTabLayout = (TabLayout) findViewById(R.id.tab_section);
        mPagerCommodity = (ViewPager) findViewById(R.id.viewPager);

        // The adapter is attached before any data exists; getCount returns 0 while mSectionList is
        // null, so the pager starts with no pages.
        mAdapter = new SectionAdapter(getSupportFragmentManager());
        mPagerCommodity.setAdapter(mAdapter);

        // The tabs take their labels from the adapter's getPageTitle and are rebuilt when the
        // adapter reports a change.
        mTabLayout.setupWithViewPager(mPagerCommodity);

        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        mModuleID = getIntent().getStringExtra(EXTRA_MODULE_ID);
        User user = MainService.getInstance().getUser();
        if (user != null) {
            // With a logged-in user the next sections are asked for; the reply fills the list.
            // Without a user the list stays null and no pages show.
            NextSectionQueryReqVO reqVO = new NextSectionQueryReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setModuleID(mModuleID);
            MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Other reply types are ignored here.
        if (repVO instanceof NextSectionQueryRepVO) {
            NextSectionQueryRepVO nextSectionQueryRepVO = (NextSectionQueryRepVO) repVO;
            // Any non-negative return code, zero included, counts as success.
            if (nextSectionQueryRepVO.getResult().getRetCode() >= 0) {
                String sectionString = nextSectionQueryRepVO.getResult().getSectionID();
                if (TextUtils.isEmpty(sectionString)) {
                    // 下一节为空提示框
                    DialogTool.createMessageDialog(this, getString(R.string.confirmDialogTitle), getString(R.string.next_section_empty),
                            getString(R.string.ensure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, -1).show();
                } else {
                    // Each successful reply builds a fresh list that replaces the previous one.
                    mSectionList = new ArrayList<>();
                    // Empty pieces are dropped, so "A,,B," gives the pieces "A", "" and "B" (split
                    // drops the trailing empty one), and only "A" and "B" become tabs.
                    String[] sectionIDArray = sectionString.split(",");
                    for (int i = 0; i < sectionIDArray.length; i++) {
                        String sectionID = sectionIDArray[i];
                        if (!TextUtils.isEmpty(sectionID)) {
                            mSectionList.add(sectionID);
                        }
                    }
                    // Makes the pager call getCount again and create pages for the new sections.
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // 请求下一节失败提示框
                DialogTool.createMessageDialog(this, getString(R.string.confirmDialogTitle), nextSectionQueryRepVO.getResult().getMessage(),
                        getString(R.string.ensure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, -1).show();
            }
        }
    }

    private class SectionAdapter extends FragmentPagerAdapter {
        /**
         * Holds one fragment per page position, so a position that was already built gets the same
         * fragment back instead of a new one.
         */
        private SparseArray<SectionCommodityFragment> mFragmentCache = new SparseArray<>();

        public SectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            SectionCommodityFragment fragment = mFragmentCache.get(position);
            if (fragment == null) {
                // mSectionList is non-null here because getCount stays 0 until the list has been
                // set.
                fragment = SectionCommodityFragment.getInstance(mModuleID, mSectionList.get(position));
                mFragmentCache.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mSectionList == null ? 0 : mSectionList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Fills the section ID into the formatted tab title string.
            return getString(R.string.next_section_format, mSectionList.get(position));
        }
    }
}
