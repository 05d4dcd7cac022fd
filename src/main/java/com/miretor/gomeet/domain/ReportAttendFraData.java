/*
 * Carries one project's attendance statistics for a report period: the project's identity, the
 * time range, worker counts, card rate, average worker-days and two attendance counts, plus the
 * subcontract scope and month the figures belong to. Every value, counts and rates included, is
 * held as a String behind a plain getter and setter. No parsing, rounding or checking happens
 * here, and all fields start as null.
 */
package com.miretor.gomeet.domain;

public class ReportAttendFraData {
    private String projectId;// 工程id
    private String projectName;// 工程名称
    private String startTime;// 开始时间
    private String endTime;// 结束时间
    /**
     * workerCount and totalCount sit beside cardPre, but nothing in this class derives the rate
     * from the counts; whoever fills the object supplies each value separately.
     */
    private String workerCount;// 现场实际工人数量
    private String totalCount;// 总人数量
    private String cardPre;// 刷卡率
    private String avgWorker;// 平均工人工日
    private String eattCount;// 人数统计std_Face
    private String hattCount;// 人数统计std_Card

    private String projectScope;// 来源于哪个分包
    private String subcontractorId;// 分包Id 根据projectScope可以划分根据那几个装台设备的数据
    /**
     * month is independent of startTime and endTime; setting one never updates the others.
     */
    private String month;// 那个月份的统计

    public String getSubcontractorId() {
        return subcontractorId;
    }

    public void setSubcontractorId(String subcontractorId) {
        this.subcontractorId = subcontractorId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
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

    public String getWorkerCount() {
        return workerCount;
    }

    public void setWorkerCount(String workerCount) {
        this.workerCount = workerCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getCardPre() {
        return cardPre;
    }

    public void setCardPre(String cardPre) {
        this.cardPre = cardPre;
    }

    public String getAvgWorker() {
        return avgWorker;
    }

    public void setAvgWorker(String avgWorker) {
        this.avgWorker = avgWorker;
    }

    public String getEattCount() {
        return eattCount;
    }

    public void setEattCount(String eattCount) {
        this.eattCount = eattCount;
    }

    public String getHattCount() {
        return hattCount;
    }

    public void setHattCount(String hattCount) {
        this.hattCount = hattCount;
    }

    public String getProjectScope() {
        return projectScope;
    }

    public void setProjectScope(String projectScope) {
        this.projectScope = projectScope;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
