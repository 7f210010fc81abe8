/*
 * Stores content in a Realm database and reads it back as RxJava streams through a RealmWorker.
 * saveContent runs the worker's clear step, then rewrites categories, sections, video lists,
 * sounds, palettes and images in separate transactions. Per-item local state held by the stored
 * copies (sound files, image flags, textures, rewards, secrets) is carried into the incoming
 * objects before they replace them. Image state also draws on id sets kept in
 * StringSetPreferences, which are deleted once merged.
 */
package com.brivirel.coloring_book.data.content;

import android.text.TextUtils;

import com.brivirel.coloring_book.data.db.RealmWorker;
import com.brivirel.coloring_book.data.model.content.Category;
import com.brivirel.coloring_book.data.model.content.Content;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.content.Palette;
import com.brivirel.coloring_book.data.model.content.Section;
import com.brivirel.coloring_book.data.model.content.Sound;
import com.brivirel.coloring_book.data.model.content.Video;
import com.brivirel.coloring_book.data.model.content.VideoContent;
import com.brivirel.coloring_book.data.query.ContentQueries;

import com.f2prateek.rx.preferences2.Preference;

import io.reactivex.Completable;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RealmContentRepository implements ContentRepository {

    private final RealmWorker database;
    private final StringSetPreferences fileCache;
    private final ContentQueries categoryQuery;

    public RealmContentRepository(RealmWorker realmSession,
                                  StringSetPreferences fileCache,
                                  ContentQueries categoryQuery){
        this.database = realmSession;
        this.fileCache = fileCache;
        this.categoryQuery = categoryQuery;
    }

    @Override
    public Flowable<Content> fetchContent(int screenResWidth, String ldtrackid, String version) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Maybe<List<Video>> getStartVideos() {
        // Takes the first stored VideoContent, reads its start video id list and looks those ids
        // up as Video rows; getAllVideos does the same with the full id list.
        return database.findFirstAsync(realm -> realm.where(VideoContent.class).findAll())
                .map(VideoContent::getStartVideosIds)
                .flatMap((Function<List<String>, MaybeSource<? extends List<Video>>>) ids -> getVideosByIds(ids.toArray(new String[ids.size()])));
    }

    @Override
    public Maybe<List<Video>> getAllVideos() {
        return database.findFirstAsync(realm -> realm.where(VideoContent.class).findAll())
                .map(VideoContent::getAllVideosIds)
                .flatMap((Function<List<String>, MaybeSource<? extends List<Video>>>) ids -> getVideosByIds(ids.toArray(new String[ids.size()])));
    }

    @Override
    public Maybe<List<Category>> getCategories() {
        return database.findAllListAsyncByClass(Category.class);
    }

    @Override
    public Completable saveContent(Content content) {
        // andThen subscribes each step only after the previous one completes, so the sync runs
        // after the clear step and compaction after the sync; an error at any step skips the rest.
        return database.clearAsync()
                .andThen(database.executeWithRealm(realm -> syncAll(realm, content)))
                .andThen(database.compactAsync());
    }

    private void syncSounds(Realm realm, Content contentResult) {
        // Each new sound takes its local file from a matching stored sound when one is found.
        // Every stored sound is then removed before the new list is written.
        List<Sound> sounds = contentResult.getSounds();
        for (Sound sound : sounds) {
            RealmQuery<Sound> q = realm.where(Sound.class);
            q.equalTo("id", sound.getId());
            Sound cashedSound = q.findFirst();
            if (cashedSound == null) {
                continue;
            }
            sound.setLocFile(cashedSound.getLocFile());
        }
        // The delete has to follow the loop: once these rows are gone there is nothing left to
        // copy local file paths from.
        realm.where(Sound.class).findAll().deleteAllFromRealm();

        realm.insertOrUpdate(sounds);
    }

    private void syncPalettes(Realm realm, Content contentResult) {
        // Only palettes with custom set to false are replaced; custom palettes stay in the store
        // alongside the incoming ones.
        RealmQuery<Palette> q = realm.where(Palette.class);
        q.equalTo("custom", Boolean.FALSE);
        q.findAll().deleteAllFromRealm();
        List<Palette> palettes = contentResult.getPalettes();
        realm.copyToRealmOrUpdate(palettes);
    }

    @Override
    public Flowable<List<Category>> getCategoriesFromCache() {
        return database.findAllAsync(Category.class);
    }

    private void syncAll(Realm realm, Content contentResult) {
        // Each sync runs in its own transaction, so if a later one throws, the earlier ones stay
        // committed and the exception propagates out of syncAll.
        realm.executeTransaction(realm1 -> syncCategories(realm1, contentResult));
        realm.executeTransaction(realm1 -> syncSounds(realm1, contentResult));
        realm.executeTransaction(realm1 -> syncPalettes(realm1, contentResult));

        // Filled inside the image transaction with ids already in the file cache, then written
        // back to the cache after that transaction commits.
        Set<String> downloadedImages = new HashSet<>();
        // Both preference sets are read before the image transaction and deleted only after it, so
        // their ids are merged into the images' rewarded flags before being dropped.
        Preference<Set<String>> pinned = fileCache.observeStringSet();
        Preference<Set<String>> secrets = fileCache.observeStringSetValues();
        realm.executeTransaction(realm1 -> syncImages(realm1, contentResult, downloadedImages, pinned, secrets));

        if(!downloadedImages.isEmpty()) {
            for(String downloadedImageId : downloadedImages) {
                fileCache.addString(downloadedImageId);
            }
        }

        if(pinned.isSet()){
            pinned.delete();
        }
        if(secrets.isSet()){
            secrets.delete();
        }
    }

    @Override
    public Maybe<Category> getCategory(String categoryId) {
        return database.findFirstAsync(realm -> categoryQuery.categoryQuery(realm, categoryId).findAll());
    }

    public Maybe<List<Video>> getVideosByIds(final String[] videoIds) {
        return database.findAllListAsync(realm -> {
            RealmQuery<Video> q = realm.where(Video.class);
            q.in("id", videoIds);
            return q.findAll();
        });
    }

    private void syncCategories(Realm realm, Content contentResult) {
        // categories
        realm.where(Category.class).findAll().deleteAllFromRealm();
        // sections
        realm.where(Section.class).findAll().deleteAllFromRealm();

        RealmList<Section> sections = contentResult.getSections();
        // Section ids come from list position, so [A, null, B] gives A the id "0" and B the id
        // "2"; nulls are skipped but still advance the index.
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            if (section == null) {
                continue;
            }
            section.setId(String.valueOf(i));
        }
        realm.copyToRealmOrUpdate(sections);

        // videos
        realm.where(VideoContent.class).findAll().deleteAllFromRealm();
        VideoContent videoContent = contentResult.getVideoContent();
        // VideoContent always gets the id "0", so after the sync at most this one row exists, and
        // it is the row the video readers take.
        if (videoContent != null) {
            videoContent.setId("0");
            realm.copyToRealmOrUpdate(videoContent);
        }
    }

    /**
     * Merges each incoming image with its stored copy, looked up by id, and with the preference id
     * sets, then removes most stored images and writes the incoming list.
     */
    private void syncImages(Realm realm, Content contentResult, Set<String> downloadedImages, Preference<Set<String>> pinned, Preference<Set<String>> secrets) {
        Set<String> pinnedImages = pinned.get();
        Set<String> unlockedSecrets = secrets.get();

        RealmList<Image> images = contentResult.getImages();
        for (Image networkImage : images) {
            Image cashedImage = categoryQuery.imageQuery(realm, networkImage.getId()).findFirst();

            String id = networkImage.getId();
            // An id already in the file cache counts as modified and is collected so syncAll can
            // add it to the cache again afterward.
            boolean needsDownload = fileCache.containsString(id);
            if (needsDownload) {
                downloadedImages.add(id);
            }

            boolean isPinned = pinnedImages.contains(id);
            boolean isSecretUnlocked = unlockedSecrets.contains(id);

            // The stored image type survives; an image with no stored copy gets 0, which counts as
            // static below.
            int imageType = cashedImage != null ? cashedImage.getImageType() : 0;
            networkImage.setImageType(imageType);

            boolean isFree = (cashedImage != null && cashedImage.isFree()) || networkImage.isFree();
            boolean isBundle = cashedImage != null && cashedImage.isBundled();

            boolean isStatic = imageType == 0;
            boolean isModified = (cashedImage != null && cashedImage.isModified()) || needsDownload;
            boolean isRewarded = (cashedImage != null && cashedImage.isRewarded()) || isPinned || isSecretUnlocked;

            boolean isSecret = cashedImage != null && cashedImage.isSecret();

            //define Free
            boolean free = isFree || isBundle || !isStatic || isModified || isRewarded;

            networkImage.setFree(free);
            networkImage.setBundled(isBundle);
            networkImage.setModified(isModified);
            networkImage.setRewarded(isRewarded);

            //define reward type
            int rewardedType = cashedImage != null ? cashedImage.getRewardedType() : 0;
            // Example: a stored rewardedType of 0 with the id in the unlocked-secret set becomes
            // 2; a positive stored value is kept.
            if (rewardedType <= 0 && isSecretUnlocked) {
                rewardedType = 2;
            }
            networkImage.setRewardedType(rewardedType);

            //define secret
            if (isSecret) {
                // This must follow setFree above: a secret image stays secret only while the
                // merged free flag is false, and it keeps its stored timestamp.
                networkImage.setSecret(!networkImage.isFree());
                networkImage.setSecretTimestamp(cashedImage.getSecretTimestamp());
            }

            //define Texture
            String textureId = "0";
            if (cashedImage != null) {
                textureId = cashedImage.getTextureId();
            }
            // Covers both a stored null and an empty texture id, so every image ends up with a
            // non-empty texture id, defaulting to "0".
            if (TextUtils.isEmpty(textureId)) {
                textureId = "0";
            }
            networkImage.setTextureId(textureId);
        }

        // This runs after the loop, which still reads the stored rows. It deletes unmodified type
        // 0 images except three fixed ids; other stored images stay, and insertOrUpdate then
        // overwrites any that share an id with an incoming image.
        RealmQuery<Image> q = realm.where(Image.class);
        q.beginGroup();
        q.equalTo("imageType", 0);
        q.and();
        q.equalTo("modified", Boolean.FALSE);
        q.endGroup();
        q.and();
        q.notEqualTo("id", "546");
        q.and();
        q.notEqualTo("id", "677");
        q.and();
        q.notEqualTo("id", "867");
        q.findAll().deleteAllFromRealm();

        realm.insertOrUpdate(images);
    }
}
