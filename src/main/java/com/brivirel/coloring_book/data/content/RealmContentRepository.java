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

import e.h.a.a.g_2;

import g.a.b;
import g.a.g0.k_2;
import g.a.i_2;
import g.a.m_2;
import g.a.q;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.b0;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Backed by the local Realm store. Content comes in through saveContent; fetchContent is not
 * served here.
 */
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
    public i_2<Content> fetchContent(int screenResWidth, String ldtrackid, String version) {
        throw new UnsupportedOperationException();
    }

    @Override
    public m_2<List<Video>> getStartVideos() {
        // Reads the single VideoContent row (stored with id "0") and resolves its start video ids
        // to Video rows.
        return database.findFirstAsync(realm -> realm.c(VideoContent.class).f())
                .f(VideoContent::getStartVideosIds)
                .a((k_2<List<String>, q<? extends List<Video>>>) ids -> getVideosByIds(ids.toArray(new String[ids.size()])));
    }

    @Override
    public m_2<List<Video>> getAllVideos() {
        return database.findFirstAsync(realm -> realm.c(VideoContent.class).f())
                .f(VideoContent::getAllVideosIds)
                .a((k_2<List<String>, q<? extends List<Video>>>) ids -> getVideosByIds(ids.toArray(new String[ids.size()])));
    }

    @Override
    public m_2<List<Category>> getCategories() {
        return database.findAllListAsyncByClass(Category.class);
    }

    @Override
    public b saveContent(Content content) {
        // Clears the store, then writes the new content, then compacts it, in that order.
        return database.clearAsync()
                .a(database.executeWithRealm(realm -> syncAll(realm, content)))
                .a(database.compactAsync());
    }

    private void syncSounds(Realm realm, Content contentResult) {
        // Every stored sound is removed before the new list is written. Each new sound takes its
        // local file from a matching stored sound when one is found.
        realm.c(Sound.class).f().a();

        List<Sound> sounds = contentResult.getSounds();
        for (Sound sound : sounds) {
            RealmQuery<Sound> q = realm.c(Sound.class);
            q.a("id", sound.getId());
            Sound cashedSound = q.g();
            if (cashedSound == null) {
                continue;
            }
            sound.setLocFile(cashedSound.getLocFile());
        }

        realm.a(sounds);
    }

    private void syncPalettes(Realm realm, Content contentResult) {
        // Only non-custom palettes are removed, so custom ones survive a content update.
        RealmQuery<Palette> q = realm.c(Palette.class);
        q.a("custom", Boolean.FALSE);
        q.f().a();
        List<Palette> palettes = contentResult.getPalettes();
        realm.a(palettes, new io.realm.m_2[0]);
    }

    @Override
    public i_2<List<Category>> getCategoriesFromCache() {
        return database.findAllAsync(Category.class);
    }

    /**
     * Categories, sounds, palettes and images are synced in separate calls, in this order.
     */
    private void syncAll(Realm realm, Content contentResult) {
        realm.a(realm1 -> syncCategories(realm1, contentResult));
        realm.a(realm1 -> syncSounds(realm1, contentResult));
        realm.a(realm1 -> syncPalettes(realm1, contentResult));

        // syncImages fills this set with the ids that need a download. They are marked downloaded
        // only after the image sync returns.
        Set<String> downloadedImages = new HashSet<>();
        // The preferences are read once here and passed into syncImages.
        g_2<Set<String>> pinned = fileCache.pinnedImagesPreference();
        g_2<Set<String>> secrets = fileCache.unlockedSecretsPreference();
        realm.a(realm1 -> syncImages(realm1, contentResult, downloadedImages, pinned, secrets));

        if(!downloadedImages.isEmpty()) {
            for(String downloadedImageId : downloadedImages) {
                fileCache.markDownloaded(downloadedImageId);
            }
        }

        if(pinned.c()){
            pinned.b();
        }
        if(secrets.c()){
            secrets.b();
        }
    }

    @Override
    public m_2<Category> getCategory(String categoryId) {
        return database.findFirstAsync(realm -> categoryQuery.categoryQuery(realm, categoryId).f());
    }

    public m_2<List<Video>> getVideosByIds(final String[] videoIds) {
        return database.findAllListAsync(realm -> {
            RealmQuery<Video> q = realm.c(Video.class);
            q.a("id", videoIds);
            return q.f();
        });
    }

    private void syncCategories(Realm realm, Content contentResult) {
        // categories
        realm.c(Category.class).f().a();
        // sections
        realm.c(Section.class).f().a();

        b0<Section> sections = contentResult.getSections();
        // Section ids are reassigned from list position, e.g. the third section gets "2". A null
        // entry is skipped but still uses up its index.
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            if (section == null) {
                continue;
            }
            section.setId(String.valueOf(i));
        }
        realm.a(sections, new io.realm.m_2[0]);

        // videos
        realm.c(VideoContent.class).f().a();
        VideoContent videoContent = contentResult.getVideoContent();
        if (videoContent != null) {
            // A fixed id keeps a single VideoContent row, which getStartVideos and getAllVideos
            // read back.
            videoContent.setId("0");
            realm.b(videoContent, new io.realm.m_2[0]);
        }
    }

    private void syncImages(Realm realm, Content contentResult, Set<String> downloadedImages, g_2<Set<String>> pinned, g_2<Set<String>> secrets) {
        Set<String> pinnedImages = pinned.get();
        Set<String> unlockedSecrets = secrets.get();

        b0<Image> images = contentResult.getImages();
        for (Image networkImage : images) {
            // Flags from the stored copy are merged into the incoming image before the stored rows
            // are replaced.
            Image cashedImage = categoryQuery.imageQuery(realm, networkImage.getId()).g();

            String id = networkImage.getId();
            boolean needsDownload = fileCache.needsDownload(id);
            if (needsDownload) {
                downloadedImages.add(id);
            }

            boolean isPinned = pinnedImages.contains(id);
            boolean isSecretUnlocked = unlockedSecrets.contains(id);

            // A new image with no stored copy defaults to imageType 0.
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
            // Set to 2 only when no positive reward type is stored and the secret is unlocked.
            if (rewardedType <= 0 && isSecretUnlocked) {
                rewardedType = 2;
            }
            networkImage.setRewardedType(rewardedType);

            //define secret
            if (isSecret) {
                // Runs after setFree, so an image freed by any rule above stops being secret.
                networkImage.setSecret(!networkImage.isFree());
                networkImage.setSecretTimestamp(cashedImage.getSecretTimestamp());
            }

            //define Texture
            String textureId = "0";
            if (cashedImage != null) {
                textureId = cashedImage.getTextureId();
            }
            if (TextUtils.isEmpty(textureId)) {
                textureId = "0";
            }
            networkImage.setTextureId(textureId);
        }

        // Runs after the loop, so the stored rows are still there while their flags are merged.
        RealmQuery<Image> q = realm.c(Image.class);
        q.c();
        q.a("imageType", 0);
        q.b();
        q.a("modified", Boolean.FALSE);
        q.e();
        q.b();
        q.b("id", "546");
        q.b();
        q.b("id", "677");
        q.b();
        q.b("id", "867");
        q.f().a();

        // Writes the merged incoming images.
        realm.a(images);
    }
}
