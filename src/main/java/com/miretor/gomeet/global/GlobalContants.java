/*
 * Collects HTTP endpoint addresses as public static final Strings, with no methods and no mutable
 * state. A small group is built into full URLs during class initialization: the host comes from
 * the gomeet.server system property, or else from a default host on port 80. The application
 * segment and webapi are then appended to form HTTP_SERVER_ROOT, and each of those constants
 * extends it with '/' and a path. The other constants hold only relative paths with no scheme or
 * host. These literal paths are compile-time constants copied into the classes that use them,
 * while the URL group is read from this class at run time.
 */
package com.miretor.gomeet.global;

/**
 * Has only static fields, so an instance carries nothing. The class is initialized, and the system
 * property read, the first time code reads a field that is not a compile-time constant, such as
 * HTTP_SERVER_ROOT. Reading a plain literal like LOGIN does not initialize it. Declaration order
 * matters: each derived URL must come after the fields it is built from, or it will not compile.
 */
public class GlobalContants {

	// =============== 一些基本配置
	// =============================//
	private static final int SERVER_PORT = 80;

	/**
	 * Joined into HTTP_SERVER_PRO, HTTP_SERVER_ROOT and APPLICATION_PARAM, so a change here moves
	 * every derived URL and the shared relative prefix at once. Because it is a literal, other
	 * classes that read it keep the value copied in when they were compiled and must be recompiled
	 * to see a change.
	 */
	public static final String APPLICATION = "gomeet";// 网关名称

    /**
     * Serves only as the default host in HTTP_SERVER, together with SERVER_PORT. When
     * gomeet.server is set, neither value is used, so the property must supply scheme, host and
     * port itself. It should also not end in '/', since every derived value adds its own separator
     * and a trailing slash would double it.
     */
    private static final String SERVER_CONTEXT_TEST = "api.example";

	// ============版本更新接口
  	public static final String VERSION_CHECK = "versionCheck/versionCheck";
	// The server address; the system property gomeet.server (e.g. http://127.0.0.1:8080) points
	// every request at another server.
	public static final String HTTP_SERVER = System.getProperty("gomeet.server",
			"http://" + SERVER_CONTEXT_TEST + ":" + SERVER_PORT);
	/**
	 * Stops at the application segment, with no webapi suffix. With the default host this is the
	 * host and port followed by /gomeet. HTTP_SERVER is captured once during class initialization,
	 * so setting gomeet.server after this class is first used changes neither this value nor any
	 * value below.
	 */
	public static final String HTTP_SERVER_PRO = HTTP_SERVER + "/"
			+ APPLICATION;

	/**
	 * Equals HTTP_SERVER_PRO plus /webapi. Each constant below that names this field appends '/'
	 * and a path without a leading slash; for example, ADD_CARD becomes this root followed by
	 * /ac/acard. Because HTTP_SERVER comes from System.getProperty, this and everything built on
	 * it are not compile-time constants, so callers read them at run time.
	 */
	public static final String HTTP_SERVER_ROOT = HTTP_SERVER + "/"
			+ APPLICATION + "/webapi";

	/**
	 * Already carries the host and prefix, so it must be used as-is, with no base added in front.
	 * VERSION_CHECK, by contrast, is a bare relative path that has neither.
	 */
	public static final String VERSION_INTRO = HTTP_SERVER_ROOT + "/"
			+ "profile/api/version/intro";

	/**
	 * Follows the same layout as the other root-based values: root, one '/', then a path with no
	 * leading slash. That keeps exactly one separator between the two parts.
	 */
	public static final String TEST_ADDR = HTTP_SERVER_ROOT + "/" + "testApi";

	// 添加AC卡
	public static final String ADD_CARD = HTTP_SERVER_ROOT + "/" + "ac/acard";

	/**
	 * Shares the apply/ segment with HTTP_BALANCE_DETAIL_LIST (apply/detail) and
	 * HTTP_BALANCE_DETAIL_ITEM (apply/detail/item). Each is a separate full URL, so renaming that
	 * segment means editing all three strings.
	 */
	public static final String HTTP_BALANCE_LIST = HTTP_SERVER_ROOT + "/"
			+ "apply/list";

	/**
	 * Its attendance/approve path is also the whole path of HTTP_WECHAT_TEAM_APPROVE, which drops
	 * the /list segment. The two differ by that one segment only.
	 */
	public static final String HTTP_ATTENDANCE_APPROVE_LIST = HTTP_SERVER_ROOT
			+ "/" + "attendance/approve/list";

	public static final String HTTP_ATTENDANCE_WORKER_DETAIL = HTTP_SERVER_ROOT
			+ "/" + "attendance/worker/detail";

	/**
	 * The next constant uses the same operation name under a subAccount/ prefix but without this
	 * V2 suffix. Version suffixes are literal parts of the path, so each constant pins one
	 * version.
	 */
	public static final String HTTP_ATTENDANCE_WORKER_DETAILXIN = HTTP_SERVER_ROOT
			+ "/" + "attendance/listAttendanceGroupByProV2";

	/**
	 * Its path is the same string as WORKSIGN_TIME_CHILD further down, which is stored as a
	 * relative path. Both therefore name one endpoint, once with the host and prefix included and
	 * once without.
	 */
	public static final String HTTP_ATTENDANCE_WORKER_DETAIL_CHILD = HTTP_SERVER_ROOT
			+ "/" + "subAccount/attendance/listAttendanceGroupByPro";

	/**
	 * Pins listV3 of attendance/worker. Moving to another version means editing this literal;
	 * nothing here selects versions at run time.
	 */
	public static final String HTTP_ATTENDANCE_WORKER_LIST = HTTP_SERVER_ROOT
			+ "/" + "attendance/worker/listV3";

	public static final String HTTP_BALANCE_DETAIL_LIST = HTTP_SERVER_ROOT
			+ "/" + "apply/detail";

	public static final String HTTP_WECHAT_TEAM_APPROVE = HTTP_SERVER_ROOT
			+ "/" + "attendance/approve";

	/**
	 * Sits under attendance/subcontractor/, unlike the attendance/approve paths above. It is still
	 * a full URL built on HTTP_SERVER_ROOT.
	 */
	public static final String HTTP_ATTEND_TEAM_APPROVE = HTTP_SERVER_ROOT
			+ "/" + "attendance/subcontractor/auditingSign";

	public static final String HTTP_BALANCE_DETAIL_ITEM = HTTP_SERVER_ROOT
			+ "/" + "apply/detail/item";

