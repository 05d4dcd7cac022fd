/*
 * A dialog that shows a shared contract's subcontractor name, contract name, pay and scope, with
 * enter and cancel buttons. Views are bound only in onCreate, which runs on the first show(), so
 * the text and colour setters need show() to have been called first. Enter calls the
 * ListenerCallBack2 given to the three-argument constructor and then dismisses; cancel only
 * dismisses.
 */
package com.miretor.gomeet.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.gomeet.domain.SharingContractData;
import com.alladex.gomeet.R;

/**
 * 接受项目待审核dialog
 */
public class AcceptProjectWaitDiaLog extends AlertDialog implements View.OnClickListener {
	private TextView tvTitle;
	private TextView tvEnter;
	private TextView tvCancel;
	private EditText etRange;
	private EditText etPay;
	private TextView tvName;
	private TextView tvRange;
	private TextView range;
	private TextView tvPay;
	private TextView tvContractNanme;
	private ListenerCallBack2 callBack;
	private ListenerCallBackCancel callBack1;
	private Context context;
	/**
	 * Supplies the prefilled fields; when it is null the layout's own defaults stay.
	 */
	private SharingContractData mSharingContractData;

	public AcceptProjectWaitDiaLog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public AcceptProjectWaitDiaLog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * This is the only constructor that sets callBack and the contract data. The enter branch of
	 * onClick calls callBack without a null check, so dialogs whose enter button is used rely on
	 * this constructor.
	 */
	public AcceptProjectWaitDiaLog(ListenerCallBack2 callBack, SharingContractData mSharingContractData, Context context) {
		super(context);
		this.callBack = callBack;
		this.context = context;
		this.mSharingContractData = mSharingContractData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accept_project_wait_dialog);
		tvTitle =(TextView) findViewById(R.id.tv_accept_project_wait_dialog_title);
		tvEnter =(TextView) findViewById(R.id.tv_accept_project_wait_dialog_enter);
		tvCancel =(TextView) findViewById(R.id.tv_accept_project_wait_dialog_cancel);
		tvName=(TextView) findViewById(R.id.tv_accept_project_wait_dialog_name);
		tvContractNanme=(TextView) findViewById(R.id.tv_accept_project_wait_dialog_company);
		etPay = (EditText) findViewById(R.id.et_accept_project_wait_dialog_pay);
		etRange = (EditText) findViewById(R.id.et_accept_project_wait_dialog_range);
		// Concatenating with "" turns the pay value into a String, so it reaches setText as text
		// whatever its numeric type.
		if (mSharingContractData != null) {
			tvName.setText(mSharingContractData.getSubcontractorName());
			tvContractNanme.setText(mSharingContractData.getContractNanme());
			etPay.setText("" + mSharingContractData.getProjectPay());
			etRange.setText(mSharingContractData.getProjectScope());
		}
		tvEnter.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	public void setTitleText (String text){
		tvTitle.setText(text);
	}
	public void setTitleColour(int colour){
		// colour is a resource id passed to getDrawable, whereas setEnterTextColour and
		// setCancelTextColour take a color int.
		tvTitle.setBackgroundDrawable(context.getResources().getDrawable(colour));
	}
	public void setEnterText(String text){
		tvEnter.setText(text);
	}
	public void setEnterTextColour(int colour){
		tvEnter.setTextColor(colour);
	}
	public void setEnterColour(int colour){
		tvEnter.setBackgroundDrawable(context.getResources().getDrawable(colour));
	}
	public void setCancelText(String text){
		tvCancel.setText(text);
	}
	public void setCancelColour(int colour){
		tvCancel.setBackgroundDrawable(context.getResources().getDrawable(colour));
	}
	public void setCancelTextColour(int colour){
		tvCancel.setTextColor(colour);

	}
	public void setCancelClick(ListenerCallBackCancel callBack1){
		this.callBack1 = callBack1;
	}

	@Override
	public void show() {
		super.show();
	}
	@Override
	public void onClick(View v) {
		// Enter runs subData before dismiss, so the callback runs while the dialog and its fields
		// are still showing.
		switch (v.getId()){
			case R.id.tv_accept_project_wait_dialog_enter:
				callBack.subData();
				dismiss();
				break;
			case  R.id.tv_accept_project_wait_dialog_cancel:
				dismiss();
				break;
			default:
				break;
		}
	}

	public interface ListenerCallBackCancel {
		void subData();
	}

	public interface ListenerCallBack2 {
		void subData();
	}

}
