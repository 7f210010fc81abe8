/*
 * Sends one counter request through the DownloadFacade that ColoringBookComponent creates, against
 * a ContentFixture. It then reads back what the fixture's server recorded for the counter path.
 */
package com.brivirel.coloring_book.download.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivirel.coloring_book.ColoringBookComponent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;
import servers.ContentFixture;

/**
 * The download API posts the app's counters to the content server, which stores what it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFacadeTest {

    @ClassRule
    public static final ContentFixture content = new ContentFixture("content-server");

    @Test
    public void countersReachTheServer() {
        DownloadFacade facade = ColoringBookComponent.getInstance().createDownloadFacade();

        // blockingFirst waits for the single response; the map's entries travel to the server as
        // fields.
        Response<ResponseBody> response = facade.downloadFileV2(Collections.singletonMap("ids", "101,102")).blockingFirst();

        assertTrue(response.isSuccessful());
        // received lists one map of fields per request to that path; exactly one request arrived,
        // and it carried the ids.
        List<Map<String, String>> received = content.server().received("/android/counter");
        assertEquals(1, received.size());
        assertEquals("101,102", received.get(0).get("ids"));
    }
}