	/**
	 * Starts the subproject/ group of full URLs; most of them carry a V1 suffix in the path
	 * string. The child detail constant that follows uses subAccount/subProject/ instead, with a
	 * capital P. Because path segments are compared by the server as written, that casing must be
	 * kept.
	 */
	public static final String HTTP_MANAGE_APPROVAL = HTTP_SERVER_ROOT + "/"
			+ "subproject/manage/approvalV1";

	public static final String HTTP_SUBPROJECT_CHILD_DETAIL = HTTP_SERVER_ROOT
			+ "/" + "subAccount/subProject/detail";

	public static final String HTTP_SUBPROJECT_DETAIL = HTTP_SERVER_ROOT + "/"
			+ "subproject/detailV1";

	public static final String HTTP_NEW_CONTRACT = HTTP_SERVER_ROOT + "/"
			+ "subproject/new/contractV1";

	/**
	 * Despite the CONTRACTMODI name, its path is subproject/monitorV1, not a contract path. Go by
	 * the string when matching this to an endpoint.
	 */
	public static final String HTTP_NEW_CONTRACTMODI = HTTP_SERVER_ROOT + "/"
			+ "subproject/monitorV1";

	public static final String HTTP_STATE_SELF = HTTP_SERVER_ROOT + "/"
			+ "subproject/manage/state/self";

	public static final String HTTP_STATE_OTHER = HTTP_SERVER_ROOT + "/"
			+ "subproject/manage/state/other";

	/**
	 * Ends the run of HTTP_-named full URLs. Each one reads HTTP_SERVER_ROOT during
	 * initialization, so all of them change together with the host.
	 */
	public static final String HTTP_ATTENDANCE_SIGN_LIST = HTTP_SERVER_ROOT
			+ "/" + "attendance/sign/list";

	/**
	 * Carries the HTTP_ prefix but is a bare relative path. The prefix alone therefore does not
	 * tell a caller whether a base must still be added.
	 */
	public static final String HTTP_SUBPROJECT_LIST = "subproject/list";

	// 项目人员列表
	public static final String SUBPRO_USER_LIST = "subproject/user/list";

	// 修改项目范围或金额
	public static final String UPDATEP_PROJECT_SCOPEMONEY = "subproject/subcontract/updateProjectScopeOrMoney";

	// ========图片地址
	public static final String ALIPY_IMAGE_URL = "http://oss.example";

	/**
	 * Built only from literals, so it is a compile-time constant. HTTP_SERVER + "/" +
	 * APPLICATION_PARAM gives the same string as HTTP_SERVER_ROOT. It is the piece that sits
	 * between the host and a relative path such as LOGIN in that layout.
	 */
	public static final String APPLICATION_PARAM = APPLICATION + "/webapi";

	// =============== 登录
	// ================================================================//
    public static final String LOGIN = "subcontractor/loginV2";

	/**
	 * Kept alongside LOGIN, which names loginV2 under the same subcontractor/ prefix. Which login
	 * version is reached depends only on which constant a caller picks.
	 */
	public static final String LOGIN_V4 = "subcontractor/loginV4";

	// =============== 退出登录
	// ================================================================//
    public static final String LOGIN_OUT = "subcontractor/logout";

	// =============== 查询个人具体情况
	// ============================================================//
	public static final String QUERY_SUBCONTRACTOR = "subcontractor/myinfo/querySubcontractorV1";
	//子账号查询
	public static final String QUERY_SUBCONTRACTOR_CHILD = "subAccount/myInfo/queryAccountInfo";
	// 2. 查询个人具体情况(包括所有与此人员相关的证书信息,可以新增证书,查询证书信息)
	public static final String QUERYCOMPANY = "subcontractor/myinfo/queryCompanyV1";

	// 校验班组身份证
	public static final String VAILDATEIDCARDSUB = "subcontractor/myinfo/vaildateIdCardSub";

	// 1. 更新用户姓名
	public static final String CONTRACTOR_UPDATENAME = "subcontractor/myinfo/updateContractNameV1";

	// 1、更新邮箱
	public static final String CONTRACTOR_UPDATEEMAIL = "subcontractor/myinfo/updateSubEmailV1";
	// 1、子账号更新邮箱
	public static final String CONTRACTOR_CHILD_UPDATEEMAIL = "subAccount/myinfo/updateSubEmail";

	// 1、总表页查询火眼账户默认签名方式
	public static final String MINE_SIGN_TYPE_QUERY = "subcontractor/myinfo/defaultSignMode";
	// 1、更新默认签名方式
	public static final String MINE_SIGN_TYPE = HTTP_SERVER_ROOT + "/subcontractor/myinfo/defaultSignMode";
	/**
	 * Like MINE_SIGN_TYPE, and unlike the neighbouring relative paths, this is a full URL.
	 * MINE_SIGN_TYPE holds the same path as MINE_SIGN_TYPE_QUERY plus HTTP_SERVER_ROOT. The
	 * leading slash in these literals takes the place of the separate '/' used elsewhere, giving
	 * the same layout.
	 */
	public static final String MINE_MORE_SIGN_TYPE = HTTP_SERVER_ROOT + "/subcontractor/myinfo/batchSignMode";

	// 班组更换手机号
	public static final String UPDATEPHONE_GETVERCODE = "subcontractor/updatePhone/getVerCode";
	/**
	 * These four updatePhone paths share one prefix and differ only in the last segment. Only the
	 * final changePhoneV1 path carries a version suffix.
	 */
	public static final String UPDATEPHONE_VERIFYCODE = "subcontractor/updatePhone/verifyCode";
	public static final String UPDATEPHONE_GETNEWVERCODE = "subcontractor/updatePhone/getNewVerCode";
	public static final String UPDATEPHONE_CHANGE = "subcontractor/updatePhone/changePhoneV1";

	// 企业更换手机号
	public static final String COMPANY_UPDATEPHONE_GETVERCODE = "company/updatePhone/getVerCode";
	/**
	 * Mirrors the subcontractor phone paths above, with company/ in place of subcontractor/. The
	 * last segments match one for one, including V1 on the final path.
	 */
	public static final String COMPANY_UPDATEPHONE_VERIFYCODE = "company/updatePhone/verifyCode";
	public static final String COMPANY_UPDATEPHONE_GETNEWVERCODE = "company/updatePhone/getNewVerCode";
	public static final String COMPANY_UPDATEPHONE_CHANGE = "company/updatePhone/changePhoneV1";

