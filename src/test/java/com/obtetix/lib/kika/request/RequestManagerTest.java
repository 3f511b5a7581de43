/*
 * Runs RequestManager's API against a local ThemeServer and checks that 404 answers reach
 * clientError with the server's message and that nested answers parse into the models. App.init
 * must run first, because the server's base URL is read through App's context. The server listens
 * at the URL the requests go to and is stopped after each test.
 */
package com.obtetix.lib.kika.request;

import com.obtetix.lib.App;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.LayoutItem;
import com.obtetix.lib.kika.model.LayoutList;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.model.Theme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import themeserver.ThemeServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private String base;

    @Before
    public void startServer() throws Exception {
        App.init(RuntimeEnvironment.getApplication());
        // Reading the URL from resources puts the server exactly where the API sends its requests.
        base = App.getContext().getString(R.string.server_base_url);
        ThemeServer.start(base);
    }

    @After
    public void stopServer() {
        ThemeServer.stop();
    }

    @Test
    public void unknownKeysReachClientErrorWithTheServersMessage() throws Exception {
        RecordingCallback<ResultData<RecommendList>> list = new RecordingCallback<>();
        // enqueue returns at once; await then runs the main looper until the answer is recorded.
        RequestManager.getInstance().kikaApi().fetchRecommend("no-such-list").enqueue(list);
        assertEquals("client error 404: No list with key no-such-list", list.await().outcome);
        // The Error object carries the same message the server sent, not just the status.
        assertEquals("No list with key no-such-list", list.error.errorMsg);

        // A launcher's key does not name a keyboard theme.
        RecordingCallback<ResultData<Theme>> theme = new RecordingCallback<>();
        RequestManager.getInstance().kikaApi().fetchTheme("lt_ocean").enqueue(theme);
        assertEquals("client error 404: No theme with key lt_ocean", theme.await().outcome);
    }

    @Test
    public void nestedAndGenericAnswersParseIntoTheModels() throws Exception {
        RecordingCallback<ResultData<Theme>> theme = new RecordingCallback<>();
        RequestManager.getInstance().kikaApi().fetchTheme("kb_candy").enqueue(theme);
        assertEquals("success", theme.await().outcome);
        assertEquals("Candy Keyboard", theme.data.data.name);
        assertEquals("Mia Chen", theme.data.data.author.name);
        // The avatar path comes back as an absolute URL under the server base.
        assertEquals(base + "img/avatar.png", theme.data.data.author.icon);

        RecordingCallback<ResultData<LayoutList>> page = new RecordingCallback<>();
        RequestManager.getInstance().kikaApi().fetchCategoryPage().enqueue(page);
        // Takes the first section of the category page and then its first item, which checks that
        // the nested lists parse.
        LayoutItem section = page.await().data.data.layoutList.get(0);
        assertEquals(18, section.type);
        Item category = section.items.get(0);
        assertEquals("Blue", category.name);
        assertEquals("app://theme/categories/cat_blue", category.url);
    }
}
