/*
 * Login screen using a phone number and a verification code. The code button calls
 * CaseService.getVerifyCode with the phone number. The login button calls phoneLogin with the
 * phone number, the code and the reg id kept in AppPreferences. onRequestSuccess switches on the
 * request code. For 1007, a JSON code of 0 or 200 disables the code button behind a countdown. For
 * 1002, the data is parsed into a LoginEntity, its token is stored and MainActivity opens.
 * initViews also records the screen width, height and density in AppPreferences.
 */
package com.renberia.client.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;
import cn.dorronex.gs.frameworklib.model.ObjectHolder;

import com.renberia.client.R;
import com.renberia.client.base.KckpNBaseActivity;
import com.renberia.client.common.AppPreferences;
import com.renberia.client.common.CommonUtils;
import com.renberia.client.common.CountDownHelper;
import com.renberia.client.common.GsonUtils;
import com.renberia.client.model.LoginEntity;
import com.renberia.client.service.CaseService;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(layoutId = R.layout.act_login)
public class LoginActivity extends KckpNBaseActivity implements View.OnClickListener {

	private CaseService caseService;
	private CountDownHelper countDownHelper;

	@ViewInject(viewId = R.id.btn_login)
	private Button loginButton;
	@ViewInject(viewId = R.id.edt_phone_value)
	private EditText phoneEdit;
	@ViewInject(viewId = R.id.btn_code)
	private Button codeButton;
	@ViewInject(viewId = R.id.edt_code_value)
	private EditText codeEdit;

	private String phoneNumber, verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar(this);

		caseService = new CaseService(tag);

		initViews();
	}

	private void initViews() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		AppPreferences.getInstance().setDisplayHeight(display.getHeight());
		AppPreferences.getInstance().setDisplayWidth(display.getWidth());
		// Density is stored as a scale relative to 160 dpi, so a densityDpi of 480 gives 3.0.
		AppPreferences.getInstance().setDisplayDensity(outMetrics.densityDpi / 160f);
		getTitleBar().setTopTitle(R.string.text_login);
		getTitleBar().setLeftBtnStatus(View.GONE);
		loginButton.setOnClickListener(this);
		codeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			submitLogin();
			break;
		case R.id.btn_code:
			requestVerifyCode();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the phone field is checked before requesting a code. When offline, a toast is shown and
	 * no request is sent.
	 */
	private void requestVerifyCode() {
		if (validatePhone()) {
			if (CommonUtils.isNetworkConnected()) {
				showLoading();
				caseService.getVerifyCode(phoneNumber);
			} else {
				showToast(R.string.common_network_is_not_avaliable);
			}
		}
	}

	/**
	 * Both fields must be non-empty and the network connected. The loading indicator stays up
	 * until onRequestSuccess or onRequestFailed dismisses it.
	 */
	private void submitLogin() {
		if (validateInputs()) {
			if (CommonUtils.isNetworkConnected()) {
				showLoading();
				caseService.phoneLogin(phoneNumber, verifyCode, AppPreferences.getInstance().getRegId());
			} else {
				showToast(R.string.common_network_is_not_avaliable);
			}
		}
	}

	@Override
	public void onRequestSuccess(Object result, int requestCode) {
		super.onRequestSuccess(result, requestCode);
		dismissLoading();
		// A missing holder or missing data ends with a toast.
		ObjectHolder holder = (ObjectHolder) result;
		if (holder == null || holder.getData() == null) {
			showToast(R.string.requst_exception);
			return;
		}
		// The string form of the data is parsed for 1002, while 1007 casts the data itself to
		// String.
		String json = String.valueOf(holder.getData());
		switch (requestCode) {
		case 1007:
			try {
				String msg = (String) holder.getData();
				JSONObject jsonObject = new JSONObject(msg);
				// Both 0 and 200 count as success. The server's msg is shown as a toast in either
				// case, and it is empty when the field is absent.
				if (jsonObject.optInt("code") == 0 || jsonObject.optInt("code") == 200) {
					codeButton.setEnabled(false);
					codeButton.setTextColor(this.getResources().getColor(R.color.common_text_color));
					// 开启定时器
					startCountdown(61 * 1000);
				}
				showToast(jsonObject.optString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1002:
			// A null entity or one without data shows a toast. The token is stored before
			// MainActivity opens, and this screen finishes.
			LoginEntity entity = GsonUtils.fromJson(json, LoginEntity.class);
			if (entity == null || entity.getData() == null) {
				showToast(R.string.requst_exception);
				return;
			}
			AppPreferences.getInstance().setToken(entity.getData().getToken());
			openActivity(MainActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the trimmed phone number in the phoneNumber field, which the request then reads.
	 * Input that is only whitespace counts as empty.
	 */
	private boolean validatePhone() {
		phoneNumber = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			showToast(R.string.text_phone_hint);
			return false;
		}
		return true;
	}

	/**
	 * Fills both fields used by phoneLogin and checks the phone number before the code, so only
	 * the first missing value gets a toast.
	 */
	private boolean validateInputs() {
		phoneNumber = phoneEdit.getText().toString().trim();
		verifyCode = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			showToast(R.string.text_phone_hint);
			return false;
		}
		if (TextUtils.isEmpty(verifyCode)) {
			showToast(R.string.text_code_hint);
			return false;
		}
		return true;
	}

	/**
	 * Any running countdown is cancelled first, so repeated successes never run two timers on the
	 * button, and the helper is reused. onFinish re-enables the button and restores its label and
	 * white text.
	 */
	private void startCountdown(int millis) {
		stopCountdown();
		if (countDownHelper == null) {
			countDownHelper = new CountDownHelper();
		}
		countDownHelper.startCountDown(millis, new CountDownHelper.CountDownCallback() {
			@Override
			public void onTick(long time) {
				// Shows one less than the helper's tick value, never going below zero.
				codeButton.setText(String.format(getString(R.string.text_code_time), time - 1 > 0 ? time - 1 : 0));
			}

			@Override
			public void onFinish() {
				codeButton.setEnabled(true);
				codeButton.setText(R.string.text_verification_code);
				codeButton.setTextColor(LoginActivity.this.getResources().getColor(R.color.white));
			}
		});
	}

	private void stopCountdown() {
		if (countDownHelper != null) {
			countDownHelper.cancelCountDown();
		}
	}

	@Override
	public void onRequestFailed(int requestCode, int code, String errorMessage, String message, String content) {
		dismissLoading();
		if (!TextUtils.isEmpty(message))
			showToast(message);
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so that its callbacks stop updating the button after the screen is
		// destroyed.
		super.onDestroy();
		stopCountdown();
	}

}
