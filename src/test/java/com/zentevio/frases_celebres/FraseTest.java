/*
 * Tests the quote viewer Frase, opened as the app opens it: open clicks a Categoria row and builds
 * Frase from that intent, keeping its "item" array in quotes. Every test calls open first, since
 * controller, frase and quotes are set there and read by the helpers. The helpers read the shown
 * quote, its 1-based position in editpos and its size in sp, and drive next (tvSig), previous
 * (tvPrev), the position dialog and menu items. ShadowNavigateUp captures the up intent in a
 * static field instead of navigating.
 */
package com.zentevio.frases_celebres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FraseTest {

    /**
     * Kept so a test can recreate the activity and fetch the new instance.
     */
    private ActivityController<Frase> controller;
    private Frase frase;
    private String[] quotes;

    /** Starts the app, taps the row, and starts the Frase that the row asked for. */
    private void open(int row) throws Exception {
        // Row 1 is the first category, row 2 the second, and so on.
        Intent intent = CategoriaTest.clickRow(CategoriaTest.start(), row);
        quotes = intent.getStringArrayExtra("item");
        controller = Robolectric.buildActivity(Frase.class, intent).setup();
        frase = controller.get();
        // Runs work posted to the main looper so the screen is settled before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shown() {
        return ((TextView) frase.findViewById(R.id.tv_frase)).getText().toString();
    }

    /** The quote's text size in sp, as Frase set it. */
    private float shownSize() {
        TextView text = frase.findViewById(R.id.tv_frase);
        // getTextSize is in pixels; dividing by scaledDensity gives sp, e.g. 90 px at a
        // scaledDensity of 2 reads as 45.
        return text.getTextSize() / frase.getResources().getDisplayMetrics().scaledDensity;
    }

    private String position() {
        return ((EditText) frase.findViewById(R.id.editpos)).getText().toString();
    }

    private void assertShows(int index) {
        assertEquals(quotes[index], shown());
        // The position field is one ahead of the array index: index 0 shows "1".
        assertEquals(Integer.toString(index + 1), position());
    }

    private void tap(int id) {
        frase.findViewById(id).performClick();
    }

    private int favIcon() {
        // Identifies the icon by the drawable resource it was created from, read straight from
        // Frase's favItem field.
        return shadowOf(frase.favItem.getIcon()).getCreatedFromResId();
    }

    @Test
    public void showsTheFirstQuoteWithFontAdAndPastelColours() throws Exception {
        open(1);
        assertShows(0);
        TextView text = frase.findViewById(R.id.tv_frase);
        assertEquals("HelveticaNeue.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        assertTrue(frase.findViewById(R.id.adView) instanceof PublisherAdView);
        int[] pastels = {R.color.grisPastel, R.color.rojoPastel, R.color.naranjaPastel,
                R.color.amarilloPastel, R.color.limaPastel, R.color.verdePastel, R.color.verde2Pastel,
                R.color.cyanPastel, R.color.azulPastel, R.color.purpuraPastel, R.color.rosaPastel};
        // Thirty steps through next; each background must be one of the eleven colours, and the
        // fourth and fifth of them must have black text, all others white.
        for (int step = 0; step < 30; step++) {
            int background = ((ColorDrawable) frase.findViewById(R.id.rl_frase).getBackground()).getColor();
            int index = 0;
            // Linear search; index ends equal to pastels.length when the background matches no
            // colour.
            while (index < pastels.length && frase.getColor(pastels[index]) != background)
                index++;
            assertTrue(index < pastels.length);
            assertEquals(index == 3 || index == 4 ? Color.BLACK : Color.WHITE, text.getCurrentTextColor());
            tap(R.id.tvSig);
        }
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() throws Exception {
        open(1);
        // Previous from the first quote wraps to the last, and next from the last wraps back to
        // index 0.
        tap(R.id.tvPrev);
        assertShows(quotes.length - 1);
        tap(R.id.tvSig);
        assertShows(0);
        tap(R.id.tvSig);
        assertShows(1);
        // The second quote at default configuration is 45 sp, unlike the 30 sp the 100-character
        // first quote gets in portrait below, so the size depends on the quote.
        assertEquals(45, shownSize(), 0.01);
    }

    /** Taps the position, types the number, and closes the dialog with the given button or Enter. */
    private Dialog jump(String number, int close) {
        tap(R.id.editpos);
        // Tapping the position field opens the dialog, which is fetched as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.eTPos)).setText(number);
        // Enter is sent as a key press to the input field; any other value is taken as a button id
        // to click.
        if (close == KeyEvent.KEYCODE_ENTER)
            dialog.findViewById(R.id.eTPos).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, close));
        else
            dialog.findViewById(close).performClick();
        // Every way of closing must dismiss the dialog.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void jumpGoesToTheNumberAskedOrTheLast() throws Exception {
        open(1);
        Dialog dialog = jump("2", R.id.bAceptar);
        assertEquals("Número de frase", shadowOf(dialog).getTitle());
        // The prompt names the valid range, e.g. "(1 ~ 20)" for a twenty-quote array.
        assertEquals(frase.getString(R.string.enunpos) + " (1 ~ " + quotes.length + ")",
                ((TextView) dialog.findViewById(R.id.tVPosEnun)).getText().toString());
        assertShows(1);
        jump("1", KeyEvent.KEYCODE_ENTER);
        assertShows(0);
        // 12345678901 is larger than Integer.MAX_VALUE (2147483647); from index 0 it still lands
        // on the last quote, by Enter here and by the button at 235.
        jump("12345678901", KeyEvent.KEYCODE_ENTER);
        assertShows(quotes.length - 1);
        jump("1", R.id.bAceptar);
        jump("12345678901", R.id.bAceptar);
        assertShows(quotes.length - 1);
        // From the last quote, 99, empty input and Cancel each leave the last quote shown.
        jump("99", R.id.bAceptar);
        assertShows(quotes.length - 1);
        jump("", R.id.bAceptar);
        assertShows(quotes.length - 1);
        jump("1", R.id.bCancelar);
        assertShows(quotes.length - 1);
    }

    @Test
    public void favoriteIsStoredAndRemovedAndItsStarFollows() throws Exception {
        open(1);
        // Stores the second quote directly while the first is shown, so the first stays unstarred
        // and the later step to the second finds it starred.
        CategoriaTest.storeFavorites(frase, quotes[1]);
        assertEquals(R.drawable.ic_action_star, favIcon());
        // The first selection stores the shown quote under itself and fills the star; the second
        // removes the key and empties it.
        frase.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, frase.favItem);
        assertEquals(R.drawable.ic_action_starred, favIcon());
        assertEquals(quotes[0], frase.getSharedPreferences(Categoria.FAVORITES, Context.MODE_PRIVATE)
                .getString(quotes[0], null));
        frase.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, frase.favItem);
        assertEquals(R.drawable.ic_action_star, favIcon());
        assertFalse(frase.getSharedPreferences(Categoria.FAVORITES, Context.MODE_PRIVATE).contains(quotes[0]));

        // The star is refreshed on each move: the stored second quote is starred, and the next one
        // is not.
        tap(R.id.tvSig);
        assertEquals(R.drawable.ic_action_starred, favIcon());
        tap(R.id.tvSig);
        assertEquals(R.drawable.ic_action_star, favIcon());
    }

    @Test
    public void copyPutsTheQuoteOnTheClipboard() throws Exception {
        open(2);
        // Moves to index 1 first, so the copied text shows the shown quote is used rather than the
        // first.
        tap(R.id.tvSig);
        shadowOf(frase).clickMenuItem(R.id.item_1);
        ClipboardManager clipboard = (ClipboardManager) frase.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(quotes[1], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("La frase se ha copiado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensAChooserForThePlainTextQuote() throws Exception {
        open(3);
        shadowOf(frase).clickMenuItem(R.id.item_2);
        Intent chooser = shadowOf(frase).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Selecciona app para compartir", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real ACTION_SEND intent, which carries the quote as plain text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(quotes[0], send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Records Activity.navigateUpTo, which the host carries out on a device. robolectric.properties
     * installs it for every test, as a shadow of Activity given to some tests only meets the
     * ShadowActivity that earlier tests cached.
     */
    @Implements(Activity.class)
    public static class ShadowNavigateUp extends ShadowActivity {
        /**
         * Static, so it outlives the activity that set it; tests must clear it before relying on a
         * new value.
         */
        static Intent upIntent;

        @Implementation
        protected boolean navigateUpTo(Intent intent) {
            upIntent = intent;
            // Returns true without navigating, so frase stays alive for the rest of the test.
            return true;
        }
    }

    @Test
    public void backAndUpGoToAFreshCategoriaWhoseBackCloses() throws Exception {
        open(1);
        // Favouriting one quote first lets the new Categoria prove it re-read storage by showing
        // "(1)".
        frase.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, frase.favItem);
        frase.onBackPressed();
        Intent up = ShadowNavigateUp.upIntent;
        assertEquals(Categoria.class.getName(), up.getComponent().getClassName());
        // Built from the recorded up intent, as the host would start it.
        Categoria categoria = Robolectric.buildActivity(Categoria.class, up).setup().get();
        assertTrue(CategoriaTest.rows(categoria).getItem(0).toString().endsWith(" (1)"));
        categoria.onBackPressed();
        // Back on this Categoria finishes it rather than returning to Frase.
        assertTrue(categoria.isFinishing());

        ShadowNavigateUp.upIntent = null;
        // The home button shows as up, and selecting android.R.id.home takes the same route up.
        assertTrue((frase.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(frase).clickMenuItem(android.R.id.home);
        assertEquals(Categoria.class.getName(), ShadowNavigateUp.upIntent.getComponent().getClassName());
    }

    @Test
    public void recreatingKeepsTheShownQuote() throws Exception {
        open(1);
        tap(R.id.tvSig);
        // recreate destroys and re-creates Frase, so the shown index must come back from saved
        // state; controller.get returns the new instance.
        controller.recreate();
        frase = controller.get();
        assertShows(1);
    }

    @Test
    public void textSizeFollowsTheDeviceAndQuoteLength() throws Exception {
        String[] qualifiers = {"port", "land", "sw600dp-port", "sw600dp-land"};
        // Expected sp per configuration, paired by index with the qualifiers above.
        float[] sizes = {30, 24, 55, 45};
        for (int i = 0; i < qualifiers.length; i++) {
            // Set before open, so both activities of this round are built under the new
            // qualifiers.
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            open(1);
            // Fixes the first quote at exactly 100 characters, so each size checked belongs to
            // that length.
            assertEquals(100, quotes[0].length());
            assertEquals(qualifiers[i], sizes[i], shownSize(), 0.01);
        }
    }
}
