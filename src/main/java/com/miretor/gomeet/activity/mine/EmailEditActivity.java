/*
 * Lets the user submit a new email address and, on success, moves to a screen telling them to
 * verify it. myclick sends submit clicks to updateEmail, which checks the trimmed input locally
 * and then posts it in an AsyncTask. The result either opens EmailSuccessActivity with the address
 * or shows the server's message in a toast.
 */
package com.miretor.gomeet.activity.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱修改
 *
 */
public class EmailEditActivity extends BaseActivity{
	private EditText tvEmail;
	private TextView tv_submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_emailedit);
		buildTitleBar();
		initView();
	}
	private void buildTitleBar() {
		TextView tv = (TextView)findViewById(R.id.center_view);
		tv.setText("我的邮箱");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}
	private void initView() {
		tvEmail = (EditText) findViewById(R.id.activity_natural_email);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
	}
	/**
	 * Dispatches by view id; only the submit view triggers an update.
	 */
	public void myclick(View v){
		switch (v.getId()) {
		case R.id.tv_submit:
			updateEmail();
			break;

		default:
			break;
		}
	}

	private void updateEmail() {
		final String mEmail = tvEmail.getText().toString().trim();
		if(TextUtils.isEmpty(mEmail)){
			showToastMsgShort("请填写邮箱");
		}else{
			if(CheckUtils.checkEmail(mEmail)){
				new AsyncTask<Void, Void, String>() {
					protected void onPreExecute() {
						super.onPreExecute();
						// Submit is made unclickable while the request runs, so it cannot be sent
						// twice, and it is re-enabled at the start of onPostExecute.
						tv_submit.setClickable(false);
					}
					@Override
					protected String doInBackground(Void... params) {
						String url="subcontractor/myinfo/updateSubEmailV1";
						Map<String,String> map = new HashMap<String,String>();
                          map.put("eMail", tvEmail.getText().toString().trim());
                          putRoleIdAndCurrId(map);
						try {
							// accountId is added only for the RODEID_CONTRACTOR_CHILD role.
							// RODEID_CONTRACTOR and all other roles send just the email and
							// whatever putRoleIdAndCurrId adds.
							if(!CodeContants.RODEID_CONTRACTOR.equals(User.getInstance().getRoleId())){
								if(CodeContants.RODEID_CONTRACTOR_CHILD.equals(User.getInstance().getRoleId())){
									//分包
									map.put("accountId",User.getInstance().getSubcontractorid());
								}
							}
							return WebUtil.doPost(url, map);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return null;
					}
					@Override
					protected void onPostExecute(String result) {
						System.out.println("修改邮箱"+result);
						tv_submit.setClickable(true);
						super.onPostExecute(result);
						if(result==null){
							Toast.makeText(EmailEditActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
						}else{
							try {
								JSONObject jsonObj = new JSONObject(result);
								int respCode = getRespCode(jsonObj);
								JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
								// On success the address typed at click time is passed to the next
								// screen and this activity finishes, so pressing back does not
								// return to the form.
								if(respCode==1){
									showToastMsgShort("修改邮箱成功");
									Intent intent = new Intent(EmailEditActivity.this,EmailSuccessActivity.class);
									intent.putExtra("email", mEmail);
									startActivity(intent);
									finish();
								}else{
									// Otherwise the error text is taken from respMsg inside the
									// entry object.
									Toast.makeText(EmailEditActivity.this, jsonObj1.getString("respMsg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}.execute();
			}else{
				showToastMsgShort("邮箱有问题，请检查");
			}
		}
	}
}
