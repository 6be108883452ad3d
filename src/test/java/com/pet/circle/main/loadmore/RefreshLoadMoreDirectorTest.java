/*
 * Unit tests of DefaultRefreshLoadMoreDirector's paging. Its request callback records each asked
 * page index in requested, and a list adapter mirrors replaceData and addData into shown. Each
 * test calls refresh, onResponse, onLoadMore and loadFinish in the order a real list would, then
 * checks the sequence of requests and what is shown. In these tests, onResponse's third flag is
 * true for the answer to a refresh, and its fourth tells whether more pages follow.
 */
package com.pet.circle.main.loadmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pet.circle.main.loadmore.core.ILoadMoreListAdapter;
import com.pet.circle.main.loadmore.core.IPage;
import com.pet.circle.main.loadmore.view.MTSmartRefresh;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The paging rules of the circle's refresh / load-more lists. */
@RunWith(RobolectricTestRunner.class)
public class RefreshLoadMoreDirectorTest {

    /**
     * Page indexes in the order the director asked for them.
     */
    private final List<Integer> requested = new ArrayList<>();
    /**
     * What the adapter holds: replaceData clears it first, and addData appends.
     */
    private final List<String> shown = new ArrayList<>();
    private final ILoadMoreListAdapter<String> adapter = new ILoadMoreListAdapter<String>() {
        @Override
        public void replaceData(List<String> list) {
            shown.clear();
            shown.addAll(list);
        }

        @Override
        public void addData(List<String> list) {
            shown.addAll(list);
        }
    };

    private DefaultRefreshLoadMoreDirector start() {
        // Each request only records its page index; answers are delivered by hand through
        // onResponse.
        DefaultRefreshLoadMoreDirector director = new DefaultRefreshLoadMoreDirector(page -> requested.add(page.getPageIndex()));
        director.start(new MTSmartRefresh(RuntimeEnvironment.getApplication()), false);
        return director;
    }

    @Test
    public void refreshLoadsPageOneThenLoadMoreAppendsTheNextPage() {
        DefaultRefreshLoadMoreDirector director = start();
        director.refresh();
        director.onResponse(adapter, Arrays.asList("a", "b"), true, true);
        director.onLoadMore(null);
        director.onResponse(adapter, Arrays.asList("c"), false, false);

        // Refresh asks for page 1, and its answer replaces the list with a, b. Load more then asks
        // for page 2 and appends c. Because that answer said no more pages follow, hasMore is
        // false.
        assertEquals(Arrays.asList(1, 2), requested);
        assertEquals(Arrays.asList("a", "b", "c"), shown);
        assertFalse(director.getPage().hasMore());
    }

    @Test
    public void aFailedNextPageIsAskedForAgainAndNothingMoreAfterTheLastPage() {
        DefaultRefreshLoadMoreDirector director = start();
        director.refresh();
        director.onResponse(adapter, Arrays.asList("a"), true, true);
        director.onLoadMore(null);
        // Ends the page-2 load without an onResponse, which the test treats as a failed page.
        director.loadFinish(true, false);
        director.onLoadMore(null);
        IPage page = director.getPage();

        // The failed page is asked for again, so the index stays at 2 and the requests are 1, 2,
        // 2.
        assertEquals(Arrays.asList(1, 2, 2), requested);
        assertEquals(2, page.getPageIndex());

        director.onResponse(adapter, Arrays.asList("b"), false, false);
        director.onLoadMore(null);
        // After an answer saying no more pages follow, load more sends no request, so the count
        // stays at 3.
        assertEquals(3, requested.size());
    }

    @Test
    public void aLoadMoreAnsweredAfterAPullToRefreshLeavesItsPageFreeToAskForAgain() {
        DefaultRefreshLoadMoreDirector director = start();
        director.refresh();
        director.onResponse(adapter, Arrays.asList("a"), true, true);
        director.onLoadMore(null);
        director.refresh();
        // The late answer to the page-2 load arrives after the new refresh; the refresh's own
        // answer follows.
        director.onResponse(adapter, Arrays.asList("b"), false, true);
        director.onResponse(adapter, Arrays.asList("c"), true, true);
        director.onLoadMore(null);

        // After the refresh's answer replaces the list with c, the next load more asks for page 2
        // again.
        assertEquals(Arrays.asList(1, 2, 1, 2), requested);
        assertEquals(Arrays.asList("c"), shown);
    }
}
