/*
 * Holds one project's cost summary for a report: the project's identity and scope plus four
 * payment amounts. All are kept as Strings behind plain accessors, so nothing here adds them up or
 * checks that they agree.
 */
package com.miretor.gomeet.domain;

public class ReportCostPro {
    private String projectId;// 工程id
    private String projectName;// 工程名称
    /**
     * The field name starts with a capital S, which is why setSubcontractorId assigns it without
     * this.; the parameter's lower-case name does not shadow it.
     */
    private String SubcontractorId;// 分包
    private String projectScope;// 区域
    /**
     * The four amounts are independent strings; no setter recomputes one from the others.
     */
    private String toBePay;// 未结算或待结算
    private String needPay;// 应付
    private String perPay;// 实付款
    private String alreadyPay;// 未付款

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getToBePay() {
        return toBePay;
    }

    public void setToBePay(String toBePay) {
        this.toBePay = toBePay;
    }

    public String getSubcontractorId() {
        return SubcontractorId;
    }

    public void setSubcontractorId(String subcontractorId) {
        SubcontractorId = subcontractorId;
    }

    public String getNeedPay() {
        return needPay;
    }

    public void setNeedPay(String needPay) {
        this.needPay = needPay;
    }

    public String getPerPay() {
        return perPay;
    }

    public void setPerPay(String perPay) {
        this.perPay = perPay;
    }

    public String getAlreadyPay() {
        return alreadyPay;
    }

    public void setAlreadyPay(String alreadyPay) {
        this.alreadyPay = alreadyPay;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectScope() {
        return projectScope;
    }

    public void setProjectScope(String projectScope) {
        this.projectScope = projectScope;
    }

}
