/*
 * Holds one worker's entry on a work-record screen together with that worker's reward history, and
 * the whole object can be serialized. Most fields are plain strings, and several have preset
 * defaults. The one piece of logic is setListRewardInfo, which stores the given RewardInfo list
 * and rebuilds confirmMark as a text summary of it. confirmMark therefore ends up with whichever
 * of setConfirmMark or setListRewardInfo was called last.
 */
package com.miretor.gomeet.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordWorkWorkerData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;// 名字
    private String workerId;
    private boolean isCheck;// 是否选中
    private String jobType;// 工种
    private String startDate;// 开始时间
    private String endDate;// 结束时间
    /**
     * A new object reads these preset values instead of null: days is "", sum is "1", price, pay
     * and salary are "100", opperType is "01" and isopper is true.
     */
    private String days = "";// 天数
    /**
     * sum, price and pay are independent strings; no setter here recomputes pay from sum and
     * price.
     */
    private String  sum= "1";// 总数
    private String  price= "100";// 单价
    private String  pay= "100";// 花费
    private String confirmMark;// 确认备注
    private String opperType = "01";// 班组奖励类型 01：在记工列表上添加 02：在班组页面上添加
    private String opperMoney;// 班组奖励的数量
    private String salary = "100";// 月薪
    private boolean isopper = true;//是否是项目经理
    /**
     * Starts as an empty list, so getListRewardInfo returns a usable list before any set; the
     * getter hands back this same list object, not a copy.
     */
    private List<RewardInfo> listRewardInfo = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getWorkerId() {
        return workerId;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getConfirmMark() {
        return confirmMark;
    }

    public void setConfirmMark(String confirmMark) {
        this.confirmMark = confirmMark;
    }

    public String getOpperType() {
        return opperType;
    }

    public void setOpperType(String opperType) {
        this.opperType = opperType;
    }

    public String getOpperMoney() {
        return opperMoney;
    }

    public void setOpperMoney(String opperMoney) {
        this.opperMoney = opperMoney;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public boolean isIsopper() {
        return isopper;
    }

    public void setIsopper(boolean isopper) {
        this.isopper = isopper;
    }

    public List<RewardInfo> getListRewardInfo() {
        return listRewardInfo;
    }

    /**
     * Keeps the passed list as given and rebuilds confirmMark with one line per reward: its
     * remark, eight spaces, its recordTimeStr, then CRLF. For example, rewards with remarks "A"
     * and "B" and times "T1" and "T2" give "A        T1\r\nB        T2\r\n". An empty list sets
     * confirmMark to "". A null remark or time appears as the text "null". A null list throws
     * NullPointerException at size(), after the field has already been assigned.
     */
    public void setListRewardInfo(List<RewardInfo> listRewardInfo) {
        this.listRewardInfo = listRewardInfo;
        String confirmMark = "";
        int len = listRewardInfo.size();
        for (int i = 0; i < len; i++) {
            confirmMark +=  listRewardInfo.get(i).getRemark() + "        "+listRewardInfo.get(i).getRecordTimeStr() + "\r\n";

        }
        this.confirmMark = confirmMark;
    }

    @Override
    public String toString() {
        return "RecordWorkWorkerData [name=" + name + ", workerId=" + workerId + ", isCheck=" + isCheck
                + ", jobType=" + jobType + ", startDate=" + startDate + ", endDate=" + endDate + ", days=" + days
                + ", sum=" + sum + ", price=" + price + ", pay=" + pay + ", confirmMark=" + confirmMark
                + ", opperType=" + opperType + ", opperMoney=" + opperMoney + ", salary=" + salary + ", isopper="
                + isopper + ", listRewardInfo=" + listRewardInfo + "]";
    }
}
