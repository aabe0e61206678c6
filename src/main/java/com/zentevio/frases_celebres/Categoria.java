/*
 * Shows the start list of categories and opens the quote viewer for the chosen one. The first row
 * carries the number of saved favorites, read from the preferences file that Frase writes to.
 * Tapping that row passes the favorites on, or shows a hint when there are none. Rows 1 to 9 each
 * pass a string array resource to Frase, and row 10 opens an external page.
 */
package com.zentevio.frases_celebres;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

public class Categoria extends AppCompatActivity {

    /**
     * Quote array for the last tapped category; it is refilled on each tap before being handed to
     * obtenerItem.
     */
    private String [] frases;

    /**
     * Name of the preferences file holding favorites. Frase uses the same name and stores each
     * favorite quote as both key and value, so the number of entries is the number of favorites.
     */
    public static final String FAVORITES = "FCELEB_F";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final ListView lw = findViewById(R.id.miLista);

        ArrayList<String> lista = new ArrayList<String>();
        String[] valores = getResources().getStringArray(R.array.categoria);
        // Appends the favorite count to the first label, so with three saved favorites the first
        // row ends in " (3)". The count is read only here, while the activity is being created.
        valores[0] += " ("+ getNumberFavoriteQuotes()+")";

        lista.addAll(Arrays.asList(valores));

        final ArrayAdapter<String> manejadorLista = new ArrayAdapter<>(this, R.layout.lista_container, R.id.lista_recurso, lista);
        lw.setAdapter(manejadorLista);

        lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
            {
                // Relies on the order of the categoria array: position 0 is favorites, 1 to 9
                // match the arrays cero to ocho, and 10 opens a web page. Any other position does
                // nothing.
                switch(pos)
                {
                    case 0:
                        intentToFavoritas();
                        break;
                    case 1:
                        frases = getResources().getStringArray(R.array.cero);
                        obtenerItem(frases);
                        break;
                    case 2:
                        frases = getResources().getStringArray(R.array.uno);
                        obtenerItem(frases);
                        break;
                    case 3:
                        frases = getResources().getStringArray(R.array.dos);
                        obtenerItem(frases);
                        break;
                    case 4:
                        frases = getResources().getStringArray(R.array.tres);
                        obtenerItem(frases);
                        break;
                    case 5:
                        frases = getResources().getStringArray(R.array.cuatro);
                        obtenerItem(frases);
                        break;
                    case 6:
                        frases = getResources().getStringArray(R.array.cinco);
                        obtenerItem(frases);
                        break;
                    case 7:
                        frases = getResources().getStringArray(R.array.seis);
                        obtenerItem(frases);
                        break;
                    case 8:
                        frases = getResources().getStringArray(R.array.siete);
                        obtenerItem(frases);
                        break;
                    case 9:
                        frases = getResources().getStringArray(R.array.ocho);
                        obtenerItem(frases);
                        break;
                    case 10:
                        String url = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
                        // Sent as ACTION_VIEW, so the system picks which installed app handles the
                        // link.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                        break;
                }
            }
        });
    }


    private int getNumberFavoriteQuotes()
    {
        // Counts every entry in the favorites file, whatever its type.
        SharedPreferences favorites = getSharedPreferences(FAVORITES,
                MODE_PRIVATE);
        return favorites.getAll().size();
    }

    private boolean isThereAnyFavoriteQuote()
    {
        SharedPreferences favorites = getSharedPreferences(FAVORITES, MODE_PRIVATE);
        return !favorites.getAll().isEmpty();
    }


    private String[] loadFavQuotes()
    {
        SharedPreferences favorites = getSharedPreferences(FAVORITES, MODE_PRIVATE);

        // The array is sized from one getAll() call and filled from another. The values come in
        // whatever order that map iterates, not in the order they were saved.
        String[] favsStr = new String[favorites.getAll().size()];


        int i=0;
        for (Object s:favorites.getAll().values())
        {
            favsStr[i]= s.toString();
            i++;
        }


        return favsStr;



    }

    private void intentToFavoritas()
    {
        // Frase shows its first entry as soon as it opens, so it must never get an empty array;
        // the empty case shows a toast instead.
        if (isThereAnyFavoriteQuote())
            obtenerItem(loadFavQuotes());
        else
        {
            Toast t = Toast.makeText(getApplicationContext(), "Aquí se guardarán tus frases favoritas", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.NO_GRAVITY, 0, 0);
            t.show();
        }

    }


    protected void obtenerItem(String[] item)
    {
        Intent i = new Intent(this,Frase.class);

        // Frase reads the array back under the key "item" and starts at its first entry.
        i.putExtra("item",item);

        startActivity(i);
    }

    @Override
    public void onBackPressed()
    {
        // Ends only this activity.
        finish();

    }

}
