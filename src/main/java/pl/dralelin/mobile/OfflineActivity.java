/*
 * Builds an offline Android screen entirely in code: a header with a clickable status chip, a
 * status line, a scrollable content column and a bottom tab bar. loadLocalState decides whether
 * local data may be shown, which requires either a pending registration in preferences or a match
 * between the current session cookie's fingerprint and the stored one. It then sets the record and
 * plan permissions and queues an OfflineDataLoader on the single-thread executor. renderContent
 * rebuilds contentLayout for the selected tab from the public lists. The dialog methods build
 * forms and pass their widgets to save listeners through showFormDialog.
 */
package pl.dralelin.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import pl.dralelin.mobile.data.DraleLinDatabase;

import unnamed.TaskRecord;
import unnamed.OfflineDao;
import unnamed.OfflineActionListener;
import unnamed.OfflineClickListener;
import unnamed.OfflineDataLoader;
import unnamed.DialogShowListener;
import unnamed.PlannedTaskFilter;
import unnamed.SessionUtils;
import unnamed.HarvestRecord;
import unnamed.TabSelectListener;
import unnamed.UiTheme;
import unnamed.ResourceUtils;
import unnamed.TabBar;
import unnamed.NewFieldSaveListener;
import unnamed.PlanTaskSaveListener;
import unnamed.PendingOperation;
import unnamed.TreatmentSaveListener;
import unnamed.FieldNameMapper;
import unnamed.StringArrayFactory;
import unnamed.ExpenseRecord;
import unnamed.FieldRecord;
import unnamed.TreatmentRecord;
import unnamed.FormSubmitAction;

public final class OfflineActivity extends Activity {
    public LinearLayout contentLayout;
    public TextView statusView;
    public FrameLayout bottomBar;
    /**
     * Starts at 1, which renderContent maps through ResourceUtils.decrementNonZero to decide which page to
     * draw. The same value is passed to TabBar.createTabBar, so the bar and the content start on
     * the same tab.
     */
    public int selectedTab = 1;
    public OfflineDao dao;
    /**
     * Raw lists that renderContent casts to FieldRecord, TaskRecord, TreatmentRecord,
     * ExpenseRecord and HarvestRecord. Whatever fills them must store exactly those types, or the
     * enhanced-for casts fail at render time.
     */
    public List fieldsList = new ArrayList();
    public List tasksList = new ArrayList();
    public List treatmentsList = new ArrayList();
    public List budgetList = new ArrayList();
    public List incomeList = new ArrayList();
    /**
     * Every pending operation, shown through addPendingOps filtered by type. It is also counted on
     * the dashboard.
     */
    public List pendingOps = new ArrayList();
    /**
     * Operations shown under "Wymaga uwagi" with their lastError, appended after the content of
     * whichever tab is active.
     */
    public List attentionOps = new ArrayList();
    /**
     * These two flags gate the add buttons in renderContent and the dialog methods. A
     * fingerprint mismatch in loadLocalState clears them along with the lists.
     */
    public boolean canRecord;
    public boolean canPlan;
    /**
     * A single thread means loaders queued by repeated loadLocalState calls run one after another,
     * never concurrently. It is shut down in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Gate for the whole screen, called from onCreate and again from every onResume. It touches
     * statusView and contentLayout, so those views must exist before the first call.
     */
    public final void loadLocalState() {
        // True when a registration is waiting to be sent. In that case the session check is
        // skipped and both permissions are granted.
        boolean pendingRegistration = getSharedPreferences("dralelin_pending_registration",Context.MODE_PRIVATE).contains("encrypted_payload");
        // Without a pending registration the current session must match the stored offline fingerprint
        if (!pendingRegistration) {
            // Reads the cookie for the URL named by the resource id and extracts the session
            // token. With no cookie or token, the fingerprint stays null.
            String sessionToken = SessionUtils.parseCookie(CookieManager.getInstance().getCookie(getString(R.string.dralelin_url)));
            String fingerprint = sessionToken == null ? null : SessionUtils.computeFingerprint(sessionToken);
            String storedFingerprint = getSharedPreferences("dralelin_offline_security",Context.MODE_PRIVATE).getString("session_fingerprint",null);
            // A null fingerprint fails the check, and so does a missing stored fingerprint, since
            // equals(null) is false. Any mismatch falls through to the offline-account prompt.
            if (fingerprint == null || !fingerprint.equals(storedFingerprint)) {
                // A tab switch redraws from these, so the earlier session's data and add
                // buttons must not outlive the failed check.
                this.canRecord = false;
                this.canPlan = false;
                this.fieldsList = new ArrayList();
                this.tasksList = new ArrayList();
                this.treatmentsList = new ArrayList();
                this.budgetList = new ArrayList();
                this.incomeList = new ArrayList();
                this.pendingOps = new ArrayList();
                this.attentionOps = new ArrayList();
                this.statusView.setText(R.string.offline_session_missing);
                this.contentLayout.removeAllViews();
                // Replaces any previously rendered content with a single invitation to create a
                // local account. The method returns before permissions are granted and before any
                // loader is queued.
                this.contentLayout.addView(createItemRow("Zacznij bez internetu", "Utwórz konto lokalne, gospodarstwo i pierwsze pole. Po odzyskaniu sieci aplikacja automatycznie utworzy konto na serwerze i zsynchronizuje dane."));
                addButton("Utwórz konto offline", new OfflineActionListener(this, (byte)0));
                return;
            }
        }
        // Either flag comes from the security preferences and defaults to false when absent. A
        // pending registration overrides both to true.
        this.canRecord = pendingRegistration || getSharedPreferences("dralelin_offline_security",Context.MODE_PRIVATE).getBoolean("can_record",false);
        this.canPlan = pendingRegistration || getSharedPreferences("dralelin_offline_security",Context.MODE_PRIVATE).getBoolean("can_plan",false);
        // The loader gets the activity and the pending-registration flag. Data loading runs off
        // the main thread on the executor.
        OfflineDataLoader offlineDataLoader = new OfflineDataLoader(this, pendingRegistration);
        this.executor.execute(offlineDataLoader);
    }

