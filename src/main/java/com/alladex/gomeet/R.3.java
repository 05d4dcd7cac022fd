package com.alladex.gomeet;

public final class R {
    public static final class id {
    	public static final int activity_new_salary_detail_bt_save = 2131230989;
        public static final int activity_new_salary_detail_bt_push = 2131230990;
        public static final int activity_new_salary_detail_bt_del = 2131230991;
        public static final int activity_new_salary_detail_lv = 2131230986;
        public static final int activity_new_salary_detail_tv_date = 2131230982;
        public static final int activity_new_salary_detail_tv_month = 2131230983;
        public static final int activity_new_salary_detail_tv_project = 2131230984;
        public static final int activity_new_salary_detail_tv_sum = 2131230985;
        
        public static final int activity_new_salary_detail_tv_payid = 2131231537;
        public static final int activity_new_salary_detail_tv_people = 2131231539;
        public static final int activity_new_salary_detail_tv_uppeople = 2131231543;
        public static final int activity_new_salary_detail_tv_paytype = 2131231541;
        public static final int activity_new_salary_detail_tv_state = 2131231545;
        public static final int activity_new_salary_detail_bt_sendemail = 2131231546;
        public static final int activity_new_salary_detail_bt_hepush = 2131231549;
        public static final int activity_new_salary_detail_bt_refus = 2131231548;
        
        public static final int action_settings = 2131232287;
        /** 用于填写姓名、身份证号等 */
        public static final int act_manager_info_name = 2131231523;
        
        public static final int add_s = 2131232011;
        
        /**基本信息界面 图片*/
        public static final int act_manager_info_photo = 2131231521;
        /**基本信息界面 昵称*/
        public static final int act_manager_info_nick = 2131231522;
        /** 用于填写姓名、身份证号等 性别*/
        public static final int act_manager_info_sex = 2131231524;
        /** 用于填写姓名、身份证号等 性别 男*/
        public static final int act_manager_info_rb_male = 2131231525;
        /** 用于填写姓名、身份证号等 性别 女*/
        public static final int act_manager_info_rb_female = 2131231526;
        
        /** 用于填写姓名、身份证号等 年龄*/
        public static final int act_manager_info_age = 2131231527;
        /** 用于填写姓名、身份证号等 身份证号*/
        public static final int act_manager_info_idnum = 2131231529;
        /** 用于填写姓名、身份证号等 所属职务*/
        public static final int act_manager_info_post = 2131231528;
        /** 用于填写姓名、身份证号等 所属银行*/
        public static final int act_manager_info_bank = 2131231530;
        /** 用于填写姓名、身份证号等 银行卡号*/
        public static final int act_manager_info_banknum = 2131231531;
        /** 用于填写姓名、身份证号等 邮箱*/
        public static final int act_manager_info_email = 2131231532;
        /** 用于填写姓名、身份证号等 电话*/
        public static final int act_manager_info_phone = 2131231533;
        
        public static final int att_tv_signcount = 2131231353;
        public static final int att_tv_signnow = 2131231354;
        public static final int activity_main = 2131232209;        //主页
        public static final int attend_tv_signcount_item = 2131231630;
        public static final int attend_tv_workercount_item = 2131231629;
        public static final int attend_tv_projectScope_item = 2131231628;
        public static final int btn_send_attend_detail = 2131230864;
        public static final int attend_tv_realCount_item = 2131231633;
        public static final int attend_tv_inProjectCountoravgTime_item = 2131231632;
        public static final int attend_tv_projectname_item = 2131231648;
        public static final int attend_tv_subname_item = 2131231627;
        public static final int attend_tv_name_item = 2131231900;
        public static final int attend_tv_avgTime_item = 2131231901;
        public static final int act_worker_all_et_serach = 2131231369;
        public static final int act_worker_all_lv_list = 2131231370;
        /**实名认证*/
        public static final int activity_natural_nick = 2131231582;
        public static final int activity_natural_account = 2131231055;
        public static final int activity_natural_id_num = 2131231089;
        public static final int activity_natural_name = 2131231087;
        public static final int activity_natural_sex = 2131231583;
        public static final int activity_natural_rb_male = 2131231584;
        public static final int activity_natural_rb_female = 2131231585;
        public static final int activity_natural_photoface = 2131231586;
        public static final int activity_natural_photoback = 2131231588;
        public static final int activity_natural_et_code = 2131231590;
        public static final int activity_natural_tb_code = 2131231591;
        public static final int activity_natural_phone = 2131231068;
        public static final int activity_natural_emailstate = 2131231065;
        
