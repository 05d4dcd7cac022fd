/*
 * Represents one nested row under a ReportAttendProTeamData entry in the team attendance report,
 * with the same text-valued statistics and navigation ids as that parent row. Unlike the parent,
 * it has no child list; its depth in the tree is carried by the int level field instead. All
 * accessors are plain, with no checks or derived values.
 */
package com.miretor.gomeet.domain;

public class ReportAttendProTeamItemData {
    private String projectId;// 工程id
    private String projectName;// 工程名称
    private String subcontractorId;// 分包
    private String projectScope;// 区域
    private String startTime;// 开始时间
    private String endTime;// 结束时间
    private String workerCount;// 现场实际工人数量
    private String totalCount;// 总人数量
    /**
     * cardPre, avgWorker and the counts are plain strings with no arithmetic here, so a rate such
     * as cardPre is not recomputed when workerCount or totalCount changes.
     */
    private String cardPre;// 刷卡率
    private String avgWorker;// 平均工人工日
    private String eattCount;// 人数统计END
    private String hattCount;// 人数统计HIS
    /**
     * isOneself is kept as text, so its meaning rests on the string the filling code uses.
     */
    private String isOneself;// 是否显示工人列表
    /**
     * These two ids are stored separately from projectId and subcontractorId and are never derived
     * from them.
     */
    private String parentProjectId;// 项目跳转的id
    private String subProjectId;// 分包跳转的id
    private String subcontractorName;// 分包名称
    /**
     * level is a primitive int, so an item whose level was never set reads 0; nothing here keeps
     * it within the layers described in the note.
     */
    private int level;// 层级关系，目前来看，第一层是项目，第二层是项目下的分包或者分组，第三层是分包下的分组
    /**
     * Stored as text and set independently of workerCount and totalCount.
     */
    private String workerRealCount;//实到人数

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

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

    public String getWorkerRealCount() {
        return workerRealCount;
    }

    public void setWorkerRealCount(String workerRealCount) {
        this.workerRealCount = workerRealCount;
    }
}
