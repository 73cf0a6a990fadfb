/*
 * Wraps View.postOnAnimation, an API 16 call that runs the command on the next animation frame.
 */
package com.weltelix.kangzhidoctor.find.huanxinchat.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Helper for Jelly Bean specific functions
 */
@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View target, Runnable command) {
        target.postOnAnimation(command);
    }
}
