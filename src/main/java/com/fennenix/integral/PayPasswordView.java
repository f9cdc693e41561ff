/*
 * Builds a password panel for a withdrawal. It shows the amount and the tax deducted at ratio
 * percent, checks that six characters were typed, and verifies them with the server before calling
 * onSurePay with the password. Forget and cancel go straight to the listener. The caller places
 * getView() in its own container and must pass a non-null listener.
 */
package com.fennenix.integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

/**
 * 提现时输入交易密码：显示金额与扣税，密码经 queryBankCountByPwd 验证后回调 onSurePay
 */
public class PayPasswordView implements View.OnClickListener {

	private View view;
	private EditText mEditPwd;
	private Context context;
	private OnPayListener listener;

	public static PayPasswordView getInstance(String money, double ratio, Context context, OnPayListener listener) {
		return new PayPasswordView(money, ratio, context, listener);
	}

	private PayPasswordView(String money, double ratio, Context context, OnPayListener listener) {
		this.context = context;
		this.listener = listener;
		view = LayoutInflater.from(context).inflate(R.layout.iteam_password, null);
		// money must parse as a number, or Double.valueOf throws NumberFormatException during
		// construction.
		double m = Double.valueOf(money);
		// ratio is a percentage. Example: money "200" with ratio 20 gives tax 40.00 and 160.00
		// paid out.
		double tax = m * ratio / 100;
		((TextView) view.findViewById(R.id.tv_money)).setText("提现金额：¥" + money);
		((TextView) view.findViewById(R.id.tv_tax)).setText(String.format("扣除个人所得税¥%.2f，实际到账¥%.2f", tax, m - tax));
		mEditPwd = (EditText) view.findViewById(R.id.edit_pwd);
		view.findViewById(R.id.tv_forget).setOnClickListener(this);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_sure).setOnClickListener(this);
	}

	public View getView() {
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget:
			listener.forgetpwd();
			break;
		case R.id.tv_cancel:
			listener.onCancelPay();
			break;
		case R.id.tv_sure:
			checkpwd();
			break;
		}
	}

	/** 验证交易密码 */
	private void checkpwd() {
		final String pwd = mEditPwd.getText().toString();
		// Only the length is checked here; the content is left to the server.
		if (pwd.length() != 6) {
			mEditPwd.setError("请输入6位交易密码");
			return;
		}
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		map.put("jyPwd", pwd);
		HTTPUtils.postLoginVolley(context, "https://api.example/web/queryBankCountByPwd", map, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				StateMsg stateMsg = new Gson().fromJson(response, StateMsg.class);
				if (stateMsg.getState()) {
					// pwd is final so the callback can read it, and it is passed on exactly as
					// typed.
					listener.onSurePay(pwd);
				} else {
					// On rejection the field is cleared and the server message is shown. A failed
					// request changes nothing.
					mEditPwd.setText("");
					ToastUtils.showCustomToast(context, stateMsg.getMsg());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	public interface OnPayListener {
		void onSurePay(String password);

		void onCancelPay();

		void forgetpwd();
	}
}
