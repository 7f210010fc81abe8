/*
 * Holds a track id together with the current config value and lets callers watch later config
 * changes. updateConfig replaces the value and pushes it into a PublishSubject, so subscribers
 * receive only updates made after they subscribe and must call getConfig for the current value.
 * Equality and hashing use both the track id and the config.
 */
package com.brivirel.android.houston;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * HoustonAttribution: config + trackId
 */
@SuppressWarnings("WeakerAccess")
public class HoustonAttribution<Config> extends LdTrackInfo {

    /**
     * User configuration entry associated with {@link #getLdTrackId() trackId}
     */
    private Config config;

    /**
     * This class never completes the subject, so observeConfig streams stay open.
     */
    private final PublishSubject<Config> subject = PublishSubject.create();

    public HoustonAttribution(String trackId, Config config) {
        super(trackId);
        this.config = config;
    }

    /**
     * @return current config
     */
    public Config getConfig() {
        return config;
    }

    /**
     * Change content of HoustonAttribution
     */
    void updateConfig(Config config) {
        this.config = config;
        subject.onNext(this.config);
    }

    public Observable<Config> observeConfig() {
        return subject;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || HoustonAttribution.class != o.getClass()) return false;
        HoustonAttribution that = (HoustonAttribution) o;
        return getLdTrackId().equals(that.getLdTrackId()) && config.equals(that.config);
    }

    @Override
    public int hashCode() {
        int result = getLdTrackId().hashCode();
        result = 31 * result + config.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "HoustonAttribution{" +
                "mLdTrackId='" + getLdTrackId() + '\'' +
                ", mData=" + config +
                '}';
    }
}
