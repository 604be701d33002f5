/*
 * Collects company, name, email and phone, checks them, and sends them with LoginToBuyTask, then
 * writes the server's Message into the result line. The send button stays disabled from the
 * request until its answer, so the form cannot be sent again meanwhile. Leaving the screen cancels
 * the request.
 */
package com.belrivik.titamobile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrivik.titamobile.AsyncTask.LoginToBuyTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.utils.BaseUtils;

import org.codehaus.jettison.json.JSONObject;

/**
 * Register / buy form that Login opens when the account is not known (status -5). It sends the
 * order with LoginToBuyTask and shows the server's answer.
 */
public class Login_ToBuy_Activity extends Base {

	private EditText et_company;
	private EditText et_name;
	private EditText et_email;
	private EditText et_phone;
	private Button btn_sure;
	private TextView tv_result;
	private LoginToBuyTask loginToBuyTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_tobuy);
		et_company = (EditText) findViewById(R.id.et_company);
		et_name = (EditText) findViewById(R.id.et_name);
		et_email = (EditText) findViewById(R.id.et_email);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_result = (TextView) findViewById(R.id.tv_result);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toBuy();
			}
		});
	}

	private void toBuy() {
		String company = et_company.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		String email = et_email.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		// Email is left out of the blank check and is judged only by BaseUtils.isEmail.
		if (company.equals("") || name.equals("") || phone.equals("")) {
			toast(R.string.tobuy_fill_all);
		} else if (!BaseUtils.isEmail(email)) {
			toast("电子邮箱格式不正确!");
		} else {
			btn_sure.setEnabled(false);
			loginToBuyTask = new LoginToBuyTask(company, name, email, phone,
					new LoginToBuyTask.OnLoginToBuyListener() {
						@Override
						public void onLoginToBuy(JSONObject jsonObject) {
							btn_sure.setEnabled(true);
							// A null answer shows the failure text; optInt gives 0 for a missing
							// Result, which takes the plain-message branch.
							if (jsonObject == null) {
								tv_result.setText(R.string.tobuy_failed);
							} else if (jsonObject.optInt("Result") == 1) {
								tv_result.setText(getString(R.string.tobuy_sent) + " "
										+ jsonObject.optString("Message"));
							} else {
								tv_result.setText(jsonObject.optString("Message"));
							}
						}
					});
			loginToBuyTask.execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loginToBuyTask != null) {
			// Stops a request that is still running when the screen goes away.
			loginToBuyTask.cancel(true);
		}
	}
}
