// Stand-in for Realm Java's io.realm.RealmConfiguration: names a store of the in-memory Realm, its version and migration,
// and the asset that fills a new store (here a JSON object: model class simple name -> array of rows).
package io.realm;

import io.realm.annotations.RealmModule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RealmConfiguration {
    final String name;
    final long schemaVersion;
    final RealmMigration migration;
    final boolean inMemory;
    final Set<Class<?>> modelClasses;
    final List<Object> modules;
    final String assetFile;

    RealmConfiguration(Builder builder) {
        name = builder.name;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        inMemory = builder.inMemory;
        modelClasses = builder.modelClasses;
        modules = builder.modules;
        assetFile = builder.assetFile;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private boolean inMemory;
        private String assetFile;
        private final Set<Class<?>> modelClasses = new LinkedHashSet<>();
        private final List<Object> modules = new ArrayList<>();

        public Builder name(String name) {
            // A null or empty name is accepted here; Realm Java throws IllegalArgumentException.
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            // A negative version is accepted here; Realm Java throws IllegalArgumentException.
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder inMemory() {
            inMemory = true;
            return this;
        }

        /** The asset would seed the file on first open; the in-memory store starts empty instead. */
        public Builder assetFile(String assetFile) {
            this.assetFile = assetFile;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            addModule(baseModule);
            for (Object module : additionalModules) {
                addModule(module);
            }
            return this;
        }

        private void addModule(Object module) {
            RealmModule annotation = module.getClass().getAnnotation(RealmModule.class);
            if (annotation == null) {
                throw new IllegalArgumentException(module.getClass() + " is not a RealmModule");
            }
            modules.add(module);
            for (Class<?> c : annotation.classes()) {
                modelClasses.add(c);
            }
        }

        public RealmConfiguration build() {
            // With no modules the schema holds no classes, so every model class is rejected, where
            // Realm Java falls back to its default module.
            return new RealmConfiguration(this);
        }
    }
}
