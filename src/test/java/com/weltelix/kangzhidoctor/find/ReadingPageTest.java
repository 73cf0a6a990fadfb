/*
 * Tests WapActivity opened with the extras a library row would pass: id, type, current collect and
 * like flags, title and comment count. The first test walks a record page through like and unlike,
 * collect and uncollect, comments and sharing, and checks both the on-screen label and the
 * server's store after each step. The second test opens an article page whose like flag is already
 * set. It checks that the unlike is refused with a toast and that the like record stays on the
 * server.
 */
package com.weltelix.kangzhidoctor.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.activity.ShareActivity;
import com.weltelix.kangzhidoctor.find.activity.WapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** WapActivity as a library row opens it: the server's page, like, collect, comment, share. */
@RunWith(RobolectricTestRunner.class)
public class ReadingPageTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signIn();
    }

    @Test
    public void showsTheServersPageLikesAndCollectsOnAndOffCommentsAndShares() throws Exception {
        // id 2 with type 3 selects a record page, which loads the page for bid 2. Both flags start
        // at 0.
        WapActivity wap = FindSupport.open(WapActivity.class, "id", "2", "type", "3", "shoucang", "0", "zan", "0",
                "title", "病历内容页", "pinglunnum", "0");
        String url = FindSupport.loadedUrl(wap, R.id.webview);
        assertEquals("http://appapi.clinicapp.example/kzwap/bingli?bid=2", url);
        assertFalse(((WebView) wap.findViewById(R.id.webview)).getSettings().getAllowFileAccess());
        // Fetching the loaded URL directly shows that the server serves that page with the
        // diagnosis text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("寻常型银屑病"));
        }

        // The label changes right away, before the server replies. The wait then checks that the
        // server holds one like and that the activity kept the new like's id in intent_zan in
        // place of 0.
        TestSupport.click(wap, R.id.layout_zan);
        assertEquals("已赞", FindSupport.text(wap, R.id.wap_zan_num));
        TestSupport.waitUntil("the like's id kept", () -> FindSupport.where("likes", "uid", "1", "pid", "2", "type", "3").size() == 1
                && !"0".equals(FindSupport.field(wap, "intent_zan")));
        // The second tap unlikes using the kept id. The label goes back at once, and the server
        // row for uid 1 and pid 2 must disappear.
        TestSupport.click(wap, R.id.layout_zan);
        assertEquals("赞", FindSupport.text(wap, R.id.wap_zan_num));
        TestSupport.waitUntil("the like removed", () -> FindSupport.where("likes", "uid", "1", "pid", "2").isEmpty());

        // Collecting follows the same pattern: the label changes immediately, then the server
        // record appears and its id is kept in intent_shoucang.
        TestSupport.click(wap, R.id.layout_shoucang);
        assertEquals("已收藏", FindSupport.text(wap, R.id.tv_shoucang));
        TestSupport.waitUntil("the collection's id kept", () -> FindSupport.where("collections", "uid", "1", "pid", "2", "type", "3").size() == 1
                && !"0".equals(FindSupport.field(wap, "intent_shoucang")));
        TestSupport.click(wap, R.id.layout_shoucang);
        TestSupport.waitUntil("the collection removed", () -> FindSupport.where("collections", "uid", "1", "pid", "2").isEmpty());

        TestSupport.click(wap, R.id.layout_pinglun);
        // The comment screen receives the page's pid and type, here 2 and 3.
        Intent comments = FindSupport.started(wap);
        assertEquals("2", comments.getStringExtra("pid"));
        assertEquals("3", comments.getStringExtra("type"));

        TestSupport.click(wap, R.id.layout_fenxiang);
        ShareActivity share = TestSupport.next(wap, ShareActivity.class);
        // The share button records its share on OnekeyShare. Its platform and a text containing
        // the page URL are checked.
        TestSupport.click(share, R.id.sina_share);
        assertEquals("SinaWeibo", OnekeyShare.getLastShare().getPlatform());
        assertTrue(OnekeyShare.getLastShare().getText().contains(url));
    }

    @Test
    public void aPaperPageAndAnUnlikeOfALikeThatIsNotTheUsersIsRefused() {
        // Type 1 with id 1 loads the article page. zan set to 1 makes the page start as already
        // liked.
        WapActivity wap = FindSupport.open(WapActivity.class, "id", "1", "type", "1", "shoucang", "0", "zan", "1",
                "title", "文章内容页", "pinglunnum", "1");
        assertEquals("http://appapi.clinicapp.example/kzwap/content?id=1",
                FindSupport.loadedUrl(wap, R.id.webview));
        assertEquals("已赞", FindSupport.text(wap, R.id.wap_zan_num));
        // like 1 is expert 901's like of record 1, not doctor 1's like of this paper
        TestSupport.click(wap, R.id.layout_zan);
        // The refusal shows up only as a toast, so the test waits for its text.
        TestSupport.waitUntil("the refusal", () -> "当前没有数据".equals(ShadowToast.getTextOfLatestToast()));
        // The like with id 1 is still on the server under its owner 901.
        assertEquals(1, FindSupport.where("likes", "id", "1", "uid", "901").size());
    }
}
