package com.alladex.gomeet;

/**
 * Generated resource identifiers. The nested classes here list the layout, menu, raw, string,
 * style, styleable and xml resources.
 */
public final class R {

  public static final class layout {
    public static final int layout_reportform_attend_pro_team_header = 0x7f03015d;
    public static final int layout_reportform_cost = 0x7f03015e;
    public static final int layout_reportform_cost_contractor = 0x7f03015f;
    public static final int layout_reportform_cost_project = 0x7f030160;
    public static final int layout_reportform_cost_project_item = 0x7f030161;
    public static final int layout_reportform_cost_project_item_new = 0x7f030162;
    public static final int layout_reportform_cost_project_listviewfooter = 0x7f030163;
    public static final int layout_reportform_cost_project_listviewheader = 0x7f030164;
    public static final int layout_reportform_cost_project_listviewheader_new = 0x7f030165;
    public static final int layout_reportform_cost_worker = 0x7f030166;
    public static final int layout_reportform_safe_item = 0x7f030167;
    public static final int layout_sign_nomatching_idnumber_showphoto = 0x7f030168;
    public static final int layout_sign_nomatching_worker_list = 0x7f030169;
    public static final int list_addwages_cho_pro_item = 0x7f03016a;
    public static final int list_already_item = 0x7f03016b;
    public static final int list_attendsub_item = 0x7f03016c;
    public static final int list_authorization_mine = 0x7f03016d;
    public static final int list_balance_closed_item = 0x7f03016e;
    public static final int list_balance_open_detail_item = 0x7f03016f;
    public static final int list_balance_open_item = 0x7f030170;
    public static final int list_balance_open_worker_item = 0x7f030171;
    public static final int list_balance_project_item = 0x7f030172;
    public static final int list_compony_item = 0x7f030173;
    public static final int list_contr_manager_item = 0x7f030174;
    public static final int list_contr_manager_pro_item = 0x7f030175;
    public static final int list_contr_sub_by_com_item = 0x7f030176;
    public static final int list_cost_audit = 0x7f030177;
    public static final int list_cost_audit2 = 0x7f030178;
    public static final int list_cost_audit_v_1 = 0x7f030179;
    public static final int list_cost_audit_v_1_mine = 0x7f03017a;
    public static final int list_cost_detail = 0x7f03017b;
    public static final int list_cost_detail_v_1 = 0x7f03017c;
    public static final int list_dir = 0x7f03017d;
    public static final int list_dir_item = 0x7f03017e;
    public static final int list_evaluate_item = 0x7f03017f;
    public static final int list_family_relatives_item = 0x7f030180;
    public static final int list_hardware_item = 0x7f030181;
    public static final int list_home_check_item = 0x7f030182;
    public static final int list_item_attend_calendra_pro_worker = 0x7f030183;
    public static final int list_item_attend_report_by_days = 0x7f030184;
    public static final int list_item_attend_report_by_workers = 0x7f030185;
    public static final int list_item_attend_sto_detail = 0x7f030186;
    public static final int list_item_attend_sto_detail_team = 0x7f030187;
    public static final int list_item_attendcalendarlist = 0x7f030188;
    public static final int list_item_hxuhf_worker = 0x7f030189;
    public static final int list_item_line_attendstory = 0x7f03018a;
    public static final int list_item_mine_supplier = 0x7f03018b;
    public static final int list_item_notice_contractor = 0x7f03018c;
    public static final int list_item_notice_project = 0x7f03018d;
    public static final int list_item_notice_train_project = 0x7f03018e;
    public static final int list_item_notice_train_worker = 0x7f03018f;
    public static final int list_item_notice_worker = 0x7f030190;
    public static final int list_item_recordattend_story = 0x7f030191;
    public static final int list_item_recordattendedit_byday = 0x7f030192;
    public static final int list_item_recordattendedit_story = 0x7f030193;
    public static final int list_item_recordbill_all = 0x7f030194;
    public static final int list_item_recordwork_billbysum = 0x7f030195;
    public static final int list_item_recordwork_billbytime = 0x7f030196;
    public static final int list_item_recordwork_choiceworker = 0x7f030197;
    public static final int list_item_supplier_evaluate = 0x7f030198;
    public static final int list_item_temp_line_attendstory = 0x7f030199;
    public static final int list_item_wagesbill_all = 0x7f03019a;
    public static final int list_item_work_experience_detail = 0x7f03019b;
    public static final int list_layout_subcontractorhome = 0x7f03019c;
    public static final int list_manager_item = 0x7f03019d;
    public static final int list_manager_newpro_contra_item = 0x7f03019e;
    public static final int list_manager_worker_item = 0x7f03019f;
    public static final int list_matter_item = 0x7f0301a0;
    public static final int list_member_item = 0x7f0301a1;
    public static final int list_member_item_addandremoveworker = 0x7f0301a2;
    public static final int list_member_item_hasworker = 0x7f0301a3;
    public static final int list_mine_modify_setting = 0x7f0301a4;
    public static final int list_new_member_item = 0x7f0301a5;
    public static final int list_new_project = 0x7f0301a6;
    public static final int list_new_work = 0x7f0301a7;
    public static final int list_new_work_detail = 0x7f0301a8;
    public static final int list_new_worker_item = 0x7f0301a9;
    public static final int list_new_worker_item2 = 0x7f0301aa;
    public static final int list_newnotice_item = 0x7f0301ab;
    public static final int list_pay_bill_wait_item = 0x7f0301ac;
    public static final int list_pro_company_listpro_item_doing = 0x7f0301ad;
    public static final int list_pro_company_listpro_item_finish = 0x7f0301ae;
    public static final int list_pro_conr_listpro_item_doing = 0x7f0301af;
    public static final int list_pro_conr_listpro_item_finish = 0x7f0301b0;
    public static final int list_pro_worker_story_item = 0x7f0301b1;
    public static final int list_project_accept = 0x7f0301b2;
    public static final int list_receivenotice_item = 0x7f0301b3;
    public static final int list_record_work_billdetail_history = 0x7f0301b4;
    public static final int list_record_work_historyqurye_item = 0x7f0301b5;
    public static final int list_recordwork_billdetail = 0x7f0301b6;
    public static final int list_rewardbad_item = 0x7f0301b7;
    public static final int list_rewardorpunishment_item = 0x7f0301b8;
    public static final int list_rewardworker_item = 0x7f0301b9;
    public static final int list_salarydetailworker_item = 0x7f0301ba;
    public static final int list_seachadrr_item = 0x7f0301bb;
    public static final int list_sendnotice_item = 0x7f0301bc;
    public static final int list_signcomf_item_modify_already = 0x7f0301bd;
    public static final int list_signcomf_item_modify_still = 0x7f0301be;
    public static final int list_signin_attendance_detail_item = 0x7f0301bf;
    public static final int list_still_item = 0x7f0301c0;
    public static final int list_still_item_onlysign = 0x7f0301c1;
    public static final int list_still_item_onlysign2 = 0x7f0301c2;
    public static final int list_still_item_onlysign2temp = 0x7f0301c3;
    public static final int list_still_item_onlysigntemp = 0x7f0301c4;
    public static final int list_still_item_signall = 0x7f0301c5;
    public static final int list_still_item_signall_already = 0x7f0301c6;
    public static final int list_still_item_signbymoney = 0x7f0301c7;
    public static final int list_still_item_signbymoney2 = 0x7f0301c8;
    public static final int list_still_item_signbymoney2temp = 0x7f0301c9;
    public static final int list_still_item_signinandout = 0x7f0301ca;
    public static final int list_still_item_signinandout2 = 0x7f0301cb;
    public static final int list_still_item_signinandout2temp = 0x7f0301cc;
    public static final int list_still_item_signinandouttemp = 0x7f0301cd;
    public static final int list_subaccount_info = 0x7f0301ce;
    public static final int list_text_item_addprojectadrr = 0x7f0301cf;
    public static final int list_text_item_choicecity = 0x7f0301d0;
    public static final int list_text_item_choiceprovice = 0x7f0301d1;
    public static final int list_text_item_defualt = 0x7f0301d2;
    public static final int list_text_item_workerblood = 0x7f0301d3;
    public static final int list_text_item_workerjob = 0x7f0301d4;
    public static final int list_train_cho_worker_show = 0x7f0301d5;
    public static final int list_trainrecord_item = 0x7f0301d6;
    public static final int list_wages_detail_life_item = 0x7f0301d7;
    public static final int list_wages_putbilllist_item = 0x7f0301d8;
    public static final int list_wages_putbilllist_worker_item = 0x7f0301d9;
    public static final int list_wagesputattwor_item = 0x7f0301da;
    public static final int list_wagesputgdwor_item = 0x7f0301db;
    public static final int list_work_comf_billdetail = 0x7f0301dc;
    public static final int list_work_comf_billdetail_for_worker = 0x7f0301dd;
    public static final int list_work_comf_billdetail_history = 0x7f0301de;
    public static final int list_work_comf_bysum = 0x7f0301df;
    public static final int list_work_comf_bytime = 0x7f0301e0;
    public static final int list_work_comf_bytime_exchild = 0x7f0301e1;
    public static final int list_work_comf_bytime_exfath = 0x7f0301e2;
    public static final int list_work_comf_bytime_for_worker = 0x7f0301e3;
    public static final int list_work_comf_historyqurye_item = 0x7f0301e4;
    public static final int list_work_comf_wait_item = 0x7f0301e5;
    public static final int list_worker_allot_project = 0x7f0301e6;
    public static final int list_worker_item = 0x7f0301e7;
    public static final int list_worker_item_new = 0x7f0301e8;
    public static final int list_worker_salary = 0x7f0301e9;
    public static final int list_worker_salary_detail = 0x7f0301ea;
    public static final int list_worker_salary_detail_footerview_v1 = 0x7f0301eb;
    public static final int list_worker_salary_detail_v1 = 0x7f0301ec;
    public static final int list_worker_salary_footerview_v1 = 0x7f0301ed;
    public static final int list_worker_salary_headerview_v1 = 0x7f0301ee;
    public static final int list_worker_salary_total_footerview_v1 = 0x7f0301ef;
    public static final int list_worker_salary_total_headerview_v1 = 0x7f0301f0;
    public static final int list_worker_salary_total_v1 = 0x7f0301f1;
    public static final int list_worker_salary_v1 = 0x7f0301f2;
    public static final int main = 0x7f0301f3;
    public static final int main_tab = 0x7f0301f4;
    public static final int main_tab_bycontra = 0x7f0301f5;
    public static final int mine_act_bankcard = 0x7f0301f6;
    public static final int mine_act_compony = 0x7f0301f7;
    public static final int mine_act_compony_list = 0x7f0301f8;
    public static final int mine_act_modify_more_sign = 0x7f0301f9;
    public static final int mine_act_mynamecard = 0x7f0301fa;
    public static final int mine_act_setting = 0x7f0301fb;
    public static final int mine_act_supplier = 0x7f0301fc;
    public static final int mine_act_userinfo_natural = 0x7f0301fd;
    public static final int my_chance = 0x7f0301fe;
    public static final int my_date_data_item = 0x7f0301ff;
    public static final int my_simple_list_item_1 = 0x7f030200;
    public static final int mytitle_popup = 0x7f030201;
    public static final int new_worker = 0x7f030202;
    public static final int new_worker_item = 0x7f030203;
    public static final int popwindow_notice_worker_layout = 0x7f030204;
    public static final int popwindow_projectdetail_layout = 0x7f030205;
    public static final int popwindow_wages_put_detail_layout = 0x7f030206;
    public static final int popwindow_wages_put_layout = 0x7f030207;
    public static final int popwindow_wages_put_right_layout = 0x7f030208;
    public static final int project_accept_list_adapter = 0x7f030209;
    public static final int project_audit_list_adapter = 0x7f03020a;
    public static final int pull_to_refresh_header_horizontal = 0x7f03020b;
    public static final int pull_to_refresh_header_vertical = 0x7f03020c;
    public static final int put_salary_list_layout = 0x7f03020d;
    public static final int record_work_detail_show_photo = 0x7f03020e;
    public static final int record_work_detail_show_photo_webcat = 0x7f03020f;
    public static final int refresh_header = 0x7f030210;
    public static final int refresh_top_item = 0x7f030211;
    public static final int replace_register = 0x7f030212;
    public static final int scan_titlebar = 0x7f030213;
    public static final int searchaddr = 0x7f030214;
    public static final int searchaddr_byname_activity = 0x7f030215;
    public static final int sensetime_activity_main = 0x7f030216;
    public static final int sensetime_activity_result_info = 0x7f030217;
    public static final int sensetime_fragment_back = 0x7f030218;
    public static final int sensetime_fragment_front = 0x7f030219;
    public static final int sensetime_fragment_front_name_number_only = 0x7f03021a;
    public static final int show_qrd_activity = 0x7f03021b;
    public static final int signin_calendar_activity = 0x7f03021c;
    public static final int signin_calendar_month_activity = 0x7f03021d;
    public static final int swich_pro_dialog_view = 0x7f03021e;
    public static final int tab_content = 0x7f03021f;
    public static final int tabcontent = 0x7f030220;
    public static final int text_layout = 0x7f030221;
    public static final int time_salary_detail = 0x7f030222;
    public static final int tipslayout_loading_layout = 0x7f030223;
    public static final int title_popup = 0x7f030224;
    public static final int title_popup2 = 0x7f030225;
    public static final int titlebar = 0x7f030226;
    public static final int titlebar_by_btntextview = 0x7f030227;
    public static final int toast_show_noti_train_workerinfo_view = 0x7f030228;
    public static final int toast_show_workerinfo_view = 0x7f030229;
    public static final int toast_show_workerinfo_view_face = 0x7f03022a;
    public static final int view_edit_remark_dialog = 0x7f03022b;
    public static final int viewpager_record_work_sign_photo_item01 = 0x7f03022c;
    public static final int viewpager_record_work_sign_photo_item02 = 0x7f03022d;
    public static final int wagedetail_list_item = 0x7f03022e;
    public static final int wagegist_list_item = 0x7f03022f;
    public static final int wagegist_list_itemcopyof = 0x7f030230;
  }

