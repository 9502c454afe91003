package com.elberex.info.data.local;

import com.elberex.core.data.api.ApiFile;
import com.elberex.core.data.api.Image;
import com.elberex.core.data.api.PdfSettingsBean;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A material of a subcategory: a document (attachment) or a link, with its texts.
 */
@DatabaseTable(tableName = "info_material")
public class InfoMaterial {

    @DatabaseField(id = true)
    public int id;

    /**
     * InfoMaterialProvider.updates selects this column by the name "subcategoryId".
     */
    @SerializedName("subcategory_id")
    @DatabaseField(columnName = "subcategoryId")
    public int subcategoryId;

    @DatabaseField
    public String title;

    /**
     * Materials are sorted by this within their section, as in InfoInteractor.materials.
     */
    @DatabaseField
    public int order;

    @DatabaseField
    public String url;

    /**
     * When set, the material opens its url even if it has an attachment.
     */
    @SerializedName("is_link")
    @DatabaseField
    private boolean isLink;

    /** Whether the link is opened with the user's integration token. */
    @SerializedName("use_integration_token")
    @DatabaseField
    public Integer useIntegrationToken;

    /**
     * This is null for materials without a document, and the details screen then hides the
     * download button.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ApiFile attachment;

    @DatabaseField
    public String description;

    @SerializedName("short_description")
    @DatabaseField
    private String shortDescription;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public Image image;

    @SerializedName("custom_settings")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public PdfSettingsBean customSettings;

    /** The server's statistic as it comes; stored apart, merged in by the compound provider. */
    public InfoMaterialStatistic statistic;

    /**
     * This is neither a column nor serialized; a new object has it false.
     */
    public transient boolean isFavorite;

    public boolean isLink() {
        return isLink;
    }

    /** The list text; empty when the material has none. */
    public String getShortDescription() {
        return shortDescription == null ? "" : shortDescription;
    }
}
