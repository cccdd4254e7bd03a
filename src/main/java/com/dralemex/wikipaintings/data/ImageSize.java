/*
 * Maps each size variant to the "!Name.jpg" suffix that selects it in an image URL, and converts
 * between URLs and variants. parse reads the suffix back into a variant, stripImageSize removes
 * it, and setImageSize swaps it for another. The order and pixel bounds are defined only for
 * Large, HalfHD and HD; other variants give 0.
 */
package com.dralemex.wikipaintings.data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Indicates the sizes for an image
 */
public enum ImageSize {
	none,
	Blog,
	Large,
	PortraitSmall,
	Portrait,
	HalfHD,
	HD;
	
	@Override
    public String toString(){
		String result;
		
        switch(this){
        case Blog:
            result = "!Blog.jpg";
            break;
        case Large:
            result = "!Large.jpg";
            break;
        case PortraitSmall:
            result = "!PortraitSmall.jpg";
            break;
        case Portrait:
            result = "!Portrait.jpg";
            break;
        case HalfHD:
            result = "!HalfHD.jpg";
            break;
        case HD:
            result = "!HD.jpg";
            break;
            
        default:
        	result = "";
        }
        
        return result;
    }
	
	/**
	 * Ranks Large 3, HalfHD 4, HD 5; every other variant ranks 0.
	 */
	public int getOrder() {
		int result;

		switch (this) {
		case Large:
			result = 3;
			break;
		case HalfHD:
			result = 4;
			break;
		case HD:
			result = 5;
			break;
		default:
			result = 0;
		}
		
		return result;
	}
	
	public double getWidth() {
		double result;
		
		switch (this) {
		case Large:
			result = 750.0;
			break;
		case HalfHD:
			result = 1366.0;
			break;
		case HD:
			result = 1920.0;
			break;
		default:
			result = 0.0;
		}
		
		return result;
	}
	
	public double getHeight() {
		double result;
		
		switch (this) {
		case Large:
			result = 600.0;
			break;
		case HalfHD:
			result = 800.0; 
			break;
		case HD:
			result = 1200.0;
			break;
		default:
			result = 0.0;
		}
		
		return result;
	}
	
	/**
	 * Captures the last "!word.jpg" at the end of the string, where word is letters, digits or
	 * underscores.
	 */
	private static Pattern _pattern = Pattern.compile(".*(!\\w+\\.jpg)$");
	
	/**
	 * ".../a.jpg!HD.jpg" gives HD. An unknown suffix such as "!Square.jpg", or no suffix at all,
	 * gives none.
	 */
	public static ImageSize parse(String urlString) {
		ImageSize result;
		
		Matcher _matcher = _pattern.matcher(urlString);
		if (_matcher.matches()) {
			String _sizeStr = _matcher.group(1);
			switch (_sizeStr) {
			case "!Large.jpg":
				result = Large;
				break;
			case "!Portrait.jpg":
				result = Portrait;
				break;
			case "!Blog.jpg":
				result = Blog;
				break;
			case "!PortraitSmall.jpg":
				result = PortraitSmall;
				break;
			case "!HalfHD.jpg":
				result = HalfHD;
				break;
			case "!HD.jpg":
				result = HD;
				break;

			default:
				result = ImageSize.none;
			}
		} else {
			result = ImageSize.none;
		}
		
		return result;
	}
	
	public static String stripImageSize(String input) {
		// Removes only a trailing suffix: "x.jpg!Large.jpg" becomes "x.jpg".
		return input.replaceAll("!\\w+\\.jpg$", "");
	}

	public static String setImageSize(String input, ImageSize size) {
		ImageSize _initialSize = parse(input);
		// Only URLs whose suffix is a known size are rewritten: "x.jpg!Large.jpg" with HD becomes
		// "x.jpg!HD.jpg", while "x.jpg!Square.jpg" is returned unchanged.
		if (_initialSize != none) {
			String _underlyingImageUrl = stripImageSize(input);
			String _sizeSuffix = size.toString();
			return _underlyingImageUrl + _sizeSuffix;
		} else {
			return input;
		}
	}

}
