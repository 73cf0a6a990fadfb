// Stands in for EaseMob's EMMessage: a text message of the in-memory chat service.
package com.easemob.chat;

public class EMMessage {

	private String from;
	private final String to;
	private final String text;
	private final long msgTime;

	private EMMessage(String text, String to) {
		this.text = text;
		this.to = to;
		this.msgTime = System.currentTimeMillis();
	}

	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(text, to);
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
