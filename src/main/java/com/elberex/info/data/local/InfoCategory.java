package com.elberex.info.data.local;

import com.elberex.core.data.ApiFileDownloadable;
import com.elberex.core.data.api.ApiFile;
import com.elberex.core.data.api.Image;
import com.elberex.core.data.beans.Download;
import com.elberex.downloadable.Downloadable;
import com.elberex.info.data.downloadable.InfoCategoryDownloadable;
import com.elberex.info.data.downloadable.MaterialDownloadable;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A catalogue of the knowledge base: its subcategories hold the materials. An interactive
 * catalogue is an HTML page instead, one for phones and one for tablets.
 */
@DatabaseTable(tableName = "info_category")
public class InfoCategory {

    @DatabaseField(id = true)
    public int id;

    @DatabaseField
    public String title;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public Image image;

    /**
     * InfoCategoryProvider.updates selects this column by the name "updated_at", so the column
     * name must stay.
     */
    @SerializedName("updated_at")
    @DatabaseField(columnName = "updated_at")
    public Long updatedAt;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public Html html;

    /** The files of the catalogue to keep on the device; see {@link #recalculateDownloadable}. */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public Downloadable downloadable;

    /** The server's statistic as it comes; stored apart, merged in by the compound provider. */
    public InfoCategoryStatistic statistic;

    /**
     * The list starts empty, not null, so loops over it need no check. It is not a column.
     */
    public List<InfoSubCategory> subcategories = Collections.emptyList();

    /**
     * The download is neither a column nor serialized, so it is lost when the object is rebuilt.
     */
    private transient Download download;

    public Download getDownload() {
        return download;
    }

    public void setDownload(Download download) {
        this.download = download;
    }

    /**
     * Gathers the catalogue's files: each material's document, and the HTML page for this kind of
     * device. None gives no downloadable.
     */
    public void recalculateDownloadable(boolean isTablet) {
        List<Downloadable> files = new ArrayList<>();
        for (InfoSubCategory subCategory : subcategories) {
            for (InfoMaterial material : subCategory.getMaterials()) {
                // Links and materials without a document URL add no file.
                if (material.attachment != null && material.attachment.getUrl() != null) {
                    files.add(new MaterialDownloadable(material.id, material.attachment.getUrl(), material.attachment.getSize()));
                }
            }
        }
        // A null html means the catalogue is not interactive. Tablets take the desktop page and
        // phones the mobile one, as in InfoInteractor.htmlPage.
        ApiFile page = html == null ? null : isTablet ? html.desktop : html.mobile;
        if (page != null) files.add(new ApiFileDownloadable(page));
        // With no files the downloadable is null, so InfoCategoryProvider.downloadableList leaves
        // this catalogue out.
        downloadable = files.isEmpty() ? null : new InfoCategoryDownloadable(id, files);
    }

    /**
     * The pages of an interactive catalogue.
     */
    public static class Html implements Serializable {
        public ApiFile desktop;
        public ApiFile mobile;
    }
}
