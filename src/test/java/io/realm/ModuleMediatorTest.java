/*
 * Checks DiskModuleMediator against itself and against the disk store. Its model class set must
 * hold 18 entries, equal the schema map's keys, and match each schema's class name to the
 * mediator's simple name. It then writes through copyOrUpdate and insert inside one disk store
 * transaction and reads the rows back with queries.
 */
package io.realm;

import static org.junit.Assert.assertEquals;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.db.RealmWorker;
import com.brivirel.coloring_book.data.model.content.Color;
import com.brivirel.coloring_book.data.model.content.Image;

import io.realm.internal.OsObjectSchemaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The disk module's generated mediator: its schema names every model of the disk store, and its
 * copy and insert routes store models in the program's disk store, where queries find them.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleMediatorTest {

    private static Image image(String id, String title) {
        Image image = new Image();
        image.setId(id);
        image.setTitle(title);
        return image;
    }

    private static Color color(String id) {
        Color color = new Color();
        color.setId(id);
        color.setHexValue("#123456");
        return color;
    }

    @Test
    public void diskMediatorCopiesAndInsertsIntoTheDiskStore() {
        DiskModuleMediator mediator = new DiskModuleMediator();
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> schemas = mediator.getExpectedObjectSchemaInfoMap();
        // The number of model classes. Adding or removing a model changes it.
        assertEquals(18, mediator.getModelClasses().size());
        assertEquals(mediator.getModelClasses(), schemas.keySet());
        for (Class<? extends RealmModel> model : mediator.getModelClasses()) {
            assertEquals(mediator.getSimpleClassNameImpl(model), schemas.get(model).getClassName());
        }

        RealmWorker disk = ColoringBookComponent.getInstance().getDiskStore();
        disk.executeTransaction(realm -> {
            // Both images share the id "mediated". The second call passes true for update, so it
            // overwrites the first rather than adding a row, and the query below finds one image
            // titled "second".
            mediator.copyOrUpdate(realm, image("mediated", "first"), false, new HashMap<>(), EnumSet.noneOf(ImportFlag.class));
            mediator.copyOrUpdate(realm, image("mediated", "second"), true, new HashMap<>(), EnumSet.noneOf(ImportFlag.class));
            // insert takes a collection; the two colors have distinct ids, so both are stored.
            mediator.insert(realm, Arrays.asList(color("mediated-1"), color("mediated-2")));
        }).blockingAwait();

        List<Image> images = disk.findAllListAsync(realm -> realm.where(Image.class).equalTo("id", "mediated").findAll()).blockingGet();
        assertEquals(1, images.size());
        assertEquals("second", images.get(0).getTitle());
        // in matches either id, so exactly these two colors are counted.
        List<Color> colors = disk.findAllListAsync(realm -> realm.where(Color.class).in("id", new String[] {"mediated-1", "mediated-2"}).findAll()).blockingGet();
        assertEquals(2, colors.size());
    }
}
