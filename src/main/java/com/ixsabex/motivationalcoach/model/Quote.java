/*
 * Plain data holder for one quote, filled from the JSON file by QuoteRepository and read by the
 * quote pages.
 */
package com.ixsabex.motivationalcoach.model;

public class Quote {
    // Within a category ids run 1..n in list order: the pager uses id - 1 as the list index.
    public int id;
    // "~" opens a coloured span, "^" closes it, and "\n" is a line break.
    public String text;
    // Name of the drawable shown with the quote
    public String imageName;
    public String caption;
}
