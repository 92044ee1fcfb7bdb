/*
 * Chapter records one spine entry of an opened book together with its page count, where -1 means
 * the pages have not been measured yet. The nested ChapterPosition is a mutable cursor made of a
 * chapter index and a page index. It steps forward and back across chapter boundaries, reading the
 * chapter list and page counts from the EpubKernel singleton. A book must therefore be open before
 * a position moves, and forward steps stay blocked until setPageCount has given the current
 * chapter a positive count.
 */
package com.neusoft.neuchild.sxln.epubreader.engine;

import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.List;

public class Chapter {
    private String name;
    private String href;
    private String spinePath;
    /**
     * -1 marks an unmeasured chapter. getPrePosition treats -1 differently from 0, so a count of 0
     * is not the same as unknown.
     */
    private int pageCount = -1;
    
    /**
     * The first argument is stored as spinePath. EpubKernel passes the chapter's full file URL
     * here, the spine idref as name and the manifest href as href.
     */
    public Chapter(String id, String name, String href) {
        this.spinePath = id;
        this.name = name;
        this.href = href;
    }
    
    public String getName() {
        return name;
    }
    
    public String getSpinePath() {
        return spinePath;
    }

    public String getHref() {
        return href;
    }
    
    /**
     * 清空页数
     */
    public void resetPageData() {
        // Back at -1, getNextPosition returns null for this chapter and getPrePosition flags
        // isSuccess false until a new count is set.
        pageCount = -1;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int count) {
        this.pageCount = count;
    }
    
    public static class ChapterPosition {
        public int chapterIndex = 0;
        public int pageIndex = 0;
        
        /**
         * Only getPrePosition sets this to false, when the previous chapter's count is -1;
         * pageIndex 0 is then a placeholder rather than that chapter's real last page.
         */
        public boolean isSuccess = true;
        
        public ChapterPosition() {
            
        }
        
        public ChapterPosition(int ci, int pi) {
            chapterIndex = ci;
            pageIndex = pi;
        }
        
        public boolean isFirstPage() {
            // Only position (0, 0) counts as the first page of the book.
            if(chapterIndex==0 && pageIndex==0){
                return true;
            }
            return false;
        }
        
        public boolean isLastPage() {
            int size = EpubKernel.getInstance().getTotalChapter();
            // getNextPosition also returns null when the chapter's page count is not positive, so
            // an unmeasured final chapter is reported as being on its last page.
            if(chapterIndex>=size-1 && getNextPosition()==null){
                return true;
            }
            return false;
        }
        
        public boolean goPre() {
            boolean result = false;
            // Only the two indexes are copied from the computed position, so its isSuccess flag is
            // not carried over to this object.
            ChapterPosition position = getPrePosition();
            if(position!=null){
                LogUtils.debug("isdore","goPre ch:" + chapterIndex + " page:" + pageIndex + " ----> ch:" + position.chapterIndex + " page:" + position.pageIndex);
                chapterIndex = position.chapterIndex;
                pageIndex = position.pageIndex;
                result = true;
            }
            return result;
        }
        
        public boolean goNext() {
            boolean result = false;
            // When no next position exists, the cursor stays where it is and false is returned.
            ChapterPosition position = getNextPosition();
            if(position!=null){
                LogUtils.debug("isdore","goNext ch:" + chapterIndex + " page:" + pageIndex + " ----> ch:" + position.chapterIndex + " page:" + position.pageIndex);
                chapterIndex = position.chapterIndex;
                pageIndex = position.pageIndex;
                result = true;
            }
            return result;
        }
        
        public ChapterPosition getNextPosition() {
            ChapterPosition result = null;
            List<Chapter> chapterList = EpubKernel.getInstance().getChapterList();
            // An out-of-range chapter index, including an empty chapter list, yields null.
            if(chapterIndex<0 || chapterIndex>=chapterList.size()){
                return result;
            }
            result = new ChapterPosition();
            int count = chapterList.get(chapterIndex).getPageCount();
            // Unmeasured (-1) or empty (0) chapters give null, so moving forward waits for the
            // page count.
            if(count<=0){
                result = null;
                return result;
            }
            // count becomes the last page index. With 5 pages that index is 4: pageIndex 3 moves
            // to (same chapter, 4), while pageIndex 4 moves to (next chapter, 0), or to null in
            // the last chapter.
            --count;
            if(pageIndex<count){
                result.chapterIndex = chapterIndex;
                result.pageIndex = pageIndex + 1;
            } else{
                //跳到下一章
                if(chapterIndex < chapterList.size()-1){
                    result.chapterIndex = chapterIndex + 1;
                    result.pageIndex = 0;
                } else{
                    result = null;
                }
            }
            return result;
        }
        
        public ChapterPosition getPrePosition() {
            ChapterPosition result = null;
            List<Chapter> chapterList = EpubKernel.getInstance().getChapterList();
            if (chapterIndex < 0 || chapterIndex >= chapterList.size()) {
                return result;
            }
            result = new ChapterPosition();
            // Stepping back from page 0 lands on the previous chapter's last page; a previous
            // chapter with 7 pages gives pageIndex 6.
            if (pageIndex == 0) {
                // 跳到上一章节最后一页
                if (chapterIndex > 0) {
                    result.chapterIndex = chapterIndex - 1;
                    result.pageIndex = 0;
                    int pageCount = chapterList.get(result.chapterIndex).getPageCount();
                    if (pageCount <= 0) {
                        // With count -1 the last page is unknown, so isSuccess is false. With
                        // count 0 page 0 is accepted as a real result.
                        if (pageCount == -1) {
                            result.isSuccess = false;
                        } else{
                            result.isSuccess = true;
                        }
                        result.pageIndex = 0;
                    } else {
                        result.pageIndex = pageCount - 1;
                    }
                } else {
                    result = null;
                }
            } else {
                // Inside a chapter the cursor simply steps back one page, for example page 3 goes
                // to page 2.
                result.chapterIndex = chapterIndex;
                result.pageIndex = pageIndex - 1;
            }
            return result;
        }
    }
}
