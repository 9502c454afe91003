package com.elberex.downloadable;

import java.io.Serializable;
import java.util.List;

/**
 * Something that can be downloaded: a file ({@link #getUrl()} set) and/or a group of inner
 * downloadables. Kept in the database serialized, hence Serializable.
 */
public interface Downloadable extends Serializable {

    int getId();

    /**
     * Null or empty for a pure group; DownloadableUtils.collectFiles leaves such entries out.
     */
    String getUrl();

    /**
     * Size in bytes, -1 when unknown.
     */
    long getSize();

    /**
     * Kind of the downloadable; with {@link #getId()} it names one download.
     */
    String getType();

    /**
     * May be null; DownloadableUtils treats null as having no children.
     */
    List<Downloadable> getInnerContent();

    /**
     * Whether the size counts when the total size of a download is worked out.
     */
    boolean neededForSizeCalculation();
}