    /**
     * Clears contentLayout and redraws it for the current tab, so it must run on the UI thread.
     * The value from ResourceUtils.decrementNonZero selects the page: 1 shows fields, 2 the calendar, 3
     * treatments, 4 the budget, and anything else the dashboard.
     */
    public final void renderContent() {
        this.contentLayout.removeAllViews();
        int page = ResourceUtils.decrementNonZero(this.selectedTab);
        if (page != 1) {
            if (page == 2) {
                this.addPageHeader("Kalendarz", "Zadania zapisane lokalnie. Planowanie i wykonanie działa bez internetu.");
                if (this.canPlan) {
                    this.addButton("+ Zaplanuj pracę", new OfflineActionListener(this, (byte)9));
                }
                // Only "task.create" operations are listed here. Pending "task.complete"
                // operations appear only on the dashboard, which shows all types.
                this.addPendingOps("Zadania zapisane na urządzeniu", "task.create");
                if (this.tasksList.isEmpty()) {
                    this.contentLayout.addView(this.createItemRow("Brak zadań", "Nie ma zadań w lokalnym harmonogramie."));
                }
                for (TaskRecord taskRecord : (List<TaskRecord>) this.tasksList) {
                    LinearLayout linearLayout = createItemRow(taskRecord.title, taskRecord.dueDate + " · " + taskRecord.fieldName + " · " + taskRecord.status);
                    // The completion button is added only when recording is allowed and the status
                    // is exactly "planned". Tasks in any other status get a plain row.
                    if (this.canRecord && "planned".equals(taskRecord.status)) {
                        Button button = new Button(this);
                        button.setText(R.string.complete_task);
                        button.setOnClickListener(new OfflineClickListener(this, taskRecord, (byte)0));
                        linearLayout.addView(button);
                    }
                    this.contentLayout.addView(linearLayout);
                }
            } else if (page == 3) {
                this.addPageHeader("Zabiegi", "Historia pobrana z serwera oraz zapisy oczekujące na synchronizację.");
                if (this.canRecord) {
                    this.addButton("+ Dodaj zabieg", new OfflineActionListener(this, (byte)6));
                }
                this.addPendingOps("Zabiegi zapisane na urządzeniu", "treatment.create");
                if (this.treatmentsList.isEmpty()) {
                    this.contentLayout.addView(this.createItemRow("Brak zabiegów", "Nie ma zabiegów w lokalnej historii."));
                }
                for (TreatmentRecord treatmentRecord : (List<TreatmentRecord>) this.treatmentsList) {
                    // The cost suffix is omitted for an empty cost. For example, cost "45" gives
                    // "· 45 zł" after the area, while "" adds nothing.
                    String costSuffix = treatmentRecord.cost.isEmpty() ?"":(" · " + treatmentRecord.cost + " zł");
                    this.contentLayout.addView(this.createItemRow(treatmentRecord.product, treatmentRecord.performedOn + " · " + treatmentRecord.kindDisplay + " · " + treatmentRecord.fieldName + " · " + treatmentRecord.areaHa + " ha" + costSuffix));
                }
            } else if (page != 4) {
                this.addPageHeader("Pulpit offline", "Pracujesz na danych zapisanych w urządzeniu. Zmiany zostaną wysłane automatycznie po odzyskaniu sieci.");
                this.contentLayout.addView(this.createItemRow("Pola", String.valueOf(this.fieldsList.size())));
                // Counts only tasks accepted by PlannedTaskFilter, while the other two rows count
                // whole list sizes.
                this.contentLayout.addView(this.createItemRow("Zaplanowane zadania", String.valueOf(this.tasksList.stream().filter(new PlannedTaskFilter()).count())));
                this.contentLayout.addView(this.createItemRow("Operacje do synchronizacji", String.valueOf(this.pendingOps.size())));
                if (this.canPlan) {
                    this.addButton("+ Zaplanuj zadanie", new OfflineActionListener(this, (byte)2));
                }
                if (this.canRecord) {
                    this.addButton("+ Zapisz zabieg", new OfflineActionListener(this, (byte)3));
                }
                // The manual sync button is offered while the registration payload is still
                // stored.
                if (this.getSharedPreferences("dralelin_pending_registration",Context.MODE_PRIVATE).contains("encrypted_payload")) {
                    this.addButton("Synchronizuj konto teraz", new OfflineActionListener(this, (byte)4));
                }
                // A null filter makes addPendingOps list every pending operation regardless of
                // type.
                this.addPendingOps("Ostatnie zapisy lokalne", null);
            } else {
                this.addPageHeader("Kosztorys", "Koszty i planowane przychody są dostępne również bez internetu.");
                if (this.canPlan) {
                    this.addButton("+ Dodaj koszt", new OfflineActionListener(this, (byte)7));
                    this.addButton("+ Dodaj zbiór i sprzedaż", new OfflineActionListener(this, (byte)8));
                }
                // The special filter "budget" picks both expense and harvest operations.
                this.addPendingOps("Pozycje kosztorysu zapisane na urządzeniu", "budget");
                // Unparsable amounts count as zero
                BigDecimal totalCost = BigDecimal.ZERO;
                Iterator iterator = this.budgetList.iterator();
                while (iterator.hasNext()) {
                    String amountText = ((ExpenseRecord)iterator.next()).amount;
                    BigDecimal amount;
                    try {
                        amount = new BigDecimal(amountText);
                    } catch (Exception e) {
                        amount = BigDecimal.ZERO;
                    }
                    totalCost = totalCost.add(amount);
                }
                // Treatment costs join the expense total so the summary covers both sources. Empty
                // cost strings are skipped before parsing.
                for (TreatmentRecord treatmentRecord : (List<TreatmentRecord>) this.treatmentsList) {
                    if (!treatmentRecord.cost.isEmpty()) {
                        String costText = treatmentRecord.cost;
                        BigDecimal cost;
                        try {
                            cost = new BigDecimal(costText);
                        } catch (Exception e) {
                            cost = BigDecimal.ZERO;
                        }
                        totalCost = totalCost.add(cost);
                    }
                }
                BigDecimal totalRevenue = BigDecimal.ZERO;
                for (HarvestRecord harvestRecord : (List<HarvestRecord>) this.incomeList) {
                    String revenueText = harvestRecord.plannedRevenue;
                    BigDecimal revenue;
                    try {
                        revenue = new BigDecimal(revenueText);
                    } catch (Exception e) {
                        revenue = BigDecimal.ZERO;
                    }
                    totalRevenue = totalRevenue.add(revenue);
                }
                // The result is revenue minus costs and is negative when costs exceed revenue.
                // BigDecimal keeps the inputs' scale, so "120.50" plus "30" prints as 150.50.
                this.contentLayout.addView(this.createItemRow("Podsumowanie lokalne", "Koszty: " + totalCost + " zł · Przychód: " + totalRevenue + " zł · Wynik: " + totalRevenue.subtract(totalCost) + " zł"));
                for (ExpenseRecord expenseRecord : (List<ExpenseRecord>) this.budgetList) {
                    this.contentLayout.addView(this.createItemRow(expenseRecord.name, expenseRecord.season + " · " + expenseRecord.fieldName + " · " + expenseRecord.category + " · " + expenseRecord.amount + " zł"));
                }
                for (HarvestRecord harvestRecord : (List<HarvestRecord>) this.incomeList) {
                    this.contentLayout.addView(this.createItemRow(harvestRecord.name, harvestRecord.season + " · " + harvestRecord.fieldName + " · " + harvestRecord.quantity + " " + harvestRecord.unit + " × " + harvestRecord.unitPrice + " zł = " + harvestRecord.plannedRevenue + " zł"));
                }
            }
        } else {
            this.addPageHeader("Pola", "Lokalna kopia pól aktywnego gospodarstwa.");
            if (this.canPlan) {
                this.addButton("+ Dodaj pole offline", new OfflineActionListener(this, (byte)1));
            }
            if (this.fieldsList.isEmpty()) {
                this.contentLayout.addView(this.createItemRow("Brak pól", "Dodaj pierwsze pole offline. Dane ewidencyjne i mapa Geoportalu będą dostępne po połączeniu z internetem."));
            }
            for (FieldRecord fieldRecord : (List<FieldRecord>) this.fieldsList) {
                this.contentLayout.addView(this.createItemRow(fieldRecord.name, fieldRecord.locality + " · " + fieldRecord.areaHa + " ha · " + (fieldRecord.currentCrop != null && !fieldRecord.currentCrop.isEmpty() ?fieldRecord.currentCrop :"brak uprawy")));
            }
        }
        // Drawn after every tab's content, so failed operations stay visible whichever page is
        // open.
        if (!this.attentionOps.isEmpty()) {
            this.addSectionTitle("Wymaga uwagi");
            for (PendingOperation pendingOperation : (List<PendingOperation>) this.attentionOps) {
                String title = pendingOperation.operationType;
                // Known operation types get a readable title. Any other type is shown by its raw
                // type string.
                switch (title) {
                    case "expense.create":
                        title = "Nowy koszt";
                        break;
                    case "treatment.create":
                        title = "Nowy zabieg";
                        break;
                    case "task.create":
                        title = "Nowe zadanie";
                        break;
                    case "harvest.create":
                        title = "Nowy zbiór";
                        break;
                    case "task.complete":
                        title = "Wykonanie zadania";
                        break;
                }
                // The description is the operation's last error text.
                this.contentLayout.addView(this.createItemRow(title, pendingOperation.lastError));
            }
        }
    }

