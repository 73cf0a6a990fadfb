package com.weltelix.kangzhidoctor.inquiry;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.FunctionActivity;
import com.weltelix.kangzhidoctor.activity.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    static void p(String w, FunctionActivity m) {
        PtrFrameLayout f = (PtrFrameLayout) m.findViewById(R.id.ptr_scroll_content);
        System.out.println("SCRATCH " + w + " t=" + SystemClock.uptimeMillis() + " header=" + f.getHeaderHeight() + " ptrH=" + f.getHeight()
                + " content=" + f.getContentView() + " pos=" + f.getChildAt(0).getTop() + "/" + f.getChildAt(1).getTop() + " refreshing=" + f.isRefreshing());
    }
    @Test
    public void t() {
        TestSupport.startServer();
        TestSupport.signIn();
        FunctionActivity m = MainScreenTest.open(new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class));
        p("after setup", m);
        TextView content = (TextView) m.findViewById(R.id.tv_content_renzheng);
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            p("step " + i + " text=" + content.getText(), m);
        }
    }
}
