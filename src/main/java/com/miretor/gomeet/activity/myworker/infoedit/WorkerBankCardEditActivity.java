/*
 * Lets a user edit a worker's bank card details. The bank name, card number and branch are
 * prefilled from intent extras, the bank is picked through BankNameChoiceActivity, and submitting
 * posts all three to the server. onCreate must run buildTitleBar, initView and initData in that
 * order, because initData writes into the views that initView looks up. A submit click runs
 * validate first and only then starts an AsyncTask: its background step builds and sends the
 * request, and its UI-thread step reports the outcome and closes the screen on success.
 */
package com.miretor.gomeet.activity.myworker.infoedit;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.activity.myworker.BankNameChoiceActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.alladex.gomeet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkerBankCardEditActivity extends BaseActivity {

    private EditText etBankNum;
    private EditText etBankPlace;
    /**
     * Worker identifier copied from the "workerId" extra and sent with every update; it is null if
     * the extra is absent.
     */
    private String workerId;
    /**
     * Shows the chosen bank name. Its text, not a separate field, is what validate checks and what
     * is submitted as bankName.
     */
    private TextView tv_bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_workerinfo_blankcard_edit);
        buildTitleBar();
        initView();
        initData();
    }

    private void buildTitleBar() {
        TextView centerTv = (TextView) findViewById(R.id.center_view);
        centerTv.setText("银行卡信息");
        findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
    }

    private void initView() {
        etBankNum = (EditText) findViewById(R.id.et_banknum);
        etBankPlace = (EditText) findViewById(R.id.et_bankplace);
        tv_bank = (TextView) findViewById(R.id.tv_bank);

    }

    /**
     * Prefills each field only when its extra is non-null and non-empty, so an empty extra leaves
     * the layout's own text in place.
     */
    public void initData() {
        workerId = getIntent().getStringExtra("workerId");
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.bankschoice,
                android.R.layout.simple_spinner_item);

        if (getIntent().getStringExtra("branchname") != null && !"".equals(getIntent().getStringExtra("branchname"))) {
            etBankPlace.setText(getIntent().getStringExtra("branchname"));
        }
        if (getIntent().getStringExtra("ccnum") != null && !"".equals(getIntent().getStringExtra("ccnum"))) {
            etBankNum.setText(getIntent().getStringExtra("ccnum"));
        }

        if (getIntent().getStringExtra("ccname") != null && !"".equals(getIntent().getStringExtra("ccname"))) {
            tv_bank.setText(getIntent().getStringExtra("ccname"));
        }

    }

    /**
     * Routes clicks by view id. Submit runs the update, and the bank label opens the bank chooser
     * with request code 2, which onActivityResult matches.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                updataBankInfo();
                break;
            case R.id.tv_bank:// 选择银行
                Intent intent = new Intent(this, BankNameChoiceActivity.class);
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing unless validate passes. A protocol or IO failure in the background step is
     * logged and turned into a null result.
     */
    private void updataBankInfo() {
        if (validate()) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(Void... params) {

                    // The request is nested: the outer map has one entry, bankInfo, whose value is
                    // the inner map of workerId, bankName, bankCardNo and branchName serialized to
                    // a JSON string.
                    Map<String, String> map = new HashMap<String, String>();
                    Map<String, String> mapTemp = new HashMap<String, String>();
                    mapTemp.put("workerId", workerId);
                    mapTemp.put("bankName", tv_bank.getText().toString().trim());
                    mapTemp.put("bankCardNo", etBankNum.getText().toString().trim());
                    mapTemp.put("branchName", etBankPlace.getText().toString().trim());
                    map.put("bankInfo", JsonUtils.getJsonStrFromObject(mapTemp));

                    try {
                        return WebUtil.doPost("worker/updateWorkerBankInfo", map);
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    System.out.println("修改银行卡信息" + result);
                    // A null result means doPost threw, so a network-problem toast is shown and
                    // the screen stays open.
                    if (result == null) {
                        showToastMsgShort("网络有问题，请检查");

                    } else {
                        try {
                            JSONObject jo = new JSONObject(result);
                            // A response code of 1 from getRespCode counts as success and closes
                            // the screen. Any other code shows entry.respMsg from the response. A
                            // body that is not valid JSON only logs the JSONException.
                            if (getRespCode(jo) == 1) {
                                showToastMsgShort("银行卡信息修改成功");
                                finish();
                            } else {
                                showToastMsgShort(jo.getJSONObject("entry").getString("respMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }.execute();
        }
    }

    /**
     * Checks the bank, then the branch, then the card number, each after trimming. It stops at the
     * first blank one, shows its toast and returns false. For example, with a bank chosen but
     * branch and number both empty, only the branch message appears.
     */
    public boolean validate() {
        if (("").equals(tv_bank.getText().toString().trim())) {
            Toast.makeText(this, "请选择收款银行", Toast.LENGTH_SHORT).show();
            return false;
        } else if (("").equals(etBankPlace.getText().toString().trim())) {
            Toast.makeText(this, "请填写银行卡开户网点", Toast.LENGTH_SHORT).show();
            return false;
        } else if (("").equals(etBankNum.getText().toString().trim())) {
            Toast.makeText(this, "请填写银行卡号码", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Takes the chosen bank only when the request code is 2 and the result code is 3. Any other
     * result leaves the current bank text unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 3 && requestCode == 2) {
            tv_bank.setText(data.getStringExtra("bankname"));
        }
    }

}
