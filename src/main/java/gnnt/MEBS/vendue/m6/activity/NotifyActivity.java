/*
 * Shows one message as a title and a list of text lines. getStartIntent puts a Parcelable Message
 * into the intent, and onCreate closes the screen at once if it is missing. The screen also closes
 * when it is paused, when back is pressed or when the title bar's right button is tapped, so it
 * does not stay behind other screens.
 */
package gnnt.MEBS.vendue.m6.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.vo.Message;

import java.util.List;

/**
 * Extends the plain Activity, not BaseActivity, so it has no reply handling.
 */
public class NotifyActivity extends Activity {


    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    private ListView mLvMessageNotify;
    private List<String> notifyList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        mLvMessageNotify = (ListView) findViewById(R.id.t_lv_m6_message_notify);

        Message message = getIntent().getParcelableExtra(EXTRA_MESSAGE);
        if (message == null) {
            // The else branch below means no views are filled once the message is missing.
            finish();
        } else {
            titleBar.setTitle(message.getTitle());
            // The content list may be null; the adapter then reports zero rows.
            notifyList = message.getContentList();
            NotifyAdapter notifyAdapter = new NotifyAdapter();
            mLvMessageNotify.setAdapter(notifyAdapter);
            titleBar.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }

    }

    /**
     * Finishing on pause dismisses the message whenever another screen or the home screen covers
     * it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of the default back handling.
        finish();
    }

    private class NotifyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return notifyList == null ? 0 : notifyList.size();
        }

        @Override
        public Object getItem(int position) {
            return notifyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(NotifyActivity.this).inflate(R.layout.item_notify, parent, false);
            TextView tv = (TextView) view.findViewById(R.id.tv_item_notification);
            tv.setText(notifyList.get(position));
            return view;
        }
    }

    public static Intent getStartIntent(Context context, Message message) {
        Intent intent = new Intent(context, NotifyActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        return intent;
    }
}
