/*
 * A bottom share panel built on a PopupWindow that spans the full width and is as tall as its
 * content. The constructor loads the share text and site URL into the Umeng social service and
 * sends every button to onClick. onClick starts a share on the chosen platform and then always
 * dismisses the panel. The share result arrives later and is shown as a toast.
 */
package com.fennenix.popdialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fennenix.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.utils.Constans;
import com.utils.ToastUtils;

/**
 * 底部分享面板（友盟分享）
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

	private Activity activity;
	private UMSocialService mController = UMServiceFactory.getUMSocialService(Constans.DESCRIPTOR);

	public CustomShareBoard(Activity activity, String text, String url) {
		// The final true makes the window focusable, so it takes key and touch input while it is
		// shown.
		super(LayoutInflater.from(activity).inflate(R.layout.custom_board, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		mController.setShareContent(text);
		mController.setAppWebSite(url);
		View view = getContentView();
		view.findViewById(R.id.tv_wechat).setOnClickListener(this);
		view.findViewById(R.id.tv_wechat_circle).setOnClickListener(this);
		view.findViewById(R.id.tv_qq).setOnClickListener(this);
		view.findViewById(R.id.tv_qzone).setOnClickListener(this);
		view.findViewById(R.id.tv_sina).setOnClickListener(this);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		// PopupWindow needs a background drawable for setOutsideTouchable to dismiss it when the
		// user touches outside the panel.
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_wechat:
			share(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.tv_wechat_circle:
			share(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.tv_qq:
			share(SHARE_MEDIA.QQ);
			break;
		case R.id.tv_qzone:
			share(SHARE_MEDIA.QZONE);
			break;
		case R.id.tv_sina:
			share(SHARE_MEDIA.SINA);
			break;
		}
		// Cancel has no case of its own and reaches only this dismiss. For the platform buttons,
		// dismiss runs after the share has been started.
		dismiss();
	}

	private void share(SHARE_MEDIA platform) {
		mController.postShare(activity, platform, new SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode) {
				// Only code 200 counts as success; any other code shows the failure text.
				ToastUtils.showCustomToast(activity, eCode == 200 ? "分享成功" : "分享失败");
			}
		});
	}
}
