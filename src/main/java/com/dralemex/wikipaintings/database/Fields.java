/*
 * Holds the column names used in SQL and ContentValues, fixed column lists for selects, and a
 * helper that joins a column list into a select clause. Code that reads cursors by position
 * depends on the order of these arrays, so reordering an array changes which value lands in which
 * field.
 */
package com.dralemex.wikipaintings.database;

public class Fields {
    public static final String
            Id                      = "Id"
    ,	Title                   = "Title"
    ,	Period                  = "Period"
    ,	GroupId                 = "GroupId"
    ,	ArtistId                = "ArtistId"
    ,	ArtistName              = "ArtistName"
    ,	CompletionYear          = "CompletionYear"
    ,	Genre                   = "Genre"
    ,	Series                  = "Series"
    ,	Style                   = "Style"
    ,	ImageUrl                = "ImageUrl"
    ,	DateOfBirth             = "DateOfBirth"
    ,	DateOfDeath             = "DateOfDeath"
    ,	ActiveYearsStart        = "ActiveYearsStart"
    ,	ActiveYearsEnd          = "ActiveYearsEnd"
    ,	WikipediaUrl            = "WikipediaUrl"
    ,	Biography               = "Biography"
    ,	CategoryId              = "CategoryId"
    ,	PaintingId              = "PaintingId"
    ,	PaintingId2             = "PaintingId2"
    ,	RelatedArtistId         = "RelatedArtistId"
    ,	LastNameFirst           = "LastNameFirst"
    ,	OriginalName            = "OriginalName"
    ,	Description             = "Description"
    ,	Media                   = "Media"
    ,	Location                = "Location"
    ,	CollectionId            = "CollectionId"
    ,	Galleries               = "Galleries"
    ,	ArtistCount             = "ArtistCount"
    ,	RandomDate              = "RandomDate"
    ,	AddedDate               = "AddedDate";

    /**
     * ArtistFieldsShort repeats the first eight of these names in the same order, so the first
     * eight columns line up with either list.
     */
    public static final String[] ArtistFields = new String[] {
            ArtistId,
            ArtistName,
            LastNameFirst,
            ImageUrl,
            DateOfBirth,
            DateOfDeath,
            ActiveYearsStart,
            ActiveYearsEnd,
            OriginalName,
            WikipediaUrl,
            Biography
    };

    public static final String[] ArtistFieldsShort = new String[] {
            ArtistId,
            ArtistName,
            LastNameFirst,
            ImageUrl,
            DateOfBirth,
            DateOfDeath,
            ActiveYearsStart,
            ActiveYearsEnd
    };

    public static final String[] CategoriesFields = new String[] {
            CategoryId,
            Title,
            GroupId
    };

    /**
     * CollectionDatabase.getCollectionPaintings reads these columns by index in this order.
     */
    public static final String[] PaintingFieldsShort = new String[] {
            Id,
            Title,
            ArtistId,
            ArtistName,
            CompletionYear,
            ImageUrl
    };

    /**
     * Joins the names with no alias prefix.
     */
    public static String concat(String[] array) {
        return concat(array, null);
    }
    /**
     * Adds a comma before every name but the first, and prefixes each with alias and a dot when
     * alias is non-null. {Id, Title} with alias P gives "P.Id,P.Title"; an empty array gives an
     * empty string.
     */
    public static String concat(String[] array, String alias) {
        StringBuilder sb = new StringBuilder();
        int counter = 0;

        for (String f : array) {
            if (counter++ > 0) {
                sb.append(",");
            }

            if (alias != null) {
                sb.append(alias).append(".");
            }

            sb.append(f);
        }

        return sb.toString();
    }
}
