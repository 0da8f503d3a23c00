/*
 * Builds an alert dialog that lists fixed game names. Tapping an entry opens a view intent for
 * that entry's market search URI, which the static block precomputes. If no activity can handle
 * the URI, a toast with the given error string appears instead. Call show() after construction to
 * display the dialog.
 */
package com.miletec.framework.dialogs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class GamesList {

    private static final int MILLISECONDS_TO_SHOW_ERROR = 1500;

    private static final String QUERY_TEMPLATE = "market://search?q=pname:";

    /**
     * These three arrays are parallel: index i in the names, packages and queries all refers to
     * the same game, and the item index passed to onClick selects from them.
     */
    private static final String[] PIGGYBANK_GAMES = {"TNT Maniac 2.0", "Magic Cauldron", "TNT Maniac 1.8"};
    private static final String[] PIGGYBANK_GAMES_PACKAGES = {"com.miletec.tntmaniac2", "com.miletec.cauldron", "com.miletec.tntmaniac"};
    private static final String[] PIGGYBANK_GAMES_QUERIES = new String[PIGGYBANK_GAMES_PACKAGES.length];

    static {
        for (int i = 0; i < PIGGYBANK_GAMES_PACKAGES.length; ++i)
            PIGGYBANK_GAMES_QUERIES[i] = String.format("%s%s", QUERY_TEMPLATE, PIGGYBANK_GAMES_PACKAGES[i]);
    }

    private AlertDialog alertDialog;

    public GamesList(final int titleResource, final int errorStringResource, final Context context) {
        if (null == context)
            throw new IllegalArgumentException("'context' must be non-null reference");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleResource);

        builder.setItems(PIGGYBANK_GAMES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PIGGYBANK_GAMES_QUERIES[item]));
                try {
                    // startActivity throws ActivityNotFoundException when nothing handles the
                    // market scheme; the catch turns that into a short toast instead of an
                    // uncaught exception.
                    context.startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, errorStringResource, MILLISECONDS_TO_SHOW_ERROR).show();
                }
            }
        });

        alertDialog = builder.create();
    }

    public void show() {
        alertDialog.show();
    }
}
