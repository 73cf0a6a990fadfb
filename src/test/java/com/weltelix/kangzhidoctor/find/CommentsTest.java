/*
 * Tests for the comments screen and a single comment's reply screen, run against the test server
 * with the default doctor signed in. setUp records the comments table, and restore removes every
 * row added since, including rows posted through the screens. This keeps the shared store
 * unchanged for the next test. The tests cover nested replies, posting and rejecting empty text,
 * whom a reply goes to, and paging of twenty per page.
 */
package com.weltelix.kangzhidoctor.find;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.activity.CommentActivity;
import com.weltelix.kangzhidoctor.find.activity.CommentItemActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The comments of a reading page (CommentActivity as WapActivity opens it) and one comment's replies. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Rows present before the test, kept so that restore can tell which rows are new.
     */
    private final List<JsonObject> before = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signIn();
        before.addAll(FindSupport.where("comments"));
    }

    @After
    public void restore() {
        // where returns a new list, so removing the earlier rows from it leaves only the added
        // ones. JsonObject compares by content, so an added row that matches an older one exactly
        // would not be removed.
        List<JsonObject> added = FindSupport.where("comments");
        added.removeAll(before);
        FindSupport.remove("comments", added);
    }

    @Test
    public void listShowsCommentsWithRepliesPostsACommentAndDoesNotSendAnEmptyOne() {
        // pid 1 with type 3 has one top-level comment in the fixture data.
        CommentActivity screen = FindSupport.open(CommentActivity.class, "pid", "1", "type", "3");
        ListView list = (ListView) screen.findViewById(R.id.lv_comment);
        TestSupport.waitUntil("the comments", () -> FindSupport.rows(list) == 1);
        View row = FindSupport.row(list, 0);
        assertEquals("陈静", FindSupport.text(row, R.id.comm_name));
        // The nested list's adapter builds the reply row directly, giving "name 回复 name:text".
        ListView replies = (ListView) row.findViewById(R.id.lv_com2);
        assertEquals("王明 回复 陈静:两周后改为隔日使用。",
                FindSupport.text(replies.getAdapter().getView(0, null, replies), R.id.textView1));

        EditText edit = (EditText) screen.findViewById(R.id.et_pinglun);
        // Text made only of spaces counts as empty. The comment count checked below must not
        // change.
        edit.setText("  ");
        TestSupport.click(screen, R.id.send_chat);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before.size(), FindSupport.where("comments").size());

        edit.setText("需要同时口服抗组胺药吗？");
        TestSupport.click(screen, R.id.send_chat);
        // The new comment appears at index 0, ahead of the existing one. It is stored as top-level
        // (parentid 0) for uid 1 on pid 1, type 3.
        TestSupport.waitUntil("the new comment", () -> FindSupport.rows(list) == 2);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("需要同时口服抗组胺药吗？", FindSupport.text(list, 0, R.id.com_content));
        assertEquals(1, FindSupport.where("comments", "uid", "1", "pid", "1", "type", "3", "parentid", "0").size());

        // The older comment is now row 1. Tapping it opens the reply screen with its id "1" and
        // type "3" as string extras.
        FindSupport.row(list, 1).findViewById(R.id.layout_parent).performClick();
        Intent item = FindSupport.started(screen);
        assertEquals(CommentItemActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("1", item.getStringExtra("data"));
        assertEquals("3", item.getStringExtra("type"));
    }

    @Test
    public void aReplyGoesToTheCommentsAuthorOrToTheTappedNameButNotToOneself() {
        CommentItemActivity screen = FindSupport.open(CommentItemActivity.class, "data", "1", "type", "3");
        ListView replies = (ListView) screen.findViewById(R.id.lv_item_com);
        TestSupport.waitUntil("the comment", () -> replies.getAdapter() != null);
        assertEquals("陈静", FindSupport.text(screen, R.id.com_item_name));
        EditText edit = (EditText) screen.findViewById(R.id.et_item_pinglun);
        assertEquals("回复给陈静", edit.getHint().toString());

        edit.setText("谢谢指点");
        TestSupport.click(screen, R.id.bt_send_coment);
        TestSupport.waitUntil("the reply", () -> replies.getAdapter().getCount() == 2);
        // The reply is stored with parentid 1, touid 901 and pid 1.
        assertEquals(1, FindSupport.where("comments", "content", "谢谢指点", "parentid", "1", "touid", "901", "pid", "1").size());

        // the first reply is 王明's (the signed-in doctor) to 陈静
        TextView reply = (TextView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.textView1);
        // The reply's text carries two clickable names. The first is the signed-in doctor's own,
        // which only shows a toast. The second is 陈静's, which changes the hint to 回复陈静 (different
        // from the initial 回复给陈静).
        ClickableSpan[] names = ((Spanned) reply.getText()).getSpans(0, reply.length(), ClickableSpan.class);
        names[0].onClick(reply);
        assertEquals("不能给自己回复", ShadowToast.getTextOfLatestToast());
        names[1].onClick(reply);
        assertEquals("回复陈静", edit.getHint().toString());
    }

    @Test
    public void commentsComeTwentyAPageAndAReloadAfterPagingStartsAgainAtTheFirstPage() {
        // Twenty-one top-level rows, 第0条 to 第20条, are added for pid 4, type 2. With twenty per
        // page, the second page holds one row, and that row is 第0条, the first inserted.
        FindSupport.insert("comments", 21, i -> Map.of("pid", 4, "type", 2, "uid", 902, "content", "第" + i + "条", "parentid", 0));
        ActivityController<CommentActivity> controller = FindSupport.start(CommentActivity.class, "pid", "4", "type", "2");
        ListView list = (ListView) controller.get().findViewById(R.id.lv_comment);
        TestSupport.waitUntil("the first page", () -> FindSupport.rows(list) == 20);
        FindSupport.loadMore(list);
        TestSupport.waitUntil("the second page", () -> FindSupport.rows(list) == 21);
        assertEquals("第0条", FindSupport.text(list, 20, R.id.com_content));

        // Pausing and resuming reloads from the first page, so the count drops from 21 back to 20.
        controller.pause().resume();
        TestSupport.waitUntil("the first page again", () -> FindSupport.rows(list) == 20);
        FindSupport.loadMore(list);
        TestSupport.waitUntil("the second page again", () -> FindSupport.rows(list) == 21);
        ((EditText) controller.get().findViewById(R.id.et_pinglun)).setText("第21条");
        TestSupport.click(controller.get(), R.id.send_chat);
        TestSupport.waitUntil("the new comment on top of the first page", () -> FindSupport.rows(list) == 20
                && "第21条".equals(FindSupport.text(list, 0, R.id.com_content)));
    }
}
