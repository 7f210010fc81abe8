/*
 * A Realm-stored record of a backup holding an id, an integer type, an account id and a timestamp,
 * also mapped to JSON through Gson annotations. Every public getter and setter goes through a
 * realmGet$ or realmSet$ accessor, which here reads or writes the plain field. A Realm proxy
 * subclass can override those accessors to reach the database instead. equals and hashCode both
 * use all four fields.
 */
package com.brivirel.coloring_book.data.model.backup;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.BackupInfoRealmProxyInterface;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Deprecated
public class BackupInfo extends RealmObject implements BackupInfoRealmProxyInterface {
    /**
     * These column constants match the Java field names, which Realm queries use. The JSON names
     * come from the SerializedName annotations, and for the account id the JSON name is account_id
     * rather than accountId.
     */
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_ACCOUNT_ID = "accountId";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_ID = "id";

    @SerializedName(COLUMN_ID)
    @PrimaryKey
    private String id;
    @SerializedName(COLUMN_TYPE)
    private int type;
    @SerializedName("account_id")
    private String accountId;
    @SerializedName(COLUMN_TIMESTAMP)
    private long timestamp;

    public BackupInfo() {
        // When the object is created as a Realm proxy subclass, its object context is injected
        // before any accessor runs.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The id is not set here, so it stays null until setId is called.
     */
    public BackupInfo(int type, String accountId, long timestamp) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Values go through the realmSet$ accessors rather than the fields, so a proxy instance
        // stores them in its realm.
        realmSet$type(type);
        realmSet$accountId(accountId);
        realmSet$timestamp(timestamp);
    }

    public String getAccountId() {
        return realmGet$accountId();
    }

    public String getId() {
        return realmGet$id();
    }

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public int getType() {
        return realmGet$type();
    }

    public void setAccountId(String accountId) {
        realmSet$accountId(accountId);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so a proxy instance and an unmanaged BackupInfo
        // with equal fields are not equal.
        if (o == null || getClass() != o.getClass()) return false;

        BackupInfo that = (BackupInfo) o;

        EqualsBuilder equalsBuilder = new EqualsBuilder();
        equalsBuilder.append(realmGet$type(), that.realmGet$type());
        equalsBuilder.append(realmGet$timestamp(), that.realmGet$timestamp());
        equalsBuilder.append(realmGet$id(), that.realmGet$id());
        equalsBuilder.append(realmGet$accountId(), that.realmGet$accountId());
        return equalsBuilder.isEquals();
    }

    @Override
    public int hashCode() {
        // 17 is the builder's starting value and 37 its multiplier. Hashing the same four fields
        // that equals compares gives equal objects equal hash codes.
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37);
        hashCodeBuilder.append(realmGet$id());
        hashCodeBuilder.append(realmGet$type());
        hashCodeBuilder.append(realmGet$accountId());
        hashCodeBuilder.append(realmGet$timestamp());
        return hashCodeBuilder.toHashCode();
    }

    @Override
    public String toString() {
        return "BackupInfo{" +
                "id='" + realmGet$id() + '\'' +
                ", type=" + realmGet$type() +
                ", accountId='" + realmGet$accountId() + '\'' +
                ", timestamp=" + realmGet$timestamp() +
                '}';
    }

    /**
     * These accessors read and write the Java fields directly; they are the points a proxy
     * subclass replaces.
     */
    @Override
    public String realmGet$accountId() {
        return accountId;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$accountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }
}