	// 2、入职
	public static final String SUBCONTRACTOR_REGISTER = "subcontractor/register";

	// 3、验证班组
	public static final String SUBCONTRACTOR_VAILDATE_IDNUMBER = "subcontractor/vaildSubcontractor";

	// 4、首页代办通知接口
	public static final String HOME_REMIND = "home/remindV2";

	// 5、电子签到接口
	public static final String QUERY_FACEID = "facesign/queryFaceId";

	/**
	 * Differs from QUERY_FACEID only by the V1 suffix, so the choice between the two versions is
	 * made at the call site.
	 */
	public static final String QUERY_FACEID_V1 = "facesign/queryFaceIdV1";

	// 4、获取注册时的、证书信息
	public static final String SUBCONTRACTOR_INFO = "worker/subcontractorInfo";

	// 6、工人其他信息 家庭成员
	public static final String WORKER_OTHER_ONFO = "worker/workerOtherInfo";
	/**
	 * The family paths share the worker/family/ prefix and differ only in their action segment.
	 * The other-info read and update paths sit directly under worker/.
	 */
	public static final String WORKER_Edit_FAMILY = "worker/family/updateFamilyInfo";
	public static final String WORKER_ADD_FAMILY = "worker/family/addFamily";
	public static final String WORKER_DEL_FAMILY = "worker/family/deleteFamily";
	public static final String WORKER_FAMILY_LIST = "worker/family/queryFamilyList";
	/**
	 * Pairs with WORKER_OTHER_ONFO, which reads worker/workerOtherInfo, while this one names the
	 * update path for the same data.
	 */
	public static final String WORKER_UPDATE_MARRIGAORPLI = "worker/updateWorkerOtherInfo";
	public static final String WORKER_JOBTYPE_EDIT = "worker/updateJobtypeByworkIdV1";
	public static final String WORKER_BLOODTYPE_EDIT = "worker/updateBloodByWorkerIdV1";
	// 7、人脸识别 是否在白名单
	public static final String FIND_HRIGHT_SUB = "hrightSub/findHrightSub";
	// 8、人脸识别蒙版 是否要开启
	public static final String UPDATE_HRIGHT_SUB = "hrightSub/updateRefuseRightSub";

	// 9、电子签名查询
	public static final String QUERY_WORKER_SIGN = "worker/queryWorkerSign";

	// 人脸查询工人
	public static final String WORKER_QUERYWORKERFACE = "worker/queryWorkerFace";
	/**
	 * Alongside WORKER_QUERYWORKERFACE, three face-lookup paths exist: two under worker/ by face
	 * and one for company worker detail. Each is a separate literal with its own version suffix,
	 * or none.
	 */
	public static final String WORKER_QUERYWORKERFACEV1 = "worker/queryWorkerByFaceV1";
	public static final String WORKER_QUERYWORKERFACE_COMPANY = "worker/queryCompanyWorkerdetailFace";

	// 工人列表
	public static final String WORKER_LIST = "worker/list";
	/**
	 * Pins worker/listV1, while WORKER_LIST names the unversioned worker/list.
	 */
	public static final String WORKER_LIST_V1 = "worker/listV1";

	// 查询班组下的工人
	public static final String QUERY_SUBCONTRA_WORKER = "worker/querysubcontractorIdAndWorker";
	/**
	 * Same base path as QUERY_SUBCONTRA_WORKER, plus a V1 suffix. The _ATT constant that follows
	 * swaps the word order in its path rather than adding a suffix.
	 */
	public static final String QUERY_SUBCONTRA_WORKER_V1 = "worker/querysubcontractorIdAndWorkerV1";
	public static final String QUERY_SUBCONTRA_WORKER_ATT = "worker/queryAndsubcontractorIdWorker";

	// 11、更新电子签名
	public static final String WORKCOMF_UPLOADSIGNATURE = "workload/uploadSignature";

	// 29、支付页面 工资表面 流水式上传电子签名
	public static final String WORKCOMF_UPLOADSIGNATURE_PAYOFF = "payoff/subcontr/detail/payment/uploadSalarySignature";

	// 90 电子签名并拍照 workload/uploadSalarySignatureAndPhoto
	public static final String WORKCOMF_UPLOADWORKSIGNPHOTO = "workload/uploadWorkloadSignature";
	/**
	 * Holds the payoff path for the salary signature and photo upload. The constant above it
	 * points at the workload signature path instead, so pick by the string rather than by the
	 * comment wording.
	 */
	public static final String WORKCOMF_UPLOADWORKSIGNPHOTO_FORHOME = "payoff/subcontr/detail/payment/uploadSalarySignatureAndPhoto";

	// 78、工种劳务班组切换版本的我管理的注册
	public static final String REGISTER_WORKER_1_3 = "worker/registerWorkerV1_4";

	// 80 根据人员id查询该人员今天-2天内的记录 并且有 报工录入的记录
	public static final String WORKCOMF_WORKERLOADBYWORKERID = "workload/queryUnWorkloadBWorkerIdV1";

	// 81 根据人员id查询该人员今天-2天内的记录、专门针对pad共享 或者制定项目的报工录入
	public static final String WORKCOMF_WORKERLOADBYWORKERID_ANDPROJECTID = "workload/queryUnWorkloadBWorkerIdAndProjectIdV1";

	// 10、劳务工人每日报工项目选择 没签字签名的
	public static final String WORKCOMF_QUERYPROJ = "project/queryProjectBySubcontractorIdV1";

	// 30、劳务工人每日报工项目选择 没签字签名的 for payoff
	public static final String WORKCOMF_QUERYPROJ_NEWRECORDANDPUT = "project/subcontractor/queryProjectBySubcontractorIdV2";

	// 35、根据报工时间 返回有没有记录
	public static final String QUERY_PROTIMEANDWORKIDS = "workload/queryProTimeAndWorkloadTimeWorkIdsV1";

	// 351、根据报工时间 返回有没有记录
	public static final String QUERY_PROTIMEANDWORKIDS_V1 = "workload/queryPackageWorkerExistV2";

	// 12、劳务工人每日报工 该项目下的工人
	public static final String WORKCOMF_LISTWORKERBYCONTRAID = "worker/listWorkerByContractorId";

