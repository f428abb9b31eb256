/*
 * Loads the quotes of one category from the raw JSON resource, which holds a single array of
 * objects with category, id, text, image and caption keys. Every call reopens and reparses the
 * whole file, so nothing is cached between calls.
 */
package com.ixsabex.motivationalcoach.util;

import android.content.Context;

import com.ixsabex.motivationalcoach.R;
import com.ixsabex.motivationalcoach.model.Quote;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class QuoteRepository {
    private Context context;

    public QuoteRepository(Context context) {
        this.context = context;
    }

    // The quotes of one category, in the order of res/raw/quotes.json, which lists them by id
    public List<Quote> getQuotes(int categoryId) {
        List<Quote> quotes = new ArrayList<>();
        try (InputStream in = context.getResources().openRawResource(R.raw.quotes)) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // stream as one string.
            JSONArray all = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < all.length(); i++) {
                JSONObject item = all.getJSONObject(i);
                // Objects of other categories are skipped, so a category with no quotes gives an
                // empty list rather than an error.
                if (item.getInt("category") != categoryId)
                    continue;
                Quote quote = new Quote();
                quote.id = item.getInt("id");
                quote.text = item.getString("text");
                quote.imageName = item.getString("image");
                quote.caption = item.getString("caption");
                quotes.add(quote);
            }
        } catch (IOException | JSONException ex) {
            // Any read failure or missing or mistyped key becomes an unchecked exception, so
            // callers neither declare nor catch a checked one.
            throw new IllegalStateException("Cannot read the quotes", ex);
        }
        return quotes;
    }
}