  public static final class menu {
    public static final int main = 0x7f0d0000;
  }

  public static final class raw {
    public static final int beep = 0x7f060000;
    public static final int ok = 0x7f060001;
  }

  public static final class string {
    public static final int action_settings = 0x7f09000c;
    public static final int app_name = 0x7f09000b;
    public static final int canceled = 0x7f09003a;
    public static final int card_pocket_input_card_info_resend = 0x7f09000e;
    public static final int card_pocket_input_card_info_resend_new = 0x7f090010;
    public static final int card_pocket_input_card_info_timer_after = 0x7f09000f;
    public static final int card_pocket_input_card_info_timer_after_new = 0x7f090011;
    public static final int common_detecting = 0x7f090006;
    public static final int common_face_too_close = 0x7f090008;
    public static final int common_face_too_far = 0x7f090007;
    public static final int common_tracking_missed = 0x7f090009;
    public static final int common_txt_back = 0x7f09000a;
    public static final int copyright = 0x7f090035;
    public static final int error_api_key_secret = 0x7f090043;
    public static final int error_camera = 0x7f09003b;
    public static final int error_package_name = 0x7f09003c;
    public static final int error_server = 0x7f09002f;
    public static final int error_wrong_state = 0x7f090044;
    public static final int friday = 0x7f090018;
    public static final int hello = 0x7f09001b;
    public static final int hello_world = 0x7f09000d;
    public static final int info_connect_fail = 0x7f090046;
    public static final int info_connect_success = 0x7f090045;
    public static final int inventory_over = 0x7f090047;
    public static final int license_expire = 0x7f09003d;
    public static final int license_file_not_found = 0x7f09003f;
    public static final int license_invalid = 0x7f09003e;
    public static final int model_fail = 0x7f090041;
    public static final int model_not_found = 0x7f090042;
    public static final int monday = 0x7f090014;
    public static final int pull_to_refresh_from_bottom_pull_label = 0x7f090003;
    public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f090005;
    public static final int pull_to_refresh_from_bottom_release_label = 0x7f090004;
    public static final int pull_to_refresh_pull_label = 0x7f090000;
    public static final int pull_to_refresh_refreshing_label = 0x7f090002;
    public static final int pull_to_refresh_release_label = 0x7f090001;
    public static final int refresh_down_text = 0x7f09001c;
    public static final int refresh_release_text = 0x7f09001d;
    public static final int saturday = 0x7f090019;
    public static final int scan_back = 0x7f090037;
    public static final int scan_continuous = 0x7f090038;
    public static final int scan_front = 0x7f090036;
    public static final int scan_only_name_number = 0x7f090039;
    public static final int scan_success = 0x7f090033;
    public static final int scan_tip_auto = 0x7f090032;
    public static final int scan_tip_back = 0x7f090031;
    public static final int scan_tip_front = 0x7f090030;
    public static final int sunday = 0x7f090013;
    public static final int test_version = 0x7f09001a;
    public static final int thesday = 0x7f090015;
    public static final int thursday = 0x7f090017;
    public static final int timeout = 0x7f090040;
    public static final int tip_barcode_unknown = 0x7f090012;
    public static final int toast_text = 0x7f09001e;
    public static final int txt_copyright = 0x7f090021;
    public static final int txt_detect_again = 0x7f090020;
    public static final int txt_detect_fail = 0x7f090025;
    public static final int txt_detect_success = 0x7f090024;
    public static final int txt_error_canceled = 0x7f090023;
    public static final int txt_error_config = 0x7f090029;
    public static final int txt_error_license = 0x7f09002a;
    public static final int txt_error_license_expire = 0x7f09002c;
    public static final int txt_error_license_not_found = 0x7f090028;
    public static final int txt_error_license_package_name = 0x7f09002d;
    public static final int txt_error_model = 0x7f09002b;
    public static final int txt_error_model_not_found = 0x7f090027;
    public static final int txt_error_permission = 0x7f090026;
    public static final int txt_error_state = 0x7f09002e;
    public static final int txt_error_timeout = 0x7f090022;
    public static final int txt_start_detect = 0x7f09001f;
    public static final int version = 0x7f090034;
    public static final int wednesday = 0x7f090016;
  }

