/*
 * Checks how the texture interactor merges a server list into the store. One bundled texture is
 * first written straight to the component's disk store. Then saveTextures gets a list that holds
 * the same id with other values, plus a new id. Reading back through getTextures and getTexture
 * shows that the bundled entry kept its title and resource and that the new one was added.
 */
package com.brivirel.coloring_book.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.content.Texture;
import com.brivirel.coloring_book.texture.repository.TextureInteractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The editor's textures as the component stores them: a server list keeps what ships with the app. */
@RunWith(RobolectricTestRunner.class)
public class TextureInteractorTest {

    /**
     * Only bundled textures get a resource name, texture_ plus the id (texture_1 for id 1); server
     * textures carry null.
     */
    private static Texture texture(String id, String title, boolean bundled) {
        Texture texture = new Texture();
        texture.setId(id);
        texture.setTitle(title);
        texture.setResource(bundled ? "texture_" + id : null);
        texture.setBundled(bundled);
        return texture;
    }

    @Test
    public void serverTexturesKeepTheBundledTitlesAndResources() {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        // a texture that ships with the app
        component.getDiskStore().executeTransaction(realm -> realm.copyToRealmOrUpdate(texture("1", "Bricks", true))).blockingAwait();
        TextureInteractor textures = component.createTextureInteractor();

        // Id 1 comes back from the server as Server bricks, not bundled and with a null resource;
        // id 2 is new.
        textures.saveTextures(Arrays.asList(texture("1", "Server bricks", false), texture("2", "Wood", false))).blockingAwait();

        // Keys the result by id, so the checks below do not depend on the order that getTextures
        // returns.
        Map<String, Texture> byId = new HashMap<>();
        List<Texture> stored = textures.getTextures().blockingFirst();
        for (Texture texture : stored) byId.put(texture.getId(), texture);
        // Two entries, not three: the server's id 1 updated the stored one instead of adding a
        // copy.
        assertEquals(2, byId.size());
        assertTrue(byId.get("1").isBundled());
        assertEquals("Bricks", byId.get("1").getTitle());
        assertEquals("texture_1", byId.get("1").getResource());
        assertFalse(byId.get("2").isBundled());
        // getTexture reads a single entry by id, outside the list.
        assertEquals("Wood", textures.getTexture("2").blockingGet().getTitle());
    }
}