        public static final int activity_natural_email = 2131231064;
        public static final int activity_natural_idnot = 2131231084;
        public static final int activity_natural_oricode = 2131231059;
        public static final int activity_natural_contraname = 2131231060;
        public static final int activity_natural_companyname = 2131231057;
        public static final int activity_natural_emailnull = 2131231748;
        
        public static final int activity_legal_nick = 2131231573;
        public static final int activity_legal_company = 2131231574;
        public static final int activity_legal_company_code = 2131231575;
        public static final int activity_legal_email = 2131231576;
        public static final int activity_legal_name = 2131231577;
        public static final int activity_legal_phone = 2131231578;
        public static final int activity_legal_et_code = 2131231579;
        public static final int activity_legal_tb_code = 2131231580;
        public static final int activity_legal_submit = 2131231581;
        
        /*注册*/
        public static final int activity_regist_phone =2131231130;
        public static final int cb_eyes_password = 2131230963;//密码框右侧小眼睛
        public static final int ce_psw = 2131231010;
        public static final int ce_psw_conf = 2131230964;
        public static final int cb_eyes_password_again = 2131230965;
        public static final int activity_regist_confirm_pwd =2131231134;
        public static final int confirm = 2131231135;
        public static final int activity_regist_valid_code =2131231136;
        
        public static final int back_btn = 2131231051; //返回菜单
        public static final int btn_exit = 2131231071;//退出当前页面 
        public static final int fragment_mine_iv_user_info_face = 2131231731;//头像
        public static final int fragment_mine_iv_user_info = 2131231275;//个人信息
        public static final int fragment_mine_iv_system_info = 2131231053;//系统信息
        public static final int fragment_mine_iv_authorization_info = 2131231747;//授权认证
        public static final int fragment_mine_iv_help = 2131231067;//帮助中心
        public static final int fragment_mine_iv_mod_pwd = 2131231750;//修改密码
        public static final int fragment_mine_iv_settings = 2131231753;//更多设置
        
        public static final int btntv_submit = 2131230975;
        public static final int contra_tvbtn_datastart =2131230866;
        public static final int contra_tvbtn_dataend = 2131230867;
        public static final int et_account = 2131231046;
        public static final int et_job = 2131231048;
        public static final int et_password = 2131231047;//密码
        public static final int et_password_again = 2131231276;//密码再次输入，确认
        public static final int et_identify_text = 2131231015;
        public static final int et_receive_call = 2131231016;
        
        public static final int contra_anmi_time_lin = 2131230865;
        public static final int et_content = 2131231181;
        public static final int gv_gridview = 2131231180;
        
        public static final int et_phone = 2131230793;
        public static final int btn_submit = 2131231209;
        public static final int et_name = 2131230791;
        /**添加项目的名称*/
        public static final int ce_project_name = 2131230800;
        public static final int ce_place = 2131230801;
        public static final int ce_start_time = 2131230802;
        public static final int ce_stop_time = 2131230803;
        public static final int ce_project_money = 2131230804;
        public static final int ce_range = 2131230805;
        public static final int ce_project_contractor = 2131230813;
        public static final int ce_project_projectDistance = 2131230811;
        public static final int ce_project_pay = 2131230959;
        public static final int ce_webname = 2131231009;
        public static final int ce_ide_num = 2131231012;
        public static final int ce_email = 2131231013;
        public static final int ce_phone = 2131231014;
        
        public static final int ce_ccnum = 2131231283;
        public static final int ce_ccname = 2131231292;
        
        public static final int ce_account = 2131230992;
        public static final int ce_subcontractorName = 2131230993;
        public static final int ce_organizationCode = 2131230994;
        public static final int ce_contractEmail = 2131230995;
        public static final int ce_contractName = 2131230996;
        public static final int ce_contractPhone = 2131231019;
        
        public static final int ce_pwd = 2131230998;
        public static final int ce_name = 2131230997;
        
        public static final int cost_signpay_item = 2131231862;
        
        public static final int costdetail_lin_date = 2131230943;
        public static final int btntv_costdetail_sendEmail = 2131230937;
        
        public static final int cb_all = 2131230863;
        
        public static final int et_edit = 2131231794;
        public static final int cb_check = 2131231910;
        
        public static final int cb_item = 2131231828;
        
        public static final int divideline1 = 2131231741;
        public static final int divideline0 = 2131231738;
        public static final int btntv_subcontractor_sendemail =2131231367;
        
        public static final int activity_wage_detail_tv_date = 2131231593;
        public static final int activity_wage_detail_tv_month = 2131231594;
        
        public static final int et_remark = 2131231480;
        
