/*
 * Holds an artist record and presents it as a display item. The title is the name and the subtitle
 * is a birth and death year range. Alphabetical sorting uses the last-name-first form, and date
 * sorting prefers the end of the active years. Date fields are strings that may hold the literal
 * text "null".
 */
package com.dralemex.wikipaintings.data.objects;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.dralemex.wikipaintings.shared.Chronos;

import java.util.ArrayList;

public class Artist implements DisplayItem, Comparable<Artist> {

    public ArrayList<Artist> RelatedArtists;
    public String ArtistId;
    public String ArtistName;
    public String OriginalName;
    public String LastNameFirst;
    public String DateOfBirth;
    public String DateOfDeath;
    public String ImageUrl;
    public String Biography;
    public String ActiveYears;
    public int ActiveYearsStart;
    public int ActiveYearsEnd;
    public ArrayList<Category> Categories;
    public String WikipediaUrl;


    /**
     * With no birth date the result is empty, and with a birth date but no death date it is the
     * full birth string. With both, the last four characters of each are joined, so "12.05.1840"
     * and "1926" give "1840 - 1926".
     */
    private String getDates() {
        String dob = DateOfBirth,
                dod = DateOfDeath,
                _output = "";
        if (dob.equals("null")) {
            _output = "";
        } else if (dod.equals("null")) {
            _output = dob;
        } else {
            if (dob.length() >= 4) dob = dob.substring(dob.length() - 4);
            _output = dob + " - ";
            if (dod.length() >= 4) dod = dod.substring(dod.length() - 4);
            _output += dod;
        }
        return _output;
    }

    @Override
    public String getTitle() {
        return ArtistName;
    }

    @Override
    public String getSubtitle() {
        return getDates();
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    @Override
    public ImageView.ScaleType getImageScaleType() {
        return ImageView.ScaleType.CENTER_INSIDE;
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public int compareTo(@NonNull Artist artist) {
        // If either artist's LastNameFirst is null, this throws NullPointerException.
        return LastNameFirst.compareTo(artist.LastNameFirst);
    }

    @Override
    public String getAlphaValue() {
        return LastNameFirst;
    }

    /**
     * Picks one sortable number, trying in order the end of the active years, the death date, the
     * start of the active years and the birth date, and returns 0 if none is set. Active years are
     * scaled by 10000, so 1890 becomes 18900000.
     */
    @Override
    public int getDateValue() {
        int _output = 0;
        if (ActiveYearsEnd > 0) {
            _output = ActiveYearsEnd * 10000;
        } else {
            if (!DateOfDeath.isEmpty() && !DateOfDeath.equals("null")) _output = Chronos.extractDate(DateOfDeath);
            else {
                if (ActiveYearsStart > 0) _output = ActiveYearsStart * 10000;
                else {
                    if (!DateOfBirth.isEmpty()) _output = Chronos.extractDate(DateOfBirth);
                }
            }
        }
        return _output;
    }

}
