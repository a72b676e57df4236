/*
 * Handles a click in OfflineActivity by switching on the action byte fixed at construction.
 * Actions 0, 7 and 8 build a form from the activity's field helpers and pass it to showFormDialog
 * with an OfflineSaveAction that receives the input views. Codes 1, 2, 3, 6 and unknown codes open
 * dialogs the activity builds itself, 4 queues a sync, and 5 leaves for MainActivity. The listener
 * holds only the activity and the code, so one instance can serve repeated clicks.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.time.LocalDate;

import pl.dralelin.mobile.MainActivity;
import pl.dralelin.mobile.OfflineActivity;

public final class OfflineActionListener implements View.OnClickListener
{
	public final OfflineActivity activity;
	/**
	 * Codes 0 to 8 have their own case. Any other value reaches the default branch and opens the
	 * plan task dialog, as code 2 does.
	 */
	public final byte action;
	
	public OfflineActionListener(OfflineActivity activity, byte action)
	{
		this.action = action;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View target)
	{
		byte action = this.action;
		OfflineActivity activity = this.activity;
        
		switch (action)
		{
			case 0:
			{
				LinearLayout container = activity.createFormLayout();
				EditText username = activity.createEditText("", false);
				EditText email = activity.createEditText("", false);
				// Input types only change the keyboard and the display. The e-mail field gets an
				// e-mail keyboard and both password fields mask what is typed, but nothing is
				// checked here.
				email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				EditText password = activity.createEditText("", false);
				password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				EditText passwordRepeat = activity.createEditText("", false);
				passwordRepeat.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				EditText farmName = activity.createEditText("", false);
				EditText ownerName = activity.createEditText("", false);
				EditText locality = activity.createEditText("", false);
				
				container.addView(activity.createLabeledField("Nazwa użytkownika", username));
				container.addView(activity.createLabeledField("Adres e-mail", email));
				container.addView(activity.createLabeledField("Hasło (minimum 8 znaków)", password));
				container.addView(activity.createLabeledField("Powtórz hasło", passwordRepeat));
				container.addView(activity.createLabeledField("Nazwa gospodarstwa", farmName));
				container.addView(activity.createLabeledField("Właściciel", ownerName));
				container.addView(activity.createLabeledField("Miejscowość", locality));
				
				// The views go in a different order from the layout, with password first.
				// OfflineSaveAction takes them by position, so any reordering here must match its
				// constructor.
				activity.showFormDialog("Konto i gospodarstwo offline", container, new OfflineSaveAction(activity, password, username, email, passwordRepeat, farmName, ownerName, locality));
				return;
			}
				
			case 1:
				activity.showNewFieldDialog();
				return;
				
			case 2:
				activity.showPlanTaskDialog();
				return;
				
			case 3:
				activity.showTreatmentDialog();
				return;
				
			case 4:
				// Usunięcie poprzedniego błędu, odpalenie synchronizacji, toast
				activity.getSharedPreferences("dralelin_pending_registration", Context.MODE_PRIVATE).edit().remove("last_error").apply();
				DataConverter.enqueueSync(activity);
				activity.showToast("Synchronizacja ruszy po uzyskaniu internetu.");
				return;
				
			case 5:
				// Uruchomienie ekranu online, przejście do wybranej zakładki, zakończenie lokalnego Activity
				Intent intent = new Intent(activity, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and drops
				// the activities above it, instead of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				int tab = ResourceUtils.decrementNonZero(activity.selectedTab);
				
				// The adjusted tab picks the start path: 1 gives "/pola/", 2 gives "/kalendarz/",
				// 3 gives "/zabiegi/dodaj/" and 4 gives "/kosztorys/". Any other value, including
				// 0, gives the root "/".
				String path = tab == 1 ? "/pola/" :
				(tab == 2 ? "/kalendarz/" :
				(tab == 3 ? "/zabiegi/dodaj/" :
				(tab == 4 ? "/kosztorys/" : "/")));
				
				intent.putExtra("pl.dralelin.mobile.INITIAL_PATH", path);
				activity.startActivity(intent);
				// Finishing removes this offline screen from the task, so going back from
				// MainActivity does not return to it.
				activity.finish();
				return;
				
			// Opens the same treatment dialog as code 3.
			case 6:
				activity.showTreatmentDialog();
				return;
				
			case 7:
				// Unless canPlan is set and hasLocalFields reports true, the click returns without
				// showing anything.
				if (activity.canPlan && activity.hasLocalFields())
				{
					// ids matches the category labels by index, so "seed" pairs with "Materiał
					// siewny" and "other" with "Inny". Both arrays hold nine entries and must stay
					// aligned.
					String[] ids = {"seed", "fertilizer", "protection", "fuel", "service", "lease", "labor", "insurance", "other"};
					Spinner field = activity.createFieldSpinner();
					// The season starts as the current year from the device clock and can be
					// edited.
					EditText season = activity.createEditText(String.valueOf(LocalDate.now().getYear()), true);
					Spinner category = activity.createSpinner(new String[]{"Materiał siewny", "Nawozy", "Ochrona", "Paliwo i maszyny", "Usługi", "Dzierżawa", "Praca", "Ubezpieczenie", "Inny"});
					EditText name = activity.createEditText("", false);
					EditText amount = activity.createEditText("", true);
					EditText notes = activity.createEditText("", false);
					
					LinearLayout container = activity.createFormLayout();
					container.addView(activity.createLabeledField("Pole", field));
					container.addView(activity.createLabeledField("Sezon", season));
					container.addView(activity.createLabeledField("Kategoria", category));
					container.addView(activity.createLabeledField("Nazwa kosztu", name));
					container.addView(activity.createLabeledField("Kwota [zł]", amount));
					container.addView(activity.createLabeledField("Notatki", notes));
					
					activity.showFormDialog("Dodaj koszt", container, new OfflineSaveAction(activity, name, amount, field, season, ids, category, notes));
					return;
				}
				return;
			
			case 8:
				if (activity.canPlan && activity.hasLocalFields())
				{
					Spinner field = activity.createFieldSpinner();
					EditText season = activity.createEditText(String.valueOf(LocalDate.now().getYear()), true);
					EditText product = activity.createEditText("", false);
					EditText quantity = activity.createEditText("", true);
					// The unit defaults to "t".
					EditText unit = activity.createEditText("t", false);
					EditText pricePerUnit = activity.createEditText("", true);
					EditText notes = activity.createEditText("", false);
					
					LinearLayout container = activity.createFormLayout();
					container.addView(activity.createLabeledField("Pole", field));
					container.addView(activity.createLabeledField("Sezon", season));
					container.addView(activity.createLabeledField("Produkt", product));
					container.addView(activity.createLabeledField("Ilość", quantity));
					container.addView(activity.createLabeledField("Jednostka", unit));
					container.addView(activity.createLabeledField("Cena jednostkowa [zł]", pricePerUnit));
					container.addView(activity.createLabeledField("Notatki", notes));
					
					// As in the cost form, OfflineSaveAction receives the views in its own order,
					// not the layout order.
					activity.showFormDialog("Dodaj zbiór i sprzedaż", container, new OfflineSaveAction(activity, product, quantity, pricePerUnit, field, season, unit, notes));
					return;
				}
				return;
			
			default:
				activity.showPlanTaskDialog();
				return;
		}
	}
}
