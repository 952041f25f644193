package com.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import org.junit.Test;

public class DiscoveryTest extends CommunityTestBase {

    /** Job 22: ten system messages, five more on load more; an article opens in the app, a link in the web view. */
    @Test
    public void pagedArticlesOpenInAppOrInWebView() throws Exception {
        logIn(newParent(), true);
        MainActivity main = mainOn(R.id.navigation_discovery);
        RecyclerView list = main.findViewById(R.id.article_list_view);
        waitForRows(list, 10);

        loadMore(list);
        waitForRows(list, 15);

        // Newest first: row 0 is article 15 (a link), row 1 article 14 (in the app).
        row(list, 1).performClick();
        Activity article = next(main);
        assertTrue(article instanceof ArticleDetailActivity);
        assertTrue(texts(article.getWindow().getDecorView()).contains(string(R.string.discovery)));
        String title = texts(row(list, 1)).get(0);
        assertTrue(texts(article.getWindow().getDecorView()).contains(title));

        row(list, 0).performClick();
        Activity web = next(main);
        assertTrue(web instanceof WebViewActivity);
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://example.com/"));
        assertEquals(url, ok(service(com.cylero.api.ArticleService.class).listArticles(0)).build().data.get(0).url);
    }
}
