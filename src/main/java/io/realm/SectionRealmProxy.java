/*
 * Maps the Section model onto a Realm table with a string primary key "id" and a list of links to
 * Category rows. SectionColumnInfo resolves column indices from the schema, and each proxy binds
 * to its row by reading the thread-local object context in realm$injectObjectContext, so the
 * static factories set that context just before constructing a proxy. copyOrUpdate picks between
 * copy, which makes a new row, and update, which overwrites the row found by id. The insert
 * methods write rows directly and return row indices. createDetachedCopy goes the other way and
 * builds unmanaged objects. Every path hands its identity cache on to CategoryRealmProxy, so
 * shared or circular references are handled once.
 */
package io.realm;

import com.brivirel.coloring_book.data.model.content.Category;
import com.brivirel.coloring_book.data.model.content.Section;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SectionRealmProxy extends Section
    implements RealmObjectProxy, SectionRealmProxyInterface {

    // Column indices of the "Section" table.
    static final class SectionColumnInfo extends ColumnInfo {
        /**
         * Column indices read by every getter and setter; they are filled from the schema in the
         * constructor and can be replaced through copy.
         */
        long idIndex;
        long categoriesIndex;
        /**
         * Sizes the OsObjectBuilder in copy and update, so the builder can address every column of
         * the table.
         */
        long maxColumnIndexValue;

        SectionColumnInfo(OsSchemaInfo schemaInfo) {
            // Two columns are registered, matching the two properties declared in createExpectedObjectSchemaInfo().
            super(2);
            // Both indices come from the "Section" object schema, so the names passed here must
            // match those registered in createExpectedObjectSchemaInfo.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Section");
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.categoriesIndex = addColumnDetails("categories", "categories", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Copies all three fields so another instance can take over this set of indices in
            // place; a field added to the class must also be copied here.
            final SectionColumnInfo src = (SectionColumnInfo) rawSrc;
            final SectionColumnInfo dst = (SectionColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.categoriesIndex = src.categoriesIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only by realm$injectObjectContext, from the object context that is active when the proxy
     * is constructed.
     */
    private SectionColumnInfo columnInfo;
    /**
     * Stays null until realm$injectObjectContext runs; every accessor dereferences it, so an
     * unbound proxy cannot be used.
     */
    private ProxyState<Section> proxyState;
    /**
     * Caches the live list wrapper so that repeated realmGet$categories calls return the same
     * RealmList.
     */
    private RealmList<Category> categoriesRealmList;

    SectionRealmProxy() {
        // Marks construction as finished, so later realmSet$ calls skip the under-construction
        // branch; proxyState must already have been set by realm$injectObjectContext at this
        // point.
        proxyState.setConstructionFinished();
    }

    // Copies the object into the Realm, or updates the row with the same id when requested.
    public static Section copyOrUpdate(Realm realm, SectionColumnInfo columnInfo,
            Section object, boolean update, Map<RealmModel, RealmObjectProxy> cache,
            Set<ImportFlag> flags) {
        // An object already managed by a Realm on the same thread with the same path is returned
        // unchanged. One from another thread makes the call throw. One from a different path on
        // the same thread falls through and is copied like an unmanaged object.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.ObjectContext objectContext = BaseRealm.objectContextThreadLocal.get();
        // The cache maps each source object to its managed result, so an object reached twice in
        // the graph is copied only once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Section) cachedRealmObject;
        }

        Section realmObject = null;
        boolean canUpdate = update;
        // With update requested, the row is looked up by id; -1 means there is no such row, so the
        // call falls back to copy and still passes the update flag down for nested categories.
        if (canUpdate) {
            Table table = realm.getTable(Section.class);
            long pkColumnIndex = table.findFirstString(columnInfo.idIndex, object.realmGet$id());
            if (pkColumnIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // Sets the context so the new proxy binds to the found row. The finally block
                    // clears it even if construction throws, so no later proxy on this thread
                    // binds to that row.
                    objectContext.set(realm, table.getUncheckedRow(pkColumnIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new SectionRealmProxy();
                    // Caches the proxy before update runs, so nested references back to this
                    // object resolve to it instead of recursing.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares two persisted properties and no computed ones. id is the string primary key,
        // and categories is a list link to the Category table.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Section", 2, 0);
        builder.addPersistedProperty("id", RealmFieldType.STRING, true, true, true);
        builder.addPersistedLinkProperty("categories", RealmFieldType.LIST, "Category");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    // Binds this proxy to the realm, row and column info of the current object context.
    @Override
    public void realm$injectObjectContext() {
        // Binding happens once; a second call keeps the existing state.
        if (proxyState != null) {
            return;
        }
        final BaseRealm.ObjectContext objectContext = BaseRealm.objectContextThreadLocal.get();
        // The cast assumes the active context was set with Section column info, as copyOrUpdate
        // and newProxyInstance do.
        columnInfo = (SectionColumnInfo) objectContext.getColumnInfo();

        proxyState = new ProxyState<>(this);
        proxyState.setRealm$realm(objectContext.getRealm());
        proxyState.setRow$realm(objectContext.getRow());
        proxyState.setAcceptDefaultValue$realm(objectContext.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(objectContext.getExcludeFields());
    }

    @SuppressWarnings("cast")
    @Override
    public RealmList<Category> realmGet$categories() {
        // Checks that the Realm is still usable before the row is read.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (categoriesRealmList != null) {
            return categoriesRealmList;
        } else {
            // The OsList reads the link list of this row; the RealmList built on it is cached and
            // reused on later calls.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.categoriesIndex);
            categoriesRealmList = new RealmList<Category>(Category.class, osList, proxyState.getRealm$realm());
            return categoriesRealmList;
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.idIndex);
    }

    @Override
    public void realmSet$categories(RealmList<Category> value) {
        // While the proxy is under construction, the value is dropped unless the context accepts
        // defaults and does not exclude this field. copyOrUpdate and newProxyInstance both pass
        // false for accepting defaults, so on those paths the value is always dropped.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            if (proxyState.getExcludeFields$realm().contains("categories")) {
                return;
            }
            // if the list contains unmanaged RealmObjects, convert them to managed.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<Category> original = value;
                value = new RealmList<Category>();
                for (Category item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.categoriesIndex);
        // Example: a stored list of 3 links set from a 3-item value keeps its length, and each
        // position is overwritten. Set from a 2-item value, it is emptied and then refilled in
        // order.
        if (value != null && value.size() == osList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                // Each linked object must be valid for this Realm before its row index is written,
                // since only the index of its row is stored.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            // A null value leaves the stored list empty, because it was cleared just above.
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    public void realmSet$id(String value) {
        // Once construction is over, any call validates the Realm and then throws. The id can
        // therefore only be given when the row is created, by createRowWithPrimaryKey or the
        // OsObjectBuilder.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key field must not be used.
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    public static SectionColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new SectionColumnInfo(schemaInfo);
    }

    // Creates a proxy bound to the given row.
    @SuppressWarnings("cast")
    private static SectionRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.ObjectContext objectContext = BaseRealm.objectContextThreadLocal.get();
        // Uses the column info from the schema, refuses default values and excludes no fields. The
        // context is cleared right after the constructor so it does not bind later proxies on this
        // thread.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Section.class), false, Collections.<String> emptyList());
        SectionRealmProxy obj = new SectionRealmProxy();
        objectContext.clear();
        return obj;
    }

    // Creates a new managed copy of the object in the Realm.
    public static Section copy(Realm realm, SectionColumnInfo columnInfo, Section newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Section) cachedRealmObject;
        }

        // Only the id is written through the builder; the categories links are added after the row
        // exists, because linking needs the row of this object.
        OsObjectBuilder builder = new OsObjectBuilder(realm.getTable(Section.class), columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.idIndex, newObject.realmGet$id());
        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        SectionRealmProxy realmObject = newProxyInstance(realm, builder.createNewObject());
        cache.put(newObject, realmObject);

        RealmList<Category> categoriesRealmList = newObject.realmGet$categories();
        if (categoriesRealmList != null) {
            RealmList<Category> categoriesList = realmObject.realmGet$categories();
            // Starts the new row's list from empty before appending the copied categories in their
            // source order.
            categoriesList.clear();
            for (int i = 0; i < categoriesRealmList.size(); i++) {
                Category categoriesItem = categoriesRealmList.get(i);
                // A category already copied during this call is linked directly, so the same
                // Category is not copied twice.
                Category cachecategories = (Category) cache.get(categoriesItem);
                if (cachecategories != null) {
                    categoriesList.add(cachecategories);
                } else {
                    // Uncached categories are copied through CategoryRealmProxy.copyOrUpdate with the same update flag.
                    categoriesList.add(CategoryRealmProxy.copyOrUpdate(realm, (CategoryRealmProxy.CategoryColumnInfo) realm.getSchema().getColumnInfo(Category.class), categoriesItem, update, cache, flags));
                }
            }
        }

        return realmObject;
    }

    // Writes the object into the table, reusing the row with the same id if there is one.
    public static long insert(Realm realm, Section object, Map<RealmModel, Long> cache) {
        // An object already managed by a Realm with the same path needs no write; its current row
        // index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Section.class);
        long tableNativePtr = table.getNativePtr();
        SectionColumnInfo columnInfo = (SectionColumnInfo) realm.getSchema().getColumnInfo(Section.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = -1L;
        Object primaryKeyValue = object.realmGet$id();
        // With a null id the lookup is skipped, and a row whose primary key is null is created.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        // An existing row with the same id is reused: its id stays, and its categories list is
        // rewritten below.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        // The index is cached before the links are written, so a Category that leads back to this
        // Section finds the row instead of inserting it again.
        cache.put(object, rowIndex);

        OsList osList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.categoriesIndex);
        RealmList<Category> categoriesList = object.realmGet$categories();
        // Lists of equal size are overwritten position by position. Otherwise the stored list is
        // cleared and refilled, and a null source list leaves it empty.
        if (categoriesList != null && categoriesList.size() == osList.size()) {
            int objectCount = categoriesList.size();
            for (int i = 0; i < objectCount; i++) {
                Category categoriesItem = categoriesList.get(i);
                Long cacheItemIndexcategories = cache.get(categoriesItem);
                if (cacheItemIndexcategories == null) {
                    // A category not yet in the cache is inserted through CategoryRealmProxy,
                    // which adds its index to the same cache.
                    cacheItemIndexcategories = CategoryRealmProxy.insert(realm, categoriesItem, cache);
                }
                osList.setRow(i, cacheItemIndexcategories);
            }
        } else {
            osList.removeAll();
            if (categoriesList != null) {
                for (Category categoriesItem : categoriesList) {
                    Long cacheItemIndexcategories = cache.get(categoriesItem);
                    if (cacheItemIndexcategories == null) {
                        cacheItemIndexcategories = CategoryRealmProxy.insert(realm, categoriesItem, cache);
                    }
                    osList.addRow(cacheItemIndexcategories);
                }
            }
        }

        return rowIndex;
    }

    // Writes all given objects into the table, reusing rows with the same id.
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Section.class);
        long tableNativePtr = table.getNativePtr();
        SectionColumnInfo columnInfo = (SectionColumnInfo) realm.getSchema().getColumnInfo(Section.class);
        long pkColumnIndex = columnInfo.idIndex;
        Section object = null;
        while (objects.hasNext()) {
            object = (Section) objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator is written once. The per-object steps match the single-object insert, and
            // the resulting indices are left in the cache.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = -1L;
                Object primaryKeyValue = object.realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);

                OsList osList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.categoriesIndex);
                RealmList<Category> categoriesList = object.realmGet$categories();
                if (categoriesList != null && categoriesList.size() == osList.size()) {
                    int objectCount = categoriesList.size();
                    for (int i = 0; i < objectCount; i++) {
                        Category categoriesItem = categoriesList.get(i);
                        Long cacheItemIndexcategories = cache.get(categoriesItem);
                        if (cacheItemIndexcategories == null) {
                            cacheItemIndexcategories = CategoryRealmProxy.insert(realm, categoriesItem, cache);
                        }
                        osList.setRow(i, cacheItemIndexcategories);
                    }
                } else {
                    osList.removeAll();
                    if (categoriesList != null) {
                        for (Category categoriesItem : categoriesList) {
                            Long cacheItemIndexcategories = cache.get(categoriesItem);
                            if (cacheItemIndexcategories == null) {
                                cacheItemIndexcategories = CategoryRealmProxy.insert(realm, categoriesItem, cache);
                            }
                            osList.addRow(cacheItemIndexcategories);
                        }
                    }
                }
            }
        }
    }

    // Creates an unmanaged copy of the object down to the given depth.
    public static Section createDetachedCopy(Section realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // A null object, or one deeper than maxDepth, becomes null in the detached graph.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Section unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Section();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // The cache remembers the shallowest depth at which each object was copied. Example:
            // with maxDepth 2, an object first reached at depth 2 gets null categories. When it is
            // reached again at depth 1, 1 < 2, so the same unmanaged object is refilled with its
            // categories copied at depth 2.
            if (currentDepth >= cachedObject.minDepth) {
                return (Section) cachedObject.object;
            }
            unmanagedObject = (Section) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        unmanagedObject.realmSet$id(realmObject.realmGet$id());
        // At the depth limit, categories is set to null rather than to an empty list, so the two
        // cases can be told apart.
        if (currentDepth == maxDepth) {
            unmanagedObject.realmSet$categories(null);
        } else {
            RealmList<Category> managedcategoriesList = realmObject.realmGet$categories();
            RealmList<Category> unmanagedcategoriesList = new RealmList<Category>();
            // The list is attached before it is filled, so the cached unmanaged object already
            // refers to it while nested copies are made.
            unmanagedObject.realmSet$categories(unmanagedcategoriesList);
            int nextDepth = currentDepth + 1;
            int size = managedcategoriesList.size();
            for (int i = 0; i < size; i++) {
                Category item = CategoryRealmProxy.createDetachedCopy(managedcategoriesList.get(i), nextDepth, maxDepth, cache);
                unmanagedcategoriesList.add(item);
            }
        }
        return unmanagedObject;
    }

    // Overwrites the existing row of the managed object with the values of the new object.
    static Section update(Realm realm, SectionColumnInfo columnInfo, Section realmObject, Section newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(Section.class);

        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        // The id is written again with the same value, which matches the row found by
        // copyOrUpdate.
        builder.addString(columnInfo.idIndex, newObject.realmGet$id());

        RealmList<Category> categoriesRealmList = newObject.realmGet$categories();
        // Every category is copied or updated with update forced to true, so nested objects with
        // existing ids are overwritten as well.
        if (categoriesRealmList != null) {
            RealmList<Category> categoriesManagedCopy = new RealmList<Category>();
            for (int i = 0; i < categoriesRealmList.size(); i++) {
                Category categoriesItem = categoriesRealmList.get(i);
                Category cacheitem = (Category) cache.get(categoriesItem);
                if (cacheitem != null) {
                    categoriesManagedCopy.add(cacheitem);
                } else {
                    categoriesManagedCopy.add(CategoryRealmProxy.copyOrUpdate(realm, (CategoryRealmProxy.CategoryColumnInfo) realm.getSchema().getColumnInfo(Category.class), categoriesItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.categoriesIndex, categoriesManagedCopy);
        } else {
            // A null source list is written as an empty list, so update removes all existing links
            // instead of leaving them in place.
            builder.addObjectList(columnInfo.categoriesIndex, new RealmList<Category>());
        }

        // Applies the collected values to the existing row. The returned realmObject is the proxy
        // that copyOrUpdate bound to that row.
        builder.updateExistingObject();

        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Returns null until realm$injectObjectContext has bound this proxy.
        return proxyState;
    }
}
