/*
 * Robolectric tests of the offline screen's forms. Each test opens a dialog through TestHost
 * helpers, fills its inputs by label and saves. It then checks either that validation kept the
 * dialog open, or that exactly one pending outbox operation with the expected JSON payload was
 * queued and shown on screen. Comma decimals typed by the user must reach the payload with a dot,
 * and spinner positions must become the codes or ids of the chosen entries. Other tests cover the
 * encrypted offline account, negative ids for fields made on the device, and the date picker;
 * tearDown drains queued work so nothing carries over between tests.
 */
package pl.dralelin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static pl.dralelin.mobile.TestHost.click;
import static pl.dralelin.mobile.TestHost.dialog;
import static pl.dralelin.mobile.TestHost.fill;
import static pl.dralelin.mobile.TestHost.input;
import static pl.dralelin.mobile.TestHost.save;
import static pl.dralelin.mobile.TestHost.settle;
import static pl.dralelin.mobile.TestHost.startOffline;
import static pl.dralelin.mobile.TestHost.texts;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.dralelin.mobile.data.DraleLinDatabase;
import unnamed.DatabaseTransactions;
import unnamed.EncryptedPrefs;
import unnamed.FieldRecord;
import unnamed.PendingOperation;
import unnamed.WorkSpecQueryHandler;

@RunWith(RobolectricTestRunner.class)
public class OfflineFormsTest {
    Application app;

    @Before
    public void setUp() {
        app = TestHost.freshDevice();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.drainWork();
    }

    /** The outbox rows waiting for the server, oldest first. */
    List<PendingOperation> outbox() {
        // Selector 2 of WorkSpecQueryHandler is the outbox query, as in the migration test.
        return (List<PendingOperation>) DatabaseTransactions.perform(DraleLinDatabase.getDatabase(app), true, false, new WorkSpecQueryHandler((byte) 2));
    }

    OfflineActivity signedInFarm() throws Exception {
        // Sign-in and farm data are stored before the activity starts, so it opens with them
        // already in place.
        TestHost.signIn("abc123", true, true);
        TestHost.storeFarm();
        return startOffline();
    }

    /** Saves the open form, lets the queued operation and the reload run, and returns its payload. */
    JSONObject saveQueued(OfflineActivity activity, AlertDialog form, String type) throws Exception {
        save(form);
        assertFalse(form.isShowing());
        settle(activity);
        List<PendingOperation> queued = outbox();
        // Exactly one row is required, so any save that validation refused earlier in the same
        // test must have queued nothing.
        assertEquals(1, queued.size());
        assertEquals(type, queued.get(0).operationType);
        assertEquals("pending", queued.get(0).state);
        return new JSONObject(queued.get(0).payloadJson);
    }

    @Test
    public void offlineAccountIsStoredEncryptedAndOpensTheNewFieldForm() throws Exception {
        OfflineActivity activity = startOffline();
        click(activity.contentLayout, "Utwórz konto offline");
        AlertDialog form = dialog();
        fill(form, "Nazwa użytkownika", "marta");
        // A padded, mixed-case e-mail; the payload check below expects it trimmed and lower-cased.
        fill(form, "Adres e-mail", " Marta@Wies.PL ");
        fill(form, "Hasło (minimum 8 znaków)", "kwiecien26");
        // The repeat differs from the password, so the first save must keep the form open and
        // store nothing.
        fill(form, "Powtórz hasło", "kwiecien27");
        fill(form, "Nazwa gospodarstwa", "Gospodarstwo Marty");
        fill(form, "Właściciel", "Marta Nowak");
        fill(form, "Miejscowość", "Brzozowo");
        SharedPreferences registration = EncryptedPrefs.getPreferences(activity);

        save(form);
        assertTrue(form.isShowing());
        assertFalse(registration.contains("encrypted_payload"));

        fill(form, "Powtórz hasło", "kwiecien26");
        save(form);

        assertFalse(form.isShowing());
        String stored = registration.getString("encrypted_payload", "");
        // The raw stored value must contain neither the password nor the username; only
        // readPayload gives back the plain fields.
        assertFalse(stored.contains("kwiecien26") || stored.contains("marta"));
        JSONObject payload = EncryptedPrefs.readPayload(activity);
        assertEquals("marta", payload.getString("username"));
        assertEquals("marta@wies.pl", payload.getString("email"));
        assertEquals("kwiecien26", payload.getString("password"));
        assertEquals("Gospodarstwo Marty", payload.getString("farm_name"));
        // A finished registration grants both recording and planning and goes straight on to the
        // new-field form.
        assertTrue(activity.canRecord && activity.canPlan);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Nowe pole offline"));
    }

