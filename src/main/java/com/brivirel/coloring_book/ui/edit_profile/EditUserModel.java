/*
 * Holds three editable profile strings (avatar URL, name and description) and gives them value
 * semantics. equals, hashCode and toString all cover the same three fields, so two instances
 * holding equal strings compare equal and hash alike. Any field may be null, because the Commons
 * Lang builders treat two nulls as equal.
 */
package com.brivirel.coloring_book.ui.edit_profile;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

class EditUserModel {
    private String avatarUrl;
    private String name;
    private String description;

    String getAvatarUrl() {
        return avatarUrl;
    }

    String getDescription() {
        return description;
    }

    String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The exact class check means an instance never equals an instance of a subclass, even
        // with identical fields.
        if (obj == null || EditUserModel.class != obj.getClass()) {
            return false;
        }

        EditUserModel that = (EditUserModel) obj;

        return new EqualsBuilder()
                .append(avatarUrl, that.avatarUrl)
                .append(name, that.name)
                .append(description, that.description)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // The hash seeds must stay fixed and the field list must match equals, or equal objects
        // could hash differently.
        return new HashCodeBuilder(17, 37)
                .append(avatarUrl)
                .append(name)
                .append(description)
                .toHashCode();
    }

    @Override
    public String toString() {
        return "EditUserModel{" +
                "avatarUrl='" + avatarUrl + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    void setDescription(String description) {
        this.description = description;
    }

    void setName(String name) {
        this.name = name;
    }
}
