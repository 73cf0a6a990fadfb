/*
 * Drives the case library, the paper library and the college screen against the server started in
 * setUp, checking sort order, paging and which page a tapped row opens. Each test opens a screen
 * through FindSupport, waits with TestSupport.waitUntil for rows to arrive, and reads row texts by
 * view id. The paper and college tests first insert extra article rows with FindSupport.insert.
 * They remove those rows in a finally block, so the seed data the other tests count on comes back
 * even when an assertion fails.
 */
package com.weltelix.kangzhidoctor.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.weltelix.kangzhidoctor.TestSupport;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.activity.CaseDetailActivity;
import com.weltelix.kangzhidoctor.find.activity.KzCollegeActivity;
import com.weltelix.kangzhidoctor.find.activity.WapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The case and paper libraries (CaseDetailActivity) and the college, as the 发现 tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Before
    public void setUp() {
        // Every test needs the server running and the doctor signed in before any screen is built,
        // since each screen's list is filled from the server's replies.
        TestSupport.startServer();
        TestSupport.signIn();
    }

    @Test
    public void casesSortNewestHottestAndMostCommentedAndARowOpensItsPage() {
        // The two extras give the title and which library the shared CaseDetailActivity shows;
        // here it is the case list, read from lv_bingliku.
        CaseDetailActivity library = FindSupport.open(CaseDetailActivity.class, "Title_name", "病历库", "view_name", "病历");
        ListView list = (ListView) library.findViewById(R.id.lv_bingliku);
        TestSupport.waitUntil("the cases", () -> FindSupport.rows(list) > 0);
        // The default order is newest first, so each row's time text must compare no smaller than
        // the next row's. Starting at 1 checks the pairs (0,1), (1,2) and so on, and a one-row
        // list checks nothing.
        for (int i = 1; i < FindSupport.rows(list); i++) {
            assertTrue(FindSupport.text(list, i - 1, R.id.time).compareTo(FindSupport.text(list, i, R.id.time)) >= 0);
        }

        // record 1 (李娜, older) has a like and two comments
        TestSupport.click(library, R.id.tv_sel_hot);
        TestSupport.waitUntil("the hottest cases", () -> FindSupport.rows(list) > 0);
        // With its like, the older record now leads the list, which it did not do in the
        // newest-first order.
        assertEquals("李娜", FindSupport.text(list, 0, R.id.name));
        TestSupport.click(library, R.id.tv_sel_comment);
        TestSupport.waitUntil("the most commented cases", () -> FindSupport.rows(list) > 0);
        // The label has two spaces between the word and the count, so the exact string pins the
        // count of 2.
        assertEquals("评论  2", FindSupport.text(list, 0, R.id.bl_comment));

        // Tapping the top row under the most-commented sort opens the web page for record 1 with
        // type 3 and pinglunnum 2, matching the two comments shown.
        FindSupport.tapRow(list, 0);
        Intent page = FindSupport.started(library);
        assertEquals(WapActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1", page.getStringExtra("id"));
        assertEquals("3", page.getStringExtra("type"));
        assertEquals("2", page.getStringExtra("pinglunnum"));
    }

    @Test
    public void papersPageOnLoadMoreAndARowOpensItsPageWithTheCollectedState() {
        // Adds 21 old papers (kind 1, dated 2014) so that, with the seeded papers, the list holds
        // 23 rows, split into pages of 20 and then 3.
        List<JsonObject> added = FindSupport.insert("articles", 21,
                i -> Map.of("kind", 1, "title", "旧论文" + i, "author", "某某", "createtime", "2014-01-01"));
        try {
            CaseDetailActivity library = FindSupport.open(CaseDetailActivity.class, "Title_name", "论文库", "view_name", "论文");
            ListView list = (ListView) library.findViewById(R.id.lv_lunwenku);
            TestSupport.waitUntil("the first page", () -> FindSupport.rows(list) == 20);
            // The top row is a seeded paper, because every added one carries the older date.
            assertEquals("寻常型银屑病生物制剂治疗的临床观察", FindSupport.text(list, 0, R.id.title));
            FindSupport.loadMore(list);
            TestSupport.waitUntil("the second page", () -> FindSupport.rows(list) == 23);

            // Row 1 must open paper 1 with type 1. Its shoucang extra must carry the id of user
            // 1's collections row for that paper, read from the store, so the page opens already
            // collected.
            FindSupport.tapRow(list, 1);
            Intent page = FindSupport.started(library);
            assertEquals("1", page.getStringExtra("id"));
            assertEquals("1", page.getStringExtra("type"));
            assertEquals(backend.Store.str(FindSupport.where("collections", "uid", "1", "pid", "1", "type", "1").get(0), "id"),
                    page.getStringExtra("shoucang"));
        } finally {
            // Dropping the inserted rows in finally leaves later tests counting only the seeded
            // papers.
            FindSupport.remove("articles", added);
        }
    }

    @Test
    public void collegeListsArticlesPageByPageARowOpensItsPageAndComingBackShowsTheFirstPage() {
        // Adds 40 old courses (kind 2) so the college pages as 20, 20 and then the 2 left over, 42
        // rows in all.
        List<JsonObject> added = FindSupport.insert("articles", 40,
                i -> Map.of("kind", 2, "title", "旧课程" + i, "createtime", "2014-01-01"));
        try {
            ActivityController<KzCollegeActivity> controller = FindSupport.start(KzCollegeActivity.class);
            ListView list = (ListView) controller.get().findViewById(R.id.lv_collage);
            TestSupport.waitUntil("the first page", () -> FindSupport.rows(list) == 20);
            // the screen asks for the first page twice (onCreate and onResume)
            long settled = System.currentTimeMillis() + 1000;
            // One real second lets the duplicate first-page reply land, so it cannot reset the
            // list after the load-more steps below.
            TestSupport.waitUntil("the second reply", () -> System.currentTimeMillis() > settled);
            assertEquals("如何向患者解释湿疹的反复", FindSupport.text(list, 0, R.id.collage_title));
            // The first row hides its image view while the second shows one, so both kinds of row
            // are checked.
            assertEquals(View.GONE, FindSupport.row(list, 0).findViewById(R.id.collage_image).getVisibility());
            assertEquals(View.VISIBLE, FindSupport.row(list, 1).findViewById(R.id.collage_image).getVisibility());
            FindSupport.loadMore(list);
            TestSupport.waitUntil("the second page", () -> FindSupport.rows(list) == 40);
            FindSupport.loadMore(list);
            TestSupport.waitUntil("the third page", () -> FindSupport.rows(list) == 42);
            // A load-more past the last page adds no rows and only raises the 没有更多数据了 toast.
            FindSupport.loadMore(list);
            TestSupport.waitUntil("the end", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

            FindSupport.tapRow(list, 0);
            Intent page = FindSupport.started(controller.get());
            assertEquals(WapActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("4", page.getStringExtra("id"));
            assertEquals("2", page.getStringExtra("type"));
            // Pausing and resuming reloads from page one, so the list drops back from 42 rows to
            // 20.
            controller.pause().resume();
            TestSupport.waitUntil("the first page again", () -> FindSupport.rows(list) == 20);
        } finally {
            FindSupport.remove("articles", added);
        }
    }
}
