/*
 * Realm record pairing a string id, used as the primary key, with a Date, and marked @Deprecated.
 * equals and hashCode both use only id and date, so two instances with the same pair compare equal
 * and hash alike.
 */
package com.brivirel.coloring_book.data.model.content;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Deprecated
public class DailyPic extends RealmObject {

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_DATE = "date";

	/**
	 * As the Realm primary key, the id identifies one stored DailyPic row.
	 */
	@PrimaryKey

	private String id;
	private Date date;

	/**
	 * The no-argument constructor is what DailyPic$$Parcelable.read calls before setting the date
	 * and id.
	 */
	public DailyPic() {
	}

	@Override
	public boolean equals(final Object other) {
		if (this == other) { return true; }
		if ((other == null) || (getClass() != other.getClass())) { return false; }
		final DailyPic castOther = (DailyPic) other;
		return new EqualsBuilder().append(id, castOther.id).append(date, castOther.date).isEquals();
	}

	public Date getDate() {
		return date;
	}

	public String getId() {
		return id;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).append(id).append(date).toHashCode();
	}

	public void setDate(final Date date) {
		this.date = date;
	}

	public void setId(final String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("DailyPic{");
		sb.append("id='").append(id).append('\'');
		sb.append(", date=").append(date);
		sb.append('}');
		return sb.toString();
	}

}
