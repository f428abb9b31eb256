/*
 * Checks the JSON file through QuoteRepository: each category's ids run from 1 in list order as
 * the pager expects, no quote text appears in two categories, an unknown category gives an empty
 * list, and every image name resolves to a drawable. Categories 1 and 2 are the ones checked.
 */
package com.ixsabex.motivationalcoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixsabex.motivationalcoach.model.Quote;
import com.ixsabex.motivationalcoach.util.QuoteRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuoteRepositoryTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh repository.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final QuoteRepository repo = new QuoteRepository(context);

    @Test
    public void givesOnlyThatCategoryWithIdsRunningFromOneInListOrder() {
        Set<String> texts = new HashSet<>();
        for (int category = 1; category <= 2; category++) {
            List<Quote> quotes = repo.getQuotes(category);
            // At least three quotes each, enough for the paging test's wrap-around.
            assertTrue(quotes.size() >= 3);
            for (int i = 0; i < quotes.size(); i++) {
                // The pager uses id - 1 as the list index, so the id at position i must be i + 1.
                assertEquals(i + 1, quotes.get(i).id);
                // The set spans both categories, so a text listed under both fails on its second
                // add.
                assertTrue("quote in two categories", texts.add(quotes.get(i).text));
            }
        }
        assertTrue(repo.getQuotes(99).isEmpty());
    }

    @Test
    public void eachQuoteImageIsFoundByItsName() {
        for (int category = 1; category <= 2; category++)
            for (Quote quote : repo.getQuotes(category))
                assertNotEquals(quote.imageName, 0, context.getResources()
                        .getIdentifier(quote.imageName, "drawable", context.getPackageName()));
    }
}
