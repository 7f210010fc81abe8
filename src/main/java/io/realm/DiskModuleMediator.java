package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RealmModule()
/**
 * Routes schema lookups and object operations for the models of this module to their generated proxies.
 */class DiskModuleMediator extends RealmProxyMediator {

    /**
     * Every model of this module must appear here, in the expected schema map, and in every
     * dispatch chain below. A class added to only some of them is accepted by one operation and
     * rejected by another.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Capacity 18 is rounded up to a table of 32. That holds up to 24 entries at the default
        // 0.75 load factor, so the 18 adds never resize it.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(18);
        modelClasses.add(com.brivirel.coloring_book.data.model.content.Image.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.content.Sound.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.content.DailyPic.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.content.VideoContent.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.backup.BackupInfo.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.content.Color.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.content.Video.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.content.Category.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.coins.CoinsReward.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.social.local.User.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.content.Texture.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.content.Palette.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.content.Content.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class);
        modelClasses.add(com.brivirel.coloring_book.data.model.content.Section.class);
        // The wrapper rejects mutation, so callers of getModelClasses cannot add or remove models
        // from this module.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * A fresh mutable map is built on every call, so callers may change the result without
     * affecting later calls. Its keys must stay the same 18 classes as MODEL_CLASSES.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(18);
        infoMap.put(com.brivirel.coloring_book.data.model.content.Image.class, io.realm.h1.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class, io.realm.r0.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.Sound.class, io.realm.n1.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.DailyPic.class, io.realm.f1.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.VideoContent.class, io.realm.r1.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.backup.BackupInfo.class, io.realm.p0.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.Color.class, io.realm.b1.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.Video.class, io.realm.t1.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class, io.realm.t0.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.Category.class, io.realm.z0.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.coins.CoinsReward.class, io.realm.v0.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.social.local.User.class, io.realm.l2.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.Texture.class, io.realm.p1.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class, io.realm.x0.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.Palette.class, io.realm.j1.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.Content.class, io.realm.d1.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class, io.realm.x1.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.Section.class, io.realm.l1.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    // Returns the schema name of the given model class.
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // Validation runs before any branch. The branches below match classes exactly, so a
        // subclass of a model reaches the final else, not its parent's branch.
        checkClass(clazz);

        if (clazz.equals(com.brivirel.coloring_book.data.model.content.Image.class)) {
            // These strings are the schema names the data is stored under, not the Java class
            // names. Changing one makes existing data look like a different class.
            return "Image";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class)) {
            return "ChristmasImage";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Sound.class)) {
            return "Sound";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.DailyPic.class)) {
            return "DailyPic";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.VideoContent.class)) {
            return "VideoContent";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.backup.BackupInfo.class)) {
            return "BackupInfo";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Color.class)) {
            return "Color";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Video.class)) {
            return "Video";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class)) {
            return "ChristmasToy";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Category.class)) {
            return "Category";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.CoinsReward.class)) {
            return "CoinsReward";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.User.class)) {
            return "User";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Texture.class)) {
            return "Texture";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class)) {
            return "FeaturePrice";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Palette.class)) {
            return "Palette";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Content.class)) {
            return "Content";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class)) {
            return "DeviceRegistration";
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Section.class)) {
            return "Section";
        } else {
            // Reached only when a class passed validation yet has no branch here, which means this
            // chain and MODEL_CLASSES have drifted apart.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // The column info is built from the schemaInfo passed in on each call. Nothing is cached
        // here, so repeated calls return separate objects.
        checkClass(clazz);

        if (clazz.equals(com.brivirel.coloring_book.data.model.content.Image.class)) {
            return io.realm.h1.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class)) {
            return io.realm.r0.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Sound.class)) {
            return io.realm.n1.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.DailyPic.class)) {
            return io.realm.f1.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.VideoContent.class)) {
            return io.realm.r1.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.backup.BackupInfo.class)) {
            return io.realm.p0.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Color.class)) {
            return io.realm.b1.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Video.class)) {
            return io.realm.t1.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class)) {
            return io.realm.t0.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Category.class)) {
            return io.realm.z0.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.CoinsReward.class)) {
            return io.realm.v0.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.User.class)) {
            return io.realm.l2.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Texture.class)) {
            return io.realm.p1.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class)) {
            return io.realm.x0.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Palette.class)) {
            return io.realm.j1.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Content.class)) {
            return io.realm.d1.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class)) {
            return io.realm.x1.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Section.class)) {
            return io.realm.l1.createColumnInfo(schemaInfo);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // The same unmodifiable instance is returned on every call.
        return MODEL_CLASSES;
    }

    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz,
                        Object baseRealm,
                        Row row,
                        ColumnInfo columnInfo,
                        boolean acceptDefaultValue,
                        List<String> excludeFields) {
        // The context is per thread, so concurrent calls on other threads each fill and clear
        // their own copy.
        final BaseRealm.ObjectContext objectContext = BaseRealm.objectContextThreadLocal.get();
        try {
            // The context is filled before checkClass and before any constructor runs, so it is
            // already in place while the object is built. Because this happens inside the try, the
            // finally clears it even when checkClass or the missing-proxy path throws.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);
            
            if (clazz.equals(com.brivirel.coloring_book.data.model.content.Image.class)) {
                // Class.cast returns E without an unchecked warning. It throws ClassCastException
                // if the constructed object is not an instance of clazz.
                return clazz.cast(new io.realm.h1());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class)) {
                return clazz.cast(new io.realm.r0());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Sound.class)) {
                return clazz.cast(new io.realm.n1());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.DailyPic.class)) {
                return clazz.cast(new io.realm.f1());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.VideoContent.class)) {
                return clazz.cast(new io.realm.r1());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.backup.BackupInfo.class)) {
                return clazz.cast(new io.realm.p0());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Color.class)) {
                return clazz.cast(new io.realm.b1());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Video.class)) {
                return clazz.cast(new io.realm.t1());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class)) {
                return clazz.cast(new io.realm.t0());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Category.class)) {
                return clazz.cast(new io.realm.z0());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.CoinsReward.class)) {
                return clazz.cast(new io.realm.v0());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.User.class)) {
                return clazz.cast(new io.realm.l2());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Texture.class)) {
                return clazz.cast(new io.realm.p1());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class)) {
                return clazz.cast(new io.realm.x0());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Palette.class)) {
                return clazz.cast(new io.realm.j1());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Content.class)) {
                return clazz.cast(new io.realm.d1());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class)) {
                return clazz.cast(new io.realm.x1());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Section.class)) {
                return clazz.cast(new io.realm.l1());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally keeps the realm, row, column info and excluded fields out of the
            // thread-local after this call. This holds on every exit path, so a later call on the
            // same thread never sees stale values.
            objectContext.clear();
        }
    }

    /**
     * A null obj fails with NullPointerException on getClass, since instanceof is false for null.
     * update, cache and flags are passed through unchanged to the matching copyOrUpdate.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update,
            Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy)
            ? (Class<E>) obj.getClass().getSuperclass()
            : (Class<E>) obj.getClass();

        // No checkClass call here: the class comes from obj itself. A type outside this module
        // falls through every branch to the missing-proxy exception.
        if (clazz.equals(com.brivirel.coloring_book.data.model.content.Image.class)) {
            com.brivirel.coloring_book.data.model.content.Image realmCasted = (com.brivirel.coloring_book.data.model.content.Image) obj;
            // The column info is taken from this realm's schema for the exact model class. Its
            // concrete type must be the one the matching copyOrUpdate expects, or the cast fails.
            h1.a columnInfo = (h1.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Image.class);
            com.brivirel.coloring_book.data.model.content.Image proxy = h1.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            // The result is cast back through clazz, so a returned object of the wrong type fails
            // here rather than at the caller.
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class)) {
            com.brivirel.coloring_book.data.model.christmas.ChristmasImage realmCasted = (com.brivirel.coloring_book.data.model.christmas.ChristmasImage) obj;
            r0.a columnInfo = (r0.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class);
            com.brivirel.coloring_book.data.model.christmas.ChristmasImage proxy = r0.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Sound.class)) {
            com.brivirel.coloring_book.data.model.content.Sound realmCasted = (com.brivirel.coloring_book.data.model.content.Sound) obj;
            n1.a columnInfo = (n1.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Sound.class);
            com.brivirel.coloring_book.data.model.content.Sound proxy = n1.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.DailyPic.class)) {
            com.brivirel.coloring_book.data.model.content.DailyPic realmCasted = (com.brivirel.coloring_book.data.model.content.DailyPic) obj;
            f1.a columnInfo = (f1.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.DailyPic.class);
            com.brivirel.coloring_book.data.model.content.DailyPic proxy = f1.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.VideoContent.class)) {
            com.brivirel.coloring_book.data.model.content.VideoContent realmCasted = (com.brivirel.coloring_book.data.model.content.VideoContent) obj;
            r1.a columnInfo = (r1.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.VideoContent.class);
            com.brivirel.coloring_book.data.model.content.VideoContent proxy = r1.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.backup.BackupInfo.class)) {
            com.brivirel.coloring_book.data.model.backup.BackupInfo realmCasted = (com.brivirel.coloring_book.data.model.backup.BackupInfo) obj;
            p0.a columnInfo = (p0.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.backup.BackupInfo.class);
            com.brivirel.coloring_book.data.model.backup.BackupInfo proxy = p0.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Color.class)) {
            com.brivirel.coloring_book.data.model.content.Color realmCasted = (com.brivirel.coloring_book.data.model.content.Color) obj;
            b1.a columnInfo = (b1.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Color.class);
            com.brivirel.coloring_book.data.model.content.Color proxy = b1.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Video.class)) {
            com.brivirel.coloring_book.data.model.content.Video realmCasted = (com.brivirel.coloring_book.data.model.content.Video) obj;
            t1.a columnInfo = (t1.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Video.class);
            com.brivirel.coloring_book.data.model.content.Video proxy = t1.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class)) {
            com.brivirel.coloring_book.data.model.christmas.ChristmasToy realmCasted = (com.brivirel.coloring_book.data.model.christmas.ChristmasToy) obj;
            t0.a columnInfo = (t0.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class);
            com.brivirel.coloring_book.data.model.christmas.ChristmasToy proxy = t0.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Category.class)) {
            com.brivirel.coloring_book.data.model.content.Category realmCasted = (com.brivirel.coloring_book.data.model.content.Category) obj;
            z0.a columnInfo = (z0.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Category.class);
            com.brivirel.coloring_book.data.model.content.Category proxy = z0.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.CoinsReward.class)) {
            com.brivirel.coloring_book.data.model.coins.CoinsReward realmCasted = (com.brivirel.coloring_book.data.model.coins.CoinsReward) obj;
            v0.a columnInfo = (v0.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.coins.CoinsReward.class);
            com.brivirel.coloring_book.data.model.coins.CoinsReward proxy = v0.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.User.class)) {
            com.brivirel.coloring_book.data.model.social.local.User realmCasted = (com.brivirel.coloring_book.data.model.social.local.User) obj;
            l2.a columnInfo = (l2.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.social.local.User.class);
            com.brivirel.coloring_book.data.model.social.local.User proxy = l2.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Texture.class)) {
            com.brivirel.coloring_book.data.model.content.Texture realmCasted = (com.brivirel.coloring_book.data.model.content.Texture) obj;
            p1.a columnInfo = (p1.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Texture.class);
            com.brivirel.coloring_book.data.model.content.Texture proxy = p1.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class)) {
            com.brivirel.coloring_book.data.model.coins.FeaturePrice realmCasted = (com.brivirel.coloring_book.data.model.coins.FeaturePrice) obj;
            x0.a columnInfo = (x0.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class);
            com.brivirel.coloring_book.data.model.coins.FeaturePrice proxy = x0.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Palette.class)) {
            com.brivirel.coloring_book.data.model.content.Palette realmCasted = (com.brivirel.coloring_book.data.model.content.Palette) obj;
            j1.a columnInfo = (j1.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Palette.class);
            com.brivirel.coloring_book.data.model.content.Palette proxy = j1.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Content.class)) {
            com.brivirel.coloring_book.data.model.content.Content realmCasted = (com.brivirel.coloring_book.data.model.content.Content) obj;
            d1.a columnInfo = (d1.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Content.class);
            com.brivirel.coloring_book.data.model.content.Content proxy = d1.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class)) {
            com.brivirel.coloring_book.data.model.social.local.DeviceRegistration realmCasted = (com.brivirel.coloring_book.data.model.social.local.DeviceRegistration) obj;
            x1.a columnInfo = (x1.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class);
            com.brivirel.coloring_book.data.model.social.local.DeviceRegistration proxy = x1.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Section.class)) {
            com.brivirel.coloring_book.data.model.content.Section realmCasted = (com.brivirel.coloring_book.data.model.content.Section) obj;
            l1.a columnInfo = (l1.a) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Section.class);
            com.brivirel.coloring_book.data.model.content.Section proxy = l1.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Only the first class is resolved: a proxy contributes its superclass, a plain object its own
     * class. A null object fails with NullPointerException on getClass. There is no checkClass
     * call, so unknown types end at the missing-proxy exception.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy)
            ? (Class<RealmModel>) object.getClass().getSuperclass()
            : (Class<RealmModel>) object.getClass();

        if (clazz.equals(com.brivirel.coloring_book.data.model.content.Image.class)) {
            h1.insert(realm, (com.brivirel.coloring_book.data.model.content.Image) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class)) {
            r0.insert(realm, (com.brivirel.coloring_book.data.model.christmas.ChristmasImage) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Sound.class)) {
            n1.insert(realm, (com.brivirel.coloring_book.data.model.content.Sound) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.DailyPic.class)) {
            f1.insert(realm, (com.brivirel.coloring_book.data.model.content.DailyPic) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.VideoContent.class)) {
            r1.insert(realm, (com.brivirel.coloring_book.data.model.content.VideoContent) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.backup.BackupInfo.class)) {
            p0.insert(realm, (com.brivirel.coloring_book.data.model.backup.BackupInfo) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Color.class)) {
            b1.insert(realm, (com.brivirel.coloring_book.data.model.content.Color) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Video.class)) {
            t1.insert(realm, (com.brivirel.coloring_book.data.model.content.Video) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class)) {
            t0.insert(realm, (com.brivirel.coloring_book.data.model.christmas.ChristmasToy) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Category.class)) {
            z0.insert(realm, (com.brivirel.coloring_book.data.model.content.Category) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.CoinsReward.class)) {
            v0.insert(realm, (com.brivirel.coloring_book.data.model.coins.CoinsReward) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.User.class)) {
            l2.insert(realm, (com.brivirel.coloring_book.data.model.social.local.User) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Texture.class)) {
            p1.insert(realm, (com.brivirel.coloring_book.data.model.content.Texture) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class)) {
            x0.insert(realm, (com.brivirel.coloring_book.data.model.coins.FeaturePrice) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Palette.class)) {
            j1.insert(realm, (com.brivirel.coloring_book.data.model.content.Palette) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Content.class)) {
            d1.insert(realm, (com.brivirel.coloring_book.data.model.content.Content) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class)) {
            x1.insert(realm, (com.brivirel.coloring_book.data.model.social.local.DeviceRegistration) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Section.class)) {
            l1.insert(realm, (com.brivirel.coloring_book.data.model.content.Section) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * All elements go to the routine chosen from the first element's class. The collection is
     * therefore expected to hold a single model class.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache is sized to the collection and shared by both insert calls below. Entries
        // recorded while inserting the first element are therefore visible while the rest are
        // inserted.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection inserts nothing and touches no branch. A null first element fails
        // with NullPointerException when its class is read.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy)
                    ? (Class<RealmModel>) object.getClass().getSuperclass()
                    : (Class<RealmModel>) object.getClass();

            // The first element is inserted on its own here. The iterator has already moved past
            // it, so the bulk call below does not insert it a second time.
            if (clazz.equals(com.brivirel.coloring_book.data.model.content.Image.class)) {
                h1.insert(realm, (com.brivirel.coloring_book.data.model.content.Image) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class)) {
                r0.insert(realm, (com.brivirel.coloring_book.data.model.christmas.ChristmasImage) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Sound.class)) {
                n1.insert(realm, (com.brivirel.coloring_book.data.model.content.Sound) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.DailyPic.class)) {
                f1.insert(realm, (com.brivirel.coloring_book.data.model.content.DailyPic) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.VideoContent.class)) {
                r1.insert(realm, (com.brivirel.coloring_book.data.model.content.VideoContent) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.backup.BackupInfo.class)) {
                p0.insert(realm, (com.brivirel.coloring_book.data.model.backup.BackupInfo) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Color.class)) {
                b1.insert(realm, (com.brivirel.coloring_book.data.model.content.Color) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Video.class)) {
                t1.insert(realm, (com.brivirel.coloring_book.data.model.content.Video) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class)) {
                t0.insert(realm, (com.brivirel.coloring_book.data.model.christmas.ChristmasToy) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Category.class)) {
                z0.insert(realm, (com.brivirel.coloring_book.data.model.content.Category) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.CoinsReward.class)) {
                v0.insert(realm, (com.brivirel.coloring_book.data.model.coins.CoinsReward) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.User.class)) {
                l2.insert(realm, (com.brivirel.coloring_book.data.model.social.local.User) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Texture.class)) {
                p1.insert(realm, (com.brivirel.coloring_book.data.model.content.Texture) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class)) {
                x0.insert(realm, (com.brivirel.coloring_book.data.model.coins.FeaturePrice) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Palette.class)) {
                j1.insert(realm, (com.brivirel.coloring_book.data.model.content.Palette) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Content.class)) {
                d1.insert(realm, (com.brivirel.coloring_book.data.model.content.Content) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class)) {
                x1.insert(realm, (com.brivirel.coloring_book.data.model.social.local.DeviceRegistration) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Section.class)) {
                l1.insert(realm, (com.brivirel.coloring_book.data.model.content.Section) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The same class test is repeated to hand the rest of the iterator to the matching
            // bulk insert. With a single-element collection this block is skipped.
            if (iterator.hasNext()) {
                if (clazz.equals(com.brivirel.coloring_book.data.model.content.Image.class)) {
                    h1.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class)) {
                    r0.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Sound.class)) {
                    n1.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.DailyPic.class)) {
                    f1.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.VideoContent.class)) {
                    r1.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.backup.BackupInfo.class)) {
                    p0.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Color.class)) {
                    b1.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Video.class)) {
                    t1.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class)) {
                    t0.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Category.class)) {
                    z0.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.CoinsReward.class)) {
                    v0.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.User.class)) {
                    l2.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Texture.class)) {
                    p1.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class)) {
                    x0.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Palette.class)) {
                    j1.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Content.class)) {
                    d1.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class)) {
                    x1.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Section.class)) {
                    l1.insert(realm, iterator, cache);
                } else {
                    // Unreachable in practice, because an unknown class already threw in the chain
                    // above with the same clazz.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * getSuperclass is taken without an instanceof check, so realmObject is expected to be a proxy
     * instance. The class a proxy derives from is what the branches match. A null realmObject
     * fails with NullPointerException.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(com.brivirel.coloring_book.data.model.content.Image.class)) {
            // The copy starts at depth 0 for the top object, with maxDepth as the limit. The
            // shared cache lets objects met again within the same copy be looked up rather than
            // copied anew.
            return clazz.cast(h1.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Image) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class)) {
            return clazz.cast(r0.createDetachedCopy((com.brivirel.coloring_book.data.model.christmas.ChristmasImage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Sound.class)) {
            return clazz.cast(n1.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Sound) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.DailyPic.class)) {
            return clazz.cast(f1.createDetachedCopy((com.brivirel.coloring_book.data.model.content.DailyPic) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.VideoContent.class)) {
            return clazz.cast(r1.createDetachedCopy((com.brivirel.coloring_book.data.model.content.VideoContent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.backup.BackupInfo.class)) {
            return clazz.cast(p0.createDetachedCopy((com.brivirel.coloring_book.data.model.backup.BackupInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Color.class)) {
            return clazz.cast(b1.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Color) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Video.class)) {
            return clazz.cast(t1.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Video) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class)) {
            return clazz.cast(t0.createDetachedCopy((com.brivirel.coloring_book.data.model.christmas.ChristmasToy) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Category.class)) {
            return clazz.cast(z0.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Category) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.CoinsReward.class)) {
            return clazz.cast(v0.createDetachedCopy((com.brivirel.coloring_book.data.model.coins.CoinsReward) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.User.class)) {
            return clazz.cast(l2.createDetachedCopy((com.brivirel.coloring_book.data.model.social.local.User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Texture.class)) {
            return clazz.cast(p1.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Texture) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class)) {
            return clazz.cast(x0.createDetachedCopy((com.brivirel.coloring_book.data.model.coins.FeaturePrice) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Palette.class)) {
            return clazz.cast(j1.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Palette) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Content.class)) {
            return clazz.cast(d1.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Content) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class)) {
            return clazz.cast(x1.createDetachedCopy((com.brivirel.coloring_book.data.model.social.local.DeviceRegistration) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Section.class)) {
            return clazz.cast(l1.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Section) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Always returns true for this module.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