	// 28 工资表面 获取该项目下该班组 今日已录归档的 后台定时器统计的数据
	public static final String WORKCOMF_LISTWORKERBYCONTRAID_BYENDTIME = "workload/queryWorkerInWorkloadV2";
	// 按工人和日期分组的考勤
	public static final String WORKCOMF_LISTWORKERBYTIME = "attendance/listAttendanceGroupByWorkerAndDate";
	// 29 工资表面 获取班组今日以前的 该班组工人的考勤 还没录入的日子
	public static final String WORKCOMF_LISTWORKERBYTIME_ENDTIME = "attendance/queryWorkloadAttendance";

	// 105 返回该项目下的满足上传中的那些工人 并且更新文件上也支持更新多个过去时间的记录
	public static final String WORKCOMF_LISTWORKERBYCONTRAID_BYENDTIME_FORWORKER = "workload/queryPackageWorkerExist";

	// 13、劳务班组项目签到验证
	public static final String WORKSIGN_TIME = "attendance/queryWorkerAttendanceGroupWorkerV1";

	// 14、该劳务班组 （子账号） 项目签到验证
	public static final String WORKSIGN_TIME_CHILD = "subAccount/attendance/listAttendanceGroupByPro";

	// 15、劳务企业 项目（子配置列表）（月考勤 + 班组考勤)
	public static final String WORKSIGN_TIME_TEAM = "attendance/queryWorkerAttendanceGroupSub";

	// 16、劳务工人每日报工 新增 项目列表
	public static final String WORKCOMF_QUERYPROJ_COMPANY = "subproject/project/listProjectByCompanyId";

	// 17、查询班组列表(节点用户属性) 列表
	public static final String WORKSIGN_QUERYCONTRA = "subproject/user/listAllSubcontractorByContractor";
	/**
	 * Lists subcontractors through subcontractor/contractor/, while WORKSIGN_QUERYCONTRA goes
	 * through subproject/user/. The two are different endpoints, not versions of one.
	 */
	public static final String WORKSIGN_QUERYCONTRA_COMPANY = "subcontractor/contractor/listSubcontractorByCompanyId";

	// 18、查询班组下的工人(劳务工人每日报工 + 劳务企业 + ui显示 公用 工人列表)
	public static final String SUBCONTRACTOR_LIST = "worker/subcontractorListV1";

	// 19、查看班组工人考勤详情
	public static final String WORKSIGN_TIME_ByCONTRA_ALL = "attendance/subcontractor/queryAttendBySignSUBV1";
	// 19、child 查看班组工人考勤详情
	public static final String WORKSIGN_TIME_ByCONTRA_CHILD_ALL = "subAccount/attendance/queryAttendBySignSUB";

	// 20、查看企业员工 公司考勤列表 显示为 公司员工(劳务企业 + 项目)
	public static final String WORKSIGN_TIME_ByCOMPANY_ALL = "attendance/queryAttendBySignDateV1";

	// 21、班组考勤签到查询
	public static final String WORKSIGN_TIME_ALL = "attendance/subcontractor/queryAttendBySignSubV4";

	// 按班组、工人、项目查询考勤
	public static final String QUERY_ATTENBYSWP = "attendance/queryWorkerAttBySWPV1";

	// 22、查询工人详情
	public static final String WORKER_DETAIL = "worker/queryWorkerDetail";

	// 23、查询工人表头 该条记录的工人信息
	public static final String QUERY_WORKER_BYIDNUMBER = "worker/queryworkerByidNumber";
	/**
	 * Extends the ID-number lookup path of QUERY_WORKER_BYIDNUMBER to a face-and-ID variant with
	 * its own V1 suffix.
	 */
	public static final String QUERY_WORKER_BYIDNUMBER_BY_FACEANDIDNUMBER = "worker/queryWorkerByFaceAndIdNumberV1";

	// 24 返回该项目 该班组下的工人信息
	public static final String QUERY_WORKER_LIST_NOTASSIGNED = "worker/subcontract/queryNotAssignedWorkerV1";

	// 25、工资表面 上面日历表面的 该项目该班组下的未确定工资的项目列表
	public static final String QUERY_UNCONFRIMWORKER = "payoff/subcontr/detail/payment/queryUnConfrimWorker";

	// 26 工资表面 单独选择工人报工的 上面日历表面的 单独该项目该班组下某个工人的工资列表
	public static final String WORKCOMF_WORKERLOADBYWORKERID_PAYOFF = "payoff/subcontr/detail/payment/unConfirmSalayWorker";

	// 27 工资表面 单独选择工人的 上面日历表面的 单独该项目该班组下某个工人的工资列表
	public static final String WORKCOMF_WORKERLOADBYWORKERID_PAYOFF_ANDPROJECTID = "payoff/subcontr/detail/payment/unConfirmSalayWorkerAndProjectIdV2";
	// 95、工资表面 单独选择工人的 上面日历表面 没有统计的报工 直接显示出来
	public static final String WORKCOMF_WORKERLOADBYWORKERID_PAYOFF_FROMHOME = "payoff/subcontr/detail/payment/unConfirmSalayWorkerUnStatisticsV2";

	// 31、劳务工人每日报工 进入后 显示最近的记录(所有记录)
	public static final String WORKCOMF_QUERYSTORY = "workload/queryAllWorkloadV1";

	// 32、劳务工人每日报工 点击详情后的明细 根据workloadId
	public static final String WORKCOMF_QUERYSTORYDETAIL = "workload/queryWorkDetailByWorkId";

	// 33、劳务工人每日报工 提交本次的数据+更新数据
	public static final String WORKCOMF_LISTWORKERUPDATA = "workload/insertWorkload";

	// 34、劳务工人每日报工 提交本次的数据+更新数据
	public static final String WORKCOMF_LISTWORKERUPDATA_NEW = "workload/insertWorkloadNew";
	// 353、工人退场报工
	public static final String WORKLOADNEWDB_WORKER_EXIT = "workload/worker/workerOutProjectWorkload";

	// 347、新报工 当天的报工收益
	public static final String WORKLOADNEWDB = "workload/insertWorkloadNewDBV2";

	// 修改报工
	public static final String WORKLOAD_UPDATE_COM = "workload/workUpdateWorkloadV1";

	// 按天查询报工
	public static final String QUERY_WORKLOADBYDAYD = "workload/queryWorkloadByDayDV1";
	/**
	 * Differs from QUERY_WORKLOADBYDAYD only by the letter before V1. Check that letter when
	 * choosing between the two.
	 */
	public static final String QUERY_WORKLOADBYDAYZ = "workload/queryWorkloadByDayZV1";

