/*
 * Holds one config value of type T, starting from a default, and signals subscribers through a
 * BehaviorSubject each time setValue stores an unequal value. getValueClass recovers T by
 * reflection for use in deserialization.
 */
package app.config;

import com.brivirel.ads.AdsLog;
import com.mopub.common.Preconditions;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.reflect.ParameterizedType;

/**
 * Base class which provide generic way to set configs
 */
public abstract class ConfigHolder<T> implements UpdateSource {

    protected final String tag;
    protected DeviceProfile checker;
    protected volatile T value;
    protected BehaviorSubject<Integer> updates = BehaviorSubject.create();

    public ConfigHolder(String tag, DeviceProfile checker, T defaultValue) {
        this.tag = tag;
        this.checker = checker;
        this.value = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public Class<T> getValueClass() {
        // Reads T from the direct superclass declaration, so the runtime class must extend
        // ConfigHolder with a concrete type argument.
        return ((Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    protected void notifyUpdated() {
        AdsLog.debugFormat(tag, "onUpdated: %s", value);
        updates.onNext(100);
    }

    public void setValue(T value) {
        Preconditions.checkNotNull(value);
        // Equal values are ignored, so repeated loads of the same config emit nothing.
        if (!this.value.equals(value)) {
            this.value = value;
            notifyUpdated();
        }
    }

    @Override
    public String toString() {
        return value.toString();
    }

    @Override
    public Observable<Integer> observeUpdates() {
        return updates;
    }
}
