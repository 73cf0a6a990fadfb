/*
 * Public-field record for one notification row read by the list adapter.
 */
package com.weltelix.kangzhidoctor.find.bean;

public class SystemNotificationData {

	 public int id;
	 public int send_type;
	 public String time;
	 public String send_content;
	 public String name;
	 public String headimg;
}
