/*
 * Holds a stored texture record with id, free flag, title, resource and bundled flag, persisted by
 * Realm and read from JSON by Gson. Accessors go through realmGet$ and realmSet$, which here read
 * and write the plain fields. A shared static EMPTY_TEXTURE with id "0" and free set to true is
 * built by a private constructor. equals and hashCode both use all five values.
 */
package com.brivirel.coloring_book.data.model.content;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.TextureRealmProxyInterface;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Texture extends RealmObject implements TextureRealmProxyInterface {
    /**
     * Names of the stored fields. Only COLUMN_ID and COLUMN_FREE are also used as JSON keys.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_FREE = "free";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_RESOURCE = "resource";
    public static final String COLUMN_IS_BUNDLED = "bundled";

    public final static String EMPTY_ID = "0";
    /**
     * One shared instance for the whole process: id EMPTY_ID, free true, title and resource null,
     * bundled false. Any setter called on it changes it for every user.
     */
    public static final Texture EMPTY_TEXTURE = new Texture(EMPTY_ID, true);

    /**
     * Realm primary key, so each id maps to at most one stored texture.
     */
    @SerializedName(COLUMN_ID)
    @PrimaryKey
    private String id;

    @SerializedName(COLUMN_FREE)
    private boolean free;

    /**
     * The JSON key "name" fills title, which differs from the value of COLUMN_TITLE.
     */
    @SerializedName("name")
    private String title;

    private String resource;

    private boolean bundled;

    /**
     * Sets no defaults: a new texture has null id, title and resource and false flags until the
     * setters run.
     */
    public Texture() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Used for EMPTY_TEXTURE. Unlike the public constructor, it does not check for a proxy before
     * calling the accessors.
     */
    private Texture(String id, boolean free) {
        realmSet$id(id);
        realmSet$free(free);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public boolean isFree() {
        return realmGet$free();
    }

    public void setFree(boolean free) {
        realmSet$free(free);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getResource() {
        return realmGet$resource();
    }

    public void setResource(String resource) {
        realmSet$resource(resource);
    }

    public boolean isBundled() {
        return realmGet$bundled();
    }

    public void setBundled(boolean bundled) {
        realmSet$bundled(bundled);
    }

    /**
     * Lists all five values, so two textures that print the same are also equal.
     */
    @Override
    public String toString() {
        return "Texture{" +
                "id='" + realmGet$id() + '\'' +
                ", free=" + realmGet$free() +
                ", title='" + realmGet$title() + '\'' +
                ", resource='" + realmGet$resource() + '\'' +
                ", bundled=" + realmGet$bundled() +
                '}';
    }

    /**
     * The exact-class check means a proxy subclass never equals a plain Texture, even with
     * identical values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Texture texture = (Texture) o;

        final EqualsBuilder builder = new EqualsBuilder();
        builder.append(realmGet$free(), texture.realmGet$free());
        builder.append(realmGet$bundled(), texture.realmGet$bundled());
        builder.append(realmGet$id(), texture.realmGet$id());
        builder.append(realmGet$title(), texture.realmGet$title());
        builder.append(realmGet$resource(), texture.realmGet$resource());
        return builder.isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, so equal textures always get equal
        // hashes.
        final HashCodeBuilder builder = new HashCodeBuilder(17, 37);
        builder.append(realmGet$id());
        builder.append(realmGet$free());
        builder.append(realmGet$title());
        builder.append(realmGet$resource());
        builder.append(realmGet$bundled());
        return builder.toHashCode();
    }

    @Override
    public boolean realmGet$bundled() {
        return bundled;
    }

    @Override
    public boolean realmGet$free() {
        return free;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$resource() {
        return resource;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$bundled(boolean bundled) {
        this.bundled = bundled;
    }

    @Override
    public void realmSet$free(boolean free) {
        this.free = free;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$resource(String resource) {
        this.resource = resource;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
