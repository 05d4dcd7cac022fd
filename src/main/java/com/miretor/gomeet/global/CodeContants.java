/*
 * Shared constants for the app's screens: keys for Intent extras, integer request and result codes
 * that tell a scan or list screen which page opened it, login types, role ids, the worker-type
 * flag for wage slips, result codes for a device scan, and the return values of a date comparison.
 * Every member is a public static final primitive or String, so other classes use them directly by
 * name.
 */
package com.miretor.gomeet.global;

public class CodeContants {
	//扫描值必须的参数
	public static final String INTENT_KEY_WORKERTYPE  = "WORKER_TYPE_KEY";
	//项目管理页面 添加编辑头键值
	public static final String INTENT_KEY_PROJECTANDOREDIT = "PROJECT_TYPE_ADDOREDIT_KEY";
	/**
	 * Key under which a caller can pass which screen it came from.
	 */
	public static final String INTENT_KEY_FROM = "from_where_activity";
	//图片
	public static final String IMAGE_PATH_DIR = "JGImageCache";
	//扫描图片结果
	public static final int IMAGE_PICK_RESULTCODE= 1015;
	//扫描页跳转使用判断
	//点击创建工资单时候，从扫描资质码跳转
	public static final int INTENT_WAGESPUT_FROM_CREATE = 1008;
	//点击未发工资单项目时候，从扫描资质码跳转 1009 发放
	//点击未发工资单项目时候，从扫描资质码跳转 1010  预览
	//点击已发工资单项目时候，从扫描资质码跳转
	public static final int INTENT_WAGESPUT_FROM_NOPAYM_ME = 1009;
	public static final int INTENT_WAGESPUT_FROM_NOPAYM_HE = 1010;
	public static final int INTENT_WAGESPUT_FROM_HASPAY = 1011;
	public static final int INTENT_WAGESPUT_FROM_NEWBILLANDPUT = 1012;
	//公司设置点击班组长/承包商扫二维码：1013
  	//公司设置点击人脸/指纹扫二维码：1014
	public static final int SCAN_TYPE_CODEIMAGE = 1013;
	public static final int SCAN_TYPE_FACE = 1014;
	/**
	 * The int codes from 1001 to 1025 are each used exactly once across this class, so a screen
	 * can tell the cases apart by comparing against them; a new code that reused one of these
	 * values would no longer be distinguishable.
	 */
	public static final int INTENT_ACCOUNT_SCAN_PRO = 1005;
	public static final int INTENT_ACCOUNT_SCAN_PROACCEPT = 1001;
	public static final int INTENT_ACCOUNT_SCAN_PROMODIFY = 1002;
	public static final int INTENT_ACCOUNT_FROMHOME = 1006;
	public static final int INTENT_ACCOUNT_FROMHOME_NOT = 1007;
	public static final int INTENT_WAGES_PUT_WORKERSLIST = 1020;
	public static final int INTENT_WORKER_SCAN_NOTICE_ADD = 1016;
	public static final int INTENT_WORKER_SCAN_WORKERATTEND = 1004;
	public static final int INTENT_WORKER_SCAN_WORKERDETAIL = 1003;
	public static final int INTENT_WORKER_EXIT_WRITE_BILL = 1021;
	public static final int INTENT_WORKER_EXIT_WRITE_BILL_SINGLE_PROJECT = 1022;
	public static final int INTENT_WORKER_SCAN_NOTICE_TTAIN_ADD = 1025;
	public static final int INTENT_PROJECT_ADRR_ADD = 1023;
	public static final int INTENT_PROJECT_ADRR_EDIT = 1024;

    public static final int RESULT_CODE_CAPTUREACTIVITY_TRAIN_ADD_WORKER = 4134;
	//登录类型
	public static final String LOGIN_TYPE_LOGIN = "10001";
	public static final String LOGIN_TYPE_LOGINNOT = "10002";
	//角色列表rodeId
	public static final String RODEID_COMPANY = "2";
	/**
	 * The forgot-password screens compare the roleId they receive against this value: "3" selects
	 * the subcontractor endpoints and any other value selects the company endpoints.
	 */
	public static final String RODEID_CONTRACTOR = "3";
	public static final String RODEID_CONTRACTOR_CHILD = "6";
	
	public static final String CAN_SAVE_IMAGE_KEY = "CAN_SAVE_IMAGE_KEY";
	//公司发工资单 是账面金额 还是发放金额 界面标记
	//1--我来发	2--ta来发
	public static final int WORKERTYPE_MINE = 1;
	public static final int WORKERTYPE_SUB = 2;
	//启定筋芯设备扫描回调
	public static final int HXUHF_RESULTCODE_OK = 1017;
	public static final int HXUHF_RESULTCODE_FAILE = 1018;
	public static final int HXUHF_RESULTCODE_BACK = 1019;
	public static final String HXUHF_STR_ARRAY_KEY = "HXUHF_STR_ARRAY_KEY";

	/** 日期比較方法返回值-比较日期相等*/
	public static final int DATE_COMPARE_EQUAL = 0;

	/** 日期比較方法返回值-比较日期正常-小于*/
	public static final int DATE_COMPARE_NOMAL = 1;

	/** 日期比較方法返回值-比较日期违法-大于*/
	public static final int DATE_COMPARE_REVESE = -1;
}
