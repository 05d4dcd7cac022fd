/*
 * Plain data holder for one flagged worker: id, name, image reference, a scan time and a count,
 * all as Strings with pass-through accessors.
 */
package com.miretor.gomeet.domain;

public class BadWorker {
	public String getBadCount() {
		return badCount;
	}
	public void setBadCount(String badCount) {
		this.badCount = badCount;
	}
	/**
	 * Kept as text, like every field here, so no numeric check happens on set.
	 */
	private String badCount;
	public String getWorkerId() {
		return workerId;
	}
	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}
	public String getSacnnerTime() {
		return sacnnerTime;
	}
	public void setSacnnerTime(String sacnnerTime) {
		this.sacnnerTime = sacnnerTime;
	}
	public String getIdimage() {
		return idimage;
	}
	public void setIdimage(String idimage) {
		this.idimage = idimage;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	private String workerId;
	private String sacnnerTime;
	private String idimage;
	private String name;
}
