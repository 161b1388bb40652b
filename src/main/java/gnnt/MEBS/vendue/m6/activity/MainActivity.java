/*
 * Runs the main screen: a bottom row of tabs built from the trade module list in MemoryData, plus
 * a user-center checkbox, each showing its fragment in one container by tag. While the activity is
 * started, a Handler runnable asks for new messages every 10 seconds. Replies arrive in
 * onReceiveRep, which adds module IDs to the new-message set in MainService, refreshes the marks
 * on tabs and fragments, and may ring or vibrate. A ModuleFragment reports read messages through a
 * listener, and its module ID then leaves the set. Login failure, the back dialog and a logout
 * result all end in exit, which queues a logoff and tears down the shared state.
 */
package gnnt.MEBS.vendue.m6.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.fragment.ModuleFragment;
import gnnt.MEBS.vendue.m6.fragment.UserCenterFragment;
import gnnt.MEBS.vendue.m6.service.MainService;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.vendue.m6.view.MarkRadioButton;
import gnnt.MEBS.vendue.m6.vo.Message;
import gnnt.MEBS.vendue.m6.vo.ModuleInfo;
import gnnt.MEBS.vendue.m6.vo.User;
import gnnt.MEBS.vendue.m6.vo.request.LogoffReqVO;
import gnnt.MEBS.vendue.m6.vo.request.NewMessageReqVO;
import gnnt.MEBS.vendue.m6.vo.response.NewMessageRepVO;
import gnnt.MEBS.vendue.m6.vo.response.TradeModuleQueryRepVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MainActivity extends BaseActivity
{
	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply carrying this code logs out and
	 * restarts at the welcome screen.
	 */
	public static final int REQUEST_LOGOUT = 0x1;
	//底部底栏，每个标签的内容的 外边距。
	private final static int MARGIN = 3;
	//能显示的模块的最大数量。如果实际数量超过这个数，会出现水平滚动条。
	private final static int MODULE_SHOW_MAX_COUNT = 5;
	/**
	 * The message poll runnable is posted on this handler and removed from it in onStop.
	 */
	private Handler mHandler = new Handler();
	/**消息更新时间*/
	private String mLastUpdateTime = "0";
	/**
	 * Poll interval in milliseconds: 10 * 1000 = 10 seconds between new-message requests.
	 */
	private long mRequestMessageTimeSpace = 10 * 1000;

	private HorizontalScrollView mScrollModule;
	private RadioGroup mRgModule;
	private AlertDialog mLoginFailDialog;
	private FragmentManager mFragmentManager;
	private List<TradeModuleQueryRepVO.TradeModule> mModuleList;
	private CheckBox mCbUserCenter;
	private MediaPlayer mMediaPlayer;
	private SharedPreferenceUtils mShareUtils;
	private Dialog mExitDialog;
	//用户选择了哪个模块 对应的回调
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{

			RadioButton rbtnChecked = (RadioButton)group.findViewById(checkedId);
			// clearCheck (called when the user center is picked) also reports here, and no button
			// is then checked, so the lookup gives null and the method returns without switching
			// fragments.
			if (rbtnChecked == null || !rbtnChecked.isChecked())
			{
				return;
			}
			//选中的是 模块
			mCbUserCenter.setChecked(false);
			MarkRadioButton radioButton = (MarkRadioButton)group.findViewById(checkedId);
			// The tag holds the module ID set in initModuleTab; it is also the fragment tag, so
			// one fragment exists per module.
			String moduleId = radioButton.getTag().toString();
			ModuleInfo moduleInfo = null;
			for (TradeModuleQueryRepVO.TradeModule tradeModule : mModuleList)
			{
				if (TextUtils.equals(moduleId, tradeModule.getModuleID()))
				{
					moduleInfo = new ModuleInfo(tradeModule);
					break;
				}
			}
			if (moduleInfo == null)
			{
				return;
			}
			// A fragment already added under this tag is reused and keeps its state; only a first
			// visit creates one.
			Fragment moduleFragment = mFragmentManager.findFragmentByTag(moduleId);
			if (moduleFragment == null)
			{
				moduleFragment = ModuleFragment.newInstance(moduleInfo, onMessageReadListener);
			}
			showFragment(moduleFragment, moduleId);
		}
	};

	CompoundButton.OnCheckedChangeListener onUserCenterCheckChangeListener
			= new CompoundButton.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if (isChecked)
			{
				// Clears the module tabs so no tab and the user center are checked together; the
				// module listener returns early on this clear.
				mRgModule.clearCheck();
				Fragment userCenterFragment = mFragmentManager.findFragmentByTag("UserCenterFragment");
				if (userCenterFragment == null)
				{
					userCenterFragment = new UserCenterFragment();
				}
				showFragment(userCenterFragment, "UserCenterFragment");
			}
		}
	};

	ModuleFragment.OnMessageReadListener onMessageReadListener = new ModuleFragment.OnMessageReadListener()
	{
		@Override
		public void onMessageRead(String moduleID)
		{
			//将这个模块从消息集合中移除。
			Set<String> messageSet = MainService.getInstance().getNewMessageSet();
			// The set is shared with MainService and the polling code, so removing the ID here
			// also clears the mark that refreshMessageMark draws.
			if (messageSet.contains(moduleID))
				messageSet.remove(moduleID);
			refreshMessageMark();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setWindowStatusBarColor(R.color.theme_blue);
		mFragmentManager = getSupportFragmentManager();
		mModuleList = MemoryData.getInstance().getTradeModuleList();
		mCbUserCenter = (CheckBox) findViewById(R.id.rbtn_main_user_center);
		mCbUserCenter.setOnCheckedChangeListener(onUserCenterCheckChangeListener);
		// initModuleTab checks the first tab, and its listener at once uses mFragmentManager,
		// mCbUserCenter and mModuleList, so these must be assigned before this call.
		initModuleTab();
		initLoginFailDialog();
		mShareUtils = new SharedPreferenceUtils(mContext);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Polling runs only while the activity is started; onStop removes the pending runnable.
		startMessageQuery();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		stopMessageQuery();
	}

	@Override
	protected void onDestroy()
	{
		// The player exists only if a tone has been played; it is stopped and released here, and
		// the service is destroyed with the activity.
		if (mMediaPlayer != null)
		{
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}
		MainService.getInstance().destroyService();
		super.onDestroy();
	}

	/**
	 * 初始化模块布局
	 */
	private void initModuleTab()
	{
		mScrollModule = (HorizontalScrollView)findViewById(R.id.scroll_module);
		mRgModule = (RadioGroup)findViewById(R.id.rg_module);
		// With no modules, no tabs are added, no listener is set and no fragment is shown at
		// start.
		if (mModuleList == null || mModuleList.size() <= 0)
		{
			return;
		}
		//对模块的顺序重新排序。
		Collections.sort(mModuleList, new Comparator<TradeModuleQueryRepVO.TradeModule>()
		{
			@Override
			public int compare(TradeModuleQueryRepVO.TradeModule lhs, TradeModuleQueryRepVO.TradeModule rhs)
			{
				// Sorts ascending by the integer that StrConvertTool.strToInt gives for each
				// module ID, so tab order follows the numeric ID.
				return StrConvertTool.strToInt(lhs.getModuleID()) - StrConvertTool.strToInt(rhs.getModuleID());
			}
		});
		//设置模块tab布局的权重，为 模块个数 与 最大显示个数 中的较小值
		LinearLayout.LayoutParams moduleLayoutParams = (LinearLayout.LayoutParams)mScrollModule.getLayoutParams();
		// The scroll area's weight is the smaller of the module count and 5; for example, 3
		// modules give weight 3, and 8 modules give weight 5.
		if (mModuleList.size() < MODULE_SHOW_MAX_COUNT)
		{
			moduleLayoutParams.weight = mModuleList.size();
		}
		else
		{
			moduleLayoutParams.weight = MODULE_SHOW_MAX_COUNT;
		}
		mScrollModule.setLayoutParams(moduleLayoutParams);

		// 3 dp converted to pixels, used as side padding and doubled as top padding for each tab.
		int padding = DisplayUtil.dip2px(mContext, MARGIN);
		for (TradeModuleQueryRepVO.TradeModule module : mModuleList)
		{
			MarkRadioButton radioButton = new MarkRadioButton(mContext);
			radioButton.setGravity(Gravity.CENTER_VERTICAL);
			radioButton.setText(module.getSimpleName());
			radioButton.setTag(module.getModuleID());
			radioButton.setGravity(Gravity.CENTER);
			radioButton.setButtonDrawable(null);
			radioButton.setBackgroundDrawable(null);
			radioButton.setPadding(padding, padding * 2, padding, 0);
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			radioButton.setSingleLine();
			radioButton.setEllipsize(TextUtils.TruncateAt.END);
			radioButton.setTextColor(getResources().getColorStateList(R.color.selector_text_color_theme_blue_normal_gray));
			Drawable drawableTop = getImageByTradeType(module.getTradeModeID());
			radioButton.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			mRgModule.addView(radioButton, params);
		}

		// Alpha 0, so the group background is fully transparent.
		mRgModule.setBackgroundColor(0x00FF0000);

		mRgModule.setOnCheckedChangeListener(onCheckedChangeListener);
		((RadioButton)mRgModule.getChildAt(0)).setChecked(true);
		mRgModule.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@Override
			public void onGlobalLayout()
			{
				// Removed at once so tab widths are set only after the first layout, when the
				// scroll view's measured width is known.
				mRgModule.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int totalWith = mScrollModule.getMeasuredWidth();//布局的总宽度
				int count = mModuleList.size();//模块个数
				count = count > MODULE_SHOW_MAX_COUNT ? MODULE_SHOW_MAX_COUNT : count;
				// Each tab takes the visible width divided by at most 5; for example, 1000 px with
				// 8 modules gives 200 px tabs, 1600 px in total, so the row scrolls, while 3
				// modules give 333 px each.
				int itemWith = totalWith / count;
				for (int i = 0; i < mRgModule.getChildCount(); i++)
				{
					View view = mRgModule.getChildAt(i);
					ViewGroup.LayoutParams params = view.getLayoutParams();
					params.width = itemWith;
					view.setLayoutParams(params);
				}
			}
		});
	}

	private Drawable getImageByTradeType(String tradeType)
	{
		// Fallback icon for any trade mode ID other than "1", "2" or "3".
		int resID = R.drawable.ic_delete_my_commodity;
		if ("1".equals(tradeType))
		{
			resID = R.drawable.selector_main_tab_buy;
		}
		else if ("2".equals(tradeType))
		{
			resID = R.drawable.selector_main_tab_sell;
		}
		else if ("3".equals(tradeType))
		{
			resID = R.drawable.selector_main_tab_tender;
		}
		return getResources().getDrawable(resID);
	}

	//创建登录失败的对话框
	private void initLoginFailDialog()
	{
		// Built once with an empty message, which onLoginFailure replaces before each show;
		// confirming exits and restarts.
		mLoginFailDialog = DialogTool.createMessageDialog(mContext,
				getString(R.string.confirmDialogTitle)
				, ""
				, getString(R.string.ensure)
				, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						exit(true);
					}
				}, DialogInterface.BUTTON_POSITIVE);
		// On API 21 and above, the dialog is created now, ahead of the setMessage call in
		// onLoginFailure.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			mLoginFailDialog.create();
	}

	@Override
	public void onBackPressed()
	{
		// The exit dialog is built on the first back press and reused afterwards; confirming exits
		// without a restart.
		if (mExitDialog == null)
		{
			mExitDialog = DialogTool.createConfirmDialog(mContext,
					mContext.getString(R.string.confirmDialogTitle),
					getString(R.string.exitMessage),
					getString(R.string.ensure),
					getString(R.string.cancel), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					exit(false);
				}
			}, null, DialogInterface.BUTTON_POSITIVE);
			mExitDialog.setCancelable(true);
		}
		mExitDialog.show();
	}

	/**
	 * 重写登录失败的方法，弹出信息，点击确定回到登录界面。
	 */
	@Override
	public void onLoginFailure(long retCode, String message)
	{
		// The service is destroyed before the message is shown, and the actual logout waits for
		// the dialog's confirm button.
		MainService.getInstance().destroyService();
		mLoginFailDialog.setMessage(message);
		mLoginFailDialog.show();
	}

	/**
	 * 发送本地消息
	 */
	public void sendMessage(Message message)
	{
		// The first content entry becomes the notification text, so a null or empty list sends
		// nothing.
		if (message == null || message.getContentList() == null || message.getContentList().isEmpty())
		{
			return;
		}
		// The same random number serves as the PendingIntent request code and the notification ID,
		// so each message gets its own notification, and its intent extras are not merged with
		// those of an earlier PendingIntent.
		int randomID = UUID.randomUUID().toString().hashCode();
		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		Intent intent = NotifyActivity.getStartIntent(mContext, message);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//使用PendingIntent启动系统组件，并传递我们定义的Intent；Activity，Service，BroadCast
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, randomID, intent, 0);
		Notification notification = builder.setTicker(message.getTitle())//该值在通知刚出来时，在状态栏显示。
				.setContentTitle(message.getTitle())//通知标题
				.setContentText(message.getContentList().get(0))//通知内容
				.setSmallIcon(R.mipmap.ic_launcher)//通知在系统状态栏显示小图标
				.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setWhen(System.currentTimeMillis())//设置来通知时，系统的通知栏通知的时间
				.setContentIntent(pendingIntent)//关联PendingIntent
				.setAutoCancel(true)//用户按下这个通知后，自己消失掉。
				.build();
		notificationManager.notify(randomID, notification);
	}

	@Override
	protected void onReceiveRep(RepVO repVO)
	{
		// Only new-message replies are handled; a reply with a nonzero return code changes
		// nothing, not even the last update time.
		if (repVO instanceof NewMessageRepVO)
		{
			NewMessageRepVO newMessageRepVO = (NewMessageRepVO)repVO;
			NewMessageRepVO.NewMessageResultList newMessageResultList = newMessageRepVO.getResultList();
			if (newMessageRepVO.getResult().getRetCode() == 0)
			{
				// The server time is stored and sent as lastTime in the next poll; it starts as
				// "0" for the first request.
				mLastUpdateTime = newMessageRepVO.getResult().getTime();
				if (newMessageResultList != null && newMessageResultList.getMessageList() != null)
				{
					ArrayList<NewMessageRepVO.NewMessage> messageArrayList = newMessageResultList.getMessageList();
					//将最新的消息版块写入单例中
					Set<String> messageSet = MainService.getInstance().getNewMessageSet();
					for (NewMessageRepVO.NewMessage newMessage : messageArrayList)
					{
						messageSet.add(newMessage.getModuleID());
					}
					refreshMessageMark();
					// Marks are refreshed even for an empty list, but the alert fires only when at
					// least one message arrived.
					if (messageArrayList.size() > 0)
						ringAndVibrate();
				}
			}
		}
	}

	private void ringAndVibrate()
	{
		// No sound or vibration once the activity is finishing.
		if (isFinishing ())
		{
			return;
		}
		// The tone and vibration switches are read on every alert, so changes to the settings
		// apply to the next poll.
		boolean isNeedRing = mShareUtils.getToneState();
		boolean isNeedVibrate = mShareUtils.getPromptState();
		if (isNeedRing)
		{
			// The player is created and prepared once, reused for later alerts, and released in
			// onDestroy; one that fails to load is released and created again at the next alert.
			if (mMediaPlayer == null)
			{
				mMediaPlayer = new MediaPlayer();
				try
				{
					mMediaPlayer.reset();
					Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
					mMediaPlayer.setDataSource(mContext, uri);
					mMediaPlayer.setLooping(false);
					mMediaPlayer.prepare();
				} catch (IOException e)
				{
					// 加载失败时释放播放器，下次提醒时重新加载
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
			}
			if (mMediaPlayer != null)
			{
				mMediaPlayer.start();
			}
		}
		if (isNeedVibrate)
		{
			// Vibrates for 200 ms.
			Vibrator vibrator = (Vibrator)mContext.getSystemService(mContext.VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
	}

	private void startMessageQuery()
	{
		// Any pending run is removed before running now, so repeated onStart calls never leave two
		// poll chains.
		mHandler.removeCallbacks(mRequestMessageRunnable);
		mRequestMessageRunnable.run();
	}

	private void stopMessageQuery()
	{
		mHandler.removeCallbacks(mRequestMessageRunnable);
	}

	private Runnable mRequestMessageRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Clears a pending post in case run was called directly, keeping a single scheduled
			// poll.
			mHandler.removeCallbacks(mRequestMessageRunnable);
			User user = MainService.getInstance().getUser();
			// Without a logged-in user, no request is sent, but the poll keeps rescheduling
			// itself.
			if (user != null)
			{
				NewMessageReqVO newMessageReqVO = new NewMessageReqVO();
				newMessageReqVO.setSessionID(user.getSessionId());
				newMessageReqVO.setUserID(user.getUserId());
				newMessageReqVO.setLastTime(mLastUpdateTime);
				CommunicateTask communicateTask = new CommunicateTask(MainActivity.this, newMessageReqVO);
				communicateTask.setDialogType(2);
				MemoryData.getInstance().addTask(communicateTask);
			}
			// Reposts itself every 10 seconds; only stopMessageQuery ends the chain.
			mHandler.postDelayed(mRequestMessageRunnable, mRequestMessageTimeSpace);
		}
	};

	/**
	 * 刷新消息标记，是否有新消息。
	 */
	public void refreshMessageMark()
	{
		// Every tab's mark is set from the shared set, and any fragment already created for that
		// module is told its new state as well.
		Set<String> messageSet = MainService.getInstance().getNewMessageSet();
		for (int i = 0; i < mRgModule.getChildCount(); i++)
		{
			View view = mRgModule.getChildAt(i);
			if (view instanceof MarkRadioButton)
			{
				MarkRadioButton markRadioButton = ((MarkRadioButton)view);
				String moduleId = (String)markRadioButton.getTag();
				Fragment fragment = mFragmentManager.findFragmentByTag(moduleId);
				boolean isMark = messageSet.contains(moduleId);
				markRadioButton.setMarkEnable(isMark);
				//如果fragment已经被创建了，那么通知他更新标记显示
				if (fragment != null && fragment instanceof ModuleFragment)
				{
					((ModuleFragment)fragment).notifyMessageMarkChanged(isMark);
				}
			}
		}
	}

	/**
	 * 显示指定的fragment
	 *
	 * @param showFragment 指定显示的fragment
	 */
	public void showFragment(@NonNull Fragment showFragment, @NonNull String tag)
	{
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		List<Fragment> fragmentList = mFragmentManager.getFragments();
		// Every added fragment is hidden first, so only the requested one is visible; fragments
		// are never removed, so each keeps its state.
		if (fragmentList != null)
		{
			for (Fragment fragment : fragmentList)
			{
				fragmentTransaction.hide(fragment);
			}
		}
		// An already added fragment is only shown; a new one is added under its tag so
		// findFragmentByTag can find it later.
		if (fragmentList != null && fragmentList.contains(showFragment))
		{
			fragmentTransaction.show(showFragment);
		}
		else
		{
			fragmentTransaction.add(R.id.fragment_container, showFragment, tag);
		}
		fragmentTransaction.commit();
	}

	/**
	 * 退出登录，关闭程序，启动欢迎页面。
	 */
	public void exit(boolean isRestart)
	{
		// The logoff request is queued while the user is still held by MainService, before the
		// service and MemoryData are torn down.
		User user = MainService.getInstance().getUser();
		if (user != null)
		{
			LogoffReqVO logoffReqVO = new LogoffReqVO();
			logoffReqVO.setSessionID(user.getSessionId());
			logoffReqVO.setUserID(user.getUserId());
			CommunicateTask task = new CommunicateTask(MainActivity.this, logoffReqVO);
			task.setDialogType(2);
			MemoryData.getInstance().addTask(task);
		}
		finish();
		MainService.getInstance().destroyService();
		MemoryData.destroyInstance();
		// Only a restart opens the welcome screen; a plain back-press exit just closes.
		if (isRestart)
		{
			Intent intent = new Intent(mContext, WelcomeActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK && requestCode == REQUEST_LOGOUT)
		{
			exit(true);
		}
	}
}
