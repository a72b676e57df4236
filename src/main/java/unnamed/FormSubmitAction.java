/*
 * Save callback of a form dialog: true when the input was accepted and handed off, so the dialog
 * may close; false keeps it open for corrections.
 */
package unnamed;

public interface FormSubmitAction {
    boolean save();
}