  public static final class style {
    public static final int ActionLogoStyle = 0x7f0c0007;
    public static final int ActionScanStyle = 0x7f0c0008;
    public static final int AppBaseDialog = 0x7f0c0009;
    public static final int AppBaseTheme = 0x7f0c0000;
    public static final int AppDialog = 0x7f0c000a;
    public static final int AppTheme = 0x7f0c0001;
    public static final int BottomTabStyle = 0x7f0c0002;
    public static final int CustomRatingBarStyleEvaluate = 0x7f0c0019;
    public static final int MYNoTranslucent = 0x7f0c0013;
    public static final int TextLoginStyle = 0x7f0c0006;
    public static final int TextStyle = 0x7f0c0003;
    public static final int Theme_Light_FullScreenDialogAct = 0x7f0c0018;
    public static final int Theme_MyTranslucent = 0x7f0c0012;
    public static final int TitleButtonStyle = 0x7f0c0005;
    public static final int TitleTextStyle = 0x7f0c0004;
    public static final int anim_popup_dir = 0x7f0c0015;
    public static final int dateStyle = 0x7f0c0011;
    public static final int form_item_content = 0x7f0c0010;
    public static final int form_item_content_rel_right = 0x7f0c000f;
    public static final int form_item_name = 0x7f0c000d;
    public static final int form_item_name_rel_left = 0x7f0c000e;
    public static final int loading_dialog_progress = 0x7f0c000b;
    public static final int mypullrefreshtextstyle = 0x7f0c0017;
    public static final int popwindow_anim_style = 0x7f0c0016;
    public static final int roomRatingBar = 0x7f0c0014;
    public static final int titlebarTheme = 0x7f0c000c;
  }