	// 36、报工 删除
	public static final String DELETE_NEW_BILL_PAY = "workload/deleteWorkloadByWorkloadId";

	// 37、查询批量报工 详情页面
	public static final String QUERY_DEATAIL_BY_DETAILID = "workload/queryWorkloadDeatilByDetailId";

	// 38、查询批量报工工资
	public static final String QUERY_PAY_SALARY_BYWORKERLOAD = "payoff/subcontr/queryPaySalaryByWorkloadV3";

	// 39、班组或者项目修改报工 每个人的报工详情 工时及单价
	public static final String QUERY_WORKER_LOADANDTIME = "workload/subcontractor/queryworkerloadAndTimeV2";

	// 40、通过loadid gxId 返回数据
	public static final String QUERY_WORKER_LOADID = "workload/subcontractor/queryworkerloadByworkerLoadIdV1";

	// 41、工人参数管理 工资接口 项目下已领取的工资 所有记录
	public static final String QUERY_SALARY_ALREADYPAYLIST = "payoff/queryWorkerAlreadyPayListV1";

	// 42、工人参数管理 工资接口 工人工人待领取的数据
	public static final String QUERY_SALARY_NEEDPAYLIST = "payoff/queryWorkerNeedPayList";

	/**
	 * Has no version suffix, unlike most payoff/ paths around it, and goes directly under payoff/
	 * with no subcontr/ segment.
	 */
	public static final String QUERY_SALARY_SUMMARIZE = "payoff/querySalarySummarize";

	// 44、解除合同
	public static final String WORKER_RELIEVECONTRCT = "worker/relieveContractV1";

	// 45、更新工人手机号、银行信息
	public static final String UPDATE_WORKER_PHONE = "worker/updateWorkerPhone";
	/**
	 * Updates bank details on a path separate from the phone update above. Both sit under worker/
	 * without a version suffix.
	 */
	public static final String UPDATE_WORKER_BANKINFO = "worker/updateWorkerBankInfo";

	// 46、项目工人考勤月份统计列表
	public static final String QUERY_WORKER_MONTH_ATTEND_BY_PRO = "attendance/worker/queryWorkerMonthAttandanceByProject";

	// 47、根据名字查询工人
	public static final String QUERY_WORKER_ALLBYNAME = "worker/all/queryWorkerByNameV1";

	// 50、检查支付
	public static final String PAYOFF_DETAIL_CHECKSALARYPAY = "payoff/subcontr/checkSalaryPay";

	// 51、废弃所有用同一张流水号的
	public static final String PAYOFF_DISCARDPAYSALARY = "payoff/subcontr/discardPaySalary";

	// 52、查询整个支付单 未确定的工人
	public static final String QUERY_UNCONFRIMWORKER_UNCOMFRIMWORKERLIST = "payoff/queryCurrCertificateUnComfrimWorkerList";

	// 53、查询整个支付单 未上传的工人
	public static final String PAYOFF_QUERY_UNUPLOADCERTIFICATEWORKER = "payoff/queryUnUploadCertificateWorker";

	// 54、查询是否刷脸
	public static final String QUERY_WORKER_BYIDNUMBER_V1 = "worker/queryworkerByidNumberV1";

	// 57、发通知 初始化通知人
	public static final String NOTIFICATION_QUERY_CONTACTORS = "notification/worker/initInvolveWorkerV1";

	// 58、发通知 查询火眼列表
	public static final String HOME_PROJECTLIST = "home/projectList";

	// 59、查询已发通知列表
	public static final String NOTIFICATION_SEND_LIST = "notification/send/querySendNotificationListV1";

	// 60、发通知
	public static final String SENDNOTIFICATION = "notification/send/sendNotificationV1";

	// 58、查询历史通知
	public static final String NOTIFICATION_QUERY_DETAIL = "notification/detail/queryNotificationDetail";

	// 58、收到通知
	public static final String NOTIFICATION_NEW_LIST = "notification/receive/queryReceiveUnreadListV1";

	// 58、收到通知
	public static final String NOTIFICATION_RECEIVE_LIST = "notification/receive/queryReceiveListV1";

	// 58、收到通知
	public static final String UPDATE_READ_STATUS = "notification/receive/updateReadToAreadyStatus";

	// 62、查看线上项目信息接口
	public static final String QUERY_SCOPE_PROJECT = "subproject/subcontract/project/queryScopeProjectV2";

	// 63、导出 导出所有班组 查看记录表
	public static final String SUBPRO_USER_SENDEMAIL = "subproject/user/listExcel";
	/**
	 * Same listExcel operation as SUBPRO_USER_SENDEMAIL, but under subAccount/user/ instead of
	 * subproject/user/.
	 */
	public static final String SUBPRO_USER_SENDEMAIL_CHILD = "subAccount/user/listExcel";
	// 64、导出所有班组 查看备案表
	public static final String SUBPRO_USER_SENDEMAIL_NEW = "subcontractor/exprotSubcontractorToEmail";

	// 65、查看项目报工 根据项目搜索人员
	public static final String QUERY_WORKER_BY_NFCIDS_NOTICE = "workerExitorentre/hander/notification/queryWorkerInProjectListByNFCIdsV1";
	// 66、查询变更后的班组
	public static final String QUERY_WORKER_LISTBY_PROANDSUB = "worker/subAndEmp/queryWorkerListByProAndSub";

	// 67、竖屏切换 的项目 通知
	public static final String SUBPROJECT_QUERY_CURRUSEVISIBLELIGHT = "subproject/queryCurrUseVisibleLightV1";

	// 68、班组列表 查询项目
	public static final String QUERY_SUBANDEMP_QUERYROTA = "worker/subAndEmp/queryRotaV1";

	// 69、签到日报 相片列表 公用 范围可大可小
	public static final String WORKLOAD_QUERY_COMBINESIGNATURE = "workload/combinedSignature/queryWorkerCombinedSignatureV2";

	// 70、签到日报 详细页面
	public static final String WORKLOAD_QUERY_LIST_DETAIL = "workload/combinedSignature/queryWorkerCombinedSignatureDetailV2";

	// 71、签到日报 更新签名
	public static final String WORKLOAD_PHOTO_UPDATEDATA = "workload/combinedSignature/comfirmCombinedSignatureV2";

	// 73、签到日报 查询待签名信息
	public static final String WORKLOAD_QUERY_SIGNINFO = "workload/combinedSignature/queryNeedSignInfoV2";

