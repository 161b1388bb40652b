/*
 * Runs the startup screen: it shows a full-screen splash, asks the server for communication
 * settings through a CommunicateTask queued on MemoryData, and only after a successful reply
 * stores that result and checks for an app update. The version check downloads a JSON descriptor
 * on a worker thread, compares it with the installed versionCode and posts one of four message
 * codes to mHandler, which reacts on the UI thread. An update goes through UpdateTask with a
 * progress dialog, and the downloaded APK is handed to the installer only if its package name and
 * signatures match this app. With no update, LoginActivity opens once at least JUMP_DELAY
 * milliseconds have passed since onCreate; every failure offers a retry or exit dialog.
 */
package gnnt.MEBS.vendue.m6.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.util.HttpCommunicateMemoryData;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.Path;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;
import gnnt.MEBS.vendue.m6.task.CommunicateTask;
import gnnt.MEBS.vendue.m6.task.UpdateTask;
import gnnt.MEBS.vendue.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.vendue.m6.vo.AppInfo;
import gnnt.MEBS.vendue.m6.vo.request.CommunicateUrlInfoReqVO;
import gnnt.MEBS.vendue.m6.vo.response.CommunicateUrlInfoRepVO;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * Message codes the version-check thread sends to mHandler; handleMessage switches on these
     * same values.
     */
    private static final int APK_UPDATE = 1; // 有版本更新
    private static final int APK_FORCE_UPDATE = 2; // 有版本强制更新
    private static final int APK_NOT_UPDATE = 3; // 无版本更新
	private static final int APK_NET_ERROR = 4;// 网络错误
	/**
	 * Minimum splash time in milliseconds, measured from startTime.
	 */
	private static final int JUMP_DELAY = 2000;

	/**
	 * Written by the checkVersion worker thread and later read on the UI thread by the update
	 * dialogs, sendUpdateTask and the download callback.
	 */
	private AppInfo mAppInfo;// 服务器端版本信息
    /**
     * Set in checkVersion, so sendUpdateTask and the download callback depend on checkVersion
     * having run first.
     */
    private String mSaveAppPath;// APP更新保存路径

    private SharedPreferenceUtils mPreferencesUtil;// 首选项管理类实例

    /**
     * Kept as fields so onDestroy can cancel a delayed jump to login that has not fired yet.
     */
    private TimerTask mJumpTask;// 计时任务
    private Timer mTimer;
    /**
     * Set in onCreate; jumpToLogin subtracts it from the current time to see how long the splash
     * has been showing.
     */
    private long startTime;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView adds content, so
        // these two calls must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // Any exception from this initialization is swallowed, so startup carries on even if
            // it fails.
            HttpCommunicateMemoryData.getInstance().init(this);
        } catch (Exception e) {
        }

        mPreferencesUtil = new SharedPreferenceUtils(mContext);

        setContentView(R.layout.activity_welcome);

        MemoryData.getInstance().setRunning(true);

        // Recorded before the network request so the time spent on the request and version check
        // counts toward the two-second splash.
        startTime = System.currentTimeMillis();
        requestCommunicateUrl();
    }

    /**
     * Queues a fresh request each time; it runs from onCreate and again from the retry button when
     * the server returns an error code.
     */
    private void requestCommunicateUrl() {
        CommunicateUrlInfoReqVO reqVO = new CommunicateUrlInfoReqVO();

        // The dialog type value is passed through to the task as is.
        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(2);

        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onDestroy() {
        // Cancelling both the task and the timer keeps startLogin from running after the activity
        // is destroyed.
        super.onDestroy();
        if (mJumpTask != null) {
            mJumpTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 访问网络Task回调
     *
     * @param repVO RepVO
     */
    @Override protected void onReceiveRep(RepVO repVO) {
        // Replies of other types are ignored here.
        if (repVO instanceof CommunicateUrlInfoRepVO) {
            CommunicateUrlInfoRepVO.CommunicateUrlInfoResult result = ((CommunicateUrlInfoRepVO) repVO).getResult();
            // Only RETCODE 0 counts as success; the result is stored in MemoryData before
            // checkVersion runs, and any other code shows the server's message with retry or exit.
            if (result.getRETCODE() == 0) {
                MemoryData.getInstance().setCommunicateUrlInfo(result);
                checkVersion();
            } else {
                DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle), result.getMESSAGE(),
                        getString(R.string.retry), getString(R.string.exit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestCommunicateUrl();
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                exit();
                            }
                        }, DialogInterface.BUTTON_POSITIVE).show();
            }
        }
    }

    /**
	 * 检查版本信息
	 */
	private void checkVersion() {
		// Downloads are saved under an apks folder in external storage.
		mSaveAppPath = Path.getExternalStorageDirectory() + "/apks/";// APP更新保存路径
		// Read on the UI thread and captured as a final local so the Runnable below can compare
		// against it.
		final int localVersionCode = getLocalVersionCode();// 获取本地版本号
        // The HTTP fetch runs on a separate thread because Android does not allow network access
        // on the main thread; results reach the UI only through mHandler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mAppInfo = getServerVersionInfo();// 获取服务器版本号
                if (mAppInfo != null) {
                    // 作比较，如果有更新，则发送更新消息，否则发送进入登录界面消息
                    if (StrConvertTool.strToInt(mAppInfo.getVersionNum(), 1) > localVersionCode) {
                        if (mAppInfo.isForceUpdate()) {
                            mHandler.sendEmptyMessage(APK_FORCE_UPDATE);
                        } else {
                            mHandler.sendEmptyMessage(APK_UPDATE);
                        }
                    } else {
                        mHandler.sendEmptyMessage(APK_NOT_UPDATE);
                    }
                } else {
                    mHandler.sendEmptyMessage(APK_NET_ERROR);
                }
            }
        }).start();
    }

	/**
	 * 获取服务器端版本信息
	 */
	private AppInfo getServerVersionInfo() {
		HttpURLConnection conn = null;
		ByteArrayOutputStream baos = null;
		InputStream is = null;
		AppInfo info = null;
		try {
			// The descriptor URL comes from MemoryData, which is why this runs only after the
			// communication settings were stored.
			URL url = new URL(MemoryData.getInstance().getVersionInfoUrl());
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Only the read timeout is set, at five seconds.
			conn.setReadTimeout(5000);
			is = new BufferedInputStream(conn.getInputStream()); // 获取服务器数据流
			baos = new ByteArrayOutputStream(); // 创建ByteArrayOutputStream
			byte[] tempBytes = new byte[1024];// 创建缓存区变量
			int readBytesLength;
            // 利用ByteArrayOutputStream将获取的数据变成String
			while ((readBytesLength = is.read(tempBytes)) != -1) {
				baos.write(tempBytes, 0, readBytesLength);
			}
			String json = new String(baos.toByteArray());
			info = parseJson(json);// 解析从服务器获取到的Json信息
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 释放资源
			try {
				if (conn != null)
					conn.disconnect();
				if (baos != null)
					baos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null on any URL, I/O or parse failure; checkVersion reports null as APK_NET_ERROR.
		return info;
	}

	/**
	 * 解析从服务器获取到的Json信息
	 */
	private AppInfo parseJson(String json) {
		// A reply without an "android" object, or one that is not JSON, returns null. If a later
		// key is missing, the AppInfo already created is returned with only the fields set before
		// that key.
		AppInfo info = null;
		try {
			JSONObject conObj = new JSONObject(json);
			JSONObject appInfoJson = conObj.getJSONObject("android");
			info = new AppInfo();
			info.setVersionName(appInfoJson.getString("versionName"));
			info.setVersionNum(appInfoJson.getString("versionNum"));
			info.setAppUpdatePath(appInfoJson.getString("updatePath"));
			info.setForceUpdate(appInfoJson.getBoolean("forceUpdate"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 获取本地应用版本号
	 */
	private int getLocalVersionCode() {
		// Stays 0 if the package lookup fails, so any positive server version would then count as
		// newer.
		int localVersionNum = 0;
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			localVersionNum = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return localVersionNum;
	}

	/**
	 * 显示版本更新提示
	 */
	private void showUpdateDialog(boolean isForce) {
		// Both variants start the download from the positive button; the forced one exits on the
		// negative button, while the optional one continues to login.
		if (isForce) {
            DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                    String.format(getString(R.string.welcome_update_force_info), mAppInfo.getVersionName(), getString(R.string.welcome_update_next)),
                    getString(R.string.ensure), getString(R.string.welcome_update_next),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            sendUpdateTask();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            exit();
                        }
                    }, DialogInterface.BUTTON_POSITIVE).show();
        } else {
            DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                    String.format(getString(R.string.welcome_update_form_info), mAppInfo.getVersionName()),
                    getString(R.string.ensure), getString(R.string.welcome_update_next),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            sendUpdateTask();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            jumpToLogin();
                        }
                    }, DialogInterface.BUTTON_POSITIVE).show();
        }
    }

	/**
	 * 欢迎页至少显示2秒后，进入登录界面
	 */
	private void jumpToLogin() {
		long endTime = System.currentTimeMillis();
		// Example: if the version check finishes 600 ms after onCreate, the login screen is
		// scheduled 1400 ms later; after 2000 ms or more it opens at once.
		if (endTime - startTime < JUMP_DELAY) {
            mJumpTask = new TimerTask() {
                @Override
                public void run() {
                    startLogin();
                }
            };
            // The TimerTask runs on the Timer's own background thread, not on the UI thread.
            mTimer = new Timer();
            mTimer.schedule(mJumpTask, JUMP_DELAY - (endTime - startTime));
        } else {
			startLogin();
		}
	}

	/**
	 * 跳入账户登录界面
	 */
	private void startLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back on the login screen does not
		// return here.
		finish();
	}

    /**
     * 下载的APK与当前应用包名和签名一致时返回true
     */
    private boolean hasSameSignature(File apkFile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            // Reads the package name and signatures from the downloaded archive and from the
            // installed app for comparison.
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo localInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // A missing archive, no signatures on either side, or a different package name all
            // reject the file.
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || localInfo.signatures == null || !mContext.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            // Compared as sets, so the order of signatures does not matter but both apps must have
            // exactly the same signatures.
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(localInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 发送APP更新任务
     */
    private void sendUpdateTask() {
        // Needs mSaveAppPath and mAppInfo, both set by checkVersion, and a new UpdateTask is
        // created for every attempt, including retries.
        UpdateTask task = new UpdateTask(mSaveAppPath, new UpdateCallbackImpl());
        task.execute(new String[]{mAppInfo.getAppUpdatePath()});
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread. A result that arrives after the user has left this screen is dropped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case APK_UPDATE: // 应用程序有更新
                    showUpdateDialog(false);
                    break;
                case APK_FORCE_UPDATE: // 有版本强更
                    showUpdateDialog(true);
                    break;
                case APK_NOT_UPDATE: // 应用程序没更新
                    jumpToLogin();
                    break;
                // Retry here repeats only the version check, not the communication settings
                // request.
                case APK_NET_ERROR:
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                            getString(R.string.welcome_get_version_error), getString(R.string.retry),
                            getString(R.string.exit), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    checkVersion();
                                }
                            }, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    exit();
                                }
                            }, DialogInterface.BUTTON_POSITIVE).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The cancel button has no listener, so it only closes the dialog.
        Dialog exitDialog = DialogTool.createConfirmDialog(mContext, mContext.getString(R.string.confirmDialogTitle),
                getString(R.string.exitMessage), getString(R.string.ensure), getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exit();
                    }
                }, null, DialogInterface.BUTTON_POSITIVE);

        // Lets Back or a tap outside close the confirmation without exiting.
        exitDialog.setCancelable(true);
        exitDialog.show();
    }

    /**
     * Tears down the image loader and the MemoryData singleton before finishing, so nothing may
     * use MemoryData after this.
     */
    private void exit() {
        GnntImageLoader.destroy();
        MemoryData.destroyInstance();
        finish();
    }

    /**
     * Created in onPreExecute and shared by the callbacks below, which check it before touching
     * it.
     */
    private ProgressDialog mUpdateProgressDialog;

    /**
     * Receives the download lifecycle from UpdateTask: a progress dialog opens before the
     * download, updates as progress arrives, and closes when it finishes.
     */
    public class UpdateCallbackImpl implements UpdateTask.UpdateCallback {
        @Override
        public void onPreExecute() {
            mUpdateProgressDialog = new ProgressDialog(mContext);
            mUpdateProgressDialog.setMessage(getString(R.string.welcome_downloading));
            mUpdateProgressDialog.setIndeterminate(false);
            // The progress dialog cannot be dismissed by the user, so it stays until onPostExecute
            // closes it.
            mUpdateProgressDialog.setCancelable(false);
            mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 横向
            // Progress values are shown on a 0 to 100 scale.
            mUpdateProgressDialog.setMax(100);
            mUpdateProgressDialog.setProgress(0);
            mUpdateProgressDialog.show();
        }

        @Override
        public void onProgressUpdate(int progress) {
            if (mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
                mUpdateProgressDialog.setProgress(progress);
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
                mUpdateProgressDialog.dismiss();
            }

            File apkFile = null;
            if (result) {
                // The file name is the text after the last slash of the update path, e.g.
                // ".../app/m6.apk" gives "m6.apk"; a path with no slash gives lastIndexOf -1 and
                // the whole path is used.
                String filename = mAppInfo.getAppUpdatePath().substring(mAppInfo.getAppUpdatePath().lastIndexOf("/") + 1);
                apkFile = new File(mSaveAppPath, filename);
            }

            // The installer is launched only when the download reported success and the file
            // passes the package and signature check; otherwise the retry dialog is shown.
            if (apkFile != null && hasSameSignature(apkFile)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                // 将文件转化为uri
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");

                // 通过Intent安装APK文件
                mContext.startActivity(intent);
                // The app tears itself down after handing the APK to the installer.
                exit();
            } else {
                // A forced update offers only retry or exit, while an optional one also allows
                // skipping to login.
                if (mAppInfo.isForceUpdate()) {
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                            getString(R.string.welcome_download_fail), getString(R.string.welcome_download_again),
                            getString(R.string.exit), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    sendUpdateTask();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    exit();
                                }
                            }, DialogInterface.BUTTON_POSITIVE).show();
                } else {
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                            getString(R.string.welcome_download_fail), getString(R.string.welcome_download_again),
                            getString(R.string.welcome_update_next), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    sendUpdateTask();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    jumpToLogin();
                                }
                            }, DialogInterface.BUTTON_POSITIVE).show();
                }
            }
        }
    }
}
