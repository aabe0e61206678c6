/*
 * Shows one quote at a time from the string array passed under "item", on a random pastel
 * background. The user can step through the quotes, jump to a number, copy, share, or mark a quote
 * as a favorite. The index pos is the shared state: every navigation path changes it, then
 * updateLayout redraws the text, counter, size, colors and star icon from it. Favorites live in
 * the same preferences file that Categoria counts, keyed by quote text. pos survives recreation
 * through the saved instance state.
 */
package com.zentevio.frases_celebres;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;

public class Frase extends AppCompatActivity {

    RelativeLayout fraseLayout;
    TextView fraseTextView;
    /**
     * Must hold at least one entry, because onCreate shows frases[0] straight away.
     */
    private String [] frases;
    EditText etPos;
    OrientationEventListener orientation;
    /**
     * Zero-based index into frases; the counter field shows pos+1.
     */
    private int pos=0;
    private int height;
    private boolean tecladoAbierto=false;
    PublisherAdView adView;

    /**
     * Star menu item, assigned only in onCreateOptionsMenu; updateFavMenuItem needs it to be
     * non-null.
     */
    MenuItem favItem;

    public boolean controlEvento = false;
    public float x1 = 0, x2 = 0;
    float tam=15;
    /**
     * The activity itself, kept so anonymous listeners and ContextCompat calls can use it as a
     * Context.
     */
    final Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.frases);



        fraseLayout = findViewById(R.id.rl_frase);
        fraseTextView = findViewById(R.id.tv_frase);
        etPos = findViewById(R.id.editpos);

        adView = findViewById(R.id.adView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);


        // Array sent by Categoria.obtenerItem.
        frases = getIntent().getStringArrayExtra("item");
        fraseLayout.setBackgroundColor(getRandomColor());

        Typeface font  = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");

        fraseTextView.setMovementMethod(new ScrollingMovementMethod());
        // The first quote is drawn here even when state is being restored; the restore block below
        // then redraws at the saved index.
        fraseTextView.setText(frases[pos]);
        fraseTextView.setTypeface(font);
        fraseTextView.setTextSize(getTextSize());
        // The counter is one-based, so pos 0 shows as 1.
        etPos.setText(Integer.toString(pos + 1));
        fraseTextView.scrollTo(0, 0);

        orientation = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int i) {
                Log.i("Orientación: ", String.valueOf(i));
            }
        };

        if (savedInstanceState != null)
        {
            // Reads the index written by onSaveInstanceState and redraws, which also picks a new
            // background color.
            pos = savedInstanceState.getInt("posActual");
            rescueLayout();
        }

        TextView tvSig = findViewById(R.id.tvSig);
        tvSig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Steps forward with wrap-around, then redraws with a new color and star icon.
                obtenerFraseConsecutiva(1);
                updateLayout();
            }
        });

        TextView tvPrev = findViewById(R.id.tvPrev);
        tvPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Steps back, wrapping from the first quote to the last.
                obtenerFraseConsecutiva(-1);
                updateLayout();
            }
        });

        etPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap of the counter, so earlier input is not kept.
                final Dialog dPosicion = new Dialog(context);
                dPosicion.setContentView(R.layout.numerofrase);
                dPosicion.setTitle("Número de frase");

                TextView tvenun = dPosicion.findViewById(R.id.tVPosEnun);
                // The prompt shows the valid range, for example 1 ~ 25 for 25 quotes.
                tvenun.setText(getText(R.string.enunpos)+" (1 ~ "+frases.length+")");

                final EditText detPos = dPosicion.findViewById(R.id.eTPos);
                detPos.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(final View v, int keyCode, final KeyEvent key) {

                        boolean action=false;

                        // Only Enter is handled; returning false for other keys leaves normal
                        // typing to the field.
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {

                            String posicionReq = detPos.getText().toString();

                            // Empty input keeps the current quote. A number too long for an int
                            // is past the last quote, like any other number out of range.
                            if (!posicionReq.isEmpty())
                                try {
                                    obtenerFrasePos(Integer.parseInt(posicionReq));
                                } catch (NumberFormatException e) {
                                    obtenerFrasePos(Integer.MAX_VALUE);
                                }

                            // Runs even when the input was empty, so the quote stays the same but
                            // gets a new background color.
                            updateLayout();
                            dPosicion.dismiss();

                            action = true;
                        }

                        return action;
                    }
                });

                TextView bAceptar = dPosicion.findViewById(R.id.bAceptar);
                bAceptar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same handling as the Enter key above.
                        String posicionReq = detPos.getText().toString();

                        if (!posicionReq.isEmpty())
                            try {
                                obtenerFrasePos(Integer.parseInt(posicionReq));
                            } catch (NumberFormatException e) {
                                obtenerFrasePos(Integer.MAX_VALUE);
                            }

                        updateLayout();
                        dPosicion.dismiss();
                    }
                });

                TextView bCancelar = dPosicion.findViewById(R.id.bCancelar);
                bCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes without changing pos or redrawing.
                        dPosicion.dismiss();
                    }
                });

                dPosicion.show();
            }
        });

    }




    /**
     * Takes a one-based number. With 10 quotes, 5 sets pos to 4, while 0, negatives and 11 all
     * fall to the else branch and set pos to 9, the last quote.
     */
    public void obtenerFrasePos(int posicionNueva)
    {

        if ((posicionNueva > 0) && (posicionNueva <= frases.length))
        {
            pos = posicionNueva;
            pos--;

        }
        else
            pos = frases.length-1;
    }


    /**
     * Only steps of 1 and -1 move pos; any other value leaves it unchanged. Both directions wrap:
     * with 10 quotes, forward from pos 9 gives 0 and back from 0 gives 9.
     */
    protected void obtenerFraseConsecutiva(int i)
    {
        if (i==1)
        {
            if (pos+i < frases.length)
                pos = pos + i;
            else
                pos = 0;
        }

        if (i==-1)
        {
            if (pos+i > -1)
                pos= pos+i;
            else
                pos = frases.length-1;
        }

    }



    /**
     * The text is set before getTextSize because the size depends on the text length. Calling
     * getRandomColor also changes the text color. This needs favItem, so it needs the menu to
     * exist.
     */
    protected void updateLayout()
    {
        etPos.setText(Integer.toString(pos+1));
        fraseTextView.setText(frases[pos]);
        fraseTextView.scrollTo(0, 0);
        fraseTextView.setTextSize(getTextSize());
        fraseLayout.setBackgroundColor(getRandomColor());

        updateFavMenuItem();

    }

    /**
     * Same drawing as updateLayout but without the star icon, for use from onCreate: favItem is
     * assigned only in onCreateOptionsMenu, which then sets the icon itself.
     */
    protected void rescueLayout()
    {
        etPos.setText(Integer.toString(pos+1));
        fraseTextView.setText(frases[pos]);
        fraseTextView.scrollTo(0, 0);
        fraseTextView.setTextSize(getTextSize());
        fraseLayout.setBackgroundColor(getRandomColor());
    }

    private void setAsFavorite()
    {
        SharedPreferences.Editor editor = getSharedPreferences(Categoria.FAVORITES, MODE_PRIVATE).edit();
        // Key and value are both the quote text, so saving the same quote again overwrites the one
        // entry and Categoria counts it once.
        editor.putString(frases[pos], frases[pos]);
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // change, so isFavorite sees it at once.
        editor.apply();
    }

    private void unsetAsFavorite()
    {
        SharedPreferences.Editor editor = getSharedPreferences(Categoria.FAVORITES, MODE_PRIVATE).edit();

        editor.remove(frases[pos]);
        editor.apply();
    }

    private boolean isFavorite()
    {
        boolean isFav;

        SharedPreferences favorita = getSharedPreferences(Categoria.FAVORITES,MODE_PRIVATE);

        // A quote is a favorite when its text is present as a key; the null default marks that it
        // is absent.
        String restoredText = favorita.getString(frases[pos], null);
        if (restoredText != null)
            isFav = true;
        else
            isFav = false;

        return isFav;
    }

    private void updateFavMenuItem()
    {
        if (!isFavorite())
            favItem.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_action_star));
        else
            favItem.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_action_starred));
    }

    private void compartir(String string)
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, string);
        // The chooser asks which app to share with each time instead of using a default.
        startActivity(Intent.createChooser(sendIntent,"Selecciona app para compartir"));
    }

    @Override
    public void onBackPressed()
    {
        // Goes to the parent activity through NavUtils instead of just finishing this one.
        NavUtils.navigateUpFromSameTask(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_frases, menu);

        // Kept so later redraws can update the star without access to the menu.
        favItem = menu.findItem(R.id.item_fav);

        updateFavMenuItem();

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.item_fav) {
            // Toggles the stored favorite and swaps the star icon to match the new state.
            if (!isFavorite())
            {
                setAsFavorite();
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_action_starred));

            }
            else
            {
                unsetAsFavorite();
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_action_star));
            }
        }

        if (id == R.id.item_1)
        {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the text shown in the view, which matches frases[pos] after any redraw.
            ClipData clip = ClipData.newPlainText("Frase", fraseTextView.getText().toString());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(getApplicationContext(), "La frase se ha copiado", Toast.LENGTH_SHORT).show();
        }
        if (id == R.id.item_2)
            compartir(frases[pos]);

        // Items handled above still fall through to the superclass call; only the home button
        // returns true here.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }



    /**
     * Besides the superclass state, only the index is saved. onCreate reads it back under "posActual".
     */
    @Override
    protected void onSaveInstanceState(Bundle out) throws NullPointerException
    {
        super.onSaveInstanceState(out);
        out.putInt("posActual", pos);
    }


    private int getRandomColor()
    {

        // Math.random() is in [0, 1), so rNumber is an integer from 0 to 10, one for each entry of
        // colores.
        int rNumber = (int) (Math.random()*11);

        ArrayList<Integer> colores = new ArrayList<>();

        colores.add(0, ContextCompat.getColor(context, R.color.grisPastel));
        colores.add(1, ContextCompat.getColor(context, R.color.rojoPastel));
        colores.add(2, ContextCompat.getColor(context, R.color.naranjaPastel));
        colores.add(3, ContextCompat.getColor(context, R.color.amarilloPastel));
        colores.add(4, ContextCompat.getColor(context, R.color.limaPastel));
        colores.add(5, ContextCompat.getColor(context, R.color.verdePastel));
        colores.add(6, ContextCompat.getColor(context, R.color.verde2Pastel));
        colores.add(7, ContextCompat.getColor(context, R.color.cyanPastel));
        colores.add(8, ContextCompat.getColor(context, R.color.azulPastel));
        colores.add(9, ContextCompat.getColor(context, R.color.purpuraPastel));
        colores.add(10, ContextCompat.getColor(context, R.color.rosaPastel));


        // Indices 3 and 4, amarilloPastel and limaPastel, get black text; the other nine get
        // white.
        if (rNumber==3 || rNumber==4)
            fraseTextView.setTextColor(Color.BLACK);
        else
            fraseTextView.setTextColor(Color.WHITE);

        // Besides returning the background color, this call has already set the text color, so the
        // two always change together.
        return colores.get(rNumber);

    }

    // Text size depends on device type, orientation and quote length
    private float getTextSize()
    {

        // Flags come from boolean resources. isMobile is checked first, and if neither isMobile
        // nor isTablet is true, the size stays 20.
        boolean isMobile = getResources().getBoolean(R.bool.isMobile);
        boolean isMobileLand = getResources().getBoolean(R.bool.isMobileLand);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isTabletLand = getResources().getBoolean(R.bool.isTabletLand);
        float textSize = 20;

        int chars = fraseTextView.getText().length();

        Log.v("Chars", String.valueOf(chars));


        if (isMobile)
        {
            if (!isMobileLand)
            {
                // For example, a 120-character quote on a phone in portrait falls into the
                // under-150 branch and gets 30; in landscape it would get 24.
                if (chars<40)
                    textSize = 50;
                else if (chars<60)
                    textSize = 45;
                else if (chars<100)
                    textSize = 34;
                else if (chars < 150)
                    textSize = 30;
                else if (chars >= 150)
                    textSize = 24;
            }

            if (isMobileLand)
            {
                if (chars<40)
                    textSize = 50;
                else if (chars<60)
                    textSize = 45;
                else if (chars<100)
                    textSize = 30;
                else if (chars < 150)
                    textSize = 24;
                else if (chars <= 200)
                    textSize = 20;
                else if (chars > 200)
                    textSize = 20;
            }
        }

        else if (isTablet)
        {
            if (!isTabletLand)
            {
                // For example, a 50-character quote on a tablet in portrait gets 65.
                if (chars<40)
                    textSize = 70;
                else if (chars<60)
                    textSize = 65;
                else if (chars<100)
                    textSize = 50;
                else if (chars < 150)
                    textSize = 55;
                else if (chars < 200)
                    textSize = 50;
                else if (chars >= 200)
                    textSize = 48;
            }

            if (isTabletLand)
            {
                // For example, a 30-character quote on a tablet in landscape gets 80.
                if (chars<40)
                    textSize = 80;
                else if (chars<60)
                    textSize = 75;
                else if (chars<100)
                    textSize = 50;
                else if (chars < 150)
                    textSize = 45;
                else if (chars < 200)
                    textSize = 42;
                else if (chars >= 200)
                    textSize = 46;
            }

        }

        // Passed to setTextSize, which reads it in scaled pixels.
        return textSize;
    }
}