	// 74、注册
	public static final String CSUBCONTRCROR_REGISTERNEW = "subcontractor/registerHG";

	// 75、查询银行凭证
	public static final String QUERY_SUBCONTR_QUERYBANKVOUCHERPHOTO = "payoff/subcontr/queryBankVoucherPhoto";

	// 76 删除银行凭证
	public static final String DELETEBANK_VOUCHER = "payoff/subcontr/deleteBankVoucher";

	// 77 上传银行凭证
	public static final String UPLOADBANK_VOUCHER = "payoff/subcontr/uploadBankVoucher";

	// 79 流水支付与凭证上传 查询五种类型的数据 (未上传、已上传、未确定、已支付、批量支付)
	public static final String WAGES_PUT_YESANDVOUCHER = "payoff/subcontr/list/yesandvoucherV2";

	// 80 个人支付与凭证上传 查询凭证 (已支付)
	public static final String WAGES_PUT_MY_PAY = "payoff/subcontr/detail/payment/pay";

	// 81 自己拒绝支付 个人支付与凭证上传 (已支付)
	public static final String PAY_OFF_DETAIL_PAYMENT_USER = "payoff/subcontr/detail/payment/userV1";

	// 82 查询报工统计
	public static final String QUERY_PROJECT_COUNY_BYCOMPANY = "project/queryprojectAndcompanyById";

	// 83 查询报工统计列表
	public static final String QUERY_PROJECT_COUNY_BYCRACTORID = "project/queryProjctCount";

	// 84 批量支付
	public static final String SUBCONTR_PAY_OFF = "payoff/subcontr/paySalaryV1";

	// 支付工资
	public static final String PAYOFF_SUBCONTR_PAYSALRY = "payoff/subcontr/paySalaryV2";

	// 86 拒绝支付
	public static final String PAYOFF_DETAIL_PAYMENT_REFUSE = "payoff/subcontr/detail/payment/refuseV2";
	// 86 申请支付
	public static final String PAYOFF_DETAIL_PAYMENT_APPLEY = "payoff/subcontr/detail/payment/applyV3";

	// 66 没有上传 导出
	public static final String PAYOFF_DETAIL_PAYMENT_EMAIL = "payoff/subcontr/detail/emailV1_1";

	// 87 查询制定流水详情
	public static final String PAYOFF_SUBCONTR_QUREYPAYDETAIL = "payoff/subcontr/querySalaryDetailV1";

	// 88 查询制定工资 详情
	public static final String PAYOFF_QUERYWORKER_COMFIRMSALARYBY_PAYDETAIL = "payoff/subcontr/queryWorkerUnComfirmSalaryByPayDetailId";

	// 89 查询工人证照
	public static final String PAYOFF_QUERY_WORKER_PAYPHOTO = "payoff/queryWorkerPayPhoto";

	// 90 上传工资证照
	public static final String PAYOFF_UPLOADPAYCERTIFICATE = "payoff/uploadPayCertificateV1";

	// 91 刷脸记录
	public static final String WORKER_RECORD_EXPERIENCE = "worker/record/queryWorkerRecord";

	// 93、添加视频
	public static final String ADD_PAD = "padCode/addPadCode";
	// 94、查询项目与iac 下面班组的项目 根据是否有在职人员进行判断
	public static final String QUERY_PAD = "padCode/queryPadByProIdAndSubconId";
	// 95、删除视频
	public static final String DELETE_PAD = "padCode/deletePadByPadId";

	// 96、录入项目评分和点评
	public static final String COMMENT_SUB_PROJECT_V1 = "subproject/company/comment/commentSubProjectV1";

	// 项目点评
	public static final String SUB_PRO_COMMENT = "subproject/project/commentSubProject";

	// 97、查询项目评分和点评信息
	public static final String LIST_PRO_COMMENT = "subproject/project/listProjectNotCommentV1";

	// 98、查询项目评分和点评列表信息
	public static final String QUERY_COMMENT_SUPPLIER_LIST = "subproject/company/comment/queryCommentSupplierListV1";

	// 99、查询项目评分和点评列表项目信息
	public static final String QUERY_COMMENT_SUPPLIER_DETAIL = "subproject/company/comment/queryCommentSupplierListDetail";

	// 100、企业注册
	public static final String COMPANY_REGISTER = "company/registerHG";

	// 101、查询当前项目、子项目 分配给了哪些人、哪些班组、nfcid组
	public static final String QUERY_WORKERS_PROJECT_LIST = "workerExitorentre/workerProject/queryWorkerProjectList";

	// 102、给工人分配项目
	public static final String WORKER_ASSIGNED_PROJECT = "workerExitorentre/workerProject/workerAssignedProject";

    // 103、公司用户通知查询子项目
    public static final String QUERY_PROJECTLIST_NOTICE = "subproject/notification/queryProjectListByCurrIdV2";
    //103、公司用户通知项目下面的班组
    public static final String QUERY_CONTRACTORLIST_NOTICE = "subcontractor/notification/querySubcontractorByProjectV1";
    //103、公司用户通知班组下的工人信息
    public static final String QUERY_WORKER_BY_NFCIDS = "worker/hander/queryWorkerInfoByNFCIds";
    //103、公司用户通知班组下的工人信息
    public static final String QUERY_CONTRACTORANDPRO_BY_NFCIDS_NOTICE = "notification/hander/worker/initInvolveWorkersV1";

    // 104、查询工资统计列表
	public static final String QUERY_COST_KANBAN = "payoff/subcontr/queryCostKanBanV3";

	// 105、查询分项目工资统计时间
	public static final String QUERY_COST_KANBAN_PROJECT = "payoff/subcontr/queryCostKanBanProjectV2";

	// 106、批量申请时 查询分项目工资统计时间
	public static final String QUERY_COST_KANBAN_WORKERS = "payoff/subcontr/queryCostKanBanSubcontracterV1";
	// 107、考勤与统计对比
	public static final String ATTENDANCE_KANBAN_WORKER = "attendance/attendanceKanBanByWorker";

	// 108、按项目查询考勤看板
	public static final String ATTENDANCE_KANBAN_PROJECT = "attendance/attendanceKanBanByProject";

	// 109、查询本月每一天
	public static final String ATTENDANCE_KANBAN_DATE = "attendance/attendanceKanBanByDateV1";

	// 110、查询所有考勤和统计
	public static final String ATTENDANCE_KAN_BOARD = "attendance/attendanceKanBoard";

