/*
 * Hosts the query main fragment for one module in a single-fragment layout and colors the status
 * bar theme blue. getStartIntent writes the module ID, and onCreate reads it back, passing an
 * empty string when the intent or the extra is missing, so the fragment never gets null.
 */
package gnnt.MEBS.vendue.m6.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.fragment.QueryMainFragment;

public class QueryActivity extends BaseActivity {

    public static final String EXTRA_MODULE_ID = "moduleID";

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        setWindowStatusBarColor(R.color.theme_blue);
        String moduleID = null;
        Intent intent = getIntent();
        if (intent != null) {
            moduleID = intent.getStringExtra(EXTRA_MODULE_ID);
        }
        // A missing extra becomes "" so the fragment always receives a non-null module ID.
        if (moduleID == null) {
            moduleID = "";
        }

        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The tag lets the fragment be found again by name through the fragment manager.
            fragmentManager.beginTransaction().add(R.id.fragment_container, QueryMainFragment.getInstance(moduleID), "QueryMainFragment").commit();
        }
    }

    public static Intent getStartIntent(Context context, String moduleID) {
        Intent intent = new Intent(context, QueryActivity.class);
        intent.putExtra(EXTRA_MODULE_ID, moduleID);
        return intent;
    }
}