  public static final class styleable {
    /**
     * ============================================================================================
     * Attributes that can be used with a PullToRefresh.
     * <p>
     *     <p>
     * Includes the following attributes:<p>
     * <table>
     *       <colgroup align="left" />
     *       <colgroup align="left" />
     *       <tr><th>Attribute</th><th>Description</th></tr>
     *       <tr><td>{@link #PullToRefresh_ptrAdapterViewBackground com.alladex.gomeet:ptrAdapterViewBackground}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrAnimationStyle com.alladex.gomeet:ptrAnimationStyle}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrDrawable com.alladex.gomeet:ptrDrawable}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrDrawableBottom com.alladex.gomeet:ptrDrawableBottom}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrDrawableEnd com.alladex.gomeet:ptrDrawableEnd}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrDrawableStart com.alladex.gomeet:ptrDrawableStart}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrDrawableTop com.alladex.gomeet:ptrDrawableTop}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrHeaderBackground com.alladex.gomeet:ptrHeaderBackground}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrHeaderSubTextColor com.alladex.gomeet:ptrHeaderSubTextColor}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrHeaderTextAppearance com.alladex.gomeet:ptrHeaderTextAppearance}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrHeaderTextColor com.alladex.gomeet:ptrHeaderTextColor}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrListViewExtrasEnabled com.alladex.gomeet:ptrListViewExtrasEnabled}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrMode com.alladex.gomeet:ptrMode}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrOverScroll com.alladex.gomeet:ptrOverScroll}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrRefreshableViewBackground com.alladex.gomeet:ptrRefreshableViewBackground}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.alladex.gomeet:ptrRotateDrawableWhilePulling}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.alladex.gomeet:ptrScrollingWhileRefreshingEnabled}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrShowIndicator com.alladex.gomeet:ptrShowIndicator}</td><td></td></tr>
     *       <tr><td>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.alladex.gomeet:ptrSubHeaderTextAppearance}</td><td></td></tr>
     *     </table>
     * @see #PullToRefresh_ptrAdapterViewBackground
     * @see #PullToRefresh_ptrAnimationStyle
     * @see #PullToRefresh_ptrDrawable
     * @see #PullToRefresh_ptrDrawableBottom
     * @see #PullToRefresh_ptrDrawableEnd
     * @see #PullToRefresh_ptrDrawableStart
     * @see #PullToRefresh_ptrDrawableTop
     * @see #PullToRefresh_ptrHeaderBackground
     * @see #PullToRefresh_ptrHeaderSubTextColor
     * @see #PullToRefresh_ptrHeaderTextAppearance
     * @see #PullToRefresh_ptrHeaderTextColor
     * @see #PullToRefresh_ptrListViewExtrasEnabled
     * @see #PullToRefresh_ptrMode
     * @see #PullToRefresh_ptrOverScroll
     * @see #PullToRefresh_ptrRefreshableViewBackground
     * @see #PullToRefresh_ptrRotateDrawableWhilePulling
     * @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
     * @see #PullToRefresh_ptrShowIndicator
     * @see #PullToRefresh_ptrSubHeaderTextAppearance
     */
    public static final int[] PullToRefresh = {
      0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
      0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
      0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
      0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
      0x7f010010, 0x7f010011, 0x7f010012
    };

    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrAdapterViewBackground}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrAdapterViewBackground
     */
    public static final int PullToRefresh_ptrAdapterViewBackground = 16;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrAnimationStyle}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrAnimationStyle
     */
    public static final int PullToRefresh_ptrAnimationStyle = 12;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrDrawable}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrDrawable
     */
    public static final int PullToRefresh_ptrDrawable = 6;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrDrawableBottom}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrDrawableBottom
     */
    public static final int PullToRefresh_ptrDrawableBottom = 18;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrDrawableEnd}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrDrawableEnd
     */
    public static final int PullToRefresh_ptrDrawableEnd = 8;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrDrawableStart}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrDrawableStart
     */
    public static final int PullToRefresh_ptrDrawableStart = 7;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrDrawableTop}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrDrawableTop
     */
    public static final int PullToRefresh_ptrDrawableTop = 17;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrHeaderBackground}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrHeaderBackground
     */
    public static final int PullToRefresh_ptrHeaderBackground = 1;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrHeaderSubTextColor}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrHeaderSubTextColor
     */
    public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrHeaderTextAppearance}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrHeaderTextAppearance
     */
    public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrHeaderTextColor}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrHeaderTextColor
     */
    public static final int PullToRefresh_ptrHeaderTextColor = 2;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrListViewExtrasEnabled}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrListViewExtrasEnabled
     */
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrMode}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrMode
     */
    public static final int PullToRefresh_ptrMode = 4;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrOverScroll}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrOverScroll
     */
    public static final int PullToRefresh_ptrOverScroll = 9;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrRefreshableViewBackground}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrRefreshableViewBackground
     */
    public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrRotateDrawableWhilePulling}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrRotateDrawableWhilePulling
     */
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrScrollingWhileRefreshingEnabled}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrScrollingWhileRefreshingEnabled
     */
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrShowIndicator}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrShowIndicator
     */
    public static final int PullToRefresh_ptrShowIndicator = 5;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#ptrSubHeaderTextAppearance}
     * attribute's value can be found in the {@link #PullToRefresh} array.
     *
     * @attr name com.alladex.gomeet:ptrSubHeaderTextAppearance
     */
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    /**
     * ============================================================================================
     * Attributes that can be used with a RoundProgressBar.
     * <p>
     *     <p>
     * Includes the following attributes:<p>
     * <table>
     *       <colgroup align="left" />
     *       <colgroup align="left" />
     *       <tr><th>Attribute</th><th>Description</th></tr>
     *       <tr><td>{@link #RoundProgressBar_max com.alladex.gomeet:max}</td><td></td></tr>
     *       <tr><td>{@link #RoundProgressBar_roundColor com.alladex.gomeet:roundColor}</td><td></td></tr>
     *       <tr><td>{@link #RoundProgressBar_roundProgressColor com.alladex.gomeet:roundProgressColor}</td><td></td></tr>
     *       <tr><td>{@link #RoundProgressBar_roundWidth com.alladex.gomeet:roundWidth}</td><td></td></tr>
     *       <tr><td>{@link #RoundProgressBar_style com.alladex.gomeet:style}</td><td></td></tr>
     *       <tr><td>{@link #RoundProgressBar_textColor com.alladex.gomeet:textColor}</td><td></td></tr>
     *       <tr><td>{@link #RoundProgressBar_textIsDisplayable com.alladex.gomeet:textIsDisplayable}</td><td></td></tr>
     *       <tr><td>{@link #RoundProgressBar_textSize com.alladex.gomeet:textSize}</td><td></td></tr>
     *     </table>
     * @see #RoundProgressBar_max
     * @see #RoundProgressBar_roundColor
     * @see #RoundProgressBar_roundProgressColor
     * @see #RoundProgressBar_roundWidth
     * @see #RoundProgressBar_style
     * @see #RoundProgressBar_textColor
     * @see #RoundProgressBar_textIsDisplayable
     * @see #RoundProgressBar_textSize
     */
    public static final int[] RoundProgressBar = {
      0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
      0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a
    };

    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#max}
     * attribute's value can be found in the {@link #RoundProgressBar} array.
     *
     * @attr name com.alladex.gomeet:max
     */
    public static final int RoundProgressBar_max = 5;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#roundColor}
     * attribute's value can be found in the {@link #RoundProgressBar} array.
     *
     * @attr name com.alladex.gomeet:roundColor
     */
    public static final int RoundProgressBar_roundColor = 0;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#roundProgressColor}
     * attribute's value can be found in the {@link #RoundProgressBar} array.
     *
     * @attr name com.alladex.gomeet:roundProgressColor
     */
    public static final int RoundProgressBar_roundProgressColor = 1;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#roundWidth}
     * attribute's value can be found in the {@link #RoundProgressBar} array.
     *
     * @attr name com.alladex.gomeet:roundWidth
     */
    public static final int RoundProgressBar_roundWidth = 2;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#style}
     * attribute's value can be found in the {@link #RoundProgressBar} array.
     *
     * @attr name com.alladex.gomeet:style
     */
    public static final int RoundProgressBar_style = 7;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#textColor}
     * attribute's value can be found in the {@link #RoundProgressBar} array.
     *
     * @attr name com.alladex.gomeet:textColor
     */
    public static final int RoundProgressBar_textColor = 3;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#textIsDisplayable}
     * attribute's value can be found in the {@link #RoundProgressBar} array.
     *
     * @attr name com.alladex.gomeet:textIsDisplayable
     */
    public static final int RoundProgressBar_textIsDisplayable = 6;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#textSize}
     * attribute's value can be found in the {@link #RoundProgressBar} array.
     *
     * @attr name com.alladex.gomeet:textSize
     */
    public static final int RoundProgressBar_textSize = 4;
    /**
     * ============================================================================================
     * Attributes that can be used with a VerificationCodeView.
     * <p>
     *     <p>
     * Includes the following attributes:<p>
     * <table>
     *       <colgroup align="left" />
     *       <colgroup align="left" />
     *       <tr><th>Attribute</th><th>Description</th></tr>
     *       <tr><td>{@link #VerificationCodeView_icv_et_bg_focus com.alladex.gomeet:icv_et_bg_focus}</td><td></td></tr>
     *       <tr><td>{@link #VerificationCodeView_icv_et_bg_normal com.alladex.gomeet:icv_et_bg_normal}</td><td></td></tr>
     *       <tr><td>{@link #VerificationCodeView_icv_et_divider_drawable com.alladex.gomeet:icv_et_divider_drawable}</td><td></td></tr>
     *       <tr><td>{@link #VerificationCodeView_icv_et_number com.alladex.gomeet:icv_et_number}</td><td></td></tr>
     *       <tr><td>{@link #VerificationCodeView_icv_et_text_color com.alladex.gomeet:icv_et_text_color}</td><td></td></tr>
     *       <tr><td>{@link #VerificationCodeView_icv_et_text_size com.alladex.gomeet:icv_et_text_size}</td><td></td></tr>
     *       <tr><td>{@link #VerificationCodeView_icv_et_width com.alladex.gomeet:icv_et_width}</td><td></td></tr>
     *     </table>
     * @see #VerificationCodeView_icv_et_bg_focus
     * @see #VerificationCodeView_icv_et_bg_normal
     * @see #VerificationCodeView_icv_et_divider_drawable
     * @see #VerificationCodeView_icv_et_number
     * @see #VerificationCodeView_icv_et_text_color
     * @see #VerificationCodeView_icv_et_text_size
     * @see #VerificationCodeView_icv_et_width
     */
    public static final int[] VerificationCodeView = {
      0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
      0x7f01001f, 0x7f010020, 0x7f010021
    };

    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#icv_et_bg_focus}
     * attribute's value can be found in the {@link #VerificationCodeView} array.
     *
     * @attr name com.alladex.gomeet:icv_et_bg_focus
     */
    public static final int VerificationCodeView_icv_et_bg_focus = 5;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#icv_et_bg_normal}
     * attribute's value can be found in the {@link #VerificationCodeView} array.
     *
     * @attr name com.alladex.gomeet:icv_et_bg_normal
     */
    public static final int VerificationCodeView_icv_et_bg_normal = 6;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#icv_et_divider_drawable}
     * attribute's value can be found in the {@link #VerificationCodeView} array.
     *
     * @attr name com.alladex.gomeet:icv_et_divider_drawable
     */
    public static final int VerificationCodeView_icv_et_divider_drawable = 2;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#icv_et_number}
     * attribute's value can be found in the {@link #VerificationCodeView} array.
     *
     * @attr name com.alladex.gomeet:icv_et_number
     */
    public static final int VerificationCodeView_icv_et_number = 0;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#icv_et_text_color}
     * attribute's value can be found in the {@link #VerificationCodeView} array.
     *
     * @attr name com.alladex.gomeet:icv_et_text_color
     */
    public static final int VerificationCodeView_icv_et_text_color = 3;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#icv_et_text_size}
     * attribute's value can be found in the {@link #VerificationCodeView} array.
     *
     * @attr name com.alladex.gomeet:icv_et_text_size
     */
    public static final int VerificationCodeView_icv_et_text_size = 4;
    /**
     * <p>This symbol is the offset where the {@link com.alladex.gomeet.R.attr#icv_et_width}
     * attribute's value can be found in the {@link #VerificationCodeView} array.
     *
     * @attr name com.alladex.gomeet:icv_et_width
     */
    public static final int VerificationCodeView_icv_et_width = 1;
  }

  public static final class xml {
    public static final int file_paths = 0x7f050000;
  }
}
