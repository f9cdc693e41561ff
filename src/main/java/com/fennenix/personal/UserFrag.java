/*
 * Shows the user-center screen: it reads the stored token and user id, then sends two Volley
 * posts, one for profile details and one for the latest version, and their callbacks fill in the
 * header views and the update state. Every clickable view routes to onClick, which opens other
 * activities, shows the update or logout dialogs, or clears the cache. Accepting an update runs
 * downFile on a worker thread, which saves the APK to external storage and posts down or
 * downFailed back through m_mainHandler. update then checks the package's signer set before
 * handing the file to the installer. Logout posts to the server, then clears preferences and
 * returns to CheckInAct.
 */
package com.fennenix.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.custom.view.CircleImageView;
import com.google.gson.Gson;
import com.fennenix.R;
import com.fennenix.entity.PersonalInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.entity.VersionInfo;
import com.fennenix.login.CheckInAct;
import com.fennenix.personal.mgadress.AdressMgActivity;
import com.fennenix.personal.mycard.MyCardActivity;
import com.fennenix.personal.myorder.MyOrderActivity;
import com.utils.DataCleanManager;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.utils.UILUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @description 用户中心-Fragment
 */
public class UserFrag extends Fragment implements View.OnClickListener {
	/**
	 * Root view, inflated once and kept across onCreateView calls; onDestroyView detaches it from
	 * its parent so it can be returned again.
	 */
	private View frag_userc;
	private CircleImageView mUserHead1;
	private TextView mUserName1;
	private ImageView mImgFlag1;
	private CircleImageView mUserHead2;
	private TextView mUserName2;
	private ImageView mImgFlag2;
	private ImageView mImgGift;
	private ImageView mImgNewVersion;
	private TextView mTvVersion;
	/**
	 * Stays null until a profile response reports success; the recommender-head click checks for
	 * this.
	 */
	private PersonalInfo personaldata;
	// 版本检测
	private boolean isNewVersion;
	/**
	 * Set together with versiondata on a successful version response; doNewVersionUpdate reads
	 * both and runs only when isNewVersion is true, so by then they hold that response.
	 */
	private String mNewVersionName;
	private VersionInfo versiondata;
	
	/**
	 * Created in initVariable on the thread running onCreateView, so runnables posted from the
	 * download thread touch the dialog and toasts on the UI thread.
	 */
	Handler m_mainHandler;
	/**
	 * File name under the external storage root; downFile writes to it and update reads from it,
	 * so both build the same path from this one field.
	 */
	String m_appNameStr;
	
	/**
	 * Horizontal, determinate progress dialog, reused for each download; downFile sets its maximum
	 * from the response length.
	 */
	ProgressDialog m_progressDlg;
	/**
	 * Logout confirmation dialog, stored by logoutdialog so the cancel button and the logout
	 * response can dismiss it.
	 */
	private AlertDialog dialog;
	/**
	 * Kept in fields so each dialog's own button listener can dismiss it; each is assigned right
	 * after create().
	 */
	private Dialog noUpdateDialog;
	private Dialog updateDialog;
	private String token;
	private int userId;
	
	/**
	 * Installed version code, compared with the server's versionCode in getversion.
	 */
	private int mVersionCode;
	private String mVersionName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates only on the first call; later calls reuse the cached view, whose listeners and
		// text are set again below.
		if (frag_userc == null) {
			frag_userc = inflater.inflate(R.layout.frag_userc, null);
		}
		
		// Read each time the view is created, so a token saved after a new login is used by the
		// requests below.
		token = SPrefUtils.getToken();
		userId = SPrefUtils.getInt("usrId", 1);
		
		// Must run before initUI, which writes mVersionName into tv_version.
		mVersionCode = MyUtils.getAppVersionCode();
		mVersionName = MyUtils.getAppVersionName();

		initUI(frag_userc);
		
		initVariable();
		
		// Both requests are asynchronous and their callbacks write to views, so initUI has to have
		// bound those views first.
		getuserinfo();
		getversion();

