/*
 * Keeps a logged-in user's session alive in the background and forwards server events to the
 * screens. Two polling threads run at once: one asks the trade server every 30 seconds whether the
 * session is still valid, and the other checks the user once with the message server and then
 * fetches messages every 3 seconds. Each response goes through handleResponse, which posts work to
 * the Handler given to startService. A rejected session tears the service down, notifies a live
 * MainActivity and finishes every other registered activity. Fetched messages are grouped by title
 * and handed to the first live MainActivity.
 */
package gnnt.MEBS.vendue.m6.service;

import android.os.Handler;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.vendue.m6.Config;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.activity.BaseActivity;
import gnnt.MEBS.vendue.m6.activity.MainActivity;
import gnnt.MEBS.vendue.m6.vo.Message;
import gnnt.MEBS.vendue.m6.vo.User;
import gnnt.MEBS.vendue.m6.vo.request.CheckUserReqVO;
import gnnt.MEBS.vendue.m6.vo.request.MessageQueryReqVO;
import gnnt.MEBS.vendue.m6.vo.response.CheckUserRepVO;
import gnnt.MEBS.vendue.m6.vo.response.MessageQueryRepVO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class MainService {
	private static final String TAG = "MainService";
	private CheckUserLoginThread mCheckUserLoginThread;
	private MessageQueryThread mMessageQueryThread;
	/**
	 * The polling threads compare their own User with this field after each response, so a restart
	 * with a new User or a destroy (which sets it to null) makes older threads stop without
	 * handling their result.
	 */
	private volatile User mUser;
	/**
	 * All listener callbacks are posted here. It is only set by startService, so onLoginFailure
	 * and sendMessage need startService to have run first.
	 */
	private Handler mMainHandler;
	private HTTPCommunicate mHttpCommunicate;
	private HTTPCommunicate mMessageHttpCommunicate;
	private static MainService sInstance;
	/**
	 * Weak references let registered activities be garbage collected; cleared entries are skipped
	 * during dispatch but never removed from the list.
	 */
	private List<WeakReference<BaseActivity>> mListenerList = new ArrayList<>();
	private Set<String> mNewMessageSet = new HashSet<>();

	private MainService() {
	}

	/**
	 * Lazily creates the instance with a double check. Because destroyService resets sInstance,
	 * the next call builds a fresh instance with an empty listener list.
	 */
	public static MainService getInstance() {
		if (sInstance == null) {
			synchronized (MemoryData.class) {
				if (sInstance == null) {
					sInstance = new MainService();
				}
			}
		}

		return sInstance;
	}

	/**
	 * Any threads from an earlier call are flagged to stop before being replaced, so at most one
	 * current pair keeps handling responses.
	 */
	public void startService(User user, Handler handler) {
		if (mCheckUserLoginThread != null) {
			mCheckUserLoginThread.pleaseStop();
		}
		
		if(mMessageQueryThread != null) {
			mMessageQueryThread.pleaseStop();
		}

		this.mUser = user;
		this.mMainHandler = handler;
		// The session check uses the trade servlet, while message polling and its one-time user
		// check use the message servlet.
		mHttpCommunicate = new HTTPCommunicate(Config.SERVER_ADDRESS + "/vendue-frontend-trade/mobileHttpServlet");
		mMessageHttpCommunicate = new HTTPCommunicate(Config.SERVER_ADDRESS + "/msv-frontend/mobileHttpServlet");
		mCheckUserLoginThread = new CheckUserLoginThread(this.mUser);
		mCheckUserLoginThread.start();
		mMessageQueryThread = new MessageQueryThread(user);
		mMessageQueryThread.start();
	}

	public void destroyService() {
		// Cleared first so that a SendMessageRunnable waiting to retry stops re-posting itself,
		// and threads that are mid-request skip their handling.
		this.mUser = null;

		if (this.mCheckUserLoginThread != null) {
			mCheckUserLoginThread.pleaseStop();
			mCheckUserLoginThread = null;
		}

		if (this.mMessageQueryThread != null) {
			mMessageQueryThread.pleaseStop();
			mMessageQueryThread = null;
		}

		sInstance = null;
	}

	/**
	 * Registration is ignored for a null listener, or for one that equals a still-live registered
	 * activity, so each activity appears once.
	 */
	public void registerStateChangedListener(BaseActivity listener) {
		if(listener != null && mListenerList != null) {
			for(WeakReference<BaseActivity> activityWeakReference : mListenerList) {
				if(activityWeakReference.get() != null && activityWeakReference.get().equals(listener)) {
					GnntLog.d(TAG, "Already registered, connection count:" + mListenerList.size());
					return;
				}
			}
			
			WeakReference<BaseActivity> weakReference = new WeakReference<BaseActivity>(listener);
			mListenerList.add(weakReference);
			GnntLog.d(TAG, "Register listener successful, connection count:" + mListenerList.size());
		}
	}

	/**
	 * Only the first live entry equal to the listener is removed; a listener that was never
	 * registered, or has already been collected, is just logged.
	 */
	public void unRegisterStateChangedListener(BaseActivity listener) {
		if(listener != null && mListenerList != null) {
			WeakReference<BaseActivity> findActivityWeakReference = null;
			if(mListenerList != null) {
				for(WeakReference<BaseActivity> activityWeakReference : mListenerList) {
					if(activityWeakReference.get() != null && activityWeakReference.get().equals(listener)) {
						findActivityWeakReference = activityWeakReference;
						break;
					}
				}
			}

			if(findActivityWeakReference != null) {
				mListenerList.remove(findActivityWeakReference);
				GnntLog.d(TAG, "Unregister listener successful, connection count:" + mListenerList.size());
			} else {
				GnntLog.d(TAG, "Unregister listener failed, can't found the listener");

			}
		}
	}

	public User getUser() {
		return this.mUser;
	}

	public Set<String> getNewMessageSet() {
		if(mNewMessageSet == null) {
			mNewMessageSet = new HashSet<>();
		}

		return mNewMessageSet;
	}

	/**
	 * Login-check replies act only when their code is in Config.LOGIN_VERIFY_FAIL, and all other
	 * codes are ignored. Message replies with a negative code are dropped.
	 */
	private void handleResponse(RepVO vo) {
		if(vo instanceof CheckUserRepVO) {
			CheckUserRepVO repVO = (CheckUserRepVO) vo;
			CheckUserRepVO.CheckUserResult result = repVO.getResult();
			if(Config.LOGIN_VERIFY_FAIL.contains(result.getRetCode())) {
				onLoginFailure(result.getRetCode(), result.getRetMessage());
			}
		} else if(vo instanceof MessageQueryRepVO) {
			MessageQueryRepVO repVO = (MessageQueryRepVO) vo;
			if(repVO.getResult().getRetCode() >= 0) {
				ArrayList<MessageQueryRepVO.MessageSysInfo> messageSysInfoList = repVO.getResultList().getMessageSysInfoList();
				if (messageSysInfoList != null && messageSysInfoList.size() != 0) {
					// group message contents by title
					Hashtable<String, ArrayList<String>> hashtable = new Hashtable<String, ArrayList<String>>();
					for (MessageQueryRepVO.MessageSysInfo messageSysInfo : messageSysInfoList) {
						String title = messageSysInfo.getTitle();
						ArrayList<String> list = hashtable.get(title);
						if(list == null){
							list = new ArrayList<>();
							hashtable.put(title, list);
						}

						String messageContent = messageSysInfo.getMessageContent();
						list.add(messageContent);
					}

					// Example: infos titled A, B, A give two Messages, A with both contents in
					// arrival order and B with one. Hashtable key order is unspecified, so Message
					// order can vary. A null title makes Hashtable throw NullPointerException,
					// which the polling thread's catch logs, and that batch is lost.
					if (hashtable.size() > 0) {
						List<Message> sendList = new ArrayList<>();
						Set<String> titleKeySet = hashtable.keySet();
						for(String title : titleKeySet) {
							Message message = new Message();
							message.setTitle(title);
							message.setContentList(hashtable.get(title));
							sendList.add(message);
						}

						sendMessage(sendList);
					}
				}
			}
		}
	}
	
	/**
	 * Called from the polling threads; posting moves all activity calls onto the Handler's thread.
	 */
	public void onLoginFailure(long code, String message) {
		mMainHandler.post(new LoginFailureRunnable(code, message));
	}
	
	public class LoginFailureRunnable implements Runnable {
		private long retCode;
		private String message;

		public LoginFailureRunnable(long retCode, String retMessage) {
			this.retCode = retCode;
			this.message = retMessage;
		}

		@Override
		public void run() {
			// Stopping the threads and clearing the user happen before any activity is told, so no
			// further checks or messages follow a failure.
			MainService.this.destroyService();
			GnntLog.d(TAG, "dispatch" + " login failure");
			if(mListenerList != null) {
				for(WeakReference<BaseActivity> activityWeakReference : mListenerList) {
					if(activityWeakReference == null) {
						continue;
					}

					BaseActivity activity = activityWeakReference.get();
					if (activity == null) {
						continue;
					}

					if(activity.isFinishing()) {
						continue;
					}

					if (activity.isActivityDestroyed()) {
						continue;
					}

					// Only a MainActivity receives the code and message; every other live,
					// unfinished activity is simply closed.
					if (activity instanceof MainActivity) {
						activity.onLoginFailure(retCode, message);
					} else {
						activity.finish();
					}
				}
			}
		}
	}
	
	public class SendMessageRunnable implements Runnable {
		List<Message> messageList;

		public SendMessageRunnable(List<Message> messageList) {
			this.messageList = messageList;
		}

		@Override
		public void run() {
			if(messageList == null || messageList.isEmpty()) {
				return;
			}

			if(mListenerList == null) {
				return;
			}

			// Looks for the first registered MainActivity that is still referenced, not finishing
			// and not destroyed.
			BaseActivity destActivity = null;
			for(WeakReference<BaseActivity> activityWeakReference : mListenerList) {
				if(activityWeakReference == null) {
					continue;
				}

				BaseActivity activity = activityWeakReference.get();
				if (activity == null) {
					continue;
				}

				if(activity.isFinishing()) {
					continue;
				}

				if (activity.isActivityDestroyed()) {
					continue;
				}

				if (activity instanceof MainActivity) {
					destActivity = activity;
					break;
				}
			}

			if(destActivity != null) {
				for(Message message : messageList) {
					((MainActivity)destActivity).sendMessage(message);
				}
			} else if (mUser != null) {
				// polled before MainActivity is up (login, notice page): the server gives each message once, so keep it
				mMainHandler.postDelayed(this, 1000);
			}
		}
	}
	
	private class CheckUserLoginThread extends Thread {
		final String tag = CheckUserLoginThread.class.getSimpleName();
		User user;
		volatile boolean stop = false;

		public CheckUserLoginThread(User user) {
			this.user = user;
		}

		/**
		 * The interrupt wakes the thread from its sleep, so it exits promptly instead of after up
		 * to 30 seconds.
		 */
		public void pleaseStop() {
			GnntLog.d(tag, "stop CheckUserLoginThread");
			stop = true;
			try {
				this.interrupt();
			} catch (Exception e) {
			}
		}

		@Override
		public void run() {
			GnntLog.d(tag, "start CheckUserLoginThread");
			// Each pass sends one check and then sleeps 30 seconds in finally, whether the request
			// succeeded, failed or threw.
			while (!stop) {

				try {
					CheckUserReqVO reqVO;
					reqVO = new CheckUserReqVO();
					reqVO.setUserID(user.getUserId());
					reqVO.setSessionID(user.getSessionId());
					reqVO.setModuleID(user.getModuleID());
					RepVO repVO = mHttpCommunicate.getResponseVO(reqVO);

					// The stop flag is checked again because the request may have been in flight
					// while pleaseStop ran.
					if (!stop && user == mUser) {
						handleResponse(repVO);
					} else {
						pleaseStop();
					}
				} catch (Exception e) {
					GnntLog.e(tag, e.getMessage());
				} finally {
					try {
						sleep(1000*30);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}
	
	private class MessageQueryThread extends Thread {
		final String tag = MessageQueryThread.class.getSimpleName();
		User user;
		volatile boolean stop = false;
		/**
		 * Stays false until the message server accepts the user, so the check is repeated on every
		 * pass until then.
		 */
		boolean isChecked;

		public MessageQueryThread(User user) {
			this.user = user;
		}

		public void pleaseStop() {
			GnntLog.d(tag, "stop MessageQueryThread");
			stop = true;
			try {
				this.interrupt();
			} catch (Exception e) {
			}
		}

		@Override
		public void run() {
			GnntLog.d(tag, "start MessageQueryThread");
			while (!stop) {
				try {
					// the user must be verified with the message server once before querying
					if(!isChecked) {
						CheckUserReqVO checkUserReqVO = new CheckUserReqVO();
						checkUserReqVO.setUserID(user.getUserId());
						checkUserReqVO.setSessionID(user.getSessionId());
						checkUserReqVO.setModuleID(user.getModuleID());
						CheckUserRepVO checkUserRepVO = (CheckUserRepVO) mMessageHttpCommunicate.getResponseVO(checkUserReqVO);
						// On rejection, continue still runs the finally block, so the check is
						// retried 3 seconds later rather than in a tight loop.
						if(checkUserRepVO.getResult().getRetCode() < 0) {
							continue;
						}

						isChecked = true;
					}

					MessageQueryReqVO reqVO;
					reqVO = new MessageQueryReqVO();
					reqVO.setUserId(user.getUserId());
					reqVO.setSessionId(user.getSessionId());
					MessageQueryRepVO repVO = (MessageQueryRepVO) mMessageHttpCommunicate.getResponseVO(reqVO);

					// As in the login thread, an outdated or stopped thread discards this result
					// and ends.
					if (!stop && user == mUser) {
						handleResponse(repVO);
					} else {
						pleaseStop();
					}
				} catch (Exception e) {
					GnntLog.e(tag, e.getMessage());
				} finally {
					try {
						sleep(1000*3);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/**
	 * Posts the batch so that delivery to MainActivity happens on the Handler's thread.
	 */
	private void sendMessage(List<Message> messageList) {
		mMainHandler.post(new SendMessageRunnable(messageList));
	}
}
