/*
 * Declares a media library's operations for images and movies: scanning, counting, looking up one
 * item by string id, and listing all items or a page given as offset and limit, optionally with a
 * string map for sort order or properties. Results are wildcard-bounded lists, so an
 * implementation may return lists of its own entity classes.
 */
package org.mivetia.medialibrary.api.core;

import java.util.List;
import java.util.Map;

import org.mivetia.medialibrary.api.persistence.entity.Image;
import org.mivetia.medialibrary.api.persistence.entity.ImageFile;
import org.mivetia.medialibrary.api.persistence.entity.Movie;

public interface MediaLibraryService {
    void scanAll();
    
	long getImagesCount();

	@SuppressWarnings("rawtypes")
	List<? extends Image> getImages();
	
	@SuppressWarnings("rawtypes")
	List<? extends Image> getImages(int offset, int limit);
	
	@SuppressWarnings("rawtypes")
	List<? extends Image> getImages(int offset, int limit, Map<String, String> props);
	
	long getImagesCountByAlbum(String albumId);
	
	List<String> getImageAlbums();
	
	List<String> getImageAlbums(int offset, int limit);
	
	List<String> getImageAlbums(int offset, int limit, Map<String, String> sort);
	
	/**
	 * Each overload matches a named field against a value, with exact choosing the match mode;
	 * paging and a sort map are optional extras.
	 */
	@SuppressWarnings("rawtypes")
	List<? extends Image> getImagesByField(String name, String value, boolean exact, int offset, int limit);
	
	@SuppressWarnings("rawtypes")
	List<? extends Image> getImagesByField(String name, String value, boolean exact, int offset, int limit, Map<String, String> sort);

	@SuppressWarnings("rawtypes")
	List<? extends Image> getImagesByField(String name, String value, boolean exact);
	
	long getImageAlbumsCount();
	
	void scanImages();
	
	ImageFile getImageFileById(String id);
	
	Image getImageById(String id);
	
	@SuppressWarnings("rawtypes")
	List<? extends Movie> getMovies();
	
	@SuppressWarnings("rawtypes")
	List<? extends Movie> getMovies(int offset, int limit);
	
	/**
	 * Counted apart from getMoviesCount because one Movie can hold several files.
	 */
	long getMovieFilesCount();
	
	@SuppressWarnings("rawtypes")
	List<? extends Movie> getMovies(int offset, int limit, Map<String, String> sort);
	
	long getMoviesCount();
	
	@SuppressWarnings("rawtypes")
	List<? extends Movie> getMoviesByName(String name);
	
	@SuppressWarnings("rawtypes")
	List<? extends Movie> getMoviesByName(String name, int offset, int limit);
	
	@SuppressWarnings("rawtypes")
	List<? extends Movie> getMoviesByName(String name, int offset, int limit, Map<String, String> sort);
	
	void scanMovies();
	
	Movie getMovieById(String id);

    /**
     * Returns the thumbnail as a raw byte array.
     */
    byte[] getMovieThumbnailById(String id);
}
