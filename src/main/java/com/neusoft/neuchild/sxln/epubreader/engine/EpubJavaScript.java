/*
 * Builds the CSS string for the reader page. The body is laid out as columns of width w, with
 * padding, font size, line height, text color and an optional asset background taken from the
 * arguments and from EpubReaderSetting. Appended to it are .font0 to .font4 classes built from the
 * first five background styles. Those classes are generated on the first call and held in static
 * fields, so every later call reuses that first result.
 */
package com.neusoft.neuchild.sxln.epubreader.engine;

import com.neusoft.neuchild.sxln.utils.AppUtils;

/**
 *
 * @desc epub阅读器页面css代码
 */
public class EpubJavaScript {
	private static StringBuffer fontsJsString;
	private static String[] fontsJsArr;
	
	/**
	 * @desc 获取当前页面css
	 * @param w 显示区域宽度
	 * @param h 显示区域高度
	 * @param fontSize 字体大小
	 * @param fontColor 字体颜色
	 * @param backgroundPic 页面背景
	 */
	public static String getWebCss(int w, int h, int fontSize, String fontColor, String backgroundPic){
	    // The font classes are built only once. At least five BackgroundStyle entries must exist,
	    // or get(i) throws.
	    if(fontsJsArr==null){
        	fontsJsArr = new String[5];
        	fontsJsString = new StringBuffer("");
        	for(int i=0; i<fontsJsArr.length; i++){
        	    EpubReaderSetting.BackgroundStyle bs = EpubReaderSetting.getInstance().getBackgroundStyleArray().get(i);
        		// Class i takes the color of style i. Style type 1 adds that style's asset image
        		// stretched to fill, and every other type sets no image.
        		fontsJsArr[i] = " .font"+(i+0)+"{" + " color: "+bs.fontColor+"; ";
        		if(bs.type==1){
        		    fontsJsArr[i] += "background-image:url('file:///android_asset/"+bs.backgroundPic+"');  background-size: 100% 100%; ";
        		} else{
        		    fontsJsArr[i] += "background-image:none; ";
        		}
        		fontsJsArr[i] += " }";
        		fontsJsString.append(fontsJsArr[i]);
        	}		
    	}
	    float topPadding = EpubReaderSetting.getInstance().getHeaderPading();
	    float bottomPadding = EpubReaderSetting.getInstance().getFooterPading();
	    float leftPadding = EpubReaderSetting.getInstance().getLeftPading();
	    int lintHeight = EpubReaderSetting.getInstance().getLintHeight();
	    
	    // Tablets add 50 to the line-height percent, so a setting of 150 becomes 200%.
	    if(AppUtils.isTablet()){
	        lintHeight += 50;
	    }
		// The html height is h minus the top and bottom padding; h = 800 with paddings of 40 and
		// 30 gives 730px. A column width of w with no gap makes the text flow sideways in
		// page-wide columns.
		String css = 
		    " html {" + 
			" width : "+w + "px; height: " + (h-topPadding-bottomPadding) +"px;" + 
		    "}" +     
			" body {" + 
			" margin: 0px; padding: "+topPadding+"px 0px "+bottomPadding+"px 0px;" + 
			" width : 100%;" + 
			" height: 100%; " +
            " -webkit-column-gap: 0px; " + 
			" -webkit-column-width: "+w +"px;" + 
			" font-size: "+ fontSize +"px;" + 
			" line-height: "+ lintHeight +"%;";
		// A null backgroundPic leaves the body rule without a background image.
		if(backgroundPic!=null){
		    css += "background-image:url('file:///android_asset/"+backgroundPic+"');  background-size: 100% 100%; ";
		}
		css += " color: "+fontColor+"; "; 
		css += "}";
		
		// leftPadding is used as both the left and right margin of headings and paragraphs.
		css += " h1, h2, h3, h4, h5, h6, p { margin: 1em "+leftPadding+"px 1em "+leftPadding+"px;}";
                
        css += " p { text-indent: 2em;}";

		css += " img { display: block; margin-left: auto; " +
				"margin-right: auto; " + 
				"height : auto !important; " +
				"max-height: 80% !important; " +
				"max-width: 80% !important;" + 
				"}";

		// The cached font classes come after the body rules, so they can override them.
		return css += fontsJsString;
	}
}