    @Test
    public void newFieldsGetNegativeIdsAndAnEmptyNameSavesNothing() throws Exception {
        // Seeds a stored registration payload directly, without going through the account form.
        app.getSharedPreferences("dralelin_pending_registration", 0).edit().putString("encrypted_payload", "x").apply();
        OfflineActivity activity = startOffline();
        click(activity.bottomBar, "Pola");

        click(activity.contentLayout, "+ Dodaj pole offline");
        AlertDialog empty = dialog();
        // With no name, save must leave the form open; it is dismissed by hand before the real
        // entries are made.
        save(empty);
        assertTrue(empty.isShowing());
        empty.dismiss();
        for (String name : new String[]{"Działka przy lesie", "Ogród"}) {
            click(activity.contentLayout, "+ Dodaj pole offline");
            AlertDialog form = dialog();
            fill(form, "Nazwa pola", name);
            // The comma in the area comes back as a dot in the stored field.
            fill(form, "Powierzchnia [ha]", "1,5");
            save(form);
            settle(activity);
        }

        List<FieldRecord> fields = activity.fieldsList;
        assertEquals(2, fields.size());
        assertEquals("Działka przy lesie", fields.get(0).name);
        // Fields made on the device get negative ids in creation order: the first is -1, the
        // second -2.
        assertEquals(-1, fields.get(0).id);
        assertEquals("1.5", fields.get(0).areaHa);
        assertEquals(-2, fields.get(1).id);
        assertTrue(texts(activity.contentLayout).contains("Ogród"));
    }

    @Test
    public void plannedTaskIsQueuedWithCodesOfTheChosenEntries() throws Exception {
        OfflineActivity activity = signedInFarm();
        click(activity.contentLayout, "+ Zaplanuj zadanie");
        // Worked case: position 1 of the field list gives field id 12, position 3 of the
        // categories gives protection and position 2 of the priorities gives high, as the payload
        // checks below expect.
        AlertDialog form = dialog();
        ((Spinner) input(form, "Pole")).setSelection(1);
        ((Spinner) input(form, "Kategoria")).setSelection(3);
        ((Spinner) input(form, "Priorytet")).setSelection(2);
        fill(form, "Termin", "2026-04-02");
        TestHost.find(form.getWindow().getDecorView(), "Zależne od pogody").performClick();
        fill(form, "Opis", "Oprysk na chwasty");
        save(form);
        // Everything but the title is filled, so the save is refused and the same form is
        // completed and saved again.
        assertTrue("the title is required", form.isShowing());
        fill(form, "Zadanie", "Oprysk");

        JSONObject payload = saveQueued(activity, form, "task.create");

        assertEquals(12, payload.getLong("field_id"));
        assertEquals("protection", payload.getString("category"));
        assertEquals("high", payload.getString("priority"));
        assertEquals("2026-04-02", payload.getString("due_date"));
        assertTrue(payload.getBoolean("weather_sensitive"));
        assertEquals("Zadanie zapisano lokalnie.", ShadowToast.getTextOfLatestToast());
        click(activity.bottomBar, "Kalendarz");
        List<String> calendar = texts(activity.contentLayout);
        // In the calendar list, the label for new work is followed by the title and due date
        // joined with a middle dot.
        assertEquals("Oprysk · 2026-04-02", calendar.get(calendar.indexOf("Nowe zadanie") + 1));
    }

    @Test
    public void completingAPlannedTaskQueuesItsCompletion() throws Exception {
        OfflineActivity activity = signedInFarm();
        click(activity.bottomBar, "Kalendarz");

        // Clicks the control labelled with that string resource on the calendar tab; the queued
        // completion must name task 21.
        click(activity.contentLayout, activity.getString(0x7f0a0018));
        settle(activity);

        List<PendingOperation> queued = outbox();
        assertEquals("task.complete", queued.get(0).operationType);
        assertEquals(21, new JSONObject(queued.get(0).payloadJson).getLong("task_id"));
        assertEquals("Wykonanie zadania zapisano lokalnie.", ShadowToast.getTextOfLatestToast());
        click(activity.bottomBar, "Pulpit");
        List<String> dashboard = texts(activity.contentLayout);
        assertEquals("Lustracja oziminy", dashboard.get(dashboard.indexOf("Wykonanie zadania") + 1));
        // The dashboard counter must show the single queued operation.
        assertEquals("1", dashboard.get(dashboard.indexOf("Operacje do synchronizacji") + 1));
    }