    /**
     * Precondition check for the field-based dialogs. When the list is empty, the user gets a long
     * toast and false, and the callers then do nothing.
     */
    public final boolean hasLocalFields() {
        if (!this.fieldsList.isEmpty()) {
            return true;
        }
        this.showToast("Brak lokalnych pól. Połącz się z internetem i pobierz dane gospodarstwa.");
        return false;
    }

    /**
     * Section heading inside contentLayout, with extra top padding to separate it from the rows
     * above.
     */
    public final void addSectionTitle(String text) {
        TextView sectionView = this.createTextView(text, 18, Color.rgb(23, 62, 42));
        sectionView.setPadding(0, dp(16), 0, dp(5));
        sectionView.setTypeface(null, Typeface.BOLD);
        this.contentLayout.addView(sectionView);
    }

    /**
     * Lists pending operations matching the type filter under the heading. The heading is
     * added only once, before the first match, so nothing at all is drawn when no operation
     * matches.
     */
    public final void addPendingOps(String heading, String typeFilter) {
        boolean headingAdded = false;
        for (PendingOperation pendingOperation : (List<PendingOperation>) this.pendingOps) {
            // "budget" matches both expense and harvest operations
            if (typeFilter == null || pendingOperation.operationType.equals(typeFilter) || "budget".equals(typeFilter) && (pendingOperation.operationType.equals("expense.create") || pendingOperation.operationType.equals("harvest.create"))) {
                if (!headingAdded) {
                    this.addSectionTitle(heading);
                    headingAdded = true;
                }
                String title = pendingOperation.operationType;
                switch (title) {
                    case "expense.create":
                        title = "Nowy koszt";
                        break;
                    case "treatment.create":
                        title = "Nowy zabieg";
                        break;
                    case "task.create":
                        title = "Nowe zadanie";
                        break;
                    case "harvest.create":
                        title = "Nowy zbiór";
                        break;
                    case "task.complete":
                        title = "Wykonanie zadania";
                        break;
                }
                String description = "Zapis oczekuje na synchronizację";
                try {
                    JSONObject payload = new JSONObject(pendingOperation.payloadJson);
                    // The description takes the first present key among "title", "product" and
                    // "name", falling back to the default text. For example,
                    // {"product":"Mocznik","performed_on":"2024-05-02"} shows "Mocznik ·
                    // 2024-05-02".
                    String label = payload.optString("title",payload.optString("product",payload.optString("name",description)));
                    // A due date is preferred over a performed date. When neither exists, no " · "
                    // separator is appended.
                    String date = payload.optString("due_date",payload.optString("performed_on",""));
                    StringBuilder sb = new StringBuilder();
                    sb.append(label);
                    sb.append(date.isEmpty() ?"":(" · " + date));
                    description = sb.toString();
                } catch (JSONException ignored) {
                }
                this.contentLayout.addView(this.createItemRow(title, description));
            }
        }
    }

