/*
 * Kinds of category, each mapped to a fixed integer code and a string resource id for its label.
 * getInt and getType convert between constant and code in both directions. The codes are not
 * consecutive: 5, 6, 8, 9 and 12 to 97 have no type.
 */
package com.dralemex.wikipaintings.data.objects;

import com.dralemex.wikipaintings.R;

public enum CategoryType {
    ArtMovement,
    Style,
    Genre,
    Technique,
    PaintingSchoolOrGroup,
    Nation,
    Field,
    Surname,
    Century;

    /**
     * Every constant has a case, so the 0 default is never returned for the current values. A
     * constant added without a case would return 0, which getType maps to ArtMovement.
     */
    public int getInt() {
        int _output = 0;
        switch (this) {
            case ArtMovement:
                _output = 1;
                break;
            case Style:
                _output = 2;
                break;
            case Genre:
                _output = 3;
                break;
            case Technique:
                _output = 4;
                break;
            case PaintingSchoolOrGroup:
                _output = 7;
                break;
            case Nation:
                _output = 10;
                break;
            case Field:
                _output = 11;
                break;
            case Surname:
                _output = 98;
                break;
            case Century:
                // This is the last case, so no break is needed before the switch ends.
                _output = 99;
        }
        return _output;
    }

    /**
     * Each constant maps to its label resource. A constant added without a case would return 0.
     */
    public int getStringId() {
        int _output = 0;
        switch (this) {
            case ArtMovement:
                _output = R.string.category_art_movement;
                break;
            case Style:
                _output = R.string.category_style;
                break;
            case Genre:
                _output = R.string.category_genre;
                break;
            case Technique:
                _output = R.string.category_technique;
                break;
            case PaintingSchoolOrGroup:
                _output = R.string.category_painting_school;
                break;
            case Nation:
                _output = R.string.category_nation;
                break;
            case Field:
                _output = R.string.category_field;
                break;
            case Surname:
                _output = R.string.category_surname;
                break;
            case Century:
                _output = R.string.category_century;
        }
        return _output;
    }

    /**
     * This is the inverse of getInt, so getType(x.getInt()) returns x for every constant. Any code
     * without a case, such as 0 or 5, falls back to ArtMovement instead of failing, so unknown
     * codes are silently treated as art movements.
     */
    public static CategoryType getType(int id) {
        CategoryType categoryType = ArtMovement;
        switch (id) {
            case 1:
                categoryType = CategoryType.ArtMovement;
                break;
            case 2:
                categoryType = CategoryType.Style;
                break;
            case 3:
                categoryType = CategoryType.Genre;
                break;
            case 4:
                categoryType = CategoryType.Technique;
                break;
            case 7:
                categoryType = CategoryType.PaintingSchoolOrGroup;
                break;
            case 10:
                categoryType = CategoryType.Nation;
                break;
            case 11:
                categoryType = CategoryType.Field;
                break;
            case 98:
                categoryType = CategoryType.Surname;
                break;
            case 99:
                categoryType = CategoryType.Century;
                break;
        }
        return categoryType;
    }
}
