/*
 * Holds one worker's attendance row for a list view: date, start and end times, hours, pay,
 * remarks and selection flags, nearly all kept as plain strings. Each field has its own accessor
 * with no checks, except setWorkComfState, which also derives the readable workComfStateName from
 * the status code. Because of that, a status name set directly must be written after the code, or
 * the next setWorkComfState call will replace it.
 */
package com.miretor.gomeet.domain;

public class RecordWorkListData {
    private String Date;
    private String startTime;
    private String endTime;
    private String workerId;
    private String workTime;
    /**
     * confirmmark and signdays start as empty strings, so reading them before any set gives "";
     * every other String field in this class starts as null.
     */
    private String confirmmark = "";// 确认备注
    private String signdays = "";// 工时天数
    /**
     * Reads 0 until setCheckState is called; nothing in this class keeps the value within the
     * three listed states.
     */
    private int checkState;// 操作选中状态 0:不进行操作 1：修改备注 2：强制验证
    private String confirmType;// 确认类型
    private String startToEndTime;// 开工和收工时间
    private String workDay;// 工作的天数
    private String workername;// 工人名字
    private String payconfirm;// 工时审核
    private String workComfState;
    private String workloadDetailId;
    private String workComfStateName;// 工时确认状态

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public String getWorkername() {
        return workername;
    }

    public void setWorkername(String workername) {
        this.workername = workername;
    }

    public String getPayconfirm() {
        return payconfirm;
    }

    public void setPayconfirm(String payconfirm) {
        this.payconfirm = payconfirm;
    }

    public String getWorkComfStateName() {
        return workComfStateName;
    }

    /**
     * A name set here lasts only until the next setWorkComfState call, which always rewrites it
     * from the code.
     */
    public void setWorkComfStateName(String workComfStateName) {
        this.workComfStateName = workComfStateName;
    }

    public String getConfirmType() {
        return confirmType;
    }

    public void setConfirmType(String confirmType) {
        this.confirmType = confirmType;
    }

    public String getStartToEndTime() {
        return startToEndTime;
    }

    public void setStartToEndTime(String startToEndTime) {
        this.startToEndTime = startToEndTime;
    }

    public String getConfirmmark() {
        return confirmmark;
    }

    public void setConfirmmark(String confirmmark) {
        this.confirmmark = confirmmark;
    }

    public String getSigndays() {
        return signdays;
    }

    public void setSigndays(String signdays) {
        this.signdays = signdays;
    }

    public String getWorkerId() {
        return workerId;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    /**
     * Independent of checkState; setting one never changes the other.
     */
    private boolean isCheck;// 是否选中

    private String mPay;// 费用

    public String getmPay() {
        return mPay;
    }

    public void setmPay(String mPay) {
        this.mPay = mPay;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    private String reMarksInfo;// 备注信息

    public String getReMarksInfo() {
        return reMarksInfo;
    }

    public void setReMarksInfo(String reMarksInfo) {
        this.reMarksInfo = reMarksInfo;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    public String getWorkDay() {
        return workDay;
    }

    public void setWorkDay(String workDay) {
        this.workDay = workDay;
    }

    public String getWorkComfState() {
        return workComfState;
    }

    public String getWorkloadDetailId() {
        return workloadDetailId;
    }

    public void setWorkloadDetailId(String workloadDetailId) {
        this.workloadDetailId = workloadDetailId;
    }


    /**
     * Stores the raw code, then picks a display name by exact string match. Only "01", "02" and
     * "03" get their own labels; anything else, including null, "1" or " 01", gets the
     * unknown-state label. For example, passing "02" sets workComfState to "02" and
     * workComfStateName to the worker-confirmed label.
     */
    public void setWorkComfState(String workComfState) {
        this.workComfState = workComfState;
        // Calling equals on the literal keeps a null code from throwing, so null falls through to
        // the final else.
        if ("01".equals(workComfState)) {// 待工人确认
            this.setWorkComfStateName("待工人确认");
        } else if ("02".equals(workComfState)) {// 工人已确认
            this.setWorkComfStateName("工人已确认");
        } else if ("03".equals(workComfState)) {// 经理直接确认
            this.setWorkComfStateName("经理直接确认");
        } else {
            this.setWorkComfStateName("未知状态");
        }
    }
}
