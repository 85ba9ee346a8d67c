package org.mivetia.medialibrary.api.persistence.entity;

public interface MovieInfo {
}
