/*
 * Tests the launch screen, a list of 11 rows: row 0 opens the stored favourites and shows their
 * count, rows 1 to 9 open Frase with one quote array each, and row 10 opens a web page. The static
 * helpers are shared with FraseTest, which opens Frase by clicking a row here. Favourites live in
 * the SharedPreferences file named by Categoria.FAVORITES, and the count is only read when a
 * Categoria is created.
 */
package com.zentevio.frases_celebres;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoriaTest {

    /**
     * Casts whatever the manifest's launcher activity is, so this throws ClassCastException unless
     * that activity is Categoria.
     */
    static Categoria start() throws Exception {
        return (Categoria) LaunchApp.launch().get();
    }

    static ListAdapter rows(Activity categoria) {
        return ((ListView) categoria.findViewById(R.id.miLista)).getAdapter();
    }

    /** Taps a row of the menu and returns the intent that it started, or null. */
    static Intent clickRow(Activity categoria, int row) {
        ListView list = categoria.findViewById(R.id.miLista);
        // Passes the row as both position and id, with no child view.
        list.performItemClick(null, row, row);
        // getNextStartedActivity hands back the queued intent and removes it, so a row that only
        // shows a toast gives null.
        return shadowOf(categoria).getNextStartedActivity();
    }

    static void storeFavorites(Activity activity, String... quotes) {
        // Each quote is its own key and value, so storing the same quote twice counts once; commit
        // writes before returning, so the next start sees it.
        for (String quote : quotes)
            activity.getSharedPreferences(Categoria.FAVORITES, Context.MODE_PRIVATE).edit()
                    .putString(quote, quote).commit();
    }

    @Test
    public void menuShowsCategoriesWithTheFavoriteCount() throws Exception {
        Categoria categoria = start();
        assertNotNull(categoria.getSupportActionBar());
        String[] labels = categoria.getResources().getStringArray(R.array.categoria);
        ListAdapter rows = rows(categoria);
        assertEquals(11, rows.getCount());
        assertEquals(labels[0] + " (0)", rows.getItem(0));
        // Only the favourites row carries a count; the last row is its bare label.
        assertEquals(labels[10], rows.getItem(10));

        storeFavorites(categoria, "a", "b");
        // A fresh Categoria is needed because the count is read at creation: two stored quotes
        // make row 0 read "(2)".
        rows = rows(start());
        assertEquals(labels[0] + " (2)", rows.getItem(0));
    }

    @Test
    public void rowsOneToNineOpenTheirArraysInOrder() throws Exception {
        Categoria categoria = start();
        // Array i belongs to row i + 1, since row 0 is the favourites row.
        int[] arrays = {R.array.cero, R.array.uno, R.array.dos, R.array.tres, R.array.cuatro,
                R.array.cinco, R.array.seis, R.array.siete, R.array.ocho};
        for (int i = 0; i < arrays.length; i++) {
            Intent intent = clickRow(categoria, i + 1);
            assertEquals(Frase.class.getName(), intent.getComponent().getClassName());
            String[] quotes = categoria.getResources().getStringArray(arrays[i]);
            // At least two quotes, so FraseTest can step forward and back between different
            // quotes.
            assertTrue(quotes.length >= 2);
            assertArrayEquals(quotes, intent.getStringArrayExtra("item"));
        }
    }

    @Test
    public void favoritesRowToastsWhenEmptyAndOpensTheStoredOnes() throws Exception {
        Categoria categoria = start();
        assertNull(clickRow(categoria, 0));
        assertEquals("Aquí se guardarán tus frases favoritas", ShadowToast.getTextOfLatestToast());

        storeFavorites(categoria, "Una frase", "Otra frase");
        String[] favorites = clickRow(categoria, 0).getStringArrayExtra("item");
        // Sorted first, so the check does not depend on the order the stored favourites come back
        // in.
        Arrays.sort(favorites);
        assertArrayEquals(new String[] {"Otra frase", "Una frase"}, favorites);
    }

    @Test
    public void otherAppsRowOpensTheStorePage() throws Exception {
        Intent intent = clickRow(start(), 10);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper",
                intent.getDataString());
    }
}
