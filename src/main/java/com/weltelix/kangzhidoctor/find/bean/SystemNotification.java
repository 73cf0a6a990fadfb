/*
 * Pairs a status string with a SystemNotificationData list, as public fields without getters.
 */
package com.weltelix.kangzhidoctor.find.bean;

import java.util.List;

public class SystemNotification {

	public String status;
	public List<SystemNotificationData> data;
}
