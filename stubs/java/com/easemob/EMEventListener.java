// Stands in for EaseMob's EMEventListener: told of events by the in-memory chat service.
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