        /********************************* 主要是关于选项配置页面控件资源 ***************************************/  
        /** 返回按钮 */
        public static final int bar_back = 2131231599;
        /** title主题 */
        public static final int bar_title = 2131231600;
        /** 头部Actionbar右边按钮 */
        public static final int bar_action = 2131231601;
        /** 取消按钮 */
        public static final int btn_cancel = 2131231604;
        /** 底部 根据传入的选项 */
        public static final int btn_popup_option = 2131231605;
        /********************************* 主要是关于扫描页面控件资源 ***************************************/  
        /** 取消按钮 */
        public static final int btn_cancel_scan =2131231608;
        /** 头像修改 */
        public static final int btn_photochange = 2131231609;
        
        
        /*返回主页*/
        public static final int btn_return = 2131230781;
        /*1. 登录界面*/
        public static final int btn_login = 2131231003;
        
        
        /** 标题 */
        public static final int et_title = 2131231169;
        
        public static final int btn_distri = 2131231949;
        public static final int btn_scan_barcode = 2131232129;
        public static final int et_qr_string = 2131232131;
        public static final int btn_add_qrcode = 2131232132;
        public static final int et_company_name = 2131232142;
        
        /************************* 主页面控件资源 **********************************/
        /** 支付*/
        public static final int home_ll_pay = 2131231666;
        public static final int home_ll_check = 2131231665;
        public static final int home_ll_odd = 2131231667;
        public static final int home_lv_matter = 2131231668;
        public static final int dot1 = 2131231680;
        public static final int dot2 = 2131231681;
        public static final int dot3 = 2131231682;
        public static final int dot4 = 2131231683;
        
        public static final int holder = 2131231519;
        public static final int home_rel_noticelist = 2131231700;
        public static final int home_rel_putwages = 2131231702;
        
        public static final int fra_managers_lv = 2131230924;
        
        public static final int decode_failed = 2131230725;
        public static final int decode = 2131230724;

        public static final int divideline2 = 2131231744;