    @Test
    public void treatmentIsQueuedWithDotDecimals() throws Exception {
        OfflineActivity activity = signedInFarm();
        click(activity.bottomBar, "Zabiegi");
        click(activity.contentLayout, "+ Dodaj zabieg");
        AlertDialog form = dialog();
        // The area starts filled from the default field, whose id 11 appears in the payload.
        assertEquals("4.20", ((EditText) input(form, "Powierzchnia [ha]")).getText().toString());
        ((Spinner) input(form, "Rodzaj")).setSelection(3);
        fill(form, "Czynność / produkt", "Bronowanie");
        fill(form, "Dawka", "2,5");
        fill(form, "Jednostka", "l/ha");
        // Only the comma is swapped for a dot, so 45,50 keeps its two decimals and becomes 45.50,
        // not 45.5.
        fill(form, "Koszt [zł]", "45,50");

        JSONObject payload = saveQueued(activity, form, "treatment.create");

        assertEquals(11, payload.getLong("field_id"));
        assertEquals("cultivation", payload.getString("kind"));
        assertEquals("2.5", payload.getString("dose"));
        assertEquals("45.50", payload.getString("cost"));
        assertEquals("4.20", payload.getString("area_ha"));
        assertEquals("Zabieg zapisano lokalnie.", ShadowToast.getTextOfLatestToast());
        List<String> treatments = texts(activity.contentLayout);
        assertTrue(treatments.get(treatments.indexOf("Nowy zabieg") + 1).startsWith("Bronowanie · "));
    }

    @Test
    public void costIsQueuedAndAnEmptyNameSavesNothing() throws Exception {
        OfflineActivity activity = signedInFarm();
        click(activity.bottomBar, "Kosztorys");
        click(activity.contentLayout, "+ Dodaj koszt");
        AlertDialog form = dialog();
        ((Spinner) input(form, "Kategoria")).setSelection(3);
        fill(form, "Sezon", "2027");
        fill(form, "Kwota [zł]", "120,5");
        save(form);
        // A missing cost name keeps the form open and leaves the outbox empty.
        assertTrue(form.isShowing());
        assertTrue(outbox().isEmpty());
        fill(form, "Nazwa kosztu", "Olej napędowy");

        JSONObject payload = saveQueued(activity, form, "expense.create");

        assertEquals("fuel", payload.getString("category"));
        assertEquals(2027, payload.getInt("season"));
        // The amount keeps its digits with the comma replaced, so 120,5 becomes 120.5.
        assertEquals("120.5", payload.getString("amount"));
        assertEquals("Koszt zapisano lokalnie.", ShadowToast.getTextOfLatestToast());
        List<String> budget = texts(activity.contentLayout);
        assertEquals("Olej napędowy", budget.get(budget.indexOf("Nowy koszt") + 1));
    }

    @Test
    public void harvestIsQueuedWithSeasonAndUnitPrice() throws Exception {
        OfflineActivity activity = signedInFarm();
        click(activity.bottomBar, "Kosztorys");
        click(activity.contentLayout, "+ Dodaj zbiór i sprzedaż");
        AlertDialog form = dialog();
        ((Spinner) input(form, "Pole")).setSelection(1);
        fill(form, "Sezon", "2026");
        fill(form, "Produkt", "Siano");
        fill(form, "Ilość", "12,5");
        fill(form, "Cena jednostkowa [zł]", "300");

        JSONObject payload = saveQueued(activity, form, "harvest.create");

        assertEquals(12, payload.getLong("field_id"));
        assertEquals(2026, payload.getInt("season"));
        assertEquals("12.5", payload.getString("quantity"));
        // The unit was never filled, so t is the value the form supplies by default; the price 300
        // passes through without added decimals.
        assertEquals("t", payload.getString("unit"));
        assertEquals("300", payload.getString("unit_price"));
        assertEquals("Zbiór zapisano lokalnie.", ShadowToast.getTextOfLatestToast());
        List<String> budget = texts(activity.contentLayout);
        assertEquals("Siano", budget.get(budget.indexOf("Nowy zbiór") + 1));
    }

    @Test
    public void datePickerWritesTheChosenDay() throws Exception {
        OfflineActivity activity = signedInFarm();
        click(activity.contentLayout, "+ Zapisz zabieg");
        EditText date = input(dialog(), "Data");

        // Clicking the date input opens a DatePickerDialog; month 0 in updateDate is January, so
        // choosing day 5 must write month 01 and day 05 into the field.
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets queued main-thread work finish before the field is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2027-01-05", date.getText().toString());
    }
}
