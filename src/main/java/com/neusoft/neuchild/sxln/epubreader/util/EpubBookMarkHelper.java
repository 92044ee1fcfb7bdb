/*
 * Holds a list of bookmarks, each a chapter number with a float position inside that chapter.
 */
package com.neusoft.neuchild.sxln.epubreader.util;

import java.util.ArrayList;
import java.util.List;

public class EpubBookMarkHelper {

    public static class BookMark {

        private int chapter;

        private float percentInChapter;

    }
    private List<BookMark> bookMarks = new ArrayList<>();
}
