/*
 * Holds a status string and a list of NotSolveEntity items as public fields, with matching getters
 * and setters. The constructor stores the caller's list reference directly, and the no-argument
 * form leaves both fields null until the setters assign them.
 */
package com.weltelix.kangzhidoctor.application.headstatus;

import com.weltelix.kangzhidoctor.application.Entity.NotSolveEntity;

import java.util.List;

public class UnsolvedData {
	public String status;
	
	/** 存放未回复的病人提问的内容，一个list中包含多个对象 */
	public List<NotSolveEntity> data;

	public UnsolvedData(String status, List<NotSolveEntity> data) {
		super();
		this.status = status;
		this.data = data;
	}

	public UnsolvedData() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<NotSolveEntity> getData() {
		return data;
	}

	public void setData(List<NotSolveEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "PatientData [status=" + status + ", data=" + data + "]";
	}
	
}
