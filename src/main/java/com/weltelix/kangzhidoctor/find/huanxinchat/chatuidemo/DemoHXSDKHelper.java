package com.weltelix.kangzhidoctor.find.huanxinchat.chatuidemo;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.weltelix.kangzhidoctor.find.huanxinchat.model.DefaultHXSDKModel;

/**
 * Keeps the chat account (id and password from the login reply) and ends the chat session.
 */
public class DemoHXSDKHelper {

    private static DemoHXSDKHelper me;

    private DefaultHXSDKModel hxModel;

    public DemoHXSDKHelper() {
        me = this;
    }

    /**
     * The constructor assigns me itself, so creating the instance is enough here.
     */
    public static DemoHXSDKHelper getInstance() {
        if (me == null) {
            new DemoHXSDKHelper();
        }
        return me;
    }

    /**
     * Must run before any getter or setter below, since they all go through hxModel.
     */
    public synchronized void onInit(Context context) {
        hxModel = new DemoHXSDKModel(context);
    }

    public String getHXId() {
        return hxModel.getHXId();
    }

    public void setHXId(String hxId) {
        hxModel.saveHXId(hxId);
    }

    public String getPassword() {
        return hxModel.getPassword();
    }

    public void setPassword(String password) {
        hxModel.savePassword(password);
    }

    /**
     * Counts as logged in only while both the stored id and the stored password are present.
     */
    public boolean isLogined() {
        return getHXId() != null && getPassword() != null;
    }

    /**
     * Forgets the password, so that isLogined() is false until the next login, and closes the
     * chat session.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        // Clearing only the password makes isLogined() false while keeping the id for the next
        // login.
        setPassword(null);
        EMChatManager.getInstance().logout();
        // The callback runs synchronously on the caller's thread once logout() returns, and must
        // not be null.
        callback.onSuccess();
    }
}
