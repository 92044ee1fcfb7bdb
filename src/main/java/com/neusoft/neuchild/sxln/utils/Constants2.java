package com.neusoft.neuchild.sxln.utils;

public class Constants2 {
    /**
     * Joins the fields of a page-read record. String.split reads it as a regular expression, so
     * it holds no metacharacters.
     */
    public static final String SEPARATOR = "#@#";

    /** Trial-reading address handed to the reader; null while none is set. */
    public static String probationUrl = null;
}
