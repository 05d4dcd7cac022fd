/*
 * Runs the first registration step, checking a phone number by SMS code for either of the two
 * registrant kinds that the "regflagbywho" extra selects. init reads that flag, picks the next
 * activity and attaches a formatter that shows the phone number in spaced groups. The send button
 * checks the number and asks the flag's endpoint for a code, starting the button's countdown when
 * the server returns success. The next button posts phone, code and flag to
 * "subcontractor/registerPhone". On success it forwards the space-free phone number under "phone"
 * to the chosen activity and finishes. Every request strips the display spaces before sending.
 */
package com.miretor.gomeet.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.naturalregist.PassWordSettingNaturalActivity;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.TimeButton;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegistActivity extends BaseActivity {
    private TimeButton mSendBtn;  // 验证码获取按钮
    private EditText mContPhone;  // 手机号
    private EditText mVerCode;    // 验证码
    private TextView mRegistBtnNext;  // 注册下一步按钮

    private Intent intent;        // 参数传递
    /**
     * Read from the "regflagbywho" extra in init; it chooses the title, the code endpoint and the
     * next activity, and is also sent to the server as remark1.
     */
    private String bywhoFlag;     // 建筑公司或项目经理标识符 01是项目经理、02是建筑公司

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_regist);
        // init runs first because buildTitlbar picks its title from bywhoFlag, which init sets.
        init();
        buildTitlbar();
    }

    private void buildTitlbar() {
        TextView tvTitle = (TextView) findViewById(R.id.center_view);
        if ("01".equals(bywhoFlag)) {
            tvTitle.setText("项目经理注册");
        } else if ("02".equals(bywhoFlag)) {
            tvTitle.setText("建筑公司注册");
        }
        // INVISIBLE hides the right view but keeps its space in the title bar layout.
        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
    }

    private void init() {
        bywhoFlag = getIntent().getStringExtra("regflagbywho");
        if ("01".equals(bywhoFlag)) {
            // With a flag other than "01" or "02", intent stays null and neither title branch sets
            // a title.
            intent = new Intent(PhoneRegistActivity.this, PassWordSettingNaturalActivity.class);
        } else if ("02".equals(bywhoFlag)) {
            intent = new Intent(PhoneRegistActivity.this, LegalRegistActivity.class);
        }

        mContPhone = (EditText) findViewById(R.id.ce_contractPhone);
        mVerCode = (EditText) findViewById(R.id.et_verCode);
        mSendBtn = (TimeButton) findViewById(R.id.tb_send_btn);
        mRegistBtnNext = (TextView) findViewById(R.id.tv_submit);

        // Because of this formatter the field holds spaces, which is why every read below calls
        // replace(" ", "").
        phoneNumAddSpace(mContPhone);
        mSendBtn.setOnClickListener(mSendListener);
        mRegistBtnNext.setOnClickListener(mRegistListener);
    }

    private View.OnClickListener mSendListener = new View.OnClickListener() {
        // One dialog field per listener; each click's task overwrites it before showing.
        private MyLoadingDialog mDialog;
        @Override
        public void onClick(View v) {
            // The number is validated locally without spaces before any request is made.
            if (CheckUtils.checkMobileNumber(mContPhone.getText().toString().replace(" ", ""))) {
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        mDialog = new MyLoadingDialog(PhoneRegistActivity.this);
                        mDialog.setTitle("请稍等");
                        mDialog.setMessage("正在获取数据");
                        mDialog.show();
                    }

                    @Override
                    protected String doInBackground(Void... arg0) {
                        try {
                            Map<String, String> map = new HashMap<String, String>();
                            String phone = mContPhone.getText().toString().replace(" ", "");
                            map.put("phone", phone);
                            // If the flag matches neither value, no request is made and the null
                            // return makes onPostExecute show the send-failure toast.
                            if ("01".equals(bywhoFlag)) {
                                return WebUtil.doPost("subcontractor/register/getVerCode", map);
                            } else if ("02".equals(bywhoFlag)) {
                                return WebUtil.doPost("company/register/getVerCode", map);
                            }
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        System.out.println(result);
                        super.onPostExecute(result);
                        mDialog.dismiss();
                        if (result == null) {
                            showToastMsgShort("验证码发送失败");
                        } else {
                            try {
                                JSONObject jo = new JSONObject(result);
                                String respCode = jo.getString("respCode");
                                // entry is read before respCode is checked, so a reply without
                                // entry throws even on success; the catch only logs, no toast
                                // appears and the countdown does not start.
                                JSONObject entry = jo.getJSONObject("entry");
                                if (respCode.equals("1")) {
                                    showToastMsgShort("发送成功");
                                    // The countdown starts only after the server confirms the code
                                    // was sent, not on the click itself.
                                    mSendBtn.startTiming();
                                } else if (respCode.equals("871")) {
                                    showToastMsgShort("手机号格式不正确");
                                } else if (respCode.equals("873")) {
                                    showToastMsgShort("手机号已被注册");
                                } else if (respCode.equals("874")) {
                                    showToastMsgShort("验证码获取失败");
                                } else {
                                    showToastMsgShort(entry.getString("respMsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.execute();
            } else {
                showToastMsgShort("您填写的手机号码有问题，请检查");
            }
        }
    };

    private View.OnClickListener mRegistListener = new View.OnClickListener() {
        private MyLoadingDialog mDialog;
        @Override
        public void onClick(View v) {
            // checkInfo shows its own toast when it fails, so a false result sends nothing.
            if (checkInfo()) {
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        mDialog = new MyLoadingDialog(PhoneRegistActivity.this);
                        mDialog.setTitle("请稍等");
                        mDialog.setMessage("正在获取数据");
                        mDialog.show();
                    }

                    @Override
                    protected String doInBackground(Void... arg0) {
                        try {
                            Map<String, String> map = new HashMap<String, String>();
                            String phone = mContPhone.getText().toString().replace(" ", "");
                            String varCode = mVerCode.getText().toString().trim();
                            map.put("phone", phone);
                            map.put("verCode", varCode);
                            // Both registrant kinds post to the same endpoint; the server tells
                            // them apart by remark1.
                            map.put("remark1", bywhoFlag);
                            return WebUtil.doPost("subcontractor/registerPhone", map);
                        }
                        catch (ClientProtocolException e) {
                            e.printStackTrace();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        mDialog.dismiss();
                        if (result == null) {
                            showToastMsgShort("验证码发送失败");
                        } else {
                            try {
                                JSONObject jo = new JSONObject(result);
                                String respCode = jo.getString("respCode");
                                // As with the send request, a missing entry object aborts the
                                // whole handler, including the success branch.
                                String respMsg = jo.getJSONObject("entry").getString("respMsg");
                                if (respCode.equals("1")) {
                                    String phoneto=mContPhone.getText().toString().replace(" ", "");
                                    // The phone number is passed without spaces under the key
                                    // "phone".
                                    intent.putExtra("phone", phoneto);
                                    startActivity(intent);
                                    // Finishing removes this step from the back stack once
                                    // verification succeeded.
                                    PhoneRegistActivity.this.finish();
                                } else if (respCode.equals("871")) {
                                    showToastMsgShort("手机号格式不正确");
                                } else if (respCode.equals("873")) {
                                    showToastMsgShort("手机号已被注册");
                                } else if (respCode.equals("874")) {
                                    showToastMsgShort("验证码获取失败");
                                } else {
                                    showToastMsgShort(respMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.execute();
            }
        }
    };


    /**
     * toString never returns null here, so only the empty check matters; whitespace-only text
     * counts as filled.
     */
    private boolean isFilled(TextView view) {
        return view.getText().toString() != null && !"".equals(view.getText().toString());
    }

    /**
     * Shows the number as 3-4-4 groups, e.g. 13812345678 as "138 1234 5678". Spaces are stripped
     * from the new text, then added again at index 3 and at index 8, where 8 already counts the
     * first added space.
     */
    private void phoneNumAddSpace(EditText mEditText) {
        mEditText.addTextChangedListener(new TextWatcher() {
            private char[] tempChar;
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;
            private StringBuffer buffer = new StringBuffer();
            // Spaces in the text before the edit; compared with the new count to shift the cursor.
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    // Emptied so that onTextChanged leaves exactly the post-edit text in the
                    // buffer.
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Reformats only when the length changed and is over 3. While isChanged is already
                // true, the nested call from setText flips it to false, which stops that pass from
                // reformatting.
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;
                } else {
                    isChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // Cursor position in the raw edited text, before spaces are rearranged.
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    // index stays put after a delete, because the following character moves into
                    // that slot.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        if (index == 3 || index == 8) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Example: typing the fourth digit of "1381" leaves the cursor at 4; one space
                    // is added where none existed, so the cursor moves to 5, after "138 1". If
                    // spaces are removed, the cursor is not moved back.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamped so setSelection receives a position within the new text.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // setText re-enters this watcher; isChanged is still true then, so the nested
                    // callbacks clear it and do not format again.
                    mEditText.setText(str);
                    Editable etable = mEditText.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }

    /**
     * Checks that a code was entered first, then validates the space-free number; the first
     * failure shows a toast and returns false.
     */
    protected boolean checkInfo() {
        String newPhone = mContPhone.getText().toString().replace(" ", "");
        String verCode = mVerCode.getText().toString().trim();
        // trim never returns null, so in practice only the empty test can fail here.
        if (verCode == null || "".equals(verCode)) {
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
        } else if (!CheckUtils.checkMobileNumber(newPhone)) {
            Toast.makeText(this, "您填写的手机号码有问题，请检查", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }
}