		return frag_userc;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the cached view from its old container; without this, returning it from the next
		// onCreateView would fail because it still has a parent.
		ViewGroup parent = (ViewGroup) frag_userc.getParent();
		parent.removeView(frag_userc);
	}

	// 初始化UI
	private void initUI(View layout) {
		// 头像
		mUserHead1 = (CircleImageView) layout.findViewById(R.id.img_user_head1);
		// The fragment is the single click listener; onClick tells the views apart by id.
		mUserHead1.setOnClickListener(this);
		// 姓名
		mUserName1 = (TextView) layout.findViewById(R.id.tv_username1);
		// 标记
		mImgFlag1 = (ImageView) layout.findViewById(R.id.img_flag1);
		// 推荐人
		mUserHead2 = (CircleImageView) layout.findViewById(R.id.img_user_head2);
		mUserHead2.setOnClickListener(this);
		// 姓名
		mUserName2 = (TextView) layout.findViewById(R.id.tv_user_name2);
		// 标记
		mImgFlag2 = (ImageView) layout.findViewById(R.id.img_flag2);
		// 中奖奖品
		mImgGift = (ImageView) layout.findViewById(R.id.img_gift);
		mImgGift.setOnClickListener(this);
		// 新版本标记
		mImgNewVersion = (ImageView) layout.findViewById(R.id.img_new_version);
		// 版本号
		mTvVersion = (TextView) layout.findViewById(R.id.tv_version);
		mTvVersion.setText(mVersionName);

		layout.findViewById(R.id.btn_my_car).setOnClickListener(this);
		layout.findViewById(R.id.btn_my_card).setOnClickListener(this);
		layout.findViewById(R.id.btn_my_message).setOnClickListener(this);
		layout.findViewById(R.id.btn_my_order).setOnClickListener(this);
		layout.findViewById(R.id.btn_my_collect).setOnClickListener(this);
		layout.findViewById(R.id.btn_my_ticket).setOnClickListener(this);
		layout.findViewById(R.id.btn_change_pwd).setOnClickListener(this);
		layout.findViewById(R.id.btn_mg_address).setOnClickListener(this);
		layout.findViewById(R.id.btn_share).setOnClickListener(this);
		layout.findViewById(R.id.btn_new_version).setOnClickListener(this);
		layout.findViewById(R.id.btn_clear_cache).setOnClickListener(this);
		layout.findViewById(R.id.btn_logout).setOnClickListener(this);

	}

	// 初始化变量
	private void initVariable() {
		// A Handler made without arguments binds to the current thread's looper, which is the main
		// thread here.
		m_mainHandler = new Handler();
		m_progressDlg = new ProgressDialog(this.getActivity());
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDlg.setIndeterminate(false);
		m_appNameStr = "示例应用.apk";
	}

	// 请求个人信息
	private void getuserinfo() {
		// Adds token and usrId to the common parameters from MyUtils.getMap. onErrorResponse is
		// empty, so a network error leaves the views as they were.
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		map.put("usrId", String.valueOf(userId));
		HTTPUtils.postLoginVolley(getActivity(),
				"https://app.example/web/queryUsrxq", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onResponse(String response) {
						// Parses the body into PersonalInfo; on state true it is kept and shown,
						// otherwise the server's message is toasted.
						Gson gson = new Gson();
						PersonalInfo personalInfo = gson.fromJson(response,
								PersonalInfo.class);
						if (personalInfo.getState()) {
							personaldata = personalInfo;
							setdata();
						} else {
							ToastUtils.showCustomToast(getActivity(),
									personalInfo.getMsg());
						}
					}
					
				});
	}
	//检测新版本
	private void getversion() {
		// Sends only the token. The result drives both the badge and the choice of dialog in
		// updateVersion.
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", token);
		HTTPUtils.postLoginVolley(getActivity(),
				"https://app.example/web/updateVerSion", map,
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						VersionInfo versioninfo = gson.fromJson(response,
								VersionInfo.class);
						if (versioninfo.getState()) {
							mNewVersionName = versioninfo.getVersionName();
							int versionCode = versioninfo.getVersionCode();
							versiondata = versioninfo;
							// For example, server code 12 against installed 11 shows the badge; 12
							// against 12 hides it with INVISIBLE, which keeps its layout space.
							if (versionCode > mVersionCode) {
								isNewVersion = true;
								mImgNewVersion.setVisibility(View.VISIBLE);
							} else {
								isNewVersion = false;
								mImgNewVersion.setVisibility(View.INVISIBLE);
							}
						} else {
							ToastUtils.showCustomToast(getActivity(),
									versioninfo.getMsg());
						}
					}
					
				});
	}
	//设置个人信息
	private void setdata() {
		//dealer
		UILUtils.displayImage(getActivity(), "http://app.example/upload/user/" + personaldata.getUserHead(), mUserHead1, false);
		// The head image URL is a fixed upload prefix plus the file name from the response.
		mUserName1.setText(personaldata.getUserName());
		// Type 1 or 2 picks a badge drawable and 3 hides the badge; any other value leaves the
		// layout's default.
		switch (personaldata.getUserTp()) {
		case 1:
			mImgFlag1.setImageResource(R.drawable.sight_jing);
			break;
		case 2:
			mImgFlag1.setImageResource(R.drawable.sight_kehu);
			break;
		case 3:
			mImgFlag1.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
		//recommender
		if (personaldata.getUserPid() == 0) {
			mUserHead2.setEnabled(false);
			mUserName2.setVisibility(View.INVISIBLE);
			mImgFlag2.setVisibility(View.INVISIBLE);  //隐藏
		} else {
			mUserHead2.setEnabled(true);
			UILUtils.displayImage(getActivity(), "http://app.example/upload/user/" + personaldata.getUserPHead(), mUserHead2, false);
			mUserName2.setText(personaldata.getUserPnm());
		}
		// Runs outside the userPid branch, so the recommender badge follows userPtp whether or not
		// a recommender exists.
		switch (personaldata.getUserPtp()) {
		case 1:
			mImgFlag2.setImageResource(R.drawable.sight_jing);
			break;
		case 2:
			mImgFlag2.setImageResource(R.drawable.sight_kehu);
			break;
		case 3:
			mImgFlag2.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// btn_cancel and btn_ok belong to the logout dialog layout; logoutdialog points them at
		// this same handler.
		switch (v.getId()) {
		case R.id.btn_cancel:
			dialog.dismiss();
			break;
		case R.id.btn_ok:
			logout();
			break;	
		case R.id.btn_share:// 分享
			MyUtils.openActivity(getActivity(), ShareAppActivity.class);
			break;
		case R.id.img_gift:// 中奖奖品
			startActivity(new Intent(getActivity(), GiftActivity.class));
			break;
		case R.id.img_user_head1:// 经销商信息
			Intent intent = new Intent(getActivity(), DealerDataActivity.class);
			// Opened for a result; onActivityResult reloads the profile on RESULT_OK for any
			// request code.
			startActivityForResult(intent, 0);
			
			break;
		case R.id.img_user_head2:
			//我的客户
			Intent myCustomer = new Intent(getActivity(), MyCustomerActivity.class);
			// Ignores the click until the profile has loaded, since the extra comes from
			// personaldata.
			if (personaldata == null) {
				break;
			}
			myCustomer.putExtra("userPid", personaldata.getUserPid());
			startActivity(myCustomer);
			break;
		case R.id.btn_my_car:// 我的爱车
			startActivity(new Intent(getActivity(), MyCarActivity.class));
			break;
		case R.id.btn_my_order:// 我的订单
			startActivity(new Intent(getActivity(), MyOrderActivity.class));
			break;
		case R.id.btn_my_card:// 我的卡包
			MyUtils.openActivity(getActivity(), MyCardActivity.class);
			break;
		case R.id.btn_my_message:// 我的消息
			MyUtils.openActivity(getActivity(), MyMsgActivity.class);
			break;
		case R.id.btn_my_collect:// 我的收藏
			startActivity(new Intent(getActivity(), MyCollectActivity.class));
			break;
		case R.id.btn_my_ticket:// 我的优惠券
			startActivity(new Intent(getActivity(), MyTicketActivity.class));
			break;
		case R.id.btn_change_pwd:// 密码管理
			startActivity(new Intent(getActivity(), ChangePwd1Activity.class));
			break;
		case R.id.btn_mg_address:// 地址管理
			startActivity(new Intent(getActivity(), AdressMgActivity.class));
			break;
		case R.id.btn_new_version://版本检测,并下载
			updateVersion();
			break;
		case R.id.btn_clear_cache://清除缓存
			// Cache-clearing errors are only printed, with no message to the user.
			try {
				DataCleanManager.clearAllCache(getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_logout:// 退出
			logoutdialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * isNewVersion is also false when the version check has not answered or reported failure, so
	 * those cases show the "already latest" dialog.
	 */
	private void updateVersion() {
		if (isNewVersion) { // 有新版本,下载
			doNewVersionUpdate();
		} else { // 无新版本
			notNewVersionDlgShow();
		}
	}
	private void notNewVersionDlgShow() {
		String str = "当前版本:" + mVersionName + ",已是最新版,无需更新!";
		Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle("软件更新").setMessage(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						noUpdateDialog.dismiss();
					}
				}).create();
		noUpdateDialog = dialog;
		dialog.show();
	}
	private void doNewVersionUpdate() {
		String str = "当前版本：" + mVersionName + " ,发现新版本：" + mNewVersionName + " ,是否更新？";
		Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle("软件更新").setMessage(str)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_progressDlg.setTitle("正在下载");
						m_progressDlg.setMessage("请稍候...");
						// Downloads from the URL in the last successful version response.
						downFile(versiondata.getDlurl());
					}
				}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						updateDialog.dismiss();
					}
				}).create();
		updateDialog = dialog;
		dialog.show();
	}

	/**
	 * Shows progress on the caller's thread, then runs the blocking HTTP GET and file write on a
	 * new thread.
	 */
	private void downFile(final String url) {
		m_progressDlg.show();

		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// HttpEntity reports a negative length when the size is unknown; progress is
					// then never updated, as the check inside the loop shows.
					long length = entity.getContentLength();
					m_progressDlg.setMax((int) length);
					is = entity.getContent();
					if (is != null) {
						File file = new File(Environment.getExternalStorageDirectory(), m_appNameStr);
						fileOutputStream = new FileOutputStream(file);

						// Copies in 1024-byte chunks, with count holding the bytes written so far;
						// a 3000-byte body read in full chunks reports 1024, 2048, 3000.
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								m_progressDlg.setProgress(count);
							}
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Reached only after the copy finished without an exception; it posts the
					// install step to the main thread.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downFailed();
				} finally {
					// Closes both streams whether or not the copy finished, each in its own try so
					// a failed close does not skip the other.
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	private void downFailed() {
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				// The fragment may be detached by the time this runs, so the toast is shown only
				// while an activity is attached.
				if (getActivity() != null) {
					ToastUtils.showCustomToast(getActivity(), "下载失败");
				}
			}
		});
	}

	private void down() {
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				update();
			}
		});
	}

	void update() {
		// Rebuilds the path downFile wrote to. A file that fails the signer check is deleted
		// rather than installed.
		File apk = new File(Environment.getExternalStorageDirectory(), m_appNameStr);
		if (!hasSameSigner(apk)) {
			apk.delete();
			ToastUtils.showCustomToast(getActivity(), "安装包校验失败");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// ACTION_VIEW with the APK MIME type passes the file to the system package installer.
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Reads the APK's signatures without installing it. Returns false if the archive can't be
	 * parsed, is unsigned, or names a different package; otherwise compares it with the installed
	 * app's signatures.
	 */
	private boolean hasSameSigner(File apk) {
		PackageManager pm = getActivity().getPackageManager();
		String packageName = getActivity().getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Compared as sets, so order is ignored: archive {A} and installed {A} match, but
			// {A,B} against {A} does not.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the profile when the dealer screen returns RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			getuserinfo();
		}
	    super.onActivityResult(requestCode, resultCode, data);
	  }
	  /**
	   * Inflates the custom logout layout and routes its two buttons to onClick; the dialog is
	   * stored so those handlers can dismiss it.
	   */
	  private void logoutdialog(){
			View inflate = getActivity().getLayoutInflater().inflate(R.layout.personal_dialog, null);
			AlertDialog create = new AlertDialog.Builder(getActivity()).setView(inflate).create();
			inflate.findViewById(R.id.btn_ok).setOnClickListener(this);
			inflate.findViewById(R.id.btn_cancel).setOnClickListener(this);

			create.show();
			dialog = create;
		}
	/**
	 * Any parsed response logs the user out locally; a failure state only adds a toast first. On a
	 * network error nothing happens and the screen stays as it is.
	 */
	private void logout() {
	HashMap<String, String> map = MyUtils.getMap();
	map.put("token", token);
	HTTPUtils.postLoginVolley(getActivity(),
			"https://app.example/web/quit", map,
			new VolleyListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

				}

				@Override
				public void onResponse(String response) {
					Gson gson = new Gson();
					StateMsg stateMsg = gson.fromJson(response,
							StateMsg.class);
					if (!stateMsg.getState()) {
						ToastUtils.showCustomToast(getActivity(),
								stateMsg.getMsg());
					}
					dialog.dismiss();
					// Clears preferences before opening the login screen.
					SPrefUtils.clear();
					Intent intent2 = new Intent(getActivity(), CheckInAct.class);
					// 在Activity中打开intent中的Activity
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent2);
					// Finishes the hosting activity so that Back does not return to this screen
					// after logout.
					getActivity().finish();
				}

			
				
			});
	
	
}

}
