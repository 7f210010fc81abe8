package servers;

import org.junit.rules.ExternalResource;

import java.io.File;

/**
 * The content server's replacement for a test class (a class rule), serving a folder of
 * src/test/resources; the app's content URL points at it while the class runs.
 */
public final class ContentFixture extends ExternalResource {

    private final String folder;
    private ContentServer server;

    public ContentFixture(String folder) {
        this.folder = folder;
    }

    @Override
    protected void before() throws Exception {
        server = ContentServer.startForApp(new File("src/test/resources/" + folder));
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(ContentServer.URL_PROPERTY);
    }

    public ContentServer server() {
        return server;
    }
}
