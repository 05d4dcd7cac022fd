package com.miretor.gomeet.domain;

import java.io.Serializable;

/**
 * 某一天的出勤记录，挂在 WorkerAttendance 和 MyDateData 上。
 * WorkerAttendance 可序列化，所以它也可序列化。
 */
public class DayAttendance implements Serializable {

	/**
	 * Keep this value fixed, or previously serialized instances can no longer be read.
	 */
	private static final long serialVersionUID = 1L;

}