        public static final int act_balance_detail_item_header_tv_submit = 2131230901;
        public static final int act_balance_detail_item_header_tv_sum = 2131230900;
        public static final int act_balance_detail_lv_header_tv_emonth = 2131230891;
        public static final int act_balance_detail_lv_header_tv_project = 2131230892;
        public static final int act_balance_detail_lv_header_tv_smonth = 2131230890;
        public static final int act_balance_detail_lv_header_tv_state = 2131230894;
        public static final int act_balance_detail_lv_header_tv_submit = 2131230895;
        public static final int act_balance_detail_lv_header_tv_sum = 2131230893;
        public static final int act_login_role = 2131230999;
        public static final int act_manager_info_workers = 2131231534;
        public static final int act_submanagers_lv = 2131231368;
        public static final int act_tv_againtake = 2131231348;
        public static final int act_tv_submit = 2131231347;
        public static final int activity_natural_submit = 2131231592;
        public static final int activity_new_salary_detail_bt_DisCard = 2131232181;
        public static final int activity_regist_pwd = 2131231132;
        public static final int activity_signsetting_submit = 2131232163;
        public static final int activity_wage_detail_bt_push = 2131231597;
        public static final int activity_wage_detail_lv = 2131231598;
        public static final int activity_wage_detail_tv_project = 2131231595;
        public static final int activity_wage_detail_tv_sum = 2131231596;
        public static final int activity_worker_phone = 2131231481;
        public static final int attend_spinner_contractor = 2131231350;
        public static final int attend_spinner_project = 2131231349;
        public static final int auto_focus = 2131230723;
        public static final int avgWorker = 2131231805;
        public static final int balance_closed_list_item_emonth = 2131231834;
        public static final int balance_closed_list_item_project = 2131231833;
        public static final int balance_detail_item_applyAmt = 2131231838;
        public static final int balance_detail_item_btn_state = 2131231840;
        public static final int balance_detail_item_haspay = 2131231837;
        public static final int balance_detail_item_state = 2131231839;
        public static final int balance_detail_item_subcontractor = 2131231835;
        public static final int balance_detail_item_wages = 2131231836;
        public static final int balance_detail_lv_subcontractor = 2131230896;
        public static final int balance_open_list_item_emonth = 2131231843;
        public static final int balance_open_list_item_project = 2131231841;
        public static final int balance_open_list_item_smonth = 2131231842;
        public static final int balance_open_list_item_state = 2131231844;
        public static final int balance_project_list_item_emonth = 2131231850;
        public static final int balance_project_list_item_smonth = 2131231849;
        public static final int balance_project_list_item_state = 2131231851;
        public static final int balance_worker_item_applyAmt = 2131231848;
        public static final int balance_worker_item_haspay = 2131231847;
        public static final int balance_worker_item_name = 2131231845;
        public static final int balance_worker_item_wages = 2131231846;
        public static final int bmapView = 2131230810;
        public static final int both = 2131230735;
        public static final int btnNextMonth = 2131232249;
        public static final int btnPreMonth = 2131232248;
        public static final int btn_action = 2131230973;
        public static final int btn_add_pro = 2131231149;
        public static final int btn_compony_bind = 2131232138;
        public static final int btn_compony_bindother = 2131232141;
        public static final int btn_compony_cancle = 2131232140;
        public static final int btn_compony_sendsup = 2131232164;
        public static final int btn_editday = 2131231262;
        public static final int btn_editprice = 2131231264;
        public static final int btn_editsum = 2131231263;
        public static final int btn_mine_namecard_save = 2131232147;
        public static final int btn_rel_layout = 2131230911;
        public static final int btn_remove = 2131231944;
        public static final int btn_send_worker_detail = 2131231709;
        public static final int btn_signin_calendar_month_NextMonth = 2131232253;
        public static final int btn_signin_calendar_month_PreMonth = 2131232252;
        public static final int btn_start = 2131230967;
        public static final int btn_tv_sign_in_still_date_left = 2131230872;
        public static final int btn_tv_sign_in_still_date_right = 2131230874;
        public static final int btn_tv_sign_in_still_datemonth_left = 2131230871;
        public static final int btn_tv_sign_in_still_datemonth_right = 2131230875;
        public static final int btntv_edit_confirm_bill = 2131231466;
        public static final int btntv_history_list = 2131231398;
        public static final int button_againscan = 2131231308;
        public static final int button_cancle_matching = 2131231313;
        public static final int button_matching = 2131231312;
        public static final int button_submit = 2131231309;
        public static final int camera_back = 2131231377;
        public static final int camera_position = 2131231378;
        public static final int camera_preview = 2131231514;
        public static final int camera_shutter = 2131231379;
        public static final int camera_surface = 2131231380;
        public static final int cb_item_onlysign = 2131232023;
        public static final int cb_item_signbymoney = 2131232015;
        public static final int cb_item_signinandout = 2131232063;
        public static final int cb_list_workcomf_check = 2131232110;
        public static final int cb_manager_item = 2131231938;
        public static final int cb_mine_item_supplier = 2131231905;
        public static final int cb_putmoney = 2131231787;
        public static final int cb_putmoney_parent = 2131231801;
        public static final int cb_recordwork_choiceworker = 2131231923;
        public static final int cb_select = 2131231946;
        public static final int cb_sign_in_still = 2131231356;
        public static final int ce_password = 2131230962;
        public static final int center_view = 2131232265;
        public static final int container_et = 2131231799;
        public static final int cost_alreadypay_item = 2131231872;
        public static final int cost_haspay_item = 2131231863;
        public static final int cost_image_item = 2131231859;
        public static final int cost_month_item = 2131231861;
        public static final int cost_name_item = 2131231860;
        public static final int cost_needpay_item = 2131231871;
        public static final int cost_payRatio_item = 2131231864;
        public static final int cost_proportion_item = 2131231873;
        public static final int cost_tobepay_item = 2131231874;
        public static final int datalist = 2131231782;
        public static final int decode_succeeded = 2131230726;
        public static final int delete = 2131231520;
        public static final int disabled = 2131230736;
        public static final int divideline3 = 2131231745;
        public static final int encode_failed = 2131230727;
        public static final int encode_succeeded = 2131230728;
        public static final int epcId = 2131231783;
        public static final int et = 2131231800;
        public static final int et_accept_project_wait_activity_pay = 2131230765;
        public static final int et_accept_project_wait_activity_range = 2131230766;
        public static final int et_accept_project_wait_dialog_pay = 2131230772;
        public static final int et_accept_project_wait_dialog_range = 2131230773;
        public static final int et_addhardware_padname = 2131230794;
        public static final int et_banknum = 2131231495;
        public static final int et_bankplace = 2131231493;
        public static final int et_confirm_wages = 2131231291;
        public static final int et_confirm_wages_signbymoney = 2131232057;
        public static final int et_confirm_wageshalfhours = 2131231289;
        public static final int et_confirm_wageshours = 2131231287;
        public static final int et_confirm_zongwages_onlysign = 2131232042;
        public static final int et_days = 2131231916;
        public static final int et_det_branchName = 2131231340;
        public static final int et_det_ccbranchName = 2131231436;
        public static final int et_det_ccid = 2131231338;
        public static final int et_det_ccname = 2131231339;
        public static final int et_det_ccnum = 2131231341;
        public static final int et_det_contract = 2131231335;
        public static final int et_det_idenum = 2131231337;
        public static final int et_det_minor = 2131231336;
        public static final int et_det_name = 2131231332;
        public static final int et_det_phone = 2131231342;
        public static final int et_det_sex = 2131231333;
        public static final int et_det_teamleadername = 2131231334;
        public static final int et_editremark = 2131232272;
        public static final int et_editsort = 2131232271;
        public static final int et_halftime = 2131232160;
        public static final int et_identify_texter = 2131231494;
        public static final int et_idnum = 2131231166;
        public static final int et_list_recordwork_remarks = 2131232004;
        public static final int et_list_workcomf_mpay = 2131232111;
        public static final int et_list_workcomf_mpay_bysum = 2131231410;
        public static final int et_list_workcomf_remarks = 2131231994;
        public static final int et_list_workcomf_remarks_bysum = 2131231411;
        public static final int et_mine_namecard_cardinfo = 2131232151;
        public static final int et_mine_namecard_receivescope = 2131232149;
        public static final int et_money = 2131231153;
        public static final int et_moneyp = 2131232162;
        public static final int et_name_serach = 2131230917;
        public static final int et_new_content = 2131230827;
        public static final int et_new_num = 2131230826;
        public static final int et_new_pro_content = 2131231146;
        public static final int et_new_pro_name = 2131231141;
        public static final int et_new_pro_place = 2131231142;
        public static final int et_new_pro_reward = 2131231145;
        public static final int et_new_reward = 2131230824;
        public static final int et_new_type = 2131230825;
        public static final int et_newworker_signpay = 2131231972;
        public static final int et_newworker_signpayhalfhours = 2131231971;
        public static final int et_newworker_signpayhours = 2131231970;
        public static final int et_opper = 2131232003;
        public static final int et_pay = 2131231385;
        public static final int et_pertime = 2131232158;
        public static final int et_price = 2131231795;
        public static final int et_remarker = 2131231299;
        public static final int et_sum = 2131231796;
        public static final int et_verCode = 2131231020;
        public static final int et_zongconfirm_wages_signinandout = 2131232076;
        public static final int fl_inner = 2131232193;
        public static final int flip = 2131230742;
        public static final int fragment_mine_iv_batch_settings = 2131231755;
        public static final int fragment_mine_iv_email = 2131231063;
        public static final int fragment_mine_iv_mod_pwdn = 2131231740;
        public static final int fragment_mine_iv_pass = 2131231070;
        public static final int fragment_mine_iv_system_infon = 2131231743;
        public static final int fragment_mine_iv_user_info_name = 2131231732;
        public static final int fragment_mine_iv_user_info_phone = 2131231733;
        public static final int fragment_mine_tv_user_info_card = 2131231737;
        public static final int gridview = 2131230720;
        public static final int gv_signin_calendar = 2131232251;
        public static final int gv_signin_calendar_month = 2131232255;
        public static final int home_layout_new_contra = 2131231101;
        public static final int home_layout_new_evaluate = 2131231115;
        public static final int home_layout_new_money = 2131231098;
        public static final int home_layout_new_notice = 2131231104;
        public static final int home_layout_new_oll = 2131231674;
        public static final int home_layout_new_paybill = 2131231121;
        public static final int home_layout_new_project = 2131231110;
        public static final int home_layout_new_rewardworker = 2131231125;
        public static final int home_layout_new_sign = 2131231113;
        public static final int home_layout_new_supplite = 2131231107;
        public static final int home_layout_new_waitworkerbill = 2131231118;
        public static final int home_layout_new_work = 2131231671;
        public static final int ib_addproject = 2131230808;
        public static final int ib_back = 2131231182;
        public static final int ib_btn_add = 2131231042;
        public static final int ib_btn_addwages = 2131231392;
        public static final int ib_new_worker = 2131231613;
        public static final int ib_recruit_worker = 2131231612;
        public static final int ib_replace_register = 2131231614;
        public static final int ibtn_accept_project_code = 2131230840;
        public static final int icv = 2131231094;
        public static final int id_bottom_ly = 2131230977;
        public static final int id_choose_dir = 2131230978;
        public static final int id_dir_item_count = 2131231883;
        public static final int id_dir_item_image = 2131231881;
        public static final int id_dir_item_name = 2131231882;
        public static final int id_gridView = 2131230976;
    }
}
