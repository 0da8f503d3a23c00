/*
 * Tests StringsTable lookups and the cook book's save and load through the playground database.
 * The first test reads an inline xml through a Resources whose getXml is overridden, so that
 * broken entries can be fed in that no game resource holds. The second test saves a two-recipe
 * book with its bookmark, saves it again, and loads it back to check the records, their visibility
 * and the bookmark.
 */
package com.miletec.lcauldron.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;

import com.miletec.framework.util.tech.StringsTable;
import com.miletec.lcauldron.R;
import com.miletec.lcauldron.Screens;
import com.miletec.lcauldron.logic.persistance.character.DBCookBookOperations;
import com.miletec.lcauldron.logic.persistance.character.DBPlaygroundOpenHelper;
import com.miletec.lcauldron.logic.persistance.ingredients.DBIngredientsLoader;
import com.miletec.lcauldron.logic.persistance.recepies.DBRecepiesLoader;
import com.miletec.lcauldron.logic.playground.cookbook.CookBook;
import com.miletec.lcauldron.logic.playground.cookbook.RecepieRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stringsTableSkipsBrokenEntriesAndEchoesUnknownIds() throws Exception {
        // There are four entries: a is complete, b has no value, one has a value but no id, and c
        // is complete.
        final XmlResourceParser xml = Screens.xml("<strings><string id='a' value='Alpha'/><string id='b'/>"
                + "<string value='lost'/><string id='c' value='Gamma'/></strings>");
        Resources original = context.getResources();
        // Any id gets the inline parser, so the id 1 passed below has no meaning.
        Resources resources = new Resources(original.getAssets(), original.getDisplayMetrics(), original.getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                return xml;
            }
        };
        StringsTable table = new StringsTable(1, resources);
        assertEquals("Alpha", table.getById("a"));
        // An entry without a value is dropped, and looking it up echoes the id.
        assertEquals("b", table.getById("b"));
        assertEquals("Gamma", table.getById("c"));
        // The entry without an id adds nothing, so "lost" is an unknown id and is echoed back.
        assertEquals("lost", table.getById("lost"));

        assertEquals("Oak Elixir", new StringsTable(R.xml.recepies_names_ref, original).getById("recepie_oak_elixir"));
    }

    @Test
    public void theCookBookKeepsItsBookmarkInTheDatabase() {
        DBIngredientsLoader ingredients = new DBIngredientsLoader(context);
        DBRecepiesLoader recepies = new DBRecepiesLoader(context, ingredients);
        SQLiteDatabase db = new DBPlaygroundOpenHelper(context, "book_test", null).getWritableDatabase();
        DBCookBookOperations operations = new DBCookBookOperations(db, recepies);

        CookBook book = new CookBook();
        book.addRecepieRecord(new RecepieRecord(recepies.obtainRecepie("recepie_myst"), true));
        book.addRecepieRecord(new RecepieRecord(recepies.obtainRecepie("recepie_calling"), false));
        // The bookmark moves from the first record to the second, index 1.
        book.nextRecepie();
        operations.saveCookBook(book);
        // The second save must replace the first: the loaded book still holds 2 records.
        operations.saveCookBook(book);

        CookBook loaded = operations.loadCookBook();
        assertEquals(1, loaded.getBookmarkIndex());
        assertEquals(2, loaded.getRecepies().size());
        assertEquals("recepie_calling", loaded.getBookmarkedRecepieRecord().getRecepie().getRecepieName());
        // Each record's visibility flag survives the round trip.
        assertFalse(loaded.getBookmarkedRecepieRecord().isVisible());
        assertTrue(loaded.getRecepies().get(0).isVisible());
        db.close();
        recepies.cleanup();
        ingredients.cleanup();
    }
}