    /**
     * Dropdown over a fixed array. The selected position indexes the same array, which the dialogs
     * rely on to pair labels with stored values.
     */
    public final Spinner createSpinner(String[] values) {
        Spinner spinner = new Spinner(this);
        spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,values));
        return spinner;
    }

    /**
     * Spinner positions follow the order of fieldsList, so position n corresponds to
     * fieldsList.get(n) as long as the list is not replaced while the dialog is open.
     */
    public final Spinner createFieldSpinner() {
        return this.createSpinner((String[])this.fieldsList.stream().map(new FieldNameMapper()).toArray(new StringArrayFactory()));
    }

    /**
     * Trims the input and turns a decimal comma into a dot, so " 12,5 " becomes "12.5" and can be
     * parsed as a number.
     */
    public static String readText(EditText editText) {
        return editText.getText().toString().trim().replace(',','.');
    }

    /**
     * Form for a field created offline. The area input is built with the numeric flag, and all
     * four inputs are passed to NewFieldSaveListener.
     */
    public final void showNewFieldDialog() {
        LinearLayout formLayout = this.createFormLayout();
        EditText nameInput = this.createEditText("", false);
        EditText localityInput = this.createEditText("", false);
        EditText areaInput = this.createEditText("", true);
        EditText cropInput = this.createEditText("", false);
        formLayout.addView(this.createLabeledField("Nazwa pola", nameInput));
        formLayout.addView(this.createLabeledField("Miejscowość / obręb", localityInput));
        formLayout.addView(this.createLabeledField("Powierzchnia [ha]", areaInput));
        formLayout.addView(this.createLabeledField("Aktualna uprawa", cropInput));
        this.showFormDialog("Nowe pole offline", formLayout, new NewFieldSaveListener(this, areaInput, nameInput, localityInput, cropInput));
    }

    /**
     * Wraps the form in a ScrollView so long forms fit on small screens. Both buttons get null
     * click listeners here; the save behaviour comes from DialogShowListener, which receives the
     * action, the dialog and the activity once the dialog is shown.
     */
    public final void showFormDialog(String title, LinearLayout layout, FormSubmitAction submitAction) {
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        AlertDialog create = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(scrollView)
                .setNegativeButton("Anuluj", null)
                .setPositiveButton("Zapisz", null)
                .create();
        create.setOnShowListener(new DialogShowListener(submitAction, create, this));
        create.show();
    }

    /**
     * With isNumeric set, a fixed input type replaces the default keyboard. The initial text is
     * set before the type is applied.
     */
    public final EditText createEditText(String text, boolean isNumeric) {
        EditText editText = new EditText(this);
        editText.setText(text);
        if (isNumeric) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        return editText;
    }


    /**
     * Does nothing when planning is not allowed. When there are no local fields, the toast from
     * hasLocalFields is the only feedback.
     */
    public final void showPlanTaskDialog() {
        if (this.canPlan && this.hasLocalFields()) {
            final Spinner fieldSpinner = this.createFieldSpinner();
            EditText titleInput = this.createEditText("", false);
            final Spinner categorySpinner = this.createSpinner(new String[]{"Lustracja", "Kontrola chwastów", "Nawożenie", "Ochrona roślin", "Siew", "Zbiór", "Inne"});
            // Stored category codes, parallel by index to the Polish category labels. For
            // example, position 3, "Ochrona roślin", maps to "protection". Both arrays must keep
            // the same order and length.
            final String[] categoryValues = new String[]{"inspection", "weeds", "fertilization", "protection", "sowing", "harvest", "other"};
            final Spinner prioritySpinner = this.createSpinner(new String[]{"Niski", "Ważny", "Pilny"});
            // Parallel to the priority labels: "Niski" to "low", "Ważny" to "medium", "Pilny" to
            // "high".
            final String[] priorityValues = new String[]{"low", "medium", "high"};
            // Defaults to today in ISO form, yyyy-MM-dd. Focus is disabled so the keyboard cannot
            // edit it, and changes go through the OfflineClickListener attached to the field.
            final EditText dueDateInput = this.createEditText(LocalDate.now().toString(), false);
            dueDateInput.setFocusable(false);
            dueDateInput.setOnClickListener(new OfflineClickListener(this, dueDateInput, (byte)1));
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText("Zależne od pogody");
            EditText descriptionInput = this.createEditText("", false);
            LinearLayout formLayout = this.createFormLayout();
            formLayout.addView(this.createLabeledField("Pole", fieldSpinner));
            formLayout.addView(this.createLabeledField("Zadanie", titleInput));
            formLayout.addView(this.createLabeledField("Kategoria", categorySpinner));
            formLayout.addView(this.createLabeledField("Termin", dueDateInput));
            formLayout.addView(this.createLabeledField("Priorytet", prioritySpinner));
            formLayout.addView(checkBox);
            formLayout.addView(this.createLabeledField("Opis", descriptionInput));
            // The listener receives every input together with both value arrays, so it can turn
            // spinner positions into stored codes at save time.
            PlanTaskSaveListener planTaskSaveListener = new PlanTaskSaveListener(this, titleInput, fieldSpinner, categoryValues, categorySpinner, dueDateInput, priorityValues, prioritySpinner, checkBox, descriptionInput);
            this.showFormDialog("Zaplanuj zadanie", formLayout, planTaskSaveListener);
        }

    }

    /**
     * Vertical form container with side padding that matches the dialog edges.
     */
    public final LinearLayout createFormLayout() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(dp(20), 0, dp(20), dp(8));
        return linearLayout;
    }

    /**
     * Works like showPlanTaskDialog but is gated by canRecord. Again, nothing is shown without
     * local fields.
     */
    public final void showTreatmentDialog() {
        if (this.canRecord && this.hasLocalFields()) {
            Spinner fieldSpinner = this.createFieldSpinner();
            Spinner categorySpinner = this.createSpinner(new String[]{"Nawożenie", "Ochrona roślin", "Siew", "Uprawa", "Zbiór", "Inne"});
            // Codes parallel by index to the labels of the category spinner. For example, position
            // 3, "Uprawa", maps to "cultivation".
            final String[] categoryValues = new String[]{"fertilization", "protection", "sowing", "cultivation", "harvest", "other"};
            final EditText performedOnInput = this.createEditText(LocalDate.now().toString(), false);
            performedOnInput.setFocusable(false);
            performedOnInput.setOnClickListener(new OfflineClickListener(this, performedOnInput, (byte)1));
            EditText productInput = this.createEditText("", false);
            final EditText doseInput = this.createEditText("", true);
            final EditText unitInput = this.createEditText("", false);
            // Prefills the area from the first field, which matches the spinner's initial
            // selection. get(0) relies on hasLocalFields having confirmed the list is not empty.
            EditText areaInput = this.createEditText(((FieldRecord)this.fieldsList.get(0)).areaHa, true);
            EditText costInput = this.createEditText("", true);
            EditText notesInput = this.createEditText("", false);
            LinearLayout formLayout = this.createFormLayout();
            formLayout.addView(this.createLabeledField("Pole", fieldSpinner));
            formLayout.addView(this.createLabeledField("Rodzaj", categorySpinner));
            formLayout.addView(this.createLabeledField("Data", performedOnInput));
            formLayout.addView(this.createLabeledField("Czynność / produkt", productInput));
            formLayout.addView(this.createLabeledField("Dawka", doseInput));
            formLayout.addView(this.createLabeledField("Jednostka", unitInput));
            formLayout.addView(this.createLabeledField("Powierzchnia [ha]", areaInput));
            formLayout.addView(this.createLabeledField("Koszt [zł]", costInput));
            formLayout.addView(this.createLabeledField("Notatki", notesInput));
            // All inputs, including the cost field, go to TreatmentSaveListener, which resolves
            // the category through categoryValues.
            TreatmentSaveListener treatmentSaveListener = new TreatmentSaveListener(this, productInput, areaInput, fieldSpinner, categoryValues, categorySpinner, performedOnInput, doseInput, unitInput, notesInput, costInput);
            this.showFormDialog("Zapisz zabieg", formLayout, treatmentSaveListener);
        }
    }

    /**
     * Appends a full button to contentLayout. Its position depends on when it is called during
     * rendering.
     */
    public final void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        this.contentLayout.addView(button);
    }

    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Standard content card: a bold title above a smaller grey description, with an 8 dp bottom
     * margin separating consecutive rows.
     */
    public final LinearLayout createItemRow(String titleText, String descriptionText) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(dp(16), dp(12), dp(16), dp(12));
        linearLayout.setBackgroundColor(Color.WHITE);
        TextView title = this.createTextView(titleText, 16, Color.rgb(23, 62, 42));
        title.setTypeface(null, Typeface.BOLD);
        linearLayout.addView(title);
        TextView description = this.createTextView(descriptionText, 13, Color.DKGRAY);
        description.setPadding(0, dp(3), 0, 0);
        linearLayout.addView(description);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = dp(8);
        linearLayout.setLayoutParams(layoutParams);
        return linearLayout;
    }

    public final TextView createTextView(String text, int sp, int color) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(sp);
        textView.setTextColor(color);
        return textView;
    }

    /**
     * Large bold page title followed by a grey subtitle, used first on every tab.
     */
    public final void addPageHeader(String title, String subtitle) {
        TextView titleView = this.createTextView(title, 25, Color.rgb(23, 62, 42));
        titleView.setTypeface(null, Typeface.BOLD);
        this.contentLayout.addView(titleView);
        TextView subtitleView = this.createTextView(subtitle, 14, Color.DKGRAY);
        subtitleView.setPadding(0, dp(4), 0, dp(12));
        this.contentLayout.addView(subtitleView);
    }

    /**
     * Converts density-independent pixels to physical pixels with rounding. At density 1.5, dp(5)
     * is 7.5, which rounds to 8, and dp(16) is 24.
     */
    public final int dp(int n) {
        return Math.round((float)n * this.getResources().getDisplayMetrics().density);
    }

    /**
     * Stacks a grey label above its input, with top padding separating each pair in a form.
     */
    public final LinearLayout createLabeledField(String label, View view) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = this.createTextView(label, 13, Color.DKGRAY);
        textView.setPadding(0, dp(8), 0, 0);
        linearLayout.addView(textView);
        linearLayout.addView(view);
        return linearLayout;
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Obtains the DAO from the shared database instance for use by the rest of the activity.
        this.dao = DraleLinDatabase.getDatabase(this).getDao();
        final LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(243, 245, 239));
        final LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(this.dp(20), this.dp(16), this.dp(16), this.dp(8));
        final TextView titleView = this.createTextView("DraleLin", 22, Color.rgb(23, 62, 42));
        titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // The zero width with weight 1 makes the title take all remaining width and pushes the
        // status chip to the right edge.
        header.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        // The chip's click handler, built with its own mode value.
        final OfflineActionListener onClickListener = new OfflineActionListener(this, (byte)5);
        final int lightGreen = UiTheme.LIGHT_GREEN;
        final LinearLayout statusChip = new LinearLayout(this);
        statusChip.setGravity(Gravity.CENTER_VERTICAL);
        statusChip.setPadding(this.dp(8), this.dp(5), this.dp(10), this.dp(5));
        statusChip.setClickable(true);
        statusChip.setFocusable(true);
        statusChip.setOnClickListener(onClickListener);
        statusChip.setContentDescription(this.getString(R.string.status_chip_description));
        // White rounded background with a thin border for the chip. The small oval view added
        // after it is filled with UiTheme.LIGHT_GREEN.
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(this.dp(18));
        gradientDrawable.setStroke(this.dp(1), Color.rgb(223, 230, 222));
        statusChip.setBackground(gradientDrawable);
        statusChip.setElevation(this.dp(2));
        final View view = new View(this);
        final GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(lightGreen);
        view.setBackground(background);
        statusChip.addView(view, new LinearLayout.LayoutParams(this.dp(13), this.dp(13)));
        final TextView text = new TextView(this);
        text.setText(R.string.status_chip_label);
        text.setTextColor(UiTheme.DARK_TEXT);
        text.setTextSize(12.0f);
        text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = this.dp(7);
        statusChip.addView(text, layoutParams);
        header.addView(statusChip);
        root.addView(header);
        (this.statusView = this.createTextView("Wczytywanie danych lokalnych…", 13, Color.DKGRAY)).setPadding(this.dp(20), 0, this.dp(20), this.dp(8));
        root.addView(this.statusView);
        final ScrollView scrollView = new ScrollView(this);
        (this.contentLayout = new LinearLayout(this)).setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setPadding(this.dp(20), this.dp(8), this.dp(20), this.dp(24));
        scrollView.addView(this.contentLayout);
        // Zero height with weight 1 gives the scrolling content all space left between the header
        // and the fixed-height bottom bar.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        root.addView(this.bottomBar = new FrameLayout(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.dp(68)));
        this.bottomBar.removeAllViews();
        // The tab bar is created with the current selectedTab and a TabSelectListener bound to
        // this activity.
        this.bottomBar.addView(TabBar.createTabBar(this, this.selectedTab, new TabSelectListener(this, (byte)1)));
        this.setContentView(root);
        // On first launch, the lifecycle then calls onResume, so loadLocalState runs twice in a
        // row. The single-thread executor processes the two queued loaders one after the other.
        this.loadLocalState();
    }

    @Override
    public final void onDestroy() {
        // shutdown stops new submissions but does not interrupt a loader that is already running
        // or queued.
        this.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // Re-checks the session and reloads local data every time the activity returns to the
        // foreground, so changes made elsewhere show up.
        super.onResume();
        this.loadLocalState();
    }
}
