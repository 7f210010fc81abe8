/*
 * Upgrades the on-disk Realm schema one version at a time. migrate tests oldVersion against 0
 * through 8 in order, and each matching block applies one step and increments oldVersion, so the
 * next block matches too. For example, a file at version 6 runs the steps for 6, 7 and 8. Most
 * steps go through getOrCreateTable and addFieldIfMissing, so tables and fields that already exist
 * are left as they are. equals and hashCode make every instance of this exact class equal, so
 * configurations built with separate migration objects compare the same.
 */
package com.brivirel.coloring_book.data.db;

import com.brivirel.coloring_book.data.model.backup.BackupInfo;
import com.brivirel.coloring_book.data.model.christmas.ChristmasImage;
import com.brivirel.coloring_book.data.model.christmas.ChristmasToy;
import com.brivirel.coloring_book.data.model.coins.CoinsReward;
import com.brivirel.coloring_book.data.model.coins.FeaturePrice;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.content.Texture;
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration;
import com.brivirel.coloring_book.data.model.social.local.Media;
import com.brivirel.coloring_book.data.model.social.local.User;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class AppRealmMigration implements RealmMigration {

    /**
     * Step from version 1: creates the BackupInfo table with a required string primary key id,
     * plus type, accountId and timestamp.
     */
    private void addBackupInfoSchema(final RealmSchema schema) {
        RealmObjectSchema tableSchema = getOrCreateTable(schema, BackupInfo.class.getSimpleName());
        if (tableSchema != null) {
            addFieldIfMissing(tableSchema, "id", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED);
            addFieldIfMissing(tableSchema, "type", int.class);
            addFieldIfMissing(tableSchema, "accountId", String.class);
            addFieldIfMissing(tableSchema, "timestamp", long.class);
        }
    }

    /**
     * Step from version 0: adds a long uploadTime field to Image.
     */
    private void addImageUploadTimeSchema(final RealmSchema schema) {
        RealmObjectSchema tableSchema = getOrCreateTable(schema, Image.class.getSimpleName());
        if (tableSchema != null) {
            addFieldIfMissing(tableSchema, "uploadTime", long.class);
        }
    }

    /**
     * Step from version 2: adds a nullable string parentId to Image.
     */
    private void addImageParentIdSchema(final RealmSchema schema) {
        RealmObjectSchema tableSchema = getOrCreateTable(schema, Image.class.getSimpleName());
        if (tableSchema != null) {
            addFieldIfMissing(tableSchema, "parentId", String.class);
        }
    }

    /**
     * Step from version 3: creates the Texture table with a required string key, then reshapes
     * Image.
     */
    private void addTextureSchema(final RealmSchema schema) {
        RealmObjectSchema tableSchema = getOrCreateTable(schema, Texture.class.getSimpleName());
        if (tableSchema != null) {
            addFieldIfMissing(tableSchema, "id", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED);
            addFieldIfMissing(tableSchema, "free", boolean.class);
            addFieldIfMissing(tableSchema, "title", String.class);
            addFieldIfMissing(tableSchema, "resource", String.class);
            addFieldIfMissing(tableSchema, "bundled", boolean.class);
        }

        //add texture id and image type to images, derive the type from the imported flag, then drop that flag
        getOrCreateTable(schema, Image.class.getSimpleName()).
                addField("textureId", String.class).
                addField("imageType", int.class).
                transform(obj -> {
                    // Worked example: an image with imported true gets imageType 1, one with false
                    // gets 0, and every image gets textureId "0". The transform must run before
                    // removeField because it reads imported. The two new fields are added with
                    // addField directly, so they must not exist yet.
                    if (obj.getBoolean("imported")) {
                        obj.setInt("imageType", 1);
                    } else {
                        obj.setInt("imageType", 0);
                    }
                    obj.setString("textureId", "0");
                }).
                removeField("imported");
    }

    /**
     * Step from version 4: adds filterId and vignette to Image, and creates DeviceRegistration and
     * User, each keyed by a required string.
     */
    private void addUserAndFilterSchema(final RealmSchema schema) {
        RealmObjectSchema tableSchema = getOrCreateTable(schema, Image.class.getSimpleName());
        if (tableSchema != null) {
            addFieldIfMissing(tableSchema, "filterId", String.class);
            addFieldIfMissing(tableSchema, "vignette", float.class);
        }

        tableSchema = getOrCreateTable(schema, DeviceRegistration.class.getSimpleName());
        if (tableSchema != null) {
            addFieldIfMissing(tableSchema, "id", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED);
            addFieldIfMissing(tableSchema, "deviceId", String.class);
            addFieldIfMissing(tableSchema, "token", String.class);
        }

        tableSchema = getOrCreateTable(schema, User.class.getSimpleName());
        if (tableSchema != null) {
            addFieldIfMissing(tableSchema, "userId", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED);
            addFieldIfMissing(tableSchema, "name", String.class);
            addFieldIfMissing(tableSchema, "mediaCount", int.class);
            addFieldIfMissing(tableSchema, "followingCount", int.class);
            addFieldIfMissing(tableSchema, "followersCount", int.class);
            addFieldIfMissing(tableSchema, "totalLikesCount", int.class);
            addFieldIfMissing(tableSchema, "totalRecolorsCount", int.class);
            addFieldIfMissing(tableSchema, "userDescription", String.class);
            addFieldIfMissing(tableSchema, "url", String.class);
            addFieldIfMissing(tableSchema, "avatarColor", String.class);
            addFieldIfMissing(tableSchema, "avatarPath", String.class);
            addFieldIfMissing(tableSchema, "isCurrent", boolean.class);
        }
    }

    /**
     * Step from version 5: creates ChristmasToy and ChristmasImage; ChristmasImage holds only its
     * id key.
     */
    private void addChristmasSchema(final RealmSchema schema) {
        RealmObjectSchema tableSchema = getOrCreateTable(schema, ChristmasToy.class.getSimpleName());
        if (tableSchema != null) {
            addFieldIfMissing(tableSchema, "id", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED);
            addFieldIfMissing(tableSchema, "name", String.class);
            addFieldIfMissing(tableSchema, "isPremium", boolean.class);
            addFieldIfMissing(tableSchema, "isClaimed", boolean.class);
        }

        tableSchema = getOrCreateTable(schema, ChristmasImage.class.getSimpleName());
        if (tableSchema != null) {
            addFieldIfMissing(tableSchema, "id", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED);
        }
    }

    /**
     * Step from version 6: makes deviceId and token required and adds youFollow to User. It relies
     * on the fields that the version 4 step adds, which by then has run, either in this call or in
     * an earlier one.
     */
    private void addDeviceRegistrationSchema(final RealmSchema schema) {
        RealmObjectSchema tableSchema = getOrCreateTable(schema, DeviceRegistration.class.getSimpleName());
        if (tableSchema != null) {
            tableSchema.setRequired("deviceId", true);
            tableSchema.setRequired("token", true);
        }

        tableSchema = getOrCreateTable(schema, User.class.getSimpleName());
        if (tableSchema != null) {
            addFieldIfMissing(tableSchema, "youFollow", boolean.class);
        }
    }

    /**
     * Step from version 7: adds coins to User and creates FeaturePrice and CoinsReward, whose
     * price fields are strings, not numbers.
     */
    private void addCoinsSchema(final RealmSchema schema) {
        RealmObjectSchema tableSchema = getOrCreateTable(schema, User.class.getSimpleName());
        if (tableSchema != null) {
            addFieldIfMissing(tableSchema, "coins", int.class);
        }

        tableSchema = getOrCreateTable(schema, FeaturePrice.class.getSimpleName());
        if (tableSchema != null) {
            addFieldIfMissing(tableSchema, "id", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED);
            addFieldIfMissing(tableSchema, "feature", String.class);
            addFieldIfMissing(tableSchema, "price", String.class);
        }

        tableSchema = getOrCreateTable(schema, CoinsReward.class.getSimpleName());
        if (tableSchema != null) {
            addFieldIfMissing(tableSchema, "id", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED);
            addFieldIfMissing(tableSchema, "rewardedType", String.class);
            addFieldIfMissing(tableSchema, "price", String.class);
        }
    }

    /**
     * Step from version 8: adds totalCommentsCount to User and a comments count to Media.
     */
    private void addCommentsSchema(final RealmSchema schema) {
        RealmObjectSchema tableSchema = getOrCreateTable(schema, User.class.getSimpleName());
        if (tableSchema != null) {
            addFieldIfMissing(tableSchema, "totalCommentsCount", int.class);
        }

        tableSchema = getOrCreateTable(schema, Media.class.getSimpleName());
        if (tableSchema != null) {
            addFieldIfMissing(tableSchema, "comments", int.class);
        }
    }

    //applies each schema step from the stored version up to the current one
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        final RealmSchema schema = realm.getSchema();
        // These are sequential ifs rather than else-ifs, which is what lets one call run several
        // steps. A new step needs this chain to increment past 8 and then check for 9.
        if (oldVersion == 0) {
            addImageUploadTimeSchema(schema);
            oldVersion++;
        }
        if (oldVersion == 1) {
            addBackupInfoSchema(schema);
            oldVersion++;
        }
        if (oldVersion == 2) {
            addImageParentIdSchema(schema);
            oldVersion++;
        }
        if (oldVersion == 3) {
            addTextureSchema(schema);
            oldVersion++;
        }
        if (oldVersion == 4) {
            addUserAndFilterSchema(schema);
            oldVersion++;
        }
        if (oldVersion == 5) {
            addChristmasSchema(schema);
            oldVersion++;
        }
        if (oldVersion == 6) {
            addDeviceRegistrationSchema(schema);
            oldVersion++;
        }
        if (oldVersion == 7) {
            addCoinsSchema(schema);
            oldVersion++;
        }
        // Last step: 9 is the schemaVersion RealmDiskStore sets, so no increment follows.
        if (oldVersion == 8) {
            addCommentsSchema(schema);
        }
    }

    @Override
    public boolean equals(Object object) {
        // Compares the exact class, so an instance of a subclass is not equal.
        return object != null && object.getClass() == AppRealmMigration.class;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, since every instance is equal.
        return 37;
    }

    private RealmObjectSchema getOrCreateTable(final RealmSchema schema, final String tableName) {
        // Returns the existing table when present, otherwise a new empty one, so a step can run on
        // a file that already has the table.
        return schema.contains(tableName) ? schema.get(tableName) : schema.create(tableName);
    }

    private void addFieldIfMissing(final RealmObjectSchema schema, final String fieldName, final Class<?> fieldType, final FieldAttribute... fieldAttributes) {
        // An existing field is kept unchanged, even if its type or attributes differ from the ones
        // passed.
        if (schema.hasField(fieldName)) return;
        // With no attributes the varargs array is empty, so the plain addField overload is used.
        if (fieldAttributes != null && fieldAttributes.length > 0) {
            schema.addField(fieldName, fieldType, fieldAttributes);
        } else {
            schema.addField(fieldName, fieldType);
        }
    }
}
