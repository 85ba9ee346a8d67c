/*
 * Describes a movie entity: descriptive metadata, video and audio stream properties, and two child
 * lists, files and info entries, each with get, set, add, remove and count, plus indexed access
 * for files. The getters return wildcard lists while the setters take List<MovieFile> or
 * List<MovieInfo>, so a list read from a getter cannot be passed straight back to its setter.
 */
package org.mivetia.medialibrary.api.persistence.entity;

import java.util.Date;
import java.util.List;

public interface Movie {
	public String getId();

	public String getTitle();

	public Date getReleasedDate();

	public String getOverview();

	public String getCertification();

	public long getDuration();

	public String getMIME();

	public double getRating();

	public long getSize();

	public String getFormat();

	public String getLanguage();

	public long getBitRate();

	/**
	 * Id is the only scalar field with a setter.
	 */
	public void setId(String id);

	public List<? extends MovieFile> getFiles();

	public void setFiles(List<MovieFile> files);

	public MovieFile getFile(int index);

	public int getFilesCount();

	public void addFile(MovieFile file);

	public void removeFile(MovieFile file);

	public int getVideoHeight();

	public int getVideoWidth();

	public long getVideoBitRate();

	public float getVideoFps();

	public String getVideoCodec();

	public String getVideoFormat();

	public String getVideoFormatProfile();

	public int getVideoFormatVersion();

	public long getAudioBitRate();

	public long getAudioSampleBitRate();

	public int getAudioBitDepth();

	public String getAudioCodec();

	public String getAudioFormat();

	public String getAudioFormatProfile();

	public int getAudioChannels();

	public int getAudioFormatVersion();

	public List<? extends MovieInfo> getInfo();

	public void setInfo(List<MovieInfo> info);

	public int getInfoCount();

	public void addInfo(MovieInfo info);

	public void removeInfo(MovieInfo info);

}
