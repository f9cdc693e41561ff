/*
 * Lets the user withdraw their withdrawable balance to a bound card after confirming in a
 * pay-password dialog. onCreate sends the account request (getdata) and the tips request
 * (gettips), and the tips success handler then chains the balance request, so ratio is set before
 * totalintegral. The next button reads cardInfo, the typed amount and totalintegral, then shows a
 * PayDialog built from that amount and ratio. The dialog's confirm callback calls crashout, which
 * posts the amount and closes the screen on success. The fields are shared between these
 * asynchronous callbacks and the click handler.
 */
package com.fennenix.integral;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.BankCardInfo;
import com.fennenix.entity.StateMsg;
import com.fennenix.personal.mycard.MyCardActivity;
import com.fennenix.personal.mycard.MyCardCodeActivity;
import com.fennenix.popdialog.PayDialog;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ToastUtils;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawCashActivity extends BaseNoTitleActivity implements View.OnClickListener {
	
	private TextView tvtips1, tvtips2, tvtips;
	private TextView cardtype;
	private EditText editmoney;
	private PayDialog payDialog;
	private Button btnnext;
	/**
	 * Set when getdata's response is parsed; while it is still null the next button does nothing.
	 */
	private BankCardInfo cardInfo;
	/**
	 * Withdrawable balance from getTotalIntegarl. It stays 0.0 until that request succeeds, so
	 * until then every amount of 100 or more is rejected as exceeding it.
	 */
	private double totalintegral;
	/**
	 * Tax percentage from gettips, shown in the tips text and handed to the password view; 0.0
	 * until loaded.
	 */
	private double ratio;
	
	/**
	 * 1 while a withdrawal request is in flight and -1 otherwise; crashout checks it so repeated
	 * confirms send only one request at a time.
	 */
	private int state = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_cash);
		
		initUi();
		getdata();
		gettips();
	}

	
	private void initUi() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_question).setOnClickListener(this);
		
		tvtips1 = (TextView) findViewById(R.id.tv_tips1);
		tvtips2 = (TextView) findViewById(R.id.tv_tips2);
		
		cardtype = (TextView) findViewById(R.id.tv_card_type);
		tvtips = (TextView) findViewById(R.id.tv_tips);
		editmoney = (EditText) findViewById(R.id.edit_money);
		
		btnnext = (Button) findViewById(R.id.btn_next);
		btnnext.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_next:
			// 账号信息尚未加载
			if (cardInfo == null) {
				break;
			}
			// Account type from the server: with 1 the amount is validated here, and with 2 the
			// user is sent to the card screen instead.
			switch (cardInfo.getTp()) {
			case 1:
				String money = editmoney.getText().toString();
				if (TextUtils.isEmpty(money)) {
					ToastUtils.showCustomToast(this, "请输入提现金额");
					return;
				}
				
				// Parsed only to validate: input such as "." or "1.2.3" throws and gets the same
				// prompt as an empty field.
				try {
					Double.valueOf(money);
				} catch (NumberFormatException e) {
					ToastUtils.showCustomToast(this, "请输入提现金额");
					return;
				}
				// Worked example with totalintegral 120: "80" fails this minimum and clears the
				// field; "150" passes it but exceeds 120, so the field is cleared with the
				// insufficient-balance toast; "110" opens the dialog.
				if (Double.valueOf(money) >=  Double.valueOf("100")) {
					
					if (Double.valueOf(money) > totalintegral) {
						ToastUtils.showCustomToast(this, "提现金额不足,请重新输入。");
						editmoney.setText("");
					} else {
						// The dialog's view captures the amount text and ratio when built. Every
						// closing path (confirm, cancel, forgot password, back or outside tap)
						// sets payDialog to null, so the next click rebuilds it with the
						// then-current amount.
						if (payDialog == null) {
							payDialog = new PayDialog(this, getDecorViewDialog());
							// 返回键或点外面关掉的框不再复用，下次按新金额重建
							payDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									payDialog = null;
								}
							});
						}
						payDialog.show();
					}
				} else {
					ToastUtils.showCustomToast(this, "达到100元才能提现哦。");
					editmoney.setText("");
				}
				
				break;
			
			case 2:
				Intent intent = new Intent(this, MyCardActivity.class);
				// Passes isout as true and finishes this screen, so leaving the card screen does
				// not return here.
				intent.putExtra("isout", true);
				startActivity(intent);
				finish();
				break;
				
			default:
				break;
			}
			break;
			
		case R.id.img_question:
			MyUtils.openActivity(this, IntegralExplanationActivity.class);
			break;

		default:
			break;
			
		}
	}
	
	
	/**
	 * Builds the password view from the trimmed amount and ratio. Each callback dismisses and
	 * drops the dialog before acting, and only the confirm path goes on to crashout.
	 */
	protected View getDecorViewDialog() {
		return PayPasswordView.getInstance(editmoney.getText().toString().trim(), ratio, this, new PayPasswordView.OnPayListener() {
			@Override
			public void onSurePay(String password) {
				payDialog.dismiss();
				payDialog = null;
				crashout();
			}
			
			@Override
			public void onCancelPay() {
				payDialog.dismiss();
				payDialog = null;
				
			}

			@Override
			public void forgetpwd() {
				payDialog.dismiss();
				payDialog = null;
				Intent inten = new Intent(WithdrawCashActivity.this, MyCardCodeActivity.class);
				inten.putExtra("isfroget", true);
				startActivity(inten);
			}
		}).getView();
	}
	
	/**
	 * @todo 提现
	 */
	private void crashout(){
		// A pending withdrawal blocks a new one; both the response and error handlers reset state
		// to -1, so a later retry is possible.
		if (state != 1) {
			state = 1;
			HashMap<String, String> map = MyUtils.getMap();
			map.put("token", SPrefUtils.getToken());
			// The amount is read again from the field at send time, exactly as typed.
			map.put("txje", editmoney.getText().toString());
			
			HTTPUtils.postLoginVolley(this, "https://api.example/web/userEmbody",  map, new VolleyListener() {
				
				@Override
				public void onResponse(String response) {
					state = -1;
					Gson gson = new Gson();
					StateMsg stateMsg = gson.fromJson(response, StateMsg.class);
					// On success it broadcasts the push_jinb action so receivers registered
					// elsewhere can react, then closes; on failure the server message is shown and
					// the user can retry.
					if (stateMsg.getState()) {
						ToastUtils.showCustomToast(WithdrawCashActivity.this, stateMsg.getMsg());
						Intent intent = new Intent();
						intent.setAction("push_jinb");
						sendBroadcast(intent);
						
						finish();
					} else {
						ToastUtils.showCustomToast(WithdrawCashActivity.this, stateMsg.getMsg());
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					state = -1;
					ToastUtils.showCustomToast(WithdrawCashActivity.this, "网络错误，请稍后重试");
				}
			});
		}
	}
	
	/**
	 * @todo 获取账号信息
	 */
	private void getdata() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		HTTPUtils.postLoginVolley(this, "https://api.example/web/queryStudyByUId", map, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				// Stored whatever the state flag says; the click handler later branches on its tp.
				cardInfo = gson.fromJson(response, BankCardInfo.class);
				if (cardInfo.isState()) {
					// Type 1 shows the bank name with the card number in brackets plus an arrival
					// note; type 2 only changes the label, and the button handling does the rest.
					switch (cardInfo.getTp()) {
					case 1:
						cardtype.setText(cardInfo.getBankNm() + "(" +cardInfo.getBankNo() + ")");
						tvtips.setText("24小时内到账");
						break;
					case 2:
						cardtype.setText("使用储蓄卡提现");
						break;

					default:
						break;
					}
				} else {
					ToastUtils.showCustomToast(WithdrawCashActivity.this, cardInfo.getMsg());
				}
			}	
			
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showCustomToast(WithdrawCashActivity.this, "网络错误，请稍后重试");
			}

		});
	}
	
	/**
	 * @todo 获取提示的信息
	 */
	private void gettips() {
		HashMap<String, String> map = MyUtils.getMap();
		// Sent without a token. Only its success handler requests the balance, so a failed tips
		// request also leaves totalintegral at 0.0.
		HTTPUtils.postLoginVolley(this, "https://api.example/web/queryExp7", map, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				StateMsg stateMsg = gson.fromJson(response, StateMsg.class);
				if (stateMsg.getState()) {
					ratio = stateMsg.getBl();
					tvtips1.setText("将扣除" + MyUtils.doubleTrans(ratio) + "%的个人所得税");
					tvtips2.setText("说明：\n" + stateMsg.getContent());
					
					getTotalIntegarl();
					
				} else {
					ToastUtils.showCustomToast(WithdrawCashActivity.this, stateMsg.getMsg());
				}
			}
			
			// Network errors are dropped silently here, leaving ratio at 0.0 and the balance never
			// requested.
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}
	
	
	/**
	 * 获取可以提现的积分
	 */
	private void getTotalIntegarl() {
		HashMap<String, String> map = MyUtils.getMap();
		map.put("token", SPrefUtils.getToken());
		HTTPUtils.postLoginVolley(this, "https://api.example/web/queryUsrFhjf", map, new VolleyListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
			
			@Override
			public void onResponse(String response) {
				// The org.json getters throw JSONException when state or fhjf is missing or not
				// convertible; the catch only logs, so totalintegral keeps its previous value.
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getBoolean("state")) {
						totalintegral = jsonObject.getDouble("fhjf");
						editmoney.setHint("当前可提现的分红¥" + totalintegral);
					} else {
						ToastUtils.showCustomToast(WithdrawCashActivity.this, jsonObject.getString("msg"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