	// 110、查询所有考勤和统计 只有统计
	public static final String ATTENDANCE_KAN_BOARD_END = "attendance/attendanceKanBoardEnd";
	/**
	 * The kanboard group pins one path per view. This one and the next two add month or sign-day
	 * grouping as separate endpoints, not as parameters.
	 */
	public static final String ATTENDANCE_KAN_BOARD_END_COUNT = "attendance/attendanceKanBoardEndByMonth";
	public static final String LIST_GROUP_WORKERSWITHSIGN = "attendance/worker/listAttendanceGroupByWorkerWithSigndays";
    public static final String ATTENDANCE_KANBAN_PROJECT_END = "attendance/attendanceKanBanEndByGroupMonth";
    //111、注册更换证书图片
	public static final String REG_BY_SCANIDCARD = "worker/proxy/registerByScanIdcard";
	/**
	 * The scan-ID registration variants differ by operation name and by suffixes V1_1 and V1_2.
	 * Each suffix is an exact literal, and an underscore version is kept as written.
	 */
	public static final String REG_BY_SCANIDCARD_ALREADYWORKERNEW = "worker/registerAlreadyWorkerNew";
	public static final String REG_BY_SCANIDCARD_ALREADYWORKERNEWNEW = "worker/registerAlreadyWorkerNewV1_1";
	public static final String REG_BY_SCANIDCARD_ALREADYWORKERNEWNEW1_2 = "worker/registerAlreadyWorkerNewV1_2";

	/**
	 * Starts the second registration family, which mirrors the one above: the proxy path first,
	 * then New, NewV1_1 and NewV1_2 variants of registerWorker.
	 */
	public static final String REG_BY_SCANIDCARD_BACK = "worker/proxy/updateWorkerWithBackIdcard";
	public static final String REG_BY_SCANIDCARD_BACK_NEW = "worker/registerWorkerNew";
	public static final String REG_BY_SCANIDCARD_BACK_NEWNEW = "worker/registerWorkerNewV1_1";
	public static final String REG_BY_SCANIDCARD_BACK_NEWNEW1_2 = "worker/registerWorkerNewV1_2";
	/**
	 * Names the create path rather than a register path. CREATE_WORKER_NEW_1_3 and
	 * CREATE_WORKER_NEW_V4 below are its versioned siblings.
	 */
	public static final String REG_BY_SCANIDCARD_NEW_FRO = "worker/createWorkerNew";

	/**
	 * Updates the ID card through the worker/proxy/ prefix, the same prefix as REG_BY_SCANIDCARD
	 * and REG_BY_SCANIDCARD_BACK.
	 */
	public static final String REG_BY_SCANIDCARD_EDIT = "worker/proxy/updateWorkerIDCard";
	public static final String CREATE_WORKER_NEW_1_3 = "worker/createWorkerNewV1_3";
	public static final String CREATE_WORKER_NEW_V4 = "worker/createWorkerNewV4";
	//统计企业月数据
	public static final String COMPANY_WORKCOMF_QUERYSTORY = "company/workload/queryWorkloadV1";
	/**
	 * Lists projects by company under project/company/, while COMPANY_WORKCOMF_QUERYSTORY above
	 * goes through company/workload/.
	 */
	public static final String COMPANY_WORKCOMF_QUERYPROJ = "project/company/queryProjectByCoIdV1";
	//121、查询企业端项目下的子企业
	public static final String COMPANY_SUBCONTRACTOR_LIST = "company/subList/queryComSubGroupByPro";
	/**
	 * Reaches subcontractors through company/register/, not company/subList/ like the constants on
	 * either side of it.
	 */
	public static final String COMPANY_SUBCONTRACTOR_LIST_NEW = "company/register/querySubAndProjectV1";

	public static final String COMPANY_SUBLIST = "company/subList/queryComSubcontractorProV1";
	//122、查询未确认的报工
	public static final String QUERY_UNCOMFIREWORKLOAD = "workload/queryUnComfireWorkload";


	// 127、查询每个月项目的开始与结束报工时间
	public static final String QUERYSUB_PRO_TIMEANDWOLOTIME = "workload/querySubProStTimeAndWoLoTime";

	//124、查询工人当天报工的项目
	public static final String QUERY_WORKER_CURRDATEWIRTERWORKLOADPROJECT = "workload/worker/queryWorkerCurrDateWirterWorkloadProject";
	//轮播图
	public static final String SHUFFLING_QUERY_IMAGE = "shufflingfigure/queryshufflingList";

	/**
	 * These three project-list paths share the V2 suffix. They differ by prefix: subproject/ for
	 * company, subproject/subcontract/ for subcontractor, and subAccount/subProject/ for the child
	 * account.
	 */
	public static final String COMPANY_PROJECT_LIST = "subproject/companyProjectlistV2";
	public static final String SUBCONTRACTOR_PROJECT_LIST = "subproject/subcontract/subcontractorProjectlistV2";

	public static final String SUBCONTRACTOR_CHILD_PROJECT_LIST = "subAccount/subProject/subcontractorProjectlistV2";

	//新考勤 有权限区别的
	public static final String AREADY_ATTEND_LIST = "attendance/listNfcAttendanceBySubcontractorIdChecked";
	//新考勤 有权限区别的
	public static final String STILL_ATTEND_LIST = "attendance/subcontractor/listNfcAttendanceBySubcontractorIdV2";
	/**
	 * Updates the real check-in date under attendance/, pinned to V1.
	 */
	public static final String UPDATEREALCHICKINDATE = "attendance/updateRealChickInDateV1";

	//发送培训
	public static final String NOTIFICATION_TRAIN_SEND = "notification/train/sendTraining";
	//查询二维码
	public static final String NOTIFICATION_TRAIN_QUERYTRAINQR = "notification/train/queryTrainWorkerByQR";
	//查询培训列表
	public static final String NOTIFICATION_WORKER_LIST = "notification/train/workerList";
	//查询人员的培训列表
	public static final String WORKER_TRAIN_LIST = "worker/train/queryTrainList";
    //查询工人的点名列表
	public static final String WORKER_ROLLCALL_LIST = HTTP_SERVER_ROOT + "/" + "home/rollcall";
	//查询考勤页 送审
	public static final String COMPANY_SUBP_SENDEMAIL = "company/supplier/pushEmailSupBySubIdV1";

