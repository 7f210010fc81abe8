/*
 * Maps each of 18 persisted model classes to its proxy class and forwards Realm operations to the
 * matching proxy's static methods. Apart from getModelClasses, getExpectedObjectSchemaInfoMap and
 * transformerApplied, each method first gets a model class, either passed in or read from an
 * object. It then walks an if-else chain that compares that class with equals against the 18
 * classes. A class that matches none ends in the exception built by getMissingProxyClassException.
 * The only shared state is the static, unmodifiable MODEL_CLASSES set, built once when the class
 * loads; newInstance also fills and clears BaseRealm's per-thread object context around creating a
 * proxy.
 */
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

/**
 * Declared with an empty argument list, so every attribute of RealmModule keeps its default value.
 */
@RealmModule()
/**
 * Routes schema lookups and object operations for the models of this module to their generated proxies.
 */class DiskModuleMediator extends RealmProxyMediator {

    /**
     * Fixed set of the 18 supported model classes. getModelClasses hands out this same instance on
     * every call, so all callers share it and none can change it.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // An initial capacity of 18 gives the backing table 32 buckets and a resize threshold of
        // 24 at the default 0.75 load factor, so adding the 18 classes below never triggers a
        // resize.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(18);
        // Each class added here also needs an entry in getExpectedObjectSchemaInfoMap and a branch
        // in every dispatch chain below. A class that is present here but missing from a chain
        // reaches that chain's else branch and throws.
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
        // Only the unmodifiable view is stored, and the local set is not referenced after this
        // line. The contents are therefore fixed, and add or remove through MODEL_CLASSES throws
        // UnsupportedOperationException.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on every call, keyed by model class, holding the schema description that
     * each proxy reports as expected. Unlike MODEL_CLASSES, the result is neither cached nor
     * wrapped, so a caller may modify the returned map without affecting later calls.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Capacity 18 works as in the static block: 32 buckets and a threshold of 24, so the 18
        // puts never resize the map.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(18);
        // Each value comes from the static getExpectedObjectSchemaInfo of the proxy paired with
        // the key, for example Image with ImageRealmProxy. The keys are the same 18 classes as in
        // MODEL_CLASSES.
        infoMap.put(com.brivirel.coloring_book.data.model.content.Image.class, io.realm.ImageRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class, io.realm.ChristmasImageRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.Sound.class, io.realm.SoundRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.DailyPic.class, io.realm.DailyPicRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.VideoContent.class, io.realm.VideoContentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.backup.BackupInfo.class, io.realm.BackupInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.Color.class, io.realm.ColorRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.Video.class, io.realm.VideoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class, io.realm.ChristmasToyRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.Category.class, io.realm.CategoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.coins.CoinsReward.class, io.realm.CoinsRewardRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.social.local.User.class, io.realm.UserRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.Texture.class, io.realm.TextureRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class, io.realm.FeaturePriceRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.Palette.class, io.realm.PaletteRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.Content.class, io.realm.ContentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class, io.realm.DeviceRegistrationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.brivirel.coloring_book.data.model.content.Section.class, io.realm.SectionRealmProxy.getExpectedObjectSchemaInfo());
        // Each of the 18 keys is put once, so the returned map holds exactly 18 entries, one per
        // supported class.
        return infoMap;
    }

    // Returns the schema name of the given model class.
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // checkClass from the base mediator runs before any equals comparison, so whatever it does
        // with the argument happens first. A class that gets past it but matches no branch still
        // ends at the else branch.
        checkClass(clazz);

        // Matching uses Class.equals, so only the exact model class matches and any subclass of
        // Image goes on down the chain. The returned strings are the simple class names:
        // Image.class gives "Image" and DeviceRegistration.class gives "DeviceRegistration".
        if (clazz.equals(com.brivirel.coloring_book.data.model.content.Image.class)) {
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
            // Section is the last branch. The chain is tested top to bottom, so a Section lookup
            // makes 18 equals calls before it returns, and an unsupported class makes all 18
            // before it throws.
            return "Section";
        } else {
            // No branch matched, so the exception from getMissingProxyClassException is thrown.
            // This method therefore never returns null.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Forwards the given OsSchemaInfo to the static createColumnInfo of the proxy matching clazz
     * and returns its result unchanged. The declared return type is the base ColumnInfo, while
     * copyOrUpdate later casts the column info it reads from the schema to each proxy's own
     * ColumnInfo subclass.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        checkClass(clazz);

        // Same branch order and exact equals matching as getSimpleClassNameImpl. For example,
        // Palette.class leads to PaletteRealmProxy.createColumnInfo(schemaInfo).
        if (clazz.equals(com.brivirel.coloring_book.data.model.content.Image.class)) {
            return io.realm.ImageRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class)) {
            return io.realm.ChristmasImageRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Sound.class)) {
            return io.realm.SoundRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.DailyPic.class)) {
            return io.realm.DailyPicRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.VideoContent.class)) {
            return io.realm.VideoContentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.backup.BackupInfo.class)) {
            return io.realm.BackupInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Color.class)) {
            return io.realm.ColorRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Video.class)) {
            return io.realm.VideoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class)) {
            return io.realm.ChristmasToyRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Category.class)) {
            return io.realm.CategoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.CoinsReward.class)) {
            return io.realm.CoinsRewardRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.User.class)) {
            return io.realm.UserRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Texture.class)) {
            return io.realm.TextureRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class)) {
            return io.realm.FeaturePriceRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Palette.class)) {
            return io.realm.PaletteRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Content.class)) {
            return io.realm.ContentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class)) {
            return io.realm.DeviceRegistrationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Section.class)) {
            return io.realm.SectionRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached only by a class equal to none of the 18. The thrown exception replaces any
            // column info, so callers never get a null result from this method.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the shared unmodifiable set itself with no copy, so repeated calls give the
     * identical object at no extra cost.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Creates an empty proxy of the requested class while the current thread's
     * BaseRealm.ObjectContext holds the realm, row, column info, default-value flag and excluded
     * field names passed in. baseRealm is typed Object and cast to BaseRealm inside the try. A
     * value of another type therefore fails with ClassCastException, and the finally block still
     * clears the context.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz,
                        Object baseRealm,
                        Row row,
                        ColumnInfo columnInfo,
                        boolean acceptDefaultValue,
                        List<String> excludeFields) {
        // Fetched once before the try, so the finally block always clears the same context object
        // that was set, even when the set call itself throws.
        final BaseRealm.ObjectContext objectContext = BaseRealm.objectContextThreadLocal.get();
        try {
            // The context is filled before the proxy constructor runs, so these values are already
            // in place while the object is being built.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass sits inside the try, so if it throws, the context that was just set is
            // still cleared by the finally block.
            checkClass(clazz);
            
            // Each branch builds the proxy with its no-argument constructor and returns it through
            // clazz.cast. That cast checks at run time that the proxy is an instance of the
            // requested model class; for example, a new ImageRealmProxy is returned as an Image.
            if (clazz.equals(com.brivirel.coloring_book.data.model.content.Image.class)) {
                return clazz.cast(new io.realm.ImageRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class)) {
                return clazz.cast(new io.realm.ChristmasImageRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Sound.class)) {
                return clazz.cast(new io.realm.SoundRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.DailyPic.class)) {
                return clazz.cast(new io.realm.DailyPicRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.VideoContent.class)) {
                return clazz.cast(new io.realm.VideoContentRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.backup.BackupInfo.class)) {
                return clazz.cast(new io.realm.BackupInfoRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Color.class)) {
                return clazz.cast(new io.realm.ColorRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Video.class)) {
                return clazz.cast(new io.realm.VideoRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class)) {
                return clazz.cast(new io.realm.ChristmasToyRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Category.class)) {
                return clazz.cast(new io.realm.CategoryRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.CoinsReward.class)) {
                return clazz.cast(new io.realm.CoinsRewardRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.User.class)) {
                return clazz.cast(new io.realm.UserRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Texture.class)) {
                return clazz.cast(new io.realm.TextureRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class)) {
                return clazz.cast(new io.realm.FeaturePriceRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Palette.class)) {
                return clazz.cast(new io.realm.PaletteRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Content.class)) {
                return clazz.cast(new io.realm.ContentRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class)) {
                return clazz.cast(new io.realm.DeviceRegistrationRealmProxy());
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Section.class)) {
                // Last supported branch. As in the other chains, 18 equals calls are the most any
                // lookup makes before a proxy is created or the exception is thrown.
                return clazz.cast(new io.realm.SectionRealmProxy());
            } else {
                // The throw happens inside the try, so the context is cleared before the exception
                // leaves this method.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs on every exit, normal or exceptional, so the values from this call never remain
            // in the thread's context after the method returns.
            objectContext.clear();
        }
    }

    /**
     * Finds the model class of obj and reads that class's column info from the realm's schema. It
     * then hands both to the matching proxy's static copyOrUpdate together with the update flag,
     * cache and import flags, and returns the proxy's result as E.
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

        // Unlike getSimpleClassNameImpl and createColumnInfo, no checkClass call comes before this
        // chain, so an unsupported class is rejected only by the else branch. A proxy instance of
        // Image resolves to Image through getSuperclass. A plain instance of some other subclass
        // of Image keeps its own class and falls through to the else branch.
        if (clazz.equals(com.brivirel.coloring_book.data.model.content.Image.class)) {
            com.brivirel.coloring_book.data.model.content.Image realmCasted = (com.brivirel.coloring_book.data.model.content.Image) obj;
            // The ColumnInfo returned by the schema is cast to ImageColumnInfo. If the schema held
            // any other ColumnInfo subclass for Image, this line would throw ClassCastException
            // before the proxy is called.
            ImageRealmProxy.ImageColumnInfo columnInfo = (ImageRealmProxy.ImageColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Image.class);
            // update, cache and flags pass through untouched; this method neither reads nor
            // changes the cache map.
            com.brivirel.coloring_book.data.model.content.Image proxy = ImageRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            // In this branch clazz is Image, so clazz.cast accepts any Image instance, and a null
            // result passes through as null.
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class)) {
            com.brivirel.coloring_book.data.model.christmas.ChristmasImage realmCasted = (com.brivirel.coloring_book.data.model.christmas.ChristmasImage) obj;
            // Every later branch repeats the three steps of the Image branch: cast obj to the
            // model type, fetch and cast that model's column info, then delegate to the proxy.
            // Only the types differ.
            ChristmasImageRealmProxy.ChristmasImageColumnInfo columnInfo = (ChristmasImageRealmProxy.ChristmasImageColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class);
            com.brivirel.coloring_book.data.model.christmas.ChristmasImage proxy = ChristmasImageRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Sound.class)) {
            com.brivirel.coloring_book.data.model.content.Sound realmCasted = (com.brivirel.coloring_book.data.model.content.Sound) obj;
            SoundRealmProxy.SoundColumnInfo columnInfo = (SoundRealmProxy.SoundColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Sound.class);
            com.brivirel.coloring_book.data.model.content.Sound proxy = SoundRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.DailyPic.class)) {
            com.brivirel.coloring_book.data.model.content.DailyPic realmCasted = (com.brivirel.coloring_book.data.model.content.DailyPic) obj;
            DailyPicRealmProxy.DailyPicColumnInfo columnInfo = (DailyPicRealmProxy.DailyPicColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.DailyPic.class);
            com.brivirel.coloring_book.data.model.content.DailyPic proxy = DailyPicRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.VideoContent.class)) {
            com.brivirel.coloring_book.data.model.content.VideoContent realmCasted = (com.brivirel.coloring_book.data.model.content.VideoContent) obj;
            VideoContentRealmProxy.VideoContentColumnInfo columnInfo = (VideoContentRealmProxy.VideoContentColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.VideoContent.class);
            com.brivirel.coloring_book.data.model.content.VideoContent proxy = VideoContentRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.backup.BackupInfo.class)) {
            com.brivirel.coloring_book.data.model.backup.BackupInfo realmCasted = (com.brivirel.coloring_book.data.model.backup.BackupInfo) obj;
            BackupInfoRealmProxy.BackupInfoColumnInfo columnInfo = (BackupInfoRealmProxy.BackupInfoColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.backup.BackupInfo.class);
            com.brivirel.coloring_book.data.model.backup.BackupInfo proxy = BackupInfoRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Color.class)) {
            com.brivirel.coloring_book.data.model.content.Color realmCasted = (com.brivirel.coloring_book.data.model.content.Color) obj;
            ColorRealmProxy.ColorColumnInfo columnInfo = (ColorRealmProxy.ColorColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Color.class);
            com.brivirel.coloring_book.data.model.content.Color proxy = ColorRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Video.class)) {
            com.brivirel.coloring_book.data.model.content.Video realmCasted = (com.brivirel.coloring_book.data.model.content.Video) obj;
            VideoRealmProxy.VideoColumnInfo columnInfo = (VideoRealmProxy.VideoColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Video.class);
            com.brivirel.coloring_book.data.model.content.Video proxy = VideoRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class)) {
            com.brivirel.coloring_book.data.model.christmas.ChristmasToy realmCasted = (com.brivirel.coloring_book.data.model.christmas.ChristmasToy) obj;
            ChristmasToyRealmProxy.ChristmasToyColumnInfo columnInfo = (ChristmasToyRealmProxy.ChristmasToyColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class);
            com.brivirel.coloring_book.data.model.christmas.ChristmasToy proxy = ChristmasToyRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Category.class)) {
            com.brivirel.coloring_book.data.model.content.Category realmCasted = (com.brivirel.coloring_book.data.model.content.Category) obj;
            CategoryRealmProxy.CategoryColumnInfo columnInfo = (CategoryRealmProxy.CategoryColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Category.class);
            com.brivirel.coloring_book.data.model.content.Category proxy = CategoryRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.CoinsReward.class)) {
            com.brivirel.coloring_book.data.model.coins.CoinsReward realmCasted = (com.brivirel.coloring_book.data.model.coins.CoinsReward) obj;
            CoinsRewardRealmProxy.CoinsRewardColumnInfo columnInfo = (CoinsRewardRealmProxy.CoinsRewardColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.coins.CoinsReward.class);
            com.brivirel.coloring_book.data.model.coins.CoinsReward proxy = CoinsRewardRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.User.class)) {
            com.brivirel.coloring_book.data.model.social.local.User realmCasted = (com.brivirel.coloring_book.data.model.social.local.User) obj;
            UserRealmProxy.UserColumnInfo columnInfo = (UserRealmProxy.UserColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.social.local.User.class);
            com.brivirel.coloring_book.data.model.social.local.User proxy = UserRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Texture.class)) {
            com.brivirel.coloring_book.data.model.content.Texture realmCasted = (com.brivirel.coloring_book.data.model.content.Texture) obj;
            TextureRealmProxy.TextureColumnInfo columnInfo = (TextureRealmProxy.TextureColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Texture.class);
            com.brivirel.coloring_book.data.model.content.Texture proxy = TextureRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class)) {
            com.brivirel.coloring_book.data.model.coins.FeaturePrice realmCasted = (com.brivirel.coloring_book.data.model.coins.FeaturePrice) obj;
            FeaturePriceRealmProxy.FeaturePriceColumnInfo columnInfo = (FeaturePriceRealmProxy.FeaturePriceColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class);
            com.brivirel.coloring_book.data.model.coins.FeaturePrice proxy = FeaturePriceRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Palette.class)) {
            com.brivirel.coloring_book.data.model.content.Palette realmCasted = (com.brivirel.coloring_book.data.model.content.Palette) obj;
            PaletteRealmProxy.PaletteColumnInfo columnInfo = (PaletteRealmProxy.PaletteColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Palette.class);
            com.brivirel.coloring_book.data.model.content.Palette proxy = PaletteRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Content.class)) {
            com.brivirel.coloring_book.data.model.content.Content realmCasted = (com.brivirel.coloring_book.data.model.content.Content) obj;
            ContentRealmProxy.ContentColumnInfo columnInfo = (ContentRealmProxy.ContentColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Content.class);
            com.brivirel.coloring_book.data.model.content.Content proxy = ContentRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class)) {
            com.brivirel.coloring_book.data.model.social.local.DeviceRegistration realmCasted = (com.brivirel.coloring_book.data.model.social.local.DeviceRegistration) obj;
            DeviceRegistrationRealmProxy.DeviceRegistrationColumnInfo columnInfo = (DeviceRegistrationRealmProxy.DeviceRegistrationColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class);
            com.brivirel.coloring_book.data.model.social.local.DeviceRegistration proxy = DeviceRegistrationRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Section.class)) {
            // Last supported class in this chain. The same three steps apply, with
            // SectionColumnInfo as the cast target for the schema's column info.
            com.brivirel.coloring_book.data.model.content.Section realmCasted = (com.brivirel.coloring_book.data.model.content.Section) obj;
            SectionRealmProxy.SectionColumnInfo columnInfo = (SectionRealmProxy.SectionColumnInfo) realm.getSchema().getColumnInfo(com.brivirel.coloring_book.data.model.content.Section.class);
            com.brivirel.coloring_book.data.model.content.Section proxy = SectionRealmProxy.copyOrUpdate(realm, columnInfo, realmCasted, update, cache, flags);
            return clazz.cast(proxy);
        } else {
            // An object whose resolved class is none of the 18 reaches this throw before this
            // method has looked up any column info or called any proxy.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Resolves the model class the same way copyOrUpdate does, then passes the object and the
     * caller's cache to the matching proxy's static insert. Nothing is returned. An unsupported
     * class throws before any proxy is called.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy)
            ? (Class<RealmModel>) object.getClass().getSuperclass()
            : (Class<RealmModel>) object.getClass();

        if (clazz.equals(com.brivirel.coloring_book.data.model.content.Image.class)) {
            // The object is cast to the branch's model type only after the class test, so the cast
            // cannot fail for a proxy or an exact instance of Image.
            ImageRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Image) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class)) {
            ChristmasImageRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.christmas.ChristmasImage) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Sound.class)) {
            SoundRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Sound) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.DailyPic.class)) {
            DailyPicRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.DailyPic) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.VideoContent.class)) {
            VideoContentRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.VideoContent) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.backup.BackupInfo.class)) {
            BackupInfoRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.backup.BackupInfo) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Color.class)) {
            ColorRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Color) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Video.class)) {
            VideoRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Video) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class)) {
            ChristmasToyRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.christmas.ChristmasToy) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Category.class)) {
            CategoryRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Category) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.CoinsReward.class)) {
            CoinsRewardRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.coins.CoinsReward) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.User.class)) {
            UserRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.social.local.User) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Texture.class)) {
            TextureRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Texture) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class)) {
            FeaturePriceRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.coins.FeaturePrice) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Palette.class)) {
            PaletteRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Palette) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Content.class)) {
            ContentRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Content) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class)) {
            DeviceRegistrationRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.social.local.DeviceRegistration) object, cache);
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Section.class)) {
            // As with every other branch, the caller's cache map is forwarded as-is; this method
            // adds nothing to it.
            SectionRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Section) object, cache);
        } else {
            // Exception from getMissingProxyClassException, thrown for a resolved class outside
            // the 18. No proxy insert has run for the object at that point.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts every element of the collection through a single proxy chosen from the class of the
     * first element. A new cache map is created for each call and shared by the insert of the
     * first element and the insert of the rest.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Sized to the collection so the map has room for one entry per element. It is local to
        // this call, so entries from earlier calls are never seen.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips everything: no class is resolved, nothing is inserted and no
        // exception is thrown, whatever the caller meant to insert.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy)
                    ? (Class<RealmModel>) object.getClass().getSuperclass()
                    : (Class<RealmModel>) object.getClass();

            // Only the first element's class picks the proxy. That element is inserted on its own
            // here because the iterator has already moved past it.
            if (clazz.equals(com.brivirel.coloring_book.data.model.content.Image.class)) {
                ImageRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Image) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class)) {
                ChristmasImageRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.christmas.ChristmasImage) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Sound.class)) {
                SoundRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Sound) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.DailyPic.class)) {
                DailyPicRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.DailyPic) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.VideoContent.class)) {
                VideoContentRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.VideoContent) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.backup.BackupInfo.class)) {
                BackupInfoRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.backup.BackupInfo) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Color.class)) {
                ColorRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Color) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Video.class)) {
                VideoRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Video) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class)) {
                ChristmasToyRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.christmas.ChristmasToy) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Category.class)) {
                CategoryRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Category) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.CoinsReward.class)) {
                CoinsRewardRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.coins.CoinsReward) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.User.class)) {
                UserRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.social.local.User) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Texture.class)) {
                TextureRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Texture) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class)) {
                FeaturePriceRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.coins.FeaturePrice) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Palette.class)) {
                PaletteRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Palette) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Content.class)) {
                ContentRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Content) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class)) {
                DeviceRegistrationRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.social.local.DeviceRegistration) object, cache);
            } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Section.class)) {
                SectionRealmProxy.insert(realm, (com.brivirel.coloring_book.data.model.content.Section) object, cache);
            } else {
                // A first element of an unsupported class throws here, so the rest of the
                // collection is never looked at.
                throw getMissingProxyClassException(clazz);
            }
            // The remaining elements go to the same proxy's iterator-based insert, which picks up
            // from the second element. For a one-element collection this block is skipped. For
            // three Images, the first goes through ImageRealmProxy.insert with the object and the
            // other two through ImageRealmProxy.insert with the iterator.
            if (iterator.hasNext()) {
                if (clazz.equals(com.brivirel.coloring_book.data.model.content.Image.class)) {
                    // The iterator and the same cache are handed over as they are, so the proxy
                    // continues from the iterator's current position rather than from the start of
                    // the collection.
                    ImageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class)) {
                    ChristmasImageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Sound.class)) {
                    SoundRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.DailyPic.class)) {
                    DailyPicRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.VideoContent.class)) {
                    VideoContentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.backup.BackupInfo.class)) {
                    BackupInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Color.class)) {
                    ColorRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Video.class)) {
                    VideoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class)) {
                    ChristmasToyRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Category.class)) {
                    CategoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.CoinsReward.class)) {
                    CoinsRewardRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.User.class)) {
                    UserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Texture.class)) {
                    TextureRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class)) {
                    FeaturePriceRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Palette.class)) {
                    PaletteRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Content.class)) {
                    ContentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class)) {
                    DeviceRegistrationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Section.class)) {
                    SectionRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Returns an unmanaged copy of realmObject made by the matching proxy's static
     * createDetachedCopy. maxDepth and the caller's cache are passed through unchanged.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(com.brivirel.coloring_book.data.model.content.Image.class)) {
            // The proxy receives the object cast to its model type, the literal 0, maxDepth and
            // the cache. Its result is returned through clazz.cast as E.
            return clazz.cast(ImageRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Image) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasImage.class)) {
            return clazz.cast(ChristmasImageRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.christmas.ChristmasImage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Sound.class)) {
            return clazz.cast(SoundRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Sound) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.DailyPic.class)) {
            return clazz.cast(DailyPicRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.content.DailyPic) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.VideoContent.class)) {
            return clazz.cast(VideoContentRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.content.VideoContent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.backup.BackupInfo.class)) {
            return clazz.cast(BackupInfoRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.backup.BackupInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Color.class)) {
            return clazz.cast(ColorRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Color) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Video.class)) {
            return clazz.cast(VideoRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Video) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.christmas.ChristmasToy.class)) {
            return clazz.cast(ChristmasToyRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.christmas.ChristmasToy) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Category.class)) {
            return clazz.cast(CategoryRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Category) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.CoinsReward.class)) {
            return clazz.cast(CoinsRewardRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.coins.CoinsReward) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.User.class)) {
            return clazz.cast(UserRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.social.local.User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Texture.class)) {
            return clazz.cast(TextureRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Texture) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.coins.FeaturePrice.class)) {
            return clazz.cast(FeaturePriceRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.coins.FeaturePrice) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Palette.class)) {
            return clazz.cast(PaletteRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Palette) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Content.class)) {
            return clazz.cast(ContentRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Content) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.social.local.DeviceRegistration.class)) {
            return clazz.cast(DeviceRegistrationRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.social.local.DeviceRegistration) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.brivirel.coloring_book.data.model.content.Section.class)) {
            // Last supported class. Here too the first int argument is fixed at 0 and only
            // maxDepth comes from the caller.
            return clazz.cast(SectionRealmProxy.createDetachedCopy((com.brivirel.coloring_book.data.model.content.Section) realmObject, 0, maxDepth, cache));
        } else {
            // Thrown when the resolved class is none of the 18, including the plain, non-proxy
            // instance case described above.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the fixed value true on every call; the answer does not depend on any model class or
     * on any state of this mediator.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
