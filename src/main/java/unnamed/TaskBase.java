/*
 * Base of scheduler queue entries; it adds nothing, entries such as TaskHolder bring their content.
 */
package unnamed;

public abstract class TaskBase {
}
