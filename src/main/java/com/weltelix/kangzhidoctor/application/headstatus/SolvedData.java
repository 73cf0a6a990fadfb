/*
 * Same shape as PatientData but holding SolvedEntity items: a public status string and a public
 * list, also reachable through getters and setters. The list passed in is kept by reference
 * without a copy, and data stays null after the no-argument constructor.
 */
package com.weltelix.kangzhidoctor.application.headstatus;

import com.weltelix.kangzhidoctor.application.Entity.SolvedEntity;

import java.util.List;

public class SolvedData {
	public String status;
	
	/** 存放已回复的病人提问的数据，一个list中包含多个对象 */
	public List<SolvedEntity> data;

	public SolvedData(String status, List<SolvedEntity> data) {
		super();
		this.status = status;
		this.data = data;
	}

	public SolvedData() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<SolvedEntity> getData() {
		return data;
	}

	public void setData(List<SolvedEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "PatientData [status=" + status + ", data=" + data + "]";
	}

	
}