	//考勤 根据企业查询 班组查询
	public static final String COMPANY_PUSH_ATTEND = "company/supplier/pushAttendance";
	//考勤 根据企业查询 班组查询
	public static final String SUBDUAN_PUSH_ATTEND = "subcontractor/pushAttendanceToSub";

	/**
	 * Same pushAttendanceToSub operation as SUBDUAN_PUSH_ATTEND, but under subAccount/attendance/
	 * instead of subcontractor/.
	 */
	public static final String SUBDUAN_PUSH_ATTEND_CHILD = "subAccount/attendance/pushAttendanceToSub";

	/**
	 * Pushes workers through company/supplier/pushWorkerNew. COMPANY_PUSH_WORKER further down
	 * names the unversioned pushWorker path.
	 */
	public static final String COMPANY_PUSH_WORKER_NEW = "company/supplier/pushWorkerNew";

	//查询绑定企业下面的用户
	public static final String QUERY_SUB_RECUSION = "company/sub/querySubRecursion";

	// 班组绑定管理
	public static final String BIND_COMPANY = "subcontractor/mount/bindCompanyV1";
	/**
	 * These bind-management paths all share subcontractor/mount/ and, apart from QUERY_COMPANY,
	 * end in V1.
	 */
	public static final String UN_BIND_COMPANY = "subcontractor/mount/unbindCompanyV1";
	public static final String UNBIND_SUBCONTRACTOR = "subcontractor/mount/unbindSubcontractorV1";
	public static final String IS_BIND_COMPANY = "subcontractor/mount/myCompanyV1";
	public static final String AUDIT_SUBCONTRACTOR = "subcontractor/mount/auditSubcontractorV1";
	public static final String QUERY_SUBCONTRACTOR_BIND = "subcontractor/mount/querySubcontractorV1";
	public static final String QUERY_COMPANY = "subcontractor/mount/queryCompany";


	//发送查询
	public static final String COMPANY_PUSH_WORKER = "company/supplier/pushWorker";

	//根据ac卡id查询账号
	public static final String COMPANY_FINDCARDINFO = "company/cardinfo/findCardinfoV1";
	//根据ac卡id查询账号
	public static final String CONTRACT_FINDCARDINFO = "subcontractor/cardinfo/findCardinfoV1";
	//子账户添加
	public static final String ADD_APP_ACCOUNTBYSUBID = "subcontractor/appSubAccount/insertNewAppSubAccount";

	//子账户查询
	public static final String QUERY_APP_ACCOUNTBYSUBID = "subcontractor/appSubAccount/queryAPPAccountBySubId";

	//子账户删除
	public static final String DELETE_APP_ACCOUNTBYSUBID = "subcontractor/appSubAccount/deleteSubAccountV2";

	//企业绑定AC卡：
	public static final String COMPANY_UPDATACARDINFO = "subcontractor/cardinfo/udpateCardinfoV1";
	//班组绑定AC卡：
	public static final String CONTRACT_UPDATACARDINFO = "subcontractor/cardinfo/udpateCardinfo";

	//备注
	public static final String UPDATE_REMARK_BY_SUBID = "company/subcontractor/updateRemarkBySubId";
 	//排序
	public static final String UPDATE_REMARK_BY_SUBIDANDSORT = "company/subcontractor/updateSubReSort";

	//班组批量绑定子账号
	public static final String BARCHINSERT_ZJ_SUBACCOUNT = "subcontractor/appSubAccount/barchInsertZjSunaccount";

	//查询待绑定的子账号
	public static final String QUERY_ZJ_SUBACCOUNT = "subcontractor/appSubAccount/queryZjWaitSubaccount";

	// 返回公司评分
	public static final String QUERY_COMPANY_ROTE_DETAIL = "subproject/company/queryCompanyRoteDetailV1";

	/**
	 * Queries through subcontractor/contractor/. The child constant that follows uses the same
	 * operation under subAccount/subcontractor/.
	 */
	public static final String QUERYRECURSIONSUB = "subcontractor/contractor/queryRecursionSub";

	public static final String QUERYRECURSIONSUB_CHILD = "subAccount/subcontractor/queryRecursionSub";

	//查询工人证书图片
	public static final String QUERY_WORKER_PHOTO_BY_WORKERID = "worker/photo/queryWorkerPhotoByWorkerId";
	//添加工人证书图片
	public static final String ADDWORKER_PHOTO = "worker/photo/addWorkerPhoto";
	//删除工人证书图片
	public static final String DELETEWORKER_PHOTO = "worker/photo/deleteWorkerPhoto";
	//二维码人员信息(半自定义)
	public static final String QUERY_WORKER_ATTENDANCE = "attendance/qrAttendanceV2";

	/**
	 * Pins V1 of the work-order query under attendance/.
	 */
	public static final String QUERYWORKORDERBYWORKERS = "attendance/queryWorkOrderByWorkersV1";
	//更新移动考勤工时
	public static final String UPDATE_REALSIGNCOUNT_BYRECORDID = "attendance/updataRealSignCountByRecordIdV1";

	//奖惩
	public static final String REWARDPENALTIES = "rewardsPenalties/insertRewardsPenaltiesV1";
	/**
	 * The rewardsPenalties paths split into project/, worker/ and night/ subgroups. Their version
	 * suffixes vary per path, so each string must be matched individually.
	 */
	public static final String REWARD_QUERYPROJECT_BY_DATE = "rewardsPenalties/project/workerInprojectByDateV2";
	public static final String REWARD_PENALTIES_QUERY_BY_WORKERID = "rewardsPenalties/worker/queryRpListByWorkerId";
	public static final String REWARD_NIGHT_BLACK_BAD_LIST_WORKERID = "rewardsPenalties/worker/queryBadRpListByWorkerId";
	public static final String REWARD_NIGHT_BLACK_LIST_WORKER = "rewardsPenalties/night/queryNightBlackListWorkerV1";
	public static final String REWARD_NIGHT_UPDATE_STATUS = "rewardsPenalties/night/updateNightBlacklistStatusV1";

	//修改登录密码
	public static final String FORGET_UPDATE = "subcontractor/forget/update";
	/**
	 * Company counterpart of FORGET_UPDATE, with company/ in place of subcontractor/ and the same
	 * forget/update tail.
	 */
	public static final String FORGET_UPDATE_COMPANY = "company/forget/update";

	//企业 修改邮箱
	public static final String COMPANY_UPDATEEMAIL = "company/myinfo/updateCoEmail";


}
