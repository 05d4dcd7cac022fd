/*
 * Represents one top-level row of a team attendance report. It carries the same statistics fields
 * as ReportAttendProTeamItemData, plus listChild, the lower-level rows that belong under it. All
 * values are Strings behind plain accessors, so counts and rates are whatever the filling code put
 * in. The parent and its children are linked only through listChild, and ids such as
 * parentProjectId and subProjectId are stored as given, with nothing here checking them against
 * the children.
 */
package com.miretor.gomeet.domain;

import java.util.List;

public class ReportAttendProTeamData {
    private String projectId;// 工程id
    private String projectName;// 工程名称
    private String subcontractorId;// 分包
    private String projectScope;// 区域
    private String startTime;// 开始时间
    private String endTime;// 结束时间
    private String workerCount;// 现场实际工人数量
    private String totalCount;// 总人数量
    private String cardPre;// 刷卡率
    private String avgWorker;// 平均工人工日
    private String eattCount;// 人数统计END
    private String hattCount;// 人数统计HIS
    /**
     * listChild starts as null, not as an empty list, so code that iterates getListChild() must
     * handle the unset case. The setter keeps the caller's own list, so later changes to that list
     * show through here.
     */
    private List<ReportAttendProTeamItemData> listChild;
    /**
     * isOneself is a String, not a boolean, so callers compare its text; this class defines no set
     * of allowed values.
     */
    private String isOneself;// 是否显示工人列表
    /**
     * parentProjectId and subProjectId are separate from projectId and subcontractorId; each is
     * set on its own, and none is filled from another.
     */
    private String parentProjectId;// 项目跳转的id
    private String subProjectId;// 分包跳转的id
    private String subcontractorName;// 分包名称
    /**
     * Like the other counts, workerRealCount is stored as text and is not computed from
     * workerCount or totalCount here.
     */
    private String workerRealCount;// 大于80%

    public String getSubcontractorName() {
        return subcontractorName;
    }

    public void setSubcontractorName(String subcontractorName) {
        this.subcontractorName = subcontractorName;
    }

    public String getSubProjectId() {
        return subProjectId;
    }

    public void setSubProjectId(String subProjectId) {
        this.subProjectId = subProjectId;
    }

    public String getParentProjectId() {
        return parentProjectId;
    }

    public void setParentProjectId(String parentProjectId) {
        this.parentProjectId = parentProjectId;
    }

    public String getIsOneself() {
        return isOneself;
    }

    public void setIsOneself(String isOneself) {
        this.isOneself = isOneself;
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

    public String getSubcontractorId() {
        return subcontractorId;
    }

    public void setSubcontractorId(String subcontractorId) {
        this.subcontractorId = subcontractorId;
    }

    public String getProjectScope() {
        return projectScope;
    }

    public void setProjectScope(String projectScope) {
        this.projectScope = projectScope;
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

    public List<ReportAttendProTeamItemData> getListChild() {
        return listChild;
    }

    public void setListChild(List<ReportAttendProTeamItemData> listChild) {
        this.listChild = listChild;
    }

    public String getWorkerRealCount() {
        return workerRealCount;
    }

    public void setWorkerRealCount(String workerRealCount) {
        this.workerRealCount = workerRealCount;
    }

}
