/*
 * Describes one reward-payout record: the id of the reward it belongs to, when it was recorded,
 * and a remark. Being Serializable lets it be serialized inside RecordWorkWorkerData's reward
 * list, whose setListRewardInfo reads only remark and recordTimeStr.
 */
package com.miretor.gomeet.domain;

import java.io.Serializable;

/***
 * 兑现奖励类
 */
public class RewardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 兑现奖励对应的班组奖励的id
     */
    private String rewardsId;

    /**
     * 操作时间
     */
    private long recordTime;

    /**
     * 备注
     */
    private String remark;

    /**
     * 操作日期字符串
     */
    private String recordTimeStr;

    public String getRewardsId() {
        return rewardsId;
    }

    public void setRewardsId(String rewardsId) {
        this.rewardsId = rewardsId;
    }

    public long getRecordTime() {
        return recordTime;
    }

    /**
     * recordTime and recordTimeStr are set separately, so setting the long does not refresh the
     * string; an unset recordTime reads 0.
     */
    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRecordTimeStr() {
        return recordTimeStr;
    }

    public void setRecordTimeStr(String recordTimeStr) {
        this.recordTimeStr = recordTimeStr;
    }

    @Override
    public String toString() {
        return "RewardInfo [rewardsId=" + rewardsId + ", recordTime=" + recordTime + ", remark=" + remark + ", recordTimeStr=" + recordTimeStr + "]";
    }

}
