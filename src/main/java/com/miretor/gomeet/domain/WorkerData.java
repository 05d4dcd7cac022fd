/*
 * Response shape for a worker listing. A response code wraps an entry holding a message and a list
 * of groups, and each group carries subcontractor and worker ids, a name and its own list of
 * worker records. All fields are public and read or written directly, and each level's toString
 * prints a short summary.
 */
package com.miretor.gomeet.domain;

import java.util.ArrayList;

public class WorkerData {
	public String respCode;
	public ChargeTabTabData entry;

	@Override
	public String toString() {
		return "WorkerData [respCode=" + respCode + ", entry=" + entry + "]";
	}

	/* 父目录 */
	public class ChargeTabTabData {
		public String respMsg;
		public ArrayList<ChargeTabData> list;

		@Override
		public String toString() {
			return "ChargeTabTabData [respMsg=" + respMsg + ", list=" + list
					+ "]";
		}

		/* 子目录 */
		public class ChargeTabData {
			public String subcontractorId;
			public String workerId;
			public String name;
			public ArrayList<ChargeData> workerList;

			@Override
			public String toString() {
				// The nested workerList is left out of this summary, so logging a group does not
				// print every worker.
				return "ChargeTabData [subcontractorId=" + subcontractorId
						+ ", workerId=" + workerId + ", name=" + name + "]";
			}

		}

		public class ChargeData {
			public int id;
			public String subcontractorId;
			public String workerId;
			public String teamLeaderId;
			public String name;
			public int sex;
			public String age;
			public String phone;
			public String headImage;
			public String idNumber;
			public String bankCardid;
			public String bankName;
			public String workerState;
			public String isTeamLeader;

			@Override
			public String toString() {
				// Prints only id, both ids and name; phone, idNumber, bank and state fields stay
				// out of logs built from toString.
				return "ChargeData [id=" + id + ", subcontractorId="
						+ subcontractorId + ", workerId=" + workerId
						+ ", name=" + name + "]";
			}

		}
	}

}
